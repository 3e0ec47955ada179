/*
 * Sends a file message to a talk room through TAS and updates the caller's TalkRoom and
 * TalkMessage from the reply, posting what code 16390 when done. The request is a single IN_JSON
 * string plus an empty placeholder file under fileData, while the actual file is referred to by
 * the constructor's fileId. A message whose seqNo is 0 or less also sends the room's member list
 * and the name given to setInitRoomName, so that name must be set before makeBody runs. The
 * reply's room id, talk id, send time, URLs and member ids are written into the same objects the
 * caller holds, and the handler reads them back through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringListUtil;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 파일 메시지를 서버로 전송하고 대화 아이디를 수신한다.
 */
public class TALKFILE1Requester extends TALKTasRequester {

    private static final String TAG = TALKFILE1Requester.class.getSimpleName();

    private TalkMessage mMessageInfo;
    private TalkRoom mRoomInfo;
    /**
     * Captured at construction and never updated, so getReqRoomId returns the room id from before
     * the send even after onReceive stores the server's id in mRoomInfo.
     */
    private int mReqRoomId;
    /**
     * Shares the AttachFile instance held in messageInfo.user; updates that onReceive makes to the
     * message's attachment are visible here unless the caller swaps that object first.
     */
    private AttachFile mReqAttachInfo;
    private int mReqFileId;
    public String uploadTag;
    /**
     * Included in the request only for a room not created yet; null unless setInitRoomName has
     * been called.
     */
    private String initRoomName;

