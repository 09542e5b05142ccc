/*
 * Shared fixtures for the screen tests. The class builds the four-colour photo in memory or as a
 * PNG file and starts SplashActivity from the launcher intent. It answers that screen's gallery
 * pick with a given file and chains these steps to open the Dashboard. All waiting goes through
 * idle(), which advances the main looper's simulated clock by the given time and runs every task
 * due by then.
 */
package com.fennera.pipcamerastudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Test photos, and the app's start as a user reaches it: the launcher, then the gallery pick.
 */
public final class TestPhotos {

	private TestPhotos() {
	}

	/** A w x h photo in four quarters: red, green, blue and white, top left first. */
	public static Bitmap photo(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int[] quarters = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };
		// The index is 0 or 2 for the top or bottom half, plus 0 or 1 for the left or right half.
		// For a 40 x 30 photo, pixel (25, 20) gives 2 + 1 = 3, which is white. With odd sizes the
		// extra row or column goes to the bottom or right, since h / 2 and w / 2 round down.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				bitmap.setPixel(x, y, quarters[(y < h / 2 ? 0 : 2) + (x < w / 2 ? 0 : 1)]);
		return bitmap;
	}

	/** Writes photo(w, h) as a PNG file. */
	public static File photoFile(int w, int h) throws IOException {
		// createTempFile gives each call a fresh name in the app cache, so files from several
		// calls never overwrite each other.
		File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, and the quality argument is ignored for it, so the four colours
			// survive exactly; the camera test's JPEG does not promise that.
			photo(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Starts the app through its launcher intent. */
	public static ActivityController<SplashActivity> start() {
		// The intent comes from the package manager's launcher lookup, so the screen gets the same
		// action and category as a home-screen launch.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		// The zero idle runs what setup posted for immediate execution, but nothing delayed.
		idle(Duration.ZERO);
		return controller;
	}

	/** Taps Gallery and answers the pick with the file; returns the intent the screen then starts, or null. */
	public static Intent pick(SplashActivity splash, File file) {
		splash.findViewById(R.id.ivGallery).performClick();
		idle(Duration.ZERO);
		Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
		// Drops the copy of the pick intent from the plain started queue, so the read after the
		// result sees only what the screen starts in answer.
		shadowOf(splash).getNextStartedActivity();
		shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// This returns null when the screen starts nothing, as it does for an unreadable file.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** From the launcher to the Dashboard showing a w x h photo. */
	public static ActivityController<DashboardNewActivity> openDashboard(int w, int h) throws IOException {
		Intent intent = pick(start().get(), photoFile(w, h));
		// The Dashboard is built from the exact intent the start screen produced, so it sees the
		// same extras and data a user's flow would give it.
		ActivityController<DashboardNewActivity> controller = Robolectric.buildActivity(DashboardNewActivity.class, intent).setup();
		idle(Duration.ofSeconds(1));
		return controller;
	}

	public static void idle(Duration duration) {
		// idleFor moves the simulated clock forward by the duration and runs every task that falls
		// due. Duration.ZERO runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
