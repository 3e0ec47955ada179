/*
 * Gson target for a push payload in which rLeader, sName and rPhotoUrl map to leaderId, senderName
 * and roomPhotoUrl, and the remaining fields keep their JSON key names. Every field starts with a
 * value, 0, "" or "N", so a key missing from the payload never leaves a field null. toString logs
 * only part of the fields.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class P2pNotiData {

	@SerializedName("rid")
	private int rid 	    = 0;

	@SerializedName("rLeader")
	private int leaderId 	= 0;

	/**
	 * orgTalkId and noticeId are plain ints read straight from the payload, 0 when absent.
	 */
	@SerializedName("orgTalkId")
	private int orgTalkId   = 0;

	@SerializedName("noticeId")
	private int noticeId    = 0;

	@SerializedName("date")
	private long date 		= 0;

	/**
	 * Kept as the raw string from the payload; nothing in this class parses it further.
	 */
	@SerializedName("messageData")
	private String messageData 		= "";

	@SerializedName("userIdnfr")
	private int userIdnfr   = 0;

	@SerializedName("sName")
	private String senderName 		= "";

	@SerializedName("photoUrl")
	private String photoUrl 		= "";

	@SerializedName("pcStat")
	private int pcStat      = 0;

	@SerializedName("rPhotoUrl")
	private String roomPhotoUrl 		= "";

	@SerializedName("notiStat")
	private String notiStat = "N";

	/**
	 * Gson uses this no-argument constructor, which is why the field initializers above hold for
	 * keys the payload omits.
	 */
	public P2pNotiData() {}

	public long getDate() { return date; }
	public String getMessageData() { return messageData; }
	public String getNotiStat() { return notiStat; }
	public int getNoticeId() { return noticeId; }
	public int getOrgTalkId() { return orgTalkId; }
	public int getPcStat() { return pcStat; }
	public int getRid() { return rid; }
	public String getRoomPhotoUrl() { return roomPhotoUrl; }
	public int getUserIdnfr() { return userIdnfr; }
	public String getSenderName() { return senderName; }
	public String getPhotoUrl() { return photoUrl; }
	public int getLeaderId() { return leaderId; }

	public void setDate(long date) { this.date = date; }
	public void setMessageData(String messageData) { this.messageData = messageData; }
	public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
	public void setPcStat(int pcStat) { this.pcStat = pcStat; }
	public void setRid(int rid) { this.rid = rid; }
	public void setRoomPhotoUrl(String roomPhotoUrl) { this.roomPhotoUrl = roomPhotoUrl; }
	public void setUserIdnfr(int userIdnfr) { this.userIdnfr = userIdnfr; }
	public void setSenderName(String senderName) { this.senderName = senderName; }
	public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
	public void setLeaderId(int leaderId) { this.leaderId = leaderId; }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		// The log block covers rLeader, rid, date, messageData, userIdnfr, pcStat and notiStat
		// only. orgTalkId, noticeId, sName, photoUrl and rPhotoUrl never appear in it, so check
		// those by other means when debugging.
		builder.append("====================== PUSH JSON DATA Parsing Result (P2P_NOTI) =======================").append("\n");
		builder.append("rLeader = ").append(getLeaderId()).append("\n");
		builder.append("rid = ").append(getRid()).append("\n");
		builder.append("date = ").append(getDate()).append("\n");
		builder.append("messageData = ").append(getMessageData()).append("\n");
		builder.append("userIdnfr = ").append(getUserIdnfr()).append("\n");
		builder.append("pcStat = ").append(getPcStat()).append("\n");
		builder.append("notiStat = ").append(getNotiStat()).append("\n");
		builder.append("====================================================================");

		return builder.toString();
	}
}
