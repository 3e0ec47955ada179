/*
 * Routes request results for FileListFragment. Every message first dismisses the progress dialog;
 * a PROJT0301 reply then goes to onFileListReceived on success, or becomes an error dialog that
 * shows its status code.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.wemeets.meettalk.yura.R;

class FileListHandler extends BaseFragment.MessageHandler {
    final FileListFragment owner;

    FileListHandler(FileListFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so the enclosing fragment instance is
        // supplied through a qualified super call.
        fragment.super();
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.dialogManager.dismissProgress();
        switch (msg.what) {
            // PROJT0301 response
            case 17153: {
                PROJT0301Requester responser = (PROJT0301Requester) msg.obj;
                if (responser.isSuccess()) {
                owner.onFileListReceived(responser);
                } else {
                    Logger.info(FileListFragment.TAG, "PROJT0301 recv. fail:" + owner.getString(R.string.error_result_code, responser.getStatus()));
                    owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, responser.getStatus()), owner.getString(R.string.confirm));
                }
            }
            break;
        }
    }
}
