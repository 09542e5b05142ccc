/*
 * Loads the font from the app's assets in every constructor call, so each view creates its own
 * Typeface.
 */
package com.zaltefen.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView set in the app's MyriadPro-Regular.otf.
 */
public class TypefaceTextView extends TextView {

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro-Regular.otf"));
	}
}
