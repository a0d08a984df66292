// Stand-in for Google Mobile Ads (an ad service that can't be had here): no ad server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new Object());
    }
}
