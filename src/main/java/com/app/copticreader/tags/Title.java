/*
 * Renders a title tag as a centered, bold row and, once that row is emitted, registers a list
 * entry for it with the state manager. Entries are further Title objects built by the two copy
 * constructors, from a rendered title or from a verse's texts and a Text tag's id. Each entry
 * keeps only its texts, the id it points at and three display flags. getListText turns those into
 * the visible line, and getReferenceIdAsString turns the stored id into the HTML element id that a
 * chosen entry scrolls to.
 */
package com.app.copticreader.tags;

import com.app.copticreader.Globals;

import java.util.HashMap;

/**
 * A title of a document. A rendered title is listed among the document's visible titles (with
 * the verses of the readings), the list that "Go to Title" shows: an entry is a copy that refers
 * to the tag it scrolls to.
 */
public class Title extends Tag
{
	// Tag name.
	public static final String NAME = "Title";

	// Font size of titles, in dp before the text scaling.
	private static final int k_iFontSize = 21;

	// Words of a verse kept in the title list.
	private static final int k_iMaxListWords = 8;

	// Indentation of an entry of the title list.
	private static final String k_sListIndent = "    ";

	// Id of the tag that the entry scrolls to.
	private long m_lReference;
	/**
	 * Both indent flags start as true, so a title parsed from attributes is never indented in the
	 * list; only the copy constructors change them.
	 */
	private boolean m_bInhibitLeftIndent = true;
	private boolean m_bInhibitRightIndent = true;
	/**
	 * When true, getListText starts from the Coptic text instead of the dominant language.
	 */
	private boolean m_bShowCoptic = false;

	public Title( HashMap<String,String> p_cAttributes )
	{
		super( p_cAttributes );
		// A parsed title points at itself, so its reference is its own id.
		m_lReference = m_lId;
	}

	// An entry of the title list for a rendered title.
	public Title( Title p_oTitle, boolean p_bInhibitLeftIndent, boolean p_bInhibitRightIndent, boolean p_bShowCoptic )
	{
		// The entry takes no attributes; the source's texts and id make choosing it scroll to the
		// rendered title, not to the copy.
		super( null );
		m_oTexts.putAll( p_oTitle.m_oTexts );
		m_lReference = p_oTitle.m_lId;
		m_bInhibitLeftIndent = p_bInhibitLeftIndent;
		m_bInhibitRightIndent = p_bInhibitRightIndent;
		m_bShowCoptic = p_bShowCoptic;
	}

	// An entry of the title list for a verse: its texts and the id of its Text tag.
	public Title( long p_lReference, HashMap<Language.Type, String> p_oTitles )
	{
		super( null );
		m_oTexts.putAll( p_oTitles );
		m_lReference = p_lReference;
		// Verse entries are always indented, on whichever side getListText picks; m_bShowCoptic
		// keeps its false default.
		m_bInhibitLeftIndent = false;
		m_bInhibitRightIndent = false;
	}

	// The id of the HTML element that the entry scrolls to.
	public String getReferenceIdAsString()
	{
		return getIdAsString( m_lReference );
	}

	public long getReference()
	{
		return m_lReference;
	}

	/**
	 * The entry's text in the title list: in the dominant language (else English, else Arabic),
	 * in Coptic when the title shows only Coptic; indented on the side the language starts from.
	 */
	public String getListText()
	{
		Language.Type eLang = Globals.Instance().getUserOptions().getDominantLanguage();
		// Each empty result falls through to the next choice; for example, with English dominant
		// and a title that has only Coptic text, English and Arabic both come back empty and the
		// Coptic text is used.
		String strText = m_bShowCoptic ? getText( Language.Type.COPTIC ) : getText( eLang );
		if ( strText.length() == 0 )
			strText = hasText( Language.Type.ENGLISH ) ? getText( Language.Type.ENGLISH ) : getText( Language.Type.ARABIC );
		if ( strText.length() == 0 )
			strText = getText( Language.Type.COPTIC );

		// Only an Arabic dominant language reads the right-side flag; every other language reads
		// the left one.
		boolean bIndent = ( eLang == Language.Type.ARABIC ) ? !m_bInhibitRightIndent : !m_bInhibitLeftIndent;
		// The text goes to getAbbreviatedText with the eight-word limit, after any indent prefix
		// is chosen.
		return ( bIndent ? k_sListIndent : "" ) + getAbbreviatedText( strText, k_iMaxListWords );
	}

	/**
	 * A title ends the run of a role, so the role is shown again after it. Titles inside a section
	 * are indented in the list.
	 */
	@Override
	protected void onHtmlRowComplete( StringBuilder p_sbHtml )
	{
		super.onHtmlRowComplete( p_sbHtml );

		getStateManager().setDisplayedRole( "" );

		// The same value goes to both sides: a title outside any section gets no indent either
		// way, and one inside a section gets both flags false.
		boolean bInhibitIndent = ( getSection() == null );
		// True only when the title has neither English nor Arabic text, so Coptic becomes its list
		// text.
		boolean bShowCoptic = !hasText( Language.Type.ENGLISH ) && !hasText( Language.Type.ARABIC );
		// This runs for each completed row, so only titles that actually emitted HTML enter the
		// list.
		getStateManager().addVisibleTitle( this, bInhibitIndent, bInhibitIndent, bShowCoptic );
	}

	@Override
	protected void addAlignmentStyles( StringBuilder p_sbStyle, Language.Type p_eLang )
	{
		// Every language is centered; Arabic cells also switch to right-to-left.
		p_sbStyle.append( "text-align:center;" );
		if ( p_eLang == Language.Type.ARABIC )
			p_sbStyle.append( "direction:rtl;" );
	}

	@Override
	protected void doAddTextStyle( StringBuilder p_sbStyle )
	{
		// The theme chooses the title style from isSilent, and bold is always added after it.
		p_sbStyle.append( getTheme().getTitle( isSilent() ) + "font-weight:bold;" );
	}

	@Override
	protected int getFontSize()
	{
		return k_iFontSize;
	}

	@Override
	protected boolean emitsHtml()
	{
		return true;
	}
}
