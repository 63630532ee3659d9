/*
 * Supplies identifiers for this device: a unique id kept in the user options under a fixed name,
 * the SIM's country from the telephony service, and a purchase key.
 */
package com.app.copticreader;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's own identifiers.
 */
public class DeviceId
{
	private static final String k_sUniqueDeviceId = "UniqueDeviceId";

	public String getUniqueDeviceId()
	{
		return Globals.Instance().getUserOptions().getUniqueDeviceId(k_sUniqueDeviceId);
	}

	/**
	 * The SIM's country code, or "" when the device has none.
	 */
	public String getSimCountry()
	{
		TelephonyManager oTelephonyManager = (TelephonyManager)CopticReader.Instance().getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service and a null country both end up as "", so callers never
		// receive null.
		String sCountry = oTelephonyManager == null ? null : oTelephonyManager.getSimCountryIso();
		return sCountry == null ? "" : sCountry;
	}

	/**
	 * The key that the values stored for this device are kept under.
	 */
	public String getPurchaseKey()
	{
		// Identical to the unique device id.
		return getUniqueDeviceId();
	}
}
