/*
 * ScrollView that wraps its content height but never grows past a maximum, after which the content
 * scrolls. The limit is read from the MaxHeightScrollView styleable's first attribute. When the
 * view is created without attributes it is 200 pixels.
 */
package com.telvetia.mt.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.wemeets.meettalk.yura.R;

public class MaxHeightScrollView extends ScrollView {
    private final int defaultMaxHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
        maxHeight = defaultMaxHeight;
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    /**
     * Four-argument form exists in ScrollView only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // The default is a pixel count, so a missing attribute gives 200 pixels whatever the
            // screen density.
            maxHeight = typedArray.getDimensionPixelSize(0, defaultMaxHeight);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is discarded and replaced by the cap, so only maxHeight
        // limits how tall the view can measure.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
