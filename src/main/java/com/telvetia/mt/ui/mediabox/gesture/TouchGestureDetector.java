/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on a GestureListener. create
 * picks one of three nested handlers by SDK level, and each handler extends the one before it. The
 * drag handler follows one pointer past the touch slop and measures fling velocity on release. The
 * multi-touch handler keeps tracking a pointer id as fingers lift and feeds that pointer's index
 * into the drag logic through touchX/touchY. The scale handler also passes every event to a
 * ScaleGestureDetector before running the same drag logic.
 */
package com.telvetia.mt.ui.mediabox.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Abstract base whose instances come from create, which also sets listener; the handlers call the
 * listener without a null check once a gesture fires.
 */
public abstract class TouchGestureDetector {

    private static final String TAG = "d";

    public interface GestureListener {
        /**
         * Called when a scale gesture is detected. The listener can use the
         * scale factor to scale it's view and the focus points to scroll the view.
         *
         * @param scaleFactor the scale factor.
         * @param focusX      the X coordinate of the focus point.
         * @param focusY      the Y coordinate of the focus point.
         */
        void onScale(float scaleFactor, float focusX, float focusY);

        /**
         * Called when a drag gesture is detected. The listener can use the
         * change of x and y coordinate to update it's view.
         *
         * @param dx the argument indicates the change of x coordinate.
         * @param dy the argument indicates the change of y coordinate.
         */
        void onDrag(float dx, float dy);

        /**
         * Receives the coordinates of the releasing event and the tracker velocity negated on both
         * axes, in pixels per second.
         */
        void onFling(float x, float y, float velocityX, float velocityY);
    }

    /**
     * GestureListener should be set here.
     */
    GestureListener listener;

    /**
     * Every handler returns true, so the caller keeps receiving the remaining events of a gesture.
     */
    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * Only the scale handler can report true, while a pinch is under way; callers can use it to
     * ignore drags that arrive during a pinch.
     */
    public abstract boolean isInProgress();

