/*
 * Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
 * Only the members PhotoApplication calls.
 */
package com.google.android.gms.ads;

/**
 * A banner's size in dp; -1 as width fills the container.
 */
public final class AdSize {

    /**
     * The height is always 50 dp here, whereas a real smart banner varies its height with the
     * screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
