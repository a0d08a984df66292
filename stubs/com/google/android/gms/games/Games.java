// Stand-in for Google Play Games (a game's server that can't be had here). Its clients keep, for the
// running app, what was unlocked, incremented and submitted.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
