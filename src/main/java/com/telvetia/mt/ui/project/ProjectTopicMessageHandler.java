/*
 * Handles server responses for the project topic screen by dispatching on the message code to the
 * requester carried in msg.obj. Each message first closes the progress dialog. A success then
 * updates the activity's preferences and views, reloads the topic through requestTopicItem, or
 * shows a notice whose dismissal finishes the activity. Any failure shows a message instead. The
 * handler reads and writes the activity's fields directly, so it must be built from that activity.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.wemeets.meettalk.yura.R;

class ProjectTopicMessageHandler extends BaseActivity.ResponseHandler {
    /**
     * The screen whose fields and methods every response case reads or changes; the two dismiss
     * listeners also reach it through this field to finish it.
     */
    final ProjectTopicMainActivity mainActivity;

    ProjectTopicMessageHandler(ProjectTopicMainActivity activity) {
        // Qualified super call: ResponseHandler is an inner class of BaseActivity, so this binds
        // its enclosing instance to the given activity before the field is set.
        activity.super();
        this.mainActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs for every message before the code is examined, so the progress dialog closes even
        // for codes that fall to the default case and are ignored.
        this.mainActivity.dialogManager.dismissProgress();
        Logger.debug(ProjectTopicMainActivity.TAG, "recv msg :" + msg.what);
        // Each case casts msg.obj to the requester type paired with its code; an object of another
        // type would throw ClassCastException here.
        switch (msg.what) {
            // Upload settings reply: on success the size limit is kept on the activity, and
            // preferences are written only when an extension list came back.
            case 12438:
                PPTALK103Requester rqTalk103 = (PPTALK103Requester) msg.obj;
                if (rqTalk103.isSuccess()) {
                    Logger.debug(ProjectTopicMainActivity.TAG, "TALK_PPTALK103 permission:" + (rqTalk103.getExtension() == null ? null : rqTalk103.getExtension().uploadPermissionYn));
                    // Set on every success, even when no extension data follows, so the activity's
                    // limit can change while the preferences keep their old values.
                    this.mainActivity.maxAttachSize = rqTalk103.getFileByteSize();
                    // Both the extension object and its extension string must be non-null;
                    // otherwise the case returns with preferences untouched and the attach layout
                    // left as it was.
                    if (!(rqTalk103.getExtension() == null || rqTalk103.getExtension().extension == null)) {
                        // The extension list is stored lowercased; the two permissions and the
                        // size limit are saved alongside it in the same pass.
                        this.mainActivity.userPrefs.setFileExtension(rqTalk103.getExtension().extension.toLowerCase());
                        this.mainActivity.userPrefs.setUploadPermission(rqTalk103.getExtension().uploadPermissionYn);
                        this.mainActivity.userPrefs.setDownloadPermission(rqTalk103.getExtension().downloadPermissionYn);
                        this.mainActivity.userPrefs.setFileLimitSize(rqTalk103.getFileByteSize());
                        // The permission set above decides whether the attachment controls show.
                        this.mainActivity.showAttachLayout(this.mainActivity.userPrefs.isUploadPermitted());
                        return;
                    }
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, rqTalk103.getErrorMsg());
                // A failed settings request is reported with the attachment size error text, not
                // with the response status.
                this.mainActivity.dialogManager.showMessage(this.mainActivity.context.getResources().getString(R.string.talk_attachment_size_error), this.mainActivity.context.getResources().getString(R.string.confirm));
                return;
            case 16389:
                PROJT0005Requester projt0005 = (PROJT0005Requester) msg.obj;
                if (projt0005.isSuccess()) {
                    // The detail is applied first, so the topic request is issued only after the
                    // project data is in place.
                    this.mainActivity.onProjectDetailReceived(projt0005);
                    this.mainActivity.requestTopicItem();
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0005 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0005.getStatus())));
                // Failures in this and the following cases show the status number formatted into
                // error_result_code, with a confirm button.
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0005.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 16644:
                PROJT0104Requester projt0104 = (PROJT0104Requester) msg.obj;
                if (projt0104.isSuccess()) {
                    // The deletion notice finishes the activity when dismissed, through
                    // TopicDeleteDismissListener, so the screen closes only after the notice goes
                    // away.
                    this.mainActivity.dialogManager.showMessageWithDismissListener(this.mainActivity.getString(R.string.project_deleted_topic), this.mainActivity.context.getResources().getString(R.string.confirm), new TopicDeleteDismissListener(this));
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0104 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0104.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0104.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 16645:
                PROJT0105Requester projt0105 = (PROJT0105Requester) msg.obj;
                if (projt0105.isSuccess()) {
                    // Success needs no message; the topic is simply fetched again to refresh the
                    // screen.
                    this.mainActivity.requestTopicItem();
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0105 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0105.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0105.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 16657:
                PROJT0111Requester projt0111Requester = (PROJT0111Requester) msg.obj;
                if (projt0111Requester.isSuccess()) {
                    // After a successful send, the editor and both attachment lists are emptied
                    // before the count is recomputed, so the count reads zero. The topic is
                    // reloaded last. The reply list and the Files tab reload on event 524323,
                    // which they take from the event bus, as the reply thread posts it.
                    this.mainActivity.messageEditor.setText("");
                    this.mainActivity.attachedFiles.clear();
                    this.mainActivity.uploadedAttachments.clear();
                    this.mainActivity.updateAttachCount();
                    this.mainActivity.clearAttachViews();
                    EventBus.getInstance().post(524323, 0, 0, null, null);
                    this.mainActivity.requestTopicItem();
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0111 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0111Requester.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0111Requester.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 16661:
                PROJT0115Requester projt0115Requester = (PROJT0115Requester) msg.obj;
                if (projt0115Requester.isSuccess()) {
                    // The topic list reply is handed whole to onTopicListReceived; no reload
                    // follows.
                    this.mainActivity.onTopicListReceived(projt0115Requester);
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0105 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0115Requester.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0115Requester.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 16662:
                PROJT0116Requester rqProjt0116 = (PROJT0116Requester) msg.obj;
                if (rqProjt0116.isSuccess()) {
                    // Like deletion, a rights change ends the screen: RightChangeDismissListener
                    // finishes the activity when the notice closes.
                    this.mainActivity.dialogManager.showMessageWithDismissListener(this.mainActivity.getString(R.string.project_topic_change_right_res), this.mainActivity.context.getResources().getString(R.string.confirm), new RightChangeDismissListener(this));
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0116 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(rqProjt0116.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(rqProjt0116.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 16664:
                PROJT0118Requester projt0118 = (PROJT0118Requester) msg.obj;
                if (projt0118.isSuccess()) {
                    // Another action confirmed by reloading the topic rather than by a message.
                    this.mainActivity.requestTopicItem();
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0118 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0118.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0118.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            case 17153:
                PROJT0301Requester projt0301 = (PROJT0301Requester) msg.obj;
                if (projt0301.isSuccess()) {
                    Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0301 recv");
                    // The file list response is passed to onTopicFilesReceived after a log line
                    // notes its arrival.
                    this.mainActivity.onTopicFilesReceived(projt0301);
                    return;
                }
                Logger.debug(ProjectTopicMainActivity.TAG, "PROJT0301 recv. fail:" + this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0301.getStatus())));
                this.mainActivity.dialogManager.showMessage(this.mainActivity.getString(R.string.error_result_code, Integer.valueOf(projt0301.getStatus())), this.mainActivity.getString(R.string.confirm));
                return;
            // Codes not listed here are dropped silently, after the progress dialog has already
            // been closed above.
            default:
                return;
        }
    }
}
