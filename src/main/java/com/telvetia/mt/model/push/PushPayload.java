package com.telvetia.mt.model.push;

import com.google.gson.annotations.SerializedName;

/**
 * @brief		push : 대화방 일정 (TALK_SCHEDULE_REG, TALK_SCHEDULE_MOD, TALK_SCHEDULE_DEL)
 * @details	빠진 값은 0 또는 빈 문자열로 남는다.
 */
public class PushPayload {
	@SerializedName("rid")
	private int rid = 0;

	@SerializedName("rType")
	private int rType = 0;

	@SerializedName("rName")
	private String rName = "";

	@SerializedName("rLeader")
	private int rLeader = 0;

	@SerializedName("rPhotoUrl")
	private String rPhotoUrl = "";

	@SerializedName("mType")
	private int mType = 0;

	@SerializedName("tid")
	private int tid = 0;

	@SerializedName("userIdnfr")
	private int userIdnfr = 0;

	@SerializedName("name")
	private String name = "";

	@SerializedName("position")
	private String position = "";

	@SerializedName("photoUrl")
	private String photoUrl = "";

	/** 수신자 id 목록 (쉼표로 구분) */
	@SerializedName("recvUserIdnfrList")
	private String recvUserIdnfrList = "";

	/** yyyyMMddHHmmssSSS */
	@SerializedName("date")
	private String date = "";

	@SerializedName("scheduleId")
	private int scheduleId = 0;

	@SerializedName("scheduleTitle")
	private String scheduleTitle = "";

	/** 일정 날짜 yyyyMMdd 또는 yyyyMMddHHmm */
	@SerializedName("scheduleDate")
	private String scheduleDate = "";

	@SerializedName("notiStat")
	private String notiStat = "N";

	public int getRid() { return rid; }
	public int getRType() { return rType; }

	/**
	 * rType 50 is the user management room.
	 */
	public boolean isRType50() { return rType == 50; }

	public String getRName() { return rName; }
	public int getRLeader() { return rLeader; }
	public String getRPhotoUrl() { return rPhotoUrl; }
	public int getMType() { return mType; }
	public int getTid() { return tid; }
	public int getUserIdnfr() { return userIdnfr; }
	public String getName() { return name; }
	public String getPosition() { return position; }
	public String getPhotoUrl() { return photoUrl; }
	public String getRecvUserIdnfrList() { return recvUserIdnfrList; }

	/**
	 * @return 수신자 id 배열, 목록이 비어 있으면 null
	 */
	public String[] getReceiverIds() {
		if (recvUserIdnfrList == null || recvUserIdnfrList.length() == 0) {
			return null;
		}
		return recvUserIdnfrList.split(",");
	}

	public String getDate() { return date; }
	public int getScheduleId() { return scheduleId; }
	public String getScheduleTitle() { return scheduleTitle; }
	public String getScheduleDate() { return scheduleDate; }
	public String getNotiStat() { return notiStat; }

	@Override
	public String toString() {
		return "PushPayload{rid=" + rid + ", rType=" + rType + ", tid=" + tid + ", userIdnfr=" + userIdnfr
				+ ", scheduleId=" + scheduleId + ", scheduleTitle=" + scheduleTitle + ", scheduleDate=" + scheduleDate + ", date=" + date + "}";
	}
}
