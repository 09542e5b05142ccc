/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Mixes each pixel with its gray: saturation 0 is gray, 1 leaves the image, 2 doubles the colour. */
public class GPUImageSaturationFilter extends GPUImageFilter {

	private float saturation;

	public GPUImageSaturationFilter(float saturation) {
		this.saturation = saturation;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	@Override
	ColorMatrix getColorMatrix() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		return matrix;
	}
}
