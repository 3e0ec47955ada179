/*
 * Builds a fixed six-week, 42-day month grid that starts on the Sunday on or before the 1st of the
 * yyyyMM month given, and shows it in a RecyclerView as six week rows. The init block creates each
 * DayDto once, indexes it by its yyyymmdd key in dayMap and groups it into WeekDto rows. Bound
 * holders are cached so rowInvalidate can redraw them after callers fill or clear each day's
 * items. setRowHeight resizes rows through a CHANGE_HEIGHT payload.
 */
package com.telvetia.mt.ui.schedule.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.NScheduleMonthRowBinding
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.util.Logger
import com.telvetia.mt.ui.schedule.week.DayDto
import com.telvetia.mt.ui.schedule.week.WeekDto
import com.wemeets.meettalk.yura.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

@SuppressLint("SimpleDateFormat")
class CalendarMonthAdapter(private val context: Context, val currentDate: String) : RecyclerView.Adapter<CalendarMonthAdapter.Holder>() {
    /**
     * 달력 첫번째 칸의 일자를 구한다.
     */
    val firstDay: String
    /**
     * 달력 42번째 칸의 일자를 구한다.
     */
    val lastDay: String

    private val holderMap = linkedMapOf<Int, Holder>()
    private val dayMap = linkedMapOf<String, DayDto<TaskScheduleDto>>()
    val weekDtoList: MutableList<WeekDto<TaskScheduleDto>> = ArrayList()
    private var rowHeight = 0
    private lateinit var firstDayDto: DayDto<TaskScheduleDto>

    init {
        val dayFormat = SimpleDateFormat("yyyyMMdd")
        val monthFormat = SimpleDateFormat("yyyyMM")
        val calendar = Calendar.getInstance().apply {
            time = monthFormat.parse(currentDate)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // Steps back DAY_OF_WEEK-1 days (Sunday is 1). For example, if the 1st is a Wednesday (4),
        // it steps back 3 days to the preceding Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, ((calendar.get(Calendar.DAY_OF_WEEK) - 1) * -1))
        firstDay = dayFormat.format(calendar.time)
        // The 42nd cell is 41 days after the first. Cloning keeps calendar on the first cell for
        // the loop below.
        lastDay = dayFormat.format((calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 41) }.time)

        val temp = ArrayList<DayDto<TaskScheduleDto>>()
        var isFirstDay = false

        for (i in 0 until 42) {
            val dayDto = DayDto(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), arrayListOf<TaskScheduleDto>())
            temp.add(dayDto)
            dayMap[dayDto.yyyymmdd] = dayDto
            if (!isFirstDay) {
                isFirstDay = true
                firstDayDto = dayDto
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        for (i in 0 until 6) {
            // Row i takes cells i*7 to i*7+6. Each WeekDto carries the displayed month's year and
            // month, not the day's own.
            weekDtoList.add(WeekDto(year, month, temp[(i * 7) + 0], temp[(i * 7) + 1], temp[(i * 7) + 2], temp[(i * 7) + 3], temp[(i * 7) + 4], temp[(i * 7) + 5], temp[(i * 7) + 6]))
        }
    }

    var dayClickListener: ((DayDto<TaskScheduleDto>) -> Any)? = null

    fun firstDay() = firstDayDto

    private fun getItem(position: Int) = weekDtoList[position]

    /**
     * This matches the six rows built in init.
     */
    override fun getItemCount() = 6

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarMonthAdapter.Holder {
        val binding = DataBindingUtil.inflate<NScheduleMonthRowBinding>(LayoutInflater.from(context), R.layout.n_schedule_month_row, parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: CalendarMonthAdapter.Holder, position: Int, payloads: MutableList<Any>) {
        // A CHANGE_HEIGHT payload only resizes the row; any other payload falls back to a full
        // bind.
        if (payloads.isNotEmpty() && "CHANGE_HEIGHT" == payloads[0]) {
            holder.bind.root.layoutParams.height = rowHeight
        } else
            super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the first holder seen for each position is kept, and rowInvalidate redraws those.
        if (holderMap[position] == null) {
            holderMap[position] = holder
        }
        val bind = holder.bind

        val weekDto = getItem(position)
        bind.monthRow.weekDto = weekDto
        // weekDto.getDay turns the row's value into the DayDto passed to dayClickListener; with no
        // listener the lambda yields Unit.
        bind.monthRow.dayClickListener = {
            // 일자별 점달
            Logger.log("TEST", "Day Click=${weekDto.getDay(it)}")
            dayClickListener?.invoke(weekDto.getDay(it)) ?: Unit
        }
    }

    inner class Holder(private val binding: NScheduleMonthRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val bind: NScheduleMonthRowBinding
            get() = binding
    }

    /**
     * This only redraws the views; call it after changing day items.
     */
    fun rowInvalidate() {
        holderMap.values.forEach {
            it.bind.monthRow.invalidate()
        }
    }

    fun setRowHeight(height: Int) {
        rowHeight = height
        // Rebinds all six rows with the payload, so only their height changes.
        notifyItemRangeChanged(0, itemCount, "CHANGE_HEIGHT")
    }

    fun clearSchedule() {
        // Items are cleared in place, so the week rows still hold the same DayDto objects.
        dayMap.values.forEach {
            it.items.clear()
        }
    }

    fun findDay(yyyyMMdd: String) = dayMap[yyyyMMdd]

    /**
     * Returns the week containing the date, or the first week when no cell matches.
     */
    fun findWeek(yyyyMMdd: String)
            = weekDtoList.find { it.day1.yyyymmdd == yyyyMMdd || it.day2.yyyymmdd == yyyyMMdd || it.day3.yyyymmdd == yyyyMMdd || it.day4.yyyymmdd == yyyyMMdd
            || it.day5.yyyymmdd == yyyyMMdd || it.day6.yyyymmdd == yyyyMMdd || it.day7.yyyymmdd == yyyyMMdd } ?: weekDtoList[0]
}
