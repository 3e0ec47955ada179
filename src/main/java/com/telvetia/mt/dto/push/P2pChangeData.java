/*
 * Gson target for a push payload in which the short JSON keys rName and rLeader land in fields
 * named roomName and leaderId, while the rest keep their key names. Missing keys leave the
 * defaults: "" for strings, 0 for numbers and "N" for notiStat. toString logs every field under
 * its JSON key name, so log lines match the payload rather than the Java names.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class P2pChangeData {
    @SerializedName("rName")
    private String roomName 	= "";

    /**
     * Has no initializer, so leaderId and rid read as 0 when their keys are missing.
     */
    @SerializedName("rLeader")
    private int leaderId;

    @SerializedName("rid")
    private int rid;

    /**
     * Held as a long number, 0 when the payload omits it.
     */
    @SerializedName("date")
    private long date 	        = 0;

    /**
     * The JSON key contains a hyphen, which no Java name can, hence the explicit mapping to
     * messageArgs; here it is a single String.
     */
    @SerializedName("message-args")
    private String messageArgs 	        = "";

    @SerializedName("pcStat")
    private int pcStat      = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public long getDate() { return date; }
    public String getMessageArgs() { return messageArgs; }
    public String getNotiStat() { return notiStat; }
    public int getPcStat() { return pcStat; }
    public int getRid() { return rid; }

    public int getLeaderId() {
        return leaderId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setDate(long date) { this.date = date; }
    public void setMessageArgs(String messageArgs) { this.messageArgs = messageArgs; }
    public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void setPcStat(int pcStat) { this.pcStat = pcStat; }
    public void setRid(int rid) { this.rid = rid; }

    public void setLeaderId(int leaderId) {
        this.leaderId = leaderId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("====================== PUSH JSON DATA Parsing Result (P2P_CHANGE) =======================").append("\n");
        builder.append("rName = ").append(getRoomName()).append("\n");
        builder.append("rLeader = ").append(getLeaderId()).append("\n");
        builder.append("rid = ").append(getRid()).append("\n");
        builder.append("date = ").append(getDate()).append("\n");
        builder.append("message-args = ").append(getMessageArgs()).append("\n");
        builder.append("pcStat = ").append(getPcStat()).append("\n");
        builder.append("notiStat = ").append(getNotiStat()).append("\n");
        builder.append("====================================================================");

        return builder.toString();
    }
}
