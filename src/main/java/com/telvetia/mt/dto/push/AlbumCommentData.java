/*
 * Holds one push payload that Gson fills from JSON, each field bound to the key named in its
 * @SerializedName annotation, and renders it as a multi-line log block through toString. Fields
 * start at 0, "" or "N". The class keeps Java's implicit no-argument constructor, so Gson runs
 * those initializers first and a key absent from the JSON keeps its default.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class AlbumCommentData {
    @SerializedName("rid")
    private int rid 		= 0;

    /**
     * Unlike its neighbours it has no initializer, but as an int it still starts at 0 when the key
     * is missing.
     */
    @SerializedName("userIdnfr")
    private int userIdnfr;

    @SerializedName("name")
    private String name 	= "";

    @SerializedName("position")
    private String position = "";

    @SerializedName("albumName")
    private String albumName = "";

    @SerializedName("pcStat")
    private int pcStat       = 0;

    /**
     * Defaults to "N", not "", so code reading it sees "N" whenever the payload leaves the key
     * out.
     */
    @SerializedName("notiStat")
    private String notiStat = "N";

    @SerializedName("aid")
    private int aid         = 0;


    public  int     getAid() { return aid; }
    public String   getAlbumName() { return albumName; }
    public String   getName() { return name; }
    public String   getNotiStat() { return notiStat; }
    public int      getPcStat() { return pcStat; }
    public String   getPosition() { return position; }
    public int      getRid() { return rid; }
    public int      getUserIdnfr() { return userIdnfr; }

    public void     setAid(int aid) { this.aid = aid; }
    public void     setAlbumName(String albumName) { this.albumName = albumName; }
    public void     setName(String name) { this.name = name; }
    public void     setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void     setPcStat(int pcStat) { this.pcStat = pcStat; }
    public void     setPosition(String position) { this.position = position; }
    public void     setRid(int rid) { this.rid = rid; }
    public void     setUserIdnfr(int userIdnfr) { this.userIdnfr = userIdnfr; }

    @Override
    public String toString() {
        // Reads every value through its getter and writes one "key = value" pair per line, using
        // the JSON key names. The pairs sit between a TALK_ALBUM_COMMENT header and a closing rule
        // that has no trailing newline.
        StringBuilder builder = new StringBuilder();

        builder.append("=============== PUSH JSON DATA Parsing Result (TALK_ALBUM_COMMENT) ==============").append("\n");
        builder.append("rid = ").append(getRid()).append("\n");
        builder.append("userIdnfr = ").append(getUserIdnfr()).append("\n");
        builder.append("name = ").append(getName()).append("\n");
        builder.append("position = ").append(getPosition()).append("\n");
        builder.append("albumName = ").append(getAlbumName()).append("\n");
        builder.append("pcStat = ").append(getPcStat()).append("\n");
        builder.append("notiStat = ").append(getNotiStat()).append("\n");
        builder.append("aid = ").append(getAid()).append("\n");
        builder.append("===============================================================================");

        return builder.toString();
    }
}
