package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One option of a vote and the users who chose it (empty for an anonymous vote's other voters).
 */
class VoteItemDto : Serializable {
    @SerializedName("itemId")
    var itemId: Int = 0
    @SerializedName("itemName")
    var itemName = ""
    @SerializedName("voters")
    var voters: List<TaskUserDto>? = null
}
