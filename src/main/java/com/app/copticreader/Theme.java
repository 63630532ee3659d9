/*
 * Holds one named colour scheme and turns its RGB integers into finished CSS declarations (color,
 * border-color, background-color) for document pages, plus opaque ARGB ints for Android views. The
 * constructor builds every string once. Each "silent" variant is the same base colour blended
 * toward the background by the silent scale factor, so silent text looks faded. The getters for
 * priest role titles, body text and antiphonetic text choose the slideshow or scroll variant on
 * each call from the global user options, so one instance serves both display modes.
 */
package com.app.copticreader;

public class Theme
{
	private String	 m_sName;
	/**
	 * Background RGB. Every blend in scaleColor mixes toward this value, so it must be assigned
	 * before any colour string is generated.
	 */
	private int		 m_iBackground;
	/**
	 * Opaque ARGB form of the faded scroll text colour, for use on views rather than in CSS.
	 */
	private int		 m_iSilentText;
	private double   m_dColumnHorizEdgeMargin_pct;
	private double   m_dColumnHorizInterColumnMargin_pct;
	/**
	 * Weight of the foreground colour in silent blends: 1.0 leaves the colour unchanged, and 0.0
	 * yields the background colour.
	 */
	private double	 m_dSilentScaleFactor;

	private String   m_sPriestRoleTitle_Scroll;
	private String   m_sSilentPriestRoleTitle_Scroll;
	
	private String   m_sPriestRoleTitle_Slideshow;
	private String   m_sSilentPriestRoleTitle_Slideshow;
	
	private String   m_sDeaconRoleTitle;
	private String   m_sSilentDeaconRoleTitle;
	private String   m_sPeopleRoleTitle;
	private String   m_sSilentPeopleRoleTitle;
	private String   m_sText_Scroll;
	
	private String   m_sText_Slideshow;
	
	private String   m_sSilentText_Scroll;
	private String   m_sSilentText_Slideshow;
	private String   m_sComment;
	private String   m_sSilentComment;
	private String   m_sTitle;
	private String   m_sSilentTitle;
	private String   m_sAntiphoneticText_Scroll;
	
	private String   m_sAntiphoneticText_Slideshow;
	
