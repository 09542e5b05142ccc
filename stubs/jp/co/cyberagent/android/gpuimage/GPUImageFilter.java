/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The plain filter: it leaves the image as it is. */
public class GPUImageFilter {

	/** This filter as a colour matrix on 0..255 values. */
	ColorMatrix getColorMatrix() {
		return new ColorMatrix();
	}

	/** The image drawn through this filter, as a new bitmap of its size. */
	Bitmap draw(Bitmap image) {
		Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
		new Canvas(out).drawBitmap(image, 0, 0, paint);
		return out;
	}

	/** A matrix that scales r, g and b by scale and adds offset (0..255). */
	static ColorMatrix scale(float scale, float offset) {
		return new ColorMatrix(new float[] { scale, 0, 0, 0, offset, 0, scale, 0, 0, offset,
				0, 0, scale, 0, offset, 0, 0, 0, 1, 0 });
	}
}
