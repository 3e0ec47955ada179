/*
 * Defers a bookmark request until the one-time bookmark info message is dismissed, then bookmarks
 * the message that the long-press menu captured.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class BookmarkRegDismissListener implements DialogInterface.OnDismissListener {
    final TalkMenuClickListener menuListener;

    BookmarkRegDismissListener(TalkMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.menuListener.longClickListener.fragment.requestBookmark(this.menuListener.message);
    }
}
