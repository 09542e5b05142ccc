/*
 * Checks the crop screen and the photo area that several editors share. Each helper puts a fresh
 * photo in Constants.finalBitmap and opens a screen through OverlayActivityTest.open. It then
 * reads the laid-out views, or what Done leaves in Constants.finalBitmap. Editors started without
 * a shared photo must finish at once.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

	/** Crops a 400x300 photo after tapping the footer icons given, and returns what Done leaves. */
	private static Bitmap crop(int... footer) {
		Constants.finalBitmap = TestPhotos.photo(400, 300);
		CropActivity screen = OverlayActivityTest.open(CropActivity.class);
		for (int icon : footer) {
			screen.findViewById(icon).performClick();
			// Each tap gets a second to settle before the next tap or Done.
			TestPhotos.idle(Duration.ofSeconds(1));
		}
		screen.findViewById(R.id.ivDone).performClick();
		TestPhotos.idle(Duration.ofSeconds(1));
		return Constants.finalBitmap;
	}

	@Test
	public void ratiosShapeTheCroppedPhoto() {
		Bitmap whole = crop();
		// With no ratio tapped, the crop keeps the whole photo; the 2-px tolerance covers
		// rounding.
		assertEquals(400, whole.getWidth(), 2);
		assertEquals(300, whole.getHeight(), 2);
		Bitmap square = crop(R.id.ivSquare);
		// A 1:1 crop of a 400x300 photo is bounded by the shorter side, 300.
		assertEquals(300, square.getWidth(), 2);
		assertEquals(300, square.getHeight(), 2);
		// Free drops the 1:1 lock: the crop window goes back to 80% of each side.
		Bitmap free = crop(R.id.ivSquare, R.id.ivFree);
		// 80% of 400 is 320, and 80% of 300 is 240.
		assertEquals(320, free.getWidth(), 2);
		assertEquals(240, free.getHeight(), 2);
	}

	/** Opens the screen on a w x h photo and checks that the photo area keeps its shape inside its parent. */
	private static void fits(Class<? extends Activity> screen, int w, int h) {
		Constants.finalBitmap = TestPhotos.photo(w, h);
		Activity activity = OverlayActivityTest.open(screen);
		View parent = activity.findViewById(R.id.photo_parent_layout), photo = activity.findViewById(R.id.photo_layout);
		assertTrue(photo.getWidth() <= parent.getWidth() && photo.getHeight() <= parent.getHeight());
		// Width over height must match within 0.02: a 310x300 photo needs a ratio near 1.033.
		assertEquals(w / (float) h, photo.getWidth() / (float) photo.getHeight(), 0.02);
	}

	@Test
	public void photoAreaKeepsThePhotoShapeInsideItsParent() {
		// These photo areas are wider than tall on the default screen, and taller than wide on a
		// long one.
		List<Class<? extends Activity>> screens = Arrays.asList(CropActivity.class, FilterActivity.class, OverlayActivity.class);
		for (Class<? extends Activity> screen : screens) {
			fits(screen, 300, 300);
			fits(screen, 310, 300);
		}
		// Later activities open on a 320 by 640 dp screen, and the 90x100 photo is taller than
		// wide.
		RuntimeEnvironment.setQualifiers("w320dp-h640dp");
		for (Class<? extends Activity> screen : screens)
			fits(screen, 90, 100);
	}

	@Test
	public void editorsCloseWhenTheSharedPhotoIsGone() {
		// Both shared photos are cleared before any editor opens.
		Constants.finalBitmap = Constants.SplashBmp = null;
		for (Class<? extends Activity> screen : Arrays.asList(CropActivity.class, AdjustmentActivity.class,
				FilterActivity.class, MirrorActivity.class, SplashViewActivity.class))
			assertTrue(Robolectric.buildActivity(screen).create().get().isFinishing());
	}
}
