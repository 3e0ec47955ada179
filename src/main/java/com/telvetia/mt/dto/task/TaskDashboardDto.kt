package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName

/**
 * The task board (TASK00002): the user's coming schedules, todos and open votes, with the totals
 * and completed counts its graphs show.
 */
class TaskDashboardDto {
    @SerializedName("scheduleTotal")
    var scheduleTotal: Int = 0
    @SerializedName("scheduleCompleted")
    var scheduleCompleted: Int = 0
    @SerializedName("todoTotal")
    var todoTotal: Int = 0
    @SerializedName("todoCompleted")
    var todoCompleted: Int = 0
    @SerializedName("voteTotal")
    var voteTotal: Int = 0
    @SerializedName("voteCompleted")
    var voteCompleted: Int = 0
    @SerializedName("scheduleList")
    var scheduleList: List<TaskScheduleDto> = ArrayList()
    @SerializedName("todoList")
    var todoList: List<TodoDto> = ArrayList()
    @SerializedName("voteList")
    var voteList: List<VoteDto> = ArrayList()
}
