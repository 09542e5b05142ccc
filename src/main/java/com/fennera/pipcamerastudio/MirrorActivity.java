/*
 * Shows the photo held in Constants.finalBitmap as a mirrored collage and lets the user pick one
 * of ten mirror layouts, one of ten masks and a tiled background, then writes the rendered collage
 * back to Constants.finalBitmap. onCreate wires the views and lists the background assets, then
 * posts a task that runs after layout: it builds flipped copies of the photo, sizes the square
 * photo area with setLayout and applies mirror mode 1. Clicks on the mirror and mask thumbnails
 * all arrive in onClick, which calls changeMirrorEffect or sets the mask, and keeps the backnull
 * flag in step with whether a mask is applied. The background tab is enabled only while a mask is
 * applied. The four TouchImageViews keep one another's zoom and scroll mirrored as the user drags
 * any one of them.
 */
package com.fennera.pipcamerastudio;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Toast;

import com.adapter.common.HorizontalListView;
import com.adapter.common.ImageAdapter;
import com.adapter.common.TouchImageView;
import com.zaltefen.common.PhotoApplication;
import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class MirrorActivity extends ArthisoftActivity implements View.OnClickListener {

    public static Bitmap bitMirror;
    RelativeLayout mirrorlay, masklay, backgroundlay;
    ImageView btnmirror, btnmask, btnbackground;
    RelativeLayout photoLayout;
    private RelativeLayout photoParentLayout;
    private MirrorActivity context;
    LinearLayout leftLayout, rightLayout, scroolLayout, layMain;
    TouchImageView topLeft, topRight, bottomLeft, bottomRight;
    LinearLayout.LayoutParams lpforscroll2;
    LinearLayout.LayoutParams ivlp, ivlp1, ivlp2, ivlp3;
    LinearLayout.LayoutParams lpforscroll1;
    ImageView ivMirror1, ivMirror2, ivMirror3, ivMirror4, ivMirror5
            , ivMirror6, ivMirror7, ivMirror8, ivMirror9, ivMirror10;
    ImageView ivMask, ivMask1, ivMask2, ivMask3, ivMask4, ivMask5
            , ivMask6, ivMask7, ivMask8, ivMask9, ivMask10;
    /**
     * Parallel asset paths. Entry i of backthumb is the thumbnail shown in the horizontal list,
     * and entry i of backimg is the full image tiled behind the photo. The prefix loop indexes
     * backimg with backthumb's length, so both folders must hold matching files in the same order.
     */
    String backthumb[], backimg[];
    int image_width, image_height, w, h;

    /**
     * The photo and its flipped copies are built once in the posted layout task.
     * changeMirrorEffect only hands these bitmaps to the quadrant views and never builds any
     * itself.
     */
    Bitmap originalBitmap = null;
    Bitmap originalHorizontalFlipBitmap = null;
    Bitmap originalVerticalFlipBitmap;
    Bitmap originalHorizontalVerticalFlipBitmap;
    /**
     * This image is the both-ways copy flipped horizontally once more. The second horizontal flip
     * undoes the first, so the image keeps only the vertical flip.
     */
    Bitmap originalVerticalHorizontalFlipBitmap;
    PhotoApplication app;
    /**
     * These hold the size of photoParentLayout as last read by setLayout. Only the width is used
     * to size the square photo area.
     */
    protected int parentLayoutWidth;
    protected int parentLayoutHeight;
    MaskableFrameLayout masklayout;
    HorizontalListView hlbackground;
    /**
     * This debounce flag for onHeaderClick is set on the first tap and cleared only after the
     * delayed action has run.
     */
    private boolean isClicked;
    /**
     * This is true while no mask is applied. The tab buttons read it to decide whether the
     * background tab gets its enabled icon, and the mask tab reads it to decide whether to re-run
     * the "no mask" click.
     */
    private boolean backnull = true;
    /**
     * This is compared with JELLY_BEAN to choose between setBackgroundDrawable and setBackground.
     * setBackground exists only from that API level.
     */
    int sdk = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        // When the screen is restored after the app's process has ended, the shared photo is
        // gone, so the screen closes.
        if (Constants.finalBitmap == null) {
            finish();
            return;
        }
        context = this;
        app = (PhotoApplication) getApplication();
        topLeft = (TouchImageView) findViewById(R.id.top_left);
        topRight = (TouchImageView) findViewById(R.id.top_right);
        bottomLeft = (TouchImageView) findViewById(R.id.bottom_left);
        bottomRight = (TouchImageView) findViewById(R.id.bottom_right);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        scroolLayout = (LinearLayout) findViewById(R.id.scroollayout);
        layMain = (LinearLayout) findViewById(R.id.laymain);
        photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
        photoParentLayout = (RelativeLayout) findViewById(R.id.photo_parent_layout);
        mirrorlay = (RelativeLayout) findViewById(R.id.footer_layout2);
        masklay = (RelativeLayout) findViewById(R.id.footer_layout3);
        backgroundlay = (RelativeLayout) findViewById(R.id.footer_layout4);
        masklayout = (MaskableFrameLayout) findViewById(R.id.masklayout);
        hlbackground = (HorizontalListView) findViewById(R.id.hlback);
        btnmirror = (ImageView) findViewById(R.id.btnmirror);
        btnmask = (ImageView) findViewById(R.id.btnmask);
        btnbackground = (ImageView) findViewById(R.id.btnbackground);

        // The background tab starts greyed out and disabled because no mask is applied yet. The
        // ivMask branch of onClick puts it back into this same state.
        btnbackground.setImageResource(R.drawable.disableback);
        btnbackground.setEnabled(false);

        backnull = true;


        //Background list
        try {

            // AssetManager.list returns bare file names relative to the folder, so the loop below
            // prefixes each name with its folder to form a full asset path.
            backthumb = getAssets().list("back/thumb");
            backimg = getAssets().list("back/img");

        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < backthumb.length; i++) {
            backthumb[i] = "back/thumb/" + backthumb[i];

            backimg[i] = "back/img/" + backimg[i];
        }

        // The adapter shows the thumbnails. Position 0 starts selected with setnone(true), and the
        // click listener treats position 0 as "no background".
        final ImageAdapter adp = new ImageAdapter(backthumb, this);
        hlbackground.setAdapter(adp);
        adp.setnone(true);
        adp.setSelectedPosition(0);
        adp.notifyDataSetChanged();


        hlbackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored first, so the notifyDataSetChanged at the end redraws
                // the highlight on the tapped entry in either branch.
                adp.setSelectedPosition(position);

                if (position == 0) {
                    adp.setnone(true);

                    // Clearing the background removes any tiled image set by an earlier pick.
                    if (MirrorActivity.this.sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        photoLayout.setBackgroundDrawable(null);
                    } else {
                        photoLayout.setBackground(null);
                    }

                } else {
                    adp.setnone(false);

                    Bitmap bmp = ImageLoader.getInstance().loadImageSync("assets://" + backimg[position]);

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
                    // REPEAT on both axes tiles the image across photoLayout instead of stretching
                    // it. For example, a 200×200 tile fills a 1080×1080 area by repeating about
                    // 5.4 times each way.
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                    if (MirrorActivity.this.sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        photoLayout.setBackgroundDrawable(bitmapDrawable);
                    } else {
                        photoLayout.setBackground(bitmapDrawable);
                    }
                }
                adp.notifyDataSetChanged();
            }


        });

        btnmirror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab acts only when its own panel is hidden, so tapping the tab that is
                // already open does nothing.
                if (mirrorlay.getVisibility() == View.GONE) {
                    mirrorlay.setVisibility(View.VISIBLE);

                    btnmask.setImageResource(R.drawable.mask_icon_2);
                    btnmirror.setImageResource(R.drawable.mirror_icon);

                    // The background icon is switched back to its enabled look only when a mask
                    // exists. Otherwise it keeps the disabled icon set by the ivMask branch.
                    if (!backnull) {
                        btnbackground.setImageResource(R.drawable.background_1);
                    }
                    // Only one of the other two panels is expected to be visible; that panel
                    // slides out while mirrorlay slides in. If neither is visible, mirrorlay
                    // simply becomes visible without animation.
                    if (masklay.getVisibility() == View.VISIBLE) {
                        animate(mirrorlay, masklay);
                    } else if (backgroundlay.getVisibility() == View.VISIBLE) {
                        animate(mirrorlay, backgroundlay);
                    }

                }
            }
        });

        btnbackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backgroundlay.getVisibility() == View.GONE) {
                    // The adapter is refreshed so the thumbnail list draws the currently selected
                    // background when the panel opens.
                    adp.notifyDataSetChanged();
                    btnmask.setImageResource(R.drawable.mask_icon_2);
                    btnmirror.setImageResource(R.drawable.mirror_icon_2);
                    btnbackground.setImageResource(R.drawable.background);
                    if (mirrorlay.getVisibility() == View.VISIBLE) {
                        animate(backgroundlay, mirrorlay);
                    } else if (masklay.getVisibility() == View.VISIBLE) {
                        animate(backgroundlay, masklay);
                    }


                }
            }
        });

        btnmask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (masklay.getVisibility() == View.GONE) {

                    // When no mask is set, clicking ivMask runs the "no mask" branch of onClick.
                    // That resets every mask icon, highlights the "no" icon and keeps the
                    // background tab disabled.
                    if (backnull) {
                        ivMask.performClick();
                    } else {
                        btnbackground.setImageResource(R.drawable.background_1);
                    }
                    btnmask.setImageResource(R.drawable.mask_icon_1);
                    btnmirror.setImageResource(R.drawable.mirror_icon_2);

                    if (mirrorlay.getVisibility() == View.VISIBLE) {
                        animate(masklay, mirrorlay);
                    } else if (backgroundlay.getVisibility() == View.VISIBLE) {
                        animate(masklay, backgroundlay);
                    }
                }
            }
        });

        ivMirror1 = (ImageView) findViewById(R.id.ivMirror1);
        ivMirror2 = (ImageView) findViewById(R.id.ivMirror2);
        ivMirror3 = (ImageView) findViewById(R.id.ivMirror3);
        ivMirror4 = (ImageView) findViewById(R.id.ivMirror4);
        ivMirror5 = (ImageView) findViewById(R.id.ivMirror5);
        ivMirror6 = (ImageView) findViewById(R.id.ivMirror6);
        ivMirror7 = (ImageView) findViewById(R.id.ivMirror7);
        ivMirror8 = (ImageView) findViewById(R.id.ivMirror8);
        ivMirror9 = (ImageView) findViewById(R.id.ivMirror9);
        ivMirror10 = (ImageView) findViewById(R.id.ivMirror10);

        ivMask = (ImageView) findViewById(R.id.ivMask);
        ivMask1 = (ImageView) findViewById(R.id.ivMask1);
        ivMask2 = (ImageView) findViewById(R.id.ivMask2);
        ivMask3 = (ImageView) findViewById(R.id.ivMask3);
        ivMask4 = (ImageView) findViewById(R.id.ivMask4);
        ivMask5 = (ImageView) findViewById(R.id.ivMask5);
        ivMask6 = (ImageView) findViewById(R.id.ivMask6);
        ivMask7 = (ImageView) findViewById(R.id.ivMask7);
        ivMask8 = (ImageView) findViewById(R.id.ivMask8);
        ivMask9 = (ImageView) findViewById(R.id.ivMask9);
        ivMask10 = (ImageView) findViewById(R.id.ivMask10);

        // All ten mirror thumbnails and all eleven mask thumbnails share this activity's onClick,
        // which switches on the view id.
        ivMirror1.setOnClickListener(this);
        ivMirror2.setOnClickListener(this);
        ivMirror3.setOnClickListener(this);
        ivMirror4.setOnClickListener(this);
        ivMirror5.setOnClickListener(this);
        ivMirror6.setOnClickListener(this);
        ivMirror7.setOnClickListener(this);
        ivMirror8.setOnClickListener(this);
        ivMirror9.setOnClickListener(this);
        ivMirror10.setOnClickListener(this);

        ivMask.setOnClickListener(this);
        ivMask1.setOnClickListener(this);
        ivMask2.setOnClickListener(this);
        ivMask3.setOnClickListener(this);
        ivMask4.setOnClickListener(this);
        ivMask5.setOnClickListener(this);
        ivMask6.setOnClickListener(this);
        ivMask7.setOnClickListener(this);
        ivMask8.setOnClickListener(this);
        ivMask9.setOnClickListener(this);
        ivMask10.setOnClickListener(this);

        // The post runs after the first layout pass, so photoParentLayout already has a real width
        // when setLayout reads it.
        photoLayout.post(new Runnable() {
            @Override
            public void run() {

                originalBitmap = Constants.finalBitmap;

                // flip mode 2 = horizontal, 1 = vertical
                originalHorizontalFlipBitmap = Constants.flip(originalBitmap, 2);
                // The three flipped copies are built from originalBitmap itself, so the photo in
                // Constants.finalBitmap is read but not changed here.
                originalVerticalFlipBitmap = Constants.flip(originalBitmap, 1);
                // The photo is flipped horizontally and then vertically, giving an image turned
                // both ways.
                originalHorizontalVerticalFlipBitmap = Constants.flip(Constants.flip(originalBitmap, 2), 1);
                originalVerticalHorizontalFlipBitmap = Constants.flip(originalHorizontalVerticalFlipBitmap, 2);

                setLayout();
                // changeMirrorEffect(1) shows the default layout at once. The performClick below
                // calls it again through onClick and also highlights the first mirror icon.
                changeMirrorEffect(1);
                // The collage starts with no mask, which matches the backnull and
                // disabled-background state set earlier in onCreate.
                masklayout.setMask(null);

                findViewById(R.id.ivMirror1).performClick();
            }
        });

		/*
         * zoom all images
		 */

        topLeft.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // Whichever quadrant the user drags becomes the source. The other three copy its
                // zoom and take its scroll point mirrored across the axis that separates them from
                // it.
                topRight.setZoom(topLeft.getCurrentZoom());
                bottomRight.setZoom(topLeft.getCurrentZoom());
                bottomLeft.setZoom(topLeft.getCurrentZoom());

                PointF p = topLeft.getScrollPosition();

                // A coordinate is mirrored by subtracting it from the target view's scaleX or
                // scaleY. With the default view scale of 1, a source x of 0.3 becomes 0.7 in the
                // neighbour to the right. The neighbour below keeps x and mirrors y, and the
                // diagonal neighbour mirrors both.
                topRight.setScrollPosition(topRight.getScaleX() - p.x, p.y);
                bottomLeft.setScrollPosition(p.x, bottomLeft.getScaleY() - p.y);
                bottomRight.setScrollPosition(bottomRight.getScaleX() - p.x, bottomRight.getScaleY() - p.y);
            }
        });
        topRight.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // The source is now topRight. topLeft mirrors only x, bottomRight mirrors only y,
                // and bottomLeft, on the diagonal, mirrors both.
                topLeft.setZoom(topRight.getCurrentZoom());
                bottomRight.setZoom(topRight.getCurrentZoom());
                bottomLeft.setZoom(topRight.getCurrentZoom());

                PointF p = topRight.getScrollPosition();

                topLeft.setScrollPosition(topLeft.getScaleX() - p.x, p.y);
                bottomLeft.setScrollPosition(bottomLeft.getScaleX() - p.x, bottomLeft.getScaleY() - p.y);
                bottomRight.setScrollPosition(p.x, bottomRight.getScaleY() - p.y);
            }
        });
        bottomLeft.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // The source is now bottomLeft. topLeft mirrors only y, bottomRight mirrors only
                // x, and topRight mirrors both.
                topRight.setZoom(bottomLeft.getCurrentZoom());
                bottomRight.setZoom(bottomLeft.getCurrentZoom());
                topLeft.setZoom(bottomLeft.getCurrentZoom());

                PointF p = bottomLeft.getScrollPosition();

                topLeft.setScrollPosition(p.x, topLeft.getScaleY() - p.y);
                topRight.setScrollPosition(topRight.getScaleX() - p.x, topRight.getScaleY() - p.y);
                bottomRight.setScrollPosition(bottomRight.getScaleX() - p.x, p.y);
            }
        });

        bottomRight.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // The source is now bottomRight. topRight mirrors only y, bottomLeft mirrors only
                // x, and topLeft mirrors both.
                topRight.setZoom(bottomRight.getCurrentZoom());
                topLeft.setZoom(bottomRight.getCurrentZoom());
                bottomLeft.setZoom(bottomRight.getCurrentZoom());

                PointF p = bottomRight.getScrollPosition();
                topLeft.setScrollPosition(topLeft.getScaleX() - p.x, topLeft.getScaleY() - p.y);
                topRight.setScrollPosition(p.x, topRight.getScaleY() - p.y);
                bottomLeft.setScrollPosition(bottomLeft.getScaleX() - p.x, p.y);
            }
        });

        // The ad is requested or attached here and again in onResume, so on a fresh start loadAd
        // runs twice.
        loadAd();
    }

    /**
     * Slides view in with bottom_up and view1 out with bottom_down. view is made visible before
     * its animation starts, so the animation plays on a shown view. view1 is set GONE right after
     * its animation starts.
     */
    public void animate(View view, View view1) {

        view.setVisibility(View.VISIBLE);
        Animation appear = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        view.startAnimation(appear);

        Animation disappear = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        view1.startAnimation(disappear);

        view1.setVisibility(View.GONE);
    }

    public void onHeaderClick(final View view) {
        // Taps are debounced. A second tap within the 300 ms delay is ignored because isClicked
        // stays true until the posted runnable clears it.
        if (!isClicked) {
            isClicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (view.getId()) {
                        case R.id.ivClose:
                            // ivClose goes through onBackPressed, which opens the confirmation
                            // dialog rather than closing the screen directly.
                            onBackPressed();
                            break;
                        case R.id.ivDone:
                            // ivDone captures photoLayout as drawn, including the tiled
                            // background, the mask and the mirrored quadrants, and stores it as
                            // the new shared photo before finishing.
                            Constants.finalBitmap = Constants.getBitmapFromView(photoLayout);
                            Toast.makeText(context, getResources().getString(R.string.Saved), Toast.LENGTH_SHORT).show();
                            finish();
                    }
                    isClicked = false;
                }
            }, 300);
        }

    }

    /**
     * Makes photoLayout a square whose side equals the parent's width, centred in the parent. For
     * a parent of 1080×1500 the photo area becomes 1080×1080, with 210 pixels above and below it.
     */
    public void setLayout() {

        parentLayoutWidth = photoParentLayout.getWidth();
        parentLayoutHeight = photoParentLayout.getHeight();

        // Before the posted layout task has run, originalBitmap is still null, so early calls from
        // onWindowFocusChanged leave the layout alone.
        if (originalBitmap != null) {
            int photoLayoutWidth = parentLayoutWidth;
            int photoLayoutHeight = parentLayoutWidth;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
            params.width = photoLayoutWidth;
            params.height = photoLayoutHeight;

            // CENTER_IN_PARENT keeps the square centred on both axes whenever the parent is taller
            // or wider than the square.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            photoLayout.setLayoutParams(params);

            showLog("Final size", "photoLayoutWidth:" + photoLayoutWidth + "photoLayoutHeight:" + photoLayoutHeight);
        }
    }


    /**
     * Re-running setLayout on each focus change, for example when the back dialog closes, resizes
     * the square from the parent's current width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setLayout();
    }

    /**
     * One handler serves all mask and mirror thumbnails. Each branch applies its effect, then sets
     * every icon in its row so that only the chosen one shows its highlighted drawable.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // "No mask" clears the mask, marks backnull and disables the background tab. Any tiled
            // background chosen earlier stays on photoLayout.
            case R.id.ivMask:

                masklayout.setMask(null);

                btnbackground.setEnabled(false);
                backnull = true;

                btnbackground.setImageResource(R.drawable.disableback);

                ivMask.setImageResource(R.drawable.no);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);

                break;
            // Choosing any real mask enables the background tab and clears backnull, so the tab
            // buttons show the background icon as available. The remaining mask branches repeat
            // these steps, each with its own mask drawable and highlighted icon.
            case R.id.ivMask1:

                // backnull is cleared before the mask is set, so every later read of the flag sees
                // that a mask is applied.
                backnull = false;
                btnbackground.setEnabled(true);
                btnbackground.setImageResource(R.drawable.background_1);

                // Mask drawable a belongs to ivMask1. The following branches pair b to j with
                // ivMask2 to ivMask10 in order.
                masklayout.setMask(R.drawable.a);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask_01);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);

                break;
            // Mask 2 follows the same steps as mask 1, but uses drawable b and highlights mask_02.
            case R.id.ivMask2:

                btnbackground.setEnabled(true);
                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.b);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask_02);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask3:

                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.c);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask_03);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask4:
                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.d);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask_04);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask5:
                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.e);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                // Only the chosen icon gets its highlighted drawable, here mask_05. Every other
                // icon is reset to its plain drawable, so a highlight left by an earlier choice is
                // cleared.
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask_05);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask6:

                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.f);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask_06);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask7:
                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.g);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask_07);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask8:

                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.h);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask_08);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask9:

                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.i);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask_09);
                ivMask10.setImageResource(R.drawable.mask10);
                break;
            case R.id.ivMask10:

                btnbackground.setEnabled(true);

                backnull = false;
                btnbackground.setImageResource(R.drawable.background_1);

                masklayout.setMask(R.drawable.j);

                ivMask.setImageResource(R.drawable.no_1);
                ivMask1.setImageResource(R.drawable.mask1);
                ivMask2.setImageResource(R.drawable.mask2);
                ivMask3.setImageResource(R.drawable.mask3);
                ivMask4.setImageResource(R.drawable.mask4);
                ivMask5.setImageResource(R.drawable.mask5);
                ivMask6.setImageResource(R.drawable.mask6);
                ivMask7.setImageResource(R.drawable.mask7);
                ivMask8.setImageResource(R.drawable.mask8);
                ivMask9.setImageResource(R.drawable.mask9);
                ivMask10.setImageResource(R.drawable.mask_10);
                break;

            // Each mirror branch passes its thumbnail's number to changeMirrorEffect, so ivMirrorN
            // always shows mode N, then highlights mirror_0N and resets the other nine icons.
            case R.id.ivMirror1:

                changeMirrorEffect(1);

                ivMirror1.setImageResource(R.drawable.mirror_01);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror2:

                changeMirrorEffect(2);

                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror_02);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror3:
                changeMirrorEffect(3);

                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror_03);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror4:

                changeMirrorEffect(4);
                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror_04);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror5:

                changeMirrorEffect(5);
                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror_05);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror6:
                // Mode 6 is the four-cell layout with the horizontal flip in the top-left cell.
                changeMirrorEffect(6);

                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror_06);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror7:

                changeMirrorEffect(7);
                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror_07);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;

            case R.id.ivMirror8:

                changeMirrorEffect(8);
                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror_08);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror10);

                break;
            case R.id.ivMirror9:

                changeMirrorEffect(9);
                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror_09);
                ivMirror10.setImageResource(R.drawable.mirror10);
                break;
            case R.id.ivMirror10:

                // Mode 10 shows a single column and rotates the top cell by 180 degrees inside
                // changeMirrorEffect.
                changeMirrorEffect(10);
                ivMirror1.setImageResource(R.drawable.mirror1);
                ivMirror2.setImageResource(R.drawable.mirror2);
                ivMirror3.setImageResource(R.drawable.mirror3);
                ivMirror4.setImageResource(R.drawable.mirror4);
                ivMirror5.setImageResource(R.drawable.mirror5);
                ivMirror6.setImageResource(R.drawable.mirror6);
                ivMirror7.setImageResource(R.drawable.mirror7);
                ivMirror8.setImageResource(R.drawable.mirror8);
                ivMirror9.setImageResource(R.drawable.mirror9);
                ivMirror10.setImageResource(R.drawable.mirror_10);
                break;
        }
    }

    /**
     * Returns a new bitmap of the same size holding the source turned upside down.
     * Bitmap.createBitmap shifts the rotated content back to the origin, so the pivot point chosen
     * for postRotate does not move the result. The last argument asks for filtering during the
     * transform.
     */
    Bitmap getRotatedBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(180, source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Lays out the four quadrant cells for the given mode. Modes 1 and 2 use the top row only,
     * modes 3, 4, 9 and 10 use the left column only, and modes 5 to 8 use all four cells. Every
     * call starts from the same reset state, so a mode never depends on the one shown before it.
     */
    void changeMirrorEffect(int mode) {
        showLog("changeMirrorEffect", mode + " asd");
        // Zoom goes back to 1 on all cells, so a new layout starts unzoomed, and the move
        // listeners don't mirror a zoom left over from the previous mode.
        topLeft.setZoom(1);
        topRight.setZoom(1);
        bottomRight.setZoom(1);
        bottomLeft.setZoom(1);

        // All cells are hidden and both columns shown, then each mode turns on only the cells it
        // uses. A mode above 10 matches no branch and leaves all four cells hidden.
        topLeft.setVisibility(View.GONE);
        topRight.setVisibility(View.GONE);
        bottomLeft.setVisibility(View.GONE);
        bottomRight.setVisibility(View.GONE);

        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        // Only modes 9 and 10 rotate topLeft, and view rotation persists between calls, so the
        // rotation is undone here first. Without this, switching from mode 9 to mode 1 would show
        // the top-left cell upside down.
        if (topLeft.getRotation() == 180) {
            topLeft.setRotation(0);
        }
        // Any mode of 1 or less, including 0 and negative values, gets the default layout: the
        // photo on the left and its horizontal flip on the right.
        if (mode <= 1) {

            topLeft.setImageBitmap(originalBitmap);
            topRight.setImageBitmap(originalHorizontalFlipBitmap);

            topLeft.setVisibility(View.VISIBLE);
            topRight.setVisibility(View.VISIBLE);

        } else if (mode == 2) {

            topLeft.setImageBitmap(originalHorizontalFlipBitmap);
            topRight.setImageBitmap(originalBitmap);

            topLeft.setVisibility(View.VISIBLE);
            topRight.setVisibility(View.VISIBLE);

        } else if (mode == 3) {

            topLeft.setImageBitmap(originalVerticalFlipBitmap);
            bottomLeft.setImageBitmap(originalBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);

            // The right column is hidden, so only the two left-column cells show, stacked with the
            // vertical flip above the original.
            rightLayout.setVisibility(View.GONE);
            leftLayout.invalidate();

        } else if (mode == 4) {

            topLeft.setImageBitmap(originalBitmap);
            bottomLeft.setImageBitmap(originalVerticalFlipBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);

            rightLayout.setVisibility(View.GONE);
            leftLayout.invalidate();

        } else if (mode == 5) {

            // In the four-cell modes the diagonal cells hold the same bitmap. Here the original
            // sits at top-left and bottom-right, and the horizontal flip sits at the other two
            // corners.
            topLeft.setImageBitmap(originalBitmap);
            bottomLeft.setImageBitmap(originalHorizontalFlipBitmap);
            topRight.setImageBitmap(originalHorizontalFlipBitmap);
            bottomRight.setImageBitmap(originalBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);
            topRight.setVisibility(View.VISIBLE);
            bottomRight.setVisibility(View.VISIBLE);

            leftLayout.invalidate();
            rightLayout.invalidate();

        } else if (mode == 6) {

            topLeft.setImageBitmap(originalHorizontalFlipBitmap);
            bottomLeft.setImageBitmap(originalBitmap);
            topRight.setImageBitmap(originalBitmap);
            bottomRight.setImageBitmap(originalHorizontalFlipBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);
            topRight.setVisibility(View.VISIBLE);
            bottomRight.setVisibility(View.VISIBLE);

            leftLayout.invalidate();
            rightLayout.invalidate();

        } else if (mode == 7) {

            // Mode 7 mirrors both ways. Each cell is the original reflected toward it: horizontal
            // flip to the right, vertical flip below, and the both-ways flip on the diagonal.
            topLeft.setImageBitmap(originalBitmap);
            bottomLeft.setImageBitmap(originalVerticalFlipBitmap);
            topRight.setImageBitmap(originalHorizontalFlipBitmap);
            bottomRight.setImageBitmap(originalHorizontalVerticalFlipBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);
            topRight.setVisibility(View.VISIBLE);
            bottomRight.setVisibility(View.VISIBLE);

            leftLayout.invalidate();
            rightLayout.invalidate();

        } else if (mode == 8) {

            // Mode 8 swaps mode 7's columns left to right. The bottom-right cell uses the
            // vertical-only bitmap held in originalVerticalHorizontalFlipBitmap.
            topLeft.setImageBitmap(originalHorizontalFlipBitmap);
            bottomLeft.setImageBitmap(originalHorizontalVerticalFlipBitmap);
            topRight.setImageBitmap(originalBitmap);
            bottomRight.setImageBitmap(originalVerticalHorizontalFlipBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);
            topRight.setVisibility(View.VISIBLE);
            bottomRight.setVisibility(View.VISIBLE);

            leftLayout.invalidate();
            rightLayout.invalidate();

        } else if (mode == 9) {

            topLeft.setImageBitmap(originalVerticalHorizontalFlipBitmap);
            bottomLeft.setImageBitmap(originalHorizontalFlipBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);

            rightLayout.setVisibility(View.GONE);
            // Rotating the view by 180 degrees turns its displayed image both ways without making
            // a new bitmap. The reset near the top of this method undoes it on the next call.
            topLeft.setRotation(180);

            leftLayout.invalidate();

        } else if (mode == 10) {

            topLeft.setImageBitmap(originalVerticalFlipBitmap);
            bottomLeft.setImageBitmap(originalBitmap);

            topLeft.setVisibility(View.VISIBLE);
            bottomLeft.setVisibility(View.VISIBLE);

            rightLayout.setVisibility(View.GONE);
            leftLayout.invalidate();
            topLeft.setRotation(180);
        }

        // The parent is invalidated after all cells and columns change visibility, so it redraws
        // with the new arrangement.
        layMain.invalidate();

    }

    /**
     * Attaches the shared ad to adLayout if the application has already loaded one, and otherwise
     * asks the application to load it. In both cases a listener is registered that attaches the ad
     * once loading reports back.
     */
    void loadAd() {
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);

        if (!app.isAdLoaded)
            app.loadAd(this);
        else {
            app.setAdToLayout(adLayout);
        }
        app.setOnAdLoadedListener(new PhotoApplication.AdLoadedListener() {

            @Override
            public void onAdLoaded(boolean isAdLoaded) {
                app.setAdToLayout(adLayout);
                // setLayout runs again after the ad is placed, so the square is recomputed from
                // the parent's current width.
                setLayout();
            }
        });
    }

    /**
     * loadAd runs again whenever the screen returns to the foreground, so the ad is attached to
     * this screen's layout again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * The back key does not close the screen by default. It opens a yes/no confirmation dialog
     * with the attention title and alert message.
     */
    @Override
    public void onBackPressed() {
        Constants.showSimpleMessgeDialog(context, getString(R.string.attention), getString(R.string.AlertMessage), getString(R.string.yes), getString(R.string.no), true);
    }
}
