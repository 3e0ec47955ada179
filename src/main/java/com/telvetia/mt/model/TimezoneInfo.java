package com.telvetia.mt.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 시간대 목록(raw/timezonelist_utf8.csv)의 한 줄. index 는 목록 안의 위치이고, 선택 결과로 돌려준다.
 * zoneIds 는 '|' 로 구분한 java 시간대 아이디들이다.
 */
public class TimezoneInfo implements Parcelable {
    private int index;
    private String code = "";
    private String nameEn = "";
    private String nameJa = "";
    private String nameKo = "";
    private String gmtOffset = "";
    private String symbolId = "";
    private String zoneIds = "";

    public TimezoneInfo() {
    }

    protected TimezoneInfo(Parcel in) {
        index = in.readInt();
        code = in.readString();
        nameEn = in.readString();
        nameJa = in.readString();
        nameKo = in.readString();
        gmtOffset = in.readString();
        symbolId = in.readString();
        zoneIds = in.readString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameJa() {
        return nameJa;
    }

    public void setNameJa(String nameJa) {
        this.nameJa = nameJa;
    }

    public String getNameKo() {
        return nameKo;
    }

    public void setNameKo(String nameKo) {
        this.nameKo = nameKo;
    }

    /** "GMT+09:00" 형식 */
    public String getGmtOffset() {
        return gmtOffset;
    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String[] getZoneIds() {
        return zoneIds.split("\\|");
    }

    public void setZoneIds(String zoneIds) {
        this.zoneIds = zoneIds;
    }

    /** code 의 앞부분 (Asia/Seoul 의 Asia) */
    public String getRegion() {
        int slash = code.indexOf('/');
        return slash < 0 ? code : code.substring(0, slash);
    }

    /** code 의 끝부분 (Asia/Seoul 의 Seoul) */
    public String getCity() {
        return code.substring(code.lastIndexOf('/') + 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(code);
        dest.writeString(nameEn);
        dest.writeString(nameJa);
        dest.writeString(nameKo);
        dest.writeString(gmtOffset);
        dest.writeString(symbolId);
        dest.writeString(zoneIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimezoneInfo> CREATOR = new Creator<TimezoneInfo>() {
        @Override
        public TimezoneInfo createFromParcel(Parcel in) {
            return new TimezoneInfo(in);
        }

        @Override
        public TimezoneInfo[] newArray(int size) {
            return new TimezoneInfo[size];
        }
    };
}
