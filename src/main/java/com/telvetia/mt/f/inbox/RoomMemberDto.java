package com.telvetia.mt.f.inbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a room in the room sync answer (PPROOM000), kept in ChatRoomParcel.callList.
 */
public class RoomMemberDto implements Parcelable {
    public int userId;
    public String name = "";
    public String position = "";
    public String pictureUrl = "";
    public String extJsonStr = "";

    public RoomMemberDto() {
    }

    private RoomMemberDto(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        position = in.readString();
        pictureUrl = in.readString();
        extJsonStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(pictureUrl);
        dest.writeString(extJsonStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoomMemberDto> CREATOR = new Parcelable.Creator<RoomMemberDto>() {
        @Override
        public RoomMemberDto createFromParcel(Parcel in) {
            return new RoomMemberDto(in);
        }

        @Override
        public RoomMemberDto[] newArray(int size) {
            return new RoomMemberDto[size];
        }
    };
}
