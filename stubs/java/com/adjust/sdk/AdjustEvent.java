/* Stand-in for the Adjust SDK's AdjustEvent: an event token with its callback parameters and revenue, kept as given. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

	public final String eventToken;
	public final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();
	public Double revenue;
	public String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void addCallbackParameter(String key, String value) {
		// Keeps empty keys and values too; Adjust's own drops them.
		callbackParameters.put(key, value);
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
