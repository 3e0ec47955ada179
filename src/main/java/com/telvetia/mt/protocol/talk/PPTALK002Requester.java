/*
 * Sends a file message as request "PPTALK002" and writes the server's reply back into the room and
 * message objects it was given. The constructor keeps those objects and puts the file id into the
 * H field of extJsonStr as JSON. makeBody builds the request from them and sends an empty
 * placeholder file instead of file content. onReceive copies the returned room id, type, URLs,
 * expiry, talk id, send time and member ids into the same objects, then posts this requester to
 * the result handler. Callers read the updated state through the getters once that message
 * arrives.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * PPTALK002 : 파일 메시지 전송 전문
 * roomId 가 0 이하인 경우 memberList 에 초대 대상 사용자 아이디를 함께 보낸다.
 */
public class PPTALK002Requester extends TALKTasRequester {
    private static final String TAG = "PPTALK002Requester";

    /*
     * 요청 시점의 채팅방 아이디
     */
    private int mReqRoomId;

    /*
     * 전송 파일 정보
     */
    private AttachFile mReqAttachInfo;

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
     * @param fileId      extJsonStr H 필드의 file-id 값
     */
    public PPTALK002Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, int fileId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPTALK002";
        // Kept apart because onReceive overwrites roomInfo.roomId with the server's value, so
        // getReqRoomId still returns the id the request started from.
        mReqRoomId = roomInfo.roomId;
        // The same object as messageInfo.user, not a copy. The URLs set in onReceive are
        // therefore visible through getReqAttachInfo() too.
        mReqAttachInfo = messageInfo.user;
        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;
        // Gson writes the field under the key "file-id", so a fileId of 42 becomes {"file-id":42}
        // in the H field.
        UpLoadFile f = new UpLoadFile();
        f.fileId = fileId;
        mReqExtJsonStrH = new Gson().toJson(f);
    }

    /**
     * 채팅 메시지 정보
     */
    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    /**
     * 전송 파일 정보
     */
    public AttachFile getReqAttachInfo() {
        return mReqAttachInfo;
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
            // Each call has a side effect: for room types 10 and 30 and for the room where
            // isMyTalkRoom is true, it zeroes messageCount, so the roomLeader value stored by
            // onReceive is lost for those rooms once this getter runs.
            mRoomInfo.messageCount = 0;
        }
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        // Only roomType 1 gives each invited member type 1; every other type gives 0.
        boolean isNoticeRoom = mRoomInfo.roomType == 1;
        TasBean body = new TasBean();
        body.setValue("roomId", mMessageInfo.seqNo);                            // 채팅방 ID
        body.setValue("roomType", mRoomInfo.roomType);                            // 채팅방 타입
        Collection<TasBean> userIds = new ArrayList<>();                    // 사용자 아이디 배열
        // Members are listed only while the message's seqNo, which is also sent as roomId, is 0 or
        // below and the room has member ids; otherwise an empty memberList is sent. A null id is
        // sent as an empty string.
        if (mMessageInfo.seqNo <= 0 && mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {
            for (String userId : mRoomInfo.getMemberIds()) {
                TasBean userBean = new TasBean();
                userBean.setValue("id", StringUtils2.nullToEmpty(userId));
                userBean.setValue("type", isNoticeRoom ? (short)1 : (short)0);
                userIds.add(userBean);
            }
        }
        body.setValue("memberList", userIds);                            // 사용자 아이디 배열
        body.setValue("talkId", mMessageInfo.talkId);                            // 클라이언트에서 관리되는 메시지 아이디

        // 파일 데이터로는 빈 dummy 파일을 보낸다
        File file = new File(AppConfig.Defaults.StoragePaths.tempDir, "dummy");
        if (!file.exists()) {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(new byte[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // fileType -1 and an empty fileName go with the placeholder; the real file is named only
        // by the file-id in the H field.
        body.setValue("fileType", (short)-1);                        // 파일유형
        body.setValue("fileName", "");

        body.setValue("fileData", file);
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
                // makeBody sends seqNo as roomId and adds members only while it is 0 or below, so
                // after this a resend of the same message goes to the created room without a
                // memberList.
                mMessageInfo.seqNo = mRoomInfo.roomId;
                mRoomInfo.roomType = tasResponse.getBody().getValue("roomType", Short.class);
                // For default room types messageCount keeps whatever value it had before.
                if (mRoomInfo.isNotDefaultType()) {
                    mRoomInfo.messageCount = tasResponse.getBody().getValue("roomLeader", Integer.class);
                }
                mRoomInfo.unreadCount = tasResponse.getBody().getValue("memberType", Short.class);
                mRoomInfo.lastMessage = tasResponse.getBody().getValue("roomName", String.class);

                String thumbnailUrl = tasResponse.getBody().getValue("thumbnailUrl", String.class);
                String downloadUrl = tasResponse.getBody().getValue("downloadUrl", String.class);

                // If the message has no attachment, the calls below throw and the catch turns the
                // result into a failure.
                AttachFile attachFile = mMessageInfo.user;
                attachFile.setFilePath(downloadUrl);
                attachFile.setOriginThumb(thumbnailUrl);

                // The expire date is set only when this string is non-empty; otherwise the
                // attachment keeps its earlier value.
                mResExtJsonStrBody = tasResponse.getBody().getValue("extJsonStr", String.class);
                if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                    // getExpireDate is called only after mExtJsonBody has been parsed from this
                    // response string.
                    mExtJsonBody = new Gson().fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                    attachFile.setFileValidDuration(getExpireDate());    // 파일 만료 기간
                }
                mMessageInfo.user = attachFile;
                mMessageInfo.talkId = tasResponse.getBody().getValue("talkId", Integer.class);
                // 전송날짜 (yyyyMMddHHmmssSSS)
                String sendDate = tasResponse.getBody().getValue("sendDate", String.class);
                mMessageInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(sendDate, "yyyyMMddHHmmssSSS"));
                // The texts are built here, after the URLs above are set. A later failure in this
                // block keeps these values.
                mMessageInfo.buildDisplayText(mContext);
                mMessageInfo.updateTimeText(mContext);

                // The room's summary fields are copied from the message before the room's texts
                // are rebuilt, so those texts show the new message and its send time.
                mRoomInfo.lastTime = mMessageInfo.timestamp;
                mRoomInfo.meetingFlag = mMessageInfo.status;
                mRoomInfo.messageLimit = mMessageInfo.size;
                mRoomInfo.contentType = mMessageInfo.type;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.updateTime = mRoomInfo.lastTime;
                mRoomInfo.updateDisplayText(mContext);
                mRoomInfo.updateTimeText(mContext);
                // viewMode 202 is set in both success branches and never on failure.
                if (mRoomInfo.isMyTalkRoom()) {
                    mRoomInfo.memberIds = "";
                    mMessageInfo.targetIds = "";
                    mMessageInfo.viewMode = 202;
                } else {
                    Collection<TasBean> userIdnfrList
                            = tasResponse.getBody().getValue("userIdnfrList", Collection.class);
                    if (userIdnfrList != null && userIdnfrList.size() > 0) {
                        // The ids are joined with commas in the order sortedUnique returns them; a
                        // returned list [3, 7] gives "3,7".
                        ArrayList<Integer> tempList = new ArrayList<>();
                        for (TasBean tasBean : userIdnfrList) {
                            tempList.add(tasBean.getValue("id", Integer.class).intValue());
                        }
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
                        // A missing or empty list counts as failure, though the room and message
                        // fields set above keep their new values.
                        Logger.info(TAG, "userIdnfr data list is null");
                        mErrorMsg = mContext.getString(R.string.error_PPTALK002);
                        mIsSuccess = false;
                    }
                }
            } catch (Exception e) {
                // Any exception in parsing or model updates also ends as failure; fields set
                // before it stay changed.
                mErrorMsg = mContext.getString(R.string.error_PPTALK002);
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.info(TAG, e.getMessage());
                }
            }
        } else {
            // An error message already set before this point is kept; the default text is used
            // only when none exists.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPTALK002);
            }
            Logger.info(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
        }
        // 결과 리턴
        if (mResultHandler != null) {
            // Posted on success and on failure alike with what 12322 and this requester as obj, so
            // the receiver must check isSuccess before reading the getters.
            Message msg = mResultHandler.obtainMessage(12322, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.info(TAG, "mResultHandler is NULL");
        }
    }

    public String uploadTag;

    // Json 형태 변환을 위해서 클래스 생성
    private class UpLoadFile {
        @SerializedName("file-id")
        private int fileId;
    }
}
