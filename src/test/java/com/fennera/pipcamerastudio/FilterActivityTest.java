/*
 * Drives the filter screen on the four-colour test photo that TestPhotos.photo builds, held in
 * Constants.finalBitmap. It first waits until every thumbnail in the filter row has a drawable. It
 * then applies item 1 and expects the shown image inverted: red (255, 0, 0) becomes cyan (0, 255,
 * 255) and white becomes black. Item 0 must restore the very same photo object, and Done must
 * leave the unfiltered colours and finish the screen.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

	@Test
	public void negativeThenOriginalThenDone() throws InterruptedException {
		Bitmap photo = TestPhotos.photo(40, 30);
		Constants.finalBitmap = photo;
		// ImageLoader is a process-wide singleton, so its memory cache is emptied so that
		// thumbnails are made from this photo rather than reused from an earlier test.
		ImageLoader.getInstance().clearMemoryCache();
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
		TestPhotos.idle(Duration.ofSeconds(1));
		AdapterView<?> row = filter.findViewById(R.id.hlFilter);
		ImageView shown = filter.findViewById(R.id.main_image_view);

		// Item 0, "none", keeps a_1 once the thumbnails have loaded.
		ImageView last = row.getChildAt(row.getChildCount() - 1).findViewById(R.id.image);
		// Thumbnails load off the main thread, so only real sleeps let them finish; idling the
		// looper then runs the posted work that sets each drawable. The loop gives up after 100
		// rounds of 20 ms, about 2 s.
		for (int i = 0; i < 100 && last.getDrawable() == null; i++) {
			Thread.sleep(20);
			TestPhotos.idle(Duration.ZERO);
		}
		Thread.sleep(100);
		TestPhotos.idle(Duration.ZERO);
		ImageView none = row.getChildAt(0).findViewById(R.id.image);
		assertEquals(R.drawable.a_1, shadowOf(none.getDrawable()).getCreatedFromResId());

		row.performItemClick(null, 1, 0);
		// Polls until the shown bitmap is a different object from the photo, again for at most
		// about 2 s, because the filter result also arrives asynchronously.
		for (int i = 0; i < 100 && shownBitmap(shown) == photo; i++) {
			Thread.sleep(20);
			TestPhotos.idle(Duration.ZERO);
		}
		assertEquals(Color.CYAN, shownBitmap(shown).getPixel(5, 5));
		assertEquals(Color.BLACK, shownBitmap(shown).getPixel(35, 25));

		row.performItemClick(null, 0, 0);
		// Reference identity, not pixel equality: choosing "none" must hand back the original
		// bitmap rather than a filtered copy.
		assertTrue(shownBitmap(shown) == photo);
		filter.findViewById(R.id.ivDone).performClick();
		Bitmap done = Constants.finalBitmap;
		// Reading at a quarter and three quarters of the result's own size keeps the check valid
		// whatever size Done saves.
		assertEquals(Color.RED, done.getPixel(done.getWidth() / 4, done.getHeight() / 4));
		assertEquals(Color.WHITE, done.getPixel(done.getWidth() * 3 / 4, done.getHeight() * 3 / 4));
		assertTrue(filter.isFinishing());
	}

	/**
	 * Assumes the image view holds a BitmapDrawable; any other drawable makes this cast throw
	 * ClassCastException.
	 */
	private static Bitmap shownBitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
