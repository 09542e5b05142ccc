/*
 * Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
 * Only the members PhotoApplication calls.
 */
package com.google.android.gms.ads;

/**
 * Told how a load ended.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
