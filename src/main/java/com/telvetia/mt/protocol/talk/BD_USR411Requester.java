package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;

/**
 * TALK_MSG_CODE : BD_USR411 (album file list)<br>
 * The reply comes back to the handler as what 12337.
 */
public class BD_USR411Requester extends TALKTasRequester {
	private static final String TAG = BD_USR411Requester.class.getSimpleName();

	private final int roomId;
	private final int fileSeq;
	private InboxInfo inboxInfo;
	private ArrayList<FileItem> fileList = new ArrayList<>();
	private String createDate = "";
	private int totalCount;

	public BD_USR411Requester(Context context, int roomId, InboxInfo inboxInfo, int fileSeq, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR411";
		this.roomId = roomId;
		this.inboxInfo = inboxInfo;
		this.fileSeq = fileSeq;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumSeq", inboxInfo.albumSeq);
		body.setValue("fileSeq", fileSeq);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			Gson gson = new Gson();
			inboxInfo = gson.fromJson(res.getValue("inboxInfo", String.class), InboxInfo.class);
			fileList = gson.fromJson(res.getValue("fileList", String.class), new TypeToken<ArrayList<FileItem>>() {}.getType());
			createDate = res.getValue("createDate", String.class);
			totalCount = res.getValue("totalCount", Integer.class);
		} else {
			Logger.error(TAG, "BD_USR411 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12337, this));
		}
	}

	public ArrayList<FileItem> getInboxFileList() {
		return fileList;
	}

	public InboxInfo getInboxInfo() {
		return inboxInfo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getFileSeq() {
		return fileSeq;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
