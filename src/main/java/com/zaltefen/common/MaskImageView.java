/*
 * Draws the photo with its colour kept only inside a draggable box. onDraw paints a gray copy,
 * then a colour copy cut by the mask's alpha, then the frame, all placed in the box from
 * setMaskPos and setMaskSize. A drag moves the box by the finger's offset from where it went down,
 * added to the point saved by setlstpoint. That point should equal the box position before the
 * first drag, or the box jumps.
 */
package com.zaltefen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the photo, gray except inside a movable shape when setImageGray(true). The shape is the
 * alpha of the mask bitmap; the frame is drawn over it. Both fill the box set by setMaskPos and
 * setMaskSize, in view pixels.
 */
public class MaskImageView extends ImageView {

	private Bitmap mask, frame;
	private boolean gray;
	/**
	 * lstX and lstY hold the box position when a drag starts; downX and downY hold the finger's
	 * down point.
	 */
	private float maskX, maskY, lstX, lstY, downX, downY;
	private int maskWidth, maskHeight;
	private final Paint grayPaint = new Paint();
	private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// DST_IN keeps the layer's pixels only where the drawn mask is opaque, scaled by the
		// mask's alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(Bitmap mask) {
		this.mask = mask;
	}

	public void setframe(Bitmap frame) {
		this.frame = frame;
	}

	public void setMaskSize(int width, int height) {
		maskWidth = width;
		maskHeight = height;
	}

	public void setMaskPos(float x, float y) {
		maskX = x;
		maskY = y;
	}

	/** The shape's position when the next drag starts. */
	public void setlstpoint(float x, float y) {
		lstX = x;
		lstY = y;
	}

	public void setImageGray(boolean gray) {
		this.gray = gray;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF box = new RectF(maskX, maskY, maskX + maskWidth, maskY + maskHeight);
		if (gray) {
			// The photo is drawn gray, then a colour copy, in a layer
			// no bigger than the box, kept only where the mask is opaque.
			canvas.saveLayer(null, grayPaint);
			super.onDraw(canvas);
			canvas.restore();
			canvas.saveLayer(box, null);
			super.onDraw(canvas);
			canvas.drawBitmap(mask, null, box, maskPaint);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
		if (frame != null) {
			canvas.drawBitmap(frame, null, box, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: saved point 100, 50, finger down at 20, 20 and now at 35, 10 puts the box
			// at 115, 40.
			setMaskPos(lstX + event.getX() - downX, lstY + event.getY() - downY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			setlstpoint(maskX, maskY);
			break;
		}
		// Returning true claims the gesture, so the MOVE and UP events that follow a DOWN come
		// here.
		return true;
	}
}
