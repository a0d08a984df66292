/*
 * Lets the user drag the background circles of a menu drawn by a MenuThread, which this view
 * creates on each surfaceCreated and whose coordinate arrays it edits directly. A press grabs the
 * first circle whose square of half-side backNodeRadius holds the point. Moves copy the finger
 * position into that circle, and a release clears the grab. Releases that end a grab are counted,
 * and once there are five, a signed-in player is granted a Play Games achievement. The view must
 * sit in an Activity, because the unlock casts its context to one.
 */
package apps.android.bonne.dontcross.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.threads.MenuThread;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Index of the grabbed circle in the thread's arrays, or -1 when none is held.
     */
    private int index = -1;
    /**
     * Counts every press since the view was built; circles only follow the finger once this
     * reaches two.
     */
    private int amountScreenTouched;
    private int amountBallsTouched;
    public MenuThread mt;
    private GoogleSignInAccount googleSignInAccount;

    public MenuView(Context context, AttributeSet attrs) {
        super(context,attrs);

        // Make MenuView a callback that intercepts events from the SurfaceView
        getHolder().addCallback(this);

        // Make MenuView focusable so that it can handle events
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
                // Counts releases of a grabbed circle, capped at 5, so once reached every later
                // release repeats the unlock.
                if (index > -1 && amountBallsTouched < 5){
                    ++amountBallsTouched;
                }
                index = -1;

                // Without a signed-in account the count still reaches five, but nothing is
                // unlocked.
                if(amountBallsTouched == 5 && googleSignInAccount != null) {

                        // Show achievement popups over the menu view
                        Games.getGamesClient((Activity) getContext(), googleSignInAccount)
                                .setViewForPopups(((Activity) getContext()).findViewById(R.id.MenuView));

                        // Unlock achievement
                        Games.getAchievementsClient((Activity) getContext(), googleSignInAccount)
                                .unlock(getContext().getString(R.string.achievement_Secret_Seeker));
                }



                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                ++amountScreenTouched;
                // Assumes mt already exists; the first circle in index order whose square contains
                // the point is grabbed.
                for (int i = 0; i < mt.amountOfNodes; i++){
                    if (x >= mt.xBackNode[i] - mt.backNodeRadius && x <= mt.xBackNode[i] + mt.backNodeRadius) {
                        if(y >= mt.yBackNode[i] - mt.backNodeRadius && y <= mt.yBackNode[i] + mt.backNodeRadius){
                            index = i;
                            break;
                        }
                    }
                }
            // A press has no break of its own, so it falls through to here and then reaches the
            // position update below.
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }

        if (index > -1){
            // Example: the view's very first press can grab a circle (count 1) but does not move
            // it; from the second press on, press and move events set its position.
            if(amountScreenTouched >= 2) {
                mt.xBackNode[index] = x;
                mt.yBackNode[index] = y;
            }
        }

        return true;
    }

    /**
     * Stops any previous thread's loop, then starts a new one sized to this view.
     */
    public void createThread(){
        pause();
        // Passes height and width of the view to the thread
        mt = new MenuThread(getContext(), getHolder());
        mt.changeScreenSize(getHeight(), getWidth());

        // Starts MenuThread's run()
        mt.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mt != null) {
            // Only clears the loop flag and returns without waiting for the thread.
            mt.running = false;
        }
    }

    public void setGoogleSignInAccount(GoogleSignInAccount googleSignInAccount) {
        this.googleSignInAccount = googleSignInAccount;
    }

    public void pause(){
        if (mt != null) {
            if( mt.isRunning()) mt.setRunning(false);
        }
    }

    public void resume(){

        if (mt != null) {
            if(!mt.isRunning()) mt.setRunning(true);
        }
    }
}
