/*
 * Drives the channel's spreads calls from the demo and checks the answers that come back through
 * the callback registered in startDemo. That callback stores each answer in spreads as its id
 * followed by its arguments. Each test starts signed out of Facebook and Google with a fresh
 * BackendServer, and logs in through the demo's Facebook button when a call needs a user. It
 * answers the outside screens the SDK opens (game request, share, Google sign-in, Facebook login)
 * with receiveResult, then waits with awaitSpread or list for the matching entry.
 */
package com.brasaria.test_v3;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.FB.Brasaria_FB_ShareActivity;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.BackendServer;

/** The channel's spreads jobs (invite, share, friend lists, Play Games, store page) from the demo, answered through Brasaria_SpreadsCallBack. */
@RunWith(RobolectricTestRunner.class)
public class SpreadsTest {

	/**
	 * Color resource ids from the Facebook library, handed to press as button keys beside
	 * DemoScreen's LOGIN and LOGOUT.
	 */
	private static final int SWITCH_ACCOUNT = com.facebook.R.color.abc_primary_text_disable_only_material_light;
	private static final int INVITE = com.facebook.R.color.abc_secondary_text_material_light;

	private BackendServer server;
	private MainActivity act;
	/** What the game's Brasaria_SpreadsCallBack received: id, then the arguments. */
	private final List<List<String>> spreads = new CopyOnWriteArrayList<List<String>>();

	@Before
	public void startDemo() throws Exception {
		// The device starts with no one signed in to Facebook or Google.
		LoginManager.getInstance().logOut();
		GoogleSignIn.signOut();
		// Each test gets its own server, and stopServer stops it after the test.
		server = new BackendServer().start();
		act = MainActivityTest.start();
		// The copy-on-write list lets idleUntil's streams iterate over spreads while this callback
		// adds to it, without a ConcurrentModificationException.
		Brasaria_Entry.getInstance(act).Brasaria_SetSpreadsCallBack((id, arg) -> {
			// The arguments are copied into an ArrayList because the list from Arrays.asList is
			// fixed-size and add(0, id) would throw. Putting the id in front turns ("share",
			// {"0"}) into [share, 0], which equals Arrays.asList("share", "0") in awaitSpread.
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
	public void inviteFriendsSendsTheGameRequestOrReportsItsCancel() throws Exception {
		// Before anyone is logged in, the invite answers 1.
		press(act, INVITE);
		awaitSpread("Friend_Invitation", "1");
		login("me-1");
		press(act, INVITE);
		ShadowActivity.IntentForResult request = screen(act, "com.facebook.share.GAME_REQUEST");
		assertEquals("123", request.intent.getStringExtra("title"));
		// Once logged in, the invite starts the game request screen for a result, and an OK result
		// answers 0. The invited ids come back as the text form of the list, [f1, f2].
		shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("f1", "f2"))));
		awaitSpread("Friend_Invitation", "0", "[f1, f2]");
		press(act, INVITE);
		// A cancelled game request answers 2.
		shadowOf(act).receiveResult(screen(act, "com.facebook.share.GAME_REQUEST").intent, Activity.RESULT_CANCELED, null);
		awaitSpread("Friend_Invitation", "2");
	}

	@Test
	public void shareHandsTheLinkToTheFacebookApp() throws Exception {
		login("me-1");
		// The arguments are title, description and link. The text sent on is the description and
		// the link joined by a space, and the title is left out.
		spread("share", "Come and play", "A fine game", "https://game.example/");
		Activity share = shareScreen();
		ShadowActivity.IntentForResult send = screen(share, Intent.ACTION_SEND);
		assertEquals("com.facebook.katana", send.intent.getPackage());
		assertEquals("A fine game https://game.example/", send.intent.getStringExtra(Intent.EXTRA_TEXT));
		// An OK result answers 0 and finishes the share screen.
		shadowOf(share).receiveResult(send.intent, Activity.RESULT_OK, null);
		awaitSpread("share", "0");
		assertTrue(share.isFinishing());
	}

