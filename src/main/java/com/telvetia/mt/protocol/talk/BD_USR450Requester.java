package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetia.mt.f.inbox.CommentItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;

/**
 * TALK_MSG_CODE : BD_USR450 (album file comment list)<br>
 * The reply comes back to the handler as what 12368.
 */
public class BD_USR450Requester extends TALKTasRequester {
	private static final String TAG = BD_USR450Requester.class.getSimpleName();

	private final int roomId;
	private final int fileSeq;
	private final int commentSeq;
	private final short direction;
	private ArrayList<CommentItem> commentList = new ArrayList<>();
	private int totalCount;

	public BD_USR450Requester(Context context, int roomId, int fileSeq, int commentSeq, short direction, Handler handler) {
		super(context, handler);
		mMessageId = "BD_USR450";
		this.roomId = roomId;
		this.fileSeq = fileSeq;
		this.commentSeq = commentSeq;
		this.direction = direction;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		body.setValue("roomId", roomId);
		body.setValue("fileSeq", fileSeq);
		body.setValue("commentSeq", commentSeq);
		body.setValue("direction", direction);
		return body;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			TasBean res = response.getBody();
			commentList = new Gson().fromJson(res.getValue("commentList", String.class), new TypeToken<ArrayList<CommentItem>>() {}.getType());
			totalCount = res.getValue("totalCount", Integer.class);
		} else {
			Logger.error(TAG, "BD_USR450 Failure ==> status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12368, this));
		}
	}

	public ArrayList<CommentItem> getCommentList() {
		return commentList;
	}

	public int getListCount() {
		return commentList.size();
	}

	public int getTotalCount() {
		return totalCount;
	}
}
