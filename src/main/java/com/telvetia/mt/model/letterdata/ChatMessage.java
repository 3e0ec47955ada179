/*
 * Holds one chat message: a room id, sender, text, a long time value, a deleted flag and
 * RoomOption extras.
 */
package com.telvetia.mt.model.letterdata;

import com.telvetia.mt.model.talk.RoomOption;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    public String roomId;
    public String sender;
    public String text;
    public long time;
    /**
     * Starts with a fresh RoomOption, so extra is non-null on a newly built message.
     */
    public RoomOption extra = new RoomOption();
    public boolean deleted;
}
