/*
 * Handles reply messages for the history screen, hiding the loading dialog for every message. A
 * successful PROJT0117 reply goes to showHistory. A failed one has its status logged and shown in
 * a dialog. Other codes are ignored.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0117Requester;
import com.wemeets.meettalk.yura.R;

class ProjectHistoryHandler extends BaseFragment.MessageHandler {
	final ProjectHistoryFragment fragment;
	ProjectHistoryHandler(ProjectHistoryFragment fragment) {
		// This qualified super call supplies the fragment as the enclosing instance that the inner
		// MessageHandler needs.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.dialogManager.dismissLoading();
		switch (msg.what) {
			case 16663: // PROJT0117
				PROJT0117Requester response = (PROJT0117Requester) msg.obj;
				if (response.isSuccess()) {
					Logger.info(ProjectHistoryFragment.TAG, "PROJT0117 recv success");
					fragment.showHistory(response);
				} else {
					Logger.info(ProjectHistoryFragment.TAG, "PROJT0117 recv. fail:" + fragment.getString(R.string.error_result_code, response.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			default:
				break;
		}
	}
}
