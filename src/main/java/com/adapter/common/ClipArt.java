/*
 * A sticker view that the user can drag, resize, rotate and delete inside a RelativeLayout parent.
 * The constructor inflates the image, three handle buttons and a ring, loads the sticker through
 * ImageLoader and gives each handle its own touch listener. The handles share basex/basey, and
 * each listener resets them on its own ACTION_DOWN. Position and size live in the RelativeLayout
 * margins and width/height, and rotation in the view's rotation property. setImage must receive a
 * bitmap before showShadow or adjustOpacity, since both redraw from the cached original. While
 * freeze is set, every gesture is ignored.
 */
package com.adapter.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arthisoftlib.AISCommon;
import com.fennera.pipcamerastudio.ArthisoftActivity;
import com.fennera.pipcamerastudio.DashboardNewActivity;
import com.fennera.pipcamerastudio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClipArt extends RelativeLayout {
    /**
     * Optional; the image's double tap is forwarded only when this is non-null.
     */
    private DoubleTapListener doubleTaplistener;
    public LayoutInflater mInflater;

    public interface DoubleTapListener {
        public void onDoubleTap();
    }

    RelativeLayout layGroup;
    ImageView image;
    Button btnrot;
    Button btndel;
    Button btnscl;
    /**
     * Screen size from AISCommon. Only size[0] is read: it sets the side of the starting square
     * and is the upper bound for both width and height while scaling.
     */
    int[] size;
    /**
     * Rotation pivot, the view's centre in parent coordinates, captured on the rotate handle's
     * ACTION_DOWN.
     */
    int pivx, pivy;
    /**
     * Shared by all three gestures: the finger-to-corner offset while dragging, the start touch
     * while scaling, and the start vector from the pivot while rotating.
     */
    int basex, basey;
    /**
     * Size and margins at the start of a scale gesture, so each move is measured from that state
     * rather than compounding.
     */
    int basew, margl;
    int baseh, margt;
    float startDegree;
    /**
     * When true, the image and handles still consume touches but change nothing.
     */
    boolean freeze = false;
    RelativeLayout layBg;
    Button imgring;

    DisplayImageOptions options;
    float opacity = 1.0f;
    DashboardNewActivity activity;
    /**
     * originalBitmap is cached by the first setImage call and kept until resetImage; shadowBitmap
     * is built once from it.
     */
    Bitmap originalBitmap, shadowBitmap;
    boolean isShadow;

    @SuppressLint("ClickableViewAccessibility")
    public ClipArt(ArthisoftActivity context, String stickersUri, DisplayImageOptions options) {
        super(context);
        // Throws ClassCastException unless the context is a DashboardNewActivity.
        activity = (DashboardNewActivity) context;
        layGroup = this;
        this.options = options;
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;
        AISCommon aisCommon = new AISCommon(context);
        size = aisCommon.getScreenSizeInPixels();

        // obtaining the layout inflater instance
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflating the clipart layout file in this class context
        mInflater.inflate(R.layout.clipart, this, true);

        // Starts as a square a quarter of size[0]; 1080 gives 270x270.
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
                size[0] / 4, size[0] / 4);
        layGroup.setLayoutParams(par);
        image = (ImageView) findViewById(R.id.stikerimage);
        // Holds the tint colour that setImage re-applies; 0 until setColor runs.
        image.setTag(0);
        btndel = (Button) findViewById(R.id.close);
        btnrot = (Button) findViewById(R.id.rotate);
        btnscl = (Button) findViewById(R.id.zoom);
        imgring = (Button) findViewById(R.id.outring);

        ImageLoader.getInstance().displayImage(stickersUri, image, options);

        image.setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    if (doubleTaplistener != null)
                        doubleTaplistener.onDoubleTap();
                    return false;
                }
            });

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!freeze) {
                    // Dragging moves the view by editing these margins in place and reassigning
                    // the params.
                    final RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            // Touching selects the sticker: the click reaches the owner's
                            // listener, the handles appear and the view is raised above sibling
                            // stickers.
                            layGroup.performClick();
                            btndel.setVisibility(View.VISIBLE);
                            btnrot.setVisibility(View.VISIBLE);
                            btnscl.setVisibility(View.VISIBLE);
                            imgring.setVisibility(View.VISIBLE);

                            layGroup.bringToFront();
                            // Offset between the finger and the top-left corner, so the corner
                            // keeps that distance during the move.
                            basex = (int) (event.getRawX() - par.leftMargin);
                            basey = (int) (event.getRawY() - par.topMargin);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:

                            int x_cord = (int) event.getRawX();
                            int y_cord = (int) event.getRawY();

                            layBg = (RelativeLayout) getParent();
                            // A new left margin is accepted only while at least half the view
                            // stays inside the parent. With width 200 and parent width 1000,
                            // margins -99 to 899 pass.
                            if (x_cord - basex > -(layGroup.getWidth() / 2) && x_cord - basex < (layBg.getWidth() - (layGroup.getWidth() / 2))) {
                                par.leftMargin = x_cord - basex;
                            }
                            if (y_cord - basey > -(layGroup.getHeight() / 2) && y_cord - basey < (layBg.getHeight() - (layGroup.getHeight() / 2))) {
                                par.topMargin = y_cord - basey;
                            }
                            // Large negative right and bottom margins keep the view from being
                            // squeezed when it is pushed toward the parent's right or bottom edge.
                            par.rightMargin = -1000;
                            par.bottomMargin = -1000;

                            layGroup.setLayoutParams(par);
                            break;
                    }
                    layGroup.invalidate();
                    // Every event also goes to the detector, so a double tap can be recognised
                    // within the same stream.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }

                // Reached only when frozen, so this returns true and swallows the touch.
                return freeze;
            }
        });

        btnscl.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!freeze) {

                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();


                    RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            basex = x_cord;
                            basey = y_cord;

                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();

                            margl = par.leftMargin;
                            margt = par.topMargin;

                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                            // The long click on release tells the owner that the sticker changed;
                            // setColor, setImage, showShadow and resetImage signal the same way.
                            layGroup.performLongClick();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int currx = x_cord, curry = y_cord;

                            // Direction of the drag from the start touch, mapped to 0 to 360
                            // degrees.
                            float angle = (float) Math.toDegrees(Math.atan2(curry - basey, currx - basex));

                            if (angle < 0) {
                                angle += 360;
                            }

                            int changesW = currx - basex;
                            int changesH = curry - basey;

                            // Projects the drag onto the view's rotated axes, so dragging along
                            // the sticker's own x axis grows its width even when it is turned.
                            changesW = (int) (Math.sqrt(changesW * changesW + changesH * changesH) * Math.cos(Math.toRadians(angle - layGroup.getRotation())));
                            changesH = (int) (Math.hypot(currx - basex, curry - basey) * Math.sin(Math.toRadians(angle - layGroup.getRotation())));

                            // Doubling the change while shifting the margin back by it grows both
                            // sides equally. At rotation 0, a 30 px drag right from width 200
                            // gives width 260 and left margin margl - 30, so the centre stays put.
                            int width = changesW * 2 + basew;
                            int height = changesH * 2 + baseh;

                            // Each axis is applied only while it stays above 150 and below
                            // size[0]; height uses the same width bound.
                            if (width > 150 && width < size[0]) {
                                par.width = width;
                                par.leftMargin = margl - changesW;

                            }
                            if (height > 150 && height < size[0]) {
                                par.height = height;
                                par.topMargin = margt - changesH;
                            }

                            layGroup.setLayoutParams(par);

                            break;
                    }
                    layGroup.invalidate();

                    return true;
                } else {
                    return freeze;
                }
            }
        });

        btnrot.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!freeze) {
                    RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    int[] parentLocation = new int[2];
                    layBg = (RelativeLayout) getParent();
                    layBg.getLocationOnScreen(parentLocation);

                    // Touch point in parent coordinates, to match the margin-based pivot.
                    int Xc = (int) event.getRawX() - parentLocation[0];
                    int Yc = (int) event.getRawY() - parentLocation[1];

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startDegree = layGroup.getRotation();
                            // getWidth here belongs to this ClipArt, so the pivot is its centre
                            // within the parent.
                            pivx = par.leftMargin + getWidth() / 2;
                            pivy = par.topMargin + getHeight() / 2;
                            basex = Xc - pivx;
                            // Y is flipped so that atan2 works with upward as positive.
                            basey = pivy - Yc;

                            break;

                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int currx = Xc - pivx, curry = pivy - Yc;
                            // Start angle minus current angle. Moving from (100,0) to (0,100),
                            // straight above the pivot, gives 0 - 90 = -90, wrapped to 270, a
                            // quarter turn anticlockwise on screen.
                            int angle = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(curry, currx)));
                            if (angle < 0)
                                angle += 360;
                            // Added to the rotation captured on ACTION_DOWN, so each move sets an
                            // absolute rotation instead of accumulating.
                            layGroup.setRotation((startDegree + angle) % 360);
                            break;
                    }
                    layGroup.invalidate();
                    return true;
                } else {
                    return freeze;
                }
            }
        });

        btndel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!freeze) {
                    // Clears the owner's selection flag and clicks the parent before detaching, so
                    // the parent's click handler runs while this view is still attached.
                    activity.isStickerSelected = false;
                    layBg = (RelativeLayout) getParent();
                    layBg.performClick();
                    layBg.removeView(layGroup);
                }
            }
        });

    }

    /**
     * Needs the view already in a RelativeLayout parent with a measured size. Margins are random
     * in [0, parent size - 400): a parent 1000 wide and 1400 tall gives top 0-999 and left 0-599.
     */
    public void setLocation() {
        layBg = (RelativeLayout) getParent();
        activity.showLog("size", "h" + layBg.getHeight() + " w" + layBg.getWidth());
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        par.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
        par.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(par);
    }

    @SuppressLint("NewApi")
    public void setImageId() {
        // The image id is derived from the group's id, so the group id must be set first.
        image.setId(layGroup.getId() + 10000);
    }

    /**
     * Hides the handles and the ring, leaving only the image; the next touch on the image shows
     * them again.
     */
    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnrot.setVisibility(View.INVISIBLE);
        btnscl.setVisibility(View.INVISIBLE);
        imgring.setVisibility(View.INVISIBLE);
    }

    public void setColor(int color) {
        image.getDrawable().setColorFilter(null);
        // Each output channel is the grey average of the pixel plus one channel of color, clamped
        // to 255, and alpha is untouched. Pixel (200,100,0) with pure red gives (255,99,99); color
        // 0 turns the sticker grey.
        float[] mat = new float[]
                {
                        .33f, .33f, .33f, 0, Color.red(color),
                        .33f, .33f, .33f, 0, Color.green(color),
                        .33f, .33f, .33f, 0, Color.blue(color),
                        0, 0, 0, 1, 0
                };
        ColorFilter colorFilter = new ColorMatrixColorFilter(mat);
        image.getDrawable().setColorFilter(colorFilter);
        // Stored so that setImage can re-apply the tint after the bitmap changes.
        image.setTag(color);
        layGroup.performLongClick();
    }

    @SuppressWarnings("deprecation")
    public void setImage(Bitmap bm) {
        // Only the first bitmap is kept. Later calls redraw from originalBitmap and ignore bm
        // until resetImage clears it.
        if (originalBitmap == null) {
            originalBitmap = bm;
            shadowBitmap = shadowImage(originalBitmap);
            activity.showLog("originalBitmap", "null");
        }

        // The shadow is set as the background drawable behind the unchanged sticker bitmap.
        if (isShadow) {
            image.setImageBitmap(originalBitmap);
            BitmapDrawable ob = new BitmapDrawable(getResources(), shadowBitmap);
            image.setBackgroundDrawable(ob);
        } else {
            image.setImageBitmap(originalBitmap);
            image.setBackgroundResource(0);
        }

        // Opacity and tint are re-applied because setImageBitmap gives the view a new drawable
        // that lacks the old filter.
        image.setAlpha(opacity);
        setColor((Integer) image.getTag());
        layGroup.performLongClick();
    }

    public void setFreeze(boolean b) {
        freeze = b;
    }

    public void showShadow(boolean shadow) {
        isShadow = shadow;
        // Redraws from the cached original, so a bitmap must already have gone through setImage.
        setImage(originalBitmap);
        layGroup.performLongClick();
    }

    /**
     * Builds a solid grey silhouette of the pixels in src that have alpha, at src's size, used by
     * setImage as the shadow background.
     */
    public Bitmap shadowImage(Bitmap src) {
        final Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bmOut);

        final Paint ptBlur = new Paint();
        final int[] offsetXY = new int[2];

        // extract the alpha from the source
        final Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);

        // create a color paint to paint the alpha
        final Paint ptAlphaColor = new Paint();
        ptAlphaColor.setColor(0xFF555555);

        // paint the alpha with color
        canvas.drawBitmap(Bitmap.createScaledBitmap(bmAlpha, bmAlpha.getWidth(), bmAlpha.getHeight(), false), offsetXY[0], offsetXY[1], ptAlphaColor);

        // cleanup
        bmAlpha.recycle();
        return bmOut;
    }

    /**
     * Stored, then applied as the image view's alpha by setImage; getOpacity reads that view alpha
     * back.
     */
    public void adjustOpacity(float value) {
        opacity = value;
        setImage(originalBitmap);
    }

    public float getOpacity() {
        return image.getAlpha();
    }

    public void resetImage() {
        // The next setImage call adopts its bitmap as the new original and rebuilds the shadow.
        originalBitmap = null;
        layGroup.performLongClick();
    }

    public void changeImageView(String stickersUri) {
        // Loads a new sticker into the same view with the constructor's options; originalBitmap
        // and the tint tag are left as they are.
        ImageLoader.getInstance().displayImage(stickersUri, image, options);
    }

    public void setOnDoubleTapListener(DoubleTapListener doubleTapListener) {
        doubleTaplistener = doubleTapListener;
    }

}
