/*
 * Fetches one topic together with its replies and converts the response into a Post and a list of
 * FileSearch items. makeBody sends the project, topic and reply ids plus a fixed version marker.
 * onReceive first builds the reply items, then fills the Post in place, and finally posts this
 * requester to the Handler. Callers read getTopicItem and the list accessors after that message
 * arrives; before that, getTopicItem returns a Post holding only its default values.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.Attendance;
import com.telvetia.mt.dto.project.FileAttachment;
import com.telvetia.mt.dto.project.FileSearch;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 프로토콜 탑릴레이 정보 조회
 */
public class PROJT0114Requester extends TALKTasRequester {
    private static final String TAG = PROJT0114Requester.class.getSimpleName();

    private int mProjectId;
    private int mTopicId;
    private int mReplyId;
    /**
     * Created once and filled field by field in onReceive, so getTopicItem always returns this
     * same instance rather than a new copy per response.
     */
    private Post mTopicListItemDto = new Post();
    private FileSearch mTopicRelayItemDto = new FileSearch();

    private Boolean lastPageYn = true;
    private int replyCnt = 0;
    private int unreadReplyCnt = 0;
    /**
     * Receives one FileSearch per reply; onReceive appends without clearing, so a second response
     * on the same instance adds to the first.
     */
    private ArrayList<FileSearch> mTopicRelayItems = new ArrayList<>();

    public PROJT0114Requester(Context context, int projectId, int topicId, int replyId, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0114";
        this.mProjectId = projectId;
        this.mTopicId = topicId;
        this.mReplyId = replyId;
    }

    public Post getTopicItem() {
        return mTopicListItemDto;
    }

    public FileSearch getTopicRelayItem() {
        return mTopicRelayItemDto;
    }

    public int getTopicRelayListCount() {
        if (mTopicRelayItems == null) {
            return 0;
        }

        return mTopicRelayItems.size();
    }

