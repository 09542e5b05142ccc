/*
 * Turns a 0..100 slider percentage into a setting on whichever GPUImage adjustment filter an
 * adjuster wraps. adjust tests the filter's runtime type in a fixed order, and range maps the
 * percentage linearly into that filter's interval, writing the value straight onto the shared
 * filter object.
 */
package com.fennera.pipcamerastudio;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class GPUImageFilterTools {

	/**
	 * Sets a filter's value from a percentage 0..100 mapped onto the filter's own range; 50 leaves
	 * brightness, contrast, saturation and exposure as they are. A filter with no range here, such
	 * as a group, is left alone.
	 */
	public static class FilterAdjuster {
		/**
		 * Held by reference, so each adjust call changes the caller's filter in place.
		 */
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		public void adjust(int percentage) {
			// Percentages outside 0..100 are not clamped: 120 on brightness gives 2 × 120 / 100 −
			// 1 = 1.4.
			if (filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
			} else if (filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
			} else if (filter instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
			} else if (filter instanceof GPUImageExposureFilter) {
				((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
			} else if (filter instanceof GPUImageHueFilter) {
				((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
			} else if (filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
			}
		}

		private static float range(int percentage, float start, float end) {
			// The float product is taken first, so there is no integer division: 25 on exposure
			// gives 20 × 25 / 100 − 10 = −5.
			return (end - start) * percentage / 100.0f + start;
		}
	}
}
