/*
 * Builds, for one Coptic year, the dates of fixed and movable church occasions as public
 * CrDateTime fields, all filled once by the constructor. Fixed feasts come from Coptic month/day
 * pairs passed through createDate, with the year taken from the reference date. Movable ones are
 * day or week offsets from that reference date, which is itself stored as the Resurrection. The
 * Nativity window, the two paramoun periods and the Thoout and Koiahk Sundays are worked out by
 * helper methods that read fields set earlier in the constructor, so the order of assignments
 * there matters.
 */
package com.app.copticreader;

public class Occasions
{	
	/**
	 * Plain Coptic month/day pair handed to createDate; the month uses the 1-based numbering of
	 * the constants below, Thoout 1 through Nesi 13.
	 */
	private static class MonthDay
	{
		public MonthDay(int iMonth, int iDay)
		{
			m_iMonth = iMonth;
			m_iDay = iDay;
		}
		
		public int m_iMonth;
		public int m_iDay;
	}
	
	/**
	 * Year passed to createCopticDate for every fixed date; it is set first in the constructor
	 * because the one-argument createDate reads it.
	 */
	private int m_iYear;
	
	/**
	 * Coptic month numbers 1 to 13; these are instance fields, not static, so outside this class
	 * they are read through an Occasions object.
	 */
	public final int Thoout = 1;
	public final int Paope = 2;
	public final int Hathor = 3;
	public final int Koiahk = 4;
	public final int Tobe = 5;
	public final int Meshir = 6;
	public final int Paremhotep = 7;
	public final int Parmoute = 8;
	public final int Pashons = 9;
	public final int Paone = 10;
	public final int Epep = 11;
	public final int Mesore = 12;
	public final int Nesi = 13;
	
