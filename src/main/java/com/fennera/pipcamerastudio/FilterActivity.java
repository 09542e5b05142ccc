/*
 * Shows the photo held in Constants.finalBitmap, offers the files in the "effects" asset folder as
 * a horizontal strip of filters, and lets the user apply one and save the result back to that same
 * static. onCreate wires the strip and buttons. Tapping any item but the first runs EffectTask,
 * which builds the filtered bitmap off the UI thread from the untouched original and then shows it
 * in ivView. setLayout sizes photoLayout to the photo's aspect ratio inside its parent; it runs
 * after first layout, on each resume and when an ad finishes loading. Done captures photoLayout
 * and finishes, while back and close only open a confirmation dialog.
 */
package com.fennera.pipcamerastudio;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adapter.common.HorizontalListView;
import com.adapter.common.ImageAdapter;
import com.adapter.common.PhotoEffects;
import com.zaltefen.common.PhotoApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;

public class FilterActivity extends ArthisoftActivity implements View.OnClickListener{

	ImageView ivClose,ivDone,ivView;
	
	 PhotoApplication app;
	/**
	 * The activity itself, used for the toast and the dialog.
	 */
	private ArthisoftActivity context;
	
	HorizontalListView hlFilter;
	RelativeLayout photoLayout;
	private RelativeLayout photoParentLayout;
	
	/**
	 * Unfiltered source photo; every effect is computed from it, so choosing a new filter replaces
	 * the previous one rather than stacking on it.
	 */
	Bitmap originalBitmap;
	int width, height;
	DisplayImageOptions options;
	/**
	 * Last bitmap saved with Done; the same object is also written to Constants.finalBitmap.
	 */
	public static Bitmap bitFilter;
	
	/**
	 * Parent size in pixels as of the latest setLayout call; it is zero until the parent has been
	 * laid out.
	 */
	private int parentLayoutWidth;
	private int parentLayoutHeight;
	 
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		
		context = this;
		
		// Universal Image Loader options: cache in memory and on disk, honour EXIF orientation,
		// decode as RGB_565, show the launcher icon while loading, and round corners with a 15 px
		// radius.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_launcher)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();

	        
		originalBitmap =Constants.finalBitmap;
		// When the screen is restored after the app's process has ended, the shared photo is
		// gone, so the screen closes.
		if (originalBitmap == null) {
			finish();
			return;
		}
		
		app =  (PhotoApplication) getApplication();
		
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		photoParentLayout = (RelativeLayout) findViewById(R.id.photo_parent_layout);
		
		 ivClose = (ImageView) findViewById(R.id.ivClose);
		 ivDone = (ImageView) findViewById(R.id.ivDone);
		 
		 ivView = (ImageView) findViewById(R.id.main_image_view);
		 
		 hlFilter =  (HorizontalListView) findViewById(R.id.hlFilter);
		 
