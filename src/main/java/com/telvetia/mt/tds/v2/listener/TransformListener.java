package com.telvetia.mt.tds.v2.listener;

/**
 * Receives angle updates, reset notices and redraw requests.
 */
public interface TransformListener {
    void setAngle(double angle);
    void onReset();
    void invalidate();
}
