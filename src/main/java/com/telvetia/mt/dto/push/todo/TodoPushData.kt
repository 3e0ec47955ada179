package com.telvetia.mt.dto.push.todo

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushTalkDefaultDto

/**
 * Todo push payload (TALK_TODO_REG, _SHARE, _MOD, _DELETE, _ALARM). Absent keys keep 0, false or
 * an empty string.
 */
class TodoPushData(
        @SerializedName("content") val content: String = "",
        @SerializedName("meetingFlag") val meetingFlag: Int = 0,
        @SerializedName("fileName") val fileName: String = "",
        @SerializedName("messageType") val messageType: String = "",
        @SerializedName("status") val status: Int = 0,
        @SerializedName("memberCount") val memberCount: Int = 0,
        @SerializedName("subject") val subject: String = "",
        @SerializedName("hostName") val hostName: String = "",
        @SerializedName("hostTitle") val hostTitle: String = "",
        @SerializedName("hidden") val hidden: Boolean = false,
        @SerializedName("senderInfo") val senderInfo: String = "",
        @SerializedName("attachment") val attachment: String = "",
        @SerializedName("size") val size: Int = 0,
        @SerializedName("regUserId") val regUserId: Int = 0,
        @SerializedName("modUserId") val modUserId: Int = 0,
        @SerializedName("projectId") val projectId: Int = 0) : PushTalkDefaultDto()
