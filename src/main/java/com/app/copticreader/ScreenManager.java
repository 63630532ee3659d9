/*
 * Applies the user's orientation lock to an activity and tells whether the current configuration
 * is landscape.
 */
package com.app.copticreader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen orientation: the lock chosen in the options, and the landscape test.
 */
public class ScreenManager
{
	public static void manage(Activity oActivity)
	{
		int iOrientation = Globals.Instance().getUserOptions().getScreenLockOrientation();
		// Only a different orientation is requested, so an activity already in the locked
		// orientation is left untouched.
		if (oActivity.getRequestedOrientation() != iOrientation)
			oActivity.setRequestedOrientation(iOrientation);
	}

	public static boolean isLandscape(Context oContext)
	{
		return oContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
