/*
 * Lists the entries the menu tab can show, each supplying a string resource id and a drawable
 * resource id through LabeledIcon.
 */
package com.telvetia.mt.ui.main

import com.telvetia.mt.ui.component.LabeledIcon
import com.wemeets.meettalk.yura.R

enum class MoreMenu : LabeledIcon {
    /**
     * Placeholder that pads grid rows. Its zero ids are never applied, because MenuTabFragment
     * hides such cells instead of reading them.
     */
    MENU_EMPTY {
        override fun getName(): Int = 0

        override fun getIcon(): Int = 0
    },
    MENU_SETTINGS {
        override fun getName(): Int = R.string.tab_settings

        override fun getIcon(): Int = R.drawable.list_more_icon_setting_selector
    },
    MENU_TODO {
        override fun getName(): Int = R.string.todo

        override fun getIcon(): Int = R.drawable.list_more_icon_todo_selector
    },
    MENU_SCHEDULE {
        override fun getName(): Int = R.string.talk_schedule_title

        override fun getIcon(): Int = R.drawable.list_more_icon_schedule_selector
    },
    MENU_VOTE {
        override fun getName(): Int = R.string.vote

        override fun getIcon(): Int = R.drawable.list_more_icon_vote_selector
    },
    MENU_FILEBOX {
        override fun getName(): Int = R.string.option_album_view

        override fun getIcon(): Int = R.drawable.list_more_icon_file_selector
    }
}
