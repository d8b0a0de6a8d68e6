/*
 * Exercises the SDK's own account dialogs through the static entry points of
 * Brasaria_Account_TW_Account and through direct Brasaria_LoginAuthority_Net requests, against a
 * BackendServer started and stopped around each test. DemoScreen's helpers tap and type into views
 * by resource name. awaitLogin waits for a login and yields its token, and idleSeconds lets timed
 * steps such as auto-login and the binding result run. loginMember sets up a member by registering
 * directly and then logging in through the dialog, and saved accounts are read back through
 * Brasaria_UserInfo.
 */
package com.brasaria.test_v3;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stub.BackendServer;

/** The SDK's own-account screens (account/TW), each job started as Brasaria_Entry starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwAccountTest {

	private BackendServer server;
	private MainActivity act;

	@Before
	public void startDemo() throws Exception {
		server = new BackendServer().start();
		act = DemoScreen.startDemo();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void chooserGuestThenOwnLoginRememberedAutoLoginAndPullList() throws Exception {
		// The guest quick login makes the user a tourist.
		Brasaria_Account_TW_Account.Login();
		tap("brasaria_taiwan_quicklogin");
		awaitLogin(act);
		assertEquals(Brasaria_UserInfo.USER_TYPE_Tourist, Brasaria_Entry_Model.getInstance().userInfo.getUserType());
		Brasaria_Account_TW_Account.logout();

		// Registers tw_member and logs in with password secret12, keeping that login's token.
		String token = loginMember("tw_member");

		Brasaria_Account_TW_Account.Login();
		// The chooser now shows the saved member's name. After 3 seconds it logs in by itself with
		// a fresh token.
		assertEquals("tw_member", ((TextView) view("brasaria_username")).getText().toString());
		idleSeconds(3);
		assertFalse(token.equals(awaitLogin(act)));
		// The welcome banner is searched for among every view the window manager holds, and the
		// first one containing the username tip is used.
		View banner = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews().stream()
				.map(v -> (View) v.findViewById(id("brasaria_welcomefloatframe_username_tip"))).filter(v -> v != null).findFirst().get();
		assertEquals("Welcome, tw_member", ((TextView) banner).getText().toString());

		Brasaria_Account_TW_Account.SwitchAccount();
		tap("brasaria_taiwan_login");
		// Both fields are emptied, so only the item click below can fill them.
		type("brasaria_login_editText", "");
		type("brasaria_login_pwd_editText", "");
		tap("brasaria_login_input_pull");
		// The pull list's rows hold brasaria_pulllist_name two levels below the ListView.
		ListView list = (ListView) view("brasaria_pulllist_name").getParent().getParent();
		assertEquals(1, list.getCount()); // the guest is no member
		// Choosing the row fills both the name and the saved password.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("tw_member", ((EditText) view("brasaria_login_editText")).getText().toString());
		assertEquals("secret12", ((EditText) view("brasaria_login_pwd_editText")).getText().toString());
	}

	@Test
	public void registerFromTheLoginDialogSendsNothingWhileACheckFailsThenLogsIn() throws Exception {
		Brasaria_Account_TW_Account.Login();
		tap("brasaria_taiwan_login");
		// The quick button on the login dialog opens the registration form.
		tap("brasaria_login_quick_btn");
		fillRegister("tw_new_one", "secret12", "secret12", "one.example.com");
		tap("brasaria_regist_btn");
		// one.example.com has no @, so the email check stops the registration with this toast.
		idleUntil(() -> text("brasaria_regist_tip_username_emailerror").equals(ShadowToast.getTextOfLatestToast()));
		// Had that click sent a request, the server would hold tw_new_one and refuse it now.
		type("brasaria_regist_emali_editText", "one@example.com");
		tap("brasaria_regist_btn");
		awaitLogin(act);
		// The new account is saved with its name and email as the first entry of this list.
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(act, true, true).get(0);
		assertEquals("tw_new_one", saved.getUserName());
		assertEquals("one@example.com", saved.getUserEmail());
	}

	@Test
	public void registerChecksEachFieldInTurn() throws Exception {
		Brasaria_Account_TW_Account.Login();
		tap("brasaria_taiwan_login");
		tap("brasaria_login_quick_btn");
		// With the agreement box toggled, registering gives the readagreement toast. After the tip
		// is tapped, the field checks below are reached.
		tap("brasaria_regist_agreement_box");
		tap("brasaria_regist_btn");
		idleUntil(() -> text("brasaria_dialog_regist_readagreement").equals(ShadowToast.getTextOfLatestToast()));
		tap("brasaria_regist_agreement_tip");
		// Each row passes every check before the one it breaks, which shows the order of the
		// checks. For the name: empty, too short (short has 5 characters), a space, then other
		// characters such as -. For the password: empty, too short (abc12), all digits, all
		// letters, a space, then other characters. Then the confirmation empty or different, then
		// the email empty or without @.
		String[][] cases = { { "", "secret12", "secret12", "a@b.c", "brasaria_regist_tip_null_username" },
				{ "short", "secret12", "secret12", "a@b.c", "brasaria_regist_tip_username_error" },
				{ "tw player", "secret12", "secret12", "a@b.c", "brasaria_regist_tip_username_spaces" },
				{ "tw-player", "secret12", "secret12", "a@b.c", "brasaria_regist_tip_username_formaterror" },
				{ "tw_player", "", "secret12", "a@b.c", "brasaria_regist_tip_null_pwd" },
				{ "tw_player", "abc12", "abc12", "a@b.c", "brasaria_regist_tip_pwd_error" },
				{ "tw_player", "12345678", "12345678", "a@b.c", "brasaria_regist_tip_pwd_allnum" },
				{ "tw_player", "abcdefgh", "abcdefgh", "a@b.c", "brasaria_regist_tip_pwd_allenglish" },
				{ "tw_player", "abc 1234", "abc 1234", "a@b.c", "brasaria_regist_tip_pwd_spaces" },
				{ "tw_player", "abc-1234", "abc-1234", "a@b.c", "brasaria_regist_tip_pwd_formaterror" },
				{ "tw_player", "secret12", "", "a@b.c", "brasaria_regist_tip_confirmpwd_error_null" },
				{ "tw_player", "secret12", "secret13", "a@b.c", "brasaria_regist_tip_confirmpwd_error" },
				{ "tw_player", "secret12", "secret12", "", "brasaria_regist_tip_username_null_email" },
				{ "tw_player", "secret12", "secret12", "ab.c", "brasaria_regist_tip_username_emailerror" } };
		for (String[] c : cases) {
			fillRegister(c[0], c[1], c[2], c[3]);
			tap("brasaria_regist_btn");
			// Each row must end with its own toast before the next row is filled.
			idleUntil(() -> text(c[4]).equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void forgotPasswordOpensThePageOfTheAccountTypedEachTime() throws Exception {
		Brasaria_Account_TW_Account.Login();
		tap("brasaria_taiwan_login");
		for (String name : new String[] { "tw_first", "tw_second" }) {
			// A new name is typed each round, so the page must be built from the field's current
			// text and not from the first name.
			type("brasaria_login_editText", name);
			tap("brasaria_login_findpwd_layout");
			WebView page = (WebView) view("brasaria_account_sea_webview");
			// The URL is the init data's user_url plus /sdk/forgetPwd.do, with the name
			// Base64-encoded in the uname field of the JSON parameter.
			assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/forgetPwd.do?jsonStr={\"uname\":\""
					+ Brasaria_Statics.base64encode(name) + "\"}", shadowOf(page).getLastLoadedUrl());
			// Back leaves the page before the next round.
			pressBack(page);
		}
	}

	@Test
	public void guestBindsWithEmailThenTheCallbackGetsThreeAndSkipGetsOne() throws Exception {
		Brasaria_Account_TW_Account.Login();
		// Binding starts from a guest login.
		tap("brasaria_taiwan_quicklogin");
		awaitLogin(act);
		final List<Integer> results = new ArrayList<Integer>();
		Brasaria_Account_TW_Account.BingAccount_Show(flag -> results.add(flag));
		fillRegister("tw_bound", "secret12", "secret12", "bound@example.com");
		tap("brasaria_regist_btn");
		// The success message appears first, and the callback has not been called yet at that
		// point.
		idleUntil(() -> text("brasaria_dialog_binding_success").equals(((TextView) view("brasaria_loadingmsg")).getText().toString()));
		assertTrue(results.isEmpty());
		// After 3 more seconds the callback gets 3. The user is now a member, and the user centre
		// page lists tw_bound.
		idleSeconds(3);
		assertEquals(List.of(3), results);
		assertEquals(Brasaria_UserInfo.USER_TYPE_Member, Brasaria_Entry_Model.getInstance().userInfo.getUserType());
		assertTrue(fetch(userCentre()).contains("tw_bound"));

		Brasaria_Account_TW_Account.BingAccount_Show(flag -> results.add(flag));
		// Skipping the bind form calls the callback with 1.
		tap("brasaria_regist_skip_btn");
		assertEquals(List.of(3, 1), results);
	}

	@Test
	public void userCentreAsksForALoginThenOpensTheAccountsPage() throws Exception {
		// Without a login, the user centre shows the useriderror toast.
		Brasaria_Account_TW_Account.UserCenter();
		idleUntil(() -> text("brasaria_tip_useriderror").equals(ShadowToast.getTextOfLatestToast()));

		loginMember("tw_centre");
		Brasaria_Account_TW_Account.UserCenter();
		// With a member logged in, the web view loads userCentre(), and that page names the
		// member.
		String url = shadowOf((WebView) view("brasaria_account_sea_webview")).getLastLoadedUrl();
		assertEquals(userCentre(), url);
		assertTrue(fetch(url).contains("tw_centre"));
	}

	@Test
	public void deviceIdGuestLoginWritesNoTokenToTheLog() throws Exception {
		Brasaria_Account_TW_Account.Brasaria_DeviceUniqueId_TouristQuick();
		String token = awaitLogin(act);
		// The device-id guest login's token must not appear in any logged message.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(token)));
	}

	@Test
	public void twoRequestsStartedTogetherAreEachAnsweredAsTheirOwnOperation() throws Exception {
		final List<Integer> flags = new ArrayList<Integer>();
		// One Net object serves both requests, and each success must carry the flag of its own
		// request.
		Brasaria_LoginAuthority_Net net = new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String token, JSONObject res) {
				flags.add(flag);
			}

			public void LoginFail(int flag, int code, String msg) {
			}
		});
		net.RegistQuick("");
		net.Regist("", "tw_pair", "secret12", "pair@example.com");
		// The order in which the two finish is not asserted, so the flags are sorted before the
		// comparison.
		idleUntil(() -> flags.size() == 2);
		Collections.sort(flags);
		assertEquals(List.of(Brasaria_LoginAuthority_Net.LOGINFLAG_Regist, Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick), flags);
	}

	@Test
	public void anAccountSavedInTheAfternoonIsListedBeforeOneSavedThatMorning() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// The default zone is set so that tw_morning is saved at 11:30 local time and
			// tw_afternoon at 13:30. The finally block restores the zone for later tests.
			TimeZone.setDefault(zoneAt(11));
			loginMember("tw_morning");
			Brasaria_Account_TW_Account.logout();
			TimeZone.setDefault(zoneAt(13));
			loginMember("tw_afternoon");
		} finally {
			TimeZone.setDefault(zone);
		}
		// The list asked for with (false, true) puts the later local time first.
		assertEquals("tw_afternoon", Brasaria_UserInfo.getUserInfoList(act, false, true).get(0).getUserName());
	}

	@Test
	public void deleteAllWipesEverySavedAccount() throws Exception {
		loginMember("tw_wiped");
		// After DeleteAll, the list asked for with (false, false) holds no saved account.
		Brasaria_UserInfo.DeleteAll(act);
		assertTrue(Brasaria_UserInfo.getUserInfoList(act, false, false).isEmpty());
	}

	@Test
	public void anAccountLoggedInWithRememberUntickedIsNotKeptForAutoLogin() throws Exception {
		loginMember("tw_unkept");
		Brasaria_Account_TW_Account.logout();
		loginMember("tw_kept");
		Brasaria_Account_TW_Account.SwitchAccount();
		tap("brasaria_taiwan_login");
		type("brasaria_login_editText", "tw_unkept");
		type("brasaria_login_pwd_editText", "secret12");
		// The remember box is toggled before logging in again as tw_unkept.
		tap("brasaria_login_remember_layout");
		tap("brasaria_login_btn");
		awaitLogin(act);
		// Although tw_unkept logged in last, tw_kept stays first in the list asked for with (true,
		// false).
		assertEquals("tw_kept", Brasaria_UserInfo.getUserInfoList(act, true, false).get(0).getUserName());
	}

	/** A time zone in which it is now half past this hour, on today's date in UTC. */
	private static TimeZone zoneAt(int hour) {
		long now = System.currentTimeMillis();
		// now / 86400000 * 86400000 is today's midnight in UTC. Adding the hour and 30 minutes,
		// then subtracting now, gives the raw offset that puts local time at hour:30. At 08:00
		// UTC, hour 11 gives +3 h 30 min, so local time reads 11:30. The offset stays within a
		// day, well inside int range.
		return new SimpleTimeZone((int) (now / 86400000L * 86400000L + hour * 3600000L + 1800000L - now), "at" + hour);
	}

	/** A member registered on another device (the account server's own request, no screen) logs in through the login dialog. */
	private String loginMember(String name) throws Exception {
		// The one-element array lets the callback set a flag that idleUntil polls.
		final boolean[] registered = { false };
		// Registers through the account server directly, with password secret12 and email
		// <name>@example.com, so the dialog login below finds the account.
		new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String token, JSONObject res) {
				registered[0] = true;
			}

			public void LoginFail(int flag, int code, String msg) {
			}
		}).Regist("", name, "secret12", name + "@example.com");
		idleUntil(() -> registered[0]);
		// Then the ordinary login dialog path, which returns the login's token.
		Brasaria_Account_TW_Account.Login();
		tap("brasaria_taiwan_login");
		type("brasaria_login_editText", name);
		type("brasaria_login_pwd_editText", "secret12");
		tap("brasaria_login_btn");
		return awaitLogin(act);
	}

	private void fillRegister(String name, String password, String confirm, String email) throws Exception {
		// An empty string clears a field, which the register cases rely on.
		type("brasaria_regist_editText", name);
		type("brasaria_regist_pwd_editText", password);
		type("brasaria_regist_pwd_confirm_editText", confirm);
		type("brasaria_regist_emali_editText", email);
	}
}
