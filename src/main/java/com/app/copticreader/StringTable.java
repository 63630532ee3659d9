/*
 * Reads Strings.cr once into two indexes over the same nodes, one by id and one by English text.
 * getStringId and getEnglishStringId look up by id and throw for an unknown one. getString looks
 * up by English text and returns that text for an unknown one. Both fall back to the English
 * attribute when the wanted language is missing.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.HashMap;

/**
 * The application's strings, from system/Strings: each by its id (IDS_...) or by its English text,
 * in English and Arabic.
 */
public class StringTable
{
	private HashMap<String, XmlNode> m_oById = new HashMap<String, XmlNode>();
	/**
	 * Every string is indexed by its English text. Two strings with the same English text leave
	 * the later one here.
	 */
	private HashMap<String, XmlNode> m_oByEnglish = new HashMap<String, XmlNode>();

	public StringTable()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Strings.cr");
		for (XmlNode oNode : oRoot.getChildren())
		{
			String sId = oNode.getAttribute("id");
			if (sId != null)
				m_oById.put(sId, oNode);
			// A string without an id can be found only through its English text.
			m_oByEnglish.put(oNode.getAttribute(Language.Type.ENGLISH.toString()), oNode);
		}
	}

	/**
	 * The text in the language, or in English when the string has none in it.
	 */
	private static String getText(XmlNode oNode, Language.Type eLanguage)
	{
		String sText = oNode.getAttribute(eLanguage.toString());
		// Example: a string with no Arabic attribute asked for in Arabic returns its English text.
		return sText != null ? sText : oNode.getAttribute(Language.Type.ENGLISH.toString());
	}

	private XmlNode getNode(String sId)
	{
		XmlNode oNode = m_oById.get(sId);
		if (oNode == null)
			throw new CrException("Unknown string id '" + sId + "'");
		return oNode;
	}

	private Language.Type getApplicationLanguage()
	{
		return Globals.Instance().getUserOptions().getApplicationLanguage();
	}

	public String getStringId(String sId)
	{
		return getText(getNode(sId), getApplicationLanguage());
	}

	public String getEnglishStringId(String sId)
	{
		return getText(getNode(sId), Language.Type.ENGLISH);
	}

	/**
	 * An English text in the application language. A text the table does not hold is returned as
	 * it is.
	 */
	public String getString(String sEnglish)
	{
		return getString(sEnglish, getApplicationLanguage());
	}

	public String getString(String sEnglish, Language.Type eLanguage)
	{
		XmlNode oNode = m_oByEnglish.get(sEnglish);
		// The English text itself serves when the table does not hold it, so unknown headers and
		// names still show.
		return oNode == null ? sEnglish : getText(oNode, eLanguage);
	}
}
