/*
 * Shows schedule search results as a two-level list, built on DepthListAdapter, where each group
 * is one date and each child is one schedule entry. Groups are keyed by a yyyyMMdd date string.
 * addGroupAll creates missing groups at the top or bottom and fills them, and removeItem takes
 * entries out and drops groups left empty. findTodayPosition finds the first group dated today or
 * later. The bind methods turn a group key into the display date and an entry into a title, time
 * text and color swatch; a click hands the entry back through itemClick.
 */
package com.telvetia.mt.ui.schedule.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.NScheduleDayListGroupItemBinding
import com.telvetia.meettalk.databinding.NScheduleDayListItemBinding
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.Logger
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.ui.schedule.week.ScheduleDepthGroupDto
import com.telvetia.mt.ui.schedule.week.ScheduleDepthItemDto
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter
import com.wemeets.meettalk.yura.R
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class ScheduleSearchListAdapter(context: Context, val itemClick: (item: TaskScheduleDto) -> Any): DepthListAdapter<ScheduleSearchListAdapter.GroupHolder, ScheduleSearchListAdapter.ChildHolder, ScheduleDepthGroupDto, ScheduleDepthItemDto>(context) {

    val list = mutableListOf<TaskScheduleDto>()
    /**
     * Parses the yyyyMMdd group key, which bindGroup then re-renders with displayFormat.
     */
    private val yyyyMMddFormat = SimpleDateFormat("yyyyMMdd")
    private val displayFormat = SimpleDateFormat(context.getString(R.string.schedule_cal_day_format))

    override fun createChildHolder(parent: ViewGroup?): ChildHolder {
        val view = NScheduleDayListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChildHolder(view)
    }

    /**
     * Used for an externally supplied header view: the binding is inflated with no parent, while
     * the date text goes into the header view's own sub title.
     */
    override fun createGroupHolderFromView(view: View?): GroupHolder {
        return GroupHolder(NScheduleDayListGroupItemBinding.inflate(LayoutInflater.from(context)), view)
    }

    override fun createGroupHolder(parent: ViewGroup?): GroupHolder {
        val bind = NScheduleDayListGroupItemBinding.inflate(LayoutInflater.from(context), parent, false)

        return GroupHolder(bind)
    }

    override fun bindGroup(
        holder: GroupHolder,
        item: ScheduleDepthGroupDto,
        depth: Int,
        position: Int
    ) {
        // parse throws if a group key is not in yyyyMMdd form, so every group date must use that
        // pattern.
        val date = displayFormat.format(yyyyMMddFormat.parse(item.date))
        // A header view shows the date in its own sub title instead of the bound layout
        if (holder.headerView != null) {
            holder.tvSubTextView?.text = date
        } else {
            holder.bind.subTitleName.text = date
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeItem(scheduleId: Int, searchAll: Boolean = false) {
        val removeGroup = ArrayList<ScheduleDepthGroupDto>()
        items.forEach { group ->
            val find = group.children.find {
                it.item.getScheduleId() == scheduleId || it.item.getOriginScheduleId() == scheduleId
            }

            find?.also {
                group.children.remove(it)
                if (group.children.size == 0) {
                    if (!searchAll) {
                        items.remove(group)
                        notifyDataSetChanged()
                    } else {
                        removeGroup.add(group)
                    }
                }
                if (!searchAll) {
                    notifyDataSetChanged()
                    return
                }
            }
        }
        if (searchAll) {
            items.removeAll(removeGroup)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns how many new date groups were created. For example, if items holds date A and
     * groupItem holds A and B with isTop true, a group for B is inserted at index 0, the entries
     * for both A and B are prepended to their groups, and the result is 1.
     */
    fun addGroupAll(groupItem: Map<String, List<TaskScheduleDto>>, isTop: Boolean): Int {
        val newGroups = mutableMapOf<String, List<TaskScheduleDto>>()
        groupItem.entries.forEach { entry ->
            if (items.find { it.date == entry.key } == null) {
                newGroups[entry.key] = entry.value
            }
        }

        val newList = newGroups.entries.map { item ->
            ScheduleDepthGroupDto(item.key)
        }
        if (newList.isEmpty()) {
            Logger.debug("TAG", "isTop TEST ?")
        }
        if (isTop) {
            newList.forEach { group ->
                Logger.debug("TAG", "isTop TEST newGroups=${group.date}")
            }
            items.addAll(0, newList)
        } else {
            newList.forEach { group ->
                Logger.debug("TAG", "!isTop TEST newGroups=${group.date}")
            }
            items.addAll(newList)
        }

        // This second pass runs over every key, so entries for dates that already had a group are
        // merged into that group.
        groupItem.entries.forEach { entry ->
            val group = items.find { it.date == entry.key }
            if (group != null) {
                if (isTop) {
                    val dayItems = entry.value.map { item ->
                        ScheduleDepthItemDto(item)
                    }
                    group.prependChildren(dayItems)
                } else {
                    entry.value.forEach { item ->
                        group.insertChild(ScheduleDepthItemDto(item))
                    }
                }

            }
        }

        return newList.size
    }

    fun clear() {
        items.clear()
    }

    /**
     * Comparing yyyyMMdd strings gives chronological order because they all have the same length.
     * Returns the index of the first group, in list order, dated today or later, or 0 if there is
     * none.
     */
    fun findTodayPosition(): Int {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val today = simpleDateFormat.format(Date())
        val find = items.find {
            Logger.debug("TAG", it.date.toString())
            today == it.date || today < it.date
        }

        Logger.debug("TAG", "------------------- find=${find?.date ?: "No"}")
        return if (find != null) {
            val index = indexInList(find, items)
            Logger.debug("TAG", "------------------- find index=$index")
            index
        } else {
            0
        }
    }

    /**
     * Null when there are no groups or the first group has no children; getLastItem mirrors this
     * for the end of the list.
     */
    fun getFirstItem(): ScheduleDepthItemDto? {
        return items?.firstOrNull()?.let { group ->
            group.children?.firstOrNull()
        }
    }

    fun getLastItem(): ScheduleDepthItemDto? {
        return items?.lastOrNull()?.let { group ->
            group.children?.lastOrNull()
        }
    }

    override fun bindChild(
        holder: ChildHolder,
        childItem: ScheduleDepthItemDto,
        depth: Int,
        parentPosition: Int,
        position: Int
    ) {
        val e = childItem.item
        holder.bind.root.setOnClickListener {
            itemClick.invoke(e)
        }
        holder.bind.tvContent.text = e.getTitle(context)
        // All-day entries show a fixed label, entries flagged as end-day show their end time, and
        // all others show their start time.
        holder.bind.tvTime.text = if (e.getAllDayYn() == "Y") {
            context.getString(R.string.talk_schedule_all_day_list)
        } else if (e.getEndDayYn() == "Y") {
            DateUtils.formatDate(e.getEnd(), context.getString(R.string.talk_schedule_time_text))
        } else {
            DateUtils.formatDate(e.getStart(), context.getString(R.string.talk_schedule_time_text))
        }

        val drawable = holder.bind.icColor.background
        // Only a GradientDrawable background is recolored; any other background keeps its color.
        if (drawable is GradientDrawable) {
            drawable.setColor(e.getBgColor(context))
        }

        holder.bind.root.setOnClickListener {
            itemClick.invoke(e)
        }
    }

    /**
     * Every header position uses the same group layout.
     */
    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.n_schedule_day_list_group_item
    }

    /**
     * itemView is always the binding's rootLayout, even when headerView is given.
     */
    inner class GroupHolder(val bind: NScheduleDayListGroupItemBinding, val headerView: View? = null):
        RecyclerView.ViewHolder(bind.rootLayout) {
        val tvSubTextView = headerView?.findViewById<TextView>(R.id.sub_title_name)
    }

    inner class ChildHolder(val bind: NScheduleDayListItemBinding) : RecyclerView.ViewHolder(bind.root) {

    }

}
