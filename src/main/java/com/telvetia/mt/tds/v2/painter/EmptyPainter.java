/*
 * Placeholder painter that draws nothing. Each paint call only logs its tag, which PainterRegistry
 * sets to the name of the class it failed to build.
 */
package com.telvetia.mt.tds.v2.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.tds.v2.page.DrawParams;

public class EmptyPainter extends Painter {
    private String tag;

    EmptyPainter(String tag) {
        super(null, null);
        this.tag = tag;
    }

    @Override
    public void paint(Canvas canvas, RectF viewport, DrawParams params) {
        Logger.log("EmptyPainter", tag);
    }
}
