package com.brasaria.test_v3;

import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.stub.BackendServer;

/** The channel's spreads jobs (invite, share, friend lists, Play Games, store page) from the demo, answered through Brasaria_SpreadsCallBack. */
@RunWith(RobolectricTestRunner.class)
public class SpreadsTest {

	private static final int LOGIN = com.facebook.R.color.abc_hint_foreground_material_dark;

	private BackendServer server;
	private MainActivity act;
	/** What the game's Brasaria_SpreadsCallBack received: id, then the arguments. */
	private final List<List<String>> spreads = new CopyOnWriteArrayList<List<String>>();

	@Before
	public void startDemo() throws Exception {
		// The device starts with no one signed in to Facebook or Google.
		LoginManager.getInstance().logOut();
		GoogleSignIn.signOut();
		server = new BackendServer().start();
		act = MainActivityTest.start();
		Brasaria_Entry.getInstance(act).Brasaria_SetSpreadsCallBack((id, arg) -> {
			List<String> call = new ArrayList<String>(Arrays.asList(arg));
			call.add(0, id);
			spreads.add(call);
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void onlyTheVkLoginScreensAnswerIsAVkLoginResult() throws Exception {
		for (String[] login : new String[][] { { "brasaria_sea_google_login", "com.google.android.gms.auth.GOOGLE_SIGN_IN", "0" },
				{ "brasaria_sea_vk_login", "com.vk.api.sdk.LOGIN", "10" } }) {
			act.findViewById(LOGIN).performClick();
			view(login[0]).performClick();
			shadowOf(act).receiveResult(screen(act, login[1]).intent, Activity.RESULT_CANCELED, null);
			assertEquals("登陆失败, code == " + login[2], ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	/** The screen an activity started for result, once it has, checked to be the one of this action. */
	private static ShadowActivity.IntentForResult screen(Activity activity, String action) throws Exception {
		idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		return started;
	}

	/** The view of this id in a dialog on screen, once one shows it. */
	private View view(String name) throws Exception {
		final int id = Brasaria_GetResId.GetId(act, name, "id");
		idleUntil(() -> shown(id) != null);
		return shown(id);
	}

	private static View shown(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
			if (v != null)
				return v;
		}
		return null;
	}
}
