/*
 * Turns a live or user-chosen Gregorian time into the Coptic date used for liturgical display, and
 * answers whether a named season applies on that date. setTime is the central step: it stores the
 * time, rebuilds Occasions (the year's feast dates, anchored on Resurrection Sunday) when a
 * rebuild is flagged, and moves the effective day forward once the transition time has passed. It
 * then derives m_oCopticDate and a SaintEvaluator for that date. isCurrentSeason puts
 * document-forced seasons, ignore flags and a per-date cache in front of the real evaluation. That
 * evaluation either parses a dotted Coptic date string or resolves the name through Reflector to
 * one of the is... methods here. The state-changing entry points lock on SeasonEvaluator.class.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

// Needs to be thread safe. Use synchronized() { ...

// Avoid assumptions that times are at start of day, or that date evaluation is done for a certain hour. This would lead to bugs.
// Always consider yesterday, today and tomorrow.
// Relevant methods are:
//		gregorianToCopticDate()

public class SeasonEvaluator
{
	/**
	 * Gregorian instant every evaluation starts from. setTime can move it to the start of the next
	 * day on the eve of a major night feast, and each assignment is copied into the user options
	 * so the choice persists.
	 */
	private CrDateTime				m_oActualGregorianTime;
    /**
     * Effective Coptic date at the start of its day, produced by gregorianToCopticDate. Every
     * isDate and date-range check compares against this value, not against the raw Gregorian time.
     */
    private CrDateTime              m_oCopticDate;
	/**
	 * Feast and period dates for the Coptic year being shown. It is rebuilt only when
	 * m_bRecomputeOccasions is set, so the many is... checks reuse one computation per year.
	 */
	private Occasions				m_oOccasions;
	/**
	 * Resolves a season name to a date or a yes/no answer on this object; getSeason and isSeason
	 * go through it.
	 */
	private Reflector				m_oReflector = new Reflector(this);
	/**
	 * Lazily built map from selectable season id to its Coptic date. setTime sets it to null
	 * whenever Occasions is rebuilt, so it is never left holding dates from an earlier year.
	 */
	private HashMap<String, CrDateTime> 
									m_oSelectableOccasions;
	/**
	 * Cache of evaluated season answers for the current date, keyed by season name only.
	 * setSeasonsChanged replaces it on every effective time change.
	 */
	private HashMap<String, Boolean>
									m_oSeasonMap = new HashMap<String, Boolean>();
	private SaintEvaluator			m_oSaintEvaluator;
	/**
	 * Menu names accepted by setOccasion and getDateOfOccasion next to the selectable season ids.
	 * LIVE switches to the clock, while SELECT_DATE asks for the stored time.
	 */
	public static final String		SELECT_DATE = "Select Date/Time";
	public static final String		LIVE = "Live";
	/**
	 * When forced on the active document, ALL makes every season except DisplayNonCustomaryPrayers
	 * current. It also forms a saint's catch-all season through Saints.createSaintSeason.
	 */
	private static final String		ALL = "All";
	private static final String		OTHER = "Other";
	/**
	 * Any season string containing this character is treated as a Coptic date expression (for
	 * example Nesi.6) instead of a named season.
	 */
	private static final String		k_sDateSeparator = ".";
	private static final String		k_sVesperPraisesSeason = "VesperPraises";
	private	static final String		k_sPriestsOnlySeason = "PriestsOnly";
	private static final String		k_sVespersSeason = "Vespers";
	private static final String		ANNUNCIATION = "Annunciation";
	private static final String		JOYFUL_29TH_OF_THE_MONTH = "Joyful29thOfTheMonth";
	private static final String		DISPLAY_NON_CUSTOMARY_PRAYERS = "DisplayNonCustomaryPrayers";
    /**
     * Set by setGregorianDate and by live updates and cleared by setTime once Occasions is
     * rebuilt. It starts true so the first setTime always builds Occasions.
     */
    private boolean                 m_bRecomputeOccasions = true;

	public SeasonEvaluator()
	{
		// In live mode the clock is used; otherwise the time saved in user options is restored.
		// Because m_oActualGregorianTime is still null here, setTime treats this as the initial
		// call and does the full update even though bChangeSeasons is false.
		this.setTime(this.isLive() ? new CrDateTime() : Globals.Instance().getUserOptions().getActualGregorianTime(), false);
	}

	public CrDateTime getGregorianTime()
	{
		// Make sure we return a new time if we are live, in order to take into account any system time updates.
		return (this.isLive() ? new CrDateTime() : m_oActualGregorianTime);
	}

	/**
	 * Gregorian year whose Resurrection Sunday belongs to the current Coptic year. The Coptic year
	 * starts during one Gregorian year, so the year of its New Year plus one is taken. For
	 * example, a Coptic New Year falling in Gregorian year G gives G + 1. The raw Gregorian time
	 * is used here, without the day-transition shift.
	 */
	private int getResurrectionSundayGregorianYear()
	{
		int iCopticYear		= m_oActualGregorianTime.asCopticDate().getYear();
		CrDateTime oCopticNewYear		= CrDateTime.createCopticDate(iCopticYear, 1, 1);
		int iCopticNewYearGregorianYear	= oCopticNewYear.asGregorianDate().getYear();

		return iCopticNewYearGregorianYear + 1;
	}

	/**
	 * Applies a new Gregorian time under the class lock. If bChangeSeasons is false and the new
	 * time is on the same calendar day as the old one, it returns early unless a transition
	 * boundary was crossed. Otherwise it clears season caches and invalidates documents, rebuilds
	 * Occasions if flagged, applies the night-feast shift, and recomputes the Coptic date and
	 * saint evaluator, in that order.
	 */
	private void setTime(CrDateTime oGregorianTime, boolean bChangeSeasons)
	{
		synchronized(SeasonEvaluator.class)
		{
			SdCard.log("SeasonEvaluator.setTime() - oGregorianTime = " + oGregorianTime.toGregorianString(true));

			// The previous time is kept so the early-out test can compare it with the new one.
			// bInitial must be read before the field is overwritten.
			CrDateTime	oOriginalGregorianTime = m_oActualGregorianTime;
			boolean		bInitial = (m_oActualGregorianTime == null);
			m_oActualGregorianTime = oGregorianTime;
			Globals.Instance().getUserOptions().setActualGregorianTime(m_oActualGregorianTime);

			// The early-out needs a previous time and an existing Occasions; both are guaranteed
			// only after the initial call, which is why bInitial skips this block.
			if (!bInitial && 
				!bChangeSeasons && 
				oOriginalGregorianTime.withTimeAtStartOfDay().isEqual(oGregorianTime.withTimeAtStartOfDay()))
			{
				// The day may still need to be updated in case the day-transition-hour has changed.
				boolean	bUpdate = false;

				// On the eve of a major night feast, crossing 13:00 changes the effective day even
				// if the user's transition time was not crossed. For example, 12:00 and 14:00 on
				// the same eve differ here.
				if (isDayBeforeMajorNightFeast() &&
					(isAfterMajorNightFeastVespersTransitionTime(oOriginalGregorianTime) !=
					 isAfterMajorNightFeastVespersTransitionTime(m_oActualGregorianTime)))
				{
					bUpdate = true;
				}

				// Crossing the user's day-transition time changes the Coptic date, so it also
				// forces an update. A time change within the same side of both boundaries returns
				// below without touching caches.
				bUpdate |= (isAfterDayTransitionTime(oOriginalGregorianTime) != isAfterDayTransitionTime(m_oActualGregorianTime));

				SdCard.log("SeasonEvaluator.setTime() - oGregorianTime = " + oGregorianTime.getMillis() + " - oOriginalGregorianTime = " + oOriginalGregorianTime.getMillis());

				if (!bUpdate)
					return;
			}

			SdCard.log("SeasonEvaluator.setTime() - updating time");

			// Caches and rendered documents are invalidated before anything is recomputed, so no
			// season answer from the old date survives.
			this.setSeasonsChanged();

            // setOccasion's non-live branch does not set the flag, so a selected occasion reuses
            // the current Occasions unless a rebuild was already pending.
            if (m_bRecomputeOccasions)
            {
			    m_bRecomputeOccasions = false;

			    m_oSelectableOccasions = null;
			    // Occasions has to exist before isDayBeforeMajorNightFeast below, which reads its
			    // feast dates.
			    m_oOccasions = new Occasions(CrDateTime.getResurrectionSunday(this.getResurrectionSundayGregorianYear()));
            }

			// On a major feast's eve after the transition time, the stored time itself jumps to
			// the start of the next day, and this is persisted too. At that midnight neither shift
			// in gregorianToCopticDate applies, so the feast day itself becomes the Coptic date.
			if (this.isDayBeforeMajorNightFeast() && this.isAfterDayTransitionTime())
			{
				m_oActualGregorianTime = m_oActualGregorianTime.withTimeAtStartOfDay().addDays(1);
				Globals.Instance().getUserOptions().setActualGregorianTime(m_oActualGregorianTime);
			}
			
			// The Coptic date is derived last, from the possibly shifted time, and the
			// SaintEvaluator is built from that date and the current Occasions.
			m_oCopticDate = this.gregorianToCopticDate(m_oActualGregorianTime);
			m_oSaintEvaluator = new SaintEvaluator(m_oCopticDate, m_oOccasions);
		}
	}
	
	public boolean isLive() { return Globals.Instance().getUserOptions().isLive(); }
	private void setLive(boolean bLive) { Globals.Instance().getUserOptions().setLive(bLive); }

	/**
	 * Chooses the effective Coptic day for a Gregorian time. On the eve of Nativity, Theophany or
	 * the Resurrection, any time after 13:00 counts as the next day. Otherwise, any time after the
	 * user's transition time does. For example, with an 18:00 transition, 19:00 gives tomorrow's
	 * Coptic date and 17:00 gives today's. The result is always at the start of the day.
	 */
	public CrDateTime gregorianToCopticDate(CrDateTime oGregorianTime)
	{
		if (isDayBeforeMajorNightFeast(oGregorianTime) && isAfterMajorNightFeastVespersTransitionTime(oGregorianTime))
		{
			oGregorianTime = oGregorianTime.addDays(1);
		}
		else if (isAfterDayTransitionTime(oGregorianTime))
		{
			oGregorianTime = oGregorianTime.addDays(1);
		}

		return oGregorianTime.asCopticDate().withTimeAtStartOfDay();
	}

	/**
	 * Maps the month ordinal to the month name id held by Seasons, then looks that id up in the
	 * string table to get the name in the application language.
	 */
	private String getCopticMonthOfDate(CrDateTime oCopticDate)
	{
		StringTable	oStringTable = Globals.Instance().getStringTable();
		String		sCopticMonthName = getSeasons().getCopticMonthName(oCopticDate.getMonthOfYear());
		return oStringTable.getString(sCopticMonthName);
	}

    /**
     * English output reads month, day, comma, year. Other languages put the day first and use the
     * Arabic comma before the year. Day and year pass through locale numeric formatting.
     */
    public String copticDateToString(CrDateTime oCopticDate, boolean bAddYear, boolean bAddParentheses)
    {
		// NOTE: DO NOT PUT DAY OF WEEK.

		String sDay = StringFormatter.getLocaleNumericString(oCopticDate.getDayOfMonth());
		String sYear = StringFormatter.getLocaleNumericString(oCopticDate.getYear());
		String sString;

		if (Globals.Instance().getUserOptions().getApplicationLanguage() == Language.Type.ENGLISH)
			sString = this.getCopticMonthOfDate(oCopticDate) + " " + sDay + (bAddYear ? ", " + sYear : "");
		else
			sString = sDay + " " + this.getCopticMonthOfDate(oCopticDate) + (bAddYear ? "، " + sYear : "");

        // Parentheses depend on this object's current time being past the transition, not on the
        // date passed in. They mark a Coptic date that has already advanced past the Gregorian
        // day.
        if (bAddParentheses && this.isAfterDayTransitionTime())
            sString = "(" + sString + ")";

		return sString;
    }

	/**
	 * Turns a Sunday number from 1 to 7 into a string-table key such as "3rd Sunday". Any other
	 * value looks up the bare key " Sunday" with a leading space.
	 */
	private String createSundayString(int iSunday)
	{
		StringTable oStringTable = Globals.Instance().getStringTable();

        String  sOrdinalId;
            
        switch (iSunday)
        {
        case 1:
            sOrdinalId = "1st";
            break;
        case 2:
            sOrdinalId = "2nd";
            break;
        case 3:
            sOrdinalId = "3rd";
            break;
        case 4:
            sOrdinalId = "4th";
            break;
        case 5:
            sOrdinalId = "5th";
            break;
        case 6:
            sOrdinalId = "6th";
            break;
        case 7:
            sOrdinalId = "7th";
            break;
        default:
            sOrdinalId = "";
            break;
        }
            
		return oStringTable.getString(sOrdinalId + " Sunday"); 
	}

	/**
	 * Week-of-month number of a Coptic Sunday, rounded up from the day divided by 7. The double
	 * divisor keeps the fraction: day 7 gives 1, day 8 gives 2, day 29 gives ceil(4.14) = 5.
	 * Returns an empty string on any other weekday.
	 */
	private String getSundayOrdinal()
	{
		if (!this.isCopticSunday())
			return "";

		double	dDaysInWeek = 7;
		return createSundayString((int)Math.ceil(m_oCopticDate.getDayOfMonth() / dDaysInWeek));
	}

	/**
	 * Name for the current Coptic Sunday. Coptic New Year shows the full date, and the four Thoout
	 * Sundays use their own season names. Any other Sunday is built as ordinal, preposition and
	 * month.
	 */
	private String getCopticSunday()
	{
		if (!this.isCopticSunday())
			return "";

		StringTable oStringTable = Globals.Instance().getStringTable();
		String sSunday;
        String sMonth;
        String sPreposition;

		if (this.isCopticNewYear())
			return this.getCopticDateAsString();
        else if (this.isFirstSundayOfThoout())
            return oStringTable.getString(getSeasons().getById("FirstSundayOfThoout").getName());
        else if (this.isSecondSundayOfThoout())
            return oStringTable.getString(getSeasons().getById("SecondSundayOfThoout").getName());
        else if (this.isThirdSundayOfThoout())
            return oStringTable.getString(getSeasons().getById("ThirdSundayOfThoout").getName());
        else if (this.isFourthSundayOfThoout())
            return oStringTable.getString(getSeasons().getById("FourthSundayOfThoout").getName());
		
        // The first Sunday of Nesi may actually fall in Mesore (see isFirstSundayOfNesi). In that
        // case it is still labelled "1st Sunday" of Nesi, with any Nesi date (here NESI_3)
        // supplying the month name.
        boolean bNesiSunday = this.isFirstSundayOfNesi();
        sSunday = (bNesiSunday ? createSundayString(1) : getSundayOrdinal());
        sMonth  = (bNesiSunday ? this.getCopticMonthOfDate(m_oOccasions.NESI_3) : getCopticMonthOfDate(m_oCopticDate));
        // English uses "of"; other languages use an Arabic phrase placed between the ordinal and
        // the month.
        sPreposition = (Globals.Instance().getUserOptions().getApplicationLanguage() == Language.Type.ENGLISH ? "of" : "من شهر");

		return sSunday + " " + sPreposition + " " + sMonth;			
	}

	private String getCopticDateAsString()
	{
		return copticDateToString(m_oCopticDate, true, true);
	}

	private String copticDateToStringWithSundays()
	{
		return this.isCopticSunday() ? this.getCopticSunday() : this.getCopticDateAsString();
	}

	/**
	 * Returns the first season, in the order given by Seasons.getDisplayable, that Reflector
	 * reports as current, or null if none is. This goes through isSeason directly, so forced
	 * seasons and the cache have no effect here.
	 */
	private Seasons.Season getDisplayableOccasion()
	{
		 for (Seasons.Season oSeason : getSeasons().getDisplayable())
		 {
			 if (isSeason(oSeason.getId()))
				 return oSeason;
		 }

		 return null;
	}

	/**
	 * Appends to the three builders rather than replacing their contents, so callers should pass
	 * empty ones. A variable-date occasion shows the plain Coptic date. A fixed one may show the
	 * Sunday name instead. With no occasion, the Sunday name or the standard label fills the
	 * occasion text.
	 */
	public void getDateAsString(StringBuilder oOccasion, StringBuilder oDate, StringBuilder oGregorianDate)
	{
		Seasons.Season oDisplayableOccasion = this.getDisplayableOccasion();

		StringTable oStringTable = Globals.Instance().getStringTable();

        if (oDisplayableOccasion != null)
        {
            oOccasion.append(oStringTable.getString(oDisplayableOccasion.getName()));
            oDate.append(oDisplayableOccasion.isVariable() ? getCopticDateAsString() : copticDateToStringWithSundays());
        }
        else
        {
            oOccasion.append(isCopticSunday() ? getCopticSunday() : oStringTable.getStringId("IDS_STANDARD"));
            oDate.append(getCopticDateAsString());
        }

		oGregorianDate.append(m_oActualGregorianTime.toGregorianWithDayOfWeekString());
	}

	private Seasons getSeasons()
	{
		return Globals.Instance().getSeasons();
	}

	/**
	 * Builds the selectable map once per Occasions; setTime sets it back to null on a rebuild.
	 * Date-expression seasons are skipped because they name a calendar rule, not a single date.
	 * Every other selectable season is mapped to the date Reflector gives it.
	 */
	private void buildSelectableOccasions()
	{
		if (m_oSelectableOccasions != null)
			return;

		m_oSelectableOccasions = new HashMap<String, CrDateTime>();

		Seasons oSeasons = getSeasons();

		for (String sSeason : oSeasons.getAll().keySet())
		{
			if (isCopticDate(sSeason))
				continue;
			
			Seasons.Season oSeason = oSeasons.getById(sSeason);

			if (oSeason.isSelectable())
				m_oSelectableOccasions.put(oSeason.getId(), this.getSeason(sSeason));
		}
	}

	/**
	 * Leaves live mode and flags an Occasions rebuild, since the chosen date may be in another
	 * Coptic year. If setTime returns early because the day is unchanged, the flag stays set until
	 * the next full update.
	 */
	public void setGregorianDate(CrDateTime oGregorianDate)
	{
		synchronized (SeasonEvaluator.class)
		{
            m_bRecomputeOccasions = true;
			this.setLive(false);
			this.setTime(oGregorianDate, false);
		}
	}

	/**
	 * In live mode the clock is re-read and Occasions is always rebuilt. Otherwise the stored time
	 * is applied again, which rechecks the transition boundaries in case the user's transition
	 * hour has changed. bForce skips the same-day early-out.
	 */
	public void update(boolean bForce)
	{
		synchronized (SeasonEvaluator.class)
		{
			if (this.isLive())
			{
				SdCard.log("SeasonEvaluator.update() - LIVE");

                m_bRecomputeOccasions = true;
				this.setTime(new CrDateTime(), bForce);
			}
			else
			{
				this.setTime(m_oActualGregorianTime, bForce);
			}
			
		}
		
	}

	/**
	 * sOccasion must be LIVE or a key of the selectable map; any other name makes get return null,
	 * and the asGregorianDate call then fails. A selected occasion always forces a full update.
	 */
	public void setOccasion(String sOccasion)
	{
		synchronized (SeasonEvaluator.class)
		{
			this.buildSelectableOccasions();
			this.setLive(sOccasion.equals(LIVE));

			if (this.isLive())
				update(true);
			else
				this.setTime(m_oSelectableOccasions.get(sOccasion).asGregorianDate(), true);
		}
	}

	/**
	 * Text for a menu entry: clock time for LIVE, the stored time for SELECT_DATE, or the
	 * occasion's Gregorian date for a selectable season. An unknown season gives an empty string.
	 * The first two pass true to toGregorianString and put the Coptic date on a new line;
	 * occasions use " - " instead.
	 */
	public String getDateOfOccasion(String sOccasion)
	{
        CrDateTime  oDate;
        CrDateTime  oCopticDate;
        boolean     bLive;

		// When live mode is selected, return the current time instead of the user's selected time.
		if (sOccasion.equals(LIVE))
        {
			oDate = new CrDateTime();
            oCopticDate = this.gregorianToCopticDate(oDate);
            bLive = true;
        }
        else if (sOccasion.equals(SELECT_DATE))
        {
            // Return the date and time to display in the date-time selector.
            oDate = m_oActualGregorianTime;
            oCopticDate = this.gregorianToCopticDate(oDate);
            bLive = true;
        }
        else
        {
            this.buildSelectableOccasions();

            if (!m_oSelectableOccasions.containsKey(sOccasion))
                return "";

            oCopticDate = m_oSelectableOccasions.get(sOccasion);
            oDate = oCopticDate.asGregorianDate();
            bLive = false;
        }

		return oDate.toGregorianString(bLive) + (bLive ? "\n" : " - ") + this.copticDateToString(oCopticDate, true, false);
	}

	/**
	 * Occasion ids sorted by ascending date through SortableOccasion. HashMap iteration order is
	 * unspecified, so ids that share a date come out in no fixed order.
	 */
	public ArrayList<String> getSelectableOccasions()
	{
		this.buildSelectableOccasions();

		ArrayList<SortableOccasion> oSortableOccasions = new ArrayList<SortableOccasion>();

		for (String sOccasion : m_oSelectableOccasions.keySet())
			oSortableOccasions.add(new SortableOccasion(sOccasion, m_oSelectableOccasions.get(sOccasion)));

		Collections.sort(oSortableOccasions);
		ArrayList<String> oSortedSeasonIds = new ArrayList<String>();
		for (SortableOccasion oSortableOccasion	: oSortableOccasions)
			oSortedSeasonIds.add(oSortableOccasion.getSeason());

		return oSortedSeasonIds;
	}

	public CrDateTime getActualGregorianTime()
	{
		return m_oActualGregorianTime;
	}

	private boolean isAfterDayTransitionTime()
	{
		return isAfterDayTransitionTime(m_oActualGregorianTime);
	}

	/**
	 * The comparison is strict, so a time exactly at the transition minute still belongs to the
	 * current day. For example, with an 18:00 transition, 18:00:00 is not after it.
	 */
	private boolean isAfterDayTransitionTime(CrDateTime oGregorianTime)
	{
		CrDateTime oDayTransitionTime = this.getDayTransitionTime(oGregorianTime);
		return oGregorianTime.isAfter(oDayTransitionTime);
	}

	/**
	 * Transition point on the same calendar day as the given time, at the hour and minute taken
	 * from user options each time this is called.
	 */
	private CrDateTime getDayTransitionTime(CrDateTime oGregorianTime)
	{
		return oGregorianTime.withTime(Globals.Instance().getUserOptions().getDayTransitionHour(),
				Globals.Instance().getUserOptions().getDayTransitionMinute());
	}

	private boolean isAfterMajorNightFeastVespersTransitionTime(CrDateTime oGregorianTime)
	{
		CrDateTime oVespersTransitionTime = this.getMajorNightFeastVespersTransitionTime(oGregorianTime);
		return oGregorianTime.isAfter(oVespersTransitionTime);
	}

	/**
	 * The eve-of-feast boundary is fixed at 13:00 and does not follow the user's transition
	 * setting.
	 */
	private CrDateTime getMajorNightFeastVespersTransitionTime(CrDateTime oGregorianTime)
	{
		return oGregorianTime.withTime(13, 0);
	}
	
	/**
	 * The only test for a date expression is the presence of the separator, so a season name
	 * containing a dot would be parsed as a date.
	 */
	public boolean isCopticDate(String sRange)
	{
		return sRange.contains(k_sDateSeparator);
	}

	/**
	 * The cache map is replaced and every document is invalidated, so documents are evaluated
	 * again against the new date.
	 */
	public void setSeasonsChanged()
	{
		synchronized (SeasonEvaluator.class)
		{
			m_oSeasonMap = new HashMap<String, Boolean>();
			Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		}
	}
	
	private CrDateTime getSeason(String sSeason)
	{
		return m_oReflector.getDate(sSeason);
	}
	
	private boolean isSeason(String sSeason)
	{
		return m_oReflector.is(sSeason);
	}

	public SaintEvaluator getSaintEvaluator()
	{
		return m_oSaintEvaluator;
	}

	/**
	 * True only when the active document forces this season. For a saint season, forcing that
	 * saint's ALL season also counts. With no active document nothing is forced.
	 */
	public boolean checkCurrentSeason(String sSeason)
	{
		CrDocument oActiveDocument = Globals.Instance().getActiveDocument();

		if (oActiveDocument == null)
			return false;

		if (Saints.isSaintSeason(sSeason))
		{
			StringBuilder   oModifier = new StringBuilder();
			Saints.Saint    oSaint = Globals.Instance().getSaints().getSaintFromSeason(sSeason, oModifier);

			if (oActiveDocument.getStateManager().isForceSeason(Saints.createSaintSeason(oSaint.getId(), ALL)))
				return true;
		}

		return oActiveDocument.getStateManager().isForceSeason(sSeason);
	}

	/**
	 * Seasons are resolved in a fixed order: document-forced, then document attribute, then the
	 * Joyful 29th override, then ALL and ignore flags, then the cache, then real evaluation. Only
	 * the last step is cached, and the cache key is the name alone, so answers from the earlier
	 * steps are recomputed on every call. isIgnoreCurrentSeason and isFixedDateDocument call back
	 * into this method, so those names must be settled by an earlier step before the ignore test
	 * is reached.
	 */
	public boolean isCurrentSeason(String sSeason)
	{
		if (checkCurrentSeason(sSeason))
			return true;

		// For document attribute seasons, see if the season is specified manually in the document itself.
		Seasons.Season oSeason = getSeasons().getById(sSeason);
		CrDocument oActiveDocument = Globals.Instance().getActiveDocument();
		if (oSeason != null && oSeason.isDocumentAttribute())
			return oActiveDocument != null ? Globals.Instance().isDocumentAttribute(sSeason) : false;

		// When the raw Joyful 29th is forced, the display option picks between the two sets of
		// readings. It makes Joyful29thOfTheMonth current and Annunciation not, or the reverse.
		if (oActiveDocument != null && oActiveDocument.getStateManager().isForceSeason("Joyful29thOfTheMonthRaw"))
		{
            if (sSeason.equals(JOYFUL_29TH_OF_THE_MONTH))
    			return this.isDisplayNonCustomaryPrayers();
            else if (sSeason.equals(ANNUNCIATION))
    			return !this.isDisplayNonCustomaryPrayers();
        }

		// This season should not be affected by forced or ignored seasons.
		if (!sSeason.equals(DISPLAY_NON_CUSTOMARY_PRAYERS))
		{
			if (oActiveDocument != null && oActiveDocument.getStateManager().isForceSeason(ALL))
				return true;

			// When seasons are ignored, everything is false, except "Other" and saint seasons in
			// fixed-date documents.
			if (this.isIgnoreCurrentSeason() && !(this.isFixedDateDocument() && (sSeason.equals(OTHER) || Saints.isSaintSeason(sSeason))))
				return false;
		}

		if (m_oSeasonMap.containsKey(sSeason))
		{
			return m_oSeasonMap.get(sSeason).booleanValue();
		}

		boolean bSeason;

		// Saint seasons are answered by the SaintEvaluator built for this date; all other names go
		// through evaluateSeason.
		if (Saints.isSaintSeason(sSeason))
			bSeason = m_oSaintEvaluator.isSeason(sSeason);
		else
			bSeason = evaluateSeason(sSeason);

		m_oSeasonMap.put(sSeason, bSeason);
		return bSeason;
	}

	public boolean isForceCommentsVisible()
	{
		return this.isCurrentSeason("ForceCommentsVisible");
	}
	
	public boolean isIgnoreRoles()
	{
		return this.isCurrentSeason("IgnoreRoles");
	}
	
	public boolean isIgnoreGroups()
	{
		return this.isCurrentSeason("IgnoreGroups");
	}

	private boolean isIgnoreCurrentSeason()
	{
		return this.isCurrentSeason("IgnoreCurrentSeason") || this.isFixedDateDocument();
	}

	private boolean isFixedDateDocument()
	{
		return this.isCurrentSeason("FixedDateDocument");
	}
	
	public boolean isExpandSections()
	{
		return this.isCurrentSeason("ExpandSections");
	}
	
	/**
	 * True when exactly one of the Basil and Gregory liturgy ids occurs in the string. A string
	 * with both, or with neither, gives false.
	 */
	public boolean containsSwitchableLiturgy(String sSeason)
	{
		boolean bContainsBasil = sSeason.contains(this.getStBasilId());
		boolean bContainsGregory = sSeason.contains(this.getStGregoryId());
		
		return bContainsBasil ^ bContainsGregory;
	}
	
	/**
	 * Returns the id of the other liturgy, not a rewritten season string. Anything without the
	 * Basil id maps to the Basil id.
	 */
	public String getSwitchedLiturgySeason(String sSeason)
	{
		return sSeason.contains(this.getStBasilId()) ? this.getStGregoryId() : this.getStBasilId();
	}
	
	public boolean isStBasilLiturgy() { return this.isCurrentSeason(this.getStBasilId()); }
	public boolean isStGregoryLiturgy() { return this.isCurrentSeason(this.getStGregoryId()); }
	public boolean isStCyrilLiturgy() { return this.isCurrentSeason(this.getStCyrilId()); }

	private boolean evaluateSeason(String sSeason)
	{
		return isCopticDate(sSeason) ? this.isDateInRange(sSeason) : this.isSeason(sSeason);
	}

	/**
	 * A special season has the form Name.n, where n counts days from 1 starting at the period's
	 * first day. For example, GreatFast.3 gives GREAT_FAST_MONDAY_1 plus 2 days. Any name that is
	 * neither Jonah nor Great Fast is counted from RESURRECTION.
	 */
	private boolean evaluateSpecialSeason(String sSeason)
	{
		String[]		asParts = sSeason.split("\\" + k_sDateSeparator);
		int				iAfter = Integer.parseInt(asParts[1]) - 1;
		CrDateTime oStartDate;

		if (isJonahFastSpecialSeason(sSeason))
			oStartDate = m_oOccasions.JONAH_FAST_BEGIN;
		else if (isGreatFastSpecialSeason(sSeason))
			oStartDate = m_oOccasions.GREAT_FAST_MONDAY_1;
		else // Pentecost Period.
			oStartDate = m_oOccasions.RESURRECTION;

		CrDateTime oDate = oStartDate.addDays(iAfter);

		return this.isDate(oDate);
	}

	private boolean isJonahFastSpecialSeason(String sSeason)
	{
		return sSeason.contains(SeasonEvaluator.k_sJonahFastSpecialSeason);			
	}

	private boolean isGreatFastSpecialSeason(String sSeason)
	{
		return sSeason.contains(SeasonEvaluator.k_sGreatFastSpecialSeason);			
	}

	private boolean isPentecostPeriodSpecialSeason(String sSeason)
	{
		return sSeason.contains(SeasonEvaluator.k_sPentecostPeriodSpecialSeason);			
	}

	/**
	 * Only dotted strings qualify. The period names are matched as substrings, and the Jonah test
	 * is tried first in evaluateSpecialSeason.
	 */
	private boolean isSpecialSeason(String sSeason)
	{
		if (!isCopticDate(sSeason))
			return false;

		return isJonahFastSpecialSeason(sSeason) ||
			isGreatFastSpecialSeason(sSeason) ||
			isPentecostPeriodSpecialSeason(sSeason);
	}

	/**
	 * Reads the month name before the dot and a single digit right after it as the Sunday number.
	 * A second part starting with 3 selects the third Sunday of that month, as computed by
	 * Occasions.
	 */
	private boolean evaluateSundaySeason(String sSeason)
	{
		String[]		asParts = sSeason.split("\\" + k_sDateSeparator);
		String			sMonthName = asParts[0];
		String			sWeekOrdinal = asParts[1].substring(0, 1);
		int				iWeek = Integer.parseInt(sWeekOrdinal);
		int				iMonth = getSeasons().getCopticMonthOrdinal(sMonthName);
		CrDateTime oDate = m_oOccasions.getNthSundayOfMonth(iMonth, iWeek);

		return this.isDate(oDate);
	}

	private boolean isSundaySeason(String sSeason)
	{
		return this.isCopticDate(sSeason) && sSeason.contains("Sunday");
	}

	/**
	 * Parses Month.Day into a date in the current Coptic year. A missing dot, extra dots or an
	 * unknown month throw CrException. If the date cannot be built, Nesi.6 alone yields null,
	 * which callers replace with a substitute, and any other string throws.
	 */
	private CrDateTime extractCopticDate(String sString)
	{
		String[]  oParts = sString.split("\\" + k_sDateSeparator);
		
		if (oParts.length != 2)
			throw new CrException("Error while parsing date '" + sString + "'.");
		
		int iMonth = getSeasons().getCopticMonthOrdinal(oParts[0]);
		
		if (iMonth == -1)
			throw new CrException("Could not find month '" + oParts[0] + "'.");
		
		int				iYear = m_oCopticDate.getYear();
		int				iDay = Integer.parseInt(oParts[1]);
		CrDateTime oDate = CrDateTime.createCopticDate(iYear, iMonth, iDay);
		
		if (oDate != null)
			return oDate;
		else if (sString.equalsIgnoreCase("Nesi.6"))
			return null;
		else
			throw new CrException("Error converting string '" + sString + "' to coptic date."); 
	}
	
	/**
	 * Tries special periods first, then Sunday rules, then a plain "A" or "A-B" date range. The
	 * order matters, because special and Sunday strings also contain the dot.
	 */
	private boolean isDateInRange(String sRange)
	{
		// Check if the date-range is special.
		if (isSpecialSeason(sRange))
		{
			return evaluateSpecialSeason(sRange);
		}

		// Check if the date-range is a sunday season.
		if (isSundaySeason(sRange))
		{
			return evaluateSundaySeason(sRange);
		}

		// Check if the date-range is a regular date-range.
		String[]		oDates = sRange.split("-");
		
		if (oDates.length == 0 || oDates.length > 2)
			throw new CrException("Error while parsing date range '" + sRange + "'.");
		
		boolean			bRange = oDates.length > 1;
		
		CrDateTime oDate1 = this.extractCopticDate(oDates[0]);
		// A null start (Nesi.6 could not be built) becomes next year's New Year, and a null end
		// becomes Nesi 5. So a range ending in Nesi.6 stops at the last existing day of Nesi.
		if (oDate1 == null)
			oDate1 = m_oOccasions.NEW_YEAR_NEXT_YEAR;
		
		CrDateTime oDate2;
		if (bRange)
		{
			oDate2 = this.extractCopticDate(oDates[1]);
			if (oDate2 == null)
				oDate2 = m_oOccasions.NESI_5;
		}
		else
			oDate2 = oDate1;
		
		return this.isDateInRange(oDate1, oDate2, true);
	}

	private boolean isDateInRange(CrDateTime oDateBegin, CrDateTime oDateEnd, boolean bInclusive)
	{
		return isDateInRange(m_oCopticDate, oDateBegin, oDateEnd, bInclusive);
	}

	/**
	 * If the begin date is after the end date, the end is moved one year later so the range spans
	 * the New Year. An exclusive range ends one day earlier, and the begin date is always
	 * included. For example, an exclusive range from Paope 10 to Tobe 11 covers Paope 10 up to
	 * Tobe 10.
	 */
	private boolean isDateInRange(CrDateTime oDate, CrDateTime oDateBegin, CrDateTime oDateEnd,
			boolean bInclusive)
	{
		CrDateTime oEndDate = oDateEnd;
		if (oDateBegin.isAfter(oDateEnd))
			oEndDate = oEndDate.addYears(1);
		
		if (!bInclusive)
			oEndDate = oEndDate.addDays(-1);
		
		return oDate.isEqual(oDateBegin) || 
			oDate.isEqual(oEndDate) || 
			(oDate.isAfter(oDateBegin) && oDate.isBefore(oEndDate));
	}
	
	private boolean isDate(CrDateTime oDate)
	{
		return m_oCopticDate.isEqual(oDate);
	}

	/**
	 * The three nature seasons split the year: herbs from Paope 10 up to the day before Tobe 11,
	 * air and fruits from Tobe 11 up to the day before Paone 12, and waters on every remaining
	 * date.
	 */
	public boolean isSeasonOfHerbs()
	{
		return isDateInRange(m_oOccasions.PAOPE_10, m_oOccasions.TOBE_11, false);
	}

	public boolean isSeasonOfAirAndFruits()
	{
		return isDateInRange(m_oOccasions.TOBE_11, m_oOccasions.PAONE_12, false);
	}

	public boolean isSeasonOfWaters()
	{
		return !isSeasonOfHerbs() && !isSeasonOfAirAndFruits();
	}

	public CrDateTime getAssumptionStMary() { return m_oOccasions.MESORE_16; }
	public CrDateTime getAnnunciation() { return m_oOccasions.ANNUNCIATION; }
	public CrDateTime getNativity() { return m_oOccasions.NATIVITY_CELEBRATE; }
	public CrDateTime getTheophany() { return m_oOccasions.THEOPHANY; }
	public CrDateTime getHosannaSunday() { return m_oOccasions.HOSANNA_SUNDAY; }
	public CrDateTime getResurrection() { return m_oOccasions.RESURRECTION; }
	public CrDateTime getAscension() { return m_oOccasions.ASCENSION; }
	public CrDateTime getPentecost() { return m_oOccasions.PENTECOST_FEAST; }
	public CrDateTime getCircumcision() { return m_oOccasions.CIRCUMCISION; }
	public CrDateTime getPresentationInTemple() { return m_oOccasions.PRESENTATION_IN_TEMPLE; }
	public CrDateTime getEntranceOfTheLordChrist() { return m_oOccasions.ENTRANCE_LORD_CHRIST; }
	public CrDateTime getWeddingCana() { return m_oOccasions.WEDDING_CANA; }
	public CrDateTime getTransfiguration() { return m_oOccasions.TRANSFIGURATION; }
	public CrDateTime getCovenantThursday() { return m_oOccasions.COVENANT_THURSDAY; }
	public CrDateTime getGreatFriday() { return m_oOccasions.GREAT_FRIDAY; }
	public CrDateTime getThomasSunday() { return m_oOccasions.THOMAS_SUNDAY; }
	public CrDateTime getFeastOfTheCross() { return m_oOccasions.THOOUT_FEAST_CROSS_1; }
	public CrDateTime getParemhotepFeastOfTheCross() { return m_oOccasions.PAREMHOTEP_FEAST_CROSS; }
	public CrDateTime getApostlesFeast() { return m_oOccasions.APOSTLES_FEAST; }
	public CrDateTime getCopticNewYear() { return m_oOccasions.NEW_YEAR; }
	public CrDateTime getJoyousSaturday() { return m_oOccasions.JOYOUS_SATURDAY; }
	public CrDateTime getLastFridayOfGreatFast() { return m_oOccasions.LAST_FRIDAY_OF_GREAT_FAST; }
	public CrDateTime getGreatFastSaturday0() { return m_oOccasions.GREAT_FAST_SATURDAY_0; }
	public CrDateTime getGreatFastSunday0() { return m_oOccasions.GREAT_FAST_SUNDAY_0; }
	public CrDateTime getGreatFastSunday1() { return m_oOccasions.GREAT_FAST_SUNDAY_1; }
	public CrDateTime getGreatFastSunday2() { return m_oOccasions.GREAT_FAST_SUNDAY_2; }
	public CrDateTime getGreatFastSunday3() { return m_oOccasions.GREAT_FAST_SUNDAY_3; }
	public CrDateTime getGreatFastSunday4() { return m_oOccasions.GREAT_FAST_SUNDAY_4; }
	public CrDateTime getGreatFastSunday5() { return m_oOccasions.GREAT_FAST_SUNDAY_5; }
	public CrDateTime getGreatFastSunday6() { return m_oOccasions.GREAT_FAST_SUNDAY_6; }
	public CrDateTime getPentecostSunday2() { return m_oOccasions.PENTECOST_SUNDAY_2; }
	public CrDateTime getPentecostSunday3() { return m_oOccasions.PENTECOST_SUNDAY_3; }
	public CrDateTime getPentecostSunday4() { return m_oOccasions.PENTECOST_SUNDAY_4; }
	public CrDateTime getPentecostSunday5() { return m_oOccasions.PENTECOST_SUNDAY_5; }
	public CrDateTime getPentecostSunday6() { return m_oOccasions.PENTECOST_SUNDAY_6; }
	public CrDateTime getFirstSundayOfKoiahk() { return m_oOccasions.FIRST_SUNDAY_OF_KOIAHK; }
	public CrDateTime getSecondSundayOfKoiahk() { return m_oOccasions.SECOND_SUNDAY_OF_KOIAHK; }
	public CrDateTime getThirdSundayOfKoiahk() { return m_oOccasions.THIRD_SUNDAY_OF_KOIAHK; }
	public CrDateTime getFourthSundayOfKoiahk() { return m_oOccasions.FOURTH_SUNDAY_OF_KOIAHK; }
	public CrDateTime getNativityParamoun() { return m_oOccasions.NATIVITY_PARAMOUN_START; }
	public CrDateTime getTheophanyParamoun() { return m_oOccasions.THEOPHANY_PARAMOUN_START; }
	public CrDateTime getDayAfterTheophany() { return m_oOccasions.DAY_AFTER_THEOPHANY; }
	public CrDateTime getDayAfterNativity() { return m_oOccasions.DAY_AFTER_NATIVITY; }
	public CrDateTime getDayAfterResurrection() { return m_oOccasions.DAY_AFTER_RESURRECTION; }
	public CrDateTime getJonahPassover() { return m_oOccasions.JONAH_PASSOVER; }
	public CrDateTime getLazarusSaturday() { return m_oOccasions.LAZARUS_SATURDAY; }
	public CrDateTime getJonahFast() { return m_oOccasions.JONAH_FAST_BEGIN; }

	/**
	 * Weekday of the unshifted Gregorian time. After the transition it can differ from the Coptic
	 * weekday: Saturday at 20:00 with an 18:00 transition is Saturday here but Sunday in
	 * m_oCopticDate.
	 */
	private boolean isActualDay(int iDayOfWeek)
	{
		return m_oActualGregorianTime.getDayOfWeek() == iDayOfWeek;
	}
	
	/**
	 * During vesper praises the clock weekday is used; every other prayer uses the weekday of the
	 * effective Coptic date.
	 */
	private boolean isDay(int iDayOfWeek)
	{
		if (this.isVesperPraises())
			return this.isActualDay(iDayOfWeek);
		else
			return m_oCopticDate.getDayOfWeek() == iDayOfWeek;
	}
	
	/**
	 * Monday normally follows isDay, but the Great Fast Sunday vespers counts as Sunday, so it is
	 * excluded here and included in isSundays.
	 */
	public boolean isMondays()
	{
		// A Sunday evening service is not treated as Monday.
		if (this.isSundayEveningService())
			return false;
		else
			return isDay(CrDateTime.MONDAY);
	}
	
	public boolean isTuesdays()
	{
		return isDay(CrDateTime.TUESDAY);
	}
	
	public boolean isWednesdays()
	{
		return isDay(CrDateTime.WEDNESDAY);
	}
	
	public boolean isThursdays()
	{
		return isDay(CrDateTime.THURSDAY);
	}
	
	public boolean isFridays()
	{
		return isDay(CrDateTime.FRIDAY);
	}
	
	public boolean isSaturdays()
	{
		return isDay(CrDateTime.SATURDAY);
	}
	
	public boolean isSundays()
	{
		if (this.isSundayEveningService())
			return true;
		else
			return isDay(CrDateTime.SUNDAY);
	}

	private boolean isCopticSunday()
	{
		return m_oCopticDate.getDayOfWeek() == CrDateTime.SUNDAY;
	}

	/**
	 * Great Fast vespers held on Sunday evening, after the transition has already made the Coptic
	 * date Monday.
	 */
	private boolean isSundayEveningService()
	{
		return this.isCurrentSeason(k_sVespersSeason) &&
			this.isGreatFast() &&
			isDay(CrDateTime.MONDAY) &&
			this.isActualDay(CrDateTime.SUNDAY);
	}
	
	private boolean isVesperPraises()
	{
		return this.isCurrentSeason(k_sVesperPraisesSeason);
	}

	public boolean isPriestsOnly()
	{
		return this.isCurrentSeason(k_sPriestsOnlySeason);
	}

	public boolean isFuneralTune()
	{
		// Uses the actual (Gregorian) day of the week rather than the Coptic one.
		// Outside feasts, Sundays only use the funeral tune during the Fasts season.
		return !isFeast() &&
		    (this.m_oActualGregorianTime.getDayOfWeek() != CrDateTime.SUNDAY || this.getSeasons().isSeason("Fasts"));
	}

	/**
	 * Converts without the transition shift, then checks that the occasion is exactly one calendar
	 * day later. For example, day D at any hour with an occasion on D + 1 is true; an occasion on
	 * D or D + 2 is false.
	 */
	private boolean isDayBefore(CrDateTime oGregorianTime, CrDateTime oOccasion)
	{
		CrDateTime oCopticTime	= oGregorianTime.asCopticDate().withTimeAtStartOfDay();
		
		return oOccasion.isAfter(oCopticTime) && CrDateTime.daysBetween(oCopticTime, oOccasion) == 1;
	}

	/**
	 * Only Nativity, Theophany and the Resurrection get the 13:00 eve rule.
	 */
	private boolean isDayBeforeMajorNightFeast(CrDateTime oGregorianTime)
	{
		return isDayBefore(oGregorianTime, m_oOccasions.NATIVITY_CELEBRATE) ||
			isDayBefore(oGregorianTime, m_oOccasions.THEOPHANY) ||
			isDayBefore(oGregorianTime, m_oOccasions.RESURRECTION);
	}

	private boolean isDayBeforeMajorNightFeast()
	{
		return isDayBeforeMajorNightFeast(m_oActualGregorianTime);
	}

	public boolean isMajorNightFeasts()
	{
		return
			this.isNativity() || 
			this.isTheophany() || 
			this.isResurrection();
	}

	/**
	 * The Annunciation date counts only when it falls outside the span from the last Friday of the
	 * Great Fast to the day after the Resurrection, both ends included.
	 */
	public boolean isAnnunciationRaw()
	{
		return this.isDate(m_oOccasions.ANNUNCIATION) && !this.isDateInRange(m_oOccasions.LAST_FRIDAY_OF_GREAT_FAST, m_oOccasions.DAY_AFTER_RESURRECTION, true);
	}

	/**
	 * && binds tighter than ||, so this is raw Annunciation, or the raw Joyful 29th when
	 * non-customary prayers are hidden.
	 */
	public boolean isAnnunciation()
	{
		// Joyful29thOfTheMonth can move the Annunciation readings.
		return this.isAnnunciationRaw() || this.isJoyful29thOfTheMonthRaw() && !isDisplayNonCustomaryPrayers();
	}

	/**
	 * Matches both this year's and next year's New Year, because the effective date may already be
	 * in the following Coptic year.
	 */
	public boolean isCopticNewYear()
	{
		return isDate(m_oOccasions.NEW_YEAR) ||
				isDate(m_oOccasions.NEW_YEAR_NEXT_YEAR);
	}
	
	/**
	 * New Year itself, plus the days after it up to the day before the first Feast of the Cross.
	 */
	public boolean isCopticNewYearPeriod()
	{
		return isCopticNewYear() || isDateInRange(m_oOccasions.NEW_YEAR, m_oOccasions.THOOUT_FEAST_CROSS_1, false);
	}

	/**
	 * From the fast's first day up to the day before Nativity starts; the end is exclusive.
	 */
	public boolean isNativityFast()
	{
		return isDateInRange(m_oOccasions.NATIVITY_FAST_BEGIN, 
			m_oOccasions.NATIVITY_START,
			false);
	}

	public boolean isNativity()
	{
		return isDateInRange(m_oOccasions.NATIVITY_START,
			m_oOccasions.NATIVITY_END, true);
	}

	public boolean isDayAfterNativity()
	{
		return this.isDate(m_oOccasions.DAY_AFTER_NATIVITY);
	}

	/**
	 * From the start of Nativity up to the day before the Circumcision.
	 */
	public boolean isNativityPeriod()
	{
		return isDateInRange(m_oOccasions.NATIVITY_START,
				m_oOccasions.CIRCUMCISION, false);
	}

	public boolean isCircumcision()
	{
		return isDate(m_oOccasions.CIRCUMCISION);
	}

	public boolean isTheophany()
	{
		return isDate(m_oOccasions.THEOPHANY);		
	}
	
	public boolean isDayAfterTheophany()
	{
		return isDate(m_oOccasions.DAY_AFTER_THEOPHANY);		
	}

	public boolean isDayAfterResurrection()
	{
		return isDate(m_oOccasions.DAY_AFTER_RESURRECTION);		
	}
	
	public boolean isWeddingCana()
	{
		return isDate(m_oOccasions.WEDDING_CANA);
	}

	/**
	 * From Theophany up to the day before the Wedding of Cana.
	 */
	public boolean isTheophanyPeriod()
	{
		return isDateInRange(m_oOccasions.THEOPHANY,
			m_oOccasions.WEDDING_CANA, false);
	}

	public boolean isPresentationInTemple()
	{
		return isDate(m_oOccasions.PRESENTATION_IN_TEMPLE);
	}

	public boolean isEntranceOfTheLordChrist()
	{
		return isDate(m_oOccasions.ENTRANCE_LORD_CHRIST);
	}

	public boolean isTransfiguration()
	{
		return isDate(m_oOccasions.TRANSFIGURATION);
	}

    /**
     * The Apostles' feast gives way to the Joyful 29th on the same day. The same rule applies to
     * the Apostles' fast below.
     */
    public boolean isApostlesFeast()
    {
        return isDate(m_oOccasions.APOSTLES_FEAST) && !isJoyful29thOfTheMonthRaw();
    }

	public boolean isThooutFeastOfTheCross1()
	{
		return isDate(m_oOccasions.THOOUT_FEAST_CROSS_1);
	}

	public boolean isThooutFeastOfTheCross2()
	{
		return isDate(m_oOccasions.THOOUT_FEAST_CROSS_2);
	}

	public boolean isThooutFeastOfTheCross3()
	{
		return isDate(m_oOccasions.THOOUT_FEAST_CROSS_3);
	}

	public boolean isParemhotepFeastOfTheCross()
	{
		return isDate(m_oOccasions.PAREMHOTEP_FEAST_CROSS);
	}

	/**
	 * The three Thoout days of the Cross, both ends included, or the Paremhotep feast of the
	 * Cross.
	 */
	public boolean isFeastOfTheCross()
	{
		return isDateInRange(m_oOccasions.THOOUT_FEAST_CROSS_1,
			m_oOccasions.THOOUT_FEAST_CROSS_3, true) || isParemhotepFeastOfTheCross();
	}

	public boolean isJonahFast()
	{
		return isDateInRange(m_oOccasions.JONAH_FAST_BEGIN,
				m_oOccasions.JONAH_FAST_END, true);
	}

	public boolean isJonahPassover()
	{
		return isDate(m_oOccasions.JONAH_PASSOVER);
	}

	// Fast seasons do not apply when there are feasts.
	public boolean isGreatFast()
	{
		// From the first day of the fast up to the day before Lazarus Saturday. It is false on any
		// date the Seasons object marks as Feasts.
		return isDateInRange(
			m_oOccasions.GREAT_FAST_BEGIN,
			m_oOccasions.LAZARUS_SATURDAY, false) 
			&& !getSeasons().isSeason("Feasts");
	}

	public boolean isLazarusSaturday()
	{
		return isDate(m_oOccasions.LAZARUS_SATURDAY) && !getSeasons().isSeason("Feasts");
	}

	public boolean isLastFridayOfGreatFast()
	{
		return isDate(m_oOccasions.LAST_FRIDAY_OF_GREAT_FAST) && !getSeasons().isSeason("Feasts");
	}

	public boolean isHosannaSunday()
	{
		return isDate(m_oOccasions.HOSANNA_SUNDAY);
	}

	public boolean isPaschaWeek()
	{
		// Pascha week runs from its first day through Joyous Saturday, both ends included.
		return isDateInRange(m_oOccasions.PASCHA_BEGIN,
			m_oOccasions.JOYOUS_SATURDAY, true);
	}

	public boolean isCovenantThursday()
	{
		return isDate(m_oOccasions.COVENANT_THURSDAY);
	}

	public boolean isGreatFriday()
	{
		return isDate(m_oOccasions.GREAT_FRIDAY);
	}

	public boolean isJoyousSaturday()
	{
		return isDate(m_oOccasions.JOYOUS_SATURDAY);
	}

	public boolean isResurrection()
	{
		return isDate(m_oOccasions.RESURRECTION);
	}

	/**
	 * Splits the fifty days at the Ascension: the period before it runs from the Resurrection up
	 * to the day before the Ascension, and the period after it up to the day before Pentecost.
	 */
	public boolean isPreAscensionPentecostPeriod()
	{
		return isDateInRange(m_oOccasions.RESURRECTION,
			m_oOccasions.ASCENSION, false);
	}

	public boolean isThomasSunday()
	{
		return isDate(m_oOccasions.THOMAS_SUNDAY);
	}

	public boolean isAscension()
	{
		return isDate(m_oOccasions.ASCENSION);
	}

	public boolean isPostAscensionPentecostPeriod()
	{
		return isDateInRange(m_oOccasions.ASCENSION,
			m_oOccasions.PENTECOST_FEAST, false);
	}

	public boolean isPentecost()
	{
		return isDate(m_oOccasions.PENTECOST_FEAST);
	}

    public boolean isApostlesFast()
    {
        return isDateInRange(m_oOccasions.APOSTLES_FAST_BEGIN, m_oOccasions.APOSTLES_FEAST, false) && !isJoyful29thOfTheMonthRaw();
    }

    public boolean isGreatFastSaturday0()
	{
		return isDate(m_oOccasions.GREAT_FAST_SATURDAY_0);
	}

	public boolean isGreatFastSunday0()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_0);
	}

	/**
	 * Each Great Fast week runs Monday through Sunday, both ends included. Week 7 instead ends on
	 * the last Friday of the fast.
	 */
	public boolean isGreatFastWeek1()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_1,
				m_oOccasions.GREAT_FAST_SUNDAY_1, true);
	}

	public boolean isGreatFastWeek2()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_2,
				m_oOccasions.GREAT_FAST_SUNDAY_2, true);
	}

	public boolean isGreatFastWeek3()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_3,
				m_oOccasions.GREAT_FAST_SUNDAY_3, true);
	}

	public boolean isGreatFastWeek4()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_4,
				m_oOccasions.GREAT_FAST_SUNDAY_4, true);
	}

	public boolean isGreatFastWeek5()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_5,
				m_oOccasions.GREAT_FAST_SUNDAY_5, true);
	}

	public boolean isGreatFastWeek6()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_6,
				m_oOccasions.GREAT_FAST_SUNDAY_6, true);
	}

	public boolean isGreatFastWeek7()
	{
		return isDateInRange(m_oOccasions.GREAT_FAST_MONDAY_7,
				m_oOccasions.LAST_FRIDAY_OF_GREAT_FAST, true);
	}

	public boolean isGreatFastSunday1()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_1);
	}

	public boolean isGreatFastSunday2()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_2);
	}

	public boolean isGreatFastSunday3()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_3);
	}

	public boolean isGreatFastSunday4()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_4);
	}

	public boolean isGreatFastSunday5()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_5);
	}

	public boolean isGreatFastSunday6()
	{
		return isDate(m_oOccasions.GREAT_FAST_SUNDAY_6);
	}

	/**
	 * Week 1 starts on the day after the Resurrection and ends on Thomas Sunday. Weeks 2 to 6 run
	 * Monday to Sunday, and week 7 ends on the Pentecost feast.
	 */
	public boolean isPentecostWeek1()
	{
		return isDateInRange(m_oOccasions.DAY_AFTER_RESURRECTION,
				m_oOccasions.THOMAS_SUNDAY, true);
	}

	public boolean isPentecostWeek2()
	{
		return isDateInRange(m_oOccasions.PENTECOST_MONDAY_2,
				m_oOccasions.PENTECOST_SUNDAY_2, true);
	}

	public boolean isPentecostWeek3()
	{
		return isDateInRange(m_oOccasions.PENTECOST_MONDAY_3,
				m_oOccasions.PENTECOST_SUNDAY_3, true);
	}

	public boolean isPentecostWeek4()
	{
		return isDateInRange(m_oOccasions.PENTECOST_MONDAY_4,
				m_oOccasions.PENTECOST_SUNDAY_4, true);
	}

	public boolean isPentecostWeek5()
	{
		return isDateInRange(m_oOccasions.PENTECOST_MONDAY_5,
				m_oOccasions.PENTECOST_SUNDAY_5, true);
	}

	public boolean isPentecostWeek6()
	{
		return isDateInRange(m_oOccasions.PENTECOST_MONDAY_6,
				m_oOccasions.PENTECOST_SUNDAY_6, true);
	}

	public boolean isPentecostWeek7()
	{
		return isDateInRange(m_oOccasions.PENTECOST_MONDAY_7,
				m_oOccasions.PENTECOST_FEAST, true);
	}

	public boolean isPentecostSunday2()
	{
		return isDate(m_oOccasions.PENTECOST_SUNDAY_2);
	}

	public boolean isPentecostSunday3()
	{
		return isDate(m_oOccasions.PENTECOST_SUNDAY_3);
	}

	public boolean isPentecostSunday4()
	{
		return isDate(m_oOccasions.PENTECOST_SUNDAY_4);
	}

	public boolean isPentecostSunday5()
	{
		return isDate(m_oOccasions.PENTECOST_SUNDAY_5);
	}

	public boolean isPentecostSunday6()
	{
		return isDate(m_oOccasions.PENTECOST_SUNDAY_6);
	}

    /**
     * The 29th of the listed months, unless the day is the first Sunday of Koiahk, a major feast,
     * a minor feast of the Lord, or in the Nativity or Theophany periods. Koiahk, Tobe, Meshir,
     * Paremhotep and Nesi are not in the list.
     */
    public boolean isJoyful29thOfTheMonthRaw()
    {
        return
            !isFirstSundayOfKoiahk() &&
            !isMajorFeast() &&
            !getSeasons().isSeason("MinorFeastsOfTheLord") &&
			!this.isNativityPeriod() &&
			!this.isTheophanyPeriod() &&
            (
                isDate(m_oOccasions.THOOUT_29) ||
                isDate(m_oOccasions.PAOPE_29) ||
                isDate(m_oOccasions.HATHOR_29) ||
                isDate(m_oOccasions.PARMOUTE_29) ||
                isDate(m_oOccasions.PASHONS_29) ||
                isDate(m_oOccasions.PAONE_29) ||
                isDate(m_oOccasions.EPEP_29) ||
                isDate(m_oOccasions.MESORE_29)
            );
    }

    /**
     * Shown only when the user asks for non-customary prayers. Otherwise isAnnunciation takes the
     * day instead.
     */
    public boolean isJoyful29thOfTheMonth()
    {
        return isDisplayNonCustomaryPrayers() && isJoyful29thOfTheMonthRaw();
    }

	/**
	 * For the raising of incense, Adam days follow the clock weekday. Other prayers use isSundays,
	 * isMondays and isTuesdays, which carry the Coptic-day and vespers rules.
	 */
	public boolean isAdamDays()
	{
		if (this.isCurrentSeason("RaisingOfIncense"))
			return this.isActualDay(CrDateTime.SUNDAY) || this.isActualDay(CrDateTime.MONDAY) || this.isActualDay(CrDateTime.TUESDAY);
		else
			return this.isSundays() || this.isMondays() || this.isTuesdays();
	}

	public boolean isWatosDays()
	{
		return !isAdamDays();
	}

	public boolean isWeekdays()
	{
		return isMondays() || isTuesdays() || isWednesdays() || isThursdays() || isFridays();
	}

	private boolean isFeast()
	{
		return getSeasons().isSeason("Feasts");
	}

	public boolean isWeekdayFastingDays()
	{
		// Wednesday and Friday, but not including major feasts.
		return !isMajorFeast() && (isWednesdays() || isFridays());
	}

	/**
	 * Includes the whole Pentecost period as Seasons reports it, so any day in that period counts
	 * as a major feast.
	 */
	public boolean isMajorFeast()
	{
		return
			this.isAnnunciationRaw() ||
			this.isNativity() || 
			this.isTheophany() || 
			this.isHosannaSunday() ||
			this.isResurrection() ||
			this.isAscension() ||
			this.isPentecost() || 
			this.isPentecostPeriod();
	}

	/**
	 * Outside the effective Koiahk weeks and outside the span from Koiahk 1 up to the day before
	 * the Apostles' fast begins.
	 */
	public boolean isApostlesFastToLastDayOfHathor()
	{
		return !isEffectiveKoiahkSeason() && !isDateInRange(m_oOccasions.KOIAHK_1, m_oOccasions.APOSTLES_FAST_BEGIN, false);
	}

	public boolean isDisplayNonCustomaryPrayers() { return Globals.Instance().getUserOptions().isDisplayNonCustomaryPrayers(); }

	public boolean isStMaryFast()
	{
		return isDateInRange(
			m_oOccasions.STMARY_FAST_BEGIN,
			m_oOccasions.MESORE_16, false);
	}

	public boolean isAssumptionStMary() { return m_oSaintEvaluator.isAssumptionStMary(); }
	public boolean isStMaryFeast() { return m_oSaintEvaluator.isStMaryFeast(); }
	public boolean isStMaryCommemoration() { return m_oSaintEvaluator.isStMary(); }

	/**
	 * Month checks compare the effective Coptic month ordinal with the ordinals held in Occasions.
	 */
	public boolean isThoout() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Thoout; }
	public boolean isPaope() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Paope; }
	public boolean isHathor() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Hathor; }
	public boolean isKoiahk() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Koiahk; }
	public boolean isTobe() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Tobe; }
	public boolean isMeshir() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Meshir; }
	public boolean isParemhotep() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Paremhotep; }
	public boolean isParmoute() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Parmoute; }
    public boolean isPashons() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Pashons; }
    public boolean isPaone() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Paone; }
    public boolean isEpep() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Epep; }
    public boolean isMesore() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Mesore; }
    public boolean isNesi() { return m_oCopticDate.getMonthOfYear() == m_oOccasions.Nesi; }

    public boolean isFirstSundayOfThoout() { return isDate(m_oOccasions.FIRST_SUNDAY_OF_THOOUT); }
    public boolean isSecondSundayOfThoout() { return isDate(m_oOccasions.SECOND_SUNDAY_OF_THOOUT); }
    public boolean isThirdSundayOfThoout() { return isDate(m_oOccasions.THIRD_SUNDAY_OF_THOOUT); }
    public boolean isFourthSundayOfThoout() { return isDate(m_oOccasions.FOURTH_SUNDAY_OF_THOOUT); }

    /**
     * Asks Occasions for the first Sunday of Nesi. If the date returned is not in Nesi, Nesi is
     * treated as having no Sunday.
     */
    private boolean doesNesiHaveASunday()
    {
        // Find out if Nesi has a sunday at all.
        return m_oOccasions.getNthSundayOfMonth(m_oOccasions.Nesi, 1).getMonthOfYear() == m_oOccasions.Nesi;
    }

    public boolean isFirstSundayOfNesi()
    {
        // When Nesi has no sunday, the fifth sunday of mesore is used instead.

    	if (doesNesiHaveASunday())
        {
            return isDate(m_oOccasions.getNthSundayOfMonth(m_oOccasions.Nesi, 1));
         }
        else
        {
            // This is simply the 5th sunday of mesore.
            return isDate(m_oOccasions.getNthSundayOfMonth(m_oOccasions.Mesore, 5));
        }
    }

	public boolean isFirstSundayOfKoiahk() { return isDate(m_oOccasions.FIRST_SUNDAY_OF_KOIAHK); }
	public boolean isSecondSundayOfKoiahk() { return isDate(m_oOccasions.SECOND_SUNDAY_OF_KOIAHK); }
	public boolean isThirdSundayOfKoiahk() { return isDate(m_oOccasions.THIRD_SUNDAY_OF_KOIAHK); }
	public boolean isFourthSundayOfKoiahk() { return isDate(m_oOccasions.FOURTH_SUNDAY_OF_KOIAHK); }

	// The first day of Koiahk is the earlier of Koiahk 1st and the first sunday of Koiahk.
	private CrDateTime getFirstDayOfKoiahk()
	{
		return m_oOccasions.KOIAHK_1.isBefore(m_oOccasions.FIRST_SUNDAY_OF_KOIAHK) ? m_oOccasions.KOIAHK_1 : m_oOccasions.FIRST_SUNDAY_OF_KOIAHK;
	}

	private boolean isEffectiveKoiahkSeason()
	{
		return 
			this.isFirstWeekOfKoiahk() ||
			this.isSecondWeekOfKoiahk() ||
			this.isThirdWeekOfKoiahk() ||
			this.isFourthWeekOfKoiahk();
	}
	
	/**
	 * Koiahk weeks are 7-day blocks counted from getFirstDayOfKoiahk, each with an exclusive end.
	 * If the first day is Koiahk 1, week 2 covers Koiahk 8 to 14.
	 */
	public boolean isFirstWeekOfKoiahk()
	{
		CrDateTime oBegin = this.getFirstDayOfKoiahk();
		CrDateTime oEnd = oBegin.addWeeks(1);
		return isDateInRange(oBegin, oEnd, false);
	}

	public boolean isSecondWeekOfKoiahk()
	{
		CrDateTime oBegin = this.getFirstDayOfKoiahk();
		CrDateTime oEnd = oBegin.addWeeks(2);
		return isDateInRange(oBegin.addWeeks(1), oEnd, false);
	}

	public boolean isThirdWeekOfKoiahk()
	{
		CrDateTime oBegin = this.getFirstDayOfKoiahk();
		CrDateTime oEnd = oBegin.addWeeks(3);
		return isDateInRange(oBegin.addWeeks(2), oEnd, false);
	}

	public boolean isFourthWeekOfKoiahk()
	{
		// The fourth week runs from 21 days after the first day up to the day before the Nativity
		// paramoun starts, so its length depends on that date.
		CrDateTime oBegin = this.getFirstDayOfKoiahk().addWeeks(3);
		CrDateTime oEnd = m_oOccasions.NATIVITY_PARAMOUN_START;
		return isDateInRange(oBegin, oEnd, false);
	}

	public boolean isNativityParamounStart() { return this.isDate(m_oOccasions.NATIVITY_PARAMOUN_START); }
	public boolean isNativityParamoun() { return this.isDateInRange(m_oOccasions.NATIVITY_PARAMOUN_START, m_oOccasions.NATIVITY_PARAMOUN_END, true); }
	public boolean isTheophanyParamounStart() { return this.isDate(m_oOccasions.THEOPHANY_PARAMOUN_START); }
	public boolean isTheophanyParamoun() { return this.isDateInRange(m_oOccasions.THEOPHANY_PARAMOUN_START, m_oOccasions.THEOPHANY_PARAMOUN_END, true); }

	/**
	 * A fifth Sunday falls on day 29 or 30. It is skipped when it already serves as Thoout's
	 * fourth Sunday, or as Nesi's first Sunday in a year where Nesi has none.
	 */
	public boolean isFifthSunday()
	{
        // Without a sunday in Nesi, the 5th sunday of Mesore counts as the first sunday of Nesi.
        if (m_oCopticDate.getMonthOfYear() == m_oOccasions.Mesore && !doesNesiHaveASunday())
            return false;

        if (isFourthSundayOfThoout())
            return false;

        return isCopticSunday() && m_oCopticDate.getDayOfMonth() > 28;
	}

	/**
	 * The two groups cover twelve months: Thoout through Meshir, and Paremhotep through Mesore. A
	 * Sunday in Nesi is in neither group.
	 */
	public boolean is5thSundayOfFirstSixMonths()
	{
		if (!isFifthSunday())
			return false;

		int iMonthOrdinal = m_oCopticDate.getMonthOfYear();
		return
			iMonthOrdinal == m_oOccasions.Thoout ||
			iMonthOrdinal == m_oOccasions.Paope ||
			iMonthOrdinal == m_oOccasions.Hathor ||
			iMonthOrdinal == m_oOccasions.Koiahk ||
			iMonthOrdinal == m_oOccasions.Tobe ||
			iMonthOrdinal == m_oOccasions.Meshir;
	}

	public boolean is5thSundayOfLastSixMonths()
	{
		if (!isFifthSunday())
			return false;

		int iMonthOrdinal = m_oCopticDate.getMonthOfYear();

		return
			iMonthOrdinal == m_oOccasions.Pashons ||
			iMonthOrdinal == m_oOccasions.Paone ||
			iMonthOrdinal == m_oOccasions.Epep ||
			iMonthOrdinal == m_oOccasions.Mesore ||
			iMonthOrdinal == m_oOccasions.Paremhotep ||
			iMonthOrdinal == m_oOccasions.Parmoute;
	}

	private boolean isPentecostPeriod()
	{
		return getSeasons().isSeason("PentecostPeriod");
	}

	public String getStBasilId() { return "StBasilLiturgy"; }
	public String getStCyrilId() { return "StCyrilLiturgy"; }
	public String getStGregoryId() { return "StGregoryLiturgy"; }
	/**
	 * Fixed answers, reachable by name like the other seasons.
	 */
	public boolean isHosannaSundayFirstLiturgyGospel() { return false; }
	public boolean isOther() { return true; }

	/**
	 * Pairs a season id with its date so that Collections.sort orders occasions by date alone; the
	 * id plays no part in the ordering.
	 */
	private static class SortableOccasion implements Comparable<SortableOccasion>
	{

		private String	m_sSeason;
		private CrDateTime m_oDateTime;

		public SortableOccasion(String sSeason, CrDateTime oDate)
		{
			m_sSeason = sSeason;
			m_oDateTime = oDate;
		}

		public String getSeason()
		{
			return m_sSeason;
		}

		public CrDateTime getDateTime()
		{
			return m_oDateTime;
		}

		@Override
		public int compareTo(SortableOccasion oSortable)
		{
			return m_oDateTime.compareTo(oSortable.getDateTime());
		}

	}

	/**
	 * Name fragments that mark a dotted string as a special period counted in days from the
	 * period's start.
	 */
	private static final String k_sJonahFastSpecialSeason = "JonahFast";
	private static final String k_sGreatFastSpecialSeason = "GreatFast";
	private static final String k_sPentecostPeriodSpecialSeason = "PentecostPeriod";

}
