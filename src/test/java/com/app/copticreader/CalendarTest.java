/*
 * Opens the calendar from the home screen's season bar and checks the season box after each
 * choice. The calendar's list always starts with a Live row and a date-and-time picker row,
 * followed by the occasions of the Coptic year in the order that getSelectableOccasions gives. A
 * choice ends the calendar screen, and resume(m_oHome) brings home back to the front so that it
 * redraws the box. Each test fixes the clock before starting home.
 */
package com.app.copticreader;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The calendar, opened from the home season box; an occasion, a picked date and time, and
 * Live, each seen in the home season box.
 */
public class CalendarTest extends AppTestCase
{
	private DocumentMenuActivity m_oHome;

	private String seasonBox()
	{
		// Joins the title, occasion, Coptic date and Gregorian date views with " | ", so one
		// assertion covers the whole box.
		return text(m_oHome, R.id.season_title) + " | " + text(m_oHome, R.id.season_occasion) + " | " + text(m_oHome, R.id.season_coptic_date) + " | " + text(m_oHome, R.id.season_gregorian_date);
	}

	/**
	 * Taps the season box, opens the calendar it asks for and returns its list.
	 */
	private ListView openCalendar() throws Exception
	{
		m_oHome.findViewById(R.id.season_bar).performClick();
		// The bar's click fires an intent that startNext follows to the calendar screen.
		return ((OccasionListActivity)startNext(m_oHome)).getListView();
	}

	private static String row(ListView oList, int iPosition)
	{
		View oRow = oList.getAdapter().getView(iPosition, null, oList);
		// Both texts come from a freshly built row, so the row reflects the adapter's current
		// data.
		return ((TextView)oRow.findViewById(R.id.text1)).getText() + " | " + ((TextView)oRow.findViewById(R.id.text2)).getText();
	}

	@Test
	public void calendarSetsTheSeasonBox() throws Exception
	{
		setClock("2026-12-16T10:00:00");
		m_oHome = startHome();
		assertEquals("Season of the Church | Nativity Fast | Koiahk 7, 1743 | Wednesday, December 16, 2026", seasonBox());

		ListView oList = openCalendar();
		assertEquals("Live | December 16, 2026 10:00\nKoiahk 7, 1743", row(oList, 0));
		assertEquals("Select Date/Time", row(oList, 1).split(" \\| ")[0]);
		// The occasions of Coptic year 1743 in date order, from its New Year (11 September 2026).
		assertEquals("Coptic New Year | September 11, 2026 - Thoout 1, 1743", row(oList, 2));
		assertEquals("Feast of the Cross | September 27, 2026 - Thoout 17, 1743", row(oList, 3));
		// Offset by the two fixed rows; an occasion at index 5 would sit at list position 7.
		int iNativity = 2 + Globals.Instance().getSeasonEvaluator().getSelectableOccasions().indexOf("Nativity");
		assertEquals("Feast of the Nativity | January 7, 2027 - Koiahk 29, 1743", row(oList, iNativity));
		assertEquals("Paramoun of the Nativity", row(oList, iNativity - 1).split(" \\| ")[0]);
		tap(oList, iNativity);
		resume(m_oHome);
		assertEquals("Selected Season | Feast of the Nativity | Koiahk 29, 1743 | Thursday, January 7, 2027", seasonBox());

		// A picked Sunday evening after the day transition (18:00) is already the Monday.
		tap(openCalendar(), 1);
		DatePickerDialog oDate = (DatePickerDialog)ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 11 is December.
		oDate.updateDate(2026, 11, 20);
		oDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TimePickerDialog oTime = (TimePickerDialog)ShadowDialog.getLatestDialog();
		oTime.updateTime(19, 30);
		oTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		resume(m_oHome);
		// The Gregorian date stays the picked Sunday while the Coptic date, in brackets, moves on
		// a day: the live season showed Koiahk 7 four days earlier, so that Sunday is Koiahk 11
		// and the Monday is Koiahk 12.
		assertEquals("Selected Season | Nativity Fast | (Koiahk 12, 1743) | Sunday, December 20, 2026", seasonBox());

		// Row 0, Live, puts back the clock's date and the "Season of the Church" title.
		tap(openCalendar(), 0);
		resume(m_oHome);
		assertEquals("Season of the Church | Nativity Fast | Koiahk 7, 1743 | Wednesday, December 16, 2026", seasonBox());
	}

	@Test
	public void occasionsKeepTheirDatesAfterTheLiveSeasonPassesTheDayTransition() throws Exception
	{
		// One minute before the 18:00 day transition, so the calendar is first built on the
		// earlier day.
		setClock("2026-12-16T17:59:00");
		m_oHome = startHome();
		ListView oList = openCalendar();
		int iNativity = 2 + Globals.Instance().getSeasonEvaluator().getSelectableOccasions().indexOf("Nativity");
		// With the calendar open, the live season update passes 18:00 and rebuilds the occasions.
		setClock("2026-12-16T18:01:00");
		// Runs the live update directly instead of waiting for its timer.
		Globals.Instance().getSeasonEvaluator().update(false);
		// The same position still shows the same occasion and date after the rebuild.
		assertEquals("Feast of the Nativity | January 7, 2027 - Koiahk 29, 1743", row(oList, iNativity));
		tap(oList, iNativity);
		resume(m_oHome);
		assertEquals("Selected Season | Feast of the Nativity | Koiahk 29, 1743 | Thursday, January 7, 2027", seasonBox());
	}
}
