package com.telvetia.mt.dto.push.project

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushTalkDefaultDto

/**
 * Project push payload (TALK_PROJECT_REG, _REG_TOPIC, _REG_REPLY, _CHANGE_NAME, _CHANGE_HOST,
 * _CHANGE_DATE, _CLOSE, TALK_TOPIC_CHANGE_MANAGER). Absent keys keep 0 or an empty string.
 */
class TalkMessageData(
        @SerializedName("projectId") val projectId: Int = 0,
        @SerializedName("topicId") val topicId: Int = 0,
        @SerializedName("topicName") val topicName: String = "",
        @SerializedName("replyId") val replyId: Int = 0,
        @SerializedName("replyText") val replyText: String = "",
        @SerializedName("subject") val subject: String = "",
        @SerializedName("hostName") val hostName: String = "",
        @SerializedName("hostTitle") val hostTitle: String = "",
        @SerializedName("senderPhoto") val senderPhoto: String = "",
        @SerializedName("messageText") val messageText: String = "",
        @SerializedName("settingCount") val settingCount: Int = 0,
        @SerializedName("commentCount") val commentCount: Int = 0,
        @SerializedName("statusCode") val statusCode: String = "",
        @SerializedName("flag") val flag: String = "") : PushTalkDefaultDto()
