/*
 * Lists every saint and lets the user choose, for each of its modifiers, whether a commemoration
 * is displayed. onCreate reads the current setting for each saint and modifier pair into two
 * identical nested maps. The working map is handed to CommemorationAdapter, which edits it in
 * place, while the second map stays as a snapshot. When the activity finishes, onPause saves only
 * the pairs that differ from the snapshot and notifies the season evaluator if any did.
 */
package com.app.copticreader;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public class CommemorationActivity extends ListActivityBase
{
	/**
	 * Saint id to modifier to shown flag; shared with the adapter, which changes it as the user
	 * edits.
	 */
	private HashMap <String, HashMap <String, Boolean>> m_oCommemorationMap = new HashMap <String, HashMap <String, Boolean>> ();
	/**
	 * Snapshot of the values loaded in onCreate, read only in onPause for comparison.
	 */
	private HashMap <String, HashMap <String, Boolean>> m_oOriginalCommemorationMap = new HashMap <String, HashMap <String, Boolean>> ();
	
	@Override
	public void onCreate (Bundle oSavedInstanceState)
	{
		super.onCreate (oSavedInstanceState);
		ArrayList <Saints.Saint> oSaints = Globals.Instance ().getSaints ().getAll ();
		for (Saints.Saint oSaint : oSaints)
		{
			String sSaintId = oSaint.getId ();
			for (String sModifier : oSaint.getModifiers ())
			{
				String sSaintSeason = Saints.createSaintSeason (sSaintId, sModifier);
				boolean bCommemoration = Globals.Instance ().getUserOptions ().isDisplayCommemoration (sSaintSeason);
				HashMap <String, Boolean> oMap = m_oCommemorationMap.get (sSaintId);
				if (oMap == null)
				{
					oMap = new HashMap <String, Boolean> ();
					m_oCommemorationMap.put (sSaintId, oMap);
				}
				oMap.put (sModifier, bCommemoration);
				oMap = m_oOriginalCommemorationMap.get (sSaintId);
				if (oMap == null)
				{
					oMap = new HashMap <String, Boolean> ();
					m_oOriginalCommemorationMap.put (sSaintId, oMap);
				}
				oMap.put (sModifier, bCommemoration);
			}
		}
		SeparatedListAdapter oAdapter = new SeparatedListAdapter (this);
		oAdapter.addSection ("Commemorations", new CommemorationAdapter (this, getListView (), oSaints, m_oCommemorationMap));
		setListAdapter (oAdapter);
	}
	@Override
	protected void onPause ()
	{
		// Settings are saved only when the activity is finishing, not on every pause.
		if (isFinishing ())
		{
			boolean bSeasonChanged = false;
			for (String sSaintId : m_oCommemorationMap.keySet ())
			{
				HashMap <String, Boolean> oMap = m_oCommemorationMap.get (sSaintId);
				for (String sModifier : oMap.keySet ())
				{
					boolean bCommemoration = oMap.get (sModifier);
					// The snapshot value is unboxed here, so every pair in the working map needs a
					// snapshot entry; onCreate ensures this by filling both maps in the same loop.
					if (m_oOriginalCommemorationMap.get (sSaintId).get (sModifier) != bCommemoration)
					{
						bSeasonChanged = true;
						String sSaintSeason = Saints.createSaintSeason (sSaintId, sModifier);
						Globals.Instance ().getUserOptions ().setDisplayCommemoration (sSaintSeason, bCommemoration);
					}
				}
			}
			// Seasons are flagged once, after all changed settings are written.
			if (bSeasonChanged)
				Globals.Instance().getSeasonEvaluator().setSeasonsChanged();
		}
		super.onPause ();
	}
}
