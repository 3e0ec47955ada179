/*
 * Catches taps and long presses that land within the top header strip of this list, reports them
 * to a HeaderTouchListener, and takes the rest of that gesture away from the row beneath.
 * Intercepted touches are fed to a GestureDetector whose callbacks call handleTap and raise the
 * clicked or longClicked flag on a hit. Once a flag is seen, the detector is dropped so later
 * events of the gesture stay with the list. A new detector is built on the next ACTION_DOWN, and
 * onTouchEvent also drops it on ACTION_UP.
 */
package com.telvetia.mt.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.sync.ui.util.DisplayUtils;


public class TouchRecyclerView extends RecyclerView {
    private static final String TAG = TouchRecyclerView.class.getSimpleName();
    private GestureDetector gestureDetector;
    private GestureDetector savedGestureDetector;
    private HeaderTouchListener touchListener = null;
    private boolean clicked = false;
    private boolean longClicked = false;
    private MotionEvent lastEvent = null;
    /**
     * Stamp of the newest detector, set from the clock in initGestureDetector; callbacks from an
     * older detector compare against it and bail out.
     */
    private String tag = "";

    public interface HeaderTouchListener {
        void onLongPressAction();

        void onTapAction();

        /**
         * 리스트 그룹 헤더 뷰 높이 리턴
         *
         * @return 그룹 헤더뷰 높이
         */
        int getHeaderHeight();
    }

    public TouchRecyclerView(@NonNull @org.jetbrains.annotations.NotNull Context context) {
        super(context);
        initGestureDetector();
    }

    public TouchRecyclerView(@NonNull @org.jetbrains.annotations.NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public TouchRecyclerView(@NonNull @org.jetbrains.annotations.NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    /**
     * Returns true only when a listener is set and the event's converted y is no greater than the
     * converted header height, or 29 when that height is 0. A tap must also be ACTION_UP; a long
     * press need not. Example: with header 40, dpY 35 on ACTION_UP calls onTapAction and returns
     * true, while dpY 45 returns false.
     */
    private boolean handleTap(MotionEvent evt, boolean isLongClick) {
        int dpY = DisplayUtils.pxToDp(getContext(), evt.getY());
        int headerViewHeight = DisplayUtils.pxToDp(getContext(), touchListener == null ? 0 : touchListener.getHeaderHeight());
        Log.e(TAG,
            "onSingleTapUp, getX : " + evt.getX() +
                ", getY : " + evt.getY() +
                ", dpY : " + dpY +
                ", headerHeight : " + headerViewHeight +
                ", longClick : " + isLongClick +
                ", getTag : " + (evt.getAction() == MotionEvent.ACTION_UP));

        if ((isLongClick || evt.getAction() == MotionEvent.ACTION_UP) && dpY <= (headerViewHeight == 0 ? 29 : headerViewHeight)) {
            if (touchListener != null) {
                if (!isLongClick) touchListener.onTapAction();
                else touchListener.onLongPressAction();
                return true;
            }
        }

        return false;
    }

    private void initGestureDetector() {
        // A long press already queued by a discarded detector can still fire later; the fresh tag
        // makes it do nothing.
        final String currTag = tag = String.valueOf(System.currentTimeMillis());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Keeps ret false on ACTION_DOWN, so onInterceptTouchEvent defers to the super
                // class at the start of every gesture.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent evt) {
                if (!currTag.equals(tag)) {
                    Log.e(TAG, "onSingleTapUp, currTag not match");
                    return false;
                }

                if (gestureDetector == null) {
                    Log.e(TAG, "onSingleTapUp, gestureDetector is null");
                    return false;
                }

                Log.e(TAG, "onSingleTapUp, isLongClickable() : " + isLongClickable());

                if (handleTap(evt, false)) {
                    clicked = true;
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);

                if (!currTag.equals(tag)) {
                    Log.e(TAG, "onLongPress, currTag not match");
                    return;
                }

                if (gestureDetector == null) {
                    Log.e(TAG, "onLongPress, gestureDetector is null");
                    return;
                }
                Log.e(TAG, "onLongPress, isLongClickable : " + isLongClickable() + ", longClicked : " + longClicked);
                // Prefers the copy of the latest intercepted event, so the position checked is the
                // current one. The long press fires from the detector's own timer, so longClicked
                // is only acted on by the next intercepted event.
                if (handleTap(lastEvent != null ? lastEvent : e, true)) {
                    longClicked = true;
                }
            }
        });
    }

    public void setTouchListener(HeaderTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && gestureDetector == null) {
            Log.e(TAG, "onInterceptTouchEvent, gestureDetector init");
            initGestureDetector();

        }

        // intercepted while no detector is active or once a header tap has been handled
        boolean intercept = true;
        if (gestureDetector != null) {
            if (lastEvent != null) {
                lastEvent.recycle();
            }
            lastEvent = MotionEvent.obtain(event);
            boolean ret = gestureDetector.onTouchEvent(event);
            Log.e(TAG,
                "onInterceptTouchEvent, ret : " + ret +
                    ", longClicked : " + longClicked +
                    ", clicked : " + clicked +
                    ", is up? : " + (event.getAction() == MotionEvent.ACTION_UP) +
                    ", getY : " + event.getY());

            // The super class still sees events the detector did not claim, so its scroll state
            // follows the gesture; after a header hit its answer is ignored.
            if (!ret) {
                if (longClicked || clicked) {
                    super.onInterceptTouchEvent(event);
                } else {
                    intercept = super.onInterceptTouchEvent(event);
                }
            }

            // With the detector gone, later events of this gesture return true at once, so the row
            // under the header never gets them.
            if (longClicked || clicked) {
                savedGestureDetector = gestureDetector;
                gestureDetector = null;
            }

            longClicked = false;
            clicked = false;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e(TAG, "onTouchEvent, ACTION_UP");
            // A gesture the list consumed itself ends here, so the next ACTION_DOWN starts with a
            // newly tagged detector.
            if (gestureDetector != null) {
                gestureDetector = null;
            }
        }

        return super.onTouchEvent(event);
    }
}
