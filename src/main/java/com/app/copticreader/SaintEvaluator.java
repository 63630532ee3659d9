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
		StringBuilder oFeast = new StringBuilder();
		// isSupported fills oFeast with the feast name that is tested below. An unsupported season
		// throws instead of returning false.
		if (!Globals.Instance().getSaints().isSupported(sCommemoration, oFeast)) {
			throw new CrException("Unrecognized saint season, '" + sCommemoration + "'");
		}
		// The feast test runs first. Only when it is false does the user option decide, so a feast
		// day shows the commemoration whatever the option says.
		return isFeast(oFeast.toString()) ? true : shouldDisplaySeason(sCommemoration);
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
		return isDate(m_oOccasions.KOIAHK_22) || isDate(m_oOccasions.Paremhotep, 30) || isDate(m_oOccasions.PAONE_26) || isDate(m_oOccasions.Paone, 13) || isDate(m_oOccasions.Hathor, 13);
	}

	public boolean isArchangelRaphael() {
		return isDate(m_oOccasions.NESI_3) || isDate(m_oOccasions.Koiahk, 13);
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
		return isDate(m_oOccasions.Epep, 26);
	}

	public boolean isStJohnTheBaptist() {
		return isDate(m_oOccasions.THOOUT_2) || isDate(m_oOccasions.Thoout, 26) || isDate(m_oOccasions.Meshir, 30) || isDate(m_oOccasions.PAONE_2) || isDate(m_oOccasions.PAONE_30);
	}

	public boolean isOneHundredFortyFourThousand() {
		return isDate(m_oOccasions.Tobe, 3);
	}

	public boolean isStJohnTheEvangelist() {
		return isDate(m_oOccasions.Tobe, 4) || isDate(m_oOccasions.Pashons, 16);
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
		return isDate(m_oOccasions.PAOPE_30) || isDate(m_oOccasions.PARMOUTE_30) || isDate(m_oOccasions.Paone, 15) || isDate(m_oOccasions.Paone, 17) || isDate(m_oOccasions.Paone, 18) || isDate(m_oOccasions.Paone, 19);
	}

	public boolean isStLukeTheEvangelist() {
		return false;
	}

	public boolean isStGeorge() {
		return isDate(m_oOccasions.Hathor, 7) || isDate(m_oOccasions.Parmoute, 23) || isDate(m_oOccasions.Paone, 3) || isDate(m_oOccasions.Epep, 16);
	}

	public boolean isStPhilopaterMercurius() {
		return isDate(m_oOccasions.Hathor, 25) || isDate(m_oOccasions.Epep, 25) || isDate(m_oOccasions.Paone, 9);
	}

	public boolean isStMena() {
		return isDate(m_oOccasions.Hathor, 15) || isDate(m_oOccasions.Paone, 15) || isDate(m_oOccasions.Epep, 1);
	}

	public boolean isStApakirAndStJohn() {
		return isDate(m_oOccasions.Meshir, 6) || isDate(m_oOccasions.Epep, 4);
	}

	public boolean isStSergiusAndStBacchus() {
		return isDate(m_oOccasions.Paope, 4) || isDate(m_oOccasions.Paope, 10);
	}

	public boolean isStCosmas() {
		return isDate(m_oOccasions.Hathor, 22) || isDate(m_oOccasions.Hathor, 30) || isDate(m_oOccasions.Paone, 22);
	}

	public boolean isStPeterAndStPaul() {
		return isDate(m_oOccasions.APOSTLES_FEAST);
	}

	public boolean isStTheodoreShotep() {
		return isDate(m_oOccasions.Epep, 20) || isDate(m_oOccasions.Hathor, 5) || isDate(m_oOccasions.Hathor, 20);
	}

	public boolean isStTheodoreAnatolius() {
		return isDate(m_oOccasions.Tobe, 12) || isDate(m_oOccasions.Hathor, 20);
	}

	public boolean isStGeorgeTheZahimian() {
		return isDate(m_oOccasions.Paone, 19);
	}

	public boolean isStJuliusOfEkbehs() {
		return isDate(m_oOccasions.Thoout, 22) || isDate(m_oOccasions.Paope, 25);
	}

	public boolean isStPeterSealOfTheMartyrs() {
		return isDate(m_oOccasions.Hathor, 29);
	}

	public boolean isStApanoub() {
		return isDate(m_oOccasions.Epep, 24);
	}

	public boolean isStVictor() {
		return isDate(m_oOccasions.Parmoute, 27) || isDate(m_oOccasions.Paone, 5);
	}

	public boolean isStEskhyron() {
		return isDate(m_oOccasions.Paone, 7);
	}
	
	public boolean isStMaurice() {
		return isDate(m_oOccasions.Thoout, 25);
	}

	public boolean isStCyprianAndStJustina() {
		return isDate(m_oOccasions.Thoout, 21);
	}

	public boolean isStDemiana() {
		return isDate(m_oOccasions.Tobe, 13) || isDate(m_oOccasions.Pashons, 12);
	}

	public boolean isStBarbara() {
		// Several methods can be true on the same date, e.g. month 4 day 8 here, in isStJuliana
		// and in isStSamuelTheConfessor. Nothing here makes them exclusive.
		return isDate(m_oOccasions.Koiahk, 8);
	}

	public boolean isStJuliana() {
		return isDate(m_oOccasions.Koiahk, 8);
	}

	public boolean isStMarina() {
		return isDate(m_oOccasions.Hathor, 23) || isDate(m_oOccasions.Epep, 23);
	}

	public boolean isStRebecca() {
		return isDate(m_oOccasions.Thoout, 7);
	}

	public boolean isStMoses() {
		return isDate(m_oOccasions.Paone, 24);
	}

	public boolean isStSarapamon() {
		return isDate(m_oOccasions.Hathor, 28) || isDate(m_oOccasions.Paone, 28);
	}

	public boolean isStPachomAndStTheodore() {
		return isDate(m_oOccasions.Pashons, 2) || isDate(m_oOccasions.Pashons, 14);
	}

	public boolean isStPaulTheHermit() {
		return isDate(m_oOccasions.Meshir, 2);
	}

	public boolean isStAnthony() {
		return isDate(m_oOccasions.Tobe, 22) || isDate(m_oOccasions.Mesore, 4);
	}

	public boolean isStThomasTheHermit() {
		return isDate(m_oOccasions.Pashons, 27);
	}

	public boolean isStMacariusTheGreat() {
		return isDate(m_oOccasions.Paremhotep, 13) || isDate(m_oOccasions.Paremhotep, 27) || isDate(m_oOccasions.Tobe, 8) || isDate(m_oOccasions.Mesore, 19);
	}

	public boolean isStMacariusOfAlexandria() {
		return isDate(m_oOccasions.Pashons, 6) || isDate(m_oOccasions.Paremhotep, 13);
	}

	public boolean isStMacariusOfEdkow() {
		return isDate(m_oOccasions.Paope, 27);
	}

	public boolean isStShenuteTheArchimandrite() {
		return isDate(m_oOccasions.Koiahk, 1) || isDate(m_oOccasions.Epep, 7);
	}

	public boolean isStBesa() {
		return isDate(m_oOccasions.Mesore, 6);
	}

	public boolean isStJohnTheShort() {
		return isDate(m_oOccasions.Paope, 20) || isDate(m_oOccasions.Mesore, 29);
	}

	public boolean isStPishoyAndStPaulOfTammah() {
		return isDate(m_oOccasions.Paope, 7) || isDate(m_oOccasions.Epep, 8);
	}

	public boolean isStArsenius() {
		return isDate(m_oOccasions.Pashons, 13);
	}

	public boolean isStMaximusAndStDometius() {
		return isDate(m_oOccasions.Tobe, 14) || isDate(m_oOccasions.Tobe, 17);
	}

	public boolean isStSamuelTheConfessor() {
		return isDate(m_oOccasions.Koiahk, 8);
	}

	public boolean isStNopher() {
		return isDate(m_oOccasions.Paone, 16) || isDate(m_oOccasions.Hathor, 16);
	}

	public boolean isFortyNineMartyrs() {
		return isDate(m_oOccasions.Tobe, 26) || isDate(m_oOccasions.Meshir, 5);
	}

	public boolean isStJohnKame() {
		return isDate(m_oOccasions.Koiahk, 25) || isDate(m_oOccasions.Hathor, 21);
	}

	public boolean isAbrahamIsaacJacob() {
		return isDate(m_oOccasions.Mesore, 28);
	}

	public boolean isStRoweis() {
		return isDate(m_oOccasions.Paope, 21);
	}

	public boolean isStBashouna() {
		return isDate(m_oOccasions.Pashons, 24);
	}

	public boolean isStParsoumaTheNaked() {
		return isDate(m_oOccasions.Nesi, 5);
	}

	public boolean isStAthanasius() {
		return isDate(m_oOccasions.Thoout, 30) || isDate(m_oOccasions.Pashons, 7);
	}

	public boolean isStSeverus() {
		return isDate(m_oOccasions.Paope, 2) || isDate(m_oOccasions.Koiahk, 10) || isDate(m_oOccasions.Meshir, 14);
	}

	public boolean isStCyrilOfAlexandria() {
		return isDate(m_oOccasions.Epep, 3);
	}

	public boolean isStTaklaHaymanout() {
		return isDate(m_oOccasions.Koiahk, 24) || isDate(m_oOccasions.Mesore, 24);
	}

	public boolean isKingConstantineAndQueenHelen() {
		return isDate(m_oOccasions.Paremhotep, 28) || isDate(m_oOccasions.Pashons, 9) || isDate(m_oOccasions.Mesore, 12);
	}

	public boolean isStAbraam() {
		return isDate(m_oOccasions.Paone, 3);
	}

	public boolean isFrAbdelmessihElManahri() {
		return isDate(m_oOccasions.Parmoute, 6);
	}

	public boolean isPopeKyrillos() {
		return isDate(m_oOccasions.Meshir, 30);
	}
	
	public boolean isStHabibGirgis() {
		return isDate(m_oOccasions.Mesore, 15);
	}

	public boolean isStMaryMagdalene() {
		return isDate(m_oOccasions.Epep, 28);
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
		return isDate(m_oOccasions.Parmoute, 6);
	}
	
	public boolean isStVerena() {
		return isDate(m_oOccasions.Thoout, 4);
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
