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
 * TALK_MSG_CODE : BD_USR514 (schedule detail)<br>
 * The reply comes back to the handler as what 12388.
 */
public class BD_USR514Requester extends TALKTasRequester {
	private static final String TAG = BD_USR514Requester.class.getSimpleName();

	private ScheduleInfo scheduleInfo;
	private final int roomId;

	public BD_USR514Requester(Context context, ScheduleInfo scheduleInfo, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR514";
		this.scheduleInfo = scheduleInfo;
		this.roomId = scheduleInfo.roomId;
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
		} else {
			Logger.error(TAG, "BD_USR514 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12388, this));
		}
	}

	public ScheduleInfo getScheduleInfo() {
		return scheduleInfo;
	}

	public int getRoomId() {
		return roomId;
	}
}
