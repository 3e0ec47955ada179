package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A vote as listed (VOTE00002, TASK00002) and as detailed (VOTE00004/00007). status 0 is open, 1
 * closed; voted 1 once the current user has voted; multiple/anonymity are 1 when on.
 */
class VoteDto : Serializable {
    @SerializedName("voteId")
    var voteId: Int = 0
    @SerializedName("userId")
    var userId: Int = 0
    @SerializedName("title")
    var title = ""
    @SerializedName("regDate")
    var date = ""
    @SerializedName("endDate")
    var endDate = ""
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("voted")
    var voted: Int = 0
    @SerializedName("readYn")
    var readYn = ""
    @SerializedName("isMultiSelect")
    var multiple: Int = 0
    @SerializedName("isAnonymity")
    var anonymity: Int = 0
    @SerializedName("roomId")
    var roomId: Int = 0
    @SerializedName("room")
    var room: TaskRoomDto? = null
    @SerializedName("projectId")
    var projectId: Int = 0
    @SerializedName("projectName")
    var projectName = ""
    @SerializedName("projectTopicId")
    var projectTopicId: Int = 0
    @SerializedName("projectTopicName")
    var projectTopicName = ""
    @SerializedName("voterTotal")
    var voterTotal: Int = 0
    @SerializedName("voterCount")
    var voterCount: Int = 0
    @SerializedName("items")
    var items: List<VoteItemDto>? = null

    /** The options the given user chose. */
    fun itemsOf(userId: Int): MutableList<VoteItemDto> {
        return items.orEmpty().filter { item -> item.voters.orEmpty().any { it.userId == userId } }.toMutableList()
    }
}
