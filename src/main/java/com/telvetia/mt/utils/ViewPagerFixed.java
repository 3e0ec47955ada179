/*
 * ViewPager whose touch handlers catch an IllegalArgumentException thrown during gesture handling.
 * The exception is reported and the handler returns false instead of passing it up.
 */
package com.telvetia.mt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.util.Logger;

public class ViewPagerFixed extends ViewPager {
    private static final String TAG = ViewPagerFixed.class.getSimpleName();


    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerFixed(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Debug builds print the full stack trace; other builds log only the message.
            if (Logger.isDebugMode())
                e.printStackTrace();
            else
                Logger.error(TAG, e.getMessage());
        }
        // False tells the parent this event was not intercepted, so it goes on to the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            if (Logger.isDebugMode())
                e.printStackTrace();
            else
                Logger.error(TAG, e.getMessage());
        }
        // False reports the event as not consumed.
        return false;
    }
}
