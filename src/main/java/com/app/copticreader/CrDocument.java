/*
 * Loads one document file into a tree of tag objects, renders that tree to an HTML page, and keeps
 * the page until it is invalidated. parse builds the tree lazily, once, inside runActive.
 * runActive also makes this document the globally active one while a job runs. getHtml,
 * getExportHtml and switchLiturgy all go through runActive and each installs a fresh StateManager
 * before rendering. The switch-liturgy position found by the pass without output is stored in
 * m_oSwitchLiturgyTree, and a copy of it seeds every later render. getPage appends the call that
 * restores the reading position and the section cookie saved by the page's own script.
 */
package com.app.copticreader;

import com.app.copticreader.tags.AppInfo;
import com.app.copticreader.tags.BibleReference;
import com.app.copticreader.tags.Comment;
import com.app.copticreader.tags.Language;
import com.app.copticreader.tags.Section;
import com.app.copticreader.tags.Tag;
import com.app.copticreader.tags.Text;
import com.app.copticreader.tags.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A document: its XML (under the documents path) parsed into tags, rendered to HTML for the
 * current season and options with its own StateManager, and the HTML kept until the documents are
 * invalidated. The root element names the document's attributes (seasons such as StBasilLiturgy),
 * separated by '^'. A child element named by a language holds the text of its tag in that
 * language.
 */
public class CrDocument
{
	/**
	 * The root element's name is accepted and built as a plain Tag.
	 */
	private static final String k_sRoot = "Document";
	private static final String k_sAttributes = "attributes";
	/**
	 * getTitleFromPath strips exactly this many characters, so it relies on the normalized path
	 * ending with this extension.
	 */
	private static final String k_sExtension = ".cr";

	/**
	 * The page's own script: the sections (g_oSections, opened and closed by their headers, their
	 * state reported as the cookie), the reported reading position, and the scroll to a tag.
	 */
	private static final String k_sScript =
		"var g_oSections = [];\n" +
		"var g_iScrollTimer = 0;\n" +
		"function Section(sId, sImageId, bExpanded) { this.m_sId = sId; this.m_sImageId = sImageId; this.m_bExpanded = bExpanded; }\n" +
		"function findSection(sId) { for (var i = 0; i < g_oSections.length; ++i) if (g_oSections[i].m_sId == sId) return g_oSections[i]; return null; }\n" +
		"function showSection(oSection, bExpanded) { oSection.m_bExpanded = bExpanded; document.getElementById(oSection.m_sId).style.display = bExpanded ? 'block' : 'none';" +
		" var oImage = document.getElementById(oSection.m_sImageId); if (oImage) oImage.src = bExpanded ? g_sOpenImage : g_sCloseImage; }\n" +
		"function getCookie() { var s = ''; for (var i = 0; i < g_oSections.length; ++i) s += g_oSections[i].m_sId + '=' + (g_oSections[i].m_bExpanded ? '1' : '0') + ';'; return s; }\n" +
		"function toggleSection(sId) { var o = findSection(sId); if (!o) return; showSection(o, !o.m_bExpanded); if (window.CrPage) CrPage.onSectionsChanged(getCookie()); }\n" +
		"function applyCookie(sCookie) { var a = sCookie.split(';'); for (var i = 0; i < a.length; ++i) { var p = a[i].split('='); var o = findSection(p[0]); if (o && p.length == 2) showSection(o, p[1] == '1'); } }\n" +
		"function getClosestTag() { var a = document.querySelectorAll('table[id]'); for (var i = 0; i < a.length; ++i) if (a[i].offsetParent !== null && a[i].getBoundingClientRect().bottom > 0) return a[i].id; return ''; }\n" +
		"function scrollToTag(sId) { var o = document.getElementById(sId); if (!o) return;" +
		" for (var p = o.parentNode; p && p.id !== undefined; p = p.parentNode) { var oSection = findSection(p.id); if (oSection && !oSection.m_bExpanded) showSection(oSection, true); }" +
		" o.scrollIntoView(); }\n" +
		"window.onscroll = function() { clearTimeout(g_iScrollTimer); g_iScrollTimer = setTimeout(function() { if (window.CrPage) CrPage.onScroll(getClosestTag()); }, 300); };\n" +
		"function onPageLoaded(sTag, sCookie) { applyCookie(sCookie); if (sTag.length > 0) scrollToTag(sTag); }\n";

