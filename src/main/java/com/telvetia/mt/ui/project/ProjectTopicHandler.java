/*
 * Receives the completed request objects for one ProjectTopicListFragment2 and turns them into
 * list updates or dialogs. Each message first stops the pull-to-refresh spinner, clears the
 * fragment's isLoading flag and dismisses the loading dialog, then branches on what; the object in
 * obj is cast to the requester type that branch expects. A successful list response goes to
 * onTopicRelayReceived, and successful change responses reload the list either at once or after a
 * confirmation dialog is dismissed, through ReloadListener or ReloadFromTopListener. A failed
 * response is logged and shown as a message containing its status code.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.wemeets.meettalk.yura.R;

class ProjectTopicHandler extends BaseFragment.MessageHandler {
    /**
     * Package-private so ReloadListener and ReloadFromTopListener can reach the fragment through
     * this handler.
     */
    final com.telvetia.mt.ui.project.ProjectTopicListFragment2 fragment;

    ProjectTopicHandler(com.telvetia.mt.ui.project.ProjectTopicListFragment2 fragment) {
        // MessageHandler is an inner class of BaseFragment, so its constructor must be invoked on
        // the owning fragment instance with this qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message pMsg) {

        super.handleMessage(pMsg);
        // These resets run before the switch for every message, including codes with no branch, so
        // a response of any kind ends the loading state and lets the scroll listener ask for the
        // next page again.
        fragment.swipeRefresh.setRefreshing(false);
        fragment.isLoading = false;
        fragment.dialogManager.dismissLoading();
        switch (pMsg.what) {
            case 16643: {
                PROJT0103Requester _PROJT0103Requester = ((PROJT0103Requester) pMsg.obj);
                if (_PROJT0103Requester.isSuccess()) {
                    fragment.onTopicInfoReceived(_PROJT0103Requester);
                } else {
                    Logger.debug(ProjectTopicListFragment2.TAG, "PROJT0103 recv. fail:" + fragment.getString(R.string.error_result_code, _PROJT0103Requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, _PROJT0103Requester.getStatus()), fragment.getString(R.string.confirm));
                }
            }
            break;
            case 16644: {

                final PROJT0104Requester _PROJT0104Requester = ((PROJT0104Requester) pMsg.obj);

                if (_PROJT0104Requester.isSuccess()) {
                    // ReloadListener reloads without resetting lastContentId, so the request
                    // continues from the current cursor.
                    fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.project_deleted_topic),
                            fragment.context.getResources().getString(R.string.confirm), new com.telvetia.mt.ui.project.ReloadListener(this));
                } else {
                    Logger.debug(ProjectTopicListFragment2.TAG, "PROJT0104 recv. fail:" + fragment.getString(R.string.error_result_code, _PROJT0104Requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, _PROJT0104Requester.getStatus()), fragment.getString(R.string.confirm));

                }

            }
            break;
            case 16645: {
                PROJT0105Requester _PROJT0105Requester = ((PROJT0105Requester) pMsg.obj);
                if (_PROJT0105Requester.isSuccess()) {
                    // Reloads using whatever lastContentId the fragment currently holds.
                    fragment.loadTopicList();
                } else {
                    Logger.debug(ProjectTopicListFragment2.TAG, "PROJT0105 recv. fail:" + fragment.getString(R.string.error_result_code, _PROJT0105Requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, _PROJT0105Requester.getStatus()), fragment.getString(R.string.confirm));

                }
            }
            break;
            case 16657: {

                PROJT0111Requester _PROJT0111Requester = ((PROJT0111Requester) pMsg.obj);

                if (_PROJT0111Requester.isSuccess()) {
                    // Setting the cursor to -1 makes the next PROJT0112 response clear topicItems
                    // and rebuild the adapter, so the list restarts at its first page.
                    fragment.lastContentId = -1;
                    fragment.loadTopicList();

                } else {
                    Logger.debug(ProjectTopicListFragment2.TAG, "PROJT0111 recv. fail:" + fragment.getString(R.string.error_result_code, _PROJT0111Requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, _PROJT0111Requester.getStatus()), fragment.getString(R.string.confirm));

                }
            }
            break;
            case 16658: {

                PROJT0112Requester _PROJT0112Requester = ((PROJT0112Requester) pMsg.obj);
                if (_PROJT0112Requester.isSuccess()) {
                    fragment.onTopicRelayReceived(_PROJT0112Requester);
                } else {
                    Logger.debug(ProjectTopicListFragment2.TAG, "PROJT0112 recv. fail:" + fragment.getString(R.string.error_result_code, _PROJT0112Requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, _PROJT0112Requester.getStatus()), fragment.getString(R.string.confirm));

                }
            }
            break;
            case 16659: {

                final PROJT0113Requester _PROJT0113Requester = ((PROJT0113Requester) pMsg.obj);
                if (_PROJT0113Requester.isSuccess()) {
                    // isReply picks between the top-level reply and reply-to-reply wording; after
                    // the dialog is dismissed, ReloadFromTopListener resets the cursor and reloads
                    // from the first page.
                    String pDialogMessage = _PROJT0113Requester.isReply() ? fragment.getString(R.string.project_deleted_reply) :
                            fragment.getString(R.string.project_deleted_reply_reply);
                    fragment.dialogManager.showMessageWithOptions(pDialogMessage, fragment.context.getResources().getString(R.string.confirm), new com.telvetia.mt.ui.project.ReloadFromTopListener(this));
                } else {
                    Logger.debug(ProjectTopicListFragment2.TAG, "PROJT0113 recv. fail:" + fragment.getString(R.string.error_result_code, _PROJT0113Requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, _PROJT0113Requester.getStatus()), fragment.getString(R.string.confirm));
                }
            }
            break;
        }
    }

}
