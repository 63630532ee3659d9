/*
 * Static relay between BillingService and the billing clients. Screens register here,
 * BillingService reports support and purchase state into the static entry points, and the answers
 * reach a snapshot of the clients on the main looper. A paid purchase grants the product's
 * permission through Globals before any client is told.
 */
package com.app.copticreader.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.app.copticreader.Globals;
import com.app.copticreader.Permission;

import java.util.ArrayList;

/**
 * Part of the stand-in for the app store's billing: keeps the registered clients and relays the
 * store's answers to them on the UI thread.
 */
public class PurchaseObserver
{
	/**
	 * Guarded by the class lock in register, unregister and getClients. Registering the same
	 * client twice keeps a single entry.
	 */
	private static ArrayList<BillingClient>	s_oClients = new ArrayList<BillingClient>();
	/**
	 * The last answer of checkBillingSupported; it stays false until BillingService reports one.
	 */
	private static boolean					s_bBillingSupported;

	public static synchronized void register(BillingClient oClient)
	{
		if (!s_oClients.contains(oClient))
			s_oClients.add(oClient);
	}

	public static synchronized void unregister(BillingClient oClient)
	{
		s_oClients.remove(oClient);
	}

	public static boolean isBillingSupported()
	{
		return s_bBillingSupported;
	}

	private static synchronized ArrayList<BillingClient> getClients()
	{
		// A copy is returned, so a client may register or unregister from inside its callback
		// while the loop iterates, without a ConcurrentModificationException.
		return new ArrayList<BillingClient>(s_oClients);
	}

	private static void post(Runnable oRunnable)
	{
		// Posting to the main looper runs the callbacks on the UI thread after the current call
		// returns, whatever thread reported the answer.
		new Handler(Looper.getMainLooper()).post(oRunnable);
	}

	static void onBillingSupported(final boolean bSupported)
	{
		// The flag is set at once, before the clients hear of it, so isBillingSupported already
		// gives the new answer during the posted callbacks.
		s_bBillingSupported = bSupported;
		post(new Runnable()
		{
			@Override public void run()
			{
				for (BillingClient oClient : getClients())
					oClient.onBillingSupported(bSupported);
			}
		});
	}

	/**
	 * The store's answer about a product. A paid product's content is granted and the clients hear
	 * that the purchase is complete; an unpaid one changes nothing.
	 */
	public static void onPurchaseStateChange(String sProductId, boolean bPaid)
	{
		if (!bPaid)
			return;
		// The grant happens on the calling thread, while the clients are told later, on the UI
		// thread.
		Permission oPermission = Globals.Instance().getPermissions().getByProductId(sProductId);
		Globals.Instance().getPermissions().setGranted(oPermission, true);
		post(new Runnable()
		{
			@Override public void run()
			{
				for (BillingClient oClient : getClients())
					oClient.onPurchaseComplete();
			}
		});
	}

	/**
	 * The store's own purchase screen would answer here; the stand-in has none.
	 */
	public static void onActivityResult(int iRequestCode, int iResultCode, Intent oData)
	{
	}
}
