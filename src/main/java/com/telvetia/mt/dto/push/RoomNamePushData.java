package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * @brief		push : 대화방 이름 변경 (P2P_ROOM_NAME, P2P_MY_ROOM_NAME)
 */
public class RoomNamePushData {
	@SerializedName("rid")
	private int roomId = 0;

	@SerializedName("rName")
	private String roomName = "";

	/** 변경한 사용자 */
	@SerializedName("userIdnfr")
	private int userId = 0;

	@SerializedName("name")
	private String userName = "";

	/** yyyyMMddHHmmssSSS */
	@SerializedName("date")
	private long regDate = 0;

	public int getRoomId() { return roomId; }
	public String getRoomName() { return roomName; }
	public int getUserId() { return userId; }
	public String getUserName() { return userName; }
	public long getRegDate() { return regDate; }

	@Override
	public String toString() {
		return "RoomNamePushData{rid=" + roomId + ", rName=" + roomName + ", userIdnfr=" + userId + ", name=" + userName + ", date=" + regDate + "}";
	}
}
