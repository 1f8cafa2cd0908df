/* Stand-in for Google Mobile Ads (not served here); see FullScreenAd for its settings. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    /**
     * This builder offers only build(); the public one also sets keywords, a content URL and
     * network extras.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