    /**
     * Returns null once the index reaches the size, e.g. index 2 with two items; the index must be
     * zero or more, because ArrayList.get throws below zero.
     */
    public FileSearch getTopicRelayListItem(int index) {
        int size = mTopicRelayItems.size();
        if (size == 0 || size <= index) {
            return null;
        }

        return mTopicRelayItems.get(index);
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> resend = new HashMap<>();
        resend.put("projectId", mProjectId);
        resend.put("topicId", mTopicId);
        resend.put("replyId", mReplyId);
        // The version key is the only constant in the request; the three ids come from the
        // constructor unchanged. Gson writes the HashMap in its own iteration order, not the order
        // of these puts.
        resend.put("version", "V2");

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
                // A response without replyList leaves the array null, so this log line throws
                // NullPointerException and the catch reports failure before any reply or topic
                // field is copied.
                Logger.d(TAG, "isSuccess cnt:" + container.replyList.length);
                if (container.replyList.length > 0) {
                    for (int i = 0; i < container.replyList.length; i++) {
                        replyList listUserData = container.replyList[i];
                        FileSearch item = new FileSearch();

                        // Uses the same reply-to-FileSearch pairing as the PROJT0112 request,
                        // except that no isChangeYn is read, so notify keeps FileSearch's default.
                        // Keys and fields do not share names, e.g. creatorUserId goes into
                        // pageSize and level into totalCount.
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
                        item.totalCount = listUserData.level;
                        item.nextToken = listUserData.replyCreatorYn;
                        item.cursor = listUserData.deleteYn;
                        item.message = listUserData.creatorDeptName;

                        mTopicRelayItems.add(item);
                        Logger.d(TAG, "# mlistUserData.regDate : " + listUserData.regDate);
                    }
                }

                // Topic fields are copied only after every reply has been appended. A missing
                // topicInfo throws here, which leaves the reply list filled, the Post at its
                // defaults and the request marked failed.
                mTopicListItemDto.index = container.topicInfo.topicId;
                mTopicListItemDto.title = container.topicInfo.creatorName;
                mTopicListItemDto.userId = container.topicInfo.creatorUserId;
                mTopicListItemDto.writer = container.topicInfo.creatorPosition;
                mTopicListItemDto.content = container.topicInfo.creatorPictureUrl;
                // The Post fields do not follow the JSON keys: subject lands in createdAt, content
                // in updatedAt and regDate in deletedAt. The counts below are cross-assigned the
                // same way, e.g. replyCnt into readCount and fileCnt into likeCount.
                mTopicListItemDto.createdAt = container.topicInfo.subject;
                mTopicListItemDto.updatedAt = container.topicInfo.content;
                mTopicListItemDto.deletedAt = container.topicInfo.regDate;
                mTopicListItemDto.fileCount = container.topicInfo.todoCnt;
                mTopicListItemDto.commentCount = container.topicInfo.voteCnt;
                mTopicListItemDto.readCount = container.topicInfo.replyCnt;
                mTopicListItemDto.likeCount = container.topicInfo.fileCnt;
                mTopicListItemDto.replyCount = container.topicInfo.scheduleCnt;
                mTopicListItemDto.depth = container.topicInfo.unreadVoteCnt;
                mTopicListItemDto.parentId = container.topicInfo.unreadFileCnt;
                mTopicListItemDto.order = container.topicInfo.unreadScheduleCnt;
                mTopicListItemDto.level = container.topicInfo.unreadTodoCnt;
                mTopicListItemDto.visible = container.topicInfo.unreadReplyCnt;
                // Flag strings such as pinYn, lastYn and newYn are copied as they arrive, without
                // the exact "Y" check the PROJT0112 request applies to its last-page flag.
                mTopicListItemDto.colorTag = container.topicInfo.pinYn;
                mTopicListItemDto.location = container.topicInfo.lastYn;
                mTopicListItemDto.departmentName = container.topicInfo.lastContent;
                mTopicListItemDto.code = container.topicInfo.lastName;
                mTopicListItemDto.summary = container.topicInfo.lastPictureUrl;
                mTopicListItemDto.priority = container.topicInfo.lastFileCount;
                mTopicListItemDto.sender = container.topicInfo.lastPosition;
                mTopicListItemDto.receiver = container.topicInfo.lastDate;
                mTopicListItemDto.kind = container.topicInfo.roomId;
                mTopicListItemDto.mode = container.topicInfo.newYn;
                mTopicListItemDto.group = container.topicInfo.completeStatus;
                mTopicListItemDto.category = container.topicInfo.creatorDeptName;

            } catch (Exception e) {
                // Any parsing exception, including the null cases above, becomes a failure with
                // the PROJT0114 error text; work done before it, such as replies already appended,
                // is not undone.
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0114);
                mIsSuccess = false;
                if(Logger.isDebug()) {
                    e.printStackTrace();
                }else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps a message the base handling already set and uses the PROJT0114 text only when
            // that message is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0114);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Sent with what 16660 and this requester as the object, on success and failure alike.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16660, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson target for topicInfo; each annotation repeats its field name, so the JSON key stays
     * fixed if the field is renamed.
     */
    private class ContactData {
        @SerializedName("topicId")
        public int topicId;
        @SerializedName("creatorUserId")
        public int creatorUserId;
        @SerializedName("creatorName")
        public String creatorName;
        @SerializedName("creatorPosition")
        public String creatorPosition;
        @SerializedName("creatorPictureUrl")
        public String creatorPictureUrl;
        @SerializedName("creatorDeptName")
        public String creatorDeptName;
        @SerializedName("subject")
        public String subject;
        @SerializedName("content")
        public String content;
        @SerializedName("fileCnt")
        public int fileCnt;
        @SerializedName("regDate")
        public String regDate;
        @SerializedName("newYn")
        public String newYn;
        @SerializedName("replyCnt")
        public int replyCnt;
        @SerializedName("todoCnt")
        public int todoCnt;
        @SerializedName("scheduleCnt")
        public int scheduleCnt;
        @SerializedName("voteCnt")
        public int voteCnt;
        @SerializedName("lastUserId")
        public int lastUserId;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("lastPosition")
        public String lastPosition;
        @SerializedName("lastPictureUrl")
        public String lastPictureUrl;
        @SerializedName("lastContent")
        public String lastContent;
        @SerializedName("lastDate")
        public String lastDate;
        @SerializedName("lastFileCount")
        public int lastFileCount;
        @SerializedName("memberList")
        public List<Attendance> memberList;
        @SerializedName("pinYn")
        public String pinYn;
        @SerializedName("lastYn")
        public String lastYn;
        /**
         * The unread counts below feed the Post's visible, level, order, depth and parentId fields
         * in onReceive.
         */
        @SerializedName("unreadReplyCnt")
        public int unreadReplyCnt;
        @SerializedName("unreadTodoCnt")
        public int unreadTodoCnt;
        @SerializedName("unreadScheduleCnt")
        public int unreadScheduleCnt;
        @SerializedName("unreadVoteCnt")
        public int unreadVoteCnt;
        @SerializedName("unreadFileCnt")
        public int unreadFileCnt;
        @SerializedName("completeStatus")
        public int completeStatus;
        @SerializedName("roomId")
        public int roomId;
    }

    // Http통신의 Output JSON Data의 정보를 가지고 있는 Inner Class
    private class ContainerAddrelist {
        /**
         * topicInfo and replyList are the two top-level keys of OUT_JSON; replyList is private,
         * but Gson fills it by field name just like the public one.
         */
        @SerializedName("topicInfo")
        public ContactData topicInfo;
        private replyList[] replyList;
    }

    /**
     * Gson target for each element of replyList, with the same keys as the PROJT0112 reply type
     * except isChangeYn.
     */
    private class replyList {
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
        @SerializedName("deleteYn")
        public String deleteYn;
        @SerializedName("fileList")
        public List<FileAttachment> fileList;
        @SerializedName("replyCreatorYn")
        public String replyCreatorYn;
        @SerializedName("newYn")
        public String newYn;
        @SerializedName("creatorDeptName")
        public String creatorDeptName;
    }
}
