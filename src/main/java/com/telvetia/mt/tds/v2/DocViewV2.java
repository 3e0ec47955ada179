package com.telvetia.mt.tds.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvetia.mt.sync.model.ViewState;
import com.telvetia.mt.tds.v2.listener.DrawListener;
import com.telvetia.mt.tds.v2.listener.LevelListener;
import com.telvetia.mt.tds.v2.listener.OnPointUpdateListener;
import com.telvetia.mt.tds.v2.listener.SelectionListener;
import com.telvetia.mt.tds.v2.listener.TransformListener;
import com.telvetia.mt.tds.v2.page.DrawCache;
import com.telvetia.mt.tds.v2.page.DrawParams;
import com.telvetia.mt.tds.v2.page.PageInfo;
import com.telvetia.mt.tds.v2.page.PageSize;
import com.telvetia.mt.tds.v2.painter.PainterRegistry;
import com.telvetia.mt.tds.v2.painter.PointerPainter;
import com.telvetia.mt.tds.v2.painter.StrokePainter;
import com.telvetia.mt.tds.v2.touch.TouchHandler;
import com.telvetia.mt.tds.v2.zoom.PageScroller;
import com.telvetia.mt.tds.v2.zoom.SurfaceRenderer;
import com.telvetia.mt.tds.v2.zoom.ZoomController;

/**
 * Document view of the meeting screen: pages side by side, one view wide, turned by PageScroller,
 * zoomed by ZoomController, drawn each frame by SurfaceRenderer (page image, then strokes and
 * pointers from the page cache through PainterRegistry). The pointer tool (TouchHandler) turns
 * touches into pointer updates. PageSize: width/height are the view's.
 */
public class DocViewV2 extends SurfaceView implements SurfaceHolder.Callback, LevelListener, TransformListener {

    private final PageSize pageSize = new PageSize();
    private final PageScroller scroller;
    private final ZoomController zoom;
    private final SurfaceRenderer renderer = new SurfaceRenderer();
    private TouchHandler pointerTool = new TouchHandler(null);

    private PageCache document;
    private SelectionListener selectionListener;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean started = false;
    private int backgroundColor = 0xFF000000;
    private float downX, downY;

    public DocViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageSize.pageCount = 1;
        pageSize.currentPage = 1;
        scroller = new PageScroller(context, pageSize, this);
        zoom = new ZoomController(pageSize, this);
        getHolder().addCallback(this);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setPointUpdateListener(OnPointUpdateListener listener) {
        this.pointerTool = new TouchHandler(listener);
    }

    public TouchHandler getPointerTool() {
        return pointerTool;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setDocument(PageCache document) {
        this.document = document;
    }

    public void setPageCount(int count) {
        pageSize.pageCount = Math.max(count, 1);
    }

    public int getCurrentPage() {
        return pageSize.currentPage;
    }

    public void setPage(int page, boolean animate) {
        scroller.setPage(page, animate);
        zoom.reset();
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    /** Follows the presenter's zoom and origin (page coordinates); null goes back to the whole page. */
    public void applyViewState(ViewState state) {
        if (state == null || state.zoomFactor <= 1f) {
            zoom.reset();
            return;
        }
        float level = pageLevel(getCurrentPage());
        zoom.setScale(state.zoomFactor);
        zoom.setScroll(state.originX * level * state.zoomFactor, state.originY * level * state.zoomFactor);
    }

    public void reset() {
        zoom.reset();
        scroller.clearTouch();
    }

    public void release() {
        renderer.stop();
        PainterRegistry.clearAll();
        document = null;
    }

    /** Page image scale: the image is fitted to the view's width. */
    private float pageLevel(int page) {
        DrawCache cache = document == null ? null : document.getPage(page);
        Bitmap bitmap = cache == null ? null : cache.getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || pageSize.width == 0) {
            return 1f;
        }
        return (float) pageSize.width / bitmap.getWidth();
    }

    private PageInfo pageInfo(int page, float scrollX) {
        float level = pageLevel(page);
        float scale = zoom.getScale();
        float left = (page - 1) * pageSize.width - scrollX - zoom.getScrollX();
        float top = -zoom.getScrollY();
        PageInfo info = new PageInfo(page);
        info.setLayout(left, top, left + pageSize.width * scale, top + pageSize.height * scale, level, 0, 0, scale);
        return info;
    }

    private final DrawListener frameDrawer = new DrawListener() {
        @Override
        public void draw(Canvas canvas) {
            drawFrame(canvas);
        }
    };

    private void drawFrame(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        PageCache document = this.document;
        if (document == null) {
            return;
        }
        float scrollX = scroller.computeScrollX();
        int first = Math.max(1, (int) (scrollX / Math.max(pageSize.width, 1)) + 1);
        for (int page = first; page <= Math.min(first + 1, pageSize.pageCount); page++) {
            PageInfo info = pageInfo(page, scrollX);
            if (info.bounds.left >= pageSize.width || info.bounds.right <= 0) {
                continue;
            }
            Bitmap bitmap = document.getPage(page).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                RectF dst = new RectF(info.bounds.left, info.bounds.top, info.bounds.left + bitmap.getWidth() * info.level * info.scale,
                        info.bounds.top + bitmap.getHeight() * info.level * info.scale);
                canvas.drawBitmap(bitmap, null, dst, null);
            }
            DrawParams params = new DrawParams(page, info.scale, info.level);
            canvas.save();
            canvas.translate(info.bounds.left, info.bounds.top);
            canvas.scale(info.level * info.scale, info.level * info.scale);
            PainterRegistry.obtain(getContext(), document, StrokePainter.class).paint(canvas, info.bounds, params);
            canvas.restore();
            canvas.save();
            canvas.translate(info.bounds.left, info.bounds.top);
            PainterRegistry.obtain(getContext(), document, PointerPainter.class).paint(canvas, info.bounds, params);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pointerTool.dispatch(event, pageInfo(getCurrentPage(), scroller.computeScrollX()))) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        boolean zoomed = zoomEnabled && zoom.onTouchEvent(event);
        if (!zoomed && panEnabled) {
            scroller.handleTouchEvent(event);
        }
        // A tap (no drag) shows or hides the screen's bars.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10
                && selectionListener != null) {
            selectionListener.onEnd();
        }
        return true;
    }

    /** The page settled on: its strokes are fetched and its image and its neighbours' images loaded. */
    @Override
    public void onPageChanged(int page) {
        if (selectionListener == null) {
            return;
        }
        selectionListener.onPageChanged(page);
        for (int p = Math.max(1, page - 1); p <= Math.min(page + 1, pageSize.pageCount); p++) {
            selectionListener.onIndexChanged(p);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageSize.width = w;
        pageSize.height = h;
        zoom.setPaperSize(w, h);
        scroller.setPage(getCurrentPage(), false);
        // The document is set up once the view knows its size.
        if (!started && w > 0 && selectionListener != null) {
            started = true;
            selectionListener.onStart();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderer.startWithHolder(holder, frameDrawer);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderer.stop();
    }

    @Override
    public void onScaleChanged(double scale) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }
}
