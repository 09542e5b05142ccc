/*
 * Lets the user crop the photo held in Constants.finalBitmap with a CropImageView, choosing a free
 * frame or one of several fixed aspect ratios, and stores the cropped result back in that field on
 * Done. onCreate loads the bitmap, posts setLayout to size the photo container once the parent is
 * measured, and simulates a tap on the original-ratio button so that preset starts selected.
 * Footer taps reset every icon, then after 300 ms apply the chosen ratio and highlight its icon.
 * Header and footer share the isClicked flag, so only one action is pending at a time.
 */
package com.fennera.pipcamerastudio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltefen.common.PhotoApplication;
import com.edmodo.cropper.CropImageView;

public class CropActivity extends ArthisoftActivity{
	
	CropImageView ivCropimageview;
	private Bitmap originalBitmap;
	protected int parentLayoutWidth,parentLayoutHeight;		
	private RelativeLayout photoLayout;
	private boolean isClicked = false;
	private RelativeLayout photoParentLayout;
	ArthisoftActivity context;
	/**
	 * Pixel size of the loaded bitmap, used as the ratio by the original-ratio preset.
	 */
	int height,width;
	PhotoApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		
		app=(PhotoApplication)getApplication();
		
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		photoParentLayout = (RelativeLayout) findViewById(R.id.photo_parent_layout);
		ivCropimageview = (CropImageView) findViewById(R.id.CropImageView);
		
		context = this;
		originalBitmap = Constants.finalBitmap;
		// When the screen is restored after the app's process has ended, the shared photo is
		// gone, so the screen closes.
		if (originalBitmap == null) {
			finish();
			return;
		}
		ivCropimageview.setImageBitmap(originalBitmap);
		
		// The frame starts fixed; the simulated tap at the end of onCreate applies the bitmap's
		// own ratio.
		ivCropimageview.setFixedAspectRatio(true);
		ivCropimageview.refreshDrawableState();
		height = originalBitmap.getHeight();
		width = originalBitmap.getWidth();
		
		photoParentLayout.post(new Runnable() {
			
			@Override
			public void run() {
				setLayout();
			}
		});
		
		loadAd();
		