	public Occasions(CrDateTime InReferenceDate)
	{
		m_iYear = InReferenceDate.getYear();
		
		NEW_YEAR = createDate(new MonthDay(Thoout, 1));
		// The only date built for m_iYear + 1, giving Thoout 1 of the following year.
		NEW_YEAR_NEXT_YEAR = createDate(new MonthDay(Thoout, 1), m_iYear + 1);
		// Must come after the NEW_YEAR assignment, because computeThooutSundays compares against
		// it.
		computeThooutSundays();
		ANNUNCIATION = createDate(new MonthDay(Paremhotep, 29));
		NATIVITY_FAST_BEGIN = createDate(new MonthDay(Hathor, 16));
		
		CrDateTime AdjustedNativityDate = createDate(new MonthDay(Koiahk, 29));
		// iAdjustment is the gap in days between the Gregorian day of month of Koiahk 29 and the
		// 7th, and subtracting it moves NATIVITY_CELEBRATE onto Gregorian day 7. Example: if
		// Koiahk 29 is Gregorian day 8, iAdjustment is 1 and the celebration is Koiahk 28; if it
		// is day 6, iAdjustment is -1 and the celebration is Koiahk 30.
		int iAdjustment = AdjustedNativityDate.asGregorianDate().getDayOfMonth() - 7;		
		NATIVITY_CELEBRATE = AdjustedNativityDate.addDays(-iAdjustment);
		
		// When the adjusted day differs from Koiahk 29 by one, NATIVITY_START to NATIVITY_END
		// covers both days. A positive adjustment gives Koiahk 28 to 29, a negative one gives
		// Koiahk 29 to 30, and zero gives a single day.
		if(iAdjustment > 0)
		{	
			NATIVITY_START = createDate(new MonthDay(Koiahk, 28));
			NATIVITY_END = NATIVITY_START.addDays(1);
		}
		else if(iAdjustment < 0)
		{
			NATIVITY_START = createDate(new MonthDay(Koiahk, 29));
			NATIVITY_END = NATIVITY_START.addDays(1);
		}
		else
		{
			NATIVITY_START = createDate(new MonthDay(Koiahk, 29));
			// A new instance built from NATIVITY_START rather than a shared reference.
			NATIVITY_END = new CrDateTime(NATIVITY_START);
		}
		
		// Counted from NATIVITY_END, so it follows the chosen window; for example it is Tobe 1
		// when the window ends on Koiahk 30.
		DAY_AFTER_NATIVITY = NATIVITY_END.addDays(1);		
		// Both calls read NATIVITY_CELEBRATE, so they must stay after its assignment above.
		computeNativityParamoun();
		computeKoiahkSundays();
		THEOPHANY = createDate(new MonthDay(Tobe, 11));
		DAY_AFTER_THEOPHANY = THEOPHANY.addDays(1);
		// Reads THEOPHANY, which is assigned two lines earlier.
		computeTheophanyParamoun();
		CIRCUMCISION = createDate(new MonthDay(Tobe, 6));
		PRESENTATION_IN_TEMPLE = createDate(new MonthDay(Meshir, 8));
		ENTRANCE_LORD_CHRIST = createDate(new MonthDay(Pashons, 24));
		WEDDING_CANA = createDate(new MonthDay(Tobe, 13));
		TRANSFIGURATION = createDate(new MonthDay(Mesore, 13));
		APOSTLES_FEAST = createDate(new MonthDay(Epep, 5));
		THOOUT_FEAST_CROSS_1 = createDate(new MonthDay(Thoout, 17));
		THOOUT_FEAST_CROSS_2 = createDate(new MonthDay(Thoout, 18));
		THOOUT_FEAST_CROSS_3 = createDate(new MonthDay(Thoout, 19));
		PAREMHOTEP_FEAST_CROSS = createDate(new MonthDay(Paremhotep, 10));
		THOOUT_29 = createDate(new MonthDay(Thoout, 29));
		PAOPE_29 = createDate(new MonthDay(Paope, 29));
		HATHOR_29 = createDate(new MonthDay(Hathor, 29));
		PARMOUTE_29 = createDate(new MonthDay(Parmoute, 29));
		PASHONS_29 = createDate(new MonthDay(Pashons, 29));
		PAONE_29 = createDate(new MonthDay(Paone, 29));
		EPEP_29 = createDate(new MonthDay(Epep, 29));
		MESORE_29 = createDate(new MonthDay(Mesore, 29));
		STMARY_FAST_BEGIN = createDate(new MonthDay(Mesore, 1));
		MESORE_7 = createDate(new MonthDay(Mesore, 7));
		PASHONS_1 = createDate(new MonthDay(Pashons, 1));
		KOIAHK_3 = createDate(new MonthDay(Koiahk, 3));
		TOBE_21 = createDate(new MonthDay(Tobe, 21));
		MESORE_16 = createDate(new MonthDay(Mesore, 16));
		PAONE_21 = createDate(new MonthDay(Paone, 21));
		PAREMHOTEP_24 = createDate(new MonthDay(Paremhotep, 24));
		THOOUT_2 = createDate(new MonthDay(Thoout, 2));
		MESORE_30 = createDate(new MonthDay(Mesore, 30));
		PAONE_2 = createDate(new MonthDay(Paone, 2));
		PAONE_30 = createDate(new MonthDay(Paone, 30));
		TOBE_1 = createDate(new MonthDay(Tobe, 1));
		THOOUT_15 = createDate(new MonthDay(Thoout, 15));
		PASHONS_26 = createDate(new MonthDay(Pashons, 26));
		PAOPE_30 = createDate(new MonthDay(Paope, 30));
		PARMOUTE_30 = createDate(new MonthDay(Parmoute, 30));
		HATHOR_8 = createDate(new MonthDay(Hathor, 8));
		HATHOR_24 = createDate(new MonthDay(Hathor, 24));
		KOIAHK_1 = createDate(new MonthDay(Koiahk, 1));
		KOIAHK_30 = createDate(new MonthDay(Koiahk, 30));
		KOIAHK_13 = createDate(new MonthDay(Koiahk, 13));
		NESI_3 = createDate(new MonthDay(Nesi, 3));
		NESI_5 = createDate(new MonthDay(Nesi, 5));
		KOIAHK_22 = createDate(new MonthDay(Koiahk, 22));
		PAONE_26 = createDate(new MonthDay(Paone, 26));
		EPEP_27 = createDate(new MonthDay(Epep, 27));
		TOBE_27 = createDate(new MonthDay(Tobe, 27));
		PAONE_12 = createDate(new MonthDay(Paone, 12));
		PAOPE_10 = createDate(new MonthDay(Paope, 10));
		// Same Coptic day as THEOPHANY, but held as a separate object from its own createDate
		// call.
		TOBE_11 = createDate(new MonthDay(Tobe, 11));		
		
		// The reference date object itself is kept as the Resurrection, not a copy. Every offset
		// below counts from it: ASCENSION is day +39, PENTECOST_FEAST +49 and APOSTLES_FAST_BEGIN
		// +50.
		RESURRECTION = InReferenceDate;
		DAY_AFTER_RESURRECTION = RESURRECTION.addDays(1);
		THOMAS_SUNDAY = RESURRECTION.addDays(7);
		ASCENSION = RESURRECTION.addDays(39);
		PENTECOST_FEAST = ASCENSION.addDays(10);
		APOSTLES_FAST_BEGIN = PENTECOST_FEAST.addDays(1);
		JOYOUS_SATURDAY = RESURRECTION.addDays(-1);
		GREAT_FRIDAY = RESURRECTION.addDays(-2);
		COVENANT_THURSDAY = GREAT_FRIDAY.addDays(-1);
		HOSANNA_SUNDAY = RESURRECTION.addDays(-7);
		LAST_FRIDAY_OF_GREAT_FAST = HOSANNA_SUNDAY.addDays(-2);
		PASCHA_BEGIN = HOSANNA_SUNDAY.addDays(1);
		LAZARUS_SATURDAY = HOSANNA_SUNDAY.addDays(-1);
		// GREAT_FAST_BEGIN is day -55, which makes JONAH_FAST_BEGIN day -69, JONAH_FAST_END day
		// -67 and JONAH_PASSOVER day -66.
		GREAT_FAST_BEGIN = RESURRECTION.addDays(-55);
		JONAH_FAST_BEGIN = GREAT_FAST_BEGIN.addDays(-14);
		JONAH_FAST_END = JONAH_FAST_BEGIN.addDays(2);
		JONAH_PASSOVER = JONAH_FAST_END.addDays(1);
		GREAT_FAST_SUNDAY_6 = HOSANNA_SUNDAY.addWeeks(-1);
		GREAT_FAST_SUNDAY_5 = HOSANNA_SUNDAY.addWeeks(-2);
		GREAT_FAST_SUNDAY_4 = HOSANNA_SUNDAY.addWeeks(-3);
		GREAT_FAST_SUNDAY_3 = HOSANNA_SUNDAY.addWeeks(-4);
		GREAT_FAST_SUNDAY_2 = HOSANNA_SUNDAY.addWeeks(-5);
		GREAT_FAST_SUNDAY_1 = HOSANNA_SUNDAY.addWeeks(-6);
		// Seven weeks before Hosanna is day -56, one day before GREAT_FAST_BEGIN, so
		// GREAT_FAST_MONDAY_1 falls on the same day as GREAT_FAST_BEGIN and GREAT_FAST_SATURDAY_0
		// is day -57.
		GREAT_FAST_SUNDAY_0 = HOSANNA_SUNDAY.addWeeks(-7);
		GREAT_FAST_SATURDAY_0 = GREAT_FAST_SUNDAY_0.addDays(-1);
		GREAT_FAST_MONDAY_1 = GREAT_FAST_SUNDAY_0.addDays(1);
		GREAT_FAST_MONDAY_2 = GREAT_FAST_SUNDAY_1.addDays(1);
		GREAT_FAST_MONDAY_3 = GREAT_FAST_SUNDAY_2.addDays(1);
		GREAT_FAST_MONDAY_4 = GREAT_FAST_SUNDAY_3.addDays(1);
		GREAT_FAST_MONDAY_5 = GREAT_FAST_SUNDAY_4.addDays(1);
		GREAT_FAST_MONDAY_6 = GREAT_FAST_SUNDAY_5.addDays(1);
		GREAT_FAST_MONDAY_7 = GREAT_FAST_SUNDAY_6.addDays(1);
		// Counted from THOMAS_SUNDAY at day +7, so PENTECOST_SUNDAY_2 is day +14 and
		// PENTECOST_SUNDAY_6 is day +42. Each PENTECOST_MONDAY_n is the day after Sunday n-1,
		// running from +8 to +43.
		PENTECOST_SUNDAY_2 = THOMAS_SUNDAY.addWeeks(1);
		PENTECOST_SUNDAY_3 = THOMAS_SUNDAY.addWeeks(2);
		PENTECOST_SUNDAY_4 = THOMAS_SUNDAY.addWeeks(3);
		PENTECOST_SUNDAY_5 = THOMAS_SUNDAY.addWeeks(4);
		PENTECOST_SUNDAY_6 = THOMAS_SUNDAY.addWeeks(5);
		PENTECOST_MONDAY_2 = THOMAS_SUNDAY.addDays(1);
		PENTECOST_MONDAY_3 = PENTECOST_SUNDAY_2.addDays(1);
		PENTECOST_MONDAY_4 = PENTECOST_SUNDAY_3.addDays(1);
		PENTECOST_MONDAY_5 = PENTECOST_SUNDAY_4.addDays(1);
		PENTECOST_MONDAY_6 = PENTECOST_SUNDAY_5.addDays(1);
		PENTECOST_MONDAY_7 = PENTECOST_SUNDAY_6.addDays(1);
	}
	
