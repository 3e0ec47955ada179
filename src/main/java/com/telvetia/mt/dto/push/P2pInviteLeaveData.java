/*
 * Gson target shared by two kinds of push, named in its log header as P2P_INVITE and P2P_LEAVE,
 * with INVITE_ACTION and LEAVE_ACTION naming the two actions. Unlike most sibling payloads it
 * takes message-args as a String array and tUserIdnfr as an int array, alongside the usual room
 * and status fields. toString logs scalars directly but prints only the length of each array, or
 * "NULL" when it is absent.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.StringUtils2;

/**
 * @brief		push : 방 초대 및 나가기
 * @details	방 초대 및 나가기 관련 값 처리.
 */

public class P2pInviteLeaveData {
    public static final String INVITE_ACTION    = "INVITE";     // 방 초대
    public static final String LEAVE_ACTION     = "LEAVE";      // 방 나가기

    /**
     * STATE_NONE and STATE_IDLE both hold 0, so a state of 0 matches either; none of these int
     * constants is final.
     */
    public static int STATE_NONE   = 0;
    public static int STATE_ACTIVE = 1;

    public static int RETRY_LIMIT    = 10;
    public static int TIMEOUT_SECONDS = 30;

    public static int STATE_IDLE   = 0;

    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    @SerializedName("rLeader")
    private int leaderId 	    = 0;

    @SerializedName("rid")
    private int rid 	        = 0;

    @SerializedName("rType")
    private int roomType 		= 0;

    @SerializedName("mType")
    private int messageType 	= 0;

    /**
     * Has no initializer, so messageKey, messageArgs, roomName and targetUserIdnfrs stay null when
     * their keys are missing.
     */
    @SerializedName("message-key")
    private String messageKey;

    @SerializedName("date")
    private long date 	        = 0;

    /**
     * A JSON array of strings under the hyphenated key; getMessageArgs returns this same array, so
     * changes a caller makes to it show up here.
     */
    @SerializedName("message-args")
    private String[] messageArgs;

    @SerializedName("rName")
    private String roomName;

    /**
     * Filled from an int array in the payload; the singular key name still maps to the plural
     * field.
     */
    @SerializedName("tUserIdnfr")
    private int[] targetUserIdnfrs;

    @SerializedName("pcStat")
    private int pcStat      = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    @SerializedName("userIdnfr")
    private int userIdnfr   = 0;

    public P2pInviteLeaveData() {}

    public long getDate() { return date; }
    public String[] getMessageArgs() { return messageArgs; }
    public String getMessageKey() { return messageKey; }
    public String getNotiStat() { return notiStat; }
    public int getPcStat() { return pcStat; }
    public int getRid() { return rid; }
    public int getUserIdnfr() { return userIdnfr; }
    public int getMessageType() { return messageType; }
    public int getLeaderId() { return leaderId; }
    /**
     * final, so subclasses cannot override the roomName accessors, unlike the others in this
     * class.
     */
    public final String getRoomName() { return roomName; }
    public int getRoomType() { return roomType; }
    public int[] getTargetUserIdnfrs() { return targetUserIdnfrs; }

    public void setDate(long date) { this.date = date; }
    public void setMessageArgs(String[] messageArgs) { this.messageArgs = messageArgs; }
    public void setMessageKey(String messageKey) { this.messageKey = messageKey; }
    public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void setPcStat(int pcStat) { this.pcStat = pcStat; }
    public void setRid(int rid) { this.rid = rid; }
    public void setUserIdnfr(int userIdnfr) { this.userIdnfr = userIdnfr; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public void setLeaderId(int leaderId) { this.leaderId = leaderId; }
    public final void setRoomName(String roomName) { this.roomName = roomName; }
    public void setRoomType(int roomType) { this.roomType = roomType; }
    public void setTargetUserIdnfrs(int[] targetUserIdnfrs) {
        this.targetUserIdnfrs = targetUserIdnfrs;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("====================== PUSH JSON DATA Parsing Result (P2P_INVITE / P2P_LEAVE) =======================");
        builder.append("\n").append("rLeader = ").append(getLeaderId());
        builder.append("\n").append("rid = ").append(getRid());
        builder.append("\n").append("rType = ").append(getRoomType());
        builder.append("\n").append("mType = ").append(getMessageType());
        builder.append("\n").append("message-key = ").append(StringUtils2.isEmpty(getMessageKey()) ? "NULL" : getMessageKey());
        builder.append("\n").append("date = ").append(getDate());
        // Only the array length is logged; for three message args the line reads "message-args
        // length = 3".
        builder.append("\n").append("message-args length = ").append(getMessageArgs() == null ? "NULL" : getMessageArgs().length);
        builder.append("\n").append("rName = ").append(StringUtils2.isEmpty(getRoomName()) ? "NULL" : getRoomName());
        // Despite the "userIdnfr" label this counts targetUserIdnfrs, not the userIdnfr field,
        // which the log block does not print.
        builder.append("\n").append("userIdnfr length = ").append(getTargetUserIdnfrs() != null ? getTargetUserIdnfrs().length : "NULL");
        builder.append("\n").append("pcStat = ").append(getPcStat());
        builder.append("\n").append("notiStat = ").append(getNotiStat());
        builder.append("\n====================================================================");

        return builder.toString();
    }
}
