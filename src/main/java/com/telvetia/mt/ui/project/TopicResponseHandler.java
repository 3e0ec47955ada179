/*
 * Receives the server replies to the topic list fragment's requests and applies them to that
 * fragment. Every message first stops the refresh spinner, clears isLoading and dismisses the
 * loading dialog, then branches on message.what and casts message.obj to the matching requester.
 * Successful pin and status changes refetch the list at once, while a successful delete refetches
 * only after its notice is dismissed. A successful fetch goes to onTopicListReceived, and any
 * failure shows the requester's status code in an error message.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.wemeets.meettalk.yura.R;

class TopicResponseHandler extends BaseFragment.MessageHandler {
    final ProjectTopicListFragment fragment;

    TopicResponseHandler(ProjectTopicListFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so fragment.super() makes the fragment
        // this handler's enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // This reset runs for every what value, including ones that no branch below handles.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.isLoading = false;
        fragment.dialogManager.dismissLoading();
        int what = message.what;
        // Each what code is paired with one requester type, and the cast relies on that pairing.
        if (what == 16664) {
            PROJT0118Requester requester = (PROJT0118Requester) message.obj;
            if (requester.isSuccess()) {
                fragment.requestTopicList();
            } else {
                // The failure text fills error_result_code with the requester's status, and the
                // same text is logged and shown.
                Logger.debug(ProjectTopicListFragment.TAG, "PROJT0118 recv. fail:" + fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}));
                fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}), this.fragment.getString(R.string.confirm));
            }
        } else if (what == 16643) {
            PROJT0103Requester requester = (PROJT0103Requester) message.obj;
            if (requester.isSuccess()) {
                this.fragment.onTopicListReceived(requester);
            } else {
                Logger.debug(ProjectTopicListFragment.TAG, "PROJT0103 recv. fail:" + this.fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}));
                fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}), this.fragment.getString(R.string.confirm));
            }
        } else if (what == 16644) {
            PROJT0104Requester requester = (PROJT0104Requester) message.obj;
            if (requester.isSuccess()) {
                // No refetch happens here; RefreshOnDismissListener runs it when the notice
                // closes.
                this.fragment.dialogManager.showMessageWithOptions(this.fragment.getString(R.string.project_deleted_topic), this.fragment.context.getResources().getString(R.string.confirm), new RefreshOnDismissListener(this));
            } else {
                Logger.debug(ProjectTopicListFragment.TAG, "PROJT0104 recv. fail:" + this.fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}));
                fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}), this.fragment.getString(R.string.confirm));
            }
        } else if (what == 16645) {
            PROJT0105Requester requester = (PROJT0105Requester) message.obj;
            if (requester.isSuccess()) {
                this.fragment.requestTopicList();
            } else {
                Logger.debug(ProjectTopicListFragment.TAG, "PROJT0105 recv. fail:" + this.fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}));
                fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, new Object[]{Integer.valueOf(requester.getStatus())}), this.fragment.getString(R.string.confirm));
            }
        }
    }
}
