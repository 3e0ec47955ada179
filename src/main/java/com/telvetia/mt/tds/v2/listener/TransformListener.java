package com.telvetia.mt.tds.v2.listener;

/**
 * Receives zoom scale updates, reset notices and redraw requests.
 */
public interface TransformListener {
    void onScaleChanged(double scale);
    void onReset();
    void invalidate();
}
