// Stand-in for the in-app billing helper IabHelper: no store behind it, so it answers unpaid.
package com.galverix.geopro.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	// Answers come on the main thread after the call returns, as the store's would.
	private final Handler handler;
	private boolean debug;
	private String asyncOperation;

	/** The key would verify signed purchases; there are none. */
	public IabHelper(Context context, String base64PublicKey) {
		handler = new Handler(context.getMainLooper());
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	private void log(String message) {
		if (debug)
			Log.d(TAG, message);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		log("Starting setup.");
		// Always reports success without binding to a billing service, unlike the real helper,
		// which can report billing unavailable.
		handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		startAsync("refresh inventory");
		handler.post(() -> {
			endAsync();
			// The inventory is always empty, where the real helper returns the user's owned
			// purchases.
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
					new Inventory());
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		startAsync("launchPurchaseFlow");
		// No store screen is launched; the listener always gets billing unavailable and a null
		// purchase, unlike the real helper, which starts the purchase intent.
		failPurchase(sku, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			startAsync("launchSubscriptionPurchaseFlow");
		} catch (IabAsyncInProgressException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, e.getMessage()), null);
			return;
		}
		failPurchase(sku, listener);
	}

	private void failPurchase(final String sku, final OnIabPurchaseFinishedListener listener) {
		log("Purchase of " + sku + " asked: billing unavailable.");
		handler.post(() -> {
			endAsync();
			listener.onIabPurchaseFinished(
					new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: " + sku + " not bought."), null);
		});
	}

	private void startAsync(String operation) throws IabAsyncInProgressException {
		if (asyncOperation != null)
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		asyncOperation = operation;
		log("Starting async operation: " + operation);
	}

	private void endAsync() {
		log("Ending async operation: " + asyncOperation);
		asyncOperation = null;
	}
}
