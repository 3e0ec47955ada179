/*
 * Asks the server for the attachment size limit, sending an empty request body. On success
 * onReceive stores the limit in megabytes and, if the response header carried extension JSON,
 * parses it into an Extension holding the download, upload and Mdl options; on failure it sets a
 * fallback error text. The requester is then posted to the result handler, whose receiver reads
 * getFileByteSize and getExtension.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * TALK_MSG_CODE				: PPTALK103<br>
 * TALK_MSG_CODE_REQ_NAME 		: 첨부파일 사이즈 요청<br>
 * TALK_MSG_CODE_ACK_NAME		: 첨부파일 사이즈 응답
 *
 */
public class PPTALK103Requester extends TALKTasRequester {
	private static final String TAG = PPTALK103Requester.class.getSimpleName();

	/**
	 * Gson maps the hyphenated JSON keys onto these fields; keys missing from the JSON leave the
	 * defaults "N" and 0, and null for the other strings.
	 */
	public static class Extension {
		// M Drm Mdl 제품 사용 가능 유무
		public @SerializedName("mdl-in-yn") String mdlInYn = "N";
		// M Drm Mdl 제품 레벨
		public @SerializedName("mdl-lv") int mdllevel = 0;
	    // 다운로드 허용 유무
		public @SerializedName("download-permission-yn") String downloadPermissionYn;
	    // 업로드 허용 유무
		public @SerializedName("upload-permission-yn") String uploadPermissionYn;
		// Mdl 확장자
		public @SerializedName("extension") String extension;
		
	}

	/** 첨부파일 사이즈 (MByte 단위) */
	private int mFileSize = 0;
	/** 추가 정보 */
	private Extension extension = null;
	
	public PPTALK103Requester(Context context, Handler handler) {
		super(context, handler);
		
		mMessageId = "PPTALK103";
	}
	
	public Extension getExtension() {
		return extension;
	}
	
	/**
	 * 파일 사이즈 값을 Byte 단위로 반환
	 */
	public long getFileByteSize() {
		// The long factors keep the product from overflowing int: 10 MB gives 10,485,760 bytes,
		// and 4096 MB gives 4,294,967,296, which an int could not hold.
		return 1024L * 1024L * mFileSize;
	}
	
	@Override
	protected TasBean makeBody() {
		return new TasBean();
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			mFileSize = response.getBody().getValue("fileSize", Integer.class).intValue();
			// extension stays null when the header JSON is empty or cannot be parsed, so callers
			// of getExtension must handle null.
			if (!TextUtils.isEmpty(mResExtJsonStrH)) {
				try {
					extension = new Gson().fromJson(mResExtJsonStrH, Extension.class);
				} catch (Exception e) {						
				}
			}
			
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.error_PPTALK103);
			}
			// The logged status comes from the parent's handling of the response.
			Logger.error(TAG, "Attach FileSize Request Failure ==> responseBody status : " + getStatus());
		}
		
		if (mResultHandler != null) {
			Message message = mResultHandler.obtainMessage(12438, this);
			mResultHandler.sendMessage(message);
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
		
	}

}
