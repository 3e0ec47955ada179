/*
 * Fetches a project's details by project id: makeBody sends the id and a room id as JSON under
 * IN_JSON, and onReceive parses the OUT_JSON reply into the private container classes. From there
 * it copies topic rows into TopicItem objects and the project fields into the shared
 * ProjectDetailItem. The caller constructs the requester, may call setRoomId and callType before
 * the request is built, and then reads getProjectDetailItem, getRoomId and getCallType from the
 * object the handler receives. Parse errors are folded into the same failure path as a server
 * failure, and the handler is told in either case.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.ProjectDetailItem;
import com.telvetia.mt.dto.project.TopicItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 프로젝트 상세조회
 */

public class PROJT0005Requester extends TALKTasRequester {

	private final static String TAG = PROJT0005Requester.class.getSimpleName();
	
	/**
	 * Values a caller can pass to callType; this class only stores and returns the value and never
	 * reads it when building the body.
	 */
	public static final int CALL_PROJECT_MEMBER = 0x1;
	public static final int CALL_PROJECT_SCHEDULE = 0x2;
	private int callType = 0x0;

	/**
	 * Filled by onReceive with one TopicItem per topic row; rows are appended in reply order.
	 */
	private ArrayList<TopicItem> mTopicListItem = new ArrayList<TopicItem>();
	
	/**
	 * Created at construction and never reassigned, so getProjectDetailItem never returns null;
	 * its fields keep their defaults until a successful reply is parsed.
	 */
	private ProjectDetailItem mProjectDetailItem = new ProjectDetailItem();
	
	private int mProjectId = 0;
	/**
	 * Sent as roomId, so setRoomId must be called before makeBody runs or -1 goes out; the reply's
	 * roomId is written to mProjectDetailItem.roomId, not here.
	 */
	private int roomId = -1;

	public PROJT0005Requester(Context context, int projectId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0005";
		
		mProjectId = projectId;
	}
	
	public void callType(int callType) {
		this.callType = callType;
	}
	
	public int getCallType() {
		return callType;
	}

	public ProjectDetailItem getProjectDetailItem() {
		return mProjectDetailItem;
	}
	
	public int getRoomId() {
		return roomId;
	}
	
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		// Example: projectId 12 with no setRoomId call serializes to JSON holding projectId 12 and
		// roomId -1, with keys in HashMap iteration order.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", mProjectId);
		map.put("roomId", roomId);
		
