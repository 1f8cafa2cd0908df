/*
 * Stand-in for Google Mobile Ads' rewarded ad (not served here); see FullScreenAd. The reward's
 * amount and type come from the system properties ads.rewardAmount (default 1) and
 * ads.rewardType (default "coins").
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answer(callback, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        RewardItem reward = new RewardItem(Integer.getInteger("ads.rewardAmount", 1), System.getProperty("ads.rewardType", "coins"));
        // The reward comes at once within show(), not after the user has watched the ad.
        present(activity, () -> listener.onUserEarnedReward(reward));
    }
}
