/*
 * Shows one switch bound to the sound preference. It starts from the stored value, defaulting to
 * on, and each toggle is written straight away, so MenuActivity sees the new value on its next
 * tap. Back returns to the menu.
 */
package apps.android.bonne.dontcross.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;

import apps.android.bonne.dontcross.BackgroundColor;
import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;

/**
 * The one setting: sound on or off, saved as soon as it is switched.
 */
public class SettingsActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPreferences prefs = getSharedPreferences(MyPreferences.PREFS_FILE_NAME, MODE_PRIVATE);
        // The background follows the stored design colour, as on the end screen.
        new BackgroundColor().backgroundColorView(findViewById(android.R.id.content), getResources(), getTheme(), prefs);

        Switch switchSound = findViewById(R.id.switchSound);
        switchSound.setChecked(prefs.getBoolean(MyPreferences.SOUND, true));
        // apply queues the write in the background, and the in-memory value changes at once for
        // other readers of the same file.
        switchSound.setOnCheckedChangeListener((button, isChecked) ->
                prefs.edit().putBoolean(MyPreferences.SOUND, isChecked).apply());
    }

    @Override
    public void onBackPressed() {
        openMenu();
    }
}