	/**
	 * Normalized document path. It is the key for the file under the documents path and for the
	 * saved scroll position and section cookie in the user options.
	 */
	private String				m_sPath;
	/**
	 * Null until a parse completes. It is assigned only after the whole tree is built, so a failed
	 * parse is attempted again on the next use.
	 */
	private Tag					m_oRoot;
	private HashSet<String>		m_oAttributes = new HashSet<String>();
	private boolean				m_bSwitchableLiturgy;
	private StateManager		m_oStateManager = new StateManager();
	/**
	 * Written inside runActive, possibly on a background thread, and read by isCached on the UI
	 * thread without the lock, hence volatile.
	 */
	private volatile String		m_sHtml;
	private ArrayList<Title>	m_oTitles = new ArrayList<Title>();
	/**
	 * Ids of the tags in the last regular render. getPage scrolls to the reading position only
	 * when it is one of these.
	 */
	private ArrayList<String>	m_oTagIds = new ArrayList<String>();
	/**
	 * Empty means no switch. Renders always receive a copy, so the state manager can consume it
	 * without losing the stored position.
	 */
	private ArrayList<Integer>	m_oSwitchLiturgyTree = new ArrayList<Integer>();
	/**
	 * Non-negative only during the no-output pass inside switchLiturgy. The finally block resets
	 * it even when that pass throws.
	 */
	private long				m_lSwitchLiturgyTagId = -1;
	private String				m_sClosestTagId;

	/**
	 * The path is normalized ("Liturgies/Liturgy.cr"); the reading position starts where it was
	 * last kept.
	 */
	public CrDocument( String sPath )
	{
		m_sPath = new EncryptedAsset( sPath ).getFullPath();
		// Loads the saved position under the normalized path, the same key savePosition writes.
		m_sClosestTagId = Globals.Instance().getUserOptions().getDocumentScrollTagPosition( m_sPath );
	}

	/**
	 * The name of the document's menu item, or else its file name without folder and extension.
	 */
	public static String getTitleFromPath( String sPath )
	{
		MenuItem oMenuItem = Globals.Instance().getMenus().getDocumentMenuItem( sPath );
		if( oMenuItem != null )
			return oMenuItem.getName();

		String sName = new EncryptedAsset( sPath ).getFullPath();
		// lastIndexOf returns -1 for a path with no folder, and +1 turns that into 0, keeping the
		// whole name. For example, "Liturgies/Liturgy.cr" becomes "Liturgy.cr" and then "Liturgy".
		sName = sName.substring( sName.lastIndexOf( '/' ) + 1 );
		return sName.substring( 0, sName.length() - k_sExtension.length() );
	}

	public String getPath()
	{
		return m_sPath;
	}

	public String getTitle()
	{
		return getTitleFromPath( m_sPath );
	}

	public boolean isCached()
	{
		return m_sHtml != null;
	}

	// Drops the HTML; the next display renders it again.
	public void invalidate()
	{
		m_sHtml = null;
	}

	public Permission getRequiredPermission()
	{
		return Globals.Instance().getPermissions().getPermissionWithFolder( m_sPath );
	}

	public boolean isPermissionGranted()
	{
		Permission oPermission = getRequiredPermission();
		// A folder with no permission object needs none, so the document counts as granted.
		return oPermission == null || oPermission.isGranted();
	}

	// The reading position: the id of the tag the page opens at ("" for the top).
	public void setClosestTagId( String sTagId )
	{
		m_sClosestTagId = sTagId;
	}

	public String getClosestTagId()
	{
		return m_sClosestTagId;
	}

	// The state of the render in progress, or of the last one.
	public StateManager getStateManager()
	{
		return m_oStateManager;
	}

	public boolean isDocumentAttribute( String sSeason )
	{
		return m_oAttributes.contains( sSeason );
	}

	// Whether the document has parts of a liturgy that can be switched for the other's.
	public boolean hasSwitchableLiturgy()
	{
		return m_bSwitchableLiturgy;
	}

	// The position from which the other liturgy is shown (a copy is kept).
	public void setSwitchLiturgyTree( ArrayList<Integer> oTree )
	{
		// Copied so later changes to the caller's list cannot alter the stored position.
		m_oSwitchLiturgyTree = new ArrayList<Integer>( oTree );
	}

	// The tag whose position the pass without HTML output commits, or -1.
	public long getSwitchLiturgyTagId()
	{
		return m_lSwitchLiturgyTagId;
	}

	// The visible titles and verses of the last render, for the title list.
	public ArrayList<Title> getTitles()
	{
		return m_oTitles;
	}

