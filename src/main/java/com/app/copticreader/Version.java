/*
 * Reads the version name and application name from the package and its resources, and checks the
 * platform level for Arabic support.
 */
package com.app.copticreader;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The application's version and name, and what the platform supports.
 */
public class Version
{
	public String getName()
	{
		CopticReader oApplication = CopticReader.Instance();
		try
		{
			// The application's own package is looked up, so the not-found case is wrapped and
			// rethrown rather than returned as null.
			return oApplication.getPackageManager().getPackageInfo(oApplication.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new CrException(e);
		}
	}

	public String getApplicationName()
	{
		return CopticReader.Instance().getString(R.string.app_name);
	}

	/**
	 * Arabic is shaped and laid out right to left by the platform from Android 4.0 on.
	 */
	public boolean isArabicNativelySupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
