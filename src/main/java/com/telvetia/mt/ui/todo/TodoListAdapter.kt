package com.telvetia.mt.ui.todo

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.util.DateUtils
import com.wemeets.meettalk.yura.R

/**
 * Rows of todo_list_item: status, a new mark until the user opened the todo, title, assignee and
 * due date. An overdue todo's status shows in red.
 */
class TodoListAdapter(val context: Context,
                      val currentUserId: Int,
                      val onItemClick: (item: TodoDto) -> Any,
                      val onItemLongClick: (item: TodoDto) -> Any) : RecyclerView.Adapter<TodoListAdapter.Holder>() {

    val list: MutableList<TodoDto> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.todo_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val todo = list[position]

        holder.itemView.setOnClickListener { onItemClick(todo) }
        holder.itemView.setOnLongClickListener { onItemLongClick(todo); true }

        val status = TodoDefine.TodoStatus.values().firstOrNull { it.status == todo.status } ?: TodoDefine.TodoStatus.REG
        holder.statusText.setText(status.label)
        holder.statusText.setTextColor(if (todo.incompleteStatus == 1) Color.parseColor("#e72222") else Color.parseColor("#474747"))
        holder.newIcon.visibility = if (todo.newYn == "Y") View.VISIBLE else View.GONE
        holder.titleText.text = if (todo.title.isEmpty()) context.getString(R.string.todo_title_empty) else todo.title

        val worker = if (todo.workerUserId == currentUserId) context.getString(R.string.todo_type_me) else todo.workerName
        val endDate = if (todo.endDate.startsWith("0")) context.getString(R.string.todo_talk_alarm_none)
        else DateUtils.formatDate(todo.endDate, context.getString(if (todo.allDayYn == "Y") R.string.talk_schedule_allday_date_format else R.string.talk_schedule_normal_date_format))
        holder.infoText.text = context.getString(R.string.todo_list_item_info, worker, endDate)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusText: TextView = itemView.findViewById(R.id.tv_status)
        val newIcon: View = itemView.findViewById(R.id.ic_new)
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val infoText: TextView = itemView.findViewById(R.id.tv_info)
    }
}
