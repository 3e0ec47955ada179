package com.telvetia.mt.model.talk;

import com.telvetia.mt.model.AttachFile;

import java.util.ArrayList;

/**
 * A document meeting held in a room (TB_DOC_MEETING row) with the documents attached to its talk.
 */
public class MeetingInfo {
	public int meetingId;
	public int roomId;
	public int talkId;
	/** 0 before start, 1 in progress, 2 ended */
	public int status;
	public String title;
	public String endDate;
	public String regDate;
	public ArrayList<AttachFile> documents;
	public ReserveInfo reserveInfo;
}
