package com.telvetia.mt.dto.task

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user a schedule, todo or room entry names (shared with, attending, ...).
 */
open class TaskUserDto(
    @SerializedName("userId")
    var userId: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("position")
    var position: String = "",
    @SerializedName("deptName")
    var deptName: String = ""
) : Serializable {

    /** "name position /dept", as TodoDto shows its creator and worker. */
    fun displayName(): String {
        return "$name ${if (TextUtils.isEmpty(position)) "" else position} /$deptName"
    }
}
