/*
 * Reads the package list into an insertion-ordered map by id and decides each grant at load time.
 * It compares the stored signature with one computed from the package id and this device's id.
 * Granting writes a fresh signature to UserOptions and denying writes an empty one, so the state
 * lasts across restarts and is tied to the device.
 */
package com.app.copticreader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The content packages, from system/Permissions. A package is granted when the signature kept in
 * the options for it is this device's.
 */
public class Permissions
{
	private LinkedHashMap<String, Permission> m_oPermissions = new LinkedHashMap<String, Permission>();

	public Permissions()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Permissions.cr");
		UserOptions oUserOptions = Globals.Instance().getUserOptions();
		for (XmlNode oNode : oRoot.getChildren())
		{
			String sId = oNode.getAttribute("id");
			// getPermissionSignature's result is used at once, so it must return a string even for
			// a package never granted.
			boolean bGranted = oUserOptions.getPermissionSignature(sId).equals(getSignature(sId));
			// price must parse as a float; a missing or malformed value throws and stops the load.
			m_oPermissions.put(sId, new Permission(sId, oNode.getAttribute("productId"), oNode.getAttribute("name"),
					oNode.getAttribute("description"), Float.parseFloat(oNode.getAttribute("price")), oNode.getAttribute("folder"), bGranted));
		}
	}

	private String getSignature(String sId)
	{
		DeviceId oDeviceId = Globals.Instance().getDeviceId();
		// Encrypts "id:deviceId" with the purchase key, so the signature depends on both the
		// package and the device.
		return new Crypto(oDeviceId.getPurchaseKey()).encrypt(sId + ":" + oDeviceId.getUniqueDeviceId());
	}

	public ArrayList<Permission> getAll()
	{
		// Returns a new list on each call, in file order, so callers may change it.
		return new ArrayList<Permission>(m_oPermissions.values());
	}

	public ArrayList<Permission> getGranted()
	{
		ArrayList<Permission> oGranted = new ArrayList<Permission>();
		for (Permission oPermission : m_oPermissions.values())
		{
			if (oPermission.isGranted())
				oGranted.add(oPermission);
		}
		return oGranted;
	}

	public ArrayList<Permission> getDenied()
	{
		ArrayList<Permission> oDenied = getAll();
		// The two lists hold the very same Permission objects, so removeAll leaves exactly the
		// packages not granted.
		oDenied.removeAll(getGranted());
		return oDenied;
	}

	public Permission getById(String sId)
	{
		return m_oPermissions.get(sId);
	}

	public Permission getByProductId(String sProductId)
	{
		for (Permission oPermission : m_oPermissions.values())
		{
			// First match in file order; null when no package has this product id.
			if (oPermission.getProductId().equals(sProductId))
				return oPermission;
		}
		return null;
	}

	/**
	 * The permission of the document path's folder, or null when the folder needs none.
	 */
	public Permission getPermissionWithFolder(String sPath)
	{
		for (Permission oPermission : m_oPermissions.values())
		{
			// The added slash keeps a folder from matching a longer name: folder Psalmody matches
			// Psalmody/x but not PsalmodyExtra/x.
			if (sPath.startsWith(oPermission.getFolder() + "/"))
				return oPermission;
		}
		return null;
	}

	/**
	 * Grants or denies the permission and keeps it so across starts.
	 */
	public void setGranted(Permission oPermission, boolean bGranted)
	{
		oPermission.setGranted(bGranted);
		// Denying stores an empty signature rather than removing the key.
		Globals.Instance().getUserOptions().setPermissionSignature(oPermission.getId(), bGranted ? getSignature(oPermission.getId()) : "");
	}

	public void grantAllPermissions()
	{
		for (Permission oPermission : m_oPermissions.values())
			setGranted(oPermission, true);
	}

	public void denyAllPermissions()
	{
		for (Permission oPermission : m_oPermissions.values())
			setGranted(oPermission, false);
	}
}
