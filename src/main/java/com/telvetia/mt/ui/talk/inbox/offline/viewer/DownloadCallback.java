/*
 * Receives download results and passes them to a DownloadResultTask on the activity's UI thread,
 * carrying openAfter so the task knows whether to open the file afterwards; progress reports are
 * only logged.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.utils.download.DownloadItem;
import com.telvetia.mt.utils.download.DownloadListener;

import java.util.List;

class DownloadCallback implements DownloadListener {
   final OfflineInboxFileViewerActivity activity;
    final boolean openAfter;
    DownloadCallback(OfflineInboxFileViewerActivity activity, boolean openAfter) {
        this.activity = activity;
        this.openAfter = openAfter;
    }

    @Override
    public void onComplete(List<DownloadItem> result) {
        // The task updates views and dialogs, so it is posted with runOnUiThread.
        activity.runOnUiThread(new DownloadResultTask(this, result));
    }

    @Override
    public void onProgress(int index, int totalCount, long totalSize, long curProgress) {
        Logger.debug(OfflineInboxFileViewerActivity.logTag, "onDownloadProgress, totalCount : " + totalCount + ", curIndex : " + index + ", curSize : " + totalSize + ", curProgress : " + curProgress);
    }
}
