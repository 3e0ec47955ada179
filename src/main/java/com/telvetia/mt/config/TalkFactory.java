/*
 * Builds chat TalkMessage objects for one Context and, for outgoing messages, stores them through
 * TalkDAOFactory and broadcasts them to MTBroadcastReceiver. The public send methods create a
 * message through createMessageTalk or createFileTalk, both starting from fillTalkInfo, then pass
 * it to sendTalkBroadcast, which may register a new room, saves the message and sends an intent
 * carrying room and message. loadTalk and sendFileTalk resend stored messages, picking the intent
 * action from the message's size code and attachment. The remaining create methods build notice
 * entries: some are saved to the database, none are broadcast.
 */
package com.telvetia.mt.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.util.List;

public class TalkFactory {
    private static final String TAG = "c";

    /**
     * Used for DAO calls, resource lookups, display-text building and sending broadcasts; every
     * method depends on it.
     */
    private Context context;

    public TalkFactory(Context context) {
        this.context = context;
    }

    /**
     * Common tail of the send paths. The roomId -999 case is rewritten to -1 first, so it then
     * takes the negative-id branch and gets stored as a room if the DAO has none for this user.
     * Rooms with id 0 or above instead get targetIds set. The message is saved only when myRoom is
     * false, and the broadcast is always sent with ROOM_INFO, TALK_INFO and the myRoom flag.
     */
    private TalkMessage sendTalkBroadcast(TalkRoom roomInfo, UserProfile userInfo, String roomName, TalkMessage talkInfo, String action, boolean myRoom) throws Exception {
        // Resets the room in place to id -1 with unreadCount and roomType 50 and empty memberIds;
        // messageCount gets the user id only when isNotDefaultType() holds after roomType has been
        // set.
        if (roomInfo.roomId == -999) {
            roomInfo.roomId = -1;
            roomInfo.unreadCount = 50;
            roomInfo.roomType = 50;
            if (roomInfo.isNotDefaultType()) {
                roomInfo.messageCount = userInfo.getId();
            }
            roomInfo.memberIds = "";
        }

		/*
			채팅방이 기존에 존재하지 않을 경우, 생성된 새로운 채팅방에 대한 정보를 DB에 업데이트
		 */
        if (roomInfo.roomId < 0 && roomInfo.roomId != -999) {
            // The lookup prevents adding the same negative-id room twice for one user.
            if (TalkDAOFactory.getRoomInfo2(context, roomInfo.roomId, userInfo.getId()) == null) {
                TalkDAOFactory.addRoom(context, roomInfo, userInfo.getId());
            }
        } else {
            // Only rooms with id 0 or above reach this; my-talk rooms get an empty target list,
            // others the room's member ids.
            talkInfo.targetIds = roomInfo.isMyTalkRoom() ? "" : roomInfo.memberIds;
        }

        if (!roomInfo.isMyTalkRoom()) {
            talkInfo.topicName = roomInfo.memberIds;
        }
        // With myRoom true the message is broadcast without being built for display or stored, so
        // the caller must already have it saved.
        if (!myRoom) {
            talkInfo.buildDisplayText(context);
            talkInfo.updateTimeText(context);
            TalkDAOFactory.addMessage(context, talkInfo, userInfo.getId());
        }

        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_INFO", talkInfo);
        intent.putExtra("TALK_MYTALK_FORWARD", myRoom);

        // ROOM_NAME is attached only for a new room (id -1) with a non-empty name; other rooms
        // never carry it.
        if (roomInfo.roomId == -1) {    // 신규방
            if (!TextUtils.isEmpty(roomName)) {
                intent.putExtra("ROOM_NAME", roomName);
            }
        }

        context.sendBroadcast(intent);
        return talkInfo;
    }

