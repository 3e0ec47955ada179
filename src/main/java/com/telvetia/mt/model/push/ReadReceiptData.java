package com.telvetia.mt.model.push;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * @brief		push : 메시지 읽음 (P2P_READ)
 * @details	userIdnfr가 talkIds의 메시지를 date에 읽었다.
 */
public class ReadReceiptData {
	@SerializedName("rid")
	private int rid = 0;

	@SerializedName("talkIds")
	private int[] talkIds = null;

	@SerializedName("userIdnfr")
	private int userIdnfr = 0;

	@SerializedName("recvUserIdnfr")
	private int recvUserIdnfr = 0;

	/** yyyyMMddHHmmssSSS */
	@SerializedName("date")
	private String date = "";

	public int getRid() { return rid; }
	public int[] getTalkIds() { return talkIds; }
	public int getUserIdnfr() { return userIdnfr; }
	public int getRecvUserIdnfr() { return recvUserIdnfr; }
	public String getDate() { return date; }

	@Override
	public String toString() {
		return "ReadReceiptData{rid=" + rid + ", talkIds=" + Arrays.toString(talkIds) + ", userIdnfr=" + userIdnfr
				+ ", recvUserIdnfr=" + recvUserIdnfr + ", date=" + date + "}";
	}
}
