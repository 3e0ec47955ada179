/*
 * Flow layout that places children left to right, wrapping to new rows, with an expand/collapse
 * image button pinned at the top right. onMeasure measures and places every child, including the
 * button, and sets the height to cover only as many rows as the current limit allows:
 * collapsedRowLimit when collapsed, expandedRowLimit when expanded. onLayout repeats the placement
 * but skips the button, so the button keeps its onMeasure position. Both passes recognise the
 * button by BUTTON_TAG; tapping it flips expanded and requests a new layout.
 */
package com.telvetia.mt.utils.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telvetia.meettalk.Styleables;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class AutoMultiLayout extends ViewGroup
{
    private static final int    DEFAULT_ROWS     = 3;
    private static final String BUTTON_TAG       = "U!N@Q*";

    private static final String TAG              = AutoMultiLayout.class.getSimpleName();

    private int                 horizontalGap    = 10;                                                     // in DP
    private int                 verticalGap      = 5;                                                      // in DP
    private int                 expandedRowLimit = DEFAULT_ROWS;                                           // User Custom
    /**
     * Side of the toggle button in pixels; the first row keeps this much room free on its right.
     */
    private int                 toggleButtonSize = 30;
    private int                 collapsedRowLimit = 2;
    private boolean             expanded      = false;

    private ImageButton         toggleButton;

    private OnClickListener     toggleListener   = new OnClickListener() {

                                                     @Override
                                                     public void onClick(View v)
                                                     {
                                                         expanded = !expanded;
                                                         toggleButton.setImageResource(expanded ? R.drawable.icon_list_up : R.drawable.icon_list_down);
                                                         requestLayout();
                                                     }

                                                 };

    public AutoMultiLayout(Context context)
    {
        this(context, null);
    }

    public AutoMultiLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public AutoMultiLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoMultiLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Attributes are read by position in the styleable array: 1 the expanded row limit, 0 the
     * button size, 2 the starting state. The button is added while the layout is still empty, so
     * it is child 0.
     */
    private void init(AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.styleable.AutoMultiLayout);
            expandedRowLimit = a.getInteger(1, DEFAULT_ROWS);
            toggleButtonSize = a.getDimensionPixelSize(0, toggleButtonSize);
            expanded = a.getBoolean(2, false);
            a.recycle();
        }

        toggleButton = new ImageButton(getContext());
        toggleButton.setLayoutParams(new LayoutParams(toggleButtonSize, toggleButtonSize));
        toggleButton.setTag(BUTTON_TAG);
        toggleButton.setOnClickListener(toggleListener);
        toggleButton.setImageResource(expanded ? R.drawable.icon_list_up : R.drawable.icon_list_down);
        addView(toggleButton);
    }

    public int dpToPx(Context context, float dp)
    {
        // Truncates: 10 dp at density 1.5 gives 15, at 1.33 gives 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setItems(List<View> list)
    {
        // Clears everything and re-adds the button ahead of the new views, so it stays the first
        // child.
        removeAllViews();
        addView(toggleButton);

        for (View v: list)
        {
            addView(v);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int count = getChildCount();

        int topPoint = getPaddingTop();
        int leftPoint = getPaddingLeft();
        int gap = dpToPx(getContext(), horizontalGap);
        // This local shadows the dp field of the same name and holds pixels.
        int verticalGap = dpToPx(getContext(), this.verticalGap);

        // 왼쪽부터 배치
        int rowIndex = 0;
        // All children are placed, including rows past the limit, which end up below the measured
        // height.
        for (int i = 0; i < count; i++)
        {
            final View childView = getChildAt(i);
            final int childWidth = childView.getMeasuredWidth();
            final int childHeight = childView.getMeasuredHeight();
            // The button is not placed here; its position comes from onMeasure.
            if (childView.getTag() != null && BUTTON_TAG.equals(childView.getTag()))
            {
                continue;
            }
            // 한줄이 넘을 시 다음줄로 개행한다.
            if (leftPoint + childWidth > width - getPaddingRight() - ((rowIndex == 0) ? toggleButtonSize : 0))
            {
                // Only the first row leaves room for the button. A wrapped row starts below the
                // previous one by the height of the child that wraps, not the tallest child of the
                // row above.
                topPoint = topPoint + childHeight + verticalGap;
                rowIndex += 1;
                leftPoint = getPaddingLeft();
            }
            childView.layout(leftPoint, topPoint, leftPoint + childWidth, topPoint + childHeight);
            leftPoint = leftPoint + childWidth + gap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int topPoint = getPaddingTop();
        int leftPoint = getPaddingLeft();

        int count = getChildCount();

        int expansionLimit = 0;

        if(expanded)
            expansionLimit = expandedRowLimit;
        else
            expansionLimit = collapsedRowLimit;

        List<Integer> rowChildTop = new ArrayList<>();
        rowChildTop.add(topPoint);

        int lastRowMax = 0;

        // 왼쪽부터 배치
        for (int i = 0; i < count; i++)
        {
            View childView = getChildAt(i);
            // Children are measured with the parent's specs and placed right away; the measured
            // width read below is the one set by super.onMeasure.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            final int childWidth = childView.getMeasuredWidth();
            final int childHeight = childView.getMeasuredHeight();

            if (childView.getTag() != null && BUTTON_TAG.equals(childView.getTag()))
            {
                // The button is pinned to the top right inside the padding.
                childView.layout(getMeasuredWidth() - getPaddingRight() - childWidth, getPaddingTop(), getMeasuredWidth() - getPaddingRight(),
                                 getPaddingTop() + childHeight);
            }
            else
            {
                // 한줄이 넘을 시 다음줄로 개행한다.
                if (leftPoint + childWidth > getMeasuredWidth() - getPaddingRight() - ((rowChildTop.size() == 1) ? toggleButtonSize : 0))
                {
                    // Same wrap rule as onLayout; rowChildTop records each row's top, and a size
                    // of 1 means the first row. Example with width 300, no padding, button 30, 10
                    // dp gaps at density 1: two 120 px children sit at 0 and 130; a third at 260
                    // ends at 380, past 270, so it wraps.
                    topPoint = topPoint + childHeight + dpToPx(getContext(), verticalGap);
                    leftPoint = getPaddingLeft();
                    rowChildTop.add(topPoint);
                }

                childView.layout(leftPoint, topPoint, leftPoint + childWidth, topPoint + childHeight);
                leftPoint = leftPoint + childWidth + dpToPx(getContext(), this.horizontalGap);

                // Holds the tallest non-button child over all rows, not just the last.
                lastRowMax = Math.max(lastRowMax, childHeight);
            }
        }
        
        // With fewer rows than the limit, the height is the last row's top plus the tallest child
        // and bottom padding. Otherwise it ends after the row at index limit - 1; for example,
        // collapsed with 4 rows uses rowChildTop.get(1), leaving rows three and four outside the
        // height.
        if( rowChildTop.size() < expansionLimit )
        {
           topPoint = getPaddingBottom() + lastRowMax + topPoint;   
        }
        else
        {
            int lastLine = getPaddingBottom() + lastRowMax;
            topPoint = rowChildTop.get(expansionLimit - 1) + lastLine;   
        }

        // Shown only with more rows than the collapsed limit; INVISIBLE keeps its place in the
        // layout.
        toggleButton.setVisibility(rowChildTop.size() > collapsedRowLimit ? VISIBLE : INVISIBLE);

        Log.d(TAG, "onMeasure, count : " + count + ", width : " + getMeasuredWidth() + ", height : " + topPoint + ", rowChildTop.size() : " + rowChildTop.size());
        Log.d(TAG, "onMeasure, getPaddingBottom : " + getPaddingBottom() + ", getPaddingTop : " + getPaddingTop());
        setMeasuredDimension(getMeasuredWidth(), topPoint);
    }
}
