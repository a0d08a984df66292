/*
 * Lets the player pick one of four designs: a tap recolours the preview view and saves the choice,
 * while the three locked designs can be unlocked by watching a rewarded ad. onCreate wires
 * everything: it starts ad loading only when online and a design is still locked, colours the
 * views from the saved preference and hides the locks already earned. Taps on a locked design
 * reuse one dialog whose Yes shows the loaded ad; the reward callback sets the video flag and
 * applies the design, and closing the ad loads a fresh one and checks the achievement. Save and
 * Back both open the menu.
 */
package apps.android.bonne.dontcross.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import apps.android.bonne.dontcross.BackgroundColor;
import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.SoundPlayer;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.jirbo.adcolony.AdColonyBundleBuilder;

/**
 * Chooses the background design. Designs 1, 2 and 3 stay locked until their rewarded video flag
 * is set. The choice is stored under Color.
 */
public class DesignerActivity extends AppCompatActivity {

    /**
     * Lock icons over designs 1 to 3; each is hidden once its WATCHEDVIDEO flag is true.
     */
    ImageView imgLock1, imgLock2, imgLock3;
    /**
     * Set in onCreate and read by every click listener and ad callback below.
     */
    SharedPreferences prefs;
    /**
     * Preview area whose background shows the design currently chosen.
     */
    View dv;
    /**
     * With imgWhite, forms the loading cover removed by hideLoadingScreen.
     */
    private TextView txtLoading;
    /**
     * Ad shown by the Yes buttons. It stays null when the app started offline or with every design
     * unlocked, and it is replaced with a newly loading ad after each close.
     */
    RewardedAd rewardedAd;
    /**
     * Covers the screen while loading, tinted with the current design colour.
     */
    private ImageView imgWhite;
    /**
     * Plays the click sound on Save when the SOUND preference allows it.
     */
    private SoundPlayer sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Setting the view to layout
        setContentView(R.layout.activity_designer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// SETS SCREEN TIMEOUT TO FOREVER

        //Setting up the animations
        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);

        //Findview with variable type
        ImageButton btnSave = findViewById(R.id.btnSave);
        imgLock3 = findViewById(R.id.imgLock3);
        imgWhite = findViewById(R.id.imgWhite);
        txtLoading = findViewById(R.id.txtloading);
        imgLock1 = findViewById(R.id.imgLock1);
        imgLock2 = findViewById(R.id.imgLock2);
        dv = findViewById(R.id.DesignerView);
        dv.invalidate();
        // Buttons for designs 0 to 3; design 0 has no lock and never needs an ad.
        ImageButton des0 = findViewById(R.id.designer0);
        ImageButton des1 = findViewById(R.id.designer1);
        ImageButton des2 = findViewById(R.id.designer2);
        ImageButton des3 = findViewById(R.id.designer3);

        //Setting up SoundPlayer
        sound = new SoundPlayer(this);

        //Declaring preferences and editor
        prefs = getSharedPreferences(MyPreferences.PREFS_FILE_NAME, MODE_PRIVATE);
        // One editor serves the plain taps, and each put is followed by apply so every tap is
        // saved at once; the ad callbacks open their own editors instead.
        final SharedPreferences.Editor editor = prefs.edit();

        //Handler for loading screen
        Handler handler = new Handler();
        // Hides the loading overlay after 3 seconds whether or not an ad has loaded.
        handler.postDelayed(this::hideLoadingScreen, 3000);

        //When no internet connection is available
        if (!isNetworkAvailable()) {
            // Offline, no ad can load, so the cover goes at once instead of after the delay; the
            // delayed hide still runs later, which has no further effect.
            hideLoadingScreen();
        }
        else if(!prefs.getBoolean(MyPreferences.WATCHEDVIDEO1, false) || !prefs.getBoolean(MyPreferences.WATCHEDVIDEO2, false) || !prefs.getBoolean(MyPreferences.WATCHEDVIDEO3, false)) {
            //Starting up the ads
            MobileAds.initialize(this, initializationStatus -> {});

            // AdColony serves ads through the mediation adapter, so it is configured, with its
            // consent and popup options, before the first ad request below.
            AdColony.configure(this, "ADCOLONY_APP_ID", "ADCOLONY_ZONE_ID_1", "ADCOLONY_ZONE_ID_2");
            AdColonyAppOptions ao = AdColonyMediationAdapter.getAppOptions();
            ao.setGDPRConsentString("1");
            ao.setGDPRRequired(true);
            AdColonyBundleBuilder.setShowPrePopup(true);
            AdColonyBundleBuilder.setShowPostPopup(true);
            //Starting the rewarded ads
            rewardedAd = createAndLoadRewardedAd();
        }
        //Set correct background color
        new BackgroundColor().backgroundColorView(imgWhite, getResources(), getTheme(), prefs);
        // The preview opens on the saved design, so returning to this screen shows the last
        // choice.
        new BackgroundColor().backgroundColorView(dv, getResources(), getTheme(), prefs);

