/*
 * Turns raw touch events into a zoom scale and a clamped scroll offset for a page view, and maps
 * page coordinates into view coordinates. onTouchEvent sets the touch state from down and up
 * actions and passes moves to handleMove. Two fingers change the scale by the change in finger
 * distance and shift the scroll toward their midpoint. One finger drags the scroll only while
 * zoomed. On each axis the scroll range is the scaled paper size, or the PageSize viewport when no
 * paper size is set, minus the viewport. Changes are reported through the given TransformListener,
 * and flings run through repeated stepFling calls after startFling.
 */
package com.telvetia.mt.tds.v2.zoom;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.tds.v2.listener.TransformListener;
import com.telvetia.mt.tds.v2.page.PageSize;

import java.util.HashMap;
import java.util.Map;

public class ZoomController {
    private static final String TAG = "c";
    enum TouchState {
        None,
        Single,
        DolSing,
        Multi
    }

    /**
     * None after ACTION_UP, Single after ACTION_DOWN, Multi after a second pointer goes down, and
     * DolSing when a pointer lifts while two are down. Only Multi and Single do anything in
     * handleMove.
     */
    private TouchState touchState;
    private float maxScale = 4.0f;
    private float minScale = 1.0f;
    /**
     * Finger distance at the previous two-finger move. 0 means there is no previous value, so the
     * first move of a pinch measures a change of zero instead of jumping.
     */
    private float lastSpan = 0.0f;
    private float scale = 1.0f;
    private TransformListener callback;
    private PageSize pageSize;
    /**
     * Forwards each notification only when callback is non-null, so the controller works without a
     * listener.
     */
    private TransformListener viewCallback = new TransformListener() {
        @Override
        public void onScaleChanged(double scale) {
            if (callback != null) {
                callback.onScaleChanged(scale);
            }
        }

        @Override
        public void onReset() {
            if (callback != null) callback.onReset();
        }

        @Override
        public void invalidate() {
            if (callback != null) callback.invalidate();
        }
    };

    /**
     * Largest scroll offset per axis. It is -1 until applyScroll, updateScrollLimits,
     * rescaleScroll, setScale or reset assigns it.
     */
    private float scrollSizeX = -1;
    private float scrollSizeY = -1;

    private float scrollX = 0;
    private float scrollY = 0;

    /**
     * 0 means unset, in which case the PageSize viewport size stands in for the paper size.
     */
    private float paperWidth = 0;
    private float paperHeight = 0;

    /**
     * Last known position per pointer id. Single-finger drags take their move delta from it.
     */
    private Map<Integer, Point> pointerPositions = new HashMap<>();

    public ZoomController(PageSize pageSize, TransformListener callback) {
        this.pageSize = pageSize;
        this.touchState = TouchState.None;
        this.callback = callback;
    }

    /**
     * Keeps each offset between 0 and its range. Run it after any change to an offset or a range.
     */
    private void clampScroll() {
        if (scrollX < 0) scrollX = 0;
        if (scrollX > scrollSizeX) scrollX = scrollSizeX;

        if (scrollY < 0) scrollY = 0;
        if (scrollY > scrollSizeY) scrollY = scrollSizeY;
    }

    /**
     * Adds half the gap to the smaller coordinate on each axis and truncates to int. For example,
     * (100,40) and (300,20) give (200,30).
     */
    private Point midpoint(float firstX, float firstY, float secondX, float secondY) {
        return new Point((int) ((firstX < secondX) ? firstX + (Math.abs(firstX - secondX) / 2) : secondX + (Math.abs(firstX - secondX) / 2)),
                (int) ((firstY < secondY) ? firstY + (Math.abs(firstY - secondY) / 2) : secondY + (Math.abs(firstY - secondY) / 2)));
    }

    private float distance(float firstX, float firstY, float secondX, float secondY) {
        return (float) Math.sqrt((firstX - secondX) * (firstX - secondX) + (firstY - secondY) * (firstY - secondY));
    }

    /**
     * Returns true when the move was used to zoom or pan, and false otherwise.
     */
    private boolean handleMove(MotionEvent event) {
        boolean consumed = false;
        if (touchState == TouchState.Multi) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                int pointerId = event.getPointerId(0);
                pointerPositions.put(pointerId, new Point((int) event.getX(), (int) event.getY()));
            }

