/*
 * Turns touches on a SurfaceView into drags of the puzzle's nodes, whose positions, sizes and game
 * state live in a GameThread that this view creates each time the surface is created. A press
 * grabs the first node whose touch square contains the point. While the finger is held, that node
 * follows it and is drawn larger. On release the node shrinks back, the move count is saved to
 * shared preferences, and the code starts or cancels the game-over timer or advances a timed
 * level. In endless mode, a press on empty space with zero crossings moves on to the next figure.
 * setPrefs must be called before any node is released.
 */
package apps.android.bonne.dontcross.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.states.States;
import apps.android.bonne.dontcross.threads.GameThread;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Replaced by a new thread on every surfaceCreated and null before the first one; the press
     * path checks it, and the release path reaches it only after a press has set a dragged index.
     */
    public GameThread gt;
    /**
     * Index into gt.node of the node being dragged, or -1 when none is held; set on press and
     * cleared on every release or cancel.
     */
    public int indexDraggedNode = -1;
    /**
     * In-memory copy of the stored move count, read and incremented on each grab and written back
     * to preferences on release.
     */
    private int amountOfBlocksMoved;
    private SharedPreferences prefs;
    public GoogleSignInAccount googleSignInAccount;


    public GameView(Context context, AttributeSet attrs) {
        super(context,attrs);

        // Make GameView a callback that intercepts events from the SurfaceView
        getHolder().addCallback(this);

        // Make GameView focusable so that it can handle events
        setFocusable(true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

            int x = (int)event.getX();
            int y = (int)event.getY();

            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                // Only a release that ends a drag touches the thread; a release over empty space
                // just clears the index below.
                if(indexDraggedNode != -1) {

                    gt.amountScreenTouched++;

                    // Example: on a 1080 px wide screen the node returns from 166 px while dragged
                    // to 120 px.
                    gt.nodeWidth[indexDraggedNode] = (gt.screenWidth / 9); // Released node goes back to its normal size

                        // Save the amount of blocks or dots which are moved by the player to shared preferences
                        prefs.edit().putInt(MyPreferences.BLOCKSMOVED, amountOfBlocksMoved).apply();


                        // Start the game-over timer once the figure has no crossings, otherwise cancel it
                        if(gt.cdtGameOver != null) {
                            // The timer starts only when both conditions hold, and achievements
                            // are updated only in that case.
                            if (gt.amountCrossings == 0 && gt.nodesNotAlligned()) {
                                gt.cdtGameOver.start();
                                gt.updateAchievements();
                                System.out.println("timer started");
                            } else {
                                gt.cdtGameOver.cancel();
                            }
                        }

                        // In timed mode, a release that leaves no crossings on a generated figure
                        // moves straight to the next level.
                        if (gt.gameMode == States.TIMED){
                            if (gt.amountCrossings == 0 && gt.figureGenerated){
                                gt.nextTimedLevel();
                            }
                        }
                    }

                        indexDraggedNode = -1;
                    // Returning here means the drag-update block after the switch never runs for a
                    // release.
                    return true;

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                        if(gt!=null) {
                            // Only the first amountOfNodes minus randomStaticPoint indices are
                            // hit-tested, so nodes past that count cannot be grabbed.
                            for (int i = 0; i < gt.amountOfNodes - gt.randomStaticPoint; i++) {

                                if (i < gt.node.length && i < gt.nodeWidth.length) { // Prevent from array index out of bounds exception

                                    // Touch area around the node
                                    if (x >= gt.node[i].x - (gt.nodeWidth[i] / 1.6f) &&
                                            x <= gt.node[i].x + (gt.nodeWidth[i] / 1.6f)) {
                                        // The touch area reaches nodeWidth / 1.6 on each side of
                                        // the centre, so a 120 px node accepts touches up to 75 px
                                        // away on both axes.
                                        if (y >= gt.node[i].y - (gt.nodeWidth[i] / 1.6f) &&
                                                y <= gt.node[i].y + (gt.nodeWidth[i] / 1.6f)) {

                                            indexDraggedNode = i;

                                            // Reads the stored count, using the in-memory value as
                                            // the default when none is saved, then adds one for
                                            // this grab.
                                            amountOfBlocksMoved = prefs.getInt(MyPreferences.BLOCKSMOVED, amountOfBlocksMoved);
                                            amountOfBlocksMoved++;

                                            // The first node in index order that contains the
                                            // point wins, even where touch squares overlap.
                                            break;
                                        }
                                    }
                                }
                            }

                            // In endless mode, generate a new figure
                            if (gt.gameMode == States.ENDLESS && indexDraggedNode == -1){
                                // Only a press that grabbed nothing can advance, and only with
                                // zero crossings, a generated figure and nodesNotAlligned true.
                                if (gt.amountCrossings == 0 && gt.figureGenerated){
                                    if (gt.nodesNotAlligned()) {
                                        gt.nextEndlessLevel();
                                        System.out.println("Level completed!");
                                    }
                                }
                            }

                            // A new press on a solved figure stops any running game-over
                            // countdown; only the release logic above starts it again.
                            if(gt.amountCrossings == 0 && gt.cdtGameOver != null){
                                gt.cdtGameOver.cancel();
                            }
                        }
                        // A press continues to the drag update below, so a grabbed node jumps to
                        // the finger at once.
                        break;

                case MotionEvent.ACTION_MOVE:
                        break;

                // Other actions are consumed without changing any state.
                default:
                        return true;
            }
            if (gt != null){
                // While gameBlurred is set, the held node stays where it is but remains the
                // dragged index.
                if (indexDraggedNode > -1 && !gt.gameBlurred) {
                    gt.node[indexDraggedNode].x = x;
                    gt.node[indexDraggedNode].y = y;

                    // Example: 1080 * 2 / 13 in integer arithmetic gives 166 px, against 120 px at
                    // rest.
                    gt.nodeWidth[indexDraggedNode] = (gt.screenWidth * 2 / 13); // Dragged node is a little bigger

                    // Called after every position change, with the node already moved and
                    // enlarged.
                    gt.nodeBoundaries();
                }

                // This runs on press and on every move, so with zero crossings the countdown stays
                // cancelled for the whole drag.
                if(gt.amountCrossings == 0 && gt.cdtGameOver != null){
                    gt.cdtGameOver.cancel();
                }

            }

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createThread();
    }

    private void createThread(){
        // Stops the previous thread's loop before the field is overwritten.
        pause();
        // Passes height and width of the view to the thread
        gt = new GameThread(getContext(), getHolder());
        // Arguments are passed height first, then width.
        gt.changeScreenSize(getHeight(),getWidth());

        // Starts GameThread().run()
        gt.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (gt != null) {
            // Sets the field directly and returns without waiting for the thread to finish.
            gt.running = false;
        }
    }

    private void pause(){
        if (gt != null) {
            if( gt.isRunning()) gt.setRunning(false);
        }
    }

    /**
     * Only sets the flag on an existing thread; it never creates or starts one.
     */
    public void resume(){
        if (gt != null) {
            if(!gt.isRunning()) gt.setRunning(true);
        }
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setGoogleSignInAccount(GoogleSignInAccount googleSignInAccount) {
        this.googleSignInAccount = googleSignInAccount;
    }
}
