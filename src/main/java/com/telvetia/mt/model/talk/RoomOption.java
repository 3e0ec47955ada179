/*
 * Holds a talk room's own settings: alarm on or off, whether the title was changed, an optional
 * colour, and the message expiry time in minutes. The object moves as JSON through Gson, by way of
 * toJsonString and setJsonString. It also moves as a Parcelable, where the write and read methods
 * keep the same field order.
 */
package com.telvetia.mt.model.talk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RoomOption implements Parcelable {

    // 메시지 삭제시간 설정 값 (분)
    public static final int EXPIRE_TEN_MINUTES = 10;
    public static final int EXPIRE_THIRTY_MINUTES = 30;
    public static final int EXPIRE_TWO_HOURS = 120;
    public static final int EXPIRE_SIX_HOURS = 360;

    @SerializedName("isAlarm")
    private boolean isAlarm;
    @SerializedName("isModifyTitle")
    private boolean isModifyTitle;
    @SerializedName("isColor")
    private boolean isColor;
    @SerializedName("colorResource")
    private int colorResource;
    /**
     * Minutes before messages are removed; zero by default. TalkRoom.updateDisplayText shows a
     * label only for 10, 30, 120 or 360.
     */
    @SerializedName("expireTime")
    private int expireTime;

    /**
     * Defaults: alarm on and everything else off or zero, so a room with no stored options still
     * alerts.
     */
    public RoomOption() {
        isAlarm = true;
        isModifyTitle = false;
        isColor = false;
        colorResource = 0;
        expireTime = 0;
    }

	public RoomOption(boolean isAlarm, boolean isModifyTitle, boolean isColor, int colorResource, int expireTime) {
        this.isAlarm = isAlarm;
        this.isModifyTitle = isModifyTitle;
        this.isColor = isColor;
        this.colorResource = colorResource;
        this.expireTime = expireTime;
    }

    public int getColorResource() {
        return colorResource;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isColor() {
        return isColor;
    }

    public boolean isModifyTitle() {
        return isModifyTitle;
    }

    public void setAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    public void setColor(boolean isColor) {
        this.isColor = isColor;
    }

    public void setColorResource(int resource) {
        this.colorResource = resource;
    }

    public void setExpireTime(int time) {
        this.expireTime = time;
    }

    public void setModifyTitle(boolean isModifyTitle) {
        this.isModifyTitle = isModifyTitle;
    }

    /**
     * 방별 부가 정보(extJsonStr)로 보내는 JSON.
     */
    public String toJsonString() {
        // Writes every field under its SerializedName key, so renaming a key changes the JSON
        // format that setJsonString reads back.
        return new Gson().toJson(this);
    }

    /**
     * 서버가 준 extJsonStr 의 값을 읽는다. 빈 문자열이면 그대로 둔다.
     */
    public void setJsonString(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        // Gson builds the result through the no-arg constructor, so keys missing from the JSON
        // take its defaults, alarm on included. Each field is then copied onto this instance, so
        // holders of this object see the new values.
        RoomOption option = new Gson().fromJson(json, RoomOption.class);
        isAlarm = option.isAlarm;
        isModifyTitle = option.isModifyTitle;
        isColor = option.isColor;
        colorResource = option.colorResource;
        expireTime = option.expireTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as ints, one or zero; readFromParcel reads all five values back in
        // this exact order.
        dest.writeInt(isAlarm ? 1 : 0);
        dest.writeInt(isModifyTitle ? 1 : 0);
        dest.writeInt(isColor ? 1 : 0);
        dest.writeInt(colorResource);
        dest.writeInt(expireTime);
    }

    private void readFromParcel(Parcel src) {
        isAlarm = src.readInt() != 0;
        isModifyTitle = src.readInt() != 0;
        isColor = src.readInt() != 0;
        colorResource = src.readInt();
        expireTime = src.readInt();
    }

    public RoomOption(Parcel src) {
        readFromParcel(src);
    }

    public static final Parcelable.Creator<RoomOption> CREATOR = new Parcelable.Creator<RoomOption>() {

        @Override
        public RoomOption createFromParcel(Parcel source) {
            return new RoomOption(source);
        }

        @Override
        public RoomOption[] newArray(int size) {
            return new RoomOption[size];
        }
    };
}