	private String   m_sRefrainTitle;
	private String   m_sRefrainText;
	private int      m_iLinkDocument;
	private String   m_sLinkDocument;
	private String   m_sSectionBorder;
	private String   m_sBackground;
	private String   m_sBackgroundImage;
	private String	 m_sOpenSectionImagePath;
	private String	 m_sCloseSectionImagePath;
	
  
  public Theme( 
  	String sName, 
  	int iPriestColor_Scroll, 
  	int iPriestColor_Slideshow,
  	int iDeaconColor, 
  	int iPeopleColor, 
  	int iTextColor_Scroll, 
  	int iTextColor_Slideshow,
  	int iCommentColor, 
  	int iTitleColor, 
  	int iAntiphoneticTextColor_Scroll, 
  	int iAntiphoneticTextColor_Slideshow,
  	int iRefrainTitleColor, 
  	int iRefrainTextColor, 
  	int iLinkDocument, 
  	int iSectionBorder, 
  	int iBackground, 
		String sBackgroundImagePath,
		String sOpenSectionImagePath, 
		String sCloseSectionImagePath, 
		double dSilentScaleFactor, 
		double dColumnHorizEdgeMargin_pct, 
		double dColumnHorizInterColumnMargin_pct)
  {
    m_sName                               = sName;
    // These two fields are assigned before any generate call because generateSilentColor reads the
    // scale factor and scaleColor reads the background. If they were moved lower, the silent
    // strings would be built with factor 0 against a background of 0, giving black.
    m_dSilentScaleFactor                  = dSilentScaleFactor;
    m_iBackground                         = iBackground;
    // The background and section image paths are resolved through ThemeManager.getFullImagePath
    // before they are stored; the getters return them as stored.
    m_sBackgroundImage                    = ThemeManager.getFullImagePath( sBackgroundImagePath );
    m_sPriestRoleTitle_Scroll             = generateColor( iPriestColor_Scroll );
    m_sSilentPriestRoleTitle_Scroll       = generateSilentColor( iPriestColor_Scroll );
    
    m_sPriestRoleTitle_Slideshow          = generateColor( iPriestColor_Slideshow );
    m_sSilentPriestRoleTitle_Slideshow    = generateSilentColor( iPriestColor_Slideshow );
    
    m_sDeaconRoleTitle                    = generateColor( iDeaconColor );
    m_sSilentDeaconRoleTitle              = generateSilentColor( iDeaconColor );
    m_sPeopleRoleTitle                    = generateColor( iPeopleColor );
    m_sSilentPeopleRoleTitle              = generateSilentColor( iPeopleColor );
    m_sText_Scroll                        = generateColor( iTextColor_Scroll );
    
    m_sText_Slideshow                     = generateColor( iTextColor_Slideshow );
    
    m_sSilentText_Scroll                  = generateSilentColor( iTextColor_Scroll );
    m_sSilentText_Slideshow               = generateSilentColor( iTextColor_Slideshow );
    // Derived only from the scroll text colour; the slideshow text colour plays no part in the
    // view colour.
    m_iSilentText                         = getScaledViewColor( iTextColor_Scroll, m_dSilentScaleFactor );
    
    m_sComment                            = generateColor( iCommentColor );
    m_sSilentComment                      = generateSilentColor( iCommentColor );
    m_sTitle                              = generateColor( iTitleColor );
    // The italic declaration is appended after the colour's trailing semicolon, so the stored
    // value is two CSS declarations.
    m_sSilentTitle                        = generateSilentColor( iTitleColor ) + "font-style:italic;";
    m_sAntiphoneticText_Scroll            = generateColor( iAntiphoneticTextColor_Scroll );
    
    m_sAntiphoneticText_Slideshow         = generateColor( iAntiphoneticTextColor_Slideshow );
    
    m_sRefrainTitle                       = generateColor( iRefrainTitleColor );
    m_sRefrainText                        = generateColor( iRefrainTextColor ) + "font-style:italic;";
    // The raw link colour is kept for getViewLinkDocument, while the CSS form below adds bold
    // weight.
    m_iLinkDocument                       = iLinkDocument;
    m_sLinkDocument                       = generateColor( iLinkDocument ) + "font-weight:bold;";
    m_sSectionBorder                      = generateBorderColor( iSectionBorder );
    m_sBackground                         = generateBackgroundColor( iBackground );
    m_sOpenSectionImagePath               = ThemeManager.getFullImagePath( sOpenSectionImagePath );
    m_sCloseSectionImagePath              = ThemeManager.getFullImagePath( sCloseSectionImagePath );
    m_dColumnHorizEdgeMargin_pct          = dColumnHorizEdgeMargin_pct;
    m_dColumnHorizInterColumnMargin_pct   = dColumnHorizInterColumnMargin_pct;
    
    
  }
  
  
  private String generateBackgroundColor( int iColor )
  {
  	
    return generateWithScale( "background-color", iColor, 1.0 );
    
  }
  
  
  private String generateBorderColor( int iColor )
  {
  	
    return generateWithScale( "border-color", iColor, 1.0 );
    
  }
  
  
  private String generateColor( int iColor )
  {
  	
    return generateWithScale( "color", iColor, 1.0 );
    
  }
  
  
  private String generateSilentColor( int iColor )
  {
  	
    return generateWithScale( "color", iColor, m_dSilentScaleFactor );
    
  }
  
  
  /**
   * Linear blend of one 0–255 channel. For example, colour 32 and background 240 at factor 0.5
   * give 32*0.5 + 240*0.5 = 136, and the cast truncates any fraction before hex formatting.
   */
  private String scaleColorComponent( int iColor, int iBackgroundColor, double dScaleFactor )
  {
  	
    return StringFormatter.formatHexByte( (int)(iColor * dScaleFactor + iBackgroundColor * (1.0 - dScaleFactor) ) );
    
  }
  
  
  /**
   * Blends red, green and blue separately against the matching channel of m_iBackground and
   * concatenates the three hex parts in red-green-blue order.
   */
  private String scaleColor( int iColor, double dScaleFactor )
  {
  	
    return scaleColorComponent( getRed( iColor ), getRed( m_iBackground ), dScaleFactor ) +
           scaleColorComponent( getGreen( iColor ), getGreen( m_iBackground ), dScaleFactor ) +
           scaleColorComponent( getBlue( iColor ), getBlue( m_iBackground ), dScaleFactor );
    
  }
  
  
  private int getScaledViewColor( int iColor, double dScaleFactor )
  {

  	// Parses the concatenated hex text back into an int and forces the alpha byte to 0xFF, giving
  	// a fully opaque ARGB colour for Android views.
  	return Integer.parseInt( scaleColor( iColor, dScaleFactor ), 16 ) | 0xFF000000;
  	  	
  }


  private String generateWithScale( String sCategory, int iColor, double dScaleFactor )
  {
  	
    // Produces text of the form category:#<red><green><blue>; with each part taken from the blend.
    // At factor 1.0 the background term is multiplied by zero, so non-silent colours pass through
    // unchanged.
    return sCategory + ":#" + scaleColor( iColor, dScaleFactor ) + ";";
    
  }
  
  
	public String getName()
	{
		
		return m_sName;
		
	}
	
