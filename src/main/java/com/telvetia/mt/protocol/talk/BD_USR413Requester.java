package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR413 (album file delete)<br>
 * The reply comes back to the handler as what 12339.
 */
public class BD_USR413Requester extends TALKTasRequester {
	private static final String TAG = BD_USR413Requester.class.getSimpleName();

	private final int roomId;
	private final int albumSeq;
	private final int fileSeq;

	public BD_USR413Requester(Context context, int roomId, int albumSeq, int fileSeq, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR413";
		this.roomId = roomId;
		this.albumSeq = albumSeq;
		this.fileSeq = fileSeq;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumSeq", albumSeq);
		body.setValue("fileSeq", fileSeq);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (!isSuccess()) {
			Logger.error(TAG, "BD_USR413 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12339, this));
		}
	}
}
