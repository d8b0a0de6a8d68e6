/*
 * Drives push handling end to end against a BackendServer that is started before each test and
 * stopped after it, with the demo's MainActivity running. Brasaria_FirebaseMessagingService is
 * called on a thread of its own, as the platform would call it. Helpers build data messages, read
 * the notifications that Robolectric's NotificationManager shadow recorded, and tap one by firing
 * its PendingIntent into Brasaria_Push_Activity. They also poll the server's pushTokens and
 * statisticsLogs. The tests cover token upload and refresh, one notification per pushId, the click
 * log, the URL and URI commands, and the token handed back to the game.
 */
package brasaria.android.push;

import static com.brasaria.test_v3.DemoScreen.idleSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brasaria.test_v3.MainActivity;
import com.brasaria.test_v3.MainActivityTest;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.channels.Push.Brasaria_Push_Activity;
import brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.stub.BackendServer;

/** The push jobs, each from the demo's start with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A fresh server for each test; its pushTokens and statisticsLogs are what the assertions
	 * read.
	 */
	private BackendServer server;
	private MainActivity act;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// The server starts before the demo, so the demo's startup requests, push init among them,
		// reach it.
		server = new BackendServer().start();
		act = MainActivityTest.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The device's token as the push server keeps it, once uploaded. At the first start push init
	 * comes before the device's unique id is known, so the upload is tried again 20 s later: the
	 * device's clock runs on here.
	 */
	private String uploadedToken() throws Exception {
		// Each check of the condition advances the main looper's clock by one second, so the 20 s
		// retry comes due after about twenty checks.
		MainActivityTest.idleUntil(() -> {
			idleSeconds(1);
			// The id can still be null early on, so it is checked before pushTokens is asked for
			// it.
			String device = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId();
			return device != null && server.pushTokens.get(device) != null;
		});
		return server.pushTokens.get(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId());
	}

	/** Calls the messaging service on a worker thread, as the platform does. */
	private static void onPlatformThread(Runnable call) throws Exception {
		// join makes the call end before the test reads notifications or server logs, while the
		// call itself still runs off the main thread.
		Thread t = new Thread(call);
		t.start();
		t.join();
	}

	/**
	 * Builds the data map the service reads. In these tests, command 1 with empty content brings
	 * the game back, 2 opens the content as a URL, and 3 opens it as a URI.
	 */
	private static Map<String, String> message(String pushId, String command, String commandContent) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("pushId", pushId);
		data.put("title", "Double rewards");
		data.put("content", "Log in today for double rewards");
		data.put("command", command);
		data.put("commandContent", commandContent);
		return data;
	}

	private void deliver(Map<String, String> data) throws Exception {
		// Each delivery gets a new service instance, so the one-notification-per-pushId rule
		// cannot rest on fields of a single instance.
		Brasaria_FirebaseMessagingService service = Robolectric.buildService(Brasaria_FirebaseMessagingService.class).create().get();
		// The message carries only this data map and no notification part, so whatever is shown
		// comes from the service's own handling of the data.
		onPlatformThread(() -> service.onMessageReceived(new RemoteMessage("1234567890", data, null)));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the latest notification: its PendingIntent fires, and the activity it names starts. */
	private void tapLatest() throws Exception {
		// notifications() keeps posting order, so size - 1 is the newest; with none posted the
		// index is -1 and get throws.
		tap(notifications().size() - 1);
	}

	/** Taps the notification shown at this place in the order they came. */
	private void tap(int index) throws Exception {
		// Cleared first so that getNextStartedActivity returns the activity this tap started, not
		// one left over from the demo's start.
		shadowOf(app).clearNextStartedActivities();
		notifications().get(index).contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The PendingIntent must name Brasaria_Push_Activity; the command is acted on only once
		// that activity is built from the same intent on the next line.
		assertEquals(Brasaria_Push_Activity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(Brasaria_Push_Activity.class, started).setup();
	}

	/**
	 * Passes once any received log carries both this id and this key; logs missing either field
	 * never match.
	 */
	private void idleUntilLogged(String id, String key) throws Exception {
		MainActivityTest.idleUntil(() -> server.statisticsLogs.stream()
				.anyMatch(l -> id.equals(l.optString("id")) && key.equals(l.optString("key"))));
	}

	@Test
	public void initUploadsTheTokenAndANewTokenIsUploadedAgain() throws Exception {
		// The token stored for the device must be exactly the one Firebase hands the app.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), uploadedToken());
		Brasaria_FirebaseMessagingService service = Robolectric.buildService(Brasaria_FirebaseMessagingService.class).create().get();
		// A refreshed token must be uploaded again under the same device id, replacing the first
		// one.
		onPlatformThread(() -> service.onNewToken("refreshed-token"));
		String device = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId();
		MainActivityTest.idleUntil(() -> "refreshed-token".equals(server.pushTokens.get(device)));
	}

	@Test
	public void dataMessageShowsOneNotificationPerPushIdAndLogsThePush() throws Exception {
		deliver(message("m-100", "1", ""));
		// The same pushId a second time must post nothing more.
		deliver(message("m-100", "1", ""));
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("brasaria_push_id", n.getChannelId());
		assertEquals("Double rewards", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Log in today for double rewards", n.extras.getString(Notification.EXTRA_TEXT));
		idleUntilLogged("70001", "msg-push");
	}

	@Test
	public void anotherPushIdShowsAgainButAnEmptyDataMapShowsNothing() throws Exception {
		deliver(message("m-200", "1", ""));
		deliver(message("m-201", "1", ""));
		// An empty data map has no pushId and must post nothing, so the count stays at two.
		deliver(new HashMap<String, String>());
		assertEquals(2, notifications().size());
	}

	@Test
	public void tapBringsTheGameBackAndLogsTheClick() throws Exception {
		// As on a device, starting an activity that the app does not declare fails.
		shadowOf(app).checkActivities(true);
		deliver(message("m-300", "1", ""));
		tapLatest();
		// The game's MainActivity is started only after the push activity handles command 1, hence
		// the wait.
		MainActivityTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		idleUntilLogged("70002", "msg-click");
	}

	@Test
	public void urlCommandOpensTheUrlAndUriCommandTheUri() throws Exception {
		// Command 2 must open its content through an ACTION_VIEW intent.
		deliver(message("m-400", "2", "http://127.0.0.1:18640/event.html"));
		tapLatest();
		MainActivityTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1:18640/event.html", opened.getDataString());
		// Command 3 must start an intent that has the URI as its data and no action.
		deliver(message("m-401", "3", "brasaria://shop/item/7"));
		tapLatest();
		MainActivityTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		opened = shadowOf(app).getNextStartedActivity();
		assertNull(opened.getAction());
		assertEquals("brasaria://shop/item/7", opened.getDataString());
	}

	@Test
	public void tappingAnEarlierNotificationRunsItsOwnCommand() throws Exception {
		deliver(message("m-500", "2", "http://127.0.0.1:18640/first.html"));
		deliver(message("m-501", "2", "http://127.0.0.1:18640/second.html"));
		// Index 0 is the first notification; it must still open its own URL after the second was
		// posted, so the two PendingIntents must not overwrite each other.
		tap(0);
		MainActivityTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("http://127.0.0.1:18640/first.html", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void getPushTokenHandsTheGameTheUploadedToken() throws Exception {
		// Waits for the upload first, so that the SDK has a token to answer with.
		String uploaded = uploadedToken();
		final String[] answer = new String[1];
		// The assert right after this call expects the callback to have run before
		// Brasaria_GetPushToken returns. A failure stores "fail" and its code, so the mismatch
		// shows the code.
		Brasaria_Entry.getInstance(act).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
			@Override
			public void Brasaria_PushTokenSuccess(String token) {
				answer[0] = token;
			}

			@Override
			public void Brasaria_PushTokenFail(int code) {
				answer[0] = "fail " + code;
			}
		});
		assertEquals(uploaded, answer[0]);
	}
}
