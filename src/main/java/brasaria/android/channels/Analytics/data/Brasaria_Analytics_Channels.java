package brasaria.android.channels.Analytics.data;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One channel's part of brasaria_statlog.json: {"events":[event, ...]}. Events are looked up by
 * their SDK event key ("brasariaEventKey").
 */
public class Brasaria_Analytics_Channels {

	/**
	 * Keyed by brasariaEventKey. A later event with the same key replaces the earlier one.
	 */
	private HashMap<String, Brasaria_Analytics_Events> mEvents = new HashMap<String, Brasaria_Analytics_Events>();

	/** A null channel object (the key held no object) configures no event. */
	public Brasaria_Analytics_Channels(JSONObject channel) {
		if (channel == null) {
			return;
		}
		// A missing or non-array "events" leaves the channel empty. Entries that are not objects
		// are skipped.
		JSONArray events = channel.optJSONArray("events");
		if (events == null) {
			return;
		}
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.optJSONObject(i);
			if (event != null) {
				Brasaria_Analytics_Events value = new Brasaria_Analytics_Events(event);
				mEvents.put(value.getBrasariaEventKey(), value);
			}
		}
	}

	/** Returns null when this channel does not map the SDK event key. */
	public Brasaria_Analytics_Events getEvents(String sdkEventKey) {
		return mEvents.get(sdkEventKey);
	}
}
