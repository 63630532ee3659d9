/*
 * Wraps one Joda DateTime so the rest of the app can work in either the Gregorian (ISO) or the
 * Coptic calendar without using Joda directly. Every factory and constructor builds a DateTime
 * with an explicit chronology, and every operation returns a new instance that keeps that
 * chronology. Field getters therefore read the calendar the instance was built in. Ordering and
 * equality tests use the instant alone. The string methods always convert to Gregorian first and
 * choose the pattern from the application's current locale.
 */
package com.app.copticreader;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;
import org.joda.time.chrono.CopticChronology;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.JulianChronology;
import org.joda.time.format.DateTimeFormat;

import java.util.Locale;

/**
 * An immutable date and time, in the default time zone, in either the Gregorian or the Coptic
 * calendar. Year, month, day and day of week are those of its own calendar; comparisons are on
 * the instant, so a Gregorian and a Coptic date of the same instant are equal.
 */
public class CrDateTime implements Comparable<CrDateTime>
{
	/**
	 * These equal the Joda ISO day-of-week numbers, Monday 1 through Sunday 7, so they can be
	 * compared directly with getDayOfWeek. The Coptic chronology numbers its weekdays the same
	 * way.
	 */
	public static final int MONDAY = DateTimeConstants.MONDAY, TUESDAY = DateTimeConstants.TUESDAY,
		WEDNESDAY = DateTimeConstants.WEDNESDAY, THURSDAY = DateTimeConstants.THURSDAY,
		FRIDAY = DateTimeConstants.FRIDAY, SATURDAY = DateTimeConstants.SATURDAY,
		SUNDAY = DateTimeConstants.SUNDAY;

	/**
	 * The only state, never reassigned, which is why every operation builds a new CrDateTime.
	 * ISOChronology.getInstance() and CopticChronology.getInstance() use the default time zone, so
	 * all instances share that zone.
	 */
	private final DateTime m_oDateTime;

	private static Chronology getGregorianChronology() { return ISOChronology.getInstance(); }
	private static Chronology getCopticChronology() { return CopticChronology.getInstance(); }

	private CrDateTime(DateTime oDateTime)
	{
		m_oDateTime = oDateTime;
	}

	/**
	 * Now, Gregorian.
	 */
	public CrDateTime()
	{
		this(new DateTime(getGregorianChronology()));
	}

	public CrDateTime(long lMillis)
	{
		this(new DateTime(lMillis, getGregorianChronology()));
	}

	public CrDateTime(CrDateTime oTime)
	{
		// Shares the wrapped DateTime rather than copying it, which is harmless because Joda
		// DateTime is immutable.
		this(oTime.m_oDateTime);
	}

	/**
	 * The Coptic date at the start of its day, or null when the calendar has no such day (e.g.
	 * Nesi 6 in a common year).
	 */
	public static CrDateTime createCopticDate(int iYear, int iMonth, int iDay)
	{
		try
		{
			// Month runs 1 to 13 in the Coptic chronology. The LocalDate constructor validates the
			// fields and throws IllegalFieldValueException for a day the month does not have,
			// which is the case mapped to null below.
			return new CrDateTime(new LocalDate(iYear, iMonth, iDay, getCopticChronology()).toDateTimeAtStartOfDay());
		}
		catch (IllegalFieldValueException e)
		{
			return null;
		}
	}

	/**
	 * The Coptic Easter of a Gregorian year: the Julian computus gives a Julian calendar date,
	 * which is returned as a Coptic date at the start of its day.
	 */
	public static CrDateTime getResurrectionSunday(int iGregorianYear)
	{
		// Julian computus: iD is the offset of the paschal full moon from March 21 and iE the
		// further days to the following Sunday. The +34 keeps the dividend of iE non-negative for
		// any non-negative year, since iD is at most 29. Worked for 2024: a=0, b=1, c=10,
		// d=205%30=25, e=(0+4-25+34)%7=6, and 25+6+114=145 gives month 145/31=4 and day
		// 145%31+1=22. That is Julian April 22, the Gregorian date May 5, 2024.
		int iA = iGregorianYear % 4;
		int iB = iGregorianYear % 7;
		int iC = iGregorianYear % 19;
		int iD = (19 * iC + 15) % 30;
		int iE = (2 * iA + 4 * iB - iD + 34) % 7;
		int iMonth = (iD + iE + 114) / 31;
		int iDay = (iD + iE + 114) % 31 + 1;

		DateTime oJulianDate = new LocalDate(iGregorianYear, iMonth, iDay, JulianChronology.getInstance()).toDateTimeAtStartOfDay();
		// withChronology keeps the instant and only reinterprets the fields. The second
		// withTimeAtStartOfDay re-anchors the instant to midnight as the Coptic chronology
		// computes it.
		return new CrDateTime(oJulianDate.withChronology(getCopticChronology()).withTimeAtStartOfDay());
	}