	/**
	 * Turns a Coptic month/day into a CrDateTime for the given Coptic year; the overload below
	 * fixes the year to m_iYear.
	 */
	private CrDateTime createDate(MonthDay InOccasion, int iYear)
	{
		return CrDateTime.createCopticDate(iYear, InOccasion.m_iMonth, InOccasion.m_iDay);
	}
	
	private CrDateTime createDate(MonthDay InOccasion)
	{
		return createDate(InOccasion, m_iYear);
	}
	
	/**
	 * A paramoun ends on the day before its feast.
	 */
	private CrDateTime computeParamounEnd(CrDateTime InReferenceDate)
	{
		return InReferenceDate.addDays(-1);
	}
	
	/**
	 * Moves a weekend end date back to the Friday before it: Sunday goes back two days and
	 * Saturday one. Any other weekday returns the very object passed in, so start and end then
	 * share one instance. Example: a Monday Nativity gives a Sunday end and a start on the Friday
	 * two days earlier.
	 */
	private CrDateTime computeParamounStart(CrDateTime InReferenceDate)
	{		
		if(InReferenceDate.getDayOfWeek() == CrDateTime.SUNDAY)
		{
			return InReferenceDate.addDays(-2);
		}
		else if(InReferenceDate.getDayOfWeek() == CrDateTime.SATURDAY)
		{
			return InReferenceDate.addDays(-1);
		}		
		
		return InReferenceDate;
	}
	
