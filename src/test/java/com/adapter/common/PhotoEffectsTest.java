/*
 * Checks the photo effects on a small synthetic photo. One test drives FilterActivity's inner
 * EffectTask by reflection over every effect number; the other checks PhotoEffects' negative, gray
 * scale and brightness pixel by pixel. Constants.finalBitmap is set before the activity is built,
 * so the activity opens on this photo.
 */
package com.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennera.pipcamerastudio.Constants;
import com.fennera.pipcamerastudio.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectsTest {

	/** 40x30 with gradients and a checker, so every effect has something to change. */
	private static Bitmap photo() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				bitmap.setPixel(x, y, Color.rgb(x * 6, y * 8, (x / 10 + y / 10) % 2 * 120 + 60));
		return bitmap;
	}

	/** Runs FilterActivity's own effect for every item 1..56 on the photo. */
	@Test
	public void everyEffectItemGivesAChangedPhotoOfTheSameSize() throws Exception {
		Bitmap photo = photo();
		Constants.finalBitmap = photo;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).create().get();
		Class<?> task = Class.forName(FilterActivity.class.getName() + "$EffectTask");
		// The constructor takes the enclosing FilterActivity, which is the instance built above.
		Constructor<?> make = task.getDeclaredConstructor(FilterActivity.class);
		make.setAccessible(true);
		Method effect = task.getDeclaredMethod("getPhotoEffects", int.class);
		effect.setAccessible(true);
		Object effects = make.newInstance(filter);
		for (int item = 1; item <= 56; item++) {
			Bitmap out = (Bitmap) effect.invoke(effects, item);
			assertEquals("item " + item, 40, out.getWidth());
			assertEquals("item " + item, 30, out.getHeight());
			// sameAs compares pixels, so an effect that hands back an unchanged copy fails.
			assertFalse("item " + item, out.sameAs(photo));
		}
	}

	@Test
	public void negativeGrayAndBrightness() {
		Bitmap photo = photo();
		PhotoEffects effects = new PhotoEffects();
		// A negative taken twice restores every channel exactly, because 255 − (255 − v) = v.
		assertTrue(effects.convertToNegative(effects.convertToNegative(photo)).sameAs(photo));
		Bitmap gray = effects.grayScale(photo);
		Bitmap bright = PhotoEffects.doBrightness(photo, 200);
		for (int y = 0; y < 30; y += 2)
			for (int x = 0; x < 40; x += 2) {
				int p = gray.getPixel(x, y);
				assertEquals(Color.red(p), Color.green(p));
				assertEquals(Color.red(p), Color.blue(p));
				// Brightness adds 200 and clips at 255: red 24 at x 4 becomes 224, and red 60 at x
				// 10 becomes 255.
				assertEquals(Math.min(255, Color.red(photo.getPixel(x, y)) + 200), Color.red(bright.getPixel(x, y)));
			}
	}
}
