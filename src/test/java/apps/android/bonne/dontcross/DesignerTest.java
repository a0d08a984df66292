/*
 * Drives DesignerActivity under Robolectric. It covers the timing of the loading overlay,
 * previewing and storing free or unlocked designs, the offline and no-ad paths for locked designs,
 * unlocking through a watched rewarded ad, the Collector achievement, and the route back to the
 * menu. The RewardedAd, GoogleSignIn and AchievementsClient doubles keep static state, which
 * tearDown resets.
 */
package apps.android.bonne.dontcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apps.android.bonne.dontcross.activities.DesignerActivity;
import apps.android.bonne.dontcross.activities.MenuActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;

@RunWith(RobolectricTestRunner.class)
public class DesignerTest {
    private SharedPreferences prefs;
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(MyPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Static state is shared between tests, so each test restores the signed-in state and an
        // empty unlocked set for the next one.
        AchievementsClient.UNLOCKED.clear();
        GoogleSignIn.signedIn = true;
    }

    private DesignerActivity start() {
        // setupActivity brings the activity up to resumed, and idling for 100 ms lets its first
        // posted work run.
        DesignerActivity designer = Robolectric.setupActivity(DesignerActivity.class);
        Host.idle(100);
        return designer;
    }

    /**
     * A null active network makes the activity see no connection.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Reads the colour of the DesignerView background, which is the preview of the chosen design.
     */
    private int preview(DesignerActivity designer) {
        return ((ColorDrawable) designer.findViewById(R.id.DesignerView).getBackground()).getColor();
    }

    /**
     * Online, the white overlay stays for 3000 ms; offline, it is gone right after start.
     */
    @Test
    public void loadingOverlayHidesAfterThreeSecondsOrAtOnceOffline() {
        DesignerActivity designer = start();
        assertEquals(View.VISIBLE, designer.findViewById(R.id.imgWhite).getVisibility());
        Host.idle(3000);
        assertEquals(View.GONE, designer.findViewById(R.id.imgWhite).getVisibility());
        assertEquals(View.GONE, designer.findViewById(R.id.txtloading).getVisibility());

        goOffline();
        assertEquals(View.GONE, start().findViewById(R.id.imgWhite).getVisibility());
    }

    @Test
    public void freeAndUnlockedDesignsPreviewAndStore() {
        // WATCHEDVIDEO3 marks design 3 as unlocked, so its lock is hidden and a click stores it
        // with no ad. Design 0 needs no unlock.
        prefs.edit().putBoolean(MyPreferences.WATCHEDVIDEO3, true).commit();
        DesignerActivity designer = start();
        assertEquals(View.INVISIBLE, designer.findViewById(R.id.imgLock3).getVisibility());
        designer.findViewById(R.id.designer3).performClick();
        assertEquals("3", prefs.getString(MyPreferences.COLOR, null));
        assertEquals(app.getColor(R.color.colorDarkNight), preview(designer));
        designer.findViewById(R.id.designer0).performClick();
        assertEquals("0", prefs.getString(MyPreferences.COLOR, null));
        assertEquals(app.getColor(R.color.colorNatural), preview(designer));
    }

    @Test
    public void lockedDesignOfflineOnlyTellsThereIsNoConnection() {
        // Offline, a locked design only shows the NIC toast: no dialog is built and COLOR stays
        // unset.
        goOffline();
        DesignerActivity designer = start();
        designer.findViewById(R.id.designer3).performClick();
        assertEquals(app.getString(R.string.NIC), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(prefs.getString(MyPreferences.COLOR, null));
    }

    @Test
    public void yesWithNoAdLoadedSaysSorryAndKeepsTheLock() {
        // Without a letNextAdLoad call no ad is ready, so confirming the dialog gives the Sorry
        // toast, WATCHEDVIDEO1 stays false and the lock stays visible.
        DesignerActivity designer = start();
        designer.findViewById(R.id.designer1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals(app.getString(R.string.Sorry), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(MyPreferences.WATCHEDVIDEO1, false));
        assertEquals(View.VISIBLE, designer.findViewById(R.id.imgLock1).getVisibility());
    }

    @Test
    public void watchedAdUnlocksDesignAndCollectorOnceAllThreeAre() {
        // With designs 1 and 2 already unlocked, unlocking 3 completes the set. That unlocks the
        // Collector achievement and also selects design 3 with a Thanks toast.
        prefs.edit().putBoolean(MyPreferences.WATCHEDVIDEO1, true).putBoolean(MyPreferences.WATCHEDVIDEO2, true).commit();
        RewardedAd.letNextAdLoad();
        DesignerActivity designer = start();
        // The loaded ad hides the loading overlay before the three seconds are up.
        assertEquals(View.GONE, designer.findViewById(R.id.imgWhite).getVisibility());
        designer.findViewById(R.id.designer3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(prefs.getBoolean(MyPreferences.WATCHEDVIDEO3, false));
        assertEquals(View.INVISIBLE, designer.findViewById(R.id.imgLock3).getVisibility());
        assertEquals("3", prefs.getString(MyPreferences.COLOR, null));
        assertEquals(app.getString(R.string.Thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(AchievementsClient.UNLOCKED.contains(app.getString(R.string.achievement_Collector)));
    }

    @Test
    public void lastAdClosedSignedOutUnlocksTheDesignWithoutAchievement() {
        // When signed out, the design still unlocks but no achievement is recorded.
        GoogleSignIn.signedIn = false;
        prefs.edit().putBoolean(MyPreferences.WATCHEDVIDEO1, true).putBoolean(MyPreferences.WATCHEDVIDEO2, true).commit();
        RewardedAd.letNextAdLoad();
        DesignerActivity designer = start();
        designer.findViewById(R.id.designer3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(prefs.getBoolean(MyPreferences.WATCHEDVIDEO3, false));
        assertTrue(AchievementsClient.UNLOCKED.isEmpty());
    }

    @Test
    public void saveAndBackOpenTheMenu() {
        DesignerActivity designer = start();
        designer.findViewById(R.id.btnSave).performClick();
        // After 500 ms of idling, the save click has played the blob sound and started the menu.
        Host.idle(500);
        assertTrue(Host.blobPlayed(designer));
        Intent next = shadowOf(designer).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        designer.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(designer).getNextStartedActivity().getComponent().getClassName());
        // Back on this screen, choosing a design stays here.
        designer.findViewById(R.id.designer0).performClick();
        Host.idle(500);
        // The design click started nothing, so there is no next started activity.
        assertNull(shadowOf(designer).getNextStartedActivity());
    }
}