	//------------------------------------------------------------------------

	/**
	 * Parses the document once. The ids start again from 0, and the tags that build their
	 * children (the readings) build them now, so the ids are the same at each parse.
	 */
	private void parse()
	{
		if( m_oRoot != null )
			return;

		// A fresh state manager and restarted ids before building the tree keep the tag ids
		// identical every time the document is parsed. Saved positions and cookies depend on that.
		m_oStateManager = new StateManager();
		StateManager.resetIds();

		XmlNode oNode = XmlNodeParser.parse( Globals.Instance().getDocumentsPath() + "/" + m_sPath );
		String sAttributes = oNode.getAttribute( k_sAttributes );
		if( sAttributes != null )
		{
			// split takes a regex and a bare ^ is an anchor, hence the escape. For example,
			// "StBasilLiturgy ^ Lent" yields "StBasilLiturgy" and "Lent" after trimming. The set
			// ignores duplicates, so a retried parse adds nothing twice.
			for( String sAttribute : sAttributes.split( "\\^" ) )
				m_oAttributes.add( sAttribute.trim() );
		}

		Tag oRoot = createTag( oNode );
		buildChildren( oRoot );
		m_oRoot = oRoot;
	}

	private Tag createTag( XmlNode oNode )
	{
		// The tag gets its own copy of the XML attributes.
		HashMap<String, String> oAttributes = new HashMap<String, String>( oNode.getAttributes() );
		String sName = oNode.getName();
		Tag oTag;

		if( sName.equals( Text.NAME ) )
			oTag = new Text( oAttributes );
		else if( sName.equals( Title.NAME ) )
			oTag = new Title( oAttributes );
		else if( sName.equals( Comment.NAME ) )
			oTag = new Comment( oAttributes );
		else if( sName.equals( Section.NAME ) )
			oTag = new Section( oAttributes );
		else if( sName.equals( AppInfo.NAME ) )
			oTag = new AppInfo( oAttributes );
		else if( sName.equals( BibleReference.NAME ) )
			oTag = new BibleReference( oAttributes );
		else if( sName.equals( Tag.NAME ) || sName.equals( k_sRoot ) )
			oTag = new Tag( oAttributes );
		else
			throw new CrException( "Unknown tag '" + sName + "' in '" + m_sPath + "'" );

		// Any tag whose season contains a switchable liturgy marks the whole document, which
		// enables the Switch Liturgy menu option.
		String sSeason = oTag.getAttribute( "season" );
		if( sSeason != null && Globals.Instance().getSeasonEvaluator().containsSwitchableLiturgy( sSeason ) )
			m_bSwitchableLiturgy = true;

		for( XmlNode oChild : oNode.getChildren() )
		{
			// A child whose element name is a language supplies this tag's text in that language
			// instead of becoming a child tag. The remaining children keep their document order.
			Language.Type eLanguage = Language.Type.fromLanguageName( oChild.getName() );
			if( eLanguage != null )
				oTag.setText( eLanguage, oChild.getText() );
			else
				oTag.addChild( createTag( oChild ) );
		}

		return oTag;
	}

	private void buildChildren( Tag oTag )
	{
		// Pre-order: the parent runs onPreParseChildren before its children are read. Children it
		// adds there are then visited by this loop as well.
		oTag.onPreParseChildren( null );
		for( Tag oChild : oTag.getChildren() )
			buildChildren( oChild );
	}

	/**
	 * Runs the job with this document as the active one, then makes the one before it active
	 * again.
	 */
	private synchronized void runActive( Runnable oJob )
	{
		// Synchronized, so a background render and a UI-thread switch or export of the same
		// document never run at the same time. The previous active document is restored in finally
		// even when parsing or rendering throws.
		CrDocument oActiveDocument = Globals.Instance().getActiveDocument();
		Globals.Instance().setActiveDocument( this );
		try
		{
			parse();
			oJob.run();
		}
		finally
		{
			Globals.Instance().setActiveDocument( oActiveDocument );
		}
	}

	/**
	 * The document's HTML, rendered when it is not cached. The render starts with the position of
	 * the switch of the liturgy (a copy, since the state manager clears it when it is reached).
	 */
	public String getHtml()
	{
		if( m_sHtml == null )
		{
			runActive( new Runnable()
			{
				@Override public void run()
				{
					StateManager oStateManager = new StateManager( new ArrayList<Integer>( m_oSwitchLiturgyTree ) );
					String sHtml = render( oStateManager );
					// Titles and ids are set before m_sHtml. Any thread that sees the volatile
					// m_sHtml as non-null therefore also sees the matching titles and ids.
					m_oTitles = oStateManager.getVisibleTitleTags();
					m_oTagIds = oStateManager.captureTagIds();
					m_sHtml = sHtml;
				}
			} );
		}
		return m_sHtml;
	}

