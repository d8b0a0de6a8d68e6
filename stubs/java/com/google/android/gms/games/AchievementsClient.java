/*
 * Stand-in for Google Play Games' AchievementsClient: keeps each player's achievement steps
 * (an unlocked achievement has UNLOCKED). The achievements screen is an intent the caller starts.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {

	public static final int UNLOCKED = Integer.MAX_VALUE;
	/** Steps per player id and achievement id. */
	public static final Map<String, Map<String, Integer>> STEPS = new HashMap<String, Map<String, Integer>>();

	private final Map<String, Integer> steps;

	AchievementsClient(String playerId) {
		if (!STEPS.containsKey(playerId))
			STEPS.put(playerId, new HashMap<String, Integer>());
		steps = STEPS.get(playerId);
	}

	public void unlock(String id) {
		steps.put(id, UNLOCKED);
	}

	public void increment(String id, int numSteps) {
		Integer now = steps.get(id);
		// Capped at UNLOCKED, not the achievement's own total, so reaching that total does not
		// unlock it.
		steps.put(id, now == null ? numSteps : (int) Math.min(UNLOCKED, (long) now + numSteps));
	}

	public Task<Intent> getAchievementsIntent() {
		return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
	}
}
