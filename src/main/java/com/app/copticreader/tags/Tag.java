/*
 * Holds a tag's attributes, its per-language texts and its children, and renders the tree in two
 * kinds of walk that share the active document's StateManager. render checks visibility, then
 * calls onEnter, onPreParseChildren, addTagHtml and renderChildren, and finally onExit. Subclasses
 * change the result by overriding the protected hooks, such as isVisible, emitsHtml, getFontSize,
 * doAddTextStyle and addPreTextHtml. Every entry and level change is paired with its exit, so the
 * state manager's role, silence, forced-season and position state stays balanced. The null-output
 * pass commits the position of the switch of the liturgy, which the HTML pass later matches.
 */
package com.app.copticreader.tags;

import com.app.copticreader.CrDocument;
import com.app.copticreader.Globals;
import com.app.copticreader.Languages;
import com.app.copticreader.Roles;
import com.app.copticreader.Saints;
import com.app.copticreader.SeasonEvaluator;
import com.app.copticreader.StateManager;
import com.app.copticreader.StringFormatter;
import com.app.copticreader.TextScaler;
import com.app.copticreader.Theme;
import com.app.copticreader.UserOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tag of a document, and the render engine that the other tags override. A render walks the
 * tags from the root: a tag that is visible for the season, the options and its role is entered
 * (role, silence and forced seasons go to the state manager), writes its HTML row (a cell per
 * visible language), walks its children and is left. The pass without HTML output (a null
 * StringBuilder) only walks the positions, for the switch of the liturgy.
 */
public class Tag
{
	// Tag name of a plain group of tags, and of the root of a document.
	public static final String NAME = "Group";

	// Prefix of the tag ids in the HTML.
	private static final String k_sIdPrefix = "t";

	// Font size of the texts, in dp before the text scaling.
	private static final int k_iFontSize = 18;

	/**
	 * Taken at construction from the state manager's counter. renderChild compares it with the
	 * document's switch-of-liturgy tag id.
	 */
	protected long m_lId;
	/**
	 * Stays null until the first addChild, so code that reads the field directly must check for
	 * null or use getChildren instead.
	 */
	protected ArrayList<Tag> m_oChildren;

	private HashMap<String, String> m_oAttributes;
	/**
	 * Package-visible, so classes of this package can read it directly. It holds at most one text
	 * per language, and a later setText replaces the earlier one.
	 */
	HashMap<Language.Type, String> m_oTexts = new HashMap<Language.Type, String>();
	/**
	 * The role in effect around this tag when it was entered, restored in onExit. It is set only
	 * when the tag has a role of its own.
	 */
	private String m_sOuterRole;
	/**
	 * How many seasons onForceSeason pushed on entry, so that onExit removes the same count; it is
	 * 0 without a forceSeason attribute.
	 */
	private int m_iForcedSeasons;

	/**
	 * The id comes from the state manager of the active document, so the ids of a document are
	 * the same at each parse.
	 */
	public Tag( HashMap<String,String> p_cAttributes )
	{
		m_oAttributes = p_cAttributes;
		// Requires an active document in Globals, since the id comes from that document's state
		// manager.
		m_lId = getStateManager().getNextId();
	}

	// Null when the attribute is absent.
	public String getAttribute( String p_strName )
	{
		return ( m_oAttributes == null ) ? null : m_oAttributes.get( p_strName );
	}

	public boolean getBool( String p_strName )
	{
		// Only "true", in any case, counts as true. "yes", "1" or a missing attribute all read as
		// false.
		return "true".equalsIgnoreCase( getAttribute( p_strName ) );
	}

	// Never null.
	public ArrayList<Tag> getChildren()
	{
		// A new empty list is returned when there are no children, so adding to it does not add a
		// child to the tag.
		return ( m_oChildren == null ) ? new ArrayList<Tag>() : m_oChildren;
	}

	// The list is made with the first child, so a tag without children keeps it null.
	public void addChild( Tag p_tagChild )
	{
		if ( m_oChildren == null )
			m_oChildren = new ArrayList<Tag>();
		m_oChildren.add( p_tagChild );
	}

	// The child before p_tagChild among this tag's children, or null.
	public Tag getPreviousSibling( Tag p_tagChild )
	{
		int iIndex = getChildren().indexOf( p_tagChild );
		// indexOf gives -1 when p_tagChild is not a child and 0 for the first child, and both give
		// null. m_oChildren is read only for a positive index, so it cannot be null there.
		return ( iIndex > 0 ) ? m_oChildren.get( iIndex - 1 ) : null;
	}

	public long getId()
	{
		return m_lId;
	}

