package apps.android.bonne.dontcross;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays Android's part for the tests: a SurfaceView's surface, with a canvas to draw on, created
 * and destroyed when a test says; touches; time passing on the main looper.
 */
@Implements(SurfaceView.class)
public class Host extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private Bitmap bitmap;
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            if (bitmap == null)
                bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            return new Canvas(bitmap);
        }
    };

    /**
     * What the app last drew on the surface, or null.
     */
    public Bitmap bitmap() {
        return bitmap;
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    public static void createSurface(SurfaceView view) {
        FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    public static void destroySurface(SurfaceView view) {
        FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
    }

    /**
     * Lets the given time pass on the main looper, a little at a time so that the drawing threads
     * can run between the steps.
     */
    public static void idle(long millis) {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - step)));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the drawing thread real time to draw frames with what changed.
     */
    public static void waitForFrames() {
        idle(100);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags from one point to another and lifts the finger once the game thread has drawn a frame
     * with the new position.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        waitForFrames();
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Whether the blob sound of the SoundPlayer in the owner's field "sound" was played.
     */
    public static boolean blobPlayed(Object owner) {
        try {
            Field sound = owner.getClass().getDeclaredField("sound");
            sound.setAccessible(true);
            Field pool = SoundPlayer.class.getDeclaredField("sp");
            pool.setAccessible(true);
            return shadowOf((android.media.SoundPool) pool.get(sound.get(owner))).wasResourcePlayed(R.raw.blob);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
