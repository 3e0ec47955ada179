package com.telvetia.mt.ui.todo

import androidx.annotation.StringRes
import com.wemeets.meettalk.yura.R

/**
 * Values the todo screens share with the server.
 */
object TodoDefine {
    /**
     * A todo's status as the server numbers it (1 new, 2 in progress, 3 done), with its label.
     */
    enum class TodoStatus(val status: Int, @StringRes val label: Int) {
        REG(1, R.string.todo_status_reg),
        PROGRESS(2, R.string.todo_status_ing),
        COMPLETE(3, R.string.todo_status_complete),
    }
}