			try {
				// The position the strip reports is used directly as the getPhotoEffects case, so
				// item N in the strip runs case N.
				effects = getAssets().list("effects");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			for (int i = 0; i < effects.length; i++) {
	 
				// Turns each bare file name into a path relative to the assets root; for example,
				// a file a.png becomes effects/a.png.
				effects[i] = "effects/" + effects[i];
			}
		 final ImageAdapter cAdapter = new ImageAdapter(effects, this);
		 
		 hlFilter.setAdapter(cAdapter);
		 
		 
			// Starts with item 0, the unfiltered photo, selected, matching the original bitmap set
			// into ivView below.
			cAdapter.setnone(true);
			cAdapter.setSelectedPosition(0);
			cAdapter.notifyDataSetChanged();
			 
			ivDone.setOnClickListener(this);
			ivClose.setOnClickListener(this);
			
			 hlFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					cAdapter.setSelectedPosition(position);
					
					// Item 0 restores the original directly without a task; any other position is
					// passed to EffectTask as its filter number.
					if (position == 0) {
						cAdapter.setnone(true);

						ivView.setImageBitmap(originalBitmap);

					} else {
						cAdapter.setnone(false);
						
						// A fresh task is created for each tap, since an AsyncTask instance can
						// execute only once.
						new EffectTask().execute(position);

					}

					cAdapter.notifyDataSetChanged();
					
			 
				}
			});
		
			 
				// Posted so that setLayout runs after the parent has been measured and
				// getWidth/getHeight are no longer zero.
				photoParentLayout.post(new Runnable() {
					public void run() {
						setLayout();
					}
				});
			 
			 ivView.setImageBitmap(originalBitmap);
			 
			 loadAd();
	}
	
	 /**
	  * Asset paths for the filter strip, filled in onCreate.
	  */
	 String[] effects;
	 
		/**
		 * Applies one filter: shows a blocking progress dialog on the UI thread, computes the
		 * bitmap on a background thread, then shows it and closes the dialog.
		 */
		private class EffectTask extends AsyncTask<Integer, Void, Bitmap> {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog = ProgressDialog.show(FilterActivity.this, "",
						"Working...");
				ivView.setDrawingCacheEnabled(true);

			}

			@Override
			protected Bitmap doInBackground(Integer... params) {

				// Only the first parameter is read; it is the tapped strip position.
				int position = params[0];
				return getPhotoEffects(position);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);

				// Runs on the UI thread, so setting the image here is allowed; a null result from
				// an unmatched position is passed through as is.
				ivView.setImageBitmap(result);
				if (progressDialog.isShowing())
					progressDialog.dismiss();

			}

	        /**
	         * Maps a filter number to a PhotoEffects call on originalBitmap with the constant
	         * arguments written in each case; a number with no case returns null.
	         */
	        private Bitmap getPhotoEffects(int i) {
	            
	            Bitmap bmp = null;
	            PhotoEffects pe = new PhotoEffects();
	            
	            switch (i) {
	            
	            	case -1:{
	            		bmp = originalBitmap;
	            		
	            		break;
	            		
	            	}
	                case 0: {
	                    bmp = pe.highContrast(originalBitmap);
	                    break;
	                }                
	                case 1: {
	                    bmp = pe.convertToNegative(originalBitmap);
	                    break;
	                }
	                case 2: {
	                    bmp = pe.Sepia(originalBitmap);
	                    break;
	                }
	                case 3: {
	                    bmp = pe.contrastBW(originalBitmap);
	                    break;
	                }
	                case 4: {
	                    bmp = pe.grayScale(originalBitmap);
	                    break;
	                }
	                case 5: {
	                    bmp = pe.hue1(originalBitmap);
	                    break;
	                }
	                case 6: {
	                    bmp = pe.hue2(originalBitmap);
	                    break;
	                }
	                case 7: {
	                    bmp = pe.Aqua(originalBitmap);
	                    break;
	                }
	                case 8: {
	                    bmp = pe.getABC(originalBitmap);
	                    break;
	                }
	                case 9: {
	                    bmp = pe.getXYZ(originalBitmap);
	                    break;
	                }
	                case 10: {
	                    bmp = pe.hue3(originalBitmap);
	                    break;
	                }
	                case 11: {
	                    // Cases 11 and 12 pass the same gamma value for all three arguments, once
	                    // below 1 and once above.
	                    bmp = PhotoEffects.doGamma(originalBitmap, 0.6, 0.6, 0.6);
	                    break;
	                }
	                case 12: {
	                    bmp = PhotoEffects.doGamma(originalBitmap, 1.8, 1.8, 1.8);
	                    break;
	                }
	                case 13: {
	                    bmp = PhotoEffects.doColorFilter(originalBitmap, 255.0, 0.0, 0.0);
	                    break;
	                }
	                case 14: {
	                    bmp = PhotoEffects.doColorFilter(originalBitmap, 0.0, 255.0, 0.0);
	                    break;
	                }
	                case 15: {
	                    bmp = PhotoEffects.doColorFilter(originalBitmap, 0.0, 0.0, 255.0);
	                    break;
	                }
	                case 16: {
	                    bmp = PhotoEffects.doColorFilter(originalBitmap, 1.5, 1.5, 1.5);
	                    break;
	                }
	                case 17: {
	                    bmp = PhotoEffects.doColorFilter(originalBitmap, 0.5, 0.5, 0.5);
	                    break;
	                }
	                case 18: {
	                    // Cases 18 to 20 keep the first argument at 10 and rearrange the same
	                    // three double values.
	                    bmp = PhotoEffects.createSepiaToningEffect(originalBitmap, 10, 10.0, 9.0, 0.0);
	                    break;
	                }
	                case 19: {
	                    bmp = PhotoEffects.createSepiaToningEffect(originalBitmap, 10, 0.0, 9.0, 10.0);
	                    break;
	                }
	                case 20: {
	                    bmp = PhotoEffects.createSepiaToningEffect(originalBitmap, 10, 10.0, 0.0, 9.0);
	                    break;
	                }
	                case 21: {
	                    bmp = PhotoEffects.decreaseColorDepth(originalBitmap, 32);
	                    break;
	                }
	                case 22: {
	                    bmp = PhotoEffects.decreaseColorDepth(originalBitmap, 64);
	                    break;
	                }
	                case 23: {
	                    bmp = PhotoEffects.decreaseColorDepth(originalBitmap, 132);
	                    break;
	                }
	                case 24: {
	                    bmp = PhotoEffects.createContrast(originalBitmap, 50.0);
	                    break;
	                }
	                case 25: {
	                    bmp = PhotoEffects.doBrightness(originalBitmap, 70);
	                    break;
	                }
	                case 26: {
	                    bmp = PhotoEffects.doBrightness(originalBitmap, -70);
	                    break;
	                }
	                case 27: {
	                    bmp = PhotoEffects.applyGaussianBlur(originalBitmap);
	                    break;
	                }
	                case 28: {
	                    bmp = PhotoEffects.sharpen(originalBitmap, 5.0);
	                    break;
	                }
	                case 29: {
	                    bmp = PhotoEffects.applyMeanRemoval(originalBitmap);
	                    break;
	                }
	                case 30: {
	                    bmp = PhotoEffects.smooth(originalBitmap, 1.0);
	                    break;
	                }
	                case 31: {
	                    bmp = PhotoEffects.emboss(originalBitmap);
	                    break;
	                }
	                case 32: {
	                    bmp = PhotoEffects.engrave(originalBitmap);
	                    break;
	                }
	                case 33: {
	                    // Cases 33 to 35 differ only in the integer argument, 1, 2 or 3, with the
	                    // same float 1.0.
	                    bmp = PhotoEffects.boost(originalBitmap, 1, 1.0F);
	                    break;
	                }
	                case 34: {
	                    bmp = PhotoEffects.boost(originalBitmap, 2, 1.0F);
	                    break;
	                }
	                case 35: {
	                    bmp = PhotoEffects.boost(originalBitmap, 3, 1.0F);
	                    break;
	                }
	                case 36: {
	                    // Cases 36 to 42 call tintImage with values rising by 50, from 50 to 350.
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 50);
	                    break;
	                }
	                case 37: {
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 100);
	                    break;
	                }
	                case 38: {
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 150);
	                    break;
	                }
	                case 39: {
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 200);
	                    break;
	                }
	                case 40: {
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 250);
	                    break;
	                }
	                case 41: {
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 300);
	                    break;
	                }
	                case 42: {
	                    bmp = PhotoEffects.ImageProcessor.tintImage(originalBitmap, 350);
	                    break;
	                }
	                case 43: {
	                    bmp = PhotoEffects.applyFleaEffect(originalBitmap);
	                    break;
	                }
	                case 44: {
	                    bmp = PhotoEffects.applyBlackFilter(originalBitmap);
	                    break;
	                }
	                case 45: {
	                    bmp = PhotoEffects.applySnowEffect(originalBitmap);
	                    break;
	                }
	                case 46: {
	                    // Cases 46 to 53 use the same shading filter, each with a different
	                    // platform Color constant.
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.BLUE);
	                    break;
	                }
	                case 47: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.CYAN);
	                    break;
	                }
	                case 48: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.DKGRAY);
	                    break;
	                }
	                case 49: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.GRAY);
	                    break;
	                }
	                case 50: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.GREEN);
	                    break;
	                }
	                case 51: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.LTGRAY);
	                    break;
	                }
	                case 52: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.MAGENTA);
	                    break;
	                }
	                case 53: {
	                    bmp = PhotoEffects.applyShadingFilter(originalBitmap, Color.RED);
	                    break;
	                }
	                case 54: {
	                    bmp = PhotoEffects.applySaturationFilter(originalBitmap, 50);
	                    break;
	                }
	                case 55: {
	                    bmp = PhotoEffects.applyHueFilter(originalBitmap, 3);
	                    break;
	                }
	                case 56: {
	                    bmp = PhotoEffects.applyHueFilter(originalBitmap, 9);
	                    break;
	                }
	                
	            }
	            
	            return bmp;
	        }

	        }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose:
			onBackPressed();
			break;
		case R.id.ivDone:
			// Stores what Constants.getBitmapFromView returns for photoLayout, not ivView's
			// bitmap; writing it to Constants.finalBitmap makes it the photo that any later reader
			// of that static, this screen's onCreate included, starts from.
			bitFilter = Constants.getBitmapFromView(photoLayout);
			Constants.finalBitmap=bitFilter;
			Toast.makeText(context, getResources().getString(R.string.Saved), Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}
	
	public void setLayout() {
	 
		// Read at call time, so a call before the parent is laid out sees 0 and sizes photoLayout
		// to 0 by 0; the call posted from onCreate runs after layout and sets the real size.
		parentLayoutWidth = photoParentLayout.getWidth();
		parentLayoutHeight = photoParentLayout.getHeight();
		 
		if (originalBitmap != null) {
			int bitmapWidth = originalBitmap.getWidth();
			int bitmapHeight = originalBitmap.getHeight();
			showLog("Original Bitmap", "bitmapWidth:" + bitmapWidth
					+ "bitmapHeight:" + bitmapHeight);
			int photoLayoutWidth;
			int photoLayoutHeight;

			// Example where the height limits a landscape photo: a 1080x200 parent and a 4000x1000
			// bitmap give min(1080, 200*4000/1000 = 800) = 800 wide and 1000*800/4000 = 200 high.
			if (bitmapWidth > bitmapHeight) {
				// LANDSCAPE
				photoLayoutWidth = Math.min(parentLayoutWidth, parentLayoutHeight * bitmapWidth / bitmapHeight);
				// Landscape fills the width, as far as the height still fits, and the height
				// follows the ratio. Example: parent
				// width 1080 and a 4000x3000 bitmap give 3000*1080/4000 = 810. Multiplying before
				// dividing keeps integer precision.
				photoLayoutHeight = bitmapHeight * photoLayoutWidth / bitmapWidth;
			} else if (bitmapWidth == bitmapHeight) {
				// SQUARE
				photoLayoutWidth = Math.min(parentLayoutWidth, parentLayoutHeight);
				// A square photo takes the shorter parent side, e.g. 1080 for a 1080x1500 parent.
				photoLayoutHeight = photoLayoutWidth;

			} else {
				// PORTRAIT
				photoLayoutHeight = Math.min(parentLayoutHeight, parentLayoutWidth * bitmapHeight / bitmapWidth);
				// Portrait fills the height, as far as the width still fits, and the width
				// follows the ratio. Example: parent
				// height 1500 and a 3000x4000 bitmap give 3000*1500/4000 = 1125.
				photoLayoutWidth = bitmapWidth * photoLayoutHeight / bitmapHeight;
			}

			// Only the size and the centering rule are changed on photoLayout's existing params.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout
					.getLayoutParams();
			params.width = photoLayoutWidth;
			params.height = photoLayoutHeight;

			// Centering splits the leftover space evenly; for example, an 810 px tall photo in a
			// 1500 px parent leaves 345 px above and below.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			photoLayout.setLayoutParams(params);

			showLog("Final size", "photoLayoutWidth:" + photoLayoutWidth
					+ "photoLayoutHeight:" + photoLayoutHeight);
		}

	}
	/**
	 * Back does not call super, so it never finishes the screen by itself; it only opens the
	 * confirmation dialog, which the close button also reaches.
	 */
	@Override
	public void onBackPressed() {
		Constants.showSimpleMessgeDialog(context, getString(R.string.attention), getString(R.string.AlertMessage),
 				getString(R.string.yes), getString(R.string.no), true);
	}
	
	void loadAd()
	{
		
		final LinearLayout adLayout  = (LinearLayout) findViewById(R.id.adLayout);
		
		 // If the application has no ad yet, it starts a load; otherwise the ad it holds is put
		 // into adLayout at once.
		 if(!app.isAdLoaded)
		 {
		 	 app.loadAd(this);
		 }
		 else
		 {
		  	 app.setAdToLayout(adLayout);
		 }
		
		 // The listener is set again on each loadAd call; on load it places the ad and re-runs
		 // setLayout, so the photo box is sized against the parent as it is after the ad appears.
		 app.setOnAdLoadedListener(new PhotoApplication.AdLoadedListener() {
			
			@Override
			public void onAdLoaded(boolean isAdLoaded) {
				
				app.setAdToLayout(adLayout);
				setLayout();
				
			}
		});
		 
	}
	@Override
	protected void onResume()
	{
		// loadAd runs here as well as from onCreate, and setLayout re-sizes the photo box each
		// time the screen comes back.
		super.onResume();
		loadAd();
		setLayout();
	}
	
	
}
