// Stand-in for Google Play Games (a game's server that can't be had here): achievements live in
// memory for the running app.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final Set<String> UNLOCKED = new HashSet<>();
    public static final Map<String, Integer> STEPS = new HashMap<>();

    public void unlock(String id) {
        UNLOCKED.add(id);
    }

    public void increment(String id, int steps) {
        STEPS.merge(id, steps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(SHOW_ACHIEVEMENTS));
    }
}
