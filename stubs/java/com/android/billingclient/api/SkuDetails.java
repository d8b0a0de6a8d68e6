/* Stand-in for Google Play Billing's SkuDetails: the store knows a product by its id and type, with no price. */
package com.android.billingclient.api;

public class SkuDetails {

	private final String sku;
	private final String type;

	SkuDetails(String sku, String type) {
		this.sku = sku;
		this.type = type;
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return sku;
	}

	public String getDescription() {
		return "";
	}

	public String getPrice() {
		return "";
	}

	public String getOriginalPrice() {
		return "";
	}

	public String getPriceCurrencyCode() {
		return "";
	}
}
