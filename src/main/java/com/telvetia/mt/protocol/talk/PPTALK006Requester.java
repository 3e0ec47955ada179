/*
 * Sends a delete request for a set of chat messages in one room and reports the outcome. The
 * constructor fixes the room and message ids, makeBody turns them into the request body, and
 * onReceive reads the server's send time on success or fills in a fallback error text on failure.
 * In both cases the requester itself is posted to the result handler, so the receiver reads
 * getSendDate, getTids or the error state from that one object.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * TALK_MSG_CODE            : PPTALK006<br>
 * TALK_MSG_CODE_REQ_NAME   : 메시지 삭제 요청<br>
 * TALK_MSG_CODE_ACK_NAME   : 메시지 삭제 응답
 *
 */
public class PPTALK006Requester extends TALKTasRequester {
	private static final String TAG = PPTALK006Requester.class.getSimpleName();
	
	/** 삭제하려는 채팅 고유번호 */
	private int[] mTids;
	
	/** 삭제 응답의 보낸 시각 (응답 format : yyyyMMddHHmmssSSS) */
	private long mSendDate;
	/**
	 * 해당메시지 삭제 확인하기 위한 룸 번호
	 */
	private int mRoomId = 0;
	
	public PPTALK006Requester(Context context, int roomId, int[] tids, Handler handler) {
		super(context, handler);

		mMessageId = "PPTALK006";
		this.mRoomId = roomId;
		mTids = tids;
	}
	
	/**
	 * 삭제한 채팅 메시지 보낸시각 반환
	 */
	public long getSendDate() {
		return mSendDate;
	}
	
	/**
	 * 삭제 요청한 채팅 메세지 고유번호 리스트 반환
	 */
	public int[] getTids() {
		return mTids;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Collection<TasBean> list = new ArrayList<TasBean>();
		// Each id becomes its own bean holding a single "id" entry; an empty array sends an empty
		// talkList.
		for (int tid : mTids) {
			TasBean params = new TasBean();
			params.setValue("id", tid);
			Logger.debug(TAG, "id : " + tid);

			list.add(params);
		}
		body.setValue("roomId", mRoomId);
		body.setValue("talkList", list);

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			String sendDate = response.getBody().getValue("sendDate",String.class);
			// Stored for getSendDate; it stays 0 when the request fails.
			mSendDate = StringUtils2.toLong(DateUtils.convertDate(sendDate, "yyyyMMddHHmmssSSS"));

		} else {
			// An error message already set is kept; the resource string is only a fallback.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_PPTALK006);
			}
			Logger.error(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
		}
		
		if (mResultHandler != null) {
			Message message = mResultHandler.obtainMessage(12325, this);
			mResultHandler.sendMessage(message);
		} else {
			// Without a handler the result is only logged and no caller is notified.
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}

}
