/*
 * Reads and writes the app's persisted settings through one Preferences object, building each key
 * from fixed names. Many settings are stored separately per display mode: getModePreference
 * prefixes the key with the current slideshow or scroll mode, so switching mode changes which
 * stored values are read. Per-document, per-language and per-role values add a "name:suffix" part
 * through getPrefixedPreference. Most setters that affect rendering return early when the value is
 * unchanged and otherwise invalidate every document in the global document database. Country and
 * export data are stored encrypted by a Crypto built from the device's purchase key.
 */
package com.app.copticreader;

import android.content.pm.ActivityInfo;

import com.app.copticreader.tags.Language;

import java.util.ArrayList;

public class UserOptions
{

	/**
	 * Every get and put in this class, including getUniqueDeviceId, goes through this single
	 * store.
	 */
	private Preferences	m_oPrefs = new Preferences();

	/**
	 * Stored key names. Changing any of these strings leaves values saved under the old name
	 * unread.
	 */
	private static final String k_sScreenLockOrientation      = "ScreenLockOrientation";
	private static final String k_sVersion                    = "Version";
	private static final String k_sInitialized                = "Initialized";
	private static final String k_sAppVersion                 = "AppVersion";
	private static final String k_sTextScaling                = "TextScaling";
	private static final String k_sDisplayComments            = "DisplayComments";
	private static final String k_sDisplaySilentPrayers       = "DisplaySilentPrayers";
	private static final String k_sTheme                      = "Theme";
	private static final String k_sSlideShowMode              = "SlideShowMode";
	private static final String k_sLive                       = "Live";
	private static final String k_sActualGregorianTime        = "ActualGregorianTime";
	private static final String k_sCommemoration              = "Commemoration";
	private static final String k_sApplicationLanguage        = "ApplicationLanguage";
	private static final String k_sApplicationLanguageSelected= "ApplicationLanguageSelected";
	private static final String k_sLanguage                   = "Language";
	private static final String k_sScrollTagPosition          = "ScrollTagPosition";
	private static final String k_sCookie                     = "Cookie";
	private static final String k_sRole                       = "TextScaling";
	private static final String k_sDayTransitionHour          = "DayTransitionHour";
	private static final String k_sDayTransitionMinute        = "DayTransitionMinute";
	private static final String k_sDebugLogging               = "DebugLogging";
	private static final String k_sSimCountry                 = "SimCountry";
	private static final String k_sIpCountry                  = "IpCountry";
	private static final String k_sNonCustomaryPrayers        = "NonCustomaryPrayers";
	private static final String k_sPermission                 = "Permission";
	private static final String k_sExportEmail                = "ExportEmail";
	private static final String k_sExportPermission           = "ExportPermission";
	
	
	private Languages getLanguages()
	{
		
		return Globals.Instance().getLanguages();
		
	}
	
	
  /**
   * For example, in scroll mode "TextScaling" becomes "ScrollMode.TextScaling", and in slideshow
   * mode it becomes "SlideShowMode.TextScaling".
   */
  private String getModePreference( String sBaseValue )
  {
  	
    return isSlideShowMode() ? "SlideShowMode." + sBaseValue : "ScrollMode." + sBaseValue;
    
  }

  
  /**
   * For example, prefix "Cookie" and document "X" give "Cookie:X"; mode-dependent callers then
   * wrap this in getModePreference.
   */
  private String getPrefixedPreference( String sPrefix, String sSuffix )
  {

  	return sPrefix + ":" + sSuffix;
  	
  }

  
  private String encryptString( String sValue )
  {
  	
  	try
  	{
   		// Null or empty input is stored as "", and decryptString returns that without building a
   		// Crypto.
   		if( sValue == null || sValue.length() == 0 )
  			return "";
  		
  		final Crypto oCrypto = new Crypto( Globals.Instance().getDeviceId().getPurchaseKey() );
  		
  		return oCrypto.encrypt( sValue );
  	}
  	catch( Exception oException )
  	{
  		
  		// Any crypto failure is rethrown as CrException, which carries only the original message.
  		throw	new CrException( oException.getMessage() );
  		
  	}
      
  }

  
  private String decryptString( String sValue )
  {
  	
   	// The "" default from getString for an unset key short-circuits here, so unset encrypted
   	// settings read as "".
   	if( sValue.length() == 0 )
  		return "";
  	
 		final Crypto oCrypto = new Crypto( Globals.Instance().getDeviceId().getPurchaseKey() );
  	
  	return oCrypto.decrypt( sValue );
      
  }

  
	public boolean isDisplayComments()
	{

		// When unset, comments are shown in scroll mode and hidden in slideshow mode.
		return m_oPrefs.getBoolean( getModePreference( k_sDisplayComments ), !isSlideShowMode() );

	}

	
	public void setDisplayComments( boolean bValue )
	{
		
		// The early return avoids invalidating all documents when the value is unchanged; the same
		// guard appears in the other invalidating setters.
		if( isDisplayComments() == bValue )
			return;
		
		m_oPrefs.putBoolean( getModePreference( k_sDisplayComments ), bValue );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
	public boolean isLanguageVisible( Language.Type eLanguage )
	{
		
		// When unset, Arabic defaults to whether the version supports it natively, and every other
		// language defaults to visible.
		return m_oPrefs.getBoolean( getModePreference( getPrefixedPreference( k_sLanguage, eLanguage.toString() ) ), eLanguage == Language.Type.ARABIC ? Globals.Instance().getVersion().isArabicNativelySupported() : true );
		
	}
	
	
	
	public void setLanguageVisible( Language.Type eLanguage, boolean bValue )
	{
		
		if( isLanguageVisible( eLanguage ) == bValue )
			return;
		
		m_oPrefs.putBoolean( getModePreference( getPrefixedPreference( k_sLanguage, eLanguage.toString() ) ), bValue );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
  /**
   * Walks languages in getLanguages().getAll() order and keeps each visible one. With
   * bRestrictCopticLanguages set, only the first visible of COPTIC and COPTIC_READING is kept; for
   * example, if both are visible and COPTIC comes first, COPTIC_READING is skipped. Non-Coptic
   * languages are never filtered by this flag.
   */
  public ArrayList<Language.Type> getVisibleLanguages( boolean bRestrictCopticLanguages )
  {
  	
  	final ArrayList< Language.Type > oVisibleLanguages = new ArrayList< Language.Type >();
  	
  	boolean bIncludedCopticLanguage = false;
  	
  	for( Language.Type eLanguage: getLanguages().getAll() )
  	{
  		
  		boolean bIsCopticLanguage = eLanguage == Language.Type.COPTIC || eLanguage == Language.Type.COPTIC_READING;
  		
  		if( isLanguageVisible( eLanguage ) && ( !bRestrictCopticLanguages || !bIncludedCopticLanguage || !bIsCopticLanguage ) )
  		{
  			
  			oVisibleLanguages.add( eLanguage );
  			
  			// The flag becomes true at the first Coptic language added and stays true for the rest
  			// of the loop.
  			bIncludedCopticLanguage |= bIsCopticLanguage;
  			
  		}
  			
  	}
  	
  	return oVisibleLanguages;
  	
  }
	
	
	
	/**
	 * Prefers the application language when it is visible. If English is hidden but Arabic is
	 * visible, Arabic is returned. In every other case the application language is returned even
	 * though it is hidden.
	 */
	public Language.Type getDominantLanguage()
	{
		
		Language.Type eApplicationLanguage = getApplicationLanguage();
		
		if( isLanguageVisible( eApplicationLanguage ) )
			return eApplicationLanguage;
		
		if( eApplicationLanguage == Language.Type.ENGLISH && isLanguageVisible( Language.Type.ARABIC ) )
			return Language.Type.ARABIC;
		
		return eApplicationLanguage;
		
	}
	
	
	
	public Language.Type getApplicationLanguage()
	{
		
		// Defaults to English when no application language has been saved.
		return Language.Type.fromLanguageName( m_oPrefs.getString( k_sApplicationLanguage, Language.Type.ENGLISH.toString() ) );
		
	}

	
	public boolean isApplicationLanguageSelected()
	{

		return m_oPrefs.getBoolean( k_sApplicationLanguageSelected, false );

	}

	
	public void setApplicationLanguageSelected()
	{
		
		m_oPrefs.putBoolean( k_sApplicationLanguageSelected, true );
		
	}
	
	
	
	public void setApplicationLanguage( Language.Type eApplicationLanguage )
	{
		
		m_oPrefs.putString( k_sApplicationLanguage, eApplicationLanguage.toString() );
		
	}
	
	
	
	public boolean isRoleVisible( String sRole )
	{

		// An empty role always counts as visible and is never looked up.
		if( sRole.length() == 0 )
			return true;
		
		return m_oPrefs.getBoolean( getModePreference( getPrefixedPreference( k_sRole, sRole ) ), true );

	}
	
	
	
	public void setRoleVisible( String sRole, boolean bValue )
	{
		
		if( isRoleVisible( sRole ) == bValue )
			return;
		
		m_oPrefs.putBoolean( getModePreference( getPrefixedPreference( k_sRole, sRole ) ), bValue );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
	public String getDocumentCookie( String sDocumentName )
	{
		
		return m_oPrefs.getString( getPrefixedPreference( k_sCookie, sDocumentName ), "" );
		
	}

	
	
	public void setDocumentCookie( String sDocumentName, String sCookie )
	{
		
    m_oPrefs.putString( getPrefixedPreference( k_sCookie, sDocumentName ), sCookie );
    
	}

	
	
	public String getDocumentScrollTagPosition( String sDocumentName )
	{
		
		return m_oPrefs.getString( getPrefixedPreference( k_sScrollTagPosition, sDocumentName ), "" );
		
	}

	
	
	public void setDocumentScrollTagPosition( String sDocumentName, String sPosition )
	{
		
    m_oPrefs.putString( getPrefixedPreference( k_sScrollTagPosition, sDocumentName ), sPosition );
    
	}

	
	
	public String getPermissionSignature( String sDocumentName )
	{
		
		// The read holds the class-wide lock of UserOptions, which is shared across all instances.
		synchronized( UserOptions.class )
		{
			
			return m_oPrefs.getString( getPrefixedPreference( k_sPermission, sDocumentName ), "" );
			
		}
		
	}

	
	
	public void setPermissionSignature( String sDocumentName, String sSignature )
	{
		
    m_oPrefs.putString( getPrefixedPreference( k_sPermission, sDocumentName ), sSignature );
    
	}

	
	
	public int getScreenLockOrientation()
	{
		
		// When unset, the default is landscape in slideshow mode and portrait in scroll mode.
		int iOrientation = m_oPrefs.getInt( getModePreference( k_sScreenLockOrientation ), isSlideShowMode() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		// A stored -1, Android's SCREEN_ORIENTATION_UNSPECIFIED, is reported as portrait.
		if( iOrientation == (-1) )
			iOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		return iOrientation;
		
	}
	
	
	
	public void setScreenLockOrientation( int iOrientation )
	{
		
		m_oPrefs.putInt( getModePreference( k_sScreenLockOrientation ), iOrientation );
		
	}



	public boolean isDisplayCommemoration( String sSeasonName )
	{
		
		StringBuilder oSeason = new StringBuilder();
		
		// getSaintFromSeason fills oSeason, and that text selects the saint's default below.
		Saints.Saint oSaint = Globals.Instance().getSaints().getSaintFromSeason( sSeasonName, oSeason );
		
		// Not mode-prefixed, so one commemoration choice per season applies to both display modes.
		return m_oPrefs.getBoolean( getPrefixedPreference( k_sCommemoration, sSeasonName ), oSaint.getDefault( oSeason.toString() ) );
		
	}
	
	
	
	public void setDisplayCommemoration( String sSeasonName, boolean bValue )
	{
		
		m_oPrefs.putBoolean( getPrefixedPreference( k_sCommemoration, sSeasonName ), bValue );
		
	}
	
	
	
	public boolean isDisplaySilentPrayers()
	{

		return m_oPrefs.getBoolean( getModePreference( k_sDisplaySilentPrayers ), !isSlideShowMode() );

	}

	
	public void setDisplaySilentPrayers( boolean bValue )
	{
		
		if( isDisplaySilentPrayers() == bValue )
			return;
		
		m_oPrefs.putBoolean( getModePreference( k_sDisplaySilentPrayers ), bValue );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
	public float getAppVersion()
	{

		return m_oPrefs.getFloat( k_sAppVersion, 0.0f );

	}

	
	
	public void setAppVersion( float rVersion )
	{
		
		m_oPrefs.putFloat( k_sAppVersion, rVersion );
		
	}



	public double getTextScalingPct()
	{

		// Each step is a factor of 1.2 around position 5. For example, 5 gives 1.0, 6 gives 1.2, 7
		// gives 1.44, and 3 gives about 0.694.
		return( Math.pow( 1.2, getTextScaling() - 5 ) );
		
	}

	
	
	private int getDefaultTextScaling()
	{
		
		// Devices whose getMaxDimension is at least 6.0 default to step 7 (1.44); the rest default
		// to step 6 (1.2).
		return Globals.Instance().getTextScaler().getMaxDimension() >= 6.0 ? 7 : 6;
		
	}
	
	
	
	public int getTextScaling()
	{

		return m_oPrefs.getInt( getModePreference( k_sTextScaling ), getDefaultTextScaling() );

	}

	
	public void setTextScaling( int iPos )
	{
		
		if( iPos == getTextScaling() )
			return;
		
		m_oPrefs.putInt( getModePreference( k_sTextScaling ), iPos );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
	public String getTheme()
	{
		
		// Slideshow mode always reports "Low Light" regardless of the stored value; scroll mode
		// defaults to "Book".
		if( isSlideShowMode() )
			return "Low Light";
		
		return m_oPrefs.getString( getModePreference( k_sTheme ), "Book");
		
	}

	
	
	public void setTheme( String sTheme )
	{
		
		// Theme changes are ignored in slideshow mode, so only the scroll-mode key is ever
		// written.
		if( isSlideShowMode() )
			return;
		
		if( sTheme == getTheme() )
			return;
		
		m_oPrefs.putString( getModePreference( k_sTheme ), sTheme );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
	public boolean isSlideShowMode()
	{
			
		return m_oPrefs.getBoolean( k_sSlideShowMode, false );
    
	}

	
	
	public void setSlideShowMode( boolean bSlideShowMode )
	{
		
		if( bSlideShowMode == isSlideShowMode() )
			return;
		
		m_oPrefs.putBoolean( k_sSlideShowMode, bSlideShowMode );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}
	
	
	
	public boolean isInitialized()
	{
		
		return m_oPrefs.getBoolean( k_sInitialized, false );
		
	}
	
	
	
	public void setInitialized()
	{
		
		m_oPrefs.putBoolean( k_sInitialized, true );
		
	}
	
	
	
	public boolean isNewVersion()
	{
		
		// Returns true at most once per change of version name. On a mismatch the new name is
		// saved immediately, so later calls see a match and return false.
		String sOldVersion = m_oPrefs.getString( k_sVersion, "" );
		
		String sNewVersion = Globals.Instance().getVersion().getName();
		
		if( sNewVersion.equals( sOldVersion ) )
			return false;
		
		m_oPrefs.putString( k_sVersion, sNewVersion );
		
		// A first run, when no name was stored, records the version but reports false.
		return sOldVersion.length() != 0;
		
	}
	
	
	
	public boolean isLive()
	{
		
		return m_oPrefs.getBoolean( k_sLive, true );
		
	}
	
	
	
	public void setLive( boolean bLive )
	{
		
		m_oPrefs.putBoolean( k_sLive, bLive );
		
	}
	
	
	
	public CrDateTime getActualGregorianTime()
	{
		
		// An unset value yields a CrDateTime at 0 milliseconds.
		return new CrDateTime( m_oPrefs.getLong( getModePreference( k_sActualGregorianTime ), 0 ) );
		
	}
	
	
	
	public void setActualGregorianTime( CrDateTime time )
	{
		
		m_oPrefs.putLong( getModePreference( k_sActualGregorianTime ), time.getMillis() );
		
	}


	public String getUniqueDeviceId( String sUniqueName )
	{
		
		return m_oPrefs.getUniqueDeviceId( sUniqueName );
		
	}


	public int getDayTransitionHour()
	{
		
		// The default transition time is 18:00, with the minute default of 0 below.
		return m_oPrefs.getInt( k_sDayTransitionHour, 18 );
		
	}


	public void setDayTransitionHour( int iDayTransitionHour )
	{
		
		if( iDayTransitionHour == getDayTransitionHour() )
			return;
		
		m_oPrefs.putInt( k_sDayTransitionHour, iDayTransitionHour );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}


	public int getDayTransitionMinute()
	{
		
		return m_oPrefs.getInt( k_sDayTransitionMinute, 0 );
		
	}


	public void setDayTransitionMinute( int iDayTransitionMinute )
	{
		
		if( iDayTransitionMinute == getDayTransitionMinute() )
			return;
		
		m_oPrefs.putInt( k_sDayTransitionMinute, iDayTransitionMinute );
		
		Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
		
	}


	public boolean isDebugLoggingEnabled()
	{
		
		return m_oPrefs.getBoolean( k_sDebugLogging, false );
		
	}


	public void setDebugLoggingEnabled( boolean bEnableDebugLogging )
	{
		
		m_oPrefs.putBoolean( k_sDebugLogging, bEnableDebugLogging );
		
	}


	public String getSimCountry()
	{
		
		return decryptString( m_oPrefs.getString( k_sSimCountry, "" ) );
		
	}


	public void setSimCountry( String sSimCountry )
	{
		
		m_oPrefs.putString( k_sSimCountry, encryptString( sSimCountry ) );
		
	}


	public String getIpCountry()
	{
		
		return decryptString( m_oPrefs.getString( k_sIpCountry, "" ) );
		
	}


	public void setIpCountry( String sIpCountry )
	{
		
		m_oPrefs.putString( k_sIpCountry, encryptString( sIpCountry ) );
		
	}


	public boolean isDisplayNonCustomaryPrayers()
	{
		
		return m_oPrefs.getBoolean( k_sNonCustomaryPrayers, false );
		
	}


	public void setDisplayNonCustomaryPrayers( boolean bNonCustomaryPrayers )
	{
		
		if( isDisplayNonCustomaryPrayers() == bNonCustomaryPrayers )
			return;
		
		m_oPrefs.putBoolean( k_sNonCustomaryPrayers, bNonCustomaryPrayers );
		
		// This setting triggers a season re-evaluation instead of a document invalidation.
		Globals.Instance().getSeasonEvaluator().update( true );
		
	}

	
	public boolean hasExportPermission()
	{
		
		// The value is decrypted and compared case-insensitively with "TRUE"; an unset value
		// decrypts to "" and yields false.
		return decryptString( m_oPrefs.getString( k_sExportPermission, "" ) ).equalsIgnoreCase( TRUE );
		
	}


	public void setExportPermission( boolean bExportPermission )
	{
		
		m_oPrefs.putString( k_sExportPermission, encryptString( bExportPermission ? TRUE : FALSE) );
		
	}


	public String getExportEmail()
	{
		
		return decryptString( m_oPrefs.getString( k_sExportEmail, "" ) );
		
	}


	public void setExportEmail( String sEmail )
	{
		
		m_oPrefs.putString( k_sExportEmail, encryptString( sEmail ) );
		
	}


	/**
	 * Plain-text values that are encrypted before being stored under the export permission key.
	 */
	private static final String TRUE  = "TRUE";
	
	private static final String FALSE = "FALSE";


}