	// The id of the HTML element of the tag.
	public String getIdAsString()
	{
		return getIdAsString( m_lId );
	}

	public static String getIdAsString( long p_lId )
	{
		return k_sIdPrefix + p_lId;
	}

	public void setText( Language.Type p_eLang, String p_strText )
	{
		m_oTexts.put( p_eLang, p_strText );
	}

	/**
	 * The text in the language. The two Coptic languages stand in for each other, since they
	 * share the one Coptic column. Empty when there is none.
	 */
	public String getText( Language.Type p_eLang )
	{
		String strText = m_oTexts.get( p_eLang );
		// A tag with only a COPTIC_READING text answers it for COPTIC as well, and the other way
		// round; a tag that has both gives each its own text.
		if ( ( strText == null ) && ( p_eLang == Language.Type.COPTIC ) )
			strText = m_oTexts.get( Language.Type.COPTIC_READING );
		else if ( ( strText == null ) && ( p_eLang == Language.Type.COPTIC_READING ) )
			strText = m_oTexts.get( Language.Type.COPTIC );
		return ( strText == null ) ? "" : strText;
	}

	public boolean hasText( Language.Type p_eLang )
	{
		return getText( p_eLang ).length() > 0;
	}

	// The number of texts of each antiphonal turn; 0 when not given.
	public int getAntiphonePitch()
	{
		String strPitch = getAttribute( "antiphone" );
		// antiphone="2" gives 2; a value that is not an integer throws NumberFormatException.
		return ( strPitch == null ) ? 0 : Integer.parseInt( strPitch );
	}

	// A standard text is counted and numbered as a paragraph of its section.
	public boolean isStandardText()
	{
		return false;
	}

	public int getTopPadding( Tag p_tagParent )
	{
		return getTextScaler().getTextTopPadding( false );
	}

	//------------------------------------------------------------------------
	// The render.

	/**
	 * Renders this tag and its children into p_sbHtml. In the pass without HTML output the hidden
	 * tags are walked as well, so that every position can be reached.
	 */
	public void render( Tag p_tagParent, StringBuilder p_sbHtml )
	{
		StateManager oState = getStateManager();

		// The saved position moves to the first row written from this tag on.
		if ( ( p_sbHtml != null ) && !oState.isExportMode()
			&& getIdAsString().equals( getDocument().getClosestTagId() ) )
			oState.setSetNextVisibleTagAsClosest( true );

		// A hidden tag is neither entered nor left, so its role and silence never reach the state.
		// The HTML pass skips its children, while the null pass still walks them so that every
		// position is counted.
		if ( !isVisible() )
		{
			if ( p_sbHtml == null )
				renderChildren( null );
			return;
		}

		// The order matters: onEnter pushes the role, silence and seasons before the row is
		// styled, and onExit removes them only after the children, so the children see this tag's
		// settings.
		onEnter( p_sbHtml );
		onPreParseChildren( p_sbHtml );
		// In the null pass nothing is written, but entry, exit and the walk of the children still
		// run.
		if ( ( p_sbHtml != null ) && emitsHtml() )
			addTagHtml( p_tagParent, p_sbHtml );
		renderChildren( p_sbHtml );
		onExit( p_sbHtml );
	}

	// Renders the children, one level deeper in the position tree.
	protected void renderChildren( StringBuilder p_sbHtml )
	{
		if ( m_oChildren == null )
			return;

		// Each walk of children is wrapped in one level, so the positions form a tree: one level
		// per nesting and one iteration per child.
		onEnterChildLevel( p_sbHtml );
		for ( Tag tagChild : m_oChildren )
			renderChild( tagChild, p_sbHtml );
		onExitChildLevel( p_sbHtml );
	}

	protected void onEnterChildLevel( StringBuilder p_sbHtml )
	{
		if ( p_sbHtml == null )
			getStateManager().onEnterSwitchLiturgyLevel();
		else
			getStateManager().onEnterLevel();
	}

	protected void onExitChildLevel( StringBuilder p_sbHtml )
	{
		if ( p_sbHtml == null )
			getStateManager().onExitSwitchLiturgyLevel();
		else
			getStateManager().onExitLevel();
	}

