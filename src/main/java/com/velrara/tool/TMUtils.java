package com.velrara.tool;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * The Unity bridge's device and log helpers.
 */
public class TMUtils {
    /**
     * All bridge log lines go out at debug level under this tag.
     */
    private static final String TAG = "TMUtils";

    /**
     * The device's IMEI as the SDK reads it (the SDK no longer reads it, so this is "").
     */
    public static String IMEI() {
        // The phone info is read through Unity's current activity.
        return DK_GetPhoneInfo.getInstance(UnityPlayer.currentActivity).getPhoneIMEI();
    }

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }
}