    public TALKFILE1Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, int fileId, Handler handler) {
        super(context, handler);
        this.mMessageId = "TALKFILE0";
        this.mReqFileId = fileId;
        this.mReqRoomId = roomInfo.roomId;
        this.mReqAttachInfo = messageInfo.user;
        this.mRoomInfo = roomInfo;
        this.mMessageInfo = messageInfo;
    }

    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    public AttachFile getReqAttachInfo() {
        return mReqAttachInfo;
    }

    public int getReqRoomId() {
        return mReqRoomId;
    }

    /**
     * 방 유형이 10, 30 이거나 나와의 대화방이면 대화 개수를 0으로 설정하여 리턴한다.
     *
     * @return 대화방 정보
     */
    public TalkRoom getRoomInfo() {
        // Each call zeroes messageCount for room types 10 and 30 and for the talk-with-myself
        // room, changing the shared room object as well as returning it.
        if (mRoomInfo.roomType == 10 || mRoomInfo.roomType == 30 || mRoomInfo.isMyTalkRoom()) {
            mRoomInfo.messageCount = 0;
        }
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {

        int memberType = 0;
        // All member entries share one type value: 1 for room type 1, 0 for any other type.
        if (mRoomInfo.roomType == 1) {
            memberType = 1;
        }

        TasBean body = new TasBean();

        Map<String, Object> inJsonMap = new HashMap<>();
        // seqNo serves as the room id: onReceive stores the server's room id there, so 0 or below
        // marks a room that does not exist yet.
        inJsonMap.put("roomId", mMessageInfo.seqNo);
        inJsonMap.put("roomType", mRoomInfo.roomType);

        Collection<Map<String, Object>> memberList = new ArrayList<> ();

        // Only a room not yet created gets members and an initial name; an existing room still
        // sends memberList, empty. Each member id string goes through StringUtils2.toInt.
        if (mMessageInfo.seqNo <= 0) {
            if (mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {

                for (String userIdnfr : mRoomInfo.getMemberIds()) {

                    Map<String, Object> member = new HashMap<>();
                    member.put("id", StringUtils2.toInt(userIdnfr));
                    member.put("type", (short) memberType);
                    memberList.add(member);
                }
            }

            inJsonMap.put("roomName", this.initRoomName);
        }

        inJsonMap.put("memberList", memberList);
        inJsonMap.put("talkId", mMessageInfo.talkId);

        // 파일 데이터 인자로 비어 있는 dummy 파일을 넣어준다
        File dummyTxt = new File(AppConfig.Defaults.StoragePaths.tempDir, "dummy");
        // The placeholder file is created on first use and reused after that; a failure while
        // creating it is only printed, and the body still references the path.
        if (!dummyTxt.exists()) {
            dummyTxt.getParentFile().mkdirs();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dummyTxt);
                fos.write("".getBytes());
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        inJsonMap.put("fileId", mReqFileId);
        // fileType -1 and an empty fileName match the empty placeholder; the real file is known to
        // the server by fileId.
        inJsonMap.put("fileType", (short) -1);
        inJsonMap.put("fileName", "");
        body.setValue("fileData", dummyTxt);

        // alarmOption has to be non-null, or building the body throws.
        inJsonMap.put("expireTime", mRoomInfo.alarmOption.getExpireTime());

        //확장 JSON String 입력
        inJsonMap.put("extJsonStr", "");

        Gson gson = new Gson();

        // Everything placed in inJsonMap is serialized into one JSON string under IN_JSON, next to
        // fileData.
        body.setValue("IN_JSON", gson.toJson(inJsonMap));

        return body;
    }

    @SuppressWarnings("unused")
    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);

        // Checked after super.onReceive; the code below can still mark the request failed by
        // clearing mIsSuccess.
        if (isSuccess()) {

            // SUCCESS
            try {
                // A missing OUT_JSON, or one that parses to null, makes the next field access
                // throw, which the catch turns into a failure; absent keys leave Response fields
                // at their defaults.
                String jsonData = tasResponse.getBody().getValue("OUT_JSON", String.class);
                Gson gson = new Gson();
                Response response = gson.fromJson(jsonData, Response.class);

                // The new room id goes into both the room and the message's seqNo, so a request
                // built later from this message treats the room as existing.
                mRoomInfo.roomId = response.roomId;
                mMessageInfo.seqNo = mRoomInfo.roomId;

                mRoomInfo.roomType = response.roomType;

                if (mRoomInfo.isNotDefaultType()) {
                    mRoomInfo.messageCount = response.roomLeader;
                }

                mRoomInfo.unreadCount = response.memberType;
                mRoomInfo.lastMessage = response.roomName;

                String originThumb = response.thumbnailUrl;
                String downloadUrl = response.fileDownloadUrl;
                // The message's current AttachFile is modified in place; a null attachment throws
                // on the next line and the reply counts as failed.
                AttachFile fMessage = mMessageInfo.user;
                fMessage.setTdvUseYn(response.tdvUseYN ? "Y" : "N");
                fMessage.setTdvFileSeq(response.tdvFileSeq);

                // 파일 다운로드 URL 입력
                fMessage.setFilePath(downloadUrl);
                // The PC download URL is set to the same value as the file path.
                fMessage.setPcDownUrl(downloadUrl);

                // 원본 Thumb 설정
                fMessage.setOriginThumb(originThumb);

                mResExtJsonStrBody = response.extJsonStr;        // 수신된 Ext Json String 설정
                // getExpireDate() runs only after mExtJsonBody holds the parsed extension; with a
                // null or empty extJsonStr, both are skipped and the old validity duration
                // remains.
                if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                    ExtJsonBody extJson = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                    mExtJsonBody = extJson;
                    //파일 유효기간 세팅
                    fMessage.setFileValidDuration(getExpireDate());
                }

                mMessageInfo.user = fMessage;

                mMessageInfo.talkId = response.talkId;

                // The timestamp comes from sendDate reformatted by DateUtils.convertDate with
                // pattern yyyyMMddHHmmssSSS and then parsed as a long.
                mMessageInfo.timestamp = StringUtils2.toLong(DateUtils.convertDate(response.sendDate, "yyyyMMddHHmmssSSS"));
                mMessageInfo.buildDisplayText(mContext);
                mMessageInfo.updateTimeText(mContext);

                // These copies happen after the message's display and time text are rebuilt, so
                // the room summary reflects whatever those calls changed on the message.
                mRoomInfo.lastTime = mMessageInfo.timestamp;
                mRoomInfo.meetingFlag = mMessageInfo.status;
                mRoomInfo.messageLimit = mMessageInfo.size;
                mRoomInfo.contentType = mMessageInfo.type;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.updateTime = mRoomInfo.lastTime;

                // Content type 8 also copies the attachment's original file name into the room.
                if (mRoomInfo.contentType == 8) {
                    if (mMessageInfo.user != null) {
                        mRoomInfo.fileName = mMessageInfo.user.getOriginFileName();
                    }
                }

                mRoomInfo.updateDisplayText(mContext);
                mRoomInfo.updateTimeText(mContext);

                String userIdnfrStr = "";

                // The talk-with-myself room clears memberIds and targetIds instead of reading the
                // response's id list.
                if (mRoomInfo.isMyTalkRoom()) {
                    mRoomInfo.memberIds = "";
                    mMessageInfo.targetIds = "";
                    mMessageInfo.viewMode = 202;
                } else {

                    Collection<ID> data = response.userIdnfrList;

                    // Collected ids pass through StringListUtil.sortedUnique and are joined with
                    // commas, for example 4, 10, 12 becomes "4,10,12", and that string is stored
                    // on both the room and the message.
                    if (data != null && data.size() > 0) {
                        ArrayList<Integer> idnfrList = new ArrayList<>();
                        for (ID id : data) {
                            idnfrList.add(id.id);
                        }

                        idnfrList = StringListUtil.sortedUnique(idnfrList);
                        for (int i = 0; i < idnfrList.size(); i++) {
                            int userIdnfr = idnfrList.get(i);
                            if (i == 0) {
                                userIdnfrStr += userIdnfr;
                            } else {
                                userIdnfrStr = userIdnfrStr + "," + userIdnfr;
                            }
                        }

                        mRoomInfo.memberIds = userIdnfrStr;
                        mMessageInfo.targetIds = userIdnfrStr;
                        mMessageInfo.viewMode = 202;
                    } else {
                        // Outside the talk-with-myself room, a missing or empty id list marks the
                        // reply as failed, while the fields already updated above keep their new
                        // values.
                        Logger.error(TAG, "userIdnfr data list is null");
                        mErrorMsg = mContext.getString(R.string.error_PPTALK002);
                        mIsSuccess = false;
                    }
                }

            } catch (Exception e) {

                // An exception anywhere in the success branch ends it as a failure with the
                // generic error text, and earlier field updates are not undone.
                mErrorMsg = mContext.getString(R.string.error_PPTALK002);
                mIsSuccess = false;

                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

        } else {
            // FAILURE
            if (StringUtils2.isEmpty(mErrorMsg)) {
                // An error message already set is kept; the generic text replaces it only when
                // StringUtils2.isEmpty reports it empty.
                mErrorMsg = mContext.getString(R.string.error_PPTALK002);
            }

            Logger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
        }

        // what 16390 is posted with this requester on both outcomes, so the receiver must read
        // success or failure from the requester.
        if (mResultHandler != null) {
            Message msg;
            msg = mResultHandler.obtainMessage(16390, TALKFILE1Requester.this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * 방 생성 시 전송할 초기 방 이름을 설정한다.
     *
     * @param roomName 초기 방 이름
     */
    public void setInitRoomName(String roomName) {
        initRoomName = roomName;
    }

    private class Response {
        @SerializedName("roomId")
        private int roomId;
        @SerializedName("roomType")
        private short roomType;
        @SerializedName("roomName")
        private String roomName;
        @SerializedName("roomLeader")
        private int roomLeader;
        @SerializedName("memberType")
        private short memberType;
        @SerializedName("fileDownloadUrl")
        private String fileDownloadUrl;
        @SerializedName("thumbnailUrl")
        private String thumbnailUrl;
        @SerializedName("talkId")
        private int talkId;
        @SerializedName("sendDate")
        private String sendDate;
        @SerializedName("expireTime")
        private int expireTime;
        @SerializedName("fileDownloadYN")
        private boolean fileDownloadYN;
        @SerializedName("autoReply")
        private String autoReply;
        @SerializedName("extJsonStr")
        private String extJsonStr;
        @SerializedName("userIdnfrList")
        private List<ID> userIdnfrList;
        @SerializedName("tdvUseYN")
        private boolean tdvUseYN;
        @SerializedName("tdvFileSeq")
        private int tdvFileSeq;
    }

    /**
     * One element of userIdnfrList, of which only id is used.
     */
    private class ID {
        @SerializedName("id")
        private int id;
    }

}
