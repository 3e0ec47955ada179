/*
 * Shows one month of a room's schedules as a grid of week rows in a RecyclerView, loaded from the
 * server through an SCHE00004_selectScheduleCalendar request. onCreateView builds the adapter for
 * the month encoded in the "date" argument, sizes its rows and sends the request. The reply comes
 * back on the handler, and responseScheduleList then lays the schedules into day cells and
 * refreshes the rows. Multi-day schedules are placed first so they keep the same slot index across
 * the days they cover. A reload event, from the bus or from the day dialog, sends the request
 * again.
 */
package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvetia.meettalk.databinding.NScheduleMonthBinding
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.util.Logger
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.schedule.SCHE00004_selectScheduleCalendar
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.ui.schedule.adapter.CalendarMonthAdapter
import com.telvetia.mt.ui.schedule.week.DayDto
import com.wemeets.meettalk.yura.R
import java.util.Calendar

/**
 * 일정 월간보기 Fragment
 */
class NCalendarMonthFragment : BaseFragment() {

    /**
     * Is -1 only when there are no arguments at all; Bundle.getInt gives 0 when the key is
     * missing.
     */
    val roomId: Int by lazy {
        arguments?.getInt("roomId") ?: -1
    }
    val adapter: CalendarMonthAdapter by lazy {
        // "date" packs year * 12 + zero-based month, e.g. 24289 gives year 2024 and month 1, so
        // the adapter gets "202402".
        val date = (arguments?.getInt("date") ?: 9999)
        val year = date / 12
        val month = date % 12
        CalendarMonthAdapter(requireContext(), String.format("%d%02d", year, month + 1))
    }
    private lateinit var calendarInterface: NCalendarInterface
    private lateinit var bind: NScheduleMonthBinding