	@Test
	public void photoShareGoesThroughTheGalleryToTheFacebookAppWhenItIsInstalled() throws Exception {
		login("me-1");
		// Without the Facebook app installed, the photo share answers 1 and shows the
		// noinstallfbapk toast.
		spread("PhotoShare", "/sdcard/shot.png");
		awaitSpread("PhotoShare", "1");
		assertEquals(text("brasaria_fblib_string_noinstallfbapk"), ShadowToast.getTextOfLatestToast());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing a package named com.facebook.katana makes the app count as present for the
		// second call.
		shadowOf(act.getPackageManager()).installPackage(facebook);
		File shot = new File(act.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// Writes a real 4x4 PNG to the cache, so the path handed to PhotoShare names an actual
			// image file.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The device's gallery, which takes the image for the Facebook app.
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		// Output opened on this Uri is captured in gallery. A non-empty gallery therefore shows
		// that the image bytes were written there, and the EXTRA_STREAM check shows that this same
		// Uri went on to Facebook.
		shadowOf(act.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), gallery);
		spread("PhotoShare", shot.getPath());
		Activity share = shareScreen();
		ShadowActivity.IntentForResult send = screen(share, Intent.ACTION_SEND);
		assertEquals("content://media/external/images/media/1", send.intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(gallery.size() > 0);
		// Cancelling the send answers 2.
		shadowOf(share).receiveResult(send.intent, Activity.RESULT_CANCELED, null);
		awaitSpread("PhotoShare", "2");
	}

	@Test
	public void friendListsNameTheFriendsWhoPlayAndPageThroughTheGraph() throws Exception {
		// With no one logged in, each friend-list key answers its own id with an empty string.
		for (String key : new String[] { "FB_GetFriendList", "FB_GetFriendList_taggable", "FB_GetFriendList_invitable" }) {
			spread(key);
			awaitSpread(key, "");
		}
		// Two of the user's Facebook friends play: they have signed in to the game with Facebook.
		String[] playerIds = new String[2];
		// Logs in as f1 and then f3 (2*i+1 for i = 0 and 1) and keeps each game user id. Of the
		// friends f1, f2 and f3 below, only those two are players.
		for (int i = 0; i < 2; i++) {
			login("f" + (2 * i + 1));
			playerIds[i] = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			press(act, LOGOUT);
			// Waits for the toast that follows LOGOUT before the next login starts.
			idleUntil(() -> ShadowToast.showedToast("注销成功！！！"));
		}
		// The Graph edges that the friend-list requests read: friends, taggable_friends and
		// invitable_friends.
		GraphRequest.EDGES.put("friends", friends("f1", "f2", "f3"));
		GraphRequest.EDGES.put("taggable_friends", friends("f1", "f2"));
		GraphRequest.EDGES.put("invitable_friends", friends("f4"));
		login("me-1");

		// A page size of 2 takes f1 and f2 from friends. Only f1 plays, so the page holds one
		// entry, with count 1, f1's user id, next true and previous false.
		JSONObject page = list("FB_GetFriendList", "FB_GetFriendList", "2");
		assertEquals("f1", page.getJSONArray("data").getJSONObject(0).getString("id"));
		assertEquals(playerIds[0], page.getJSONArray("data").getJSONObject(0).getString("userId"));
		assertEquals("1 true false", page.getInt("count") + " " + page.getBoolean("next") + " " + page.getBoolean("previous"));
		// The next page holds f3 alone, with f3's user id, next false and previous true.
		page = list("FB_GetFriendList", "FB_GetFriendList_next");
		assertEquals(playerIds[1], page.getJSONArray("data").getJSONObject(0).getString("userId"));
		assertEquals("1 false true", page.getInt("count") + " " + page.getBoolean("next") + " " + page.getBoolean("previous"));
		// Asking for the page after the last one answers the plain key with an empty string. list
		// cleared spreads, so the loop's earlier empty answer cannot satisfy this wait.
		spread("FB_GetFriendList_after");
		awaitSpread("FB_GetFriendList", "");

		// Taggable friends are listed whether or not they play. A page size of 1 gives f1 with
		// next true, then f2 with next false.
		page = list("FB_GetFriendList_taggable", "FB_GetFriendList_taggable", "1");
		assertEquals("f1 true", page.getJSONArray("data").getJSONObject(0).getString("name") + " " + page.getBoolean("next"));
		page = list("FB_GetFriendList_taggable", "FB_GetFriendList_next");
		assertEquals("f2 false", page.getJSONArray("data").getJSONObject(0).getString("name") + " " + page.getBoolean("next"));
		// Without a page size, invitable friends come back in one page carrying only id and name,
		// with no userId.
		page = list("FB_GetFriendList_invitable", "FB_GetFriendList_invitable");
		assertEquals("[{\"id\":\"f4\",\"name\":\"f4\"}]", page.getJSONArray("data").toString());
		// Asking for the page before the first one answers the invitable key with an empty string.
		spread("FB_GetFriendList_invitable_before");
		awaitSpread("FB_GetFriendList_invitable", "");
	}

	@Test
	public void achievementsAndLeaderboardsSignInToGoogleFirstThenReachPlayGames() throws Exception {
		login("me-1");
		// The first Play Games call opens Google sign-in. The id g-7 in its answer keys what
		// AchievementsClient and LeaderboardsClient record.
		spread("GoogleAchievements_Unlock", "ach_first_win");
		shadowOf(act).receiveResult(screen(act, "com.google.android.gms.auth.GOOGLE_SIGN_IN").intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "g-7"));
		awaitSpread("GoogleAchievements_Unlock", "0");
		assertEquals(AchievementsClient.UNLOCKED, (int) AchievementsClient.STEPS.get("g-7").get("ach_first_win"));
		// Increment and submitScore answer 0 followed by the achievement or leaderboard id, and
		// store 3 steps and a score of 120.
		spread("GoogleAchievements_Increment", "ach_ten_wins", "3");
		awaitSpread("GoogleAchievements_Increment", "0", "ach_ten_wins");
		assertEquals(3, (int) AchievementsClient.STEPS.get("g-7").get("ach_ten_wins"));
		spread("GoogleAchievements_submitScore", "board_level", "120");
		awaitSpread("GoogleAchievements_submitScore", "0", "board_level");
		assertEquals(120L, (long) LeaderboardsClient.SCORES.get("g-7").get("board_level"));
		// Each show call starts its Play Games screen and answers 0. showLeaderboards also passes
		// its id on as leaderboardId and repeats it in the answer.
		spread("GoogleAchievements_showAchievements");
		screen(act, "com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		awaitSpread("GoogleAchievements_showAchievements", "0");
		spread("GoogleAchievements_showLeaderboards", "board_level");
		assertEquals("board_level", screen(act, "com.google.android.gms.games.SHOW_LEADERBOARD").intent.getStringExtra("leaderboardId"));
		awaitSpread("GoogleAchievements_showLeaderboards", "0", "board_level");
		spread("GoogleAchievements_showAllLeaderboards");
		screen(act, "com.google.android.gms.games.SHOW_LEADERBOARDS");
		awaitSpread("GoogleAchievements_showAllLeaderboards", "0");
	}

	@Test
	public void playGamesCallsWithoutTheirIdAnswerMinusTwo() throws Exception {
		login("me-1");
		// Unlock with no id still goes through sign-in first, then answers -2.
		spread("GoogleAchievements_Unlock");
		shadowOf(act).receiveResult(screen(act, "com.google.android.gms.auth.GOOGLE_SIGN_IN").intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "g-8"));
		awaitSpread("GoogleAchievements_Unlock", "-2");
		// Each call has an empty id or a missing argument. The Google user stays signed in, so the
		// loop answers no sign-in screen.
		String[][] calls = { { "GoogleAchievements_Unlock", "" }, { "GoogleAchievements_Increment", "ach_ten_wins" },
				{ "GoogleAchievements_submitScore", "", "5" }, { "GoogleAchievements_showLeaderboards" } };
		for (String[] call : calls) {
			spread(call);
			awaitSpread(call[0], "-2");
		}
		// None of these calls recorded anything for g-8.
		assertNull(AchievementsClient.STEPS.get("g-8"));
	}

