/*
 * Base for renderers that draw onto a Canvas. Subclasses keep a Context and the PageCache they
 * read page data from, and override clear to free resources when PainterRegistry.clearAll runs.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.telvetia.mt.tds.v2.PageCache;
import com.telvetia.mt.tds.v2.page.DrawParams;

public abstract class Painter {
    Context context;
    PageCache host;

    Painter(Context context, PageCache host) {
        this.context = context;
        this.host = host;
    }

    abstract public void paint(Canvas canvas, RectF viewport, DrawParams params);
    public void clear() {}
}
