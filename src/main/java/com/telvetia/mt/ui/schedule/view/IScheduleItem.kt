package com.telvetia.mt.ui.schedule.view

import android.content.Context

/**
 * An entry drawn as a bar in a month row (MonthRowView) and placed in a week (WeekDto).
 */
interface IScheduleItem {
    /** First day, yyyyMMdd. */
    fun getStartDate(): String

    /** Last day, yyyyMMdd. */
    fun getEndDate(): String

    fun getStart(): String

    fun getEnd(): String

    fun getTitle(context: Context): String

    fun getTextColor(context: Context): Int

    fun getBgColor(context: Context): Int

    fun isAllDay(): Boolean

    /** Spans more than one day. */
    fun isContinuous(): Boolean

    /** Holds a row kept free for an entry continuing from an earlier day. */
    fun isPlaceholder(): Boolean

    fun isEmpty(): Boolean
}
