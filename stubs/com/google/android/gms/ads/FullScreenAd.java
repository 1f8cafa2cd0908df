/*
 * Stand-in for Google Mobile Ads (not served here): the part its interstitial, rewarded and app-open
 * ads share. A load answers on the main looper with an ad, or with a no-fill error when the system
 * property ads.noFill is true. show() reports the ad shown, then (rewarded ads) the reward, then the
 * ad dismissed; each show is logged under the tag MobileAds.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected static <T> void answer(AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Boolean.getBoolean("ads.noFill")) {
                callback.onAdFailedToLoad(new LoadAdError("No fill."));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    protected void present(Activity activity, Runnable whileShown) {
        Log.i("MobileAds", getClass().getSimpleName() + " shown in " + activity);
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (whileShown != null) whileShown.run();
        // Dismissal follows at once within show(); the public SDK reports it only when the user
        // closes the ad.
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
