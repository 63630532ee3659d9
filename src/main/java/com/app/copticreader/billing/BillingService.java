/*
 * Answers billing requests locally, without contacting any store. Support depends only on whether
 * a context was set, restores are reported as made, and purchases come back unpaid through
 * PurchaseObserver.
 */
package com.app.copticreader.billing;

import android.content.Context;

/**
 * Stand-in for the app store's billing service. No store exists here: billing is supported, a
 * restore finds nothing bought and a purchase is answered unpaid. Only a test's own call to
 * PurchaseObserver.onPurchaseStateChange may mark a product bought.
 */
public class BillingService
{
	private Context m_oContext;

	public void setContext(Context oContext)
	{
		m_oContext = oContext;
	}

	/**
	 * The answer reaches the registered clients through PurchaseObserver.
	 */
	public boolean checkBillingSupported()
	{
		// Support holds exactly when setContext was given a non-null context before this call; the
		// same value is cached in PurchaseObserver and returned.
		PurchaseObserver.onBillingSupported(m_oContext != null);
		return m_oContext != null;
	}

	/**
	 * The request is made; the store knows of no purchase, so nothing is restored.
	 */
	public boolean restoreTransactions()
	{
		return true;
	}

	/**
	 * The store answers unpaid: the purchase does not go through.
	 */
	public boolean requestPurchase(String sProductId)
	{
		PurchaseObserver.onPurchaseStateChange(sProductId, false);
		// False tells the caller the request did not go through, and the unpaid answer makes
		// PurchaseObserver return without granting anything.
		return false;
	}
}
