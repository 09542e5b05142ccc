/*
 * Application object that sets up the global image loader on start and reads the banner and
 * interstitial ad unit IDs from resources into static fields. It keeps one banner AdView for the
 * whole app: loadAd builds and requests it once, setAdToLayout moves it into any container, and
 * destroy releases it so the next loadAd builds a new one. loadInterstitial requests a new
 * interstitial on each call and shows it as soon as it loads. Both requests add a test-device ID,
 * which is empty unless a particular package is installed.
 */
package com.zaltefen.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennera.pipcamerastudio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PhotoApplication extends Application {

	private InterstitialAd interstitialAd;
	String LOG_TAG;

	@Override
	public void onCreate() {
		super.onCreate();

		// Create global configuration and initialize ImageLoader with this
		// config
		initImageLoader(getApplicationContext());
		AD_UNIT_ID = getApplicationContext().getString(R.string.AD_UNIT_ID);
		INTERSTITIAL_UNIT_ID = getApplicationContext().getString(
				R.string.INTERSTITIAL_UNIT_ID);
	}

	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Set once the banner has loaded and reported to the listener; destroy clears it.
	 */
	public boolean isAdLoaded = false;
	/** The view to show the ad. */
	public AdView adView;
	public View myAdView;

	private static String AD_UNIT_ID;
	private static String INTERSTITIAL_UNIT_ID;

	private String deviceId;

	AdLoadedListener adLoadListener;

	public void loadAd(Activity context) {
		LOG_TAG = getPackageName() + "/" + getClass().getSimpleName();
		deviceId = getTestDeviceId();

		// A banner is built only when none exists and none has loaded, so repeated calls from
		// different activities reuse the same view until destroy.
		if (!isAdLoaded && myAdView == null) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AD_UNIT_ID);

			Log.e("device id", deviceId);
			// Initiate a generic request to load it with an ad

			AdRequest.Builder adBuilder = new AdRequest.Builder();
			adBuilder.addTestDevice(deviceId);
			AdRequest adRequest = adBuilder.build();
			adView.loadAd(adRequest);
			myAdView = adView;
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {

					super.onAdLoaded();
					isAdLoaded = true;
					// The listener only hears of a load that happens after it was set. One set
					// later sees nothing and must check isAdLoaded.
					if (adLoadListener != null)
						adLoadListener.onAdLoaded(isAdLoaded);
				}

			});
		}

	}

	/**
	 * Requires loadAd to have run first, since myAdView is read without a null check. The banner
	 * is detached from its old container first because a view can have only one parent, and adding
	 * a view that still has one throws IllegalStateException.
	 */
	public void setAdToLayout(ViewGroup containerView) {
		if (myAdView.getParent() != null)
			((ViewGroup) myAdView.getParent()).removeView(myAdView);
		containerView.addView(myAdView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		containerView.invalidate();

	}

	public void loadInterstitial(Activity context) {
		LOG_TAG = getPackageName() + "/" + getClass().getSimpleName();
		deviceId = getTestDeviceId();
		interstitialAd = new InterstitialAd(this);
		final InterstitialAd loadingAd = interstitialAd;
		interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
				// The interstitial is shown as soon as it loads. Each call replaces the previous
				// instance in the field, so the callback shows the ad that it belongs to.
				loadingAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String errorReason = "";
				// Error codes outside these four leave the reason empty, and the log shows "()".
				switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					errorReason = "Internal error";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					errorReason = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					errorReason = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					errorReason = "No fill";
					break;
				}
				String message = String.format("onAdFailedToLoad (%s)",
						errorReason);
				Log.d(LOG_TAG, message);

			}
		});

		AdRequest.Builder adBuilder = new AdRequest.Builder();
		adBuilder.addTestDevice(deviceId);
		AdRequest adRequest = adBuilder.build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Releases the banner ad view.
	 */
	public void destroy() {
		// Clearing both the flag and the view references makes the guard in loadAd true again, so
		// the next call builds and requests a fresh banner.
		isAdLoaded = false;
		if (myAdView != null) {
			adView.destroy();
			adView = null;
			myAdView = null;
		}
	}

	/**
	 * Returns an empty ID when the named package isn't installed. Otherwise it returns the
	 * upper-case MD5 hex of the device's ANDROID_ID.
	 */
	private String getTestDeviceId() {
		String androidId = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceID = "";

		try {
			getPackageManager().getApplicationInfo(
					"com.gameimax.gameimaxStore", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return deviceID;
		}

		deviceID = md5(androidId).toUpperCase();
		return deviceID;

	}

	private static final String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Each byte is masked to 0–255 and padded to two hex digits, so the 16-byte digest
			// always becomes 32 characters. For example, a byte 0x0A gives "a", padded to "0a".
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// This point is reached only when MD5 is unavailable, and the method then returns an empty
		// string.
		return "";
	}

	public void setOnAdLoadedListener(AdLoadedListener listener) {
		adLoadListener = listener;
	}

	/**
	 * Implemented by callers that want to hear when the shared banner has loaded. It is registered
	 * through setOnAdLoadedListener.
	 */
	public interface AdLoadedListener {
		
		public void onAdLoaded(boolean isAdLoaded);

	}

}
