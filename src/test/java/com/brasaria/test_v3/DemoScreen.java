package com.brasaria.test_v3;

import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.billingclient.api.Purchase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/** What the tests of the demo's jobs share: its buttons and logins, the SDK's dialogs on screen, the stand-in's pages. */
public class DemoScreen {

	/**
	 * These values are used as view ids with findViewById, so each must equal the id of the demo's
	 * button.
	 */
	public static final int LOGIN = com.facebook.R.color.abc_hint_foreground_material_dark;
	public static final int LOGOUT = com.facebook.R.color.abc_primary_text_material_dark;

	/** Starts the demo (the backend stand-in running) and waits until it knows the device's unique id. */
	public static MainActivity startDemo() throws Exception {
		MainActivity act = MainActivityTest.start();
		// Tests that key data by the device's unique id need it to be known first.
		idleUntil(() -> Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId() != null);
		return act;
	}

	public static void press(Activity act, int demoButton) {
		act.findViewById(demoButton).performClick();
	}

	/** Registers this account (password secret12) from the demo's Login button and waits for its login. */
	public static void login(MainActivity act, String name) throws Exception {
		press(act, LOGIN);
		register(name, "secret12");
		awaitLogin(act);
	}

	/** Logs in as a guest from the demo's Login button, closing the bind offer. */
	public static void loginAsGuest(MainActivity act) throws Exception {
		press(act, LOGIN);
		tap("brasaria_sea_quicklogin");
		tap("brasaria_binddialog_title_close");
		awaitLogin(act);
	}

	public static void register(String name, String password) throws Exception {
		tap("brasaria_sea_regist");
		type("brasaria_registerdialog_user_editText", name);
		type("brasaria_registerdialog_pwd_editText", password);
		tap("brasaria_registerdialog_regist_button");
	}

	/** Waits for the demo's Brasaria_LoginSuccess and returns the token it received. */
	public static String awaitLogin(MainActivity act) throws Exception {
		// The toast is reset so that the next awaitLogin waits for a new login, not this one.
		idleUntil(() -> ShadowToast.showedToast("登陆成功"));
		ShadowToast.reset();
		// The demo keeps the token in a private field, so it is read by reflection.
		Field token = MainActivity.class.getDeclaredField("Brasaria_Token");
		token.setAccessible(true);
		return (String) token.get(act);
	}

	/** The user centre page of the user logged in. */
	public static String userCentre() {
		// The JSON in jsonStr is left unescaped here; fetch escapes it.
		return Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/index.do?jsonStr={\"tokenId\":\""
				+ Brasaria_Entry_Model.getInstance().userInfo.getUserToken() + "\"}";
	}

	/** The screen an activity started for result, once it has, checked to be the one of this action. */
	public static ShadowActivity.IntentForResult screen(Activity activity, String action) throws Exception {
		idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		return started;
	}

	/** The view of this id in a dialog on screen, once one shows it. */
	public static View view(String name) throws Exception {
		final int id = id(name);
		idleUntil(() -> shown(id) != null);
		return shown(id);
	}

	public static View shown(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The newest dialog is searched first, so a view in the top dialog wins. Dialogs no longer
		// showing are skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
			if (v != null)
				return v;
		}
		return null;
	}

	public static void tap(String name) throws Exception {
		view(name).performClick();
	}

	/** Presses and releases the device's back key on the window that shows this view; a window the press closed gets no release. */
	public static void pressBack(View v) {
		v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A press that closed the window gets no release, which would otherwise reach whatever is
		// now beneath.
		if (v.isShown()) {
			v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	public static void type(String name, String text) throws Exception {
		((EditText) view(name)).setText(text);
	}

	public static int id(String name) {
		return Brasaria_GetResId.GetId(RuntimeEnvironment.getApplication(), name, "id");
	}

	public static String text(String name) {
		return Brasaria_GetResId.GetString(RuntimeEnvironment.getApplication(), name);
	}

	/** Lets the SDK's delayed steps (auto-login, bind result) come due. */
	public static void idleSeconds(int seconds) {
		// The main looper's clock is moved without real waiting, running every task that comes
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The page as the web view would load it (the browser escapes the JSON in the query). */
	public static String fetch(String url) throws Exception {
		// Only braces and double quotes are escaped. Any other character in the URL must already
		// be valid.
		try (InputStream in = new URL(url.replace("{", "%7B").replace("}", "%7D").replace("\"", "%22")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The address, as the page writes it, of the page's link that ends in a match of this pattern. */
	public static String link(WebView page, String marker) throws Exception {
		// marker is a regular expression, inserted unquoted. The href is returned as written, not
		// resolved against the page.
		Matcher link = Pattern.compile("href=\"([^\"]*" + marker + ")\"").matcher(fetch(shadowOf(page).getLastLoadedUrl()));
		assertTrue(link.find());
		return link.group(1);
	}

	/** A purchase as Google Play signs it, with the test's private key. */
	public static Purchase purchase(String productId, String orderId) throws Exception {
		String json = new JSONObject().put("productId", productId).put("orderId", orderId).put("purchaseToken", "token-" + orderId)
				.put("purchaseState", 1).toString();
		// The MIME decoder accepts line breaks in the key file.
		byte[] key = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("src/test/resources/billing_test_key.pk8.b64")));
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
		// The signature covers these exact UTF-8 bytes, so the Purchase must get this same string.
		s.update(json.getBytes(StandardCharsets.UTF_8));
		return new Purchase(json, Base64.getEncoder().encodeToString(s.sign()));
	}
}
