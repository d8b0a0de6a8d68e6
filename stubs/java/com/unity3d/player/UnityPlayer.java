/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), the host of the Unity
 * bridge (com.velrara). currentActivity is the game's activity, which the host sets. A message sent
 * to a script (game object, method, text) is kept in MESSAGES in the order sent, where the Unity side
 * would receive it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

	/** Each message Unity received: game object, method, text. */
	public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<String[]>();

	public static Activity currentActivity;

	/**
	 * Only records the message; Unity's native call delivers it to the script.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		MESSAGES.add(new String[] { gameObject, method, message });
	}
}
