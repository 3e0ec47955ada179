/*
 * Requests the details of one project topic and turns the reply into a Post that callers read back
 * through getTopicListItem. The constructor stores the project and topic ids, and makeBody wraps
 * them as JSON under the IN_JSON key. onReceive parses the OUT_JSON reply into the private
 * ContainerAddrelist holder and copies its values field by field into a new Post; whatever the
 * outcome, it then posts the requester itself to the result Handler, so the receiver reads
 * isSuccess(), the error message and the Post from the same object.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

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
 * 프로젝트 주제 상세 정보 조회
 */
public class PROJT0115Requester extends TALKTasRequester {
    private static final String TAG = PROJT0115Requester.class.getSimpleName();

    /**
     * Ids passed to the constructor and sent unchanged in the request body; the 0 defaults are
     * always overwritten, as the only constructor sets both.
     */
    private int mProjectId = 0;
    private int mTopicId = 0;

    /**
     * Stays null until a success reply reaches parsing. When the parsed reply is null, the Post is
     * created just before the first field read throws, so an empty Post can be left here alongside
     * a failure; callers should check isSuccess() rather than test for null.
     */
    private Post mTopicListItemDto;

    public PROJT0115Requester(Context context, int projectId, int topicId, Handler resultHandler) {
        super(context, resultHandler);

        // mMessageId comes from the base class and is set after super(...) returns, tagging this
        // request with the PROJT0115 message id.
        mMessageId = "PROJT0115";

        this.mProjectId = projectId;
        this.mTopicId = topicId;
    }

