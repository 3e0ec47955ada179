/*
 * Applies the outcome of a download to the activity on the UI thread, reading only the first
 * DownloadItem. SUCCESS marks the attachment as present, sends server event 524297 with the save
 * path, updates the store, asks the media scanner to index the file and toasts the folder. ALREADY
 * only marks the attachment and toasts. Any other state marks it absent and shows a failure
 * dialog. Every branch calls notifyPositionRemoved with the item's tid, and only SUCCESS and
 * ALREADY open the file when openAfter is set.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.content.Intent;
import android.net.Uri;

import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.utils.download.DownloadItem;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.util.List;

class DownloadResultTask implements Runnable {
    final DownloadCallback callback;
    final List<DownloadItem> items;
    DownloadResultTask(DownloadCallback callback, List<DownloadItem> items) {
        this.callback = callback;
        this.items = items;
    }
    @Override
    public void run() {
        // The list must not be empty; startDownload submits a list holding exactly one file.
        DownloadItem item = items.get(0);
        if (item.getState() == DownloadItem.DownloadState.SUCCESS) {
            item.getItem().attachStatus = TalkMessage.DownloadStatus.EXIST;
            callback.activity.sendServerEvent(524297, callback.activity.groupId, item.getItem().getTid(), item.getSavePath(), null);
            callback.activity.inboxStore.updateSubject(callback.activity.groupId, item.getItem(), item.getSavePath());
            callback.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + item.getSavePath())));
            callback.activity.showToast(callback.activity.getString(R.string.download_finish, new File(item.getSavePath()).getParent()));
            callback.activity.pageCache.notifyPositionRemoved(item.getItem().getTid());
            if (callback.openAfter) {
                callback.activity.onItemClick(item.getItem());
            }
        } else if (item.getState() == DownloadItem.DownloadState.ALREADY) {
            item.getItem().attachStatus = TalkMessage.DownloadStatus.EXIST;
            callback.activity.showToast(callback.activity.getString(R.string.download_finish, new File(item.getSavePath()).getParent()));
            callback.activity.pageCache.notifyPositionRemoved(item.getItem().getTid());
            if (callback.openAfter) {
                callback.activity.onItemClick(item.getItem());
            }
        } else {
            item.getItem().attachStatus = TalkMessage.DownloadStatus.NOT_EXIST;
            callback.activity.dialogManager.showMessage(callback.activity.getString(R.string.talk_attachment_msg_download_fail), callback.activity.getString(R.string.confirm));
            callback.activity.pageCache.notifyPositionRemoved(item.getItem().getTid());
        }
    }
}
