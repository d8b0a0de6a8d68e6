/*
 * Parses an event object into its two keys and an ordered list of Brasaria_Analytics_EventParas.
 * Missing keys become empty strings through optString. Entries in "eventParas" that are not
 * objects are skipped. getEventParas searches that list in order.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One event of a channel: {"eventKey":channel's event name or token,"brasariaEventKey":SDK event
 * key,"eventParas":[parameter, ...]}.
 */
public class Brasaria_Analytics_Events {

	private String eventKey;
	private String brasariaEventKey;
	/**
	 * Keeps config order. It stays empty when "eventParas" is missing or is not an array.
	 */
	private List<Brasaria_Analytics_EventParas> eventParasList = new ArrayList<Brasaria_Analytics_EventParas>();

	public Brasaria_Analytics_Events(JSONObject event) {
		eventKey = event.optString("eventKey");
		brasariaEventKey = event.optString("brasariaEventKey");
		JSONArray paras = event.optJSONArray("eventParas");
		if (paras != null) {
			for (int i = 0; i < paras.length(); i++) {
				JSONObject para = paras.optJSONObject(i);
				if (para != null) {
					eventParasList.add(new Brasaria_Analytics_EventParas(para));
				}
			}
		}
	}

	public String getEventKey() {
		return eventKey;
	}

	public String getBrasariaEventKey() {
		return brasariaEventKey;
	}

	/**
	 * Returns the field itself, so changes made by the caller alter this event.
	 */
	public List<Brasaria_Analytics_EventParas> getEventParasList() {
		return eventParasList;
	}

	/** Returns null when the event has no parameter of that key. */
	public Brasaria_Analytics_EventParas getEventParas(String parasKey) {
		for (Brasaria_Analytics_EventParas eventParas : eventParasList) {
			// With duplicate parameter keys, the first one in config order is returned.
			if (eventParas.getParasKey().equals(parasKey)) {
				return eventParas;
			}
		}
		return null;
	}
}
