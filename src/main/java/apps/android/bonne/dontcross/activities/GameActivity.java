/*
 * Hosts the game view. The gamemode extra picks one of two layouts, and the view gets the shared
 * preferences and the last signed-in Play Games account before it is resumed.
 */
package apps.android.bonne.dontcross.activities;

import android.os.Bundle;

import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.views.GameView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Holds GameView. The intent's "gamemode" extra picks the timed layout ("timed") or the endless
 * one.
 */
public class GameActivity extends FullScreenActivity {
    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "timed", including a missing extra, gives the endless layout.
        boolean timed = "timed".equals(getIntent().getStringExtra("gamemode"));
        setContentView(timed ? R.layout.activity_game_timed : R.layout.activity_game_endless);

        gameView = findViewById(R.id.gameView);
        gameView.setPrefs(getSharedPreferences(MyPreferences.PREFS_FILE_NAME, MODE_PRIVATE));
        // The account is null when nobody is signed in, and the tests use that case to check that
        // leaderboards and achievements stay untouched.
        gameView.setGoogleSignInAccount(GoogleSignIn.getLastSignedInAccount(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate has handed over prefs and account, so the view has both when it
        // resumes.
        gameView.resume();
    }

    @Override
    public void onBackPressed() {
        openMenu();
    }
}
