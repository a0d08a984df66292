/*
 * Reads the stored Color preference and applies the matching design colour to a canvas, a view or
 * a paint. The three methods repeat the same two steps: the stored index is first remapped, then
 * the remapped value picks a colour resource. Any change to the mapping must therefore be made in
 * all three methods alike.
 */
package apps.android.bonne.dontcross;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BackgroundColor {

    /**
     * Fills the whole canvas with the chosen colour. A missing preference reads as "0", which the
     * first switch turns into "4", so the second switch falls to its default, colorNatural.
     */
    public void backgroundColorCanvas(Canvas cv, Resources res, Resources.Theme t, SharedPreferences prefs) {
        String colorIndex = prefs.getString(MyPreferences.COLOR, "0");
        // Remaps stored to lookup values: "1" becomes "0" (colorModern), "2" becomes "1"
        // (colorSoft), "3" becomes "2" (colorDarkNight). Stored "0" becomes "4" so it cannot match
        // case "0" below, and any other value passes through unchanged.
        switch (colorIndex) {
            case "0":
                colorIndex = "4";
                break;
            case "1":
                colorIndex = "0";
                break;
            case "2":
                colorIndex = "1";
                break;
            case "3":
                colorIndex = "2";
                break;
        }
        switch (colorIndex) {
            case "0":
                cv.drawColor(res.getColor(R.color.colorModern, t));
                break;
            case "1":
                cv.drawColor(res.getColor(R.color.colorSoft, t));
                break;
            case "2":
                cv.drawColor(res.getColor(R.color.colorDarkNight, t));
                break;
            // Reached by the remapped "4" and by any stored value other than "0" to "3".
            default:
                cv.drawColor(res.getColor(R.color.colorNatural, t));
        }
    }

    /**
     * Same mapping as backgroundColorCanvas, but sets the view's background, and does nothing when
     * the view, resources or theme is null.
     */
    public void backgroundColorView(View v, Resources res, Resources.Theme t, SharedPreferences prefs) {
        if (v != null && res != null && t != null) {
            String colorIndex = prefs.getString(MyPreferences.COLOR, "0");
            switch (colorIndex) {
                case "0":
                    colorIndex = "4";
                    break;
                case "1":
                    colorIndex = "0";
                    break;
                case "2":
                    colorIndex = "1";
                    break;
                case "3":
                    colorIndex = "2";
                    break;
            }
            switch (colorIndex) {
                case "0":
                    v.setBackgroundColor(res.getColor(R.color.colorModern, t));
                    break;
                case "1":
                    v.setBackgroundColor(res.getColor(R.color.colorSoft, t));
                    break;
                case "2":
                    v.setBackgroundColor(res.getColor(R.color.colorDarkNight, t));
                    break;
                default:
                    v.setBackgroundColor(res.getColor(R.color.colorNatural, t));
            }
        }
    }

    /**
     * Same mapping again, stored as the paint's colour, so later draws with this paint use the
     * design shade.
     */
    public void backgroundColorPaint(Paint p, Resources res, Resources.Theme t, SharedPreferences prefs) {
        String colorIndex = prefs.getString(MyPreferences.COLOR, "0");
        switch (colorIndex) {
            case "0":
                colorIndex = "4";
                break;
            case "1":
                colorIndex = "0";
                break;
            case "2":
                colorIndex = "1";
                break;
            case "3":
                colorIndex = "2";
                break;
        }
        switch (colorIndex) {
            case "0":
                p.setColor(res.getColor(R.color.colorModern, t));
                break;
            case "1":
                p.setColor(res.getColor(R.color.colorSoft, t));
                break;
            case "2":
                p.setColor(res.getColor(R.color.colorDarkNight, t));
                break;
            default:
                p.setColor(res.getColor(R.color.colorNatural, t));
        }
    }

}
