/*
 * Callback for a clicked mention, receiving the user's id.
 */
package com.telvetia.mt.utils

interface OnMentionClick {
    fun onClick(userId: Int)
}
