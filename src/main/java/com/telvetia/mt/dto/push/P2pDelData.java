/*
 * Gson target for a push payload in which the JSON keys tidList and reqUserName map to talkIdList
 * and requesterName, and the other fields keep their key names. rid, userIdnfr, date and pcStat
 * read as 0 and notiStat as "N" when absent. toString logs every field under its JSON key name.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class P2pDelData {
    /**
     * rid and userIdnfr have no initializer but, as ints, read 0 when missing.
     */
    @SerializedName("rid")
    private int rid;

    @SerializedName("userIdnfr")
    private int userIdnfr;

    @SerializedName("date")
    private long date 		= 0;

    /**
     * A single String rather than a list; this class does no splitting of the ids it holds.
     */
    @SerializedName("tidList")
    private String talkIdList;

    @SerializedName("pcStat")
    private int pcStat      = 0;

    /**
     * Like talkIdList, it has no initializer, so both stay null when their keys are absent, and
     * toString then prints "null".
     */
    @SerializedName("reqUserName")
    private String requesterName;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public long getDate() { return date; }
    public String getNotiStat() { return notiStat; }
    public int getPcStat() { return pcStat; }
    public String getRequesterName() { return requesterName; }
    public int getRid() { return rid; }
    public String getTalkIdList() { return talkIdList; }
    public int getUserIdnfr() { return userIdnfr; }

    public void setDate(long date) { this.date = date; }
    public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void setPcStat(int pcStat) { this.pcStat = pcStat; }
    public void setRequesterName(String requesterName) { this.requesterName = requesterName; }
    public void setRid(int rid) { this.rid = rid; }
    public void setTalkIdList(String talkIdList) { this.talkIdList = talkIdList; }
    public void setUserIdnfr(int userIdnfr) { this.userIdnfr = userIdnfr; }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("====================== PUSH JSON DATA Parsing Result (P2P_DEL) =======================").append("\n");
        builder.append("rid = ").append(getRid()).append("\n");
        builder.append("tidList = ").append(getTalkIdList()).append("\n");
        builder.append("userIdnfr = ").append(getUserIdnfr()).append("\n");
        builder.append("date = ").append(getDate()).append("\n");
        builder.append("reqUserName = ").append(getRequesterName()).append("\n");
        builder.append("pcStat = ").append(getPcStat()).append("\n");
        builder.append("notiStat = ").append(getNotiStat()).append("\n");
        builder.append("====================================================================");

        return builder.toString();
    }
}
