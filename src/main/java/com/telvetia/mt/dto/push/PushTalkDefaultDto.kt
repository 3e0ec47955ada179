package com.telvetia.mt.dto.push

import com.google.gson.annotations.SerializedName

/**
 * Fields every talk-room push carries. Absent keys keep 0 or an empty string. messageKey is the
 * push type itself; date is yyyyMMddHHmmssSSS as a number; mType 0 marks a 1:1 room.
 */
open class PushTalkDefaultDto {
    @SerializedName("type") val messageKey: String = ""
    @SerializedName("rid") val roomId: Int = 0
    @SerializedName("rType") val roomType: Int = 0
    @SerializedName("rName") val roomTitle: String = ""
    @SerializedName("rLeader") val messageCount: Int = 0
    @SerializedName("mType") val mType: Int = 0
    @SerializedName("tid") val talkId: Int = 0
    @SerializedName("userIdnfr") val senderId: Int = 0
    @SerializedName("name") val name: String = ""
    @SerializedName("position") val position: String = ""
    @SerializedName("photoUrl") val pictureUrl: String = ""
    @SerializedName("date") val date: Long = 0
    @SerializedName("recvUserIdnfrList") val memberIds: String = ""
    @SerializedName("notiStat") val notiStat: String = "N"
}
