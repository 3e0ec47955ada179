/*
 * Requests one page of projects, using the id of the last project already shown and a page size,
 * optionally filtered by status, visibility, membership, category and search text and sorted by an
 * order option. makeBody sends these values in IN_JSON. onReceive parses OUT_JSON, records the
 * total count and the last-page flag, converts each entry into a ProjectItem, and posts this
 * requester to the handler with what 16406. The count, item, total and last-page getters are
 * meaningful only after that message.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//프로젝트 종료 리스트
public class PROJT0016Requester extends TALKTasRequester {
	private static final String TAG = PROJT0016Requester.class.getSimpleName();
	private int mLastProjectId = -1;
	private int mPerPage = 20;
	private int mOptionStatus = 0;
	private int mOptionPublic = 0;
	private int mOptionMember = 0;
	private int mOptionOrder = 0;
	/**
	 * Empty strings rather than null, so the short constructor still sends categoryIds and
	 * searchText as "".
	 */
	private String mCategoryIds = "";
	private String mSearchText = "";
	/**
	 * Each parsed page is appended here in server order; before a response the list is empty.
	 */
	private ArrayList<ProjectItem> mEndListItem = new ArrayList<>();
	/**
	 * Starts true and stays true if the request fails. Only a parsed response replaces it with the
	 * server's lastPageYn.
	 */
	private Boolean lastPageYn = true;
	/**
	 * Total reported by the server, independent of how many items this page holds; it stays 0
	 * until a response is parsed.
	 */
	private int totalCount = 0;

	/**
	 * Leaves every filter option at 0 and both text filters empty, so the request carries only
	 * paging values and defaults.
	 */
	public PROJT0016Requester(Context context, int lastProjectId, int perPage, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0016";
		mLastProjectId = lastProjectId;
		mPerPage = perPage;
	}

	/**
	 * The optionOrder argument is sent under the key orderBy, not optionOrder.
	 */
	public PROJT0016Requester(Context context, int lastProjectId, int perPage, int optionStatus, int optionPublic, int optionMember, int optionOrder,
							  String categoryIds, String searchText, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0016";
		mLastProjectId = lastProjectId;
		mPerPage = perPage;
		mOptionStatus = optionStatus;
		mOptionPublic = optionPublic;
		mOptionMember = optionMember;
		mCategoryIds = categoryIds;
		mSearchText = searchText;
		mOptionOrder = optionOrder;
	}

	public int getEndListCount() {
		if (mEndListItem == null) {
			return 0;
		}
		else {
			return mEndListItem.size();
		}
	}

	public ProjectItem getEndListItem(int pos) {
		// Positions past the end return null rather than throwing; for example, pos 20 on a
		// 20-item page returns null.
		if (mEndListItem.size() == 0 || mEndListItem.size() <= pos) {
			return null;
		}
		return mEndListItem.get(pos);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public Boolean isEndProjectLastPage() {
		return lastPageYn;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("lastProjectId", mLastProjectId);
		body.put("perPage", mPerPage);
		body.put("optionStatus", mOptionStatus);
		body.put("optionPublic", mOptionPublic);
		body.put("optionMember", mOptionMember);
		body.put("categoryIds", mCategoryIds);
		body.put("searchText", mSearchText);
		body.put("orderBy", mOptionOrder);
		// The same map is serialised twice, once for the log and once for the request, and both
		// produce the same string.
		Logger.d(TAG, "makeBody:" + new Gson().toJson(body));
		bean.setValue("IN_JSON", new Gson().toJson(body));
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
				ContainerAddrelist inputList = new Gson().fromJson(response.getBody().getValue("OUT_JSON",
						String.class), ContainerAddrelist.class);
				// Only the exact string "Y" counts as the last page; "N", lowercase "y" and a
				// missing field all give false.
				lastPageYn = "Y".equals(inputList.lastPageYn) ? true : false;
				listData tempList;
				// If totalCount is absent, the int keeps its default 0.
				totalCount = inputList.totalCount;

				// A missing list makes this length read throw. By then lastPageYn and totalCount
				// have already been updated, and the catch reports the whole call as a failure.
				Logger.d(TAG, "endList size:" + inputList.list.length + ", lastPageYn:" + lastPageYn);
				if (inputList.list.length > 0) {
					for (int i = 0; i < inputList.list.length; i++) {
						tempList = inputList.list[i];
						// Every field maps by the same name into ProjectItem, so a field added to
						// listData also needs an assignment here.
						ProjectItem itemTemp = new ProjectItem();
						itemTemp.projectId = tempList.projectId;
						itemTemp.status = tempList.status;
						itemTemp.creatorUserId = tempList.creatorUserId;
						itemTemp.creatorName = tempList.creatorName;
						itemTemp.creatorPosition = tempList.creatorPosition;
						itemTemp.creatorPictureUrl = tempList.creatorPictureUrl;
						itemTemp.title = tempList.title;
						itemTemp.summary = tempList.summary;
						itemTemp.newYn = tempList.newYn;
						itemTemp.regDate = tempList.regDate;
						itemTemp.pinYn = tempList.pinYn;
						itemTemp.pinDate = tempList.pinDate;
						itemTemp.badgeCnt = tempList.badgeCnt;
						itemTemp.projectColor = tempList.projectColor;
						itemTemp.memberCnt = tempList.memberCnt;
						itemTemp.lastName = tempList.lastName;
						itemTemp.lastPosition = tempList.lastPosition;
						itemTemp.lastContent = tempList.lastContent;
						itemTemp.lastDate = tempList.lastDate;
						itemTemp.memberYn = tempList.memberYn;
						itemTemp.publicYn = tempList.publicYn;
						itemTemp.categoryName = tempList.categoryName;
						itemTemp.categoryId = tempList.categoryId;
						Logger.d(TAG, "# title:" + tempList.title + ", summary:" + tempList.summary + ", lastContent:" + tempList.lastContent);

						mEndListItem.add(itemTemp);
					}
				}
			}
			catch (Exception e) {
				// A parsing failure swaps in the PROJT0016 text and clears the success flag; items
				// added before the exception remain in the list.
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0016);
				mIsSuccess = false;
				if (Logger.isDebug()) {
					e.printStackTrace();
				}
				else {
					Logger.e(TAG, e.getMessage());
				}
			}
		}
		else {
			// A message that is already set wins; the PROJT0016 text only fills an empty one.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0016);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// Posted on success and failure alike, so the receiver must check isSuccess before paging
		// further.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16406, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Gson matches these field names directly to the OUT_JSON keys, since none of them carries a
	 * SerializedName annotation.
	 */
	private class ContainerAddrelist {
		private String lastPageYn;
		private int totalCount;
		private listData[] list;
	}

	/**
	 * One project entry from OUT_JSON; the Y/N style fields stay raw strings and are passed on
	 * unchanged.
	 */
	private class listData {
		@SerializedName("projectId")
		public int projectId;

		@SerializedName("status")
		public int status;

		@SerializedName("creatorUserId")
		public int creatorUserId;        // 프로젝트 생성자 ID

		@SerializedName("creatorName")
		public String creatorName;

		@SerializedName("creatorPosition")
		public String creatorPosition;

		@SerializedName("creatorPictureUrl")
		public String creatorPictureUrl;

		@SerializedName("title")
		public String title;

		@SerializedName("summary")
		public String summary;

		@SerializedName("newYn")
		public String newYn;

		@SerializedName("regDate")
		public String regDate;        // 등록일시

		@SerializedName("pinYn")
		public String pinYn;

		@SerializedName("pinDate")
		public String pinDate;

		@SerializedName("badgeCnt")
		public int badgeCnt;                // 프로젝트 뱃지

		@SerializedName("projectColor")
		public String projectColor;            // 프로젝트 색상

		@SerializedName("memberCnt")
		public int memberCnt;                // 멤버수

		@SerializedName("lastName")
		public String lastName;        // 마지막 포스트 작성자 이름
		@SerializedName("lastPosition")
		public String lastPosition;        // 마지막 포스트 작성자 직위
		@SerializedName("lastContent")
		public String lastContent;        // 마지막 포스트 내용
		@SerializedName("lastDate")
		public String lastDate;        // 마지막 포스트 작성일시

		@SerializedName("memberYn")
		public String memberYn;

		@SerializedName("publicYn")
		public String publicYn;

		@SerializedName("categoryName")
		public String categoryName;

		@SerializedName("categoryId")
		public int categoryId;
	}
}
