/*
 * Sends a room description as one JSON string and parses the JSON reply into a Response object.
 * makeBody puts the room type, the initial room name, a member list of id and type 0 entries, the
 * talk id and an expire time of 0 into a map. It serialises that map with Gson and sends it as
 * IN_JSON, and onReceive reads OUT_JSON back into responseData. The requester is posted to the
 * result handler as what 12456 on success or failure.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PPROOM011Requester extends TALKTasRequester {
	private static final String TAG = PPROOM011Requester.class.getSimpleName();
	
	public class Response {
		@SerializedName("memberType")
		public short memberType;
		
		@SerializedName("roomId")
		public int roomId;
		
		@SerializedName("roomType")
		public short roomType;
		
		@SerializedName("roomLeader")
		public int roomLeader;
		
		@SerializedName("roomName")
		public String roomName;
		
		@SerializedName("messageType")
		public short messageType;
		
		@SerializedName("message")
		public String message;
		
		@SerializedName("talkId")
		public int talkId;
		
		@SerializedName("sendDate")
		public String sendDate;
	}
	
	private TalkRoom roomInfo;
	
	/**
	 * 신규 채팅방의 그룹 정보 
	 */
	private String initRoomName; 
	
	private int talkId;
    
    /**
     * Set only when a reply is successful; read by the handler's receiver after the message
     * arrives.
     */
    public Response responseData;
    
	public PPROOM011Requester(Context context, TalkRoom roomInfo, String groupName, int talkId, Handler resultHandler) {
		super(context, resultHandler);
		mMessageId = "PPROOM011";
		this.roomInfo = roomInfo;
		this.initRoomName = groupName;
		this.talkId = talkId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> map = new HashMap<String, Object> ();
		map.put("roomType", roomInfo.roomType);
		map.put("roomName", initRoomName);
		
		Collection<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> member;
		
		// Members are added only when memberIds is non-null and memberCount is positive; otherwise
		// an empty list is sent. Each id string goes through StringUtils2.toInt.
		if (roomInfo.getMemberIds() != null && roomInfo.getMemberCount() > 0) {
			for (String id : roomInfo.getMemberIds()) {
				member = new HashMap<String, Object>();
				member.put("id", StringUtils2.toInt(id));
	        	member.put("type", (short) 0);
	        	memberList.add(member);
			}
		}
		map.put("memberList", memberList);
		map.put("talkId", talkId);
		// expireTime is always sent as 0, whatever the room's alarm settings.
		map.put("expireTime", 0);
		
		Gson gson = new Gson();
		
		// The whole request travels as a single JSON string under IN_JSON rather than as separate
		// bean values.
		bean.setValue("IN_JSON", gson.toJson(map));
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			Logger.debug(TAG, "Room profile image reset SUCCESS");
			Gson gson = new Gson();
			// Parses the OUT_JSON string into responseData; the Response field names must match
			// its keys for values to be filled.
			responseData = gson.fromJson(response.getBody().getValue("OUT_JSON", String.class), Response.class);
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
	            mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM111);
			}
			Logger.error(TAG, "Room profile image reset Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null)
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12456, this));
		else
			Logger.error(TAG, "mResultHandler is NULL");

	}

}
