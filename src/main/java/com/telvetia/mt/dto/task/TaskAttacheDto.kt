package com.telvetia.mt.dto.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A file attached to a todo: its server id, content type (0 image, 1 video, 2 audio, 3 document),
 * name, size in bytes and the path/url it is downloaded from.
 */
class TaskAttacheDto : Serializable {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("contentType")
    var contentType: Int = 0
    @SerializedName("fileName")
    var fileName = ""
    @SerializedName("fileSize")
    var fileSize: Long = 0
    @SerializedName("filePath")
    var filePath = ""
    @SerializedName("url")
    var url = ""
}
