/*
 * Gson target for a small push payload carrying rid, pcStat and notiStat, each keeping its 0 or
 * "N" default if the key is missing. Its toString logs all three under their JSON key names.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class P2pCloseData {
    @SerializedName("rid")
    private int rid 	    = 0;

    @SerializedName("pcStat")
    private int pcStat      = 0;

    /**
     * Defaults to "N" rather than "", as in the other push payload classes of this package.
     */
    @SerializedName("notiStat")
    private String notiStat = "N";

    public String getNotiStat() { return notiStat; }
    public int getPcStat() { return pcStat; }
    public int getRid() { return rid; }

    public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void setPcStat(int pcStat) { this.pcStat = pcStat; }
    public void setRid(int rid) { this.rid = rid; }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("====================== PUSH JSON DATA Parsing Result (P2P_CLOSE) =======================").append("\n");
        builder.append("rid = ").append(getRid()).append("\n");
        builder.append("pcStat = ").append(getPcStat()).append("\n");
        builder.append("notiStat = ").append(getNotiStat()).append("\n");
        builder.append("====================================================================");

        return builder.toString();
    }
}
