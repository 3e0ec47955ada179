package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * @brief		push : 대화방 설정 (P2P_ROOM_CONFIG)
 * @details	readFlag, pinFlag는 1이면 설정, 0이면 해제, -1이면 값이 없음을 뜻한다.
 */
public class ReadState {
	@SerializedName("rid")
	public int roomId = 0;

	@SerializedName("readFlag")
	public int readFlag = -1;

	@SerializedName("pinFlag")
	public int pinFlag = -1;
}
