/*
 * Holds a push payload with a deletion date string and a minute count that Gson fills from the
 * delDate and delMinute keys, plus a toString that logs both.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class DeleteTalkDateData {
	/**
	 * Has no initializer, so delDate stays null when the key is absent, while delMinute falls back
	 * to 0.
	 */
	@SerializedName("delDate")
	private String delDate;

	@SerializedName("delMinute")
	private long delMinute 	= 0;
	
	public DeleteTalkDateData() {}

	public String getDelDate() { return delDate; }
	public long getDelMinute() { return delMinute; }

	public void setDelDate(String delDate) { this.delDate = delDate; }
	public void setDelMinute(long delMinute) { this.delMinute = delMinute; }
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("====================== PUSH JSON DATA Parsing Result (W2P_DELTALKDATE) =======================");
		builder.append("\n").append("delDate = ").append(getDelDate());
		builder.append("\n").append("delMinute = ").append(getDelMinute());
		builder.append("\n====================================================================");

		return builder.toString();
	}

}
