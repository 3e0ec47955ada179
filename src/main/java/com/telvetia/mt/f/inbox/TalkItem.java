package com.telvetia.mt.f.inbox;

/**
 * One message reported as read (PPTALK003/WPTALK003): its id and its sender.
 */
public class TalkItem {
    public int senderId;
    public int talkId;
}
