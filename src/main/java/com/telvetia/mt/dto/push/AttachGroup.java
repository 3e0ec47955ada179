package com.telvetia.mt.dto.push;

/**
 * The talk a group of pushed attachments belongs to.
 */
public class AttachGroup {
	private int tid;
	private int roomId;
	private int userId;

	public int getTid() {
		return tid;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getUserId() {
		return userId;
	}
}
