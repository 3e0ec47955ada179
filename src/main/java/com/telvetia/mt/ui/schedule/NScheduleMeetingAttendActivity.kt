package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.MeetingAttendBinding
import com.telvetia.mt.base.TasCommonResponse
import com.telvetia.mt.dto.task.TaskMeetingUserDto
import com.telvetia.mt.net.tas.module.ProtocolHolder
import com.telvetia.mt.protocol.schedule.V2_SCHE00008_selectMeetingAttend
import com.telvetia.mt.base.PermissionActivity
import com.wemeets.meettalk.yura.R

/**
 * 회의 참석자: everyone a meeting schedule ("scheduleId") is shared with, and whether each attends.
 */
class NScheduleMeetingAttendActivity : PermissionActivity() {

    private lateinit var bind: MeetingAttendBinding
    private val users = mutableListOf<TaskMeetingUserDto>()

    @SuppressLint("NotifyDataSetChanged")
    private fun requestMeetingAttend() {
        dialogManager.showLoadingDialog(false)
        val request = V2_SCHE00008_selectMeetingAttend(this, intent.getIntExtra("scheduleId", 0))
        val listener = TasCommonResponse(this, dialogManager, userPrefs).makeTasListener<V2_SCHE00008_selectMeetingAttend>({ response ->
            dialogManager.dismissLoading()
            if (response.isSuccess()) {
                users.clear()
                users.addAll(response.responseDate!!.list)
                bind.recyclerView.adapter!!.notifyDataSetChanged()
            } else {
                dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, response.status), getString(R.string.confirm)) {}
            }
        })
        ProtocolHolder.TasClient.getInstance().send(request, listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.n_schedule_meeting_attend)
        bind.titleText.setText(R.string.schedule_meeting_member)
        bind.backButton.setOnClickListener { finish() }
        bind.recyclerView.layoutManager = LinearLayoutManager(this)
        bind.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.n_schedule_meeting_attend_item, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val user = users[position]
                (holder.itemView.findViewById(R.id.tv_name) as TextView).text = user.displayName()
                (holder.itemView.findViewById(R.id.tv_attend) as TextView).setText(when {
                    user.isCreator == 1 -> R.string.schedule_meeting_creator
                    user.meetingAttendYn == "Y" -> R.string.schedule_meeting_attend
                    else -> R.string.schedule_meeting_no_attend
                })
            }

            override fun getItemCount() = users.size
        }
        requestMeetingAttend()
    }

}
