/*
 * Runs on the UI thread to display the callback's page, refresh the page counter, and apply the
 * saved zoom state only when one was supplied, as with a join response.
 */
package com.telvetia.mt.ui.meeting;

// Task executed when view is ready to update UI
class PageRefreshTask implements Runnable {
    final PageRefreshCallback callback;

    PageRefreshTask(PageRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.displayPage(this.callback.page);
        this.callback.activity.updatePageIndicator();
        if (this.callback.viewState != null) {
            this.callback.activity.applyZoomEvent(this.callback.viewState);
        }

    }
}
