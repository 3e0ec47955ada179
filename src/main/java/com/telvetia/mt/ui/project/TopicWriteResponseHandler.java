/*
 * Dispatches server replies for the topic write screen by msg.what, casting msg.obj to the
 * requester that produced it. On success it hands the data to the fragment, or shows a completion
 * dialog whose dismissal ends the screen. Replies that finish a save first dismiss the loading
 * indicator shown when saving began. Failures show a message built from the requester's status.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.wemeets.meettalk.yura.R;

/**
 * Keeps the fragment so it can reach its dialogManager, userSession and view methods.
 */
class TopicWriteResponseHandler extends BaseFragment.MessageHandler {
    final ProjectTopicWriteFragment fragment;

    TopicWriteResponseHandler(ProjectTopicWriteFragment fragment)
    {
        // MessageHandler is an inner class of BaseFragment, so its enclosing instance has to be
        // supplied with this qualified super call.
        fragment.super() ;
        this.fragment = fragment ;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what)
        {
            // Messages with this code carry a PPTALK103Requester.
            case 12438:
                {
                    PPTALK103Requester requester = (PPTALK103Requester)msg.obj;
                    if (requester.isSuccess()) {
                        Logger.debug(ProjectTopicWriteFragment.TAG, "TALK_PPTALK103 permission:" + (requester.getExtension() != null ? requester.getExtension().uploadPermissionYn : null));
                        // The file size limit is stored on every successful reply, even one
                        // without extension data.
                        fragment.maxFileSize = requester.getFileByteSize() ;

                        // The session is updated, and the attach layout shown only if uploads are
                        // permitted, when the reply has an extension list.
                        if (requester.getExtension() != null && requester.getExtension().extension != null) {
                            fragment.userSession.setFileExtension(requester.getExtension().extension.toLowerCase());
                            fragment.userSession.setUploadPermission(requester.getExtension().uploadPermissionYn);
                            fragment.userSession.setDownloadPermission(requester.getExtension().downloadPermissionYn);
                            fragment.userSession.setFileLimitSize(requester.getFileByteSize());

                            fragment.showAttachLayout(fragment.userSession.isUploadPermitted());
                        }
                    } else {
                        Logger.debug(ProjectTopicWriteFragment.TAG, requester.getErrorMsg());
                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.talk_attachment_size_error),
                                fragment.context.getResources().getString(R.string.confirm));
                    }
                }
                break;

            // The PROJT0101 reply ends a create save, so the loading indicator is dismissed before
            // the result dialog.
            case 16641:
                {
                    super.handleMessage(msg);
                    fragment.dialogManager.dismissProgress();

                    ErrorResult requester = (PROJT0101Requester) msg.obj;
                    if (requester.isSuccess()) {
                        Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0101 success");
                        // Dismissing the dialog posts the event and finishes the activity through
                        // TopicWriteDoneListener.
                        fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.notice_writed_topic), fragment.context.getResources().getString(R.string.confirm), new ProjectTopicWriteFragment.TopicWriteDoneListener(this));
                    } else {
                        Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0101 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                    }
                }
                break;

            case 17153:
                {
                    // Attachment list for edit mode; on success it is handed to
                    // onAttachListReceived.
                    PROJT0301Requester requester = (PROJT0301Requester)msg.obj;
                    if (requester.isSuccess()) {
                        Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0301 recv");

                        fragment.onAttachListReceived(requester);
                    } else {
                        Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0301 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                    }
                }
                break;

            case 16661:
                {
                    // The topic fetched when the edit argument was not a Post; on success it goes
                    // to onTopicListReceived.
                    PROJT0115Requester requester = (PROJT0115Requester) msg.obj;
                    if (requester.isSuccess()) {
                        fragment.onTopicListReceived(requester);
                    } else {
                        Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0105 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                    }
                }
                break;

            case 16662:

                super.handleMessage(msg);
                // The PROJT0116 reply ends a modify save, so the loading indicator is dismissed
                // here too.
                fragment.dialogManager.dismissProgress();

                ErrorResult requester = (PROJT0116Requester) msg.obj;
                if (requester.isSuccess()) {
                    Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0116 success");
                    fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.notice_changed_topic), fragment.context.getResources().getString(R.string.confirm), new ProjectTopicWriteFragment.TopicModifyDoneListener(this));
                } else {
                    Logger.debug(ProjectTopicWriteFragment.TAG, "PROJT0116 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));

                }
                break;
        }
    }
}
