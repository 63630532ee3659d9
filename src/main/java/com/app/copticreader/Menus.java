/*
 * Parses the menu file's first top-level node into a MenuItem tree and indexes every menu by id,
 * leaving out documents and empty cells. Document lookups walk the tree instead of using the
 * index.
 */
package com.app.copticreader;

import java.util.HashMap;

/**
 * The menu tree, from system/Menus.
 */
public class Menus
{
	private MenuItem					m_oRoot;
	private HashMap<String, MenuItem>	m_oMenus = new HashMap<String, MenuItem>();

	public Menus()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Menus.cr");
		// Only the first child of the file's root is used.
		m_oRoot = new MenuItem(oRoot.getChildren().get(0), null);
		addMenus(m_oRoot);
	}

	private void addMenus(MenuItem oMenuItem)
	{
		// A document or empty cell is neither indexed nor walked into; a repeated menu id keeps
		// the later menu.
		if (oMenuItem.isDocument() || oMenuItem.isNull())
			return;
		m_oMenus.put(oMenuItem.getId(), oMenuItem);
		for (MenuItem oItem : oMenuItem.getItems())
			addMenus(oItem);
	}

	/**
	 * A null id gives the root menu.
	 */
	public MenuItem getMenuById(String sId)
	{
		return sId == null ? m_oRoot : m_oMenus.get(sId);
	}

	/**
	 * The menu item of the document at the path, or null when no menu holds it.
	 */
	public MenuItem getDocumentMenuItem(String sPath)
	{
		return m_oRoot.findDocument(sPath);
	}
}
