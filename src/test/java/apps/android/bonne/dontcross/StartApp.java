/*
 * Runs the whole app under Robolectric against a local ScoreService, whose address goes into the
 * "dontcross.scores" system property. It walks from the launch activity through each activity the
 * previous one starts, until none is started. For each screen, show creates the surface when there
 * is one, lets time pass and destroys the surface, then save writes a PNG. Native graphics mode
 * gives real pixels to draw into.
 */
package apps.android.bonne.dontcross;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import scoreservice.ScoreService;

/**
 * Starts the app as Android would (not part of the test run): `mvn test -Dtest=StartApp`. It
 * launches the launcher activity, follows each activity that is started, prints which one shows
 * and saves a picture of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        ScoreService scores = new ScoreService();
        // Set before the first activity is built, so code that reads the property sees the local
        // service.
        System.setProperty("dontcross.scores", scores.address());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = show(Robolectric.buildActivity(activityClass(intent), intent).setup().get(), 1);

        // A new user pages to the last intro page and taps Continue.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Only the intro has this pager; without it, the loop below follows whatever the launch
        // activity started.
        if (pager != null) {
            pager.setCurrentItem(2, false);
            Host.idle(100);
            save(activity, 2);
            activity.findViewById(R.id.btnContinue).performClick();
            Host.idle(1000);
        }
        // Each round takes and removes the next intent the current activity started and builds
        // that activity. Numbering goes on from 3 so the files sort in visiting order.
        for (int screen = 3; (intent = shadowOf(activity).getNextStartedActivity()) != null; screen++) {
            activity = show(Robolectric.buildActivity(activityClass(intent), intent).setup().get(), screen);
        }
        scores.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity activity, int screen) throws IOException {
        System.out.println("Showing " + activity.getClass().getSimpleName());
        SurfaceView surface = findSurface(activity.getWindow().getDecorView());
        // Fires surfaceCreated on the holder's callbacks; the 500 ms after it give the app time to
        // draw.
        if (surface != null) Host.createSurface(surface);
        Host.idle(500);
        if (surface != null) {
            // The drawing thread ends its frame and stops, so the picture holds a whole frame.
            Host.destroySurface(surface);
            Host.idle(100);
        }
        save(activity, screen);
        return activity;
    }

    private static SurfaceView findSurface(View view) {
        // Depth first in child order; returns the first SurfaceView found, the view itself
        // included, or null.
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Draws the window, over it what the app drew on its surface, and the content over that.
     */
    private static void save(Activity activity, int screen) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view as setup laid it out. root.draw does not paint a SurfaceView's
        // surface, so those pixels come from Host's bitmap below.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        SurfaceView surface = findSurface(root);
        // The cast holds because @Config installs Host as the SurfaceView shadow; bitmap stays
        // null until the app has locked a canvas.
        Bitmap drawn = surface == null ? null : ((Host) shadowOf(surface)).bitmap();
        if (drawn != null) {
            int[] at = new int[2];
            // Window coordinates place the surface picture where the view sits in the decor view.
            surface.getLocationInWindow(at);
            canvas.drawBitmap(drawn, at[0], at[1], null);
            // The content is drawn again over the surface picture so views laid over the surface
            // stay visible. translate moves the origin because draw paints from the view's own top
            // left.
            View content = activity.findViewById(android.R.id.content);
            content.getLocationInWindow(at);
            canvas.translate(at[0], at[1]);
            content.draw(canvas);
        }
        // Relative to the working directory; under Maven, target/ is the build output folder.
        String file = "target/screen" + screen + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
