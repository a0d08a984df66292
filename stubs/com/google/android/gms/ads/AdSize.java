// Stand-in for Google Mobile Ads (an ad service that can't be had here): banner sizes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * A smart banner is 32 dp high on screens up to 400 dp, 50 dp up to 720 dp, else 90 dp.
     */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int dp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return Math.round(dp * metrics.density);
    }
}
