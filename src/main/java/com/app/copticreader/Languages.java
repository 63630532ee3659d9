/*
 * Reads the Languages file once, when built. It keeps the language types in file order, plus a map
 * from each type to its refrain attribute.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The languages of the texts, from system/Languages, in the order of their columns, with the word
 * that heads a refrain in each.
 */
public class Languages
{
	/**
	 * Keeps the file order; getAll hands out this very list, so a caller that changes it changes
	 * it for everyone.
	 */
	private ArrayList<Language.Type>		m_oLanguages = new ArrayList<Language.Type>();
	private HashMap<Language.Type, String>	m_oRefrainTexts = new HashMap<Language.Type, String>();

	public Languages()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Languages.cr");
		for (XmlNode oNode : oRoot.getChildren())
		{
			Language.Type eLanguage = Language.Type.fromLanguage(oNode.getAttribute("id"));
			m_oLanguages.add(eLanguage);
			// A type listed twice appears twice in the list, while the map keeps only the later
			// refrain.
			m_oRefrainTexts.put(eLanguage, oNode.getAttribute("refrain"));
		}
	}

	public ArrayList<Language.Type> getAll()
	{
		return m_oLanguages;
	}

	public String getRefrainText(Language.Type eLanguage)
	{
		return m_oRefrainTexts.get(eLanguage);
	}
}
