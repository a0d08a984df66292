// Stand-in for AdColony (an ad service that can't be had here): keeps nothing.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
