/*
 * Posts a reply to a topic with PROJT0111, carrying the content, an optional file list and an
 * optional parent reply id. The two constructors differ only in the parent id: the one without it
 * leaves mParentReplyId at -1. makeBody builds the IN_JSON string and drops the optional keys when
 * they are unset. onReceive reads only the success state, fills in the PROJT0111 error text on
 * failure when none is present, and posts the requester to the handler with what 16657.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class PROJT0111Requester extends TALKTasRequester {
	private static final String TAG = PROJT0111Requester.class.getSimpleName();

	private int mProjectId = 0;
	private int mTopicId = 0;
	private String mContent=null;
	private String mFileList=null;
	/**
	 * -1 means "no parent reply". Any other value, including 0, is sent as parentReplyId.
	 */
	private int mParentReplyId = -1;

	public PROJT0111Requester(Context context,int projectId,int topicId,String content,String fileList, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0111";
		mProjectId=projectId;
		mTopicId=topicId;
		mContent=content;
		mFileList=fileList;
	}
	public PROJT0111Requester(Context context,int projectId,int topicId,String content,String fileList, int parentReplyId, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PROJT0111";
		mProjectId=projectId;
		mTopicId=topicId;
		mContent=content;
		mFileList=fileList;
		mParentReplyId = parentReplyId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("projectId",mProjectId);
		jsonMap.put("topicId",mTopicId);
		jsonMap.put("content",mContent);
		// For example, a parentReplyId of 0 goes out as 0. Only the -1 default from the
		// five-argument constructor omits the key.
		if( mParentReplyId != -1 ){
			jsonMap.put("parentReplyId", mParentReplyId);
		}
		// A null or "" file list leaves the fileList key out.
		if( !TextUtils.isEmpty(mFileList) ) {
			jsonMap.put("fileList", mFileList);
		}

		body.setValue("IN_JSON", new Gson().toJson(jsonMap));

		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		// The inherited response handling runs first so the checks below read its result for this
		// response.
		super.onReceive(response);

		if(isSuccess() == true) {

			try {
				Logger.debug(TAG, "isSuccess");

			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0111);
				mIsSuccess = false;

				if (Logger.isDebugMode()) {
					e.printStackTrace();

				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			// A message that is already set is kept. The localized PROJT0111 text is used only
			// when none is present.
			if (StringUtils2.isEmpty(mErrorMsg) == true) {
				mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0111);
			}

			Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}


		if(mResultHandler != null) {
			// Without a handler the outcome of the reply is only logged and no one is notified.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16657, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
