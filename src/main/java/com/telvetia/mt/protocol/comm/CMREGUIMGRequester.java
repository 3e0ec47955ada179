/*
 * Uploads a local image file to the server and receives back the URL under which it was stored.
 * The constructor keeps the file path. makeBody sends the file's name together with a File object
 * for that path. onReceive stores the returned url on success or sets a fallback error text, then
 * posts message 4112 carrying this requester so the receiver can read getResUrl and
 * getReqFilePath.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.File;

/**
 * @Class Name : CMREGUIMGRequester.java
 * @Description : [CMREGUIMG] 해당 경로의 이미지 파일을 서버로 보냄.
 * 
 */
public class CMREGUIMGRequester extends COMMTasRequester {
	private static final String TAG = CMREGUIMGRequester.class.getSimpleName();

	private String mReqFilePath = "";
	private String mResUrl = "";

	public CMREGUIMGRequester(Context context, String filePath, Handler handler) {
		super(context, handler);
		mMessageId = "CMREGUIMG";

		mReqFilePath = filePath;
	}
	
	/**
	 * Lets the receiver match the returned URL to the local file that was sent.
	 */
	public String getReqFilePath() {
		return mReqFilePath;
	}
	
	public String getResUrl() {
		return mResUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		// Only the name part derived from the path goes under fileName; the File object below
		// carries the data.
		bean.setValue("fileName", FileUtils2.getFileName(mReqFilePath));
		// Creating the File does not check that the path exists; the bean simply holds the File
		// under fileData.
		File file = new File(mReqFilePath);
		bean.setValue("fileData", file);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			// Stays "" on failure; on success it holds the body's url value.
			mResUrl = response.getBody().getValue("url", String.class);
		}

		else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// An already present error text is kept; error_CMREGUIMG fills in only when
				// mErrorMsg is empty.
				mErrorMsg = mContext.getResources().getString(R.string.error_CMREGUIMG);
			}
			Logger.e(TAG, "Registered profile image Request Failure ==> responseBody status : " + getStatus());
		}
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4112, this));
		}
		else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
