package com.telvetia.mt.dto.task

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TodoDto : Serializable {
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("incompleteStatus")
    var incompleteStatus: Int = 0
    @SerializedName("alarm")
    var alarm: Int = 0
    @SerializedName("fileCount")
    var fileCount: Int = 0
    @SerializedName("endDateLog")
    var endDateModifyDto: TodoEndDateModifyDto? = null
        /**
         * The private setter stops other Kotlin code from replacing this value, while Gson still
         * fills it by reflection from the "endDateLog" key.
         */
        private set
    @SerializedName("todoId")
    var todoId: Int = 0
    @SerializedName("projectStatus")
    var projectStatus: Int = 0
    @SerializedName("projectId")
    var projectId: Int = 0
    @SerializedName("projectTopicId")
    var projectTopicId: Int = 0
    @SerializedName("creatorUserId")
    var creatorUserId: Int = 0
    @SerializedName("workerUserId")
    var workerUserId: Int = 0
    @SerializedName("projectTitle")
    var projectTitle = ""
    @SerializedName("projectTopicTitle")
    var projectTopicTitle = ""
    @SerializedName("title")
    var title = ""
    @SerializedName("content")
    var content = ""
    @SerializedName("creatorName")
    var creatorName = ""
    @SerializedName("creatorPosition")
    var creatorPosition = ""
    @SerializedName("creatorDeptName")
    var creatorDeptName = ""
    @SerializedName("workerName")
    var workerName = ""
    @SerializedName("workerPosition")
    var workerPosition = ""
    @SerializedName("workerDeptName")
    var workerDeptName = ""
    @SerializedName("allDayYn")
    var allDayYn = ""

    @SerializedName("regDate")
    var regDate = ""
    @SerializedName("updateDate")
    var updateDate = ""
    @SerializedName("endDate")
    var endDate = ""
    @SerializedName("newYn")
    var newYn = ""
    @SerializedName("isPrivateYn")
    var isPrivateYn = ""
    /**
     * The empty lists and blank strings stay in place when a key is missing from the JSON.
     */
    @SerializedName("shareUsers")
    var shareUsers: MutableList<TaskUserDto> = ArrayList()
    @SerializedName("shareRooms")
    var shareRooms: MutableList<TaskRoomDto> = ArrayList()

    @SerializedName("fileList")
    var fileList: MutableList<TaskAttacheDto> = ArrayList()

    /**
     * Being a val, this list reference cannot be reassigned from Kotlin code, but its contents can
     * still change.
     */
    @SerializedName("endDateLogList")
    val endDateModifyList: MutableList<TodoEndDateModifyDto> = ArrayList()

    /**
     * A blank position leaves two spaces: "Kim", "", "Sales" gives "Kim  /Sales", while "Manager"
     * as the position gives "Kim Manager /Sales".
     */
    fun creatorDisplayName(): String {
        return "$creatorName ${if (TextUtils.isEmpty(creatorPosition)) "" else creatorPosition} /$creatorDeptName"
    }

    /**
     * Builds the worker label the same way as the creator label.
     */
    fun displayName(): String {
        return "$workerName ${if (TextUtils.isEmpty(workerPosition)) "" else workerPosition} /$workerDeptName"
    }

    /**
     * Only the creator or the worker qualifies, so a user who appears only in shareUsers gets
     * false.
     */
    fun canEndDateModify(userId: Int): Boolean {
        return if (creatorUserId == userId || workerUserId == userId) true else false
    }
}
