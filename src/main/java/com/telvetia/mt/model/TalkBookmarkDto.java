package com.telvetia.mt.model;

/**
 * A talk message kept as a bookmark (TB_TALK_BOOKMARK row, or the server's bookmark JSON).
 */
public class TalkBookmarkDto {
	private int bookmarkId;
	private int roomId;
	private int talkId;
	private String msgId;
	private String msg;
	private String msgDate;
	private int msgSender;
	private String regDate;
	private transient UserProfile senderProfile;

	public TalkBookmarkDto(int bookmarkId, int roomId, int talkId, String msgId, String msg, String msgDate, int msgSender, String regDate) {
		this.bookmarkId = bookmarkId;
		this.roomId = roomId;
		this.talkId = talkId;
		this.msgId = msgId;
		this.msg = msg;
		this.msgDate = msgDate;
		this.msgSender = msgSender;
		this.regDate = regDate;
	}

	public int getBookmarkId() {
		return bookmarkId;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getTalkId() {
		return talkId;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public int getMsgSender() {
		return msgSender;
	}

	public String getRegDate() {
		return regDate;
	}

	public UserProfile getSenderProfile() {
		return senderProfile;
	}

	public void setSenderProfile(UserProfile senderProfile) {
		this.senderProfile = senderProfile;
	}
}
