package com.telvetia.mt.tds.v2.listener;

/**
 * Callbacks for a selection session: page change, start, index changes, end.
 */
public interface SelectionListener {
    public void onPageChanged(int page);
    public void onStart();
    public void onIndexChanged(int index);
    public void onEnd();
}
