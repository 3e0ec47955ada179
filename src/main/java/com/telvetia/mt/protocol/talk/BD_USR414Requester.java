package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR414 (album file copy to another album)<br>
 * The reply comes back to the handler as what 12340.
 */
public class BD_USR414Requester extends TALKTasRequester {
	private static final String TAG = BD_USR414Requester.class.getSimpleName();

	private final int roomId;
	private final InboxInfo selectedInbox;
	private final int fileSeq;

	public BD_USR414Requester(Context context, int roomId, InboxInfo selectedInbox, int fileSeq, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR414";
		this.roomId = roomId;
		this.selectedInbox = selectedInbox;
		this.fileSeq = fileSeq;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumSeq", selectedInbox.albumSeq);
		body.setValue("fileSeq", fileSeq);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (!isSuccess()) {
			Logger.error(TAG, "BD_USR414 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12340, this));
		}
	}

	public InboxInfo getSelectedInbox() {
		return selectedInbox;
	}
}
