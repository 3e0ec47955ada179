/*
 * Date-keyed group entry for the depth list, set open when constructed.
 */
package com.telvetia.mt.ui.schedule.week

import com.telvetia.mt.utils.widget.depthlist.DepthListItem

class ScheduleDepthGroupDto(val date: String) : DepthListItem<ScheduleDepthItemDto>(true) {

    init {
        setOpen(true)
    }
}
