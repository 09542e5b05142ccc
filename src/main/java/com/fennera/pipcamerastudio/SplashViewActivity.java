/*
 * Applies a chosen splash mask over a shared photo and passes the rendered result back through
 * static fields. onCreate takes the photo from Constants.SplashBmp and fills the asset path arrays
 * through loadimage's onPreExecute before the adapter is built. It then posts two runnables:
 * setLayout fits the mask layout to the photo's aspect ratio, and the mask is centered in that
 * fitted area. Tapping a list item swaps the mask and frame bitmaps and toggles gray, while Done
 * snapshots the MaskImageView into Constants.finalBitmap and closes. Ads load in both onCreate and
 * onResume, and setLayout runs again when an ad arrives.
 */
package com.fennera.pipcamerastudio;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adapter.common.HorizontalListView;
import com.adapter.common.ImageAdapter2;
import com.zaltefen.common.MaskImageView;
import com.zaltefen.common.PhotoApplication;
import com.zaltefen.common.SplashView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SplashViewActivity extends ArthisoftActivity implements View.OnClickListener{

    HorizontalListView hlSplash;
    LinearLayout _masklay,llSplashView;
    ImageView _ivDone,_ivClose,ivsplash1,ivsplash2,ivsplash3,ivsplash4,ivsplash5,ivsplash6,ivsplash7,ivsplash8,ivsplash9,ivsplash10;
    MaskImageView imgMask;
    private ArthisoftActivity context;
    /**
     * Asset-relative paths filled by loadimage; onItemClick indexes mask and maskframe by list
     * position, so entry i of each belongs to item i.
     */
    public static String[] splash, splashsel,maskframe,mask;
    PhotoApplication app;
    SplashView _splashView;
    Bitmap originalbitmap;
    /**
     * Starts at -1, so the first tap on any item counts as a new item and swaps the mask.
     */
    int lastposition = -1;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    public static   Bitmap drawSplash;
    /**
     * True means the next tap turns gray on; each tap flips it.
     */
    boolean clicked = true;
    DisplayImageOptions options;
    ImageAdapter2 oAdapter;
    RelativeLayout rlContentView;
    /**
     * Receives the content view's on-screen x and y, read in onCreate before any layout pass.
     */
    int[] size = new int[2];
    boolean onetime = true;
    protected int parentLayoutWidth, parentLayoutHeight;
    float ratio, imgRatio;
    Bitmap bitmap;
    /**
     * Photo size fitted into the content view by setLayout; the posted runnable uses it to center
     * the mask.
     */
    int width, height;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_view);
        // Mask and frame assets load with these options, decoded at power-of-two sampled size and
        // cached in memory and on disk, so repeat taps on an item can reuse them.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        context = SplashViewActivity.this;
        app = (PhotoApplication) getApplication();
        imgMask = (MaskImageView) findViewById(R.id.imgmask);
        rlContentView = (RelativeLayout)findViewById(R.id.photo_layout);
        _masklay = (LinearLayout) findViewById(R.id.masklay);
        _ivClose = (ImageView) findViewById(R.id.ivClose);
        _ivDone = (ImageView) findViewById(R.id.ivDone);
        rlContentView.getLocationOnScreen(size);
        _ivClose.setOnClickListener(this);
        _ivDone.setOnClickListener(this);
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        originalbitmap = Constants.SplashBmp;
        // When the screen is restored after the app's process has ended, the shared photo is
        // gone, so the screen closes.
        if (originalbitmap == null) {
            finish();
            return;
        }
        imgMask.setImageBitmap(originalbitmap);
         // AsyncTask.execute runs onPreExecute on this thread before returning, so the path arrays
         // are already filled when the adapter is built below.
         new loadimage().execute();
        // Posting waits for the content view's first layout, when getWidth and getHeight return
        // real sizes instead of zero.
        rlContentView.post(new Runnable() {
            @Override
            public void run() {
                setLayout();
            }
        });

        imgMask.setMask(BitmapFactory.decodeResource(getResources(), R.drawable.splashmask));
        imgMask.setframe(BitmapFactory.decodeResource(getResources(), R.drawable.abcd));
        // The 300x300 size matches the 150 offsets used to center the mask.
        imgMask.setMaskSize(300, 300);

        imgMask.invalidate();
        hlSplash = (HorizontalListView) findViewById(R.id.splashListView);
        oAdapter = new ImageAdapter2(splash,splashsel,SplashViewActivity.this);
        hlSplash.setAdapter(oAdapter);


        // Center the 300x300 mask inside the mask layout, at the size that setLayout, posted just
        // before, gave it; the layout itself is measured at that size only later.
        _masklay.post(new Runnable() {
            @Override
            public void run() {
                imgMask.setMaskPos(width/2-150, height/2-150);
                imgMask.setlstpoint(width/2-150, height/2-150);
            }
        });

        hlSplash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                oAdapter.setSelectedPosition(position);
                oAdapter.notifyDataSetChanged();
                // Both bitmaps decode synchronously on the UI thread inside the tap handler.
                final Bitmap bmp = ImageLoader.getInstance().loadImageSync("assets://" + mask[position], options);
                final Bitmap bmpframe = ImageLoader.getInstance().loadImageSync("assets://" + maskframe[position], options);
                // A different item resets clicked, so it always turns gray on; for example,
                // tapping item 2 after item 0 turns gray on, and tapping 2 again finds clicked
                // false and turns it off. The frame changes only if the mask decoded.
                if(lastposition != position) {
                    clicked = true;
                    Log.e("Clicked", clicked + "");
                    if (bmp != null) {
                        imgMask.setMask(bmp);
                        imgMask.setMaskSize(300, 300);
                        imgMask.setframe(bmpframe);
                    }
                }
                // Tapping the same item again toggles the gray effect
                if(clicked) {
                    imgMask.setImageGray(true);
                    clicked = false;
                } else {
                    imgMask.setImageGray(false);
                    clicked = true;
                }
                imgMask.invalidate();


                lastposition = position;
            }
        });
        loadAd();
    }
    /**
     * When no ad is loaded yet, this requests one; otherwise it attaches the loaded ad to
     * adLayout.
     */
    void loadAd() {
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        if(!app.isAdLoaded) {
            app.loadAd(this);
        }
        else{
            app.setAdToLayout(adLayout);
        }

        // When the ad arrives, setLayout runs again so the fitted size is recomputed from the
        // content view's current size.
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
    }

    /**
     * All the work happens in onPreExecute on the UI thread and doInBackground is empty, so
     * onPostExecute only refreshes the adapter and closes the dialog.
     */
    private class loadimage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SplashViewActivity.this, "", "Working...", false);
            try {
                splash = getAssets().list("splash/unselected");
                splashsel = getAssets().list("splash/selected");
                mask = getAssets().list("splash/mask");
                maskframe = getAssets().list("splash/frame");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // getAssets().list returns bare file names, so each gets its folder prefixed.
            // splashsel is indexed with splash's length, and maskframe with mask's, so each folder
            // pair needs equal counts.
            for (int i = 0; i < splash.length; i++) {
                splash[i] = "splash/unselected/" + splash[i];
                splashsel[i] = "splash/selected/" + splashsel[i];

            }
            for (int i = 0; i < mask.length; i++) {
                mask[i] = "splash/mask/" + mask[i];
                maskframe[i] = "splash/frame/" + maskframe[i];
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            oAdapter.notifyDataSetChanged();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (lastposition != v.getId()) {
            clicked = true;

        }
        switch (v.getId()) {
            case R.id.ivClose:
                onBackPressed();
                break;
            case R.id.ivDone:
                // The mask view is rendered to a bitmap and shared through Constants before the
                // screen closes.
                drawSplash = Constants.getBitmapFromView(imgMask);
                Constants.finalBitmap = drawSplash;
                Toast.makeText(context, getResources().getString(R.string.Saved), Toast.LENGTH_SHORT).show();
                _ivDone.setImageResource(R.drawable.done_1);
                _ivClose.setImageResource(R.drawable.close_btn);
                finish();
                break;
        }
    }
    private Bitmap getBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Instead of closing, Back shows a yes/no dialog from Constants; whether the screen closes
        // depends on that dialog.
        Constants.showSimpleMessgeDialog(context, getString(R.string.attention), getString(R.string.AlertMessage), getString(R.string.yes), getString(R.string.no), true);
    }
    /**
     * Scales the photo to fit inside the content view while keeping its aspect ratio, and centers
     * the mask layout at that size. For example, with a 1080x1500 parent (ratio 0.72) and a
     * 2000x1000 photo (ratio 2.0), the else branch sets width 1080 and height 1080*1000/2000 =
     * 540. The mask then sits at (540-150, 270-150) = (390, 120).
     */
    public void setLayout() {
        parentLayoutWidth = rlContentView.getWidth();
        parentLayoutHeight = rlContentView.getHeight();
        showLog("Parent Set Layout", "parentLayoutWidth:" + parentLayoutWidth + "parentLayoutHeight:" + parentLayoutHeight);
        ratio = (float) parentLayoutWidth / parentLayoutHeight;
        imgRatio = (float) originalbitmap.getWidth() / originalbitmap.getHeight();
        // A parent relatively wider than the photo means height is the limiting side, so height
        // fills the parent and width follows the photo's proportions.
        if (ratio > imgRatio) {
            height = parentLayoutHeight;
            width = (height * originalbitmap.getWidth()) / originalbitmap.getHeight();
        } else {
            width = parentLayoutWidth;
            height = (width * originalbitmap.getHeight()) / originalbitmap.getWidth();
        }
        RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(width, height);
        rel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//Center in parent layout center vertical and center horizontal.
        _masklay.setLayoutParams(rel);
        _masklay.invalidate();
        // The photo is set again so the view redraws it at the new layout size.
        imgMask.setImageBitmap(originalbitmap);
        imgMask.invalidate();
    }
}
