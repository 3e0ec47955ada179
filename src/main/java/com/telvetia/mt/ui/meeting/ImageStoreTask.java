/*
 * Background step that marks a page image as loaded (state 2) and places the bitmap in the
 * activity's page cache for that page.
 */
package com.telvetia.mt.ui.meeting;

import android.graphics.Bitmap;

import com.telvetia.mt.utils.BackgroundTask;

class ImageStoreTask implements BackgroundTask.Task {

    final ImageTarget target;
    final Bitmap bitmap;

    ImageStoreTask(ImageTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public Object call() {
        target.requester.item.imageLoadState = 2;
        target.requester.activity.tdsDocument.setPageBitmap(target.requester.page, bitmap);
        return null;
    }
}
