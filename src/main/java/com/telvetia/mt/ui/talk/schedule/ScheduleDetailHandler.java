/*
 * Processes the replies to the fragment's schedule requests, choosing the work by msg.what: 12388
 * carries the info reply and 12387 the delete reply. An info success replaces the fragment's
 * scheduleInfo, adds data from the local room and calls showSchedule; a failure shows a message
 * and fires event 65664. A delete success, or the no-data status, builds a deletion talk message,
 * rewrites the fragment's talkRoomInfo, stores the message and room, fires events and finishes the
 * activity. The handler reads and writes the fragment's package fields directly and relies on
 * initViews having loaded talkRoomInfo before the request was sent.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.talk.BD_USR513Requester;
import com.telvetia.mt.protocol.talk.BD_USR514Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

/**
 * 일정 상세 페이지의 전달받은 {@link android.os.Message#what}에 따른 작업을 위한 Handler
 */
class ScheduleDetailHandler extends BaseFragment.MessageHandler {
    /**
     * Gives the handler the fragment's dialogs, context and shared fields.
     */
    final ScheduleDetailFragment fragment;

    ScheduleDetailHandler(ScheduleDetailFragment frg) {
        // MessageHandler is an inner class of BaseFragment, so its constructor must be called
        // qualified with the fragment that becomes its outer instance.
        frg.super();
        fragment = frg;
    }

    /**
     * 전달받은 {@link android.os.Message#what}에 따른 작업을 수행한다.
     *
     * @param msg 전달받은 메시지 객체
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 12388:
                // Any other object is treated as an ErrorResult when it is non-null. Loading is
                // dismissed and no dialog is shown.
                if (!(msg.obj instanceof BD_USR514Requester)) {
                    Logger.logError(ScheduleDetailFragment.TAG, "....schedule Info. requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult errorResult = (ErrorResult) msg.obj;
                        Logger.logError(ScheduleDetailFragment.TAG, errorResult.getErrorMsg());
                    }
                    fragment.dialogManager.dismissLoading();
                    return;
                }
                fragment.dialogManager.dismissLoading();

                BD_USR514Requester scheduleRequester = (BD_USR514Requester) msg.obj;

                if (scheduleRequester.isSuccess()) {
                    // Members, and for the MyTalk room the room name, come from the local room
                    // record loaded in initViews, not from the server reply.
                    fragment.scheduleInfo = scheduleRequester.getScheduleInfo();
                    if (null != fragment.talkRoomInfo) {
                        fragment.scheduleInfo.memberIds = fragment.talkRoomInfo.memberIds;
                        if (fragment.talkRoomInfo.isMyTalkRoom()) { // MyTalk방인 경우 일정 정보의 방 이름을 직접 설정
                            fragment.scheduleInfo.roomName = fragment.context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
                        }
                    }
                    // 화면에 뿌린다.
                    fragment.showSchedule();

                } else {
                    // Both failure branches fire 65664 with the requester's room id. They differ
                    // only in the message shown and the log text.
                    if (scheduleRequester.getStatus() == ScheduleDetailFragment.STATUS_NO_SCHEDULE_DATA) {
                        Logger.logError(ScheduleDetailFragment.TAG, "SELECT_STATUS_NO_SCHEDULE_DATA getStatus = " + scheduleRequester.getStatus());
                        fragment.dialogManager.showMessageWithListener(fragment.context.getResources().getString(R.string.error_bd_usr514_no_schedule_data),
                                fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);

                        //삭제된 일정임
                        ScheduleDetailFragment.fireEvent(65664, scheduleRequester.getRoomId(), 0, null, null);

                    } else {
                        Logger.logError(ScheduleDetailFragment.TAG, scheduleRequester.getErrorMsg());
                        fragment.dialogManager.showMessageWithListener(fragment.context.getResources().getString(R.string.error_BD_USR514),
                                fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);

                        ScheduleDetailFragment.fireEvent(65664, scheduleRequester.getRoomId(), 0, null, null);
                    }
                }
                break;
            case 12387:
                fragment.dialogManager.dismissLoading();

                if (!(msg.obj instanceof BD_USR513Requester)) {
                    Logger.logError(ScheduleDetailFragment.TAG, "....schedule delete requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult errorResult = (ErrorResult) msg.obj;
                        Logger.logError(ScheduleDetailFragment.TAG, errorResult.getErrorMsg());
                    }
                    return;
                }

                BD_USR513Requester deleteRequester = (BD_USR513Requester) msg.obj;

                // The no-data status follows the success path, so local records are still updated
                // and the screen still closes. Event 4, further below, is fired only on real
                // success.
                if (deleteRequester.isSuccess() || deleteRequester.getStatus() == ScheduleDetailFragment.STATUS_NO_SCHEDULE_DATA) {
                    ScheduleInfo info = deleteRequester.getScheduleInfo();

                    /* 일정이 속한 방의 일정 삭제 talk를 생성한다. */
                    TalkFactory talkFactory = new TalkFactory(fragment.context);
                    // currentUser is the value loaded in onCreate. The timestamp is the current
                    // time as yyyyMMddHHmmssSSS, 17 digits, which fits in a long whose maximum has
                    // 19 digits.
                    TalkMessage scheduleTalk = talkFactory.createScheduleDeleteTalk(fragment.currentUser,
                            info, StringUtils2.toLong(DateUtils.getCurrentDateTime("yyyyMMddHHmmssSSS")), deleteRequester.getTalkId());

