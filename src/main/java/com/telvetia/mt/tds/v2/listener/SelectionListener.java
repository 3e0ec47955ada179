package com.telvetia.mt.tds.v2.listener;

/**
 * Callbacks for a selection session: tool change, start, index changes, end.
 */
public interface SelectionListener {
    public void onModeChanged(int selectedTool);
    public void onStart();
    public void onIndexChanged(int index);
    public void onEnd();
}
