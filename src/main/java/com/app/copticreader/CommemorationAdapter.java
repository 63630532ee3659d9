/*
 * Shows one list row per saint, with its localized name and one line per enabled modifier, and
 * opens a multi-choice dialog on tap to toggle that saint's modifiers. It reads and writes the
 * nested saint-to-modifier map owned by CommemorationActivity, so edits made here are what the
 * activity saves later. Each checkbox toggle is written straight into the map, the All and None
 * buttons set every entry, and dismissing the dialog redraws the list so the descriptions show the
 * new values.
 */
package com.app.copticreader;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CommemorationAdapter extends ListAdapter <Saints.Saint>
{
	/**
	 * The activity's map itself, held by reference: saint id to modifier id to enabled flag.
	 */
	private	HashMap <String, HashMap <String, Boolean>> 	m_oCommemorationMap;

	public CommemorationAdapter (ListActivity oActivity, ListView oListView, List <Saints.Saint> oData, HashMap <String, HashMap <String, Boolean>> oCommemorationMap)
	{
		super (oActivity, oListView, oData);
		m_oCommemorationMap = oCommemorationMap;
	}

	@Override
	protected void setListItem (ListItem <Saints.Saint> oListItem, int index)
	{
		Saints.Saint oSaint = oListItem.getObject ();
		oListItem.setText (Globals.Instance ().getStringTable ().getString (oSaint.getName ()), getDescription (oSaint));
		oListItem.showExpander ();
	}
	/**
	 * Joins the enabled modifiers in sorted id order as "- name" lines with newlines only between
	 * them; two enabled modifiers give "- A\n- B", and none give an empty string. Every modifier
	 * of the saint needs an entry in the map, because the flag is unboxed.
	 */
	public String getDescription (Saints.Saint oSaint)
	{
		ArrayList <String> oModifiers = new ArrayList <String> (oSaint.getModifiers ());
		Collections.sort (oModifiers);
		StringTable oStringTable = Globals.Instance ().getStringTable ();
		String sDescription = "";
		int nCount = 0;
		for (String sModifier : oModifiers)
		{
			boolean bCommemoration = m_oCommemorationMap.get (oSaint.getId ()).get (sModifier);
			if (!bCommemoration)
				continue;
			// The count is tested before it is incremented, so only the first entry gets no
			// leading newline.
			if (nCount++ > 0)
				sDescription += "\n";
			sDescription += "- " + oStringTable.getString (Saints.getModifierName (sModifier));
		}
		return (sDescription);
	}
	@Override
	public void onItemClick (AdapterView <?> oParent, View oView, int nPosition, long lId)
	{
		// The row view's tag holds the ListItem it was built from, which carries the saint.
		final Saints.Saint oSaint = ((ListItem <Saints.Saint>) oView.getTag ()).getObject ();
		final HashMap <String, Boolean> oModifierMap = m_oCommemorationMap.get (oSaint.getId ());
		final String [] asModifierIds = new String [oModifierMap.size ()];
		final String [] asModifiers = new String [asModifierIds.length];
		final boolean [] abCommemoration = new boolean [asModifierIds.length];
		// Sorted keys give the dialog rows a fixed order, and asModifierIds maps a row index back
		// to its modifier id for the listener.
		ArrayList <String> asKeys = new ArrayList <String> (oModifierMap.keySet ());
		Collections.sort (asKeys);
		int nIndex = 0;
		StringTable oStringTable = Globals.Instance ().getStringTable ();
		for (String sModifier : asKeys)
		{
			asModifierIds [nIndex] = sModifier;
			asModifiers [nIndex] = oStringTable.getString (Saints.getModifierName (sModifier));
			abCommemoration [nIndex] = oModifierMap.get (sModifier);
			++nIndex;
		}
        AlertDialog.Builder oBuilder = new AlertDialog.Builder (getActivity ());
        oBuilder.setTitle (oStringTable.getString (oSaint.getName ()));
        DialogInterface.OnMultiChoiceClickListener oMultiListener = new DialogInterface.OnMultiChoiceClickListener () 
    	{
			@Override
			public void onClick (DialogInterface oInterface, int nWhich, boolean bIsChecked)
			{
				oModifierMap.put (asModifierIds [nWhich], bIsChecked);
			}
    	};
        // abCommemoration supplies each row's initial checked state.
        oBuilder.setMultiChoiceItems (asModifiers, abCommemoration, oMultiListener);
        // Button handlers are replaced in the show listener so the dialog stays open
        DialogInterface.OnClickListener oSelectListener = new DialogInterface.OnClickListener ()
        {
        	public void onClick (final DialogInterface oInterface, int nId) 
    		{
    		}
        };
        oBuilder.setPositiveButton (oStringTable.getStringId ("IDS_ALL"), oSelectListener);
        DialogInterface.OnClickListener oDeselectListener = new DialogInterface.OnClickListener ()
        {
        	public void onClick (final DialogInterface oInterface, int nId) 
    		{
    		}
        };
        oBuilder.setNegativeButton (oStringTable.getStringId ("IDS_NONE"), oDeselectListener);
        final AlertDialog oDialog = oBuilder.create ();
        // Redraws the rows on dismiss so getDescription reflects the edited map, posting the work
        // to the UI thread.
        oDialog.setOnDismissListener (new DialogInterface.OnDismissListener ()
        {
			@Override
			public void onDismiss (DialogInterface oInterface)
			{
				getActivity ().runOnUiThread (new Runnable() 
				{
				    public void run() 
				    {
						((ListActivity) getActivity ()).getListView ().invalidateViews ();
				    }
				});
			}
        });
        oDialog.setOnShowListener (new DialogInterface.OnShowListener()
        {
            public void onShow(DialogInterface dialog)
            {
                // The dialog's buttons can be fetched only after it has been shown, which is why
                // their handlers are set in this listener.
                Button oAllButton = oDialog.getButton (DialogInterface.BUTTON_POSITIVE);
                oAllButton.setOnClickListener (new View.OnClickListener ()
                {
                    public void onClick (View oView)
                    {
                    	int nIndex = 0;
                    	// This walks the map's own key order rather than the sorted row order;
                    	// since every entry gets the same value, each row index is still set
                    	// correctly.
                    	for (String sKey : oModifierMap.keySet ())
                    	{
                    		oModifierMap.put (sKey, true);
                    		abCommemoration [nIndex] = true;
                    		oDialog.getListView ().setItemChecked (nIndex, true);
                    		++nIndex;
                    	}
                    }
                });
                Button oNoneButton = oDialog.getButton (DialogInterface.BUTTON_NEGATIVE);
                oNoneButton.setOnClickListener (new View.OnClickListener ()
                {
                    public void onClick (View oView)
                    {
                    	int nIndex = 0;
                    	for (String sKey : oModifierMap.keySet ())
                    	{
                    		oModifierMap.put (sKey, false);
                    		abCommemoration [nIndex] = false;
                    		oDialog.getListView ().setItemChecked (nIndex, false);
                    		++nIndex;
                    	}
                    }
                });
            }
        });
        oDialog.show ();
	}
}
