/*
 * Draws the splash screen's window into a bitmap after five seconds of idling and saves it as a
 * PNG. The intent from TestPhotos.pick then starts DashboardNewActivity, which is saved the same
 * way. Output goes to the folder named by the out property, target/screens by default.
 */
package com.fennera.pipcamerastudio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric through its launcher intent and writes the start screen as a PNG;
 * given -Dphoto=FILE it also answers the gallery pick with that file and writes the Dashboard.
 * Run alone: mvn test -Dtest=AppLauncher [-Dphoto=FILE] [-Dout=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		File out = new File(System.getProperty("out", "target/screens"));
		out.mkdirs();
		SplashActivity splash = TestPhotos.start().get();
		TestPhotos.idle(Duration.ofSeconds(5));
		write(splash, new File(out, "start.png"));
		String photo = System.getProperty("photo");
		if (photo != null) {
			Intent next = TestPhotos.pick(splash, new File(photo).getAbsoluteFile());
			// A null intent means the pick was refused, so only start.png is written.
			if (next == null) {
				System.out.println("The gallery pick was refused: the file is not an image.");
				return;
			}
			Activity dashboard = Robolectric.buildActivity(DashboardNewActivity.class, next).setup().get();
			TestPhotos.idle(Duration.ofSeconds(2));
			write(dashboard, new File(out, "dashboard.png"));
		}
	}

	private static void write(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the window must already be laid out.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (OutputStream stream = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect on it.
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