            consumed = true;
            // Uses pointer indices 0 and 1, so a Multi move depends on the event carrying two
            // pointers.
            float span = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            if (lastSpan == 0) {
                lastSpan = span;
            }

            // The change in span since the last move. It is positive when the fingers spread,
            // which raises the scale.
            double distance = Math.abs(span) - lastSpan;
            updateScale(distance);
            applyScroll(midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
            lastSpan = span;

            viewCallback.invalidate();
            Log.e(TAG, "processActionMove, distance " + distance + ", scale : " + scale);
        } else if (touchState == TouchState.Single) {
            int pointerId = event.getPointerId(0);
            // At scale 1 there is nothing to pan, so the move is not consumed. Its position is
            // still recorded below, so a later drag starts from a current point.
            if (scale != 1) {
                Point pointerPosition = pointerPositions.get(pointerId);
                if (pointerPosition != null) {
                    float dx = event.getX() - pointerPosition.x;
                    float dy = event.getY() - pointerPosition.y;
                    // Scroll moves against the finger. A 30-unit drag to the right lowers scrollX
                    // by 30.
                    scrollX -= dx;
                    scrollY -= dy;
                    clampScroll();
                    viewCallback.invalidate();

                }
                consumed = true;
            }
            pointerPositions.put(pointerId, new Point((int) event.getX(), (int) event.getY()));

        }