                    Gson gson = new Gson();

                    /* 방 정보를 최신 Talk 기준으로 갱신 */
                    fragment.talkRoomInfo.roomId = info.roomId;
                    fragment.talkRoomInfo.lastMessage = info.roomName;
                    fragment.talkRoomInfo.unreadCount = info.unreadCount;
                    fragment.talkRoomInfo.memberIds = info.memberIds;
                    fragment.talkRoomInfo.meetingFlag = scheduleTalk.status;
                    fragment.talkRoomInfo.messageLimit = scheduleTalk.size;
                    fragment.talkRoomInfo.contentType = scheduleTalk.type;
                    // The talk's payload is stored in the room record as Gson JSON.
                    fragment.talkRoomInfo.content = gson.toJson(scheduleTalk.talkInfo);
                    fragment.talkRoomInfo.updateTime = scheduleTalk.timestamp;
                    fragment.talkRoomInfo.updateDisplayText(fragment.context);
                    fragment.talkRoomInfo.updateTimeText(fragment.context);

                    try {
						/* DAO를 이용해서 DB업데이트 */
                        TalkDAOFactory.addMessage(fragment.context, scheduleTalk,
                                ScheduleDetailFragment.getCurrentSessionType());
                        if (fragment.hasTalkRoom) {
                            TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.talkRoomInfo,
                                    fragment.talkRoomInfo.roomId, ScheduleDetailFragment.getCurrentSessionType());
                        } else {
                            TalkDAOFactory.addRoom(fragment.context, fragment.talkRoomInfo, ScheduleDetailFragment.getCurrentSessionType());

                            //방이 생성되었음으로 BroadCast전달
                            Intent intentBroadcast = new Intent(fragment.context, MTBroadcastReceiver.class);
                            intentBroadcast.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                            intentBroadcast.putExtra("ROOM_INFO", fragment.talkRoomInfo);
                            intentBroadcast.putExtra("TALK_INFO", scheduleTalk);
                            intentBroadcast.putExtra("IS_LIST_CHANGE_ORDER", true);
                            fragment.context.sendBroadcast(intentBroadcast);
                        }

                        /* UI 변경을 위한 EventBus를 전달 */
                        ScheduleDetailFragment.fireEvent(1049875, fragment.talkRoomInfo.roomId, scheduleTalk.talkId, fragment.talkRoomInfo, scheduleTalk);
                        if (deleteRequester.isSuccess()) {
                            ScheduleDetailFragment.fireEvent(4, scheduleTalk.seqNo, scheduleTalk.talkId, fragment.talkRoomInfo, scheduleTalk);
                        }

                    } catch (DbException e) {
                        if (Logger.isDebugMode()) {
                            e.printStackTrace();
                        } else {
                            Logger.logError(ScheduleDetailFragment.TAG, e.getMessage());
                        }
                    }

                    //일정상세에서 보고 있는 일정이 삭제됨.
                    ScheduleDetailFragment.fireEvent(65664, fragment.talkRoomInfo.roomId, 0, null, null);

                    fragment.getActivity().finish();
                } else {
                    // STATUS_FAIL_A and STATUS_FAIL_B share a fixed message. Any other failure
                    // shows the server's own error text.
                    if (deleteRequester.getStatus() == ScheduleDetailFragment.STATUS_FAIL_A
                            || deleteRequester.getStatus() == ScheduleDetailFragment.STATUS_FAIL_B) {
                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.error_bd_usr514_fail_popup_title)
                                , fragment.context.getResources().getString(R.string.confirm));
                    } else {
                        fragment.dialogManager.showMessage(deleteRequester.getErrorMsg(),
                                fragment.context.getResources().getString(R.string.confirm));
                    }
                }
                // Logged after both the success and failure branches, but not after the early
                // return for an unexpected object.
                Logger.logError(ScheduleDetailFragment.TAG, deleteRequester.getErrorMsg());
                break;
        }
    }
}
