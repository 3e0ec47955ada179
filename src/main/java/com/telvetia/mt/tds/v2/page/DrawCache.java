/*
 * Keeps one cached Bitmap next to an ordered list of LineItem strokes and a timestamp of the last
 * list change. addItem merges an incoming item into the last entry when their ids match, so
 * consecutive pieces of one stroke stay a single entry. removeItem and clearItems also stamp
 * lastUpdate. All list changes run under one lock, which getLock exposes so a caller reading
 * getItems can hold the same lock while iterating. The bitmap and scale are read and written
 * without that lock.
 */
package com.telvetia.mt.tds.v2.page;

import android.graphics.Bitmap;

import com.telvetia.mt.line.drawing.LineItem;

import java.util.ArrayList;
import java.util.List;

public class DrawCache {
    private final Object lock = new Object();
    private Bitmap bitmap;
    private List<LineItem> items;
    private long lastUpdate;
    private float scale;

    public DrawCache() {
        this.lastUpdate = 0L;
        this.bitmap = null;
        this.items = new ArrayList<>();
        // Starts at -1 rather than a real zoom factor until setScale is called.
        this.scale = -1;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * recycle releases the bitmap's pixel memory, and nulling the field stops getBitmap from
     * handing out a recycled bitmap. A second call does nothing.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<LineItem> getItems() {
        return items;
    }

    public void addItem(LineItem item) {
        synchronized (lock) {
            List<LineItem> items = getItems();
            if (items.size() == 0) {
                items.add(item);
            } else {
                LineItem lastItem = items.get(items.size() - 1);
                // Only the last entry is compared. With a last item "a" holding 3 points and an
                // incoming "a" with 2, the last item ends with 5 and the list size is unchanged.
                // An id matching an earlier, non-last entry is appended as a new entry.
                if (lastItem.getId().equals(item.getId())) {
                    lastItem.getPoints().addAll(item.getPoints());
                    lastItem.getSegments().addAll(item.getSegments());
                } else {
                    items.add(item);
                }
            }
            lastUpdate = System.nanoTime();
        }
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void clearItems() {
        synchronized (lock) {
            getItems().clear();
            lastUpdate = System.currentTimeMillis();
        }
    }

    public void removeItem(String itemId) {
        synchronized (lock) {
            List<LineItem> items = getItems();
            LineItem deleteItem = null;

            for (LineItem item : items) {
                if (item.getId().equals(itemId)) {
                    deleteItem = item;
                    break;
                }
            }
            // When no id matches, deleteItem stays null and removing null leaves the list
            // unchanged, but lastUpdate is still stamped.
            items.remove(deleteItem);
            lastUpdate = System.currentTimeMillis();
        }
    }

    public Object getLock() { return lock; }
}
