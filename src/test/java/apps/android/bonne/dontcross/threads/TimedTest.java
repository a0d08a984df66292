/*
 * Tests the timed game mode against a local ScoreService, started for each test, whose address
 * goes into the "dontcross.scores" system property. start builds GameActivity with gamemode
 * "timed", gives its GameView a surface through Host and returns its GameThread. Tests then place
 * nodes straight into gt.node, drag with Host touches and move time on with Host.idle. The
 * service's answers arrive from outside the main looper, so settle waits in real time before
 * results are checked. tearDown destroys the last surface and stops the service.
 */
package apps.android.bonne.dontcross.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apps.android.bonne.dontcross.Host;
import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.activities.DesignerActivity;
import apps.android.bonne.dontcross.activities.EndScreenActivity;
import apps.android.bonne.dontcross.activities.GameActivity;
import apps.android.bonne.dontcross.activities.MenuActivity;
import apps.android.bonne.dontcross.activities.SettingsActivity;
import apps.android.bonne.dontcross.views.GameView;
import scoreservice.ScoreService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class TimedTest {
    // A layout of the five-node figure with no crossing: node 1 inside the triangle 0, 2, 4.
    private static final float[][] SOLVED = {{60, 110}, {120, 240}, {60, 380}, {260, 380}, {260, 240}};
    /**
     * Created fresh in setUp, so scores posted in one test are not seen by another.
     */
    private ScoreService service;
    /**
     * Both are set by start and replaced on each call; tearDown destroys only the last gameView's
     * surface.
     */
    private GameActivity activity;
    private GameView gameView;

    @Before
    public void setUp() throws IOException {
        service = new ScoreService();
        System.setProperty("dontcross.scores", service.address());
    }

    @After
    public void tearDown() {
        if (gameView != null) Host.destroySurface(gameView);
        service.stop();
    }

    /**
     * skipStartScreen adds "state" = "true", the same extra the end screen's Retry button sends.
     * The 100 ms idle lets the surface callbacks act before gt is read.
     */
    private GameThread start(boolean skipStartScreen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("gamemode", "timed");
        if (skipStartScreen) intent.putExtra("state", "true");
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        gameView = activity.findViewById(R.id.gameView);
        Host.createSurface(gameView);
        Host.idle(100);
        return gameView.gt;
    }

    /**
     * Waits in real time for the score service's answers to reach the main looper.
     */
    private static void settle() {
        // Forty rounds of idling plus a 25 ms sleep give about a second of real time, running on
        // the main looper whatever the service's answers posted.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void post(String id, int score) throws IOException {
        // Submits a form body to the service's submit path and fails the test unless the answer is
        // 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(service.address() + "/macros/submit/exec").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("score=" + score + "&id=" + id).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks, runs 500 ms of looper time and takes the next started intent, or null, removing it.
     */
    private Intent click(int id) {
        view(id).performClick();
        Host.idle(500);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Lays out all nodes but the last without crossings, then drags the last one into place;
     * returns the clock's time just before the finger lifts.
     */
    private long solve(GameThread gt) {
        // Nodes 0 to 3 are set directly, with no touch. Node 4 starts 12 px up and left of its
        // place, so a single drag finishes the layout: one touch per level.
        for (int i = 0; i < 4; i++) {
            gt.node[i].x = SOLVED[i][0];
            gt.node[i].y = SOLVED[i][1];
        }
        gt.node[4].x = SOLVED[4][0] - 12;
        gt.node[4].y = SOLVED[4][1] - 12;
        Host.touch(gameView, MotionEvent.ACTION_DOWN, gt.node[4].x, gt.node[4].y);
        Host.touch(gameView, MotionEvent.ACTION_MOVE, SOLVED[4][0], SOLVED[4][1]);
        // Lets the drawing thread run frames with the moved node before the finger lifts.
        Host.waitForFrames();
        // Read just before the lift, with no idling in between, so the change seen after the lift
        // is the bonus alone.
        long before = gt.timeInMillis;
        Host.touch(gameView, MotionEvent.ACTION_UP, SOLVED[4][0], SOLVED[4][1]);
        return before;
    }

    @Test
    public void startScreenCountsDownToTheClock() {
        GameThread gt = start(false);
        assertEquals(activity.getString(R.string.Timed), text(R.id.txtUpdate));
        assertEquals(View.VISIBLE, view(R.id.btnStartTimed).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.txtChrono).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.txtSmallScore).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btnBack2).getVisibility());

        view(R.id.btnStartTimed).performClick();
        // 1.5 s into the countdown, the big number reads 2.
        Host.idle(1500);
        assertEquals(View.INVISIBLE, view(R.id.btnStartTimed).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txtBigScore).getVisibility());
        assertEquals("2", text(R.id.txtBigScore));

        // Three more seconds end the countdown: the clock, score and back button show, and the
        // first level has five nodes with at least one crossing.
        Host.idle(3000);
        assertEquals(View.VISIBLE, view(R.id.txtChrono).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txtSmallScore).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnBack2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.imgWhite).getVisibility());
        assertEquals(5, gt.amountOfNodes);
        assertTrue(gt.amountCrossings > 0);
        assertEquals(activity.getColor(R.color.colorTextBlack), ((TextView) view(R.id.txtChrono)).getCurrentTextColor());

        // pauseStopsTheClockAndResumeAndRestartGoOn shows the clock starts above 29 s, so 25 s
        // more leave about 5. The text must read 6 or less and be red.
        Host.idle(25000);
        assertTrue(Integer.parseInt(text(R.id.txtChrono)) <= 6);
        assertEquals(Color.RED, ((TextView) view(R.id.txtChrono)).getCurrentTextColor());
    }

    @Test
    public void startScreenButtonsOpenSettingsAndMenu() {
        start(false);
        assertEquals(SettingsActivity.class.getName(), click(R.id.btnSettings).getComponent().getClassName());
        assertEquals(MenuActivity.class.getName(), click(R.id.btnSave).getComponent().getClassName());
    }

    @Test
    public void solvingAddsBonusSecondsAndTheNextLevel() {
        GameThread gt = start(true);
        assertEquals(View.INVISIBLE, view(R.id.btnStartTimed).getVisibility());
        // 4.1 s covers the countdown; in the start screen test the clock shows 4.5 s after the
        // click.
        Host.idle(4100);
        // Each level is solved with one touch: the bonus is the level minus 1.2 per touch, at
        // least one second.
        long[] bonus = {1000, 1000, 2000};
        for (int level = 1; level <= 3; level++) {
            long before = solve(gt);
            // By the rule above, level 1 gives 1 − 1.2 = −0.2 and level 2 gives 0.8. Both are
            // raised to the one-second floor, hence 1000 twice.
            assertEquals("level " + level, before + bonus[level - 1], gt.timeInMillis);
            assertEquals(String.valueOf(level), text(R.id.txtSmallScore));
            Host.idle(100);
        }
        // After three solved levels the figure has six nodes, against five at the start.
        assertEquals(6, gt.amountOfNodes);
    }

    @Test
    public void pauseStopsTheClockAndResumeAndRestartGoOn() {
        GameThread gt = start(true);
        Host.idle(6000);
        // After 6 s of play, btnBack2 pauses and shows the resume and restart buttons; the next 5
        // s of looper time leave the clock untouched.
        view(R.id.btnBack2).performClick();
        assertEquals(View.VISIBLE, view(R.id.btnPauzeResume).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnPauzeRestart).getVisibility());
        long left = gt.timeInMillis;
        Host.idle(5000);
        assertEquals(left, gt.timeInMillis);

        view(R.id.btnPauzeResume).performClick();
        assertEquals(View.GONE, view(R.id.btnPauzeResume).getVisibility());
        Host.idle(1500);
        // 1.5 s after resuming, the clock has dropped by less than 2 s, so it went on from the
        // paused value rather than starting over.
        assertTrue(gt.timeInMillis < left && gt.timeInMillis > left - 2000);

        solve(gt);
        assertEquals("1", text(R.id.txtSmallScore));
        view(R.id.btnBack2).performClick();
        // Restart shows the white overlay, and after 4.1 s the clock is back above 29 s. Solving
        // again scores 1, not 2, so the level count restarted too.
        view(R.id.btnPauzeRestart).performClick();
        assertEquals(View.VISIBLE, view(R.id.imgWhite).getVisibility());
        Host.idle(4100);
        assertTrue(gt.timeInMillis > 29000);
        solve(gt);
        assertEquals("1", text(R.id.txtSmallScore));

        view(R.id.btnBack2).performClick();
        assertEquals(MenuActivity.class.getName(), click(R.id.btnPauzeHome).getComponent().getClassName());
        assertEquals(DesignerActivity.class.getName(), click(R.id.btnPauzeColors).getComponent().getClassName());
    }

    @Test
    public void timeUpOpensTheEndScreenWithLevelAndShare() throws IOException {
        // Posted before start, so with settle the game's request finds both scores.
        post("p1", 3);
        post("p2", 1);
        GameThread gt = start(true);
        settle();
        Host.idle(4100);
        solve(gt);
        // 33 s is more than the clock holds, so time runs out and the end screen starts with the
        // level reached.
        Host.idle(33000);
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(EndScreenActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("1", end.getStringExtra("level"));
        // Scores 3 and 1: level 1 ties with the second of two, which beats half the players.
        assertEquals("50.0", end.getStringExtra("percent"));
    }

    @Test
    public void shareIsZeroWithNoScoreOrNoLowerScoreAndAbsentOffline() throws IOException {
        GameThread gt = start(true);
        settle();
        // Ends the game directly, without waiting for the clock; with no scores posted, the share
        // is 0.0.
        gt.showEndTimedScreen();
        assertEquals("0.0", shadowOf(activity).getNextStartedActivity().getStringExtra("percent"));
        // Destroyed here because the next start replaces gameView, and tearDown reaches only the
        // last one.
        Host.destroySurface(gameView);

        // Scores 9 and 5 are both above level 0, so no lower score exists and the share is again
        // 0.0.
        post("p1", 9);
        post("p2", 5);
        gt = start(true);
        settle();
        gt.showEndTimedScreen();
        assertEquals("0.0", shadowOf(activity).getNextStartedActivity().getStringExtra("percent"));
        Host.destroySurface(gameView);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the end screen gets level 0 and no percent extra at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        gt = start(true);
        gt.showEndTimedScreen();
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals("0", end.getStringExtra("level"));
        assertFalse(end.hasExtra("percent"));
    }

    @Test
    public void endScreenKeepsBestLevelWhichTheNextTimedStartPosts() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // A percent extra makes txtPercent show; the second end screen, with level 4, must not
        // lower the stored best of 7.
        Intent intent = new Intent(app, EndScreenActivity.class).putExtra("level", "7").putExtra("percent", "75.0");
        EndScreenActivity end = Robolectric.buildActivity(EndScreenActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, end.findViewById(R.id.txtPercent).getVisibility());
        Robolectric.buildActivity(EndScreenActivity.class, new Intent(app, EndScreenActivity.class).putExtra("level", "4")).setup();
        assertEquals(7, app.getSharedPreferences(MyPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE).getInt(MyPreferences.BESTSCORE, 0));

        end.findViewById(R.id.btnRetry).performClick();
        Intent retry = shadowOf(end).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("timed", retry.getStringExtra("gamemode"));
        assertEquals("true", retry.getStringExtra("state"));
        end.findViewById(R.id.btnHome).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        end.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());

        // A device id is set before the next timed start, which posts the stored best even though
        // the start screen stays up; the list then holds only that score, 7.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "player1");
        start(false);
        settle();
        String list = new String(new URL(service.address() + "/macros/list/exec").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("{\"scores\":[{\"score\":7}]}", list);
    }
}
