/*
 * Requests one page of group companies for the address book with the PPADDR000 message. It reads
 * the totals and the company list from the response. makeBody sends the group code, the page
 * number and the page size. onReceive turns each TasBean in groupCoList into a GroupInfo, or marks
 * the request failed. It then always posts message 12404 with this requester, so the handler reads
 * the result through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.GroupInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * MessageID : PPADDR000
 * Message Name : 그룹사 정보 요청 (주소록 전용)
 */
public class PPADDR000Requester extends TALKTasRequester {
	private static final String TAG = PPADDR000Requester.class.getSimpleName();

	// Default Data
	public static final short LIST_PER_PAGE = 50;

	private String mReqGroupCoCd = "";
	private int mReqPage = 0;
	private int mReqListPerPage = LIST_PER_PAGE;
	
	// Response Data
	private ArrayList<GroupInfo> mAddressGroupList;
	/**
	 * These stay 0 until a successful response sets them.
	 */
	private int mResTotalCount = 0, mResTotalPage = 0;

	public PPADDR000Requester(Context context, String groupCoCd, int reqPage, int listPerPage,
			Handler resultHandler) {
		super(context, resultHandler);
		mMessageId = "PPADDR000";
		
		// Request Data
		mReqGroupCoCd = groupCoCd;
		mReqPage = reqPage;
		mReqListPerPage = listPerPage;
	}
	
	public ArrayList<GroupInfo> getAddressGroupList() {
		return mAddressGroupList;
	}
	
	public int getTotalCount() {
		return mResTotalCount;
	}
	
	public int getTotalPage() {
		return mResTotalPage;
	}

	@Override
	protected TasBean makeBody() {
		// Body 설정
		TasBean requestTasBean = new TasBean();
		requestTasBean.setValue("groupCoCd", mReqGroupCoCd);
		// The page and page size are narrowed to short, so values above 32767 wrap around. For
		// example, 40000 is sent as -25536.
		requestTasBean.setValue("reqPage", (short) mReqPage);
		requestTasBean.setValue("listPerPage", (short) mReqListPerPage);
		
		return requestTasBean;
	}

	@Override
	public void onReceive(TasResponse tasResponse) {
		super.onReceive(tasResponse);

		if (isSuccess()) {
			try {
				// The totals arrive as Short and are unboxed into int. A missing value throws, and
				// the catch below then marks the request as failed.
				mResTotalCount = tasResponse.getBody().getValue("totalCount", Short.class);
				mResTotalPage = tasResponse.getBody().getValue("totalPage", Short.class);
				
				// Every element must be a TasBean, or the cast in the loop throws and the whole
				// response fails.
				Collection<?> groupList = tasResponse.getBody().getValue("groupCoList", Collection.class);
				
				// An empty or absent list counts as a failure with error_PPADDR000, not as an
				// empty result. In that case getAddressGroupList() stays null.
				if (groupList != null && groupList.size() > 0) {
					mAddressGroupList = new ArrayList<GroupInfo>();
					
					GroupInfo addressGroup;
					
					for (Object groupIndex : groupList) {
						TasBean group = (TasBean) groupIndex;
						addressGroup = new GroupInfo();
						addressGroup.setGroupCoName(group.getValue("groupCoName", String.class));
						addressGroup.setGroupCoCd(group.getValue("groupCoCd", String.class));
						addressGroup.setLocale(group.getValue("locale", String.class));
						
						mAddressGroupList.add(addressGroup);
						
						Logger.info(TAG, "groupCoName : " + addressGroup.getGroupCoName() + ", groupCoCd : " + addressGroup.getGroupCoCd() + ", locale : " + addressGroup.getLocale());
					}
				} else {
					Logger.error(TAG, "Group Address data list is null");
					mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR000);
					mIsSuccess = false;
				}
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR000);
				mIsSuccess = false;
				if (Logger.isDebuggable()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR000);
			}

			Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Posted whether or not the request succeeded. The handler should check isSuccess()
			// before reading the list or the totals.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(
					12404, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
