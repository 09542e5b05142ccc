/*
 * Holds static slots and helpers shared by the screens. One activity writes imageUri, finalBitmap
 * or SplashBmp and the next one reads them, so their values depend on the order in which screens
 * open. The helpers show a yes/no dialog, draw a view into a bitmap and mirror a bitmap.
 */
package com.fennera.pipcamerastudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * State that the screens hand to each other, and the helpers they share.
 */
public class Constants {

	/** URI of the photo picked on the start screen. */
	public static String imageUri;
	/** The photo being edited; each editor reads it and its Done replaces it. */
	public static Bitmap finalBitmap;
	/** The photo the colour splash screen works on. */
	public static Bitmap SplashBmp;

	/**
	 * Asks a yes/no question. Yes finishes the activity when finish is true; no only closes the
	 * dialog.
	 */
	public static void showSimpleMessgeDialog(final Activity activity, String title, String message,
			String yes, String no, final boolean finish) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish)
							activity.finish();
					}
				}).setNegativeButton(no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Draws the view, as it is laid out, into a new bitmap of its size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The view must have a non-zero size, meaning it has been laid out; createBitmap rejects a
		// width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Mirrors the bitmap: mode 2 flips it horizontally (left and right change places), mode 1
	 * vertically (top and bottom change places).
	 */
	public static Bitmap flip(Bitmap src, int mode) {
		Matrix matrix = new Matrix();
		if (mode == 2)
			matrix.preScale(-1.0f, 1.0f);
		else if (mode == 1)
			matrix.preScale(1.0f, -1.0f);
		// Any mode other than 1 or 2 leaves the matrix at identity, so no mirroring happens.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
