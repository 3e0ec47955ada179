/*
 * Extends UserProfile with the data of one group received from the server, using the JSON keys
 * given by @SerializedName, plus a local active flag and member list. Its Parcelable methods write
 * and read only the six fields declared in this class, in one fixed order.
 */
package com.telvetia.mt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 1. 개요 :그룹메세지 데이터를 서버에서 내려 받은 값을 읽는 모델
 * 
 * </pre>
 */
public class GroupInfo2 extends UserProfile implements Parcelable {
    /** 그룹메세지 사용자 번호 */
    @SerializedName("userIdnfr")
    private int userId = 0;
    /** 그룹메세지 즐겨찾기 번호 */
    @SerializedName("fvrtGroupIdnfr")
    private int favoriteGroupId = 0;
    /** 그룹이름 */
    @SerializedName("groupName")
    private String groupName = "";
    /** 그룹메세지 대표이미지 URL */
    @SerializedName("groupImgUrl")
    private String groupImgUrl = "";
    /** 사용자 수 */
    @SerializedName("userCount")
    private int userCount = 0;
    /** 그룹을 대표하는 썸네일 이미지 뷰에 대한 처리 유무 */
    private boolean active = false;
    
    /**
     * Has no annotation and is never parceled. getMembers returns this same list, so callers add
     * or remove members directly, and a copy made from a Parcel starts with an empty list.
     */
    private List<UserProfile> members = new ArrayList<>();

    public List<UserProfile> getMembers() {
        return members;
    }
    public int getFavoriteGroupId() {
        return favoriteGroupId;
    }

    public String getGroupImgUrl() {
        return groupImgUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFavoriteGroupId(int favoriteGroupId) {
        this.favoriteGroupId = favoriteGroupId;
    }

    public void setGroupImgUrl(String groupImgUrl) {
        this.groupImgUrl = groupImgUrl;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public static final Parcelable.Creator<GroupInfo2> CREATOR = new Parcelable.Creator<GroupInfo2>() {
        public GroupInfo2 createFromParcel(Parcel in) {
            return new GroupInfo2(in);
        }

        public GroupInfo2[] newArray(int size) {
            return new GroupInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * <pre>
     * 1. 개요 : Parcel에서 데이터를 읽기위한 메소드
     * 
     * @param in
     * </pre>
     */
    private void readFromParcel(Parcel in) {
        // The six reads mirror the six writes in writeToParcel in order. Neither members nor any
        // UserProfile state is read here.
        userId = in.readInt();
        favoriteGroupId = in.readInt();
        groupName = in.readString();
        groupImgUrl = in.readString();
        userCount = in.readInt();
        // active travels as 1 or 0, and any stored value other than 1 reads as false.
        active = in.readInt() == 1 ? true : false;
    }

    /**
     * <pre>
     * 1. 개요 : Parcelable 기능확장(Bundle, Intent 안에 포함시킬 수 있도록 처리)
     * 
     * @param in
     * </pre>
     */
    public GroupInfo2(Parcel in) {
        readFromParcel(in);
    }
    
    /**
     * Keeps the defaults: ids and userCount 0, strings empty, active false and members an empty
     * list.
     */
    public GroupInfo2() {}

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(userId);
        dest.writeInt(favoriteGroupId);
        dest.writeString(groupName);
        dest.writeString(groupImgUrl);
        dest.writeInt(userCount);
        // Writes 1 for true and 0 for false, matching the check in readFromParcel.
        dest.writeInt(active ? 1 : 0);
    }
}