	private void computeNativityParamoun()
	{
		NATIVITY_PARAMOUN_END = computeParamounEnd(NATIVITY_CELEBRATE);
		NATIVITY_PARAMOUN_START = computeParamounStart(NATIVITY_PARAMOUN_END);
	}
	
	private void computeTheophanyParamoun()
	{
		THEOPHANY_PARAMOUN_END = computeParamounEnd(THEOPHANY);
		THEOPHANY_PARAMOUN_START = computeParamounStart(THEOPHANY_PARAMOUN_END);
	}
		
	/**
	 * Finds the first Sunday on or after day 1 of the month in m_iYear, then adds iWeek - 1 weeks.
	 * Example: if day 1 is a Wednesday, iDelta is 4, the first Sunday is day 5, and iWeek 3 gives
	 * day 19. A Sunday on day 1 leaves iDelta at 0, and iWeek 0 yields the Sunday before the first
	 * one.
	 */
	public CrDateTime getNthSundayOfMonth(int iMonth, int iWeek)
	{
		CrDateTime FirstDayOfMonth = createDate(new MonthDay(iMonth, 1));
		int iDelta = 0;
		
		if (FirstDayOfMonth.getDayOfWeek() == CrDateTime.MONDAY) 
		{
			iDelta = 6;
		}
		else if (FirstDayOfMonth.getDayOfWeek() == CrDateTime.TUESDAY) 
		{
			iDelta = 5;
		}
		else if (FirstDayOfMonth.getDayOfWeek() == CrDateTime.WEDNESDAY) 
		{
			iDelta = 4;
		}
		else if (FirstDayOfMonth.getDayOfWeek() == CrDateTime.THURSDAY)
		{
			iDelta = 3;
		}
		else if (FirstDayOfMonth.getDayOfWeek() == CrDateTime.FRIDAY)
		{
			iDelta = 2;
		}
		else if (FirstDayOfMonth.getDayOfWeek() == CrDateTime.SATURDAY)
		{
			iDelta = 1;
		}
		
		return FirstDayOfMonth.addDays(iDelta).addWeeks(iWeek - 1);
	}
	
