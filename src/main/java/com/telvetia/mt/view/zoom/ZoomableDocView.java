package com.telvetia.mt.view.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceView;
import com.telvetia.mt.app.image.RotatableBitmap;
import com.telvetia.mt.util.Logger;

/**
 * Docview에 핀치투줌 처리를 추가하기 위해서, 문서 문맥을 제외한 논리만 구현한 View
 */
public abstract class ZoomableDocView extends SurfaceView
{
    private static final String TAG = ZoomableDocView.class.getSimpleName();

    /** zoom step factor */
    private static final float ZOOM_STEP = 1.25f;
    /** normal (unzoomed) scale */
    private static final float NORMAL_ZOOM = 1f;
    /** base max level fo zoom */
    private static final float BASE_MAX_ZOOM = 5;

    protected static final int POSITION_NONE = 0;
    protected static final int POSITION_LEFT = 1;
    protected static final int POSITION_TOP = 2;
    protected static final int POSITION_RIGHT = 3;
    protected static final int POSITION_BOTTOM = 4;
    protected static final int POSITION_FIT = 5;
    /**
     * Matrix that fits the bitmap into the view.
     */
    protected Matrix baseMatrix = new Matrix();
    /**
     * Matrice used to properly translate image according to user fling, scroll, zoom gestures.
     */
    protected Matrix suppMatrix = new Matrix();
    /** temporary buffer used to avoid new instanciations when querying display Matrix. */
    protected final Matrix drawMatrix = new Matrix();
    /** temporary buffer used to float array of matrix elements. */
    protected final float[] matrixValues = new float[9];
    /** 페이지 전환용 코드 */
    protected RotatableBitmap preview = new RotatableBitmap(null);
    /** displayed bitmap */
    protected final RotatableBitmap displayed = new RotatableBitmap(null);
    /** 참조 대비 사이즈 **/
    int refWidth = -1;
    /** 참조 대비 사이즈 **/
    int refHeight = -1;
    /** minimum zoom factor. Starting point */
    protected float minZoom = NORMAL_ZOOM;
    /** maximum zoom factor. */
    protected float maxZoom;
    /** UI Thread에 실행명령을 전달하는 핸들러 */
    protected Handler handler = new Handler();
    /** 지연되는 동작 명령 */
    private Runnable pendingRunnable = null;
    /** 2회 이상의 터치 이벤트를 위한 핀치 투 줌의 사용여부 */
    public boolean touchEnabled = false;
    /** Bitmap을 새로 교체시 이전 Bitmap의 release를 담당하는 인터페이스 */
    private BitmapReleaser bitmapReleaser;

    /**
     * Receives each bitmap that is replaced in displayed or preview. When no releaser is set,
     * displayed and preview bitmaps are recycled instead.
     */
    public interface BitmapReleaser
    {
        void release(Bitmap bitmap);
    }

    /**
     * @see android.view.View#View(Context).
     */
    public ZoomableDocView(final Context context)
    {
        super(context);
        onInit();
    }

