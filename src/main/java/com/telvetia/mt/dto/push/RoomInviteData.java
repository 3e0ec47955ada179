/*
 * Gson target with public fields, three of them typed short (rType, mType, msgType). The string
 * fields default to "", which is kept when a key is missing.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class RoomInviteData {
    @SerializedName("rid")
    public int rid;

    @SerializedName("rType")
    public short roomType;

    @SerializedName("rLeader")
    public int leader;

    @SerializedName("mType")
    public short messageType;

    @SerializedName("tid")
    public int talkId;

    @SerializedName("date")
    public long date;

    @SerializedName("rName")
    public String roomName = "";

    @SerializedName("message")
    public String message = "";

    @SerializedName("msgType")
    public short msgType = 0;

    /**
     * Stored raw, without the trailing-comma trimming that the getter in AlbumImageRegData
     * applies.
     */
    @SerializedName("recvUserIdnfrList")
    public String recvUserIdnfrList = "";

    @SerializedName("expireTime")
    public int expireTime;

    @SerializedName("approvalStatus")
    public int approvalStatus;
}
