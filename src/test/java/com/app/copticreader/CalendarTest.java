package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 7: the calendar, opened from the home season box; an occasion, a picked date and time, and
 * Live, each seen in the home season box.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest
{
	private ActivityController<DocumentMenuActivity> m_oHome;

	@After
	public void tearDown()
	{
		DateTimeUtils.setCurrentMillisSystem();
	}

	private String box(int iId)
	{
		return ((TextView)m_oHome.get().findViewById(iId)).getText().toString();
	}

	private String seasonBox()
	{
		return box(R.id.season_title) + " | " + box(R.id.season_occasion) + " | " + box(R.id.season_coptic_date) + " | " + box(R.id.season_gregorian_date);
	}

	/**
	 * Taps the season box, opens the calendar it asks for and returns its list.
	 */
	private ListView openCalendar()
	{
		m_oHome.get().findViewById(R.id.season_bar).performClick();
		Intent oIntent = shadowOf(m_oHome.get()).getNextStartedActivity();
		m_oHome.pause();
		return Robolectric.buildActivity(OccasionListActivity.class, oIntent).setup().get().getListView();
	}

	private static String row(ListView oList, int iPosition)
	{
		TextView oTitle = (TextView)oList.getAdapter().getView(iPosition, null, oList).findViewById(R.id.text1);
		TextView oDate = (TextView)oList.getAdapter().getView(iPosition, null, oList).findViewById(R.id.text2);
		return oTitle.getText() + " | " + oDate.getText();
	}

	private static void choose(ListView oList, int iPosition)
	{
		oList.performItemClick(oList.getAdapter().getView(iPosition, null, oList), iPosition, iPosition);
	}

	private void backHome()
	{
		m_oHome.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void calendarSetsTheSeasonBox()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 16, 10, 0).getMillis());
		Globals.Instance().getUserOptions().setApplicationLanguageSelected();
		Intent oLaunch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		m_oHome = Robolectric.buildActivity(DocumentMenuActivity.class, oLaunch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Season of the Church | Nativity Fast | Koiahk 7, 1743 | Wednesday, December 16, 2026", seasonBox());

		ListView oList = openCalendar();
		assertEquals("Live | December 16, 2026 10:00\nKoiahk 7, 1743", row(oList, 0));
		assertEquals("Select Date/Time", row(oList, 1).split(" \\| ")[0]);
		// The occasions of Coptic year 1743 in date order, from its New Year (11 September 2026).
		assertEquals("Coptic New Year | September 11, 2026 - Thoout 1, 1743", row(oList, 2));
		assertEquals("Feast of the Cross | September 27, 2026 - Thoout 17, 1743", row(oList, 3));
		int iNativity = 2 + Globals.Instance().getSeasonEvaluator().getSelectableOccasions().indexOf("Nativity");
		assertEquals("Feast of the Nativity | January 7, 2027 - Koiahk 29, 1743", row(oList, iNativity));
		assertEquals("Paramoun of the Nativity", row(oList, iNativity - 1).split(" \\| ")[0]);
		choose(oList, iNativity);
		backHome();
		assertEquals("Selected Season | Feast of the Nativity | Koiahk 29, 1743 | Thursday, January 7, 2027", seasonBox());

		// A picked Sunday evening after the day transition (18:00) is already the Monday.
		choose(oList = openCalendar(), 1);
		DatePickerDialog oDate = (DatePickerDialog)ShadowDialog.getLatestDialog();
		oDate.updateDate(2026, 11, 20);
		oDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog oTime = (TimePickerDialog)ShadowDialog.getLatestDialog();
		oTime.updateTime(19, 30);
		oTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		backHome();
		assertEquals("Selected Season | Nativity Fast | (Koiahk 12, 1743) | Sunday, December 20, 2026", seasonBox());

		choose(openCalendar(), 0);
		backHome();
		assertEquals("Season of the Church | Nativity Fast | Koiahk 7, 1743 | Wednesday, December 16, 2026", seasonBox());
	}
}
