/*
 * Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
 * A load answers onAdLoaded on the main thread after loadAd has returned; show() has nothing
 * to show. Only the members PhotoApplication calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit ID is ignored here, whereas the real loadAd throws when no unit ID has been set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public void show() {
    }
}
