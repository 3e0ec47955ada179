/*
 * A WebView that is never told its window became hidden, because window visibility changes are
 * filtered before they reach WebView; the constructors only pass their arguments through.
 */
package com.telvetia.mt.utils.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class VisibleWebView extends WebView {
    public VisibleWebView(Context context) {
        super(context);
    }

    public VisibleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VisibleWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VisibleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VisibleWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // INVISIBLE is passed up as VISIBLE; GONE is not passed up at all, so the WebView keeps
        // the state it last received.
        if(visibility != GONE) super.onWindowVisibilityChanged(VISIBLE);
    }
}
