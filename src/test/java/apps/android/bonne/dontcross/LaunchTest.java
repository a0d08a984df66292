/*
 * Checks how SplashActivity routes a launch under Robolectric. With no saved preference it shows a
 * three-page intro whose Continue button starts MenuActivity. Once MyPreferences.FIRST_TIME is
 * false it starts MenuActivity and finishes at once, unless the intent carries EXTRA_TUTORIAL, in
 * which case it stays open with its pages.
 */
package apps.android.bonne.dontcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apps.android.bonne.dontcross.activities.MenuActivity;
import apps.android.bonne.dontcross.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsIntroAndContinueReachesMenu() {
        // Taken from the package manager, so the activity starts through the launch intent the
        // manifest declares rather than one the test names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("apps.android.bonne.dontcross");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, and false skips the scroll animation; the idle
        // below runs any page-change work before the click.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.btnContinue).performClick();
        // Lets main-looper work posted with up to a second's delay run before the started intent
        // is read and removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightToMenuAndTutorialShowsPagesAgain() {
        // commit writes at once, so the flag is stored before the activity below is created; mode
        // 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyPreferences.PREFS_FILE_NAME, 0).edit()
                .putBoolean(MyPreferences.FIRST_TIME, false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Intent tutorial = new Intent().putExtra(SplashActivity.EXTRA_TUTORIAL, true);
        splash = Robolectric.buildActivity(SplashActivity.class, tutorial).setup().get();
        assertFalse(splash.isFinishing());
        assertNotNull(splash.findViewById(R.id.btnMessage));
    }
}
