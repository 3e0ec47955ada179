package com.telvetia.mt.f.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 앨범함 앨범. 대화방에 앨범 등록 메시지를 만들 때 제목과 앨범 아이디를 쓴다.
 * 목록(BD_USR410)에는 파일 수와 앞의 파일 몇 개가 함께 온다.
 */
public class InboxInfo implements Parcelable {
    public String albumName = "";
    public int albumSeq;
    public int fileCount;
    public List<FileItem> files = new ArrayList<>();

    public InboxInfo() {
    }

    protected InboxInfo(Parcel in) {
        albumName = in.readString();
        albumSeq = in.readInt();
        fileCount = in.readInt();
        in.readTypedList(files, FileItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumName);
        dest.writeInt(albumSeq);
        dest.writeInt(fileCount);
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InboxInfo> CREATOR = new Creator<InboxInfo>() {
        @Override
        public InboxInfo createFromParcel(Parcel in) {
            return new InboxInfo(in);
        }

        @Override
        public InboxInfo[] newArray(int size) {
            return new InboxInfo[size];
        }
    };
}
