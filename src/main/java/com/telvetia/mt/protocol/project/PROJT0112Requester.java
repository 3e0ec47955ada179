/*
 * Requests one page of replies under a project topic and turns the response into a list that
 * callers read after notification. makeBody serializes the constructor's ids and paging values
 * into IN_JSON. onReceive parses OUT_JSON into FileSearch items plus a last-page flag and two
 * counts. It then posts this requester to the Handler whatever the outcome, so the getters are
 * meant to be read from that message.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.FileAttachment;
import com.telvetia.mt.dto.project.FileSearch;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 프로토콜 탑릴레이 정보 조회 (본방방 댓글 조회)
 */
public class PROJT0112Requester extends TALKTasRequester {
    private static final String TAG = PROJT0112Requester.class.getSimpleName();

    /**
     * Holds one FileSearch per parsed reply; onReceive only appends and never clears, so every
     * response handled by the same instance adds to what is already here.
     */
    private ArrayList<FileSearch> mTopicRelayItemDto = new ArrayList<>();

    private Boolean lastPageYn = true;
    private int replyCnt = 0;
    private int unreadReplyCnt = 0;

    private int mProjectId;
    private int mTopicId;
    private int mLastContentId;
    private int mPerPage;

    public PROJT0112Requester(Context context, int projectId, int topicId, int lastContentId, int perPage, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0112";
        this.mProjectId = projectId;
        this.mTopicId = topicId;
        this.mLastContentId = lastContentId;
        this.mPerPage = perPage;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public int getTopicRelayCount() {
        if (mTopicRelayItemDto == null) {
            return 0;
        }

        return mTopicRelayItemDto.size();
    }

    /**
     * Returns null for an index at or past the end, e.g. size 3 with index 3; the index must be
     * zero or more, because ArrayList.get throws below zero.
     */
    public FileSearch getTopicRelayItem(int index) {
        int size = mTopicRelayItemDto.size();
        if (size == 0 || size <= index) {
            return null;
        }

        return mTopicRelayItemDto.get(index);
    }

    public int getUnreadReplyCnt() {return unreadReplyCnt;}

    public Boolean isLastTopicRelay() {
        return lastPageYn;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        // Gson writes the HashMap in its own iteration order, not the order of these puts, and all
        // four values go out as JSON numbers.
        Map<String, Object> resend = new HashMap<>();
        resend.put("projectId", mProjectId);
        resend.put("topicId", mTopicId);
        resend.put("lastContentId", mLastContentId);
        resend.put("perPage", mPerPage);

        body.setValue("IN_JSON", new Gson().toJson(resend));
        Logger.d(TAG, "makeBody:" + new Gson().toJson(resend));
        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                Logger.d(TAG, "isSuccess");
                String json = response.getBody().getValue("OUT_JSON", String.class);

                ContainerAddrelist container = new Gson().fromJson(json, ContainerAddrelist.class);
                // Only the exact string "Y" marks the last page; "N", "y" or a missing value all
                // give false.
                lastPageYn = "Y".equals(container.lastPageYn);
                replyCnt = container.replyCnt;
                unreadReplyCnt = container.unreadReplyCnt;
                // A response without a list leaves the array null, so reading its length throws
                // NullPointerException. The catch below then reports failure, even though the
                // last-page flag and both counts have already been set.
                if (container.list.length > 0) {
                    for (int i = 0; i < container.list.length; i++) {
                        listData listUserData = container.list[i];
                        FileSearch item = new FileSearch();

                                // Each reply value goes into a FileSearch field whose name differs
                                // from the JSON key, e.g. replyId into page, content into scope
                                // and isChangeYn into notify; callers reading the items rely on
                                // this exact pairing.
                                item.page = listUserData.replyId;
                                item.pageSize = listUserData.creatorUserId;
                                item.keyword = listUserData.creatorName;
                                item.sortOrder = listUserData.creatorPosition;
                                item.filter = listUserData.creatorPictureUrl;
                                item.scope = listUserData.content;
                                item.status = listUserData.fileCnt;
                                item.startDate = listUserData.regDate;
                                item.files = listUserData.fileList;
                                item.includeDeleted = listUserData.newYn;
                                item.message = listUserData.creatorDeptName;
                                item.totalCount = listUserData.level;
                                item.nextToken = listUserData.replyCreatorYn;
                                item.cursor = listUserData.deleteYn;
                                item.notify = listUserData.isChangeYn;

                        mTopicRelayItemDto.add(item);
                    }
                }
            } catch (Exception e) {
                // Any exception during parsing becomes a failure carrying the localized PROJT0112
                // error text, so the handler below still gets the message, but as unsuccessful.
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0112);
                mIsSuccess = false;
                if(Logger.isDebug()) {
                    e.printStackTrace();
                }else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps an error message already set by the base handling and falls back to the
            // PROJT0112 text only when that message is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0112);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // The requester itself is the message object, with what 16658, on success and failure
        // alike; the receiver tells the two apart through isSuccess() and the getters.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16658, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }

    // Http통신의 Output JSON Data의 정보를 가지고 있는 Inner Class
    private class ContainerAddrelist {
        /**
         * Gson fills this holder from OUT_JSON by matching field names, private ones included, so
         * renaming a field here leaves its value at the default.
         */
        private String lastPageYn;
        private listData[] list;
        public int replyCnt;

        public int unreadReplyCnt;
    }

    private class listData {
        @SerializedName("replyId")
        public int replyId;
        @SerializedName("creatorUserId")
        public int creatorUserId;
        @SerializedName("creatorName")
        public String creatorName;
        @SerializedName("creatorPosition")
        public String creatorPosition;
        @SerializedName("creatorPictureUrl")
        public String creatorPictureUrl;
        @SerializedName("level")
        public int level;
        @SerializedName("content")
        public String content;
        @SerializedName("fileCnt")
        public int fileCnt;
        @SerializedName("regDate")
        public String regDate;
        @SerializedName("newYn")
        public String newYn;
        @SerializedName("deleteYn")
        public String deleteYn;
        @SerializedName("fileList")
        public List<FileAttachment> fileList;
        @SerializedName("replyCreatorYn")
        public String replyCreatorYn;
        @SerializedName("creatorDeptName")
        public String creatorDeptName;

        @SerializedName("isChangeYn")
        public String isChangeYn;
    }
}
