/*
 * Depth-list entry wrapping a single TaskScheduleDto, passing false to DepthListItem.
 */
package com.telvetia.mt.ui.schedule.week

import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.utils.widget.depthlist.DepthListItem

class ScheduleDepthItemDto(val item: TaskScheduleDto) : DepthListItem<ScheduleDepthItemDto>(false)
