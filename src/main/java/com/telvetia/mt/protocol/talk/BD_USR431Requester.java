package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

/**
 * TALK_MSG_CODE : BD_USR431 (album file like / unlike)<br>
 * The reply comes back to the handler as what 12352.
 */
public class BD_USR431Requester extends TALKTasRequester {
	private static final String TAG = BD_USR431Requester.class.getSimpleName();

	private final int roomId;
	private FileItem fileInfo;

	public BD_USR431Requester(Context context, int roomId, FileItem fileInfo, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR431";
		this.roomId = roomId;
		this.fileInfo = fileInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("fileSeq", fileInfo.fileSeq);
		body.setValue("like", fileInfo.isLiked);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			fileInfo = new Gson().fromJson(res.getValue("fileInfo", String.class), FileItem.class);
		} else {
			Logger.error(TAG, "BD_USR431 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12352, this));
		}
	}

	public FileItem getFileInfo() {
		return fileInfo;
	}
}
