/*
 * Callback for a clicked link, receiving its text and an integer type.
 */
package com.telvetia.mt.utils

interface OnLinkClick {
    fun onClick(text: String, type: Int)
}