	private boolean isSlideShowMode()
	{
		
		return Globals.Instance().getUserOptions().isSlideShowMode();
		
	}
	
	public String getPriestRoleTitle( boolean bSilent )
	{
		
		// Mode is read on every call, so toggling slideshow mode changes the result without
		// rebuilding the theme.
		return bSilent ? (isSlideShowMode() ? m_sSilentPriestRoleTitle_Slideshow : m_sSilentPriestRoleTitle_Scroll) : ( isSlideShowMode() ? m_sPriestRoleTitle_Slideshow : m_sPriestRoleTitle_Scroll );
		
	}
	
	public String getDeaconRoleTitle( boolean bSilent )
	{
		
		return bSilent ? m_sSilentDeaconRoleTitle : m_sDeaconRoleTitle;
		
	}
	
	public String getPeopleRoleTitle( boolean bSilent )
	{
		
		return bSilent ? m_sSilentPeopleRoleTitle : m_sPeopleRoleTitle;
		
	}
	
	public String getText( boolean bSilent )
	{
		
		return bSilent ? ( isSlideShowMode() ? m_sSilentText_Slideshow : m_sSilentText_Scroll ) : ( isSlideShowMode() ? m_sText_Slideshow : m_sText_Scroll );
		
	}
	
	public String getComment( boolean bSilent )
	{
		
		return bSilent ? m_sSilentComment : m_sComment;
		
	}
  
	public String getTitle( boolean bSilent )
	{
		
		return bSilent ? m_sSilentTitle : m_sTitle;
		
	}
  
	public String getAntiphoneticText()
	{
		
		return isSlideShowMode() ? m_sAntiphoneticText_Slideshow : m_sAntiphoneticText_Scroll;
		
	}
  
	public String getRefrainTitle()
	{
		
		return m_sRefrainTitle;
		
	}
  
	public String getRefrainText()
	{
		
		return m_sRefrainText;
		
	}
  
	public String getLinkDocument()
	{
		
		return m_sLinkDocument;
		
	}
	
	public int getViewLinkDocument()
	{
		
		return m_iLinkDocument | 0xFF000000;
		
	}
	
	public int getViewSilentText()
	{
		
		return m_iSilentText;
		
	}
  
	public String getSectionBorder()
	{
		
		return m_sSectionBorder;
		
	}
  
	public String getBackground()
	{
		
		return m_sBackground;
		
	}
	
	public String getBackgroundImage()
	{
		
		// A theme without a background image contributes an empty string, so callers can append
		// the result to a style unconditionally.
		if( m_sBackgroundImage == null )
			return "";
		
		final TextScaler oTextScaler = Globals.Instance().getTextScaler();
		// A 40-pixel base is passed through the TextScaler's pxToDpTag and then dpToPx. The result
		// is used as both the width and the height of the repeated tile.
		final double 		 dEmSize = oTextScaler.pxToDpTag( 40.0f );
		
		final String sImageSize = StringFormatter.formatDouble30( oTextScaler.dpToPx( dEmSize ) ) + "px ";
		
		return "background-image:url('" + m_sBackgroundImage +"');background-repeat:repeat;background-size: " + sImageSize + " " + sImageSize;
		
	}
	
	public int getViewBackground()
	{
		
		// Forces full opacity. For example, a stored 0x00F0E0D0 becomes 0xFFF0E0D0.
		return m_iBackground | 0xFF000000;
		
	}
	
	public String getOpenSectionImagePath()
	{
		
		return m_sOpenSectionImagePath;
		
	}
	
	public String getCloseSectionImagePath()
	{
		
		return m_sCloseSectionImagePath;
		
	}
	
	public double getColumnHorizEdgeMargin()
	{
		
		return m_dColumnHorizEdgeMargin_pct;
		
	}
	
	public double getColumnHorizInterColumnMargin()
	{
		
		return m_dColumnHorizInterColumnMargin_pct;
		
	}

	
	private int getBlue( int iColor )
	{

		// Channel extractors ignore the alpha byte. For 0x336699, red is 0x33, green is 0x66 and
		// blue is 0x99.
		return( iColor & 0x000000FF );
		
	}
	
	
	private int getGreen( int iColor )
	{

		return( ( iColor & 0x0000FF00 ) >> 8 );
		
	}
	
	
	private int getRed( int iColor )
	{

		return( ( iColor & 0x00FF0000 ) >> 16 );
		
	}
	
}
