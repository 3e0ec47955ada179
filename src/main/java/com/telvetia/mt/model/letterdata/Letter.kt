package com.telvetia.mt.model.letterdata

import java.io.Serializable

/**
 * One letter as it is stored locally: type 200 is a letter the current user sent, 100 one received.
 */
class Letter(
    val threadId: String,
    val letterId: String,
    val senderTitle: String,
    val subject: String,
    val content: String,
    val contentText: String,
    val contentSummary: String,
    val sender: LetterAddress,
    val toList: List<LetterAddress>,
    val ccList: List<LetterAddress>,
    val attachList: List<LetterAttachment>,
    val deliveryDate: String,
    val type: Int,
    val isRead: Boolean,
    val isPin: Boolean,
    val pinDate: String
) : Serializable
