/*
 * Checks DashboardNewActivity on Robolectric; each test starts from a dashboard that
 * TestPhotos.openDashboard opens on a 400x300 photo. Helpers dispatch touches, tap row items, wait
 * for a sticker to become the photo layout's second child and read the bitmap on show. The tests
 * cover fitting, footer navigation, sticker and text styling, handle hiding, saving and deleting.
 * They check results through the views and the shared Constants bitmaps.
 */
package com.fennera.pipcamerastudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.adapter.common.ClipArt;
import com.adapter.common.TextArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.time.Duration;

/** From the gallery pick; a screen wide enough that a sticker always lands on the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class DashboardNewActivityTest {

	/**
	 * Kept so a test can run the lifecycle, or swap in a new dashboard.
	 */
	ActivityController<DashboardNewActivity> controller;
	DashboardNewActivity dash;
	RelativeLayout photo;

	@Before
	public void open() throws Exception {
		controller = TestPhotos.openDashboard(400, 300);
		dash = controller.get();
		photo = dash.findViewById(R.id.photo_layout);
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		TestPhotos.idle(Duration.ofMillis(100));
	}

	void pick(int row, int item) {
		((AdapterView<?>) dash.findViewById(row)).performItemClick(null, item, 0);
		TestPhotos.idle(Duration.ofMillis(100));
	}

	/** Opens the sticker row, taps its first sticker and waits until it lies on the photo. */
	ClipArt addSticker() throws InterruptedException {
		dash.findViewById(R.id.btnSticker).performClick();
		pick(R.id.hlSticker, 0);
		// Real 10-ms sleeps between idles give the sticker up to 3 s to appear. Index 1 is taken
		// as the sticker, because the layout's first child is something else.
		for (int i = 0; i < 300 && photo.getChildCount() < 2; i++) {
			Thread.sleep(10);
			TestPhotos.idle(Duration.ZERO);
		}
		TestPhotos.idle(Duration.ofSeconds(1));
		return (ClipArt) photo.getChildAt(1);
	}

	Bitmap shown() {
		// Assumes the image view holds a BitmapDrawable; any other drawable makes the cast fail.
		return ((BitmapDrawable) ((ImageView) dash.findViewById(R.id.main_image_view)).getDrawable()).getBitmap();
	}

	static int centre(Bitmap b) {
		// Uses integer halves: a 400x300 bitmap samples pixel 200, 150.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static void assertNear(int expected, int actual) {
		// Shifts of 0, 8, 16 and 24 compare blue, green, red and alpha, each within 12.
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(expected >>> shift & 255, actual >>> shift & 255, 12);
	}

	@Test
	public void showsThePickedPhotoFitted() {
		assertSame(Constants.finalBitmap, shown());
		assertEquals(400, shown().getWidth());
		assertEquals(Color.RED, shown().getPixel(10, 10));
		// At xhdpi the 400-dp screen is 800 px wide; the area fills that width and keeps 4:3, so
		// it is 600 px tall.
		assertEquals(800, photo.getWidth());
		assertEquals(600, photo.getHeight());
	}

	@Test
	public void footerOpensEachEditorAndShowsWhatItLeaves() {
		int[] buttons = { R.id.btnCrop, R.id.btnAdjust, R.id.btnFilter, R.id.btnOverlay, R.id.btnMirror, R.id.btnSplash };
		Class<?>[] screens = { CropActivity.class, AdjustmentActivity.class, FilterActivity.class,
				OverlayActivity.class, MirrorActivity.class, SplashViewActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			dash.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes each started intent off the queue, so every button is
			// checked against its own launch.
			assertEquals(screens[i].getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
		}
		// After the footer taps, SplashBmp is the very object held in finalBitmap.
		assertSame(Constants.finalBitmap, Constants.SplashBmp);

		Bitmap left = TestPhotos.photo(200, 200);
		Constants.finalBitmap = left;
		// A full stop and restart, as on return from an editor, makes the dashboard show whatever
		// finalBitmap now holds. The 200x200 photo gives a square area.
		controller.pause().stop().restart().start().resume();
		TestPhotos.idle(Duration.ofSeconds(1));
		assertSame(left, shown());
		assertEquals(photo.getWidth(), photo.getHeight());
	}

	@Test
	public void stickerTakesTintShadowAndOpacity() throws Exception {
		ClipArt clip = addSticker();
		SeekBar opacity = dash.findViewById(R.id.sbOpacity);
		assertTrue(dash.isStickerSelected);
		assertEquals(100, opacity.getProgress());
		Bitmap plain = Constants.getBitmapFromView(clip);

		// Item 2 is the colour that the text test reads as red.
		pick(R.id.hlColor, 2);
		Bitmap tinted = Constants.getBitmapFromView(clip);
		assertTrue(Color.red(centre(tinted)) > Color.green(centre(plain)) + 100);

		dash.findViewById(R.id.cbShadow).performClick();
		Bitmap shadow = Constants.getBitmapFromView(clip);
		assertFalse(shadow.sameAs(tinted));

		// The sticker's long click after the edit leaves the slider where the user put it.
		int w = opacity.getWidth() - opacity.getPaddingLeft() - opacity.getPaddingRight();
		// w is the track width, so a touch 53% along it after the left padding sets progress 53.
		touch(opacity, MotionEvent.ACTION_DOWN, opacity.getPaddingLeft() + w * .53f, 5);
		touch(opacity, MotionEvent.ACTION_UP, opacity.getPaddingLeft() + w * .53f, 5);
		assertEquals(53, opacity.getProgress());
		assertEquals(.53f, clip.getOpacity(), .001f);
		// Alpha follows opacity: 255 × 0.53 is about 135, and the check allows 3 either way.
		assertEquals(255 * clip.getOpacity(), Color.alpha(centre(Constants.getBitmapFromView(clip))), 3);
	}

	@Test
	public void zoomHandleResizesATurnedStickerAlongItsOwnAxes() throws Exception {
		ClipArt clip = addSticker();
		clip.setRotation(90);
		View zoom = clip.findViewById(R.id.zoom);
		touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
		touch(zoom, MotionEvent.ACTION_MOVE, 70, 140);
		// Turned a quarter, the drag (-30, 40) is (40, 30) along the sticker's axes; both sides grow twice that.
		assertEquals(280, clip.getLayoutParams().width, 2);
		assertEquals(260, clip.getLayoutParams().height, 2);
	}

	@Test
	public void textTakesFontAndColour() {
		dash.findViewById(R.id.btnText).performClick();
		// The text is added at once, at index 1, with none of the waiting the sticker needs.
		TextArt text = (TextArt) photo.getChildAt(1);
		assertTrue(DashboardNewActivity.isTextSelected);
		Typeface before = text.textViewArt.getTypeface();
		pick(R.id.hlFont, 3);
		assertNotSame(before, text.textViewArt.getTypeface());
		pick(R.id.hlColor, 2);
		assertEquals(Color.RED, text.textViewArt.getCurrentTextColor());
	}

	@Test
	public void tapOnPhotoHidesHandles() throws Exception {
		ClipArt clip = addSticker();
		dash.findViewById(R.id.btnText).performClick();
		// With the sticker at index 1, the text lands at index 2.
		View text = photo.getChildAt(2);
		// Tapping the bare photo near its corner hides the handles of every art, not only the
		// selected one.
		touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() - 5, photo.getHeight() - 5);
		touch(photo, MotionEvent.ACTION_UP, photo.getWidth() - 5, photo.getHeight() - 5);
		for (View art : new View[] { clip, text })
			for (int id : new int[] { R.id.close, R.id.rotate, R.id.zoom, R.id.outring })
				assertEquals(View.INVISIBLE, art.findViewById(id).getVisibility());
		assertFalse(dash.isStickerSelected || DashboardNewActivity.isTextSelected);
	}

	@Test
	public void saveWritesThePhotoWithTheStickerInItsShape() throws Exception {
		// Replaces the dashboard from open with one on a 300x500 photo, which is taller than wide.
		controller = TestPhotos.openDashboard(300, 500);
		dash = controller.get();
		photo = dash.findViewById(R.id.photo_layout);
		ClipArt clip = addSticker();
		// The rows that opened leave less room; the photo keeps its shape inside it.
		assertTrue(photo.getHeight() <= ((View) photo.getParent()).getHeight());
		assertEquals(photo.getHeight() * 3 / 5f, photo.getWidth(), 1);
		int sticker = centre(Constants.getBitmapFromView(clip));
		dash.findViewById(R.id.btnSave).performClick();
		// Formatting dash_savedto with an empty argument gives its prefix, so the path is taken as
		// the rest of the toast.
		String path = ShadowToast.getTextOfLatestToast().toString().substring(dash.getString(R.string.dash_savedto, "").length());
		assertTrue(path.contains("/Pictures/" + dash.getString(R.string.app_name) + "/"));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(path));
		// The file is saved at the area's pixel size rather than the photo's 300x500, so the
		// sticker's layout centre is also a pixel in the file.
		assertEquals(photo.getWidth(), saved.getWidth());
		assertEquals(saved.getHeight() * 3 / 5f, saved.getWidth(), 1);
		assertNear(sticker, saved.getPixel(clip.getLeft() + clip.getWidth() / 2, clip.getTop() + clip.getHeight() / 2));
		assertNear(Color.WHITE, saved.getPixel(saved.getWidth() - 5, saved.getHeight() - 5));
	}

	@Test
	public void deleteRemovesTheSticker() throws Exception {
		ClipArt clip = addSticker();
		clip.findViewById(R.id.close).performClick();
		// The close handle detaches the sticker from the layout and clears the selection.
		assertNull(clip.getParent());
		assertFalse(dash.isStickerSelected);
	}
}