    private TalkMessage fillTalkInfo(TalkRoom roomInfo, UserProfile userInfo, TalkMessage talkInfo) {
        // The remainder keeps the id in 0..Integer.MAX_VALUE-1 so the int cast cannot go negative;
        // e.g. 1700000000000 ms gives 1700000000000 - 791 * 2147483647 = 1340435223. Two calls in
        // the same millisecond produce the same id, which is why nextTalkId checks the database.
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 200;
        talkInfo.viewMode = 204;
        // The current time formatted to 17 digits (year through milliseconds) and read as a long,
        // so later messages compare larger.
        talkInfo.timestamp = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
        return talkInfo;
    }

    /**
     * Re-stamps a stored message with a fresh id, room and time and stores the chosen intent
     * action in it with setUrl, where loadTalk reads it back. For a my-talk room the message's own
     * sender profile is kept instead of the current user. Size 10 becomes plain text with no
     * attachment; size 20 expects an attachment and picks between forward and send; any other size
     * keeps the message-send action.
     */
    private TalkMessage setSendAction(TalkRoom roomInfo, UserProfile userInfo, TalkMessage talkInfo) {
        String action = "com.wemeets.meettalk.yura.action.TALK_MESSAGE_SEND_ACTION";
        // Talk정보 기본 설정
        talkInfo = fillTalkInfo(roomInfo, roomInfo.isMyTalkRoom() ? talkInfo.file : userInfo, talkInfo);

        switch (talkInfo.size) {
            case 10:
                talkInfo.type = 0;
                talkInfo.user = null;
                break;
            case 20:
                AttachFile info = talkInfo.user;
                if (StringUtils2.isEmpty(info.getTdvUseYn())
                        || !StringUtils2.isUrl(Uri.parse(info.getFilePath()).getScheme())
                        && info.getFilePath().toLowerCase().indexOf("tmt://") == -1) {
                    // 파일 URL경로가 존재하면 로컬 URL사용여부 확인 후 전송요청 메소드 선택한다.
                    action = "com.wemeets.meettalk.yura.action.TALK_FILE_FORWARD_ACTION";
                } else {
                    action = "com.wemeets.meettalk.yura.action.TALK_FILE_SEND_ACTION";
                }
                break;
        }
        talkInfo.setUrl(action);
        return talkInfo;
    }

    /**
     * Wraps the given attachment in a size-20 message from userInfo; the AttachFile itself is
     * modified (sender id, size, status) and becomes the message's attachment.
     */
    private TalkMessage createFileTalk(TalkRoom roomInfo, UserProfile userInfo, AttachFile info) {
        TalkMessage talkInfo = fillTalkInfo(roomInfo, userInfo, new TalkMessage());
        talkInfo.size = 20;
        // Content types 3 and 4 share type 8; any other content type leaves type at TalkMessage's
        // default.
        switch (info.getContentType()) {
            case 0:      // 사진
                talkInfo.type = 5;
                break;
            case 1:      //비디오
                talkInfo.type = 6;
                break;
            case 2:      //음성
                talkInfo.type = 7;
                break;
            case 3:
                talkInfo.type = 8;
                break;
            case 4:
                talkInfo.type = 8;
                break;
        }
        // talkInfo.file was set to userInfo by fillTalkInfo, so this is the sending user's id.
        info.setSenderId(talkInfo.file.getId());
        talkInfo.user = info;
        // File.length() returns 0 for a missing file, so an absent path is recorded as size "0"
        // rather than failing.
        info.setFileSize("" + new File(info.getFilePath()).length());

        // DELETE is kept as it is; every other status, including a missing-download state, is
        // forced to EXIST.
        if (info.attachStatus != TalkMessage.DownloadStatus.DELETE) {
            //삭제가 아닐 경우 무조건 Exist로 기본 설정함.
            talkInfo.user.attachStatus = TalkMessage.DownloadStatus.EXIST;
        }
        return talkInfo;
    }

