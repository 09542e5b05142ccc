/*
 * Makes an image view draggable, resizable and rotatable inside its RelativeLayout parent by
 * rewriting its RelativeLayout.LayoutParams on each touch event. The constructors post init work
 * that, once the view is attached, grabs the parent and installs a touch listener. One finger
 * moves the view through its left and top margins. Two fingers resize it by the change in finger
 * distance and turn it by the change in finger angle. Gesture state (mode, grab offset, starting
 * size, distance and angle) lives in fields shared between events, so each move is measured
 * against values set on earlier down events.
 */
package com.fennera.pipcamerastudio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CustomImageView extends ImageView {

	/**
	 * layBg is the parent layout, filled in when the posted init runs; its width and height bound
	 * how far the view may be dragged.
	 */
	RelativeLayout layBg,rlface,imgsnap;

	Context mcntxt;

	public CustomImageView(Context context) {
		super(context);
		mcntxt = context;
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcntxt = context;
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcntxt = context;
		init();
	}

	private int mode = NONE;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * h1 and w1 are the view's size read on the first finger's down, and d1 is the finger distance
	 * when the second finger lands; each zoom step sets the size from h1/w1 plus (current distance
	 * - d1), not from the current size.
	 */
	float h1 = 0, w1 = 0, d1 = 0;
	/**
	 * basex and basey are the offset from the finger's raw screen point to the view's left and top
	 * margins, so the view keeps its grab point while dragged; size_cus is the height a zoom must
	 * exceed to take effect.
	 */
	int size_cus = 20, basex, basey, id;
	double delta_x;
	double delta_y;
	float drotation;
	/**
	 * Never cleared, so only the first drag of this view's life pins the size to h1 and w1; later
	 * drags set the far margins instead.
	 */
	boolean onetime = false;
	RelativeLayout.LayoutParams layoutParams_cus;

	int pivx, pivy;

	@SuppressLint("ClickableViewAccessibility")
	public void init() {

		// Deferred with post so it runs once the view is attached, when getParent returns the
		// containing layout.
		post(new Runnable() {
			public void run() {

				layBg = (RelativeLayout) getParent();

				setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Log.e("", "imageView in");
						id = v.getId();

						try {
							layoutParams_cus = (RelativeLayout.LayoutParams) getLayoutParams();
							Log.e("", "" + v.getId());
							int x_cord, y_cord;

							delta_x = 0.0;
							delta_y = 0.0;

							switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								// Example: a finger at raw x 500 on a view with leftMargin 300
								// gives basex 200, and a later move to 650 sets leftMargin 450.
								basex = (int) (event.getRawX() - layoutParams_cus.leftMargin);
								basey = (int) (event.getRawY() - layoutParams_cus.topMargin);
								if (event.getPointerCount() == 1)
									mode = DRAG;
								h1 = getHeight();
								w1 = getWidth();

								if (event.getPointerCount() == 2) {
									float x = event.getX(0) - event.getX(1);
									float y = event.getY(0) - event.getY(1);
									d1 = (float) Math.sqrt(x * x + y * y);
									
									mode = ZOOM;
									
									drotation = rotation(event);
								}

								break;
							case MotionEvent.ACTION_UP:
								mode = NONE;
								if (event.getPointerCount() == 2) {
									float x = event.getX(0) - event.getX(1);
									float y = event.getY(0) - event.getY(1);
									d1 = (float) Math.sqrt(x * x + y * y);
									
									mode = ZOOM;
									
									drotation = rotation(event);
								}

								 setColorFilter(Color.argb(0, 0, 0, 0));
								 invalidate();

								break;
							case MotionEvent.ACTION_POINTER_UP:
								mode = NONE;
								// The count here still includes the lifting finger, so 2 means one
								// finger stays down; mode becomes ZOOM, which the single-finger
								// MOVE path does not act on.
								if (event.getPointerCount() == 2) {
									float x = event.getX(0) - event.getX(1);
									float y = event.getY(0) - event.getY(1);
									d1 = (float) Math.sqrt(x * x + y * y);
									
									mode = ZOOM;
									
									drotation = rotation(event);
								}
								
								invalidate();

								
								break;
							case MotionEvent.ACTION_POINTER_DOWN:
								if (event.getPointerCount() == 2) {
									float x = event.getX(0) - event.getX(1);
									float y = event.getY(0) - event.getY(1);
									d1 = (float) Math.sqrt(x * x + y * y);
									
									mode = ZOOM;
									
									drotation = rotation(event);
								}
								
								if (event.getPointerCount() == 1)
									mode = DRAG;

								break;
							case MotionEvent.ACTION_MOVE:

								x_cord = (int) event.getRawX();
								y_cord = (int) event.getRawY();

								if (event.getPointerCount() == 2) {
									if (mode == ZOOM) {
										float x = event.getX(0) - event.getX(1);
										float y = event.getY(0) - event.getY(1);
										float z = (float) Math.sqrt(x * x + y * y);

										float finalheight = (int) h1 + (int) (z - d1);

										// Skips the resize when the first finger's drag position
										// (raw point minus grab offset) is outside the
										// half-view-inside range both horizontally and vertically;
										// break leaves the switch, so the params are still applied
										// below.
										if (!(((x_cord - basex) > -(getWidth() / 2) && (x_cord - basex) < layBg.getWidth() - (getWidth() / 2)) || ((y_cord - basey) > -(getHeight() / 2) && (y_cord
												- basey) < layBg.getHeight()
												- (getHeight() / 2))))
											break;

										// Example: with h1 400 and w1 300, fingers spreading from
										// 100 to 250 apart give height 550 and width 450; both
										// grow by the same 150 pixels, so the aspect ratio is not
										// kept.
										if (finalheight > size_cus) {
											// Scale by the change in finger distance, never below 200px
											if ((int) h1 + (int) (z - d1) > (200))
												layoutParams_cus.height = (int) h1 + (int) (z - d1);
											else
												layoutParams_cus.height = 200;

											if ((int) w1 + (int) (z - d1) > (200))
												layoutParams_cus.width = (int) w1 + (int) (z - d1);
											else
												layoutParams_cus.width = 200;

											float  d = rotation(event);
											setLayerType(View.LAYER_TYPE_HARDWARE, null);
											// Adds the angle change since the second finger went
											// down, as measured by rotation(), to the view's
											// current rotation.
											setRotation(getRotation()+d-drotation);
										}

									}
								}

								if (mode == DRAG) {
									// A new left margin is accepted only inside (-width/2,
									// parentWidth - width/2); for example, a 400 px view in a 1080
									// px parent may sit between -200 and 880.
									if( (x_cord - basex) > -(getWidth() / 2) && (x_cord - basex) < layBg.getWidth() - (getWidth() / 2)) {
										
										layoutParams_cus.leftMargin = x_cord - basex;
									}

									if (((y_cord - basey) > -(getHeight() / 2) && (y_cord - basey) < layBg.getHeight() - (getHeight() / 2))) {
										layoutParams_cus.topMargin = y_cord - basey;
									}

									if(onetime){
										layoutParams_cus.rightMargin = -1000;
										layoutParams_cus.bottomMargin = -1000;
			 
									}else{
										onetime = true;
										
										layoutParams_cus.height = (int) h1;
										layoutParams_cus.width = (int) w1;
									}

								}

								break;
							case MotionEvent.ACTION_OUTSIDE:

								break;
							}
							// Params are applied after every event, including ones no case
							// changed; returning true below keeps the rest of the gesture coming
							// to this listener.
							setLayoutParams(layoutParams_cus);
							invalidate();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						return true;
					}
				});
			}
		});

	}

	// Angle in degrees of the line between the first two pointers
	private float rotation(MotionEvent event) {
		// Vector from pointer 0 to pointer 1; with screen y growing downward, pointer 1 straight
		// to the right gives 0 degrees and straight below gives 90. This also overwrites delta_x
		// and delta_y, which onTouch resets on each event.
		delta_x = (event.getX(1) - event.getX(0));
		delta_y = (event.getY(1) - event.getY(0));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	

}
