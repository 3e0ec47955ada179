/*
 * ScrollView variant that grows with its content up to a fixed maximum height and scrolls beyond
 * it. The maximum comes from the first attribute of the MaxHeightScrollView styleable, or 200
 * pixels when that attribute is absent or the view is built in code. The touch, intercept and
 * scroll overrides pass through to NestedScrollView unchanged and only log what it returned.
 */
package com.telvetia.mt.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.wemeets.meettalk.yura.R;
import com.telvetia.mt.util.Logger;

public class MaxHeightNestedScrollView extends NestedScrollView {
    private final int defaultMaxHeight = 200;
    private int maxHeight;

    public MaxHeightNestedScrollView(Context context) {
        super(context);
        maxHeight = defaultMaxHeight;
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor attributes are not read, so maxHeight keeps its field default.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // Index 0 is the styleable's first attribute; the default is used as raw pixels, not
            // dp.
            maxHeight = typedArray.getDimensionPixelSize(0, defaultMaxHeight);
            typedArray.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        Logger.debug("TEST", "onInterceptTouchEvent[" + onInterceptTouchEvent + "]");
        return onInterceptTouchEvent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST maxHeight. For example, with a 200-pixel
        // limit, 500 pixels of content measures at 200 and scrolls, while 120 pixels of content
        // measures at 120.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxHeight, MeasureSpec.AT_MOST);
        Logger.debug("TEST", "onMeasure[" + getTag() + "]heightMeasureSpec : " + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Logger.debug("TEST", "onMeasure[" + getTag() + "]l : " + l + ", t : " + t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = super.onTouchEvent(ev);
        Logger.debug("TEST", "onTouchEvent[" + onTouchEvent + "]");
        return onTouchEvent;
    }
}
