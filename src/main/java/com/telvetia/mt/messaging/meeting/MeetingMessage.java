/*
 * Gson-bound meeting message that reuses MeetingDetail's keys for ids and receiver data but
 * carries int types, a PDF list of MeetingFile items and a keyed message with arguments.
 */
package com.telvetia.mt.messaging.meeting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeetingMessage {
    
    @SerializedName("meetingId")
    public int meetingId;
    
    @SerializedName("rid")
    public int receiverId = 0;
    
    @SerializedName("mType")
    public int messageType;
    
    @SerializedName("rType")
    public int receiverType;
    
    @SerializedName("rName")
    public String receiverName;
    
    @SerializedName("tid")
    public int tid = 0;
    
    @SerializedName("tUserIdnfr")
    public int tUserId;
    
    @SerializedName("recvUserIdnfrList")
    public String recvUserIds;
    
    @SerializedName("meetingTitle")
    public String meetingTitle;
    
    @SerializedName("meetingPdfList")
    public List<MeetingFile> meetingPdfList;
    
    /**
     * These JSON keys contain hyphens, which are not legal Java identifiers, so the annotation is
     * the only link between key and field.
     */
    @SerializedName("message-key")
    public String messageKey;
    
    @SerializedName("message-args")
    public String messageArgs;

    @SerializedName("date")
    public long date;

    @SerializedName("notiStat")
    public String notiStat = "N";
}
