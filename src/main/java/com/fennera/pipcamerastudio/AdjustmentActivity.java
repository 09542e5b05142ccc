/*
 * Lets the user tune brightness, contrast, saturation, exposure, hue and a vignette on the photo
 * held in Constants.finalBitmap, shows the result in a GPUImageView, and on Done writes the
 * rendered capture back to that same static field. onCreate reads the bitmap, hides every slider
 * and defers setLayout until the parent layout has been measured. A footer tap then reveals one
 * slider, and each slider move stores its mapped value in a field and calls filter_group, which
 * rebuilds the whole filter chain from all six fields. Header and footer taps share one isClicked
 * flag, so only one delayed click action is pending at a time.
 */
package com.fennera.pipcamerastudio;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zaltefen.common.PhotoApplication;
import com.zaltefen.common.TypefaceTextView;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class AdjustmentActivity extends ArthisoftActivity {
	
	SeekBar skBright,SkLomo,skContra,skHue,skExposure,skSaturation; 
	/**
	 * Mapped values passed to the filter adjusters in filter_group. minvalue is the offset that
	 * the brightness and contrast sliders add to their progress, so progress 30 gives the starting
	 * value 50.
	 */
	int contrastValue  = 50,saturationValue=50,lomoValue = 75,brightValue = 50,exposureValue = 50,hueValue=0,minvalue = 20; 
	private ArthisoftActivity context;
	RelativeLayout photoLayout;
	GPUImageView mGPUImageView;
	/**
	 * Parent and bitmap aspect ratios, plus the fitted preview size that setLayout computes from
	 * them.
	 */
	float ratio,imgRatio,width,height;
	public static Bitmap bitAdjust;
	Bitmap originalBitmap,bitBright;
	private RelativeLayout photoParentLayout;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private boolean isClicked = false;
	private int parentLayoutWidth,parentLayoutHeight;		
	PhotoApplication app;
	TypefaceTextView header_textview;

	String FolderName = "Temp";
	String FileName= "abc_cdf.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjustment);
		
		app = (PhotoApplication) getApplication();
		
		skBright = (SeekBar) findViewById(R.id.skBright);
		skContra = (SeekBar) findViewById(R.id.skContra);
		skExposure = (SeekBar) findViewById(R.id.skExposure);
		skHue = (SeekBar) findViewById(R.id.skHue);
		SkLomo = (SeekBar) findViewById(R.id.skLomo);
		skSaturation = (SeekBar) findViewById(R.id.skStaturation);
		header_textview = (TypefaceTextView) findViewById(R.id.header_textview);
	
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		mGPUImageView = (GPUImageView) findViewById(R.id.main_image_view);
		
		context = this;

		// Read from the same static field that the Done action later overwrites with the adjusted
		// capture.
		originalBitmap = Constants.finalBitmap;
		// When the screen is restored after the app's process has ended, the shared photo is
		// gone, so the screen closes.
		if (originalBitmap == null) {
			finish();
			return;
		}
		
		photoParentLayout = (RelativeLayout) findViewById(R.id.photo_parent_layout);
		// Posting delays setLayout until after the first layout pass, when photoParentLayout
		// reports its real width and height instead of zero.
		photoParentLayout.post(new Runnable() {
			
			@Override
			public void run() {
				setLayout();
			}
		});
		// Every slider starts hidden, and onFooterClick shows one at a time.
		skBright.setVisibility(View.GONE);
		skContra.setVisibility(View.GONE);
		skExposure.setVisibility(View.GONE);
		skHue.setVisibility(View.GONE);
		skSaturation.setVisibility(View.GONE);
		SkLomo.setVisibility(View.GONE);

		loadAd();
		
		skBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Progress is offset by minvalue, so progress 0 gives 20 and progress 30 gives
					// 50. Any move rebuilds the full filter group.
					brightValue = minvalue + progress;
					filter_group();
			}
		});
		
		SkLomo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// The mapping is reversed: progress 0 gives 75 and progress 30 gives 45, so
					// moving right lowers the value passed to the vignette adjuster.
					lomoValue = 75 - progress;
					filter_group();
			}
		});
		
		skContra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					contrastValue = minvalue + progress;
					filter_group();
			}
		});
		skHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Hue takes the raw progress, with no offset.
					hueValue = progress;
					filter_group();
			}
		});
		skExposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Offset of 35: progress 0 gives 35 and progress 15 gives 50.
					exposureValue = progress + 35;
					filter_group();
			}
		});
		skSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Saturation also takes the raw progress.
					saturationValue = progress;
					filter_group();
			}
		});
	}
	/**
	 * Header Bar Button click Event
	 * This method will handle all the onClick events on Header Button
	 * @param view 
	 */
		
	public void onHeaderClick(final View view) {
		// The flag drops taps that arrive while an earlier header or footer action is still
		// waiting out its 300 ms delay. It is cleared at the end of the posted runnable.
		if (!isClicked) {
			isClicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (view.getId()) {
					case R.id.ivClose:
						onBackPressed();
						break;
					case R.id.ivDone:
						try{
							// capture() renders the current filtered view into a new bitmap, which
							// replaces the shared photo. If it is interrupted, the stack trace is
							// printed, the field keeps the old photo and the screen stays open.
							Constants.finalBitmap=mGPUImageView.capture();
							Toast.makeText(context, getResources().getString(R.string.Saved), Toast.LENGTH_SHORT).show();
							finish();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						break;
					}
					// Reached after either case, including an interrupted capture, so clicks are
					// accepted again.
					isClicked = false;
				}
			}, 300);
		}
	}

	public void onFooterClick(final View view) {
		if (!isClicked) {
			isClicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Every slider is hidden and every icon reverted before the chosen one is
					// shown and highlighted, so at most one slider is visible afterwards.
					resetFooter();
					switch (view.getId()) {
					
					case R.id.ivBrightness:
						header_textview.setText(getResources().getString(R.string.seekbrightness));
						skBright.setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.ivBrightness)).setImageResource(R.drawable.brightness1);
						break;
						
					case R.id.ivContrast:
						header_textview.setText(getResources().getString(R.string.seekcontrast));
						skContra.setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.ivContrast)).setImageResource(R.drawable.contrast1);
						break;	
						
					case R.id.ivSaturation:
						header_textview.setText(getResources().getString(R.string.seeksaturation));
						skSaturation.setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.ivSaturation)).setImageResource(R.drawable.saturation1);
						break;
						
					case R.id.ivExposure:
						header_textview.setText(getResources().getString(R.string.seekexposure));
						skExposure.setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.ivExposure)).setImageResource(R.drawable.exposure1);
						break;	
					
					case R.id.ivHue:
						header_textview.setText(getResources().getString(R.string.seekhue));
						skHue.setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.ivHue)).setImageResource(R.drawable.hue1);
						break;	
						
					case R.id.ivLommo:
						header_textview.setText(getResources().getString(R.string.seeklomo));
						SkLomo.setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.ivLommo)).setImageResource(R.drawable.lommo1);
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
		// Icons go back to their plain drawables; onFooterClick then swaps the selected one for
		// its highlighted variant.
		skBright.setVisibility(View.GONE);
		skContra.setVisibility(View.GONE);
		skExposure.setVisibility(View.GONE);
		skSaturation.setVisibility(View.GONE);
		skHue.setVisibility(View.GONE);
		SkLomo.setVisibility(View.GONE);
		
		((ImageView) findViewById(R.id.ivBrightness)).setImageResource(R.drawable.brightness);
		((ImageView) findViewById(R.id.ivContrast)).setImageResource(R.drawable.contrast);
		((ImageView) findViewById(R.id.ivSaturation)).setImageResource(R.drawable.saturation);
		((ImageView) findViewById(R.id.ivExposure)).setImageResource(R.drawable.exposure);
		((ImageView) findViewById(R.id.ivHue)).setImageResource(R.drawable.hue);
		((ImageView) findViewById(R.id.ivLommo)).setImageResource(R.drawable.lommo);
	}

    
	/** Set Layout of Image Bitmap
	 */
	public void setLayout() {
		parentLayoutWidth = photoParentLayout.getWidth();
		parentLayoutHeight = photoParentLayout.getHeight();
		
		showLog("Parent Set Layout", "parentLayoutWidth:"+parentLayoutWidth+"parentLayoutHeight:" + parentLayoutHeight);

		// Fits the bitmap inside the parent while keeping its proportions. When the parent is
		// relatively wider than the image, height is the limiting side; otherwise width is.
		// Example: a 1080x1500 parent (ratio 0.72) and a 4000x3000 bitmap (1.33) take the else
		// branch, giving width 1080 and height 1080*3000/4000 = 810.
		ratio = (parentLayoutWidth * 1.0f) / (parentLayoutHeight);
		imgRatio = (originalBitmap.getWidth() * 1.0f) / (originalBitmap.getHeight());

		if (ratio > imgRatio) {
			height = parentLayoutHeight;
			// height is a float, so this product and quotient are computed in float and are only
			// truncated by the int cast into the layout params.
			width = height * originalBitmap.getWidth() / originalBitmap.getHeight();
		} else {
			width = parentLayoutWidth;
			height = width * originalBitmap.getHeight() / originalBitmap.getWidth();
		}

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
		parms.width = (int) width;
		parms.height = (int) height;
		// Centres the fitted container, leaving equal margins on the side that is not filled.
		parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		photoLayout.setLayoutParams(parms);
		
		// The bitmap is handed to the GPUImageView in a post, so it runs after this size change
		// has been queued.
		mGPUImageView.post(new Runnable() {
			@Override
			public void run() {
				mGPUImageView.setImage(originalBitmap);
			}
		});
	}
	
	 /**
	 * On Back Button Click Event
	 */
	 @Override
		public void onBackPressed() {
		// Back does not close directly; it shows a yes/no dialog built by Constants. The header's
		// close button routes here too.
		Constants.showSimpleMessgeDialog(context,getString(R.string.attention), getString(R.string.AlertMessage),getString(R.string.yes),getString(R.string.no),true);
	}
	 
	 /**
		 * load Ad into the ad layout
		 */
		void loadAd() {
			
			final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			
			// If the application has no ad yet, it starts loading one; otherwise the ready ad is
			// placed at once. The listener below places it once it is ready and reruns setLayout
			// to refit the photo to the parent's space at that point.
			if (!app.isAdLoaded) {
				app.loadAd(this);
			} else {
				app.setAdToLayout(adLayout);
			}
			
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
			// Repeated on every resume, so returning to the screen registers this screen's
			// listener again and places the ad. On first launch it runs right after the call in
			// onCreate.
			loadAd();
		}
	 
	 public void filter_group(){
		 // Builds a fresh filter list on every slider move, so all six current values are applied
		 // together rather than only the one that changed. Each filter gets its own
		 // FilterAdjuster, which sets its strength from the value stored by a slider listener.
		 List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
		 
		 //Brightness
		 mFilter = new GPUImageBrightnessFilter(1.5f);
		 mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		 mFilterAdjuster.adjust(brightValue);
		 filters.add(mFilter);
		
		//Contrast
		 mFilter = new GPUImageContrastFilter(2.0f);
         mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
         mFilterAdjuster.adjust(contrastValue);
         filters.add(mFilter);
         
		//Saturation
         mFilter = new GPUImageSaturationFilter(1.5f);
         mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
         mFilterAdjuster.adjust(saturationValue);
         filters.add(mFilter);
         
		//Exposure
         mFilter = new GPUImageExposureFilter();
         mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
         mFilterAdjuster.adjust(exposureValue);
         filters.add(mFilter);

         //Hue
		 mFilter = new GPUImageHueFilter();
         mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
         mFilterAdjuster.adjust(hueValue);
         filters.add(mFilter);
         
         //Lomo
         PointF centerPoint = new PointF();
         centerPoint.x = 0.5f;
         centerPoint.y = 0.5f;
         // Vignette centred at (0.5, 0.5) with black colour, start 0.3 and end 0.75, before
         // lomoValue is applied by its adjuster.
         mFilter = new GPUImageVignetteFilter(centerPoint, new float[] {
                 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
         mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
         mFilterAdjuster.adjust(lomoValue);
         filters.add(mFilter);
         
         // The group runs its filters in list order: brightness, contrast, saturation, exposure,
         // hue, then vignette.
         GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
         mGPUImageView.setFilter(group);
         mGPUImageView.requestRender();
         // After rendering has been requested, the group is kept in mFilter and given its own
         // adjuster with brightValue.
         mFilter = group;
         mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
         mFilterAdjuster.adjust(brightValue);
         
	 }
	    
	    /**
	     * Linear map of a 0–100 percentage onto start..end. For example, range(50, 0f, 2f) gives
	     * 2*50/100 + 0 = 1.0, and a percentage of 0 returns start.
	     */
	    protected float range(int percentage, float start, float end) {
			return (end - start) * percentage / 100.0f + start;
		}
}
