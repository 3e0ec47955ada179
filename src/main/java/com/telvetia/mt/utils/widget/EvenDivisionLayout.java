/*
 * Single-row layout that spreads its visible children across its width with equal gaps and centers
 * each one vertically. onMeasure measures the children first, then takes the width from the spec,
 * or, when the spec is unspecified, from getWidthEx, which needs those child sizes. onLayout
 * computes the gap from the free space and, by default, never lets it drop below 10 dp.
 */
package com.telvetia.mt.utils.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class EvenDivisionLayout extends ViewGroup
{
    private static final String TAG           = EvenDivisionLayout.class.getSimpleName();

    /**
     * When true the gap has a 10 dp floor; when false its floor is 0.
     */
    private boolean             defaultMargin = true;

    public EvenDivisionLayout(Context context)
    {
        super(context);
    }

    public EvenDivisionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EvenDivisionLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EvenDivisionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static int dpToPx(Context context, int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private int getScreenSize(int measureSpec)
    {
        Log.d(TAG, "getScreenSize, measureSpec : " + measureSpec);
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // With an unspecified spec the width is derived from the children; AT_MOST and EXACTLY
        // both take the spec size.
        if (specMode == MeasureSpec.UNSPECIFIED)
        {
            result = getWidthEx();
        }
        else
        {
            switch (specMode)
            {
                case MeasureSpec.AT_MOST:
                    result = specSize;
                    break;
                case MeasureSpec.EXACTLY:
                    result = specSize;
                    break;
            }
        }
        return result;
    }

    private int getWidthEx()
    {
        float childTotalWidth = 0;
        int viewCnt = getChildCount();

        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getVisibility() == View.GONE)
            {
                viewCnt--;
                continue;
            }
            childTotalWidth += getChildAt(i).getMeasuredWidth();
        }
        float gapWidth = EvenDivisionLayout.dpToPx(getContext(), 10);
        // Example at density 2 with no padding and three visible 100 px children: 300 + 2 × 20 =
        // 340. The result never drops below the current width.
        int width = (int) ((getPaddingRight() + getPaddingLeft()) + childTotalWidth + (viewCnt - 1) * gapWidth);

        Log.d(TAG, "getWidthEX, padding right : " + getPaddingRight());
        Log.d(TAG, "getWidthEX, padding left : " + getPaddingLeft());
        Log.d(TAG, "getWidthEX, childTotalWidth : " + childTotalWidth);
        Log.d(TAG, "getWidthEX, gapWidth : " + gapWidth);
        Log.d(TAG, "getWidthEX, getWidth : " + getWidth() + ", ret : " + width + ", getMeasuredWidth: " + getMeasuredWidth());

        return (width <= getWidth()) ? getWidth() : width;
    }

    public boolean isDefaultMargin()
    {
        return defaultMargin;
    }

    public void setDefaultMargin(boolean defaultMargin)
    {
        this.defaultMargin = defaultMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        int viewCnt = count;
        Log.d(TAG, "onLayout, changed : " + changed + ", left : " + l + ", top : " + t + ", right : " + r + ", bottom : " + b + ", isDefaultMargin : " + defaultMargin + ", count : " + viewCnt);
        float gapWidth = 0;
        float childTotalWidth = 0;

        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getVisibility() == View.GONE)
            {
                viewCnt--;
                continue;
            }
            childTotalWidth += getChildAt(i).getMeasuredWidth();
        }

        int availableWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        int left = getPaddingLeft();
        float freeWidth = availableWidth - childTotalWidth;
        // Gone children neither count nor take space. Example: 500 px available and three 100 px
        // children leave 200 free, so each gap is 100. With one visible child the float division
        // gives infinity or NaN, but only that child is placed, at the left padding.
        gapWidth = freeWidth / ((float)viewCnt - 1);
        if (defaultMargin)
        {
            // With the floor, children that do not fit with 10 dp gaps run past the right padding.
            gapWidth = (gapWidth < dpToPx(getContext(), 10)) ? dpToPx(getContext(), 10) : gapWidth;
        }
        else
        {
            gapWidth = gapWidth < 0 ? 0 : gapWidth;
        }

        Log.d(TAG, "onLayout, gapWidth : " + gapWidth);
        int chileLeft = left;
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getVisibility() == View.GONE)
            {
                continue;
            }            
            final View childView = getChildAt(i);
            // Centering uses the current height with integer halves, e.g. height 41 and child 20
            // give top 20 - 10 = 10.
            final int verticalCenter = getHeight() / 2 - childView.getMeasuredHeight() / 2;
            getChildAt(i).layout(chileLeft, verticalCenter, chileLeft + childView.getMeasuredWidth(), verticalCenter + childView.getMeasuredHeight());
            // The running left is truncated to int after adding the fractional gap, so rounding
            // can add up across children.
            chileLeft = (int) (chileLeft + childView.getMeasuredWidth() + gapWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int count = getChildCount();

        for (int i = 0; i < count; i++)
        {
            // Children must be measured before getScreenSize, since getWidthEx reads their
            // measured widths.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        // Height is the spec size for AT_MOST and EXACTLY, and the suggested minimum height when
        // unspecified.
        setMeasuredDimension(getScreenSize(widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
