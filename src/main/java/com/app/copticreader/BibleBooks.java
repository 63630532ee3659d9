/*
 * Loads per-book titles and authors, and per-style introduction and conclusion templates, from
 * BibleBooks.cr under the system path, then expands those templates for one book at a time. The
 * constructor parses the file once into two maps keyed by each element's id attribute.
 * getIntroduction and getConclusion both go through getIntroConclusion, which finds the book, then
 * its style, and fills in the author, title, book-name and ordinal tokens for each language. Any
 * element name other than the expected ones stops parsing with a CrException.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BibleBooks
{
	/**
	 * One Book element: the id of its style plus its title and author text keyed by language;
	 * either map stays null when the element has no such child, and a repeated child replaces the
	 * earlier one.
	 */
	private class Book
	{
		public String m_sStyle;
		public HashMap <Language.Type, String> m_oTitle;
		public HashMap <Language.Type, String> m_oAuthor;
	}
	/**
	 * Templates shared by every book of one style; either map stays null when the style has no
	 * such child.
	 */
	private class Style
	{
		public HashMap <Language.Type, String> m_oIntroduction;
		public HashMap <Language.Type, String> m_oConclusion;
	}
	/**
	 * A LinkedHashMap so books keep the order they appear in the file.
	 */
	private	 	HashMap <String, Book>		m_oBooks = new LinkedHashMap <String, Book> ();
	private	 	HashMap <String, Style>		m_oStyles = new HashMap <String, Style> ();
	
	private static 	final 	String 		STYLE_GOSPEL 		= "gospel";
	private static 	final 	String 		STYLE				= "Style";
	private static	final	String		BOOK				= "Book";

	private static	final	String		TITLE				= "Title";
	private static 	final 	String 		AUTHOR				= "Author";

	private static	final	String		INTRODUCTION		= "Introduction";
	private static	final	String		CONCLUSION			= "Conclusion";

	public static 	final 	String 		AUTHOR_TOKEN		= "[AUTHOR]";
	public static 	final 	String 		PSALMS 				= "Psalms";

	private static 	final 	String 		BOOK_TOKEN			= "[BOOK]";
	private static 	final 	String 		BOOK_NAME_TOKEN		= "[BOOK_NAME]";
	private static 	final 	String 		ORDINAL_TOKEN		= "[ORDINAL]";
	
	/**
	 * Builds a language-to-text map from the node's children, taking each language from the
	 * child's id attribute; a later child with the same language overwrites an earlier one.
	 */
	private HashMap <Language.Type, String> getText (XmlNode oNode)
	{
		HashMap <Language.Type, String> oMap = new HashMap <Language.Type, String> ();
		for (XmlNode oChild : oNode.getChildren ())
			oMap.put (Language.Type.fromLanguage (oChild.getAttribute ("id")), oChild.getText ());
		return oMap;
	}
	public BibleBooks ()
	{
		String sFile = Globals.Instance ().getSystemAbsPath () + "/BibleBooks.cr";
		XmlNode oRoot = XmlNodeParser.parse (sFile);
		for (XmlNode oNode : oRoot.getChildren ())
		{
			if (oNode.getName ().equals (STYLE))
			{
				Style oStyle = new Style ();
				for (XmlNode oChild : oNode.getChildren ())
				{
					if (oChild.getName ().equals (INTRODUCTION))
						oStyle.m_oIntroduction = getText (oChild);
					else if (oChild.getName ().equals (CONCLUSION))
						oStyle.m_oConclusion = getText (oChild);
					else
						throw (new CrException ("Invalid Style Node " + oChild.getName () + " found file parsing Bible books"));
				}
				// A later Style with the same id replaces the earlier one.
				m_oStyles.put (oNode.getAttribute ("id"), oStyle);
			}
			else if (oNode.getName ().equals (BOOK))
			{
				Book oBook = new Book ();
				oBook.m_sStyle = oNode.getAttribute ("style");
				for (XmlNode oChild : oNode.getChildren ())
				{
					if (oChild.getName ().equals (TITLE))
						oBook.m_oTitle = getText (oChild);
					else if (oChild.getName ().equals (AUTHOR))
						oBook.m_oAuthor = getText (oChild);
					else
						throw (new CrException ("Invalid Book Node " + oChild.getName () + " found file parsing Bible books"));
				}
				// A repeated book id replaces the stored book but keeps its first position in the
				// ordered map.
				m_oBooks.put (oNode.getAttribute ("id"), oBook);
			}
			else
				throw (new CrException ("Invalid Bible Node " + oNode.getName () + " found file parsing Bible books"));
		}
	}
	/**
	 * Expands the introduction (bIntro true) or conclusion template of the book's style for each
	 * language the template has. Returns null when the style or template is missing, or when every
	 * language was dropped. The id must name a loaded book, since the lookup result is used
	 * without a check.
	 */
	private HashMap <Language.Type, String> getIntroConclusion (String sId, boolean bIntro)
	{
		Book oBook = m_oBooks.get (sId);
		Style oStyle = m_oStyles.get (oBook.m_sStyle);
		if (oStyle == null)
			return (null);
			
		HashMap <Language.Type, String> oMap = (bIntro ? oStyle.m_oIntroduction : oStyle.m_oConclusion);
		if (oMap == null)
			return (null);
		HashMap <Language.Type, String> oRet = new HashMap <Language.Type, String> ();
		for (Language.Type eLanguage : oMap.keySet ())
		{
			String sText = oMap.get (eLanguage);
			if (sText == null)
				continue;
			// A template naming the author is dropped for languages where the book has no author
			// text.
			if ((sText.contains (AUTHOR_TOKEN)) && ((oBook.m_oAuthor == null) || (!oBook.m_oAuthor.containsKey (eLanguage))))
				continue;
			String sTitle = (oBook.m_oTitle.get (eLanguage));
			// Likewise for a template that needs the title where the book has none.
			if ((sTitle == null) && ((sText.contains (BOOK_TOKEN)) || (sText.contains (BOOK_NAME_TOKEN))))
				continue;
			// Splitting on single spaces detects numbered titles: "1 Corinthians" gives two words,
			// "Genesis" one.
			String [] asTitle = ((sTitle == null) ? null : sTitle.split (" "));
			if (sText.contains (AUTHOR_TOKEN))
				sText = sText.replace (AUTHOR_TOKEN, oBook.m_oAuthor.get (eLanguage));
			if (sText.contains (BOOK_TOKEN))
				sText = sText.replace (BOOK_TOKEN, sTitle);
			// Titles that are not exactly two words put the whole title in place of [BOOK_NAME]
			// and remove [ORDINAL]; for "Genesis", [BOOK_NAME] becomes "Genesis" and [ORDINAL]
			// becomes empty.
			if ((asTitle == null) || (asTitle.length != 2))
			{
				if (sText.contains (BOOK_NAME_TOKEN))
					sText = sText.replace (BOOK_NAME_TOKEN, sTitle);
				sText = sText.replace (ORDINAL_TOKEN, "");
			}
			else
			{
				// For two-word titles the second word replaces [BOOK_NAME] and the first selects
				// the ordinal; "2 Peter" gives "Peter" and, in English, "second". Any first word
				// other than "1" or "2" selects the third ordinal.
				sText = sText.replace (BOOK_NAME_TOKEN, asTitle [1]);
				String sTitle0 = asTitle [0];
				String sOrdinal;
				if (sTitle0.equals ("1"))
					sOrdinal = (eLanguage == Language.Type.ENGLISH ? "first" : "الأولى");
				else if (sTitle0.equals ("2"))
					sOrdinal = (eLanguage == Language.Type.ENGLISH ? "second" : "الثانية");
				else
					sOrdinal = (eLanguage == Language.Type.ENGLISH ? "third" : "الثالثة");
				// The leading space lets a template place [ORDINAL] right after a word, leaving no
				// gap when the ordinal is removed instead.
				sOrdinal = " " + sOrdinal;
				sText = sText.replace (ORDINAL_TOKEN, sOrdinal);
			}
			// Coptic text is returned under COPTIC_READING; other languages keep their own key.
			oRet.put ((eLanguage == Language.Type.COPTIC ? Language.Type.COPTIC_READING : eLanguage), sText);
		}
		return (oRet.isEmpty () ? null : oRet);
	}
	public HashMap <Language.Type, String> getIntroduction (String sId)
	{
		return (getIntroConclusion (sId, true));
	}
	public HashMap <Language.Type, String> getConclusion (String sId)
	{
		return (getIntroConclusion (sId, false));
	}
	/**
	 * Fails with a NullPointerException for an unknown id; returns null when the book has no title
	 * in that language.
	 */
	public final String getTitle (String sId, Language.Type eLanguage)
	{
		return (m_oBooks.get (sId).m_oTitle.get (eLanguage));
	}
	/**
	 * True only when the book's style attribute is exactly "gospel".
	 */
	public boolean isGospel (String sId)
	{
		return (m_oBooks.get (sId).m_sStyle.equals (STYLE_GOSPEL));
	}
}
