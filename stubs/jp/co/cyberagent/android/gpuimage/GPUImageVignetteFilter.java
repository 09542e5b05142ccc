/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Darkens towards the colour with the distance from center, in coordinates 0..1 of the image's
 * width and height: nothing up to start, all the colour from end on.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

	private final PointF center;
	private final int color;
	private float start;
	private final float end;

	public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
		this.center = center;
		this.color = Color.rgb(color[0], color[1], color[2]);
		this.start = start;
		this.end = end;
	}

	public void setVignetteStart(float start) {
		this.start = start;
	}

	@Override
	Bitmap draw(Bitmap image) {
		Bitmap out = super.draw(image);
		// The colour ramps in linearly between start and end, where GPUImage's shader blends with
		// smoothstep.
		RadialGradient gradient = new RadialGradient(center.x, center.y, 1, new int[] { color & 0xFFFFFF, color },
				new float[] { Math.min(start, end), end }, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setScale(out.getWidth(), out.getHeight());
		gradient.setLocalMatrix(matrix);
		Paint paint = new Paint();
		paint.setShader(gradient);
		new Canvas(out).drawPaint(paint);
		return out;
	}
}
