/*
 * Keeps chat rooms, their messages and letters in the local database in step with the server, and
 * starts or stops the push connection. Every requester is built with the shared ResultDispatcher
 * and sent through startRequest. Its answer comes back as a Message on the dispatcher's looper
 * thread, where the requester's resultListener runs. Room sync fetches the room list and turns
 * each entry into a TalkRoom plus its last TalkMessage. It deletes local rooms missing from the
 * server's id list, saves the rest, then pulls messages room by room and page by page, and
 * buildMessages and applyPushMessage convert each page for a single insertTalkMessageAll call.
 * Letter pages share one repository transaction that opens on the first page and closes on the
 * last page or on failure.
 */
package com.telvetia.mt.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.MessageWrapper;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.dto.push.PushMessage;
import com.telvetia.mt.model.ReadInfo;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.ChatRoomParcel;
import com.telvetia.mt.f.inbox.TalkMessageInfo;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.messaging.meeting.MeetingDetail;
import com.telvetia.mt.messaging.meeting.MeetingFile;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.messaging.notice.NoticeMessage;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.AbstractListenerRequester;
import com.telvetia.mt.protocol.letter.LETTER101_getLetterList;
import com.telvetia.mt.protocol.letter.LETTER102_getLetterUserInfo;
import com.telvetia.mt.protocol.talk.PPROOM000Requester;
import com.telvetia.mt.protocol.talk.PPTALK200Requester;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.thread.handler.HandlerThreadHelper;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import push.client.core.api.PushClient;

/**
 * Callbacks given to the public methods usually run on the dispatcher's thread, because results
 * arrive through ResultDispatcher. A setup failure reported as -9997 is called back on the
 * caller's own thread instead.
 */
public class TalkSyncManager {
    private static final String TAG = "g";

    /**
     * Used for string resources, AppPreferences lookups, DAO calls and the network check in
     * startRequest.
     */
    private Context context;
    /**
     * Passed to every requester created here; ResultDispatcher routes each posted result to that
     * requester's resultListener by message code.
     */
    private ResultDispatcher handler;

    /**
     * Holds one room-list response. rooms are the parsed wrappers to save and then sync message by
     * message. roomIds is the server's full id list, which syncRooms compares with the local rooms
     * to find stale ones. When roomIds is null, no local room is deleted.
     */
    class RoomSyncResult {
        List<MessageWrapper> rooms = null;
        List<Integer> roomIds = null;
    }

    public TalkSyncManager(Context context) {
        this.context = context;

        // The dispatcher runs on the looper of a new handler thread named after
        // SystemClock.currentThreadTimeMillis(), so result handling and the database writes inside
        // it stay off the caller's thread.
        handler = new ResultDispatcher(HandlerThreadHelper.newHandlerThread(
                String.valueOf(SystemClock.currentThreadTimeMillis()))
                .getLooper());
    }

