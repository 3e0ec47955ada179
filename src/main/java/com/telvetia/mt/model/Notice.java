package com.telvetia.mt.model;

/**
 * One service notice as stored in TB_NOTICE.
 */
public class Notice {
	public int serverSeq;
	public String title;
	public String contents;
	public int status;
	public long regDate;
}
