/*
 * Runs the demo's account flows through the SDK's dialogs. Each test starts a BackendServer and
 * the demo, presses the demo's Login, Logout and User centre buttons, and taps dialog views by
 * resource name through DemoScreen. Results are read from toasts, the model's userInfo, the
 * saved-account list and the web view's loaded URL. Some tests stop and restart the server
 * mid-flow so that one request gets no answer, or mark an account closed on it. Facebook, Google
 * and VK logins are answered by handing the started screen a result intent.
 */
package com.brasaria.test_v3;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.BackendServer;

/** The demo's Login, Logout and User centre through the FB_Play channel, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The view id under which the demo's User centre button is found.
	 */
	private static final int USER_CENTRE = com.facebook.R.color.abc_primary_text_material_light;

	private BackendServer server;
	private MainActivity act;

	@Before
	public void startDemo() throws Exception {
		// The server starts first so the demo's startup init reaches it; DemoScreen.startDemo then
		// waits until the device id is known.
		server = new BackendServer().start();
		act = DemoScreen.startDemo();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registerThenLoginAgainAutomaticallyAndAfterLogoutThroughTheSavedAccount() throws Exception {
		press(act, LOGIN);
		// Waits for the login dialog before registering in it.
		view("brasaria_sea_quicklogin");
		register("player_one", "secret12");
		String token = awaitLogin(act);
		assertEquals(token, Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		// The registered account heads the saved list that getUserInfoList returns with these
		// flags.
		assertEquals("player_one", Brasaria_UserInfo.getUserInfoList(act, true, false).get(0).getUserName());

		press(act, LOGIN);
		// With a saved account, Login greets it by name, and the automatic login comes due after
		// three seconds of looper time.
		assertEquals(text("brasaria_string_sea_welcome") + "player_one", ((TextView) view("brasaria_username_tip")).getText().toString());
		idleSeconds(3);
		// The automatic login is a new login, so its token differs from the first one.
		assertFalse(token.equals(awaitLogin(act)));

		press(act, LOGOUT);
		idleUntil(() -> ShadowToast.showedToast("注销成功！！！"));
		press(act, LOGIN);
		// After logout, the switch dialog offers the saved account.
		assertEquals("player_one", ((TextView) view("brasaria_switchdialog_usertext")).getText().toString());
		tap("brasaria_sea_switch_enter");
		awaitLogin(act);
		press(act, LOGIN);
		// The switch-user control leads back to a dialog showing the same saved account.
		tap("brasaria_swittch_user");
		assertEquals("player_one", ((TextView) view("brasaria_switchdialog_usertext")).getText().toString());
	}

	@Test
	public void aLoginInTheNewUserDialogLogsInAgainAutomatically() throws Exception {
		login(act, "player_new");
		press(act, LOGOUT);
		press(act, LOGIN);
		// Logs in through the new-user dialog; the next Login must then greet this account as the
		// saved one.
		tap("brasaria_sea_switch_newuser");
		type("brasaria_newauth_user_editText", "player_new");
		type("brasaria_newauth_pwd_editText", "secret12");
		tap("brasaria_newauth_login");
		awaitLogin(act);
		press(act, LOGIN);
		assertEquals(text("brasaria_string_sea_welcome") + "player_new", ((TextView) view("brasaria_username_tip")).getText().toString());
	}

	@Test
	public void guestLoginOffersTheBindDialogAndTheUserCentreBindsFirst() throws Exception {
		loginAsGuest(act);
		// A guest login is recorded as a tourist account.
		assertEquals(Brasaria_UserInfo.USER_TYPE_Tourist, Brasaria_Entry_Model.getInstance().userInfo.getUserType());

		press(act, USER_CENTRE);
		// For a guest, the user centre first asks for a bind.
		type("brasaria_binddialog_editText", "guest_bound");
		type("brasaria_binddialog_pwd_editText", "secret12");
		tap("brasaria_binddialog_bindnow_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_string_sea_bindaccount_success")));
		// The bind result comes due after three seconds of looper time, and then the user centre
		// page loads.
		idleSeconds(3);
		WebView page = (WebView) view("brasaria_account_sea_webview");
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(userCentre(), url);
		// The page is fetched from the server to show that it now names the bound account.
		assertTrue(fetch(url).contains("guest_bound"));
		// Following the link with event=close must close the dialog that holds the web view.
		follow(page, "event=close");
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id("brasaria_account_sea_webview")) != null));
	}

	@Test
	public void backOnAPageWithHistoryGoesBackFirstThenCloses() throws Exception {
		login(act, "player_back");
		press(act, USER_CENTRE);
		WebView page = (WebView) view("brasaria_account_sea_webview");
		String protocol = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/toProtocol.do";
		// Lets the web view client handle the protocol link the way a tapped link would be
		// handled.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, protocol);
		shadowOf(page).pushEntryToHistory(userCentre()); // the history a device's web view keeps of both pages
		shadowOf(page).pushEntryToHistory(protocol);
		// The first back goes back one page, as getGoBackInvocations counts, and leaves the page
		// shown; the second back closes it.
		pressBack(page);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(page.isShown());
		pressBack(page);
		assertFalse(page.isShown());
	}

	@Test
	public void facebookGoogleAndVkLoginsAreCheckedByTheServerAndLogOut() throws Exception {
		// Each row gives the button to tap, the action of the sign-in screen it starts, and the
		// platform id the login must record.
		String[][] logins = { { "brasaria_sea_fb_login", "com.facebook.login.LOGIN", "0231" },
				{ "brasaria_sea_google_login", "com.google.android.gms.auth.GOOGLE_SIGN_IN", "0330" },
				{ "brasaria_sea_vk_login", "com.vk.api.sdk.LOGIN", "0488" } };
		for (String[] login : logins) {
			press(act, LOGIN);
			tap(login[0]);
			// Answers the started sign-in screen with an OK result whose id carries the code that
			// the login must later report as the platform id.
			shadowOf(act).receiveResult(screen(act, login[1]).intent, Activity.RESULT_OK,
					new Intent().putExtra("id", "user-" + login[2]).putExtra("name", "Ann").putExtra("displayName", "Ann"));
			awaitLogin(act);
			assertEquals(login[2], Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
			press(act, LOGOUT);
			idleUntil(() -> ShadowToast.showedToast("注销成功！！！"));
			// Toasts are reset so that the next round does not match this round's logout toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void afterAVkLogoutAndARestartVkAsksForALoginAgain() throws Exception {
		press(act, LOGIN);
		tap("brasaria_sea_vk_login");
		shadowOf(act).receiveResult(screen(act, "com.vk.api.sdk.LOGIN").intent, Activity.RESULT_OK, new Intent().putExtra("id", "user-vk"));
		awaitLogin(act);
		press(act, LOGOUT);
		idleUntil(() -> ShadowToast.showedToast("注销成功！！！"));

		// A second start of the demo: tapping VK must bring the VK sign-in screen up again rather
		// than log in at once.
		MainActivity restarted = DemoScreen.startDemo();
		press(restarted, LOGIN);
		tap("brasaria_sea_vk_login");
		screen(restarted, "com.vk.api.sdk.LOGIN");
	}

	@Test
	public void facebookAfterAFailedAutomaticLoginEndsTheSavedAccountsAutomaticLogin() throws Exception {
		login(act, "player_auto");
		server.stop(); // the automatic login gets no answer
		press(act, LOGIN);
		// Three seconds of looper time let the automatic login come due and fail, since no server
		// answers.
		idleSeconds(3);
		tap("brasaria_sea_fb_login");
		// The server is back before the Facebook result arrives, so that login succeeds.
		server.start();
		shadowOf(act).receiveResult(screen(act, "com.facebook.login.LOGIN").intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "user-fb").putExtra("name", "Ann"));
		awaitLogin(act);
		press(act, LOGOUT);
		press(act, LOGIN);
		// Login now shows the switch dialog for player_auto instead of logging that account in by
		// itself.
		assertEquals("player_auto", ((TextView) view("brasaria_switchdialog_usertext")).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersFailureAndAnEmptyAccountIsNotSent() throws Exception {
		login(act, "player_two");
		press(act, LOGOUT);
		press(act, LOGIN);
		tap("brasaria_sea_switch_newuser");
		type("brasaria_newauth_user_editText", "player_two");
		type("brasaria_newauth_pwd_editText", "wrong123");
		tap("brasaria_newauth_login");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_ucenter_1001")));

		tap("brasaria_newauth_regist");
		// Register with both fields empty: the first check, for an empty name, stops it and the
		// dialog stays open, so no request is sent.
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
		press(act, LOGIN);
		tap("brasaria_sea_regist");
		// Each row passes every earlier check and fails exactly one, so the toasts show the order
		// of the checks. For the name that order is empty, length ("short" has 5 characters),
		// spaces, then characters; for the password it is empty, length ("abc12"), all digits, all
		// letters, spaces, then characters.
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
			// Compares with the latest toast only, since earlier rows have left their own toasts
			// behind.
			idleUntil(() -> text(c[2]).equals(ShadowToast.getTextOfLatestToast()));
		}
		// With both fields valid, tapping the remember box before registering brings the
		// read-the-agreement tip instead of a request.
		tap("brasaria_registerdialog_remember_box");
		type("brasaria_registerdialog_pwd_editText", "secret12");
		tap("brasaria_registerdialog_regist_button");
		idleUntil(() -> text("brasaria_dialog_regist_readagreement").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindingAtGuestLoginRefusesATakenNameThenLogsInTheBoundAccount() throws Exception {
		login(act, "taken_name");
		press(act, LOGOUT);
		press(act, LOGIN);
		tap("brasaria_sea_switch_newuser");
		// A guest login from the new-user dialog leads to the bind dialog.
		tap("brasaria_newauth_quicklogin");
		type("brasaria_binddialog_editText", "taken_name");
		type("brasaria_binddialog_pwd_editText", "secret12");
		tap("brasaria_binddialog_bindnow_button");
		// taken_name was registered at the start of this test, so the server refuses the bind.
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_ucenter_1003")));
		type("brasaria_binddialog_editText", "fresh_name");
		tap("brasaria_binddialog_bindnow_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_string_sea_bindaccount_success")));
		idleSeconds(3);
		awaitLogin(act);
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(act, true, false).get(0);
		assertEquals("fresh_name", saved.getUserName());
		// The account is saved as a member under the newly bound name.
		assertEquals(Brasaria_UserInfo.USER_TYPE_Member, saved.getUserType());
	}

	@Test
	public void aMemberPickedAfterAFailedGuestLoginLogsInAsThatMember() throws Exception {
		login(act, "member_one");
		press(act, LOGOUT);
		press(act, LOGIN);
		tap("brasaria_sea_switch_newuser");
		tap("brasaria_newauth_quicklogin");
		tap("brasaria_binddialog_title_close");
		awaitLogin(act);
		press(act, LOGOUT);
		press(act, LOGIN);
		// The order of the saved list is not fixed here, so the guest's row is found by its type:
		// 0 if the guest comes first, else 1.
		int guest = Brasaria_UserInfo.getUserInfoList(act, false, false).get(0).getUserType() == Brasaria_UserInfo.USER_TYPE_Tourist ? 0 : 1;
		pickSavedAccount(guest);
		server.stop(); // the guest login gets no answer
		tap("brasaria_sea_switch_enter");
		// The loading image going away marks the end of the guest login that got no answer.
		idleUntil(() -> shown(id("brasaria_loadingimg")) == null);
		server.start();
		// 1 - guest picks the member's row.
		pickSavedAccount(1 - guest);
		tap("brasaria_sea_switch_enter");
		awaitLogin(act);
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(act, true, false).get(0);
		assertEquals("member_one", saved.getUserName());
		assertEquals(Brasaria_UserInfo.USER_TYPE_Member, saved.getUserType());
		// The saved member still has its own password, so the login after the failed guest attempt
		// used the member's own credentials.
		assertEquals("secret12", saved.getUserPwd());
	}

	@Test
	public void aClosedAccountGetsTheExitTipAndNoLoginResult() throws Exception {
		login(act, "closed_one");
		press(act, LOGOUT);
		// From here the server treats this account as closed.
		server.closedAccounts.add("closed_one");
		press(act, LOGIN);
		tap("brasaria_sea_switch_enter");
		assertEquals("This account is closed", ((TextView) view("brasaria_tip_msg")).getText().toString());
		// Neither the success toast nor the wrong-password tip may appear for a closed account.
		assertFalse(ShadowToast.showedToast("登陆成功") || ShadowToast.showedToast(text("brasaria_ucenter_1001")));
		tap("brasaria_tip_confirm_btn");
		// Confirming the tip finishes the demo's activity.
		idleUntil(() -> act.isFinishing());
	}

	/** Picks this row of the switch dialog's drop-down list of saved accounts. */
	private void pickSavedAccount(int row) throws Exception {
		tap("brasaria_switchdialog_input_pull");
		idleUntil(() -> pulledRow() != null);
		// A row's name view sits two levels below the ListView, hence the two getParent calls.
		ListView list = (ListView) pulledRow().getParent().getParent();
		// Clicks the item at this position, with row also passed as its item id.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private View pulledRow() {
		// The drop-down list is a window of its own rather than a dialog, so its views are
		// searched through the window manager's shadow.
		return ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews().stream()
				.map(v -> (View) v.findViewById(id("brasaria_pulllist_name"))).filter(v -> v != null).findFirst().orElse(null);
	}

	/** Follows the page's link that carries this marker, as the web view would. */
	private void follow(WebView page, String marker) throws Exception {
		// The link is relative, so the user URL is put in front of it, and onPageFinished is given
		// the full address the web view would report.
		shadowOf(page).getWebViewClient().onPageFinished(page, Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + link(page, marker));
	}
}
