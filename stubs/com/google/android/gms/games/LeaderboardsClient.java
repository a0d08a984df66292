// Stand-in for Google Play Games (a game's server that can't be had here): each leaderboard holds
// the score last submitted to it, in memory for the running app.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final Map<String, Long> SCORES = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        SCORES.put(leaderboardId, score);
    }

    /**
     * The span and collection make no difference here: there is one player.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Long score = SCORES.get(leaderboardId);
        return Tasks.forResult(new AnnotatedData<>(score == null ? null : () -> score));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
    }
}
