package com.telvetia.mt.ui.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.TodoModifyEndDateInfoBinding
import com.telvetia.meettalk.databinding.TodoModifyEndDateRowBinding
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.dto.task.TodoEndDateModifyDto
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.util.DateUtils
import com.wemeets.meettalk.yura.R

/**
 * The due date changes of the TodoDto in the "todoDto" extra: each change's old and new due date,
 * and who changed it why.
 */
class TodoModifyEndDateInfoActivity : PermissionActivity() {

    private lateinit var bind: TodoModifyEndDateInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.todo_modify_end_date_info)
        bind.backButton.setOnClickListener { finish() }
        bind.titleText.setText(R.string.todo_modify_end_date_info)

        val todoDto = intent.getSerializableExtra("todoDto") as TodoDto
        bind.recyclerView.layoutManager = LinearLayoutManager(this)
        bind.recyclerView.adapter = RowAdapter(todoDto.endDateModifyList)
    }

    override fun initContent(savedInstanceState: Bundle?) {
    }

    private fun formatEndDate(endDate: String, allDayYn: String): String {
        return if (endDate.isEmpty() || endDate.startsWith("0")) getString(R.string.todo_talk_alarm_none)
        else DateUtils.formatDate(endDate, getString(if (allDayYn == "Y") R.string.talk_schedule_allday_date_format else R.string.talk_schedule_normal_date_format))
    }

    private inner class RowAdapter(val list: List<TodoEndDateModifyDto>) : RecyclerView.Adapter<RowAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(TodoModifyEndDateRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = list[position]
            holder.bind.firstText.text = getString(R.string.todo_modify_end_date_row,
                formatEndDate(item.beforeEndDate, item.allDayYn), formatEndDate(item.endDate, item.allDayYn))
            holder.bind.secondText.text = "${item.userName} ${item.reason}"
        }

        inner class Holder(val bind: TodoModifyEndDateRowBinding) : RecyclerView.ViewHolder(bind.root)
    }
}
