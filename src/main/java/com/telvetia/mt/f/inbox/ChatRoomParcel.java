/*
 * Carries the fields below plus a list of RoomMemberDto through an Android Parcel. writeToParcel
 * writes every scalar field and then the members. readFromParcel, reached through CREATOR and the
 * Parcel constructor, reads them back in exactly the same order. Adding or moving a field
 * therefore means changing both methods the same way.
 */
package com.telvetia.mt.f.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatRoomParcel implements Parcelable {
    public int     roomId      = -1;
    public String  title       = "";
    public int     kind        = 0;
    public int     status      = 0;
    public short   level       = 0;
    public String  ownerName   = "";
    public short   priority    = 0;
    public int     version     = 0;
    public String  description = "";
    public String  imageUrl    = "";
    public String  thumbUrl    = "";
    public short   maxUsers    = 0;
    public short   minUsers    = 0;
    public int     createTime  = 0;
    public String  lastMessage = "";
    public String  lastSender  = "";
    public String  lastTime    = "";
    public String  extra       = "";

    /**
     * Created at declaration, before the constructor body runs, so readTypedList in readFromParcel
     * has a non-null list to fill.
     */
    public ArrayList<RoomMemberDto> members = new ArrayList();

    public ChatRoomParcel() {
    }

    private void readFromParcel(Parcel in) {
        roomId = in.readInt();
        title = in.readString();
        kind = in.readInt();
        status = in.readInt();
        // short fields travel as ints: writeInt widens them and the cast narrows them back, so a
        // level of 3 is written as 3 and read as (short) 3.
        level = (short) in.readInt();
        ownerName = in.readString();
        priority = (short) in.readInt();
        version = in.readInt();
        description = in.readString();
        imageUrl = in.readString();
        thumbUrl = in.readString();
        maxUsers = (short) in.readInt();
        minUsers = (short) in.readInt();
        createTime = in.readInt();
        lastMessage = in.readString();
        lastSender = in.readString();
        lastTime = in.readString();
        extra = in.readString();

        // Must come last, matching writeTypedList at the end of writeToParcel, and needs
        // RoomMemberDto.CREATOR to rebuild each member.
        in.readTypedList(this.members, RoomMemberDto.CREATOR);
    }

    public static final Parcelable.Creator<ChatRoomParcel> CREATOR = new Parcelable.Creator<ChatRoomParcel>() {
        public ChatRoomParcel createFromParcel(Parcel in) {
            return new ChatRoomParcel(in);
        }

        public ChatRoomParcel[] newArray(int size) {
            return new ChatRoomParcel[size];
        }
    };

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(roomId);
        dest.writeString(title);
        dest.writeInt(kind);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeString(ownerName);
        dest.writeInt(priority);
        dest.writeInt(version);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(thumbUrl);
        dest.writeInt(maxUsers);
        dest.writeInt(minUsers);
        dest.writeInt(createTime);
        dest.writeString(lastMessage);
        dest.writeString(lastSender);
        dest.writeString(lastTime);
        dest.writeString(extra);
        dest.writeTypedList(members);
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public ChatRoomParcel(Parcel in) {
        readFromParcel(in);
    }
}
