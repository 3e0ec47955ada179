/*
 * Implemented by the viewer activity for its detail pages, supplying the store, full-screen
 * toggling and click handling.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import com.telvetia.mt.model.AttachFile;

public interface OfflineViewerHost {
    void setFullScreen(boolean on);

    boolean isFullScreen();

    ViewerItemStore getItemStore();

    void onItemClick(AttachFile file);
}
