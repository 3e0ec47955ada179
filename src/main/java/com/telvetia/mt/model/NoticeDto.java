package com.telvetia.mt.model;

import android.content.Context;

import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.util.StringUtils2;

import java.io.Serializable;

/**
 * A room notice as the notice list and detail screens show it. sessionType is the id of the
 * member who wrote it; hostFlag 1 marks a notice the viewer may delete as the room host.
 */
public class NoticeDto implements Serializable {
	public int noticeId;
	public int roomId;
	public String content;
	/** yyyyMMddHHmmssSSS */
	public String regDate;
	public String profilePath;
	public int hostFlag;
	public int sessionType;
	/** regDate formatted for the list, filled when first shown */
	public transient String displayDate;

	public static NoticeDto fromRoom(Context context, RoomNotice notice, int roomId, int hostFlag) {
		NoticeDto dto = new NoticeDto();
		dto.noticeId = notice.getNoticeId();
		dto.roomId = roomId;
		dto.content = notice.getMessage();
		dto.regDate = "" + notice.getRegDate();
		dto.profilePath = notice.getPhotoUrl();
		dto.hostFlag = hostFlag;
		dto.sessionType = notice.getRegIdentifier();
		return dto;
	}

	public static RoomNotice toNoticeInfo(NoticeDto dto) {
		RoomNotice notice = new RoomNotice(dto.sessionType, "", dto.profilePath, dto.content, StringUtils2.toLong(dto.regDate), false);
		notice.setNoticeId(dto.noticeId);
		return notice;
	}
}
