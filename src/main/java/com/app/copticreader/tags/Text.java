package com.app.copticreader.tags;

import com.app.copticreader.StateManager;
import com.app.copticreader.StringFormatter;

import java.util.HashMap;

public class Text extends Tag
{
    // Tag name.
    static public final String NAME = "Text";
    
    // Number of words to keep in abbreviated text.
    private static final int k_iMaxAbbrevWords = 3;
    
    // Type enumeration.
    public enum Type
    {
        NORMAL,             // Normal text.
        REFRAIN,            // Refrain (only emit after first verse).
        GOSPEL_INTRO,       // Text after readings will preceed the Gospel.
        SKIP_ANTIPHONE      // Do not emit the text during antiphone.
    };
    
    // Public constructor.
    public Text( HashMap<String,String> p_cAttributes )
    {
        // Texts built without the flag are not verses and get no first-column class.
        this( p_cAttributes, false );
    }
    
    // Constructor that also states whether this is a verse.
    public Text( HashMap<String,String> p_cAttributes, boolean p_bVerse )
    {
        super( p_cAttributes );

        // Set the type.
        String strType = getAttribute( "type" );
        setType( strType );
        
        // Save whether this is a verse.
        m_bVerse = p_bVerse;
    }

    // Return the forced language visible, if any.
    @Override
    protected Language.Type getForceLanguageVisible()
    {
        String strLanguage = getAttribute( "forceLanguage" );
        if ( strLanguage == null )
            return null;
        
        return Language.Type.fromLanguageName( strLanguage );
    }

    // Classes for first column.
    @Override
    protected void addFirstColumnClass( StringBuilder p_sbStyle )
    {
        // Verses are annotated.
        if ( m_bVerse )
            tocAddFirstColumnClass( p_sbStyle );
    }

    // Set the type based on the p_strType attribute.
    public void setType( String p_strType )
    {
        // Any other non-null string leaves the type unchanged, so an unrecognized type from the
        // constructor leaves the field unset.
        if ( p_strType == null )
            m_eType = Type.NORMAL;
        else if ( p_strType.equals( "Refrain" ) )
            m_eType = Type.REFRAIN;
        else if ( p_strType.equals( "GospelIntro" ) )
            m_eType = Type.GOSPEL_INTRO;
        else if ( p_strType.equals( "SkipAntiphone" ) )
            m_eType = Type.SKIP_ANTIPHONE;
    }
    
    // Helper to add some HTML before our text when emitting.
    private void addHeaderHtml(
        StringBuilder   p_sbHtml,
        Language.Type   p_eLang,
        String          p_strStyle,
        String          p_strText )
    {
        // Determine the style.
        String strPadding = "padding-bottom:"
                  + StringFormatter.formatDouble30(
                      getTextScaler().getHeaderLanguagePadding(  p_eLang ) )
                  + "px;";
        String strHeaderClass = getStateManager().getStyleClass( p_sbHtml,
                "display:block;" + p_strStyle + strPadding );
        p_sbHtml.append( "<span " );
        p_sbHtml.append( strHeaderClass );
        p_sbHtml.append( ">" );
        p_sbHtml.append( p_strText );
        p_sbHtml.append( "</span>" );
        // In export mode, a line break is added after the header span.
        if ( getStateManager().isExportMode() )
            p_sbHtml.append( "<br/>" );
    }

    // Should we currently emit the role?
    private boolean isEmitRole()
    {
        // Emit only if there is a role that is not already displayed.
        String cRole = getRole();
        // An empty role never emits. A role equal to the one already displayed is not repeated.
        return ( cRole.length() > 0 ) && !cRole.equals( getStateManager().getDisplayedRole() );
    }
    
    /**
     * The displayed role is updated only after the whole row is done, so every language column of
     * this row still sees isEmitRole() true and gets the role header. Later rows with the same
     * role do not.
     */
    @Override
    protected void onHtmlRowComplete( StringBuilder p_sbHtml ) {

        // Call base to do standard processing.
        super.onHtmlRowComplete( p_sbHtml );
        
        // If we need to possibly emit role.
        if ( isEmitRole() )
        {
            // Set the current role.
            getStateManager().setDisplayedRole( getRole() );
        }
    }
    
    // Emit the current role.
    private void addRoleHtml( StringBuilder p_sbHtml, Language.Type p_eLang )
    {
        // Don't display roles if requested.
        if ( getSeasonEvaluator().isIgnoreRoles() )
            return;
        
        // Pick the header style by role.
        String cRole = getRole();
        boolean bSilent = isSilent();
        String strHeaderStyle;
        if ( cRole.equals( "Priest" ) || cRole.equals( "Patriarch" )
            || cRole.equals( "Archdeacon" ) || cRole.equals( "Bishop" )
            || cRole.equals( "Metropolitan" ) )
        {
            strHeaderStyle = getTheme().getPriestRoleTitle( bSilent );
        }
        else if ( cRole.equals( "People" ) )
            strHeaderStyle = getTheme().getPeopleRoleTitle( bSilent );
        else
            strHeaderStyle = getTheme().getDeaconRoleTitle( bSilent );
        String strRole = getRoles().getText( cRole, p_eLang );
        addHeaderHtml( p_sbHtml, p_eLang, strHeaderStyle, strRole + ":" );
    }

    /**
     * Only a sibling whose class is exactly Text counts here, since the simple name is compared; a
     * subclass of Text preceding a refrain does not suppress the header. A refrain that follows
     * another refrain shows no header, so the header appears once per run.
     */
    private boolean isEmitRefrainText( Tag p_tagChild )
    {
        // Get the previous sibling.
        Tag tagPreviousSibling = p_tagChild.getPreviousSibling( this );
        
        // Check if this is the text after the first refrain (in which case
        // we don't emit the refrain header).
        boolean bIsSecondRefrain = (   ( tagPreviousSibling != null )
                                    && tagPreviousSibling.getClass().getSimpleName().equals( "Text" )
                                    && ( ((Text)tagPreviousSibling).getType() == Type.REFRAIN ) );
         
        // Should we emit the refrain text?
        return ( ( m_eType == Type.REFRAIN ) && !bIsSecondRefrain );
    }

