/*
 * Holds seven days tagged with year and month, and maps between day positions 0 to 6 and yyyyMMdd
 * strings. checkContinuousCount places an item's start and end dates within this week to count the
 * days it covers here.
 */
package com.telvetia.mt.ui.schedule.week

import com.telvetia.mt.ui.schedule.view.IScheduleItem

data class WeekDto<T : IScheduleItem>(
    val year: Int,
    val month: Int,
    val day1: DayDto<T>,
    val day2: DayDto<T>,
    val day3: DayDto<T>,
    val day4: DayDto<T>,
    val day5: DayDto<T>,
    val day6: DayDto<T>,
    val day7: DayDto<T>
) {

    fun getFirstYYYYMMDD(): String {
        return day1.getYYYYMMDD()
    }

    /**
     * A start date not found in the week counts as index 0 and an end date not found counts as 6.
     * For example, a start on day3 and an end after day7 give 2 and 6, so 5 days.
     */
    fun checkContinuousCount(item: IScheduleItem): Int {
        val start = findDayIndex(item.getStartDate(), 0)
        val end = findDayIndex(item.getEndDate(), 6)
        return end - start + 1
    }

    // Index (0..6) of the day in this week matching yyyyMMdd, or defaultIndex if it lies outside the week.
    private fun findDayIndex(yyyyMMdd: String, defaultIndex: Int): Int {
        return when (yyyyMMdd) {
            day1.getYYYYMMDD() -> 0

            day2.getYYYYMMDD() -> 1

            day3.getYYYYMMDD() -> 2

            day4.getYYYYMMDD() -> 3

            day5.getYYYYMMDD() -> 4

            day6.getYYYYMMDD() -> 5

            day7.getYYYYMMDD() -> 6

            else -> defaultIndex
        }
    }

    /**
     * Indexes outside 0..6 return day1 instead of throwing.
     */
    fun getDay(index: Int): DayDto<T> {
        return when (index) {
            0 -> day1

            1 -> day2

            2 -> day3

            3 -> day4

            4 -> day5

            5 -> day6

            6 -> day7

            else -> day1
        }
    }
}
