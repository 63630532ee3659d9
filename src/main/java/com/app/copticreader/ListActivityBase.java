/*
 * On creation, sets the shared list layout and hands the activity to ScreenManager; list screens
 * extend this class.
 */
package com.app.copticreader;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * A list screen, with the two buttons under the list that some screens show.
 */
public class ListActivityBase extends ListActivity
{
	@Override
	public void onCreate(Bundle oSavedInstanceState)
	{
		super.onCreate(oSavedInstanceState);
		setContentView(R.layout.listview_base);
		ScreenManager.manage(this);
	}
}
