/*
 * Loads the list of project categories. makeBody sends an empty JSON object. onReceive maps each
 * categoryList entry to a CodeLabel, with the id as code and the name as label. It then posts this
 * requester to the handler with what 16409, and callers read the categories through the position
 * and count getters.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.CodeLabel;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//프로젝트 카테고리 목록 조회
public class PROJT0019Requester extends TALKTasRequester {
	private static final String TAG = PROJT0019Requester.class.getSimpleName();
	/**
	 * Filled only by a successful receive; before that the count is 0 and every position returns
	 * null.
	 */
	private ArrayList<CodeLabel> mCategoryItem = new ArrayList<>();

	public PROJT0019Requester(Context context, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0019";
	}

	public CodeLabel getCategoryItem(int pos) {
		// Positions at or past the size, such as pos 4 on four categories, return null.
		if (mCategoryItem.size() == 0 || mCategoryItem.size() <= pos) {
			return null;
		}
		return mCategoryItem.get(pos);
	}

	public int getCategoryItemListCount() {
		if (mCategoryItem == null) {
			return 0;
		}
		else {
			return mCategoryItem.size();
		}
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		Map<String, Object> body = new HashMap<String, Object>();
		// No parameters are needed, so IN_JSON carries just {}.
		bean.setValue("IN_JSON", new Gson().toJson(body));

		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			try {
				Logger.d(TAG, "isSuccess");
				ContainerAddrelist inputList = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class),
						ContainerAddrelist.class);
				listData tempList;

				// An empty categoryList still counts as success and leaves the list empty; a
				// missing one throws here and is reported as a failure.
				if (inputList.categoryList.length > 0) {
					for (int i = 0; i < inputList.categoryList.length; i++) {
						tempList = inputList.categoryList[i];
						CodeLabel itemTemp = new CodeLabel();
						// The category name becomes the display label and the id becomes the code,
						// in server order.
						itemTemp.label = tempList.categoryName;
						itemTemp.code = tempList.categoryId;
						Logger.d(TAG, "# categoryId:" + tempList.categoryId + ", categoryName:" + tempList.categoryName);

						mCategoryItem.add(itemTemp);
					}
				}
			}
			catch (Exception e) {
				// On any exception the result becomes a failure with the PROJT0019 text;
				// categories added before the exception stay in the list.
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0019);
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
			// The PROJT0019 text only fills an empty error message, so an earlier, more specific
			// message is kept.
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0019);
			}
			Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// The handler gets this requester in both outcomes; the receiver checks isSuccess before
		// reading categories.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16409, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Only categoryList is read from OUT_JSON; Gson skips any other keys in the response.
	 */
	private class ContainerAddrelist {
		private listData[] categoryList;
	}

	/**
	 * One category entry; SerializedName binds each field to the same-named JSON key.
	 */
	private class listData {
		@SerializedName("categoryId")
		public int categoryId;

		@SerializedName("categoryName")
		public String categoryName;
	}
}
