/*
 * Carries a group's details, filled from JSON through Gson's SerializedName keys or by one of the
 * constructors, and passed between Android components as a Parcelable. Its fields form two sets:
 * the group name, id and default flag, and the company name, company code and locale. Each field
 * constructor fills one set and leaves the other at its initial values. Only the company set
 * crosses a Parcel.
 */
package com.telvetia.mt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupInfo implements Parcelable {

	@SerializedName("groupName")
	private String groupName = "";

	@SerializedName("groupIdnfr")
	private int groupId;

	@SerializedName("defaultGroup")
	private boolean defaultGroup = false;

	@SerializedName("groupCoName")
	private String groupCoName = "";

	@SerializedName("groupCoCd")
	private String groupCoCd = "";

	@SerializedName("locale")
	private String locale = "";

	/**
	 * 기본 생성자
	 */
	public GroupInfo() {}

	/**
	 * Company name, company code and locale stay at their initial empty strings.
	 */
	public GroupInfo(String groupName, int groupId, boolean defaultGroup) {
		this.groupName = groupName;
		this.groupId = groupId;
		this.defaultGroup = defaultGroup;
	}

	/**
	 * groupName stays empty, groupId stays 0 and defaultGroup stays false.
	 */
	public GroupInfo(String groupCoName, String groupCoCd, String locale) {
		this.groupCoName = groupCoName;
		this.groupCoCd = groupCoCd;
		this.locale = locale;
	}

	public String getGroupCoCd() {
		return groupCoCd;
	}

	public String getGroupCoName() {
		return groupCoName;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getLocale() {
		return locale;
	}

	public boolean isDefaultGroup() {
		return defaultGroup;
	}

	public void setDefaultGroup(boolean defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	public void setGroupCoCd(String groupCoCd) {
		this.groupCoCd = groupCoCd;
	}

	public void setGroupCoName(String groupCoName) {
		this.groupCoName = groupCoName;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/** For Parcelable implementation */
	@Override
	public int describeContents() {
		// 0 declares that the parcelled data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order written here is the parcel format, and readFromParcel repeats it. Group name,
		// id and default flag are not written.
		parcel.writeString(groupCoName);
		parcel.writeString(groupCoCd);
		parcel.writeString(locale);
	}

	/**
	 * Android looks up this static field by name to rebuild GroupInfo objects from a Parcel.
	 */
	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {

		@Override
		public GroupInfo createFromParcel(Parcel parcel) {
			return new GroupInfo(parcel);
		}

		@Override
		public GroupInfo[] newArray(int size) {
			return new GroupInfo[size];
		}

	};

	/**
	 * Field initialisers run before readFromParcel, so a copy read back has groupName empty,
	 * groupId 0 and defaultGroup false.
	 */
	public GroupInfo(Parcel parcel) {
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		// Reads must match writeToParcel's order; swapping two of them would swap company name,
		// code or locale.
		groupCoName = parcel.readString();
		groupCoCd = parcel.readString();
		locale = parcel.readString();
	}
}