	/**
	 * Moves the position to the child and renders it. The pass without HTML output commits the
	 * position of the tag that the liturgy is switched at; the HTML pass switches the liturgy
	 * once it reaches that position.
	 */
	protected void renderChild( Tag p_tagChild, StringBuilder p_sbHtml )
	{
		StateManager oState = getStateManager();

		if ( p_sbHtml == null )
		{
			// The null pass counts this child's position. When it reaches the child whose id is
			// the document's switch tag id, it commits the path to that child.
			oState.onSwitchLiturgyIterate();
			if ( p_tagChild.m_lId == getDocument().getSwitchLiturgyTagId() )
				oState.commitSwitchLiturgyTree();
		}
		else
		{
			oState.onIterate();
			// When the HTML pass reaches that committed position, the switched season is looked up
			// from the id of the liturgy in use (St Gregory's when isStGregoryLiturgy holds, St
			// Basil's otherwise) and stored in the state. isVisible reads it for the rest of the
			// walk.
			if ( oState.isSwitchLiturgyMatch() )
			{
				SeasonEvaluator oEvaluator = getSeasonEvaluator();
				String strLiturgy = oEvaluator.isStGregoryLiturgy() ? oEvaluator.getStGregoryId() : oEvaluator.getStBasilId();
				oState.setSwitchLiturgySeason( oEvaluator.getSwitchedLiturgySeason( strLiturgy ) );
			}
		}

		p_tagChild.render( this, p_sbHtml );
	}

	// Entering the tag: its role, silence and forced seasons hold for it and its children.
	public void onEnter( StringBuilder p_sbHtml )
	{
		StateManager oState = getStateManager();

		String strRole = getAttribute( "role" );
		// Only a tag with a role of its own saves the outer role and pushes its own; the other
		// tags leave the state's role as it is.
		if ( strRole != null )
		{
			m_sOuterRole = oState.getRole();
			oState.onRole( strRole );
		}

		// Called for every tag, silent or not, and onExit calls onSilentExit with the same value,
		// so the state can pair the two calls.
		oState.onSilent( getBool( "silent" ) );

		String strForceSeason = getAttribute( "forceSeason" );
		// The returned count is kept so that onExit undoes exactly that many forced seasons.
		m_iForcedSeasons = ( strForceSeason == null ) ? 0 : oState.onForceSeason( strForceSeason );
	}

	// Leaving the tag, in the reverse order; the role of the tag around it holds again.
	public void onExit( StringBuilder p_sbHtml )
	{
		StateManager oState = getStateManager();

		// Undone in the reverse order of onEnter: seasons first, then silence, then role.
		oState.onForceSeasonExit( m_iForcedSeasons );
		oState.onSilentExit( getBool( "silent" ) );

		if ( getAttribute( "role" ) != null )
		{
			oState.onRoleExit();
			// An empty outer role means that none was in effect, so nothing is pushed back after
			// onRoleExit; otherwise the outer role is set again.
			if ( m_sOuterRole.length() > 0 )
				oState.onRole( m_sOuterRole );
		}
	}

	// Called before the children are walked, and for every tag once at the parse.
	public void onPreParseChildren( StringBuilder p_sbHtml )
	{
	}

	/**
	 * Writes the tag's row: a table with a cell per visible language that the tag has a text in
	 * (one cell across the row when it has a text in only one). The anchor of the row is the
	 * tag's id.
	 */
	public void addTagHtml( Tag p_tagParent, StringBuilder p_sbHtml )
	{
		ArrayList<Language.Type> oLanguages = getRowLanguages();
		// A tag with no text in any column writes nothing: no table, no row id and no takeover of
		// the saved position.
		if ( oLanguages.isEmpty() )
			return;

		StateManager oState = getStateManager();
		Theme oTheme = getTheme();
		int iColumns = oLanguages.size();
		double dEdge = oTheme.getColumnHorizEdgeMargin();
		double dInter = oTheme.getColumnHorizInterColumnMargin();
		// Column widths are in percent. With an edge margin of 2, an inter-column margin of 4 and
		// three columns, each column is (100 - 4 - 8) / 3 = 29.333%.
		double dWidth = ( 100.0 - 2 * dEdge - ( iColumns - 1 ) * dInter ) / iColumns;
		int iTopPadding = getTopPadding( p_tagParent );

		String strRowClass = oState.getStyleClass( p_sbHtml, "width:100%;table-layout:fixed;border-collapse:collapse;" );
		p_sbHtml.append( "<table id='" + getIdAsString() + "' " + strRowClass + "><tr>" );

		for ( int iColumn = 0; iColumn < iColumns; ++iColumn )
		{
			Language.Type eLang = oLanguages.get( iColumn );

			StringBuilder sbStyle = new StringBuilder();
			sbStyle.append( "vertical-align:top;width:" + StringFormatter.formatDouble30( dWidth ) + "%;" );
			// The padding runs top, right, bottom, left. The last column's right side and the
			// first column's left side get the edge margin, and the inner sides get half the
			// inter-column margin, so each gap adds up to dInter. In the example, 2+2 + 2×4 +
			// 3×29.333 = 100. A single column gets the edge margin on both sides.
			sbStyle.append( "padding:" + iTopPadding + "px "
				+ StringFormatter.formatDouble30( ( iColumn == iColumns - 1 ) ? dEdge : dInter / 2 ) + "% 0 "
				+ StringFormatter.formatDouble30( ( iColumn == 0 ) ? dEdge : dInter / 2 ) + "%;" );
			// A font size of 18 with a scale factor of 1.5 gives 27px; subclasses change the 18
			// through getFontSize.
			sbStyle.append( "font-size:" + StringFormatter.formatDouble30( getFontSize() * getTextScaler().getScaleFactor() ) + "px;" );
			addAlignmentStyles( sbStyle, eLang );
			// The subclass text style comes after the alignment, so its declarations follow the
			// alignment declarations in the same style.
			doAddTextStyle( sbStyle );
			if ( iColumn == 0 )
				addFirstColumnClass( sbStyle );

			p_sbHtml.append( "<td " + oState.getStyleClass( p_sbHtml, sbStyle.toString() ) + ">" );
			// The text follows the headers directly: a gospel introduction keeps the offset of
			// its text in the document.
			addPreTextHtml( p_tagParent, p_sbHtml, eLang );
			p_sbHtml.append( getHtml( eLang ) );
			p_sbHtml.append( "</td>" );
		}

		p_sbHtml.append( "</tr></table>\n" );
		onHtmlRowComplete( p_sbHtml );
	}

