package com.app.copticreader;

/**
 * 
 *         Uses Java Reflection to determine if there is a Saint festival or a
 *         commemoration that should be displayed.
 */
public class SaintEvaluator {
	/**
	 * Current date used by every check; modifyDate and restoreDate move it while
	 * m_oOriginalCopticDate stays fixed.
	 */
	CrDateTime m_oCopticDate;
	CrDateTime m_oOriginalCopticDate;
	Occasions m_oOccasions;

	/**
	 * isFeast hands method names to this reflector, which is built on this instance. The public
	 * is... methods are therefore reached by name, and renaming one changes which name finds it.
	 */
	Reflector m_oReflector = new Reflector(this);

	public SaintEvaluator(CrDateTime oCopticDate, Occasions oOccasions) {
		m_oCopticDate = oCopticDate;
		m_oOccasions = oOccasions;
		// Both fields start as the same reference, so restoreDate only needs to reassign it.
		m_oOriginalCopticDate = m_oCopticDate;
	}
	
	/**
	 * Add a number of days to the stored Coptic date object. The date can be
	 * restored using restoreDate.
	 */
	public void modifyDate(int nDays) {
		// The offset is always taken from the construction date, so calls do not add up:
		// modifyDate(1) twice gives original + 1, not + 2.
		m_oCopticDate = m_oOriginalCopticDate.addDays(nDays);
	}
	
	/**
	 * Restore the date previously changed using modifyDate.
	 */
	public void restoreDate() {
		m_oCopticDate = m_oOriginalCopticDate;
	}	

	/**
	 * @return Current Coptic date associated with this evaluator.
	 */
	public CrDateTime getDate() {
		return m_oCopticDate;
	}

	/**
	 * Determines if a given season commemoration should be displayed in the
	 * saint of the day.
	 * 
	 * If the commemoration is not in a season, use isFeast.
	 * 
	 * @param sCommemoration
	 *            LanguageTable id describing the season.
	 * @return Returns true if the feast of the season occurs today or the user
	 *         options ask to display the commemoration, else false.
	 */
	public boolean isSeason(String sCommemoration) {
		StringBuilder sOut = new StringBuilder();
		// isSupported fills sOut with the feast name that is tested below. An unsupported season
		// throws instead of returning false.
		if (!Globals.Instance().getSaints().isSupported(sCommemoration, sOut)) {
			throw new CrException("Unrecognized saint season, '" + sCommemoration + "'");
		}
		StringBuilder out = new StringBuilder (); 
		Globals.Instance().getSaints().getSaintFromSeason(sCommemoration, out); 
		// The feast test runs first. Only when it is false does the user option decide, so a feast
		// day shows the commemoration whatever the option says.
		return isFeast(sOut.toString()) ? true : shouldDisplaySeason(sCommemoration);
	}
	

	/**
	 * Should the supplied season commemoration be displayed given the user
	 * options?
	 */
	private boolean shouldDisplaySeason(String sCommemoration) {
		return Globals.Instance().getUserOptions().isDisplayCommemoration(sCommemoration);
	}
	
	/**
	 * Indicates whether oDate is the same as the current Coptic date.
	 */
	private boolean isDate(CrDateTime oDate) {
		// Occasions fields are compared with isEqual on the whole date, unlike the numeric month
		// and day pairs.
		return m_oCopticDate.isEqual(oDate);
	}

	/**
	 * Indicates whether nMonth and nDay is the current Coptic date.
	 */
	private boolean isDate(int nMonth, int nDay) {
		// Only month and day are compared, so this matches in every year. Months run 1 to 13, and
		// isStParsoumaTheNaked uses month 13.
		return m_oCopticDate.getMonthOfYear() == nMonth
				&& m_oCopticDate.getDayOfMonth() == nDay;
	}

	/**
	 * Looks for the feast sFeast in this class, and executes the method
	 * associated with the feast. This method uses Java Reflection to find the
	 * class method.
	 * 
	 * @see SaintEvaluator#isSeason
	 * @return Returns the result of the feast's method.
	 */
	private boolean isFeast(String sFeast) {
		return m_oReflector.is(sFeast);
	}

	/**
	 * @return Returns true on the 21st day of every Coptic month.
	 */
	public boolean isStMary() {
		return m_oCopticDate.getDayOfMonth() == 21;
	}
	
	// Feasts of St. Mary: Mesore 7, Pashons 1, Koiahk 3, Tobe 21,
	// Mesore 16 (Assumption), Paone 21, Paremhotep 24