	/**
	 * Comparing only the day of month is enough because both dates lie in Thoout of m_iYear, so a
	 * match means day 1 is a Sunday. In that case the four Sundays become days 8, 15, 22 and 29.
	 */
	private void computeThooutSundays()
	{
		FIRST_SUNDAY_OF_THOOUT = getNthSundayOfMonth(Thoout, 1);
		
		if (FIRST_SUNDAY_OF_THOOUT.getDayOfMonth() == NEW_YEAR.getDayOfMonth())
		{
			FIRST_SUNDAY_OF_THOOUT = FIRST_SUNDAY_OF_THOOUT.addWeeks(1);
		}
		
		SECOND_SUNDAY_OF_THOOUT = FIRST_SUNDAY_OF_THOOUT.addWeeks(1);
		THIRD_SUNDAY_OF_THOOUT = FIRST_SUNDAY_OF_THOOUT.addWeeks(2);
		FOURTH_SUNDAY_OF_THOOUT = FIRST_SUNDAY_OF_THOOUT.addWeeks(3);
	}
		
	/**
	 * When the adjusted Nativity falls on a Monday, all four Sundays shift one week earlier, so
	 * the first one drops back into Hathor; for example, a first Sunday on Koiahk 3 becomes Hathor
	 * 26.
	 */
	private void computeKoiahkSundays()
	{
		FIRST_SUNDAY_OF_KOIAHK = getNthSundayOfMonth(Koiahk, 1);
		
		if (NATIVITY_CELEBRATE.getDayOfWeek() == CrDateTime.MONDAY)
		{
			FIRST_SUNDAY_OF_KOIAHK = FIRST_SUNDAY_OF_KOIAHK.addWeeks(-1);
		}
		
		SECOND_SUNDAY_OF_KOIAHK = FIRST_SUNDAY_OF_KOIAHK.addWeeks(1);
		THIRD_SUNDAY_OF_KOIAHK = FIRST_SUNDAY_OF_KOIAHK.addWeeks(2);
		FOURTH_SUNDAY_OF_KOIAHK = FIRST_SUNDAY_OF_KOIAHK.addWeeks(3);
	}
	
	//	I	FIXED OCCASIONS
	
	// If New Year falls on a Sunday, the first Sunday of Thoout is the one after it.
	public CrDateTime NEW_YEAR;
	public CrDateTime NEW_YEAR_NEXT_YEAR;	
	
	public CrDateTime ANNUNCIATION;
	
	public CrDateTime NATIVITY_FAST_BEGIN;
	/**
	 * Day actually celebrated, which can differ from Koiahk 29 by the Gregorian adjustment made in
	 * the constructor.
	 */
	public CrDateTime NATIVITY_CELEBRATE;
	public CrDateTime NATIVITY_START;
	public CrDateTime NATIVITY_END;
	public CrDateTime DAY_AFTER_NATIVITY;
	public CrDateTime THEOPHANY;
	public CrDateTime DAY_AFTER_THEOPHANY;
	public CrDateTime CIRCUMCISION;	
	public CrDateTime PRESENTATION_IN_TEMPLE;
	
	public CrDateTime ENTRANCE_LORD_CHRIST;	
	public CrDateTime WEDDING_CANA;
	public CrDateTime TRANSFIGURATION;
	public CrDateTime APOSTLES_FEAST;
	
	public CrDateTime THOOUT_FEAST_CROSS_1;
	public CrDateTime THOOUT_FEAST_CROSS_2;
	public CrDateTime THOOUT_FEAST_CROSS_3;
	public CrDateTime PAREMHOTEP_FEAST_CROSS;	
	
	public CrDateTime THOOUT_29;
	public CrDateTime PAOPE_29;
	public CrDateTime HATHOR_29;
	public CrDateTime PARMOUTE_29;
	public CrDateTime PASHONS_29;
	public CrDateTime PAONE_29;
	public CrDateTime EPEP_29;
	public CrDateTime MESORE_29;
	