	/**
	 * The columns of the row: the visible languages (one Coptic column) and a language the tag
	 * forces visible; only the one language when the tag has a text in only one of them, none
	 * when it has none.
	 */
	private ArrayList<Language.Type> getRowLanguages()
	{
		ArrayList<Language.Type> oVisible = getUserOptions().getVisibleLanguages( true );
		Language.Type eForce = getForceLanguageVisible();
		ArrayList<Language.Type> oColumns = new ArrayList<Language.Type>();
		boolean bCopticColumn = oVisible.contains( Language.Type.COPTIC ) || oVisible.contains( Language.Type.COPTIC_READING );

		for ( Language.Type eLang : getLanguages().getAll() )
		{
			// A forced Coptic language adds no column when a Coptic column is already visible, so
			// Coptic never gets two columns. Once a forced Coptic language is added, it marks the
			// Coptic column as taken for the languages that follow.
			boolean bForced = ( eLang == eForce ) && !( isCoptic( eLang ) && bCopticColumn );
			if ( oVisible.contains( eLang ) || bForced )
				oColumns.add( eLang );
			bCopticColumn |= bForced && isCoptic( eLang );
		}

		ArrayList<Language.Type> oWithText = new ArrayList<Language.Type>();
		for ( Language.Type eLang : oColumns )
		{
			if ( hasText( eLang ) )
				oWithText.add( eLang );
		}

		// With two or more languages having text, every column stays, empty ones included. With
		// exactly one, only that column remains and spans the row. With none, the empty list makes
		// addTagHtml write nothing. hasText applies the Coptic fallback of getText.
		return ( oWithText.size() <= 1 ) ? oWithText : oColumns;
	}

	private static boolean isCoptic( Language.Type p_eLang )
	{
		return ( p_eLang == Language.Type.COPTIC ) || ( p_eLang == Language.Type.COPTIC_READING );
	}

	// Font size of the tag's texts, in dp before the text scaling.
	protected int getFontSize()
	{
		return k_iFontSize;
	}

	// A language whose text shows even when the language is hidden, if any.
	protected Language.Type getForceLanguageVisible()
	{
		return null;
	}

	// Styles of the first column of the row.
	protected void addFirstColumnClass( StringBuilder p_sbStyle )
	{
	}

	// Marks the first column as an entry of the title list (verses): a rule at its side.
	protected void tocAddFirstColumnClass( StringBuilder p_sbStyle )
	{
		p_sbStyle.append( "border-left-style:solid;border-left-width:2px;" + getTheme().getSectionBorder() );
	}

	/**
	 * After the row is written: its id is one of the page's positions, and it takes the saved
	 * position when that was on a tag not shown.
	 */
	protected void onHtmlRowComplete( StringBuilder p_sbHtml )
	{
		StateManager oState = getStateManager();
		oState.addTagId( getIdAsString() );

		if ( oState.isSetNextVisibleTagAsClosest() && !oState.isExportMode() )
		{
			oState.setSetNextVisibleTagAsClosest( false );
			getDocument().setClosestTagId( getIdAsString() );
		}
	}