    /**
     * Builds a size-10 text message, optionally carrying an emoticon attachment and a reply
     * reference; it is neither saved nor broadcast here.
     */
    private TalkMessage createMessageTalk(TalkRoom roomInfo, UserProfile userInfo, String messageString, EmoticonItem emoticon, TalkMessage replyInfo) {
        TalkMessage talkInfo = fillTalkInfo(roomInfo, userInfo, new TalkMessage());
        talkInfo.message = messageString;
        talkInfo.type = 0;
        talkInfo.size = 10;
        // hidden is set from whether the text mentions the current user, whose id comes from
        // AppPreferences rather than userInfo.
        talkInfo.hidden = TalkMessageUtil.Companion.isTargetMention(context, messageString, AppPreferences.getInstance().getUserIdNfr());
        // An emoticon becomes an AttachFile with content type 11 whose thumbnails hold the
        // resource ids as decimal strings.
        if (emoticon != null) { // 이모티콘
            AttachFile file = new AttachFile();
            file.setSenderId(talkInfo.file.getId());
            file.setContentType((short) 11);
            file.setOriginFileName(emoticon.getKeyword());
            file.setOriginThumb(emoticon.getIconResId() + "");
            file.setResizeThumb(emoticon.getThumbnailResId() + "");
            talkInfo.user = file;

            // Type 1 when the accompanying text is a URL, otherwise type 2; without an emoticon
            // type stays 0.
            if (StringUtils2.isUrl(messageString)) {
                talkInfo.type = 1;
            } else {
                talkInfo.type = 2;
            }
        }

        // 답글 세팅
        if (replyInfo != null) {
            // The reply keeps the original message's id and its sender's name and position,
            // alongside the title chosen below.
            talkInfo.commentCount = replyInfo.talkId;
            talkInfo.subject = replyInfo.file.getName();
            talkInfo.hostName = replyInfo.file.getPosition();
            String titleString = replyInfo.message;
            // 답변하기 제목 처리
            switch (replyInfo.size) {
                // Takes the first document's name, so an empty document list throws
                // IndexOutOfBoundsException.
                case 50:
                    titleString = replyInfo.board.documents.get(0).getFileName();
                    break;
                case 51:
                    titleString = replyInfo.displayText;
                    break;
                case 20:
                    // For a file reply the title is derived from the attachment's content type.
                    if (replyInfo.user != null) {
                        switch (replyInfo.user.getContentType()) {
                            case 0:      // 사진
                                titleString = "/PICTURE/|" + replyInfo.user.getOriginFileName() + "|" + replyInfo.user.getOriginThumb();
                                break;
                            case 1:      // 동영상
                                titleString = "/VIDEO/";
                                break;
                            case 2:      // 음성
                                titleString = "/VOICE/";
                                break;
                            default:
                                titleString = replyInfo.user.getOriginFileName();
                                break;
                        }
                    }
                    break;
            }

            // 대화 + 이모티콘 처리
            if (replyInfo.size == 20) {
                // 파일메시지(이미지, 문서, 음성, 비디오)는 원사이즈를 보내고, 이 이외에는 100사이즈만 보냄.
            } else if (titleString != null && titleString.length() > 100) {
                // Non-file reply titles over 100 characters keep only the first 100, e.g. a
                // 150-character message leaves characters 0 to 99; file titles (size 20) are kept
                // whole and a null title stays null.
                titleString = titleString.substring(0, 100);
            }
            talkInfo.hostTitle = titleString;
        }
        return talkInfo;
    }

    /**
     * Returns null when the id has no stored message for this user, with nothing broadcast. For
     * my-talk rooms myRoom is true, so sendTalkBroadcast skips display building and storage.
     */
    public TalkMessage loadTalk(TalkRoom roomInfo, UserProfile userInfo, int talkId) throws Exception {
        TalkMessage talkInfo = TalkDAOFactory.getMessageInfo(context, talkId, userInfo.getId());
        if (talkInfo == null) {
            return null;
        }
        talkInfo = setSendAction(roomInfo, userInfo, talkInfo);
        return sendTalkBroadcast(roomInfo, userInfo, null, talkInfo, talkInfo.getUrl(), roomInfo.isMyTalkRoom());
    }

