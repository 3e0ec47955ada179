/*
 * Uploads a new room image as PPROOM110 and, on success, stores the image URL returned by the
 * server. The constructor takes a local file path. makeBody sends the room id, a file name taken
 * from that path, and the file itself. onReceive reads "url" and turns a parse error into a
 * failure before notifying the Handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.File;

/**
 * PPROOM110 채팅방 대표 이미지 변경
 * 
 */
public class PPROOM110Requester extends TALKTasRequester {

	private static final String TAG = PPROOM110Requester.class.getSimpleName();

	private int mRoomId;
	private String mFilePath = "";
	/**
	 * Stays empty unless a successful reply supplies "url".
	 */
	private String mFileUrl = "";

	public PPROOM110Requester(Context context, int roomId, String filePath, Handler handler) {
		super(context, handler);

		this.mMessageId = "PPROOM110";

		this.mRoomId = roomId;
		this.mFilePath = filePath;
	}

	/** @return the filePath */
	public String getFilePath() {
		return mFilePath;
	}

	/** @return the Room Profile Image URL */
	public String getFileUrl() {
		return mFileUrl;
	}

	/** @return the ROOM Id */
	public int getRoomId() {
		return mRoomId;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("roomId", mRoomId);
		bean.setValue("fileName", FileUtils2.getFileName(mFilePath));
		// new File(String) throws NullPointerException on a null path, so a null filePath fails
		// here, when the body is built.
		bean.setValue("fileData", new File(mFilePath));
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		if (isSuccess()) {
			try {
				// 수신전문을 분석함
				mFileUrl = response.getBody().getValue("url", String.class);
			} catch (Exception e) {
				if (StringUtils2.isEmpty(mErrorMsg)) {
					mErrorMsg = mContext.getString(R.string.error_PPROOM110);
				}
				mIsSuccess = false;
				if (Logger.isDebugMode()) {
					e.printStackTrace();
				} else {
					Logger.e(TAG, e.getMessage());
				}
			}
		} else {
			// Error Message를 편집한다.
			mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM110);
			Logger.e(TAG, "Room profile image Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Sent in every case, with this requester as obj, so the receiver reads getFileUrl()
			// only when isSuccess() is true.
			Message msg = mResultHandler.obtainMessage(12311, this);
			mResultHandler.sendMessage(msg);
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
}
