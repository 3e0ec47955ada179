/*
 * Gson-mapped schedule push payload extending PushTalkDefaultDto. It carries the schedule id,
 * type, title and start and end dates as raw strings, plus project, topic, to-do and alarm
 * numbers. Each field defaults to an empty string or zero, which stays in place when the JSON
 * leaves out that key.
 */
package com.telvetia.mt.dto.push.schedule

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushTalkDefaultDto

class PushScheduleDto(
        @SerializedName("scheduleId") val scheduleId: Int = 0,
        @SerializedName("scheduleType") val scheduleType: String = "",
        @SerializedName("startDate") val startDate: String = "",
        @SerializedName("endDate") val endDate: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("projectId") val projectId: Int = 0,
        @SerializedName("projectTopicId") val projectTopicId: Int = 0,
        @SerializedName("todoId") val todoId: Int = 0,
        @SerializedName("alarm") val alarm: Int = 0) : PushTalkDefaultDto()