    init {
        // Built in init so that it exists before requestScheduleList passes it to the requester.
        handler = @SuppressLint("HandlerLeak") object : MessageHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // A reply can arrive after the fragment is detached, and then getString and
                // requireActivity would throw.
                if (!isAdded) {
                    return
                }
                // Runs for every message, so a loading dialog is closed whether the request
                // succeeded or failed.
                dialogManager.dismissLoading()
                when (msg.what) {
                    -1 -> {
                        val message = getString(R.string.connection_fail)
                        val confirm = getString(R.string.confirm)
                        dialogManager.showMessageWithDismissListener(
                            message,
                            confirm
                        ) {
                            // Any exception here, for example from requireActivity once the
                            // fragment is detached, is caught and ignored.
                            try {
                                if (!requireActivity().isFinishing) {
                                    requireActivity().finish()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    20491 -> {
                        val request = msg.obj as SCHE00004_selectScheduleCalendar
                        if (request.isSuccess) {
                            val responseData = request.responseData
                            // The list is copied into a mutable list because responseScheduleList
                            // removes the multi-day entries from it.
                            responseScheduleList(responseData!!.list.toMutableList())
                        } else {
                            val message = getString(R.string.error_result_code, request.status)
                            val confirm = getString(R.string.confirm)
                            dialogManager.showMessageWithDismissListener(
                                message,
                                confirm
                            ) {
                                try {
                                    if (!requireActivity().isFinishing) {
                                        requireActivity().finish()
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    override fun initViews() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement NCalendarInterface, or this cast throws; the list type
        // and user type for every request come from it.
        calendarInterface = context as NCalendarInterface
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation changes the RecyclerView's height, so the per-row height is computed again.
        updateCalendarViewHeight()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = DataBindingUtil.inflate(inflater, R.layout.n_schedule_month, null, false)
        Log.e("TEST", "day : ${arguments?.getInt("date")}, roomId : $roomId")
        bind.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        bind.recyclerView.adapter = adapter
        adapter.dayClickListener = {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, it.year)
            calendar.set(Calendar.MONTH, it.month)
            calendar.set(Calendar.DAY_OF_MONTH, it.day)
            val calendarDayListDialog = NScheduleDayListDialog(
                calendar,
                roomId,
                calendarInterface.getListType(),
                calendarInterface.getUserType()
            ) { item ->
                if (item.isChanged) {
                    // This posts the same event code that onServerEvent() handles, which reloads the
                    // month.
                    EventBus.post(NScheduleMainActivity.EVENT_RELOAD, 0, 0, null, null)
                }
            }
            calendarDayListDialog.show(requireActivity().supportFragmentManager, "tag")
        }
        // Must run after bind is set; the request also needs calendarInterface from onAttach and
        // the adapter's date range.
        updateCalendarViewHeight()
        requestScheduleList()
        return bind.root
    }

    /**
     * EVENT_RELOAD sends the request again without a loading dialog, since showLoading defaults to
     * false.
     */
    override fun onServerEvent(updateCase: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
        super.onServerEvent(updateCase, arg1, arg2, obj1, obj2)
        when (updateCase) {
            NScheduleMainActivity.EVENT_RELOAD -> {
                requestScheduleList()
            }

            else -> {}
        }
    }

    /**
     * Returns the index of the first isEmpty placeholder with true, meaning it must be removed
     * before inserting; otherwise it returns the list size with false, meaning append. For
     * example, [A, empty, B] gives (1, true), [A, B] gives (2, false) and an empty list gives (0,
     * false).
     */
    private fun findInsertIndex(dayDto: DayDto<TaskScheduleDto>): Pair<Int, Boolean> {
        val insertIndex: Int
        var needDelete = false
        var size = dayDto.items.size
        for ((order, s) in dayDto.items.withIndex()) {
            if (s.isEmpty) {
                size = order
                needDelete = true
                break
            }
        }
        insertIndex = size
        return Pair(insertIndex, needDelete)
    }

    private fun requestScheduleList(showLoading: Boolean = false) {
        // The handler's dismissLoading closes this dialog when any reply message arrives.
        if (showLoading) {
            dialogManager.showLoadingDialog(false)
        }
        val requester: TALKTasRequester = SCHE00004_selectScheduleCalendar(
            requireContext(), handler, roomId,
            calendarInterface.getListType(), calendarInterface.getUserType(),
            adapter.firstDay, adapter.lastDay
        )
        // The request body is built before sendRequest dispatches it.
        requester.makeTasRequest()
        sendRequest(requester)
    }

    private fun responseScheduleList(list: MutableList<TaskScheduleDto>) {
        // Clears the old schedules first, so a reload does not duplicate items.
        adapter.clearSchedule()

        val allDaySchedules = ArrayList<TaskScheduleDto>()

        // A schedule counts as multi-day when its start and end dates differ; removing these from
        // list leaves only single-day ones for the last loop.
        allDaySchedules.addAll(list.filter { s -> s.startDate != s.endDate })
        list.removeAll(allDaySchedules)

        for (each in allDaySchedules) {
            each.isMultiDay = true

            // A start date outside the grid, such as one in an earlier month, is placed on the
            // adapter's first day instead.
            var dinfo = adapter.findDay(each.startDate) ?: adapter.firstDay()
            var info = findInsertIndex(dinfo)

            Logger.log("TEST", "${each.startDate}, title=${each.title}, idx=${info.first}, del=${info.second}")
            // Reusing an empty slot at the same index keeps the bar aligned with slots already
            // reserved in the row.
            if (info.second) {
                dinfo.items.removeAt(info.first)
            }
            dinfo.items.add(info.first, each)

            // The start calendar is moved to the cell actually used, so the walk below begins at
            // the visible start even when the date was clamped.
            val start = each.startCalendar
            start.set(Calendar.YEAR, dinfo.year)
            start.set(Calendar.MONTH, dinfo.month)
            start.set(Calendar.DAY_OF_MONTH, dinfo.day)
            val end = each.endCalendar
            var row = adapter.findWeek(dinfo.yyyymmdd)

            // Walks day by day from the cell after the start; 42 caps the walk, so very long spans
            // stop after that many days.
            for (i in 0 until 42) {
                start.add(Calendar.DAY_OF_MONTH, 1)
                val current = String.format("${start.get(Calendar.YEAR)}%02d%02d", start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH))
                val endDay = String.format("${end.get(Calendar.YEAR)}%02d%02d", end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH))
                // The zero-padded yyyymmdd strings compare like dates, e.g. "20240305" >
                // "20240304" ends the walk after the end day.
                if (current > endDay) {
                    break
                }

                val dinfo2 = adapter.findDay(current)
                // Days outside the grid give null and are skipped, as is the start cell itself.
                if (dinfo2 != null && dinfo.yyyymmdd != dinfo2.yyyymmdd) {
                    val row2 = adapter.findWeek(dinfo2.yyyymmdd)
                    var tempinsertschedule = false
                    // On entering a new week row, the schedule is drawn again at that row's first
                    // free slot; within the same row later days only get an isTempSpace
                    // placeholder at the same index, reserving the vertical slot.
                    if (row != row2) {
                        info = findInsertIndex(dinfo2)
                        row = row2
                        tempinsertschedule = true
                    }
                    Logger.log("TEST", "${each.title}::${info.first}::${dinfo2.items.size}")
                    // Pads with isEmpty entries so the slot index exists, e.g. index 2 on an empty
                    // day adds two empties and then inserts at 2.
                    val empty = info.first - dinfo2.items.size
                    for (j in 0 until empty) {
                        Logger.log("TEST", "setEmpty:${dinfo2.yyyymmdd}")
                        dinfo2.items.add(TaskScheduleDto().apply {
                            this.isEmpty = true
                        })
                    }
                    // When the day already has an entry at that index, that entry is replaced
                    // rather than pushed down.
                    if (info.first <= dinfo2.items.size - 1) {
                        dinfo2.items.removeAt(info.first)
                    }
                    if (tempinsertschedule) {
                        dinfo2.items.add(info.first, each)
                    } else {
                        Logger.log("TEST", "setTempSpace${dinfo2.yyyymmdd}")
                        dinfo2.items.add(info.first, TaskScheduleDto().apply {
                            this.isTempSpace = true
                        })
                    }
                }
            }
        }

        // Single-day schedules go into the first free slot of their day and are dropped when the
        // day is not in the grid.
        for (each in list) {
            val dinfo = adapter.findDay(each.startDate)
            dinfo?.let {
                val info = findInsertIndex(it)
                if (info.second) {
                    dinfo.items.removeAt(info.first)
                }
                dinfo.items.add(info.first, each)
            }
        }
        adapter.rowInvalidate()
    }

    private fun updateCalendarViewHeight() {
        // Posting defers the size check until after the pending layout pass.
        bind.recyclerView.post {
            if (bind.recyclerView.height == 0) {
                bind.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself, so it sets the height only once; six rows
                        // share the height, e.g. 1200 px gives 200 px per row.
                        bind.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        adapter.setRowHeight(bind.recyclerView.height / 6)
                    }
                })
            } else {
                adapter.setRowHeight(bind.recyclerView.height / 6)
            }
        }
    }
}
