/*
 * Callback interface that PurchaseObserver calls on the main thread for each registered client,
 * with the billing-support answer and after a paid purchase has been granted.
 */
package com.app.copticreader.billing;

/**
 * A screen that hears the results of the billing service, while registered with PurchaseObserver.
 */
public interface BillingClient
{
	void onBillingSupported(boolean bIsSupported);

	void onPurchaseComplete();
}
