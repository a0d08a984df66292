// Stand-in for Google Play Games (a game's server that can't be had here).
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
