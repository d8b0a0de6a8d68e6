/*
 * Drives the demo's MainActivity under Robolectric against a local BackendServer and checks what
 * SDK init does at start: the URLs it stores, the device's unique id, the launch log and the
 * labels of the nine buttons. Tests that need the backend start a server before calling start(),
 * and stopServer stops it afterwards; tests that start none check the paths where init fails. The
 * static helpers idleUntil and start are also used by the other test classes. Results from worker
 * threads are only waited for through idleUntil, which pumps the main looper between checks.
 */
package com.brasaria.test_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Stays null in tests that never start a server, which is why stopServer checks it first.
	 */
	private BackendServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Twenty-second budget. The condition is checked before any idling, so a condition that
		// already holds returns at once without running the looper.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			// Fails the test once the deadline has passed and the condition is still false; there
			// is no other way out of the loop.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Runs the main-looper tasks that are due, so results that worker threads posted are
			// delivered before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static MainActivity start() throws Exception {
		// The device's Android id, which Robolectric leaves unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7b40");
		// setup() takes the activity through create, start and resume. The Android id has to be in
		// place before this runs, because init starts from here.
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity act = controller.get();
		// Waits until the first of the nine buttons (Login, per the label check below) can be
		// found, which shows the demo's screen has been built.
		idleUntil(() -> act.findViewById(com.facebook.R.color.abc_hint_foreground_material_dark) != null);
		return act;
	}

	@Test
	public void startInitialisesTheSdkAndShowsTheNineButtons() throws Exception {
		// The server has to be up before start(), or init fails as in the next test.
		server = new BackendServer().start();
		MainActivity act = start();
		final NetInitData init = Brasaria_Entry_Model.getInstance().netInitData;
		// Init answers off the main thread, so the user URL stays null until the server's reply
		// has been handled.
		idleUntil(() -> init.getUser_url() != null);
		assertEquals("http://127.0.0.1:18640", init.getUser_url());
		// The heartbeat URL is the user URL followed by /uMember/heartbeat.do.
		assertEquals("http://127.0.0.1:18640/uMember/heartbeat.do", init.getHeartbeat_url());
		// The order matches words below: index 1 is Pay, index 2 is Exit and index 7 is Customer
		// service, the ids the other tests press.
		int[] ids = { com.facebook.R.color.abc_hint_foreground_material_dark, com.facebook.R.color.abc_hint_foreground_material_light,
				com.facebook.R.color.abc_primary_text_disable_only_material_dark, com.facebook.R.color.abc_primary_text_disable_only_material_light,
				com.facebook.R.color.abc_primary_text_material_dark, com.facebook.R.color.abc_primary_text_material_light,
				com.facebook.R.color.abc_search_url_text, com.facebook.R.color.abc_secondary_text_material_dark,
				com.facebook.R.color.abc_secondary_text_material_light };
		// What init sets off: the device's unique id and the launch log.
		idleUntil(() -> Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId() != null);
		assertTrue(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId().startsWith("DU"));
		// Uses the key "lauch" exactly as the launch log sends it.
		idleUntil(() -> server.statisticsLogs.stream().anyMatch(l -> "lauch".equals(l.optString("key"))));
		String[] words = { "Login", "Pay", "Exit", "Switch account", "Logout", "User centre", "Language", "Customer service", "Invite friends" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(words[i], ((Button) act.findViewById(ids[i])).getText().toString());
	}

	@Test
	public void initWithTheServerDownShowsTheInitErrorToast() throws Exception {
		// No server is started, so init cannot reach the backend; stopServer then finds server
		// null.
		final MainActivity act = start();
		final String tip = Brasaria_GetResId.GetString(act, "brasaria_tip_initneterror");
		idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
	}

	@Test
	public void exitButtonAsksThenEndsTheGame() throws Exception {
		server = new BackendServer().start();
		MainActivity act = start();
		// Index 2 of the button list, labelled Exit.
		act.findViewById(com.facebook.R.color.abc_primary_text_disable_only_material_dark).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog exit = ShadowDialog.getLatestDialog();
		// The channel's exit dialog, which carries the exit message.
		assertEquals(Brasaria_GetResId.GetString(act, "brasaria_exit_msg"),
				((TextView) exit.findViewById(Brasaria_GetResId.GetId(act, "brasaria_sea_tip_msg", "id"))).getText().toString());
		// Confirming in the exit dialog finishes the activity; the wait below fails after twenty
		// seconds if it does not.
		exit.findViewById(Brasaria_GetResId.GetId(act, "brasaria_sea_tip_confirm_btn", "id")).performClick();
		idleUntil(() -> act.isFinishing());
	}

	@Test
	public void aForcedUpdateAtInitHoldsLoginBackAndItsTipEndsTheGame() throws Exception {
		server = new BackendServer().start();
		// With this lowest game version the init reports a forced update, as the tip message
		// asserted below shows.
		server.lowestGameVersion = "1.0.1";
		MainActivity act = start();
		try {
			assertEquals(DemoScreen.text("brasaria_update_force_msg"), ((TextView) DemoScreen.view("brasaria_tip_msg")).getText().toString());
			DemoScreen.press(act, DemoScreen.LOGIN);
			// Gives a held-back login three seconds to show the quick-login dialog, which must
			// still be absent afterwards.
			DemoScreen.idleSeconds(3);
			assertNull(DemoScreen.shown(DemoScreen.id("brasaria_sea_quicklogin")));
			DemoScreen.tap("brasaria_tip_confirm_btn");
			idleUntil(() -> act.isFinishing());
		} finally {
			// On a device the game's process ends here; the next test starts without the held-back login.
			Brasaria_Statics.Brasaria_IsUpdate = Brasaria_Statics.Brasaria_IsUpdate_Login = false;
		}
	}

	@Test
	public void loginPressedBeforeTheServerAnswersWaitsForTheVersionCheckThenOpensTheLoginDialog() throws Exception {
		// No server yet, so the first init fails and shows its error toast.
		MainActivity act = start();
		idleUntil(() -> DemoScreen.text("brasaria_tip_initneterror").equals(ShadowToast.getTextOfLatestToast()));
		// The server only comes up after that failure, so the next init is the one set off by
		// Login.
		server = new BackendServer().start();
		// Login now sets off the network init, whose success starts the version check and hands Login on to it.
		DemoScreen.press(act, DemoScreen.LOGIN);
		// Looks up the quick-login view, which has to be on screen once the version check has
		// handed Login on.
		DemoScreen.view("brasaria_sea_quicklogin");
		assertEquals(false, Brasaria_Statics.Brasaria_IsUpdate);
	}
}
