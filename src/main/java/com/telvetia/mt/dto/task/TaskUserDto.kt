package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user named in a task (todo share user, vote voter, room member, meeting attendee).
 */
open class TaskUserDto : Serializable {
    @SerializedName("userId")
    var userId: Int = 0
    @SerializedName("name")
    var name = ""
    @SerializedName("position")
    var position = ""
    @SerializedName("deptName")
    var deptName = ""
    @SerializedName("company")
    var company = ""
    @SerializedName("pictureUrl")
    var pictureUrl = ""

    fun displayName(): String {
        return if (position.isEmpty()) name else "$name $position"
    }
}
