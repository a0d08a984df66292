/*
 * Plays endless mode under Robolectric with Host registered as a shadow. Tests write a saved
 * figure into the preferences, start GameActivity, create the game surface and drive it with
 * touches, drags and idling. They check that the figure is restored, that solving advances the
 * level, the special white screen, node and static-node counts per level, and the Play Games calls
 * for signed-in and signed-out players. tearDown destroys the surface and resets the static test
 * doubles.
 */
package apps.android.bonne.dontcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import apps.android.bonne.dontcross.activities.GameActivity;
import apps.android.bonne.dontcross.activities.MenuActivity;
import apps.android.bonne.dontcross.threads.GameThread;
import apps.android.bonne.dontcross.views.GameView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class EndlessTest {
    // A square with both diagonals: the two diagonals cross.
    private static final float[][] SQUARE = {{60, 120}, {260, 120}, {260, 360}, {60, 360}};
    private SharedPreferences prefs;
    private GameActivity activity;
    private GameView gameView;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MyPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        if (gameView != null) Host.destroySurface(gameView);
        GoogleSignIn.signedIn = true;
        LeaderboardsClient.SCORES.clear();
        AchievementsClient.STEPS.clear();
    }

    /**
     * Writes the preference keys the game restores from: Level, NrOfBlocks, and a BlockiX/BlockiY
     * pair for each node, in node order.
     */
    private void saveFigure(int level, float[][] blocks) {
        SharedPreferences.Editor editor = prefs.edit().putInt("Level", level).putInt("NrOfBlocks", blocks.length);
        for (int i = 0; i < blocks.length; i++) {
            editor.putFloat("Block" + i + "X", blocks[i][0]).putFloat("Block" + i + "Y", blocks[i][1]);
        }
        editor.commit();
    }

    /**
     * Sends "endless" so GameActivity picks the endless layout. The surface has to be created
     * before gt is read, and idling for 100 ms lets the game build or restore its figure.
     */
    private GameThread start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("gamemode", "endless");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        gameView = activity.findViewById(R.id.gameView);
        Host.createSurface(gameView);
        Host.idle(100);
        return gameView.gt;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves node 3 inside the triangle of the others: no line crosses any more.
     */
    private void solveSquare() {
        // Node 3 starts at (60,360) and ends at (200,180), inside the triangle formed by nodes 0,
        // 1 and 2.
        Host.drag(gameView, SQUARE[3][0], SQUARE[3][1], 200, 180);
    }

    @Test
    public void freshStartHasCrossings() {
        // With no saved figure, the game generates one with crossings at level 1.
        GameThread gt = start();
        assertTrue(gt.figureGenerated);
        assertTrue(gt.amountCrossings > 0);
        assertEquals("1", text(R.id.txtSmallScore));
    }

    @Test
    public void savedFigureComesBackAndSolvingItAdvances() {
        saveFigure(1, SQUARE);
        GameThread gt = start();
        for (int i = 0; i < SQUARE.length; i++) {
            assertEquals(SQUARE[i][0], gt.node[i].x, 0.01);
            assertEquals(SQUARE[i][1], gt.node[i].y, 0.01);
        }
        assertTrue(gt.amountCrossings > 0);

        // Solving counts one moved block at once but keeps Level at 1 until the 2600 ms delay has
        // passed. Then level 2 is saved with a new figure whose first node is elsewhere.
        solveSquare();
        assertEquals(0, gt.amountCrossings);
        assertEquals(1, prefs.getInt("BlocksMoved", 0));
        assertEquals(1, prefs.getInt("Level", 0));

        Host.idle(2600);
        assertEquals(2, prefs.getInt("Level", 0));
        assertEquals("2", text(R.id.txtSmallScore));
        assertTrue(gt.amountCrossings > 0);
        assertNotEquals(SQUARE[0][0], prefs.getFloat("Block0X", 0));
    }

    @Test
    public void tapOnEmptySpaceAfterSolvingAdvancesAtOnce() {
        saveFigure(1, SQUARE);
        start();
        solveSquare();
        // A tap at (20,440), away from every node, skips the delay and advances at once.
        Host.touch(gameView, android.view.MotionEvent.ACTION_DOWN, 20, 440);
        assertEquals(2, prefs.getInt("Level", 0));
    }

    @Test
    public void specialLevelShowsWhiteScreenThenNextFigure() {
        // Solving level 2 leads to level 3, which shows the white screen with the big score, the
        // Update1 text and one of five compliments. After another 3000 ms the screen hides and
        // level 3 has 5 nodes.
        saveFigure(2, SQUARE);
        start();
        solveSquare();
        Host.touch(gameView, android.view.MotionEvent.ACTION_DOWN, 20, 440);
        Host.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgWhite).getVisibility());
        assertEquals("3", text(R.id.txtBigScore));
        assertEquals(activity.getString(R.string.Update1), text(R.id.txtUpdate));
        assertTrue(java.util.Arrays.asList("Well done!", "Great job!", "You are a natural!",
                "Nothing crosses you!", "Brilliant untangling!").contains(text(R.id.txtCompliment)));

        Host.idle(3000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgWhite).getVisibility());
        assertEquals(3, prefs.getInt("Level", 0));
        assertEquals(5, prefs.getInt("NrOfBlocks", 0));
    }

    @Test
    public void updateTextAboveLevelSeventyFiveCountsTheMovedBlocks() {
        // Starting from level 75 with 12 blocks moved, level 76 shows the Update4 plural filled
        // with 12.
        prefs.edit().putInt("Level", 75).putInt("NrOfBlocks", 8).putInt("BlocksMoved", 12).commit();
        GameThread gt = start();
        gt.nextEndlessLevel();
        Host.idle(1000);
        assertEquals("76", text(R.id.txtBigScore));
        assertEquals(activity.getResources().getQuantityString(R.plurals.Update4, 12, 12), text(R.id.txtUpdate));
        assertTrue(text(R.id.txtUpdate).contains("12"));
    }

    @Test
    public void staticNodeCannotBeGrabbed() {
        // Saved at level 11, the seven-node figure gets one static node. A touch on (260,240)
        // grabs nothing and leaves indexDraggedNode at -1, while a touch on (60,120) grabs node 0.
        float[][] seven = {{60, 120}, {260, 360}, {160, 120}, {60, 360}, {260, 120}, {160, 240}, {260, 240}};
        saveFigure(11, seven);
        GameThread gt = start();
        assertEquals(7, gt.amountOfNodes);
        assertEquals(1, gt.randomStaticPoint);
        Host.touch(gameView, android.view.MotionEvent.ACTION_DOWN, 260, 240);
        assertEquals(-1, gameView.indexDraggedNode);
        Host.touch(gameView, android.view.MotionEvent.ACTION_UP, 260, 240);
        Host.touch(gameView, android.view.MotionEvent.ACTION_DOWN, 60, 120);
        assertEquals(0, gameView.indexDraggedNode);
    }

    @Test
    public void nodeCountAndStaticNodesFollowTheLevel() {
        // Each row holds the level, node count and static-node count. For example, level 51 gives
        // 8 nodes with 2 static, and level 76 gives 9 nodes with none.
        int[][] table = {{1, 4, 0}, {3, 5, 0}, {7, 6, 0}, {11, 7, 1}, {26, 8, 0}, {51, 8, 2}, {76, 9, 0}};
        for (int[] row : table) {
            // Clearing prefs drops the figure and moves left by the previous row, so each row
            // starts from Level and NrOfBlocks alone.
            prefs.edit().clear().putInt("Level", row[0]).putInt("NrOfBlocks", row[1]).commit();
            GameThread gt = start();
            assertEquals("nodes at level " + row[0], row[1], gt.amountOfNodes);
            assertEquals("static nodes at level " + row[0], row[2], gt.randomStaticPoint);
            assertEquals(row[1], gt.node.length);
            // Each row's surface is destroyed here because tearDown only destroys the last one.
            Host.destroySurface(gameView);
        }
    }

    @Test
    public void signedInPlayerSubmitsLevelAboveLoadedBestAndCountsAchievements() {
        String board = RuntimeEnvironment.getApplication().getString(R.string.leaderboard_scoreboard);
        // A loaded best of 1 is below the next level, so level 2 is submitted after the 2600 ms
        // delay. The beginner achievement already has one step at the moment of solving.
        LeaderboardsClient.SCORES.put(board, 1L);
        saveFigure(1, SQUARE);
        start();
        solveSquare();
        assertEquals(Integer.valueOf(1), AchievementsClient.STEPS.get(activity.getString(R.string.achievement_beginner)));
        Host.idle(2600);
        assertEquals(Long.valueOf(2), LeaderboardsClient.SCORES.get(board));
    }

    @Test
    public void signedOutPlayerReachesNoPlayGames() {
        // When signed out, the level still advances, but no achievement step is sent and the
        // leaderboard keeps 1.
        GoogleSignIn.signedIn = false;
        String board = RuntimeEnvironment.getApplication().getString(R.string.leaderboard_scoreboard);
        LeaderboardsClient.SCORES.put(board, 1L);
        saveFigure(1, SQUARE);
        start();
        solveSquare();
        Host.idle(2600);
        assertEquals(2, prefs.getInt("Level", 0));
        assertNull(AchievementsClient.STEPS.get(activity.getString(R.string.achievement_beginner)));
        assertEquals(Long.valueOf(1), LeaderboardsClient.SCORES.get(board));
    }

    @Test
    public void backOpensMenu() {
        start();
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // The back path goes through openMenu, which adds FLAG_ACTIVITY_NO_ANIMATION.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }
}
