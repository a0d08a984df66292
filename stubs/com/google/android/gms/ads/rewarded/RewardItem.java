// Stand-in for Google Mobile Ads (an ad service that can't be had here): the reward earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