    //albumReg   - 행사앨범 등록시 가이드 메세지 전송
    public TalkMessage createAlbumRegTalk(TalkRoom roomInfo, UserProfile userInfo, long timestamp, InboxInfo inboxInfo) throws Exception {
        // Same sender and room fields as fillTalkInfo, but size 30, type 4, viewMode 202 and a
        // caller-supplied timestamp; the message is saved and not broadcast.
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 200;
        talkInfo.size = 30;
        talkInfo.type = 4;
        talkInfo.viewMode = 202;
        // Both topic and target are the room's member ids, with no my-talk-room exception as in
        // sendTalkBroadcast.
        talkInfo.topicName = roomInfo.memberIds;
        talkInfo.targetIds = roomInfo.memberIds;
        talkInfo.timestamp = timestamp;

        MessageBody info = new MessageBody();
        info.setTalkId(talkInfo.talkId);
        info.setDisplayed(true);
        info.setTitle(inboxInfo.albumName);
        info.setSubtitle(inboxInfo.albumSeq);
        info.setType("ALBUM_REG");
        talkInfo.talkInfo = info;


        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        TalkDAOFactory.addMessage(context, talkInfo, userInfo.getId());
        return talkInfo;
    }

    /**
     * 자동응답 메세지 생성.
     */
    public TalkMessage createAutoReplyTalk(TalkRoom roomInfo, UserProfile userInfo, long timestamp, UserProfile senderInfo, String unreadCnt) throws Exception {
        // Builds a status-300, size-100 entry whose text is set directly as displayText; it is not
        // saved or broadcast.
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 300;
        talkInfo.size = 100;
        talkInfo.viewMode = 102;
        talkInfo.timestamp = timestamp;
        talkInfo.updateTimeText(context);

        //  자동응답 메세지를 결정한다.
        String message = null;
        String[] autoreplyList = context.getResources().getStringArray(R.array.settings_auto_replay_message);
        try {
            // unreadCnt selects the array entry, e.g. "1" picks index 1. A null, non-numeric,
            // negative or too-large value throws and falls back to the last entry; an empty array
            // would make that fallback throw as well.
            message = autoreplyList[Integer.valueOf(unreadCnt).intValue()];
        } catch (Exception ex) {
            message = autoreplyList[autoreplyList.length - 1];
        }

        // The resource string is filled with the sender's name and position joined by a space,
        // then the selected reply text.
        message = String.format(context.getResources().getString(R.string.talk_autoreply_message), senderInfo.getName() + " " + senderInfo.getPosition(), message);
        talkInfo.displayText = message;

        return talkInfo;
    }

    /**
     * Status 1001 date entry with no sender or room; an empty strDate makes the text come from
     * DateUtils.formatDate on the timestamp's digits with the talk_delivery_date pattern,
     * otherwise strDate is shown as given.
     */
    public TalkMessage createDeliveryDateTalk(long timestamp, String strDate) {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.status = 1001;
        talkInfo.timestamp = timestamp;
        if (TextUtils.isEmpty(strDate)) {
            talkInfo.displayText = DateUtils.formatDate("" + timestamp, context.getResources().getString(R.string.talk_delivery_date));
        } else {
            talkInfo.displayText = strDate;
        }
        return talkInfo;
    }

    //talkDel - 메시지 삭제시 가이드 메세지 전송
    public TalkMessage createTalkDeleteTalk(TalkRoom roomInfo, UserProfile userInfo, long timestamp) throws Exception {
        // The delete, host-change, invite and member-out notices share status 300, size 99, type 4
        // and viewMode 102 and are saved through addMessage without a broadcast.
        TalkMessage talkInfo = new TalkMessage();

        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 300;
        talkInfo.size = 99;
        talkInfo.type = 4;

        talkInfo.viewMode = 102;
        talkInfo.timestamp = timestamp;

        MessageBody infoBody = new MessageBody();
        infoBody.setTalkId(talkInfo.talkId);
        infoBody.setDisplayed(true);
        infoBody.setUserName(userInfo.getName() + " " + userInfo.getPosition());
        infoBody.setType("TALK_DEL");

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        TalkDAOFactory.addMessage(context, talkInfo, userInfo.getId());
        return talkInfo;
    }

