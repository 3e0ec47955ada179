/*
 * Gson-bound event naming a thread, a notice within it and the TalkUser retractor; same key layout
 * as ThreadReadEvent except that the user key is retractor.
 */
package com.telvetia.mt.messaging.notice;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.letterdata.TalkUser;

public class ThreadRetractEvent {
    @SerializedName("date")
    public long date;
    @SerializedName("thread-id")
    public String threadId;
    @SerializedName("notice-id")
    public String noticeId;
    @SerializedName("retractor")
    public TalkUser retractor;
}
