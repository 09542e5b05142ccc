/*
 * Runs the main editing screen. onCreate loads Constants.finalBitmap from Constants.imageUri,
 * wires the sticker, font and colour rows and the opacity slider, and fits the photo area to the
 * photo. onResume shows whatever finalBitmap an editor left behind. Stickers and texts become
 * children of photoLayout; the last one touched becomes the target of the option rows through
 * clipArt or textArt and the two flags. selectSticker, selectText and disableAll set those flags,
 * and showOptions reads them. Saving draws photoLayout, overlays included, into a JPEG in the
 * public Pictures folder.
 */
package com.fennera.pipcamerastudio;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.adapter.common.ClipArt;
import com.adapter.common.FontAdapter;
import com.adapter.common.HorizontalListView;
import com.adapter.common.StickerAdapter;
import com.adapter.common.TextArt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zaltefen.common.PhotoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor hub. Shows Constants.finalBitmap, opens each editor, lays stickers (ClipArt) and
 * texts (TextArt) over the photo and saves the result as a JPEG.
 */
public class DashboardNewActivity extends ArthisoftActivity {

	PhotoApplication app;
	private ArthisoftActivity context;
	RelativeLayout photoLayout, photoParentLayout;
	ImageView ivView;
	HorizontalListView hlSticker, hlFont, hlColor;
	LinearLayout optionLayout, textTools;
	CheckBox cbShadow;
	SeekBar sbOpacity;
	/**
	 * Display options for stickers, cached in memory and honouring EXIF orientation.
	 */
	DisplayImageOptions options;
	/**
	 * Asset file names from the sticker and fonts folders; item positions in the rows index them.
	 */
	String[] stickers, fonts;
	/**
	 * Colours of the colour row, from the dash_colors array, with white where an entry is not a
	 * colour.
	 */
	int[] colors;

