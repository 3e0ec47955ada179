/*
 * Single-method callback that is handed a Pointer payload through onPointUpdate.
 */
package com.telvetia.mt.tds.v2.listener;

import com.telvetia.mt.sync.model.Pointer;

public interface OnPointUpdateListener {
    public void onPointUpdate(Pointer payload);
}
