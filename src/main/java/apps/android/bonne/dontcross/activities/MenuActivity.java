/*
 * Runs the main menu over MenuView, with all eight buttons sharing one click listener that calls
 * back into onMenuButtonClick. A tap plays the bounce animation and, if sound is on, a blob sound.
 * Only when the bounce ends does it open the game, designer, settings, tutorial or Play Games
 * screens, or close the app. MenuView is paused and resumed together with the activity.
 */
package apps.android.bonne.dontcross.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.SoundPlayer;
import apps.android.bonne.dontcross.views.MenuView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

/**
 * The main menu: eight buttons over the falling circles of MenuView.
 */
public class MenuActivity extends FullScreenActivity {
    /**
     * Request code passed along with the Play Games leaderboard and achievements intents.
     */
    private static final int RC_PLAY_GAMES = 9004;

    private MenuView menuView;
    private SharedPreferences prefs;
    private SoundPlayer sound;
    private GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        sound = new SoundPlayer(this);
        prefs = getSharedPreferences(MyPreferences.PREFS_FILE_NAME, MODE_PRIVATE);
        account = GoogleSignIn.getLastSignedInAccount(this);

        menuView = findViewById(R.id.MenuView);
        menuView.setGoogleSignInAccount(account);

        // The order matters: the listener receives the buttons in this order, which matches the
        // parameter order of onMenuButtonClick.
        ImageButton[] buttons = {findViewById(R.id.btnEndless), findViewById(R.id.btnTimed),
                findViewById(R.id.btnDesigns), findViewById(R.id.btnSettings),
                findViewById(R.id.btnLeaderboard), findViewById(R.id.btnAchievements),
                findViewById(R.id.btnTutorial), findViewById(R.id.btnExit)};
        MenuActivityClickListener listener = new MenuActivityClickListener(this, buttons[0], buttons[1],
                buttons[2], buttons[3], buttons[4], buttons[5], buttons[6], buttons[7]);
        for (ImageButton button : buttons) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * Called with the tapped view and all eight buttons, which are compared by identity to pick
     * the action. Clearing the other buttons' animations means only one button bounces at a time,
     * and a fresh animation is loaded for each tap, so each tap gets its own end listener.
     */
    final void onMenuButtonClick(ImageButton btnEndless, ImageButton btnTimed, ImageButton btnDesigns,
                                 ImageButton btnSettings, ImageButton btnLeaderboard,
                                 ImageButton btnAchievements, ImageButton btnTutorial,
                                 ImageButton btnExit, View view) {
        // Only the tapped button bounces; the others are cleared.
        for (ImageButton button : new ImageButton[]{btnEndless, btnTimed, btnDesigns, btnSettings,
                btnLeaderboard, btnAchievements, btnTutorial, btnExit}) {
            if (button != view) button.clearAnimation();
        }
        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        view.startAnimation(bounce);

        //Play sound
        if (prefs.getBoolean(MyPreferences.SOUND, true)) {
            // SOUND defaults to true, so the sound plays until the settings switch is turned off.
            sound.playBlobSound();
        }

        bounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation happens here, at the end of the bounce, so the chosen screen opens
                // only after the animation finishes.
                if (view == btnEndless || view == btnTimed) {
                    Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                    intent.putExtra("gamemode", view == btnTimed ? "timed" : "endless");
                    startActivity(intent);
                } else if (view == btnDesigns) {
                    startActivity(new Intent(getApplicationContext(), DesignerActivity.class));
                } else if (view == btnSettings) {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                } else if (view == btnLeaderboard && account != null) {
                    // Without an account, neither Play Games branch matches and the tap only
                    // bounces and plays sound. With an account, the intent comes back from an
                    // asynchronous task and is started only on success.
                    Games.getLeaderboardsClient(MenuActivity.this, account)
                            .getLeaderboardIntent(getString(R.string.leaderboard_scoreboard))
                            .addOnSuccessListener(intent -> startActivityForResult(intent, RC_PLAY_GAMES));
                } else if (view == btnAchievements && account != null) {
                    Games.getAchievementsClient(MenuActivity.this, account).getAchievementsIntent()
                            .addOnSuccessListener(intent -> startActivityForResult(intent, RC_PLAY_GAMES));
                } else if (view == btnTutorial) {
                    // The tutorial reuses SplashActivity with EXTRA_TUTORIAL set, which makes it
                    // show the intro pages even after the first launch.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.putExtra(SplashActivity.EXTRA_TUTORIAL, true);
                    startActivity(intent);
                } else if (view == btnExit) {
                    // Closes this activity and every activity below it in the task.
                    finishAffinity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps MenuView's pause and resume paired with the activity's own.
        menuView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        menuView.resume();
    }
}
