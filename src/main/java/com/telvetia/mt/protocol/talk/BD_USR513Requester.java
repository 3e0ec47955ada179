package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR513 (schedule delete; the reply has the deleted schedule and the room's talk id)<br>
 * The reply comes back to the handler as what 12387.
 */
public class BD_USR513Requester extends TALKTasRequester {
	private static final String TAG = BD_USR513Requester.class.getSimpleName();

	private ScheduleInfo scheduleInfo;
	private int talkId;

	public BD_USR513Requester(Context context, ScheduleInfo scheduleInfo, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR513";
		this.scheduleInfo = scheduleInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", scheduleInfo.roomId);
		body.setValue("scheduleSeq", scheduleInfo.seq);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			scheduleInfo = new Gson().fromJson(res.getValue("scheduleInfo", String.class), ScheduleInfo.class);
			talkId = res.getValue("talkId", Integer.class);
		} else {
			Logger.error(TAG, "BD_USR513 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12387, this));
		}
	}

	public ScheduleInfo getScheduleInfo() {
		return scheduleInfo;
	}

	/** The talk id the server gave the schedule message in the room. */
	public int getTalkId() {
		return talkId;
	}
}
