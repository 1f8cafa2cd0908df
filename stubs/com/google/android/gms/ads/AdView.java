/* Stand-in for Google Mobile Ads' banner (not served here): a label that a load fills, or empties on no fill (ads.noFill). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        // The request is ignored, and no AdListener hears of the load.
        new Handler(Looper.getMainLooper()).post(() -> setText(Boolean.getBoolean("ads.noFill") ? "" : "Banner ad"));
    }
}
