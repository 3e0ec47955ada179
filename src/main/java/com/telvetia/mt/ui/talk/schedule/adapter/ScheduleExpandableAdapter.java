/*
 * Shows schedule entries in an expandable list, with one group row per month and one child row per
 * entry. The groups list holds DepthNodeInfo nodes, and each node's children list holds its
 * ScheduleInfo entries. Every mutator changes that list, then calls notifyDataSetChanged so the
 * list view rebinds its rows. getChildView styles each row by comparing the entry's start date
 * with the cached today value, and by its weekday. Delete mode shows a delete button only on
 * entries owned by the user id read at construction, and tags that button with its group and child
 * position for the shared listener.
 */
package com.telvetia.mt.ui.talk.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.DepthNodeInfo;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ScheduleExpandableAdapter.class.getSimpleName();
    private final AppPreferences userInfo;
    private final View.OnClickListener deleteClickListener;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Outer index is the group position and inner index is the child position, matching the
     * indices used by getChild and getChildView.
     */
    private ArrayList<DepthNodeInfo> groups;
    private boolean deleteMode = false;
    /**
     * Read once in the constructor and compared with each entry's ownerId to decide who may delete
     * it.
     */
    private int currentUserId;
    /**
     * Current date as a yyyyMMdd number, so an entry's start date can be compared with a plain
     * less-than.
     */
    private long today;

    public ScheduleExpandableAdapter(Context context, View.OnClickListener onClickListener) {
        super();

        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groups = new ArrayList<>();

        // The user id and the delete listener are both fixed for the adapter's lifetime.
        userInfo = AppPreferences.getInstance(context);

        currentUserId = userInfo.getUserIdNfr();
        deleteClickListener = onClickListener;

        // Sets today before any row is bound, so the first past/future comparison has a value.
        updateToday();
    }

    private View createChildView() {
        // Inflated without a parent, so the row is attached by the list view itself when it is
        // returned.
        return inflater.inflate(R.layout.schedule_main_fragment_item_row_child, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.schedule_main_fragment_item_row_group, null);
    }

    /**
     * No bounds check here or in the other add and insert methods: a bad groupPosition throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public void addChildren(int groupPosition, ArrayList<ScheduleInfo> items) {
        groups.get(groupPosition).children.addAll(items);
        notifyDataSetChanged();
    }

    public void addChild(int groupPosition, ScheduleInfo item) {
        groups.get(groupPosition).children.add(item);
        notifyDataSetChanged();
    }

    public void insertChild(int groupPosition, int childPosition, ScheduleInfo item) {
        groups.get(groupPosition).children.add(childPosition, item);
        notifyDataSetChanged();
    }

    public void addChildToFront(int groupPosition, ScheduleInfo item) {
        insertChild(groupPosition, 0, item);
    }

    /**
     * Refreshes today first, so rows bound after a reload are coloured against the current date;
     * addGroup and insertGroup keep the cached value.
     */
    public void addGroups(List<DepthNodeInfo> items) {
        updateToday();
        groups.addAll(items);
        notifyDataSetChanged();
    }

    public void addGroup(DepthNodeInfo item) {
        groups.add(item);
        notifyDataSetChanged();
    }

    public void insertGroup(int groupPosition, DepthNodeInfo item) {
        groups.add(groupPosition, item);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final ScheduleInfo item = groups.get(groupPosition).children.get(childPosition);
        // Reuses a recycled row when given one, which is why every branch below sets each view's
        // state instead of relying on layout defaults.
        final View view = (convertView != null) ? convertView : createChildView();

        String date = item.startDate;
        String time = item.startTime;
        ImageView calenderIconImageView = (ImageView) view.findViewById(R.id.calender_icon);
        TextView calenderDayTextView = (TextView) view.findViewById(R.id.calender_day);
        TextView calenderDayTextTextView = (TextView) view.findViewById(R.id.calender_day_text);
        ImageView colotImageView = (ImageView) view.findViewById(R.id.color_image);
        TextView subjectTextView = (TextView) view.findViewById(R.id.subject_text);
        TextView dateTextView = (TextView) view.findViewById(R.id.date_text);
        TextView locationTextView = (TextView) view.findViewById(R.id.location_text);
        LinearLayout locationLinearLayout = (LinearLayout) view.findViewById(R.id.location_layout);
        Button deleteButton = (Button) view.findViewById(R.id.delete_button);

        // startDate is parsed as a number and compared with today in yyyyMMdd form, so only a date
        // with that same digit layout sorts correctly; earlier entries get the grey past styling.
        if (StringUtils2.toLong(date) < today) {
            calenderIconImageView.setBackgroundResource(R.drawable.schd_img_calendar_past);
            calenderDayTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB6B6B6));
            calenderDayTextTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB6B6B6));
            subjectTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB6B6B6));
        } else {
            // Non-past entries are styled by weekday: the two weekend cases share one look and
            // weekdays use the main colour.
            int dayOfWeek = DateUtils.getDayOfWeek(date);

            if (dayOfWeek == DateUtils.SUNDAY) {
                calenderIconImageView.setBackgroundResource(R.drawable.schd_img_calendar_sat);
                calenderDayTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
                calenderDayTextTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
                subjectTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF232323));
            } else if (dayOfWeek == DateUtils.SATURDAY) {
                calenderIconImageView.setBackgroundResource(R.drawable.schd_img_calendar_sat);
                calenderDayTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
                calenderDayTextTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
                subjectTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF232323));
            } else {
                calenderIconImageView.setBackgroundResource(R.drawable.schd_img_calendar);
                calenderDayTextView.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
                calenderDayTextTextView.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
                subjectTextView.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF232323));
            }
        }

        // Takes characters 6 and 7, the two-digit day in a yyyyMMdd string; a date shorter than
        // eight characters throws StringIndexOutOfBoundsException.
        calenderDayTextView.setText(date.substring(6, 8));

        // Date and time are joined into one string and formatted with the pattern held in a string
        // resource.
        calenderDayTextTextView.setText(DateUtils.format(date + time, context.getResources().getString(R.string.talk_schedule_day_week)));

        if (item.hasColor) {
            colotImageView.setVisibility(View.VISIBLE);
            colotImageView.setBackgroundResource(item.colorResId);
        } else {
            // INVISIBLE rather than GONE keeps the colour marker's space, so subjects line up
            // whether or not an entry has a colour.
            colotImageView.setVisibility(View.INVISIBLE);
        }

        subjectTextView.setText(item.subject);

        // All-day entries show a fixed title instead of a formatted start time.
        if (item.allDay) {
            dateTextView.setText(context.getResources().getString(R.string.talk_schedule_all_day_title));
        } else {
            dateTextView.setText(DateUtils.format(date + time, context.getResources().getString(R.string.talk_schedule_time_text)));
        }

        if (!StringUtils2.isEmpty(item.location)) {
            locationLinearLayout.setVisibility(View.VISIBLE);
            locationTextView.setText(item.location);
        } else {
            locationLinearLayout.setVisibility(View.INVISIBLE);
        }

        // The button appears only when delete mode is on and the signed-in user owns the entry.
        if (deleteMode && item.ownerId == currentUserId) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(deleteClickListener);
            // Both positions are stored on the button so the single shared listener can tell which
            // entry was clicked; they are the positions at bind time and are refreshed on each
            // rebind.
            deleteButton.setTag(R.id.group, groupPosition);
            deleteButton.setTag(R.id.child, childPosition);
        } else {
            // GONE removes the button's space, unlike the INVISIBLE markers above.
            deleteButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean nextSibling, View convertView, ViewGroup viewGroup) {
        final DepthNodeInfo item = groups.get(groupPosition);

        final View view = (convertView != null) ? convertView : createGroupView();
        TextView timeLineTextView = (TextView) view.findViewById(R.id.time_line_text);

        // yearMonth is concatenated with an empty string to turn it into text before it is
        // formatted with the year-month pattern.
        timeLineTextView.setText(DateUtils.format(item.yearMonth + "", context.getResources().getString(R.string.talk_schedule_year_month)));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getChildId and getGroupId), so they change whenever rows
        // are inserted or removed and cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addGroupToFront(DepthNodeInfo item) {
        insertGroup(0, item);
    }

    public void clearChildren(int groupPosition) {
        groups.get(groupPosition).children.clear();
        groups.get(groupPosition).children = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clearGroups() {
        groups.clear();
        groups = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public ScheduleInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public DepthNodeInfo getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must trigger
     * notifyDataSetChanged itself.
     */
    public ArrayList<DepthNodeInfo> getGroups() {
        return groups;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void removeChild(int groupPosition, int childPosition) {

        // Checks both indices before removing, so a stale position only logs. For example, with 3
        // groups a groupPosition of 3 fails 3 <= 2 and nothing is removed.
        if (groupPosition >= 0 && groupPosition <= groups.size() - 1
                && childPosition >= 0 && childPosition <= groups.get(groupPosition).children.size() - 1) {
            groups.get(groupPosition).children.remove(childPosition);
            notifyDataSetChanged();
        } else
            Logger.debug(TAG, "Not Exist position => groupPosition : " + groupPosition + ", childPosition : " + childPosition);

    }

    public void removeGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition <= groups.size() - 1) {
            groups.remove(groupPosition);
            notifyDataSetChanged();
        } else
            Logger.debug(TAG, "Not Exist groupPosition => groupPosition : " + groupPosition);
    }

    public void setDeleteMode(boolean bDelete) {
        // The rebind that follows shows or hides the delete buttons on every visible row.
        deleteMode = bDelete;
        notifyDataSetChanged();
    }

    public void updateToday() {
        // Call after the date may have changed so past/future styling follows the new day.
        today = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMdd"));
    }
}
