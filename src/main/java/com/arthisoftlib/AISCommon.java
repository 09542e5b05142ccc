/*
 * Wraps a context to read its display metrics; getScreenSizeInPixels returns the current width and
 * height as a two-element array.
 */
package com.arthisoftlib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about the device the app runs on.
 */
public class AISCommon {

	private Context context;

	public AISCommon(Context context) {
		this.context = context;
	}

	/**
	 * The screen's width and height in pixels, in that order.
	 */
	public int[] getScreenSizeInPixels() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
