/*
 * Runs when the download confirmation dialog is dismissed: on Android M and later it requests
 * storage permission and continues in DownloadPermissionCallback with the chosen file; on older
 * versions it downloads the item on the activity's current page.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.Manifest;
import android.content.DialogInterface;

import com.telvetia.mt.model.AttachFile;

class DownloadConfirmListener implements DialogInterface.OnDismissListener {
    final OfflineInboxFileViewerActivity activity;
    final AttachFile file;
    DownloadConfirmListener(OfflineInboxFileViewerActivity activity, AttachFile file) {
        this.activity = activity;
        this.file = file;
    }
    @Override
    public void onDismiss(DialogInterface arg0) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new DownloadPermissionCallback(this));
        } else {
            activity.downloadFile(activity.pageCache.get(activity.currentPage));
        }
    }
}
