/*
 * Gson-bound entry for one meeting recipient; unlike MeetingDetail, its date is kept as a String
 * rather than a long, and its type fields are ints.
 */
package com.telvetia.mt.messaging.meeting;

import com.google.gson.annotations.SerializedName;

public class MeetingRecipient {
    
    @SerializedName("meetingId")
    public int meetingId;
    
    @SerializedName("rid")
    public int receiverId;
    
    @SerializedName("mType")
    public int messageType;
    
    @SerializedName("type")
    public String type = "";
    
    @SerializedName("rType")
    public int receiverType;
    
    @SerializedName("rName")
    public String receiverName;

    @SerializedName("meetingTitle")
    public String meetingTitle;
    
    @SerializedName("date")
    public String date;

    @SerializedName("userIdnfr")
    public int userId;

    /**
     * JSON key name is bound to senderName here, while MeetingDetail binds the same key to a field
     * called name.
     */
    @SerializedName("name")
    public String senderName;
    
    @SerializedName("position")
    public String position;
    
    @SerializedName("notiStat")
    public String notiStat = "N";
    
    @SerializedName("reserveAlarm")
    public int reserveAlarm;
}