    // 채팅방 Host 변경시 가이드 메세지 전송
    public TalkMessage createHostChangedTalk(TalkRoom roomInfo, UserProfile userInfo, UserProfile memberInfo, long timestamp) throws Exception {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 300;
        talkInfo.size = 99;
        talkInfo.type = 4;

        talkInfo.viewMode = 102;
        talkInfo.timestamp = timestamp;

        MessageBody infoBody = new MessageBody();
        infoBody.setType("ROOM_HOST_CHANGED");
        infoBody.setDisplayed(true);
        // The name shown is the member who gained host, not userInfo, who is only recorded as the
        // sender.
        infoBody.setUserName(memberInfo.getName() + " " + memberInfo.getPosition());
        infoBody.setTalkId(talkInfo.talkId);

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        TalkDAOFactory.addMessage(context, talkInfo, userInfo.getId());
        return talkInfo;
    }

    // invite - 멤버 초대시 가이드 메세지 전송
    public TalkMessage createInviteTalk(TalkRoom roomInfo, UserProfile userInfo, String strDate, List<String> members, int memberCount) throws Exception {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 300;
        talkInfo.size = 99;
        talkInfo.type = 4;

        talkInfo.viewMode = 102;
        // The timestamp is strDate read as a long, so strDate must hold the same digits-only time
        // form used elsewhere for timestamps.
        talkInfo.timestamp = StringUtils2.toLong(strDate);

        MessageBody infoBody = new MessageBody();
        infoBody.setType("INVITE");
        infoBody.setDisplayed(true);
        infoBody.setUserName(userInfo.getName() + " " + userInfo.getPosition());
        infoBody.setTalkId(talkInfo.talkId);
        infoBody.setUserList(members);
        infoBody.setMemberCount(memberCount);

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        TalkDAOFactory.addMessage(context, talkInfo, userInfo.getId());
        return talkInfo;
    }

    // memberout - 멤버 내보내기 시 가이드 메세지 전송
    public TalkMessage createMemberOutTalk(TalkRoom roomInfo, UserProfile userInfo, String strDate, String name) throws Exception {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 300;
        talkInfo.size = 99;
        talkInfo.type = 4;

        talkInfo.viewMode = 102;
        talkInfo.timestamp = StringUtils2.toLong(strDate);


        MessageBody infoBody = new MessageBody();
        infoBody.setType("TYPE_MEMBER_OUT");
        infoBody.setTalkId(talkInfo.talkId);
        // Marked as not displayed; its visible text is the formatted message below.
        infoBody.setDisplayed(false);
        infoBody.setTargetName(name);
        infoBody.setUserName(userInfo.getName() + " " + userInfo.getPosition());

        // The format receives the removed member's name first and the acting user's name and
        // position second.
        talkInfo.message = String.format(context.getResources().getString(R.string.talk_kickout_member_talk_message), infoBody.getTargetName(), infoBody.getUserName());

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        TalkDAOFactory.addMessage(context, talkInfo, userInfo.getId());
        return talkInfo;
    }

    /**
     * Status 1000 placeholder carrying only the current timestamp; no id, sender or room is set.
     */
    public TalkMessage createEmptyTalk() {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.status = 1000;
        talkInfo.timestamp = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
        return talkInfo;
    }

    /**
     * Status 400 notice with fixed resource text; type is left at its default and nothing is
     * saved.
     */
    public TalkMessage createNotInstalledTalk(TalkRoom roomInfo, UserProfile userInfo, long timestamp) {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = roomInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 400;
        talkInfo.size = 99;

        talkInfo.viewMode = 102;
        talkInfo.timestamp = timestamp;
        talkInfo.displayText = context.getResources().getString(R.string.talk_app_no_installed);
        talkInfo.updateTimeText(context);
        return talkInfo;
    }

