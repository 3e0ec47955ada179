/*
 * Registers a notice text for a room and, when the server accepts it, builds a RoomNotice locally
 * and attaches it to the caller's TalkRoom. The notice's author is the signed-in user and its date
 * comes from the reply's sendDate. Its name and photo come from the local member record. The
 * requester is then posted to the result handler as what 12305, on success or failure.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class PPROOM006Requester extends TALKTasRequester {

	private static final String TAG = PPROOM006Requester.class.getSimpleName();
	
	private TalkRoom mRoomInfo;
	private String mNoticeMessage;
	
	public PPROOM006Requester(Context context, TalkRoom room, String noticeMessage, Handler resultHandler) {
		super(context, resultHandler);
		mMessageId = "PPROOM006"; 
		mRoomInfo = room;
		mNoticeMessage = noticeMessage;
	}
	
	public TalkRoom getRoomInfo()
	{
		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() 
    {
		TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomInfo.roomId);
        bean.setValue("msg", mNoticeMessage);
        return bean;
    }

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (this.isSuccess()) {
			RoomNotice notice = new RoomNotice();
			notice.setRegIdentifier(mPreferences.getUserIdNfr());
			notice.setMessage(mNoticeMessage);
			// sendDate is passed through DateUtils.convertDate with the pattern yyyyMMddHHmmssSSS,
			// and the result through StringUtils2.toLong, to give a numeric registration date.
			notice.setRegDate(StringUtils2.toLong(DateUtils.convertDate(response.getBody().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS")));
			notice.setFolding(false);
			
			try {
				// A missing member record or a DbException leaves name and photo unset; the notice
				// is still attached to the room below.
				UserProfile user = TalkDAOFactory.getMemberInfo(mContext, mPreferences.getUserIdNfr());
				if (user != null) {
					// The display name is the user's name and position separated by a space.
					notice.setName(user.getName() + " " + user.getPosition());
					notice.setPhotoUrl(user.getPictureUrl());
				}
			} catch (DbException e) {
				if (Logger.isDebug())
					e.printStackTrace();
				else
					Logger.error(TAG, e.getMessage());
			}
			
			mRoomInfo.notice = notice;
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// Falls back to the error_PPROOM106 text only when no message was set.
				mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM106);
			} 
			Logger.error(TAG, "Room Notice Reg Failure ==> responseBody status : " +getStatus());
		}
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12305, this));
		}
		else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
