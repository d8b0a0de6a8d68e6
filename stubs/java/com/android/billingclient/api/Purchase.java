/*
 * Stand-in for Google Play Billing's Purchase: a purchase as the store signs it, its JSON
 * ("productId", "orderId", "purchaseToken", "purchaseState" as a PurchaseState value,
 * "acknowledged") and the signature of that JSON. Only a test makes one (see BillingClient.handPurchase).
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	public static final class PurchaseState {
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject json;
	boolean acknowledged;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
		// A missing "acknowledged" reads false here but true in Google's; acknowledgePurchase sets
		// it in place, which Google's never does.
		this.acknowledged = json.optBoolean("acknowledged");
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState");
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase " + originalJson;
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchases;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
			this.billingResult = billingResult;
			this.purchases = purchases;
		}

		public BillingResult getBillingResult() {
			return billingResult;
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}
}
