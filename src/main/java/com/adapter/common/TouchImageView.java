/*
 * Shows a drawable scaled to cover the view and lets touches zoom and pan it. Every change of
 * zoom, centre, image or view size goes through update. update derives the scale from the zoom and
 * the cover ratio, clamps the centre so no empty border shows and sets the image matrix.
 * onTouchEvent feeds the pinch detector, turns single-finger moves into centre shifts and reports
 * both kinds of change to the listener.
 */
package com.adapter.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fills its box with the image (cropping what does not fit), zoomed by a pinch
 * and panned by a drag. The view's state is the zoom (1 = filling the box) and the point of the
 * image at the view's centre, as fractions 0..1 of the image's width and height.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		/** Called after a touch has zoomed or panned the image. */
		void onMove();
	}

	private static final float MAX_ZOOM = 5f;

	private float zoom = 1f;
	private float centerX = 0.5f, centerY = 0.5f;
	/**
	 * Last finger position, the reference for the next move's delta.
	 */
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener listener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setZoom(zoom * detector.getScaleFactor());
				moved();
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		this.listener = listener;
	}

	public float getCurrentZoom() {
		return zoom;
	}

	/** Sets the zoom, kept between 1 and MAX_ZOOM, around the current centre point. */
	public void setZoom(float zoom) {
		this.zoom = Math.max(1f, Math.min(zoom, MAX_ZOOM));
		// A new zoom changes the allowed centre range, so update clamps the centre again.
		update();
	}

	public PointF getScrollPosition() {
		return new PointF(centerX, centerY);
	}

	/** Pans so that the image point (x, y), as fractions of the image, is at the view's centre. */
	public void setScrollPosition(float x, float y) {
		// Values outside the range are stored as given and clamped by update once an image and a
		// size exist.
		centerX = x;
		centerY = y;
		update();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float scale = scale();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dividing the finger's travel in view pixels by the displayed image size turns it
				// into a fraction; moving right lowers centerX, so the image follows the finger.
				// scale > 0 also guarantees a drawable.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 0) {
					setScrollPosition(centerX - (event.getX() - lastX) / (getDrawable().getIntrinsicWidth() * scale),
							centerY - (event.getY() - lastY) / (getDrawable().getIntrinsicHeight() * scale));
					moved();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the view goes on panning from where it is.
				int rest = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(rest);
				lastY = event.getY(rest);
				break;
		}
		// Consumes every event, so the moves and pointer-ups of the gesture keep arriving.
		return true;
	}

	private void moved() {
		if (listener != null) {
			listener.onMove();
		}
	}

	/** Image pixels to view pixels, or 0 while there is no image or no size yet. */
	private float scale() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return 0;
		}
		// The larger ratio makes the image cover the view at zoom 1: an 800 x 400 image in a 400 x
		// 400 view gives scale 1.
		return zoom * Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
	}

	/** Keeps the centre point where the image still covers the view, and draws the image there. */
	private void update() {
		float scale = scale();
		if (scale == 0) {
			return;
		}
		float w = getDrawable().getIntrinsicWidth() * scale, h = getDrawable().getIntrinsicHeight() * scale;
		// halfX is half the view's width as a fraction of the displayed image; for that image
		// halfX = 200 / 800 = 0.25 and halfY = 0.5, so centerX stays in 0.25..0.75 and centerY is
		// fixed at 0.5.
		float halfX = getWidth() / 2f / w, halfY = getHeight() / 2f / h;
		centerX = Math.max(halfX, Math.min(centerX, 1 - halfX));
		centerY = Math.max(halfY, Math.min(centerY, 1 - halfY));
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Puts the centre point at the view's centre: with centerX 0.5 the image shifts by 200 -
		// 400 = -200 px.
		matrix.postTranslate(getWidth() / 2f - centerX * w, getHeight() / 2f - centerY * h);
		setImageMatrix(matrix);
	}
}
