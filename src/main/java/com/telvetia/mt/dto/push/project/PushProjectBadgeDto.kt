/*
 * Gson-mapped push payload that adds an unread count, defaulting to zero, to PushTalkDefaultDto.
 */
package com.telvetia.mt.dto.push.project

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushTalkDefaultDto

class PushProjectBadgeDto(
        @SerializedName("unreadCount") val unreadCount: Int = 0) : PushTalkDefaultDto()
