/*
 * Sends a change request for a project content item covering its manager, subject, content text
 * and file list, each optional apart from the content id. The three constructors fill different
 * subsets of the fields, and makeBody sends only those that hold a real value, so one message id
 * serves a manager-only change, a content-and-files change or a full change. onReceive takes only
 * success or failure from the reply, settles the error message on failure and then posts the
 * requester to the result Handler.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 프로젝트 담당자, 제목, 내용, 파일 변경 요청
 */
public class PROJT0116Requester extends TALKTasRequester {
    private static final String TAG = PROJT0116Requester.class.getSimpleName();

    /**
     * -1 and "" mark a value as not set; makeBody leaves out any field still at its marker, so a
     * value a constructor does not take is never sent.
     */
    private int mManagerId = -1;
    private int mContentId = -1;
    private String mSubject = "";
    private String Content = "";
    private String mFileList = "";

    private Post mTopicListItemDto;

    /**
     * Manager-only change: subject, Content and mFileList stay "", so the body holds contentId and
     * managerId alone, for example {"contentId":3,"managerId":7}.
     */
    public PROJT0116Requester(Context context, int contentId, int managerId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0116";

        this.mManagerId = managerId;
        this.mContentId = contentId;
    }

    /**
     * Content-and-files change: mManagerId stays -1, so no managerId key is sent, and a null or
     * empty content or fileList is left out as well.
     */
    public PROJT0116Requester(Context context, int contentId, String content, String fileList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0116";

        this.mContentId = contentId;
        this.Content = content;
        this.mFileList = fileList;
    }

    /**
     * Full change; each argument still passes the emptiness checks in makeBody, so passing "" for
     * subject sends no subject key rather than an empty one.
     */
    public PROJT0116Requester(Context context, int contentId, int managerId, String subject, String content, String fileList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0116";

        this.mManagerId = managerId;
        this.mContentId = contentId;
        this.mSubject = subject;
        this.Content = content;
        this.mFileList = fileList;
    }

    public Post getTopicListItem() {
        return mTopicListItemDto;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> param = new HashMap<>();
        // contentId is the only key that is always sent.
        param.put("contentId", mContentId);

        // Only positive ids count as a manager change: 0 and the -1 default are both left out, so
        // a managerId of 0 can never be sent.
        if(mManagerId > 0)
            param.put("managerId", mManagerId);
        // TextUtils.isEmpty is true for both null and "", so a null argument is skipped rather
        // than serialized; subject "Plan", content "" and fileList null give
        // {"contentId":3,"subject":"Plan"}.
        if (!TextUtils.isEmpty(mSubject))
            param.put("subject", mSubject);
        if (!TextUtils.isEmpty(Content))
            param.put("content", Content);
        if (!TextUtils.isEmpty(mFileList))
            param.put("fileList", mFileList);

        Gson gson = new Gson();
        body.setValue("IN_JSON", gson.toJson(param));

        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs before isSuccess() and getStatus() are read.
        super.onReceive(response);

        if (isSuccess()) { // Service Success
            try {
                Logger.debug(TAG, "isSuccess");
            }
            catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0116);
                mIsSuccess = false;
                if(Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

        } else { // Service Failure
            // A message already set for this response is kept; only an empty one is replaced by
            // the PROJT0116 text.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0116);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Reached on success and failure alike. The message has what 16662 and obj set to this
        // requester, so the receiver checks isSuccess() and the error message itself; without a
        // Handler the outcome is only logged.
        if (mResultHandler != null) {
            int errorCode = 16662;
            mResultHandler.sendMessage(mResultHandler.obtainMessage(errorCode, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    private class ContainerAddrelist {
        @SerializedName("content")
        public String   content             ;
        @SerializedName("creatorName")
        public String   creatorName         ;
        @SerializedName("creatorPictureUrl")
        public String   creatorPictureUrl   ;
        @SerializedName("creatorPosition")
        public String   creatorPosition     ;
        @SerializedName("creatorUserId")
        public int      creatorUserId       ;
        @SerializedName("fileCnt")
        public int      fileCnt             ;
        @SerializedName("lastContent")
        public String   lastContent         ;
        @SerializedName("lastDate")
        public String   lastDate            ;
        @SerializedName("lastFileCount")
        public int      lastFileCount       ;
        @SerializedName("lastName")
        public String   lastName            ;
        @SerializedName("lastPictureUrl")
        public String   lastPictureUrl      ;
        @SerializedName("lastPosition")
        public String   lastPosition        ;
        @SerializedName("lastUserId")
        public int      lastUserId          ;
        @SerializedName("lastYn")
        public String   lastYn              ;
        @SerializedName("managerCompany")
        public String   managerCompany      ;
        @SerializedName("managerDeptName")
        public String   managerDeptName     ;
        @SerializedName("managerName")
        public String   managerName         ;
        @SerializedName("managerPosition")
        public String   managerPosition     ;
        @SerializedName("managerUserId")
        public int      managerUserId       ;
        @SerializedName("newYn")
        public String   newYn               ;
        @SerializedName("pinYn")
        public String   pinYn               ;
        @SerializedName("regDate")
        public String   regDate             ;
        @SerializedName("replyCnt")
        public int      replyCnt            ;
        @SerializedName("roomId")
        public int      roomId              ;
        @SerializedName("scheduleCnt")
        public int      scheduleCnt         ;
        @SerializedName("subject")
        public String   subject             ;
        @SerializedName("todoCnt")
        public int      todoCnt             ;
        @SerializedName("topicId")
        public int      topicId             ;
        @SerializedName("unreadFileCnt")
        public int      unreadFileCnt       ;
        @SerializedName("unreadReplyCnt")
        public int      unreadReplyCnt      ;
        @SerializedName("unreadScheduleCnt")
        public int      unreadScheduleCnt   ;
        @SerializedName("unreadTodoCnt")
        public int      unreadTodoCnt       ;
        @SerializedName("unreadVoteCnt")
        public int      unreadVoteCnt       ;
        @SerializedName("upperId")
        public int      upperId             ;
        @SerializedName("voteCnt")
        public int      voteCnt             ;
    }
}
