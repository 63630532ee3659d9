/*
 * Checks the app's season evaluator against fixed dates, loading the app's data through
 * CopticReader's initialize before each test. select works as the calendar does. It sets a local
 * Gregorian time on the shared evaluator from Globals and reads back the occasion string.
 * isNativityFast, isGreatFast and the season set then report on that same date, so each of those
 * assertions depends on the select call just before it. coptic formats a converted date as
 * year-month-day for compact comparison.
 */
package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date rules of the seasons, on the app's own season evaluator and data.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonRulesTest
{
	@Before
	public void loadData()
	{
		// Runs before every test because the evaluator and seasons reached through Globals need
		// the loaded data.
		CopticReader.Instance().initialize();
	}

	private static SeasonEvaluator evaluator()
	{
		return Globals.Instance().getSeasonEvaluator();
	}

	private static CrDateTime local(int iYear, int iMonth, int iDay, int iHour, int iMinute)
	{
		// A DateTime built without a zone uses the default time zone, so the arguments are local
		// wall-clock time.
		return new CrDateTime(new DateTime(iYear, iMonth, iDay, iHour, iMinute).getMillis());
	}

	private static String coptic(CrDateTime oDate)
	{
		// Parts are not zero-padded, e.g. Koiahk 7 of 1743 prints "1743-4-7".
		return oDate.getYear() + "-" + oDate.getMonthOfYear() + "-" + oDate.getDayOfMonth();
	}

	/**
	 * Selects the time, as the calendar does, and returns the occasion the season box shows.
	 */
	private static String select(int iYear, int iMonth, int iDay, int iHour)
	{
		evaluator().setGregorianDate(local(iYear, iMonth, iDay, iHour, 0));
		StringBuilder oOccasion = new StringBuilder();
		// Only the first builder, the occasion, is kept; the other two outputs are discarded.
		evaluator().getDateAsString(oOccasion, new StringBuilder(), new StringBuilder());
		return oOccasion.toString();
	}

	@Test
	public void gregorianToCopticDate()
	{
		// Thoout 1 is 11 September, or 12 September before a Gregorian leap year, when Nesi has 6 days.
		assertEquals("1742-13-5", coptic(evaluator().gregorianToCopticDate(local(2026, 9, 10, 12, 0))));
		assertEquals("1743-1-1", coptic(evaluator().gregorianToCopticDate(local(2026, 9, 11, 12, 0))));
		assertEquals("1743-13-6", coptic(evaluator().gregorianToCopticDate(local(2027, 9, 11, 12, 0))));
		assertEquals("1744-1-1", coptic(evaluator().gregorianToCopticDate(local(2027, 9, 12, 12, 0))));
		// The day changes after the transition hour, 18:00.
		assertEquals("1743-4-7", coptic(evaluator().gregorianToCopticDate(local(2026, 12, 16, 18, 0))));
		// At exactly 18:00 the old day holds, and one minute later it is the next day, so the
		// change happens strictly after the transition time.
		assertEquals("1743-4-8", coptic(evaluator().gregorianToCopticDate(local(2026, 12, 16, 18, 1))));
	}

	@Test
	public void nativity()
	{
		assertEquals("Paramoun of the Nativity", select(2027, 1, 6, 10));
		assertTrue(evaluator().isNativityFast());
		// On the eve, after 13:00, it is already the feast.
		assertEquals("Feast of the Nativity", select(2027, 1, 6, 14));
		assertFalse(evaluator().isNativityFast());
		// Koiahk 29, 1744 is 8 January: the feast is kept on Koiahk 28, 7 January.
		assertEquals("Feast of the Nativity", select(2028, 1, 7, 10));
		// Confirms that 7 January 2028 converts to month 4, day 28, the day the feast is reported
		// on.
		assertEquals("1744-4-28", coptic(evaluator().gregorianToCopticDate(local(2028, 1, 7, 10, 0))));
		assertEquals("Nativity Fast", select(2027, 12, 20, 10));
	}

	@Test
	public void greatFastAndPentecost()
	{
		// 2027: the Resurrection is on 2 May; the Great Fast runs from 8 March to 23 April.
		assertEquals("Sunday before the Great Fast", select(2027, 3, 7, 10));
		// The "Fasts" season is off the day before and on from the first fast day, 8 March.
		assertFalse(Globals.Instance().getSeasons().isSeason("Fasts"));
		assertEquals("Great Fast", select(2027, 3, 8, 10));
		assertTrue(Globals.Instance().getSeasons().isSeason("Fasts"));
		assertEquals("1st Sunday of the Great Fast", select(2027, 3, 14, 10));
		// The Annunciation, a feast, breaks the fast.
		assertEquals("Feast of the Annunciation", select(2027, 4, 7, 10));
		// The Annunciation falls inside the fast's dates, yet isGreatFast is false on it.
		assertFalse(evaluator().isGreatFast());
		assertEquals("Last Friday of the Great Fast", select(2027, 4, 23, 10));
		assertTrue(evaluator().isGreatFast());
		assertEquals("Lazarus Saturday", select(2027, 4, 24, 10));
		// Lazarus Saturday, the day after the last Friday, is already outside the Great Fast.
		assertFalse(evaluator().isGreatFast());
		assertEquals("Feast of Pentecost", select(2027, 6, 20, 10));
		assertTrue(Globals.Instance().getSeasons().isSeason("PentecostPeriod"));
		assertEquals("Apostles' Fast", select(2027, 6, 21, 10));
		// Pentecost itself is in PentecostPeriod and the next day is not, so the period ends on
		// the feast.
		assertFalse(Globals.Instance().getSeasons().isSeason("PentecostPeriod"));
	}
}