    @Override
    protected void addPreTextHtml( Tag p_tagChild, StringBuilder p_sbHtml, Language.Type p_eLang )
    {
        // Check if need to emit refrain text.
        if ( isEmitRefrainText( p_tagChild ) )
        {   
            // Need to emit Refrain.
            addHeaderHtml( p_sbHtml, p_eLang, getTheme().getRefrainTitle(), 
                    "<u>" + getLanguages().getRefrainText( p_eLang ) + "</u>" );
        }
        else if ( isEmitRole() ) // Note: both can't be true since there can't be
                                 //       a refrain in a tag with a role.
            addRoleHtml( p_sbHtml, p_eLang );
        
        // Check if we need to postpone any gospel intro.
        if ( m_eType == Type.GOSPEL_INTRO )
            getStateManager().onGospelIntro( p_sbHtml, getHtml(p_eLang), p_eLang );
    }
    
    // Protected accessor.
    protected Type getType()
    {
        return m_eType;
    }
 
    @Override
    public void onEnter( StringBuilder p_sbHtml )
    {
        // Call base.
        super.onEnter( p_sbHtml );
        
        // Nothing more to do without HTML output.
        if ( p_sbHtml == null )
            return;
        
        // Check if refrain or skip antiphone; return if so.
        if ( ( m_eType == Type.REFRAIN ) || ( m_eType == Type.SKIP_ANTIPHONE ) )
            return;
        
        // Call state manager.
        getStateManager().onVisibleText();
        
        // Number paragraphs if requested.
        // Don't number if section not started yet for this tag.
        if ( getSection() != null )
        {
            // Get the pitch for antiphones and set.
            int iPitch = getAntiphonePitch();
            // Only a positive pitch is stored. Zero or less keeps the pitch already set.
            if ( iPitch > 0 )
                getStateManager().setAntiphonePitch( iPitch );
            
            // Increment the count if required.
            StateManager.SectionInfo sectInfo = getStateManager().getSectionInfo();
            // The paragraph counter moves on entry, before getHtml reads it for this text.
            if ( ( sectInfo != null ) && sectInfo.isNumberParagraphs() )
                sectInfo.incrementParagraphNumber();
        }
    }

    @Override
    protected void doAddTextStyle( StringBuilder p_sbHtml )
    {
        if ( m_eType == Type.REFRAIN )
            p_sbHtml.append( getTheme().getRefrainText() );
        else if ( getStateManager().isAntiphoneText() )
            p_sbHtml.append( getTheme().getAntiphoneticText() );
        else
            super.doAddTextStyle( p_sbHtml );
    }

    // Should we currently be hidden?
    @Override
    protected boolean isVisible()
    {
        // A base class that hides the tag always wins, whatever the role.
        if ( !super.isVisible() )
            return false;
        
        // If we will be main role, then visible.
        if ( isCurrentRoleVisible() )
            return true;
        
        // Else, visible only if role is currently emitted.
        return isEmitRole();
    }
    
    @Override
    public boolean isStandardText()
    {
        return ( m_eType == Type.NORMAL ) || ( m_eType == Type.SKIP_ANTIPHONE );
    }

    // Override to handle section.
    @Override
    protected String getHtml( Language.Type p_eLang )
    {
        // Get the base.
        String strHtml = super.getHtml( p_eLang );

        // If the current role is not visible, abbreviate to the first words.
        if ( !isCurrentRoleVisible() )
            strHtml = getAbbreviatedText( strHtml, k_iMaxAbbrevWords );
        
        // Check the state manager.
        if ( getStateManager().getSection() == null )
            return strHtml;
        
        // Check the state info.
        StateManager.SectionInfo sectInfo = getStateManager().getSectionInfo();
        if ( sectInfo == null )
            return strHtml;
        
        // Only number paragraphs if the section asks for it.
        if ( !sectInfo.isNumberParagraphs() )
            return strHtml;
        
        // Number paragraphs for non-Coptic standard text.
        if (  (( p_eLang != Language.Type.COPTIC ) && ( p_eLang != Language.Type.COPTIC_READING )) && isStandardText() )
        {
            String strNumbered = "";
            int iCurNumber = sectInfo.getParagraphNumber();
            int iTotal = sectInfo.getNumParagraphs();
            // English puts the current number first and other languages put the total first. For
            // paragraph 2 of 5 this gives "(2/5)" in English and "(5/2)" otherwise.
            if ( p_eLang == Language.Type.ENGLISH )
                strNumbered += iCurNumber + "/" + iTotal;
            else
                strNumbered += iTotal + "/" + iCurNumber;
            strHtml = "(" + strNumbered + ") " + strHtml; 
        }
        
        // Return the contents.
        return strHtml;
    }
    
    // Return top padding, larger when a refrain or role header is emitted.
    @Override
    public int getTopPadding( Tag p_tagChild )
    {
        // This must match addPreTextHtml: the role header is skipped when roles are ignored, so
        // extra padding is used only if a header will really be written.
        return getTextScaler().getTextTopPadding(
                isEmitRefrainText( p_tagChild ) || ( isEmitRole() && !getSeasonEvaluator().isIgnoreRoles() ) );
    }
    
    @Override
    protected boolean emitsHtml()
    {
        return true;
    }
    
    private Type m_eType;
    private boolean m_bVerse;
}
