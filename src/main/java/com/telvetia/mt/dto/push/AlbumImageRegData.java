/*
 * Carries one push payload that Gson fills from JSON by the keys in each @SerializedName, leaving
 * the defaults of 0, "" or "N" in place for keys the payload omits. Besides plain accessors it
 * offers two derived reads: isRType50 tests rType against 50, and getRecvUserIdnfrList returns
 * null for an empty receiver list and cuts one trailing comma from it. toString dumps every field
 * for logging and goes through that getter, so producing the log text can itself rewrite
 * recvUserIdnfrList.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.StringUtils2;

public class AlbumImageRegData {
	@SerializedName("rLeader")
	private int rLeader 		    = 0;

	@SerializedName("rid")
	private int rid 	            = 0;

	@SerializedName("rType")
	private int rType 				= 0;

	@SerializedName("rName")
	private String rName 		    = "";

	@SerializedName("rPhotoUrl")
	private String rPhotoUrl 	    = "";

	@SerializedName("tid")
	private int tid 	            = 0;

	@SerializedName("mType")
	private int mType 				= 0;

	@SerializedName("aid")
	private int aid 				= 0;

	@SerializedName("userIdnfr")
	private int userIdnfr 			= 0;

	@SerializedName("date")
	private String date 			= "";

	@SerializedName("message")
	private String message 		    = "";

	@SerializedName("photoUrl")
	private String photoUrl 		= "";

	@SerializedName("name")
	private String name 		    = "";

	@SerializedName("position")
	private String position 		= "";

	@SerializedName("albumName")
	private String albumName 	    = "";

	/**
	 * Held as one comma-separated string rather than a list; read it through its getter to get the
	 * trimmed form.
	 */
	@SerializedName("recvUserIdnfrList")
	private String recvUserIdnfrList = "";

    @SerializedName("pcStat")
    private int pcStat              = 0;

    /**
     * Defaults to "N" rather than "" when the key is absent.
     */
    @SerializedName("notiStat")
    private String notiStat         = "N";

	public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
	public void setPosition(String position) { this.position = position; }
	public void setRecvUserIdnfrList(String recvUserIdnfrList) { this.recvUserIdnfrList = recvUserIdnfrList; }
	public void setRid(int rid) { this.rid = rid; }
	public void setTid(int tid) { this.tid = tid; }
	public void setUserIdnfr(int userIdnfr) { this.userIdnfr = userIdnfr; }
	public void setMType(int mType) { this.mType = mType; }
	public void setRLeader(int rLeader) { this.rLeader = rLeader; }
	public void setRName(String rName) { this.rName = rName; }
	public void setRPhotoUrl(String rPhotoUrl) { this.rPhotoUrl = rPhotoUrl; }
	public void setRType(int rType) { this.rType = rType; }

    public int getAid() { return aid; }
    public String  getAlbumName() { return albumName; }
    public String getDate() { return date; }
    /**
     * True only when rType is exactly 50; any other value, including the default 0, gives false.
     */
    public boolean isRType50() {
        return rType == 50 ? true : false;
    }
    public String getMessage() { return message; }
    public String getName() { return name; }
    public String getNotiStat() { return notiStat; }
    public int  getPcStat() { return pcStat; }
    public String getPhotoUrl() { return photoUrl; }
    public String getPosition() { return position; }

    // Strips a trailing comma from the list before returning it
    public String getRecvUserIdnfrList() {
        // StringUtils2 decides what counts as empty, and in that case the caller gets null rather
        // than the stored string. Callers must therefore handle null even though the field
        // defaults to "".
        if(StringUtils2.isEmpty(recvUserIdnfrList)) return null;

        // The last comma sits at index length-1 only when the string ends in a comma. For "3,7,"
        // lastIndexOf gives 3 and length-1 is 3, so the branch runs; "3,7" gives 1 against 2 and
        // is left alone.
        if(recvUserIdnfrList.lastIndexOf(",") == (recvUserIdnfrList.length()-1)) {
            // The trimmed value is stored back into the field, so the cut is permanent and at most
            // one comma goes per call. "3,7,," becomes "3,7," on the first call and "3,7" on the
            // next.
            recvUserIdnfrList = recvUserIdnfrList.substring(0, recvUserIdnfrList.length()-1);
        }

        return recvUserIdnfrList;
    }

    public int getRid() { return rid; }
    public int getTid() { return tid; }
    public int getUserIdnfr() { return userIdnfr; }
    public int getMType() { return mType; }
    public int getRLeader() { return rLeader; }
    public String getRName() { return rName; }
    public String getRPhotoUrl() { return rPhotoUrl; }
    public int getRType() { return rType; }

    public void setAid(int aid) { this.aid = aid; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public void setDate(String date) { this.date = date; }
    public void setMessage(String message) { this.message = message; }
    public void setName(String name) { this.name = name; }
    public void setNotiStat(String notiStat) { this.notiStat = notiStat; }
    public void setPcStat(int pcStat) { this.pcStat = pcStat; }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("============== PUSH JSON DATA Parsing Result (TALK_ALBUM_IMG_REG) =============").append("\n");
        builder.append("rLeader = ").append(getRLeader()).append("\n");
        builder.append("rid = ").append(getRid()).append("\n");
        builder.append("rType = ").append(getRType()).append("\n");
        builder.append("rName = ").append(getRName()).append("\n");
        builder.append("rPhotoUrl = ").append(getRPhotoUrl()).append("\n");
        builder.append("tid = ").append(getTid()).append("\n");
        builder.append("mType = ").append(getMType()).append("\n");
        builder.append("aid = ").append(getAid()).append("\n");
        builder.append("userIdnfr = ").append(getUserIdnfr()).append("\n");
        builder.append("date = ").append(getDate()).append("\n");
        builder.append("message = ").append(getMessage()).append("\n");
        builder.append("photoUrl = ").append(getPhotoUrl()).append("\n");
        builder.append("name = ").append(getName()).append("\n");
        builder.append("position = ").append(getPosition()).append("\n");
        builder.append("albumName = ").append(getAlbumName()).append("\n");
        // Calls the trimming getter, so logging this object can change recvUserIdnfrList, and a
        // list the getter reports as null prints as "null".
        builder.append("recvUserIdnfrList = ").append(getRecvUserIdnfrList()).append("\n");
        builder.append("pcStat = ").append(getPcStat()).append("\n");
        builder.append("notiStat = ").append(getNotiStat()).append("\n");
        builder.append("===============================================================================");

        return builder.toString();
    }
}
