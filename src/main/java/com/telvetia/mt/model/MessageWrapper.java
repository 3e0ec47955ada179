package com.telvetia.mt.model;

import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;

/**
 * A room received from the server with its last message; isNew is true when the room is not
 * stored on the device yet.
 */
public class MessageWrapper {
	public TalkRoom room;
	public TalkMessage message;
	public boolean isNew;
	public int sequence;

	public MessageWrapper(TalkRoom room, TalkMessage message, boolean isNew, int sequence) {
		this.room = room;
		this.message = message;
		this.isNew = isNew;
		this.sequence = sequence;
	}
}
