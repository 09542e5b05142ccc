/*
 * Lays a chosen asset image over the shared photo and lets the user set the overlay's opacity
 * before saving the result. onCreate shows Constants.finalBitmap, lists the files in the "overlay"
 * assets folder in a horizontal list, and wires the opacity slider. Picking an item reveals the
 * slider and starts AsyOverlay, which decodes the asset off the main thread and then gives the
 * bitmap to the overlay view with a low starting opacity. setLayout sizes the photo frame to the
 * bitmap's aspect ratio. The done button captures photoLayout back into Constants.finalBitmap.
 */
package com.fennera.pipcamerastudio;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.adapter.common.HorizontalListView;
import com.adapter.common.ImageAdapter;
import com.zaltefen.common.PhotoApplication;

import java.io.IOException;
import java.io.InputStream;

public class OverlayActivity extends ArthisoftActivity {

	Bitmap bitmap;
	PhotoApplication app;
	SeekBar overlaySlider;
	RelativeLayout photoLayout;
	private ArthisoftActivity context;
	ImageView mainImageview;
	ImageView overlayImageview;
	private Bitmap originalBitmap;
	private boolean isClicked;
	private int parentLayoutWidth;
	private int parentLayoutHeight;
	RelativeLayout photoParentLayout;
	HorizontalListView hlOverlay;
	String[] values;
	/**
	 * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
	 * being public and static, it stays reachable after this activity finishes.
	 */
	public static Bitmap bitOverlay;
	/**
	 * Index into values of the overlay tapped last, stored from the list click listener.
	 */
	public static int overPos;

	int width;
	int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		context = this;
		bitmap = Constants.finalBitmap;
		app = (PhotoApplication) getApplication();
		mainImageview = (ImageView) findViewById(R.id.main_image_view);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		photoParentLayout = (RelativeLayout) findViewById(R.id.photo_parent_layout);

		originalBitmap = Constants.finalBitmap;
		// Posted so the image and the frame size are set from the UI queue rather than inline in
		// onCreate; with an unmeasured parent, getWidth and getHeight are 0 and setLayout would
		// size the frame to 0x0.
		photoParentLayout.post(new Runnable() {
			public void run() {
				mainImageview.setImageBitmap(originalBitmap);
				setLayout();
			}
		});
		overlayImageview = (ImageView) findViewById(R.id.ivViewOverlay);

