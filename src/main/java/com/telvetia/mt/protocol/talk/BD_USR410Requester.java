package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;

/**
 * TALK_MSG_CODE : BD_USR410 (album list)<br>
 * The reply comes back to the handler as what 12336.
 */
public class BD_USR410Requester extends TALKTasRequester {
	private static final String TAG = BD_USR410Requester.class.getSimpleName();

	private final int roomId;
	private ArrayList<InboxInfo> inboxList = new ArrayList<>();

	public BD_USR410Requester(Context context, int roomId, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR410";
		this.roomId = roomId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			inboxList = new Gson().fromJson(res.getValue("inboxList", String.class), new TypeToken<ArrayList<InboxInfo>>() {}.getType());
		} else {
			Logger.error(TAG, "BD_USR410 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12336, this));
		}
	}

	public ArrayList<InboxInfo> getInboxList() {
		return inboxList;
	}
}
