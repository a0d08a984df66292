// Stand-in for Google Mobile Ads (an ad service that can't be had here). There is no ad server:
// every load fails with no fill, unless a test's own call to letNextAdLoad() fills the next one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fillNextLoad;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public static void letNextAdLoad() {
        fillNextLoad = true;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        boolean fill = fillNextLoad;
        fillNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (fill) callback.onRewardedAdLoaded();
            else callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A loaded ad opens, earns its reward and closes; it can be shown once.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NO_FILL);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
        });
        callback.onRewardedAdClosed();
    }
}
