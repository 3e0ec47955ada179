/*
 * Fetches the topic list of one project with PROJT0103 and keeps the parsed topics so the caller
 * can read them by index. makeBody sends projectId, an isSimple flag and an optional search text.
 * onReceive parses the OUT_JSON reply through ContainerAddrelist into listData entries, copies
 * each entry into a new Post and appends it to mTopicListItemDto. It then posts the requester
 * itself to the handler, and the receiver reads the results through getTopicListCount and
 * getTopicListItem. The list only grows, so a second onReceive on the same instance appends to the
 * topics it already holds.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PROJT0103Requester extends TALKTasRequester {
	private static final String TAG = PROJT0103Requester.class.getSimpleName();

	/**
	 * Set to 1 by the constructor without search text and to 0 by the search constructor, and sent
	 * as isSimple.
	 */
	private int mIsSimple = 1;
	private int mProjectId = 0;
	private String mSearchText = "";

	/**
	 * Filled only by onReceive and never cleared here.
	 */
	private ArrayList<Post> mTopicListItemDto = new ArrayList<Post>();

	private Boolean lastPageYn = true;

	/**
	 * Search constructor: isSimple becomes 0. searchText is sent only when it is non-empty, so a
	 * null or "" search still goes out with isSimple 0 but no searchText key.
	 */
	public PROJT0103Requester(Context context, int projectId,String searchText, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0103";
		mIsSimple = 0;
		mSearchText = searchText;
		mProjectId=projectId;
	}
	/**
	 * mSearchText keeps its "" default here, so makeBody leaves the searchText key out.
	 */
	public PROJT0103Requester(Context context, int projectId,Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0103";
		mIsSimple = 1;
		mProjectId=projectId;
	}

	public int getTopicListCount()
	{
		// The list is created at declaration, so this normally returns its size. The count is 0
		// before any successful reply.
		if(mTopicListItemDto == null) return 0;
		return mTopicListItemDto.size();
	}

	public Post getTopicListItem(int index)
	{
		// An index at or past the end gives null instead of throwing. For example, with 3 topics,
		// index 3 returns null.
		int itemCount = mTopicListItemDto.size();
		if(itemCount == 0 || itemCount <= index)
		{
			return null;
		}
		return mTopicListItemDto.get(index);
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("projectId",mProjectId);
		jsonMap.put("isSimple",mIsSimple);
		if(!TextUtils.isEmpty(mSearchText)) jsonMap.put("searchText", mSearchText);

		body.setValue("IN_JSON", new Gson().toJson(jsonMap));

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if(isSuccess() == true) {

			try {
				Logger.debug(TAG, "isSuccess");

				// Gson fills the private fields of the inner classes by reflection, matching JSON
				// keys to the @SerializedName names.
				String data = response.getBody().getValue("OUT_JSON", String.class);
				Gson gson = new Gson();
				ContainerAddrelist container  = gson.fromJson(data, ContainerAddrelist.class);
				// If the reply has no list key, container.list stays null and reading its length
				// throws. The catch below then marks the request failed with the PROJT0103 text.
				if(container.list.length > 0 ) {
					for(int i = 0 ; i < container.list.length ; i++) {
						listData tempData = container.list[i];
						// Callers must read each value from the Post field it is stored in below,
						// not from a field with a similar name. For example, the topic's subject
						// ends up in post.createdAt, which the debug line below prints.
						Post post = new Post();
						post.index = tempData.topicId;
						post.title = tempData.creatorName;
						post.userId = tempData.creatorUserId;
						post.writer = tempData.creatorPosition;
						post.content = tempData.creatorPictureUrl;
						post.createdAt = tempData.subject;
						post.updatedAt = tempData.content;
						post.deletedAt = tempData.regDate;
						post.fileCount = tempData.todoCnt;
						post.commentCount = tempData.voteCnt;
						post.readCount = tempData.replyCnt;
						post.likeCount = tempData.fileCnt;
						post.replyCount = tempData.scheduleCnt;
						post.depth = tempData.unreadVoteCnt;
						post.parentId = tempData.unreadFileCnt;
						post.order = tempData.unreadScheduleCnt;
						post.level = tempData.unreadTodoCnt;
						post.visible = tempData.unreadReplyCnt;
						post.colorTag = tempData.pinYn;
						post.location = tempData.lastYn;
						post.departmentName = tempData.lastContent;
						post.code = tempData.lastName;
						post.summary = tempData.lastPictureUrl;
						post.priority = tempData.lastFileCount;
						post.sender = tempData.lastPosition;
						post.receiver = tempData.lastDate;
						post.kind = tempData.roomId;
						post.mode = tempData.newYn;
						post.group = tempData.completeStatus;
						post.category = tempData.creatorDeptName;
						post.version = tempData.managerUserId;
						post.label = tempData.managerPosition;
						post.note = tempData.managerCompany;
						post.description = tempData.managerName;
						post.hint = tempData.managerDeptName;
						post.statusCode = tempData.upperId;
						post.changeYn = tempData.isChangeYn;
						// Each Post is added as soon as it is built. If a later entry throws, the
						// earlier ones stay in the list even though the request is marked failed.
						mTopicListItemDto.add(post);
						Logger.debug(TAG, "[" + i + ", " + post.createdAt + "] mlistUserData.completeStatus:" + tempData.completeStatus);
						// The extra manager details are logged only for entries whose
						// managerUserId is non-zero.
						if(tempData.managerUserId != 0){
							Logger.debug(TAG, "[" + i + ", " + post.createdAt + "] PROJT0103 managerUserId:" + tempData.managerUserId + ", managerPosition:" + tempData.managerPosition + ", managerCompany:" + tempData.managerCompany + ", upperId:" + tempData.upperId
									+ ", managerName:" + tempData.managerName +", creatorDeptName:" + tempData.creatorDeptName+", managerDeptName:" + tempData.managerDeptName);
						}
					}

				}

			} catch (Exception e) {
				// A parsing exception sets mIsSuccess to false, so the handler sees a failure even
				// though the server reported success.
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0103);
				mIsSuccess = false;

				if (Logger.isDebugMode()) {
					e.printStackTrace();

				} else {
					Logger.error(TAG, e.getMessage());
				}

			}

		} else {
			if (StringUtils2.isEmpty(mErrorMsg) == true) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0103);
			}

			Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}


		if(mResultHandler != null) {
			// The requester is posted with what 16643. The receiver pulls the topics from it, and
			// a failed request yields no added entries.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16643, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
	/**
	 * Gson target for the top-level reply object. Only its list array is read.
	 */
	private class ContainerAddrelist {
		private listData[] list;
	}
	/**
	 * One topic entry from the reply. Keys missing from the JSON leave int fields at 0 and String
	 * fields at null after parsing.
	 */
	private class listData {
		@SerializedName("topicId")
		public int topicId;
		@SerializedName("subject")
		public String subject;
		@SerializedName("creatorUserId")
		public int creatorUserId;
		@SerializedName("creatorName")
		public String creatorName;
		@SerializedName("creatorPosition")
		public String creatorPosition;
		@SerializedName("managerUserId")
		public int managerUserId;
		@SerializedName("managerName")
		public String managerName;
		@SerializedName("managerPosition")
		public String managerPosition;
		@SerializedName("managerCompany")
		public String managerCompany;
		@SerializedName("managerDeptName")
		public String managerDeptName;
		@SerializedName("upperId")
		public int upperId;
		@SerializedName("creatorDeptName")
		public String creatorDeptName;
		@SerializedName("creatorPictureUrl")
		public String creatorPictureUrl;
		@SerializedName("fileCnt")
		public int fileCnt;
		@SerializedName("replyCnt")
		public int replyCnt;
		@SerializedName("pinYn")
		public String pinYn;
		@SerializedName("content")
		public String content;
		@SerializedName("regDate")
		public String regDate;
		@SerializedName("todoCnt")
		public int todoCnt;
		@SerializedName("voteCnt")
		public int voteCnt;
		@SerializedName("scheduleCnt")
		public int scheduleCnt;
		@SerializedName("lastYn")
		public String lastYn;
		@SerializedName("lastPosition")
		public String lastPosition;
		@SerializedName("lastName")
		public String lastName;
		@SerializedName("lastContent")
		public String lastContent;
		@SerializedName("lastPictureUrl")
		public String lastPictureUrl;
		@SerializedName("lastFileCount")
		public int lastFileCount;
		@SerializedName("lastDate")
		public String lastDate;
		@SerializedName("unreadReplyCnt")
		public int unreadReplyCnt;
		@SerializedName("unreadTodoCnt")
		public int unreadTodoCnt;
		@SerializedName("unreadVoteCnt")
		public int unreadVoteCnt;
		@SerializedName("unreadScheduleCnt")
		public int unreadScheduleCnt;
		@SerializedName("unreadFileCnt")
		public int unreadFileCnt;
		@SerializedName("lastUserId")
		public int lastUserId;
		@SerializedName("roomId")
		public int roomId;
		@SerializedName("newYn")
		public String newYn;
		@SerializedName("completeStatus")
		public int completeStatus;
		@SerializedName("isChangeYn")
		public String isChangeYn;
	}

}
