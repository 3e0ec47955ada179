package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One change of a todo's end date: the end date before and after, whether it is all-day, the
 * reason given and who changed it when.
 */
class TodoEndDateModifyDto : Serializable {
    @SerializedName("beforeEndDate")
    var beforeEndDate = ""
    @SerializedName("endDate")
    var endDate = ""
    @SerializedName("allDayYn")
    var allDayYn = ""
    @SerializedName("reason")
    var reason = ""
    @SerializedName("userName")
    var userName = ""
    @SerializedName("regDate")
    var regDate = ""
}
