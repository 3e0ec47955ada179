package com.telvetia.mt.ui.schedule.week

import com.telvetia.mt.ui.schedule.view.IScheduleItem
import java.util.Calendar

/**
 * One day of the month calendar (month as Calendar.MONTH, from 0) with the entries shown on it.
 */
data class DayDto<T : IScheduleItem>(
    val year: Int,
    val month: Int,
    val day: Int,
    val items: ArrayList<T>
) {
    val yyyymmdd: String = String.format("%04d%02d%02d", year, month + 1, day)

    val isSunday: Boolean = Calendar.getInstance().run {
        set(year, month, day)
        get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
    }

    var isHoliday: Boolean = false

    fun getYYYYMMDD(): String = yyyymmdd
}
