/*
 * Wraps one private SharedPreferences file. Each get reads with a default, and each put writes at
 * once with commit, so the value is stored when put returns.
 */
package com.app.copticreader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Typed access to the application's shared preferences.
 */
public class Preferences
{
	private static final String k_sPreferencesName = "CopticReader";

	private SharedPreferences getPreferences()
	{
		// The preferences are looked up from the application instance on every call, so no
		// reference is held between calls.
		return CopticReader.Instance().getSharedPreferences(k_sPreferencesName, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String sKey, boolean bDefault)
	{
		return getPreferences().getBoolean(sKey, bDefault);
	}

	public void putBoolean(String sKey, boolean bValue)
	{
		// commit blocks until the value is written, unlike apply.
		getPreferences().edit().putBoolean(sKey, bValue).commit();
	}

	public String getString(String sKey, String sDefault)
	{
		return getPreferences().getString(sKey, sDefault);
	}

	public void putString(String sKey, String sValue)
	{
		getPreferences().edit().putString(sKey, sValue).commit();
	}

	public int getInt(String sKey, int iDefault)
	{
		return getPreferences().getInt(sKey, iDefault);
	}

	public void putInt(String sKey, int iValue)
	{
		getPreferences().edit().putInt(sKey, iValue).commit();
	}

	public float getFloat(String sKey, float fDefault)
	{
		return getPreferences().getFloat(sKey, fDefault);
	}

	public void putFloat(String sKey, float fValue)
	{
		getPreferences().edit().putFloat(sKey, fValue).commit();
	}

	public long getLong(String sKey, long lDefault)
	{
		return getPreferences().getLong(sKey, lDefault);
	}

	public void putLong(String sKey, long lValue)
	{
		getPreferences().edit().putLong(sKey, lValue).commit();
	}

	/**
	 * The id is made once, at the first call for a name, and kept from then on.
	 */
	public String getUniqueDeviceId(String sUniqueName)
	{
		// The class lock makes the read-check-write atomic across threads in this process, so two
		// first calls can't store two different ids.
		synchronized (Preferences.class)
		{
			String sId = getString(sUniqueName, "");
			// An empty stored value counts as missing, so a new id is made.
			if (sId.length() == 0)
			{
				sId = UUID.randomUUID().toString();
				putString(sUniqueName, sId);
			}
			return sId;
		}
	}
}
