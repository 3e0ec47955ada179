package com.telvetia.mt.tds.v2.page;

/** Where a page drag started: the touch position and the scroll offset at that moment. */
public class TouchPoint {
    public final float x;
    public final float y;
    public final float scrollX;

    public TouchPoint(float x, float y, float scrollX) {
        this.x = x;
        this.y = y;
        this.scrollX = scrollX;
    }

    @Override
    public String toString() {
        return "TouchPoint(" + x + ", " + y + ", scrollX " + scrollX + ")";
    }
}
