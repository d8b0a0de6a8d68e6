/*
 * Stand-in for Google Play Games' LeaderboardsClient: keeps each player's best score per
 * leaderboard. The leaderboard screens are intents the caller starts.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

	/** Best score per player id and leaderboard id. */
	public static final Map<String, Map<String, Long>> SCORES = new HashMap<String, Map<String, Long>>();

	private final Map<String, Long> scores;

	LeaderboardsClient(String playerId) {
		if (!SCORES.containsKey(playerId))
			SCORES.put(playerId, new HashMap<String, Long>());
		scores = SCORES.get(playerId);
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		// A higher score always wins here; Play Games also has leaderboards where a lower score is
		// better.
		if (best == null || score > best)
			scores.put(leaderboardId, score);
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Task.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Task.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
	}
}
