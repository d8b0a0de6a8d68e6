package com.velrara.sdkmgr;

import static com.velrara.sdkmgr.UnityBridgeTest.unity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.velrara.tool.HttpUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.brasaria.test_v3.DemoScreen;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.BackendServer;

/**
 * Does Unity's part for the Unity bridge (README: "Run the Unity bridge"): with the backend stand-in
 * running, the game's activity is Unity's current activity and Unity's thread calls the bridge in the
 * order a game does. Prints, after each call, the messages Unity received, what the call returned and
 * the toast it showed. Not one of the tests (surefire runs it only when named with -Dtest=UnityStart).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

	/**
	 * Counts of what has been printed already, so each print shows only what is new since the last
	 * one.
	 */
	private int messages, logs, toasts;
	/**
	 * The latest dialog at the last print; a dialog is printed once, when it first becomes the
	 * latest and is showing.
	 */
	private Dialog dialog;

	@Test
	public void run() throws Exception {
		// Stopped in finally, so a failing call still stops the server.
		BackendServer server = new BackendServer().start();
		try {
			System.out.println("== GATBasePlugin.Init");
			Activity game = UnityBridgeTest.start();
			String base = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
			call("GATSpecialPlugin.Init", () -> GATSpecialPlugin.Init(game));
			call("AdjustEvent.OpenApplication", () -> AdjustEvent.OpenApplication());
			call("Login (the player registers unity_player)", () -> GATBasePlugin.Login(game));
			// The registration comes after the Login call has returned, so its outcome is printed
			// here rather than by call.
			DemoScreen.register("unity_player", "secret12");
			UnityBridgeTest.received("LoginCallback");
			print(game);
			call("GetEnableInterface", () -> GATBasePlugin.GetEnableInterface());
			call("SetGameInfo", () -> GATBasePlugin.SetGameInfo(game,
					"{\"serverName\":\"S1\",\"serverId\":\"001\",\"roleName\":\"Ann\",\"roleId\":\"1000\",\"lv\":\"10\",\"vip\":\"3\"}", 2));
			call("pay", () -> GATBasePlugin.pay(game,
					"{\"goodId\":\"1\",\"paymoney\":\"99\",\"diamondNum\":\"\",\"CallbackUrl\":\"\",\"orderId\":\"G1\",\"lv\":\"10\",\"vip\":\"3\"}"));
			call("ShowUserCenter", () -> GATBasePlugin.ShowUserCenter(game, ""));
			call("OpenActivityNoticeWebView", () -> GATBasePlugin.OpenActivityNoticeWebView(game));
			call("OpenSpecificWebView", () -> GATBasePlugin.OpenSpecificWebView(game, base + "/gsc/notice.do"));
			call("EnterServiceQuestion", () -> GATBasePlugin.EnterServiceQuestion());
			call("SDKGiftCodeExchange", () -> GATBasePlugin.SDKGiftCodeExchange(game, "WELCOME100", "", ""));
			call("GetServiceId", () -> GATBasePlugin.GetServiceId(game));
			call("GetChannelId", () -> GATBasePlugin.GetChannelId(game));
			call("GetServiceCode", () -> GATBasePlugin.GetServiceCode(game));
			call("ChangeSDKLanguage", () -> GATBasePlugin.ChangeSDKLanguage("en"));
			call("FBShare", () -> GATSpecialPlugin.FBShare(game, "", "", ""));
			call("PhotoShare", () -> GATSpecialPlugin.PhotoShare(game, "/sdcard/shot.png"));
			call("FBFriendInvite", () -> GATSpecialPlugin.FBFriendInvite(game));
			call("ToGooglePlay", () -> GATSpecialPlugin.ToGooglePlay(game));
			call("UnlockGoogleAchievement", () -> GATSpecialPlugin.UnlockGoogleAchievement(game, "ach_first_win"));
			call("ShowAchievement", () -> GATSpecialPlugin.ShowAchievement(game));
			call("AdjustEvent.LevelUpLog", () -> AdjustEvent.LevelUpLog("5"));
			call("AnalysisEvent.SendGameInfoLog", () -> AnalysisEvent.SendGameInfoLog("7", "first boss"));
			call("HttpUtils.HttpPost", () -> HttpUtils.HttpPost(base + "/statistics/log.do", "{\"logs\":[]}", "r1"));
			call("Logout", () -> GATBasePlugin.Logout(game));
			call("OnAppQuit", () -> GATBasePlugin.OnAppQuit(game));
		} finally {
			server.stop();
		}
	}

	/**
	 * For bridge methods that return nothing: no "returned" line is printed for them.
	 */
	private void call(String name, Runnable call) throws Exception {
		call(name, () -> {
			call.run();
			return null;
		});
	}

	/** Calls the bridge from Unity's thread, lets the game run for a moment, then prints what came of it. */
	private void call(String name, Callable<String> call) throws Exception {
		System.out.println("== " + name);
		String returned = unity(call);
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		if (returned != null)
			System.out.println("returned \"" + returned + "\"");
		print(UnityPlayer.currentActivity);
	}

	/** The messages Unity received since the last print, the results the bridge only logs, and the toast, dialog and screen the game showed. */
	private void print(Activity game) {
		for (; messages < UnityPlayer.MESSAGES.size(); messages++) {
			String[] m = UnityPlayer.MESSAGES.get(messages);
			System.out.println("Unity received " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
		}
		// Only lines with Success or Fail are printed; the other lines of the tag are still
		// counted, so no line is looked at twice.
		for (; logs < ShadowLog.getLogsForTag("DNYMU2").size(); logs++) {
			String line = ShadowLog.getLogsForTag("DNYMU2").get(logs).msg;
			if (line.contains("Success") || line.contains("Fail"))
				System.out.println("bridge logged \"" + line + "\"");
		}
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		toasts = ShadowToast.shownToastCount();
		if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing())
			System.out.println("dialog " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
		dialog = ShadowDialog.getLatestDialog();
		// Takes each started intent off the queue, so each is printed once: by class when it names
		// a component, else by action and data.
		for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null;)
			System.out.println("started " + (started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction() + " " + started.getDataString()));
	}
}
