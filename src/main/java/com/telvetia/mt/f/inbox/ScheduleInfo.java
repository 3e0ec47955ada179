package com.telvetia.mt.f.inbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 대화방 일정 (BD_USR510-514). 날짜는 yyyyMMdd, 시각은 HHmmss 숫자 문자열이다. 등록, 수정, 삭제 메시지에
 * 방(roomId), 대상자(memberIds), 제목과 일정 번호(seq)를 싣는다.
 */
public class ScheduleInfo implements Parcelable {
    public int seq;
    public int roomId;
    public String roomName = "";
    public String subject = "";
    public String place = "";
    public String content = "";
    public String startDate = "";
    public String startTime = "";
    /** 저장된 시작 일시 (yyyyMMddHHmmss) */
    public long timeMillis;
    public boolean allDay;
    public int ownerUserId;
    public String writerName = "";
    public String writerPosition = "";
    public String memberIds = "";
    /** 방 정보의 unreadCount 로 옮겨 적는 방의 값 (대화방 유형: 0 상대 이름, 2 이름 있는 방) */
    public int unreadCount;
    public boolean hasColor;
    public int colorResId;

    public ScheduleInfo() {
    }

    protected ScheduleInfo(Parcel in) {
        seq = in.readInt();
        roomId = in.readInt();
        roomName = in.readString();
        subject = in.readString();
        place = in.readString();
        content = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        timeMillis = in.readLong();
        allDay = in.readInt() == 1;
        ownerUserId = in.readInt();
        writerName = in.readString();
        writerPosition = in.readString();
        memberIds = in.readString();
        unreadCount = in.readInt();
        hasColor = in.readInt() == 1;
        colorResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seq);
        dest.writeInt(roomId);
        dest.writeString(roomName);
        dest.writeString(subject);
        dest.writeString(place);
        dest.writeString(content);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeLong(timeMillis);
        dest.writeInt(allDay ? 1 : 0);
        dest.writeInt(ownerUserId);
        dest.writeString(writerName);
        dest.writeString(writerPosition);
        dest.writeString(memberIds);
        dest.writeInt(unreadCount);
        dest.writeInt(hasColor ? 1 : 0);
        dest.writeInt(colorResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            return new ScheduleInfo(in);
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };
}
