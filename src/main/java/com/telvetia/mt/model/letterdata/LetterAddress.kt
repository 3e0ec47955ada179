package com.telvetia.mt.model.letterdata

import java.io.Serializable

/**
 * A letter's sender, receiver (recvType "TO") or cc (recvType "CC"); readYn is "Y" once read.
 */
class LetterAddress @JvmOverloads constructor(
    val userId: Int,
    val name: String?,
    val position: String?,
    val deptName: String?,
    val company: String? = "",
    var readYn: String? = "",
    var readDate: String? = "",
    var recvType: String? = "",
    val attendance: String? = "",
    val pictureUrl: String? = ""
) : Serializable
