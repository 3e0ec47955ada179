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
 * TALK_MSG_CODE : BD_USR512 (schedule modify: as BD_USR511 for a stored schedule)<br>
 * The reply comes back to the handler as what 12386.
 */
public class BD_USR512Requester extends TALKTasRequester {
	private static final String TAG = BD_USR512Requester.class.getSimpleName();

	private ScheduleInfo scheduleInfo;
	private String applyDate = "";
	private String applyTime = "";
	private int talkId;

	public BD_USR512Requester(Context context, ScheduleInfo scheduleInfo, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR512";
		this.scheduleInfo = scheduleInfo;
	}

	/** The start moved to GMT: applyDate yyyyMMdd, applyTime HHmmss. */
	public void setTimezoneApplyDateTime(String applyDate, String applyTime) {
		this.applyDate = applyDate;
		this.applyTime = applyTime;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("scheduleInfo", new Gson().toJson(scheduleInfo));
		body.setValue("applyDate", applyDate);
		body.setValue("applyTime", applyTime);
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
			Logger.error(TAG, "BD_USR512 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12386, this));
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
