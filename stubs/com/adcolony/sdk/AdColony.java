// Stand-in for AdColony (an ad service that can't be had here): does nothing.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }
}
