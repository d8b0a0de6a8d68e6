/*
 * Each test starts a backend server and the demo activity, sends events through Brasaria_Entry,
 * then checks the events that the FirebaseAnalytics and Adjust classes recorded and the statistics
 * logs the server received. The recorded events sit in static lists that every test clears first,
 * so their counts and indexes refer to that test only. log115 waits on the server before it reads
 * a log.
 */
package brasaria.android.channels.Analytics;

import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brasaria.test_v3.MainActivity;
import com.brasaria.test_v3.MainActivityTest;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.stub.BackendServer;

/** The analytics jobs, from the demo's start with the backend stand-in; the channels' events are read at their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private BackendServer server;
	private MainActivity act;

	@Before
	public void start() throws Exception {
		// The lists are static, so without clearing them here, index 0 could be an event from an
		// earlier test.
		FirebaseAnalytics.EVENTS.clear();
		Adjust.EVENTS.clear();
		server = new BackendServer().start();
		act = MainActivityTest.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The value of the log 115 that reported this event, once the statistics server has it. */
	private JSONObject log115(String eventKey) throws Exception {
		// Waits until a log with id 115 arrives whose val contains the key in quotes, so "custom3"
		// does not match "custom37". The loop then parses val and compares eventKey exactly, and
		// returns the first match.
		idleUntil(() -> server.statisticsLogs.stream().anyMatch(l -> "115".equals(l.optString("id")) && l.optString("val").contains("\"" + eventKey + "\"")));
		for (JSONObject log : server.statisticsLogs) {
			JSONObject val = new JSONObject(log.optString("val", "{}"));
			if ("115".equals(log.optString("id")) && eventKey.equals(val.optString("eventKey")))
				return val;
		}
		return null;
	}

	@Test
	public void anEventReachesTheChannelsTheAssetMapsItToAndLog115NamesThem() throws Exception {
		HashMap<String, Object> paid = new HashMap<String, Object>();
		paid.put("price", "4.99");
		paid.put("currency", "USD");
		paid.put("orderId", "A1");
		// The asset maps "purchase" to both channels and "custom37" to none. Firebase and Adjust
		// therefore each record one event, and custom37's log 115 has an empty advertiserTo.
		Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("purchase", paid);
		Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("custom37", null);

		assertEquals(1, FirebaseAnalytics.EVENTS.size());
		assertEquals("purchase", FirebaseAnalytics.EVENTS.get(0).getKey());
		Bundle params = FirebaseAnalytics.EVENTS.get(0).getValue();
		// The price string "4.99" reaches Firebase as the double 4.99. orderId is dropped from the
		// Firebase bundle but kept in log 115's eventParas.
		assertEquals(4.99, params.get("price"));
		assertEquals("USD", params.get("currency"));
		assertFalse(params.containsKey("orderId"));
		assertEquals(1, Adjust.EVENTS.size());
		AdjustEvent event = Adjust.EVENTS.get(0);
		assertEquals("pur001", event.eventToken);
		// Adjust receives the revenue as a Double with its currency, and the price also as the
		// string callback parameter "4.99".
		assertEquals(Double.valueOf(4.99), event.revenue);
		assertEquals("USD", event.currency);
		assertEquals("4.99", event.callbackParameters.get("price"));
		assertEquals("google,adjust", log115("purchase").getString("advertiserTo"));
		assertEquals("A1", log115("purchase").getJSONObject("eventParas").getString("orderId"));
		assertEquals("", log115("custom37").getString("advertiserTo"));
	}

	@Test
	public void aNullValueCountsAsAnOmittedParameterAndTheEventStillReachesEveryChannel() throws Exception {
		HashMap<String, Object> paid = new HashMap<String, Object>();
		paid.put("price", "4.99");
		// A null currency is left out of the Firebase bundle, and the event still goes to both
		// channels.
		paid.put("currency", null);
		Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("purchase", paid);

		assertEquals(4.99, FirebaseAnalytics.EVENTS.get(0).getValue().get("price"));
		assertFalse(FirebaseAnalytics.EVENTS.get(0).getValue().containsKey("currency"));
		assertEquals("pur001", Adjust.EVENTS.get(0).eventToken);
		assertEquals("google,adjust", log115("purchase").getString("advertiserTo"));
	}

	@Test
	public void theAssetsFixedParametersKeepTheirValueTypesAndOverrideTheCaller() throws Exception {
		HashMap<String, Object> level = new HashMap<String, Object>();
		level.put("level", "99");
		// "level5" goes to Firebase as "level_up" with the int 5, even though the caller passed
		// "99", and with first_time true. "custom1" gives the long 1 and the float 1.5, and
		// neither event reaches Adjust.
		Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("level5", level);
		Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("custom1", null);

		Bundle levelUp = FirebaseAnalytics.EVENTS.get(0).getValue();
		assertEquals("level_up", FirebaseAnalytics.EVENTS.get(0).getKey());
		assertEquals(5, levelUp.get("level"));
		assertEquals(true, levelUp.get("first_time"));
		Bundle vip = FirebaseAnalytics.EVENTS.get(1).getValue();
		assertEquals(1L, vip.get("vip_level"));
		assertEquals(1.5f, vip.get("bonus_rate"));
		assertEquals(0, Adjust.EVENTS.size());
	}

	@Test
	public void theApplicationStartsAdjustFromTheManifestAndTheGameGetsItsAdid() throws Exception {
		// Compares each field that the Adjust config was started with against the values the test
		// expects from the manifest.
		AdjustConfig config = Adjust.config;
		assertEquals("brasariademo", config.appToken);
		assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.environment);
		assertArrayEquals(new long[] { 1, 325983413, 1796536482, 1529632767, 1419478386 }, config.appSecret);
		assertEquals("demotrk", config.defaultTracker);
		assertNotNull(Adjust.getAdid());
		// Brasaria_Channel_Spreads("getAdjustAdid") returns the same adid that Adjust reports.
		assertEquals(Adjust.getAdid(), Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("getAdjustAdid"));
	}
}
