package com.telvetia.mt.ui.schedule.view;

import android.content.Context;

/**
 * An entry drawn as a bar in a month row (MonthRowView) and placed in a week (WeekDto).
 */
public interface IScheduleItem {
    /** First day, yyyyMMdd. */
    String getStartDate();

    /** Last day, yyyyMMdd. */
    String getEndDate();

    String getStart();

    String getEnd();

    String getTitle(Context context);

    int getTextColor(Context context);

    int getBgColor(Context context);

    boolean isAllDay();

    /** Spans more than one day. */
    boolean isContinuous();

    /** Holds a row kept free for an entry continuing from an earlier day. */
    boolean isPlaceholder();

    boolean isEmpty();
}
