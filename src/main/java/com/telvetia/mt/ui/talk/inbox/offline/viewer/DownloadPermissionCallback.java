/*
 * Continues a confirmed download once storage permission is granted, reading the activity and the
 * file through the DownloadConfirmListener it was built with. For TALK inboxes the file must still
 * exist in the inbox store; otherwise a toast reports it as deleted and nothing is downloaded. A
 * denial does nothing.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.widget.Toast;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.wemeets.meettalk.yura.R;

class DownloadPermissionCallback implements BaseFragment.PermissionCallback {
    final DownloadConfirmListener confirmListener;
    DownloadPermissionCallback(DownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onGranted() {
        if (confirmListener.activity.inboxType == InboxCategory.TALK && confirmListener.activity.inboxStore.findItem(confirmListener.activity.groupId, confirmListener.file.getTid()) == null) {
            Toast.makeText(confirmListener.activity.context, confirmListener.activity.getString(R.string.inbox_delete_file_message), Toast.LENGTH_SHORT).show();
            return;
        }
        confirmListener.activity.downloadFile(confirmListener.file);
    }

    @Override
    public void onDenied() {

    }
}