		ImageView originalButton = (ImageView) findViewById(R.id.ivOriginal);
		// Simulates a tap, so the original-ratio preset and its highlighted icon are set up
		// through the same delayed path as a user tap.
		originalButton.performClick();
	}

	 
	 /**
	 * On Back Button Click Event
	 */
	 @Override
		public void onBackPressed() {
		Constants.showSimpleMessgeDialog(context,getString(R.string.attention), getString(R.string.AlertMessage),getString(R.string.yes),getString(R.string.no),true);
	}
	 
		 /**
	 * Header Bar Button click Event
	 * This method will handle all the onClick events on Header Button
	 * @param view 
	 */
	public void onHeaderClick(final View view) {
		if (!isClicked) {
			isClicked = true;
			// A zero delay still posts the action to run after the current event finishes, keeping
			// the same flag handling as onFooterClick.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (view.getId()) {
					case R.id.ivClose:
						onBackPressed();
						break;
					case R.id.ivDone:
						// The region inside the crop frame replaces the shared photo, and then the
						// screen closes.
						Constants.finalBitmap=ivCropimageview.getCroppedImage();
						Toast.makeText(context, getResources().getString(R.string.Saved), Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
					isClicked = false;
				}
			}, 0);
		}
	}

	public void onFooterClick(final View view) {
		if (!isClicked) {
			isClicked = true;
			// Icons are reset at once, before the delay; the chosen icon is highlighted only when
			// the runnable runs 300 ms later.
			resetFooter();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (view.getId()) {
					case R.id.ivOriginal:
						ivCropimageview.setFixedAspectRatio(true);
						// Using the bitmap's own size keeps the frame proportional to the photo;
						// for example, a 3000x2000 bitmap gives a 3:2 frame.
						ivCropimageview.setAspectRatio(width, height);
						((ImageView) findViewById(R.id.ivOriginal)).setImageResource(R.drawable.origin_clicked);
						break;
					case R.id.ivFree:
						// Free mode sets no ratio, so the frame can take any shape.
						ivCropimageview.setFixedAspectRatio(false);
						((ImageView) findViewById(R.id.ivFree)).setImageResource(R.drawable.free_clicked);
						break;
					case R.id.ivSquare:
						ivCropimageview.setFixedAspectRatio(true);
						ivCropimageview.setAspectRatio(1, 1);
						((ImageView) findViewById(R.id.ivSquare)).setImageResource(R.drawable.crop_1x1_clicked);
						break;
						
					case R.id.iv3x4:
						ivCropimageview.setFixedAspectRatio(true);
						ivCropimageview.setAspectRatio(3, 4);
						((ImageView) findViewById(R.id.iv3x4)).setImageResource(R.drawable.crop_3x4_clicked);
						break;
						
					case R.id.iv4x3:
						ivCropimageview.setFixedAspectRatio(true);
						ivCropimageview.setAspectRatio(4, 3);
						((ImageView) findViewById(R.id.iv4x3)).setImageResource(R.drawable.crop_4x3_clicked);
						break;
					case R.id.iv16x9:
						ivCropimageview.setFixedAspectRatio(true);
						ivCropimageview.setAspectRatio( 16,  9);
						((ImageView) findViewById(R.id.iv16x9)).setImageResource(R.drawable.crop_16x9_clicked);
						break;
					case R.id.iv9x16:
						ivCropimageview.setFixedAspectRatio(true);
						ivCropimageview.setAspectRatio( 9,  16);
						((ImageView) findViewById(R.id.iv9x16)).setImageResource(R.drawable.crop_9x16_clicked);
						break;
					}
					isClicked = false;
				}
			}, 300);
		}
	}

	/**
	 * Reset Footer Icon
	 * This method will change Icon for selection
	 */
	private void resetFooter() {
		((ImageView) findViewById(R.id.ivOriginal)).setImageResource(R.drawable.origin);
		((ImageView) findViewById(R.id.ivFree)).setImageResource(R.drawable.free);
		((ImageView) findViewById(R.id.ivSquare)).setImageResource(R.drawable.crop_1x1);
		((ImageView) findViewById(R.id.iv3x4)).setImageResource(R.drawable.crop_3x4);
		((ImageView) findViewById(R.id.iv4x3)).setImageResource(R.drawable.crop_4x3);
		((ImageView) findViewById(R.id.iv16x9)).setImageResource(R.drawable.crop_16x9);
		((ImageView) findViewById(R.id.iv9x16)).setImageResource(R.drawable.crop_9x16);
	}
	
	/** Set Layout of Image Bitmap
	 */
	public void setLayout() {
		
		parentLayoutWidth = photoParentLayout.getWidth();
		parentLayoutHeight = photoParentLayout.getHeight();

		// These stay zero, and the container is left untouched, when there is no bitmap.
		int bitmapWidth = 0, bitmapHeight = 0;

		if (originalBitmap != null) {
			bitmapWidth = originalBitmap.getWidth();
			bitmapHeight = originalBitmap.getHeight();
			
			showLog("Original Bitmap", "bitmapWidth:"+bitmapWidth+"bitmapHeight:" + bitmapHeight);
			
			// Starts from the full parent size; each branch below shrinks one side.
			int bitWidth = parentLayoutWidth, bitHeight = parentLayoutHeight;

			// Landscape fills the parent width, a square uses the parent width for both sides, and
			// portrait fills the parent height, each only as far as the other side still fits.
			// Example: a 3000x2000 bitmap in a 1080-wide parent gives 1080x1080*2000/3000 = 720.
			// Multiplying before the integer division keeps the precision.
			if (bitmapWidth > bitmapHeight) {
				bitWidth = Math.min(parentLayoutWidth, parentLayoutHeight * bitmapWidth / bitmapHeight);
				bitHeight = bitWidth * bitmapHeight / bitmapWidth;
			} else if (bitmapWidth == bitmapHeight) {
				// A square bitmap takes the shorter parent side for both sides, e.g. a 1080x1500
				// parent gives 1080x1080.
				bitWidth = Math.min(parentLayoutWidth, parentLayoutHeight);
				bitHeight = bitWidth;
			} else {
				// Portrait example: a 2000x3000 bitmap in a 1080x1500 parent gives min(1500,
				// 1080*3000/2000 = 1620) = 1500, and then width 1500*2000/3000 = 1000.
				bitHeight = Math.min(parentLayoutHeight, parentLayoutWidth * bitmapHeight / bitmapWidth);
				bitWidth = bitHeight * bitmapWidth / bitmapHeight;
			}

			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
			parms.width = bitWidth;
			parms.height = bitHeight;
			parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			photoLayout.setLayoutParams(parms);
			
			showLog("Final size", "photoLayoutWidth:"+bitWidth+"photoLayoutHeight:" + bitHeight);
		}
	}
	
	 /**
		 * load Ad into the ad layout
		 */
		void loadAd() {
			
			final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			
			// Starts loading an ad if the application has none yet; otherwise the ready ad is
			// placed at once.
			if (!app.isAdLoaded) {
				app.loadAd(this);
			} else {
				app.setAdToLayout(adLayout);
			}
			
			app.setOnAdLoadedListener(new PhotoApplication.AdLoadedListener() {
				@Override
				public void onAdLoaded(boolean isAdLoaded) {
					// Once the ad is placed, setLayout refits the container to whatever size the
					// parent has at that point.
					app.setAdToLayout(adLayout);
					setLayout();
				}
			});
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Repeated on every resume, including right after onCreate on first launch.
			loadAd();
		}
}
