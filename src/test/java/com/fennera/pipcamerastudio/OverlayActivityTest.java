/*
 * Checks the overlay screen: a gray 400 x 300 photo gets the first overlay, the slider sets how
 * far the centre pixel moves from gray, and dragging shifts the overlay away from the centre. The
 * open and tap helpers are package-visible and are also used by SplashViewActivityTest. overlay()
 * starts a fresh screen on each call, so one test can compare several runs.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest {

	/** Starts the screen as the Dashboard does and lets its posted layout run. */
	static <T extends Activity> T open(Class<T> screen) {
		// An explicit intent stands in for the Dashboard's. The idle that follows is what lets
		// callers read view sizes and children right away.
		T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
		TestPhotos.idle(Duration.ofSeconds(1));
		return activity;
	}

	/** Taps the item'th thumbnail of a row. */
	static void tap(View row, int item) {
		View thumb = ((ViewGroup) row).getChildAt(item);
		// The thumbnail's centre becomes a touch point by subtracting the row's horizontal scroll
		// from the child's left edge. y is half the thumbnail's height, which assumes the
		// thumbnail starts at the row's top.
		float x = thumb.getLeft() + thumb.getWidth() / 2f - row.getScrollX(), y = thumb.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A real down-then-up 50 ms later goes through the row's own touch handling, unlike
		// performItemClick; the idle afterwards runs whatever the tap posts.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestPhotos.idle(Duration.ofSeconds(1));
	}

	/** Lays the first overlay over a gray photo, sets the slider, drags the overlay right and returns what Done leaves. */
	private static Bitmap overlay(int progress, int drag) throws InterruptedException {
		// Color.GRAY is 0xFF888888, which is why change() measures each channel against 0x88.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		Constants.finalBitmap = photo;
		OverlayActivity screen = open(OverlayActivity.class);
		tap(screen.findViewById(R.id.overlayListView), 0);
		ImageView overlay = screen.findViewById(R.id.ivViewOverlay);
		// Waits up to 200 rounds of 10 ms for the overlay image to load, since it arrives
		// asynchronously.
		for (int i = 0; i < 200 && overlay.getDrawable() == null; i++) {
			Thread.sleep(10);
			TestPhotos.idle(Duration.ZERO);
		}
		((SeekBar) screen.findViewById(R.id.slider_sl_discrete)).setProgress(progress);
		// The drag goes out in two moves, to drag / 2 and then the full drag; for 120 that is 60
		// and then 120, with event times 0, 1 and 2.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 1; i <= 2; i++)
			overlay.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, drag * i / 2, 0, 0));
		screen.findViewById(R.id.ivDone).performClick();
		TestPhotos.idle(Duration.ofMillis(300));
		// The corner must stay pure gray, so the overlay never reaches (1, 1).
		assertEquals(Color.GRAY, Constants.finalBitmap.getPixel(1, 1));
		return Constants.finalBitmap;
	}

	/** How far the result is from the gray photo, x pixels right of its centre. */
	private static int change(Bitmap done, int x) {
		int c = done.getPixel(done.getWidth() / 2 + x, done.getHeight() / 2);
		// Sums the absolute channel distances from 0x88. It is 0 for untouched gray and at most
		// 136 + 136 + 136 = 408, reached when every channel is 0.
		return Math.abs(Color.red(c) - 0x88) + Math.abs(Color.green(c) - 0x88) + Math.abs(Color.blue(c) - 0x88);
	}

	@Test
	public void overlayChangesThePhotoAndTheSliderHowMuch() throws InterruptedException {
		// Progress 0 must still change the centre by more than 20, so the lowest setting is not
		// fully transparent, and progress 85 must change it more than three times as much.
		int faint = change(overlay(0, 0), 0);
		int full = change(overlay(85, 0), 0);
		assertTrue(faint > 20);
		assertTrue(full > faint * 3);
	}

	@Test
	public void dragMovesTheOverlay() throws InterruptedException {
		Bitmap moved = overlay(85, 120);
		// After a 120-pixel drag the centre is exactly gray again, while the point 120 right of it
		// moves by more than 200.
		assertEquals(0, change(moved, 0));
		assertTrue(change(moved, 120) > 200);
	}
}
