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
 * TALK_MSG_CODE : BD_USR418 (the room's other albums, to copy into)<br>
 * The reply comes back to the handler as what 12344.
 */
public class BD_USR418Requester extends TALKTasRequester {
	private static final String TAG = BD_USR418Requester.class.getSimpleName();

	private final int roomId;
	private final int albumSeq;
	private ArrayList<InboxInfo> list = new ArrayList<>();

	public BD_USR418Requester(Context context, int roomId, int albumSeq, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR418";
		this.roomId = roomId;
		this.albumSeq = albumSeq;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumSeq", albumSeq);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			list = new Gson().fromJson(res.getValue("inboxList", String.class), new TypeToken<ArrayList<InboxInfo>>() {}.getType());
		} else {
			Logger.error(TAG, "BD_USR418 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12344, this));
		}
	}

	public ArrayList<InboxInfo> getList() {
		return list;
	}
}
