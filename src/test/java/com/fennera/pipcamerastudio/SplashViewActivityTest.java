package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashViewActivityTest {

	/** Taps the first shape taps times on a photo whose top left quarter is red; returns what Done leaves. */
	private static Bitmap splash(int taps) {
		Constants.finalBitmap = Constants.SplashBmp = TestPhotos.photo(400, 300);
		SplashViewActivity screen = OverlayActivityTest.open(SplashViewActivity.class);
		for (int i = 0; i < taps; i++)
			OverlayActivityTest.tap(screen.findViewById(R.id.splashListView), 0);
		screen.findViewById(R.id.ivDone).performClick();
		return Constants.finalBitmap;
	}

	@Test
	public void grayOutsideTheShapeAndSecondTapGivesColour() {
		Bitmap once = splash(1);
		int outside = once.getPixel(1, 1);
		assertNotEquals(Color.RED, outside);
		assertEquals(Color.red(outside), Color.green(outside));
		assertEquals(Color.red(outside), Color.blue(outside));
		assertEquals(Color.RED, once.getPixel(once.getWidth() / 2 - 10, once.getHeight() / 2 - 10));
		assertEquals(Color.RED, splash(2).getPixel(1, 1));
	}
}
