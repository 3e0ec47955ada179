package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.databinding.NScheduleDayListBinding
import com.telvetia.meettalk.databinding.NScheduleDayListDialogBaseBinding
import com.telvetia.mt.base.BaseActivity
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.schedule.SCHE00004_selectScheduleCalendar
import com.telvetia.mt.ui.schedule.adapter.ScheduleSearchListAdapter
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.wemeets.meettalk.yura.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 일자별 일정 목록: the schedules of the tapped day, paging to the days before and after. Opening an
 * entry that is then changed or deleted marks the dialog changed, which the month reloads on once
 * the dialog closes.
 */
@SuppressLint("SimpleDateFormat")
class NScheduleDayListDialog(
    private val calendar: Calendar,
    private val roomId: Int,
    private val listType: Int,
    private val userType: Int,
    private val onClose: (NScheduleDayListDialog) -> Any
) : DialogFragment() {

    /** Only for the fragment manager recreating the activity: the tapped day is not kept, so onCreate closes it. */
    constructor() : this(Calendar.getInstance(), 0, 0, 0, {})

    companion object {
        const val REQ_DETAIL = 5568

        /** The page of the tapped day; pages before and after it are the days before and after. */
        private const val START_POSITION = Int.MAX_VALUE / 2
    }

    var isChanged = false

    private lateinit var bind: NScheduleDayListDialogBaseBinding
    private val pageAdapter = DayPageAdapter()
    private val yyyyMMddFormat = SimpleDateFormat("yyyyMMdd")

    private fun dayOf(position: Int): Calendar = (calendar.clone() as Calendar).apply {
        add(Calendar.DAY_OF_MONTH, position - START_POSITION)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = NScheduleDayListDialogBaseBinding.inflate(inflater, container, false)
        val titleFormat = SimpleDateFormat(getString(R.string.schedule_cal_day_format))
        bind.calendarPager.adapter = pageAdapter
        bind.calendarPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                bind.titleText.text = titleFormat.format(dayOf(position).time)
            }
        })
        bind.calendarPager.setCurrentItem(START_POSITION, false)
        return bind.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data?.getBooleanExtra("isDelete", false) == true || data?.getBooleanExtra("isModify", false) == true) {
            isChanged = true
            pageAdapter.notifyItemChanged(bind.calendarPager.currentItem)
        }
    }

    private fun startItem(item: TaskScheduleDto) {
        when (item.type) {
            "todo-end" -> startActivity(Intent(requireActivity(), TodoDetailActivity::class.java)
                    .putExtra("todoId", item.todoId)
                    .putExtra("scheduleId", item.scheduleId))
            "project-end" -> startActivity(Intent().setClassName(requireActivity(), "com.telvetia.mt.ui.project.ProjectSubMainActivity")
                    .putExtra("PROJECT_ID", item.projectId))
            else -> startActivityForResult(Intent(requireActivity(), NScheduleDetailActivity::class.java)
                    .putExtra("scheduleId", item.scheduleId), REQ_DETAIL)
        }
    }

    inner class DayHolder(val bind: NScheduleDayListBinding) : RecyclerView.ViewHolder(bind.root) {
        val listAdapter = ScheduleSearchListAdapter(requireContext()) { item -> startItem(item) }
        var day = ""

        /** Answers SCHE00004 for the day this page shows; a late answer for another day is dropped. */
        private val handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what != 20491 || !isAdded) {
                    return
                }
                val request = msg.obj as SCHE00004_selectScheduleCalendar
                if (request.startDate != day) {
                    return
                }
                val list = if (request.isSuccess) request.responseData!!.list else emptyList()
                listAdapter.clear()
                if (list.isNotEmpty()) {
                    listAdapter.addGroupAll(mapOf(day to list), false)
                }
                listAdapter.notifyDataSetChanged()
                bind.rootLayout.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        init {
            bind.dayList.layoutManager = LinearLayoutManager(requireContext())
            bind.dayList.adapter = listAdapter
            bind.emptyImage.setBackgroundResource(R.drawable.no_sche)
            bind.emptyText.text = getString(R.string.schedule_day_empty)
        }

        fun load(day: String) {
            this.day = day
            val requester = SCHE00004_selectScheduleCalendar(requireContext(), handler, roomId, listType, userType, day, day)
            requester.makeTasRequest()
            (requireActivity() as BaseActivity).sendRequest(requester)
        }
    }

    inner class DayPageAdapter : RecyclerView.Adapter<DayHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder {
            val holder = DayHolder(NScheduleDayListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            holder.bind.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return holder
        }

        override fun onBindViewHolder(holder: DayHolder, position: Int) {
            holder.load(yyyyMMddFormat.format(dayOf(position).time))
        }

        override fun getItemCount() = Int.MAX_VALUE
    }
}
