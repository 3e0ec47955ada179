package com.telvetia.mt.dto.task;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.ui.schedule.view.IScheduleItem;
import com.telvetia.mt.util.DateUtils;
import com.wemeets.meettalk.yura.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One schedule as the SCHE messages carry it. startDate/endDate are its days (yyyyMMdd),
 * startDateTime/endDateTime its times (yyyyMMddHHmmssSSS). type is "meeting", "todo-end",
 * "project-end" or "schedule"; category 1 project, 2 todo, 4 shared, 8 private. The month view
 * marks entries it lays out as multi-day, empty (a free row) or temp space (a row kept for a bar).
 */
public class TaskScheduleDto implements IScheduleItem, Serializable {
    @SerializedName("scheduleId")
    private int scheduleId;
    @SerializedName("originScheduleId")
    private int originScheduleId;
    @SerializedName("type")
    private String type = "";
    @SerializedName("category")
    private int category;
    @SerializedName("scope")
    private int scope;
    @SerializedName("title")
    private String title = "";
    @SerializedName("content")
    private String content = "";
    @SerializedName("location")
    private String location = "";
    @SerializedName("alarm")
    private int alarm;
    @SerializedName("allDayYn")
    private String allDayYn = "N";
    @SerializedName("endDayYn")
    private String endDayYn = "N";
    @SerializedName("startDate")
    private String startDate = "";
    @SerializedName("endDate")
    private String endDate = "";
    @SerializedName("startDateTime")
    private String startDateTime = "";
    @SerializedName("endDateTime")
    private String endDateTime = "";
    @SerializedName("creatorId")
    private int creatorId;
    @SerializedName("creatorName")
    private String creatorName = "";
    @SerializedName("projectId")
    private int projectId;
    @SerializedName("projectTitle")
    private String projectTitle = "";
    @SerializedName("projectTopicId")
    private int projectTopicId;
    @SerializedName("projectTopicTitle")
    private String projectTopicTitle = "";
    @SerializedName("todoId")
    private int todoId;
    @SerializedName("meetingAttendYn")
    private String meetingAttendYn = "N";
    @SerializedName("meetingEnabledYn")
    private String meetingEnabledYn = "N";
    @SerializedName("shareUsers")
    private List<TaskUserDto> shareUsers = new ArrayList<>();
    @SerializedName("shareRooms")
    private List<TaskRoomDto> shareRooms = new ArrayList<>();

    private transient boolean multiDay;
    private transient boolean empty;
    private transient boolean tempSpace;

    public int getScheduleId() {
        return scheduleId;
    }

    public int getOriginScheduleId() {
        return originScheduleId;
    }

    public String getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public int getScope() {
        return scope;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    public int getAlarm() {
        return alarm;
    }

    public String getAllDayYn() {
        return allDayYn;
    }

    public String getEndDayYn() {
        return endDayYn;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public int getProjectTopicId() {
        return projectTopicId;
    }

    public String getProjectTopicTitle() {
        return projectTopicTitle;
    }

    public int getTodoId() {
        return todoId;
    }

    public String getMeetingAttendYn() {
        return meetingAttendYn;
    }

    public void setMeetingAttendYn(String meetingAttendYn) {
        this.meetingAttendYn = meetingAttendYn;
    }

    public String getMeetingEnabledYn() {
        return meetingEnabledYn;
    }

    public void setMeetingEnabledYn(String meetingEnabledYn) {
        this.meetingEnabledYn = meetingEnabledYn;
    }

    public List<TaskUserDto> getShareUsers() {
        return shareUsers;
    }

    public List<TaskRoomDto> getShareRooms() {
        return shareRooms;
    }

    public boolean isMultiDay() {
        return multiDay;
    }

    public void setMultiDay(boolean multiDay) {
        this.multiDay = multiDay;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isTempSpace() {
        return tempSpace;
    }

    public void setTempSpace(boolean tempSpace) {
        this.tempSpace = tempSpace;
    }

    /** A new calendar at the start time on each call. */
    public Calendar getStartCalendar() {
        return DateUtils.toCalendar(startDateTime);
    }

    public Calendar getEndCalendar() {
        return DateUtils.toCalendar(endDateTime);
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public String getStart() {
        return startDateTime;
    }

    @Override
    public String getEnd() {
        return endDateTime;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public int getTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.schedule_bar_text);
    }

    @Override
    public int getBgColor(Context context) {
        if ("meeting".equals(type)) {
            return ContextCompat.getColor(context, R.color.schedule_meeting);
        }
        switch (category) {
            case 1:
                return ContextCompat.getColor(context, R.color.schedule_project);
            case 2:
                return ContextCompat.getColor(context, R.color.schedule_todo);
            case 4:
                return ContextCompat.getColor(context, R.color.schedule_room);
            default:
                return ContextCompat.getColor(context, R.color.schedule_private);
        }
    }

    @Override
    public boolean isAllDay() {
        return "Y".equals(allDayYn);
    }

    @Override
    public boolean isContinuous() {
        return multiDay;
    }

    @Override
    public boolean isPlaceholder() {
        return tempSpace;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }
}