	@Test
	public void onlyTheVkLoginScreensAnswerIsAVkLoginResult() throws Exception {
		// A cancelled Google sign-in puts code 0 in the failure toast, and a cancelled VK login
		// screen puts code 10.
		for (String[] login : new String[][] { { "brasaria_sea_google_login", "com.google.android.gms.auth.GOOGLE_SIGN_IN", "0" },
				{ "brasaria_sea_vk_login", "com.vk.api.sdk.LOGIN", "10" } }) {
			press(act, LOGIN);
			tap(login[0]);
			shadowOf(act).receiveResult(screen(act, login[1]).intent, Activity.RESULT_CANCELED, null);
			assertEquals("登陆失败, code == " + login[2], ShadowToast.getTextOfLatestToast());
			// Reset so that the next round reads its own toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void switchAccountOpensTheStorePageWhereAnAppCanShowIt() throws Exception {
		press(act, SWITCH_ACCOUNT);
		// With no app that views https or market links, pressing starts no activity.
		assertNull(shadowOf(act).getNextStartedActivity());
		viewer("com.android.chrome", "https");
		press(act, SWITCH_ACCOUNT);
		// With only an https viewer installed, the store page opens as a web link.
		assertEquals("https://play.google.com/store/apps/details?id=com.brasaria.test_v3", shadowOf(act).getNextStartedActivity().getDataString());
		// Once a market viewer is also installed, the market link is used and aimed at that
		// package, even though the https viewer is still present.
		viewer("com.android.vending", "market");
		press(act, SWITCH_ACCOUNT);
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals("market://details?id=com.brasaria.test_v3", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
	}

	/** Installs an app whose activity views links of this scheme. */
	private void viewer(String packageName, String scheme) {
		ComponentName viewer = new ComponentName(packageName, packageName + ".View");
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
		// not match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	/** The list the game got for this key after the call, as JSON. */
	private JSONObject list(String key, String... call) throws Exception {
		// Clearing first makes sure the match below is this call's answer and not an earlier one
		// for the same key.
		spreads.clear();
		spread(call);
		idleUntil(() -> spreads.stream().anyMatch(s -> s.get(0).equals(key)));
		// The first answer for the key carries the page as JSON text in its first argument.
		return new JSONObject(spreads.stream().filter(s -> s.get(0).equals(key)).findFirst().get().get(1));
	}

	/** The signed-in user's Facebook friends of these ids (the name is the id). */
	private static List<JSONObject> friends(String... ids) throws Exception {
		List<JSONObject> friends = new ArrayList<JSONObject>();
		for (String id : ids)
			friends.add(new JSONObject().put("id", id).put("name", id));
		return friends;
	}

	private void spread(String... call) {
		Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(call);
	}

	/** Logs in through the demo's Login button with Facebook, as the Facebook user of this id. */
	private void login(String facebookId) throws Exception {
		press(act, LOGIN);
		tap("brasaria_sea_fb_login");
		// The Facebook login screen is answered with the given id and the name "Ann <id>", so each
		// id becomes a distinct Facebook user.
		shadowOf(act).receiveResult(screen(act, "com.facebook.login.LOGIN").intent, Activity.RESULT_OK,
				new Intent().putExtra("id", facebookId).putExtra("name", "Ann " + facebookId));
		awaitLogin(act);
	}

	/** The share screen the SDK started, brought up as the system would. */
	private Activity shareScreen() {
		// Robolectric records the SDK's startActivity without running it. The share screen is
		// built from the recorded intent, and setup takes it through create, start and resume.
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(Brasaria_FB_ShareActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(Brasaria_FB_ShareActivity.class, started).setup().get();
	}

	private void awaitSpread(String... expected) throws Exception {
		// Waits for an exact answer. spreads keeps earlier answers, so one already received also
		// satisfies this wait.
		idleUntil(() -> spreads.contains(Arrays.asList(expected)));
	}
}
