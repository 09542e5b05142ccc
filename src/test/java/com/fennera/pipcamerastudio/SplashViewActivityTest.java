/*
 * Checks the colour-splash screen on a 400 x 300 four-colour photo. Outside the chosen shape the
 * result turns gray, inside it keeps its colour, and tapping the same shape twice leaves colour
 * outside too. A drag moves the shape, and each opening starts the shape centred. splash() reuses
 * OverlayActivityTest's open and tap helpers and returns what Done leaves in
 * Constants.finalBitmap.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashViewActivityTest {

	/**
	 * Taps the first shape taps times on a photo whose top left quarter is red, drags the shape
	 * right by drag pixels and returns what Done leaves.
	 */
	private static Bitmap splash(int taps, int drag) {
		// Both fields get the same bitmap, so the screen's source and its result start from one
		// photo.
		Constants.finalBitmap = Constants.SplashBmp = TestPhotos.photo(400, 300);
		SplashViewActivity screen = OverlayActivityTest.open(SplashViewActivity.class);
		for (int i = 0; i < taps; i++)
			OverlayActivityTest.tap(screen.findViewById(R.id.splashListView), 0);
		View shape = screen.findViewById(R.id.imgmask);
		// The drag is down, move and up at a fixed y of 100, moving only in x; with drag 0 the
		// shape stays put.
		shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200 + drag, 100, 0));
		shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 + drag, 100, 0));
		screen.findViewById(R.id.ivDone).performClick();
		return Constants.finalBitmap;
	}

	@Test
	public void grayOutsideTheShapeAndSecondTapGivesColour() {
		Bitmap once = splash(1, 0);
		// Point (5, 110) lies in the red top-left quarter, since 5 < 200 and 110 < 150, and well
		// left of the centred shape.
		int outside = once.getPixel(5, 110);
		assertNotEquals(Color.RED, outside);
		// Gray means equal red, green and blue; this is also how gray() tests it.
		assertEquals(Color.red(outside), Color.green(outside));
		assertEquals(Color.red(outside), Color.blue(outside));
		// Column 150 at row 110 falls inside the centred shape, so it keeps pure red.
		assertEquals(Color.RED, once.getPixel(150, 110));
		assertEquals(Color.RED, splash(2, 0).getPixel(5, 110));
		// Dragged 150 pixels left, the shape's colour reaches the left edge.
		assertEquals(Color.RED, splash(1, -150).getPixel(5, 110));
		// Each opening starts the shape centred: in column 100 the rows that keep their colour
		// lie evenly.
		Bitmap again = splash(1, 0);
		// Scans column 100 from both ends for the first coloured pixel. That column has red above
		// and blue below, neither of which counts as gray.
		int top = 0, bottom = again.getHeight() - 1;
		while (gray(again.getPixel(100, top)))
			top++;
		while (gray(again.getPixel(100, bottom)))
			bottom--;
		// A centred shape gives symmetric rows, for example top 50 and bottom 249, which sum to
		// 299. The tolerance of 2 absorbs rounding.
		assertEquals(again.getHeight() - 1, top + bottom, 2);
	}

	/**
	 * This is an exact equality test; white also counts as gray, which does not matter in column
	 * 100, where no white lies.
	 */
	private static boolean gray(int c) {
		return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
	}
}
