/*
 * Shows the given packages through ListAdapter. With no local map, the list is read-only. With
 * one, each row shows a check box for its package, and taps flip the choice in that map only, not
 * in Permissions.
 */
package com.app.copticreader;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the content packages: name, description and price. With the local choices given,
 * each row has a check box that a tap ticks.
 */
public class PermissionsAdapter extends ListAdapter<Permission>
{
	/**
	 * Keyed by permission id; every shown package's id must be in it, since the Boolean from get
	 * is unboxed.
	 */
	private LinkedHashMap<String, Boolean> m_oLocalPermissions;

	public PermissionsAdapter(Activity oActivity, ListView oListView, List<Permission> oPermissions)
	{
		this(oActivity, oListView, oPermissions, null);
	}

	public PermissionsAdapter(Activity oActivity, ListView oListView, List<Permission> oPermissions, LinkedHashMap<String, Boolean> oLocalPermissions)
	{
		super(oActivity, oListView, oPermissions);
		m_oLocalPermissions = oLocalPermissions;
	}

	@Override
	protected void setListItem(ListItem<Permission> oListItem, int iIndex)
	{
		Permission oPermission = oListItem.getObject();
		StringTable oStringTable = Globals.Instance().getStringTable();
		oListItem.setText(oStringTable.getString(oPermission.getName()),
				oStringTable.getString(oPermission.getDescription()) + "\n" + String.format(Locale.US, "$%.2f", oPermission.getPrice()));
		if (m_oLocalPermissions != null)
			oListItem.showCheckBox(m_oLocalPermissions.get(oPermission.getId()));
	}

	@Override
	public void onItemClick(AdapterView<?> oParent, View oView, int iPosition, long lId)
	{
		if (m_oLocalPermissions == null)
			return;
		ListItem<Permission> oListItem = (ListItem<Permission>)oView.getTag();
		String sId = oListItem.getObject().getId();
		// Flips the stored choice and redraws only this row's check box.
		m_oLocalPermissions.put(sId, !m_oLocalPermissions.get(sId));
		oListItem.showCheckBox(m_oLocalPermissions.get(sId));
	}
}
