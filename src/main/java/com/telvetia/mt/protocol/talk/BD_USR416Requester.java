package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR416 (album rename)<br>
 * The reply comes back to the handler as what 12342.
 */
public class BD_USR416Requester extends TALKTasRequester {
	private static final String TAG = BD_USR416Requester.class.getSimpleName();

	private final int roomId;
	private final int albumSeq;
	private final String albumName;

	public BD_USR416Requester(Context context, int roomId, int albumSeq, String albumName, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR416";
		this.roomId = roomId;
		this.albumSeq = albumSeq;
		this.albumName = albumName;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumSeq", albumSeq);
		body.setValue("albumName", albumName);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (!isSuccess()) {
			Logger.error(TAG, "BD_USR416 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12342, this));
		}
	}
}
