/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Multiplies each channel by 2 to the power exposure (0 leaves the image). */
public class GPUImageExposureFilter extends GPUImageFilter {

	private float exposure;

	public void setExposure(float exposure) {
		this.exposure = exposure;
	}

	@Override
	ColorMatrix getColorMatrix() {
		return scale((float) Math.pow(2, exposure), 0);
	}
}
