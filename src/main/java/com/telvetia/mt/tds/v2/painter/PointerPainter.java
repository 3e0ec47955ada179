/*
 * Draws each shared pointer that lies on the page being painted, as a colored icon centered on its
 * position with the sender's name underneath. paint reads the pointers from the host PageCache and
 * skips any that are not on params.page. Each remaining pointer goes to drawIcon, which loads its
 * bitmap through loadIcon's per-name cache and returns the drawn rectangle. drawLabel then
 * positions the text from that rectangle. clear recycles the cached bitmaps, and later paints
 * decode them again.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.tds.v2.PageCache;
import com.telvetia.mt.tds.v2.page.DrawParams;

public class PointerPainter extends Painter {
    private Paint textPaint;
    /**
     * Decoded icons keyed by drawable resource name, so each icon is decoded once until clear
     * runs.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    public PointerPainter(Context context, PageCache host) {
        super(context, host);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The text size is 10 sp converted to pixels, so labels keep the same size at every zoom.
        float textSizeSp = DisplayUtils.spToPx(context, 10f);
        textPaint.setTextSize(textSizeSp);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Returns the rectangle the icon was drawn into, or null when no bitmap could be loaded, in
     * which case the caller skips the label.
     */
    private RectF drawIcon(Canvas canvas, Pointer item, DrawParams params) {
        // Get the pointer icon
        Bitmap iconBitmap = loadIcon(item);

        RectF ret = null;

        // Calculation: draw the pointer based on the current scale (zoom) of the page
        float scale = params.scale;
        float ratio = params.level;
        // Page coordinates are scaled by zoom and level to get canvas pixels.
        float x = item.pointerX * scale * ratio;
        float y = item.pointerY * scale * ratio;

        // The icon is first centered at its natural size, then shrunk about that center. Example:
        // a 40x40 icon, scale 1, level 2 and pointer (10,20) gives center (20,40), size 24x24 and
        // rectangle (8,28,32,52).
        if(iconBitmap != null) {
            // Set padding so that the icon won't appear very large!
            float paddingScale = 0.6f;

            // Center the icon on the pointer position
            x = x - iconBitmap.getWidth()/2f;
            y = y - iconBitmap.getHeight()/2f;

            // Calculate the ACTUAL icon size
            float w = iconBitmap.getWidth() * (scale * paddingScale);
            // The icon size follows scale only, not level, so the icon grows with zoom.
            float h = iconBitmap.getHeight() * (scale * paddingScale);
            float scaleX = x + (iconBitmap.getWidth() - w)/2f;
            float scaleY = y + (iconBitmap.getHeight() - h)/2f;

            ret = new RectF(scaleX, scaleY, scaleX + w, scaleY + h);

            canvas.drawBitmap(iconBitmap, null, ret, null);
        }

        return ret;
    }

    private void drawLabel(Canvas canvas, Pointer item, RectF bounds) {
        // Get the label of the pointer
        String label = item.getSenderName();

        Rect textRect = new Rect();
        // The measured bounds give the width used to center the text under the icon.
        textPaint.getTextBounds(label, 0, label.length(), textRect);
        float textWidth = textRect.width();
        float textHeight = textRect.height();

        textRect.left = (int)(bounds.centerX() - textWidth/2f);
        // The label starts 5 dp below the icon's bottom edge.
        textRect.top = (int)(bounds.bottom + DisplayUtils.dpToPx(context, 5));
        textRect.right = (int)(textRect.left + textWidth);
        textRect.bottom = (int)(textRect.top + textHeight);

        // The y value passed to drawText is the text baseline. Pointers of any size other than 3
        // move it down by one text height.
        if(item.pointerSize != 3) {
            textRect.top = (int)(textRect.top + textHeight);
        }

        canvas.drawText(label, textRect.left, textRect.top, textPaint);
    }

    private Bitmap loadIcon(Pointer item) {
        String iconName = "icon_pointer";
        // The drawable name is the base name plus pointerColor + 1. Example: color 0 at size 1
        // gives icon_pointer1_s, size 3 adds _l instead, and other sizes add no suffix.
        String alias = iconName + (item.pointerColor + 1);

        if(item.pointerSize == 1) {
            alias += "_s";
        } else if(item.pointerSize == 3) {
            alias += "_l";
        }

        Bitmap ret = bitmapCache.get(alias);

        if(ret == null) {
            ret = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(alias, "drawable", context.getPackageName()));
            // When no drawable matches the composed name, the plain base icon is used, and it is
            // cached under the base name rather than the composed one.
            if (ret == null) {
                ret = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));

                bitmapCache.put(iconName, ret);
            } else {
                bitmapCache.put(alias, ret);
            }
        }

        return ret;
    }

    @Override
    public void clear() {
        // Every non-null bitmap is recycled before the map is emptied, so nothing may still hold
        // one after clear.
        for(String key : bitmapCache.keySet()) {
            if(bitmapCache.get(key) != null) {
                bitmapCache.get(key).recycle();
            }
        }
        bitmapCache.clear();
    }

    @Override
    public void paint(Canvas canvas, RectF viewport, DrawParams params) {
        SparseArray<Pointer> users = host.getTouchDataMap();

        for(int i = 0; i < users.size(); i++) {
            Pointer item = users.get(users.keyAt(i));
            // Pointers at or left of, or at or above, zero on either axis are treated as not
            // placed and never drawn.
            if (item.pointerX <= 0 || item.pointerY <= 0) {
                continue;
            }

            if(item.page == params.page) {
                RectF bounds = drawIcon(canvas, item, params);

                if(bounds != null) {
                    drawLabel(canvas, item, bounds);
                }
            }
        }
    }
}