	public boolean isStMaryFeast() {
		// Any one of these dates is enough. The Assumption goes through its own method, so that
		// method's date also counts as a feast here.
		return isDate(m_oOccasions.MESORE_7) || isDate(m_oOccasions.PASHONS_1) || isDate(m_oOccasions.KOIAHK_3) || 
				isDate(m_oOccasions.TOBE_21) || isAssumptionStMary() || isDate(m_oOccasions.PAONE_21) || isDate(m_oOccasions.PAREMHOTEP_24);
	}
	
	public boolean isAssumptionStMary() { return isDate(m_oOccasions.MESORE_16); }

	public boolean isArchangelMichael() {
		return m_oCopticDate.getDayOfMonth() == 12;
	}

	public boolean isArchangelGabriel() {
		return isDate(m_oOccasions.KOIAHK_22) || isDate(7, 30) || isDate(m_oOccasions.PAONE_26) || isDate(10, 13) || isDate(3, 13);
	}

	public boolean isArchangelRaphael() {
		return isDate(m_oOccasions.NESI_3) || isDate(4, 13);
	}

	public boolean isArchangelSuriel() {
		return isDate(m_oOccasions.TOBE_27);
	}

	public boolean isFourIncorporealCreatures() {
		return isDate(m_oOccasions.HATHOR_8);
	}

	public boolean isTwentyFourPriests() {
		return isDate(m_oOccasions.HATHOR_24);
	}

	public boolean isStJosephTheCarpenter() {
		return isDate(11, 26);
	}

	public boolean isStJohnTheBaptist() {
		return isDate(m_oOccasions.THOOUT_2) || isDate(1, 26) || isDate(6, 30) || isDate(m_oOccasions.PAONE_2) || isDate(m_oOccasions.PAONE_30);
	}

	public boolean isOneHundredFortyFourThousand() {
		return isDate(5, 3);
	}

	public boolean isStJohnTheEvangelist() {
		return isDate(5, 4) || isDate(9, 16);
	}

	/**
	 * A constant false never marks a feast. When the name is reached through isSeason, display is
	 * left to the user option.
	 */
	public boolean isAnyApostle() {
		return false;
	}

	public boolean isStStephen() {
		return isDate(m_oOccasions.TOBE_1) || isDate(m_oOccasions.THOOUT_15);
	}

	public boolean isStPaulTheApostle() {
		return false;
	}

	public boolean isStMark() {
		return isDate(m_oOccasions.PAOPE_30) || isDate(m_oOccasions.PARMOUTE_30) || isDate(10, 15) || isDate(10, 17) || isDate(10, 18) || isDate(10, 19);
	}

	public boolean isStLukeTheEvangelist() {
		return false;
	}

	public boolean isStGeorge() {
		return isDate(3, 7) || isDate(8, 23) || isDate(10, 3) || isDate(11, 16);
	}

	public boolean isStPhilopaterMercurius() {
		return isDate(3, 25) || isDate(11, 25) || isDate(10, 9);
	}

	public boolean isStMena() {
		return isDate(3, 15) || isDate(10, 15) || isDate(11, 1);
	}

	public boolean isStApakirAndStJohn() {
		return isDate(6, 6) || isDate(11, 4);
	}

	public boolean isStSergiusAndStBacchus() {
		return isDate(2, 4) || isDate(2, 10);
	}

	public boolean isStCosmas() {
		return isDate(3, 22) || isDate(3, 30) || isDate(10, 22);
	}

	public boolean isStPeterAndStPaul() {
		return isDate(m_oOccasions.APOSTLES_FEAST);
	}

	public boolean isStTheodoreShotep() {
		return isDate(11, 20) || isDate(3, 5) || isDate(3, 20);
	}

	public boolean isStTheodoreAnatolius() {
		return isDate(5, 12) || isDate(3, 20);
	}

	public boolean isStGeorgeTheZahimian() {
		return isDate(10, 19);
	}

	public boolean isStJuliusOfEkbehs() {
		return isDate(1, 22) || isDate(2, 25);
	}

	public boolean isStPeterSealOfTheMartyrs() {
		return isDate(3, 29);
	}

	public boolean isStApanoub() {
		return isDate(11, 24);
	}

	public boolean isStVictor() {
		return isDate(8, 27) || isDate(10, 5);
	}

	public boolean isStEskhyron() {
		return isDate(10, 7);
	}
	
	public boolean isStMaurice() {
		return isDate(1, 25);
	}

	public boolean isStCyprianAndStJustina() {
		return isDate(1, 21);
	}

	public boolean isStDemiana() {
		return isDate(5, 13) || isDate(9, 12);
	}