	/**
	 * Whole days from oStart to oEnd (negative when oEnd is earlier).
	 */
	public static int daysBetween(CrDateTime oStart, CrDateTime oEnd)
	{
		// Joda counts only whole days, so an interval of 1 day 23 hours gives 1.
		return Days.daysBetween(oStart.m_oDateTime, oEnd.m_oDateTime).getDays();
	}

	public int getYear() { return m_oDateTime.getYear(); }
	public int getMonthOfYear() { return m_oDateTime.getMonthOfYear(); }
	public int getDayOfMonth() { return m_oDateTime.getDayOfMonth(); }
	public int getDayOfWeek() { return m_oDateTime.getDayOfWeek(); }
	public long getMillis() { return m_oDateTime.getMillis(); }

	/**
	 * Same instant read in another calendar. Only the getters and the calendar used by later
	 * arithmetic change.
	 */
	public CrDateTime asGregorianDate() { return new CrDateTime(m_oDateTime.withChronology(getGregorianChronology())); }
	public CrDateTime asCopticDate() { return new CrDateTime(m_oDateTime.withChronology(getCopticChronology())); }

	public CrDateTime addDays(int iDays) { return new CrDateTime(m_oDateTime.plusDays(iDays)); }
	public CrDateTime addWeeks(int iWeeks) { return new CrDateTime(m_oDateTime.plusWeeks(iWeeks)); }
	/**
	 * Joda clamps an invalid result to the month's last valid day. For example, Gregorian
	 * 2024-02-29 plus one year gives 2025-02-28.
	 */
	public CrDateTime addYears(int iYears) { return new CrDateTime(m_oDateTime.plusYears(iYears)); }
	public CrDateTime withTimeAtStartOfDay() { return new CrDateTime(m_oDateTime.withTimeAtStartOfDay()); }
	/**
	 * Seconds and milliseconds are set to zero. An hour outside 0..23 or a minute outside 0..59
	 * makes Joda throw IllegalFieldValueException.
	 */
	public CrDateTime withTime(int iHour, int iMinute) { return new CrDateTime(m_oDateTime.withTime(iHour, iMinute, 0, 0)); }

	public boolean isEqual(CrDateTime oOther) { return m_oDateTime.isEqual(oOther.m_oDateTime); }
	public boolean isAfter(CrDateTime oOther) { return m_oDateTime.isAfter(oOther.m_oDateTime); }
	public boolean isBefore(CrDateTime oOther) { return m_oDateTime.isBefore(oOther.m_oDateTime); }

	@Override
	public int compareTo(CrDateTime oOther)
	{
		// Orders by instant only, matching isEqual/isAfter/isBefore. A Coptic and a Gregorian
		// instance of the same instant compare as 0 whatever their calendars.
		return Long.compare(getMillis(), oOther.getMillis());
	}

	/**
	 * The Gregorian date in the application's language, e.g. "December 16, 2026", with the time
	 * when asked: "December 16, 2026 19:30".
	 */
	public String toGregorianString(boolean bWithTime)
	{
		return format(getDatePattern() + (bWithTime ? " HH:mm" : ""));
	}

	/**
	 * E.g. "Wednesday, December 16, 2026".
	 */
	public String toGregorianWithDayOfWeekString()
	{
		// The weekday name (EEEE) is separated from the date by a plain comma in English and by
		// the Arabic comma U+060C otherwise.
		return format("EEEE" + (isEnglish() ? ", " : "\u060c ") + getDatePattern());
	}

	/**
	 * English puts the month first; Arabic the day first, with the Arabic comma before the year.
	 */
	private static String getDatePattern()
	{
		return isEnglish() ? "MMMM d, yyyy" : "d MMMM\u060c yyyy";
	}

	private static boolean isEnglish()
	{
		// Only the language is compared, so any English variant counts as English. Every other
		// language gets the Arabic-style pattern.
		return getLocale().getLanguage().equals(Locale.ENGLISH.getLanguage());
	}

	private static Locale getLocale()
	{
		return CopticReader.Instance().getLocale();
	}

	/**
	 * Other languages than English take Arabic-Indic digits, as their Coptic dates do.
	 */
	private String format(String sPattern)
	{
		// The pattern is printed in the current locale on the Gregorian view of the instant, so a
		// Coptic instance prints its Gregorian equivalent.
		return StringFormatter.getLocaleNumericString(DateTimeFormat.forPattern(sPattern).withLocale(getLocale()).print(m_oDateTime.withChronology(getGregorianChronology())));
	}
}
