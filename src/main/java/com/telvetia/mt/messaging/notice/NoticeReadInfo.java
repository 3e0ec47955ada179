/*
 * Gson-bound read receipt pairing a notice id, under the hyphenated key notice-id, with a long
 * date.
 */
package com.telvetia.mt.messaging.notice;

import com.google.gson.annotations.SerializedName;

public class NoticeReadInfo {
    @SerializedName("date")
    public long date;
    @SerializedName("notice-id")
    public String noticeId;
}
