package com.telvetia.mt.f.inbox;

import com.telvetia.mt.messaging.meeting.MeetingFile;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.OgTag;

import java.util.List;

/**
 * One message of a room as the server lists it (PPTALK000, PPTALK200): the talkList keys, and what
 * the message's extJsonStr adds (body, link preview, quoted message, files, meeting documents).
 */
public class TalkMessageInfo {
	public String ver = "";
	public String version = "";
	public int roomId;
	/** The message kind (P2P_TALK_TEXT, P2P_INVITE, ...). */
	public String msgId = "";
	public int talkId;
	public short readYn;
	public String recvUserId = "";
	public String readUserId = "";
	public short readCnt;
	public short msgType;
	public String sticker = "";
	public String msg = "";
	public short fileType;
	public String fileName = "";
	public String thumbnailUrl = "";
	public String downloadUrl = "";
	public String pcDownloadUrl = "";
	public int fileSize;
	public int sendUserId;
	public String sendName = "";
	public String sendPosition = "";
	public String sendPhotoUrl = "";
	public String expireDate = "";
	public String sendDate = "";

	public MessageBody messageBody;
	public OgTag ogTag;
	public String tdvUseYn;
	public int unreadCount;
	public List<AttachFile> attachFiles;
	public int orgTalkId;
	public String orgUserName = "";
	public String orgUserPosition = "";
	public String orgMessage = "";
	public int meetingFlag;
	public int messageLimit;
	public List<String> closeList;
	public List<String> docList;
	public String docTitle;
	public String docType;
	public int docSize;
	public int docPage;
	public String docOwner;

	/** The sync's own keys: auto download flag, file uid, quoted sender. */
	public String autoDownload = "";
	public int fileUid;
	public int refSenderId;
	/** A document meeting message: its meeting and files. */
	public int meetingId;
	public String meetingDocUrl = "";
	public String meetingStartTime = "";
	public String meetingEndTime = "";
	public int meetingHostId;
	public String meetingPlace = "";
	public List<MeetingFile> meetingFiles;
}
