/*
 * Asks the server to take the user out of a room, sending the room id and type. It reports the
 * outcome to the result handler as what 12297 with the requester as payload, so the receiver can
 * read the room id back through getRoomId.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * 채팅방 퇴장
 */
public class PPROOM003Requester extends TALKTasRequester {

	private static final String TAG = PPROOM003Requester.class.getSimpleName();
	
	private int mRoomId = 0;
	private short mRoomType = 0;
	
	public PPROOM003Requester(Context context, int roomId, short roomType, Handler resultHandler)
	{
		super(context, resultHandler);
		mMessageId = "PPROOM003";
		mRoomId = roomId;
		mRoomType = roomType;
	}

	public int getRoomId()
	{
		return mRoomId;
	}
	
	@Override
	protected TasBean makeBody() 
	{
		TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        bean.setValue("roomType", mRoomType);
        return bean;
	}
	
	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		if (isSuccess()) {
			Logger.debug(TAG, "ROOM Exit SUCCESS");			
		} else {
			// Status 4 always gets its own exit-failure text, replacing any message already set.
			// Other failures keep an existing message and fall back to the PPROOM003 text only
			// when it is blank.
			if (getStatus() == 4) {
				mErrorMsg = mContext.getString(R.string.project_talk_msg_exit_fail_status4);
			} else {
				if (StringUtils2.isEmpty(mErrorMsg)) {
	            	mErrorMsg = mContext.getString(R.string.error_PPROOM003);
				}
			}
			Logger.error(TAG, "ROOM Exit Failure ==> responseBody status : " + getStatus());
		}
		
		// Posted on success and failure alike; without a handler the outcome is only logged.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12297, this));
		}
		else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}	
}
