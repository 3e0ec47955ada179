package com.telvetia.mt.f.inbox;

/**
 * A talk reported as read: who sent it and its id.
 */
public class TalkItem {
	public int senderId;
	public int talkId;
}
