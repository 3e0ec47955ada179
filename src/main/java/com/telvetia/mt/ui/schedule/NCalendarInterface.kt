package com.telvetia.mt.ui.schedule

/**
 * What a month page (NCalendarMonthFragment) and its day list ask of the screen hosting them: the
 * filter the side menu sets, sent as SCHE00004's listType (getListType) and userType (getUserType).
 */
interface NCalendarInterface {
    /** Categories shown, as listType: a sum of NScheduleMainActivity.CATEGORY_*, 0 for all. */
    fun getListType(): Int

    /** Whose schedules, as userType: NScheduleMainActivity.USER_ALL, USER_ME or USER_SHARE. */
    fun getUserType(): Int
}
