/*
 * Gson-mapped record of one meeting as read from JSON: each public field is bound by
 * @SerializedName to a JSON key, so a Java field can be renamed freely, but changing an annotation
 * string breaks parsing. Several strings start empty and notiStat starts as "N"; a key absent from
 * the JSON keeps that default, while an explicit JSON null overwrites it with null.
 */
package com.telvetia.mt.messaging.meeting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeetingDetail {
    
    @SerializedName("meetingId")
    public int meetingId;
    
    @SerializedName("rid")
    public int receiverId;
    
    @SerializedName("tid")
    public int tid;

    @SerializedName("rLeader")
    public int receiverLeader;

    @SerializedName("mType")
    public short messageType;

    @SerializedName("rType")
    public short receiverType;
    
    @SerializedName("recvUserIdnfrList")
    public String recvUserIds = "";

    @SerializedName("rName")
    public String receiverName = "";

    @SerializedName("userIdnfr")
    public int userId;

    @SerializedName("name")
    public String name = "";

    @SerializedName("photoUrl")
    public String photoUrl = "";

    @SerializedName("meetingTitle")
    public String meetingTitle;

    @SerializedName("date")
    public long date;

    @SerializedName("type")
    public String type = "";

    @SerializedName("notiStat")
    public String notiStat = "N";

    @SerializedName("isAllDay")
    public int isAllDay;

    @SerializedName("isReserve")
    public int isReserve;

    @SerializedName("reserveStartDate")
    public String reserveStartDate;

    @SerializedName("reserveEndDate")
    public String reserveEndDate;

    @SerializedName("reserveAlarm")
    public int reserveAlarm;

    @SerializedName("position")
    public String position = "";

    /**
     * Elements are bound through MeetingFile's own annotated fields; a missing fileList key leaves
     * this list null.
     */
    @SerializedName("fileList")
    public List<MeetingFile> fileList;

}
