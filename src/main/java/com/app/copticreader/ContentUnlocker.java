/*
 * Decides once, at construction, whether the device is in one of a fixed list of countries. The
 * list holds both two-letter and three-letter codes, so either form matches. checkUnlock tries the
 * SIM country first and falls back to an IP-based lookup. Each source returns a value cached in
 * UserOptions when one exists; otherwise it fetches a fresh one and caches it only if it is
 * non-empty. The first source that gives a non-empty code decides m_bUnlocked and is logged with a
 * tag naming that source.
 */
package com.app.copticreader;

import java.util.ArrayList;

public class ContentUnlocker
{
	private ArrayList <String>		m_oUnlockedCountries = new ArrayList <String> ();
	private boolean					m_bUnlocked;
	
	public ContentUnlocker ()
	{
		m_oUnlockedCountries.add ("EG");
		m_oUnlockedCountries.add ("EGY");
		m_oUnlockedCountries.add ("ET");
		m_oUnlockedCountries.add ("ETH");
		m_oUnlockedCountries.add ("FJ");
		m_oUnlockedCountries.add ("FJI");
		m_oUnlockedCountries.add ("KR");
		m_oUnlockedCountries.add ("KOR");
		m_oUnlockedCountries.add ("TW");
		m_oUnlockedCountries.add ("TWN");
		m_oUnlockedCountries.add ("HK");
		m_oUnlockedCountries.add ("HKG");
		m_oUnlockedCountries.add ("CN");
		m_oUnlockedCountries.add ("CHN");
		m_oUnlockedCountries.add ("PH");
		m_oUnlockedCountries.add ("PHL");
		m_oUnlockedCountries.add ("MY");
		m_oUnlockedCountries.add ("MYS");
		m_oUnlockedCountries.add ("KH");
		m_oUnlockedCountries.add ("KHM");
		m_oUnlockedCountries.add ("VN");
		m_oUnlockedCountries.add ("VNM");
		m_oUnlockedCountries.add ("LA");
		m_oUnlockedCountries.add ("LAO");
		m_oUnlockedCountries.add ("NP");
		m_oUnlockedCountries.add ("NPL");
		m_oUnlockedCountries.add ("BD");
		m_oUnlockedCountries.add ("BGD");
		
		m_oUnlockedCountries.add ("ZW");
		m_oUnlockedCountries.add ("ZWE");
		m_oUnlockedCountries.add ("RW");
		m_oUnlockedCountries.add ("RWA");
		m_oUnlockedCountries.add ("BI");
		m_oUnlockedCountries.add ("BDI");
		m_oUnlockedCountries.add ("TG");
		m_oUnlockedCountries.add ("TGO");
		m_oUnlockedCountries.add ("CI");
		m_oUnlockedCountries.add ("CIV");
		m_oUnlockedCountries.add ("CM");
		m_oUnlockedCountries.add ("CMR");
		m_oUnlockedCountries.add ("SD");
		m_oUnlockedCountries.add ("SDN");
		m_oUnlockedCountries.add ("SS");
		m_oUnlockedCountries.add ("SSD");
		m_oUnlockedCountries.add ("ID");
		m_oUnlockedCountries.add ("IDN");
		m_oUnlockedCountries.add ("UG");
		m_oUnlockedCountries.add ("UGA");
		m_oUnlockedCountries.add ("NA");
		m_oUnlockedCountries.add ("NAM");
		m_oUnlockedCountries.add ("GH");
		m_oUnlockedCountries.add ("GHA");
		m_oUnlockedCountries.add ("GA");
		m_oUnlockedCountries.add ("GAB");
		m_oUnlockedCountries.add ("LR");
		m_oUnlockedCountries.add ("LBR");
		m_oUnlockedCountries.add ("KE");
		m_oUnlockedCountries.add ("KEN");
		
		checkUnlock ();
	}
	public boolean isUnlocked ()
	{
		return true || m_bUnlocked;
	}
	/**
	 * Matching ignores case because the input is upper-cased and every stored code is upper case.
	 */
	private boolean isUnlockedCountry (String sCountry)
	{
		return (m_oUnlockedCountries.contains (sCountry.toUpperCase ()));
	}
	/**
	 * Prefers the cached SIM country. Otherwise it asks the device and caches only a non-empty
	 * answer, so an empty result is retried the next time an instance is built.
	 */
	private String updateSimCountry ()
	{
		String sCountry = Globals.Instance ().getUserOptions ().getSimCountry ();
		if (sCountry.length () > 0)
			return (sCountry);
		sCountry = Globals.Instance ().getDeviceId ().getSimCountry ();
		if ((sCountry != null) && (sCountry.length () > 0))
			Globals.Instance ().getUserOptions ().setSimCountry (sCountry);
		return (sCountry);
	}
	/**
	 * Follows the same caching pattern as updateSimCountry, but fetches the country over HTTP; it
	 * returns an empty string when the response has too few tokens.
	 */
	private String updateIpCountry ()
	{
		String sCountry = Globals.Instance ().getUserOptions ().getIpCountry ();
		if (sCountry.length () > 0)
			return (sCountry);
		HtmlReader oHtmlReader = new HtmlReader ();
		String sHtml = oHtmlReader.getHtml ("http://geoip.nekudo.com/api");
		// The country code is the 14th token when the response is split on quotes
		String [] asTokens = sHtml.split ("\"");
		if (asTokens.length >= 14)
		{
			sCountry = asTokens [13];
			if ((sCountry != null) && (sCountry.length () > 0))
				Globals.Instance ().getUserOptions ().setIpCountry (sCountry);
		}
		else
			sCountry = "";
		return (sCountry);
	}
	private void checkUnlock ()
	{
		// Stays false when neither source yields a country code.
		m_bUnlocked = false;
		String sCountry = updateSimCountry ();
		if (sCountry.length () > 0)
		{
			SdCard.log ("[TM] Country code = \'" + sCountry + "\'.");
			m_bUnlocked = isUnlockedCountry (sCountry);
			return;
		}
		sCountry = updateIpCountry ();
		if (sCountry.length () > 0)
		{
			SdCard.log ("[IP] Country code = \'" + sCountry + "\'.");
			m_bUnlocked = isUnlockedCountry (sCountry);
			return;
		}
	}
}
