/*
 * Draws an animated background on a SurfaceHolder from its own thread. Each loop pass locks the
 * canvas, paints the background colour chosen from the preferences, moves a random number of faint
 * coloured circles down the screen and posts the frame. changeScreenSize must be called with the
 * surface size before start(), because init() is what sets running to true and places the nodes.
 * If the thread is started first, run() sees running as false and returns at once. Setting running
 * to false from another thread ends the loop after the current frame.
 */
package apps.android.bonne.dontcross.threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import apps.android.bonne.dontcross.BackgroundColor;
import apps.android.bonne.dontcross.MyPreferences;

import java.util.Random;

public class MenuThread extends Thread {
    private final SurfaceHolder holder;
    private Canvas canvas;
    /**
     * The field is volatile so that a write from the UI thread reaches the drawing loop without
     * extra locking.
     */
    public volatile boolean running;
    private int screenHeight;
    private float speed;
    private final Paint[] nodePaints;
    private final Random random;
    private final Paint pLines;
    private final SharedPreferences prefs;
    public final int amountOfNodes;
    /**
     * xBackNode, yBackNode and nodePaints are parallel arrays of length amountOfNodes; index i is
     * one node's position and paint.
     */
    public final float[] xBackNode;
    public final float[] yBackNode;
    public int backNodeRadius;
    private final Context ctx;
    private int screenWidth;


    public MenuThread(Context ctx, SurfaceHolder holder) {
        this.holder = holder;
        this.ctx = ctx;
        this.random = new Random();
        prefs = ctx.getSharedPreferences(MyPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE);

        amountOfNodes = random.nextInt(7) + 7; // 7 a 13 nodos
        nodePaints = new Paint[amountOfNodes];

        pLines = new Paint();
        pLines.setColor(Color.GRAY);
        pLines.setStyle(Paint.Style.STROKE);
        pLines.setAlpha(30);
        xBackNode = new float[amountOfNodes];
        yBackNode = new float[amountOfNodes];
    }

    @Override
    public void run() { // corre este cuando se llama a start()
        while (running) {
            try {
                // lockCanvas returns null while the surface is not available. The finally block
                // posts only a non-null canvas and draw() skips a null one, so the loop simply
                // tries again.
                canvas = holder.lockCanvas();
                draw();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void init() {
        running = true;
        // With a screenHeight of 1920, 2.5f % 1920 is 2.5, so each node falls 2.5 pixels per
        // frame.
        speed = 2.5f % screenHeight;
        // On a 1080-pixel-wide screen the radius is 1080 / 18 = 60 (integer division) and the
        // stroke width is 1080 / 60f = 18.
        this.backNodeRadius = screenWidth / 18;
        pLines.setStrokeWidth(screenWidth / 60f);

        for (int i = 0; i < amountOfNodes; i ++) {
            nodePaints[i] = new Paint();
            nodePaints[i].setARGB(30, random.nextInt(256), random.nextInt(256), random.nextInt(256));
            xBackNode[i] = generateRandomFloat(0, screenWidth);
            // Starting y values lie between -screenHeight and 0, so every node begins above the
            // top edge and drifts into view.
            yBackNode[i] = generateRandomFloat(-screenHeight, 0);
        }
    }

    private void draw() {
        if (canvas != null) {
            BackgroundColor bg = new BackgroundColor();
            bg.backgroundColorCanvas(canvas, ctx.getResources(), ctx.getTheme(), prefs);

            for (int i = 0; i < amountOfNodes; i ++) {


                yBackNode[i] = yBackNode[i] + speed;

                canvas.drawCircle(xBackNode[i], yBackNode[i], backNodeRadius, nodePaints[i]);
                // A node is recycled only once its centre is a full radius below the bottom edge,
                // so it has fully left the screen. It respawns with a new colour and the same x.
                // With a height of 1920, the new y lies between -1920 and -480.
                if (yBackNode[i] >= screenHeight + backNodeRadius) {
                    yBackNode[i] = generateRandomFloat(-screenHeight, -screenHeight / 4f);
                    nodePaints[i].setARGB(30, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                }
            }
        }
    }

    private float generateRandomFloat(float min, float max) {
        // nextFloat is in [0, 1), so the result is in [min, max); for min -1920 and max 0 it never
        // reaches 0.
        return min + (max - min) * random.nextFloat();
    }

    /**
     * Every call runs init() again, which re-randomises all node positions and colours and sets
     * running to true.
     */
    public void changeScreenSize(int height, int width) {
        screenHeight = height;
        screenWidth = width;
        init();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
