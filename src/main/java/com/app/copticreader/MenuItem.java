/*
 * Builds a tree of menu entries recursively from XML nodes, and each child keeps a link to its
 * parent. A node with a path is a document, whose id is its path's full path from EncryptedAsset;
 * a node with neither name nor id is an empty cell. Permission checks and document lookups are
 * answered by walking this tree and asking the shared Permissions and StringTable.
 */
package com.app.copticreader;

import java.util.ArrayList;

/**
 * One entry of the menu tree: a menu of items in a style, a document, or an empty grid cell.
 */
public class MenuItem
{
	/**
	 * Parsed from the style attribute by exact name, so the attribute must match a constant's
	 * spelling.
	 */
	public enum MenuStyle
	{
		list,
		icons,
		icons_with_season
	};

	/**
	 * The only node names allowed; any other name throws while the tree is built.
	 */
	private static final String k_sMenu = "Menu";
	private static final String k_sDocument = "Document";
	private static final String k_sNull = "Null";

	private String				m_sId;
	private String				m_sName;
	private String				m_sIcon;
	private String				m_sPath;
	private String				m_sPermission;
	private MenuStyle			m_eMenuStyle;
	private MenuItem			m_oParent;
	private ArrayList<MenuItem>	m_oItems = new ArrayList<MenuItem>();

	/**
	 * A document's id is its path. An item without an icon takes its id as the icon name.
	 */
	public MenuItem(XmlNode oNode, MenuItem oParent)
	{
		m_oParent = oParent;
		m_sName = oNode.getAttribute("name");
		m_sPath = oNode.getAttribute("path");
		// Document ids use the same EncryptedAsset full path that findDocument compares against,
		// so a lookup by the plain path still matches.
		m_sId = m_sPath != null ? new EncryptedAsset(m_sPath).getFullPath() : oNode.getAttribute("id");
		m_sIcon = oNode.getAttribute("icon") != null ? oNode.getAttribute("icon") : m_sId;
		m_sPermission = oNode.getAttribute("permission");
		String sStyle = oNode.getAttribute("style");
		// valueOf throws IllegalArgumentException for an unknown style; a missing style means
		// list.
		m_eMenuStyle = sStyle != null ? MenuStyle.valueOf(sStyle) : MenuStyle.list;

		String sType = oNode.getName();
		// Checked after the attributes are read but before the children, so an unknown node stops
		// the build before its subtree is made.
		if (!sType.equals(k_sMenu) && !sType.equals(k_sDocument) && !sType.equals(k_sNull))
			throw new CrException("Invalid menu node '" + sType + "'");

		// The recursion depth follows the nesting of the menu file.
		for (XmlNode oChild : oNode.getChildren())
			m_oItems.add(new MenuItem(oChild, this));
	}

	public String getId() { return m_sId; }
	public String getName() { return m_sName; }
	public String getIcon() { return m_sIcon; }
	public String getPath() { return m_sPath; }
	public MenuStyle getMenuStyle() { return m_eMenuStyle; }
	public MenuItem getParent() { return m_oParent; }
	public ArrayList<MenuItem> getItems() { return m_oItems; }
	public boolean isDocument() { return m_sPath != null; }
	/**
	 * A document always has an id here, so it never counts as null.
	 */
	public boolean isNull() { return m_sName == null && m_sId == null; }

	/**
	 * The name in the application language.
	 */
	public String getViewText()
	{
		return Globals.Instance().getStringTable().getString(m_sName);
	}

	/**
	 * The item's icon image, under the images path.
	 */
	public String getIconPath()
	{
		// Lower-cases the name and adds the icon_ prefix: an icon of Vespers gives icon_vespers.
		return "icon_" + m_sIcon.toLowerCase();
	}

	public boolean matches(String sId)
	{
		return m_sId != null && m_sId.equals(sId);
	}

	public int getItemPosition(MenuItem oMenuItem)
	{
		return m_oItems.indexOf(oMenuItem);
	}

	/**
	 * A menu names its permission; a document needs the permission of its folder. Null when no
	 * permission is needed.
	 */
	public Permission getRequiredPermission()
	{
		Permissions oPermissions = Globals.Instance().getPermissions();
		if (m_sPermission != null)
			return oPermissions.getById(m_sPermission);
		// A menu without its own permission attribute needs none, even when its documents do.
		return isDocument() ? oPermissions.getPermissionWithFolder(m_sPath) : null;
	}

	public boolean isPermissionGranted()
	{
		Permission oPermission = getRequiredPermission();
		return oPermission == null || oPermission.isGranted();
	}

	/**
	 * The first document at the path, in this item or below it.
	 */
	public MenuItem findDocument(String sPath)
	{
		// Depth-first in file order, so when a path appears twice, the first matching document
		// wins.
		if (isDocument() && m_sId.equals(new EncryptedAsset(sPath).getFullPath()))
			return this;
		for (MenuItem oItem : m_oItems)
		{
			MenuItem oDocument = oItem.findDocument(sPath);
			if (oDocument != null)
				return oDocument;
		}
		return null;
	}
}
