/*
 * Checks two custom views on Robolectric: where HorizontalListView sends taps after a drag, and
 * how AutoResizeTextView shrinks and restores its text size. The views get exact measure specs and
 * single-pointer touches at fixed coordinates, so pixel results are predictable.
 */
package com.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private static void layout(View view, int w, int h) {
		// EXACTLY specs force the given size, whatever the content asks for.
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
	}

	private static void touch(View view, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same; y stays at 10, inside the 40-px row.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	@Test
	public void tapOnScrolledRowClicksItemUnderFinger() {
		HorizontalListView row = new HorizontalListView(activity, null);
		String[] items = new String[20];
		java.util.Arrays.fill(items, "item");
		row.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Each item is 50 px wide, so position n spans 50n to 50n + 50. The 20 items need
				// 1000 px, far more than the 200-px row.
				view.setLayoutParams(new ViewGroup.LayoutParams(50, 40));
				return view;
			}
		});
		final List<Integer> clicked = new ArrayList<Integer>();
		row.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		layout(row, 200, 40);
		touch(row, MotionEvent.ACTION_DOWN, 120);
		// Unscrolled, x 120 falls in 100..150, which is position 2.
		touch(row, MotionEvent.ACTION_UP, 120);
		// A drag of 130 px to the left, then a tap at x 120 hits the item at 250 .. 300.
		touch(row, MotionEvent.ACTION_DOWN, 180);
		touch(row, MotionEvent.ACTION_MOVE, 100);
		touch(row, MotionEvent.ACTION_MOVE, 50);
		touch(row, MotionEvent.ACTION_UP, 50);
		touch(row, MotionEvent.ACTION_DOWN, 120);
		touch(row, MotionEvent.ACTION_UP, 120);
		// The scroll equals the drag distance, 180 − 50.
		assertEquals(130, row.getScrollX());
		// The drag's own down and up add no click.
		assertEquals(List.of(2, 5), clicked);
	}

	@Test
	public void textShrinksToFitAndGrowsBack() {
		AutoResizeTextView text = new AutoResizeTextView(activity, null);
		text.setLayoutParams(new ViewGroup.LayoutParams(200, 120));
		text.setPadding(0, 0, 0, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
		// 7 px is the floor that shrinking may not go under.
		text.setMinTextSize(7);
		layout(text, 200, 120);
		text.setText("a much longer text that cannot be written large in this box");
		layout(text, 200, 120);
		assertTrue(text.getTextSize() < 30 && text.getTextSize() >= 7);
		assertTrue(text.getLineCount() > 1 && text.getLayout().getHeight() <= 120);
		text.setText("Hi");
		// Read straight after setText, with no new layout pass, the short text is already back at
		// its 60-px start.
		assertEquals(60f, text.getTextSize(), 0);
	}
}
