package com.brasaria.test_v3;

import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.stub.BackendServer;

/** The demo's Login, Logout and User centre through the FB_Play channel, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final int LOGIN = com.facebook.R.color.abc_hint_foreground_material_dark;
	private static final int LOGOUT = com.facebook.R.color.abc_primary_text_material_dark;
	private static final int USER_CENTRE = com.facebook.R.color.abc_primary_text_material_light;

	private BackendServer server;
	private MainActivity act;

	@Before
	public void startDemo() throws Exception {
		server = new BackendServer().start();
		act = MainActivityTest.start();
		idleUntil(() -> Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId() != null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registerThenLoginAgainAutomaticallyAndAfterLogoutThroughTheSavedAccount() throws Exception {
		press(LOGIN);
		view("brasaria_sea_quicklogin");
		register("player_one", "secret12");
		String token = awaitLogin();
		assertEquals(token, Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		assertEquals("player_one", Brasaria_UserInfo.getUserInfoList(act, true, false).get(0).getUserName());

		press(LOGIN);
		assertEquals(text("brasaria_string_sea_welcome") + "player_one", ((TextView) view("brasaria_username_tip")).getText().toString());
		idleSeconds(3);
		assertFalse(token.equals(awaitLogin()));

		press(LOGOUT);
		idleUntil(() -> ShadowToast.showedToast("注销成功！！！"));
		press(LOGIN);
		assertEquals("player_one", ((TextView) view("brasaria_switchdialog_usertext")).getText().toString());
		tap("brasaria_sea_switch_enter");
		awaitLogin();
		press(LOGIN);
		tap("brasaria_swittch_user");
		assertEquals("player_one", ((TextView) view("brasaria_switchdialog_usertext")).getText().toString());
	}

	@Test
	public void guestLoginOffersTheBindDialogAndTheUserCentreBindsFirst() throws Exception {
		press(LOGIN);
		tap("brasaria_sea_quicklogin");
		tap("brasaria_binddialog_title_close");
		awaitLogin();
		assertEquals(1, Brasaria_Entry_Model.getInstance().userInfo.getUserType());

		press(USER_CENTRE);
		type("brasaria_binddialog_editText", "guest_bound");
		type("brasaria_binddialog_pwd_editText", "secret12");
		tap("brasaria_binddialog_bindnow_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_string_sea_bindaccount_success")));
		idleSeconds(3);
		WebView page = (WebView) view("brasaria_account_sea_webview");
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/index.do?jsonStr={\"tokenId\":\""
				+ Brasaria_Entry_Model.getInstance().userInfo.getUserToken() + "\"}", url);
		assertTrue(fetch(url).contains("guest_bound"));
		follow(page, "event=close");
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id("brasaria_account_sea_webview")) != null));
	}

	@Test
	public void facebookGoogleAndVkLoginsAreCheckedByTheServerAndLogOut() throws Exception {
		String[][] logins = { { "brasaria_sea_fb_login", "com.facebook.login.LOGIN", "0231" },
				{ "brasaria_sea_google_login", "com.google.android.gms.auth.GOOGLE_SIGN_IN", "0330" },
				{ "brasaria_sea_vk_login", "com.vk.api.sdk.LOGIN", "0488" } };
		for (String[] login : logins) {
			press(LOGIN);
			tap(login[0]);
			idleUntil(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
			assertEquals(login[1], screen.intent.getAction());
			shadowOf(act).receiveResult(screen.intent, Activity.RESULT_OK,
					new Intent().putExtra("id", "user-" + login[2]).putExtra("name", "Ann").putExtra("displayName", "Ann"));
			awaitLogin();
			assertEquals(login[2], Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
			press(LOGOUT);
			idleUntil(() -> ShadowToast.showedToast("注销成功！！！"));
			ShadowToast.reset();
		}
	}

	@Test
	public void wrongPasswordShowsTheServersFailureAndAnEmptyAccountIsNotSent() throws Exception {
		press(LOGIN);
		register("player_two", "secret12");
		awaitLogin();
		press(LOGOUT);
		press(LOGIN);
		tap("brasaria_sea_switch_newuser");
		type("brasaria_newauth_user_editText", "player_two");
		type("brasaria_newauth_pwd_editText", "wrong123");
		tap("brasaria_newauth_login");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_ucenter_1001")));

		tap("brasaria_newauth_regist");
		tap("brasaria_registerdialog_regist_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_regist_tip_null_username")));
		assertTrue(view("brasaria_registerdialog_regist_button").isShown());
	}

	@Test
	public void userAgreementOpensTheProtocolPage() throws Exception {
		Brasaria_Entry.getInstance(act).OpenUserAgreement();
		WebView page = (WebView) view("brasaria_account_sea_webview");
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/toProtocol.do", url);
		assertTrue(fetch(url).contains("User agreement"));
	}

	@Test
	public void registerChecksEachFieldInTurnBeforeAnyRequest() throws Exception {
		press(LOGIN);
		tap("brasaria_sea_regist");
		String[][] cases = { { "", "secret12", "brasaria_regist_tip_null_username" },
				{ "short", "secret12", "brasaria_regist_tip_username_error" },
				{ "player one", "secret12", "brasaria_regist_tip_username_spaces" },
				{ "player-one", "secret12", "brasaria_regist_tip_username_formaterror" },
				{ "player_one", "", "brasaria_regist_tip_null_pwd" },
				{ "player_one", "abc12", "brasaria_regist_tip_pwd_error" },
				{ "player_one", "12345678", "brasaria_regist_tip_pwd_allnum" },
				{ "player_one", "abcdefgh", "brasaria_regist_tip_pwd_allenglish" },
				{ "player_one", "abc 1234", "brasaria_regist_tip_pwd_spaces" },
				{ "player_one", "abc-1234", "brasaria_regist_tip_pwd_formaterror" } };
		for (String[] c : cases) {
			type("brasaria_registerdialog_user_editText", c[0]);
			type("brasaria_registerdialog_pwd_editText", c[1]);
			tap("brasaria_registerdialog_regist_button");
			idleUntil(() -> text(c[2]).equals(ShadowToast.getTextOfLatestToast()));
		}
		tap("brasaria_registerdialog_remember_box");
		type("brasaria_registerdialog_pwd_editText", "secret12");
		tap("brasaria_registerdialog_regist_button");
		idleUntil(() -> text("brasaria_dialog_regist_readagreement").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindingAtGuestLoginRefusesATakenNameThenLogsInTheBoundAccount() throws Exception {
		press(LOGIN);
		register("taken_name", "secret12");
		awaitLogin();
		press(LOGOUT);
		press(LOGIN);
		tap("brasaria_sea_switch_newuser");
		tap("brasaria_newauth_quicklogin");
		type("brasaria_binddialog_editText", "taken_name");
		type("brasaria_binddialog_pwd_editText", "secret12");
		tap("brasaria_binddialog_bindnow_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_ucenter_1003")));
		type("brasaria_binddialog_editText", "fresh_name");
		tap("brasaria_binddialog_bindnow_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_string_sea_bindaccount_success")));
		idleSeconds(3);
		awaitLogin();
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(act, true, false).get(0);
		assertEquals("fresh_name", saved.getUserName());
		assertEquals(0, saved.getUserType());
	}

	@Test
	public void aClosedAccountGetsTheExitTipAndNoLoginResult() throws Exception {
		press(LOGIN);
		register("closed_one", "secret12");
		awaitLogin();
		press(LOGOUT);
		server.closedAccounts.add("closed_one");
		press(LOGIN);
		tap("brasaria_sea_switch_enter");
		assertEquals("This account is closed", ((TextView) view("brasaria_tip_msg")).getText().toString());
		assertFalse(ShadowToast.showedToast("登陆成功") || ShadowToast.showedToast(text("brasaria_ucenter_1001")));
		tap("brasaria_tip_confirm_btn");
		idleUntil(() -> act.isFinishing());
	}

	private void register(String name, String password) throws Exception {
		tap("brasaria_sea_regist");
		type("brasaria_registerdialog_user_editText", name);
		type("brasaria_registerdialog_pwd_editText", password);
		tap("brasaria_registerdialog_regist_button");
	}

	/** Waits for the demo's Brasaria_LoginSuccess and returns the token it received. */
	private String awaitLogin() throws Exception {
		idleUntil(() -> ShadowToast.showedToast("登陆成功"));
		ShadowToast.reset();
		Field token = MainActivity.class.getDeclaredField("Brasaria_Token");
		token.setAccessible(true);
		return (String) token.get(act);
	}

	private void press(int demoButton) {
		act.findViewById(demoButton).performClick();
	}

	/** The view of this id in a dialog on screen, once one shows it. */
	private View view(String name) throws Exception {
		final int id = id(name);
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

	private void tap(String name) throws Exception {
		view(name).performClick();
	}

	private void type(String name, String text) throws Exception {
		((EditText) view(name)).setText(text);
	}

	private int id(String name) {
		return Brasaria_GetResId.GetId(act, name, "id");
	}

	private String text(String name) {
		return Brasaria_GetResId.GetString(act, name);
	}

	/** Lets the SDK's delayed steps (auto-login, bind result) come due. */
	private static void idleSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The page as the web view would load it (the browser escapes the JSON in the query). */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url.replace("{", "%7B").replace("}", "%7D").replace("\"", "%22")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Follows the page's link that carries this marker, as the web view would. */
	private void follow(WebView page, String marker) throws Exception {
		Matcher link = Pattern.compile("href=\"([^\"]*" + marker + ")\"").matcher(fetch(shadowOf(page).getLastLoadedUrl()));
		assertTrue(link.find());
		shadowOf(page).getWebViewClient().onPageFinished(page, Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + link.group(1));
	}
}
