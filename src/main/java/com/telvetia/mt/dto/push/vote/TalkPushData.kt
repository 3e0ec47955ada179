package com.telvetia.mt.dto.push.vote

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushTalkDefaultDto

/**
 * Vote push payload (TALK_VOTE_REG, TALK_VOTE_CLOSE). Absent keys keep 0 or an empty string.
 */
class TalkPushData(
        @SerializedName("message") val message: String = "",
        @SerializedName("subject") val subject: String = "",
        @SerializedName("url") val url: String = "",
        @SerializedName("projectId") val projectId: Int = 0) : PushTalkDefaultDto()
