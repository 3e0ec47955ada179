/*
 * Handles inbox actions for meeting files. Forwarding first checks through the download manager
 * that the single file is available, then starts a member or room picker with the downloaded item.
 * Opening launches the document viewer directly, with no server request. The inner MeetingHandler
 * turns PPTALK102Requester replies and generic errors into a viewer launch or calls on the
 * ErrorCallback saved by openAttachment. Sync, bulk forwarding, sharing and message viewing are
 * left empty for this category.
 */
package com.telvetia.mt.ui.talk.inbox.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.ui.organization.OrganizationCheckActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.utils.download.DownloadItem;
import com.telvetia.mt.utils.download.DownloadListener;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingInboxHandler extends InboxHandler {
	private MeetingHandler handler = new MeetingHandler();

	MeetingInboxHandler(Context context, InboxCategory category) {
		super(context, category);
	}
	
	@Override
	public void syncRoomInfo(int roomId, List<Integer> messageIds, final ResultCallback<List<Integer>> callback) {

	}
	
	@Override
	public void forwardToMember(int roomId, AttachFile attachment) {
		// Wraps the one attachment in a list so the shared checkStatus path can be reused;
		// onComplete then reads only the first item.
		checkStatus(Collections.singletonList(attachment), new DownloadListener() {
			@Override
			public void onProgress(int index, int total, long current, long max) {
			}
			
			@Override
			public void onComplete(List<DownloadItem> items) {
				// SUCCESS and ALREADY both let the file be forwarded, FAIL and FAIL_404 show the
				// expired-document message, and any other state does nothing.
				switch (items.get(0).getState()) {
					case SUCCESS:
					case ALREADY:
						TalkRoom roomInfo = new TalkRoom();
						roomInfo.roomId = -1;
						Intent intent = new Intent(context, OrganizationCheckActivity.class);
						// The downloaded item itself goes into the intent under TALK_FILE, not
						// just an id.
						intent.putExtra("TALK_FILE", items.get(0).getItem());
						intent.putExtra("ROOM_INFO", roomInfo);
						context.startActivity(intent);
						break;
					case FAIL:
					case FAIL_404:
						Toast.makeText(context, context.getString(R.string.doc_not_support_expired_msg), Toast.LENGTH_SHORT).show();
						break;
				}
				
			}
		});
	}

	@Override
	public void forwardMembers(int roomId, ArrayList<Integer> messageIds) {

	}

	@Override
	public void shareToMyTalk(int position) {

	}

	@Override
	public void forwardToRoom(int roomId, AttachFile attachment) {
		checkStatus(Collections.singletonList(attachment), new DownloadListener() {
			@Override
			public void onProgress(int index, int total, long current, long max) {
			}
			
			@Override
			public void onComplete(List<DownloadItem> items) {
				switch (items.get(0).getState()) {
					case SUCCESS:
					case ALREADY:
						// The item's status is set to DELETE before it goes into the intent, so
						// the room picker receives it with that status; the member path leaves the
						// status unchanged.
						items.get(0).getItem().attachStatus = TalkMessage.DownloadStatus.DELETE;
						TalkRoom roomInfo = new TalkRoom();
						roomInfo.roomId = -1;
						Intent intent = new Intent(context, TalkRoomSelectActivity.class);
						intent.putExtra("ROOM_INFO", roomInfo);
						intent.putExtra("TALK_FILE", items.get(0).getItem());
						intent.putExtra("ROOM_SELECT_TYPE", 1);
						context.startActivity(intent);
						break;
					case FAIL:
					case FAIL_404:
						Toast.makeText(context, context.getString(R.string.doc_not_support_expired_msg), Toast.LENGTH_SHORT).show();
						break;
				}
				
			}
		});
	}

	@Override
	public void forwardRooms(int roomId, ArrayList<Integer> messageIds) {

	}

	@Override
	public void openAttachment(AttachFile attachment, ErrorCallback listener) {
		// Kept for MeetingHandler's error reports; the viewer launch below does not go through the
		// server.
		this.listener = listener;		
		Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
		// Uses getTdvFileSeq as the viewer's attachment number, while the letter path uses
		// getIndexValue.
		intent.putExtra("attachmentSeq", attachment.getTdvFileSeq());
		intent.putExtra("page", 1);
		intent.putExtra("IS_MEETING_FILE", true);
		context.startActivity(intent);
	}

	@Override
	public void viewMessage(int roomId, int messageId) {

	}
	
	class MeetingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// PPTALK102Requester response
				case 12400:
				{
					PPTALK102Requester requester = (PPTALK102Requester)msg.obj;
					if(requester.isSuccess()) {

						// This success path starts the viewer without an attachmentSeq extra,
						// unlike openAttachment.
						Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
						intent.putExtra("page", 1);
						intent.putExtra("IS_MEETING_FILE", true);
						context.startActivity(intent);
					}
					else
					{
						// Status 2 and status 4 each get their own message; all other statuses get
						// the unsupported-document message.
						if(requester.getStatus() == 2) {
							listener.onError(requester.getStatus(), context.getString(R.string.doc_not_converting_msg));
						} else if(requester.getStatus() == 4) {
							listener.onError(requester.getStatus(), context.getString(R.string.doc_not_permission));
						} else {
							listener.onError(requester.getStatus(), context.getString(R.string.doc_not_support_msg));
						}
					}
					break;
				}
				default :
				{
					// This branch does not check listener for null, so openAttachment must have
					// stored one before any message reaches it.
					if(msg.obj instanceof ErrorResult) {
						ErrorResult result = (ErrorResult)msg.obj;
						listener.onError(msg.what, result.getErrorMsg());
					}
					// 14600, 14610: device logged out
					else if(msg.what != 14600 && msg.what != 14610) {
						listener.onError(msg.what, context.getResources().getString(R.string.connection_fail));
					}
					else {
						listener.onError(msg.what, context.getResources().getString(R.string.error_device_logout));
					}
					break;
				}
			}
		}
	}
}
