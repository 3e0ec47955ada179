package com.telvetia.mt.tds.v2.listener;

/**
 * Notified with the page the document view settled on each time it changes.
 */
public interface LevelListener {
    public void onPageChanged(int page);
}
