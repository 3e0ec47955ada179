/*
 * Requests the list of profile image URLs for one user identifier and turns each returned entry
 * into an AttachFile. On a successful status, onReceive reads the profileUrlList collection and
 * builds the list. Any exception while reading it flips the request to failed and sets a fallback
 * error text. Message 4114 with this requester is always posted afterwards, so the receiver reads
 * getResAttachmentList and the success state from it.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @Class Name : CMIMGLISTRequester.java
 * @Description : [CMIMGLIST] 사용자의 '프로파일 사진' 목록(URL)을 요청
 *              
 */
public class CMIMGLISTRequester extends COMMTasRequester {
	private static final String TAG = CMIMGLISTRequester.class.getSimpleName();

	/**
	 * Stays null until a successful response contains at least one entry; an empty or missing list
	 * leaves it untouched rather than empty.
	 */
	private ArrayList<AttachFile> mResAttachmentList;
	private int mReqUserIdnfr = 0;

	public CMIMGLISTRequester(Context context, int userIdnfr, Handler handler) {
		super(context, handler);
		mMessageId = "CMIMGLIST";

		mReqUserIdnfr = userIdnfr;
	}

	public ArrayList<AttachFile> getResAttachmentList() {
		return mResAttachmentList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("reqUserIdnfr", mReqUserIdnfr);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			try {
				// The raw Collection is assumed to hold TasBean entries; an entry of another type
				// throws ClassCastException in the loop below, which the catch turns into a failed
				// request.
				Collection<TasBean> collection = response.getBody().getValue("profileUrlList", Collection.class);
				
				// For example, a body with two entries yields a list of two AttachFile objects,
				// while a null or zero-size collection only logs and keeps the list null.
				if (collection != null && collection.size() > 0) {
					AttachFile attachFile;
					mResAttachmentList = new ArrayList<AttachFile>();

					for (TasBean profileBean : collection) {
						attachFile = new AttachFile();
						// Only the file path is set on each AttachFile, taken from the entry's
						// item value.
						attachFile.setFilePath(profileBean.getValue("item", String.class));
						mResAttachmentList.add(attachFile);
					}
				}

				else {
					// 아무 결과도 없을 때,.. 결과가 없음.. exception 로그를 남기지 않는다.
					Logger.d(TAG, "profile list is null");
				}
			} catch (Exception e) {
				if (StringUtils2.isEmpty(mErrorMsg)) {
					mErrorMsg = mContext.getString(R.string.error_CMIMGLIST);
				}

				// Overrides the success status from the server, so a response that cannot be read
				// still reaches the receiver as a failure.
				mIsSuccess = false;
				// Debug builds print the full stack trace; other builds log only the exception
				// message.
				if (Logger.isDebug()) {
					e.printStackTrace();
				}
				else {
					Logger.e(TAG, e.getMessage());
				}
			}
		}

		else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_CMIMGLIST);
			}
			Logger.e(TAG, "Profile image list Request Failure ==> responseBody status : " + getStatus());
		}
		if (mResultHandler != null) {
			// Posted on every path, including the parse-failure path above.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4114, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
