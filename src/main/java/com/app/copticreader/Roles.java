/*
 * Keeps each role's XML node by id, in file order, and reads the role's name for a language from
 * the attribute named after that language type.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The roles of the services (Priest, Deacon, People, ...), from system/Roles, with their names in
 * each language.
 */
public class Roles
{
	/**
	 * The whole node is kept so any language attribute can be read later; a repeated id keeps the
	 * later node but the first one's place in the order.
	 */
	private LinkedHashMap<String, XmlNode> m_oRoles = new LinkedHashMap<String, XmlNode>();

	public Roles()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Roles.cr");
		for (XmlNode oNode : oRoot.getChildren())
			m_oRoles.put(oNode.getAttribute("id"), oNode);
	}

	public ArrayList<String> getAll()
	{
		return new ArrayList<String>(m_oRoles.keySet());
	}

	/**
	 * The role's name in the language; the Coptic reading columns take the Coptic name, and a
	 * language the role has no name in takes the English one.
	 */
	public String getText(String sRole, Language.Type eLanguage)
	{
		XmlNode oNode = m_oRoles.get(sRole);
		if (oNode == null)
			throw new CrException("Unknown role '" + sRole + "'");
		if (eLanguage == Language.Type.COPTIC_READING)
			eLanguage = Language.Type.COPTIC;
		// The attribute name is the language type's toString.
		String sText = oNode.getAttribute(eLanguage.toString());
		// Falls back to English, and gives null when the English name is missing too.
		return sText != null ? sText : oNode.getAttribute(Language.Type.ENGLISH.toString());
	}
}