		overlaySlider = (SeekBar) findViewById(R.id.slider_sl_discrete);
		overlaySlider
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Below API 11 the int setAlpha takes 0..255; from API 11 the float
						// setAlpha takes 0..1. For example, progress 0 gives 15*255/100 = 38 or
						// 15/100f = 0.15, and progress 85 gives 255 or 1.0.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							overlayImageview
									.setAlpha((progress + 15) * 255 / 100);

						} else {
							overlayImageview.setAlpha((progress + 15) / 100f);
						}
					}
				});
		loadAd();

		try {
			// list returns bare file names, so the loop below prefixes the folder to give paths
			// getAssets().open accepts.
			values = getAssets().list("overlay");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < values.length; i++) {
			values[i] = "overlay" + "/" + values[i];
		}

		hlOverlay = (HorizontalListView) findViewById(R.id.overlayListView);
		final ImageAdapter oAdapter = new ImageAdapter(values, this);
		hlOverlay.setAdapter(oAdapter);
		oAdapter.setSelectedPosition(-1);
		hlOverlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The slider panel is revealed, with the bottom_up animation, only while it is
				// still invisible; later picks leave it as it is.
				if (findViewById(R.id.slider_layout).getVisibility() == View.INVISIBLE) {
					findViewById(R.id.slider_layout)
							.setVisibility(View.VISIBLE);
					Animation enterAnimation = AnimationUtils.loadAnimation(
							context, R.anim.bottom_up);
					findViewById(R.id.slider_layout).startAnimation(
							enterAnimation);
				}
				overPos = position;
				oAdapter.setSelectedPosition(position);
				// Decoding runs in AsyOverlay; notifyDataSetChanged then redraws the list so the
				// adapter's new selected position is shown.
				new AsyOverlay().execute(position);
				oAdapter.notifyDataSetChanged();

			}
		});
	}

	public void onHeaderClick(final View view) {
		// isClicked drops further header taps until the delayed action has run, so a double tap
		// cannot close or save twice; the posted runnable clears it 300 ms later.
		if (!isClicked) {
			isClicked = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					switch (view.getId()) {
					case R.id.ivClose:
						onBackPressed();
						break;
					case R.id.ivDone:

						// Captures photoLayout as a bitmap and stores it in Constants.finalBitmap,
						// the same field onCreate read the photo from.
						Constants.finalBitmap = Constants
								.getBitmapFromView(photoLayout);
						Toast.makeText(
								context,
								getResources().getString(R.string.Saved),
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						break;
					}
					isClicked = false;
				}
			}, 300);
		}
	}

	/**
	 * Fits photoLayout to the parent while keeping the bitmap's aspect ratio. For example, a
	 * 4000x3000 bitmap in a 1080-wide parent gives 1080x810. A 3000x4000 bitmap in a 1000-high
	 * parent gives 750x1000. A square bitmap takes the parent's shorter side for both sides.
	 */
	public void setLayout() {
		parentLayoutWidth = photoParentLayout.getWidth();
		parentLayoutHeight = photoParentLayout.getHeight();
		if (originalBitmap != null) {
			int bitmapWidth = originalBitmap.getWidth();
			int bitmapHeight = originalBitmap.getHeight();
			showLog("Original Bitmap", "bitmapWidth:" + bitmapWidth
					+ "bitmapHeight:" + bitmapHeight);
			int photoLayoutWidth, photoLayoutHeight;
			if (bitmapWidth > bitmapHeight) {
				// The second term is the width that would fill the parent's height; taking the
				// smaller keeps both sides inside the parent, e.g. a 1000x500 bitmap in a 1080x400
				// parent gives min(1080, 800) = 800 and height 400. Integer division truncates, so
				// a derived side can be a pixel short.
				photoLayoutWidth = Math.min(parentLayoutWidth, parentLayoutHeight * bitmapWidth / bitmapHeight);
				photoLayoutHeight = (photoLayoutWidth * bitmapHeight)
						/ bitmapWidth;
			} else if (bitmapWidth == bitmapHeight) {
				photoLayoutWidth = Math.min(parentLayoutWidth, parentLayoutHeight);
				photoLayoutHeight = photoLayoutWidth;
			} else {
				photoLayoutHeight = Math.min(parentLayoutHeight, parentLayoutWidth * bitmapHeight / bitmapWidth);
				photoLayoutWidth = (photoLayoutHeight * bitmapWidth)
						/ bitmapHeight;
			}
			RelativeLayout.LayoutParams lprams = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
			lprams.width = photoLayoutWidth;
			lprams.height = photoLayoutHeight;
			// Centers the fitted frame inside photoParentLayout, leaving equal margins on the side
			// that does not fill the parent.
			lprams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			photoLayout.setLayoutParams(lprams);
			showLog("Final size", "photoLayoutWidth:" + photoLayoutWidth
					+ "photoLayoutHeight:" + photoLayoutHeight);
		}

	}

	/**
	 * Places the application's ad in adLayout at once if it is loaded, otherwise starts loading
	 * it. The listener, registered again on every call, places the ad when loading ends and reruns
	 * setLayout so the frame is refitted to the parent's size after the ad is added.
	 */
	void loadAd() {
		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		if (!app.isAdLoaded) {
			app.loadAd(this);
		} else
			app.setAdToLayout(adLayout);
		app.setOnAdLoadedListener(new PhotoApplication.AdLoadedListener() {
			@Override
			public void onAdLoaded(boolean isAdLoaded) {
				app.setAdToLayout(adLayout);
				setLayout();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAd();
		// Refits the frame on each return to this screen.
		setLayout();
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation in a yes/no dialog instead of leaving directly; what each answer
		// does is handled inside Constants.
		Constants.showSimpleMessgeDialog(context,
				getString(R.string.attention), getString(R.string.AlertMessage),
				getString(R.string.yes), getString(R.string.no), true);

	}

	/**
	 * Decodes the overlay asset at the passed position off the main thread, with a progress dialog
	 * shown from onPreExecute until onPostExecute.
	 */
	private class AsyOverlay extends AsyncTask<Integer, Void, Void> {
		ProgressDialog pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = ProgressDialog.show(OverlayActivity.this,
					getResources().getString(R.string.PlzWait) + "...",
					getResources().getString(R.string.processing) + "...",
					false);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			InputStream ims;
			try {
				int position = params[0];
				ims = getAssets().open(values[position]);
				// If opening fails, bitOverlay keeps the previous overlay, which is then shown
				// again; if decodeStream cannot decode the file it returns null and the overlay
				// view is cleared.
				bitOverlay = BitmapFactory.decodeStream(ims);
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.dismiss();
			// Resets opacity for the new overlay; from API 11, 4.5/30 = 0.15 equals what slider
			// progress 0 gives. Setting it directly matters because setProgress(0) notifies the
			// listener only when the progress actually changes.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				overlayImageview.setAlpha(7);

			} else {
				overlayImageview.setAlpha(4.5f / 30f);
			}
			overlaySlider.setProgress(0);
			overlayImageview.setImageBitmap(bitOverlay);
		}
	}

}
