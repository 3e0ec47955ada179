package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetia.mt.f.inbox.DepthNodeInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;

/**
 * TALK_MSG_CODE : BD_USR510 (schedule list: a page of pageSize schedules of the room, 0 for every room, from
 * scheduleSeq in direction 0 first page, 1 later, -1 earlier; grouped by year-month)<br>
 * The reply comes back to the handler as what 12384.
 */
public class BD_USR510Requester extends TALKTasRequester {
	private static final String TAG = BD_USR510Requester.class.getSimpleName();

	private final int roomId;
	private final int scheduleSeq;
	private final int direction;
	private final int pageSize;
	private ArrayList<DepthNodeInfo> scheduleList = new ArrayList<>();

	public BD_USR510Requester(Context context, int roomId, int scheduleSeq, int direction, int pageSize, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR510";
		this.roomId = roomId;
		this.scheduleSeq = scheduleSeq;
		this.direction = direction;
		this.pageSize = pageSize;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("scheduleSeq", scheduleSeq);
		body.setValue("direction", direction);
		body.setValue("pageSize", pageSize);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			scheduleList = new Gson().fromJson(res.getValue("scheduleList", String.class), new TypeToken<ArrayList<DepthNodeInfo>>() {}.getType());
		} else {
			Logger.error(TAG, "BD_USR510 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12384, this));
		}
	}

	public ArrayList<DepthNodeInfo> getScheduleListInfoList() {
		return scheduleList;
	}
}
