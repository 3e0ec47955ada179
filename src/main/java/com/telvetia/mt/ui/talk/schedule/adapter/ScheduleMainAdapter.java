/*
 * Feeds a two-level schedule list to the depth-list adapter: each DepthNodeInfo becomes a group
 * header formatted as year and month, and its ScheduleInfo items become child rows.
 * setScheduleList builds the DepthList and passes it to setItems, and it refreshes todayMillis
 * first so that past schedules are greyed out. In edit mode a delete button appears only on
 * schedules whose owner id matches the stored user id, and setEditMode rebinds every row. The
 * query helpers below read back from getItems.
 */
package com.telvetia.mt.ui.talk.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.DepthListSubItem;
import com.telvetia.mt.f.inbox.DepthNodeInfo;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.widget.depthlist.DepthList;
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMainAdapter extends DepthListAdapter<ScheduleMainAdapter.GroupViewHolder, ScheduleMainAdapter.ChildViewHolder, DepthListSubItem, DepthListSubItem> {
    private static final String TAG = "a";

    /**
     * Attached only to delete buttons, and only in edit mode, with the ScheduleInfo stored as the
     * button's tag.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Called from a tap anywhere on a child row, with that row's schedule.
     */
    private ItemActionListener deleteListener;

    private boolean editMode = false;

    /**
     * User id read from AppPreferences when the adapter is built; compared with each schedule's
     * ownerUserId.
     */
    private int myUserId;

    /**
     * Holds today's yyyyMMdd digits parsed as a long, not a millisecond count; because the digits
     * run year, month, day, a smaller number means an earlier day.
     */
    private long todayMillis;

    public interface ItemActionListener {
        public void onDelete(ScheduleInfo scheduleInfo);
    }

    public ScheduleMainAdapter(Context context, View.OnClickListener itemClickListener, ItemActionListener deleteListener) {
        super(context);

        this.itemClickListener = itemClickListener;
        this.deleteListener = deleteListener;

        myUserId = AppPreferences.getInstance(context).getUserIdNfr();

        // Sets todayMillis before any row can be bound.
        updateToday();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView timeLineText;

        public GroupViewHolder(View view) {
            super(view);
            timeLineText = (TextView) view.findViewById(R.id.time_line_text);
        }
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        ImageView calendarIcon;
        TextView calendarDay;
        TextView calendarDayText;
        ImageView colorImage;
        TextView subjectText;
        TextView dateText;
        TextView locationText;
        LinearLayout locationLayout;
        Button deleteButton;

        public ChildViewHolder(View view) {
            super(view);

            calendarIcon = (ImageView) view.findViewById(R.id.calender_icon);
            calendarDay = (TextView) view.findViewById(R.id.calender_day);
            calendarDayText = (TextView) view.findViewById(R.id.calender_day_text);
            colorImage = (ImageView) view.findViewById(R.id.color_image);
            subjectText = (TextView) view.findViewById(R.id.subject_text);
            dateText = (TextView) view.findViewById(R.id.date_text);
            locationText = (TextView) view.findViewById(R.id.location_text);
            locationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
            deleteButton = (Button) view.findViewById(R.id.delete_button);
        }
    }

    @Override
    public ChildViewHolder createChildHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.schedule_main_fragment_item_row_child, parent);
        return new ChildViewHolder(view);
    }

    @Override
    public GroupViewHolder createGroupHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.schedule_main_fragment_item_row_group, parent);
        return new GroupViewHolder(view);
    }

    @Override
    public void bindChild(ChildViewHolder holder, DepthListSubItem item, int groupPosition, int childPosition, int position) {

        // Child items carry their schedule in folder, while group items carry their DepthNodeInfo
        // in node.
        final ScheduleInfo scheduleInfo = item.folder;

        // A new listener is set on every bind so that a recycled holder reports the schedule it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(scheduleInfo);
            }
        });

        String date = scheduleInfo.startDate;
        String time = scheduleInfo.startTime;

        // A start date whose digits are smaller than today's counts as past and is greyed; a
        // schedule starting today is not past.
        if (StringUtils2.toLong(date) < todayMillis) {
            holder.calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar_past);
            holder.calendarDay.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FFB6B6B6));
            holder.calendarDayText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FFB6B6B6));
            holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FFB6B6B6));
        } else {
            // Saturday and Sunday use the same icon and colours; every other weekday uses the
            // plain icon and black day text.
            int mDayOfWeek = DateUtils.getDayOfWeek(date);
            if (mDayOfWeek == DateUtils.SATURDAY) {
                holder.calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar_sat);
                holder.calendarDay.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF955941));
                holder.calendarDayText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF955941));
                holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF232323));
            } else if (mDayOfWeek == DateUtils.SUNDAY) {
                holder.calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar_sat);
                holder.calendarDay.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF955941));
                holder.calendarDayText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF955941));
                holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF232323));
            } else {
                holder.calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar);
                holder.calendarDay.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF000000));
                holder.calendarDayText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF000000));
                holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.RGB_FF232323));
            }
        }

        // Characters 6 and 7 of startDate are shown as the day of the month, so startDate must be
        // at least eight characters long.
        holder.calendarDay.setText(date.substring(6, 8));

        // The date and time strings are joined and formatted with a day-of-week pattern taken from
        // the resources.
        holder.calendarDayText.setText(
                DateUtils.formatDate(date + time, getContext().getResources().getString(R.string.talk_schedule_day_week)));
        // Each branch sets visibility explicitly because holders are reused; INVISIBLE keeps the
        // colour mark's space in the layout.
        if (scheduleInfo.hasColor) {

            holder.colorImage.setVisibility(View.VISIBLE);
            holder.colorImage.setBackgroundResource(scheduleInfo.colorResId);
        } else
            holder.colorImage.setVisibility(View.INVISIBLE);

        holder.subjectText.setText(scheduleInfo.subject);

        // All-day schedules show a fixed label in place of the start time.
        if (scheduleInfo.allDay) {
            holder.dateText.setText(getContext().getResources().getString(R.string.talk_schedule_all_day_title));
        } else {
            holder.dateText.setText(DateUtils.formatDate(date + time,
                    getContext().getResources().getString(R.string.talk_schedule_time_text)));
        }

        // An empty place hides the location row but keeps its space.
        if (!StringUtils2.isEmpty(scheduleInfo.place)) {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationText.setText(scheduleInfo.place);
        } else {
            holder.locationLayout.setVisibility(View.INVISIBLE);
        }

        // The delete button appears only in edit mode and only for the user's own schedules; its
        // tag lets the shared itemClickListener find the schedule.
        if (editMode) {

            if (scheduleInfo.ownerUserId == myUserId) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(itemClickListener);
                holder.deleteButton.setTag(scheduleInfo);
            } else
                holder.deleteButton.setVisibility(View.GONE);

        } else
            holder.deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void bindGroup(GroupViewHolder holder, DepthListSubItem item, int groupPosition, int position) {
        // The header shows the node's date formatted with the year-month pattern from the
        // resources.
        holder.timeLineText.setText(DateUtils.formatDate(item.node.date,
                getContext().getResources().getString(R.string.talk_schedule_year_month)));

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        // Rebinds every row so that delete buttons appear or disappear at once.
        notifyDataSetChanged();
    }

    /**
     * Called on every setScheduleList, so a list built after midnight greys out the previous day
     * correctly.
     */
    public void updateToday() {
        String today = DateUtils.getCurrentDate("yyyyMMdd");
        todayMillis = StringUtils2.toLong(today);
    }

    public void setScheduleList(List<DepthNodeInfo> groupList) {
        updateToday();

        DepthList<DepthListSubItem> items = new DepthList<>();

        for (DepthNodeInfo depthNodeInfo : groupList) {

            DepthListSubItem group = new DepthListSubItem(depthNodeInfo);

            ArrayList<ScheduleInfo> childList = group.node.items;

            // A node whose items are null gets no header at all, while an empty list still adds a
            // header with no children.
            if (childList == null) continue;

            for (ScheduleInfo scheduleInfo : childList) {
                DepthListSubItem child = new DepthListSubItem(scheduleInfo);
                group.addChild(child);
            }

            items.add(group);
        }

        setItems(items);
    }

    public void clearList() {
        // After this, getGroupCount returns 0 and getGroupItems returns an empty list.
        setItems(null);
    }

    public ScheduleInfo getScheduleAt(int groupPosition, int childPosition) {
        // Any failure, such as an index out of range or a null list, is printed and turned into a
        // null result.
        try {
            return getItems().get(groupPosition).getChildren().get(childPosition).folder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getChildCount(int groupPosition) {
        // A group with null children counts as having zero children.
        if (getItems().get(groupPosition).getChildren() == null) return 0;

        return getItems().get(groupPosition).getChildren().size();
    }

    public DepthNodeInfo getGroupItem(int groupPosition) {
        return getItems().get(groupPosition).node;
    }

    public int getGroupCount() {

        if (getItems()==null) return 0;

        return getItems().size();
    }

    /**
     * Returns a new list of the group nodes in display order, or an empty list when no items are
     * set.
     */
    public List<DepthNodeInfo> getGroupItems() {
        ArrayList<DepthListSubItem> items = getItems();
        List<DepthNodeInfo> groupList = new ArrayList<>();
        if (items==null) return groupList;
        for (DepthListSubItem item : items) {
            groupList.add(item.node);
        }
        return groupList;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        // Every group uses the same header layout, whatever its position.
        return R.layout.schedule_main_fragment_item_row_group;
    }

    @Override
    public GroupViewHolder createGroupHolderFromView(View view) {
        // Wraps an already inflated header view without inflating a new one.
        return new GroupViewHolder(view);
    }
}
