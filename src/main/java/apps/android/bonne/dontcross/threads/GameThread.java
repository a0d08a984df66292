/*
 * Runs the frame loop for a puzzle in which coloured nodes joined by line segments must be dragged
 * until no two segments cross, in a timed mode or an endless mode chosen from the launching
 * intent. The constructor wires the activity's buttons and countdown timers; changeScreenSize then
 * stores the sizes and calls init, which builds the paints and, in endless mode, the first figure.
 * Each pass of run locks the canvas and, under the thread's own lock, draws the figure and
 * recounts crossings. UI callbacks build new figures through generateNewFigure, which takes the
 * same lock, so level, node positions and the line list are shared between both paths.
 */
package apps.android.bonne.dontcross.threads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apps.android.bonne.dontcross.BackgroundColor;
import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.SoundPlayer;
import apps.android.bonne.dontcross.activities.DesignerActivity;
import apps.android.bonne.dontcross.activities.EndScreenActivity;
import apps.android.bonne.dontcross.activities.MenuActivity;
import apps.android.bonne.dontcross.activities.SettingsActivity;
import apps.android.bonne.dontcross.states.States;
import apps.android.bonne.dontcross.utils.Geometry;
import apps.android.bonne.dontcross.utils.LineSegment;
import apps.android.bonne.dontcross.utils.Point;
import apps.android.bonne.dontcross.views.GameView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is drawn until changeScreenSize runs, because init there sets running to true and
 * creates every Paint that draw, update and randomColor use.
 */
public class GameThread extends Thread {

    /**
     * showWhiteScreen resets this to false before each pick; while it is true,
     * generateRandomCompliment returns an empty string.
     */
    private boolean complimentChosen;
    /**
     * One width per node index, filled with a ninth of the screen width by generateNewFigure; ten
     * slots cover the nine nodes the largest figure uses.
     */
    public final int[] nodeWidth;
    /**
     * amountScreenTouched lowers the time bonus in nextTimedLevel and is reset there;
     * randomStaticPoint is how many trailing nodes are drawn as static rings instead of normal
     * nodes.
     */
    public int amountScreenTouched, screenWidth, randomStaticPoint;
    /**
     * redNode, greenNode and blueNode hold the last colour chosen by chooseColor; leaderboardLevel
     * stays 0 until the leaderboard score has loaded.
     */
    private int screenHeight, redNode, greenNode, blueNode, lineAlpha, level, leaderboardLevel;
    /**
     * Counts ordered pairs of crossing segments, so one visible crossing counts as 2; written only
     * by checkCrossedLines.
     */
    public int amountCrossings, amountOfNodes;
    /**
     * gameBlurred is the timed-mode pause flag toggled by the pause buttons; drawLines draws
     * nothing while figureGenerated is false.
     */
    public boolean gameBlurred, figureGenerated;
    /**
     * How far each segment end is pulled toward the other end, in pixels: 0.4 while playing, a
     * eighteenth of the screen width while paused.
     */
    private float offset;
    private Canvas canvas;
    private final Random random;
    private final SurfaceHolder holder;
    /**
     * paintNode[0] is the node ring, [1] its darker centre, [2] the background-coloured inner
     * disc; paintStaticNode mirrors [0] and [1] for static nodes; paintLines has one paint per
     * line index.
     */
    private final Paint[] paintNode, paintStaticNode, paintLines;
    private final View divider, divider2;
    private final ImageButton btnBack, btnStart;
    private final ImageView imgWhite;
    private final GameView gv;
    private final TextView txtUpdate;
    private final SoundPlayer sound;
    private TextView txtBeforeScore, txtSmallScore, txtTimer, txtCompliment, txtBeforeTimer, txtBigScore;
    ImageButton btnPauzeResume, btnPauzeRestart, btnPauzeHome, btnPauzeColors, btnPauze;
    private ImageButton btnSettings;
    final Context ctx;
    /**
     * Written from other threads through setRunning and read by the loop in run, hence volatile.
     */
    public volatile boolean running;
    private ArrayList<LineSegment> lines;
    private final SharedPreferences prefs;
    private boolean gameColor, specialLevel;
    /**
     * Length of a timed game in seconds before any bonus time.
     */
    private static final int TIME_TIMED = 30;
    // The score service's address is a setting: the system property dontcross.scores, if set.
    private final String submitLink = System.getProperty("dontcross.scores", "https://scores.example") + "/macros/submit/exec";
    /**
     * Same base address as submitLink, for the list of scores read by jsonParse.
     */
    private final String listLink = System.getProperty("dontcross.scores", "https://scores.example") + "/macros/list/exec";
    /**
     * Score strings in the order the list response gives them; showEndTimedScreen treats an
     * entry's index as its rank.
     */
    private final ArrayList<String> scores;
    private RequestQueue requestQueue;
    /**
     * Pixels reserved for the banner at the bottom of the play area; stays 0 in timed mode and
     * when offline.
     */
    private int adViewHeight;
    /**
     * Current node positions, replaced by generateNewFigure and read by every draw, overlap and
     * alignment check.
     */
    public Point[] node;
    private CountDownTimer cdtSpecialScreen, cdtTimedGamemode;
    /**
     * Remaining game time; each timer tick writes it back, so a rebuilt timer resumes from where
     * the old one stopped.
     */
    long timeInMillis;
    CountDownTimer cdt321;
    public CountDownTimer cdtGameOver;
    /**
     * Timed-mode thresholds: a level above each entry adds a node and more lines.
     */
    final static int[] AMOUNT_LEVELS_TIMED = {2, 7, 15, 30};
    /**
     * Endless-mode thresholds: levels above entries add nodes, lines or static nodes, and
     * finishing a level equal to an entry leads to the special white screen.
     */
    private final static int[] AMOUNT_LEVELS_INFINITY = {2, 6, 10, 25, 50, 75};
    public States gameMode;

    public GameThread(Context ctx, SurfaceHolder holder) {

        this.holder = holder;
        this.ctx = ctx;
        // ctx must be an Activity; every view lookup and runOnUiThread call below goes through it.
        Activity activity = (Activity) ctx;

        // gameMode stays null when the extra is absent; the mode switches in the constructor,
        // init, draw and update then do nothing mode-specific.
        if (activity.getIntent().getStringExtra("gamemode") != null) {
            // Any value other than "timed" selects endless mode.
            if (Objects.equals(activity.getIntent().getStringExtra("gamemode"), "timed")) gameMode = States.TIMED;
            else gameMode = States.ENDLESS;
        }

        random = new Random();
        sound = new SoundPlayer(ctx);
        scores = new ArrayList<>();

        divider = activity.findViewById(R.id.divider4);
        divider2 = activity.findViewById(R.id.divider2);
        gv = activity.findViewById(R.id.gameView);
        btnBack = activity.findViewById(R.id.btnSave);
        btnStart = activity.findViewById(R.id.btnStartTimed);

        txtBigScore = activity.findViewById(R.id.txtBigScore);
        txtUpdate = activity.findViewById(R.id.txtUpdate);
        txtSmallScore = activity.findViewById(R.id.txtSmallScore);
        imgWhite = activity.findViewById(R.id.imgWhite);
        txtBeforeScore = activity.findViewById(R.id.txtScoreLevel);

        // The big score, update text and divider start hidden and are shown by the countdown or
        // special screens.
        txtBigScore.setVisibility(View.INVISIBLE);
        txtUpdate.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);