    /**
     * Returns null before any reply and after a failure reply or malformed OUT_JSON, so read it
     * only once the Handler message has arrived.
     */
    public Post getTopicListItem() {
        return mTopicListItemDto;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        // A HashMap gives no fixed key order. For projectId 12 and topicId 5, IN_JSON holds
        // {"projectId":12,"topicId":5} with the two keys in either order.
        Map<String, Object> param = new HashMap<>();
        param.put("projectId", mProjectId);
        param.put("topicId", mTopicId);

        Gson gson = new Gson();
        body.setValue("IN_JSON", gson.toJson(param));

        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first; isSuccess(), getStatus() and mErrorMsg are read only after
        // it.
        super.onReceive(response);

        if (isSuccess()) { // Service Success
            try {
                Logger.debug(TAG, "isSuccess");

                Gson gson = new Gson();
                // Gson returns null for a null or empty OUT_JSON, so containerAddrelist is then
                // null and the topicId read below throws a NullPointerException into the catch;
                // malformed JSON throws JsonSyntaxException there instead.
                String json = response.getBody().getValue("OUT_JSON", String.class);
                ContainerAddrelist containerAddrelist = gson.fromJson(json, ContainerAddrelist.class);

                // Keys missing from the reply leave the holder's int fields at 0 and its String
                // fields at null, and those defaults are copied through as they are.
                mTopicListItemDto = new Post();
                // Each Post field receives the reply value named on the right-hand side, for
                // example title receives creatorName and content receives creatorPictureUrl, so
                // this pairing defines what each Post field holds for this request.
                mTopicListItemDto.index = containerAddrelist.topicId;
                mTopicListItemDto.title = containerAddrelist.creatorName;
                mTopicListItemDto.userId = containerAddrelist.creatorUserId;
                mTopicListItemDto.version = containerAddrelist.managerUserId;
                mTopicListItemDto.writer = containerAddrelist.creatorPosition;
                mTopicListItemDto.content = containerAddrelist.creatorPictureUrl;
                mTopicListItemDto.createdAt = containerAddrelist.subject;
                mTopicListItemDto.updatedAt = containerAddrelist.content;
                mTopicListItemDto.deletedAt = containerAddrelist.regDate;
                mTopicListItemDto.fileCount = containerAddrelist.todoCnt;
                mTopicListItemDto.commentCount = containerAddrelist.voteCnt;
                mTopicListItemDto.readCount = containerAddrelist.replyCnt;
                mTopicListItemDto.likeCount = containerAddrelist.fileCnt;
                mTopicListItemDto.replyCount = containerAddrelist.scheduleCnt;
                mTopicListItemDto.depth = containerAddrelist.unreadVoteCnt;
                mTopicListItemDto.parentId = containerAddrelist.unreadFileCnt;
                mTopicListItemDto.order = containerAddrelist.unreadScheduleCnt;
                mTopicListItemDto.level = containerAddrelist.unreadTodoCnt;
                mTopicListItemDto.visible = containerAddrelist.unreadReplyCnt;
                mTopicListItemDto.colorTag = containerAddrelist.pinYn;
                mTopicListItemDto.location = containerAddrelist.lastYn;
                mTopicListItemDto.departmentName = containerAddrelist.lastContent;
                mTopicListItemDto.code = containerAddrelist.lastName;
                mTopicListItemDto.sizeLimit = containerAddrelist.lastUserId;
                mTopicListItemDto.summary = containerAddrelist.lastPictureUrl;
                mTopicListItemDto.priority = containerAddrelist.lastFileCount;
                mTopicListItemDto.sender = containerAddrelist.lastPosition;
                mTopicListItemDto.receiver = containerAddrelist.lastDate;
                mTopicListItemDto.kind = containerAddrelist.roomId;
                mTopicListItemDto.mode = containerAddrelist.newYn;
                mTopicListItemDto.version = containerAddrelist.managerUserId;
                mTopicListItemDto.label = containerAddrelist.managerPosition;
                mTopicListItemDto.note = containerAddrelist.managerCompany;
                mTopicListItemDto.description = containerAddrelist.managerName;
                mTopicListItemDto.hint = containerAddrelist.managerDeptName;
                mTopicListItemDto.statusCode = containerAddrelist.upperId;
                mTopicListItemDto.changeYn = containerAddrelist.isChangeYn;
                mTopicListItemDto.group = containerAddrelist.completeStatus;
                mTopicListItemDto.viewCount = containerAddrelist.upperManagerUserId;
            }
            catch (Exception e) {
                // Any exception while parsing turns the result into a failure: the PROJT0115 error
                // text replaces mErrorMsg and mIsSuccess is cleared, so the Handler receiver sees
                // a failed request.
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0115);
                mIsSuccess = false;
                // Debug builds print the full stack trace; otherwise only the exception message
                // goes to the log.
                if(Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

        } else { // Service Failure
            // An error message already set for this response is kept; only an empty one is
            // replaced by the generic PROJT0115 text.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0115);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Success and failure both end here. The message has what 16661 and obj set to this
        // requester; with no Handler the outcome is only logged and nobody is notified.
        if (mResultHandler != null) {
            int errorCode = 16661;
            mResultHandler.sendMessage(mResultHandler.obtainMessage(errorCode, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

	private class ContainerAddrelist {
		@SerializedName("completeStatus")
		public int		completeStatus			;
		@SerializedName("content")
		public String	content					;
		@SerializedName("creatorName")
		public String	creatorName				;
		@SerializedName("creatorPictureUrl")
		public String	creatorPictureUrl		;
		@SerializedName("creatorPosition")
		public String	creatorPosition			;
		@SerializedName("creatorUserId")
		public int		creatorUserId			;
		@SerializedName("fileCnt")
		public int		fileCnt					;
		@SerializedName("isChangeYn")
		public String	isChangeYn				;
		@SerializedName("lastContent")
		public String	lastContent				;
		@SerializedName("lastDate")
		public String	lastDate				;
		@SerializedName("lastFileCount")
		public int		lastFileCount			;
		@SerializedName("lastName")
		public String	lastName				;
		@SerializedName("lastPictureUrl")
		public String	lastPictureUrl			;
		@SerializedName("lastPosition")
		public String	lastPosition			;
		@SerializedName("lastUserId")
		public int		lastUserId				;
		@SerializedName("lastYn")
		public String	lastYn					;
		@SerializedName("managerCompany")
		public String	managerCompany			;
		@SerializedName("managerDeptName")
		public String	managerDeptName			;
		@SerializedName("managerName")
		public String	managerName				;
		@SerializedName("managerPosition")
		public String	managerPosition			;
		@SerializedName("managerUserId")
		public int		managerUserId			;
		@SerializedName("newYn")
		public String	newYn					;
		@SerializedName("pinYn")
		public String	pinYn					;
		@SerializedName("regDate")
		public String	regDate					;
		@SerializedName("replyCnt")
		public int		replyCnt				;
		@SerializedName("roomId")
		public int 		roomId					;
		@SerializedName("scheduleCnt")
		public int		scheduleCnt				;
		@SerializedName("subject")
		public String	subject					;
		@SerializedName("todoCnt")
		public int		todoCnt					;
		@SerializedName("topicId")
		public int		topicId					;
		@SerializedName("unreadFileCnt")
		public int		unreadFileCnt			;
		@SerializedName("unreadReplyCnt")
		public int		unreadReplyCnt			;
		@SerializedName("unreadScheduleCnt")
		public int		unreadScheduleCnt		;
		@SerializedName("unreadTodoCnt")
		public int		unreadTodoCnt			;
		@SerializedName("unreadVoteCnt")
		public int		unreadVoteCnt			;
		@SerializedName("upperId")
		public int		upperId					;
		@SerializedName("upperManagerUserId")
		public int		upperManagerUserId		;
		@SerializedName("voteCnt")
		public int		voteCnt					;
	}
}
