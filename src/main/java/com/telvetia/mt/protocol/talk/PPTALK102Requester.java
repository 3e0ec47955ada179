package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * TALK_MSG_CODE            : PPTALK102<br>
 * TALK_MSG_CODE_REQ_NAME   : 첨부파일 다운로드 URL 요청<br>
 * TALK_MSG_CODE_ACK_NAME   : 첨부파일 다운로드 URL 응답
 */
public class PPTALK102Requester extends TALKTasRequester {
	private static final String TAG = PPTALK102Requester.class.getSimpleName();

	/** 요청한 파일 뷰어 페이지 */
	private int mReqCurrentFileViewerPage;
	/** 요청한 첨부파일 */
	private AttachFile mAttachementInfo;
	/** 응답 다운로드 URL */
	private String mResponseDownloadUrl = "";

	public PPTALK102Requester(Context context, int reqCurrentFileViewerPage, AttachFile attachementInfo, Handler handler) {
		super(context, handler);

		mMessageId = "PPTALK102";
		mReqCurrentFileViewerPage = reqCurrentFileViewerPage;
		mAttachementInfo = attachementInfo;
	}

	public int getReqCurrentFileViewerPage() {
		return mReqCurrentFileViewerPage;
	}

	public AttachFile getAttachementInfo() {
		return mAttachementInfo;
	}

	public String getResponseDownloadUrl() {
		return mResponseDownloadUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("fileId", mAttachementInfo.getFileId());
		body.setValue("talkId", mAttachementInfo.getTid());
		body.setValue("fileName", mAttachementInfo.getFileName());
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			mResponseDownloadUrl = StringUtils2.nullToEmpty(response.getBody().getValue("downloadUrl", String.class));
		} else {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(R.string.error_PPTALK102);
			}
			Logger.error(TAG, "File Url Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12400, this));
		} else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
}
