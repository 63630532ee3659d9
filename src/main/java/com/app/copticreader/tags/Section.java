/*
 * Renders a collapsible section around its children and registers it with the state manager for
 * the page. On entry it is added to the state, which may raise m_iDuplicate so that its HTML id
 * stays unique, and it becomes the current section. The render then writes a clickable header
 * table holding a first Title child, followed by a div of the remaining children whose display
 * follows isExpandedByDefault. On exit the state is told that the section is done.
 */
package com.app.copticreader.tags;

import com.app.copticreader.StateManager;

import java.util.HashMap;

/**
 * A collapsible section: its first title is the header that opens and closes it (the page's
 * script keeps the sections in g_oSections), the other children are its content. A section may
 * number its paragraphs and alternate its texts antiphonally.
 */
public class Section extends Tag
{
	// Tag name.
	public static final String NAME = "Section";

	// Times the id was found taken by a section already on the page.
	private int m_iDuplicate = 0;

	public Section( HashMap<String,String> p_cAttributes )
	{
		super( p_cAttributes );
	}

	@Override
	public String getIdAsString()
	{
		// With id 12 and m_iDuplicate 2 the id reads t12_2; with no duplicate it stays t12. The
		// image id and the toggle target follow this id.
		return super.getIdAsString() + ( ( m_iDuplicate > 0 ) ? "_" + m_iDuplicate : "" );
	}

	// The id of the image that shows whether the section is open.
	public String getImageId()
	{
		return "i" + getIdAsString();
	}

	public boolean isExpandedByDefault()
	{
		// Export mode always opens sections, because the exported header has no onclick or image
		// to open them.
		return getBool( "expanded" ) || getSeasonEvaluator().isExpandSections() || getStateManager().isExportMode();
	}

	// Whether the antiphonal alternation starts with the second turn.
	public boolean isAntiphoneStart()
	{
		return getBool( "antiphoneStart" );
	}

	public void incrementDuplicate()
	{
		++m_iDuplicate;
	}

	@Override
	public void onEnter( StringBuilder p_sbHtml )
	{
		super.onEnter( p_sbHtml );

		// The section is added first, so its id is unique before the state reads it.
		StateManager oState = getStateManager();
		oState.addSection( this );
		oState.onSection( this );
	}

	@Override
	public void onExit( StringBuilder p_sbHtml )
	{
		// The state hears of the exit before Tag's onExit undoes role, silence and forced seasons,
		// which is the reverse of the order in onEnter.
		getStateManager().onSectionExit();

		super.onExit( p_sbHtml );
	}

	/**
	 * The header (the first child when it is a title, with the image that opens and closes the
	 * section) and then the content, shown or hidden as the section is by default. In export mode
	 * the section is always open and has no image.
	 */
	@Override
	protected void renderChildren( StringBuilder p_sbHtml )
	{
		// The pass without HTML output, and a section without children, fall back to Tag's plain
		// walk. The positions are then counted the same way, and a childless section writes no
		// frame at all.
		if ( ( p_sbHtml == null ) || ( m_oChildren == null ) )
		{
			super.renderChildren( p_sbHtml );
			return;
		}

		StateManager oState = getStateManager();
		boolean bExport = oState.isExportMode();
		boolean bExpanded = isExpandedByDefault();
		String strId = getIdAsString();

		p_sbHtml.append( "<div " + oState.getStyleClass( p_sbHtml,
			"border-style:solid;border-width:1px;margin:4px 2px;" + getTheme().getSectionBorder() ) + ">" );
		p_sbHtml.append( "<table " + oState.getStyleClass( p_sbHtml, "width:100%;border-collapse:collapse;" ) );
		// The whole header table is the click target, and the id it passes is the id of the
		// content div written below.
		if ( !bExport )
			p_sbHtml.append( " onclick=\"toggleSection('" + strId + "')\"" );
		p_sbHtml.append( "><tr>" );
		if ( !bExport )
		{
			String strImage = bExpanded ? getTheme().getOpenSectionImagePath() : getTheme().getCloseSectionImagePath();
			p_sbHtml.append( "<td style='width:24px;vertical-align:middle;'><img id='" + getImageId() + "' src='" + strImage + "'/></td>" );
		}
		p_sbHtml.append( "<td>" );

		// A single child level encloses both the header title and the content, so the positions
		// count the title as the first child, just as Tag's walk does.
		onEnterChildLevel( p_sbHtml );
		int iChild = 0;
		// Only a first child that is a Title goes into the header. Otherwise the header cell stays
		// empty and every child goes into the content.
		if ( m_oChildren.get( 0 ) instanceof Title )
			renderChild( m_oChildren.get( iChild++ ), p_sbHtml );
		p_sbHtml.append( "</td></tr></table>\n" );

		// The content div carries the section's id, the one toggleSection receives, and starts
		// hidden with display:none when the section starts closed.
		p_sbHtml.append( "<div id='" + strId + "' style='display:" + ( bExpanded ? "block" : "none" ) + ";'>\n" );
		for ( ; iChild < m_oChildren.size(); ++iChild )
			renderChild( m_oChildren.get( iChild ), p_sbHtml );
		onExitChildLevel( p_sbHtml );
		p_sbHtml.append( "</div></div>\n" );
	}
}
