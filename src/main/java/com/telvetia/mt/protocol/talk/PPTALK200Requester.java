/*
 * Requests one page of a talk room's messages as a PPTALK200 call and turns the reply into
 * TalkMessageInfo objects. makeBody sends the room id, the page, a fixed page size of 100 and an
 * option. onReceive, after the base class has read the response, stores the totals and maps each
 * talkList entry field by field. It then passes each entry's extJsonStr to setJsonMessage, which
 * parses it with Gson and fills the fields that belong to that entry's msgId. The result, success
 * or failure, goes to the handler with this requester as the payload, and the receiver then reads
 * the getters. readInfoMap collects read details by talk id across all parsed entries.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.ReadInfo;
import com.telvetia.mt.model.TalkMessage;
import com.telvetia.mt.f.inbox.TalkMessageInfo;
import com.telvetia.mt.dto.push.NotiItem;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.AbstractListenerRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameter is this class itself, so the base class's listener and builder methods return
 * this requester type.
 */
public class PPTALK200Requester extends AbstractListenerRequester<PPTALK200Requester> {
    private static final String TAG = "PPTALK200Requester";
    /**
     * Declared as a short because makeBody puts it into the body as a short, like reqPage and
     * option.
     */
    public static final short LIST_PER_PAGE = 100;

    /**
     * The room id is copied from aTalkRoomInfo here, so a change to the room object after
     * construction does not change the requested room id.
     */
    public PPTALK200Requester(Context context, TalkRoom aTalkRoomInfo, int aReqPage, Handler handler) {
        super(context, handler);

        // mMessageId is inherited and names the protocol message that the base class sends.
        mMessageId = "PPTALK200";
        mReqRoomInfo = aTalkRoomInfo;
        mReqRoomId = aTalkRoomInfo.roomId;
        mReqPage = aReqPage;
    }

    /**
     * onReceive calls isMyTalkRoom on this for every received message to decide readYn.
     */
    private TalkRoom mReqRoomInfo = null;
    private int mReqRoomId = -1;
    private int mReqPage = -1;
    /**
     * Starts at 0 and is sent as a short, so setOption only has an effect if it is called before
     * the body is built.
     */
    private int option = 0;
    /**
     * Set only after the whole message list has parsed. It stays at its earlier value when parsing
     * throws first.
     */
    private String mResExtJsonStr;

    private int mResTotalCount = 0;
    private short mResTotalPage = 0;
    /**
     * Null until the first successful response. onReceive replaces it with a new list each time,
     * so results from earlier responses are not kept.
     */
    private ArrayList<TalkMessageInfo> mTalkMessageInfoList = null;

    /**
     * Filled by setJsonMessage, keyed by talkId. A later entry with the same talkId replaces the
     * earlier list, and no method here clears the map.
     */
    private Map<Integer, List<ReadInfo>> readInfoMap = new HashMap<Integer, List<ReadInfo>>();

