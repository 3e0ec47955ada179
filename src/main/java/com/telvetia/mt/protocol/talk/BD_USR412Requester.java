package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * TALK_MSG_CODE : BD_USR412 (album file upload)<br>
 * The reply comes back to the handler as what 12338.
 */
public class BD_USR412Requester extends TALKTasRequester {
	private static final String TAG = BD_USR412Requester.class.getSimpleName();

	private final int roomId;
	private InboxInfo inboxInfo;
	private final String filepath;

	public BD_USR412Requester(Context context, TalkRoom roomInfo, InboxInfo inboxInfo, String filepath, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR412";
		this.roomId = roomInfo.roomId;
		this.inboxInfo = inboxInfo;
		this.filepath = filepath;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("albumSeq", inboxInfo.albumSeq);
		File file = new File(filepath);
		body.setValue("fileName", file.getName());
		try {
			body.setValue("fileData", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
		} catch (IOException e) {
			Logger.error(TAG, "cannot read " + filepath);
		}
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			inboxInfo = new Gson().fromJson(res.getValue("inboxInfo", String.class), InboxInfo.class);
		} else {
			Logger.error(TAG, "BD_USR412 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12338, this));
		}
	}

	public InboxInfo getInboxInfo() {
		return inboxInfo;
	}

	public String getFilepath() {
		return filepath;
	}
}