	public CrDateTime STMARY_FAST_BEGIN;
	public CrDateTime MESORE_7;
	public CrDateTime PASHONS_1;
	public CrDateTime KOIAHK_3;
	public CrDateTime TOBE_21;
	public CrDateTime MESORE_16;
	public CrDateTime PAONE_21;
	public CrDateTime PAREMHOTEP_24;	
	public CrDateTime THOOUT_2;
	public CrDateTime MESORE_30;
	public CrDateTime PAONE_2;
	public CrDateTime PAONE_30;
	public CrDateTime TOBE_1;
	public CrDateTime THOOUT_15;
	public CrDateTime PASHONS_26;
	public CrDateTime PAOPE_30;
	public CrDateTime PARMOUTE_30;
	public CrDateTime HATHOR_8;
	public CrDateTime HATHOR_24;
	public CrDateTime KOIAHK_1;
	public CrDateTime KOIAHK_30;
	public CrDateTime KOIAHK_13;
	public CrDateTime NESI_3;
	public CrDateTime NESI_5;	
	public CrDateTime KOIAHK_22;
	public CrDateTime PAONE_26;
	public CrDateTime EPEP_27;
	public CrDateTime TOBE_27;
	public CrDateTime PAONE_12;
	public CrDateTime PAOPE_10;
	public CrDateTime TOBE_11;

	//	II	MOVABLE OCCASIONS
	public CrDateTime FIRST_SUNDAY_OF_THOOUT;
	public CrDateTime SECOND_SUNDAY_OF_THOOUT;
	public CrDateTime THIRD_SUNDAY_OF_THOOUT;
	public CrDateTime FOURTH_SUNDAY_OF_THOOUT;	
	public CrDateTime THOMAS_SUNDAY;
	public CrDateTime ASCENSION;
	public CrDateTime PENTECOST_FEAST;
	public CrDateTime APOSTLES_FAST_BEGIN;
	public CrDateTime JOYOUS_SATURDAY;
	public CrDateTime GREAT_FRIDAY;
	public CrDateTime COVENANT_THURSDAY;
	public CrDateTime HOSANNA_SUNDAY;
	public CrDateTime LAST_FRIDAY_OF_GREAT_FAST;
	public CrDateTime PASCHA_BEGIN;
	
	public CrDateTime LAZARUS_SATURDAY;
	public CrDateTime GREAT_FAST_BEGIN;
		
	public CrDateTime FIRST_SUNDAY_OF_KOIAHK;
	public CrDateTime SECOND_SUNDAY_OF_KOIAHK;
	public CrDateTime THIRD_SUNDAY_OF_KOIAHK;
	public CrDateTime FOURTH_SUNDAY_OF_KOIAHK;

	public CrDateTime NATIVITY_PARAMOUN_START; // Start of Nativity paramoun	
	public CrDateTime NATIVITY_PARAMOUN_END; // End of Nativity paramoun
	public CrDateTime THEOPHANY_PARAMOUN_START; // Start of theophany paramoun
	public CrDateTime THEOPHANY_PARAMOUN_END; // End of theophany paramoun
		
	public CrDateTime RESURRECTION;
	public CrDateTime DAY_AFTER_RESURRECTION;
	public CrDateTime JONAH_FAST_BEGIN;
	public CrDateTime JONAH_FAST_END;
	public CrDateTime JONAH_PASSOVER;
	public CrDateTime GREAT_FAST_SUNDAY_6;
	public CrDateTime GREAT_FAST_SUNDAY_5;
	public CrDateTime GREAT_FAST_SUNDAY_4;
	public CrDateTime GREAT_FAST_SUNDAY_3;
	public CrDateTime GREAT_FAST_SUNDAY_2;
	public CrDateTime GREAT_FAST_SUNDAY_1;
	public CrDateTime GREAT_FAST_SUNDAY_0;
	public CrDateTime GREAT_FAST_SATURDAY_0;
	public CrDateTime GREAT_FAST_MONDAY_1;
	public CrDateTime GREAT_FAST_MONDAY_2;
	public CrDateTime GREAT_FAST_MONDAY_3;
	public CrDateTime GREAT_FAST_MONDAY_4;
	public CrDateTime GREAT_FAST_MONDAY_5;
	public CrDateTime GREAT_FAST_MONDAY_6;
	public CrDateTime GREAT_FAST_MONDAY_7;
	public CrDateTime PENTECOST_SUNDAY_2;
	public CrDateTime PENTECOST_SUNDAY_3;
	public CrDateTime PENTECOST_SUNDAY_4;
	public CrDateTime PENTECOST_SUNDAY_5;
	public CrDateTime PENTECOST_SUNDAY_6;
	public CrDateTime PENTECOST_MONDAY_2;
	public CrDateTime PENTECOST_MONDAY_3;
	public CrDateTime PENTECOST_MONDAY_4;
	public CrDateTime PENTECOST_MONDAY_5;
	public CrDateTime PENTECOST_MONDAY_6;
	public CrDateTime PENTECOST_MONDAY_7;	
}
