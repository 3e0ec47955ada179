/*
 * Gson target for a push payload in which several short keys map to longer field names: rLeader to
 * leaderId, rName to roomName, rPhotoUrl to roomPhotoUrl and mType to messageType. Keys left out
 * of the payload keep the field defaults of 0, "" or "N". The exceptions are fromUserName and
 * forcedUserIdnfr, which have no initializer and stay null. toString writes a log block labelled
 * with the JSON keys.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * @brief		push : 강제 퇴장 처리
 */

public class P2pForcedData {
    @SerializedName("rLeader")
    private int leaderId 	    = 0;

    @SerializedName("userIdnfr")
    private int userIdnfr 		= 0;

    @SerializedName("rid")
    private int rid 	        = 0;

    @SerializedName("rName")
    private String roomName 	= "";

    @SerializedName("rPhotoUrl")
    private String roomPhotoUrl 	= "";

    /**
     * Filled from mType; the number is passed through as is, with 0 when absent.
     */
    @SerializedName("mType")
    private int messageType 	= 0;

    /**
     * A long, 0 when the key is missing.
     */
    @SerializedName("date")
    private long date 	        = 0;

    /**
     * Has no initializer, so it is null until the payload supplies fromUserName.
     */
    @SerializedName("fromUserName")
    private String fromUserName;

    /**
     * Hyphenated JSON key, which is why it needs the explicit name; stored as one String here.
     */
    @SerializedName("message-args")
    private String messageArgs 	        = "";

    /**
     * Typed String while userIdnfr is an int, so code comparing the two has to convert one of
     * them.
     */
    @SerializedName("forcedUserIdnfr")
    private String forcedUserIdnfr;

    @SerializedName("pcStat")
    private int pcStat      = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public long     getDate() { return date; }
    public String   getForcedUserIdnfr() { return forcedUserIdnfr; }
    public String   getFromUserName() { return fromUserName; }
    public String   getMessageArgs() { return messageArgs; }
    public String   getNotiStat() { return notiStat; }
    public int      getPcStat() { return pcStat; }
    public int      getRid() { return rid; }
    public int      getUserIdnfr() { return userIdnfr; }
    public int      getMessageType() { return messageType; }
    public int      getLeaderId() { return leaderId; }
    public String   getRoomName() { return roomName; }
    public String   getRoomPhotoUrl() { return roomPhotoUrl; }

    public void     setDate(long date) { this.date = date; }
    public void     setForcedUserIdnfr(String forcedUserIdnfr) { this.forcedUserIdnfr = forcedUserIdnfr; }
    public void     setFromUserName(String fromUserName) { this.fromUserName = fromUserName; }
    public void     setMessageArgs(String messageArgs) { this.messageArgs = messageArgs; }
    public void     setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void     setPcStat(int pcStat) { this.pcStat = pcStat; }
    public void     setRid(int rid) { this.rid = rid; }
    public void     setUserIdnfr(int userIdnfr) { this.userIdnfr = userIdnfr; }
    public void     setMessageType(int messageType) { this.messageType = messageType; }
    public void     setLeaderId(int leaderId) { this.leaderId = leaderId; }
    public void     setRoomName(String roomName) { this.roomName = roomName; }
    public void     setRoomPhotoUrl(String roomPhotoUrl) { this.roomPhotoUrl = roomPhotoUrl; }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // The log block leaves out userIdnfr; every other field appears under its JSON key name.
        builder.append("====================== PUSH JSON DATA Parsing Result (P2P_FORCED) =======================").append("\n");
        builder.append("rName = ").append(getRoomName()).append("\n");
        builder.append("rPhotoUrl = ").append(getRoomPhotoUrl()).append("\n");
        builder.append("rLeader = ").append(getLeaderId()).append("\n");
        builder.append("rid = ").append(getRid()).append("\n");
        builder.append("mType = ").append(getMessageType()).append("\n");
        // A null forcedUserIdnfr or fromUserName is printed as the text "null".
        builder.append("forcedUserIdnfr = ").append(getForcedUserIdnfr()).append("\n");
        builder.append("fromUserName = ").append(getFromUserName()).append("\n");
        builder.append("date = ").append(getDate()).append("\n");
        builder.append("message-args = ").append(getMessageArgs()).append("\n");
        builder.append("pcStat = ").append(getPcStat()).append("\n");
        builder.append("notiStat = ").append(getNotiStat()).append("\n");
        builder.append("====================================================================");

        return builder.toString();
    }
}