        return consumed;
    }

    private void updateScale(double distance) {
        // A span change equal to the full viewport width adds 1.8 to the scale. With width 1000
        // and fingers spreading 100, the scale rises by 0.18. The result is then clamped to
        // minScale..maxScale, and values within 0.005 of 1 snap to exactly 1, so the branches that
        // test scale == 1 are taken.
        scale = (float) (scale + distance / (pageSize.width) * 1.8f);
        if (scale > maxScale) scale = maxScale;
        if (scale < minScale) scale = minScale;
        if (Math.abs(scale - 1f) < 0.005) scale = 1f;
        viewCallback.onScaleChanged(scale);
    }

    /**
     * Grows the scroll range to fit the new scale and splits the growth by where the fingers are.
     * For example, with width 1000, paper 1000 and scale moving from 1.5 to 1.6, the range grows
     * from 500 to 600. A midpoint at x 250 gives a ratio of 0.25, so scrollX grows by 25 and the
     * content under the fingers stays roughly fixed.
     */
    private void applyScroll(Point point) {
        if (scale == 1) {
            // At scale 1 the page fits the viewport, so the offsets and ranges are zeroed.
            scrollX = scrollY = scrollSizeX = scrollSizeY = 0;
        } else {
            float _paperWidth = paperWidth > 0 ? paperWidth : pageSize.width;
            float _paperHeight = paperHeight > 0 ? paperHeight : pageSize.height;
            float currentScrollSizeX = _paperWidth * scale - (float) pageSize.width;
            float currentScrollSizeY = _paperHeight * scale - (float) pageSize.height;
            if (currentScrollSizeX < 0) currentScrollSizeX = 0;
            if (currentScrollSizeY < 0) currentScrollSizeY = 0;

            // X, 스크롤 위치와 확대 크기 적용
            double ratioX = point.x / (double) pageSize.width;
            float variationSizeX = currentScrollSizeX - scrollSizeX;
            scrollX += variationSizeX * ratioX;
            if (scrollX > currentScrollSizeX) scrollX = currentScrollSizeX;
            // Y, 스크롤 위치와 확대 크기 적용
            double ratioY = point.y / (double) pageSize.height;
            float variationSizeY = currentScrollSizeY - scrollSizeY;
            scrollY += variationSizeY * ratioY;
            if (scrollY > currentScrollSizeY) scrollY = currentScrollSizeY;

            // 기록
            scrollSizeX = currentScrollSizeX;
            scrollSizeY = currentScrollSizeY;

            clampScroll();
            Log.e(TAG, "processScroll, scrollSizeX " + currentScrollSizeX +  ", ratioX : " + ratioX + ", variationSizeX : " + variationSizeX + ", scrollX : " + scrollX);
            Log.e(TAG, "processScroll, scrollSizeY " + currentScrollSizeY + ", ratioY : " + ratioY + ", variationSizeY : " + variationSizeY + ", scrollY : " + scrollY);
        }
    }

    /**
     * Recomputes the range and centres the view instead of keeping the old offset. Scales of 1 or
     * less return early because setScale zeroes that case itself.
     */
    private void updateScrollLimits() {
        if (scale <= 1)
            return;

        float _paperWidth = paperWidth > 0 ? paperWidth : pageSize.width;
        float _paperHeight = paperHeight > 0 ? paperHeight : pageSize.height;
        scrollSizeX = (_paperWidth * scale) - pageSize.width;
        scrollSizeY = (_paperHeight * scale) - pageSize.height;

        if (scrollSizeX < 0) scrollSizeX = 0;
        if (scrollSizeY < 0) scrollSizeY = 0;

        // 기본 스크롤 위치를 가운데
        scrollX = scrollSizeX / 2f;
        scrollY = scrollSizeY / 2f;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setPaperSize(float paperWidth, float paperHeight) {
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public void setScale(float scale) {
        if (scale == 1) {
            this.scale = 1;
            this.scrollX = this.scrollY = this.scrollSizeX = this.scrollSizeY = 0;

        } else {
            this.scale = scale;
            updateScrollLimits();
        }
        // Ending the gesture state means moves that arrive before the next ACTION_DOWN are
        // ignored.
        touchState = TouchState.None;
    }

    /**
     * Clearing the paper size makes the viewport size stand in again. No listener is notified and
     * touchState is left as is.
     */
    public void reset() {
        setPaperSize(0, 0);
        if (pointerPositions != null)
            pointerPositions.clear();
        this.scale = 1.0f;
        this.scrollX = this.scrollY = this.scrollSizeX = this.scrollSizeY = 0;
    }

    public void cancelTouch() {
        if (pointerPositions != null)
            pointerPositions.clear();
        touchState = TouchState.None;
    }

    private float flingVelocityX;
    private float flingVelocityY;
    /**
     * Runs one step of constant deceleration, 4500 units per second squared, against the velocity.
     * With velocity 1000 and a step of 0.1 s, the velocity becomes 550 and scroll drops by 55.
     * Reaching either end of the range zeroes the velocity, and a sign flip also yields 0, so the
     * deceleration never reverses the direction. Returns {velocity, scroll}.
     */
    private float[] computeFling(final float velocity, final float timeEx, final float scrollSize, float scroll) {
        float newScroll;
        float newVelocity;

        // 가속도 상수 적용
        float acceleration = velocity > 0 ? -4500f : 4500f;
        newVelocity = velocity + (acceleration * timeEx);

        // 실제 이동 거리 계산
        float moveDistance = newVelocity * timeEx;
        Logger.debug(TAG, "processDraw, 속도 : " + newVelocity + ", 시간 : " + timeEx + ", 거리 : " + moveDistance + ", velocity : " + velocity);

        newScroll = scroll - moveDistance;
        if (newScroll < 0) {
            newVelocity = 0;
            newScroll = 0;
        } else if (newScroll > scrollSize) {
            newVelocity = 0;
            newScroll = scrollSize;
        }

        // 결과값 check
        if (newVelocity != 0) {
            if ((velocity > 0 && newVelocity <= 0) ||
                    (velocity < 0 && newVelocity >= 0)) {
                newVelocity = 0;
            }
        }

        return new float[]{newVelocity, newScroll};
    }

    private boolean flinging = false;
    private long lastFlingTime = 0L;
    /**
     * Call this repeatedly after startFling. Each step advances by the seconds since the previous
     * step. An axis whose velocity is 0 is left alone, and the fling ends once both axes are 0.
     * Nothing here notifies the listener, so the caller must redraw.
     */
    public void stepFling() {
        if (!flinging) {
            flingVelocityX = flingVelocityY = 0;
            lastFlingTime = 0L;
            return;
        }

        if (flingVelocityX != 0 || flingVelocityY != 0) {
            float timeEx = (float) (System.currentTimeMillis() - lastFlingTime) / 1000f;

            if (flingVelocityX != 0) {
                float flingX[] = computeFling(flingVelocityX, timeEx, this.getScrollSizeX(), this.getScrollX());
                flingVelocityX = flingX[0];
                this.setScrollX(flingX[1]);
            }

            if (flingVelocityY != 0) {
                float flingY[] = computeFling(flingVelocityY, timeEx, this.getScrollSizeY(), this.getScrollY());
                flingVelocityY = flingY[0];
                this.setScrollY(flingY[1]);
            }

            lastFlingTime = System.currentTimeMillis();

            if (flingVelocityX == 0 && flingVelocityY == 0) {
                lastFlingTime = 0L;
                flinging = false;
            }
        }
    }

    /**
     * Returns x unchanged when the range is 0. Otherwise it scales x and subtracts the offset:
     * scale 2, scrollX 300 and x 400 give 500.
     */
    public float toViewX(float x) {
        if (scrollSizeX == 0)
            return x;
        return (x * scale) - scrollX;
    }

    public float toViewY(float y) {
        if (scrollSizeY == 0)
            return y;
        return (y * scale) - scrollY;
    }

    public float getPaperHeight() {
        return paperHeight;
    }

    public float getPaperWidth() {
        return paperWidth;
    }

    public float getScale() {
        return scale;
    }

    public float getScrollSizeX() {
        return scrollSizeX;
    }

    public float getScrollSizeY() {
        return scrollSizeY;
    }

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    /**
     * Returns true when the scale is above 1 or the state is Multi or DolSing, and false
     * otherwise.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                Log.e(TAG, "onTouchEvent, ACTION_MOVE");
                handleMove(event);
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                Log.e(TAG, "onTouchEvent, ACTION_DOWN");
                touchState = TouchState.Single;
                flinging = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                Log.e(TAG, "onTouchEvent, ACTION_POINTER_DOWN");
                touchState = TouchState.Multi;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                Log.e(TAG, "onTouchEvent, ACTION_POINTER_UP");
                // The pointer count still includes the lifting finger, so 2 means one finger
                // remains. DolSing is ignored by handleMove, so that finger neither zooms nor pans
                // until the next ACTION_DOWN.
                if (event.getPointerCount() == 2) {
                    touchState = TouchState.DolSing;
                    viewCallback.onReset();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                Log.e(TAG, "onTouchEvent, ACTION_UP");
                touchState = TouchState.None;
                break;
            }
        }

        // Resetting lastSpan outside Multi makes the next pinch measure from its own first span.
        if (touchState != TouchState.Multi) {
            if (touchState == TouchState.None) {
                pointerPositions.clear();
            }

            lastSpan = 0;
            viewCallback.invalidate();
        }

        if (scale > 1 || touchState == TouchState.Multi || touchState == TouchState.DolSing) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        String log = "========= ZoomController =========";
        log += "\nscale=" + scale;
        log += "\nscrollSizeX=" + scrollSizeX;
        log += "\nscrollSizeY=" + scrollSizeY;
        log += "\nscrollX=" + scrollX;
        log += "\nscrollY=" + scrollY;
        log += "\npaperWidth=" + paperWidth;
        log += "\npaperHeight=" + paperHeight;
        return log;
    }

    /**
     * Recomputes the range for the current scale and paper size and keeps the offset at the same
     * fraction of it. For example, 100 of 400 becomes 150 of 600. A previous range of 0 puts the
     * offset at 0.
     */
    public void rescaleScroll() {
        float _paperWidth = paperWidth > 0 ? paperWidth : pageSize.width;
        float _paperHeight = paperHeight > 0 ? paperHeight : pageSize.height;
        float currentScrollSizeX = (_paperWidth * scale) - pageSize.width;
        float currentScrollSizeY = (_paperHeight * scale) - pageSize.height;

        // keep the relative scroll position within the new scroll range
        scrollX = scrollSizeX != 0 ? (scrollX / scrollSizeX) * currentScrollSizeX : 0;
        scrollY = scrollSizeY != 0 ? (scrollY / scrollSizeY) * currentScrollSizeY : 0;

        scrollSizeX = currentScrollSizeX;
        scrollSizeY = currentScrollSizeY;

        clampScroll();
    }

    public float scaleValue(float v) {
        return v * scale;
    }

    /**
     * Unlike setScrollX and setScrollY, which store values as given, this clamps to the current
     * range.
     */
    public void setScroll(float scrollX, float scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        clampScroll();
    }

    /**
     * Records the start time so the first stepFling measures elapsed time from here. Any later
     * ACTION_DOWN stops the fling.
     */
    public void startFling(float flingX, float flingY) {
        this.flingVelocityX = flingX;
        this.flingVelocityY = flingY;
        this.flinging = true;
        this.lastFlingTime = System.currentTimeMillis();
    }
}
