package com.telvetia.mt.tds.v2.listener;

/**
 * Notified with the new level value each time it changes.
 */
public interface LevelListener {
    public void onLevelChanged(int level);
}
