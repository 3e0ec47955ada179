package com.telvetia.mt.ui.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.telvetia.mt.util.BitmapUtil;

/**
 * Matrix-based image view. The shown matrix is baseMatrix (fit to view) followed by suppMatrix
 * (user zoom and pan); scale 1 in suppMatrix means the fitted size.
 */
abstract class ImageViewTouchBase extends ImageView {

    private static final String TAG = "ImageViewTouchBase";
    // This is the base transformation which is used to show the image
    // initially.  The current computation for this shows the image in
    // it's entirety, letterboxing as needed.
    protected Matrix baseMatrix = new Matrix();
    // This is the supplementary transformation which reflects what
    // the user has done in terms of zooming and panning.
    protected Matrix suppMatrix = new Matrix();

    // This is the final matrix which is computed as the concatentation
    // of the base matrix and the supplementary matrix.
    private final Matrix displayMatrix = new Matrix();

    private final float[] matrixValues = new float[9];

    // The current bitmap being displayed.
    protected final BitmapUtil.RotatedBitmap bitmapHolder = new BitmapUtil.RotatedBitmap(null);

    int viewWidth = -1;
    int viewHeight = -1;
    // ## FIELDS ################################################################
    float maxScale;
    protected Handler handler = new Handler();
    // ## CONSTANTS #############################################################
    static final float ZOOM_STEP = 1.25f;
    private BitmapListener bitmapListener;

    private Runnable pendingRunnable = null;
    // ## CONSTRUCTORS ##########################################################
    /**
     * Constructor for in-code creation of this View instance.
     *
     * @param context view's context
     */
    public ImageViewTouchBase(Context context) {
        super(context);
        this.setupView();
    }