    /**
     * The schedule methods take the talk id from the caller and the room from the schedule, and
     * none of them save the message. Deletion uses status 300 and size 99, whereas modify and
     * register use status 200 and size 30.
     */
    public TalkMessage createScheduleDeleteTalk(UserProfile userInfo, ScheduleInfo scheduleInfo, long timestamp, int talkId) {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = talkId;
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = scheduleInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 300;
        talkInfo.size = 99;
        talkInfo.type = 4;

        talkInfo.viewMode = 202;
        talkInfo.topicName = scheduleInfo.memberIds;
        talkInfo.targetIds = scheduleInfo.memberIds;
        talkInfo.timestamp = timestamp;

        MessageBody infoBody = new MessageBody();
        infoBody.setType("SCHEDULE_DEL");
        infoBody.setTalkId(talkInfo.talkId);
        infoBody.setDisplayed(true);
        infoBody.setTitle(scheduleInfo.subject);
        infoBody.setSubtitle(scheduleInfo.seq);
        infoBody.setDate(scheduleInfo.startDate);

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);

        return talkInfo;
    }

    public TalkMessage createScheduleModifyTalk(UserProfile userInfo, ScheduleInfo scheduleInfo, long timestamp, int talkId) {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = talkId;
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = scheduleInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 200;
        talkInfo.size = 30;
        talkInfo.type = 4;


        talkInfo.viewMode = 202;
        talkInfo.topicName = scheduleInfo.memberIds;
        talkInfo.targetIds = scheduleInfo.memberIds;
        talkInfo.timestamp = timestamp;

        MessageBody infoBody = new MessageBody();
        infoBody.setTalkId(talkInfo.talkId);
        infoBody.setDisplayed(true);
        infoBody.setTitle(scheduleInfo.subject);
        infoBody.setSubtitle(scheduleInfo.seq);
        // All-day schedules carry the start date; others the start date and time.
        if (scheduleInfo.allDay) {
            infoBody.setDate(scheduleInfo.startDate);
        } else {
            infoBody.setDate(scheduleInfo.startDate + scheduleInfo.startTime);
        }
        infoBody.setType("SCHEDULE_MOD");

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        return talkInfo;
    }

    public TalkMessage createScheduleRegisterTalk(UserProfile userInfo, ScheduleInfo scheduleInfo, long timestamp, int talkId) {
        TalkMessage talkInfo = new TalkMessage();
        talkInfo.talkId = talkId;
        talkInfo.readCount = userInfo.getId();
        talkInfo.seqNo = scheduleInfo.roomId;
        talkInfo.senderId = userInfo.getId();
        talkInfo.file = userInfo;
        talkInfo.status = 200;
        talkInfo.size = 30;
        talkInfo.type = 4;

        talkInfo.viewMode = 202;
        talkInfo.topicName = scheduleInfo.memberIds;
        talkInfo.targetIds = scheduleInfo.memberIds;
        talkInfo.timestamp = timestamp;

        MessageBody infoBody = new MessageBody();
        infoBody.setTalkId(talkInfo.talkId);
        infoBody.setDisplayed(true);
        infoBody.setTitle(scheduleInfo.subject);
        infoBody.setSubtitle(scheduleInfo.seq);

        if (scheduleInfo.allDay) {
            infoBody.setDate(scheduleInfo.startDate);
        } else {
            infoBody.setDate(scheduleInfo.startDate + scheduleInfo.startTime);
        }
        infoBody.setType("SCHEDULE_REG");

        talkInfo.talkInfo = infoBody;

        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context);
        return talkInfo;
    }


    // 동일한 talkId를 사용할 수 없음.
    public int nextTalkId() {
        // Candidate ids use the same millisecond formula as fillTalkInfo and are checked against
        // messages stored for the current user.
        int userId = AppPreferences.getInstance(context).getUserIdNfr();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        try {
            //DB 조회
            while (TalkDAOFactory.getMessageInfo(context, talkId, userId) != null) {
                // Sleeping one millisecond lets the clock move on, so the next candidate differs
                // from the one already taken.
                Thread.sleep(1L);
                talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, ends the search and the last
            // candidate is returned unchecked.
            Logger.info(TAG, "");
        }
        return talkId;
    }

    /**
     * Resends an already stored message: the action is chosen, the time and display text
     * refreshed, the existing row updated with modifyMessage rather than added, and the broadcast
     * sent without the myRoom flag or room name.
     */
    public TalkMessage sendFileTalk(TalkRoom roomInfo, UserProfile userInfo, TalkMessage talkInfo) throws Exception {
        talkInfo.viewMode = 204;
        String action;
        if (talkInfo.size == 20) {
            // An attachment path with an http or https scheme, or a local file of nonzero length,
            // gives the forward action; any other path gives TALK_FILE_SEND_ACTION.
            if (ImageDownloader.Scheme.ofUri(talkInfo.user.getFilePath()) == ImageDownloader.Scheme.HTTP
                    || ImageDownloader.Scheme.ofUri(talkInfo.user.getFilePath()) == ImageDownloader.Scheme.HTTPS
                    || new File(talkInfo.user.getFilePath()).length() > 0) {
                action = "com.wemeets.meettalk.yura.action.TALK_FILE_FORWARD_ACTION";
            } else {
                action = "com.wemeets.meettalk.yura.action.TALK_FILE_SEND_ACTION";
            }
        } else {
            action = "com.wemeets.meettalk.yura.action.TALK_MESSAGE_SEND_ACTION";
        }

        talkInfo.timestamp = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"));
        talkInfo.buildDisplayText(context);
        talkInfo.updateTimeText(context); // 다시 업데이트
        TalkDAOFactory.modifyMessage(context, talkInfo, userInfo.getId());    // 업데이트

        talkInfo.setUrl(action);

        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_INFO", talkInfo);
        context.sendBroadcast(intent);
        return talkInfo;
    }

    /**
     * Uses the file-id send action; the message is always saved because myRoom is false.
     */
    public TalkMessage sendFileIdTalk(TalkRoom roomInfo, UserProfile userInfo, String roomName, AttachFile info) throws Exception {
        TalkMessage talkInfo = createFileTalk(roomInfo, userInfo, info);
        return sendTalkBroadcast(roomInfo, userInfo, roomName, talkInfo, "com.wemeets.meettalk.yura.action.TALK_FILE_ID_SEND_ACTION", false);
    }

    /**
     * Same as sendFileIdTalk but broadcast with TALK_FILE_SEND_ACTION.
     */
    public TalkMessage sendFileForwardTalk(TalkRoom roomInfo, UserProfile userInfo, String roomName, AttachFile info) throws Exception {
        TalkMessage talkInfo = createFileTalk(roomInfo, userInfo, info);
        return sendTalkBroadcast(roomInfo, userInfo, roomName, talkInfo, "com.wemeets.meettalk.yura.action.TALK_FILE_SEND_ACTION", false);
    }

    /**
     * Entry point for text, emoticon and reply messages; the result is saved and broadcast with
     * the message-send action.
     */
    public TalkMessage sendMessageTalk(TalkRoom roomInfo, UserProfile userInfo, String roomName, String messageString, EmoticonItem emoticon, TalkMessage replyInfo) throws Exception {
        TalkMessage talkInfo = createMessageTalk(roomInfo, userInfo, messageString, emoticon, replyInfo);
        return sendTalkBroadcast(roomInfo, userInfo, roomName, talkInfo, "com.wemeets.meettalk.yura.action.TALK_MESSAGE_SEND_ACTION", false);
    }
}
