package com.telvetia.mt.model;

import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;

/**
 * One row of a talk timeline: the message, its room, and the texts the row shows.
 */
public class TimelineItem {
    public TalkMessage message;
    public TalkRoom room;
    public String title;
    public String content;
    public String timeText;
    public String lastMessage;
    /** Shown in brackets, for messages that are not plain text. */
    public boolean special;
}
