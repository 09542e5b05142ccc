/*
 * Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
 * The banner stays empty and no network is used: a load answers onAdLoaded on the main thread
 * after loadAd has returned. Only the members PhotoApplication calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The unit ID is ignored here. The real loadAd throws unless both the ad size and the unit ID
     * are set, but this one never throws.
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
                if (!destroyed && adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null || adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec)
                : (int) (adSize.width * density);
        setMeasuredDimension(width, adSize == null ? 0 : (int) (adSize.height * density));
    }
}
