package com.telvetia.mt.model;

/**
 * One member's read of a talk: who read it and when (TB_TALK_READ row).
 */
public class ReadInfo {
	public int userId;
	public String date;
}
