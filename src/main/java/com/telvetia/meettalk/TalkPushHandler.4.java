package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.common.util.StringUtil;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.dto.push.CmLogoutData;
import com.telvetia.mt.dto.push.DeleteRequestData;
import com.telvetia.mt.dto.push.DeleteTalkDateData;
import com.telvetia.mt.dto.push.LoginInfo;
import com.telvetia.mt.messaging.notice.NoticeMessage;
import com.telvetia.mt.messaging.notice.NoticeReadInfo;
import com.telvetia.mt.messaging.notice.ThreadReadEvent;
import com.telvetia.mt.messaging.notice.ThreadRetractEvent;
import com.telvetia.mt.dto.push.project.TalkMessageData;
import com.telvetia.mt.dto.push.schedule.PushScheduleDto;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.pc.core.service.PushDispatcher;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes each incoming push intent by its type field to a handler that updates local storage,
 * posts UI events and may raise a notification.
 */
public class TalkPushHandler extends PushDispatcher {
	private static final String TAG;
	private ImageLoader imageLoader = null;
	AppPreferences userSession = null;
	private int userId = 0;
	Context context;

	private boolean shouldSuppressPush(String dataType, String data) {
		boolean[] projectMatched = {true, true, true, true};

		Gson gson = new Gson();
		TalkMessageData talkMessageData = gson.fromJson(data, TalkMessageData.class);

		int projectId = talkMessageData.getProjectId();
		int topicId = talkMessageData.getTopicId();

		//토픽 아이디가 0이라면 스캐줄임
		if (topicId < 1) {
			// A topic id below 1 marks a schedule payload, whose topic id sits in a different
			// field, so the same JSON is parsed a second time to read it.
			PushScheduleDto pushSchedule = gson.fromJson(data, PushScheduleDto.class);
			topicId = pushSchedule.getProjectTopicId();
		}

		// Negative ids are treated as 0 so they line up with the "0" fields of the setting.
		if(projectId<0){
			projectId=0;
		}

		if(topicId<0){
			topicId=0;
		}

		String alermSettingData = AppPreferences.getInstance().getProjectAlarmSetting();
		Logger.log(TAG, "######### pushType:"+dataType+" :: projectId:"+projectId+", topicId:"+topicId+", alermSettingData : " + alermSettingData);
		// A push without a project, or a user with no stored alarm settings, is never suppressed.
		if((projectId==0) || TextUtils.isEmpty(alermSettingData)){
			Logger.log(TAG, "##0 false return projectId:"+projectId + ", alermSettingData:"+alermSettingData);
			return false;
		}

		String splitbelement[][] = null;

		if (!TextUtils.isEmpty(alermSettingData)) {
			// Entries in the setting are separated by ",," and fields by ",". Field 0 is the
			// project id, field 1 the topic id (0 for the project itself), and fields 2 to 5 are
			// the four flags, where "1" means on. For example, "12,0,1,0,1,1,,12,7,0,1,1,1" holds
			// a project entry and a topic 7 entry for project 12.
			String[] split = alermSettingData.split(",,");

			if (split != null) {
				int i = 0;
				splitbelement = new String[split.length][];
				for (String s : split){
					splitbelement[i] = s.split(",");
					i++;
				}
			}else{
				splitbelement = new String[1][];
				splitbelement[0] = alermSettingData.split(",");
			}
		}

		int mSelected = -1;
		if (splitbelement != null) {

			try {
				// The project-level entry is read here only for a real topic. With topic 0, the
				// loop below finds that same entry by matching "0".
				if(topicId!=0){
					//최상위 폴더가 선택된 경우
					for (int i=0;i<splitbelement.length;i++){
						if(
								(splitbelement[i][0].trim().equals(projectId+"")) &&
										(splitbelement[i][1].trim().equals("0")))
						{
							mSelected = i;
							//top level Selected
							for(int j=0; j<4; j++){
								// The project entry overwrites the defaults, so its flags become
								// the ceiling that a topic entry can only lower.
								projectMatched[j] = "1".equals(splitbelement[mSelected][j+2].trim()) ? true : false;
							}
							Logger.log(TAG, "#1 matched : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
							break;
						}
					}
				}

				//topic branch
				int topicIndex = -1;
				for (int i=0;i<splitbelement.length;i++){
					if(
							(splitbelement[i][0].trim().equals(projectId+"")) &&
									(splitbelement[i][1].trim().equals(topicId+""))	)
					{
						topicIndex = i;
						break;
					}
				}

				if (topicIndex != -1) {
					mSelected = topicIndex;
					Logger.log(TAG, "#2 matched before : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
					for(int j=0; j<4; j++){
						if(projectMatched[j]){
							projectMatched[j] = "1".equals(splitbelement[mSelected][j+2].trim()) ? true : false;
						}
					}
					Logger.log(TAG, " -> #2 matched after : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
				}

			}catch (Exception e){
				// A malformed entry, such as one with fewer than six fields, ends the search here.
				// Only the first entry is then retried, and only when it matches both ids. If it
				// does not match, any flags and selection set before the failure stay as they
				// were.
				Logger.log(TAG, "Ex:"+e.toString());

				if (!TextUtils.isEmpty(alermSettingData)){
					if(splitbelement[0][0].trim().equals(projectId+"") && (splitbelement[0][1].trim().equals(topicId+""))){
						mSelected =0;
						Logger.log(TAG, "#3 matched : "+projectMatched[0]+", "+projectMatched[1]+", "+projectMatched[2]+", "+projectMatched[3]);
						for(int j=0; j<4; j++){
							projectMatched[j] = "1".equals(splitbelement[mSelected][j+2].trim()) ? true : false;
						}
					}
				}
			}
		}



		// No matching entry means the user has no setting for this project or topic, so the push
		// is shown.
		if (mSelected == -1) {
			Logger.log(TAG, "mSelected == MISMATCH_VALUE");
			return false;
		}else{


			// Returning true suppresses the push. Types outside these four groups are never
			// suppressed, even when an entry matched.
			if(("TALK_TODO_REG".equals(dataType)) || ("TALK_TODO_SHARE".equals(dataType)) || ("TALK_TODO_MOD".equals(dataType)) || ("TALK_TODO_DELETE".equals(dataType))|| ("TALK_TODO_ALARM".equals(dataType))){
				Logger.log(TAG, "##1 Todo push : "+projectMatched[0]);
				if(!projectMatched[0]){
					//푸시 하지 않는다.
					return true;
				}

			}else if(("TALK_N_SCHEDULE_REG".equals(dataType)) || ("TALK_N_SCHEDULE_MOD".equals(dataType)) ||("TALK_N_SCHEDULE_ALARM".equals(dataType))||("TALK_N_SCHEDULE_DELETE".equals(dataType))){
				Logger.log(TAG, "##2 schedule push : "+projectMatched[1]);
				if(!projectMatched[1]){
					//푸시 하지 않는다.
					return true;
				}

			}else if(("TALK_VOTE_REG".equals(dataType)) || ("TALK_VOTE_CLOSE".equals(dataType))){
				Logger.log(TAG, "##3 vote push : "+projectMatched[2]);
				if(!projectMatched[2]){
					//푸시 하지 않는다.
					return true;
				}

			}else if(("TALK_PROJECT_REG_REPLY".equals(dataType))){
				Logger.log(TAG, "##4 reply push : "+projectMatched[3]);
				if(!projectMatched[3]){
					//푸시 하지 않는다.
					return true;
				}

			}


		}

		Logger.log(TAG, "##5 else false return");
		return false;

	}

	private void onLetterDelete(String s) {
		LetterRepository db = LetterRepository.DatabaseManager.getInstance();
		NoticeReadInfo pushMsg = new Gson().fromJson(s, NoticeReadInfo.class);
		// Only the letter's metadata is removed, and both the list and the detail events carry the
		// noticeId.
		db.removeMeta(pushMsg.noticeId);
		postEvent(524289, 0, 0, null, pushMsg.noticeId);
		postEvent(524296, 0, 0, null, pushMsg.noticeId);
	}

	private void onLetterRead(String s) {
		LetterRepository db = LetterRepository.DatabaseManager.getInstance();
		ThreadReadEvent pushMsg = new Gson().fromJson(s, ThreadReadEvent.class);
		// A read by the current user marks the letter read locally. A read by anyone else only
		// updates that receiver's read flag and date.
		if (userSession.getUserIdNfr() == Integer.parseInt(pushMsg.reader.userId)) {
			String roomName = NotificationHelper.getInstance(context).getSavedRoomName();

			// The scheduled notification is cancelled only when the saved room name equals this
			// letter's noticeId.
			if (pushMsg.noticeId.equals(roomName)) {
				NotificationHelper.getInstance(context).cancelScheduleNotification();
			}
			db.updateRead(pushMsg.noticeId, true);
			postEvent(524290, 0, 0, pushMsg.threadId, null);
			postEvent(524289, 0, 0, null, pushMsg.noticeId);
		} else {
			db.updateReceiverRead(pushMsg.noticeId, pushMsg.reader.getUserIdAsInt(), pushMsg.date + "");
			postEvent(524291, 0, 0, pushMsg, pushMsg.reader.userId);
		}
	}

	private void onLetterReceived(String s) {
		LetterRepository db = LetterRepository.DatabaseManager.getInstance();
		NoticeMessage pushMsg = new Gson().fromJson(s, NoticeMessage.class);

		List<LetterAttachment> files = new ArrayList<>();
		if (pushMsg.attachment != null) {
			for (BaseResponse.FileItem fileItem : pushMsg.attachment.files) {
				// The file URL is baseUrl followed by filePath, and it is passed for both URL
				// arguments.
				LetterAttachment file = new LetterAttachment(
						pushMsg.noticeId,
						fileItem.fileId,
						fileItem.fileName,
						pushMsg.attachment.baseUrl + fileItem.filePath,
						pushMsg.attachment.baseUrl + fileItem.filePath,
						fileItem.fileSize,
						fileItem.fileType,
						""
				);
				files.add(file);
			}
		}

		// 200: 내가 보낸 쪽지, 100: 받은 쪽지
		int type;
		// Type 200 marks a letter the current user sent and 100 one they received. Sent letters
		// are stored with the draft flag set.
		if (Integer.parseInt(pushMsg.sender.userId) == userSession.getUserIdNfr()) {
			type = 200;
		} else {
			type = 100;
		}

		boolean draft = type != 100;

		String content = pushMsg.contents;
		String contentText = db.convertContentText(content);
		String preview = db.convertContentSummary(contentText);

		List<LetterAddress> addresses = new ArrayList<>();
		List<LetterAddress> refeAddresses = new ArrayList<>();
		for (TalkUser user : pushMsg.receivers) {
			LetterAddress address = new LetterAddress(user.getUserIdAsInt(), user.name,
					user.position, user.dept, user.company, user.readFlag, user.readDate + "",
					"TO", "", "");
			addresses.add(address);
		}
		for (TalkUser user : pushMsg.cc) {
			LetterAddress address = new LetterAddress(user.getUserIdAsInt(), user.name,
					user.position, user.dept, user.company, user.readFlag, user.readDate + "",
					"CC", "", "");
			refeAddresses.add(address);
		}
		TalkUser owner = pushMsg.sender;
		Letter letter = new Letter(pushMsg.threadId, pushMsg.noticeId, pushMsg.senderTitle,
				pushMsg.subject, pushMsg.contents,
				contentText, preview, new LetterAddress(owner.getUserIdAsInt(), owner.name,
				owner.position, owner.dept, owner.company,
				"", "", "", "", ""),
				addresses, refeAddresses, files, "" + pushMsg.date, type, draft, false, "");

		// The letter is stored and its event posted before the notification checks, so it is saved
		// even when no notification follows.
		db.add(letter);

		postEvent(524288, 0, 0, pushMsg.threadId, pushMsg.noticeId);

		//send notification
		int myId = userSession.getUserIdNfr();

		if (pushMsg.sender.userId.equals("" + myId)) {
			//자신의 쪽지일 경우 Notification 내리지 않음
			return;
		}

		if (!StringUtil.isValid(userSession.getNewMessageAlarm())) {
			//수신알림 여부
			return;
		}

		// A notiStat of "P" raises an extra push notification besides the regular one.
		boolean p2p = pushMsg.notiStat.equals("P") ? true : false;
		if ("LETTER_POINT_NEW".equals(pushMsg.type)) {
			pushMsg.subject = this.context.getString(R.string.user_point);
		}

		TalkRoom room = new TalkRoom();
		// threadId must be numeric, because Integer.parseInt throws NumberFormatException
		// otherwise.
		room.roomId = Integer.parseInt(pushMsg.threadId);
		room.extra = pushMsg.noticeId;
		showNotification(4100, room, 0, owner.getFullLabel(), pushMsg.subject, p2p);

		if (p2p) {
			sendPushNotification(998, "", owner.getFullLabel(), pushMsg.subject, "");
		}
	}

	private void onLetterWithdraw(String s) {
		LetterRepository db = LetterRepository.DatabaseManager.getInstance();
		ThreadRetractEvent pushMsg = new Gson().fromJson(s, ThreadRetractEvent.class);
		Letter letter = db.get(pushMsg.noticeId);
		if (letter == null) {
			return;
		} else {
			// A withdrawn letter the user sent (type 200) is removed entirely, while a received
			// one loses only its metadata. A letter not found locally posts no events.
			if (letter.getType() == 200) {
				db.remove(pushMsg.noticeId);
			} else {
				db.removeMeta(pushMsg.noticeId);
			}
			postEvent(524289, 0, 0, null, pushMsg.noticeId);
			postEvent(524294, 0, 0, null, null);
			postEvent(524295, 0, 0, null, pushMsg.noticeId);
		}
	}

	private void onNotiDelete(String data) {
		Gson gson = new Gson();
		DeleteRequestData pushData = gson.fromJson(data, DeleteRequestData.class);
		try {
			TalkRoom room = TalkDAOFactory.getRoomInfo(context, pushData.roomId, userId);
			if (room == null) {
				return;
			}
			RoomNotice notice = room.notice;
			// The notice is cleared only when the room still shows the notice named in the push,
			// so a delete for an older notice leaves a newer one in place. On a database error it
			// is only logged and no event is posted.
			if (notice == null || notice.getNoticeId() != pushData.noticeId) {
				return;
			}

			room.notice = null;
			TalkDAOFactory.updateRoomNotice(context, room, pushData.roomId, userId);
			postEvent(1049875, room.roomId, 0, room, null);
			postEvent(1049881, pushData.roomId, 0, room, null);
		} catch (DbException e) {
			if (Logger.isDebug()) e.printStackTrace();
			else Logger.logError(TAG, e.getMessage());
		}
	}

	/**
	 * Every path returns the pushId extra, or -1 when it is absent. Push types not listed below
	 * are ignored.
	 */
	private int handlePushIntent(Intent intent) {
		int pushId = intent.getIntExtra("pushId", 0xffffffff);
		String deviceMessageUuid = intent.getStringExtra("deviceMessageUuid");
		String data = intent.getStringExtra("data");
		String summaryYn = intent.getStringExtra("summaryYn");
		int summaryCnt = intent.getIntExtra("summaryCnt", 0);
		String lastSummaryYn = intent.getStringExtra("lastSummaryYn");

		Logger.log(TAG, "pushData ==> " + data);
		Logger.log(TAG, "deviceMessageUuid ==> " + deviceMessageUuid);
		Gson gson = new Gson();

		LoginInfo wPushData = gson.fromJson(data, LoginInfo.class);
		wPushData.setSummaryYn(summaryYn);
		wPushData.setSummaryCount(summaryCnt);
		wPushData.setLastSummaryYn(lastSummaryYn);

		String type = wPushData.getType();
		if (StringUtil.isEmpty(type) || StringUtil.isEmpty(data)) {
			Logger.logError(TAG, "PUSH DATA problem");
			return pushId;
		}
		Logger.log(TAG, wPushData.toString());

		if ("P2P_TALK_TEXT".equals(type) || "P2P_TALK_TEXT_COMMENTS"
				.equals(type) || "P2P_TALK_AUDIO".equals(type)
				|| "P2P_TALK_VIDEO".equals(type) || "P2P_TALK_IMAGE"
				.equals(type) || "P2P_TALK_DOC".equals(type) || "P2P_TALK_ETC"
				.equals(type)) {
			// 톡 수신
			handleTalkPush(wPushData, data, deviceMessageUuid);
		} else if ("P2P_ROOM_APPROVAL".equals(type)) {
			// 내가 요청한거에 대해서 처리된 결과를 받음
			handleP2pRoomApproval(data);
		} else if ("P2P_ROOM_APPROVAL_REQUEST".equals(type)) {
			// 관리자한테 엮인 방에 대해서 처리 요청을 받음
			handleP2pRoomApprovalRequest(data);
		} else if ("W2P_TALK_NOTI".equals(type)) {
			// 채팅데이터 Notification
			receiveTalkMessage(wPushData, data, deviceMessageUuid);
		} else if ("P2P_READ".equals(type)) {
			// 메세지 읽음 상태 처리
			handleReadReceipt(data);
		} else if ("P2P_READ_BUNDLE".equals(type)) {
			// 메세지 읽음 벌크 상태 처리
			onPushData(data);
		} else if ("P2P_INVITE".equals(type) || "P2P_LEAVE".equals(type)) {
			// 사용자 초대 / 퇴장 처리
			handleInvitePush(data);
		} else if ("P2P_NOTI".equals(type)) {
			handleRoomUserPush(data);
		} else if ("P2P_NOTI_DEL".equals(type)) {
			// 채팅방 공지 삭제
			onNotiDelete(data);
		} else if ("P2P_ROOM_NAME".equals(type)) {
			// 채팅방 이름 변경
			handleRoomNamePush(data, deviceMessageUuid);
		} else if ("P2P_MY_ROOM_NAME".equals(type)) {
			// 내 채팅방 이름 변경
			handleRoomMyNamePush(data);
		} else if ("P2P_ROOM_PROFILEIMG".equals(type) || "P2P_ROOM_PROFILEIMG_RESET"
				.equals(type)) {
			// 채팅방 프로파일 이미지 변경
			handleRoomProfile(data);
		} else if ("P2P_CHANGE".equals(type)) {
			// 관리자 변경
			handleHostChange(data, deviceMessageUuid);
		} else if ("TALK_ALBUM_IMG_REG".equals(type)) {
			//앨범사진 추가
			handleAlbumAdd(wPushData, data, deviceMessageUuid);
		} else if ("TALK_ALBUM_COMMENT".equals(type)) {
			//앨범사진 코멘트
			handleAlbumComment(wPushData, data);
		} else if ("TALK_SCHEDULE_REG".equals(type)
				|| "TALK_SCHEDULE_MOD".equals(type)) {
			// 일정 등록,수정
			handleScheduleRegPush(wPushData, data, deviceMessageUuid);
		} else if ("TALK_SCHEDULE_DEL".equals(type)) {
			// 일정 삭제
			handleScheduleDeletePush(wPushData, data);
		} else if ("P2P_FORCED".equals(type)) {
			// 멤버 추방
			handleMemberOut(data, deviceMessageUuid);
		} else if ("P2P_DEL".equals(type) || "P2P_DEL_MGR".equals(type)) {
			// 삭제명령
			handleMessageDelete(data, deviceMessageUuid, "P2P_DEL_MGR".equals(type));
		} else if ("P2P_CLOSE".equals(type)) {
			// 채팅방 삭제
			handleRoomDeletePush(data);
		} else if ("W2P_DELTALKDATE".equals(type)) {
			DeleteTalkDateData deleteTalkDateData = gson.fromJson(data, DeleteTalkDateData.class);
			if (deleteTalkDateData == null || StringUtil.isEmpty(deleteTalkDateData.getDelDate())) {
				Logger.logError(TAG, "PUSH DATA problem");
				return pushId;
			}
			Logger.log(TAG, deleteTalkDateData.toString());
			try {
				TalkDAOFactory.deleteMessagesBefore(this.context, deleteTalkDateData.getDelDate());
			} catch (DbException e) {
				if (Logger.isDebug()) e.printStackTrace();
				else Logger.logError(TAG, e.getMessage());
			}
			// The event is posted even when the delete failed with a database error.
			postEvent(1049906, 0, 0, deleteTalkDateData.getDelDate(), null);
		} else if ("CM_LOGOUT".equals(type)) {
			// 강제 Logout 처리
			CmLogoutData cmLogoutData = gson.fromJson(data, CmLogoutData.class);
			// The logout applies only when the push names a recipient and that recipient is this
			// user; otherwise the push is dropped.
			if (cmLogoutData.getRecvUserIdnfr() == 0 || cmLogoutData.getRecvUserIdnfr() != userId) {
				Logger.logError(TAG, "PUSH DATA is NOT MINE");
				return pushId;
			}
			Logger.log(TAG, cmLogoutData.toString());
			// 로그아웃 Broadcast를 보낸다.
			Intent logoutIntent = new Intent(context, MTBroadcastReceiver.class);
			// The logout broadcast goes out before the toast, whichever status text is chosen.
			logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
			context.sendBroadcast(logoutIntent);


			// 토스트 메시지를 보여준다.
			String logoutForcedMsg = context.getResources().getString(R.string.reg_device_change_logout);
			// Status "30" and any unlisted status show the same device-change text, while "50"
			// shows the error_result_102 text.
			if ("30".equals(cmLogoutData.getStatus())) {
				logoutForcedMsg = context.getResources().getString(
						R.string.reg_device_change_logout);
			} else if ("50".equals(cmLogoutData.getStatus())) {
				logoutForcedMsg = context.getResources().getString(
						R.string.error_result_102);
			}
			Toast.makeText(context, logoutForcedMsg, Toast.LENGTH_SHORT).show();
		} else if ("LETTER_NEW".equals(type) || "LETTER_RELAY".equals(type)
				|| "LETTER_POINT_NEW".equals(type)) {
			// 쪽지 수신
			if (AppConfig.useLetter) {
				// Letter pushes of every kind are dropped when AppConfig.useLetter is off.
				onLetterReceived(data);
			}
		} else if ("LETTER_READ".equals(type)) {
			// 쪽지 읽음 처리
			if (AppConfig.useLetter) {
				onLetterRead(data);
			}
		} else if ("LETTER_WITHDRAW".equals(type)) {
			// 쪽지 회수 처리
			if (AppConfig.useLetter) {
				onLetterWithdraw(data);
			}
		} else if ("LETTER_DELETE".equals(type)) {
			// 쪽지 삭제 처리
			if (AppConfig.useLetter) {
				onLetterDelete(data);
			}
		} else if ("LETTER_LEAVE".equals(type)) {
			// 쪽지 나가기 처리
			if (AppConfig.useLetter) {
				handleLetterLeave(data);
			}
		} else if ("P2P_DOC_MEETING".equals(type)) {
			handlePushTalkMessage(wPushData, data, deviceMessageUuid);
		} else if ("P2P_MEETING_ENTER".equals(type) || "P2P_MEETING_LEAVE".equals(type)) {
			//영상회의 인/퇴장 시스템 메세지 처리
			handleP2pMeetingNoti(wPushData, data);
		} else if ("P2P_MEETING_START".equals(type) || "P2P_MEETING_CLOSE".equals(type)
				|| "P2P_MEETING_CLOSE_NOTI".equals(type)) {
			//영상회의 시작 종료 시스템 메세지 처리
			handleP2pMeetingNoti(wPushData, data);
		} else if ("P2P_MEETING_ALARM".equals(type)) {
			//영상회의 알람 처리
			handleMeetingAlarm(wPushData, data);
		} else if ("P2P_ROOM_CONFIG".equals(type)) {
			if (AppConfig.useRoomConfig) {
				handleReadStatus(data);
			}
		} else if ("VIDEO_CALL".equals(type)) {
			if (AppConfig.useVideoCall) {
				handleVideoCallNoti(data);
			}
		} else if ("TALK_BOOKMARK_INSERT".equals(type)) {
			handleTopicEvent(data);
		} else if ("TALK_BOOKMARK_DELETE".equals(type)) {
			handleRoomEvent(data);
		} else if (("TALK_TODO_REG".equals(type)) || ("TALK_TODO_SHARE".equals(type)) || ("TALK_TODO_MOD".equals(type)) || ("TALK_TODO_DELETE".equals(type))|| ("TALK_TODO_ALARM".equals(type))) {
			handleTalkMessage(wPushData, data, deviceMessageUuid);
		} else if (("TALK_TODO_BADGE".equals(type))) {
			handleTodoBadgeJson(data);

		} else if (("TALK_PROJECT_REG".equals(type)) || ("TALK_PROJECT_REG_TOPIC".equals(type))
				|| ("TALK_PROJECT_CHANGE_NAME".equals(type)) || ("TALK_PROJECT_CHANGE_HOST".equals(type))
				|| ("TALK_PROJECT_CHANGE_DATE".equals(type)) || ("TALK_PROJECT_CLOSE".equals(type))
				|| ("TALK_TOPIC_CHANGE_MANAGER".equals(type))) {
			handleProjectPush(wPushData, data, deviceMessageUuid);

		} else if (("TALK_PROJECT_REG_REPLY".equals(type))) {
			handleProjectReplyPush(wPushData, data);

		} else if (("TALK_PROJECT_BADGE".equals(type))) {
			applyUnreadCount(data);

		} else if (("TALK_VOTE_REG".equals(type)) || ("TALK_VOTE_CLOSE".equals(type))) {
			processTalkMessage(wPushData, data, deviceMessageUuid);

		} else if (("TALK_VOTE_BADGE".equals(type))) {
			handleAlarmBadgeJson(data);

		} else if (("TALK_N_SCHEDULE_REG".equals(type)) || ("TALK_N_SCHEDULE_MOD".equals(type))
				|| ("TALK_N_SCHEDULE_ALARM".equals(type)) || ("TALK_N_SCHEDULE_DELETE".equals(type))) {
			handleProjectSchedulePush(wPushData, data, deviceMessageUuid);

		} else if ("MDL_STATE_UPDATE".equals(type)) {
			handleExtensionPush(data);
		}

		return pushId;
	}


}
