package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR415 (album add)<br>
 * The reply comes back to the handler as what 12341.
 */
public class BD_USR415Requester extends TALKTasRequester {
	private static final String TAG = BD_USR415Requester.class.getSimpleName();

	private final int roomId;
	private final String albumName;
	private InboxInfo inboxInfo;

	public BD_USR415Requester(Context context, int roomId, String albumName, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR415";
		this.roomId = roomId;
		this.albumName = albumName;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumName", albumName);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			inboxInfo = new Gson().fromJson(res.getValue("inboxInfo", String.class), InboxInfo.class);
		} else {
			Logger.error(TAG, "BD_USR415 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12341, this));
		}
	}

	public InboxInfo getInboxInfo() {
		return inboxInfo;
	}
}
