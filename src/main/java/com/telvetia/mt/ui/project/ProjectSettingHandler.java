/*
 * Receives request replies as Messages for ProjectSettingFragment and routes them by msg.what.
 * Each message first goes through the base handler and dismisses the progress dialog. Successful
 * detail and category replies are passed to the fragment's callbacks, and successful save and
 * finish replies show a message whose dismiss listener closes the activity. Failed replies are
 * logged and show the status in a message dialog.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0002Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.wemeets.meettalk.yura.R;

class ProjectSettingHandler extends BaseFragment.MessageHandler {
    final ProjectSettingFragment fragment;

    ProjectSettingHandler(ProjectSettingFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so its constructor needs an enclosing
        // instance, supplied by the qualified fragment.super() call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Done for every message, whatever its what value, before dispatch.
        fragment.dialogManager.dismissProgress();

        // A what value not listed below gets only the base handling and the progress dismissal.
        switch (msg.what) {		
            case 16389: {
                PROJT0005Requester requester = (PROJT0005Requester) msg.obj;
                if(requester.isSuccess()) {
                    fragment.onProjectDetailReceived(requester);
                } else {
                    Logger.info(ProjectSettingFragment.TAG, "PROJT0005 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    // The dialog text is the error_result_code string formatted with the
                    // requester's status.
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                }
                break;
            }
            case 16409: {
                PROJT0019Requester requester = (PROJT0019Requester) msg.obj;
                if(requester.isSuccess()) {
                    fragment.onCategoryListReceived(requester);
                } else {
                    Logger.info(ProjectSettingFragment.TAG, "PROJT0019 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                }
                break;
            }
            case 16386: {
                // For the save reply, msg.obj may be something other than the requester; a
                // non-null one is cast to ErrorResult and its message logged, with no dialog
                // shown.
                if (!(msg.obj instanceof PROJT0002Requester)) {
                    Logger.info(ProjectSettingFragment.TAG, "....Project Member list requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult perror = (ErrorResult) msg.obj;
                        Logger.info(ProjectSettingFragment.TAG, perror.getErrorMsg());
                    }
                } else {
                    PROJT0002Requester requester = (PROJT0002Requester) msg.obj;
                    if(requester.isSuccess()) {
                    	// Dismissing the success message closes the activity through
                    	// ModifiedDismissListener.
                    	fragment.dialogManager.showMessageWithDismissListener(fragment.context.getString(R.string.modified_project_popup_msg), fragment.getResources().getString(R.string.confirm), new ModifiedDismissListener(this));
                    } else {
                    	Logger.info(ProjectSettingFragment.TAG, "PROJT0002 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    	fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                    }
                }
                break;
            }
            case 16392: {
                PROJT0008Requester requester = (PROJT0008Requester) msg.obj;
                if(requester.isSuccess()) {
                	// On success the finished message is shown, and dismissing it closes the
                	// activity through FinishedDismissListener.
                	fragment.dialogManager.showMessageWithDismissListener(fragment.context.getString(R.string.finished_project_popup_msg), 
            									fragment.getResources().getString(R.string.confirm), new FinishedDismissListener(this));
                } else {
                	Logger.info(ProjectSettingFragment.TAG, "PROJT0008 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                	fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                }
                break;
            }
        }
    }
}
