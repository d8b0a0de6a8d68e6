/*
 * Reads app configuration for a Unity-hosted SDK layer. Platform, game and channel values come
 * from manifest meta-data of the Unity player's current activity, which is looked up once and
 * cached in a static field. Version name and code come from the package info of a passed Context,
 * and resource ids and strings are resolved by name at runtime. The public string fields hold a
 * Unity object name and callback method names.
 */
package com.velrara.sdkmgr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class TmskConfig {
	public static String _BackUnityObject = "SdkPluginLayer";
	public static String _unityLoginFunc = "LoginCallback";
	public static String _unityLoginOutFunc = "LoginOutCallback";
	public static String _otherBackFunc = "CommonCallback";
	public static String _unityEnableInterfaceFunc = "EnableInterfaceCallback";
	public static String _unityGetFBFriendList = "GetFBFriendListCallback";
	public static String _unityFBInviteSuccess = "FBInviteSuccess";
	public static String _unityIsShareShow = "IsShareShowCallback";
	public static String _unitydeeplinkCallback = "DeeplinkCallback";
	public static String _unityUserEmailState = "UserEmailStateCallback";
	public static String _unityOpenInstallInvite = "OpenInstallInviteCallback";

	/**
	 * Set on the first successful lookup; stays null while lookups fail, so each later call
	 * retries.
	 */
	private static ApplicationInfo appInfo = null;

	/**
	 * Needs UnityPlayer.currentActivity to be set before the first call, and asks for
	 * GET_META_DATA so that metaData is filled in. On NameNotFoundException it returns the cached
	 * value, which is still null at that point.
	 */
	private static ApplicationInfo GetInitAppInfo() {
		try {
			if (appInfo == null) {
				appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Uses toString, so numeric meta-data, which the manifest stores as a number, comes back as
	 * its text form.
	 */
	public static String GetPlatName() {
		return GetInitAppInfo().metaData.get("tmsk_platname").toString();
	}

	public static String GetGameId() {
		return GetInitAppInfo().metaData.get("tmsk_gameid").toString();
	}
	public static String GetChannelName() {
		return GetInitAppInfo().metaData.get("tmsk_channel").toString();
	}

	/**
	 * On lookup failure this returns the exception's text in place of a version name.
	 */
	public static String GetVersion(Context context) {
		String version = "";
	  try {
		  PackageManager packageManager = context.getPackageManager();
		  PackageInfo packInfo= packageManager.getPackageInfo(context.getPackageName(),0);
		  version= packInfo.versionName;
	  } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = e.toString();
		}

		return version;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context){

		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String GetPackageName() {
		return GetInitAppInfo().packageName.toString();
	}

	/**
	 * Searches only the app's own package; getIdentifier returns 0 when no resource of that name
	 * and type exists.
	 */
	public static int GetId(Context context, String idName, String typeStr) {
		String pkName = context.getPackageName();
		return context.getResources().getIdentifier(idName, typeStr.toString(), pkName);
	}

	public static String GetString(Context context, String idName) {
		return context.getResources().getString(GetId(context, idName, "string"));
	}
}
