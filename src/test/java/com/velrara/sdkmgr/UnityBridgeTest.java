/*
 * Drives the Unity bridge (GATBasePlugin, GATSpecialPlugin, AdjustEvent, AnalysisEvent and
 * HttpUtils) the way Unity does: each call is a static call submitted to a single daemon thread
 * named Unity, and the test waits for it to return. Before each test, start() brings up the
 * backend server, builds the game activity, makes it Unity's current activity and initialises the
 * SDK. Results are read where they land: messages sent to Unity (UnityPlayer.MESSAGES, read
 * through received), the server's stored orders and logs, the Adjust and Firebase event lists, the
 * bridge's log tag, toasts, and started activities. Asynchronous outcomes are awaited with
 * idleUntil.
 */
package com.velrara.sdkmgr;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayer;
import com.velrara.tool.HttpUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.FB.Brasaria_FB_ShareActivity;
import brasaria.android.opservice.Brasaria_OpService_Activity;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_WebView_Activity;
import brasaria.stub.BackendServer;

/** The Unity bridge's calls as Unity makes them: static calls from Unity's own thread, results read where Unity gets them. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

	/** The game's Unity activity: it hands activity results (sign-in screens) to the SDK, as the SDK asks of a game activity. */
	public static class UnityGame extends Activity {
		/**
		 * The SDK's sign-in and share screens return through here, so a game activity must forward
		 * these results.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwarded after the platform has handled the result.
			Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Unity's main thread, which is not the UI thread. */
	private static final ExecutorService UNITY = Executors.newSingleThreadExecutor(r -> {
		// A single thread runs the calls in submission order and never on the main looper, as on a
		// device.
		Thread t = new Thread(r, "Unity");
		// Daemon, so a thread left idle does not keep the JVM alive after the tests.
		t.setDaemon(true);
		return t;
	});

	private BackendServer server;
	private Activity game;

	@Before
	public void startGame() throws Exception {
		// A fresh server for each test, stopped after it.
		server = new BackendServer().start();
		game = start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void initLoginAndLogoutReachUnityAndQuitEndsTheGame() throws Exception {
		// A successful Init hands the Firebase token on to Adjust.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), Adjust.pushToken);
		unity(() -> GATBasePlugin.Login(game));
		register("unity_one", "secret12");
		JSONObject login = new JSONObject(received("LoginCallback"));
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), login.getString("sid"));
		// Platform name, app id and OS are joined and checked in one comparison.
		assertEquals("googlefb 1001 Android", login.getString("strPlatName") + " " + login.getString("strAppId") + " " + login.getString("deviceOS"));
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), login.getString("deviceID"));
		// After login the bridge also sends the deep-link callback, with empty text when there is
		// no link.
		assertEquals("", received("DeeplinkCallback"));
		unity(() -> GATBasePlugin.GetEnableInterface());
		assertEquals("{\"UserCenter\":\"Enabled\",\"SwitchAccount\":\"Disabled\",\"Logout\":\"Enabled\"}", received("EnableInterfaceCallback"));
		unity(() -> GATBasePlugin.Logout(game));
		assertEquals("", received("LoginOutCallback"));
		// Quitting asks for confirmation first, and the game finishes only once it is confirmed.
		unity(() -> GATBasePlugin.OnAppQuit(game));
		tap("brasaria_sea_tip_confirm_btn");
		idleUntil(() -> game.isFinishing());
	}

	@Test
	public void payWithTheRoleSetGoesThroughTheChannelAndAPaidOneIsReportedToAdjust() throws Exception {
		login("unity_payer");
		String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		// The role set here (R7) later appears on the paid order.
		unity(() -> GATBasePlugin.SetGameInfo(game, "{\"serverName\":\"S1\",\"serverId\":\"001\",\"roleName\":\"Ann\",\"roleId\":\"R7\",\"lv\":\"10\",\"vip\":\"3\"}", 2));
		// The role is bound on the server asynchronously, keyed by the user id.
		idleUntil(() -> server.boundGames.containsKey(userId));
		assertEquals("R7", server.boundGames.get(userId).getString("roleId"));
		// Cleared so the first event afterwards comes from this payment.
		Adjust.EVENTS.clear();
		// A test's own purchase: Google Play completes this one.
		BillingClient.handPurchase(purchase("brasaria_gem_99", "GPA.unity"));
		unity(() -> GATBasePlugin.pay(game, "{\"goodId\":\"1\",\"paymoney\":\"99\",\"diamondNum\":\"\",\"CallbackUrl\":\"http://game.example/pay\",\"orderId\":\"G1\",\"lv\":\"10\",\"vip\":\"3\"}"));
		idleUntil(() -> !Adjust.EVENTS.isEmpty());
		// The paymoney of 99 reaches Adjust as revenue 0.99 in USD.
		assertEquals("pur001 0.99 USD", Adjust.EVENTS.get(0).eventToken + " " + Adjust.EVENTS.get(0).revenue + " " + Adjust.EVENTS.get(0).currency);
		JSONObject order = server.orders.values().iterator().next();
		// The order's extendParams carries the game's orderId G1; the 90 diamonds and the Diamonds
		// name come from the product, not from the call.
		assertEquals("paid 99 Diamonds 90 G1 R7", order.getString("status") + " " + order.getString("chargeCash") + " " + order.getString("propName") + " "
				+ order.getString("propCount") + " " + order.getString("extendParams") + " " + order.getString("roleId"));
	}

	@Test
	public void webCallsOpenTheUserCentreTheGamesPageAndTheNotice() throws Exception {
		// The user URL is known once init has completed in start().
		String base = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		String sid = login("unity_web");
		unity(() -> GATBasePlugin.ShowUserCenter(game, ""));
		WebView centre = (WebView) view("brasaria_account_sea_webview");
		// The token is sent as an unencoded JSON object in the jsonStr query.
		assertEquals(base + "/sdk/index.do?jsonStr={\"tokenId\":\"" + sid + "\"}", shadowOf(centre).getLastLoadedUrl());
		unity(() -> GATBasePlugin.OpenSpecificWebView(game, base + "/gsc/notice.do"));
		idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The web screen is only recorded as started, so it is built from that intent to reach its
		// WebView.
		Robolectric.buildActivity(Brasaria_WebView_Activity.class, shadowOf(game).getNextStartedActivity()).setup();
		// The specific page gets a pageInit query appended.
		assertTrue(shadowOf((WebView) view("brasaria_ui_webview")).getLastLoadedUrl().startsWith(base + "/gsc/notice.do?pageInit="));
		unity(() -> GATBasePlugin.OpenActivityNoticeWebView(game));
		// The activity notice reuses the same WebView and loads the notice page with no query.
		idleUntil(() -> (base + "/gsc/notice.do").equals(shadowOf((WebView) view("brasaria_ui_webview")).getLastLoadedUrl()));
	}

	@Test
	public void serviceCallsFromUnitysThreadAskForALoginThenOpenCustomerServiceAndExchangeAGiftCode() throws Exception {
		// The device's unique id is read asynchronously.
		idleUntil(() -> Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId() != null);
		// Before login the service code is the app id, a dash and the device id; after login it
		// uses the user id instead.
		assertEquals("1001-" + Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(), unity(() -> GATBasePlugin.GetServiceCode(game)));
		unity(() -> GATBasePlugin.EnterServiceQuestion());
		// Without a login, customer service shows a tip asking the player to log in.
		assertEquals(Brasaria_GetResId.GetString(game, "brasaria_service_login_tip"), ((TextView) view("brasaria_tip_msg")).getText().toString());
		tap("brasaria_tip_confirm_btn");
		login("unity_service");
		unity(() -> GATBasePlugin.EnterServiceQuestion());
		idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(Brasaria_OpService_Activity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// One task on Unity's thread returns all three values joined by spaces.
		String ids = unity(() -> GATBasePlugin.GetServiceId(game) + " " + GATBasePlugin.GetChannelId(game) + " " + GATBasePlugin.GetServiceCode(game));
		assertEquals("1001 2001 1001-" + Brasaria_Entry_Model.getInstance().userInfo.getUserID(), ids);

		unity(() -> GATBasePlugin.SDKGiftCodeExchange(game, "WELCOME100", "http://game.example/gift", "ext"));
		// The gift-code result reaches the test only through the bridge's log.
		idleUntil(() -> logged("Gift Code Success packageId=P100"));
		// The device goes offline.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		unity(() -> GATBasePlugin.SDKGiftCodeExchange(game, "WELCOME100", "http://game.example/gift", "ext"));
		// Offline, the exchange fails with code -5 and a toast asks for a network.
		idleUntil(() -> logged("Gift Code Fail code=-5"));
		assertEquals(Brasaria_GetResId.GetString(game, "brasaria_tip_opennetwork_ex"), ShadowToast.getTextOfLatestToast());

		unity(() -> GATBasePlugin.ChangeSDKLanguage("ru"));
		// The language code ru becomes the locale ru_RU.
		assertEquals(new Locale("ru", "RU"), game.getResources().getConfiguration().getLocales().get(0));
	}

	@Test
	public void spreadsCallsReachFacebookPlayGamesAndTheStoreAndTheirResultsShowAsToasts() throws Exception {
		// The device starts with no one signed in to Facebook or Google.
		LoginManager.getInstance().logOut();
		GoogleSignIn.signOut();
		// The second plugin needs its own Init before the Facebook and Google calls.
		unity(() -> GATSpecialPlugin.Init(game));
		unity(() -> GATBasePlugin.Login(game));
		tap("brasaria_sea_fb_login");
		// Answers the Facebook login screen with an id and a name, as the Facebook app would.
		shadowOf(game).receiveResult(screen(game, "com.facebook.login.LOGIN").intent, Activity.RESULT_OK, new Intent().putExtra("id", "fb-1").putExtra("name", "Ann"));
		received("LoginCallback");
		// Emptied so later screen lookups only see activities started from here on.
		shadowOf(game).clearNextStartedActivities();

		unity(() -> GATSpecialPlugin.FBShare(game, "title", "text", "https://game.example/"));
		Activity share = Robolectric.buildActivity(Brasaria_FB_ShareActivity.class, screen(game, null).intent).setup().get();
		ShadowActivity.IntentForResult send = screen(share, Intent.ACTION_SEND);
		// The shared text ends with the fan page link, whatever text is passed in.
		assertTrue(send.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("Wait for you! https://fanpage.example/sea/"));
		shadowOf(share).receiveResult(send.intent, Activity.RESULT_OK, null);
		idleUntil(() -> "Successfully shared".equals(ShadowToast.getTextOfLatestToast()));
		unity(() -> GATSpecialPlugin.PhotoShare(game, "/sdcard/shot.png"));
		// PhotoShare fails here, and its toast has two spaces before the error.
		idleUntil(() -> "Failed to Share  Error".equals(ShadowToast.getTextOfLatestToast()));
		unity(() -> GATSpecialPlugin.FBFriendInvite(game));
		shadowOf(game).receiveResult(screen(game, "com.facebook.share.GAME_REQUEST").intent, Activity.RESULT_CANCELED, null);
		idleUntil(() -> "Failed to Invite  Cancelled by User".equals(ShadowToast.getTextOfLatestToast()));

		unity(() -> GATSpecialPlugin.UnlockGoogleAchievement(game, "ach_first_win"));
		// Unlocking first needs a Google sign-in, whose result carries the account id g-9.
		shadowOf(game).receiveResult(screen(game, "com.google.android.gms.auth.GOOGLE_SIGN_IN").intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-9"));
		idleUntil(() -> AchievementsClient.STEPS.containsKey("g-9"));
		// Achievement steps are recorded per account id.
		assertEquals(AchievementsClient.UNLOCKED, (int) AchievementsClient.STEPS.get("g-9").get("ach_first_win"));
		unity(() -> GATSpecialPlugin.ShowAchievement(game));
		screen(game, "com.google.android.gms.games.SHOW_ACHIEVEMENTS");

		// A browser is installed, which shows the store page.
		ComponentName browser = new ComponentName("com.android.chrome", "com.android.chrome.View");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("https");
		// A browser that takes https view intents must be installed for the store link to resolve.
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, links);
		shadowOf(game).clearNextStartedActivities();
		unity(() -> GATSpecialPlugin.ToGooglePlay(game));
		idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("https://play.google.com/store/apps/details?id=com.brasaria.test_v3", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void analyticsEventsReachFirebaseAdjustAndTheStatisticsServer() throws Exception {
		FirebaseAnalytics.EVENTS.clear();
		Adjust.EVENTS.clear();
		unity(() -> AdjustEvent.LevelUpLog("5"));
		unity(() -> AdjustEvent.VipUpLog("1"));
		unity(() -> AdjustEvent.PurchaseLog("{\"paymoney\":\"499\"}"));
		unity(() -> AnalysisEvent.SendGameInfoLog("7", "first boss"));
		assertEquals("[level_up, vip_up, purchase]", FirebaseAnalytics.EVENTS.stream().map(e -> e.getKey()).collect(Collectors.toList()).toString());
		// A paymoney of 499 is logged to Firebase with a price of 4.99.
		assertEquals(4.99, FirebaseAnalytics.EVENTS.get(2).getValue().get("price"));
		assertEquals("pur001 4.99 USD", Adjust.EVENTS.get(0).eventToken + " " + Adjust.EVENTS.get(0).revenue + " " + Adjust.EVENTS.get(0).currency);
		// The game-info log is stored as id 1003 and key role-act, with its value as a JSON
		// string.
		JSONObject act = new JSONObject(log("1003", "role-act").getString("val"));
		// The activity log's detail is always begin here.
		assertEquals("7 first boss begin", act.getString("actId") + " " + act.getString("actName") + " " + act.getString("detail"));
	}

	@Test
	public void httpUtilsPostsToTheBackendAndUnityGetsTheReply() throws Exception {
		String base = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		String logs = "{\"logs\":[{\"id\":\"9001\",\"key\":\"unity\",\"val\":\"{}\"}]}";
		unity(() -> HttpUtils.HttpPost(base + "/statistics/log.do", logs, "r1"));
		// The reply Unity gets names the URL it answers.
		assertEquals(base + "/statistics/log.do", new JSONObject(received("HttpResult")).getString("url"));
		assertEquals("{}", log("9001", "unity").getString("val"));
		// Cleared so the next received call waits for r2's reply, not r1's.
		UnityPlayer.MESSAGES.clear();
		// A form body of logid and a URL-encoded logStr, sent as bytes.
		byte[] form = ("logid=unity&logStr=" + URLEncoder.encode("{\"step\":\"1\"}", "UTF-8")).getBytes(StandardCharsets.UTF_8);
		unity(() -> HttpUtils.HttpPost(base + "/logmonitor/sdk/stat/ac", form, "r2"));
		JSONObject reply = new JSONObject(received("HttpResult"));
		// The reply value is Base64 and decodes to the server's JSON; reqId echoes r2.
		assertEquals("r2 {\"code\":200}", reply.getString("reqId") + " " + new String(Base64.getMimeDecoder().decode(reply.getString("value")), StandardCharsets.UTF_8));
		assertEquals("1", server.debugLogs.get(0).getJSONObject("log").getString("step"));
		// Post returns the server's reply directly rather than messaging Unity.
		String posted = unity(() -> HttpUtils.Post(base + "/statistics/log.do", logs.replace("{}", "中文")));
		assertEquals("20", new JSONObject(posted).getString("pagesize"));
		// The Chinese text arrives at the server unchanged, so the body is sent as UTF-8.
		assertEquals("中文", server.statisticsLogs.get(server.statisticsLogs.size() - 1).getString("val"));
	}

	/** Logs in through the bridge as a newly registered player; returns the sid Unity got. */
	private String login(String name) throws Exception {
		unity(() -> GATBasePlugin.Login(game));
		register(name, "secret12");
		// The sid is read from the login callback's JSON.
		return new JSONObject(received("LoginCallback")).getString("sid");
	}

	/** The statistics log of this id and key, once the server has it. */
	private JSONObject log(String id, String key) throws Exception {
		// Waits for the server, then picks the first matching log.
		idleUntil(() -> server.statisticsLogs.stream().anyMatch(l -> id.equals(l.optString("id")) && key.equals(l.optString("key"))));
		return server.statisticsLogs.stream().filter(l -> id.equals(l.optString("id")) && key.equals(l.optString("key"))).findFirst().get();
	}

	/** Whether the bridge logged this line. */
	private static boolean logged(String line) {
		return ShadowLog.getLogsForTag("DNYMU2").stream().anyMatch(l -> l.msg.equals(line));
	}

	/** Runs the call on Unity's thread and waits for it to return. */
	static void unity(Runnable call) throws Exception {
		// get() blocks until the call is done and rethrows what it threw, wrapped in an
		// ExecutionException.
		UNITY.submit(call).get();
	}

	static <T> T unity(Callable<T> call) throws Exception {
		// Like the Runnable form, but hands back the call's return value.
		return UNITY.submit(call).get();
	}

	/** Starts the game's activity, sets it as Unity's current activity and initialises the SDK through the bridge. */
	static Activity start() throws Exception {
		// The device's Android id, which Robolectric leaves unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7b40");
		// MESSAGES is static, so earlier tests' messages are cleared before received is used.
		UnityPlayer.MESSAGES.clear();
		// Reset so the wait after Init sees this Init's token, not a previous one.
		Adjust.pushToken = null;
		Activity game = Robolectric.buildActivity(UnityGame.class).setup().get();
		// Set before Init, which runs against Unity's current activity.
		UnityPlayer.currentActivity = game;
		unity(() -> GATBasePlugin.Init(game));
		// Init's success hands the push token to Adjust.
		idleUntil(() -> Adjust.pushToken != null);
		return game;
	}

	/** The text of the last message Unity's method received, once it has one. */
	static String received(String method) throws Exception {
		// Waits on the main looper until a message for the method has arrived.
		idleUntil(() -> last(method) != null);
		return last(method);
	}

	/**
	 * Scans every message and keeps the last one sent to SdkPluginLayer with this method name;
	 * null if none.
	 */
	private static String last(String method) {
		String text = null;
		for (String[] m : UnityPlayer.MESSAGES)
			if (m[0].equals("SdkPluginLayer") && m[1].equals(method))
				text = m[2];
		return text;
	}
}
