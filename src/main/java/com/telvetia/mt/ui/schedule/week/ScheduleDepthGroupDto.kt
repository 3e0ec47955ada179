package com.telvetia.mt.ui.schedule.week

import com.telvetia.mt.utils.widget.depthlist.MultiDepthItem

/**
 * Each date group starts open rather than collapsed.
 */
class ScheduleDepthGroupDto(val date: String) : MultiDepthItem<ScheduleDepthItemDto>(true) {

    init {
        setOpen(true)
    }
}
