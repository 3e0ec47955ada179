package com.telvetia.mt.model.letterdata

import java.io.Serializable

/**
 * A file attached to a letter, as the file server returned it; localPath is where it was saved.
 */
class LetterAttachment(
    val letterId: String,
    val id: Int,
    val name: String,
    val url: String,
    val thumbUrl: String,
    val size: Long,
    val type: Int,
    val localPath: String
) : Serializable {
    var deliveryDate: String = ""
}
