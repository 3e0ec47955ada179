package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.TalkBookmarkDto;

import java.util.List;

/**
 * @brief		push : 대화 메시지 (P2P_TALK_TEXT, P2P_TALK_TEXT_COMMENTS, P2P_TALK_IMAGE, P2P_TALK_AUDIO,
 * 				P2P_TALK_VIDEO, P2P_TALK_DOC, P2P_TALK_ETC)
 * @details	대화방 동기화 정보(pushData)도 같은 형식이다. 빠진 값은 0 또는 빈 문자열로 남는다.
 */
public class PushMessage {

	@SerializedName("type")
	private String messageType = "";

	@SerializedName("roomId")
	private int roomId = 0;

	@SerializedName("roomType")
	private int roomType = 0;

	/** 0: 1:1 대화방, 그 외: 그룹 대화방 */
	@SerializedName("roomKind")
	private int roomKind = 0;

	@SerializedName("roomTitle")
	private String roomTitle = "";

	@SerializedName("roomDescription")
	private String roomDescription = "";

	@SerializedName("roomImageUrl")
	private String roomImageUrl = "";

	@SerializedName("talkId")
	private int talkId = 0;

	@SerializedName("senderId")
	private int senderId = 0;

	@SerializedName("senderName")
	private String senderName = "";

	@SerializedName("senderPosition")
	private String senderPosition = "";

	@SerializedName("senderPhotoUrl")
	private String senderPhotoUrl = "";

	/** 수신자 id 목록 (쉼표로 구분) */
	@SerializedName("receiverIds")
	private String receiverIds = "";

	/** yyyyMMddHHmmssSSS */
	@SerializedName("sendDate")
	private long sendDate = 0;

	@SerializedName("contentType")
	private int contentType = 0;

	@SerializedName("content")
	private String content = "";

	@SerializedName("emoticonCode")
	private String emoticonCode = "";

	@SerializedName("ogInfo")
	private OgInfo ogInfo = null;

	@SerializedName("refTalkId")
	private int refTalkId = 0;

	@SerializedName("refSenderId")
	private int refSenderId = 0;

	@SerializedName("refContent")
	private String refContent = "";

	@SerializedName("refContentType")
	private int refContentType = 0;

	@SerializedName("uploaderId")
	public int uploaderId = 0;

	@SerializedName("downloadUrl")
	private String downloadUrl = "";

	@SerializedName("thumbnailUrl")
	private String thumbnailUrl = "";

	@SerializedName("fileId")
	private String fileId = "";

	@SerializedName("fileName")
	private String fileName = "";

	@SerializedName("filePath")
	private String filePath = "";

	@SerializedName("fileSize")
	private long fileSize = 0;

	@SerializedName("fileExtension")
	private String fileExtension = "";

	/** 받는 사람 목록에 남기는 값 */
	@SerializedName("payload")
	private String payload = "";

	@SerializedName("systemYn")
	private String systemYn = "N";

	/** 메시지 삭제 시간(분), 0이면 설정 없음 */
	@SerializedName("expireTime")
	private int expireTime = 0;

	/** "P"면 알림 소리를 내지 않는다. */
	@SerializedName("alarmMode")
	private String alarmMode = "";

	@SerializedName("favoriteFlag")
	public int favoriteFlag = 0;

	@SerializedName("mentionFlag")
	public int mentionFlag = 0;

	/* 대화방 동기화 정보 */
	@SerializedName("fixed")
	public int fixed = 0;

	@SerializedName("alarmOff")
	public int alarmOff = 0;

	@SerializedName("lastTalkId")
	public int lastTalkId = 0;

	@SerializedName("notice")
	public NoticeDto notice = null;

	@SerializedName("bookmarks")
	public List<TalkBookmarkDto> bookmarks = null;

	/**
	 * 링크 미리보기 정보
	 */
	public static class OgInfo {
		@SerializedName("url") public String url = "";
		@SerializedName("title") public String title = "";
		@SerializedName("description") public String description = "";
		@SerializedName("image") public String image = "";
		@SerializedName("siteName") public String siteName = "";
		@SerializedName("type") public String type = "";
	}

	public String getMessageType() { return messageType; }
	public int getRoomId() { return roomId; }
	public int getRoomType() { return roomType; }
	public int getRoomKind() { return roomKind; }
	public String getRoomTitle() { return roomTitle; }
	public String getRoomDescription() { return roomDescription; }
	public String getRoomImageUrl() { return roomImageUrl; }
	public int getTalkId() { return talkId; }
	public int getSenderId() { return senderId; }
	public String getSenderName() { return senderName; }
	public String getSenderPosition() { return senderPosition; }
	public String getSenderPhotoUrl() { return senderPhotoUrl; }

	/**
	 * @return 수신자 id 배열, 목록이 비어 있으면 null
	 */
	public String[] getReceiverIds() {
		if (receiverIds == null || receiverIds.length() == 0) {
			return null;
		}
		return receiverIds.split(",");
	}

	public long getSendDate() { return sendDate; }
	public int getContentType() { return contentType; }
	public String getContent() { return content; }
	public String getEmoticonCode() { return emoticonCode; }
	public OgInfo getOgInfo() { return ogInfo; }
	public String getOgUrl() { return ogInfo.url; }
	public String getOgTitle() { return ogInfo.title; }
	public String getOgDescription() { return ogInfo.description; }
	public String getOgImage() { return ogInfo.image; }
	public String getOgSiteName() { return ogInfo.siteName; }
	public String getOgType() { return ogInfo.type; }
	public int getRefTalkId() { return refTalkId; }
	public int getRefSenderId() { return refSenderId; }
	public String getRefContent() { return refContent; }
	public int getRefContentType() { return refContentType; }
	public String getDownloadUrl() { return downloadUrl; }
	public String getThumbnailUrl() { return thumbnailUrl; }
	public String getFileId() { return fileId; }
	public String getFileName() { return fileName; }
	public String getFilePath() { return filePath; }
	public long getFileSize() { return fileSize; }
	public String getFileExtension() { return fileExtension; }
	public String getPayload() { return payload; }

	public boolean isSystemMessage() {
		return "Y".equals(systemYn);
	}

	public int getExpireTime() { return expireTime; }
	public String getAlarmMode() { return alarmMode; }

	@Override
	public String toString() {
		return "PushMessage{type=" + messageType + ", roomId=" + roomId + ", roomType=" + roomType + ", roomKind=" + roomKind
				+ ", talkId=" + talkId + ", senderId=" + senderId + ", sendDate=" + sendDate + ", contentType=" + contentType
				+ ", content=" + content + "}";
	}
}