    /**
     * Constructor to use when creating this View from a layout XML file.
     *
     * @param context view's context
     * @param attributeSet used to specify parameters from an layout XML file.
     */
    public ImageViewTouchBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setupView();
    }

    // ## METHODS ###############################################################
    /**
     * Computes the base matrix for the given image rotation. The base matrix is the matrix that
     * transforms the image to appear in it's entirety, centered in the available space.
     *
     * @param rotated the rotated bitmap whose matrix is being computed.
     * @param matrix the base matrix to populate.
     */
    private void computeBaseMatrix(BitmapUtil.RotatedBitmap rotated, Matrix matrix) {

        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();

        // imageWidth takes the rotated width and imageHeight the rotated height, and the scale and
        // centering below use them in that pairing.
        float imageWidth = rotated.getRotatedWidth();
        float imageHeight = rotated.getRotatedHeight();

        matrix.reset();

        // Fits the image inside the view, enlarging small images at most 3x. Example: view
        // 1080x1920, imageWidth 540, imageHeight 800 give scales 2.0 and 2.4, so 2.0, and the
        // image is shifted 0 across and 160 down.
        float widthScale = Math.min(viewWidth / imageWidth, 3.0f);
        float heightScale = Math.min(viewHeight / imageHeight, 3.0f);
        float scale = Math.min(widthScale, heightScale);

        matrix.postConcat(rotated.getRotationMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - ((imageWidth * scale))) / 2F, (viewHeight - ((imageHeight * scale))) / 2F);
    }

    private void setupView() {
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Internal method to set the value of the current bitmap displayed.
     *
     * @param bitmap bitmap to display.
     * @param rotation the rotation of the bitmap.
     */
    private void setBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable drawable = super.getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }

        Bitmap oldBitmap = this.bitmapHolder.getBitmap();

        this.bitmapHolder.setBitmap(bitmap);
        this.bitmapHolder.setRotation(rotation);

        // The listener hears only when a different non-null bitmap is replaced; what becomes of
        // the old bitmap is left to it.
        if ((null != oldBitmap) && (oldBitmap != bitmap)) {
            if (this.bitmapListener != null) {
                this.bitmapListener.onBitmapReplaced(oldBitmap);
            }
        }
    }

    /**
     * On each axis, an image smaller than the view is centered; otherwise any gap at either edge
     * is closed. Example: view height 1000, image height 600 with top 50 gives deltaY = 200 - 50 =
     * 150.
     */
    protected void center(boolean horizontal, boolean vertical) {
        if (this.bitmapHolder.getBitmap() == null) {
            return;
        }

        Matrix m = this.getDisplayMatrix();

        float deltaX = 0f;
        float deltaY = 0f;

        RectF rect = new RectF(0f, 0f, this.bitmapHolder.getBitmap().getWidth(), this.bitmapHolder.getBitmap().getHeight());

        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        if (vertical) {
            int viewHeight = this.getHeight();

            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2f - rect.top;
            } else if (rect.top > 0f) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = this.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int viewWidth = this.getWidth();

            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2f - rect.left;
            } else if (rect.left > 0f) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        this.translateBy(deltaX, deltaY);
        this.setImageMatrix(this.getDisplayMatrix());
    }

    public void clearImage() {
        this.setBitmap(null, true);
    }

    protected Matrix getDisplayMatrix() {
        // Returns one shared Matrix that the next call overwrites, so callers must not keep it.
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);

        return this.displayMatrix;
    }

    protected float getCurrentScale() {
        return this.getMatrixScale(this.suppMatrix);
    }

    protected float getMatrixScale(Matrix matrix) {
        // Reading only MSCALE_X is enough because suppMatrix only receives uniform scales and
        // translations.
        return this.getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[whichValue];
    }

    protected float getMaxScale() {
        if (bitmapHolder.getBitmap() == null) {
            return 1F;
        }

        // Uses the size saved in onLayout, which is -1 before the first layout. Example: extents
        // 2000 and 3000 in a 1000x1500 view give ratios 2 and 2, so a max scale of 8.
        float fitHorizontally = bitmapHolder.getRotatedWidth() / (float) (viewWidth);
        float fitVertically = bitmapHolder.getRotatedHeight() / (float) (viewHeight);
        return Math.max(fitHorizontally, fitVertically) * 4;
    }

    protected void translate(float deltaX, float deltaY) {

        this.translateBy(deltaX, deltaY);

        this.setImageMatrix(this.getDisplayMatrix());
    }

    protected void translateBy(float deltaX, float deltaY) {
        this.suppMatrix.postTranslate(deltaX, deltaY);
    }

    public void setBitmap(Bitmap bitmap, boolean resetSuppMatrix) {
        setBitmapHolder(new BitmapUtil.RotatedBitmap(bitmap), resetSuppMatrix);
    }

    public void setBitmapHolder(final BitmapUtil.RotatedBitmap holder, final boolean resetSuppMatrix) {
        // Without a size the base matrix cannot be computed, so the request is parked and replayed
        // from onLayout; only the latest parked request survives.
        if (this.getWidth() <= 0) {
            this.pendingRunnable = new Runnable() {
                public void run() {
                    setBitmapHolder(holder, resetSuppMatrix);
                }
            };

            return;
        }

        if (holder.getBitmap() != null) {
            this.computeBaseMatrix(holder, this.baseMatrix);
            this.setBitmapInternal(holder.getBitmap(), holder.getRotation());
        } else {
            // Clearing still goes through setBitmapInternal, so the listener is told about the
            // previous bitmap.
            this.baseMatrix.reset();
            this.setImageBitmap(null);
        }

        if (resetSuppMatrix) {
            this.suppMatrix.reset();
        }

        this.setImageMatrix(this.getDisplayMatrix());
        // maxScale depends on the new bitmap and must be refreshed every time.
        this.maxScale = this.getMaxScale();
    }

    public void setBitmapListener(BitmapListener listener) {
        this.bitmapListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the first back press lets onKeyUp tell a completed press from a long or
        // canceled one.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.isTracking()
                && !event.isCanceled()) {
            // Back first resets zoom to the fitted size; only an unzoomed view passes back on.
            if (this.getCurrentScale() > 1.0F) {
                this.zoomTo(1.0F);
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // The size is stored before the parked request runs, so its getMaxScale sees real
        // dimensions.
        this.viewWidth = right - left;
        this.viewHeight = bottom - top;

        if (this.pendingRunnable != null) {
            Runnable run = this.pendingRunnable;
            this.pendingRunnable = null;
            run.run();
        }

        if (this.bitmapHolder.getBitmap() != null) {

            // Refits the base after a size change while suppMatrix keeps the user's zoom and pan.
            this.computeBaseMatrix(this.bitmapHolder, this.baseMatrix);

            this.setImageMatrix(this.getDisplayMatrix());
        }

    }

    protected void zoomIn() {
        this.zoomInBy(ZOOM_STEP);
    }

    protected void zoomInBy(float scale) {
        // The limit is checked before scaling, so the result can pass maxScale by less than one
        // step.
        if (this.getCurrentScale() >= this.maxScale) {
            return;
        }

        if (this.bitmapHolder.getBitmap() == null) {
            return;
        }

        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();

        this.suppMatrix.postScale(scale, scale, viewWidth / 2F, viewHeight / 2F);

        this.setImageMatrix(this.getDisplayMatrix());
    }

    protected void zoomOut() {
        this.zoomOutBy(ZOOM_STEP);
    }

    protected void zoomOutBy(float scale) {
        if (this.bitmapHolder.getBitmap() == null) {
            return;
        }

        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();

        Matrix tmp = new Matrix(this.suppMatrix);
        scale = 1F / scale;
        tmp.postScale(scale, scale, viewWidth / 2F, viewHeight / 2F);

        float scaleX = this.getMatrixScale(tmp);

        // Zooming out never goes below the fitted size; the clamp also drops any pan, and center()
        // then realigns the image.
        if (scaleX < 1f) {
            this.suppMatrix.setScale(1f, 1f, viewWidth / 2F, viewHeight / 2F);
        } else {
            this.suppMatrix.postScale(scale, scale, viewWidth / 2F, viewHeight / 2F);
        }

        this.setImageMatrix(this.getDisplayMatrix());
        this.center(true, true);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.setBitmapInternal(bitmap, 0);
    }

    protected void zoomTo(float scale) {

        float x = this.getWidth() / 2F;
        float y = this.getHeight() / 2F;

        this.zoomToPoint(scale, x, y);
    }

    protected void zoomToPoint(float scale, float pointX, float pointY) {
        // deltaScale is relative: going from 2.0 to 3.0 post-scales by 1.5 around the given point.
        if (scale > this.maxScale) {
            scale = this.maxScale;
        }

        float oldScale = this.getCurrentScale();
        float deltaScale = scale / oldScale;

        this.suppMatrix.postScale(deltaScale, deltaScale, pointX, pointY);
        this.setImageMatrix(this.getDisplayMatrix());
        this.center(true, true);
    }

    /**
     * Animated zoom to the given scale.
     *
     * @param scale the target zoom scale.
     * @param centerX the zoom center x offset.
     * @param centerY the zoom center y offset.
     * @param maxMs the animation duration in milliseconds.
     */
    protected void animateZoom(float scale, final float centerX, final float centerY, final float maxMs) {
        // Linear over maxMs. Example: scale 1, target 3, maxMs 300 gives 1/150 per ms, so scale 2
        // at 150 ms. Clamping elapsed time to maxMs makes the last frame land exactly on the
        // target.
        final float incrementPerMs = (scale - this.getCurrentScale()) / maxMs;
        final float oldScale = this.getCurrentScale();
        final long startTime = System.currentTimeMillis();

        this.handler.post(new Runnable() {
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(maxMs, now - startTime);
                float target = oldScale + (incrementPerMs * currentMs);
                zoomToPoint(target, centerX, centerY);

                if (currentMs < maxMs) {
                    handler.post(this);
                }
            }
        });
    }

    protected void panZoomTo(float scale, float centerX, float centerY) {
        float vw = this.getWidth();
        float vh = this.getHeight();

        // Moves the given point to the view center first, then zooms around the center so that
        // point stays in view.
        this.translate(vw / 2 - centerX, vh / 2 - centerY);
        this.zoomToPoint(scale, vw / 2F, vh / 2F);
    }

    // ## INNER CLASSES #########################################################
    public interface BitmapListener {
        void onBitmapReplaced(Bitmap oldBitmap);
    }
}
