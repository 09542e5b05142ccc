package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

	/** Crops a 400x300 photo after tapping the footer icons given, and returns what Done leaves. */
	private static Bitmap crop(int... footer) {
		Constants.finalBitmap = TestPhotos.photo(400, 300);
		CropActivity screen = OverlayActivityTest.open(CropActivity.class);
		for (int icon : footer) {
			screen.findViewById(icon).performClick();
			TestPhotos.idle(Duration.ofSeconds(1));
		}
		screen.findViewById(R.id.ivDone).performClick();
		TestPhotos.idle(Duration.ofSeconds(1));
		return Constants.finalBitmap;
	}

	@Test
	public void ratiosShapeTheCroppedPhoto() {
		Bitmap whole = crop();
		assertEquals(400, whole.getWidth(), 2);
		assertEquals(300, whole.getHeight(), 2);
		Bitmap square = crop(R.id.ivSquare);
		assertEquals(300, square.getWidth(), 2);
		assertEquals(300, square.getHeight(), 2);
		// Free drops the 1:1 lock: the crop window goes back to 80% of each side.
		Bitmap free = crop(R.id.ivSquare, R.id.ivFree);
		assertEquals(320, free.getWidth(), 2);
		assertEquals(240, free.getHeight(), 2);
	}
}
