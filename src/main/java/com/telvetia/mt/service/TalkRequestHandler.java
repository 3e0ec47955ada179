/*
 * Drives the client side of talk messaging. Each protected request method builds a requester,
 * calls makeTasRequest and passes it to sendRequest; the matching handle method later gets an
 * object of that requester type back as msg.obj and reads its reply fields. Text, media and
 * file-relay send replies end in finishSend, which may create a local auto-reply talk and marks
 * failed sends. Shared state is the context, prefs, accountId and messageSender fields plus the
 * handler that most requesters are given. startServices prepares local data and push before asking
 * for config, and a successful logout reply resets both TAS clients, wipes local settings and
 * files, and opens the login screen.
 */
package com.telvetia.mt.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvetia.mt.AppState;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.connection.TasClient;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.PolicyDao;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.TalkItem;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.preferences.AppSetup;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.protocol.comm.CMLOGOUT0Requester;
import com.telvetia.mt.protocol.comm.GETCONFIGRequester;
import com.telvetia.mt.protocol.talk.FILERELAYRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM003Requester;
import com.telvetia.mt.protocol.talk.PPROOM103Requester;
import com.telvetia.mt.protocol.talk.PPTALK001Requester;
import com.telvetia.mt.protocol.talk.PPTALK002Requester;
import com.telvetia.mt.protocol.talk.PPTALK003Requester;
import com.telvetia.mt.protocol.talk.PPTALK005Requester;
import com.telvetia.mt.protocol.talk.PPTALK101Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.protocol.talk.PPTALK105Requester;
import com.telvetia.mt.protocol.talk.PPTALK201Requester;
import com.telvetia.mt.protocol.talk.PPTALK203Requester;
import com.telvetia.mt.protocol.talk.WPTALK003Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.utils.BadgeUtils;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import push.client.core.api.PushClient;

/**
 * Sends talk and common protocol requests and handles their replies. Requests go out through
 * TasClient2 after a connectivity check. Replies come back to ResponseHandler keyed by msg.what;
 * it updates the local DB, posts EventBus events and broadcasts logout actions. init must run
 * before any other method, because context, prefs, handler and messageSender are only set there.
 */
public class TalkRequestHandler {
	
	/**
	 * Log tag used by every Logger call in this class.
	 */
	private static final String TAG = TalkEventService.class.getSimpleName();
	
	/**
	 * A read-receipt request is resent only while its retry count is below this value, and each
	 * resend raises the count by one. From a count of 0 that allows three resends.
	 */
	private static final int MAX_RETRY = 3;
	
	/**
	 * Passed to most requesters as their reply target. It is null until init runs.
	 */
	protected ResponseHandler handler;
	/**
	 * Preference store for version info, file limits, permissions, the MDL flag and logging
	 * switches; set in init.
	 */
	protected AppPreferences prefs;
	/**
	 * Used for every DAO call, broadcast, toast and resource lookup; set in init.
	 */
	protected Context context;
	
	/**
	 * Account key passed to every DAO call here. It is not assigned in this class, so it keeps the
	 * int default of 0 unless something else sets it.
	 */
	protected int accountId;
	
	/**
	 * Builds the local auto-reply talk and the not-installed talk in finishSend; created in init.
	 */
	private TalkFactory messageSender;


	/**
	 * Called last by startServices. Unlike the other requests it passes null where the others pass
	 * handler, and ResponseHandler has no case for a config reply.
	 */
	private void requestConfig() {
		COMMTasRequester request = new GETCONFIGRequester(context, null);
		request.makeTasRequest();
		sendRequest(request);
	}

	/**
	 * 네트워크 연결을 확인하고 요청을 전송한다
	 * 
	 * @param request
	 *            API 프로토콜
	 */
	private void sendRequest(ErrorResult request) {
		// When offline, the request is dropped with no event and no retry. Callers that must show
		// a failure, such as sendMessage and sendFileRelay, check connectivity themselves before
		// building a requester.
		if (!NetworkUtils.isConnected(context))
			return;

		// Hands the request to the shared TasClient2 singleton, which handleLogoutResult resets
		// and re-creates.
		TasClient2.getInstance().openSession(context, request);

	}

	/**
	 * The reply is dispatched as what 4100 to handleAppVersionResult, which stores the latest
	 * version and download URL.
	 */
	protected void requestAppVersion() {
		COMMTasRequester request = new CMAPPVER0Requester(context, handler);
		request.makeTasRequest();
		sendRequest(request);
	}

