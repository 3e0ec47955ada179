/*
 * Lays out a primary view and a secondary view side by side in landscape or stacked in portrait,
 * and lets the user resize the primary view by dragging. startRtcSession starts the RTC service
 * with serviceConnection, and its connect callback calls bindDragListener to attach the web view
 * to the primary view and arm a long press on it. After the long press, the web view is attached
 * into a drag overlay. The owner must feed touches to handleTouchEvent, which sizes the overlay
 * through ResizeHandler. On release it stores the size for the current orientation and applies it
 * to the primary view. setOrientation must be called so that layout and dragging use the right
 * axis.
 */
package com.telvetia.mt.ui.meeting;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

public class MeetingDragResizer {
    private static final String TAG = "c";

    /**
     * Lower bound for the dragged height or width, in dp; it is converted to pixels with
     * DisplayUtils.dpToPx at each use.
     */
    private static final int MIN_SIZE_DP = 100;

    /**
     * Sizes kept from the last drag release for each orientation; updateLayout reads only x of
     * landscapeSize and only y of portraitSize, and null means the 200dp default.
     */
    private Point landscapeSize;
    private Point portraitSize;

    /**
     * dragging is set by the long press and cleared on ACTION_UP; dragWidth and dragHeight hold
     * the primary view's size at the long press and stay fixed for the whole drag.
     */
    private boolean dragging = false;
    private int dragWidth;
    private int dragHeight;
    private boolean serviceBound = false;
    /**
     * Anchor of the current drag, taken from its first move; every later move is measured from it
     * rather than from the previous move, and it is reset to null on release.
     */
    private Point lastTouch = null;
    private ResizeHandler resizeHandler = new ResizeHandler();

    private View primaryView;
    private View secondaryView;
    /**
     * Configuration orientation constant; until setOrientation runs it is 0, which updateLayout
     * treats as portrait while handleTouchEvent takes the width branch.
     */
    private int orientation;
    private View dragView;

    /**
     * serviceBound is set only after bindDragListener has run, and it is cleared on disconnect so
     * that unbindRtcService skips unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bindDragListener();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    public MeetingDragResizer(View primaryView, View secondaryView, View dragView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.dragView = dragView;
    }

    /**
     * Writes width and height into the view's existing layout params and reassigns them so the
     * view is laid out again; a null view is ignored.
     */
    private void setViewSize(View view, int width, int height) {
        if (view == null) { return; }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Casts both params to RelativeLayout.LayoutParams, so both views must sit in a
     * RelativeLayout. In landscape the primary view is pinned right at full height, with its width
     * from landscapeSize or 200dp, and the secondary view sits to its left. In portrait the
     * primary view is full width, with its height from portraitSize or 200dp, and the secondary
     * view sits below it.
     */
    private void updateLayout() {
        RelativeLayout.LayoutParams lytPrimary = (RelativeLayout.LayoutParams) primaryView.getLayoutParams();
        RelativeLayout.LayoutParams lytSecondary = (RelativeLayout.LayoutParams) secondaryView.getLayoutParams();

        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            lytPrimary.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lytPrimary.width = (landscapeSize == null) ? DisplayUtils.dpToPx(primaryView.getContext(), 200) : landscapeSize.x;
            lytPrimary.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lytSecondary.addRule(RelativeLayout.LEFT_OF, primaryView.getId());
            // An anchor of 0 removes a rule, so the rule set for the other orientation does not
            // linger.
            lytSecondary.addRule(RelativeLayout.BELOW, 0);
        } else {
            lytPrimary.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lytPrimary.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lytPrimary.height = ((portraitSize == null) ? DisplayUtils.dpToPx(primaryView.getContext(), 200) : portraitSize.y);
            lytSecondary.addRule(RelativeLayout.LEFT_OF, 0);
            lytSecondary.addRule(RelativeLayout.BELOW, primaryView.getId());
        }
        primaryView.setLayoutParams(lytPrimary);
        secondaryView.setLayoutParams(lytSecondary);
    }

