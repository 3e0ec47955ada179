/*
 * Describes a task room by name, member count and a single user, and builds a display label from
 * them.
 */
package com.telvetia.mt.dto.task

import android.content.Context
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.wemeets.meettalk.yura.R
import java.io.Serializable

class TaskRoomDto(
    @SerializedName("roomId")
    var roomId: Int = 0,
    @SerializedName("roomName")
    var roomName: String = "",
    @SerializedName("roomMemberCnt")
    var roomMemberCnt: Int = 0,
    @SerializedName("users")
    var users: TaskUserDto = TaskUserDto()
    ): Serializable {

    /**
     * A non-empty roomName wins; otherwise zero members gives an empty string, and one member or a
     * negative count gives the stored user's name.
     */
    fun displayName(context: Context): String {
        return if (!TextUtils.isEmpty(roomName)) roomName
        else if (roomMemberCnt == 0) ""
        // several members: first member's name plus the count of the others
        else if (roomMemberCnt > 1) context.getString(R.string.talk_write_room_name, users.displayName(), roomMemberCnt - 1)
        else users.displayName()
    }
}
