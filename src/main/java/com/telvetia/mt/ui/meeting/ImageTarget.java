/*
 * Glide target for one page image: a ready bitmap is handed to an ImageStoreTask on a background
 * task, and a failed load resets the page's state.
 */
package com.telvetia.mt.ui.meeting;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.utils.BackgroundTask;

class ImageTarget extends SimpleTarget<Bitmap> {

    final ImageRequester requester;

    ImageTarget(ImageRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // State 0 lets the next loadPageImage call request this page again.
        requester.item.imageLoadState = 0;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        new BackgroundTask().setTask(new ImageStoreTask(this, bitmap)).execute();
    }
}