        //Setting up the alert pop up box
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // One dialog serves every locked design. Its positive button is replaced on every tap, so
        // Yes always acts on the design last tapped.
        alertDialog.setMessage(getString(R.string.Dialog));
        // Only the No button is fixed here; a Yes button is added by each locked-design tap before
        // the dialog is shown.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.No),
                (dialog, which) -> dialog.dismiss());
        //Checking whether the videos were watched already
        if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO1, false)) {
            imgLock1.setVisibility(View.INVISIBLE);//Hides the lock icon
        }
        if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO2, false)) {
            imgLock2.setVisibility(View.INVISIBLE);
        }
        if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO3, false)) {
            imgLock3.setVisibility(View.INVISIBLE);
        }

        //On click listener for the Designers
        des0.setOnClickListener(new DesignerActivityClickListener(this, des0, bounce, des1, des2, des3, editor));
        //On click listener for the Designers
        des1.setOnClickListener(v -> {

            // Bounces the tapped button and stops the others, so only the latest choice moves.
            des1.startAnimation(bounce);
            des0.clearAnimation();
            des2.clearAnimation();
            des3.clearAnimation();
            //Checking if the designer one is available
            if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO1, false)) {
                // Stored "1" is remapped to colorModern in BackgroundColor, matching the colour
                // set here.
                dv.setBackgroundColor(getResources().getColor(R.color.colorModern, getTheme()));
                editor.putString(MyPreferences.COLOR, "1").apply();
                //Pop up box to buy the design if is not available yet
            } else if (isNetworkAvailable()) {
                //Changing the dialog's yes button
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Yes),
                        (dialog, which) -> {
                            // Falls through to the Sorry toast when no ad request was ever made or
                            // the ad is still loading.
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                RewardedAdCallback adCallback = new RewardedAdCallback() {

                                    @Override
                                    public void onRewardedAdOpened() {
                                        // Ad opened.
                                    }

                                    // Runs whether or not the reward was earned: it loads a new ad
                                    // for the next tap and checks the achievement, which can only
                                    // unlock once all three flags are set.
                                    @Override
                                    public void onRewardedAdClosed() {
                                        // Ad closed.
                                        rewardedAd = createAndLoadRewardedAd();
                                        //Update the achievement
                                        updateAchievement();
                                    }

                                    // Unlocks design 1 for good, then selects and saves it exactly
                                    // as the unlocked branch above does.
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                                        // User earned reward.
                                        prefs.edit().putBoolean(MyPreferences.WATCHEDVIDEO1, true).apply();
                                        dv.setBackgroundColor(getResources().getColor(R.color.colorModern, getTheme()));
                                        imgLock1.setVisibility(View.INVISIBLE);//Hides the lock icon
                                        prefs.edit().putString(MyPreferences.COLOR, "1").apply();
                                        Toast.makeText(getApplicationContext(), getString(R.string.Thanks),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    // The flag stays false, so the design stays locked and the
                                    // player can tap it again.
                                    @Override
                                    public void onRewardedAdFailedToShow(int errorCode) {
                                        // Ad failed to display
                                        System.err.println("Errorcode: " + errorCode);
                                        Toast.makeText(getApplicationContext(), R.string.Sorry,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                };
                                // Nothing is stored here; the flag and the colour change only in
                                // onUserEarnedReward.
                                rewardedAd.show(DesignerActivity.this, adCallback);
                            } else {
                                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                                Toast.makeText(getApplicationContext(), R.string.Sorry,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                // Shown only when online; its Yes button now acts on design 1.
                alertDialog.show();
            } else {
                // Offline with design 1 locked: no dialog, only a toast.
                Toast.makeText(getApplicationContext(), getString(R.string.NIC),
                        Toast.LENGTH_SHORT).show();
            }
        });
        //On click listener for the Designers
        des2.setOnClickListener(v -> {

            // Same flow as design 1, using WATCHEDVIDEO2, colorSoft and stored "2".
            des2.startAnimation(bounce);
            des1.clearAnimation();
            des0.clearAnimation();
            des3.clearAnimation();
            //Checking if the designer two is available
            if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO2, false)) {
                // Stored "2" is remapped to colorSoft in BackgroundColor.
                dv.setBackgroundColor(getResources().getColor(R.color.colorSoft, getTheme()));
                editor.putString(MyPreferences.COLOR, "2").apply();
                //Pop up box to buy the design if is not available yet
            } else if (isNetworkAvailable()) {
                //Changing the dialog's yes button
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Yes),
                        (dialog, which) -> {
                            // Same check as design 1: no ad object or an unfinished load gives the
                            // Sorry toast.
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                RewardedAdCallback adCallback = new RewardedAdCallback() {

                                    @Override
                                    public void onRewardedAdOpened() {
                                        // Ad opened.
                                    }

                                    // Loads the next ad and rechecks the achievement after every
                                    // close.
                                    @Override
                                    public void onRewardedAdClosed() {
                                        // Ad closed.
                                        rewardedAd = createAndLoadRewardedAd();
                                        //Update the achievement
                                        updateAchievement();
                                    }

                                    // Unlocks, shows and saves design 2, matching the unlocked
                                    // branch.
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                                        // User earned reward.
                                        prefs.edit().putBoolean(MyPreferences.WATCHEDVIDEO2, true).apply();
                                        dv.setBackgroundColor(getResources().getColor(R.color.colorSoft, getTheme()));
                                        imgLock2.setVisibility(View.INVISIBLE);//Hides the lock icon
                                        prefs.edit().putString(MyPreferences.COLOR, "2").apply();
                                        Toast.makeText(getApplicationContext(), getString(R.string.Thanks),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onRewardedAdFailedToShow(int errorCode) {
                                        // Ad failed to display
                                        System.err.println("Errorcode: " + errorCode);
                                        Toast.makeText(getApplicationContext(), R.string.Sorry,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                };
                                // The outcome arrives only through adCallback.
                                rewardedAd.show(DesignerActivity.this, adCallback);
                            } else {
                                Log.d("ERROR", "The rewarded ad wasn't loaded yet.");
                                Toast.makeText(getApplicationContext(), R.string.Sorry,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                // The dialog's Yes button now acts on design 2.
                alertDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.NIC),
                        Toast.LENGTH_SHORT).show();
            }
        });

        //On click listener for the Designers
        des3.setOnClickListener(new DesignerActivityDialogClickListener(this, des3, bounce, des0, des1, des2, editor, alertDialog));

        //On click listener for the Save button
        btnSave.setOnClickListener(v -> {

            // Save bounces and plays the sound; leaving waits for the bounce to end through the
            // listener set just below, which works because the animation has only just started.
            btnSave.startAnimation(bounce);
            des1.clearAnimation();
            des2.clearAnimation();
            des0.clearAnimation();
            des3.clearAnimation();

            //Play sound
            if (prefs.getBoolean(MyPreferences.SOUND, true)) {
                // The SOUND preference counts as on when it was never written.
                sound.playBlobSound();
            }
            //Start animation listener
            bounce.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                // Leaving here rather than in the click lets the bounce finish first. Save stores
                // nothing, since every design tap has already saved its choice.
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The design buttons share this animation, so the listener goes with this run.
                    bounce.setAnimationListener(null);

                    //Start new activity below ==> MenuActivity
                    Intent start = new Intent(getApplicationContext(), MenuActivity.class);
                    // Suppresses the window transition when the menu opens.
                    start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(start);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        });
    }

    /**
     * Handler for design 0, passed to DesignerActivityClickListener in onCreate. It needs no
     * video; it stores "0", which BackgroundColor remaps to its default colorNatural, the same
     * colour set here.
     */
    final void onNaturalDesignClick(ImageButton des0, Animation bounce, ImageButton des1, ImageButton des2,
                                    ImageButton des3, SharedPreferences.Editor editor, View v) {

        des0.startAnimation(bounce);
        des1.clearAnimation();
        des2.clearAnimation();
        des3.clearAnimation();
        dv.setBackgroundColor(getResources().getColor(R.color.colorNatural, getTheme()));
        editor.putString(MyPreferences.COLOR, "0").apply();
    }

    /**
     * Handler for design 3, passed to DesignerActivityDialogClickListener with the shared dialog;
     * it follows the same steps as the design 1 and 2 lambdas, with WATCHEDVIDEO3 and
     * colorDarkNight.
     */
    final void onDarkNightDesignClick(ImageButton des3, Animation bounce, ImageButton des0, ImageButton des1,
                                      ImageButton des2, SharedPreferences.Editor editor,
                                      AlertDialog alertDialog, View v) {

        des3.startAnimation(bounce);
        des0.clearAnimation();
        des1.clearAnimation();
        des2.clearAnimation();
        //Checking if the designer three is available
        if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO3, false)) {
            dv.setBackgroundColor(getResources().getColor(R.color.colorDarkNight, getTheme()));
            // "3" maps to colorDarkNight in BackgroundColor.
            editor.putString(MyPreferences.COLOR, "3").apply();
            //Pop up box to buy the design if is not available yet
        } else if (isNetworkAvailable()) {
            //Changing the dialog's yes button
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Yes),
                    (dialog, which) -> {
                        // No ad object or an unfinished load gives the Sorry toast, as for designs
                        // 1 and 2.
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            rewardedAd.show(DesignerActivity.this, new RewardedAdCallback() {

                                @Override
                                public void onRewardedAdClosed() {
                                    // Loads the next ad and rechecks the achievement after every
                                    // close.
                                    rewardedAd = createAndLoadRewardedAd();
                                    //Update the achievement
                                    updateAchievement();
                                }

                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem reward) {
                                    // Records the unlock before showing and saving design 3, so a
                                    // later visit skips the lock.
                                    prefs.edit().putBoolean(MyPreferences.WATCHEDVIDEO3, true).apply();
                                    dv.setBackgroundColor(getResources().getColor(R.color.colorDarkNight, getTheme()));
                                    imgLock3.setVisibility(View.INVISIBLE);//Hides the lock icon
                                    prefs.edit().putString(MyPreferences.COLOR, "3").apply();
                                    Toast.makeText(getApplicationContext(), getString(R.string.Thanks),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardedAdFailedToShow(int errorCode) {
                                    // The flag stays false, so design 3 stays locked.
                                    Toast.makeText(getApplicationContext(), R.string.Sorry,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.Sorry,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            // The dialog's Yes button now acts on design 3.
            alertDialog.show();
        } else {
            // Offline with design 3 locked: no dialog, only a toast.
            Toast.makeText(getApplicationContext(), getString(R.string.NIC),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the delayed post, by the offline branch and by each successful ad load; hiding
     * views that are already gone has no further effect.
     */
    private void hideLoadingScreen() {
        imgWhite.setVisibility(View.GONE);
        txtLoading.setVisibility(View.GONE);
    }

    final void updateAchievement() {
        // Requires all three videos watched and a last signed-in Google account.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getBaseContext());
        // Runs after every ad close but unlocks nothing until all three flags are true and an
        // account is signed in.
        if (prefs.getBoolean(MyPreferences.WATCHEDVIDEO1, false) && prefs.getBoolean(MyPreferences.WATCHEDVIDEO2, false) && prefs.getBoolean(MyPreferences.WATCHEDVIDEO3, false)
                && account != null) {
            // Game popups attach to the preview view so the unlock banner shows on this screen.
            Games.getGamesClient(getApplicationContext(), account)
                    .setViewForPopups(findViewById(R.id.DesignerView));
            //Update the achievements
            Games.getAchievementsClient(getBaseContext(), account)
                    .unlock(getString(R.string.achievement_Collector));

        }
    }

    /**
     * True only when an active network exists and reports itself connected; a missing
     * ConnectivityManager counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo =  connectivityManager != null ?  connectivityManager.getActiveNetworkInfo(): null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reapplies immersive full screen whenever the window regains focus, for example after the
     * dialog closes or an ad ends.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //Set Fullscreen
            getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu instead of the default behaviour, since super is not called.
        Intent start = new Intent(getApplicationContext(), MenuActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies full screen on resume as well, without waiting for a focus change.
        onWindowFocusChanged(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates an ad for the unit id in resources and starts loading it. The object is returned
     * before loading ends, so the Yes handlers test isLoaded before showing it.
     */
    final RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(this,
                getString(R.string.RewardedAdUnit));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // A successful load removes the loading cover before the 3-second timeout; loads
                // after an ad closes call it again with no further effect.
                if (isNetworkAvailable()) {
                    hideLoadingScreen();
                }
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

}
