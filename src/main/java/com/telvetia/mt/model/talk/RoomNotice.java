/*
 * Holds one notice pinned to a talk room. Gson fills it from the JSON keys named in the
 * annotations, and Android passes it between components as a Parcelable. The default constructor
 * stamps the current time and leaves the text empty. The full constructor takes every display
 * field but leaves orgTalkId and noticeId at zero until their setters run. writeToParcel and
 * readFromParcel must move the eight fields in the same order, or values land in the wrong fields
 * when a notice crosses a Parcel.
 */
package com.telvetia.mt.model.talk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;

public class RoomNotice implements Parcelable {

    /**
     * Room id the notice belongs to; neither constructor sets it, so it stays zero until
     * setOrgTalkId or Gson fills it.
     */
    @SerializedName("orgTalkId")
    private int orgTalkId;
    @SerializedName("noticeId")
    private int noticeId;
    @SerializedName("noticeRegIdnfr")
    private int noticeRegIdentifier;
    @SerializedName("noticeMsg")
    private String message;
    /**
     * When the default constructor sets it, this is a long whose digits follow the
     * yyyyMMddHHmmssSSS pattern, not a count of milliseconds.
     */
    @SerializedName("noticeRegDate")
    private long regDate;
    @SerializedName("noticeIsFolding")
    private boolean isFolding;
    @SerializedName("name")
    private String name;
    @SerializedName("photoUrl")
    private String photoUrl;

    public RoomNotice() {
        noticeRegIdentifier = 0;
        message = "";
        // Formats now as seventeen digits, from year down to millisecond, and turns them into a
        // number, so a later time gives a larger value.
        regDate = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
        isFolding = false;
    }

	public RoomNotice(int noticeRegIdentifier, String name, String photoUrl, String message, long regDate, boolean isFolding) {
        this.noticeRegIdentifier = noticeRegIdentifier;
        this.name = name;
        this.photoUrl = photoUrl;
        this.message = message;
        this.regDate = regDate;
        this.isFolding = isFolding;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getMessage() {
        return message;
    }

    public long getRegDate() {
        return regDate;
    }

    public int getRegIdentifier() {
        return noticeRegIdentifier;
    }

    public String getName() {
        return name;
    }

    public int getOrgTalkId() {
        return orgTalkId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isFolding() {
        return isFolding;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setFolding(boolean isFolding) {
        this.isFolding = isFolding;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public void setRegIdentifier(int noticeRegIdentifier) {
        this.noticeRegIdentifier = noticeRegIdentifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgTalkId(int orgTalkId) {
        this.orgTalkId = orgTalkId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== Room Notice DATA Result =======================");
        sb.append("\nnoticeRegIdnfr = ").append(getRegIdentifier());
        sb.append("\nnoticeName = ").append(getName());
        // A message that StringUtils2.isEmpty reports as empty prints as the literal NULL;
        // photoUrl and both ids are left out of this dump.
        sb.append("\nnoticeMsg = ").append(StringUtils2.isEmpty(getMessage()) ? "NULL" : getMessage());
        sb.append("\nnoticeRegDate = ").append(getRegDate());
        sb.append("\nnoticeIsFolding = ").append(isFolding());
        sb.append("\n====================================================================");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeRegIdentifier);
        dest.writeString(name);
        dest.writeString(photoUrl);
        dest.writeString(message);
        dest.writeLong(regDate);
        // The boolean travels as an int, one for true and zero for false, and is read back with !=
        // 0.
        dest.writeInt(isFolding ? 1 : 0);
        // The two ids go last, after the display fields, and readFromParcel reads them in this
        // same order.
        dest.writeInt(orgTalkId);
        dest.writeInt(noticeId);
    }

    private void readFromParcel(Parcel src) {
        noticeRegIdentifier = src.readInt();
        name = src.readString();
        photoUrl = src.readString();
        message = src.readString();
        regDate = src.readLong();
        isFolding = src.readInt() != 0;
        orgTalkId = src.readInt();
        noticeId = src.readInt();
    }

    /**
     * Rebuilds a notice from a Parcel written by writeToParcel; CREATOR calls it.
     */
    public RoomNotice(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Android's Parcelable contract needs this to rebuild single notices and typed arrays when
     * they come out of a Parcel.
     */
    public static final Parcelable.Creator<RoomNotice> CREATOR = new Parcelable.Creator<RoomNotice>() {

        @Override
        public RoomNotice createFromParcel(Parcel source) {
            return new RoomNotice(source);
        }

        @Override
        public RoomNotice[] newArray(int size) {
            return new RoomNotice[size];
        }
    };
}
