/*
 * Adds meeting fields to a task user: Y/N attendance and action-item flags defaulting to N, and an
 * isCreator integer.
 */
package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName

class TaskMeetingUserDto(
    @SerializedName("meetingAttendYn")
    var meetingAttendYn: String = "N",      // 회의참석
    @SerializedName("meetingActionYn")
    var meetingActionYn: String = "N",      // 액션아이템
    @SerializedName("isCreator")
    var isCreator: Int = 0
) : TaskUserDto()