    // Static methods ----------------------------------------------------------------
    public static TouchGestureDetector create(Context context, GestureListener listener) {
        TouchGestureDetector detector;

        // SDK below 5 gets single-pointer dragging, 5 to 7 gets pointer-id tracking, and 8 or
        // later adds pinch scaling; for example SDK 7 yields a MultiTouchHandler.
        if (Build.VERSION.SDK_INT < 5) {
            detector = new DragGestureHandler(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            detector = new MultiTouchHandler(context);
        } else {
            detector = new ScaleGestureHandler(context);
        }
        detector.listener = listener;
        return detector;
    }

    // Default implementation --------------------------------------------------------
    private static class DragGestureHandler extends TouchGestureDetector {
        /**
         * Obtained on each DOWN and recycled and nulled on UP or CANCEL, so it is null between
         * gestures; this is why every use is null-checked.
         */
        private VelocityTracker velocityTracker;
        private boolean isDragging;

        /**
         * Both values come from ViewConfiguration and are scaled for screen density: the slop is
         * in pixels and the fling minimum is in pixels per second.
         */
        final float touchSlop, minFlingVelocity;
        /**
         * Until dragging starts these hold the down point, so the slop test measures total travel
         * from the touch-down. The first onDrag therefore reports that whole offset: with a slop
         * of 8, moves to (5,0) and then (9,0) give no callback and then onDrag(9,0).
         */
        float lastX, lastY;

        public DragGestureHandler(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
            touchSlop = config.getScaledTouchSlop();
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float x, y;
            // The action is not masked here, so only the four listed plain actions are handled and
            // any other action falls through with no effect.
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastX = touchX(ev);
                    lastY = touchY(ev);
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    x = touchX(ev);
                    y = touchY(ev);
                    float dx = x - lastX, dy = y - lastY;

                    //----------------------------------------------------------------------------------------
                    // Processing Scroll Gesture (MoveTo)
                    //----------------------------------------------------------------------------------------
                    if (!isDragging)
                        // Update dragging state
                        isDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;

                    if (isDragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                        // Apart from the DOWN sample, velocity samples are added only while
                        // dragging, so movement inside the slop does not count toward a fling.
                        if (velocityTracker != null)
                            velocityTracker.addMovement(ev);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A tap that never passed the slop releases without any callback.
                    if (isDragging) {
                        isDragging = false;
                        if (velocityTracker != null) {
                            lastX = touchX(ev);
                            lastY = touchY(ev);
                            velocityTracker.addMovement(ev);
                            // 1000 ms gives pixels per second, the same unit as minFlingVelocity.
                            velocityTracker.computeCurrentVelocity(1000);
                            x = velocityTracker.getXVelocity();
                            y = velocityTracker.getYVelocity();

                            // The faster axis decides: velocities (-300, 1200) against a minimum
                            // of 150 pass the test, and onFling then receives (300, -1200).
                            float maxVelocity = Math.max(Math.abs(x), Math.abs(y));
                            // CANCEL still resets the drag state but never produces a fling.
                            if (maxVelocity >= minFlingVelocity && action == MotionEvent.ACTION_UP)
                                listener.onFling(lastX, lastY, -x, -y);
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
            return true;
        }

        /**
         * Package-level hook that the multi-touch handler overrides to read the tracked pointer
         * instead of the primary one.
         */
        float touchX(MotionEvent ev) {
            return ev.getX();
        }

        float touchY(MotionEvent ev) {
            return ev.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }
    }

    /**
     * Multi touch gesture handler (API level 5 and later).
     */
    private static class MultiTouchHandler extends DragGestureHandler {
        /**
         * Holds the id of the pointer whose coordinates drive dragging; it is -1 between gestures,
         * and MotionEvent.INVALID_POINTER_ID, set on UP, has that same value.
         */
        private int activePointerId = INVALID_POINTER_ID;
        private static final int INVALID_POINTER_ID = -1;
        /**
         * Rewritten on every event before the parent logic runs, so the parent's calls to
         * touchX/touchY read the current index.
         */
        private int pointerIndex = 0;

        public MultiTouchHandler(Context context) {
            super(context);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Masking strips the pointer-index bits, so POINTER_UP matches whichever finger
            // lifted.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            int pointerIndex;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        // Moving the baseline to the new pointer stops the next move from
                        // reporting a jump equal to the distance between the two fingers.
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
            }
            // With no active pointer this looks up pointer id 0; if the stored index cannot be
            // read, touchX/touchY fall back to the primary pointer.
            pointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID
                    ? activePointerId : 0);
            this.pointerIndex = pointerIndex;
            // The parent compares the unmasked action, so POINTER_UP reaches it but changes
            // nothing there.
            return super.onTouchEvent(ev);
        }

        @SuppressLint("NewApi")
        @Override
        float touchX(final MotionEvent ev) {
            try {
                return ev.getX(pointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        @SuppressLint("NewApi")
        @Override
        float touchY(MotionEvent ev) {
            try {
                return ev.getY(pointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }
    }

    //===============================================================================
    //
    //===============================================================================
    /**
     * Scale gesture handler (API level 8 and later).
     */
    private static class ScaleGestureHandler extends MultiTouchHandler implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Created in the constructor with this handler as its listener, so scale callbacks arrive
         * at the onScale methods below.
         */
        private ScaleGestureDetector detector;

        public ScaleGestureHandler(Context context) {
            super(context);
            detector = new ScaleGestureDetector(context, this);
        }

        @Override
        public boolean isInProgress() {
            return detector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so any onScale for an event fires before
            // the drag processing of that same event.
            detector.onTouchEvent(ev);
            // Exceptions from the drag path are swallowed and the event is still reported as
            // handled.
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return true;
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so a listener applies it
            // cumulatively; a span that grows from 100 to 110 pixels gives 1.1.
            listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            // Returning true marks the event as handled, so the next factor is measured from this
            // one and not accumulated.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Do nothing.
        }
    }

}
