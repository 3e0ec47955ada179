package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * @brief		push : 공통 정보
 * @details	모든 push data에 들어 있는 push 종류와 알림 여부. 종류별 내용은 같은 data를 각 push DTO로 다시 읽는다.
 * silentFlag가 "Y"이고 alertFlag가 "Y"가 아니면(예: PC에 로그인되어 있을 때) 단말 알림을 내지 않는다.
 */
public class LoginInfo {

	@SerializedName("type")
	private String type = "";

	@SerializedName("silentFlag")
	private String silentFlag = "N";

	@SerializedName("alertFlag")
	private String alertFlag = "N";

	/* 요약 push 정보: data가 아니라 push item에서 채운다. */
	private transient String summaryYn = "N";
	private transient int summaryCount = 0;
	private transient String lastSummaryYn = "N";

	public String getType() { return type; }
	public String getSilentFlag() { return silentFlag; }
	public String getAlertFlag() { return alertFlag; }

	public void setSummaryYn(String summaryYn) { this.summaryYn = summaryYn; }
	public void setSummaryCount(int summaryCount) { this.summaryCount = summaryCount; }
	public void setLastSummaryYn(String lastSummaryYn) { this.lastSummaryYn = lastSummaryYn; }

	@Override
	public String toString() {
		return "LoginInfo{type=" + type + ", silentFlag=" + silentFlag + ", alertFlag=" + alertFlag
				+ ", summaryYn=" + summaryYn + ", summaryCount=" + summaryCount + ", lastSummaryYn=" + lastSummaryYn + "}";
	}
}
