/*
 * Receives a logout push as a Gson-filled object whose fields take the JSON keys named in
 * @SerializedName and keep their 0, "" or "N" defaults when a key is missing. toString turns it
 * into a log block.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.StringUtils2;

/**
 * @brief		push : 로그아웃
 * @details	로그아웃 처리.
 */

public class CmLogoutData {
	/**
	 * Kept as Strings, not ints, so comparing them with the String status field needs equals
	 * rather than ==.
	 */
	public static final String STATUS_CODE_30 = "30";
	public static final String STATUS_CODE_50 = "50";
	
	@SerializedName("recvUserIdnfr")
	private int recvUserIdnfr 		= 0;

	@SerializedName("recvDeviceIdnfr")
	private int recvDeviceIdnfr 	= 0;

	@SerializedName("status")
	private String status 		    = "";

	/**
	 * Held as a long, defaulting to 0 when the payload has no date key.
	 */
	@SerializedName("date")
	private long date 				= 0;

	@SerializedName("pcStat")
	private int pcStat 		        = 0;

	@SerializedName("notiStat")
	private String notiStat 	    = "N";

	public CmLogoutData() {}

	public long getDate() { return date; }
	public String getNotiStat() { return notiStat; }
	public int getPcStat() { return pcStat; }
	public int getRecvDeviceIdnfr() { return recvDeviceIdnfr; }
	public int getRecvUserIdnfr() { return recvUserIdnfr; }
	public String getStatus() { return status; }

	public void setDate(long date) { this.date = date; }
	public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
	public void setPcStat(int pcStat) { this.pcStat = pcStat; }
	public void setRecvDeviceIdnfr(int recvDeviceIdnfr) { this.recvDeviceIdnfr = recvDeviceIdnfr; }
	public void setRecvUserIdnfr(int recvUserIdnfr) { this.recvUserIdnfr = recvUserIdnfr; }
	public void setStatus(String status) { this.status = status; }
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("====================== PUSH JSON DATA Parsing Result (CM_LOGOUT) =======================");
		// The value logged under the "userIdnfr" label is recvUserIdnfr, so look for that label
		// when matching logs to this field.
		builder.append("\n").append("userIdnfr = ").append(getRecvUserIdnfr());
		builder.append("\n").append("recvDeviceIdnfr = ").append(getRecvDeviceIdnfr());
		// A status that StringUtils2 judges empty is shown as "NULL" instead of being printed as
		// is.
		builder.append("\n").append("status = ").append(StringUtils2.isEmpty(getStatus()) ? "NULL" : getStatus());
		builder.append("\n").append("date = ").append(getDate());
		builder.append("\n").append("pcStat = ").append(getPcStat());
		builder.append("\n").append("notiStat = ").append(getNotiStat());
		builder.append("\n====================================================================");

		return builder.toString();
	}

}
