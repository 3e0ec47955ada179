package com.telvetia.mt.model.letterdata

/**
 * The list row of a letter, kept in memory by LetterRepository. sender and receiver are the display
 * names the list shows and searches; isDetached marks a row removed from the map but not yet from
 * the list.
 */
class LetterMeta(
    val letterId: String,
    val title: String,
    val senderTitle: String,
    var summary: String,
    val sender: String,
    var receiver: String,
    val deliveryDate: String,
    val hasAttach: Boolean,
    val isSend: Boolean,
    var isRead: Boolean,
    var isPin: Boolean,
    var pinDate: String
) {
    var isDetached = false

    /**
     * A placeholder row that carries only its id.
     */
    constructor(letterId: String) : this(letterId, "", "", "", "", "", "", false, false, false, false, "")

    companion object {
        /**
         * Same text as the list query: "name position" of every receiver and cc, joined with '|'.
         */
        fun build(toList: List<LetterAddress>, ccList: List<LetterAddress>) =
            (toList + ccList).joinToString("|") { "${it.name} ${it.position}" }

        fun from(item: Letter) = LetterMeta(
            item.letterId,
            item.subject,
            item.senderTitle,
            item.contentSummary,
            "${item.sender.name} ${item.sender.position} /${item.sender.deptName}",
            build(item.toList, item.ccList),
            item.deliveryDate,
            item.attachList.isNotEmpty(),
            item.type == 200,
            item.isRead,
            item.isPin,
            item.pinDate
        )
    }
}