        // One bounce animation is shared by the back, start and settings buttons; each click
        // replaces its listener, so the action of the last clicked button runs when the bounce
        // ends.
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.bounce);
        Animation animFadeOut = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);

        // These preferences hold sound, colour scheme, level, best score and saved node positions
        // for both modes.
        prefs = ctx.getSharedPreferences(MyPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        new BackgroundColor().backgroundColorView(imgWhite, ctx.getResources(), ctx.getTheme(), prefs);


        // Back opens the menu only after the bounce has finished.
        btnBack.setOnClickListener(v -> {
            btnBack.startAnimation(animation);
            if (prefs.getBoolean(MyPreferences.SOUND, true)) {
                sound.playBlobSound();
            }

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(ctx, MenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ctx.startActivity(intent);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        });

        if (gameMode != null) {
            switch (gameMode) {
                // Timed mode opens on a start screen with Start and Back; the 3-2-1 timer then
                // builds the first figure and starts the game timer.
                case TIMED:
                    txtTimer = activity.findViewById(R.id.txtChrono);
                    txtBeforeTimer = activity.findViewById(R.id.txtTimedLevel);

                    btnPauzeResume = activity.findViewById(R.id.btnPauzeResume);
                    btnPauzeRestart = activity.findViewById(R.id.btnPauzeRestart);
                    btnPauzeHome = activity.findViewById(R.id.btnPauzeHome);
                    btnPauzeColors = activity.findViewById(R.id.btnPauzeColors);
                    btnSettings = activity.findViewById(R.id.btnSettings);

                    txtUpdate.setText(ctx.getString(R.string.Timed));

                    Objects.requireNonNull(imgWhite).setVisibility(View.VISIBLE);
                    txtUpdate.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);

                    btnPauze = activity.findViewById(R.id.btnBack2);
                    // The pause button and Resume both flip gameBlurred, so the same call either
                    // pauses or resumes depending on the current state.
                    btnPauze.setOnClickListener(view -> {
                        gameBlurred = !gameBlurred;
                        pauzeTimeClicked();
                    });

                    btnPauzeResume.setOnClickListener(view -> {
                        gameBlurred = !gameBlurred;
                        pauzeTimeClicked();
                    });

                    // Restart first leaves the pause (which rebuilds and starts the game timer),
                    // then cancels that timer and replays the 3-2-1 countdown from level 0; the
                    // countdown's finish resets the time to 31 seconds.
                    btnPauzeRestart.setOnClickListener(view -> {
                        gameBlurred = !gameBlurred;
                        pauzeTimeClicked();

                        if (this.cdtTimedGamemode != null) {
                            this.cdtTimedGamemode.cancel();
                        }
                        level = 0;

                        imgWhite.setVisibility(View.VISIBLE);
                        btnBack.setVisibility(View.INVISIBLE);
                        btnStart.setVisibility(View.INVISIBLE);
                        txtUpdate.setVisibility(View.INVISIBLE);
                        txtBigScore.setVisibility(View.VISIBLE);

                        btnPauzeResume.setVisibility(View.INVISIBLE);
                        btnPauzeRestart.setVisibility(View.INVISIBLE);
                        btnPauzeColors.setVisibility(View.INVISIBLE);
                        btnPauzeHome.setVisibility(View.INVISIBLE);

                        if (this.cdt321 != null) {
                            cdt321.start();
                        }
                    });

                    btnPauzeHome.setOnClickListener(view -> {
                        Intent intent = new Intent(ctx, MenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ctx.startActivity(intent);
                    });

                    btnPauzeColors.setOnClickListener(view -> {
                        Intent intent = new Intent(ctx, DesignerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ctx.startActivity(intent);
                    });

                    // Start hides the start screen and begins the 3-2-1 countdown once the bounce
                    // ends.
                    btnStart.setOnClickListener(v -> {
                        btnStart.startAnimation(animation);
                        if (prefs.getBoolean(MyPreferences.SOUND, true)) sound.playBlobSound();

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btnBack.setVisibility(View.INVISIBLE);
                                btnStart.setVisibility(View.INVISIBLE);
                                txtUpdate.setVisibility(View.INVISIBLE);

                                txtBigScore.setVisibility(View.VISIBLE);
                                cdt321.start();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    });

                    btnSettings.setOnClickListener(view -> {
                        btnSettings.startAnimation(animation);
                        if (prefs.getBoolean(MyPreferences.SOUND, true)) sound.playBlobSound();

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Intent intent = new Intent(ctx, SettingsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ctx.startActivity(intent);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    });

                    // 31 000 ms: one second more than TIME_TIMED, in milliseconds.
                    timeInMillis = (TIME_TIMED + 1) * 1000;

                    // requestQueue exists only when the device is online at start. jsonParse and
                    // addItemToSheet use it; it stops when this thread's loop ends.
                    if (isNetworkAvailable()) {
                        // requestQueue is created only here, so jsonParse and addItemToSheet are
                        // reached only in timed mode with a network.
                        requestQueue = Volley.newRequestQueue(ctx);
                        jsonParse();
                    }

                    // A saved best score other than 0 is sent to the score list and the
                    // leaderboard at each timed start; addItemToSheet uses the queue created just
                    // above.
                    if (isNetworkAvailable() && prefs.getInt(MyPreferences.BESTSCORE, 0) != 0) {
                        addItemToSheet(prefs.getInt(MyPreferences.BESTSCORE, 0));
                        submitToLeaderboard();
                    }

                    // Builds the 3-2-1 timer; the state extra below and the start and restart
                    // buttons start it.
                    cdt321();

                    // The extra "state" set to "true" skips the start screen and begins the
                    // countdown at once, as the start button would.
                    if (Objects.equals(activity.getIntent().getStringExtra("state"), "true")) {
                        btnBack.setVisibility(View.INVISIBLE);
                        btnStart.setVisibility(View.INVISIBLE);
                        txtUpdate.setVisibility(View.INVISIBLE);

                        txtBigScore.setVisibility(View.VISIBLE);
                        cdt321.start();
                    }

                    // The game timer is built now so the countdown finish, pause and restart paths
                    // find a timer to cancel and rebuild.
                    createCountDownTimer();

                    break;
                // Endless mode restores the saved level and node count and prepares the special
                // screen and the level-advance delay.
                default:
                    txtCompliment = activity.findViewById(R.id.txtCompliment);
                    txtCompliment.setVisibility(View.INVISIBLE);

                    // The 3-second screen shown after a milestone level: from 300 ms in it shows
                    // the big level number with its animation once, and when it ends it builds and
                    // saves the figure for the level that showWhiteScreen already incremented.
                    activity.runOnUiThread(() ->
                            cdtSpecialScreen = new CountDownTimer(3000, 1000) {
                                boolean animShown = false;

                                public void onTick(long millisUntilFinished) {
                                    if (millisUntilFinished <= 2700) {
                                        if (!animShown) {
                                            txtBigScore.setVisibility(View.VISIBLE);

                                            Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.specialscreenscore);
                                            txtBigScore.startAnimation(anim);
                                            animShown = true;
                                        }
                                    }
                                }

                                public void onFinish() {
                                    animShown = false;

                                    // Colours are chosen before the figure because randomColor
                                    // picks a separate static-node colour only for the level
                                    // ranges that have static nodes.
                                    randomColor(255, true);
                                    figureGenerated = false;
                                    gameColor = false;
                                    specialLevel = false;

                                    generateNewFigure(null, AMOUNT_LEVELS_INFINITY);
                                    // Saving right after generation lets initBlocksData restore
                                    // this exact layout and level on the next start.
                                    saveBlocksDataToPrefs();
                                    txtSmallScore.setText(String.valueOf(level));

                                    Objects.requireNonNull(imgWhite).setVisibility(View.INVISIBLE);
                                    txtBigScore.setVisibility(View.INVISIBLE);
                                    txtUpdate.setVisibility(View.INVISIBLE);
                                    txtCompliment.setVisibility(View.INVISIBLE);
                                    divider.setVisibility(View.INVISIBLE);

                                    btnBack.setVisibility(View.VISIBLE);
                                    imgWhite.startAnimation(animFadeOut);
                                }
                            });

                    // After 2.5 seconds this advances to the next endless level; generateNewFigure
                    // cancels it, so a new figure drops a pending advance.
                    activity.runOnUiThread(() ->
                            cdtGameOver = new CountDownTimer(2500, 1000) {
                                public void onTick(long l) {
                                }

                                public void onFinish() {
                                    nextEndlessLevel();
                                }
                            });

                    // Banner height is reserved only when online, the same condition under which
                    // the ad is loaded below.
                    if (isNetworkAvailable()) {
                        AdSize adSize = AdSize.SMART_BANNER;
                        adViewHeight = adSize.getHeightInPixels(ctx);
                    } else adViewHeight = 0;

                    AdView adView = activity.findViewById(R.id.adView);
                    MobileAds.initialize(ctx, initializationStatus -> {
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    if (isNetworkAvailable()) adView.loadAd(adRequest);

                    // A fresh install starts at level 1.
                    level = prefs.getInt(MyPreferences.LEVEL, 1);

                    // The player's stored leaderboard score loads asynchronously; until it arrives
                    // leaderboardLevel is 0 and submitToLeaderboard sends nothing.
                    if (gv.googleSignInAccount != null) {
                        Games.getLeaderboardsClient(activity, gv.googleSignInAccount)
                                .loadCurrentPlayerLeaderboardScore(ctx.getString(R.string.leaderboard_scoreboard),
                                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                        LeaderboardVariant.COLLECTION_PUBLIC)
                                .addOnSuccessListener(activity, scoreResult -> {
                                    if (scoreResult != null && scoreResult.get() != null) {
                                        leaderboardLevel = (int) Objects.requireNonNull(scoreResult.get()).getRawScore();
                                    }
                                });
                    }

                    // Defaults to 4, the same default initBlocksData uses, so the count and the
                    // restored array agree.
                    amountOfNodes = prefs.getInt(MyPreferences.NR_OF_BLOCKS, 4);
            }
        }

        // 0.4 px trim: segments that meet at a shared node no longer share that end point, so only
        // real crossings are counted.
        offset = 0.4f;

        if (txtSmallScore != null) txtSmallScore.setText(String.valueOf(level));

        // Only the arrays are made here; init creates the Paint objects once the screen width is
        // known.
        paintStaticNode = new Paint[2];
        paintNode = new Paint[3];
        paintLines = new Paint[20];
        nodeWidth = new int[10];
        figureGenerated = false;
    }

    @Override
    public void run() {
        // Ends after the current frame once setRunning(false) is called.
        while (running) {
            try {
                // lockCanvas can return null while the surface is unavailable; draw then skips
                // painting and the finally block posts nothing.
                canvas = holder.lockCanvas();
                // A figure built on the UI thread waits for the frame, and the frame for it.
                synchronized (this) {
                    draw();
                    update();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
        }
        // Pending score requests are stopped once the loop has ended.
        if (requestQueue != null) requestQueue.stop();
    }

    private void init() {
        // Arming the loop here means a size change also restarts drawing.
        running = true;

        // Twenty line paints exceed the most lines any figure builds: nine nodes give 8 path
        // lines, 3 fixed chords and up to 7 more, 18 in all.
        for (int i = 0; i < 20; i++) {
            paintLines[i] = new Paint();
            paintLines[i].setStyle(Paint.Style.STROKE);
            // Stroke width scales with the screen, e.g. 1080 / 60 = 18 px.
            paintLines[i].setStrokeWidth((float) screenWidth / 60);
            lineAlpha = 150;
        }

        for (int i = 0; i < 3; i++) {
            paintNode[i] = new Paint();
        }

        // The background-coloured disc drawn inside each ring makes the node look hollow.
        new BackgroundColor().backgroundColorPaint(paintNode[2], ctx.getResources(), ctx.getTheme(), prefs);

        for (int i = 0; i < 2; i++) {
            paintStaticNode[i] = new Paint();
        }

        randomColor(255, true);

        if (gameMode != null) {
            switch (gameMode) {
                case TIMED:
                    // Timed mode only places the start text; its first figure comes from the 3-2-1
                    // timer.
                    txtUpdate.setY(screenHeight / 2.5f);
                    break;
                default:
                    // Endless mode resumes the saved layout when one exists; passing it to
                    // generateNewFigure keeps those positions instead of randomising.
                    node = initBlocksData();
                    generateNewFigure(node, AMOUNT_LEVELS_INFINITY);
            }
        }
    }

    /**
     * Chooses the node and static-node counts for the level, places the nodes (at random when node
     * is null), builds the line list and counts crossings, calling itself again until the figure
     * has at least one crossing; synchronized with the frame loop.
     */
    final synchronized void generateNewFigure(Point[] node, final int[] levels) {
        // Endless thresholds {2, 6, 10, 25, 50, 75}: levels 3–6 get 5 nodes, 7–10 get 6, 11–25 get
        // 7 with one static node, 26–50 get 8, 51–75 keep the count with two static nodes, and
        // above 75 nine nodes.
        if (gameMode == States.ENDLESS) {
            if (this.cdtGameOver != null) {
                this.cdtGameOver.cancel();
            }
            if (level > levels[5]) {
                amountOfNodes = 9;
                randomStaticPoint = 0;
            } else if (level > levels[4]) {

                // amountOfNodes is left unchanged here, so levels 51–75 keep the 8 nodes set for
                // levels 26–50.
                randomStaticPoint = 2;
            } else if (level > levels[3]) {
                amountOfNodes = 8;
                randomStaticPoint = 0;

            } else if (level > levels[2]) {
                amountOfNodes = 7;
                randomStaticPoint = 1;

            } else if (level > levels[1]) {
                amountOfNodes = 6;
            } else if (level > levels[0]) {
                amountOfNodes = 5;
            }
        } else {
            // Timed thresholds {2, 7, 15, 30}: levels 3–7 get 6 nodes, 8–15 get 7, 16–30 get 8 and
            // above 30 nine; levels up to 2 keep the 5 set by the countdown.
            if (level > levels[3]) {
                amountOfNodes = 9;
            } else if (level > levels[2]) {
                amountOfNodes = 8;
            } else if (level > levels[1]) {
                amountOfNodes = 7;
            } else if (level > levels[0]) {
                amountOfNodes = 6;
            }
        }
        // Random placement repeats until no two nodes' bounding squares overlap.
        if (node == null) {
            this.node = new Point[amountOfNodes];
            do {
                for (int i = 0; i < this.node.length; i++) {
                    // x lies in [width, screenWidth − width] and y between a tenth of the screen
                    // width plus the width and the bottom less the width and the banner.
                    this.node[i] = new Point(generateRandomFloat(nodeWidth[i], screenWidth - nodeWidth[i]),
                            generateRandomFloat(((float) screenWidth / 10) + nodeWidth[i], screenHeight - nodeWidth[i] - adViewHeight));
                }
                // Static nodes are placed a fifth of the screen width in from every edge, e.g. x
                // in [216, 864] on a 1080-wide screen.
                if (gameMode == States.ENDLESS) {
                    if (level > AMOUNT_LEVELS_INFINITY[2] && level <= AMOUNT_LEVELS_INFINITY[3]) {
                        this.node[amountOfNodes - 1] = new Point(generateRandomFloat((float) screenWidth / 5, screenWidth - ((float) screenWidth / 5)), generateRandomFloat(((float) screenWidth / 5) + ((float) screenWidth / 5), screenHeight - ((float) screenWidth / 5) - adViewHeight));
                    }
                    if (level > AMOUNT_LEVELS_INFINITY[4] && level <= AMOUNT_LEVELS_INFINITY[5]) {
                        this.node[amountOfNodes - 1] = new Point(generateRandomFloat((float) screenWidth / 5, screenWidth - ((float) screenWidth / 5)), generateRandomFloat(((float) screenWidth / 5) + ((float) screenWidth / 5), screenHeight - ((float) screenWidth / 5) - adViewHeight));
                        this.node[amountOfNodes - 2] = new Point(generateRandomFloat((float) screenWidth / 5, screenWidth - ((float) screenWidth / 5)), generateRandomFloat(((float) screenWidth / 5) + ((float) screenWidth / 5), screenHeight - ((float) screenWidth / 5) - adViewHeight));
                    }
                }
            } while (nodesOverlap());
        } else this.node = node;

        // All nodes share one width, e.g. 1080 / 9 = 120 px.
        Arrays.fill(nodeWidth, screenWidth / 9);

        // Clamps given or random positions so every node fits inside the play area.
        nodeBoundaries();

        lines = new ArrayList<>();

        // Path lines join consecutive nodes; the fixed chords below use nodes 0, 1, 2 and the last
        // one, so every figure needs at least three nodes.
        for (int i = 0; i < this.node.length - 1; i++) {
            lines.add(makeLines(i, i + 1, offset));
        }

        lines.add(makeLines(0, this.node.length - 1, offset));
        lines.add(makeLines(0, 2, offset));
        lines.add(makeLines(1, this.node.length - 1, offset));

        // Extra chords are added only at levels whose node counts include the indices they use,
        // e.g. (5, 7) only once there are 8 nodes.
        if (level > levels[0]) lines.add(makeLines(0, 3, offset));

        if (level > levels[1]) {
            lines.add(makeLines(3, 5, offset));
            lines.add(makeLines(1, 4, offset));
        }
        if (gameMode == States.ENDLESS) {
            if (level > levels[3]) {
                lines.add(makeLines(5, 7, offset));
                lines.add(makeLines(3, 6, offset));
            }
            if (level > levels[5]) {
                lines.add(makeLines(0, 6, offset));
                lines.add(makeLines(6, 8, offset));
            }
        } else {
            if (level > levels[2]) {
                lines.add(makeLines(5, 7, offset));
                lines.add(makeLines(3, 6, offset));
            }
            if (level > levels[3]) {
                lines.add(makeLines(0, 6, offset));
                lines.add(makeLines(6, 8, offset));
            }
        }

        // Fills amountCrossings for the new line list before deciding whether to keep the figure.
        if (lines != null) checkCrossedLines();

        // A figure with no crossings is already solved, so it is discarded and rebuilt at random;
        // a saved layout without crossings is replaced the same way.
        if (amountCrossings == 0) {
            figureGenerated = false;
            if (gameMode == States.ENDLESS)
                generateNewFigure(null, AMOUNT_LEVELS_INFINITY);
            else
                generateNewFigure(null, AMOUNT_LEVELS_TIMED);
            System.out.println("opnieuw genereren");
        } else figureGenerated = true;
    }

    private void draw() {
        if (canvas != null) {
            // The background is repainted every frame before the lines and nodes.
            new BackgroundColor().backgroundColorCanvas(canvas, ctx.getResources(), ctx.getTheme(), prefs);

            if (gameMode != null) {
                switch (gameMode) {
                    case TIMED:
                        drawLines(canvas, AMOUNT_LEVELS_TIMED);
                        break;
                    default:
                        drawLines(canvas, AMOUNT_LEVELS_INFINITY);
                }
            }
        }
    }

    /**
     * Rebuilds the line list from the current node positions each frame, since nodes can be
     * dragged, and draws each line with the paint at its list index, which update colours for the
     * next frame.
     */
    private void drawLines(Canvas canvas, final int[] levels) {
        if (figureGenerated) {
            // The new list replaces the field, and update reads it right after under the same
            // lock.
            lines = new ArrayList<>();

            try {
                if (node != null) {
                    for (int i = 0; i < node.length - 1; i++) {
                        LineSegment segment = makeLines(i, i + 1, offset);
                        lines.add(segment);
                        canvas.drawLine(segment.first.x, segment.first.y,
                                segment.second.x, segment.second.y,
                                paintLines[lines.indexOf(segment)]);
                    }

                    LineSegment lastSegment = makeLines(0, node.length - 1, offset);
                    lines.add(lastSegment);
                    canvas.drawLine(lastSegment.first.x, lastSegment.first.y,
                            lastSegment.second.x, lastSegment.second.y,
                            paintLines[lines.indexOf(lastSegment)]);

                    LineSegment secondSegment = makeLines(1, node.length - 1, offset);
                    lines.add(secondSegment);
                    canvas.drawLine(secondSegment.first.x, secondSegment.first.y,
                            secondSegment.second.x, secondSegment.second.y,
                            paintLines[lines.indexOf(secondSegment)]);

                }

                // A null node array makes makeLines throw here; only this chord is skipped by this
                // catch.
                try {
                    LineSegment segment = makeLines(0, 2, offset);
                    lines.add(segment);
                    canvas.drawLine(segment.first.x, segment.first.y,
                            segment.second.x, segment.second.y,
                            paintLines[lines.indexOf(segment)]);
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }

                if (level > levels[0]) {
                    LineSegment segment = makeLines(0, 3, offset);
                    lines.add(segment);

                    canvas.drawLine(segment.first.x, segment.first.y,
                            segment.second.x, segment.second.y,
                            paintLines[lines.indexOf(segment)]);

                }

                if (level > levels[1]) {
                    LineSegment segment = makeLines(3, 5, offset);
                    lines.add(segment);
                    canvas.drawLine(segment.first.x, segment.first.y, segment.second.x, segment.second.y, paintLines[lines.indexOf(segment)]);

                    LineSegment segment1 = makeLines(1, 4, offset);
                    lines.add(segment1);
                    canvas.drawLine(segment1.first.x, segment1.first.y, segment1.second.x, segment1.second.y, paintLines[lines.indexOf(segment1)]);

                }

                //draw the endless gamemode static node
                if (gameMode == States.ENDLESS && level > levels[2] && level <= levels[3]) {
                    // The static node for levels 11–25 is the last node; randomStaticPoint 1 keeps
                    // the normal loop below from also drawing it.
                    canvas.drawCircle(node[amountOfNodes - 1].x, node[amountOfNodes - 1].y, (float) nodeWidth[amountOfNodes - 1] / 1.8f, paintStaticNode[0]);
                    canvas.drawCircle(node[amountOfNodes - 1].x, node[amountOfNodes - 1].y, (float) nodeWidth[amountOfNodes - 1] / 2.5f, paintNode[2]);
                    canvas.drawCircle(node[amountOfNodes - 1].x, node[amountOfNodes - 1].y, (float) screenWidth / 35, paintStaticNode[1]);
                }
                if ((gameMode == States.ENDLESS && level > levels[3]) || (gameMode == States.TIMED && level > levels[2])) {
                    LineSegment segment = makeLines(5, 7, offset);
                    lines.add(segment);
                    canvas.drawLine(segment.first.x, segment.first.y, segment.second.x, segment.second.y, paintLines[lines.indexOf(segment)]);

                    LineSegment segment1 = makeLines(3, 6, offset);
                    lines.add(segment1);
                    canvas.drawLine(segment1.first.x, segment1.first.y, segment1.second.x, segment1.second.y, paintLines[lines.indexOf(segment1)]);
                }


                // Levels 51–75 draw the last two nodes as static rings, matching randomStaticPoint
                // 2.
                if (gameMode == States.ENDLESS && level > AMOUNT_LEVELS_INFINITY[4] && level <= AMOUNT_LEVELS_INFINITY[5]) {
                    //draw the two static nodes
                    canvas.drawCircle(node[amountOfNodes - 1].x, node[amountOfNodes - 1].y, (float) nodeWidth[amountOfNodes - 1] / 1.8f, paintStaticNode[0]);
                    canvas.drawCircle(node[amountOfNodes - 1].x, node[amountOfNodes - 1].y, (float) nodeWidth[amountOfNodes - 1] / 2.5f, paintNode[2]);

                    canvas.drawCircle(node[amountOfNodes - 1].x, node[amountOfNodes - 1].y, (float) screenWidth / 35, paintStaticNode[1]);

                    canvas.drawCircle(node[amountOfNodes - 2].x, node[amountOfNodes - 2].y, (float) nodeWidth[amountOfNodes - 2] / 1.8f, paintStaticNode[0]);

                    canvas.drawCircle(node[amountOfNodes - 2].x, node[amountOfNodes - 2].y, (float) nodeWidth[amountOfNodes - 2] / 2.5f, paintNode[2]);

                    canvas.drawCircle(node[amountOfNodes - 2].x, node[amountOfNodes - 2].y, (float) screenWidth / 35, paintStaticNode[1]);
                }


                if ((gameMode == States.ENDLESS && level > AMOUNT_LEVELS_INFINITY[5]) || (gameMode == States.TIMED && level > levels[3])) {
                    LineSegment segment = makeLines(6, 8, offset);
                    lines.add(segment);
                    canvas.drawLine(segment.first.x, segment.first.y, segment.second.x, segment.second.y, paintLines[lines.indexOf(segment)]);

                    LineSegment segment1 = makeLines(0, 6, offset);
                    lines.add(segment1);
                    canvas.drawLine(segment1.first.x, segment1.first.y, segment1.second.x, segment1.second.y, paintLines[lines.indexOf(segment1)]);
                }


                // Stops before the static nodes, e.g. 7 nodes with one static node draws indices 0
                // to 5 here.
                for (int i = 0; i < amountOfNodes - randomStaticPoint; i++) {
                    if (node != null) {
                        //3 circles: the colored outer ring, the background-colored inner circle and the darker pupil
                        canvas.drawCircle(node[i].x, node[i].y, (float) nodeWidth[i] / 1.8f, paintNode[0]);
                        canvas.drawCircle(node[i].x, node[i].y, (float) nodeWidth[i] / 2.5f, paintNode[2]);
                        canvas.drawCircle(node[i].x, node[i].y, (float) screenWidth / 35, paintNode[1]);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException ae) {
                // An index past the node array ends this frame's drawing; run still posts the
                // canvas.
                ae.printStackTrace();
            }
        }
    }

    private void update() {
        if (gameMode != null) {
            switch (gameMode) {
                case TIMED:
                    // Timed mode recounts crossings every frame and colours lines, but the level
                    // advance is not decided here.
                    if (lines != null) {
                        checkCrossedLines();

                        // Every line is first reset to grey (lighter for colour scheme "3"), then
                        // each pair that intersects is painted coral.
                        for (int i = 0; i < lines.size(); i++) if (prefs.getString(MyPreferences.COLOR, "0").equals("3"))
                            paintLines[i].setColor(Color.argb(lineAlpha, 220, 220, 220));
                        else paintLines[i].setColor(Color.argb(lineAlpha, 120, 120, 120));

                        try {
                            for (LineSegment l1 : lines) {
                                for (LineSegment l2 : lines) {
                                    // Skips comparing a segment with itself.
                                    if (!l1.equals(l2))
                                        if (Geometry.doLinesIntersect(l1, l2)) {
                                            paintLines[lines.indexOf(l1)].setColor(Color.argb(lineAlpha, 246, 130, 104));
                                            paintLines[lines.indexOf(l2)].setColor(Color.argb(lineAlpha, 246, 130, 104));
                                        }
                                }
                            }
                        } catch (ConcurrentModificationException ce) {
                            ce.printStackTrace();
                        }
                    }
                    break;
                default:
                    ((Activity) ctx).runOnUiThread(() -> {
                        // On level 1, the hint text appears once the figure is solved and
                        // gv.indexDraggedNode is -1, outside milestone screens.
                        if (level == 1 && gameColor && !specialLevel && gv.indexDraggedNode == -1)
                            txtUpdate.setVisibility(View.VISIBLE);
                    });

                    if (lines != null) {
                        checkCrossedLines();

                        // Unsolved figures get grey and coral lines; a solved figure turns every
                        // line green.
                        if (!gameColor) {
                            for (int i = 0; i < lines.size(); i++) if (prefs.getString(MyPreferences.COLOR, "0").equals("3"))
                                paintLines[i].setColor(Color.argb(lineAlpha, 220, 220, 220));
                            else
                                paintLines[i].setColor(Color.argb(lineAlpha, 120, 120, 120));

                            for (LineSegment l1 : lines) {
                                for (LineSegment l2 : lines) {
                                    if (!l1.equals(l2)) {
                                        if (Geometry.doLinesIntersect(l1, l2)) {
                                            paintLines[lines.indexOf(l1)].setColor(Color.argb(lineAlpha, 246, 130, 104));
                                            paintLines[lines.indexOf(l2)].setColor(Color.argb(lineAlpha, 246, 130, 104));
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < lines.size(); i++) {
                                paintLines[i].setColor(Color.argb(lineAlpha, 159, 191, 113));
                            }
                        }
                    }

                    // Solved means zero crossings and no two nodes within 2 px of each other on
                    // both axes.
                    gameColor = amountCrossings == 0 && nodesNotAlligned();
            }
        }
    }

    public void nextEndlessLevel() {
        // Finishing a threshold level, e.g. 10, sets specialLevel so the white screen is shown
        // instead of a direct increment.
        for (int i : AMOUNT_LEVELS_INFINITY) if (level == i) specialLevel = true;

        // Hides the old figure until the next one is generated.
        figureGenerated = false;
        ((Activity) ctx).runOnUiThread(() -> txtUpdate.setVisibility(View.INVISIBLE));

        // showWhiteScreen increments the level itself once its fade has finished.
        if (specialLevel) showWhiteScreen();
        else {
            gameColor = false;
            level++;
            randomColor(255, true);
            generateNewFigure(null, AMOUNT_LEVELS_INFINITY);
            saveBlocksDataToPrefs();
            txtSmallScore.setText(String.valueOf(level));
        }
        submitToLeaderboard();
    }

    public void nextTimedLevel() {
        level++;

        txtSmallScore.setText(String.valueOf(level));
        randomColor(255, true);
        generateNewFigure(null, AMOUNT_LEVELS_TIMED);

        // A CountDownTimer's length is fixed when built, so bonus time is applied by cancelling
        // and building a new timer from the updated remaining time.
        if (this.cdtTimedGamemode != null) {
            this.cdtTimedGamemode.cancel();

            // Bonus seconds are the level less the touches times 1.2, at least one: level 8 after
            // 5 touches gives 8 − 6 = 2 s; level 3 after 4 touches gives 3 − 4 = −1, so 1 s.
            int additionalSeconds = level - (int) (amountScreenTouched * 1.2f);
            if (additionalSeconds >= 1)
                timeInMillis += additionalSeconds * 1000;
            else
                timeInMillis += 1000;

            txtTimer.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.bounce));
            createCountDownTimer();
            this.cdtTimedGamemode.start();
        }
        // Touches are counted per level, so each level's bonus uses only its own touches.
        amountScreenTouched = 0;
        // One increment per completed timed level for each of the four achievements.
        updateAchievements();
    }

    /**
     * Fades in the white overlay; when the fade ends it shows the next level number and a
     * compliment, increments the level, picks the update message and starts cdtSpecialScreen,
     * which builds the new figure.
     */
    private void showWhiteScreen() {
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        imgWhite.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgWhite.setVisibility(View.VISIBLE);
                // Shows level + 1 because the increment happens a few lines below.
                txtBigScore.setText(String.valueOf(level + 1));

                //generating a random compliment
                complimentChosen = false;
                // complimentChosen is cleared just above, so a compliment is read afresh each
                // time.
                txtCompliment.setText(generateRandomCompliment());

                txtUpdate.setVisibility(View.VISIBLE);
                txtCompliment.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.INVISIBLE);


                level++;

                // Message by new level: 3–10 Update1, 11–25 Update3, 26–50 Update1, 51–75 Update2,
                // above 75 the plural Update4 with the saved blocks-moved count.
                if (level > AMOUNT_LEVELS_INFINITY[5]) txtUpdate.setText(ctx.getResources().getQuantityString(R.plurals.Update4, prefs.getInt(MyPreferences.BLOCKSMOVED, 0), prefs.getInt(MyPreferences.BLOCKSMOVED, 0)));
                else if (level > AMOUNT_LEVELS_INFINITY[4]) txtUpdate.setText(ctx.getString(R.string.Update2));
                else if (level > AMOUNT_LEVELS_INFINITY[3]) txtUpdate.setText(ctx.getString(R.string.Update1));
                else if (level > AMOUNT_LEVELS_INFINITY[2]) txtUpdate.setText(ctx.getString(R.string.Update3));
                else if (level > AMOUNT_LEVELS_INFINITY[0]) txtUpdate.setText(ctx.getString(R.string.Update1));

                // The special screen timer finishes the level change by building and saving the
                // figure.
                cdtSpecialScreen.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Needs a signed-in account and a network; each call adds one step to four incremental
     * achievements.
     */
    public void updateAchievements() {
        if (gv.googleSignInAccount != null && isNetworkAvailable()) {
            Games.getGamesClient((Activity) ctx, gv.googleSignInAccount).setViewForPopups(((Activity) ctx).findViewById(R.id.gameView));

            Games.getAchievementsClient((Activity) ctx, gv.googleSignInAccount).increment(ctx.getString(R.string.achievement_beginner), 1);

            Games.getAchievementsClient((Activity) ctx, gv.googleSignInAccount).increment(ctx.getString(R.string.achievement_pro), 1);

            Games.getAchievementsClient((Activity) ctx, gv.googleSignInAccount).increment(ctx.getString(R.string.achievement_expert), 1);

            Games.getAchievementsClient((Activity) ctx, gv.googleSignInAccount).increment(ctx.getString(R.string.achievement_puzzle_master), 1);
        }
    }


    /**
     * Builds the game timer from the current timeInMillis on the UI thread; the caller starts it.
     */
    final void createCountDownTimer() {
        ((Activity) ctx).runOnUiThread(() ->
                cdtTimedGamemode = new CountDownTimer(timeInMillis, 1000) {
                    public void onTick(long millisUntilFinished) {
                        txtTimer.setText(String.valueOf(millisUntilFinished / 1000));

                        // The timer text turns red at 6 seconds or less.
                        if (millisUntilFinished <= 6 * 1000)
                            txtTimer.setTextColor(Color.RED);
                        else
                            txtTimer.setTextColor(ContextCompat.getColor(ctx, R.color.colorTextBlack));

                        // Storing the remaining time lets a pause or bonus build the next timer
                        // from this point.
                        timeInMillis = millisUntilFinished;
                    }

                    // Time running out opens the end screen.
                    public void onFinish() {
                        showEndTimedScreen();
                    }
                });
    }

    /**
     * Four seconds with one-second ticks show the counting digits in the big text; its finish
     * hides the pause menu and overlay, shows the score and timer, builds a 5-node figure and
     * restarts the game timer.
     */
    private void cdt321() {
        ((Activity) ctx).runOnUiThread(() ->
                cdt321 = new CountDownTimer(4000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        txtBigScore.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        btnPauzeColors.setVisibility(View.GONE);
                        btnPauzeResume.setVisibility(View.GONE);
                        btnPauzeHome.setVisibility(View.GONE);
                        btnPauzeRestart.setVisibility(View.GONE);

                        txtBigScore.setVisibility(View.INVISIBLE);
                        imgWhite.setVisibility(View.INVISIBLE);

                        txtBeforeScore.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        txtSmallScore.setVisibility(View.VISIBLE);
                        // Every timed game starts with 5 nodes; generateNewFigure only raises this
                        // once the level passes 2.
                        amountOfNodes = 5;

                        generateNewFigure(null, AMOUNT_LEVELS_TIMED);

                        txtTimer.setVisibility(View.VISIBLE);
                        btnPauze.setVisibility(View.VISIBLE);

                        // The game timer is rebuilt at 31 seconds so a restart does not keep time
                        // left from an earlier game.
                        if (cdtTimedGamemode != null) {
                            cdtTimedGamemode.cancel();

                            timeInMillis = (TIME_TIMED + 1) * 1000;
                            createCountDownTimer();
                            cdtTimedGamemode.start();
                        }

                        cdt321.cancel();
                    }
                });
    }

    /**
     * Opens the end screen with the level and, when online, a percentile from the loaded scores.
     */
    final void showEndTimedScreen() {
        Intent intent = new Intent(ctx, EndScreenActivity.class);
        intent.putExtra("level", String.valueOf(level));

        if (isNetworkAvailable()) {
            float percent = 0;
            // Uses the first score the level reaches: with 10 scores and the first match at index
            // 3, percent = 100 − 3 / 10 × 100 = 70; no match leaves 0.
            for (int i = 0; i < scores.size(); i++) {
                if (level >= Integer.parseInt(scores.get(i))) {
                    percent = 100 - ((float) i / scores.size() * 100);
                    break;
                }
            }
            intent.putExtra("percent", String.valueOf(percent));
        }

        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Posts the score with the device's ANDROID_ID; both response and error are ignored.
     */
    private void addItemToSheet(final long score) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, submitLink,
                response -> {
                },
                error -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("score", String.valueOf(score));
                parameters.put("id", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
                return parameters;
            }
        };
        // 10-second timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        requestQueue.add(stringRequest);
    }

    private void jsonParse() {

        // Reads the score list and appends each entry's "score" string in response order.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, listLink, null, response -> {
            try {
                JSONArray jsonArray = response.getJSONArray("scores");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject score = jsonArray.getJSONObject(i);
                    // A malformed entry stops the loop; scores added before it are kept.
                    scores.add(i, score.getString("score"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, Throwable::printStackTrace);

        requestQueue.add(request);
    }


    /**
     * Reads the compliments file for the device language and returns one of its first five lines,
     * or an empty string.
     */
    private String generateRandomCompliment() {
        ArrayList<String> comments = new ArrayList<>();
        InputStream inputStream;
        // The language is matched by display name, so only Dutch and French display names pick
        // their own files; any other language uses English.
        if (Locale.getDefault().getDisplayLanguage().equals("Nederlands")) {
            inputStream = ctx.getResources().openRawResource(R.raw.compliments_nl);
        } else if (Locale.getDefault().getDisplayLanguage().equals("fran\u00e7ais")) {
            inputStream = ctx.getResources().openRawResource(R.raw.compliments_fr);
        } else {
            inputStream = ctx.getResources().openRawResource(R.raw.compliments_en);
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        if (!complimentChosen) {
            try {
                while ((line = br.readLine()) != null) {
                    comments.add(line);
                }

                // only the first five compliments are picked
                int rnd = random.nextInt(comments.size());
                // Draws again until the index is 0–4, so the file needs at least five lines for
                // this loop to end.
                while (rnd < 0 || rnd > 4)
                    rnd = random.nextInt(comments.size());
                return comments.get(rnd);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader and stream are closed even after the return above.
                try {
                    br.close();
                } catch (IOException ignored) {
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Reached only when reading or picking failed; the empty string below is returned.
            complimentChosen = true;
        }
        return "";
    }

    /**
     * With randomize true, picks a new node colour and, at static-node levels, a separate static
     * colour that differs from it; with false, reapplies the stored colour at the given alpha.
     */
    private void randomColor(int alpha, boolean randomize) {
        if (randomize) {
            chooseColor();

            paintNode[0].setColor(Color.argb(alpha, redNode, greenNode, blueNode));
            // The centre is 30 darker per channel, e.g. 126, 179, 75 becomes 96, 149, 45.
            paintNode[1].setColor(Color.argb(alpha, redNode - 30, greenNode - 30, blueNode - 30));
            if (gameMode == States.ENDLESS) {
                if ((level > AMOUNT_LEVELS_INFINITY[2] && level <= AMOUNT_LEVELS_INFINITY[3]) || (level > AMOUNT_LEVELS_INFINITY[4] && level <= AMOUNT_LEVELS_INFINITY[5])) {
                    do {
                        chooseColor();

                        paintStaticNode[0].setColor(Color.argb(alpha, redNode, greenNode, blueNode));
                        paintStaticNode[1].setColor(Color.argb(alpha, redNode - 30, greenNode - 30, blueNode - 30));
                    } while (paintNode[0].getColor() == paintStaticNode[0].getColor());
                }
            }
        } else {
            // This branch changes only the alpha of the stored colour, as the pause toggle needs.
            paintNode[0].setColor(Color.argb(alpha, redNode, greenNode, blueNode));
            paintNode[1].setColor(Color.argb(alpha, redNode - 30, greenNode - 30, blueNode - 30));
            if (gameMode == States.ENDLESS) {
                if ((level > AMOUNT_LEVELS_INFINITY[2] && level <= AMOUNT_LEVELS_INFINITY[3]) || (level > AMOUNT_LEVELS_INFINITY[4] && level <= AMOUNT_LEVELS_INFINITY[5])) {
                    do {
                        paintStaticNode[0].setColor(Color.argb(alpha, redNode, greenNode, blueNode));
                        paintStaticNode[1].setColor(Color.argb(alpha, redNode - 30, greenNode - 30, blueNode - 30));
                    } while (paintNode[0].getColor() == paintStaticNode[0].getColor());
                }
            }
        }
    }

    /**
     * Picks one of four colours of the scheme stored under COLOR, each with a 25% chance; a scheme
     * other than "0" to "3" leaves the previous colour.
     */
    private void chooseColor() {
        float rnd = generateRandomFloat(0, 100);

        switch (prefs.getString(MyPreferences.COLOR, "0")) {
            case "0":
                if (rnd >= 0 && rnd < 25) {
                    redNode = 126;
                    greenNode = 179;
                    blueNode = 75;
                } else if (rnd >= 25 && rnd < 50) {
                    redNode = 219;
                    greenNode = 101;
                    blueNode = 64;
                } else if (rnd >= 50 && rnd < 75) {
                    redNode = 244;
                    greenNode = 191;
                    blueNode = 59;
                } else {
                    redNode = 97;
                    greenNode = 187;
                    blueNode = 210;
                }
                break;
            case "1":
                if (rnd >= 0 && rnd < 25) {
                    redNode = 159;
                    greenNode = 191;
                    blueNode = 113;
                } else if (rnd >= 25 && rnd < 50) {
                    redNode = 246;
                    greenNode = 130;
                    blueNode = 104;
                } else if (rnd >= 50 && rnd < 75) {
                    redNode = 244;
                    greenNode = 200;
                    blueNode = 70;
                } else {
                    redNode = 100;
                    greenNode = 154;
                    blueNode = 210;
                }
                break;
            case "2":
                if (rnd >= 0 && rnd < 25) {
                    redNode = 67;
                    greenNode = 149;
                    blueNode = 143;
                } else if (rnd >= 25 && rnd < 50) {
                    redNode = 225;
                    greenNode = 63;
                    blueNode = 58;
                } else if (rnd >= 50 && rnd < 75) {
                    redNode = 253;
                    greenNode = 200;
                    blueNode = 60;
                } else {
                    redNode = 84;
                    greenNode = 101;
                    blueNode = 171;
                }
                break;
            case "3":
                if (rnd >= 0 && rnd < 25) {
                    redNode = 139;
                    greenNode = 233;
                    blueNode = 145;
                } else if (rnd >= 25 && rnd < 50) {
                    redNode = 235;
                    greenNode = 93;
                    blueNode = 71;
                } else if (rnd >= 50 && rnd < 75) {
                    redNode = 229;
                    greenNode = 219;
                    blueNode = 36;
                } else {
                    redNode = 139;
                    greenNode = 188;
                    blueNode = 255;
                }
                break;
        }
    }

    private void pauzeTimeClicked() {
        int nodeAlpha;
        // Pausing shows the pause menu, dims nodes and lines to alpha 70, trims lines hard and
        // stops the game timer; resuming undoes each step.
        if (gameBlurred) {
            ((Activity) ctx).runOnUiThread(() -> {
                btnPauzeColors.setVisibility(View.VISIBLE);
                btnPauzeResume.setVisibility(View.VISIBLE);
                btnPauzeRestart.setVisibility(View.VISIBLE);
                btnPauzeHome.setVisibility(View.VISIBLE);

                btnPauze.setVisibility(View.INVISIBLE);
            });

            nodeAlpha = 70;

            lineAlpha = 70;
            // The larger trim, e.g. 1080 / 18 = 60 px, shortens every line at both ends while
            // paused.
            offset = (float) screenWidth / 18;

            // Cancelling keeps timeInMillis at the last tick, which resume uses.
            cdtTimedGamemode.cancel();

            txtTimer.setAlpha(0.4f);
            txtSmallScore.setAlpha(0.4f);
            txtBeforeScore.setAlpha(0.4f);
            txtBeforeTimer.setAlpha(0.4f);
        } else {
            offset = 0.4f;

            txtTimer.setAlpha(1);
            txtSmallScore.setAlpha(1);
            txtBeforeScore.setAlpha(1);
            txtBeforeTimer.setAlpha(1);

            ((Activity) ctx).runOnUiThread(() -> {
                btnPauzeColors.setVisibility(View.GONE);
                btnPauzeResume.setVisibility(View.GONE);
                btnPauzeHome.setVisibility(View.GONE);
                btnPauzeRestart.setVisibility(View.GONE);

                btnPauze.setVisibility(View.VISIBLE);
            });

            nodeAlpha = 255;

            lineAlpha = 150;
            // The new timer starts from the time left at the last tick, e.g. 12 400 ms left gives
            // a 12.4-second timer.
            long td = this.timeInMillis;
            createCountDownTimer();
            this.timeInMillis = td;

            cdtTimedGamemode.start();
        }
        // Applies the pause or play alpha to the current colour without choosing a new one.
        randomColor(nodeAlpha, false);
        if (prefs.getBoolean(MyPreferences.SOUND, true)) {
            sound.playBlobSound();
        }
    }

    /**
     * Returns the segment between two nodes with each end pulled toward the other by offset; the
     * formula per quadrant of angleOf keeps that direction. Nodes (0, 0) and (100, 0) with offset
     * 0.4 give (0.4, 0) to (99.6, 0).
     */
    private LineSegment makeLines(int indexP1, int indexP2, float offset) {
        double angle = Math.toRadians(angleOf(node[indexP1].x, node[indexP1].y, node[indexP2].x, node[indexP2].y));
        if (node == null) {
            node = initBlocksData();
        }
        if (Math.toDegrees(angle) >= 0 && Math.toDegrees(angle) < 90) {
            double rotateAngle = angle - Math.PI;

            return new LineSegment(new Point(node[indexP1].x - offset * (float) Math.cos(rotateAngle), node[indexP1].y + offset * (float) Math.sin(rotateAngle)),
                    new Point(node[indexP2].x - offset * (float) Math.cos(angle), node[indexP2].y + offset * (float) Math.sin(angle)));
        } else if (Math.toDegrees(angle) >= 90 && Math.toDegrees(angle) < 180) {
            double rotateAngle = Math.PI - angle;

            return new LineSegment(new Point(node[indexP1].x - offset * (float) Math.cos(rotateAngle), node[indexP1].y - offset * (float) Math.sin(rotateAngle)),
                    new Point(node[indexP2].x + offset * (float) Math.cos(rotateAngle), node[indexP2].y + offset * (float) Math.sin(rotateAngle)));
        } else if (Math.toDegrees(angle) >= 180 && Math.toDegrees(angle) < 270) {
            double rotateAngle = angle - Math.PI;

            return new LineSegment(new Point(node[indexP1].x + offset * (float) Math.cos(angle), node[indexP1].y - offset * (float) Math.sin(angle)),
                    new Point(node[indexP2].x + offset * (float) Math.cos(rotateAngle), node[indexP2].y - offset * (float) Math.sin(rotateAngle)));
        } else if (Math.toDegrees(angle) >= 270 && Math.toDegrees(angle) < 360) {
            double rotateAngle = Math.PI - angle;

            return new LineSegment(new Point(node[indexP1].x - offset * (float) Math.cos(rotateAngle), node[indexP1].y - offset * (float) Math.sin(rotateAngle)),
                    new Point(node[indexP2].x + offset * (float) Math.cos(rotateAngle), node[indexP2].y + offset * (float) Math.sin(rotateAngle)));
        }
        return new LineSegment(new Point(node[indexP1].x, node[indexP1].y), new Point(node[indexP2].x, node[indexP2].y));
    }

    private double angleOf(float p1x, float p1y, float p2x, float p2y) {
        // y is flipped because screen y grows downward, so a node straight above another has angle
        // 90.
        double deltaY = p1y - p2y;
        double deltaX = p2x - p1x;

        double result = Math.toDegrees(Math.atan2(deltaY, deltaX));

        // Maps atan2's (−180, 180] range into [0, 360), e.g. −90 becomes 270.
        return (result < 0) ? (360d + result) : result;
    }


    /**
     * True when any two nodes' bounding squares, each as wide as the node width, touch or overlap;
     * with 120 px widths, centres 120 px apart on the same row already overlap.
     */
    private boolean nodesOverlap() {
        for (int i = 0; i < node.length; i++) {
            for (int h = 0; h < node.length; h++) {
                // Compares by reference, so a node is never tested against itself.
                if (node[i] != node[h]) {
                    if (node[i].x + (float) nodeWidth[i] / 2 >= node[h].x - (float) nodeWidth[h] / 2 &&
                            node[i].x - (float) nodeWidth[i] / 2 <= node[h].x + (float) nodeWidth[h] / 2 &&
                            node[i].y + (float) nodeWidth[i] / 2 >= node[h].y - (float) nodeWidth[h] / 2 &&
                            node[i].y - (float) nodeWidth[i] / 2 <= node[h].y + (float) nodeWidth[h] / 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean nodesNotAlligned() {
        for (Point point1 : node) {
            for (Point point2 : node) {
                if (point1 != point2) {

                    // Within 2 px on both axes counts as aligned, e.g. (100, 100) and (102, 101)
                    // make the figure not solved.
                    if ((point1.x + 1 >= point2.x - 1) && (point1.x - 1 <= point2.x + 1) &&
                            (point1.y + 1 >= point2.y - 1) && point1.y - 1 <= point2.y + 1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void checkCrossedLines() {
        try {
            // Counted apart, so the UI thread never reads a count still in progress.
            int crossings = 0;
            if (lines != null) {
                for (LineSegment l1 : lines) {
                    for (LineSegment l2 : lines) {
                        //if the segments are not the same
                        if (!l1.equals(l2)) {

                            //if they intersect, count the crossing
                            if (Geometry.doLinesIntersect(l1, l2)) {
                                // Each crossing is met twice, as (l1, l2) and (l2, l1), so a
                                // single crossing gives 2.
                                crossings += 1;
                            }
                        }
                    }
                }
            }
            // On an exception the previous count is kept.
            amountCrossings = crossings;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uniform in [min, max).
     */
    private float generateRandomFloat(float min, float max) {
        return min + ((max - min) * random.nextFloat());
    }

    /**
     * Pulls each node back inside the play area: y at least a tenth of the screen height plus its
     * width from the top, above the banner at the bottom, and x at least its width from either
     * side; e.g. on a 1920-high screen with 120 px nodes, y is at least 312.
     */
    public void nodeBoundaries() {
        for (int i = 0; i < node.length; i++) {
            //the top
            if (node[i].y - nodeWidth[i] <= (float) screenHeight / 10) {

                // Top and bottom cases also correct x, so a node in a corner is fixed on both
                // axes.
                node[i].y = nodeWidth[i] + (float) screenHeight / 10;

                if (node[i].x - nodeWidth[i] <= 0) {
                    node[i].x = nodeWidth[i];
                } else if (node[i].x + nodeWidth[i] >= screenWidth) {
                    node[i].x = screenWidth - nodeWidth[i];
                }

            } else if (node[i].y + nodeWidth[i] >= screenHeight - adViewHeight) {
                //the bottom
                node[i].y = screenHeight - nodeWidth[i] - adViewHeight;

                if (node[i].x - nodeWidth[i] <= 0) {
                    node[i].x = nodeWidth[i];
                } else if (node[i].x + nodeWidth[i] >= screenWidth) {
                    node[i].x = screenWidth - nodeWidth[i];
                }
            } else if (node[i].x - nodeWidth[i] <= 0) {
                // Nodes away from top and bottom are only corrected on x.
                node[i].x = nodeWidth[i];
            } else if (node[i].x + nodeWidth[i] >= screenWidth) {
                node[i].x = screenWidth - nodeWidth[i];
            }
        }
    }

    /**
     * Saves each node as the keys Block<i>X and Block<i>Y together with the node count and level,
     * which initBlocksData reads back.
     */
    private void saveBlocksDataToPrefs() {
        SharedPreferences.Editor editor = prefs.edit();

        if (editor != null) {
            for (int i = 0; i < node.length; i++) {
                editor.putFloat("Block" + i + "X", node[i].x);
                editor.putFloat("Block" + i + "Y", node[i].y);
            }

            editor.putInt(MyPreferences.NR_OF_BLOCKS, amountOfNodes);
            editor.putInt(MyPreferences.LEVEL, level);

            // apply writes in the background and does not report failure.
            editor.apply();
        }
    }

    private Point[] initBlocksData() {
        int amountOfBlocks = prefs.getInt(MyPreferences.NR_OF_BLOCKS, 4);
        Point[] points = new Point[amountOfBlocks];
        // A missing Block0X reads as −1, meaning no saved layout, so positions are randomised.
        float posX = prefs.getFloat("Block" + 0 + "X", -1);

        if (posX < 0) {

            for (int i = 0; i < points.length; i++) {
                points[i] = new Point(generateRandomFloat(nodeWidth[i], screenWidth - nodeWidth[i]), generateRandomFloat(((float) screenWidth / 10) + nodeWidth[i], screenHeight - nodeWidth[i] - adViewHeight));
            }
        } else {
            // Reads as many nodes as the saved count, so stale keys from a larger figure are
            // ignored.
            for (int i = 0; i < points.length; i++) {
                points[i] = new Point(prefs.getFloat("Block" + i + "X", 0), prefs.getFloat("Block" + i + "Y", 0));
            }
        }
        return points;
    }

    /**
     * Submits the saved LEVEL preference, and only once the loaded leaderboard score is non-zero
     * and the current level passes it.
     */
    private void submitToLeaderboard() {
        if (gv.googleSignInAccount != null && isNetworkAvailable()) {
            if (leaderboardLevel != 0 && level > leaderboardLevel)
                Games.getLeaderboardsClient((Activity) ctx, gv.googleSignInAccount).submitScore(ctx.getString(R.string.leaderboard_scoreboard), prefs.getInt(MyPreferences.LEVEL, 1));
        }
    }

    /**
     * True only when an active network reports being connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * When the screensize is changed, this function is called. The new screen width & height are passed through
     *
     * @param scrHeight int - new screen height
     * @param scrWidth  int - new screen width
     */
    public void changeScreenSize(int scrHeight, int scrWidth) {
        this.screenHeight = scrHeight;
        this.screenWidth = scrWidth;

        // The sizes must be stored first because init uses them for stroke width, text position
        // and node placement.
        init();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting false lets run finish its current frame and then stop its request queue.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }
}