    @Override
    protected TasBean makeBody() {
        // The int fields are narrowed to short. For example, a page of 40000 is sent as -25536.
        // timestamp and extJsonStr are always sent as empty strings.
        TasBean requestBody = new TasBean();
        requestBody.setValue("roomId", mReqRoomId);
        requestBody.setValue("reqPage", (short) mReqPage);
        requestBody.setValue("listPerPage", LIST_PER_PAGE);
        requestBody.setValue("option", (short) option);
        requestBody.setValue("timestamp", "");
        requestBody.setValue("extJsonStr", "");
        return requestBody;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        // The base call must run first: isSuccess(), getStatus() and mErrorMsg read the state it
        // sets from the response.
        super.onReceive(tasResponse);

        // 응답 성공시
        if (isSuccess()) {
            // Any exception in this block, including one thrown inside setJsonMessage, marks the
            // whole response as failed. Entries already added to mTalkMessageInfoList stay in it.
            try {
                // 전체 메시지 개수
                mResTotalCount = tasResponse.getBody().getValue("totalCount", Integer.class);

                // 전체 페이지 수
                mResTotalPage = tasResponse.getBody().getValue("totalPage", Short.class);

                // Created before talkList is checked, so a successful response with no messages
                // gives an empty list, not null.
                mTalkMessageInfoList = new ArrayList<TalkMessageInfo>();

                // Read as a raw Collection and iterated as TasBean, so each element must be a
                // TasBean or the loop throws ClassCastException and the catch below marks failure.
                Collection<TasBean> talkList = tasResponse.getBody().getValue("talkList", Collection.class);

                // Response 으로 메시지(들) 이 있는 경우
                if (talkList != null && talkList.size() > 0) {
                    Logger.debug(TAG, "* receivedSize : " + talkList.size()
                            + ", mReqRoomId : " + mReqRoomId
                            + ", (mReqPage : " + mReqPage + " / mResTotalPage  : " + mResTotalPage + "), mTotalCount : " + mResTotalCount
                            + ", listPerPage : " + LIST_PER_PAGE
                    );
                    // Entries are added in the order the server returns them. There is no sorting
                    // or removal of duplicates.
                    for(TasBean roomListBean : talkList) {
                        TalkMessageInfo messageInfo = new TalkMessageInfo();
						
						/*
						 * ver -> 버젼 
						 * roomId -> 대화방 ID 
						 * msgID -> 메시지 종류 
						 * tID -> 메시지 ID 
						 * readYN -> Active User 의 읽음 여부 
						 * recvUserID -> 수신 대상자 목록 
						 * readUserID -> 이미 읽은 사람의 목록 
						 * msgType -> 일반 메시지인지 파일 메시지인지 여부 
						 * sticker -> Sticker 정보 
						 * fileType -> 파일 구분 이미지, 문서, 파일 
						 * fileName -> 파일이름 
						 * thumbnailUrl -> 썸네일 URL 
						 * downloadUrl -> 다운로드 URL 
						 * pcDownloadUrl -> PC 다운로드 URL 
						 * fileSize -> 파일 사이즈 
						 * sendUserIdnfr -> 작성자 
						 * sendName -> 작성자 성명 
						 * sendPosition -> 작성자 직책 
						 * sendPhotoUrl -> 작성자 사진URL 
						 * expireDate -> 파일 만기일 
						 * sendDate -> 등록일 
						 * extJsonStr -> 추가 정보 (JSON)
						 */

                        messageInfo.ver = roomListBean.getValue("ver", String.class);
                        // Wire keys differ from field names: msgID fills msgId and tID fills
                        // talkId. talkId later keys readInfoMap and fills messageBody room ids.
                        messageInfo.roomId = roomListBean.getValue("roomId", Integer.class);
                        messageInfo.msgId = roomListBean.getValue("msgID", String.class);
                        messageInfo.talkId = roomListBean.getValue("tID", Integer.class);

                        // readYn 은 본인요청 대화방과 일반대화방에 따라 다르게 처리함.
                        if (mReqRoomInfo.isMyTalkRoom())
                            messageInfo.readYn = (short) 1;
                        else
                            messageInfo.readYn = roomListBean.getValue("readYN", Short.class);

                        // Both recipient and reader lists stay as the raw strings from the server.
                        // They are not split here.
                        messageInfo.recvUserId = roomListBean.getValue("recvUserID", String.class);
                        messageInfo.readUserId = roomListBean.getValue("readUserID", String.class);

                        Logger.debug(TAG, "1--- messageInfo.roomId:" + messageInfo.roomId + ", messageInfo.tID:" + messageInfo.talkId
                                + ", messageInfo.msgID:" + messageInfo.msgId
                                + ", messageInfo.readYN:" + messageInfo.readYn
                                + ", messageInfo.recvUserID:" + messageInfo.recvUserId
                                + ", messageInfo.readUserID:" + messageInfo.readUserId
                        );

                        // readCnt is taken from the server even when readYn was forced to 1 for
                        // the user's own room.
                        messageInfo.readCnt = roomListBean.getValue("readCnt", Short.class);
                        messageInfo.msgType = roomListBean.getValue("msgType", Short.class);
                        messageInfo.sticker = roomListBean.getValue("sticker", String.class);
                        messageInfo.msg = roomListBean.getValue("msg", String.class);
                        messageInfo.fileType = roomListBean.getValue("fileType", Short.class);
                        messageInfo.fileName = roomListBean.getValue("fileName", String.class);
                        messageInfo.thumbnailUrl = roomListBean.getValue("thumbnailUrl", String.class);
                        messageInfo.downloadUrl = roomListBean.getValue("downloadUrl", String.class);
                        messageInfo.pcDownloadUrl = roomListBean.getValue("pcDownloadUrl", String.class);
                        messageInfo.fileSize = roomListBean.getValue("fileSize", Integer.class);
                        messageInfo.sendUserId = roomListBean.getValue("sendUserIdnfr", Integer.class);
                        messageInfo.sendName = roomListBean.getValue("sendName", String.class);
                        messageInfo.sendPosition = roomListBean.getValue("sendPosition", String.class);
                        messageInfo.sendPhotoUrl = roomListBean.getValue("sendPhotoUrl", String.class);
                        messageInfo.expireDate = roomListBean.getValue("expireDate", String.class);
                        messageInfo.sendDate = roomListBean.getValue("sendDate", String.class);

                        // The per-message extJsonStr is not stored on messageInfo. It is only
                        // parsed by setJsonMessage and logged.
                        String extJsonStr = roomListBean.getValue("extJsonStr", String.class);

                        // Runs before the add so that each listed item already carries its
                        // messageBody, ogTag, attachments or meeting data.
                        setJsonMessage(messageInfo, extJsonStr);

                        mTalkMessageInfoList.add(messageInfo);

                        Logger.debug(TAG, "--- messageInfo.msgType:" + messageInfo.msgType
                                        + ", messageInfo.msg:" + messageInfo.msg
                                        + ", messageInfo.fileType:" + messageInfo.fileType
                                        + ", messageInfo.fileName:" + messageInfo.fileName
                                        + ", messageInfo.thumbnailUrl:" + messageInfo.thumbnailUrl
                                        + ", messageInfo.downloadUrl:" + messageInfo.downloadUrl
                                        + ", messageInfo.pcDownloadUrl:" + messageInfo.pcDownloadUrl
                                        + ", messageInfo.expireDate:" + messageInfo.expireDate
                                        + ", messageInfo.sendDate:" + messageInfo.sendDate
                                        + ", messageInfo.orgTalkId:" + messageInfo.orgTalkId
                                        + ", messageInfo.orgUserName:" + messageInfo.orgUserName
                                        + ", messageInfo.orgUserPosition:" + messageInfo.orgUserPosition
                                        + ", messageInfo.orgMessage:" + messageInfo.orgMessage
                                        + ", resExtJsonStr:" + extJsonStr
                        );

                        Logger.info(TAG, "*** PPTALK200 : message  = " + messageInfo.msg);
                        Logger.info(TAG, "*** PPTALK200 : extJsonStr = " + extJsonStr);
                    }
                }
                else {
                    Logger.info(TAG, "TalkMessage list is null");
                }

                // Read after the loop, so it is skipped when any entry throws.
                mResExtJsonStr = tasResponse.getBody().getValue("extJsonStr", String.class);
            } catch (Exception e) {
                // The message from the base response is replaced by the generic PPTALK200 error
                // whenever parsing fails.
                mErrorMsg = mContext.getString(R.string.error_PPTALK200);
                mIsSuccess = false;
                if (Logger.isDebug())
                    e.printStackTrace();
                else
                    Logger.info(TAG, e.getMessage());
            }
        } else {
            // A message the base class already set from the response is kept. The generic string
            // is used only when none was given.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPTALK200);
            }
            Logger.info(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
        }

        // The handler is told in both the success and the failure path, with what = 12403 and obj
        // = this. The receiver must check isSuccess() before using the getters.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12403, this));
        } else {
            Logger.info(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * @param context 컨텍스트.
     */
    public PPTALK200Requester(Context context) {
        // No handler is passed, so onReceive only logs that the handler is null. A room id and
        // page of -1 mean that no room and no page are set.
        super(context, null);

        mReqRoomInfo = null;
        mReqRoomId = -1;
        mReqPage = -1;
    }

    /**
     * Json 으로 받은 Message 정보를 넣어주기 위함
     */
    public void setJsonMessage(TalkMessageInfo message, String extJsonStr) {

        // Null or empty JSON returns before messageBody is created, so the message keeps only the
        // fields that onReceive copied.
        if (StringUtils2.isEmpty(extJsonStr)) {
            return;
        }

        // The new TalkMessage is replaced at once by the Gson result. The JSON field names must
        // match TalkMessage's fields.
        TalkMessage tm = new TalkMessage();
        Gson gson = new Gson();
        tm = gson.fromJson(extJsonStr, TalkMessage.class);

        // Read details are stored even for msgIds that no branch below handles.
        if (tm.readInfoList != null)
            readInfoMap.put(message.talkId, tm.readInfoList);


        // Every non-empty extJsonStr gets a new MessageBody, even when no branch fills it, as with
        // P2P_TALK_TEXT and P2P_DOC_MEETING.
        message.messageBody = new MessageBody();

        // The first message argument is the display name and the rest are invited users. With args
        // ["A","B","C"] the name is "A" and the list is [B, C]. With one argument or none, the
        // name stays "" and the list stays empty.
        if ("P2P_INVITE".equals(message.msgId)) {
            String diplayName = "";
            List<String> userList = new ArrayList<String>();

            if (tm.getMessageArgs() != null && tm.getMessageArgs().length > 1) {
                for (int i = 0; i < tm.getMessageArgs().length; i++) {
                    if (i == 0) {
                        diplayName = tm.getMessageArgs()[i];
                    } else {
                        userList.add(tm.getMessageArgs()[i]);
                    }
                }
            }
            message.messageBody.setType("INVITE");
            message.messageBody.setMine(false);
            message.messageBody.setUserName(diplayName);
            message.messageBody.setUserList(userList);
            // The member count comes from targetUserIds, not from the size of userList.
            message.messageBody.setMemberCount(tm.getTargetUserIds().length);

        } else if ("P2P_LEAVE".equals(message.msgId)) {
            message.messageBody.setType("LEAVE");
            message.messageBody.setMine(false);
            // The leaving user's name is the first message argument.
            message.messageBody.setUserName(tm.getMessageArgs()[0]);

        } else if ("P2P_FORCED".equals(message.msgId)) {
            message.messageBody.setType("TYPE_MEMBER_OUT");
            // The body's room id receives the message's talkId, not message.roomId. The same holds
            // in the later branches that call setRoomId.
            message.messageBody.setRoomId(message.talkId);
            message.messageBody.setMine(false);
            message.messageBody.setUserName(tm.getMessageArgs()[0]);
            // The creator user id is kept so the removal can be shown with who performed it.
            message.messageBody.setCreatorId(tm.getCreatorUserId());

        } else if ("P2P_DEL".equals(message.msgId)) {
            message.messageBody.setType("TALK_DEL");
            message.messageBody.setRoomId(message.talkId);
            message.messageBody.setMine(false);
            // For both delete kinds the name shown is the requesting user from the JSON, not the
            // sender.
            message.messageBody.setUserName(tm.getReqUserName());
        } else if ("P2P_DEL_MGR".equals(message.msgId)) {
            message.messageBody.setType("TALK_DEL_MGR");
            message.messageBody.setRoomId(message.talkId);
            message.messageBody.setMine(false);
            message.messageBody.setUserName(tm.getReqUserName());
        } else if ("TALK_SCHEDULE_REG".equals(message.msgId) || "TALK_SCHEDULE_MOD".equals(message.msgId)) {
            message.messageBody.setRoomId(message.talkId);
            message.messageBody.setMine(false);
            message.messageBody.setTitle(tm.getScheduleTitle());
            message.messageBody.setSubtitle(tm.getServerId());
            message.messageBody.setDate(tm.getStartDate());
            if ("TALK_SCHEDULE_REG".equals(message.msgId)) {
                message.messageBody.setType("SCHEDULE_REG");
            }
            if ("TALK_SCHEDULE_MOD".equals(message.msgId)) {
                message.messageBody.setType("SCHEDULE_MOD");
            }
        } else if ("TALK_SCHEDULE_DEL".equals(message.msgId)) {
            message.messageBody.setType("SCHEDULE_DEL");
            message.messageBody.setRoomId(message.talkId);

            // This is the only branch that compares the sender with the logged-in user id from
            // preferences. Every other branch sets mine to false.
            boolean isMine = message.sendUserId == mPreferences.getUserIdNfr() ? true : false;
            message.messageBody.setMine(isMine);
            message.messageBody.setTitle(tm.getScheduleTitle());
            message.messageBody.setSubtitle(tm.getServerId());
            message.messageBody.setDate(tm.getStartDate());
            // Joined as "name position". For example, sendName "A" and sendPosition "B" give "A
            // B". A null part prints as "null" by Java string concatenation.
            message.messageBody.setUserName(message.sendName + " " + message.sendPosition);

        } else if ("TALK_ALBUM_IMG_REG".equals(message.msgId)) {

            // The album name is used as the title and the album id as the subtitle.
            message.messageBody.setRoomId(message.talkId);
            message.messageBody.setType("ALBUM_REG");
            message.messageBody.setMine(false);
            message.messageBody.setTitle(tm.getAlbumName());
            message.messageBody.setSubtitle(tm.getAlbumId());
        } else if ("P2P_TALK_TEXT".equals(message.msgId)) {
          		/*
           		 * 메시지 안의 URL 미리보기 정보가 있으면 해당 정보를 저장한다.
           		 */
            if (tm.getPreviewInfo() != null) {
                // Each preview string is trimmed before it is stored. Only the previewInfo
                // presence check guards this block.
                message.ogTag = new OgTag();
                message.ogTag.setTitle(tm.getPreviewTitle().trim());
                message.ogTag.setDescription(tm.getPreviewDescription().trim());

                message.ogTag.setImageUrl(tm.getPreviewImage().trim());
                message.ogTag.setSiteType(tm.getType().trim());
                message.ogTag.setSiteName(tm.getSiteName().trim());
                message.ogTag.setUrl(tm.getPreviewUrl().trim());

                Logger.info(TAG, "* getPreviewTitle = " + tm.getPreviewTitle().trim());
                Logger.info(TAG, "* getPreviewDesc = " + tm.getPreviewDescription().trim());
                Logger.info(TAG, "* getPreviewImageUrl = " + tm.getPreviewImage().trim());
                Logger.info(TAG, "* getPreviewSiteType = " + tm.getType().trim());
                Logger.info(TAG, "* getPreviewSiteName = " + tm.getSiteName().trim());
                Logger.info(TAG, "* getPreviewInputUrl = " + tm.getPreviewUrl().trim());
            }
        } else if ("W2P_TALK_NOTI".equals(message.msgId)) {

            // The TDV flag and the unread count are copied onto the message itself, not onto
            // messageBody.
            message.tdvUseYn = tm.getTdvUseYn();
            message.unreadCount = tm.getUnreadCount();
            if (tm.attachFiles != null) {
                // An existing attachFiles list is reused, so converted items are added after any
                // it already holds.
                if (message.attachFiles == null)
                    message.attachFiles = new ArrayList<AttachFile>();

                NotiItem[] notiItems = tm.attachFiles;
                if (notiItems != null && notiItems.length > 0) {
                    for (NotiItem notiItem : notiItems) {

                        AttachFile attachFile = new AttachFile();

                        attachFile.setTitle(message.sendName); // 사용자 이름
                        attachFile.setTdvUseYn(tm.getTdvUseYn()); // TDV USE YN

                        attachFile.setContentType(notiItem.contentType); // 첨부 파일 종류

                        // The delivery time is parsed from the message's sendDate string. The "" +
                        // turns a null sendDate into the text "null" before parsing.
                        attachFile.setDeliveryTime(DateUtils.toCalendar("" + message.sendDate).getTimeInMillis());
                        attachFile.setOriginFileName(notiItem.originFileName); // 원본 파일 명
                        attachFile.setFilePath(notiItem.filePath); // 파일경로 - 다운로드
                        attachFile.setFileSize(notiItem.fileSize); // 파일 사이즈

                        attachFile.setPcDownUrl(notiItem.pcDownUrl); // PC DOWNLOAD URL
                        attachFile.setFileValidDuration(notiItem.fileValidDuration); // TDV Expired Time

                        // Every attachment made in this branch gets the same subtype, 40.
                        attachFile.setMessageSubType(40);

                        message.attachFiles.add(attachFile);
                    }
                }
            }
        } else if ("P2P_TALK_TEXT_COMMENTS".equals(message.msgId)) {
            // Reply data about the original talk goes onto the message fields, not onto
            // messageBody.
            message.orgTalkId = tm.orgTalkId;
            message.orgUserName = tm.orgUserName;
            message.orgUserPosition = tm.orgUserPosition;
            message.orgMessage = tm.orgMessageData;
        } else if ("P2P_MEETING_ENTER".equals(message.msgId)) { //MEETING

            // Enter and leave store the meeting id as the meeting flag and isReserve as the
            // message limit. The name is always the first message argument.
            message.messageBody.setType("TYPE_MEETING_ENTER");
            message.messageBody.setMine(false);
            message.messageBody.setUserName(tm.getMessageArgs()[0]);
            message.messageBody.setMeetingFlag(tm.meetingId);
            message.messageBody.setMessageLimit(tm.isReserve);
        } else if ("P2P_MEETING_LEAVE".equals(message.msgId)) {
            message.messageBody.setType("TYPE_MEETING_LEAVE");
            message.messageBody.setMine(false);
            message.messageBody.setUserName(tm.getMessageArgs()[0]);
            message.messageBody.setMeetingFlag(tm.meetingId);
            message.messageBody.setMessageLimit(tm.isReserve);
        } else if ("P2P_MEETING_CLOSE".equals(message.msgId)) {
            message.messageBody.setType("TYPE_MEETING_CLOSE");
            message.messageBody.setMine(false);
            // The first message argument names the user when present. Otherwise the sender's "name
            // position" is used, as for schedule deletion.
            if (tm.getMessageArgs() != null && tm.getMessageArgs().length > 0) {
                message.messageBody.setUserName(tm.getMessageArgs()[0]);
            } else {
                message.messageBody.setUserName(message.sendName + " " + message.sendPosition);
            }

            message.messageBody.setMeetingFlag(tm.meetingId);
            message.messageBody.setMessageLimit(tm.isReserve);

            // The meeting id is also set on the message itself. closeList is a new copy of the
            // items and stays unset when there are none.
            message.meetingFlag = tm.meetingId;
            if (tm.getItems() != null) {
                message.closeList = new ArrayList<>();
                message.closeList.addAll(tm.getItems());
            }
        } else if ("P2P_MEETING_START".equals(message.msgId)) {
            message.messageBody.setType("TYPE_MEETING_START");
            message.messageBody.setMine(false);
            if (tm.getMessageArgs() != null && tm.getMessageArgs().length > 0) {
                message.messageBody.setUserName(tm.getMessageArgs()[0]);
            } else {
                message.messageBody.setUserName(message.sendName + " " + message.sendPosition);
            }
            message.messageBody.setMeetingFlag(tm.meetingId);
            message.messageBody.setMessageLimit(tm.isReserve);
        } else if ("P2P_DOC_MEETING".equals(message.msgId)) {
            message.docList = new ArrayList<>();
            // Without items, docList stays empty.
            if (tm.getItems() != null) {
                message.docList.addAll(tm.getItems());
            }

            // Document meetings fill fields on the message directly and leave the new MessageBody
            // empty. Size comes from the alarm field and the page from scheduleAlarm.
            message.meetingFlag = tm.meetingId;
            message.messageLimit = tm.isReserve;
            message.docTitle = tm.meetingTitle;
            message.docType = tm.getScheduleType();
            message.docSize = tm.getAlarm();
            message.docPage = tm.getScheduleAlarm();
            message.docOwner = tm.fromUserName;
        } else if ("P2P_MEETING_ALARM".equals(message.msgId)) {
            // The alarm notice sets no user name and always sets mine to false.
            message.messageBody.setType("TYPE_MEETING_ALARM");
            message.messageBody.setMine(false);
            message.messageBody.setMeetingFlag(tm.meetingId);
            message.messageBody.setMessageLimit(tm.isReserve);
            // The alarm value is taken from the alarm field of the parsed message.
            message.messageBody.setAlarmTime(tm.getAlarm());

        } else if ("TALK_TODO_REG".equals(message.msgId) || "TALK_TODO_SHARE".equals(message.msgId)
                || "TALK_TODO_MOD".equals(message.msgId) || "TALK_TODO_DELETE".equals(message.msgId)
                || "TALK_TODO_ALARM".equals(message.msgId)) {
            // Unlike the earlier branches, the to-do, project, vote and new-schedule kinds use the
            // raw msgId as the body type.
            message.messageBody.setType(message.msgId);
            message.messageBody.setTodoId(tm.getTodoId());
            message.messageBody.setMainRoomId(tm.getMainRoomId());
            message.messageBody.setEndDate(tm.getEndDate());
            message.messageBody.setAllDayYn(tm.getAllDayYn());
            message.messageBody.setReason(tm.getReason());
            message.messageBody.setCreatorUserId(tm.getCreatorUserId());
            message.messageBody.setCreatorName(tm.getCreatorName());
            message.messageBody.setCreatorPosition(tm.getCreatorPosition());
            message.messageBody.setWorkerUserId(tm.getWorkerUserId());
            message.messageBody.setWorkerName(tm.getWorkerName());
            message.messageBody.setWorkerPosition(tm.getWorkerPosition());
            message.messageBody.setAlarmTime(tm.getAlarm());
        } else if ("TALK_PROJECT_REG".equals(message.msgId) || "TALK_PROJECT_REG_TOPIC".equals(message.msgId)
                || "TALK_PROJECT_CHANGE_NAME".equals(message.msgId) || "TALK_PROJECT_CHANGE_HOST".equals(message.msgId)
                || "TALK_PROJECT_CHANGE_DATE".equals(message.msgId) || "TALK_PROJECT_CLOSE".equals(message.msgId)
                || "TALK_TOPIC_CHANGE_MANAGER".equals(message.msgId)) {

            // All seven project and topic kinds fill the same fields, whether or not each JSON
            // carries them.
            message.messageBody.setType(message.msgId);
            message.messageBody.setProjectId(tm.getProjectId());
            message.messageBody.setProjectTitle(tm.getProjectTitle());
            message.messageBody.setTopicId(tm.getTopicId());
            message.messageBody.setTopicSubject(tm.getTopicSubject());

            message.messageBody.setProjectHostId(tm.getProjectHostId());
            message.messageBody.setProjectHostName(tm.getProjectHostName());
            message.messageBody.setProjectHostPosition(tm.getProjectHostPosition());
            message.messageBody.setProjectHostDeptName(tm.getProjectHostDeptName());
            message.messageBody.setManagerUserId(tm.getManagerUserId());
            message.messageBody.setManagerName(tm.getManagerName());
            message.messageBody.setManagerPosition(tm.getManagerPosition());
            message.messageBody.setManagerDeptName(tm.getManagerDeptName());
            message.messageBody.setManagerCompany(tm.getManagerCompany());
        } else if ("TALK_VOTE_REG".equals(message.msgId) || "TALK_VOTE_CLOSE".equals(message.msgId)) {
            // The vote title is read from the shared title field, and the vote items from the same
            // items list used for meetings.
            message.messageBody.setType(message.msgId);
            message.messageBody.setVoteId(tm.getVoteId());
            message.messageBody.setVoteTitle(tm.getTitle());
            message.messageBody.setItemList(tm.getItems());
        } else if ("TALK_N_SCHEDULE_REG".equals(message.msgId) || "TALK_N_SCHEDULE_MOD".equals(message.msgId)
                || "TALK_N_SCHEDULE_ALARM".equals(message.msgId) || "TALK_N_SCHEDULE_DELETE".equals(message.msgId)) {
            // The start date is stored as both scheduleDate and scheduleStart.
            message.messageBody.setType(message.msgId);
            message.messageBody.setScheduleDate(tm.getStartDate());
            message.messageBody.setScheduleAlarm(tm.getScheduleAlarm());
            message.messageBody.setScheduleType(tm.getScheduleType());
            message.messageBody.setScheduleStart(tm.getStartDate());
            message.messageBody.setEndDate(tm.getEndDate());
            message.messageBody.setTitle(tm.getTitle());
            message.messageBody.setProjectId(tm.getProjectId());
            message.messageBody.setProjectTopicId(tm.getProjectTopicId());
            message.messageBody.setTodoId(tm.getTodoId());
        }
    }

    /**
     * Read only when makeBody runs, and sent as a short, so a value outside the short range wraps.
     */
    public void setOption(int option) {
        this.option = option;
    }

    /**
     * Returns the room given to the constructor, or null for the context-only constructor.
     */
    public TalkRoom getReqRoomInfo() {
        return mReqRoomInfo;
    }

    /**
     * Returns -1 when the context-only constructor was used.
     */
    public int getReqRoomId() {
        return mReqRoomId;
    }

    /**
     * Returns the requested page as given, before makeBody narrows it to a short.
     */
    public int getReqPage() {
        return mReqPage;
    }

    /**
     * 톡 메시지 리스트를 반환한다.
     *
     * @return {@link ArrayList} 톡 메시지 리스트.
     */
    public ArrayList<TalkMessageInfo> getTalkMessageInfoList() {
        // Null before any successful response. After a parse failure it may hold only the entries
        // parsed before the exception.
        return mTalkMessageInfoList;
    }

    /**
     * 전체 메시지 개수.
     *
     * @return 전체 메시지 개수
     */
    public int getResTotaCount() {
        // Returns 0 until a successful response has been parsed.
        return mResTotalCount;
    }

    /**
     * 전체 페이지 수.
     *
     * @return 전체 페이지 수
     */
    public int getResTotaPage() {
        // The short total is widened to int on return.
        return mResTotalPage;
    }

    public String getResExtJsonStr() {
        // Stays null until a response has parsed all of its message entries.
        return mResExtJsonStr;
    }


    public Map<Integer, List<ReadInfo>> getReadInfoMap() {
        // Returns the map itself, not a copy, so changes by the caller affect later lookups.
        return readInfoMap;
    }

}
