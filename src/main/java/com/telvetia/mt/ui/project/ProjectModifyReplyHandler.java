/*
 * Handles server responses for ProjectModifyReplyActivity. Each message first goes through the
 * base handler, then closes the progress dialog, then is dispatched on message.what, with obj cast
 * to the requester type tied to that case. A success calls back into the owner activity or
 * finishes it; a failure logs the error and shows a message with the server status. The handler
 * reads and writes owner state directly, including maxFileSize, userPrefs and dialogManager.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.wemeets.meettalk.yura.R;

class ProjectModifyReplyHandler extends BaseActivity.ResponseHandler {

	final ProjectModifyReplyActivity owner;


	ProjectModifyReplyHandler(ProjectModifyReplyActivity owner) {
		// ResponseHandler is an inner class of BaseActivity, so the owner is supplied as its
		// enclosing instance.
		owner.super();
		this.owner= owner;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		owner.dialogManager.dismissProgress();
		switch (message.what) {
			case 12438: {
				PPTALK103Requester requester = (PPTALK103Requester) message.obj;
				if (requester.isSuccess()) {
					Logger.debug(ProjectModifyReplyActivity.TAG, "TALK_PPTALK103 permission:" + (requester.getExtension() != null ? requester.getExtension().uploadPermissionYn : null));
					// maxFileSize is updated on every success, but the preferences are stored only
					// when both the extension object and its extension string are present.
					owner.maxFileSize = requester.getFileByteSize();
					if (requester.getExtension() != null && requester.getExtension().extension != null) {
						// The allowed extensions are saved in lower case.
						owner.userPrefs.setFileExtension(requester.getExtension().extension.toLowerCase());
						owner.userPrefs.setUploadPermission(requester.getExtension().uploadPermissionYn);
						owner.userPrefs.setDownloadPermission(requester.getExtension().downloadPermissionYn);
						owner.userPrefs.setFileLimitSize(requester.getFileByteSize());
						// The attachment area follows the upload permission just saved.
						owner.showAttachLayout(owner.userPrefs.isUploadPermitted());
					}
				} else {
					Logger.debug(ProjectModifyReplyActivity.TAG, requester.getErrorMsg());
					owner.dialogManager.showMessage(
							owner.context.getResources().getString(R.string.talk_attachment_size_error),
							owner.context.getResources().getString(R.string.confirm));
				}
				break;
			}

			case 16400: {
				PROJT0010Requester requester = (PROJT0010Requester) message.obj;
				if (requester.isSuccess()) {
					owner.handleProjectMembers(requester);
				} else {
					Logger.debug(ProjectModifyReplyActivity.TAG, "PROJT0114 recv. fail:" + owner.getString(R.string.error_result_code, requester.getStatus()));
					owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, requester.getStatus()), owner.getString(R.string.confirm));
				}
				break;
			}

			case 16660: {
				Logger.debug(ProjectModifyReplyActivity.TAG, "PROJT0114 recv.");
				PROJT0114Requester requester = (PROJT0114Requester) message.obj;
				if (requester.isSuccess()) {
					owner.handleTopicReply(requester);
					// Runs after the reply text is loaded, so the modify button matches it.
					owner.updateModifyButton();
				} else {
					Logger.debug(ProjectModifyReplyActivity.TAG, "PROJT0114 recv. fail:" + owner.getString(R.string.error_result_code, requester.getStatus()));
					owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, requester.getStatus()), owner.getString(R.string.confirm));
				}
				break;
			}

			case 16662: {
				Logger.debug(ProjectModifyReplyActivity.TAG, "PROJT0116 recv.");
				ErrorResult requester = (PROJT0116Requester) message.obj;
				if (requester.isSuccess()) {
					// A successful save closes the edit screen.
					owner.finish();
				} else {
					Logger.debug(ProjectModifyReplyActivity.TAG, "PROJT0116 recv. fail:" + owner.getString(R.string.error_result_code, requester.getStatus()));
					owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, requester.getStatus()), owner.getString(R.string.confirm));
				}
				break;
			}

			default:
				break;
		}
	}


}
