/*
 * Base for every screen shown here. It keeps the screen on for the activity's life, hides the
 * status and navigation bars whenever the window gains focus, and gives subclasses openMenu for
 * their back and home actions.
 */
package apps.android.bonne.dontcross.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full screen and keep-screen-on, as DesignerActivity is.
 */
public abstract class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// SETS SCREEN TIMEOUT TO FOREVER
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again on each focus gain, because immersive-sticky bars can come back
        // after a swipe or a dialog. Losing focus leaves the bars as they are.
        if (hasFocus) {
            //Set Fullscreen
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Going through the focus path on resume hides the bars again even when no focus event
        // arrives.
        onWindowFocusChanged(true);
    }

    /**
     * Opens MenuActivity without animation, as back does on DesignerActivity.
     */
    final void openMenu() {
        // The calling activity is not finished, so it stays in the back stack under the menu.
        Intent start = new Intent(getApplicationContext(), MenuActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(start);
    }
}