	/** The sticker and the text last touched; the option rows work on them. */
	ClipArt clipArt;
	TextArt textArt;
	/** Which of the two the option rows work on; ClipArt and TextArt clear them on delete. */
	public boolean isStickerSelected;
	/**
	 * Static, so its value is shared by every instance of this screen.
	 */
	public static boolean isTextSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		context = this;
		app = (PhotoApplication) getApplication();

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true).build();
		// The photo is not cached: the camera writes each photo into the same file.
		Constants.finalBitmap = ImageLoader.getInstance().loadImageSync(Constants.imageUri,
				new DisplayImageOptions.Builder().considerExifParams(true).build());

		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		photoParentLayout = (RelativeLayout) findViewById(R.id.photo_parent_layout);
		ivView = (ImageView) findViewById(R.id.main_image_view);
		optionLayout = (LinearLayout) findViewById(R.id.option_layout);
		textTools = (LinearLayout) findViewById(R.id.text_tools);
		cbShadow = (CheckBox) findViewById(R.id.cbShadow);
		sbOpacity = (SeekBar) findViewById(R.id.sbOpacity);
		ivView.setImageBitmap(Constants.finalBitmap);

		// A tap on the photo, and the delete handles through it, hide every handle.
		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableAll();
			}
		});

		try {
			stickers = getAssets().list("sticker");
			fonts = getAssets().list("fonts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		hlSticker = (HorizontalListView) findViewById(R.id.hlSticker);
		hlSticker.setAdapter(new StickerAdapter(this, options, stickers));
		hlSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addSticker("assets://sticker/" + stickers[position]);
			}
		});

		hlFont = (HorizontalListView) findViewById(R.id.hlFont);
		hlFont.setAdapter(new FontAdapter(this, fonts));
		hlFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignored unless a text is selected; before any text exists, textArt is null.
				if (isTextSelected)
					textArt.setFont("fonts/" + fonts[position]);
			}
		});

		TypedArray ta = getResources().obtainTypedArray(R.array.dash_colors);
		colors = new int[ta.length()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = ta.getColor(i, Color.WHITE);
		ta.recycle();
		hlColor = (HorizontalListView) findViewById(R.id.hlColor);
		hlColor.setAdapter(new BaseAdapter() {
			public int getCount() {
				return colors.length;
			}

			public Object getItem(int position) {
				return colors[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.sticker_layout, parent, false);
				convertView.findViewById(R.id.imageview_sticker).setBackgroundColor(colors[position]);
				return convertView;
			}
		});
		hlColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A sticker selection takes precedence; selectSticker and selectText each clear
				// the other's flag, so both are not normally set.
				if (isStickerSelected) {
					clipArt.setColor(colors[position]);
				} else if (isTextSelected) {
					// A plain colour replaces a gradient.
					textArt.getPaint().setShader(null);
					textArt.setTextColor(colors[position]);
				}
			}
		});

		sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the user's moves: the sticker's long click sets the slider too.
				if (fromUser && isStickerSelected)
					clipArt.adjustOpacity(progress / 100f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// The photo is fitted again whenever its area changes size, as when a row shows or hides;
		// posted so the parent has been laid out.
		photoParentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Only size changes trigger a refit: setLayout changes photoLayout, not the
				// parent's size, so the refit does not call itself again.
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
					v.post(new Runnable() {
						public void run() {
							setLayout();
						}
					});
			}
		});
		loadAd();
	}

	/**
	 * Loads the sticker, then lays a ClipArt of it at a random place on the photo and selects it.
	 */
	void addSticker(final String uri) {
		ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Created only after the bitmap has loaded, so a sticker whose load fails is never
				// added.
				final ClipArt clip = new ClipArt(context, uri, options);
				// ClipArt clicks itself when touched, and long clicks itself after each edit.
				clip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectSticker(clip);
					}
				});
				clip.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						sbOpacity.setProgress(Math.round(clip.getOpacity() * 100));
						return true;
					}
				});
				photoLayout.addView(clip);
				clip.setLocation();
				clip.setImage(bitmap);
				// Selecting the new sticker shows the colour, shadow and opacity rows for it.
				selectSticker(clip);
			}
		});
	}

	void selectSticker(ClipArt clip) {
		clipArt = clip;
		isStickerSelected = true;
		isTextSelected = false;
		showOptions();
	}

	void selectText(TextArt text) {
		textArt = text;
		isTextSelected = true;
		isStickerSelected = false;
		showOptions();
	}

	/**
	 * Shows the option rows of what is selected: the colour row and the shadow for both, the
	 * opacity slider for a sticker, the fonts and text tools for a text.
	 */
	void showOptions() {
		optionLayout.setVisibility(isStickerSelected || isTextSelected ? View.VISIBLE : View.GONE);
		sbOpacity.setVisibility(isStickerSelected ? View.VISIBLE : View.GONE);
		textTools.setVisibility(isTextSelected ? View.VISIBLE : View.GONE);
		hlFont.setVisibility(isTextSelected ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hides the handles of every sticker and text and clears the selection.
	 */
	void disableAll() {
		for (int i = 0; i < photoLayout.getChildCount(); i++) {
			View v = photoLayout.getChildAt(i);
			if (v instanceof ClipArt)
				((ClipArt) v).disableAll();
			else if (v instanceof TextArt)
				((TextArt) v).disableAll();
		}
		isStickerSelected = false;
		isTextSelected = false;
		// Also closes the sticker picker, so a tap on the photo dismisses it.
		hlSticker.setVisibility(View.GONE);
		showOptions();
	}

	public void onHeaderClick(View view) {
		if (view.getId() == R.id.btnSave) {
			// Handles are hidden first so they are not drawn into the saved image.
			disableAll();
			Bitmap bitmap = Constants.getBitmapFromView(photoLayout);
			File dir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
			dir.mkdirs();
			// Named by the current time in milliseconds, so successive saves get distinct names.
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				Toast.makeText(context, getString(R.string.dash_savedto, file.getAbsolutePath()),
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				// A failed write only prints the trace; no toast is shown.
				e.printStackTrace();
			}
		}
	}

	public void onFooterClick(View view) {
		Class<?> screen = null;
		switch (view.getId()) {
		case R.id.btnCrop:
			screen = CropActivity.class;
			break;
		case R.id.btnAdjust:
			screen = AdjustmentActivity.class;
			break;
		case R.id.btnFilter:
			screen = FilterActivity.class;
			break;
		case R.id.btnOverlay:
			screen = OverlayActivity.class;
			break;
		case R.id.btnMirror:
			screen = MirrorActivity.class;
			break;
		case R.id.btnSplash:
			// The colour splash screen works on SplashBmp.
			Constants.SplashBmp = Constants.finalBitmap;
			screen = SplashViewActivity.class;
			break;
		case R.id.btnSticker:
			hlSticker.setVisibility(hlSticker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btnText:
			// A new text is added at once and selected, so the text tools appear for it.
			final TextArt text = new TextArt(this);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectText(text);
				}
			});
			photoLayout.addView(text);
			selectText(text);
			break;
		default:
			break;
		}
		// Only the screen buttons set screen; the sticker and text buttons act here without
		// leaving.
		if (screen != null)
			startActivity(new Intent(this, screen));
	}

	/**
	 * The text tools and the shadow switch, for the selected text or sticker.
	 */
	public void onOptionClick(View view) {
		// For a sticker only the shadow switch applies; other taps are ignored.
		if (isStickerSelected) {
			if (view == cbShadow)
				clipArt.showShadow(cbShadow.isChecked());
			return;
		}
		if (!isTextSelected)
			return;
		Typeface tf = textArt.getstyle();
		// Without a typeface the style counts as normal; Typeface.create with a null family uses
		// the default family.
		int style = tf == null ? Typeface.NORMAL : tf.getStyle();
		switch (view.getId()) {
		case R.id.cbShadow:
			// Radius 4 with a 2 px offset when checked, radius 0 when not.
			textArt.setShadow(cbShadow.isChecked() ? 4 : 0, 2, 2, Color.BLACK);
			break;
		case R.id.btnGradient:
			// The gradient runs from the first to the last colour of the colour row.
			textArt.setGradient(colors[0], colors[colors.length - 1]);
			break;
		case R.id.btnLeft:
			textArt.setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case R.id.btnCentre:
			textArt.setTextGrevity(Gravity.CENTER);
			break;
		case R.id.btnRight:
			textArt.setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		case R.id.btnBold:
			// XOR toggles one bit: BOLD_ITALIC (3) ^ BOLD (1) gives ITALIC (2), and NORMAL (0) ^
			// BOLD gives BOLD.
			textArt.setstyle(Typeface.create(tf, style ^ Typeface.BOLD));
			break;
		case R.id.btnItalic:
			textArt.setstyle(Typeface.create(tf, style ^ Typeface.ITALIC));
			break;
		default:
			break;
		}
		textArt.invalidate();
	}

	/**
	 * Sizes photoLayout to the photo's aspect ratio, as large as fits inside the parent.
	 */
	public void setLayout() {
		Bitmap bitmap = Constants.finalBitmap;
		if (bitmap != null) {
			// A 1080 x 1500 parent and a 2000 x 1000 photo give scale min(0.54, 1.5) = 0.54 and a
			// 1080 x 540 area. Before the parent is laid out its size is 0, so the area gets size
			// 0 until the layout listener fits it again.
			float scale = Math.min((float) photoParentLayout.getWidth() / bitmap.getWidth(),
					(float) photoParentLayout.getHeight() / bitmap.getHeight());
			int width = Math.round(bitmap.getWidth() * scale);
			int height = Math.round(bitmap.getHeight() * scale);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
			params.width = width;
			params.height = height;
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			photoLayout.setLayoutParams(params);
			showLog("Final size", "photoLayoutWidth:" + width + "photoLayoutHeight:" + height);
		}
	}

	void loadAd() {
		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// The first call requests an ad; later calls attach the one already loaded.
		if (!app.isAdLoaded) {
			app.loadAd(this);
		} else
			app.setAdToLayout(adLayout);
		app.setOnAdLoadedListener(new PhotoApplication.AdLoadedListener() {
			@Override
			public void onAdLoaded(boolean isAdLoaded) {
				// The banner makes the photo area smaller; its layout listener refits the photo.
				app.setAdToLayout(adLayout);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAd();
		// An editor's Done leaves its result in Constants.finalBitmap.
		ivView.setImageBitmap(Constants.finalBitmap);
		// Fits the area again, since an editor may have changed the photo's proportions.
		setLayout();
	}

	@Override
	public void onBackPressed() {
		// true makes the yes button finish this screen; no keeps it open.
		Constants.showSimpleMessgeDialog(context, getString(R.string.attention),
				getString(R.string.AlertMessage), getString(R.string.yes), getString(R.string.no), true);
	}
}
