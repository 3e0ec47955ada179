/*
 * Holds the target page and optional ViewState from showPageAndRefresh, and when the DocView
 * reports the page is ready, posts a PageRefreshTask to the activity's UI thread to apply them.
 */
package com.telvetia.mt.ui.meeting;

import com.telvetia.mt.doc.view.DocView;
import com.telvetia.mt.sync.model.ViewState;

// Callback notifying UI updates after view is ready
class PageRefreshCallback implements DocView.OnPageReadyListener {
    final DocMeetingActivity activity;
    final int page;
    final ViewState viewState;

    PageRefreshCallback(DocMeetingActivity activity, int page, ViewState viewState) {
        this.activity = activity;
        this.page = page;
        this.viewState = viewState;
    }

    @Override
    public void onReady() {
        this.activity.runOnUiThread(new PageRefreshTask(this));
    }
}