	/**
	 * Sends a file relay for the message. Only in a room where isMyTalkRoom is true and
	 * isAddedText is set does the requester get message.senderId; every other case passes 0.
	 * handleFileRelayResult and finishSend both branch on whether that sender id is 0.
	 */
	protected void sendFileRelay(TalkRoom sendRoomInfo, TalkMessage message, boolean isAddedText) {

		// The offline path matches the one in sendMessage: the message is saved as failed and the
		// failure event is posted, with no network call.
		if (!NetworkUtils.isConnected(context)) {
			try {
				// 네트워크 미연결 시 전송 실패로 변경
				message.viewMode = 203;
				// Stores the message with view mode 203, the same value finishSend writes for
				// sends that fail after a reply.
				TalkDAOFactory.addMessage(context, message, accountId);
				// Event 1049878 is posted only on the two offline paths; failures reported by a
				// reply use 1049877 instead.
				postEvent(1049878, sendRoomInfo.roomId, message.talkId, sendRoomInfo, message);
			} catch (DbException e) {
				// Debug builds print the full stack trace and other builds log only the message.
				// Every caught exception in this class follows this pattern, and in every case the
				// error is not rethrown.
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
			return;
		}

		TALKTasRequester request = null;
		if (sendRoomInfo.isMyTalkRoom()) {
			if (isAddedText) {
				// An own-room relay with added text carries the sender id. On success
				// handleFileRelayResult then writes nothing to the DB and posts only 1049879, and
				// on failure finishSend posts 1049877 without rewriting the stored message.
				request = new FILERELAYRequester(context, sendRoomInfo, message, message.senderId, handler);
				request.makeTasRequest();
				sendRequest(request);
			} else {
				// Without added text, the own-room relay uses sender id 0, the same as in any
				// other room.
				request = new FILERELAYRequester(context, sendRoomInfo, message, 0, handler);
				request.makeTasRequest();
				sendRequest(request);
			}
		} else {
			// Every room that is not the user's own sends with sender id 0, whatever isAddedText
			// says.
			request = new FILERELAYRequester(context, sendRoomInfo, message, 0, handler);
			request.makeTasRequest();
			sendRequest(request);
		}
	}

	protected void requestAddress() {
		// handleAddressResult stores only the first profile of the reply.
		TALKTasRequester request = new PPADDR002Requester(context, accountId, handler);
		request.makeTasRequest();
		sendRequest(request);
	}

	protected void requestLogout() {
		// Only a successful reply tears down the session; on failure a toast is shown and the user
		// stays logged in.
		COMMTasRequester request = new CMLOGOUT0Requester(context, handler);
		request.makeTasRequest();
		sendRequest(request);
	}

	/**
	 * Sends read receipts for a room. If the caller passes null or an empty list, the room's
	 * unread messages are loaded from the DB. If none remain after that, no request is sent and
	 * only this room's notification may be cleared.
	 */
	protected void requestMessageRead(TalkRoom roomInfo, ArrayList<TalkMessage> unReadMessage) {
		ErrorResult request = null;

		try {
			// No receipt is sent for a room whose isOpened flag is true; the log text calls this a
			// leave state.
			if (roomInfo.isOpened) {
				Logger.error(TAG, "requestMessageReadAction, isLeave");
				return;
			}

			if (unReadMessage == null || unReadMessage.size() < 1) {
				// Reached when the caller gave no messages, for example when a room is opened and
				// its unread state must be read from the DB.
				unReadMessage = TalkDAOFactory.getUnReadMessageListToRoom(context, roomInfo.roomId, accountId);
			}

			if (unReadMessage != null && unReadMessage.size() > 0) {
				TalkItem item = null;
				ArrayList<TalkItem> items = new ArrayList<TalkItem>();
				// Each receipt item carries only the sender id and talk id of one unread message.
				for (TalkMessage message : unReadMessage) {
					item = new TalkItem();
					item.senderId = message.senderId;
					item.talkId = message.talkId;
					items.add(item);
				}
				// Room type 3 uses the WPTALK003 request, whose reply comes back as what 12320;
				// any other type uses PPTALK003, whose reply comes back as 12323 and is the only
				// kind retried on error.
				if (roomInfo.roomType == 3) {
					request = new WPTALK003Requester(context, roomInfo.roomId, items, handler);
				} else {
					request = new PPTALK003Requester(context, roomInfo.roomId, items, handler);
				}
				request.makeTasRequest();
				sendRequest(request);
			} else {
				int roomId = roomInfo.roomId;
				int roomSeqNo = NotificationHelper.getInstance(context).getSavedRoomId();
				// The talk notification is cleared only when its saved room id matches this room.
				// A saved id of -1 is treated as no saved room, so nothing is cleared.
				if (roomSeqNo != -1 && roomId == roomSeqNo) {
					Intent intent = new Intent(context, MTBroadcastReceiver.class);
					// Broadcasts the read update with the room id so the receiver can refresh read
					// counts even though no request was sent.
					intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
					intent.putExtra("ROOM_ID", roomId);
					context.sendBroadcast(intent);
					NotificationHelper.getInstance(context).cancelTalkNotification();
				}
			}

		} catch (DbException e) {
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * With isServerRequest, the leave goes to the server and the room is marked left locally only
	 * when handleRoomLeaveResult sees success. Otherwise the room is marked left locally at once,
	 * with no request.
	 */
	protected void requestRoomLeave(TalkRoom roomInfo, boolean isServerRequest) {

		if (isServerRequest) {
			TALKTasRequester request = new PPROOM003Requester(context, roomInfo.roomId, roomInfo.roomType, handler);
			request.makeTasRequest();
			sendRequest(request);
		} else {
			if (roomInfo != null) {
				removeRoomNotification(roomInfo.roomId);
			}
		}
	}

	protected void requestRoomInfo(TalkRoom roomInfo, TalkMessage message, boolean isListChangeOrder) {
		// isListChangeOrder is kept on the requester and read back in handleRoomInfoResult to
		// choose event 1049876 over 1049875.
		TALKTasRequester request = new PPROOM002Requester(context, roomInfo, message, isListChangeOrder, handler);
		request.makeTasRequest();
		sendRequest(request);
	}

	/**
	 * Sends a text talk, choosing the requester from the room and flags. In the user's own room
	 * with added text it uses PPTALK203 when commentCount is nonzero, otherwise PPTALK101.
	 * Own-room sends without added text, and sends to other rooms with commentCount 0, use
	 * PPTALK001. Other rooms with a nonzero commentCount use PPTALK201. For example, a message to
	 * another room with commentCount 2 goes out as PPTALK201, and its reply reaches
	 * handleTextMessage201Result.
	 */
	protected void sendMessage(TalkRoom sendRoomInfo, TalkMessage message, boolean isAddedText,
			String initRoomName) {

		if (!NetworkUtils.isConnected(context)) {
			try {
				// 네트워크 미연결 시 전송 실패로 변경
				message.viewMode = 203;
				TalkDAOFactory.addMessage(context, message, accountId);
				postEvent(1049878, sendRoomInfo.roomId, message.talkId, sendRoomInfo, message);
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
			return;
		}

		TALKTasRequester request = null;
		// A message whose size is not 10 falls through with no request and no event.
		if (message.size == 10) {
			if (sendRoomInfo.isMyTalkRoom()) {
				if (isAddedText) {
					if (message.commentCount != 0) {
						request = new PPTALK203Requester(context, sendRoomInfo, message, handler);
						request.makeTasRequest();
						sendRequest(request);
					} else {
						request = new PPTALK101Requester(context, sendRoomInfo, message, handler);
						request.makeTasRequest();
						sendRequest(request);
					}
				} else {
					request = new PPTALK001Requester(context, sendRoomInfo, message, handler);
					// initRoomName is set only on PPTALK001 and only when it is non-empty; the
					// 101, 201 and 203 requests take no room name.
					if (!TextUtils.isEmpty(initRoomName)) {
						((PPTALK001Requester) request).setInitRoomName(initRoomName);
					}

					request.makeTasRequest();
					sendRequest(request);
				}
			} else {
				if (message.commentCount != 0) {
					request = new PPTALK201Requester(context, sendRoomInfo, message, handler);
					request.makeTasRequest();
					sendRequest(request);
				} else {
					request = new PPTALK001Requester(context, sendRoomInfo, message, handler);
					if (!TextUtils.isEmpty(initRoomName)) {
						((PPTALK001Requester) request).setInitRoomName(initRoomName);
					}

					request.makeTasRequest();
					sendRequest(request);
				}
			}
		}
	}

	/**
	 * On success, stores the latest binary version and download URL and posts event 2. Status 201
	 * or 102 broadcasts logout and shows a toast. Status 70, 71 or 72 broadcasts logout and shows
	 * the server's error text. Any other failure status is ignored.
	 */
	private void handleAppVersionResult(CMAPPVER0Requester response) {
		if (response.isSuccess()) {
			prefs.setLatestBinaryVersion(response.getResLastesBinaryVersion());
			prefs.setBinaryDownloadUrl(response.getResDownloadUrl());
			postEvent(2, 0, 0, null, null);
		} else {
			if (response.getStatus() == 201 || response.getStatus() == 102) {
				Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
				logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
				context.sendBroadcast(logoutIntent);

				// Starts with the device-change text. Status 102 replaces it, so status 201 keeps
				// the default.
				String resMsg = context.getResources().getString(R.string.reg_device_change_logout);
				if (response.getStatus() == 102) {
					resMsg = context.getResources().getString(R.string.error_result_102);
				}

				Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
			} else if (response.getStatus() == 70 || response.getStatus() == 71
					|| response.getStatus() == 72) {
				// 강제 로그아웃 처리
				Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
				logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
				context.sendBroadcast(logoutIntent);
				Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On success, only the first profile of the address list is stored. Event 4114 is posted after
	 * the try block, so it goes out even when the DB write fails.
	 */
	private void handleAddressResult(PPADDR002Requester response) {
		if (response.isSuccess()) {
			UserProfile contactsInfo = response.getAddressList().get(0);
			try {
				// 연락처 DB 업데이트
				TalkDAOFactory.addMemberInfo(context, contactsInfo);
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
			postEvent(4114, 0, 0, null, null);
		}
	}

	/**
	 * Status handling: success writes the room and its members. Statuses 1, 2 and 3 are only
	 * logged. 201 and 102 post 393216. 70 to 72 broadcast logout and show a toast. Any other
	 * status does nothing.
	 */
	private void handleRoomInfoResult(PPROOM002Requester response) {
		if (response.isSuccess()) {
			try {
				TalkRoom roomInfo = response.getRoomInfo();
				TalkMessage lastedMessage = response.getMessageInfo();
				TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, accountId);
				TalkDAOFactory.addMemberList(context, response.getResMemberList());
				// The room is read back after both writes, so the posted event carries the stored
				// row rather than the raw reply.
				roomInfo = TalkDAOFactory.getRoomInfo2(context, roomInfo.roomId, accountId);
				// The event's talk id is 0 when the reply has no message; the posted message may
				// then be null.
				if (response.isListChangeOrder()) {
					postEvent(1049876, roomInfo.roomId, lastedMessage == null ? 0 : lastedMessage.talkId, roomInfo,
							lastedMessage);
				} else {
					postEvent(1049875, roomInfo.roomId, lastedMessage == null ? 0 : lastedMessage.talkId, roomInfo,
							lastedMessage);
				}
			} catch (Exception e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 1 || response.getStatus() == 2
				|| response.getStatus() == 3) {
			Logger.error(TAG, "Room Info. requester is error!!! status ==> " + response.getStatus());
		} else if (response.getStatus() == 201) {
			// Both 201 and 102 post the same event 393216 with no arguments.
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);

			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	private void handleLogoutResult(CMLOGOUT0Requester response) {
		if (response.isSuccess()) {
			// tas server 연결을 강제로 해제한다.
			TasClient2.reset();

			TasClient2.getInstance().init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

			TasClient.reset();
			TasClient.getInstance().init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

			// Push is stopped before logoutAndRestart wipes the stored settings.
			PushClient.stop();

			logoutAndRestart();
		} else {
			Logger.error(TAG, response.getErrorMsg());
			// Only the error is logged and a toast shown; no local state is changed.
			Toast.makeText(context, R.string.error_CMLOGOUT0, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The send counts as failed unless the success branch finishes all of its steps. Every failure
	 * status, and a DbException on success, leaves isSendFailed true, so finishSend marks the send
	 * failed.
	 */
	private void handleFileRelayResult(FILERELAYRequester response) {
		boolean isAutoReplyMessageSend = false;
		boolean isSendFailed = true;

		if (response.isSuccess()) {
			try {
				// Sender id 0 is a normal relay: the room and message are written, events 1049879
				// and 1049876 are posted, and an auto-reply may follow. A nonzero sender id posts
				// only 1049879 and writes nothing.
				if (response.getReqSenderId() == 0) {
					if (response.getRoomInfo().isNoticeRoom()) {
						// 이전 내방 정보 삭제
						removeOldMyTalkRoom(response.getRoomInfo());
					}

					// The room row is updated under the requested room id, while 1049876 below is
					// keyed by the reply room's roomId.
					TalkDAOFactory.modifyRoomInfo(context, response.getRoomInfo(), response.getReqRoomId(), accountId);
					TalkDAOFactory.addMessage(context, response.getMessageInfo(), accountId);
					TalkMessage responseMessage = response.getMessageInfo();
					TalkRoom updateRoomInfo = response.getRoomInfo();

					postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
					postEvent(1049876, updateRoomInfo.roomId, responseMessage.talkId, updateRoomInfo, responseMessage);
					// 안 읽은 수가 없고 자동답장 문구가 있으면 자동답장 메시지를 전송한다.
					String autoReplyMessage = response.getAutoReply();
					// An auto-reply is flagged only when the updated room's unreadCount is 0 and
					// the reply's auto-reply text is not empty. The talk itself is built in
					// finishSend.
					if (updateRoomInfo.unreadCount == 0 && !StringUtils2.isEmpty(autoReplyMessage)) {
						isAutoReplyMessageSend = true;
					}
				} else {
					if (response.getRoomInfo().isNoticeRoom()) {
						// 이전 내방 정보 삭제
						removeOldMyTalkRoom(response.getRoomInfo());
					}
					TalkMessage responseMessage = response.getMessageInfo();
					TalkRoom updateRoomInfo = response.getRoomInfo();
					postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
				}
				// Reached only if every step above succeeded.
				isSendFailed = false;
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Logger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + response.getStatus());
			isSendFailed = true;
		}

		finishSend(response, isAutoReplyMessageSend, isSendFailed);

	}

	/**
	 * On success, marks the listed talks read and broadcasts a read update for the room. 102 or
	 * 201 broadcast logout without a toast; 70 to 72 also show a toast. WPTALK003 is not one of
	 * the send types finishSend handles, so the call at the end returns at once.
	 */
	private void handleWpReadResult(WPTALK003Requester response) {
		boolean isSendFailed = false;
		if (response.isSuccess()) {
			try {
				TalkDAOFactory.modifyMessageRead(context, response.getRoomId(), response.getTalkList(), accountId);

				Intent intent = new Intent(context, MTBroadcastReceiver.class);
				intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
				intent.putExtra("ROOM_ID", response.getRoomId());
				context.sendBroadcast(intent);
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 102 || response.getStatus() == 201) {
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			isSendFailed = true;
		} else {
			Logger.error(TAG, response.getErrorMsg());
		}

		finishSend(response, false, isSendFailed);
	}

	/**
	 * On success, the room is marked left locally. Any failure posts 1049874 for the room.
	 */
	private void handleRoomLeaveResult(PPROOM003Requester response) {
		if (response.isSuccess()) {
			removeRoomNotification(response.getRoomId());
		} else {
			if (response.getStatus() == 4) {
				// Only status 4 passes the status, boxed to Integer, as the event data; every
				// other failure passes null.
				postEvent(1049874, response.getRoomId(), 0, response.getStatus(), null);
			} else {
				postEvent(1049874, response.getRoomId(), 0, null, null);
			}
		}
	}

	/**
	 * Same as handleRoomLeaveResult for PPROOM103 replies, except that no failure status is
	 * treated apart from the others.
	 */
	private void handleRoomLeave103Result(PPROOM103Requester response) {
		if (response.isSuccess()) {
			removeRoomNotification(response.getRoomId());
		} else {
			postEvent(1049874, response.getRoomId(), 0, null, null);
		}
	}

	/**
	 * Handles PPTALK001 replies. Success writes the room and message and posts 1049879 and
	 * 1049876. 201 and 102 post 393216 and keep the send failed. On 70 to 72, isSentFailed is set
	 * to false, so after the forced logout finishSend leaves the stored message as it is.
	 */
	private void handleTextMessageResult(PPTALK001Requester response) {
		boolean isAutoReplyMessageSend = false;
		boolean isSentFailed = true;
		if (response.isSuccess()) {
			try {
				// Runs before modifyRoomInfo, so the old own-room entry is removed before the new
				// room row is written.
				if (response.getRoomInfo().isNoticeRoom()) {
					// 이전 내방 정보 삭제
					removeOldMyTalkRoom(response.getRoomInfo());
				}

				TalkDAOFactory.modifyRoomInfo(context, response.getRoomInfo(), response.getReqRoomId(), accountId);
				TalkDAOFactory.addMessage(context, response.getMessageInfo(), accountId);
				TalkMessage responseMessage = response.getMessageInfo();
				TalkRoom updateRoomInfo = response.getRoomInfo();
				// 1049879 is keyed by the room id from the request, and 1049876 by the reply
				// room's roomId.
				postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);

				postEvent(1049876, updateRoomInfo.roomId, responseMessage.talkId, updateRoomInfo, responseMessage);
				// 안 읽은 수가 없고 자동답장 문구가 있으면 자동답장 메시지를 전송한다.
				String autoReplyMessage = response.getAutoReply();
				if (updateRoomInfo.unreadCount == 0 && !StringUtils2.isEmpty(autoReplyMessage)) {
					isAutoReplyMessageSend = true;
				}
				isSentFailed = false;
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			isSentFailed = false;
		} else {
			Logger.error(TAG, "Text Message Send requester error!!! status ==> " + response.getStatus());
			isSentFailed = true;
		}
		finishSend(response, isAutoReplyMessageSend, isSentFailed);
	}

	/**
	 * Same outcome as handleWpReadResult for PPTALK003 replies, with the forced-logout check
	 * tested first. A PPTALK003 reply with one of the error codes in ResponseHandler's last case
	 * is retried there instead of coming here.
	 */
	private void handleReadResult(PPTALK003Requester response) {
		boolean isSentFailed = false;

		if (response.isSuccess()) {
			try {
				TalkDAOFactory.modifyMessageRead(context, response.getRoomId(), response.getTalkList(), accountId);

				Intent intent = new Intent(context, MTBroadcastReceiver.class);
				intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
				intent.putExtra("ROOM_ID", response.getRoomId());
				context.sendBroadcast(intent);
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			isSentFailed = true;
		} else if (response.getStatus() == 102 || response.getStatus() == 201) {
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
		} else {
			Logger.error(TAG, response.getErrorMsg());
		}

		// PPTALK003 is not a send type, so finishSend returns at once and isSentFailed has no
		// effect.
		finishSend(response, false, isSentFailed);
	}

	/**
	 * Same flow as handleTextMessageResult for PPTALK005 replies. The one difference is that 70 to
	 * 72 leave isSentFailed true, so the stored message is marked failed after a forced logout.
	 */
	private void handleMultiMediaResult(PPTALK005Requester response) {
		boolean isAutoReplyMessageSend = false;
		boolean isSentFailed = true;

		if (response.isSuccess()) {
			try {
				if (response.getRoomInfo().isNoticeRoom()) {
					// 이전 내방 정보 삭제
					removeOldMyTalkRoom(response.getRoomInfo());
				}

				TalkDAOFactory.modifyRoomInfo(context, response.getRoomInfo(), response.getReqRoomId(), accountId);
				TalkDAOFactory.addMessage(context, response.getMessageInfo(), accountId);
				TalkMessage responseMessage = response.getMessageInfo();
				TalkRoom updateRoomInfo = response.getRoomInfo();
				postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
				postEvent(1049876, updateRoomInfo.roomId, responseMessage.talkId, updateRoomInfo, responseMessage);
				// 안 읽은 수가 없고 자동답장 문구가 있으면 자동답장 메시지를 전송한다.
				String autoReplyMessage = response.getAutoReply();
				if (updateRoomInfo.unreadCount == 0 && !StringUtils2.isEmpty(autoReplyMessage)) {
					isAutoReplyMessageSend = true;
				}
				isSentFailed = false;
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Logger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + response.getStatus());
			isSentFailed = true;
		}
		finishSend(response, isAutoReplyMessageSend, isSentFailed);
	}

	/**
	 * Handles the reply to an own-room send with added text. On success nothing is written to the
	 * DB and only 1049879 is posted. isSentFailed starts false; 201, 102 and unknown statuses set
	 * it, but a forced logout does not. For PPTALK101, finishSend posts only 1049877.
	 */
	private void handleTextMessage101Result(PPTALK101Requester response) {
		boolean isSentFailed = false;

		if (response.isSuccess()) {
			if (response.getRoomInfo().isNoticeRoom()) {
				// 이전 내방 정보 삭제
				removeOldMyTalkRoom(response.getRoomInfo());
			}
			TalkMessage responseMessage = response.getMessageInfo();
			TalkRoom updateRoomInfo = response.getRoomInfo();

			postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
			isSentFailed = true;
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
			isSentFailed = true;
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Logger.error(TAG, "Text Message Send requester error!!! status ==> " + response.getStatus());
			isSentFailed = true;
		}

		finishSend(response, false, isSentFailed);
	}

	/**
	 * On success, stores the allowed file extensions, the upload and download permissions, the MDL
	 * flag and level, and the file size limit. A TASK_MDL_CHECK local broadcast of TYPE 1 is sent
	 * only when the level is not 100 and the MDL flag changed. Failure statuses other than 102,
	 * 201, 70, 71, 72 and 73 send TYPE 3 with the status as CODE.
	 */
	private void handleExtensionResult(PPTALK103Requester response) {
		if (response.isSuccess()) {
			// MDL Extension Change
			boolean lastedMdlState = prefs.isMdlIn();
			// Only Y, in either case, counts as on; null or any other text gives false.
			boolean modifiedMdlState = "Y".equalsIgnoreCase(response.getExtension().mdlInYn);

			prefs.setFileExtension(response.getExtension().extension.toLowerCase());
			prefs.setUploadPermission(response.getExtension().uploadPermissionYn);
			prefs.setDownloadPermission(response.getExtension().downloadPermissionYn);
			prefs.setMdlIn(modifiedMdlState);
			prefs.setMdlLevel(response.getExtension().mdllevel);

			// 파일 사이즈 제한 값 변경
			prefs.setFileLimitSize(response.getFileByteSize());

			// Example: level 100 with the flag going from false to true sends nothing; level 5
			// with the same change sends TYPE 1.
			if (response.getExtension().mdllevel != 100) {
				if (lastedMdlState != modifiedMdlState) {
					Intent localIntent = new Intent("TASK_MDL_CHECK");
					localIntent.putExtra("TYPE", 1);
					LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
				}
			}
		} else {
			// Example: status 73 sends nothing, and status 5 sends TYPE 3 with CODE 5.
			if (response.getStatus() != 102 && response.getStatus() != 201) {
				if (response.getStatus() != 70 && response.getStatus() != 71
						&& response.getStatus() != 72 && response.getStatus() != 73) {
					// 속성 조회 실패를 알린다
					Intent localIntent = new Intent("TASK_MDL_CHECK");
					localIntent.putExtra("TYPE", 3);
					localIntent.putExtra("CODE", response.getStatus());
					LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
				}
			}
		}
	}

	/**
	 * Success returns early, so finishSend is not called. Every failure path calls finishSend with
	 * failure set to true, which for PPTALK105 posts only 1049877.
	 */
	private void handleMultiMedia105Result(PPTALK105Requester response) {
		if (response.isSuccess()) {
			if (response.getRoomInfo().isNoticeRoom()) {
				// 이전 내방 정보 삭제
				removeOldMyTalkRoom(response.getRoomInfo());
			}
			TalkMessage responseMessage = response.getMessageInfo();
			TalkRoom updateRoomInfo = response.getRoomInfo();
			postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
			return;
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Logger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + response.getStatus());
		}

		finishSend(response, false, true);
	}

	/**
	 * Same flow as handleTextMessageResult for PPTALK201 replies, including setting isSentFailed
	 * to false on 70 to 72.
	 */
	private void handleTextMessage201Result(PPTALK201Requester response) {
		boolean isAutoReplyMessageSend = false;
		boolean isSentFailed = true;

		if (response.isSuccess()) {
			try {
				if (response.getRoomInfo().isNoticeRoom()) {
					// 이전 내방 정보 삭제
					removeOldMyTalkRoom(response.getRoomInfo());
				}

				TalkDAOFactory.modifyRoomInfo(context, response.getRoomInfo(), response.getReqRoomId(), accountId);
				TalkDAOFactory.addMessage(context, response.getMessageInfo(), accountId);
				TalkMessage responseMessage = response.getMessageInfo();
				TalkRoom updateRoomInfo = response.getRoomInfo();
				postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
				postEvent(1049876, updateRoomInfo.roomId, responseMessage.talkId, updateRoomInfo, responseMessage);
				// 안 읽은 수가 없고 자동답장 문구가 있으면 자동답장 메시지를 전송한다.
				String autoReplyMessage = response.getAutoReply();
				if (updateRoomInfo.unreadCount == 0 && !StringUtils2.isEmpty(autoReplyMessage)) {
					isAutoReplyMessageSend = true;
				}
				isSentFailed = false;
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			isSentFailed = false;
		} else {
			Logger.error(TAG, "Text Message Send requester error!!! status ==> " + response.getStatus());
			isSentFailed = true;
		}

		finishSend(response, isAutoReplyMessageSend, isSentFailed);
	}

	/**
	 * Same flow as handleTextMessage101Result for PPTALK203 replies: no DB writes on success, and
	 * forced logout leaves isSentFailed false.
	 */
	private void handleTextMessage203Result(PPTALK203Requester response) {
		boolean isSentFailed = false;

		if (response.isSuccess()) {
			if (response.getRoomInfo().isNoticeRoom()) {
				// 이전 내방 정보 삭제
				removeOldMyTalkRoom(response.getRoomInfo());
			}
			TalkMessage responseMessage = response.getMessageInfo();
			TalkRoom updateRoomInfo = response.getRoomInfo();

			postEvent(1049879, response.getReqRoomId(), responseMessage.talkId, updateRoomInfo, responseMessage);
		} else if (response.getStatus() == 201) {
			postEvent(393216, 0, 0, null, null);
			isSentFailed = true;
		} else if (response.getStatus() == 102) {
			postEvent(393216, 0, 0, null, null);
			isSentFailed = true;
		} else if (response.getStatus() == 70 || response.getStatus() == 71
				|| response.getStatus() == 72) {
			// 강제 로그아웃 처리
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Logger.error(TAG, "Text Message Send requester error!!! status ==> " + response.getStatus());
			isSentFailed = true;
		}

		finishSend(response, false, isSentFailed);
	}

	/**
	 * Built by the no-argument Handler constructor in init, so it binds to that thread's Looper.
	 * init must run on a thread that has one, or the constructor throws.
	 */
	public class ResponseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the handler, and msg.obj is cast to the requester type for that
			// code. An object of another type would throw ClassCastException. Codes with no case
			// are ignored.
			switch (msg.what) {
			case 4099:
				handleLogoutResult((CMLOGOUT0Requester) msg.obj);
				break;
			case 4100:
				handleAppVersionResult((CMAPPVER0Requester) msg.obj);
				break;
			case 12296:
				handleRoomInfoResult((PPROOM002Requester) msg.obj);
				break;
			case 12291:
				handleAddressResult((PPADDR002Requester) msg.obj);
				break;
			case 12446:
				handleFileRelayResult((FILERELAYRequester) msg.obj);
				break;
			case 12297:
				handleRoomLeaveResult((PPROOM003Requester) msg.obj);
				break;
			case 12321:
				handleTextMessageResult((PPTALK001Requester) msg.obj);
				break;
			case 12323:
				handleReadResult((PPTALK003Requester) msg.obj);
				break;
			case 12324:
				handleMultiMediaResult((PPTALK005Requester) msg.obj);
				break;
			case 12392:
				handleTextMessage101Result((PPTALK101Requester) msg.obj);
				break;
			case 12438:
				handleExtensionResult((PPTALK103Requester) msg.obj);
				break;
			case 12393:
				handleMultiMedia105Result((PPTALK105Requester) msg.obj);
				break;
			case 12310:
				handleRoomLeave103Result((PPROOM103Requester) msg.obj);
				break;
			case 12327:
				handleTextMessage201Result((PPTALK201Requester) msg.obj);
				break;
			case 12328:
				handleTextMessage203Result((PPTALK203Requester) msg.obj);
				break;
			case 12320:
				handleWpReadResult((WPTALK003Requester) msg.obj);
				break;
			// These six codes share one path, and the log label says no-auth for all of them.
			case -1:
			case 14600:
			case 14610:
			case -9998:
			case -9997:
			case -9996:
				// The cast holds for any request sent here, since sendRequest accepts only
				// ErrorResult and every requester passed to it is one.
				ErrorResult response = (ErrorResult) msg.obj;
				Logger.error(TAG, "RESULT_FAIL_NO_AUTH : " + response.getErrorMsg());
				// 메시지 보내기를 실패한 경우 실패를 보여주기 위해
				finishSend(msg.obj, false, true);
				// Read receipts are the only type retried. Example: at count 0 a PPTALK003 request
				// is resent with count 1, then 2, then 3, and after that no more. A retry still
				// goes through sendRequest, so it is dropped while offline.
				Object object = msg.obj;
				if (object instanceof PPTALK003Requester) {
					final PPTALK003Requester request = (PPTALK003Requester) object;
					if (request.getRetryCount() < MAX_RETRY) {
						request.increaseRetryCount();
						// The retry is posted to the handler field 200 ms later, not run
						// immediately.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Logger.error(TAG, "Retry PPTALK003Requester : " + request.getRetryCount());
								sendRequest(request);
							}
						}, 200);
					}
				}
				break;
			}
		}
	}

	/**
	 * Updates the badge and, for a positive room id, reads that room's unread count. It then posts
	 * 1049872 with the room id, that count as data and the badge total as extra. For a negative id
	 * the count stays 0, but the notification check below still runs.
	 */
	protected void handleReadUpdate(int roomId) {
		int readtotalCount = BadgeUtils.updateBadge(context);
		int unReadNotiCount = 0;
		if (roomId > 0) {
			try {
				unReadNotiCount = TalkDAOFactory.getUnReadCountMessageByRoom(context, roomId, accountId);
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		}

		Logger.debug(TAG, "TALK_MESSAGE_READ_UPDATE_ACTION, roomId : " + roomId + ", notify id : " + NotificationHelper.getInstance(context).getSavedRoomId());
		// Both branches post the same event; only a nonzero room id can also cancel the talk
		// notification when it belongs to this room.
		if (roomId != 0) {
			if (NotificationHelper.getInstance(context).getSavedRoomId() == roomId) {
				NotificationHelper.getInstance(context).cancelTalkNotification();
			}
			postEvent(1049872, roomId, 0, unReadNotiCount, readtotalCount);
		} else {
			postEvent(1049872, roomId, 0, unReadNotiCount, readtotalCount);
		}

	}

	/**
	 * Calls removeRoomAndMessages with -999 and the account id, and posts 1049873 only when
	 * something was removed.
	 */
	private void removeOldMyTalkRoom(TalkRoom roomInfo) {
		try {
			Logger.error(TAG, "* removeOldMyTalkRoom : roomType = " + (int) roomInfo.roomType + ", roomId = " + roomInfo.roomId);
			boolean result = TalkDAOFactory.removeRoomAndMessages(context, -999, accountId);
			if (result) {
				postEvent(1049873, -999, 0, null, null);
			}
		} catch (DbException e) {
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Order: removes rooms 0 and -1, updates the badge, starts WakeupService, starts push if it is
	 * not running, loads the group policy once, then requests config.
	 */
	protected void startServices() {
		try {
			// 대화방 삭제
			TalkDAOFactory.removeRoomAndMessages(context, 0, accountId);
			// Both removals share one try block, so a failure on room 0 skips the removal of room
			// -1.
			TalkDAOFactory.removeRoomAndMessages(context, -1, accountId);
		} catch (DbException e) {
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}

		BadgeUtils.updateBadge(context);

		// 푸쉬 알림 재시작
		WakeupService.start(context);

		// The start is guarded, so calling startServices again does not restart a running push
		// client.
		if (!PushClient.isStarted()) {
			Hashtable<String, Object> propertyList = new Hashtable<String, Object>();
			propertyList.put("isAliveMode", AppConfig.ProtocolConfig.useFcm);
			propertyList.put("protocolFileName", "tpc-protocol.xml");
			propertyList.put("isUseTLS", true);
			propertyList.put("isUseHandShake", false);
			propertyList.put("bksFileName", "mas.bks");
			propertyList.put("isUseFCM", AppConfig.ReleaseConfig.isDebugLog);
			propertyList.put("isDDMSLog", prefs.isPrintLog());
			propertyList.put("isFileLog", prefs.isSaveFileLog());
			propertyList.put("pushServiceName", "com.telvetia.meettalk.TalkPushHandler");
			// The UUID is the device id and the user id joined with no separator.
			propertyList.put("UUID", CallStateUtils.getDeviceId(context) + prefs.getUserIdNfr());
			PushClient.start(ServerConfig.getPushHost(), ServerConfig.getPushPort(), "TPS", "YOUR_PUSH_APP_KEY", propertyList);
		}

		// 조직 정책 정보 가져오기
		if (AppState.controller == null) {
			try {
				AppState.controller = PolicyDao.getPolicy(context, prefs.getGroupCode());
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		}
		requestConfig();
	}

	protected void requestExtension() {
		TALKTasRequester request = new PPTALK103Requester(context, handler);
		request.makeTasRequest();
		sendRequest(request);
	}

	/**
	 * Calling init again creates a new handler and TalkFactory; requesters built earlier still
	 * hold the old handler.
	 */
	public void init(Context context) {
		this.context = context;
		this.prefs = AppPreferences.getInstance(context);
		this.handler = new ResponseHandler();
		messageSender = new TalkFactory(this.context);
	}

	/**
	 * Acts only for the send requesters PPTALK001, 201, 002, 005, 101, 105 and 203 and FILERELAY;
	 * any other object returns at once. It first copies the room, message, requested room id,
	 * status and auto-reply text from the typed requester, then may create an auto-reply talk,
	 * then handles failure.
	 */
	private void finishSend(Object response, boolean isAutoReplyMessageSend, boolean isSentFailed) {
		if (!(response instanceof PPTALK001Requester) && !(response instanceof PPTALK201Requester) && !(response instanceof PPTALK002Requester)
				&& !(response instanceof PPTALK005Requester) && !(response instanceof PPTALK101Requester) && !(response instanceof PPTALK105Requester)
				&& !(response instanceof PPTALK203Requester) && !(response instanceof FILERELAYRequester)) {
			return;
		}

		TalkRoom resRoomInfo = null;
		TalkMessage resMessage = null;
		int resReqRoomId = 0;
		int status = 0;
		// Filled only for 001, 201, 002 and 005 below; the other types keep the empty string.
		String autoReplyMessage = "";
		if (response instanceof PPTALK001Requester) {
			PPTALK001Requester requester = (PPTALK001Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
			autoReplyMessage = requester.getAutoReply();
		} else if (response instanceof PPTALK201Requester) {
			PPTALK201Requester requester = (PPTALK201Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
			autoReplyMessage = requester.getAutoReply();

		} else if (response instanceof PPTALK002Requester) {
			PPTALK002Requester requester = (PPTALK002Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
			autoReplyMessage = requester.getAutoReply();
		} else if (response instanceof PPTALK005Requester) {
			PPTALK005Requester requester = (PPTALK005Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
			autoReplyMessage = requester.getAutoReply();

		} else if (response instanceof PPTALK101Requester) {
			PPTALK101Requester requester = (PPTALK101Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
		} else if (response instanceof PPTALK105Requester) {
			PPTALK105Requester requester = (PPTALK105Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
		} else if (response instanceof PPTALK203Requester) {
			PPTALK203Requester requester = (PPTALK203Requester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
		} else if (response instanceof FILERELAYRequester) {
			FILERELAYRequester requester = (FILERELAYRequester) response;
			resRoomInfo = requester.getRoomInfo();
			resMessage = requester.getMessageInfo();
			resReqRoomId = requester.getReqRoomId();
			status = requester.getStatus();
		}

		// 자동답장 메시지 전송 처리
		if (isAutoReplyMessageSend) {
			// An auto-reply is created only for these five types, even if the flag is set for
			// another one.
			if (response instanceof PPTALK001Requester || response instanceof PPTALK201Requester || response instanceof PPTALK002Requester
					|| response instanceof PPTALK005Requester || response instanceof FILERELAYRequester) {
				try {
					UserProfile partnerInfo = resRoomInfo.attachment;
					// The timestamp is the current time formatted as yyyyMMddHHmmssSSS and parsed
					// into a 17-digit long, so later talks get larger numbers.
					resMessage = messageSender.createAutoReplyTalk(resRoomInfo, TalkDAOFactory.getMemberInfo(context, accountId),
							StringUtils2.toLong(DateUtils.currentTime("yyyyMMddHHmmssSSS")), partnerInfo, autoReplyMessage);
					// Event 4 carries the newly created talk for the room.
					postEvent(4, resRoomInfo.roomId, resMessage.talkId, resRoomInfo, resMessage);
				} catch (Exception e) {
					if (Logger.isDebug()) {
						e.printStackTrace();
					} else {
						Logger.error(TAG, e.getMessage());
					}
				}
			}
		}
		if (isSentFailed) {
			try {
				// These types never stored their message on success, so they only get 1049877. All
				// others are rewritten with view mode 203 and stored before 1049877 is posted.
				if (response instanceof PPTALK101Requester || response instanceof PPTALK105Requester || response instanceof PPTALK203Requester
						|| (response instanceof FILERELAYRequester && ((FILERELAYRequester) response).getReqSenderId() != 0)) {
					postEvent(1049877, resReqRoomId, resMessage.talkId, resRoomInfo, resMessage);
				} else {
					resMessage.viewMode = 203;
					TalkDAOFactory.addMessage(context, resMessage, accountId);
					postEvent(1049877, resReqRoomId, resMessage.talkId, resRoomInfo, resMessage);
					// Status 11 in a room with unreadCount 0 also creates a not-installed talk and
					// posts it as event 4.
					if (status == 11 && resRoomInfo.unreadCount == 0) {
						TalkMessage cantMessage = messageSender.createNotInstalledTalk(resRoomInfo, TalkDAOFactory.getMemberInfo(context, accountId),
								StringUtils2.toLong(DateUtils.currentTime("yyyyMMddHHmmssSSS")));
						postEvent(4, resRoomInfo.roomId, cantMessage.talkId, resRoomInfo, cantMessage);
					}
				}
			} catch (DbException e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Posts 629145, then clears and re-initialises the stored server, settings, device and user
	 * setup. It then deletes the files in the download folder, cancels the talk and letter
	 * notifications and opens LoginActivity.
	 */
	private void logoutAndRestart() {

		ChatBackgroundPrefs.getInstance().clearDefault();
		postEvent(629145, 0, 0, null, null);

		// 설정 정보를 초기화 한다.
		AppSetup.clearServerInfo(context);
		AppSetup.clearSettingsInfo(context);
		AppSetup.clearDeviceInfo(context);
		AppSetup.clearUserInfo(context);
		AppSetup.initialize(context);

		// 다운로드 폴더의 데이터를 삭제
		File downloadDir = StorageUtils.getDownloadDir(context);
		// listFiles returns null if the folder is missing or cannot be read. Only direct children
		// are deleted, and File.delete fails on a non-empty subfolder, which is then left in
		// place.
		File[] fileList = downloadDir.listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				file.delete();
			}
		}

		// 현재 메신저에서 띄어진 Notification들을 모두 삭제하고
		NotificationHelper.getInstance(context).cancelTalkNotification();
		NotificationHelper.getInstance(context).cancelLetterNotification();
		// 로그인 화면으로 이동.
		Intent intent = new Intent(context, LoginActivity.class);
		// Clears any activities above LoginActivity and starts it in a new task, since the context
		// may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent loginPendingIntent = null;

		// From Android 12 a PendingIntent must declare whether it is mutable; FLAG_MUTABLE is used
		// there, and older versions pass 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			loginPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		} else {
			loginPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}

		try {
			// Sending launches the login screen at once. A CanceledException is only printed.
			loginPendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the room left in the DB through modifyRoomLeave with true, and posts 1049873 only when
	 * the DB reports a change.
	 */
	private void removeRoomNotification(int roomId) {
		try {
			boolean result = TalkDAOFactory.modifyRoomLeave(context, roomId, true, accountId);
			if (result) {
				postEvent(1049873, roomId, 0, null, null);
			}
		} catch (DbException e) {
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * All events go through this method. arg1 is usually a room id and arg2 a talk id, while data
	 * and extra depend on the event code; for 1049872 they are counts.
	 */
	private void postEvent(int event, int arg1, int arg2, Object data, Object extra) {
		EventBus.getInstance().post(event, arg1, arg2, data, extra);
	}

	/**
	 * Shows a silent talk notification for the newest unread message, or cancels the talk
	 * notification when the count is 0 or less. It returns without showing anything if that
	 * message or its room, looked up by the message's seqNo, is missing.
	 */
	private void showNotification(int unReadNotiCount) {
		try {
			if (unReadNotiCount > 0) {
				TalkMessage unReadLastMessageInfo = TalkDAOFactory.getUnReadLastMessageInfo(context, accountId);

				if (unReadLastMessageInfo == null) {
					return;
				}

				TalkRoom roomInfo = TalkDAOFactory.getRoomInfo2(context, unReadLastMessageInfo.seqNo, accountId);

				if (roomInfo == null) {
					return;
				}

				String message = roomInfo.displayText;
				MessageBody body = unReadLastMessageInfo.talkInfo;

				// 앨범, 일정 알림 메시지 구분
				int pushType = 4097;
				if (roomInfo.contentType == 4 && body != null) {
					if ("ALBUM_REG".equals(body.getType())) {
						message = String.format(context.getResources().getString(R.string.talk_album_add_push_message), roomInfo.lastMessage);
						pushType = 4098;
					} else if ("SCHEDULE_REG".equals(body.getType())) {
						message = String.format(context.getResources().getString(R.string.talk_schedule_add_push_message), body.getTitle());
						pushType = 4099;
					} else if ("SCHEDULE_MOD".equals(body.getType())) {
						message = String.format(context.getResources().getString(R.string.talk_schedule_modify_push_message), body.getTitle());
						pushType = 4099;
					}
				}

				Intent intent = null;
				// 4097 and 4099 open the conversation screen; 4098 opens the inbox screen.
				switch (pushType) {
				case 4097:
				case 4099:
					intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
					break;
				case 4098:
					intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.inbox.InboxMainActivity");
					break;
				}
				if (intent == null) {
					return;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("ROOM_INFO", roomInfo);
				intent.putExtra("IS_NOTIFICATION", true);
				intent.putExtra("UNREAD_COUNT", unReadNotiCount);
				// The sender line is the file's name and position joined by a space.
				intent.putExtra("SENDER_INFO", unReadLastMessageInfo.file.getName() + " " + unReadLastMessageInfo.file.getPosition());
				intent.putExtra("MESSAGE", message);
				intent.putExtra("TALK_TYPE", pushType);
				NotificationHelper.getInstance(context).showNotificationSilently(intent, 4097);
			} else {
				NotificationHelper.getInstance(context).cancelTalkNotification();
			}
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error(TAG, e.getMessage());
		}
	}

}
