/*
 * Fetches the member list of one project and reports whether the current user is its host.
 * makeBody puts the project id into IN_JSON. onReceive lets the base class decide success, then
 * parses OUT_JSON into the nested container types and copies each entry into a
 * ProjectMemberItemDto. It stores the finished list in the shared ProjectRepository and posts this
 * requester to the result handler. The getters are filled inside onReceive, so callers should read
 * them only after that handler message arrives.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.config.ProjectRepository;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PROJT0010Requester extends TALKTasRequester {
	private static final String TAG = PROJT0010Requester.class.getSimpleName();
	/**
	 * Sent as projectId in the request, and also passed to the repository together with the parsed
	 * members.
	 */
	private int mProjectId = 0;
	/**
	 * Each successful receive appends parsed members here. The list starts empty, so before a
	 * response the count is 0 and every position returns null.
	 */
	private ArrayList<ProjectMemberItemDto> mProjectMemberItemDto = new ArrayList<>();
	/**
	 * Stays false unless a parsed response carries the flag "1". A failed response, or one that
	 * throws before the flag is read, leaves it false.
	 */
	private Boolean isHost = false;

	public PROJT0010Requester(Context context, int projectId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0010";
		this.mProjectId = projectId;
	}

	public Boolean getIsHost() {
		return isHost;
	}

	public int getProjectMemberListCount() {
		if (mProjectMemberItemDto == null) {
			return 0;
		} else {
			return mProjectMemberItemDto.size();
		}
	}

	public ProjectMemberItemDto getProjectMemberListItem(int pos) {
		// A position past the end, such as pos 3 on a two-member list, yields null instead of
		// throwing.
		if (mProjectMemberItemDto.size() == 0 || mProjectMemberItemDto.size() <= pos) {
			return null;
		}
		return mProjectMemberItemDto.get(pos);
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("projectId", mProjectId);
		// The map becomes a single JSON string, so projectId 42 is sent as {"projectId":42}.
		bean.setValue("IN_JSON", new Gson().toJson(body));

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
				// Bean 설정
				ContainerAddrelist inputList = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), ContainerAddrelist.class);
				// If the response has no list field, list stays null and the length read below
				// throws; the catch then turns the result into a failure.
				listData tempList;

				Logger.d(TAG, "project member list : " + inputList.list.length);

				// "1" 이면 호스트
				isHost = "1".equals(inputList.isHost);
				Logger.d(TAG,"PROJT0010 isHost : " + inputList.isHost + ", isHost::" + isHost);
				if (inputList.list.length > 0) {
					for (int i = 0; i < inputList.list.length; i++) {
						tempList = inputList.list[i];

						ProjectMemberItemDto itemTemp = new ProjectMemberItemDto();
						itemTemp.name = tempList.name;
						itemTemp.position = tempList.position;
						itemTemp.pictureUrl = tempList.pictureUrl;
						itemTemp.userId = tempList.userId;
						itemTemp.userType = tempList.userType;
						itemTemp.isFavorite = tempList.isFavorite;
						itemTemp.favoriteId = tempList.favoriteId;
						itemTemp.company = tempList.company;
						itemTemp.deptName = tempList.deptName;

						mProjectMemberItemDto.add(itemTemp);
					}

					// setMemberList is called only when at least one member came back; an empty
					// list never reaches the repository.
					ProjectRepository.Companion.getInstance().setMemberList(mProjectId, mProjectMemberItemDto);
				}
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0010);
				mIsSuccess = false;
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// An error message that is already set is kept; the generic PROJT0010 text is only a
			// fallback for an empty one.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0010);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// The message carries this requester as obj with what 16400, on success and failure alike.
		// The receiver must check isSuccess before reading the member getters.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16400, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Gson target for OUT_JSON: isHost arrives as a string flag and list as the member array.
	 */
	public static class ContainerAddrelist {
		private String isHost;
		listData[] list;
	}

	/**
	 * One member entry as sent by the server. Every field is copied one to one into
	 * ProjectMemberItemDto above, so a new field needs both a declaration here and an assignment
	 * there.
	 */
	public static class listData {
		@SerializedName("userId")
		public int userId;

		@SerializedName("name")
		public String name;

		@SerializedName("position")
		public String position;

		@SerializedName("company")
		public String company;

		@SerializedName("pictureUrl")
		public String pictureUrl;

		@SerializedName("isFavorite")
		public String isFavorite;

		@SerializedName("favoriteId")
		public int favoriteId;

		@SerializedName("deptName")
		public String deptName;

		@SerializedName("userType")
		public int userType;
	}
}