	/**
	 * The page to show: the HTML, then the call that restores the sections and scrolls to the
	 * reading position, when the position is on the page.
	 */
	public String getPage()
	{
		String sHtml = getHtml();
		// getHtml runs first, so m_oTagIds belongs to the page being returned. A position not on
		// this page, for example inside a part hidden by the current season, falls back to "" and
		// the top.
		String sTagId = m_oTagIds.contains( m_sClosestTagId ) ? m_sClosestTagId : "";
		String sCookie = Globals.Instance().getUserOptions().getDocumentCookie( m_sPath );
		// Apostrophes are stripped from the cookie so it cannot end the script's string literal.
		// The page from render leaves body and html open, and they are closed here.
		return sHtml + "<script>onPageLoaded('" + sTagId + "', '" + sCookie.replace( "'", "" ) + "');</script>\n</body></html>";
	}

	/**
	 * The document rendered in export mode: sections open, no script or images. The cached HTML
	 * stays as it is.
	 */
	public String getExportHtml()
	{
		final StringBuilder sbHtml = new StringBuilder();
		runActive( new Runnable()
		{
			@Override public void run()
			{
				// The previous state manager is put back after the export render, so
				// getStateManager keeps describing the last page shown. Titles, tag ids and cached
				// HTML are not touched.
				StateManager oPrevious = m_oStateManager;
				StateManager oStateManager = new StateManager( new ArrayList<Integer>( m_oSwitchLiturgyTree ) );
				oStateManager.setExportMode();
				sbHtml.append( render( oStateManager ) ).append( "</body></html>" );
				m_oStateManager = oPrevious;
			}
		} );
		return sbHtml.toString();
	}

	/**
	 * Shows the other liturgy from the tag on: the pass without HTML output finds the tag's
	 * position, and the HTML is rendered again.
	 */
	public void switchLiturgy( final long lTagId )
	{
		runActive( new Runnable()
		{
			@Override public void run()
			{
				// The tree is cleared first so the pass walks the document without any earlier
				// switch applied. A null builder means the tags produce no HTML during this pass.
				m_oSwitchLiturgyTree = new ArrayList<Integer>();
				m_oStateManager = new StateManager();
				m_lSwitchLiturgyTagId = lTagId;
				try
				{
					m_oRoot.render( null, null );
				}
				finally
				{
					m_lSwitchLiturgyTagId = -1;
				}
			}
		} );
		// Dropping the HTML makes the next getHtml render again, seeded from the tree this pass
		// stored.
		invalidate();
	}

	private String render( StateManager oStateManager )
	{
		// Installed before rendering, so getStateManager returns the manager of the render in
		// progress.
		m_oStateManager = oStateManager;

		Theme oTheme = Globals.Instance().getThemeManager().getCurrentTheme();
		StringBuilder sbHtml = new StringBuilder();

		sbHtml.append( "<html><head><meta charset='utf-8'/>\n<style>" );
		sbHtml.append( "@font-face { font-family:'CrText'; src:url('fonts/Georgia.ttf'); }\n" );
		sbHtml.append( "body { margin:0; padding:4px 0 40px 0; font-family:'CrText'; " + oTheme.getBackground() + oTheme.getBackgroundImage() + " }\n" );
		sbHtml.append( "</style>\n" );
		// Export mode leaves out all script, because the page is sent as mail rather than shown in
		// the WebView.
		if( !oStateManager.isExportMode() )
		{
			sbHtml.append( "<script>\nvar g_sOpenImage = '" + oTheme.getOpenSectionImagePath() + "';\nvar g_sCloseImage = '" + oTheme.getCloseSectionImagePath() + "';\n" );
			sbHtml.append( k_sScript ).append( "</script>\n" );
		}
		sbHtml.append( "</head><body>\n" );

		m_oRoot.render( null, sbHtml );

		// Appended after the tree has rendered, so it reflects the section state that render left
		// in the state manager.
		if( !oStateManager.isExportMode() )
			sbHtml.append( "<script>\n" + oStateManager.getSectionJsCode() + "</script>\n" );

		return sbHtml.toString();
	}
}
