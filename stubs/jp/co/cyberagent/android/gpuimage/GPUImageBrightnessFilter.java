/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Adds brightness (-1..1, 0 leaves the image) to each channel. */
public class GPUImageBrightnessFilter extends GPUImageFilter {

	private float brightness;

	public GPUImageBrightnessFilter(float brightness) {
		this.brightness = brightness;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	@Override
	ColorMatrix getColorMatrix() {
		return scale(1, brightness * 255);
	}
}
