/*
 * Handles inbox actions for talk messages against the local talk database. Forwarding and viewing
 * look up the room through TalkDAOFactory and start the matching screen. Syncing deletes messages
 * locally and posts room updates on the EventBus, and sharing opens the user's own talk room
 * through TalkFactory. Only openAttachment calls the server: its PPTALK102Requester reply reaches
 * the inner TalkHandler, which opens a document viewer or a media player or reports through the
 * ErrorCallback. Database work runs on the caller's thread, except in syncRoomInfo, which runs its
 * work in a BackgroundTask and then reports through the ResultCallback.
 */
package com.telvetia.mt.ui.talk.inbox.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.ui.organization.OrganizationCheckActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class TalkInboxHandler extends InboxHandler {
	private static final String TAG = "d";
	
	/**
	 * Used only by shareToMyTalk to enter the chosen room.
	 */
	private TalkFactory talkFactory;
	private TalkHandler handler = new TalkHandler();

	TalkInboxHandler(Context context, InboxCategory category) {
		super(context, category);
		talkFactory = new TalkFactory(context);
	}

	/**
	 * Deletes the given messages locally, then posts two events: one with the room and the deleted
	 * ids, and one after the room summary is rebuilt from its newest remaining message. An empty
	 * list succeeds at once, with no database access and no events. On success, callback.onSuccess
	 * receives the same list it was given. Any exception inside the task is caught and reported as
	 * onFailure(0).
	 */
	@Override
	public void syncRoomInfo(final int roomId, final List<Integer> messageIds, final ResultCallback<List<Integer>> callback) {
		new BackgroundTask().execute(new BackgroundTask.Task<Boolean>() {
			public Boolean call() {
				if (messageIds.size() == 0) return true;
				
				try {
					// int 타입의 messageId 를 뽑아 배열로 만든다
					final int[] messageIdsArray = new int[messageIds.size()];
					for (int i = 0; i < messageIdsArray.length; i++) {
						messageIdsArray[i] = messageIds.get(i);
					}

					int roomIdToSync = roomId;
					// 대화방이 전달되지 않은 경우(-888) DB 조회해서 대화방을 찾아옴
					if (roomIdToSync == -888) {
						// Only the first id decides the room, so all ids passed with -888 must
						// belong to that one room.
						roomIdToSync = TalkDAOFactory.getMessageInfo(context, messageIdsArray[0], userSeq).seqNo;
					}
					
					// Deletion comes before the room and last-message reads, so those reads see
					// the database after the messages are gone.
					TalkDAOFactory.removeMessages(context, messageIdsArray, userSeq);
					
					// 동기화한 대화방의 마지막 메세지 내역을 갱신
					TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, roomIdToSync, userSeq);
					// The first event carries the first deleted id as its sync id and the whole id
					// array as its second object.
					postEvent(1049889, roomIdToSync, messageIdsArray[0], roomInfo, messageIdsArray);
					TalkMessage messageInfo = TalkDAOFactory.getLastMessageInfo(context, roomIdToSync, userSeq);
					// When messages remain, the room summary fields are copied from the newest one
					// and the display text is rebuilt; when none remain, content and display text
					// are cleared.
					if (messageInfo != null) {
						roomInfo.content = messageInfo.message;
						roomInfo.meetingFlag = messageInfo.status;
						roomInfo.messageLimit = messageInfo.size;
						roomInfo.contentType = messageInfo.type;
						roomInfo.updateDisplayText(context);
					} else {
						roomInfo.content = "";
						roomInfo.displayText = "";
					}
					// Here messageInfo is null when the room has no messages left.
					postEvent(1049875, roomIdToSync, 0, roomInfo, messageInfo);
					return true;
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		}).then(new BackgroundTask.Callback<Boolean>() {
			public void onResult(Boolean result) {
				// Unboxing is safe from null here because call returns only true or false.
				if (result) {
					callback.onSuccess(messageIds);
				} else {
					callback.onFailure(0);
				}
			}
		});
	}
	
	@Override
	public void forwardToMember(int roomId, AttachFile attachment) {
		try
		{
			// A DbException leaves the screen unchanged and only prints a trace; other exceptions
			// reach the caller, unlike forwardMembers, which catches everything and shows a toast.
			TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, roomId, userSeq);
		    Intent intent = new Intent(context, OrganizationCheckActivity.class);
		    // Only the attachment's tid travels, under TALK_TID, not the AttachFile object.
		    intent.putExtra("TALK_TID", attachment.getTid());
		    intent.putExtra("ROOM_INFO", roomInfo);
		    context.startActivity(intent);
		}
		catch(DbException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void forwardMembers(int roomId, ArrayList<Integer> messageIds) {
		try {
			TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, roomId, userSeq);
			Intent intent = new Intent(context, OrganizationCheckActivity.class);
			intent.putIntegerArrayListExtra("TALK_TIDS", messageIds);
			intent.putExtra("ROOM_INFO", roomInfo);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "forwardMember, Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void shareToMyTalk(int position) {
		try {
			UserProfile userProfile = TalkDAOFactory.getMemberInfo(context, userSeq);
			// 내톡방 삭제(이후 생성)
			TalkDAOFactory.removeRoom2(context, -1, 50, 50);
			
			// 내톡방 가져오기
			TalkRoom roomInfo = TalkDAOFactory.getRoomInfoByType(context, 50, 50, userSeq);
			// 내톡방이 없다면
			if (roomInfo == null || roomInfo.roomId == -999) {
				//내톡방 생성
				roomInfo = new TalkRoom();
				// The new room is not saved here; it goes straight to loadTalk with roomId -1 and
				// the current user as owner.
				roomInfo.roomId = -1;
				roomInfo.lastMessage = context.getString(R.string.talk_room_type_mytalk_conversation_content);
				roomInfo.ownerId = userSeq;
				roomInfo.state = 0;
				roomInfo.roomType = 50;
				roomInfo.unreadCount = 50;
				roomInfo.messageCount = userSeq;
				roomInfo.memberIds = "";
			}
			// 내톡방 들어가기
			talkFactory.loadTalk(roomInfo, userProfile, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void forwardToRoom(int roomId, AttachFile attachment) {
		try
		{
			TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, roomId, userSeq);
		    Intent intent = new Intent(context, TalkRoomSelectActivity.class);
		    intent.putExtra("ROOM_INFO", roomInfo);
		    intent.putExtra("TALK_TID", attachment.getTid());
		    intent.putExtra("ROOM_SELECT_TYPE", 1);
		    context.startActivity(intent);
		}
		catch(DbException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void forwardRooms(int roomId, ArrayList<Integer> messageIds) {
		try {
			TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, roomId, userSeq);
			Intent intent = new Intent(context, TalkRoomSelectActivity.class);
			intent.putExtra("ROOM_INFO", roomInfo);
			intent.putIntegerArrayListExtra("TALK_TIDS", messageIds);
			intent.putExtra("ROOM_SELECT_TYPE", 1);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "forwardRoom, Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openAttachment(AttachFile attachment, ErrorCallback listener) {
		this.listener = listener;		
		// The requester is bound to TalkHandler, whose 12400 branch handles the reply.
		TALKTasRequester requester = new PPTALK102Requester(context, 1, attachment, handler);
		requester.makeTasRequest();
		if(!sendRequest(requester))
        {
			listener.onError(-1, context.getResources().getString(R.string.network_error_not_available));
        }
	}

	@Override
	public void viewMessage(int roomId, int messageId) {
		try {
			// A roomId of -888 is resolved from the message itself; any exception from these
			// lookups ends in the toast below.
			if (roomId == -888) {
				roomId = TalkDAOFactory.getMessageInfo(context, messageId, userSeq).seqNo;
			}
			
			TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, roomId, userSeq);
			Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
			// NEW_TASK allows starting from a context that is not an Activity; CLEAR_TOP removes
			// any activities above an existing conversation screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
			intent.putExtra("ROOM_INFO", roomInfo);
			intent.putExtra("FIND_MESSAGE_TID", messageId);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "viewMessage, Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	class TalkHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// PPTALK102Requester response
				case 12400:
				{
					PPTALK102Requester requester = (PPTALK102Requester)msg.obj;
					if(requester.isSuccess()) {
						// content types 1 and 2 are played as media, the rest opens in the document viewer
						if(requester.getAttachementInfo().getContentType() != 1 &&
								requester.getAttachementInfo().getContentType() != 2)
						{
							Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
							// For documents the download URL field must hold a numeric attachment
							// number; otherwise Integer.parseInt throws NumberFormatException out
							// of handleMessage.
							intent.putExtra("attachmentSeq", Integer.parseInt(requester.getResponseDownloadUrl()));
							intent.putExtra("page", 1);
							context.startActivity(intent);
						}
						else
						{
							try
							{
								// Media open by original file name and download URL; if no app can
								// play it, a toast replaces the ActivityNotFoundException.
								FileUtils2.openMediaUrl(context, requester.getAttachementInfo().getOriginFileName(), requester.getResponseDownloadUrl());
							}
							catch (ActivityNotFoundException e)
							{
								Toast.makeText(context, context.getString(R.string.talk_attachment_msg_not_open), Toast.LENGTH_SHORT).show();
							}
						}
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
					// As in MeetingHandler, listener is not checked for null, so openAttachment
					// must have run before any reply arrives.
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
