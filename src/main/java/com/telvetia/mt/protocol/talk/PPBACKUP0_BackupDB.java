package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.telvetia.mt.protocol.AbstractListenerRequester;

import java.util.Collections;

/**
 * Registers the uploaded backup file (its file server code) as the user's talk backup. On success
 * OUT_JSON gives where it is downloaded from (downloadUrl) and when it was registered (regDate). The
 * handler gets what 17160 either way.
 */
public class PPBACKUP0_BackupDB extends AbstractListenerRequester<PPBACKUP0_BackupDB> {
	private final int fileCode;
	private BackupDb responseData;

	public PPBACKUP0_BackupDB(Context context, Handler handler, int fileCode) {
		super(context, handler);
		mMessageId = "PPBACKUP0";
		this.fileCode = fileCode;
	}

	public static class BackupDb {
		private String downloadUrl = "";
		private String regDate = "";

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public String getRegDate() {
			return regDate;
		}
	}

	public BackupDb getResponseData() {
		return responseData;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("IN_JSON", new Gson().toJson(Collections.singletonMap("fileCode", fileCode)));
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		if (isSuccess()) {
			responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), BackupDb.class);
		}
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(17160, this));
		}
	}
}
