/*
 * Checks the adjustment screen and FilterAdjuster on Robolectric. The screen tests put a photo in
 * Constants.finalBitmap, open AdjustmentActivity and drive footer icons and sliders. After Done
 * they read the result back from Constants.finalBitmap, and Done must also finish the activity.
 * The filter test renders a one-colour image through a GPUImageView to see where each slider end
 * lands.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class AdjustmentActivityTest {

	/**
	 * The six sliders; a footer icon shows its own slider and hides the rest.
	 */
	private static final int[] SLIDERS = { R.id.skBright, R.id.skContra, R.id.skStaturation, R.id.skExposure,
			R.id.skHue, R.id.skLomo };
	private final Bitmap photo = TestPhotos.photo(40, 30);

	private AdjustmentActivity open() {
		Constants.finalBitmap = photo;
		AdjustmentActivity adjustment = Robolectric.buildActivity(AdjustmentActivity.class).setup().get();
		TestPhotos.idle(Duration.ofSeconds(1));
		return adjustment;
	}

	private static void click(AdjustmentActivity adjustment, int id) {
		adjustment.findViewById(id).performClick();
		TestPhotos.idle(Duration.ofMillis(300));
	}

	@Test
	public void footerShowsItsSliderAndBrightnessUpGivesBrighterPhoto() {
		AdjustmentActivity adjustment = open();
		click(adjustment, R.id.ivBrightness);
		for (int id : SLIDERS)
			assertEquals(id == R.id.skBright ? View.VISIBLE : View.GONE, adjustment.findViewById(id).getVisibility());

		SeekBar bright = adjustment.findViewById(R.id.skBright);
		bright.setProgress(bright.getProgress() + 10);
		click(adjustment, R.id.ivDone);
		Bitmap done = Constants.finalBitmap;
		assertEquals(photo.getWidth(), done.getWidth());
		assertTrue(Color.green(done.getPixel(5, 5)) > 0 && Color.red(done.getPixel(5, 25)) > 0);
		assertTrue(adjustment.isFinishing());
	}

	/** Every slider moved and put back at its start: the photo comes out as it went in. */
	@Test
	public void slidersAtTheirStartLeaveThePhoto() {
		AdjustmentActivity adjustment = open();
		for (int id : SLIDERS) {
			SeekBar slider = adjustment.findViewById(id);
			int start = slider.getProgress();
			// Moving away first makes the return a real change, since setProgress to the current
			// value fires no listener.
			slider.setProgress(start + 5);
			slider.setProgress(start);
		}
		click(adjustment, R.id.ivDone);
		Bitmap done = Constants.finalBitmap;
		for (int y = 0; y < 30; y += 3)
			for (int x = 0; x < 40; x += 3)
				assertEquals(photo.getPixel(x, y), done.getPixel(x, y));
	}

	/** The corner of a photo all of one colour, through filter set to percent. */
	private static int through(GPUImageFilter filter, int percent, int color) {
		new GPUImageFilterTools.FilterAdjuster(filter).adjust(percent);
		GPUImageView view = new GPUImageView(RuntimeEnvironment.getApplication(), null);
		view.setFilter(filter);
		Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		view.setImage(image);
		try {
			return view.capture().getPixel(0, 0);
		} catch (InterruptedException e) {
			// A capture cut short by interruption fails the test instead of returning a pixel.
			throw new AssertionError(e);
		}
	}

	@Test
	public void filterAdjusterRangeEnds() {
		int c = Color.rgb(200, 100, 50);
		// Brightness 0 maps to −1, which takes every channel to black; 100 maps to +1, which gives
		// white.
		assertEquals(Color.BLACK, through(new GPUImageBrightnessFilter(0), 0, c));
		assertEquals(Color.WHITE, through(new GPUImageBrightnessFilter(0), 100, c));
		// Contrast 0 maps to factor 0, which squashes every channel to the middle, about 128.
		int flat = through(new GPUImageContrastFilter(1), 0, c);
		assertEquals(128, Color.red(flat), 1);
		assertEquals(Color.red(flat), Color.blue(flat));
		int spread = through(new GPUImageContrastFilter(1), 100, c);
		// Contrast 100 maps to factor 2. Red 200 and blue 50 clip to 255 and 0, and the mask drops
		// green. Green lands at (100/255 − 0.5) × 2 + 0.5 ≈ 0.284, about 73.
		assertEquals(Color.rgb(255, 0, 0), spread & 0xFFFF00FF);
		assertEquals(73, Color.green(spread), 1);
		int gray = through(new GPUImageSaturationFilter(1), 0, c);
		assertEquals(Color.red(gray), Color.blue(gray));
		int vivid = through(new GPUImageSaturationFilter(1), 100, c);
		assertTrue(Color.red(vivid) > 200 && Color.blue(vivid) < 50);
		// Exposure −10 and 10 are far enough out to clip the colour to black and to white.
		assertEquals(Color.BLACK, through(new GPUImageExposureFilter(), 0, c));
		assertEquals(Color.WHITE, through(new GPUImageExposureFilter(), 100, c));
		// Hue 100 maps to 360, a whole turn, so the colour comes back; 50 maps to 180 and moves
		// it.
		assertEquals(c, through(new GPUImageHueFilter(), 100, c));
		assertTrue(through(new GPUImageHueFilter(), 50, c) != c);
		// The zero colour array makes the vignette black. Start 0 darkens the corner sample, while
		// 100 leaves it as it was.
		GPUImageVignetteFilter vignette = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[3], 0.3f, 0.75f);
		assertTrue(Color.red(through(vignette, 0, c)) < 200);
		assertEquals(c, through(vignette, 100, c));
	}
}
