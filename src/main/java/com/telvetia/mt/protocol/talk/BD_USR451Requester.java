package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR451 (album file comment write)<br>
 * The reply comes back to the handler as what 12369.
 */
public class BD_USR451Requester extends TALKTasRequester {
	private static final String TAG = BD_USR451Requester.class.getSimpleName();

	private final int roomId;
	private final int fileSeq;
	private final String message;

	public BD_USR451Requester(Context context, int roomId, int fileSeq, String message, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR451";
		this.roomId = roomId;
		this.fileSeq = fileSeq;
		this.message = message;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("fileSeq", fileSeq);
		body.setValue("content", message);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (!isSuccess()) {
			Logger.error(TAG, "BD_USR451 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12369, this));
		}
	}
}
