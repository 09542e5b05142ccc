/*
 * Tests the mirror screen on a square four-colour photo through the open and done helpers. The
 * first test checks a left-right mirror mode. The second checks that the background button works
 * only after a mask is chosen, with the background filling the area outside the mask shape. The
 * third checks that a zoom and pan applied to the top-left view of the four-way mode is copied to
 * the other three views, flipped on the matching axes.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.adapter.common.HorizontalListView;
import com.adapter.common.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

	/** Opens the screen as the Dashboard does, on the four-colour test photo. */
	private MirrorActivity open() {
		// The photo is square, so each colour quarter is 20 x 20.
		Constants.finalBitmap = TestPhotos.photo(40, 40);
		MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MirrorActivity.class)).setup().get();
		// One simulated second runs the layout and image work the screen posts after setup, before
		// any button is tapped.
		TestPhotos.idle(Duration.ofSeconds(1));
		return activity;
	}

	/**
	 * Done must both finish the screen and leave its result in Constants.finalBitmap; the idle
	 * after the click runs any save work the click posted.
	 */
	private Bitmap done(MirrorActivity activity) {
		activity.findViewById(R.id.ivDone).performClick();
		TestPhotos.idle(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		return Constants.finalBitmap;
	}

	@Test
	public void modeOneGivesLeftRightMirror() {
		MirrorActivity activity = open();
		// Choosing another mode first makes mode 1 arrive through a switch rather than depend on
		// what the screen opens in.
		activity.findViewById(R.id.ivMirror3).performClick();
		activity.findViewById(R.id.ivMirror1).performClick();
		Bitmap result = done(activity);
		// y is a quarter of the way down, inside the red and green top half. On a result 40 pixels
		// wide, w / 8 is column 5 and 3w / 8 is column 15, both in the left half.
		int w = result.getWidth(), y = result.getHeight() / 4;
		// Each half shows the photo's middle strip (red then green on top), the right half flipped.
		assertEquals(Color.RED, result.getPixel(w / 8, y));
		assertEquals(Color.GREEN, result.getPixel(3 * w / 8, y));
		// Pairing x with w - 1 - x checks that the right half is the left half flipped: on a
		// 40-wide result, 0 is compared with 39 and 7 with 32. Stepping by 7 keeps the loop short.
		for (int x = 0; x < w; x += 7) {
			int left = result.getPixel(x, y), right = result.getPixel(w - 1 - x, y);
			// Smoothed edges may differ by a little.
			assertEquals(Color.red(left), Color.red(right), 24);
			assertEquals(Color.green(left), Color.green(right), 24);
		}
	}

	@Test
	public void backgroundOnlyAfterMask() {
		MirrorActivity activity = open();
		View background = activity.findViewById(R.id.btnbackground);
		// The background button starts disabled, and only choosing a mask enables it.
		assertFalse(background.isEnabled());
		activity.findViewById(R.id.btnmask).performClick();
		activity.findViewById(R.id.ivMask1).performClick();
		assertTrue(background.isEnabled());
		background.performClick();
		// The idle lets the background row lay out its children; without it, getChildAt(1) could
		// still be null.
		TestPhotos.idle(Duration.ofSeconds(1));
		HorizontalListView list = activity.findViewById(R.id.hlback);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Bitmap result = done(activity);
		// Outside the shape is the tiled back_2 (item 0 is "none"), inside it the photo.
		assertEquals(Color.rgb(30, 136, 229), result.getPixel(1, 1));
		assertEquals(Color.GREEN, result.getPixel(3 * result.getWidth() / 8, result.getHeight() / 4));
	}

	@Test
	public void zoomAndPanOfOneQuarterIsFollowed() {
		MirrorActivity activity = open();
		activity.findViewById(R.id.ivMirror7).performClick();
		TestPhotos.idle(Duration.ofSeconds(1));
		TouchImageView topLeft = activity.findViewById(R.id.top_left);
		topLeft.setZoom(3);
		long t = SystemClock.uptimeMillis();
		// With the view zoomed 3 times, the finger moves from (50, 50) to (40, 45), 10 left and 5
		// up. This must leave the scroll position above 0.5 on both axes.
		topLeft.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		topLeft.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 45, 0));
		PointF p = topLeft.getScrollPosition();
		assertTrue(p.x > 0.5f && p.y > 0.5f);
		int[] quarters = { R.id.top_right, R.id.bottom_left, R.id.bottom_right };
		// Each other view mirrors the scroll on its own axes. For p = (0.6, 0.55), top_right
		// expects (0.4, 0.55), bottom_left (0.6, 0.45) and bottom_right (0.4, 0.45).
		float[][] expected = { { 1 - p.x, p.y }, { p.x, 1 - p.y }, { 1 - p.x, 1 - p.y } };
		for (int i = 0; i < 3; i++) {
			TouchImageView quarter = activity.findViewById(quarters[i]);
			// The zoom must be copied exactly, hence a delta of 0.
			assertEquals(3f, quarter.getCurrentZoom(), 0);
			assertEquals(expected[i][0], quarter.getScrollPosition().x, 1e-4);
			assertEquals(expected[i][1], quarter.getScrollPosition().y, 1e-4);
		}
	}
}
