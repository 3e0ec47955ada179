/*
 * Defines the shared base for inbox action handlers. A static factory picks a concrete handler
 * from the inbox category. Each handler offers forwarding, sharing, viewing and attachment-opening
 * actions. The constructor fixes the context, the signed-in user's number from preferences and a
 * category-specific DataSource2. Subclasses send server requests through sendRequest, which opens
 * no session while the device is offline, and publish results on the EventBus through postEvent.
 * Failures reach callers through ErrorCallback, which subclasses store in the listener field
 * before sending a request.
 */
package com.telvetia.mt.ui.talk.inbox.action;

import android.content.Context;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.talk.inbox.action.source.DataSource2;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.utils.download.DownloadListener;
import com.telvetia.mt.utils.download.DownloadManager;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class InboxHandler {
	protected Context context;
	protected int userSeq;
	/**
	 * Stays null until a subclass's openAttachment stores the caller's callback; the subclasses'
	 * Handler replies report errors to this field.
	 */
	protected ErrorCallback listener;
	
	protected DataSource2 dataManager;
	
	protected InboxHandler(Context context, InboxCategory category) {
		this.context = context;
		// Read once at construction, so a later change to the stored user id is not seen by an
		// existing handler.
		userSeq = AppPreferences.getInstance(context).getUserIdNfr();
		dataManager = DataSource2.create(context, category);
	}
	
	private boolean isNetworkAvailable()
	{
		if(!NetworkUtils.isConnected(context))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * TASK and PROJECT map to the same class, and any category without its own case falls back to
	 * TalkInboxHandler as TALK does; a null category makes the enum switch throw
	 * NullPointerException.
	 */
	public static InboxHandler create(Context context, InboxCategory category) {
		switch (category) {
			case TALK:
				return new TalkInboxHandler(context, category);
			case W2P:
				return new TaskActions(context, category);
			case LETTER:
				return new LetterInboxHandler(context, category);
			case MEETING:
				return new MeetingInboxHandler(context, category);
			case TASK:
				return new TalkFileActions(context, category);
			case PROJECT:
				return new TalkFileActions(context, category);
			default:
				return new TalkInboxHandler(context, category);
		}
	}
	
	public abstract void syncRoomInfo(int roomId, final List<Integer> messageIds, final ResultCallback<List<Integer>> callback);
	public abstract void forwardToMember(int roomId, AttachFile attachment);
	public abstract void forwardMembers(int roomId, ArrayList<Integer> messageIds);
	public abstract void shareToMyTalk(int position);
	public abstract void forwardToRoom(int roomId, AttachFile attachment);
	public abstract void forwardRooms(int roomId, ArrayList<Integer> messageIds);
	public abstract void openAttachment(AttachFile attachment, ErrorCallback listener);
	public abstract void viewMessage(int roomId, int messageId);

	/**
	 * Hands the items to a fresh DownloadManager instance; the listener's onComplete later
	 * receives DownloadItems whose states the forward methods switch on.
	 */
	public void checkStatus(List<AttachFile> items, DownloadListener listener) {
		DownloadManager.newInstance().requestDownload(items, listener);
	}

	public DataSource2 getDataManager() {
		return dataManager;
	}

	/**
	 * Returns false without sending when offline, so each caller shows its own offline message;
	 * true means only that a session was opened, not that the request succeeded.
	 */
	protected boolean sendRequest(ErrorResult request)
	{
		if(!isNetworkAvailable()) return false;
			
		TasClient2.getInstance().openSession(context, request);
		return true;
	}
	
	protected void postEvent(int what, int roomId, int syncId, Object obj1, Object obj2) {
		EventBus.getInstance().post(what, roomId, syncId, obj1, obj2);
	}
	
	public interface ErrorCallback {
		void onError(int code, String message);
	}
}
