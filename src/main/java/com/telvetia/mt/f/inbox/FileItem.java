package com.telvetia.mt.f.inbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 앨범함 파일. fileType 은 InboxConstants.FileType (0 사진, 1 동영상, 2 음성, 3/4 문서).
 */
public class FileItem implements Parcelable {
    public int fileSeq;
    public short fileType;
    public String fileName = "";
    public String thumbnailUrl = "";
    public boolean isLiked;
    public int likeCount;
    public int commentCount;
    /** 올린 사람 */
    public int userId;
    public String senderName = "";
    public String senderTitle = "";
    public String companyName = "";
    public String teamName = "";
    public String profileImageUrl = "";
    /** 올린 시각 (yyyyMMddHHmmss...) */
    public String createTime = "";
    public String fileValidDuration = "";

    public FileItem() {
    }

    protected FileItem(Parcel in) {
        fileSeq = in.readInt();
        fileType = (short) in.readInt();
        fileName = in.readString();
        thumbnailUrl = in.readString();
        isLiked = in.readInt() == 1;
        likeCount = in.readInt();
        commentCount = in.readInt();
        userId = in.readInt();
        senderName = in.readString();
        senderTitle = in.readString();
        companyName = in.readString();
        teamName = in.readString();
        profileImageUrl = in.readString();
        createTime = in.readString();
        fileValidDuration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileSeq);
        dest.writeInt(fileType);
        dest.writeString(fileName);
        dest.writeString(thumbnailUrl);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(userId);
        dest.writeString(senderName);
        dest.writeString(senderTitle);
        dest.writeString(companyName);
        dest.writeString(teamName);
        dest.writeString(profileImageUrl);
        dest.writeString(createTime);
        dest.writeString(fileValidDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
