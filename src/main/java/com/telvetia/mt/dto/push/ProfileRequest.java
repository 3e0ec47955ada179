package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * @brief		push : 대화방 대표 이미지 변경 (P2P_ROOM_PROFILEIMG, P2P_ROOM_PROFILEIMG_RESET)
 */
public class ProfileRequest {
	@SerializedName("rid")
	private int roomId = 0;

	@SerializedName("rPhotoUrl")
	private String profileImage = "";

	/** push 종류 */
	@SerializedName("type")
	private String state = "";

	public int getRoomId() { return roomId; }
	public String getProfileImage() { return profileImage; }
	public String getState() { return state; }

	@Override
	public String toString() {
		return "ProfileRequest{rid=" + roomId + ", rPhotoUrl=" + profileImage + ", type=" + state + "}";
	}
}
