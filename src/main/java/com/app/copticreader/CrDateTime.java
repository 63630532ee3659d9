package com.app.copticreader;

// STUB: to be written (Joda-Time, Gregorian and Coptic chronologies).
public class CrDateTime implements Comparable<CrDateTime>
{
	public static final int MONDAY = 1, TUESDAY = 2, WEDNESDAY = 3, THURSDAY = 4, FRIDAY = 5, SATURDAY = 6, SUNDAY = 7;
	public CrDateTime() { throw new UnsupportedOperationException(); }
	public CrDateTime(long lMillis) { throw new UnsupportedOperationException(); }
	public CrDateTime(CrDateTime oTime) { throw new UnsupportedOperationException(); }
	public static CrDateTime createCopticDate(int iYear, int iMonth, int iDay) { throw new UnsupportedOperationException(); }
	public static CrDateTime getResurrectionSunday(int iGregorianYear) { throw new UnsupportedOperationException(); }
	public static int daysBetween(CrDateTime oStart, CrDateTime oEnd) { throw new UnsupportedOperationException(); }
	public int getYear() { throw new UnsupportedOperationException(); }
	public int getMonthOfYear() { throw new UnsupportedOperationException(); }
	public int getDayOfMonth() { throw new UnsupportedOperationException(); }
	public int getDayOfWeek() { throw new UnsupportedOperationException(); }
	public long getMillis() { throw new UnsupportedOperationException(); }
	public CrDateTime asGregorianDate() { throw new UnsupportedOperationException(); }
	public CrDateTime asCopticDate() { throw new UnsupportedOperationException(); }
	public CrDateTime addDays(int i) { throw new UnsupportedOperationException(); }
	public CrDateTime addWeeks(int i) { throw new UnsupportedOperationException(); }
	public CrDateTime addYears(int i) { throw new UnsupportedOperationException(); }
	public CrDateTime withTimeAtStartOfDay() { throw new UnsupportedOperationException(); }
	public CrDateTime withTime(int iHour, int iMinute) { throw new UnsupportedOperationException(); }
	public boolean isEqual(CrDateTime o) { throw new UnsupportedOperationException(); }
	public boolean isAfter(CrDateTime o) { throw new UnsupportedOperationException(); }
	public boolean isBefore(CrDateTime o) { throw new UnsupportedOperationException(); }
	public int compareTo(CrDateTime o) { throw new UnsupportedOperationException(); }
	public String toGregorianString(boolean bWithTime) { throw new UnsupportedOperationException(); }
	public String toGregorianWithDayOfWeekString() { throw new UnsupportedOperationException(); }
}
