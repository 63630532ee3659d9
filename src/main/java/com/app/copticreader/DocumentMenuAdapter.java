/*
 * Fills each row of a document menu with its item's text in the scaled text size. Submenus get the
 * appended menu text, and items whose permission is not granted are dimmed. A tap passes the row's
 * item to the activity's navigate.
 */
package com.app.copticreader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * The rows of a menu in list style. A tap navigates to the row's item.
 */
public class DocumentMenuAdapter extends ListAdapter<MenuItem>
{
	public DocumentMenuAdapter(DocumentMenuActivity oActivity, ListView oListView, List<MenuItem> oItems)
	{
		super(oActivity, oListView, oItems, R.layout.listoption_document_menu);
	}

	@Override
	protected void setListItem(ListItem<MenuItem> oListItem, int iIndex)
	{
		MenuItem oMenuItem = oListItem.getObject();
		// Only submenus get the appended menu text; documents show their name alone.
		oListItem.setText(oMenuItem.getViewText() + (oMenuItem.isDocument() ? "" : Globals.Instance().getAppendedMenuText()),
				Globals.Instance().getTextScaler().scalePxToDp(20));
		// Dimming does not block the tap; onItemClick navigates to dimmed items too.
		oListItem.setDimmed(!oMenuItem.isPermissionGranted());
	}

	@Override
	public void onItemClick(AdapterView<?> oParent, View oView, int iPosition, long lId)
	{
		((DocumentMenuActivity)getActivity()).navigate(((ListItem<MenuItem>)oView.getTag()).getObject());
	}
}