    /**
     * @see android.view.View#View(Context, AttributeSet).
     */
    public ZoomableDocView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        onInit();
    }

    /**
     * @see android.view.View#View(Context, AttributeSet, int).
     */
    public ZoomableDocView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        onInit();
    }

    private void onMatrixChanged(Matrix mDisplayMatrix)
    {
    }

    /**
     * Subclasses should override this to perform custom initialization.
     */
    protected void onInit()
    {
        // noop
    }

    private void setBitmapWithRotation(final Bitmap bitmap, int rotation)
    {
        Bitmap old = displayed.getBitmap();

        displayed.setBitmap(bitmap);
        displayed.setRotation(rotation);

        // The old bitmap is released only after the new one is installed and only when it is a
        // different instance, so reusing the same bitmap never frees it. The releaser, when set,
        // takes over from recycle().
        if (old != null && old != bitmap)
        {
            if (bitmapReleaser != null)
            {
                bitmapReleaser.release(old);
            }
            else
            {
                old.recycle();
            }
        }
    }

    private void setPreviewWithRotation(final Bitmap bitmap, int rotation)
    {
        Bitmap old = preview.getBitmap();

        preview.setBitmap(bitmap);
        preview.setRotation(rotation);

        if (old != null && old != bitmap)
        {
            if (bitmapReleaser != null)
            {
                bitmapReleaser.release(old);
            }
            else
            {
                old.recycle();
            }
        }

    }

    /**
     * Actually update the bitmap view
     *
     * @param bitmap
     * @param resetSupp
     */
    public void setImageBitmap(final Bitmap bitmap, boolean resetSupp)
    {
        setDisplayedBitmap(new RotatableBitmap(bitmap), resetSupp);
    }

    /** 뷰의 크기가 아직 없으면 동작을 지연시킨다. */
    public void setDisplayedBitmap(final RotatableBitmap bitmap, boolean resetSupp)
    {
        // Before layout the fit cannot be computed, so the call is kept as a retry. Only the
        // latest call is kept.
        if (getWidth() <= 0)
        {
            pendingRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    setDisplayedBitmap(bitmap, resetSupp);
                }
            };
            return;
        }
        if (bitmap.getBitmap() != null)
        {
            computeBaseMatrix(bitmap, baseMatrix);
            ZoomableDocView.this.setBitmapWithRotation(bitmap.getBitmap(), bitmap.getRotation());
        }
        else
        {
            baseMatrix.reset();
            ZoomableDocView.this.setBaseBitmap(null);
        }
        if (resetSupp)
        {
            suppMatrix.reset();
        }
        onMatrixChanged(getDisplayMatrix());

        // This overwrites the maxZoom that computeBaseMatrix just set, so the limit after a bitmap
        // change comes from getMaxZoom, not from the fit scale. Keep this line after
        // computeBaseMatrix.
        maxZoom = getMaxZoom();
    }

    public void setBitmapReleaser(BitmapReleaser bitmapReleaser)
    {
        this.bitmapReleaser = bitmapReleaser;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && pendingRunnable != null)
        {
            Runnable r = pendingRunnable;
            pendingRunnable = null;
            r.run();
        }
    }

    /**
     * Zoom in to next zoom step.
     */
    protected void zoomIn()
    {
        zoomInBy(ZOOM_STEP);
    }

    /** Zoom in by the given factor around the view center. */
    protected void zoomInBy(float factor)
    {
        final float currentScale = getCurrentScale();
        // The limit is checked before scaling, so a single step taken just under maxZoom can end
        // above it.
        if (currentScale >= maxZoom)
        {
            // Already max zoomed in
            return;
        }

        // Can only zoom if bitmap is displayed
        if (displayed.getBitmap() == null)
        {
            return;
        }

        // Find the center of the current display.
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        suppMatrix.postScale(factor, factor, centerX, centerY);
        onMatrixChanged(getDisplayMatrix());
    }

    /**
     * Zoom out to previous zoom step.
     */
    protected void zoomOut()
    {
        zoomOutBy(ZOOM_STEP);
    }

    protected void zoomOutBy(float factor)
    {
        // Can only zoom if bitmap is displayed
        if (displayed.getBitmap() == null)
        {
            return;
        }

        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        Matrix tmp = new Matrix(suppMatrix);
        factor = 1F / factor;
        tmp.postScale(factor, factor, centerX, centerY);

        // The step is tried on a copy so that suppMatrix is not changed when the result would be
        // below normal. The check reads only the supp scale. Example: factor 1.25 gives 0.8, and a
        // supp scale of 1.1 would become 0.88, so supp is reset instead.
        if (getScale(tmp) < NORMAL_ZOOM)
        {
            // With NORMAL_ZOOM this sets supp to the identity, dropping any pan as well as the
            // zoom, so the bitmap returns to its fitted position.
            suppMatrix.setScale(NORMAL_ZOOM, NORMAL_ZOOM, centerX, centerY);
        }
        else
        {
            suppMatrix.postScale(factor, factor, centerX, centerY);
        }

        onMatrixChanged(getDisplayMatrix());
        this.centerBitmap(true, true);
    }

    protected void zoomToCenter(final float scale)
    {
        float cx = (float) getWidth() / 2f;
        float cy = (float) getHeight() / 2f;

        zoomTo(scale, cx, cy);
    }

    protected void zoomTo(float scale, final float centerX, final float centerY)
    {
        if (scale > this.maxZoom)
        {
            scale = this.maxZoom;
        }
        float oldScale = getCurrentScale();
        // This makes the absolute target a relative step. Example: current 2, target 1 gives 0.5.
        // Targets above maxZoom are clamped first.
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        onMatrixChanged(getDisplayMatrix());
        this.centerBitmap(true, true);
    }

    protected void zoomToAt(final float scale, final float focalX, final float focalY, float centerX)
    {
        zoomTo(scale, focalX, focalY);
    }

    protected void zoomToPointCentered(float scale, final float pointCenterX, final float pointCenterY)
    {
        float cx = (float) getWidth() / 2f;
        float cy = (float) getHeight() / 2f;

        // Panning first moves the given point to the view centre, and scaling about the centre
        // then keeps it there.
        panBy(cx - pointCenterX, cy - pointCenterY);
        zoomTo(scale, cx, cy);
    }

    protected void centerBitmap(boolean scrollX, boolean scrollY)
    {
        Logger.debug(TAG, "center, call");
        if (this.displayed.getBitmap() == null)
        {
            Logger.debug(TAG, "center, mBitmapDisplayed.getBitmap() is null");
            return;
        }
        Matrix m = this.getDisplayMatrix();
        float deltaX = 0;
        float deltaY = 0;
        RectF rect = new RectF(0, 0, this.displayed.getBitmap().getWidth(),
                this.displayed.getBitmap().getHeight());
        Logger.debug(TAG, "center, original bitmap rect = width: " + rect.width() + " / height = "
                + rect.height());
        // The mapped rect is the bitmap's current on-screen bounds, so the checks below compare
        // on-screen edges with the view.
        m.mapRect(rect); // 본래 Bitmap의 레이아웃 크기에 현재 zoom matrix를 적용시킨 것객체가 확대 상태를 반영한 값이다. ~ bitmap의 사이즈
        Logger.debug(TAG, "center, after bitmap rect = width: " + rect.width() + " / height = "
                + rect.height());
        float width = rect.width();
        float height = rect.height();
        if (scrollY)
        {
            int viewHeight = this.getMeasuredHeight();
            // When the content is smaller than the view it is centred. Otherwise a gap at the top
            // or bottom is closed. Example: view height 1000, height 600 and top 100 give deltaY =
            // 200 - 100 = 100.
            if (height < viewHeight)
            {
                // Center vertically
                deltaY = ((viewHeight - height) / 2) - rect.top;
                Logger.debug(TAG, "center, value, 1, deltaY=" + deltaY);
            }
            else if (rect.top > 0)
            {
                // Align with the top, scroll up
                deltaY = -rect.top;
                Logger.debug(TAG, "center, value, 2, deltaY=" + deltaY);
            }
            else if (rect.bottom < viewHeight)
            {
                // Fill vertically
                deltaY = this.getMeasuredHeight() - rect.bottom;
                Logger.debug(TAG, "center, value, 3, deltaY=" + deltaY);
            }
        }
        if (scrollX)
        {
            int viewWidth = this.getMeasuredWidth();
            // The same rules apply horizontally: centre when narrower, otherwise close a gap at
            // the left or right edge.
            if (width < viewWidth)
            {
                // Center horizontally
                deltaX = ((viewWidth - width) / 2) - rect.left;
                Logger.debug(TAG, "center, value, 1, deltaX=" + deltaX);
            }
            else if (rect.left > 0)
            {
                // Align with the left, scroll left
                deltaX = -rect.left;
                Logger.debug(TAG, "center, value, 2, deltaX=" + deltaX);
            }
            else if (rect.right < viewWidth)
            {
                // Fill horizontally
                deltaX = viewWidth - rect.right;
                Logger.debug(TAG, "center, value, 3, deltaX=" + deltaX);
            }
        }

        Logger.debug(TAG, "center to deltaX: " + deltaX + " / deltaY: " + deltaY);
        this.applyTranslation(deltaX, deltaY);
        this.onMatrixChanged(this.getDisplayMatrix());
    }

    public void clear()
    {
        // A null bitmap resets both matrices and leaves displayed empty. Before layout this is
        // also deferred.
        this.setImageBitmap(null, true);
    }

    public Bitmap getBitmap()
    {
        return this.displayed.getBitmap();
    }

    protected int getDisplayPosition(boolean isV)
    {
        Logger.debug(TAG, "getDisplayPosition, call");
        if (this.displayed.getBitmap() == null)
        {
            Logger.debug(TAG, "getDisplayPosition, mBitmapDisplayed.getBitmap() is null");
            return POSITION_NONE;
        }

        Matrix m = this.getDisplayMatrix();
        int rtn = POSITION_NONE;
        RectF rect = new RectF(0, 0, this.displayed.getBitmap().getWidth(),
                this.displayed.getBitmap().getHeight());
        Logger.debug(TAG, "getDisplayPosition, original bitmap rect = width: " + rect.width()
                + " / height = " + rect.height());
        m.mapRect(rect);
        Logger.debug(TAG, "getDisplayPosition, after bitmap rect = width: " + rect.width()
                + " / height = " + rect.height());
        float width = rect.width();
        float height = rect.height();
        if (isV)
        {
            int viewHeight = this.getMeasuredHeight();
            // A height equal to the view's counts as POSITION_FIT.
            if (height > viewHeight)
            {
                Logger.debug(TAG, "getDisplayPosition, viewHeight=" + viewHeight + ", bitmapRect="
                        + rect);
                // The top edge is checked first. If neither edge is visible the result stays
                // POSITION_NONE, meaning the middle is shown.
                if (rect.top >= 0)
                {
                    // 타일 상단이 보이고 있음.
                    rtn = POSITION_TOP;
                }
                else if (rect.bottom <= viewHeight)
                {
                    // 타일 하단이 보이고 있음.
                    rtn = POSITION_BOTTOM;
                }
            }
            else
            {
                // 전체가 보임.
                rtn = POSITION_FIT;
            }
        }
        else
        {
            int viewWidth = this.getMeasuredWidth();
            if (width > viewWidth)
            {
                Logger.debug(TAG, "getDisplayPosition, viewWidth=" + viewWidth + ", bitmapRect="
                        + rect);

                if (rect.left >= 0)
                {
                    // 타일 좌측이 보이고 있음.
                    rtn = POSITION_LEFT;
                }
                else if (rect.right <= viewWidth)
                {
                    // 타일 우측이 보이고 있음.
                    rtn = POSITION_RIGHT;
                }
            }
            else
            {
                // 전체가 보임.
                rtn = POSITION_FIT;
            }
        }
        Logger.debug(TAG, "getDisplayPosition, rtn=" + rtn);
        return rtn;
    }

    public RectF getImageRect()
    {
        if (this.displayed.getBitmap() == null)
        {
            Logger.debug(TAG, "getDocViewImageRect, mBitmapDisplayed.getBitmap() is null");
            return null;
        }
        return new RectF(0, 0, this.displayed.getBitmap().getWidth(), this.displayed.getBitmap()
                .getHeight());
    }

    /**
     * Gets the vertical scale factor multiplied by the view height.
     */
    protected float getScaledHeight()
    {
        return getMatrixValue(this.getDisplayMatrix(), Matrix.MSCALE_Y) * this.getHeight();
    }

    /**
     * Get display matrix.
     */
    protected Matrix getDisplayMatrix()
    {
        // The display matrix is the fit (base) transform followed by the user transform (supp), so
        // supp pans and zooms act in view pixels. The same buffer is returned each time, and the
        // next call overwrites it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Gets the maximum zoom coefficient to apply on this image.
     *
     * @return the maximum zoom coefficient.
     */
    protected float getMaxZoom()
    {
        if (displayed.getBitmap() == null)
        {
            return NORMAL_ZOOM;
        }
        // The rotated bitmap size is measured against the reference size, and that ratio is
        // multiplied by 4. Example: rotated height 2000 and refWidth 1000 give 2, so the limit is
        // 8.
        float scale = Math.max(displayed.getRotatedHeight() / (float) refWidth, displayed.getRotatedWidth()
                / (float) refHeight)
                * 4F;
        return scale;
    }

    /**
     * Computes the base matrix that fits the bitmap into this view and updates the zoom limits.
     */
    public void computeBaseMatrix(RotatableBitmap bitmap, Matrix matrix)
    {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Before layout getWidth() is 0, so the measured size is used instead.
        if (viewWidth <= 0)
        {
            viewWidth = getMeasuredWidth();
        }
        if (viewHeight <= 0)
        {
            viewHeight = getMeasuredHeight();
        }
        Logger.debug(TAG, "DocView, onConfigurationChanged, ============================================ getProperBaseMatrix");
        Logger.debug(TAG, "DocView, onConfigurationChanged, viewWidth =" + viewWidth);
        Logger.debug(TAG, "DocView, onConfigurationChanged, viewHeight=" + viewHeight);
        Logger.debug(TAG, "DocView, onConfigurationChanged, ============================================ getProperBaseMatrix");

        // w takes the rotated width and h the rotated height. The fit scale and the centring
        // offsets below use them in that pairing.
        float w = bitmap.getRotatedWidth();
        float h = bitmap.getRotatedHeight();

        matrix.reset();

        final float widthScale = viewWidth / w;
        final float heightScale = viewHeight / h;

        // The fit scale is the smaller ratio, so the whole bitmap is visible. Example: view
        // 1080x1920, w 2160, h 1920 gives 0.5 and 1.0, so scale is 0.5, minZoom is 0.5 and maxZoom
        // is 5.
        float scale = Math.min(widthScale, heightScale);
        if (scale >= NORMAL_ZOOM)
        {
            minZoom = NORMAL_ZOOM;
            if (scale > BASE_MAX_ZOOM)
            {
                maxZoom = scale;
            }
            else
            {
                maxZoom = BASE_MAX_ZOOM;
            }
        }
        else
        {
            minZoom = scale;
            maxZoom = BASE_MAX_ZOOM;
        }
        // Order matters: rotate first, then scale, then translate. Example continued: the x offset
        // is (1080-1080)/2 = 0 and the y offset is (1920-960)/2 = 480.
        matrix.postConcat(bitmap.getRotationMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);

        Logger.debug("tdv_zoom", ">>> getProperBaseMatrix, ----------------------------------------------------------------");
        Logger.debug("tdv_zoom", ">>> getProperBaseMatrix, View Width" + viewWidth + ", View Height=" + viewHeight);
        Logger.debug("tdv_zoom", ">>> getProperBaseMatrix, Image Width=" + w + ", Image Height=" + h);
        Logger.debug("tdv_zoom", ">>> getProperBaseMatrix, scale=" + scale + ", mMinZoom=" + minZoom);
        Logger.debug("tdv_zoom", ">>> getProperBaseMatrix, ----------------------------------------------------------------");
    }

    /**
     * Gets the current scale factor.
     *
     * @return the current scale factor.
     */
    protected float getCurrentScale()
    {
        // This reads drawMatrix as getDisplayMatrix last built it, so it is only current if
        // getDisplayMatrix has run since baseMatrix or suppMatrix last changed.
        return getScale(drawMatrix);
    }

    /**
     * Gets the scale factor out of a matrix.
     *
     * @param matrix
     *        the matrix to extract factor from.
     * @return the scale factor.
     */
    protected float getScale(Matrix matrix)
    {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * Extracts a matrix float value.
     *
     * @param matrix
     *        the matrix to extract value from.
     * @param whichValue
     *        the value to get
     * @return the float value.
     */
    protected float getMatrixValue(Matrix matrix, int whichValue)
    {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Gets the current scaled width of the underlying bitmap.
     */
    protected float getDisplayWidth()
    {
        return getMatrixValue(this.getDisplayMatrix(), Matrix.MSCALE_X) * this.getWidth();
    }

    /**
     * Get current translate x.
     *
     * @return current translate x.
     */
    protected float getTranslateX()
    {
        return getMatrixValue(this.getDisplayMatrix(), Matrix.MTRANS_X);
    }

    /**
     * onKeyUp에 대응하는 코드
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Tracking on the first down is needed for isTracking() in onKeyUp. The first back press
        // is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
        {
            // 확대 상태에서 확대 모드 원복
            if (getCurrentScale() > 1)
            {
                zoomToCenter(NORMAL_ZOOM);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Get current translate y.
     *
     * @return current translate y.
     */
    protected float getTranslateY()
    {
        return getMatrixValue(this.getDisplayMatrix(), Matrix.MTRANS_Y);
    }

    public boolean isRectWithinBitmap(RectF rect)
    {
        if (this.displayed.getBitmap() == null)
        {
            Logger.debug(TAG, "getDisplayPosition, mBitmapDisplayed.getBitmap() is null");
            return false;
        }

        RectF bitmapRect = new RectF(0, 0, this.displayed.getBitmap().getWidth(), this.displayed.getBitmap()
                .getHeight());
        Logger.debug(TAG, "getDisplayPosition, original bitmap rect = width: " + bitmapRect.width()
                + " / height = " + bitmapRect.height());
        Logger.debug(TAG, "getDisplayPosition, bitmap rect=" + bitmapRect);
        Logger.debug(TAG, "getDisplayPosition, memo _rectF=" + rect);
        // The rect is compared in bitmap coordinates, not screen coordinates. Edges that touch
        // count as inside.
        if (rect.top < bitmapRect.top)
        {
            return false;
        }
        if (rect.left < bitmapRect.left)
        {
            return false;
        }
        if (rect.bottom > bitmapRect.bottom)
        {
            return false;
        }
        if (rect.right > bitmapRect.right)
        {
            return false;
        }

        // memo rect가 image bitmap 안에 속해 있으면 true
        // memo rect 가 image bitmap내를 탈출하면 false
        return true;
    }

    protected void panBy(float dx, float dy)
    {
        this.applyTranslation(dx, dy);
        this.onMatrixChanged(this.getDisplayMatrix());
    }

    protected void applyTranslation(final float deltaX, final float deltaY)
    {
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    protected void resetBaseMatrix()
    {
        // compute new Base matrix
        computeBaseMatrix(displayed, baseMatrix);
        onMatrixChanged(getDisplayMatrix());
    }

    public void setBaseBitmap(final Bitmap bitmap)
    {
        this.setBitmapWithRotation(bitmap, 0);
    }

    public void setPreviewBitmap(final Bitmap bitmap)
    {
        this.setPreviewWithRotation(bitmap, 0);
    }

    /**
     * Releases the previous preview bitmap and replaces the preview with a copy of the displayed bitmap.
     */
    public void finishPreview()
    {
        try
        {
            // Here the old preview goes only to the releaser. Without one it is neither recycled
            // nor released.
            Bitmap bitmap = preview.getBitmap();
            if (bitmap != null)
            {
                if (bitmapReleaser != null)
                {
                    bitmapReleaser.release(bitmap);
                }
            }
            // On an exception the error is only logged, and preview may still hold the released
            // bitmap.
            preview = displayed.copy();
        }
        catch (Exception e)
        {
            Logger.error(TAG, e);
        }
    }
}
