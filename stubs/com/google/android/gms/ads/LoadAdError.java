/* Stand-in for Google Mobile Ads (not served here); see FullScreenAd for its settings. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
