/*
 * Fetches one page of a project's timeline. The constructor takes the project id, search text and
 * type, a last content id and a page size, and makeBody sends them as IN_JSON. onReceive parses
 * OUT_JSON into a row array plus a last-page flag and turns each row into a Meeting, storing
 * timeline fields in Meeting fields of other names. It then posts this requester to the result
 * handler with what code 16393. The receiver reads getTimelineListCount, getTimelineListItem and
 * isTimelineLastPage to show the page and decide whether another request is needed.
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
import com.telvetia.mt.dto.project.Meeting;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 프로젝트 타임라인 목록조회
 */
public class PROJT0009Requester extends TALKTasRequester {
	
	private final static String TAG = PROJT0009Requester.class.getSimpleName();
	
	private int mProjectId = 0;
	private int mSearchType = 0;
	/**
	 * Sent as lastContentId; the constructor always overwrites this and the other defaults with
	 * its arguments.
	 */
	private int mLastContentId = -1;
	private int mPerPage = 10;
	private String mSearchText = "";	
	
	private ArrayList<Meeting> mTimelineListItem = new ArrayList<Meeting>();	
	/**
	 * Starts true, so a request that fails before the flag is parsed reports that no further page
	 * exists.
	 */
	private Boolean	lastPageYn = true;
	
	public PROJT0009Requester(Context context, int projectId, String search, int searchType, int contentsId, int perpage, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0009";
		
		mProjectId = projectId;
		mSearchType = searchType;
		mLastContentId = contentsId;
		mPerPage = perpage;
		mSearchText = search;
	} 
	
	public int getTimelineListCount() {
		if (mTimelineListItem == null) {
			return 0;
		}
		return mTimelineListItem.size();
	}
	
	public Meeting getTimelineListItem(int index) {
		int count = mTimelineListItem.size();
		// Out-of-range indexes return null instead of throwing: with 10 rows, index 9 gives the
		// last row and index 10 gives null.
		if (count == 0 || count <= index) {
			return null;
		}
				
		return mTimelineListItem.get(index);
	}
	
	public Boolean isTimelineLastPage() {
		return lastPageYn;
	}
	
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", mProjectId);
		map.put("searchType", mSearchType);
		map.put("lastContentId", mLastContentId);
		map.put("perPage", mPerPage);
		
		// searchText is left out when null or empty, so an unfiltered request sends only the four
		// numeric keys, for example projectId 3, searchType 0, lastContentId -1 and perPage 10.
		if(!TextUtils.isEmpty(mSearchText))
			map.put("searchText", mSearchText);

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
				
				String out_json = response.getBody().getValue("OUT_JSON", String.class);
				ContainerAddrelist resp = new Gson().fromJson(out_json, ContainerAddrelist.class);
				
				// Only an exact "Y" marks the last page; "N", any other value or a missing flag
				// gives false.
				lastPageYn = "Y".equals(resp.lastPageYn) ? true : false;
				
