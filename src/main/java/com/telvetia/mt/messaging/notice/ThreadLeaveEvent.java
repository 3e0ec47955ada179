/*
 * Gson-bound event carrying the thread id, the TalkUser who left it and a long date, each mapped
 * from its annotated JSON key.
 */
package com.telvetia.mt.messaging.notice;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.letterdata.TalkUser;

public class ThreadLeaveEvent {
    @SerializedName("date")
    public long date;
    @SerializedName("thread-id")
    public String threadId;
    @SerializedName("leaver")
    public TalkUser leaver;
}