		Logger.d(TAG, "makeBody:" + new Gson().toJson(map));
		body.setValue("IN_JSON", new Gson().toJson(map));
		return body;
	}
	
	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
				
				// OUT_JSON carries the whole reply as one JSON string; Gson fills the container
				// through its SerializedName keys, and fills topicList by its field name.
				String outVO = response.getBody().getValue("OUT_JSON", String.class);
				ContainerAddrelist resp = new Gson().fromJson(outVO, ContainerAddrelist.class);
				 
				// A reply without topicList, or a null OUT_JSON, makes this line throw; the catch
				// below then turns the response into a failure with the PROJT0005 error text.
				Logger.d(TAG, "topicList:" + resp.topicList.length);
				// An empty array skips the loop and leaves the topic list as it was.
				if( resp.topicList.length > 0 ) {	
					for( int nLoop = 0 ; nLoop < resp.topicList.length ; nLoop++) 
					{		
						listData item = resp.topicList[nLoop];
						// Each row is copied field by field into a new TopicItem, so callers see
						// only the dto type and never the private row class.
						TopicItem topic = new TopicItem();
						topic.newYn = item.newYn;
						topic.subject = item.subject;
						topic.topicId = item.topicId;
						topic.upperId = item.upperId;
						topic.depth = item.depth;
						topic.completeStatus = item.completeStatus;
						topic.regDate = item.regDate;
						topic.orderby = item.orderby;
						
						mTopicListItem.add(topic);
						
					}
				}
				
				Logger.d(TAG, "-----------------------------------------------------------");
				Logger.d(TAG, "title:" + resp.title);
				Logger.d(TAG, "summary:" + resp.summary);
				Logger.d(TAG, "allDayYn:" + resp.allDayYn);
				Logger.d(TAG, "endDate:" + resp.endDate);
				Logger.d(TAG, "todoCount:" + resp.todoCount);
				Logger.d(TAG, "scheduleCount:" + resp.scheduleCount);
				Logger.d(TAG, "voteCount:" + resp.voteCount);
				Logger.d(TAG, "status:" + resp.status);
				Logger.d(TAG, "fileCount:" + resp.fileCount);
				Logger.d(TAG, "pinYn:" + resp.pinYn);
				Logger.d(TAG, "projectColor:" + resp.projectColor);
				Logger.d(TAG, "-----------------------------------------------------------");
				
				// Fields are copied onto the existing detail item rather than replacing it, so a
				// reference taken from getProjectDetailItem earlier sees the new values.
				mProjectDetailItem.projectId = resp.projectId;
				mProjectDetailItem.creatorUserId = resp.creatorUserId;
				
				mProjectDetailItem.title = resp.title;
				mProjectDetailItem.summary = resp.summary;
				
				mProjectDetailItem.status = resp.status;
				mProjectDetailItem.allDayYn = resp.allDayYn;
				mProjectDetailItem.endDate = resp.endDate;
				
				mProjectDetailItem.todoCount = resp.todoCount;
				mProjectDetailItem.scheduleCount = resp.scheduleCount;
				mProjectDetailItem.voteCount = resp.voteCount;
				
				mProjectDetailItem.fileCount = resp.fileCount;
				mProjectDetailItem.pinYn = resp.pinYn;
				mProjectDetailItem.projectColor = resp.projectColor;
				
				mProjectDetailItem.roomId = resp.roomId;
				
				mProjectDetailItem.memberYn = resp.memberYn;
				mProjectDetailItem.publicYn = resp.publicYn;
				mProjectDetailItem.categoryName = resp.categoryName;
				mProjectDetailItem.categoryId = resp.categoryId;
				
				mProjectDetailItem.creatorName = resp.creatorName;
				mProjectDetailItem.creatorPosition = resp.creatorPosition;
				mProjectDetailItem.isChangeYn = resp.isChangeYn;
				mProjectDetailItem.creatorDeptName = resp.creatorDeptName;		
				
			} catch (Exception e) {
				// A parse or copy error becomes a failure: the PROJT0005 message replaces any
				// earlier text and mIsSuccess is set false.
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0005);
				mIsSuccess = false;
				
				// Prints the full stack trace when Logger.isDebug is true; otherwise only the
				// exception message is logged.
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {

			// A server failure keeps any error text already in mErrorMsg and falls back to the
			// local PROJT0005 string only when it is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0005);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// The handler is notified on every path with this requester as the message object; what
		// code 16389 sets this reply apart from the other requesters' codes 16390 to 16393.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16389, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}  
	
	public void setRoomId( int id ){
		roomId = id;
	}
	
	@SuppressWarnings("unused")
	private class listData {
		@SerializedName("newYn")
		public String newYn;

		@SerializedName("subject")
		public String subject;

		@SerializedName("topicId")
		public int topicId;
		
		@SerializedName("upperId")
		public int upperId;
		
		@SerializedName("depth")
		public int depth;
		
		@SerializedName("completeStatus")
		public int completeStatus;
		
		@SerializedName("regDate")
		public String regDate;	
		
		@SerializedName("orderby")
		public String orderby;
	}

	@SuppressWarnings("unused")
	private class ContainerAddrelist {

		@SerializedName("projectId")
		private int projectId;

		@SerializedName("creatorUserId")
		private String creatorUserId;

		@SerializedName("title")
		private String title;
		
		@SerializedName("summary")
		private String summary;

		@SerializedName("allDayYn")
		private String allDayYn;
		
		@SerializedName("endDate")
		private String endDate;
		
		@SerializedName("todoCount")
		private int todoCount;
		
		@SerializedName("scheduleCount")
		private int scheduleCount;
		
		@SerializedName("voteCount")
		private int voteCount;
		
		
		@SerializedName("status")
		private int status;
		
		@SerializedName("fileCount")
		private int fileCount;
		
		@SerializedName("pinYn")
		private String pinYn;
		
		@SerializedName("projectColor")
		private String projectColor;
		
		@SerializedName("memberYn")
		public String memberYn;
		
		@SerializedName("publicYn")
		public String publicYn;
		
		@SerializedName("categoryName")
		public String categoryName;
		
		@SerializedName("categoryId")
		public int categoryId;
		
		@SerializedName("creatorName")
		public String creatorName;
		
		@SerializedName("creatorPosition")
		public String creatorPosition;
		
		@SerializedName("isChangeYn")
		public String isChangeYn;
		
		@SerializedName("creatorDeptName")
		public String creatorDeptName;
		
		@SerializedName("roomId")
		private int roomId;
		
		/**
		 * Unannotated, so Gson matches it by the JSON key topicList.
		 */
		private listData[] topicList;
	}
}
