/*
 * Renders the line items of a page into an off-screen bitmap held per page, then stretches that
 * bitmap over the viewport on every paint. The bitmap is redrawn only when the page's DrawCache
 * reports a last-update stamp different from the one recorded for it, and the lock from DrawCache
 * is held while the items are read. For each item, applyStyle configures the shared strokePaint,
 * and the type chooses a path builder or a shape call. The path field and strokePaint are reused
 * across items, so style settings an item does not set carry over from the previous one.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;

import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.tds.v2.PageCache;
import com.telvetia.mt.tds.v2.page.DrawCache;
import com.telvetia.mt.tds.v2.page.DrawParams;

public class StrokePainter extends Painter {
    /**
     * Minimum change on either axis, in page units, for a point to be added to a freehand stroke.
     */
    private static final float smoothThreshold = 4.0f;
    private Paint strokePaint;
    private Paint fillPaint;
    private final int maxPoints = 5;
    private Path path = new Path();
    /**
     * One CacheEntry per page number, created lazily by getEntry.
     */
    private SparseArray<CacheEntry> cache = new SparseArray<>();

    StrokePainter(Context context, PageCache host) {
        super(context, host);

        // These starting values apply only until applyStyle overwrites them for the first item.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFFFF00FF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(100f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(0xFFFF00FF);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(1f);
    }

    /**
     * atan2 is given the x difference first, so 0 degrees points along +y and 90 degrees along +x.
     * Example: (0,0) to (1,0) gives 90.
     */
    private double angleDegrees(float x1, float y1, float x2, float y2) {
        return Math.atan2(x2 - x1, y2 - y1) * 180 / Math.PI;
    }

    private CacheEntry getEntry(int page) {
        CacheEntry ret = cache.get(page);

        if(ret == null) {
            ret = new CacheEntry();
            cache.put(page, ret);
        }

        return ret;
    }

    /**
     * Cap styles 1 and 3 map to ROUND and 2 to SQUARE. Type 2 then forces SQUARE regardless, and
     * other values leave the previous cap in place. The color array is read in the order alpha,
     * red, green, blue.
     */
    private void applyStyle(LineItem data, Paint paint) {
        switch(data.getCapStyle()) {
            case 1:
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 2:
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 3:
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
        }

        int[] color = data.getColor();
        if(color == null) {
            color = LineItem.DEFAULT_COLOR;
        }

        paint.setColor(Color.argb(color[0], color[1], color[2], color[3]));
        paint.setStrokeWidth(data.getStrokeWidth());

        // The join style depends on the drawing type
        switch(data.getType()) {
            case 0:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 3:
                paint.setStrokeJoin(Paint.Join.MITER);
                break;
            case 2:
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 5:
                paint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case 4:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 1:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
        }
    }

    /**
     * Midpoint smoothing: each accepted point becomes the control point, and the curve ends
     * halfway to the next one. Example: (0,0),(10,0),(20,10) gives quadTo(0,0,5,0) and then
     * quadTo(10,0,15,5), so the curve stops short of the final point.
     */
    private void buildSmoothPath(LineItem data, Path path) {
        path.reset();

        float lastX = 0f;
        float lastY = 0f;
        ArrayList<PointF> points = data.getPoints();
        // An empty point list leaves the path empty after the reset.
        for(int i = 0; i < points.size(); i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;

            if(i == 0) {
                path.moveTo(x, y);
            } else if(i == points.size() - 1) {
                // With a straight end, the last point skips the threshold test and is joined by
                // straight segments through the previous accepted point.
                if(data.isStraightEnd()) {
                    path.lineTo(lastX, lastY);
                    path.lineTo(x, y);
                } else {
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    if(dx >= smoothThreshold || dy >= smoothThreshold) {
                        path.quadTo(lastX, lastY, (x + lastX)/2f, (y + lastY)/2f);
                    } else {
                        continue;
                    }
                }
            } else {
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if(dx >= smoothThreshold || dy >= smoothThreshold) {
                    path.quadTo(lastX, lastY, (x + lastX)/2f, (y + lastY)/2f);
                } else {
                    // Points too close to the previous one are skipped
                    continue;
                }
            }

            // Skipped points do not update lastX and lastY, so the distance is always measured
            // from the last accepted point.
            lastX = x;
            lastY = y;
        }
    }

    private void buildArrowPath(LineItem data, Path path) {
        path.reset();

        ArrayList<PointF> points = data.getPoints();
        if(points.size() > 0) {
            float x = points.get(points.size() - 1).x;
            float y = points.get(points.size() - 1).y;

            // A fixed V shape at the last point, (x-5,y-10) to (x,y) to (x+15,y-20), in page units
            // that do not depend on stroke width.
            path.moveTo(x - 5f, y - 10f);
            path.lineTo(x, y);
            path.lineTo(x + 15f, y - 20f);
        }
    }

    /**
     * Only the first and last points are used. With drawArrow, the shaft is shortened and a
     * triangular head is added to fill, which is not reset here, so callers pass a fresh Path.
     */
    private void buildLinePath(LineItem data, Path path, Path fill, boolean drawArrow) {
        path.reset();

        ArrayList<PointF> points = data.getPoints();
        if(points.size() > 0) {
            float x1 = points.get(0).x;
            float y1 = points.get(0).y;

            float x2 = points.get(points.size() - 1).x;
            float y2 = points.get(points.size() - 1).y;

            path.moveTo(x1, y1);
            if(drawArrow) {
                // These lengths read strokePaint's width, which applyStyle has just set to this
                // item's width.
                float baseLength = 1.0f * strokePaint.getStrokeWidth();
                float endLength = 1.5f * strokePaint.getStrokeWidth();
                // The conversion uses 3.14 instead of Math.PI, so the angles are slightly off from
                // exact.
                double rotation = angleDegrees(x1, y1, x2, y2) * 3.14 / 180;
                double shaftCenter = (angleDegrees(x1, y1, x2, y2) - 90) * 3.14 / 180;
                // Example: (0,0) to (0,100) at width 10 puts the head base at about (0,85) and
                // ends the shaft at (0,80).
                float shaftX = (float)(x2 - endLength * Math.cos(shaftCenter));
                float shaftY = (float)(y2 + endLength * Math.sin(shaftCenter));
                path.lineTo((float)(shaftX - (endLength - strokePaint.getStrokeWidth()) * Math.cos(shaftCenter)), (float)(shaftY + (endLength - strokePaint.getStrokeWidth()) * Math.sin(shaftCenter)));

                // For that example, the triangle runs from (10,85) to the tip at about (0,100),
                // then to (-10,85), and back to (10,85).
                fill.moveTo((float)(shaftX + baseLength * Math.cos(rotation)), (float)(shaftY - baseLength * Math.sin(rotation)));
                fill.lineTo((float)(shaftX + endLength * Math.cos(shaftCenter)), (float)(shaftY - endLength * Math.sin(shaftCenter)));
                fill.lineTo((float)(shaftX - baseLength * Math.cos(rotation)), (float)(shaftY + baseLength * Math.sin(rotation)));
                fill.lineTo((float)(shaftX + baseLength * Math.cos(rotation)), (float)(shaftY - baseLength * Math.sin(rotation)));
            } else {
                path.lineTo(x2, y2);
            }
        }
    }

    /**
     * Box spanned by the first and last points only, ordered so that left <= right and top <=
     * bottom. Example: (30,10) and (10,40) give (10,10,30,40). An empty list gives an all-zero
     * rect.
     */
    private RectF computeBounds(LineItem data) {
        RectF ret = new RectF();

        ArrayList<PointF> points = data.getPoints();
        if(points.size() > 0) {
            float x1 = points.get(0).x;
            float y1 = points.get(0).y;

            float x2 = points.get(points.size() - 1).x;
            float y2 = points.get(points.size() - 1).y;

            ret.left = x1 < x2? x1 : x2;
            ret.top = y1 < y2? y1 : y2;
            ret.right = ret.left + Math.abs(x1 - x2);
            ret.bottom = ret.top + Math.abs(y1 - y2);
        }

        return ret;
    }

    @Override
    public void clear() {
        // Each page bitmap is recycled and the entries are dropped. The next paint starts from a
        // stamp of 0, so the page is redrawn.
        for(int i = 0; i < cache.size(); i++) {
            CacheEntry entry = cache.get(cache.keyAt(i));
            if(entry != null) {
                if(entry.bitmap != null) {
                    entry.bitmap.recycle();
                    entry.bitmap = null;
                }
            }
        }
        cache.clear();
    }

    @Override
    public void paint(Canvas canvas, RectF viewport, DrawParams params) {
        DrawCache drawCache = host.getPage(params.page);
        CacheEntry localCache = getEntry(params.page);
        Bitmap bitmap = localCache.bitmap;

        // The lock is held for the whole rebuild, so the item list is read while the lock is held.
        synchronized(drawCache.getLock()) {
            // A stamp of 0 means the page has nothing to draw yet, and any existing bitmap is
            // shown unchanged.
            if(drawCache.getLastUpdate() > 0) {
                if(localCache.lastUpdate != drawCache.getLastUpdate()) {
                    if(localCache.bitmap == null) {
                        try {
                            // Sized in page units, the viewport divided by scale and level. A
                            // 2000-wide viewport at scale 2 and level 2 gives 500 px. The size
                            // is fixed at first creation and later viewport changes do not resize
                            // it.
                            localCache.bitmap = Bitmap.createBitmap(
                                    Math.round((viewport.right - viewport.left) / params.scale / params.level),
                                    Math.round((viewport.bottom - viewport.top) / params.scale / params.level),
                                    Bitmap.Config.ARGB_8888);
                        } catch (Exception e) {
                            // When allocation fails, nothing is drawn, and because the stamp stays
                            // unrecorded the next paint tries again.
                            localCache.bitmap = null;
                        }
                        bitmap = localCache.bitmap;
                    }

                    if(bitmap != null) {
                        // The stamp is recorded before drawing, so the same page version is not
                        // rendered twice.
                        localCache.lastUpdate = drawCache.getLastUpdate();

                        Canvas cacheCanvas = new Canvas(bitmap);
                        // The reused bitmap is wiped to transparent so strokes from the previous
                        // version do not remain.
                        cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        // Items are drawn in their own page coordinates with no scale applied,
                        // matching the bitmap's page-unit size.
                        for(LineItem item : drawCache.getItems()) {
                            applyStyle(item, strokePaint);
                            // Types: 0 is freehand, 1 is a line, 6 is a line with an arrowhead, 2
                            // is the fixed V mark, 3 is a rectangle, 4 is a rounded rectangle and
                            // 5 is an oval. Any other type draws nothing.
                            switch(item.getType()) {
                                case 0:
                                    buildSmoothPath(item, path);
                                    cacheCanvas.drawPath(path, strokePaint);
                                    break;
                                case 1:
                                case 6:
                                    Path arrowPath = new Path();
                                    buildLinePath(item, path, arrowPath, item.getType() == 6);
                                    cacheCanvas.drawPath(path, strokePaint);
                                    // Retrieve filling color of the stroke of arrowhead
                                    fillPaint.setColor(strokePaint.getColor());
                                    // The head is filled in the stroke color so it matches the
                                    // shaft.
                                    cacheCanvas.drawPath(arrowPath, fillPaint);
                                    break;
                                case 2:
                                    buildArrowPath(item, path);
                                    cacheCanvas.drawPath(path, strokePaint);
                                    break;
                                case 3:
                                    RectF bounds = computeBounds(item);
                                    cacheCanvas.drawRect(bounds, strokePaint);
                                    break;
                                case 4:
                                    // The corner radius is the stroke width, with a floor of 10.
                                    // Example: width 4 gives 10, and width 12 gives 12.
                                    float roundPx = strokePaint.getStrokeWidth() < 10f? 10f: strokePaint.getStrokeWidth();
                                    RectF xBounds = computeBounds(item);
                                    cacheCanvas.drawRoundRect(xBounds, roundPx, roundPx, strokePaint);
                                    break;
                                case 5:
                                    RectF oBounds = computeBounds(item);
                                    cacheCanvas.drawOval(oBounds, strokePaint);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // An existing bitmap is drawn on every paint even when no rebuild happened, outside the
        // lock.
        if(bitmap != null) {
            RectF bitmapBounds = new RectF(viewport);
            // The viewport is moved to the origin and the page-unit bitmap is stretched to fill
            // it. Example: viewport (100,50,2100,1050) becomes (0,0,2000,1000).
            bitmapBounds.set(bitmapBounds.left - viewport.left, bitmapBounds.top - viewport.top, bitmapBounds.right - viewport.left, bitmapBounds.bottom - viewport.top);

            canvas.drawBitmap(bitmap, null, bitmapBounds, null);
        }
    }

    /**
     * Per-page render state: the bitmap and the DrawCache stamp it reflects, where 0 means never
     * rendered.
     */
    class CacheEntry {
        long lastUpdate;
        Bitmap bitmap;

        CacheEntry() {
            lastUpdate = 0;
            bitmap = null;
        }
    }
}
