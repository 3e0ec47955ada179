package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.model.RoomNameBody;
import com.telvetia.mt.model.talk.OgTag;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * PPTALK001 : 텍스트/스티커 메시지 전송 전문
 * roomId 가 0 이하인 경우 memberList 에 초대 대상 사용자 아이디를 함께 보낸다.
 */
public class PPTALK001Requester extends TALKTasRequester {
    private static final String TAG = "PPTALK001Requester";

    /*
     * 요청 시점의 채팅방 아이디
     */
    private int mReqRoomId;

    /*
     * 채팅 방 정보
     */
    private TalkRoom mRoomInfo;

    /*
     * 채팅 메시지 정보
     */
    private TalkMessage mMessageInfo;

    /**
     * @param roomInfo    요청용 채팅 방 정보
     * @param messageInfo 요청용 채팅 메시지 정보
     */
    public PPTALK001Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPTALK001";
        // Captured before the request goes out. onReceive later overwrites mRoomInfo.roomId with
        // the server's value, so this keeps the id the caller started with (0 or less for a room
        // not yet created).
        mReqRoomId = roomInfo.roomId;
        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;
    }

    /**
     * 채팅 메시지 정보
     */
    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    /**
     * 1:1대화 또는 그룹 대화 ROOMID
     */
    public int getReqRoomId() {
        return mReqRoomId;
    }

    /**
     * 채팅 방 정보
     */
    public TalkRoom getRoomInfo() {
        // 방 종류 10, 30 또는 채널방은 방장 정보를 비운다
        if (mRoomInfo.roomType == 10 || mRoomInfo.roomType == 30 || mRoomInfo.isMyTalkRoom()) {
            // This getter changes mRoomInfo. Every call clears roomLeader for these room kinds,
            // even when onReceive has just read a leader from the response.
            mRoomInfo.messageCount = 0;
        }
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        // Invitees are sent with type 1 only when the room's memberType is 1. Any other memberType
        // sends type 0.
        boolean isNoticeRoom = mRoomInfo.unreadCount == 1;
        TasBean body = new TasBean();
        body.setValue("roomId", mMessageInfo.seqNo);                            // 채팅방 ID
        body.setValue("roomType", mRoomInfo.roomType);                            // 채팅방 타입
        body.setValue("msgType", mMessageInfo.type);                            // 메시지 타입
        Collection<TasBean> userIds = new ArrayList<>();                    // 사용자 아이디 배열
        // Invitees are sent only while the message has no room yet (roomId 0 or less). For an
        // existing room, memberList goes out empty.
        if (mMessageInfo.seqNo <= 0 && mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {
            for (String userId : mRoomInfo.getMemberIds()) {
                TasBean userBean = new TasBean();
                userBean.setValue("id", StringUtils2.nullToEmpty(userId));
                userBean.setValue("type", isNoticeRoom ? (short)1 : (short)0);	// memberType 이 1 이면 1, 아니면 0
                userIds.add(userBean);
            }
        }
        // Always set, even when empty, so the key is present in every request.
        body.setValue("memberList", userIds);                            // 사용자 아이디 배열
        body.setValue("talkId", mMessageInfo.talkId);                            // 클라이언트에서 관리되는 메시지 아이디

        // The sticker name is the attachment's original file name. With no attachment an empty
        // string is sent, so the key is never missing.
        if (mMessageInfo.user != null) {                                    // 스티커 메시지 명칭
            body.setValue("sticker", mMessageInfo.user.getOriginFileName());
        } else {
            body.setValue("sticker", "");
        }
        body.setValue("message", mMessageInfo.message);                            // 메시지 정보
        // Concatenating with "" sends the text "null" if toJson() returns null.
        body.setValue("extJsonStr", "" + mRoomInfo.alarmOption.toJsonString());                // 방별 부가 정보
        return body;
    }

    /**
     * 서버에서 응답받은 데이터를 파싱하여 클래스 필드에 데이터를 설정한다.
     */
    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);

        if (isSuccess()) {
            try {
                mRoomInfo.roomId = tasResponse.getBody().getValue("roomId", Integer.class);
                // Copied into the message before its texts are built below, so the message carries
                // the server's room id and not the request-time id.
                mMessageInfo.seqNo = mRoomInfo.roomId;
                mRoomInfo.lastMessage = tasResponse.getBody().getValue("roomName", String.class);
                // The talkId sent in the request is replaced by the one the server returns.
                mMessageInfo.talkId = tasResponse.getBody().getValue("talkId", Integer.class);
                mRoomInfo.roomType = tasResponse.getBody().getValue("roomType", Short.class);
                // isGroupRoom() reads the roomType assigned just above, so these two steps must
                // keep this order.
                if (mRoomInfo.isNotDefaultType()) {
                    mRoomInfo.messageCount = tasResponse.getBody().getValue("roomLeader", Integer.class);
                }

                mRoomInfo.unreadCount = tasResponse.getBody().getValue("memberType", Short.class);
                // 전송날짜 (yyyyMMddHHmmssSSS)
                String sendDate = tasResponse.getBody().getValue("sendDate", String.class);
                mMessageInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(sendDate, "yyyyMMddHHmmssSSS"));
                // The texts are built from the server's values here. A later failure in this block
                // (empty member list, exception) clears the success flag but keeps these values.
                mMessageInfo.buildDisplayText(mContext);
                mMessageInfo.updateTimeText(mContext);
                // 방별 부가 정보
                mRoomInfo.alarmOption.setJsonString(StringUtils2.nullToEmpty(tasResponse.getBody().getValue("extJsonStr", String.class)));
                mRoomInfo.lastTime = mMessageInfo.timestamp;
                mRoomInfo.meetingFlag = mMessageInfo.status;
                mRoomInfo.messageLimit = mMessageInfo.size;
                mRoomInfo.contentType = mMessageInfo.type;
                mRoomInfo.content = mMessageInfo.message;
                // updateDate follows the last message date, so both hold the same sendDate value.
                mRoomInfo.updateTime = mRoomInfo.lastTime;
                mRoomInfo.updateDisplayText(mContext);

                mRoomInfo.updateTimeText(mContext);
                // Channel rooms keep no member id list. userIdnfrList is not read for them.
                if (mRoomInfo.isMyTalkRoom()) {
                    mRoomInfo.memberIds = "";
                    mMessageInfo.targetIds = "";
                    mMessageInfo.viewMode = 202;
                } else {
                    Collection<TasBean> userIdnfrList
                            = tasResponse.getBody().getValue("userIdnfrList", Collection.class);
                    // A missing or empty member list turns the whole send into a failure, even
                    // though the message was already saved above.
                    if (userIdnfrList != null && userIdnfrList.size() > 0) {
                        ArrayList<Integer> tempList = new ArrayList<>();
                        for (TasBean tasBean : userIdnfrList) {
                            // A missing "id" unboxes null and throws NullPointerException, which
                            // the catch below turns into a failure.
                            tempList.add(tasBean.getValue("id", Integer.class).intValue());
                        }
                        // Builds a comma-joined string with no trailing comma. A sorted list [3,
                        // 7, 12] gives "3,7,12", and a single id [5] gives "5".
                        ArrayList<Integer> sortedUsers = StringListUtil.sortedUnique(tempList);
                        String userIds = "";
                        for (int i = 0; i < sortedUsers.size(); i++) {
                            int userId = sortedUsers.get(i);
                            if (i == 0) {
                                userIds += userId;
                            } else {
                                userIds += "," + userId;
                            }
                        }

                        mRoomInfo.memberIds = userIds;
                        mMessageInfo.targetIds = userIds;
                        mMessageInfo.viewMode = 202;
                    } else {
                        Logger.info(TAG, "userIdnfr data list is null");
                        mErrorMsg = mContext.getString(R.string.error_PPTALK001);
                        mIsSuccess = false;
                    }
                }
                // Every preview getter must return non-null here. trim() on null throws, and the
                // catch below then marks the send as failed.
                if(getPreViewInfo() != null){
					mMessageInfo.event = new OgTag();
					mMessageInfo.event.setTitle(getPreviewTitle().trim());
					mMessageInfo.event.setDescription(getPreviewDesc().trim());
					mMessageInfo.event.setImageUrl(getPreviewImageUrl().trim());
					mMessageInfo.event.setSiteType(getPreviewSiteType().trim());
					mMessageInfo.event.setSiteName(getPreviewSiteName().trim());
					mMessageInfo.event.setUrl(getPreviewInputUrl().trim());
					Logger.info(TAG, "* getPreviewTitle = " + getPreviewTitle().trim());
					Logger.info(TAG, "* getPreviewDesc = " + getPreviewDesc().trim());
					Logger.info(TAG, "* getPreviewImageUrl = " + getPreviewImageUrl().trim());
					Logger.info(TAG, "* getPreviewSiteType = " + getPreviewSiteType().trim());
					Logger.info(TAG, "* getPreviewSiteName = " + getPreviewSiteName().trim());
					Logger.info(TAG, "* getPreviewInputUrl = " + getPreviewInputUrl().trim());
				}

				// A chatbot reply replaces the message text and its texts are built again. This runs
				// after targetIds and viewMode are set.
				if(!TextUtils.isEmpty(getChatBotMessage())){
                    // ChatBot 자동응답 Start
                    mMessageInfo.message = getChatBotMessage(); // 자동응답 내용
                    mMessageInfo.buildDisplayText(mContext); // 자동응답 내용 표시
                    mRoomInfo.content = mMessageInfo.message;
                    mRoomInfo.updateDisplayText(mContext); // LatestMessage Update
                    mRoomInfo.updateTimeText(mContext); // Unread Count Update
                    // ChatBot 자동응답 End
                }
            } catch (Exception e) {
                mErrorMsg = mContext.getString(R.string.error_PPTALK001);
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.info(TAG, e.getMessage());
                }
            }
        } else {
            // A message already set by the base handling is kept. The default text is used only
            // when none was set.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPTALK001);
            }
            Logger.info(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
        }
        // 결과 리턴
        if (mResultHandler != null) {
            // The handler is notified on both success and failure. It gets what 12321 with this
            // requester as obj, so it can read the room and message back.
            Message msg = mResultHandler.obtainMessage(12321, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.info(TAG, "mResultHandler is NULL");
        }
    }

    // 그룹채팅 초기 방명을 보내기 위한 extJsonStr, H field 데이터 설정
    public void setInitRoomName(String roomName){
        mReqExtJsonStrH = new Gson().toJson(new RoomNameBody(roomName));
    }
}
