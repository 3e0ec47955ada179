package com.telvetia.mt.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.util.StringUtils2;

import java.io.Serializable;

/**
 * A room notice as the notice list and detail (PPNOTI002/PPNOTI004) carry it. regDate is
 * yyyyMMddHHmmssSSS; sessionType is the id of the member who registered it; hostFlag 1 means the
 * viewer may delete it as host.
 */
public class NoticeDto implements Serializable {
    @SerializedName("noticeId")
    public int noticeId;
    @SerializedName("roomId")
    public int roomId;
    @SerializedName("orgTalkId")
    public int orgTalkId;
    @SerializedName("content")
    public String content;
    @SerializedName("regDate")
    public String regDate;
    @SerializedName("sessionType")
    public int sessionType;
    @SerializedName("userName")
    public String userName;
    @SerializedName("profilePath")
    public String profilePath;
    @SerializedName("hostFlag")
    public int hostFlag;

    /** The list's formatted regDate, kept once made. */
    public transient String displayDate;

    /**
     * The notice of a room as the detail screen shows it.
     */
    public static NoticeDto fromRoom(Context context, RoomNotice notice, int roomId, int hostFlag) {
        NoticeDto dto = new NoticeDto();
        dto.noticeId = notice.getNoticeId();
        dto.roomId = roomId;
        dto.orgTalkId = notice.getOrgTalkId();
        dto.content = notice.getMessage();
        dto.regDate = String.valueOf(notice.getRegDate());
        dto.sessionType = notice.getRegIdentifier();
        dto.userName = notice.getName();
        dto.profilePath = notice.getPhotoUrl();
        dto.hostFlag = hostFlag;
        return dto;
    }

    /**
     * The room notice kept with the room, unfolded.
     */
    public static RoomNotice toNoticeInfo(NoticeDto dto) {
        RoomNotice notice = new RoomNotice(dto.sessionType, dto.userName, dto.profilePath, dto.content,
                StringUtils2.toLong(dto.regDate), false);
        notice.setNoticeId(dto.noticeId);
        notice.setOrgTalkId(dto.orgTalkId);
        return notice;
    }
}
