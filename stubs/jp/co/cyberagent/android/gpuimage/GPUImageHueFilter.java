/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Turns the colours by hue degrees about the gray axis (0 leaves the image). */
public class GPUImageHueFilter extends GPUImageFilter {

	/**
	 * Starts at 0 here, which leaves the image, where GPUImage's no-argument hue filter starts at
	 * 90 degrees.
	 */
	private float hue;

	public void setHue(float hue) {
		this.hue = hue;
	}

	@Override
	ColorMatrix getColorMatrix() {
		double a = Math.toRadians(hue);
		float cos = (float) Math.cos(a), s = (float) (Math.sin(a) / Math.sqrt(3)), d = (1 - cos) / 3;
		return new ColorMatrix(new float[] { cos + d, d - s, d + s, 0, 0, d + s, cos + d, d - s, 0, 0,
				d - s, d + s, cos + d, 0, 0, 0, 0, 0, 1, 0 });
	}
}
