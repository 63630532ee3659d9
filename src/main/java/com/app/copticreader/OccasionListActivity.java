/*
 * The list holds plain strings: the two fixed entries LIVE and SELECT_DATE, followed by the
 * evaluator's selectable occasion ids, and OccasionAdapter turns each string into a row. A tap on
 * SELECT_DATE opens a date picker and then a time picker. Any other tap, LIVE included, goes to
 * setOccasion. Either way, the choice is stored in the shared SeasonEvaluator and the screen
 * finishes.
 */
package com.app.copticreader;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The calendar: Live, Select Date/Time, then the selectable occasions of the year in date order,
 * each with its date. Choosing one sets the season evaluator's time and closes the screen.
 */
public class OccasionListActivity extends ListActivityBase
{
	/**
	 * A row per occasion id: its name and its Gregorian and Coptic dates.
	 */
	private class OccasionAdapter extends ListAdapter<String>
	{
		public OccasionAdapter(ListView oListView, List<String> oOccasions)
		{
			super(OccasionListActivity.this, oListView, oOccasions);
		}

		@Override
		protected void setListItem(ListItem<String> oListItem, int iIndex)
		{
			String sOccasion = oListItem.getObject();
			// The description comes from getDateOfOccasion for every row, the two fixed entries
			// included.
			oListItem.setText(getOccasionName(sOccasion), getSeasonEvaluator().getDateOfOccasion(sOccasion));
		}

		@Override
		public void onItemClick(AdapterView<?> oParent, View oView, int iPosition, long lId)
		{
			// The tag set by ListAdapter.getView gives the row's string; the position is not used.
			String sOccasion = ((ListItem<String>)oView.getTag()).getObject();

			if (sOccasion.equals(SeasonEvaluator.SELECT_DATE))
				selectDate();
			else
			{
				// LIVE reaches this branch too, so setOccasion receives it like any occasion id.
				getSeasonEvaluator().setOccasion(sOccasion);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle oSavedInstanceState)
	{
		super.onCreate(oSavedInstanceState);
		setTitle(Globals.Instance().getStringTable().getString("Calendar"));

		// The two fixed entries come first, so they stay at the top, above the year's occasions.
		ArrayList<String> oOccasions = new ArrayList<String>();
		oOccasions.add(SeasonEvaluator.LIVE);
		oOccasions.add(SeasonEvaluator.SELECT_DATE);
		oOccasions.addAll(getSeasonEvaluator().getSelectableOccasions());

		setListAdapter(new OccasionAdapter(getListView(), oOccasions));
	}

	private SeasonEvaluator getSeasonEvaluator()
	{
		return Globals.Instance().getSeasonEvaluator();
	}

	/**
	 * Live and Select Date/Time are English texts of the string table; an occasion shows its
	 * season's name.
	 */
	private String getOccasionName(String sOccasion)
	{
		StringTable oStringTable = Globals.Instance().getStringTable();

		if (sOccasion.equals(SeasonEvaluator.LIVE) || sOccasion.equals(SeasonEvaluator.SELECT_DATE))
			return oStringTable.getString(sOccasion);

		// The season from getById is used at once, so every selectable occasion id must be a known
		// season.
		return oStringTable.getString(Globals.Instance().getSeasons().getById(sOccasion).getName());
	}

	/**
	 * A date, then a time, starting from the time shown now; the pair becomes the selected time.
	 */
	private void selectDate()
	{
		final Calendar oCurrent = Calendar.getInstance();
		// The pickers start from the evaluator's current time rather than the clock, so reopening
		// shows the time last chosen.
		oCurrent.setTimeInMillis(getSeasonEvaluator().getGregorianTime().getMillis());

		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker oView, final int iYear, final int iMonth, final int iDay)
			{
				// The time picker opens only once a date is set, in 24-hour mode; the date values
				// are final so the inner listener can read them.
				new TimePickerDialog(OccasionListActivity.this, new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker oView, int iHour, int iMinute)
					{
						// GregorianCalendar months are zero-based, as DatePicker gives them, so
						// iMonth passes through unchanged (0 is January). The result is midnight
						// of that day in the device time zone.
						CrDateTime oDate = new CrDateTime(new GregorianCalendar(iYear, iMonth, iDay).getTimeInMillis());
						// withTime then puts the picked hour and minute onto that day.
						getSeasonEvaluator().setGregorianDate(oDate.withTime(iHour, iMinute));
						finish();
					}
				}, oCurrent.get(Calendar.HOUR_OF_DAY), oCurrent.get(Calendar.MINUTE), true).show();
			}
		}, oCurrent.get(Calendar.YEAR), oCurrent.get(Calendar.MONTH), oCurrent.get(Calendar.DAY_OF_MONTH)).show();
	}
}