	// HTML written in a cell before the text.
	protected void addPreTextHtml( Tag p_tagParent, StringBuilder p_sbHtml, Language.Type p_eLang )
	{
	}

	protected void doAddTextStyle( StringBuilder p_sbStyle )
	{
		p_sbStyle.append( getTheme().getText( isSilent() ) );
	}

	protected void addAlignmentStyles( StringBuilder p_sbStyle, Language.Type p_eLang )
	{
		if ( p_eLang == Language.Type.ARABIC )
			p_sbStyle.append( "text-align:right;direction:rtl;" );
		else
			p_sbStyle.append( "text-align:left;" );
	}

	/**
	 * Visible for its season (the other liturgy's seasons from the switch of the liturgy on) and,
	 * when silent, when silent prayers are shown.
	 */
	protected boolean isVisible()
	{
		String strSeason = getAttribute( "season" );
		if ( strSeason != null )
		{
			// Once the switch of the liturgy has been reached, a season naming a switchable
			// liturgy is judged only by whether the attribute contains the switched season. All
			// other seasons go to the global season check.
			String strSwitched = getStateManager().getSwitchLiturgySeason();
			if ( ( strSwitched != null ) && getSeasonEvaluator().containsSwitchableLiturgy( strSeason ) )
			{
				if ( !strSeason.contains( strSwitched ) )
					return false;
			}
			else if ( !Globals.Instance().getSeasons().isSeason( strSeason ) )
				return false;
		}

		// A silent tag shows only when silent prayers are displayed. The silence can come from
		// this tag's attribute or from an enclosing tag, because the state still holds the
		// enclosing tags' silence when this runs before onEnter.
		return !isSilent() || getUserOptions().isDisplaySilentPrayers();
	}

	// Whether the role in effect is shown; all are when the document ignores roles.
	protected boolean isCurrentRoleVisible()
	{
		return getUserOptions().isRoleVisible( getRole() ) || getSeasonEvaluator().isIgnoreRoles();
	}

	protected boolean isSilent()
	{
		return getBool( "silent" ) || getStateManager().isSilent();
	}

	// Whether the tag writes a row.
	protected boolean emitsHtml()
	{
		// The base tag only groups its children; subclasses that return true, such as Comment,
		// write a row.
		return false;
	}

	protected String getHtml( Language.Type p_eLang )
	{
		return getText( p_eLang );
	}

	// The first p_iWords words, followed by an ellipsis when words were dropped.
	protected String getAbbreviatedText( String p_strText, int p_iWords )
	{
		// Words are split on runs of whitespace after trimming. With p_iWords 2, "Glory be to God"
		// gives "Glory be ...". A text of at most p_iWords words is returned unchanged and
		// untrimmed.
		String[] astrWords = p_strText.trim().split( "\\s+" );
		if ( astrWords.length <= p_iWords )
			return p_strText;

		StringBuilder sbText = new StringBuilder();
		for ( int iWord = 0; iWord < p_iWords; ++iWord )
			sbText.append( astrWords[iWord] ).append( " " );
		return sbText.append( "..." ).toString();
	}

	// The tag's own role, or the role of the tags around it.
	protected String getRole()
	{
		String strRole = getAttribute( "role" );
		// The state's role is the one pushed by the nearest enclosing tag that has a role.
		return ( strRole != null ) ? strRole : getStateManager().getRole();
	}

	// The section being rendered, if any.
	protected Section getSection()
	{
		return getStateManager().getSection();
	}

	protected CrDocument getDocument()
	{
		// Every tag reads the document that is active in Globals at call time, so its state and
		// positions belong to whichever document is active during the render.
		return Globals.Instance().getActiveDocument();
	}

	protected StateManager getStateManager()
	{
		return getDocument().getStateManager();
	}

	protected SeasonEvaluator getSeasonEvaluator()
	{
		return Globals.Instance().getSeasonEvaluator();
	}

	protected TextScaler getTextScaler()
	{
		return Globals.Instance().getTextScaler();
	}

	protected Theme getTheme()
	{
		return Globals.Instance().getThemeManager().getCurrentTheme();
	}

	protected Roles getRoles()
	{
		return Globals.Instance().getRoles();
	}

	protected Languages getLanguages()
	{
		return Globals.Instance().getLanguages();
	}

	protected Saints getSaints()
	{
		return Globals.Instance().getSaints();
	}

	protected UserOptions getUserOptions()
	{
		return Globals.Instance().getUserOptions();
	}
}
