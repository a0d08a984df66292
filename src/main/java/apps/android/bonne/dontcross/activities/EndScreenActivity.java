/*
 * Builds the end screen of a timed game from two string extras. The level is shown and compared
 * with the stored best score, and the percent line appears only when that extra is present. Retry
 * starts a new timed game, while Home and back return to the menu without animation.
 */
package apps.android.bonne.dontcross.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import apps.android.bonne.dontcross.BackgroundColor;
import apps.android.bonne.dontcross.MyPreferences;
import apps.android.bonne.dontcross.R;

/**
 * Ends a timed game: shows the level reached and, when given, the share of players beaten, and
 * keeps the best level.
 */
public class EndScreenActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_screen);
        SharedPreferences prefs = getSharedPreferences(MyPreferences.PREFS_FILE_NAME, MODE_PRIVATE);
        new BackgroundColor().backgroundColorView(findViewById(android.R.id.content), getResources(), getTheme(), prefs);

        // Both extras are strings. When level is present it must be a decimal integer, or parseInt
        // below throws; percent must parse as a float.
        String level = getIntent().getStringExtra("level");
        String percent = getIntent().getStringExtra("percent");
        ((TextView) findViewById(R.id.txtLevel)).setText(getString(R.string.EndLevel, level));
        if (percent != null) {
            TextView txtPercent = findViewById(R.id.txtPercent);
            txtPercent.setText(getString(R.string.EndPercent, Float.parseFloat(percent)));
            txtPercent.setVisibility(View.VISIBLE);
        }

        // A missing level counts as 0, which never beats a stored best because the best defaults
        // to 0. Example: with a best of 12, level "15" stores 15 and level "10" leaves 12.
        int reached = level == null ? 0 : Integer.parseInt(level);
        if (reached > prefs.getInt(MyPreferences.BESTSCORE, 0)) {
            prefs.edit().putInt(MyPreferences.BESTSCORE, reached).apply();
        }

        findViewById(R.id.btnRetry).setOnClickListener(v -> {
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("gamemode", "timed");
            // "state" is sent as the string "true", so a reader has to use getStringExtra rather
            // than getBooleanExtra.
            intent.putExtra("state", "true");
            startActivity(intent);
        });
        findViewById(R.id.btnHome).setOnClickListener(v -> openMenu());
    }

    @Override
    public void onBackPressed() {
        openMenu();
    }
}