				// A reply without list makes this line throw, and the catch turns the response
				// into a failure; lastPageYn has already been updated from the reply by then.
				Logger.d(TAG, "Timeline list : " + resp.list.length + ",lastPageYn:" + lastPageYn);
				if( resp.list.length > 0 ) {	
					for( int nLoop = 0 ; nLoop < resp.list.length ; nLoop++) 
					{	
						listData item = resp.list[nLoop];
						// Timeline fields go into Meeting fields of other names: for example,
						// creatorName goes to title, content to endDate, type to memo and
						// topicTitle to url. Anyone reading these Meeting objects must use the
						// same mapping.
						Meeting meeting = new Meeting();
						meeting.meetingId = item.id ;							
						meeting.roomId = item.creatorUserId;
						meeting.title = item.creatorName;
						meeting.agenda = item.creatorPosition;
						meeting.place = item.creatorPictureUrl;
						meeting.duration = item.projectId;
						meeting.startDate = item.projectTitle;	
						meeting.endDate = item.content;
						meeting.repeatType = item.fileCnt;
						meeting.host = item.regDate;
						meeting.attendeeList = item.projectColor;
						meeting.memo = item.type;	
						meeting.status = item.topicId;
						meeting.url = item.topicTitle;
						meeting.subject = item.creatorDeptName;
						// The Y/N flags become booleans, and only "Y" gives true, so a newYn of
						// "N" or a missing newYn leaves allDay false.
						meeting.allDay = "Y".equals(item.newYn) ? true : false;
						meeting.reminder =  "Y".equals(item.replyCreatorYn) ? true : false;
						meeting.startHour = item.level;
						meeting.endHour = item.memberCnt;
						// The chained assignment stores managerUserId in sequence and keeps a
						// local copy for the log check below.
						int managerUserId_temp = meeting.sequence = item.managerUserId;
						meeting.extra1 = item.managerPosition;
						meeting.extra2 = item.managerCompany;
						meeting.extra3 = item.managerName;
						meeting.extra4 = item.managerDeptName;
						meeting.priority = item.upperId;
						meeting.visibility = item.completeStatus;
						meeting.subject = item.creatorDeptName;
						
						// Manager details are logged only for rows with a non-zero managerUserId;
						// Gson leaves an int field at 0 when its key is absent.
						if(managerUserId_temp != 0)
							Logger.d(TAG, "[" + nLoop + ", "+ meeting.startDate + "] PROJT0009 managerUserId:"+managerUserId_temp+", managerPosition:" + item.managerPosition + ", managerCompany:" + item.managerCompany 
								+ ", managerName:" + item.managerName + ", managerDeptName:" + item.managerDeptName );
						
						// Rows are appended in reply order, so getTimelineListItem(0) is the first
						// row of the response.
						mTimelineListItem.add(meeting);
					}
				}					
				
			} catch (Exception e) {
				// An exception during parsing or mapping becomes a failure: the PROJT0009 text
				// replaces any earlier message and mIsSuccess is set false.
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0009);
				mIsSuccess = false;
				
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {

			// A server failure keeps any error text already set and falls back to the PROJT0009
			// string only when it is empty.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0009);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// The handler is notified on every path with this requester as the object, so the receiver
		// can read the list and the last-page flag.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16393, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
	
	@SuppressWarnings("unused")
	private class listData {

		@SerializedName("id")
		public int id; 
		
		@SerializedName("creatorUserId")
		public int creatorUserId;
		
		@SerializedName("creatorName")
		public String creatorName;
		
		@SerializedName("creatorPosition")
		public String creatorPosition;
		
		@SerializedName("creatorPictureUrl")
		public String creatorPictureUrl;
		
		@SerializedName("projectId")
		public int projectId;
		
		@SerializedName("projectTitle")
		public String projectTitle;
		
		@SerializedName("content")
		public String content;
		
		@SerializedName("fileCnt")
		public int fileCnt;
		
		@SerializedName("regDate")
		public String regDate;
		
		@SerializedName("projectColor")
		public String projectColor;
		
		@SerializedName("type")
		public String type;	
		
		@SerializedName("topicId")
		public int topicId;
		
		@SerializedName("topicTitle")
		public String topicTitle;
		
		@SerializedName("creatorDeptName")
		public String creatorDeptName;
		
		@SerializedName("newYn")
		public String newYn;
		
		@SerializedName("replyCreatorYn")
		public String replyCreatorYn;
		
		@SerializedName("level")
		public int level;
		
		@SerializedName("memberCnt")
		public int memberCnt;
		
		@SerializedName("managerUserId")
		public int managerUserId;
		
		@SerializedName("managerPosition")
		public String managerPosition;
		
		@SerializedName("managerCompany")
		public String managerCompany;
		
		@SerializedName("managerName")
		public String managerName;
		
		@SerializedName("managerDeptName")
		public String managerDeptName;
		
		@SerializedName("upperId")
		public int upperId;
		
		@SerializedName("completeStatus")
		public int completeStatus;
								  
	}

	@SuppressWarnings("unused")
	private class ContainerAddrelist {

		private listData[] list; 
		
		private String lastPageYn;
								  
	}
}
