// Stand-in for AdColony's AdMob adapter (an ad service that can't be had here).
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {
    public static AdColonyAppOptions getAppOptions() {
        return new AdColonyAppOptions();
    }
}
