/*
 * Caps text input at inputMax characters. When an edit would overflow, it shows a titled message
 * dialog through dialogManager and keeps only the part of the inserted text that fits, without
 * splitting a surrogate pair.
 */
package com.telvetia.mt.utils

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import com.telvetia.mt.util.Logger
import com.telvetia.mt.dialog.manager.DialogManager
import com.telvetia.mt.ui.todo.TodoWriteActivity
import com.wemeets.meettalk.yura.R

class InputLengthMessageFilter(
    val inputMax: Int,
    val context: Context,
    val title: String,
    val message: String,
    val dialogManager: DialogManager
) : InputFilter.LengthFilter(inputMax) {
    override fun getMax(): Int {
        return inputMax
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // keep is how many new characters fit: max minus what remains of dest once the replaced
        // range is removed. For example, max 10, an 8-character dest and nothing replaced give 2.
        val keep = max - (dest.length - (dend - dstart))

        // Returning null accepts the edit unchanged. The dialog is shown on every overflowing
        // edit, not only the first.
        return if (keep < end - start) {

            dialogManager.showMessageWithTitle(
                title,
                message,
                context.getString(R.string.confirm),
                null
            )

            if (keep <= 0) {
                ""
            } else {
                var cutPoint = start + keep
                // a high surrogate right before the cut would split a surrogate pair, so cut before it
                val preciseLength = cutPoint - start

                if (Character.isHighSurrogate(source[cutPoint - 1])) {
                    // If the single character that fits is a high surrogate, nothing can be kept.
                    if (preciseLength == 1) {
                        Logger.log(TodoWriteActivity.TAG, "filter, case 3")
                        return ""
                    }
                    cutPoint -= 1
                }
                Logger.log(TodoWriteActivity.TAG, "filter, case 4")

                source.subSequence(start, cutPoint)
            }
        } else null
    }
}
