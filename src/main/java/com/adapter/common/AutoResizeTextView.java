/*
 * Keeps an editable text at the largest whole pixel size, between a minimum and a maximum, at
 * which it fits the box inside the padding. Every change of text, box size, limits or font runs
 * adjust. adjust binary-searches the size, using fits to lay the text out off-screen, and applies
 * the result through the superclass setter so the maximum stays untouched. Fitted sizes may be
 * kept per text in cache, which reAdjust empties whenever a change makes them stale.
 */
package com.adapter.common;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.HashMap;

/**
 * A text box the user can type into, whose text is drawn at the largest size that fits the box:
 * at most the size given to setTextSize, at least the one given to setMinTextSize (in pixels).
 */
public class AutoResizeTextView extends EditText {

	/**
	 * Pixel bounds of the search; maxTextSize starts at the size the view was created with.
	 */
	private float maxTextSize;
	private float minTextSize;
	private boolean sizeCache;
	/** Fitted sizes by text, valid while the box, the font and the limits stay the same. */
	private HashMap<String, Float> cache;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The superclass constructor can call the overridden setters and onTextChanged before
		// cache is assigned, which is why reAdjust and adjust do nothing while cache is null.
		cache = new HashMap<String, Float>();
		maxTextSize = getTextSize();
		adjust();
	}

	public void setEnableSizeCache(boolean enable) {
		sizeCache = enable;
		reAdjust();
	}

	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
		reAdjust();
	}

	/** The size the text grows back up to when it fits. */
	@Override
	public void setTextSize(int unit, float size) {
		maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		reAdjust();
	}

	/** Fits the text again, for instance after a change of font. */
	public void reAdjust() {
		if (cache != null) {
			cache.clear();
			adjust();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		adjust();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reAdjust();
	}

	private void adjust() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// Before the first layout the box has no size, so nothing is fitted until onSizeChanged
		// runs.
		if (cache == null || width <= 0 || height <= 0) {
			return;
		}
		String text = getText().toString();
		Float size = sizeCache ? cache.get(text) : null;
		if (size == null) {
			// The largest whole pixel size that fits, found by halving the range.
			int low = (int) minTextSize, high = (int) maxTextSize;
			while (low < high) {
				// The +1 rounds mid up so that low = mid always shrinks the range; for 10..40, mid
				// 25 fits and low becomes 25, mid 33 fails and high becomes 32, and so on until
				// they meet.
				int mid = (low + high + 1) / 2;
				if (fits(text, mid, width, height)) {
					low = mid;
				} else {
					high = mid - 1;
				}
			}
			// With a minimum of 12.5 and nothing larger fitting, low is 12 and the result is 12.5;
			// a minimum above the maximum skips the loop and gives the minimum.
			size = (float) Math.max(low, minTextSize);
			cache.put(text, size);
		}
		if (size != getTextSize()) {
			// The superclass setter is used so maxTextSize keeps its value and reAdjust is not
			// called again.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			// A size set while the text had no layout yet requests no layout of its own.
			requestLayout();
		}
	}

	@SuppressWarnings("deprecation")
	private boolean fits(String text, float size, int width, int height) {
		// A copy, so trying sizes never changes the paint the view draws with.
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		// A word wider than the box would be broken inside, so each word must fit a line on its own.
		for (String word : text.split("\\s+")) {
			if (paint.measureText(word) > width) {
				return false;
			}
		}
		return layout.getHeight() <= height;
	}
}
