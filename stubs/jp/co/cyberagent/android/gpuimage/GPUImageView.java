/*
 * Stand-in for GPUImage 1.x, which is not served (2.x moved its filters and draws only through
 * OpenGL, which the host lacks); a renderer is not rebuilt. Filters are worked out on the CPU with
 * android.graphics. Only the members AdjustmentActivity and FilterAdjuster call.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the image drawn through the filter; it is drawn again by setImage and requestRender. */
public class GPUImageView extends ImageView {

	private Bitmap image, rendered;
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap image) {
		this.image = image;
		requestRender();
	}

	public void setFilter(GPUImageFilter filter) {
		// Unlike GPUImage's view, this does not redraw; call requestRender afterwards to show the
		// new filter.
		this.filter = filter;
	}

	public void requestRender() {
		if (image != null) {
			rendered = filter.draw(image);
			setImageBitmap(rendered);
		}
	}

	/** The image as shown, filter applied, at the image's size. */
	public Bitmap capture() throws InterruptedException {
		return rendered;
	}
}