    /**
     * Fills in the display text and the status, size, type and viewMode of a message built by
     * buildMessages, choosing them from pushType and from the type inside talkInfo. userId is the
     * sender id and myUserId the signed-in user. The room is returned unchanged, so the caller
     * keeps using the same TalkRoom reference.
     */
    private TalkRoom applyPushMessage(String pushType, int userId, TalkRoom destTalkRoom,
                                      TalkMessage destTalkMessage, TalkMessageInfo fromMessageInfo, int myUserId) {
        // talkInfo must be set before anything else, because the text branches below read names,
        // member lists and types from it.
        destTalkMessage.talkInfo = fromMessageInfo.messageBody;

        if ("P2P_INVITE".equals(pushType)) {
            Logger.debug(TAG, "* PushType.P2P_INVITE : messageInfo.tid = " + destTalkMessage.talkId);
            String message;
            // With more than 10 invitees the text uses only the first name and a count of the
            // others. For example, 12 members give the first name with "11" filled into the
            // resource string.
            if (destTalkMessage.talkInfo.getMemberCount() > 10) {
                String firstName = destTalkMessage.talkInfo.getUserList().get(0);
                message = String.format(this.context.getResources().getString(R.string.talk_multiinvite_myself_message),
                        destTalkMessage.talkInfo.getUserName(), firstName, "" + (destTalkMessage.talkInfo.getMemberCount()-1));
            } else {
                message = "";
                // With 10 or fewer invitees the names are joined with ", ". A list of A, B and C
                // gives "A, B, C", which then fills the invite resource string.
                for (int i = 0; i < destTalkMessage.talkInfo.getUserList().size(); i++) {
                    if (i == 0) {
                        message += destTalkMessage.talkInfo.getUserList().get(i);
                    } else {
                        message += ", " + destTalkMessage.talkInfo.getUserList().get(i);
                    }
                }
                message = String.format(this.context.getResources().getString(R.string.talk_invite_message),
                        destTalkMessage.talkInfo.getUserName(), message);
            }
            destTalkMessage.message = message;

        } else if ("P2P_LEAVE".equals(pushType)) {
            Logger.debug(TAG, "* PushType.P2P_LEAVE : messageInfo.tid = " + destTalkMessage.talkId);
            destTalkMessage.message = String.format(
                    this.context.getResources().getString(R.string.talk_leave_message),
                    destTalkMessage.talkInfo.getUserName());

        } else if ("P2P_FORCED".equals(pushType)) {
            Logger.debug(TAG, "* PushType.P2P_FORCED : messageInfo.tid = " + destTalkMessage.talkId);
            destTalkMessage.message = String
                    .format(this.context.getResources().getString(
                            R.string.talk_kickout_member_talk_message),
                            destTalkMessage.talkInfo.getTargetName(),
                            destTalkMessage.talkInfo.getUserName());

        } else if ("P2P_DEL".equals(pushType)) {
            // P2P_DEL only logs here and gets no text. The status block below still marks it as a
            // system notice with status 300.
            Logger.debug(TAG, "* PushType.P2P_DEL : messageInfo.tid = " + destTalkMessage.talkId);

        } else if ("P2P_MEETING_ENTER".equals(pushType)) {
            destTalkMessage.message = String.format(
                    this.context.getResources().getString(R.string.meeting_info_enter),
                    destTalkMessage.talkInfo.getUserName());

        } else if ("P2P_MEETING_LEAVE".equals(pushType)) {
            destTalkMessage.message = String.format(
                    this.context.getResources().getString(R.string.meeting_info_leave),
                    destTalkMessage.talkInfo.getUserName());

        } else if ("P2P_MEETING_CLOSE".equals(pushType)) {
            destTalkMessage.message = String.format(
                    this.context.getResources().getString(R.string.meeting_end));

        } else if ("P2P_MEETING_START".equals(pushType)) {
            destTalkMessage.message = String.format(
                    this.context.getResources().getString(R.string.meeting_start));

        } else if ("TALK_TODO_REG".equals(pushType)) {
            // The creator check chooses the first-person resource text when the signed-in user
            // registered the to-do; TALK_TODO_SHARE below works the same way.
            if(myUserId == destTalkMessage.talkInfo.getCreatorUserId()) {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_reg_i);
            } else {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_reg);
            }
        } else if ("TALK_TODO_SHARE".equals(pushType)) {
            if(myUserId == destTalkMessage.talkInfo.getCreatorUserId()) {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_share_i);
            } else {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_share);
            }
        }

        // This second pass is keyed by talkInfo's own type, not by pushType. For these types it
        // overwrites any text set in the first pass.
        if(destTalkMessage.talkInfo != null) {
            if ("TALK_TODO_MOD".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_mod);
            } else if ("TALK_TODO_DELETE".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_del);
            } else if ("TALK_TODO_ALARM".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.todo_talk_alarm);
            } else if ("TALK_PROJECT_REG".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.project_talk_reg);
            } else if ("TALK_PROJECT_REG_TOPIC".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.project_talk_topic_reg);
            } else if ("TALK_PROJECT_CHANGE_NAME".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.project_talk_change_name);
            } else if ("TALK_PROJECT_CHANGE_HOST".equals(destTalkMessage.talkInfo.getType())) {
                // A position is appended only when it is not empty. Name N with position P gives
                // "N P"; with an empty position the text carries only "N".
                String host_name = destTalkMessage.talkInfo.getProjectHostName();
                String host_position = destTalkMessage.talkInfo.getProjectHostPosition();
                if (!TextUtils.isEmpty(host_position))
                    host_name = host_name + " " + destTalkMessage.talkInfo.getProjectHostPosition();
                destTalkMessage.message = this.context.getString(R.string.project_talk_change_host, host_name);
            } else if ("TALK_PROJECT_CHANGE_DATE".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.project_talk_change_date);
            } else if ("TALK_PROJECT_CLOSE".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.project_talk_close);
            } else if ("TALK_TOPIC_CHANGE_MANAGER".equals(destTalkMessage.talkInfo.getType())) {
                String topic_name = destTalkMessage.talkInfo.getTopicSubject();
                String manager_name = destTalkMessage.talkInfo.getManagerName();
                String manager_position = destTalkMessage.talkInfo.getManagerPosition();
                if (!TextUtils.isEmpty(manager_position))
                    manager_name = manager_name + " " + manager_position;
                destTalkMessage.message = this.context.getString(R.string.project_topic_change_manager, topic_name, manager_name);
            } else if ("TALK_VOTE_REG".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.vote_alarm);
            } else if ("TALK_VOTE_CLOSE".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.vote_close_alarm);
            } else if ("TALK_N_SCHEDULE_REG".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.vote_alarm);
            } else if ("TALK_N_SCHEDULE_MOD".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.vote_alarm);
            } else if ("TALK_N_SCHEDULE_ALARM".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.vote_alarm);
            } else if ("TALK_N_SCHEDULE_DELETE".equals(destTalkMessage.talkInfo.getType())) {
                destTalkMessage.message = this.context.getString(R.string.vote_alarm);
                /** 일정삭제 메시지를 처리할때만 사용자 이름을 조합해준다. **/
                String deleteUser = destTalkMessage.file.getName() + " " + destTalkMessage.file.getPosition();
                // file is the sender UserProfile that buildMessages assigns before calling this
                // method, so this step depends on that order. Name N and position P make the user
                // name "N P"; an empty position still leaves a trailing space.
                destTalkMessage.talkInfo.setUserName(deleteUser);
            }
        }

        // 푸시 유형에 따라 전송 구분, 메시지 유형, 상태를 설정한다.
        if ("P2P_INVITE".equals(pushType)
                || "P2P_LEAVE".equals(pushType)
                || "P2P_FORCED".equals(pushType)
                || "P2P_DEL".equals(pushType)
                || "P2P_DEL_MGR".equals(pushType)
                || "P2P_MEETING_ENTER".equals(pushType)
                || "P2P_MEETING_LEAVE".equals(pushType)) {
            // Invite, leave, forced-out, delete and meeting enter/leave notices all become type-4
            // system lines with status 300, size 99 and viewMode 102. They skip the sent/received
            // status used for ordinary messages.
            destTalkMessage.status = 300;
            destTalkMessage.size = 99;
            destTalkMessage.type = 4;
            destTalkMessage.viewMode = 102;

        } else if ("P2P_MEETING_CLOSE".equals(pushType)
                || "P2P_MEETING_START".equals(pushType)) {
            // Status is 200 when the sender is the signed-in user and 100 otherwise. Meeting
            // close/start keep the size and type that buildMessages gave them.
            destTalkMessage.status = (fromMessageInfo.sendUserId != myUserId) ? 100 : 200;
            // readCount holds the signed-in user's id, set by buildMessages, and userId is the
            // sender. A match means the message is my own and gets viewMode 202. Otherwise readYn
            // 0 gives 101 and any other value gives 102.
            if(userId == destTalkMessage.readCount) {
                destTalkMessage.viewMode = 202;
            } else {
                destTalkMessage.viewMode = (fromMessageInfo.readYn == 0)? 101 : 102;
            }
        } else if ("TALK_TODO_REG".equals(pushType)
                || "TALK_TODO_SHARE".equals(pushType)
                || "TALK_TODO_MOD".equals(pushType)
                || "TALK_TODO_DELETE".equals(pushType)
                || "TALK_TODO_ALARM".equals(pushType)) {

            // To-do notices get size 52 and type 4; status and viewMode follow the same sender and
            // readYn rules as the meeting branch above.
            destTalkMessage.status = (fromMessageInfo.sendUserId != myUserId) ? 100 : 200;
            destTalkMessage.size = 52;
            destTalkMessage.type = 4;

            if(userId == destTalkMessage.readCount) {
                destTalkMessage.viewMode = 202;
            } else {
                destTalkMessage.viewMode = (fromMessageInfo.readYn == 0)? 101 : 102;
            }

        } else if ("TALK_PROJECT_REG".equals(pushType)
                || "TALK_PROJECT_REG_TOPIC".equals(pushType)
                || "TALK_PROJECT_CHANGE_DATE".equals(pushType)
                || "TALK_PROJECT_CLOSE".equals(pushType)) {
            // Project registration, topic, date and close notices use size 53 with the
            // sender-based status. Name, host and manager changes just below use the fixed status
            // 300 instead.
            destTalkMessage.status = (fromMessageInfo.sendUserId != myUserId) ? 100 : 200;
            destTalkMessage.size = 53;
            destTalkMessage.type = 4;
            if(userId == destTalkMessage.readCount) {
                destTalkMessage.viewMode = 202;
            } else {
                destTalkMessage.viewMode = (fromMessageInfo.readYn == 0)? 101 : 102;
            }

        }else if("TALK_PROJECT_CHANGE_NAME".equals(pushType) ||
                "TALK_PROJECT_CHANGE_HOST".equals(pushType) ||
                "TALK_TOPIC_CHANGE_MANAGER".equals(pushType)) {
            destTalkMessage.status = 300;
            destTalkMessage.size = 53;
            destTalkMessage.type = 4;
            destTalkMessage.viewMode = 102;

        } else if ("TALK_VOTE_REG".equals(pushType)
                || "TALK_VOTE_CLOSE".equals(pushType)) {
            // Vote notices use size 54; schedule notices below use size 55, with deletion taking
            // the fixed status 300 and viewMode 102.
            destTalkMessage.status = (fromMessageInfo.sendUserId != myUserId) ? 100 : 200;
            destTalkMessage.size = 54;
            destTalkMessage.type = 4;
            if(userId == destTalkMessage.readCount) {
                destTalkMessage.viewMode = 202;
            } else {
                destTalkMessage.viewMode = (fromMessageInfo.readYn == 0)? 101 : 102;
            }

        } else if ("TALK_N_SCHEDULE_REG".equals(pushType)
                || "TALK_N_SCHEDULE_MOD".equals(pushType)
                || "TALK_N_SCHEDULE_ALARM".equals(pushType)){
            destTalkMessage.status = (fromMessageInfo.sendUserId != myUserId) ? 100 : 200;
            destTalkMessage.size = 55;
            destTalkMessage.type = 4;
            if(userId == destTalkMessage.readCount) {
                destTalkMessage.viewMode = 202;
            } else {
                destTalkMessage.viewMode = (fromMessageInfo.readYn == 0)? 101 : 102;
            }

        } else if("TALK_N_SCHEDULE_DELETE".equals(pushType)){
            destTalkMessage.status = 300;
            destTalkMessage.size = 55;
            destTalkMessage.type = 4;
            destTalkMessage.viewMode = 102;

        } else if (userId == destTalkMessage.readCount) {
            destTalkMessage.viewMode = 202;
        } else {
            destTalkMessage.viewMode = (fromMessageInfo.readYn == 0)? 101 : 102;
        }

        // Only destTalkMessage is changed; the room is passed back as it came in.
        return destTalkRoom;
    }

    /**
     * 수신된 대화 목록을 삽입할 메시지, 사용자, 첨부파일, 회의 정보로 변환한다.
     *
     * @param talkRoom - 대화방 정보
     * @param infoList - 수신된 대화 리스트
     */
    private void buildMessages(TalkRoom talkRoom, List<TalkMessageInfo> infoList,
                               List<Integer> msgs, List<TalkMessage> msgList, List<UserProfile> profileList, Map<Integer, List<AttachFile>> fileMap,
                               Map<Integer, MeetingDetail> detailMap, Map<Integer, MeetingMessage> meetMsgMap) throws DbException {
        // A null or empty list leaves every output collection untouched, so insertTalkMessages
        // then writes empty lists.
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        TalkRoom room = talkRoom;

        // The signed-in user id decides sender fallback, sent/received status, mentions and
        // readCount for every message in the list.
        int myUserId = AppPreferences.getInstance(this.context).getUserIdNfr();
        for (TalkMessageInfo message : infoList) {
            TalkMessage talkMessage = new TalkMessage();

            String type = message.msgId;
            // 발신자 id가 없으면 내 id로 기록한다.
            if (message.sendUserId == 0) {
                // This writes into the caller's TalkMessageInfo, so a message with no sender is
                // treated as sent by the signed-in user from here on.
                message.sendUserId = myUserId;
            }
            // After the fallback above, both sides of the conditional equal message.sendUserId, so
            // senderId is simply the sender's id.
            int senderId = (message.sendUserId == myUserId) ? myUserId : message.sendUserId;

            if ("P2P_TALK_TEXT".equals(type) || "P2P_TALK_TEXT_COMMENTS".equals(type)) {
                talkMessage.size = 10;
                talkMessage.type = message.msgType;
                talkMessage.message = message.msg;
                // A sticker becomes an AttachFile with content type 11 attached to the text
                // message. The key is trimmed before it is looked up in EmoticonManager.
                if (!StringUtils2.isEmpty(message.sticker)) {
                    try {
                        String key = StringUtils2.trimToEmpty(message.sticker);
                        EmoticonItem emoticonItem = EmoticonManager.getInstance().getSticker(key);
                        AttachFile file = new AttachFile();
                        file.setSenderId(senderId);
                        file.setContentType((short) 11);
                        // If the key is not found, the AttachFile is still attached, but without
                        // keyword or resource ids.
                        if (emoticonItem != null) {
                            file.setOriginFileName(emoticonItem.getKeyword());
                            file.setOriginThumb(emoticonItem.getIconResId() + "");
                            file.setResizeThumb(emoticonItem.getThumbnailResId() + "");
                        }
                        talkMessage.user = file;
                    } catch (Exception e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.debug(TAG, e.getMessage());
                        }
                    }
                }

                // These three fields carry the original message's talk id, user name and text for
                // a comment or reply, taken from the org fields.
                talkMessage.commentCount = message.orgTalkId;
                talkMessage.subject = message.orgUserName;
                talkMessage.hostTitle = message.orgMessage;

            } else if ("W2P_TALK_NOTI".equals(type)) {
                talkMessage.size = 40;
                talkMessage.type = message.msgType;
                talkMessage.message = message.msg;

                // A notice carries its file with content type 0. Its auto-download flag comes from
                // the server value, not from AppConfig.
                AttachFile file = new AttachFile();
                file.setSenderId(senderId);
                file.setContentType((short) 0);
                file.setTdvUseYn(message.autoDownload);
                file.setFilePath(message.downloadUrl);
                file.setFileSize("" + message.fileSize);
                file.setOriginFileName(message.fileName);
                file.setOriginThumb(message.thumbnailUrl);
                file.setTid(message.talkId);
                file.setFileId(message.fileUid);
                file.setFileValidDuration("" + message.expireDate);
                talkMessage.user = file;

            } else if ("P2P_MEETING_ENTER".equals(type)) {
                talkMessage.size = 99;
                talkMessage.type = 4;

            } else if ("P2P_MEETING_LEAVE".equals(type)) {
                talkMessage.size = 99;
                talkMessage.type = 4;

            } else if ("P2P_MEETING_CLOSE".equals(type)) {
                talkMessage.size = 51;
                talkMessage.type = 4;

                if ("P2P_MEETING_CLOSE".equals(type)) {
                    List<MeetingFile> meetingFile = message.meetingFiles;
                    // priority holds the number of meeting files, 0 when the list is null. The
                    // MeetingMessage is keyed by tid so the insert step can pair it with this
                    // message.
                    talkMessage.priority = (meetingFile != null) ? meetingFile.size() : 0;

                    MeetingMessage meeting = new MeetingMessage();
                    meeting.tid = message.talkId;
                    meeting.receiverId = message.roomId;
                    // sendDate must be numeric. A non-numeric value makes Long.parseLong throw,
                    // which aborts the whole page, and insertTalkMessages then returns -1000.
                    meeting.date = Long.parseLong(message.sendDate);
                    meeting.meetingPdfList = message.meetingFiles;
                    meetMsgMap.put(meeting.tid, meeting);
                }

            } else if ("P2P_MEETING_START".equals(type)) {
                talkMessage.size = 51;
                talkMessage.type = 4;

            } else if ("P2P_DOC_MEETING".equals(type)) {
                talkMessage.size = 50;
                talkMessage.type = 10;

                // Document meetings become type 10 with size 50. Their MeetingDetail is keyed by
                // tid in detailMap for the insert step, and it also parses sendDate with
                // Long.parseLong.
                MeetingDetail detail = new MeetingDetail();
                detail.meetingId = message.meetingId;
                detail.meetingTitle = message.docTitle;
                detail.tid = message.talkId;
                detail.receiverId = message.roomId;
                detail.date = Long.parseLong(message.sendDate);
                detail.type = message.meetingDocUrl;
                detail.reserveStartDate = message.meetingStartTime;
                detail.reserveEndDate = message.meetingEndTime;
                detail.userId = message.meetingHostId;
                detail.name = message.docOwner;
                detail.position = message.meetingPlace;

                detailMap.put(detail.tid, detail);

            } else if ("TALK_TODO_REG".equals(type) || "TALK_TODO_SHARE".equals(type)
                    || "TALK_TODO_MOD".equals(type) || "TALK_TODO_DELETE".equals(type)
                    || "TALK_TODO_ALARM".equals(type)) {
                talkMessage.size = 52;
                talkMessage.type = 4;

            } else if ("TALK_PROJECT_REG".equals(type) || "TALK_PROJECT_REG_TOPIC".equals(type)
                    || "TALK_PROJECT_CHANGE_NAME".equals(type) || "TALK_PROJECT_CHANGE_HOST".equals(type)
                    || "TALK_PROJECT_CHANGE_DATE".equals(type) || "TALK_PROJECT_CLOSE".equals(type)
                    || "TALK_TOPIC_CHANGE_MANAGER".equals(type)) {
                talkMessage.size = 53;
                talkMessage.type = 4;

            } else if ("TALK_VOTE_REG".equals(type) || "TALK_VOTE_CLOSE".equals(type)) {
                talkMessage.size = 54;
                talkMessage.type = 4;

            } else if ("TALK_N_SCHEDULE_REG".equals(type)
                    || "TALK_N_SCHEDULE_MOD".equals(type)
                    || "TALK_N_SCHEDULE_ALARM".equals(type)
                    || "TALK_N_SCHEDULE_DELETE".equals(type)) {
                talkMessage.size = 55;
                talkMessage.type = 4;

            } else {
                // Media and other files start with auto download "Y" unless
                // AppConfig.DISABLE_AUTO_DOWNLOAD is set. Only document and other files can
                // override this below.
                boolean autoDownloadDisabled = AppConfig.DISABLE_AUTO_DOWNLOAD;
                String autoDownLoad = (autoDownloadDisabled) ? "N" : "Y";
                // 메시지 종류에 따른 처리를 한다.
                talkMessage.size = 20;
                // Content-type codes used for the AttachFile: image 0, video 1, audio 2, document
                // 3, anything else 4. An unmatched msgId keeps 4 and leaves talkMessage.type at
                // its default.
                int msgType = 4;

                if ("P2P_TALK_IMAGE".equals(type)) {
                    msgType = 0;
                    talkMessage.type = 5;
                    autoDownLoad = autoDownloadDisabled ? "N" : "Y";

                } else if ("P2P_TALK_AUDIO".equals(type)) {
                    msgType = 2;
                    talkMessage.type = 7;
                    autoDownLoad = autoDownloadDisabled ? "N" : "Y";

                } else if ("P2P_TALK_VIDEO".equals(type)) {
                    msgType = 1;
                    talkMessage.type = 6;
                    autoDownLoad = autoDownloadDisabled ? "N" : "Y";

                } else if ("P2P_TALK_DOC".equals(type) || "P2P_TALK_ETC".equals(type)) {
                    // Document and other files share display type 8 and differ only in the
                    // content-type code, 3 or 4.
                    msgType = ("P2P_TALK_DOC".equals(type)) ? 3 : 4;
                    talkMessage.type = 8;

                    if (StringUtils2.isEmpty(Uri.parse(message.downloadUrl).getScheme())
                            || message.downloadUrl.toLowerCase().indexOf("tmt://") != -1) {
                        autoDownLoad = "Y";
                    } else {
                        autoDownLoad = autoDownloadDisabled ? "N" : "Y";
                    }
                }

                // Every non-text, non-system message gets an AttachFile with the server's path,
                // size, name, thumbnail, file id and expiry. Size and expiry are stored as
                // strings.
                AttachFile file = new AttachFile();
                file.setSenderId(senderId);
                file.setContentType((short) msgType);
                file.setTdvUseYn(autoDownLoad);
                file.setFilePath(message.downloadUrl);
                file.setFileSize("" + message.fileSize);
                file.setOriginFileName(message.fileName);
                file.setOriginThumb(message.thumbnailUrl);
                file.setTid(message.talkId);
                file.setFileId(message.fileUid);
                file.setFileValidDuration("" + message.expireDate);
                talkMessage.user = file;
            }

            // A minimal sender profile is built from the name, position and photo sent with the
            // message. The other fields are blanked, and the profile is saved along with the
            // messages.
            UserProfile profile = new UserProfile();
            profile.setId(senderId);
            profile.setType((short) 0);
            profile.setDepth(0);
            profile.setEmail("");
            profile.setName(message.sendName);
            profile.setMobile("");
            profile.setPosition(message.sendPosition);
            profile.setDeptName("");
            profile.setCompany("");
            profile.setPictureUrl(message.sendPhotoUrl);
            profile.setBuddy(false);
            profile.setCheckEnable(true);
            profile.setFavoriteId(0);

            // tid가 없으면 현재 시간으로 tid를 만들어 준다
            if (message.talkId == 0) {
                // With no server tid, an id is made from the current time modulo
                // Integer.MAX_VALUE, which keeps it a non-negative int.
                talkMessage.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                try {
                    // Sleeping 1 ms makes the next generated id come from a later millisecond, so
                    // two tid-less messages in one page do not share an id.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                talkMessage.talkId = message.talkId;
            }

            // readCount carries the signed-in user's id, which applyPushMessage compares with the
            // sender to pick viewMode 202. seqNo holds the room id.
            talkMessage.readCount = myUserId;
            talkMessage.seqNo = message.roomId;

            talkMessage.senderId = senderId;
            talkMessage.file = profile;

            // Sets myMentionYn when TalkMessageUtil finds the signed-in user mentioned in the
            // text. For non-text messages the text is still null at this point.
            talkMessage.myMentionYn = TalkMessageUtil.Companion.isTargetMention(this.context, talkMessage.message, myUserId);

            // Default status is 200 for my own messages and 100 for received ones;
            // applyPushMessage may replace it with 300 for system notices.
            if(senderId == talkMessage.readCount) {
                talkMessage.status = 200;
            } else {
                talkMessage.status = 100;
            }

            // Push message를 이용하여 대화 메시지를 처리 하여, 대화방 정보를 가져온다.
            room = applyPushMessage(type, senderId, room, talkMessage, message, myUserId);

            // Checked after applyPushMessage, so system notices keep status 300 here. In a direct
            // room, received messages are forced to viewMode 102 and carry no target or topic ids.
            if (room.isDirectRoom()) {
                if(talkMessage.status == 100) {
                    talkMessage.viewMode = 102;
                }
                talkMessage.targetIds = "";
                talkMessage.topicName = "";
            } else {
                // Group rooms: statusMemberIds becomes toIds minus readUserId (who already read it), joined by commas.
                // Example: toIds "1,2,3" and readUserId "2" give "1,3". Only the toIds entries are
                // trimmed before comparing. toIds itself keeps the unfiltered list.
                String[] exceptIdsArray = StringListUtil.splitUnique(message.readUserId, ",");
                // When readUserId yields no ids, no reader is excluded and targetIds is the whole
                // recvUserId, or "" when that is null.
                String referenceIds = "";

                // 제외 대상자가 없음
                if (exceptIdsArray == null) {
                    referenceIds = (message.recvUserId != null) ? message.recvUserId : referenceIds;
                } else {
                    String[] toIds = StringListUtil.splitUnique(message.recvUserId, ",");
                    if (toIds != null && toIds.length > 0) {
                        int index = 0;

                        for (String toid : toIds) {
                            String id = StringUtils2.trimToEmpty(toid);
                            boolean isMatch = false;

                            for (String exceptId : exceptIdsArray) {
                                if (id.equals(exceptId)) {
                                    isMatch = true;
                                }
                            }

                            if (!isMatch) {
                                // index counts only ids that were kept, so the first kept id is
                                // written without a leading comma even when earlier ids were
                                // dropped.
                                if (index == 0) {
                                    referenceIds += id;
                                } else {
                                    referenceIds += "," + id;
                                }

                                index++;
                            }
                        }
                    }
                }

                // 제외 대상자를 제거 한 후의 대상자 리스트
                talkMessage.targetIds = referenceIds;
                talkMessage.topicName = message.recvUserId;
            }

            // The timestamp is parsed from the same sendDate string used by the meeting branches.
            talkMessage.timestamp = StringUtils2.toLong(message.sendDate);

            // Display and time text are built only after message, type, status and timestamp have
            // their final values.
            talkMessage.buildDisplayText(this.context);
            talkMessage.updateTimeText(this.context);

            if (message.ogTag != null) {
                talkMessage.event = message.ogTag;
            }

            // The count of extra attachments goes into priority, and the list goes into fileMap
            // under the final talkId, which may be the generated one.
            if (message.attachFiles != null) {
                talkMessage.priority = message.attachFiles.size();
                fileMap.put(talkMessage.talkId, message.attachFiles);
            }

            // 삽입할 메시지를 추가
            msgList.add(talkMessage);

            // 같은 사용자 정보가 이미 있으면 새 정보로 교체한다.
            for (UserProfile userProfile : profileList) {
                // At most one profile per sender id is kept, and it is the latest one. The loop
                // breaks right after remove, which avoids a ConcurrentModificationException from
                // the for-each iterator.
                if (userProfile.getId() == profile.getId()) {
                    profileList.remove(userProfile);
                    break;
                }
            }

            profileList.add(profile);

            // msgs gets the talk ids in the same order as msgList.
            msgs.add(talkMessage.talkId);
        }
    }

    /**
     * 서버에서 수신된 채팅방 대화 목록을 로컬에 삽입 처리한다.
     *
     * @param infoList 서버에서 수신된 채팅방 대화 목록
     */
    public int insertTalkMessages(TalkRoom talkRoom, ArrayList<TalkMessageInfo> infoList,
                                  Map<Integer, List<ReadInfo>> readMap) {

        // Converts one page of server messages and writes it in a single DAO call. It returns 0 on
        // success and -1000 if conversion or insertion throws.
        try {
            ArrayList<TalkMessage> toInsert = new ArrayList<TalkMessage>();
            ArrayList<Integer> msgs = new ArrayList<Integer>();
            ArrayList<UserProfile> profileList = new ArrayList<UserProfile>();
            HashMap<Integer, List<AttachFile>> fileMap = new HashMap<Integer, List<AttachFile>>();
            HashMap<Integer, MeetingMessage> meetMsgMap = new HashMap<Integer, MeetingMessage>();
            HashMap<Integer, MeetingDetail> detailMap = new HashMap<Integer, MeetingDetail>();

            // 받아온 메시지 포장해준다
            buildMessages(talkRoom, infoList, msgs, toInsert, profileList, fileMap, detailMap, meetMsgMap);

            SystemClock.currentThreadTimeMillis();
            // Messages, ids, profiles, files, meeting data and readMap are written together under
            // talkRoom.roomId and the signed-in user id.
            TalkDAOFactory.insertTalkMessageAll(this.context, talkRoom.roomId, toInsert,
                    msgs, profileList, fileMap, meetMsgMap, detailMap, readMap,
                    AppPreferences.getInstance(this.context).getUserIdNfr());

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1000;
    }

    /**
     * 수신된 채팅방의 요약 정보들을 채팅방과 마지막 메시지 목록으로 변환한다.
     *
     */
    public List<MessageWrapper> parseRoomInfos(List<ChatRoomParcel> infoList) throws Exception {
        // Turns each server room summary into a MessageWrapper holding the room, its last message,
        // a new-room flag and a sequence. It also replaces the room's stored bookmarks as it goes,
        // before any room is saved.
        int myUserId = AppPreferences.getInstance(this.context).getUserIdNfr();

        List<MessageWrapper> talkMessageWrapperList = new ArrayList<MessageWrapper>();
        for (ChatRoomParcel roomInfo : infoList) {
            // Entries with roomId -9999 are skipped and produce no wrapper.
            if (roomInfo.roomId == -9999)
                continue;

            TalkRoom dbRoom = TalkDAOFactory.getRoomInfo2(this.context, roomInfo.roomId, myUserId);
            // The profile reuses summary fields as the code maps them: id from createTime, which
            // is also used as the last sender id below, name from lastMessage, position from
            // lastSender and picture from extra.
            UserProfile profile = new UserProfile();
            profile.setId(roomInfo.createTime);
            profile.setType((short) 0);
            profile.setDepth(0);
            profile.setEmail("");
            profile.setName(roomInfo.lastMessage);
            profile.setMobile("");
            profile.setPosition(roomInfo.lastSender);
            profile.setDeptName("");
            profile.setCompany("");
            profile.setPictureUrl(roomInfo.extra);
            profile.setBuddy(false);
            profile.setCheckEnable(true);
            profile.setFavoriteId(0);

            TalkMessage talkMessage = new TalkMessage();

            // 방 정보를 업데이트 처리 한다.
            TalkRoom room;
            boolean newFlag = false;

            // A room not yet in the database starts fresh with state 0 and is flagged new, so the
            // wrapper can tell insertion from update.
            if (dbRoom == null) {
                room = new TalkRoom();
                room.roomId = roomInfo.roomId;
                room.ownerId = myUserId;
                room.state = 0;

                // unreadCount is taken from priority and then decides the title. When it is 0 the
                // title is rebuilt from the members; otherwise the server title stays and
                // senderName gets ownerName.
                room.unreadCount = roomInfo.priority;
                room.lastMessage = roomInfo.title;

                Logger.debug(TAG, "[TEST]roomInfo.title : " + room.lastMessage);
                // 제목 유형이 0이면 상대방 이름을 채팅방 제목으로 한다
                if (room.unreadCount == 0) {
                    // Each member other than me overwrites the title and attachment, so the last
                    // such member in the list wins. For members me, A and B, the title becomes B's
                    // "name position".
                    for (int i = 0; i < roomInfo.members.size(); i++) {
                        if (roomInfo.members.get(i).userId != myUserId) {
                            room.lastMessage = roomInfo.members.get(i).name + " " + roomInfo.members.get(i).position;
                            Logger.debug(TAG, "[TEST]roomInfo.title2 : " + room.lastMessage);
                            room.attachment = new UserProfile();
                            room.attachment.setId(roomInfo.members.get(i).userId);
                            room.attachment.setName(roomInfo.members.get(i).name);
                            room.attachment.setDeptName(roomInfo.members.get(i).position);
                            room.attachment.setPictureUrl(roomInfo.members.get(i).pictureUrl);
                            room.senderName = roomInfo.members.get(i).pictureUrl;
                        }
                    }
                } else {
                    room.senderName = roomInfo.ownerName;
                }
                newFlag = true;

            } else {
                // An existing room keeps its stored fields, gets the same title rules, and reuses
                // its attachment profile when it has one.
                room = dbRoom;
                room.lastMessage = roomInfo.title;
                room.unreadCount = roomInfo.priority;
                if (room.unreadCount == 0) {
                    for (int i = 0; i < roomInfo.members.size(); i++) {
                        if (roomInfo.members.get(i).userId != myUserId) {
                            room.lastMessage = roomInfo.members.get(i).name + " " + roomInfo.members.get(i).position;
                            if (room.attachment == null) {
                                room.attachment = new UserProfile();
                            }
                            room.attachment.setId(roomInfo.members.get(i).userId);
                            room.attachment.setName(roomInfo.members.get(i).name);
                            room.attachment.setDeptName(roomInfo.members.get(i).position);
                            room.attachment.setPictureUrl(roomInfo.members.get(i).pictureUrl);
                            room.senderName = roomInfo.members.get(i).pictureUrl;
                        }
                    }
                } else {
                    room.senderName = roomInfo.ownerName;
                }
            }

            // messageCount, roomType and content are copied straight from the summary fields
            // status, level, maxUsers and imageUrl.
            room.messageCount = roomInfo.status;
            room.roomType = roomInfo.level; // 대화방 유형
            room.messageType = 1;
            // Only the first 17 characters of thumbUrl are parsed for lastTime, so a 20-character
            // value loses its last 3. updateTime below parses the full string.
            room.lastTime = StringUtils2.toLong(roomInfo.thumbUrl.length() > 17 ? roomInfo.thumbUrl.substring(0, 17) : roomInfo.thumbUrl);

            // 마지막 대화의 상태
            if (roomInfo.createTime == myUserId) {
                // The last message counts as sent when its sender id equals mine, giving
                // meetingFlag 200 and viewMode 202; otherwise they are 100 and 102. The message
                // status later copies meetingFlag.
                room.meetingFlag = 200;
                talkMessage.viewMode = 202;

            } else {
                room.meetingFlag = 100;
                talkMessage.viewMode = 102;
            }

            /*-------------------------------------------------------------------------------------
             * PUSH 정보 메시지 처리
             *-----------------------------------------------------------------------------------*/
            PushMessage pushMessage = new Gson().fromJson(roomInfo.lastTime, PushMessage.class);

            // 마지막 메시지 유형에 따른 처리
            if ("P2P_TALK_TEXT".equals(roomInfo.description)) {
                // Text and notice last messages get limit and size 10 and use the summary's own
                // type and text.
                room.messageLimit = 10;
                talkMessage.size = 10;
                talkMessage.type = roomInfo.maxUsers;
                talkMessage.message = roomInfo.imageUrl;
            } else if("W2P_TALK_NOTI".equals(roomInfo.description)) {
                room.messageLimit = 10;
                talkMessage.size = 10;
                talkMessage.type = roomInfo.maxUsers;
                talkMessage.message = roomInfo.imageUrl;
                // 텍스트 대화 메시지가 아닌 첨부파일의 유형에 따른 처리
            } else {
                // Every other last-message kind gets size 20. Image, audio, video and document map
                // to types 5, 7, 6 and 8, and any other kind keeps the default type.
                room.messageLimit = 20;
                talkMessage.size = 20;

                if ("P2P_TALK_IMAGE".equals(roomInfo.description)) {
                    talkMessage.type = 5;
                } else if ("P2P_TALK_AUDIO".equals(roomInfo.description)) {
                    talkMessage.type = 7;
                } else if ("P2P_TALK_VIDEO".equals(roomInfo.description)) {
                    talkMessage.type = 6;
                } else if ("P2P_TALK_DOC".equals(roomInfo.description)) {
                    talkMessage.type = 8;
                }
            }

            room.contentType = roomInfo.maxUsers;
            room.content = roomInfo.imageUrl;

            // updateTime and the last message timestamp both parse the whole thumbUrl string.
            room.updateTime = StringUtils2.toLong(roomInfo.thumbUrl);

            // These read the PushMessage parsed from lastTime with Gson. A null lastTime gives a
            // null object, the field reads throw, and requestAllRoomList reports -10.
            room.isHidden = (pushMessage.fixed == 1) ? true : false;
            room.alarmOption.setAlarm(pushMessage.alarmOff != 1);

            if (AppConfig.ReleaseConfig.isDebugLog) {
                room.sequence = pushMessage.lastTalkId;
            }

            // 채팅방 관련 공지를 처리한다.
            if (pushMessage.notice != null && !TextUtils.isEmpty(pushMessage.notice.content)) {
                // A notice is stored only when its content is non-empty.
                room.notice = NoticeDto.toNoticeInfo(pushMessage.notice);
            }

            // Display and time text are refreshed after title, content and times are final.
            room.updateDisplayText(this.context);
            room.updateTimeText(this.context);

            // 옵션 설정 처리 해준다.
            if (room.roomType == TalkRoom.ROOM_TYPE_TIMED) {
                // Timed rooms get a fresh RoomOption carrying the server's expire time.
                room.alarmOption = new RoomOption();
                room.alarmOption.setExpireTime(pushMessage.getExpireTime());
            }

            // 이전에 받았던 채팅들을 모두 삭제 처리 한다.
            TalkDAOFactory.removeBookmarkByRoom(this.context, room.roomId);

            // 북마크 목록을 저장한다.
            List<TalkBookmarkDto> linkPreviews = pushMessage.bookmarks;
            // Stored bookmarks for the room are removed first, so afterwards the database holds
            // only the server's current list, or none when bookmarks is null.
            if (linkPreviews != null) {
                TalkDAOFactory.addBookmarks(this.context, linkPreviews);
            }

            // 대화방 대상자 목록을 업데이트 해준다.
            room.memberIds = "";
            // memberIds lists every member except me, comma-joined. With me as 5 and members 5, 7
            // and 9, index 0 is skipped, 7 goes in bare because memberIds is still empty, then 9
            // follows a comma, giving "7,9".
            for (int i = 0; i < roomInfo.members.size(); i++) {
                int userId = roomInfo.members.get(i).userId;

                if (myUserId != userId) {
                    if (i == 0) {
                        room.memberIds += userId;
                    } else {

                        if (!StringUtils2.isEmpty(room.memberIds)) {
                            room.memberIds += "," + userId;
                        } else {
                            room.memberIds += userId;
                        }
                    }
                }
            }

            // 마지막 메시지의 TID 값이 없는 경우에는 현재 시간값으로 만들어 준다
            if (roomInfo.version <= 0) {
                // A version of 0 or less means no last tid, so one is made from the current time
                // modulo Integer.MAX_VALUE.
                talkMessage.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            } else {
                talkMessage.talkId = roomInfo.version;
            }

            // readCount holds my id and seqNo the room id, matching what buildMessages stores for
            // full messages.
            talkMessage.readCount = myUserId;
            talkMessage.seqNo = room.roomId;
            talkMessage.senderId = roomInfo.createTime;
            talkMessage.file = profile;
            talkMessage.status = room.meetingFlag;
            talkMessage.timestamp = StringUtils2.toLong(roomInfo.thumbUrl);

            talkMessage.buildDisplayText(this.context);
            talkMessage.updateTimeText(this.context);

            Logger.debug(TAG, "PPROOM000Requester ===============================================");
            Logger.debug(TAG, "roomInfo.roomId = " + room.roomId);
            Logger.debug(TAG, "roomInfo.title = " + room.lastMessage);
            Logger.debug(TAG, "roomInfo.lastUpdateTime = " + room.lastTime);
            Logger.debug(TAG, "roomInfo.level = " + (int) room.roomType);
            Logger.debug(TAG, "roomInfo.memberIds = " + room.memberIds);
            Logger.debug(TAG, "messageInfo.tid = " + talkMessage.talkId);
            Logger.debug(TAG, "messageInfo.message = " + talkMessage.message);
            Logger.debug(TAG, "messageInfo.status = " + talkMessage.viewMode);
            Logger.debug(TAG, "messageInfo.statusMemberIds = " + talkMessage.targetIds);
            Logger.debug(TAG, "messageInfo.messageType = " + (int) talkMessage.type);
            Logger.debug(TAG, "receivedRoomInfo.lastType = " + roomInfo.description);
            Logger.debug(TAG, "==============================================================");
            // 받아온 채팅방 정보를 추가해준다

            int seq = roomInfo.kind > 0 ? roomInfo.kind : 0;

            // The sequence is roomInfo.kind when positive and 0 otherwise.
            talkMessageWrapperList.add(new MessageWrapper(room, talkMessage, newFlag, seq));
        }

        return talkMessageWrapperList;
    }


    /**
     * 요청에 의해 수신된 전체 채팅방 정보를 로컬 저장소에 인서트 처리한다.
     *
     */
    public int saveRooms(List<MessageWrapper> infoList) {
        // Writes all parsed rooms through TalkDAOFactory.syncRoomList. It returns 0, or -2 when
        // that call reports failure.
        int result = 0;
        int userId = AppPreferences.getInstance(this.context).getUserIdNfr();
        boolean isResult = TalkDAOFactory.syncRoomList(this.context, infoList, userId, false);

        if (!isResult) {
            result = -2;
        }

        return result;
    }

    /**
     * Fetches one page of a room's messages, inserts it, and calls itself for the next page until
     * the last page arrives. The callback gets 1 when page 1 came back empty and 0 otherwise.
     * Error codes are -1001 for an insert failure and -9997 when the request cannot be sent.
     */
    private void requestTalkMessages(TalkRoom talkRoom, int page, int option, ResultCallback<Integer> callback) {
        try {
            PPTALK200Requester requester = new PPTALK200Requester(this.context, talkRoom, page, handler);
            requester.setOption(option);
            requester.setResultListener(new ResultCallback<PPTALK200Requester>() {
                @Override
                public void onSuccess(PPTALK200Requester result) {
                    try {
                        long currentFunctionTime = SystemClock.currentThreadTimeMillis();
                        // Each page is stored before the next one is requested, so a failure
                        // midway keeps the earlier pages in the database.
                        int insertResult = insertTalkMessages(talkRoom, result.getTalkMessageInfoList(), result.getReadInfoMap());
                        if (insertResult != 0) {
                            callback.onFailure(-1001);
                            return;
                        }
                        Logger.debug(TAG, "requestTalkMessageList, insertTalkMessageAll time : " + (SystemClock.currentThreadTimeMillis() - currentFunctionTime));

                        // Paging continues while the requested page is below the total page count.
                        // With 3 pages, pages 1 and 2 recurse and page 3 ends the chain.
                        if (result.getReqPage() < result.getResTotaPage()) {
                            requestTalkMessages(talkRoom, page + 1, option, callback);
                        } else {
                            // 첫 페이지에 받은 대화가 없는 경우
                            if (result.getReqPage() == 1 && result.getTalkMessageInfoList().size() == 0){
                                callback.onSuccess(1);
                            } else {
                                callback.onSuccess(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while handling a page, including in the recursive request
                        // setup, is reported as -1001.
                        callback.onFailure(-1001);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.onFailure(errorCode);
                }
            });
            // The request is prepared first and then sent. startRequest throws when the network is
            // unavailable, which lands in the catch below.
            requester.makeTasRequest();
            startRequest(requester);

        } catch (Exception e) {
            // Setup and network-availability failures call back at once on the calling thread.
            callback.onFailure(-9997);
        }
    }

    /**
     * Syncs messages one room at a time: head of the list first, and the next room only after the
     * previous one succeeds. The list must not be empty, because get(0) would throw. The first
     * failure stops the chain and is passed straight on.
     */
    private void syncRoomMessages(final List<MessageWrapper> messages, final ResultCallback<Integer> callback) {
        final MessageWrapper messageWrapper = messages.get(0);
        requestTalkMessages(messageWrapper.room, 1, 0, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Removing the finished room mutates the caller's list; syncRooms passes in
                // result.rooms itself.
                messages.remove(messageWrapper);

                if (messages.size() == 0) {
                    callback.onSuccess(0);
                } else {
                    syncRoomMessages(messages, callback);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    /**
     * Fetches the room list and parses it into a RoomSyncResult. isActivity goes to
     * requester.isAll, true from verifyRooms and false from requestRoomList.
     */
    private void requestAllRoomList(ResultCallback<RoomSyncResult> callback, boolean isActivity) {
        try {
            PPROOM000Requester requester = new PPROOM000Requester(this.context, handler);
            requester.isAll(isActivity);
            requester.setResultListener(new ResultCallback<PPROOM000Requester>() {
                @Override
                public void onFailure(int errorCode) {
                    callback.onFailure(errorCode);
                }

                @Override
                public void onSuccess(PPROOM000Requester result) {
                    ArrayList<ChatRoomParcel> roomInfoList = result.getRoomInfoList();
                    if (roomInfoList == null) {
                        // A null room list is reported as code 1. syncRoomsAndLetters and
                        // verifyRooms treat that code differently from other failures.
                        callback.onFailure(1);
                        return;
                    }

                    try {
                        RoomSyncResult roomSyncResult = new RoomSyncResult();
                        roomSyncResult.rooms = parseRoomInfos(roomInfoList);
                        roomSyncResult.roomIds = result.getRoomIdAll();
                        callback.onSuccess(roomSyncResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing, including DAO errors from bookmark
                        // handling, is reported as -10.
                        callback.onFailure(-10);
                    }
                }
            });
            requester.makeTasRequest();
            startRequest(requester);

        } catch (Exception e) {
            callback.onFailure(-9997);
        }
    }

    private void requestRoomList(ResultCallback<RoomSyncResult> callback) {
        // Room-list request without the isAll flag, used by syncRooms.
        requestAllRoomList(callback, false);
    }

    /**
     * Loads letters page by page, 20 per page. page 1 opens a repository transaction that every
     * later page joins. The last page, a failure, a null body or an exception each end it.
     * searchId passes the previous page's last id forward.
     */
    private void requestLetterList(ResultCallback<Integer> callback, int page, int searchId) {
        try {
            final LetterRepository talkLetterDAO = LetterRepository.Companion.getInstance();
            // One transaction for all pages: the last page (or a failure) ends it.
            if (page == 1) {
                talkLetterDAO.beginTransaction();
            }

            LETTER101_getLetterList requester = new LETTER101_getLetterList(this.context, handler, page, 20, searchId);
            requester.setResultListener(new ResultCallback<LETTER101_getLetterList>() {
                @Override
                public void onFailure(int errorCode) {
                    // A network failure ends the open transaction before reporting, so an abort on
                    // any page closes the transaction opened on page 1.
                    talkLetterDAO.endTransaction();
                    callback.onFailure(errorCode);
                }

                @Override
                public void onSuccess(LETTER101_getLetterList result) {
                    LETTER101_getLetterList.Response body = result.getResponseData();
                    if (body == null) {
                        talkLetterDAO.endTransaction();
                        callback.onFailure(-1);
                        return;
                    }

                    List<Letter> letters = new ArrayList<>();
                    for (NoticeMessage item : body.getList()) {
                        // Letters marked deleted are removed locally by noticeId instead of being
                        // stored.
                        if (1 == item.deleted) {
                            talkLetterDAO.remove(item.noticeId);

                        } else {
                            int userId = AppPreferences.getInstance(TalkSyncManager.this.context).getUserIdNfr();
                            String contentText = talkLetterDAO.convertContentText(item.contents);
                            boolean isRead = "Y".equals(item.readYn);
                            int status;
                            // A letter sent by me gets status 200 and is always marked read;
                            // others get status 100 and keep the server's readYn. The sender id is
                            // parsed from a string, so a non-numeric id throws inside this
                            // listener.
                            if (userId == Integer.parseInt(item.sender.userId)) {
                                status = 200;
                                isRead = true;
                            } else {
                                status = 100;
                            }
                            Letter letter = new Letter(item.threadId, item.noticeId, item.senderTitle, item.subject, item.contents, contentText,
                                    talkLetterDAO.convertContentSummary(contentText), new LetterAddress(Integer.parseInt(item.sender.userId),
                                    item.sender.name, item.sender.position, item.sender.dept, item.sender.company, "", "", "", "", ""),
                                    item.getReceivers(), item.getCc(), item.getAttachmentFiles(), "" + item.date, status, isRead, false, "");
                            letters.add(letter);
                        }
                    }
                    // Each page's letters are added inside the shared transaction; deletions above
                    // run in it as well.
                    talkLetterDAO.addOnlyDB(letters);

                    // The transaction ends only once isLastPage reports 1, and initMeta runs after
                    // it, before success is reported.
                    if (body.isLastPage() == 1) {
                        talkLetterDAO.endTransaction();
                        talkLetterDAO.initMeta();
                        callback.onSuccess(0);
                    } else {
                        // The next page number comes from the response, not from the local page
                        // argument, and the response's last id becomes the next searchId.
                        requestLetterList(callback, body.getPage() + 1, body.getLastId());
                    }
                }
            });
            requester.makeTasRequest();
            startRequest(requester);

        } catch (Exception e) {
            // Setup or network failure still ends the transaction, which may have been opened just
            // above on page 1.
            LetterRepository.Companion.getInstance().endTransaction();
            callback.onFailure(-9997);
        }
    }

    /**
     * Sends a prepared requester. It throws a plain Exception when there is no network, which
     * every caller turns into -9997.
     */
    protected void startRequest(ErrorResult result) throws Exception {
        if (!NetworkUtils.isAvailable(this.context)) {
            throw new Exception();
        }

        TasClient2.getInstance().openSession(this.context, result);
    }

    /**
     * 채팅방 목록을 받아오기 위해 호출한다
     *
     * @param callback
     */
    public void syncRooms(final ResultCallback<Integer> callback) {
        // Fetches the room list, deletes local rooms the server no longer lists, and saves the
        // rest. Then it syncs each room's messages and reports 0 when all finish, or the first
        // error code.
        requestRoomList(new ResultCallback<RoomSyncResult>() {
            @Override
            public void onSuccess(RoomSyncResult result) {
                int userId = AppPreferences.getInstance(TalkSyncManager.this.context).getUserIdNfr();

                // 삭제할 채팅방 : 로컬 목록 중 서버에서 받은 전체 채팅방 ID에 없는 방
                List<Integer> oldList = TalkDAOFactory.getRoomIds(TalkSyncManager.this.context, userId);
                List<Integer> staleRoomIds = new ArrayList<>();

                // Deletion runs only when the server sent its full id list; a null list leaves
                // every local room in place.
                if (result.roomIds != null) {
                    // Each local id is checked against the server ids. Local rooms 1, 2 and 3 with
                    // server ids 1 and 3 mark room 2 as stale, and its messages are removed along
                    // with it.
                    for (Integer roomId : oldList) {
                        boolean isEqual = false;
                        for (Integer serverRoomId : result.roomIds) {
                            if (roomId.equals(serverRoomId)) {
                                isEqual = true;
                                break;
                            }
                        }

                        if (!isEqual) {
                            staleRoomIds.add(roomId);
                        }
                    }

                    // 삭제 대상 채팅방을 삭제처리 한다.
                    for (Integer roomId : staleRoomIds) {
                        try {
                            TalkDAOFactory.removeRoomAndMessages(TalkSyncManager.this.context, roomId, userId);
                        } catch (Exception e) {
                        }
                    }
                }

                // Rooms are saved before any message sync, so the room list is already stored even
                // if a later message page fails.
                int saveResult = saveRooms(result.rooms);
                if (saveResult != 0) {
                    callback.onFailure(saveResult);
                    return;
                }
                // An empty room list finishes with 0 here, because syncRoomMessages cannot take an
                // empty list.
                if (result.rooms.isEmpty()) {
                    callback.onSuccess(0);
                    return;
                }
                // The message sync consumes result.rooms by removing each room as it completes.
                syncRoomMessages(result.rooms, callback);
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    /**
     * 대화방 목록을 동기화하고, 필요하면 쪽지 목록도 받아온다.
     *
     * @param callback
     * @param isNeedLetter
     */
    public void syncRoomsAndLetters(final ResultCallback<Integer> callback, final boolean isNeedLetter) {
        // Room sync comes first; letters load afterwards when isNeedLetter is set. When letters
        // load, their result replaces the room result.
        syncRooms(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (isNeedLetter) {
                    loadLetters(callback);
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Code 1, an empty room-list response, still moves on to letters when they are
                // wanted. Every other room failure ends here without loading letters.
                if (errorCode == 1) {
                    if (isNeedLetter) {
                        loadLetters(callback);
                    } else {
                        callback.onFailure(errorCode);
                    }
                } else {
                    callback.onFailure(errorCode);
                }
            }
        });
    }

    /**
     * 쪽지 목록을 첫 페이지부터 받아온다.
     *
     * @param callback
     */
    public void loadLetters(ResultCallback<Integer> callback) {
        // Starts at page 1 with searchId -1, which also opens the letter transaction.
        requestLetterList(callback, 1, -1);
    }

    /**
     * 쪽지 사용자 정보를 최신화 시키기 위한 API를 호출한다.
     *
     * @param callback
     */
    public void loadLetterUserInfo(ResultCallback<Integer> callback) {
        // Sends the user ids stored with letters and writes back the returned user details.
        // Success is 0 even when the response body is null and nothing is updated.
        try {
            final LetterRepository talkLetterDAO = LetterRepository.Companion.getInstance();
            LETTER102_getLetterUserInfo requester = new LETTER102_getLetterUserInfo(this.context, handler, talkLetterDAO.selectUserIds());
            requester.setResultListener(new ResultCallback<LETTER102_getLetterUserInfo>() {
                @Override
                public void onSuccess(LETTER102_getLetterUserInfo result) {
                    if (result.getResponseData() != null) {
                        talkLetterDAO.updateUserInfo(result.getResponseData().getList());
                    }

                    callback.onSuccess(0);
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.onFailure(errorCode);
                }
            });
            requester.makeTasRequest();
            startRequest(requester);

        } catch (Exception e) {
            callback.onFailure(-9997);
        }
    }

    /**
     * Re-fetches the full room list with isAll set and writes it through syncRoomList with its
     * last flag true. It neither deletes stale rooms nor syncs messages.
     */
    public void verifyRooms(final ResultCallback<Integer> callback) {
        requestAllRoomList(new ResultCallback<RoomSyncResult>() {
            @Override
            public void onSuccess(RoomSyncResult result) {
                if (!TalkDAOFactory.syncRoomList(TalkSyncManager.this.context, result.rooms, AppPreferences.getInstance(TalkSyncManager.this.context).getUserIdNfr(), true)) {
                    callback.onFailure(-2);
                    return;
                }
                callback.onSuccess(0);
            }

            @Override
            public void onFailure(int errorCode) {
                // Code 1, no room list returned, counts as success here.
                if (errorCode == 1) {
                    callback.onSuccess(0);
                } else {
                    callback.onFailure(errorCode);
                }
            }
        }, true);
    }

    /**
     * Loads a room's messages using option 2 while the push connection is stopped. Push is started
     * again after either outcome.
     */
    public void enterTalkRoom(final TalkRoom talkRoom, final ResultCallback<Integer> callback) {
        // 대화 수신 중에는 푸시 연결을 멈추고, 완료 후 다시 연결한다.
        stopPush();

        requestTalkMessages(talkRoom, 1, 2, new ResultCallback<Integer>() {
            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
                startPush();
            }

            @Override
            public void onSuccess(Integer result) {
                // The caller is answered before push restarts and before the room is re-read. A
                // database error in the re-read is only logged and never reaches the callback.
                callback.onSuccess(result);
                startPush();

                try {
                    int userId = AppPreferences.getInstance(TalkSyncManager.this.context).getUserIdNfr();
                    TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(TalkSyncManager.this.context, talkRoom.roomId, userId);
                    if (roomInfo == null)
                        return;

                    // The event carries the room as just re-read from the database, so listeners
                    // see the freshly inserted state; nothing is posted if the room is no longer
                    // stored.
                    EventBus.getInstance().post(1049875, talkRoom.roomId, 0, roomInfo, null);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 푸시 서버 연결 설정을 만들어 연결한다.
     */
    public void startPush() {
        // Builds the option table for PushClient.start. Every entry gets a value here, and the
        // flags come from AppConfig and AppPreferences.
        AppPreferences pref = AppPreferences.getInstance(this.context);
        Hashtable<String, Object> paramtable = new Hashtable<String, Object>();
        paramtable.put("isAliveMode", AppConfig.ProtocolConfig.useFcm);
        paramtable.put("protocolFileName", "tpc-protocol.xml");
        paramtable.put("isUseTLS", Boolean.TRUE);
        paramtable.put("isUseHandShake", Boolean.FALSE);
        paramtable.put("bksFileName", "mas.bks");
        paramtable.put("isUseFCM", AppConfig.ReleaseConfig.isDebugLog);
        paramtable.put("isDDMSLog", pref.isPrintLog());
        paramtable.put("isFileLog", pref.isSaveFileLog());
        paramtable.put("pushServiceName", "com.telvetia.meettalk.TalkPushHandler");
        // The UUID is the device id followed directly by the user id, so device "abc" with user 42
        // gives "abc42".
        paramtable.put("UUID", CallStateUtils.getDeviceId(this.context) + pref.getUserIdNfr());

        String server_name = "TPS";
        String cpCode = "YOUR_TPS_KEY";
        String host = ServerConfig.getPushHost();
        int portN = ServerConfig.getPushPort();
        // Host and port come from ServerConfig; the server name and cp code are fixed strings.
        PushClient.start(host, portN, server_name, cpCode, paramtable);
    }


    /**
     * 푸시 서버 연결을 끊는다.
     */
    public void stopPush() {
        // Called by enterTalkRoom before loading messages; startPush reconnects afterwards.
        PushClient.stop();
    }

    /** 요청 결과를 등록된 콜백으로 전달하는 핸들러 */
    static class ResultDispatcher extends Handler {

        /**
         * Runs on the looper handed in by the TalkSyncManager constructor, so every listener call
         * below happens on that thread.
         */
        public ResultDispatcher(Looper loop) {
            super(loop);
        }

        /** 수신된 Callback 결과를 상위 레이어로 전달한다. */
        @Override
        public void handleMessage(Message msg) {

            // msg.what is the result code and msg.obj the requester that made the call. The listed
            // codes count as success for their requester type; any other code goes to the default
            // branch.
            switch (msg.what) {
                default: {
                    // 그 밖의 응답은 오류로 전달한다
                    Object obj = msg.obj;
                    // An unlisted code is passed to onFailure as the error code, but only when obj
                    // is an AbstractListenerRequester with a listener set.
                    if (obj instanceof AbstractListenerRequester) {
                        AbstractListenerRequester req = (AbstractListenerRequester) obj;
                        if (req.resultListener != null)
                            req.resultListener.onFailure(msg.what);
                    }

                    break;
                }

                case 12403: {
                    // Each success case casts obj to the requester type it expects and hands the
                    // requester itself to onSuccess, where the listener reads the parsed response.
                    PPTALK200Requester req = (PPTALK200Requester) msg.obj;
                    if (req.resultListener != null)
                        req.resultListener.onSuccess(req);
                    break;
                }

                case 12390: {
                    PPROOM000Requester req = (PPROOM000Requester) msg.obj;
                    if (req.resultListener != null)
                        req.resultListener.onSuccess(req);
                    break;
                }
                case 17154: {
                    LETTER101_getLetterList req = (LETTER101_getLetterList) msg.obj;
                    if (req.resultListener != null)
                        req.resultListener.onSuccess(req);
                    break;
                }
                case 17155: {
                    LETTER102_getLetterUserInfo req = (LETTER102_getLetterUserInfo) msg.obj;
                    if (req.resultListener != null)
                        req.resultListener.onSuccess(req);
                    break;
                }
            }
        }

    }

}
