/*
 * Decides at launch between the menu and the three intro pages. After the first run, and without
 * the tutorial extra, it forwards to MenuActivity and finishes. Otherwise it marks the first run
 * as done and shows Fragment1 to Fragment3 in a ViewPager.
 */
package apps.android.bonne.dontcross.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;
import apps.android.bonne.dontcross.fragments.Fragment1;
import apps.android.bonne.dontcross.fragments.Fragment2;
import apps.android.bonne.dontcross.fragments.Fragment3;

/**
 * The launcher. The intro pages show on the first launch and when the menu asks for the tutorial;
 * every other launch goes straight to the menu.
 */
public class SplashActivity extends FullScreenActivity {
    public static final String EXTRA_TUTORIAL = "tutorial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(MyPreferences.PREFS_FILE_NAME, MODE_PRIVATE);

        // FIRST_TIME defaults to true, so a fresh install shows the intro; EXTRA_TUTORIAL set to
        // true forces the intro on any later launch.
        if (!prefs.getBoolean(MyPreferences.FIRST_TIME, true) && !getIntent().getBooleanExtra(EXTRA_TUTORIAL, false)) {
            startActivity(new Intent(this, MenuActivity.class));
            // Finishing and returning keeps the splash out of the back stack and skips
            // setContentView.
            finish();
            return;
        }
        // The flag is cleared before the pages show, so leaving partway through the intro still
        // sends the next launch straight to the menu.
        prefs.edit().putBoolean(MyPreferences.FIRST_TIME, false).apply();

        setContentView(R.layout.activity_splash);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behaviour only the fragment of the visible page is resumed; the neighbouring
        // pages are kept at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // getCount keeps position within 0 to 2, so position 2 gives Fragment3.
                return position == 0 ? new Fragment1() : position == 1 ? new Fragment2() : new Fragment3();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
