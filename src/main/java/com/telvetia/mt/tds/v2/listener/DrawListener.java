/*
 * Single-method callback that is handed an Android Canvas to draw on.
 */
package com.telvetia.mt.tds.v2.listener;

import android.graphics.Canvas;

public interface DrawListener {
    public void draw(Canvas canvas);
}
