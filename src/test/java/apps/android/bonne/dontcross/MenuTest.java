/*
 * Tests the menu screen under Robolectric, with Host as the SurfaceView shadow. It covers the
 * intent each button starts, the achievement for dragging a background circle five times with and
 * without sign-in, and the saved sound setting. tearDown puts back the static state the tests
 * change, GoogleSignIn.signedIn and AchievementsClient.UNLOCKED, so it does not carry into the
 * next test. It also destroys the menu view's surface so its callbacks get surfaceDestroyed.
 */
package apps.android.bonne.dontcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import apps.android.bonne.dontcross.activities.DesignerActivity;
import apps.android.bonne.dontcross.activities.GameActivity;
import apps.android.bonne.dontcross.activities.MenuActivity;
import apps.android.bonne.dontcross.activities.SettingsActivity;
import apps.android.bonne.dontcross.activities.SplashActivity;
import apps.android.bonne.dontcross.threads.MenuThread;
import apps.android.bonne.dontcross.views.MenuView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class MenuTest {
    /**
     * Set only by dragFiveTimes, which gives it a surface; it stays null in the other tests, so
     * tearDown skips it.
     */
    private MenuView menuView;

    @After
    public void tearDown() {
        if (menuView != null) Host.destroySurface(menuView);
        GoogleSignIn.signedIn = true;
        AchievementsClient.UNLOCKED.clear();
    }

    /**
     * Clicks, lets 500 ms of looper time pass so posted work runs, then takes the next started
     * intent, or null. The intent is removed as it is read, so each call sees only what its own
     * button started.
     */
    private Intent click(MenuActivity menu, int button) {
        menu.findViewById(button).performClick();
        Host.idle(500);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        Intent endless = click(menu, R.id.btnEndless);
        assertEquals(GameActivity.class.getName(), endless.getComponent().getClassName());
        assertEquals("endless", endless.getStringExtra("gamemode"));
        Intent timed = click(menu, R.id.btnTimed);
        assertEquals(GameActivity.class.getName(), timed.getComponent().getClassName());
        assertEquals("timed", timed.getStringExtra("gamemode"));
        assertEquals(DesignerActivity.class.getName(), click(menu, R.id.btnDesigns).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(menu, R.id.btnSettings).getComponent().getClassName());
        Intent leaderboard = click(menu, R.id.btnLeaderboard);
        // The leaderboard screen is checked by its action and its leaderboard id extra rather than
        // by a component.
        assertEquals(LeaderboardsClient.SHOW_LEADERBOARD, leaderboard.getAction());
        assertEquals(menu.getString(R.string.leaderboard_scoreboard), leaderboard.getStringExtra("leaderboardId"));
        assertEquals(AchievementsClient.SHOW_ACHIEVEMENTS, click(menu, R.id.btnAchievements).getAction());
        Intent tutorial = click(menu, R.id.btnTutorial);
        assertEquals(SplashActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra(SplashActivity.EXTRA_TUTORIAL, false));
        // Exit is pressed last because it finishes the activity; this check shows the buttons
        // before it left the menu open.
        assertFalse(menu.isFinishing());
        click(menu, R.id.btnExit);
        assertTrue(menu.isFinishing());
    }

    /**
     * Presses on circle 0 and lifts the finger at (x, y), five times; the circles stand still
     * while the menu is paused.
     */
    private MenuThread dragFiveTimes(float x, float y) {
        // The activity is set up and given a surface before mt is read, then paused so the circles
        // keep still between touches.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        menuView = controller.get().findViewById(R.id.MenuView);
        Host.createSurface(menuView);
        controller.pause();
        MenuThread mt = menuView.mt;
        for (int i = 0; i < 5; i++) {
            // The press point is read anew each round: the first drag moves circle 0 to (x, y), so
            // the next four press and lift at (x, y) itself.
            Host.touch(menuView, MotionEvent.ACTION_DOWN, mt.xBackNode[0], mt.yBackNode[0]);
            Host.touch(menuView, MotionEvent.ACTION_MOVE, x, y);
            Host.touch(menuView, MotionEvent.ACTION_UP, x, y);
        }
        return mt;
    }

    @Test
    public void draggingCirclesFiveTimesUnlocksSecretSeeker() {
        MenuThread mt = dragFiveTimes(100, 200);
        // The 0.01 delta allows for float positions; the circle stays where the last lift left it.
        assertEquals(100, mt.xBackNode[0], 0.01);
        assertEquals(200, mt.yBackNode[0], 0.01);
        assertTrue(AchievementsClient.UNLOCKED.contains(
                RuntimeEnvironment.getApplication().getString(R.string.achievement_Secret_Seeker)));
    }

    @Test
    public void signedOutPlayerUnlocksNothing() {
        // Signed out, the same five drags must leave the unlocked set empty; tearDown sets
        // signedIn back to true.
        GoogleSignIn.signedIn = false;
        dragFiveTimes(100, 200);
        assertTrue(AchievementsClient.UNLOCKED.isEmpty());
    }

    @Test
    public void soundSettingIsSavedAndSilencesTheBlob() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        android.widget.Switch sound = settings.findViewById(R.id.switchSound);
        // Sound starts on, and one click turns it off. Because getBoolean defaults to true,
        // reading false proves a stored value.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(MyPreferences.PREFS_FILE_NAME,
                Context.MODE_PRIVATE).getBoolean(MyPreferences.SOUND, true));
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // With sound on, the Designs button plays the blob, as the last check shows; here it must
        // stay silent.
        click(menu, R.id.btnDesigns);
        assertFalse(Host.blobPlayed(menu));

        // A second click turns sound on again, and a fresh MenuActivity picks up the new setting.
        Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.switchSound).performClick();
        menu = Robolectric.setupActivity(MenuActivity.class);
        click(menu, R.id.btnDesigns);
        assertTrue(Host.blobPlayed(menu));
    }
}
