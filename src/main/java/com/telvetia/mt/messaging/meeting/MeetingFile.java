/*
 * Gson-bound description of one meeting attachment, the element type of MeetingDetail.fileList and
 * MeetingMessage.meetingPdfList; JSON key tdvFileSeq maps to field tdvSeq.
 */
package com.telvetia.mt.messaging.meeting;

import com.google.gson.annotations.SerializedName;

public class MeetingFile {
    @SerializedName("fileId")
    public int fileId;
    @SerializedName("tdvFileSeq")
    public int tdvSeq;
    @SerializedName("orgFileName")
    public String orgFileName;
    @SerializedName("fileSize")
    public int fileSize;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("downUrl")
    public String downUrl;
}
