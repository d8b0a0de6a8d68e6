/*
 * Stand-in for Google Play Billing's BillingClient. It answers unpaid: the connection and product
 * queries succeed (a product is known by the id asked for), and a purchase flow ends with
 * USER_CANCELED, unless a test has handed in a purchase for that product with handPurchase (signed
 * with the test's own key): then the flow ends with it, and the store owns it until it is
 * consumed. Listeners are called on the main thread, after the caller.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	/** Purchases that tests handed in, each for the next flow of its product. */
	private static final List<Purchase> HANDED = new ArrayList<Purchase>();
	/** Purchases made and not consumed, with their product type. */
	private static final Map<Purchase, String> OWNED = new LinkedHashMap<Purchase, String>();

	private final PurchasesUpdatedListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Takes a null listener and no enablePendingPurchases; Google's build throws on either.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/** A test's own call: the next purchase flow for this purchase's product ends with it. */
	public static synchronized void handPurchase(Purchase purchase) {
		HANDED.add(purchase);
	}

	/** A test's own call: the store owns this purchase already (bought earlier and not consumed). */
	public static synchronized void ownPurchase(Purchase purchase, String skuType) {
		OWNED.put(purchase, skuType);
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		// Ready at once, and no call here checks it; Google's client answers SERVICE_DISCONNECTED
		// while not connected.
		ready = true;
		main.post(new Runnable() {
			public void run() {
				stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
		final List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : params.skus)
			details.add(new SkuDetails(sku, params.type));
		main.post(new Runnable() {
			public void run() {
				detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String sku = params.skuDetails.getSku();
		Purchase purchase = null;
		int code = BillingResponseCode.USER_CANCELED;
		synchronized (BillingClient.class) {
			for (Purchase owned : OWNED.keySet()) {
				if (owned.getSku().equals(sku))
					code = BillingResponseCode.ITEM_ALREADY_OWNED;
			}
			for (int i = 0; i < HANDED.size() && code != BillingResponseCode.ITEM_ALREADY_OWNED && purchase == null; i++) {
				if (HANDED.get(i).getSku().equals(sku)) {
					purchase = HANDED.remove(i);
					OWNED.put(purchase, params.skuDetails.getType());
					code = BillingResponseCode.OK;
				}
			}
		}
		final BillingResult result = new BillingResult(code);
		final List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
		main.post(new Runnable() {
			public void run() {
				listener.onPurchasesUpdated(result, purchases);
			}
		});
		return new BillingResult(code == BillingResponseCode.ITEM_ALREADY_OWNED ? code : BillingResponseCode.OK);
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
		final BillingResult result = new BillingResult(take(params.purchaseToken, true) != null
				? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
		main.post(new Runnable() {
			public void run() {
				consumeListener.onConsumeResponse(result, params.purchaseToken);
			}
		});
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
		Purchase purchase = take(params.purchaseToken, false);
		if (purchase != null)
			purchase.acknowledged = true;
		final BillingResult result = new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
		main.post(new Runnable() {
			public void run() {
				ackListener.onAcknowledgePurchaseResponse(result);
			}
		});
	}

	/** The owned, unconsumed purchases of this type. */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			for (Map.Entry<Purchase, String> owned : OWNED.entrySet()) {
				if (owned.getValue().equals(skuType))
					purchases.add(owned.getKey());
			}
		}
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
	}

	/** The owned purchase with this token, removed when consumed. */
	private static synchronized Purchase take(String purchaseToken, boolean consume) {
		for (Purchase owned : OWNED.keySet()) {
			if (owned.getPurchaseToken().equals(purchaseToken)) {
				if (consume)
					OWNED.remove(owned);
				return owned;
			}
		}
		return null;
	}
}
