/*
 * Covers the start screen: the delayed footer and ad banner, the gallery and camera flows, the
 * cancel path, the settings dialog links and the exit prompt. Both photo flows hand the photo to
 * DashboardNewActivity through Constants.imageUri. Each button is disabled while its pick, capture
 * or dialog is pending, and the tests check that it is enabled again afterwards. Robolectric
 * records a startActivityForResult in both its for-result queue and its plain started queue. The
 * duplicate is therefore popped with getNextStartedActivity, so that later reads of the plain
 * queue see only what the screen starts next.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startScreenShowsButtonsBannerAndFooter() {
		SplashActivity splash = TestPhotos.start().get();
		// The footer starts invisible, and only a delayed task shows it, which the 3 s idle lets
		// run.
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.footer_layout).getVisibility());
		TestPhotos.idle(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.footer_layout).getVisibility());
		assertTrue(splash.findViewById(R.id.ivGallery).isShown());
		assertTrue(splash.findViewById(R.id.ivCamera).isShown());
		assertTrue(splash.findViewById(R.id.ivSetting).isShown());
		// The banner must be the first child of adLayout; here it is the stub AdView.
		assertTrue(((ViewGroup) splash.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void galleryPickOpensDashboardOrRejectsUnreadableFile() throws Exception {
		SplashActivity splash = TestPhotos.start().get();
		File photo = TestPhotos.photoFile(40, 30);
		Intent next = TestPhotos.pick(splash, photo);
		// Gallery success: the Dashboard is started, and the file URI string is stored for it in
		// Constants.imageUri.
		assertEquals(DashboardNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo).toString(), Constants.imageUri);
		assertTrue(splash.findViewById(R.id.ivGallery).isEnabled());

		// The .jpg name promises an image while the content is plain text, so only the decode can
		// reject it.
		File text = new File(splash.getCacheDir(), "notes.jpg");
		try (FileWriter writer = new FileWriter(text)) {
			writer.write("not an image");
		}
		// A null intent means nothing was started; the corrupt-image toast is shown, and the start
		// screen stays open.
		assertNull(TestPhotos.pick(splash, text));
		assertEquals(splash.getString(R.string.imagecorrupt), ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void cancelledPickReenablesButtons() {
		SplashActivity splash = TestPhotos.start().get();
		splash.findViewById(R.id.ivGallery).performClick();
		// The idle runs anything the click posts before the button state is read.
		TestPhotos.idle(Duration.ZERO);
		assertFalse(splash.findViewById(R.id.ivGallery).isEnabled());
		Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
		shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled pick carries null data; the screen must re-enable Gallery and start nothing.
		shadowOf(splash).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(splash.findViewById(R.id.ivGallery).isEnabled());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** Taps Camera, lets the camera write a w x h photo and returns the Dashboard's photo. */
	static Bitmap camera(SplashActivity splash, int w, int h) throws Exception {
		splash.findViewById(R.id.ivCamera).performClick();
		TestPhotos.idle(Duration.ZERO);
		Intent capture = shadowOf(splash).getNextStartedActivityForResult().intent;
		shadowOf(splash).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture output is always temp.jpg in external storage. The file must already exist
		// before the camera writes to it.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")), output);
		assertTrue(new File(output.getPath()).exists());
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			// Writes a JPEG at quality 90 to the output path, standing in for what a camera app
			// leaves at EXTRA_OUTPUT.
			TestPhotos.photo(w, h).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with null data matches what a camera app returns when it writes to
		// EXTRA_OUTPUT; the screen has to read the file itself.
		shadowOf(splash).receiveResult(capture, Activity.RESULT_OK, null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashboardNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(output.toString(), Constants.imageUri);
		assertTrue(splash.findViewById(R.id.ivCamera).isEnabled());
		// Running the Dashboard setup is what fills Constants.finalBitmap, which the helper
		// returns.
		Robolectric.buildActivity(DashboardNewActivity.class, next).setup();
		return Constants.finalBitmap;
	}

	@Test
	public void cameraPicksOpenDashboardWithEachNewPhoto() throws Exception {
		ActivityController<SplashActivity> controller = TestPhotos.start();
		SplashActivity splash = controller.get();
		// Both captures go to the same temp.jpg, so widths of 40 and then 30 show that the second
		// photo is read fresh rather than reused from the first.
		assertEquals(40, camera(splash, 40, 30).getWidth());
		assertEquals(30, camera(splash, 30, 40).getWidth());

		// The system may recreate the start screen while the camera app is in front.
		splash.findViewById(R.id.ivCamera).performClick();
		TestPhotos.idle(Duration.ZERO);
		Intent capture = shadowOf(splash).getNextStartedActivityForResult().intent;
		// recreate() throws away the instance that started the capture. The result goes straight
		// to the new instance with request code 2, so the output URI has to survive recreation for
		// imageUri to match.
		SplashActivity recreated = controller.recreate().get();
		shadowOf(recreated).callOnActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), Constants.imageUri);
	}

	@Test
	public void settingsLinksOpenAndBackReenablesButton() {
		SplashActivity splash = TestPhotos.start().get();
		View settings = splash.findViewById(R.id.ivSetting);
		settings.performClick();
		TestPhotos.idle(Duration.ZERO);
		assertFalse(settings.isEnabled());
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] buttons = { R.id.tvRate, R.id.tvMore, R.id.tvLikeFb };
		// The rate link is the rateapp string with the package name appended; the other two links
		// are used as they are.
		String[] links = { splash.getString(R.string.rateapp) + splash.getPackageName(),
				splash.getString(R.string.moreapp), splash.getString(R.string.facebook) };
		for (int i = 0; i < buttons.length; i++) {
			dialog.findViewById(buttons[i]).performClick();
			// Each link must start exactly one ACTION_VIEW intent, whose data string is that link.
			Intent view = shadowOf(splash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(links[i], view.getDataString());
		}
		// Back must close the dialog and enable Settings again once the idle has run.
		dialog.findViewById(R.id.btnback).performClick();
		TestPhotos.idle(Duration.ZERO);
		assertFalse(dialog.isShowing());
		assertTrue(settings.isEnabled());
	}

	@Test
	public void backAsksAndYesLeaves() {
		SplashActivity splash = TestPhotos.start().get();
		splash.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button keeps the app open, and the positive button finishes the screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestPhotos.idle(Duration.ZERO);
		assertFalse(splash.isFinishing());
		splash.onBackPressed();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestPhotos.idle(Duration.ZERO);
		assertTrue(splash.isFinishing());
	}
}
