/*
 * Start screen that lets the user take a photo with the camera or pick one from the gallery, then
 * passes its URI to DashboardNewActivity through Constants.imageUri. The camera path prepares an
 * empty temp.jpg on external storage, hands its file URI to the capture app and keeps it in
 * imageUri, which onSaveInstanceState preserves across recreation. The gallery path reads the
 * returned URI in onActivityResult and continues only if ImageLoader can decode it. Each picker
 * button is disabled while its request is open and re-enabled when any result arrives. The
 * settings button opens a dialog of links, and the ad is placed in onCreate and on each resume.
 */
package com.fennera.pipcamerastudio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.common.PhotoApplication;
import com.arthisoftlib.AISCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends ArthisoftActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult; they must differ so each result reaches the right
	 * branch.
	 */
	private int GALLERY_PICK = 1;
	private int CAMERA_PICK = 2;
	ImageView ivGallery, ivCamera, ivSetting;

	PhotoApplication app;
	ArthisoftActivity context;
	/**
	 * Screen width and height in pixels from AISCommon; settingDialog uses index 0 as the width.
	 */
	int[] size;
	RelativeLayout footerlayout;
	TextView tvmaintext;
	String imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The camera's file location outlives a recreation while the camera app is in front.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getString("imageUri");
		context = this;
		app = (PhotoApplication) getApplication();
		size = new AISCommon(this).getScreenSizeInPixels();
		footerlayout = (RelativeLayout) findViewById(R.id.footer_layout);
		ivGallery = (ImageView) findViewById(R.id.ivGallery);
		ivCamera = (ImageView) findViewById(R.id.ivCamera);
		ivSetting = (ImageView) findViewById(R.id.ivSetting);
		tvmaintext = (TextView) findViewById(R.id.tvMaintext);

		ivGallery.setOnClickListener(this);
		ivCamera.setOnClickListener(this);
		ivSetting.setOnClickListener(this);

		loadAd();
		// After 3000 ms the footer fades in over 1500 ms and the main text runs its textup
		// animation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				footerlayout.setVisibility(View.VISIBLE);
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(1500);
				footerlayout.setAnimation(anim);
				Animation enterAnimation = AnimationUtils.loadAnimation(
						context, R.anim.textup);
				tvmaintext.startAnimation(enterAnimation);
			}
		}, 3000);
	}

	@Override
	public void onClick(final View v) {

		// A delay of 0 still defers the work to a later message on the main looper, after the
		// click has been dispatched.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Each branch switches the camera and settings icons between their plain and _01
				// drawables and disables only the tapped button. The camera and gallery buttons
				// are re-enabled in onActivityResult, and the settings button in the dialog's
				// cancel listener.
				if (v == ivSetting) {
					ivSetting.setEnabled(false);
					ivCamera.setImageResource(R.drawable.cameras);
					ivSetting.setImageResource(R.drawable.settings_01);
					settingDialog();

				} else if (v == ivCamera) {
					ivCamera.setEnabled(false);
					ivCamera.setImageResource(R.drawable.cameras_01);
					ivSetting.setImageResource(R.drawable.settings);

					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// Any old temp.jpg is deleted and an empty one created, so the capture app
					// writes to a fresh file; if createNewFile fails, the error is only printed
					// and the intent is still sent.
					File f = new File(Environment.getExternalStorageDirectory(),
							"temp.jpg");
					if (f.exists())
						f.delete();
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					// The camera branch of onActivityResult does not read the returned intent, so
					// the file URI is kept here and forwarded from this field.
					imageUri = Uri.fromFile(f).toString();
					startActivityForResult(intentCamera, CAMERA_PICK);

				} else if (v == ivGallery) {
					ivGallery.setEnabled(false);
					ivCamera.setImageResource(R.drawable.cameras);
					ivSetting.setImageResource(R.drawable.settings);

					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, GALLERY_PICK);
				}

			}
		}, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == GALLERY_PICK) {
				imageUri = data.getData().toString();

				// A synchronous decode on the main thread checks that the picked file is a
				// readable image; only the URI is passed on, not the bitmap.
				Bitmap bmp = ImageLoader.getInstance().loadImageSync(imageUri);

				if (bmp == null) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.imagecorrupt),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SplashActivity.this,
							DashboardNewActivity.class);
					Constants.imageUri = imageUri;
					startActivity(intent);
				}
			} else if (requestCode == CAMERA_PICK) {
				// The camera result is forwarded without a decode check.
				Intent intent = new Intent(SplashActivity.this,
						DashboardNewActivity.class);
				Constants.imageUri = imageUri;
				startActivity(intent);

			}
		}
		// Runs for every result, including cancel, so neither picker button stays disabled after a
		// picker returns.
		ivGallery.setEnabled(true);
		ivCamera.setEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUri", imageUri);
	}

	@Override
	public void onBackPressed() {
		Constants.showSimpleMessgeDialog(context,
				getString(R.string.attention),
				getString(R.string.exit_message), getString(R.string.yes),
				getString(R.string.no), true);
	}

	/**
	 * Builds the settings dialog, whose three buttons each open a URI from string resources
	 * through open; the rate link has the package name appended.
	 */
	public void settingDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_settings);

		Button RateApp = (Button) dialog.findViewById(R.id.tvRate);
		RateApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(getResources().getString(R.string.rateapp)
						+ getPackageName());
			}
		});
		Button MoreApp = (Button) dialog.findViewById(R.id.tvMore);
		MoreApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(getResources().getString(R.string.moreapp));
			}
		});
		Button LikeUS = (Button) dialog.findViewById(R.id.tvLikeFb);
		LikeUS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(getResources().getString(R.string.facebook));
			}
		});

		TextView tv = (TextView) dialog.findViewById(R.id.tvSet);

		Typeface tf = Typeface
				.createFromAsset(getAssets(), "MyriadPro-Regular.otf");

		LikeUS.setTypeface(tf);
		MoreApp.setTypeface(tf);
		RateApp.setTypeface(tf);
		tv.setTypeface(tf);

		ImageView btnback = (ImageView) dialog.findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// Three quarters of the screen width, e.g. 1080 - 1080/4 = 810 pixels.
		lp.width = size[0] - (size[0] / 4);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Cancel, from btnback or the back key, re-enables the settings button and restores its
		// plain icon.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ivSetting.setEnabled(true);
				ivSetting.setImageResource(R.drawable.settings);
			}
		});
		dialog.show();
		// Only the dialog layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Applies the three-quarter width and wrap-content height to the window, on top of the
		// attributes copied from the dialog.
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Views any URI string with ACTION_VIEW; if no app can handle it, startActivity throws
	 * ActivityNotFoundException.
	 */
	private void open(String URI) {
		Uri uri = Uri.parse(URI);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * Places the application's ad in adLayout if it is already loaded, otherwise starts loading
	 * it; the listener, set again on every call, places the ad when loading ends.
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
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls app.destroy when this start screen is destroyed; what that releases is decided
		// inside PhotoApplication.
		if (app != null)
			app.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAd();
		// Restores both plain icons when the user returns from the camera, the gallery or a later
		// screen.
		ivCamera.setImageResource(R.drawable.cameras);
		ivSetting.setImageResource(R.drawable.settings);

	}
}
