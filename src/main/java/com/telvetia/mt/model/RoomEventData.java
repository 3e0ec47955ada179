package com.telvetia.mt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @brief		push : 대화방 메시지 이벤트 (TALK_BOOKMARK_DELETE)
 * @details	roomId 대화방의 talkIds 메시지가 대상이다.
 */
public class RoomEventData {
	@SerializedName("rid")
	private int roomId = 0;

	@SerializedName("talkIds")
	private List<Integer> talkIds = null;

	public int getRoomId() { return roomId; }
	public List<Integer> getTalkIds() { return talkIds; }
}