	public boolean isStBarbara() {
		// Several methods can be true on the same date, e.g. month 4 day 8 here, in isStJuliana
		// and in isStSamuelTheConfessor. Nothing here makes them exclusive.
		return isDate(4, 8);
	}

	public boolean isStJuliana() {
		return isDate(4, 8);
	}

	public boolean isStMarina() {
		return isDate(3, 23) || isDate(11, 23);
	}

	public boolean isStRebecca() {
		return isDate(1, 7);
	}

	public boolean isStMoses() {
		return isDate(10, 24);
	}

	public boolean isStSarapamon() {
		return isDate(3, 28) || isDate(10, 28);
	}

	public boolean isStPachomAndStTheodore() {
		return isDate(9, 2) || isDate(9, 14);
	}

	public boolean isStPaulTheHermit() {
		return isDate(6, 2);
	}

	public boolean isStAnthony() {
		return isDate(5, 22) || isDate(12, 4);
	}

	public boolean isStThomasTheHermit() {
		return isDate(9, 27);
	}

	public boolean isStMacariusTheGreat() {
		return isDate(7, 13) || isDate(7, 27) || isDate(5, 8) || isDate(12, 19);
	}

	public boolean isStMacariusOfAlexandria() {
		return isDate(9, 6) || isDate(7, 13);
	}

	public boolean isStMacariusOfEdkow() {
		return isDate(2, 27);
	}

	public boolean isStShenuteTheArchimandrite() {
		return isDate(4, 1) || isDate(11, 7);
	}

	public boolean isStBesa() {
		return isDate(12, 6);
	}

	public boolean isStJohnTheShort() {
		return isDate(2, 20) || isDate(12, 29);
	}

	public boolean isStPishoyAndStPaulOfTammah() {
		return isDate(2, 7) || isDate(11, 8);
	}

	public boolean isStArsenius() {
		return isDate(9, 13);
	}

	public boolean isStMaximusAndStDometius() {
		return isDate(5, 14) || isDate(5, 17);
	}

	public boolean isStSamuelTheConfessor() {
		return isDate(4, 8);
	}

	public boolean isStNopher() {
		return isDate(10, 16) || isDate(3, 16);
	}

	public boolean isFortyNineMartyrs() {
		return isDate(5, 26) || isDate(6, 5);
	}

	public boolean isStJohnKame() {
		return isDate(4, 25) || isDate(3, 21);
	}

	public boolean isAbrahamIsaacJacob() {
		return isDate(12, 28);
	}

	public boolean isStRoweis() {
		return isDate(2, 21);
	}

	public boolean isStBashouna() {
		return isDate(9, 24);
	}

	public boolean isStParsoumaTheNaked() {
		return isDate(13, 5);
	}

	public boolean isStAthanasius() {
		return isDate(1, 30) || isDate(9, 7);
	}

	public boolean isStSeverus() {
		return isDate(2, 2) || isDate(4, 10) || isDate(6, 14);
	}

	public boolean isStCyrilOfAlexandria() {
		return isDate(11, 3);
	}

	public boolean isStTaklaHaymanout() {
		return isDate(4, 24) || isDate(12, 24);
	}

	public boolean isKingConstantineAndQueenHelen() {
		return isDate(7, 28) || isDate(9, 9) || isDate(12, 12);
	}

	public boolean isStAbraam() {
		return isDate(10, 3);
	}

	public boolean isFrAbdelmessihElManahri() {
		return isDate(8, 6);
	}

	public boolean isPopeKyrillos() {
		return isDate(6, 30);
	}
	
	public boolean isStHabibGirgis() {
		return isDate(12, 15);
	}

	public boolean isStMaryMagdalene() {
		return isDate(11, 28);
	}
	
	public boolean isStSimonTheTanner() {
		return false;
	}
	
	public boolean isStMonicaAndStAugustine() {
		return false;
	}

	public boolean isStVeronica() {
		return false;
	}

	public boolean isStMaryOfEgypt() {
		return isDate(8, 6);
	}
	
	public boolean isStVerena() {
		return isDate(1, 4);
	}

	// Commemorations that are not evaluated by date; always false.

	public boolean isAllMartyrs() {
		return false;
	}

	public boolean isAllSaints() {
		return false;
	}

	public boolean isMartyrsOfAkmim() {
		return false;
	}

	public boolean isMartyrsOfFayoum() {
		return false;
	}

	public boolean isPatriarch() {
		return false;
	}

	public boolean isHolyCross() {
		return false;
	}

	public boolean isKingDavid() {
		return false;
	}

	public boolean isStGregoryTheTheologian() {
		return false;
	}

	public boolean isStKaras() {
		return false;
	}
}