    /**
     * Uses the view returned by attachWebView as the long-press target; a null result leaves
     * visibility and listeners unchanged. The method also runs after each drag release to restore
     * the primary view and hide the overlay.
     */
    public void bindDragListener() {
        View container = RTCService.attachWebView((ViewGroup) primaryView);
        if (container == null) { return; }

        // 메인 화면을 보이고 드래그 화면은 숨긴다.
        primaryView.setVisibility(View.VISIBLE);
        dragView.setVisibility(View.GONE);

        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.debug(TAG, "onLongClick");
                dragging = true;

                // The overlay starts at the primary view's current size, so the drag begins from
                // what is on screen; these values are the base for every move.
                dragWidth = primaryView.getWidth();
                dragHeight = primaryView.getHeight();

                setViewSize(dragView, dragWidth, dragHeight);
                dragView.setVisibility(View.VISIBLE);
                // During the drag the web view is attached into the overlay's dragWebContainer;
                // returning true consumes the long press.
                RTCService.attachWebView((ViewGroup) dragView.findViewById(R.id.dragWebContainer));

                return true;
            }
        });
    }

    /**
     * Returns the result of RTCService.startRtcService; bindDragListener runs only once the
     * service connects through serviceConnection.
     */
    public boolean startRtcSession(int roomType, int roomId, String userId) {
        return RTCService.startRtcService(primaryView.getContext(), roomType, roomId, userId, serviceConnection);
    }

    public void handleTouchEvent(MotionEvent ev) {
        Logger.debug(TAG, "dispatchTouchEvent : " + ev.getX() + ", " + ev.getY());

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE : {
                Log.e(TAG, "ACTION_MOVE : longClick " + dragging);
                if (dragging) {
                    // The first move of a drag only records the anchor point and does not resize
                    // anything.
                    if (lastTouch == null) {
                        lastTouch = new Point((int) ev.getX(), (int) ev.getY());
                    } else {
                        // 변형 사이즈

                        int updateWidth = dragWidth;
                        int updateHeight = dragHeight;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Portrait drags change only the height. With dragHeight 600px, anchor
                            // y 300 and current y 450, the height becomes 600 + 150 = 750; results
                            // below 100dp in pixels are raised to that minimum.
                            updateHeight = (int) (dragHeight + (ev.getY() - lastTouch.y));
                            if (updateHeight < DisplayUtils.dpToPx(primaryView.getContext(), MIN_SIZE_DP)) {
                                updateHeight = DisplayUtils.dpToPx(primaryView.getContext(), MIN_SIZE_DP);
                            }
                        } else {
                            // Landscape drags change the width with the sign flipped, because the
                            // primary view is pinned to the right edge. With dragWidth 400px,
                            // anchor x 500 and current x 450, the width becomes 400 - (-50) = 450,
                            // so moving left widens the view.
                            updateWidth = (int) (dragWidth - (ev.getX() - lastTouch.x));
                            if (updateWidth < DisplayUtils.dpToPx(primaryView.getContext(), MIN_SIZE_DP)) {
                                updateWidth = DisplayUtils.dpToPx(primaryView.getContext(), MIN_SIZE_DP);
                            }
                        }

                        // 핸들러 이용해서 화면 변형
                        resizeHandler.sendMessage(resizeHandler.obtainMessage(0, updateWidth, updateHeight, this));
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP : {
                if (dragging) {
                    // 릴리즈시
                    dragging = false;
                    lastTouch = null;

                    // 조정된 사이즈 저장
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The saved size is read from the overlay as laid out, not from the last
                        // computed values.
                        portraitSize = new Point(dragView.getWidth(), dragView.getHeight());
                    } else {
                        landscapeSize = new Point(dragView.getWidth(), dragView.getHeight());
                    }
                    setViewSize(primaryView, dragView.getWidth(), dragView.getHeight());

                    // Re-attaches the web view to the primary view, shows that view and hides the
                    // overlay, ready for the next long press.
                    bindDragListener();
                }
                break;
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateLayout();
    }

    public void unbindRtcService(Context context) {
        if (serviceBound) {
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Created with the no-argument Handler constructor during field initialization, so it handles
     * messages on the looper of the thread that built MeetingDragResizer. It reads the size from
     * arg1 and arg2 and the target from obj.
     */
    static class ResizeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MeetingDragResizer dragResizer = (MeetingDragResizer) msg.obj;
            dragResizer.setViewSize(dragResizer.dragView, msg.arg1, msg.arg2);
        }
    }
}
