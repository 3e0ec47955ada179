package com.telvetia.mt.dto.push.todo

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushTalkDefaultDto

/**
 * Badge push payload; unreadCount is 0 when the "unreadCount" field is absent.
 */
class PushTodoBadgeDto(
    @SerializedName("unreadCount")
    val unreadCount: Int = 0
) : PushTalkDefaultDto()
