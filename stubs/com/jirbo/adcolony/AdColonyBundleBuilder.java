// Stand-in for AdColony's AdMob adapter (an ad service that can't be had here): does nothing.
package com.jirbo.adcolony;

public class AdColonyBundleBuilder {
    public static void setShowPrePopup(boolean show) {
    }

    public static void setShowPostPopup(boolean show) {
    }
}
