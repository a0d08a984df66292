/*
 * Checks that both ways of applying the stored design colour, to a view background and to a paint,
 * give the same colour for each stored value under Robolectric.
 */
package apps.android.bonne.dontcross;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundColorTest {

    @Test
    public void storedDesignMapsToItsColour() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(MyPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Stored values are strings. "9" is outside the known designs and, like "0", maps to
        // colorNatural, so the two arrays line up by index.
        String[] stored = {"0", "1", "2", "3", "9"};
        int[] colours = {R.color.colorNatural, R.color.colorModern, R.color.colorSoft, R.color.colorDarkNight, R.color.colorNatural};
        for (int i = 0; i < stored.length; i++) {
            // commit writes synchronously, so the read that follows sees this value.
            prefs.edit().putString(MyPreferences.COLOR, stored[i]).commit();
            // A fresh view for each value keeps the previous colour from carrying over.
            View view = new View(app);
            new BackgroundColor().backgroundColorView(view, app.getResources(), app.getTheme(), prefs);
            assertEquals("view for " + stored[i], app.getColor(colours[i]), ((ColorDrawable) view.getBackground()).getColor());
            Paint paint = new Paint();
            new BackgroundColor().backgroundColorPaint(paint, app.getResources(), app.getTheme(), prefs);
            assertEquals("paint for " + stored[i], app.getColor(colours[i]), paint.getColor());
        }
    }
}
