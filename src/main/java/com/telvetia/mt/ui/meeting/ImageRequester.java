/*
 * Loads one page image. When run, it marks the page's imageLoadState as 1 (loading) and starts a
 * Glide bitmap request for the page's file URL, skipping the memory cache. The request goes into
 * an ImageTarget, which stores the bitmap or resets the state.
 */
package com.telvetia.mt.ui.meeting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvetia.mt.model.TdvDto;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.utils.FileUrlUtil;

/**
 * doc 페이지의 이미지를 Glide로 비동기 로드.
 * 받은 bitmap은 백그라운드 작업에서 tdsDocument 페이지에 저장하고 imageLoadState를 완료로 전환.
 */
class ImageRequester implements Runnable {

    final DocMeetingActivityV2 activity;
    final int                page;
    final TdvDto.Page        item;

    ImageRequester(DocMeetingActivityV2 activity, int page, TdvDto.Page item) {
        this.activity = activity;
        this.page = page;
        this.item = item;
    }

    @Override
    public void run() {
        Logger.debug(DocMeetingActivityV2.TAG, "requestImage, page : " + page);

        item.imageLoadState = 1;

        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        Glide.with(activity.context).asBitmap().load(FileUrlUtil.getFileUrl(item.fileUrl)).apply(options).into(new ImageTarget(this));
    }
}
