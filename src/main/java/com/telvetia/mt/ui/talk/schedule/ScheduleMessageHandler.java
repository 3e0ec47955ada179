/*
 * Receives request results for ScheduleListFragment and turns them into fragment state and local
 * database updates. An accepted delete result builds a deletion message, stores it, creates or
 * updates the schedule's room locally, posts events and reloads the list; other statuses show an
 * error popup. A list result sets the fragment's loadState. The shared tail of handleMessage then
 * either passes the page to loader 0 for merging or calls onLoadFinished directly with no data, so
 * the empty or retry view appears.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.content.Intent;
import android.os.Message;

import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.f.inbox.DepthNodeInfo;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.BD_USR510Requester;
import com.telvetia.mt.protocol.talk.BD_USR513Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler bound to one fragment instance. The fragment creates it in its constructor and passes it
 * to every requester it sends.
 */
class ScheduleMessageHandler extends BaseFragment.MessageHandler {

    final ScheduleListFragment fragment;

    ScheduleMessageHandler(ScheduleListFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so its constructor must be called on
        // the enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Stays null unless a list reply succeeds.
        ArrayList<DepthNodeInfo> scheduleItems = null;
        switch (msg.what) {
            // 스케줄 삭제
            case 12387:
                // Dismisses the loading dialog shown by requestDeleteSchedule before any outcome
                // is handled.
                fragment.dialogManager.dismissLoading();

                if (msg.obj instanceof BD_USR513Requester) {
                    BD_USR513Requester requester = (BD_USR513Requester) msg.obj;
                    // STATUS_CODE_A is accepted as success too. In that case the local updates
                    // still run, but event 4 is not posted.
                    if (requester.isSuccess() || requester.getStatus() == ScheduleListFragment.STATUS_CODE_A) {
                        // 요청 성공

                        // 삭제 대화 생성
                        ScheduleInfo scheduleInfo = requester.getScheduleInfo();
                        TalkFactory factory = new TalkFactory(fragment.context);
                        // The message timestamp is the current time written as yyyyMMddHHmmssSSS
                        // digits and read as a long, and talkId is taken from the requester.
                        TalkMessage talk = factory.createScheduleDeleteTalk(fragment.userProfile, scheduleInfo, StringUtils2.toLong(DateUtils.getCurrentTimestamp("yyyyMMddHHmmssSSS")), requester.getTalkId());

                        TalkRoom room = null;
                        try {
                            room = TalkDAOFactory.getRoomInfo2(fragment.context, scheduleInfo.roomId, ScheduleListFragment.currentSessionType());
                        } catch (DbException e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(ScheduleListFragment.TAG, e.getMessage());
                            }
                        }

                        // A room that is missing locally or has roomId 0 is treated as new: it is
                        // inserted and announced by broadcast instead of being updated.
                        boolean addRoomList = false;
                        if (room == null) {
                            room = new TalkRoom();
                        }
                        if (room.roomId == 0) {
                            addRoomList = true;
                        }

                        Gson gson = new Gson();

                        // Room fields are overwritten from the schedule and the new message before
                        // the room is saved.
                        room.roomId = scheduleInfo.roomId;
                        room.lastMessage = scheduleInfo.roomName;
                        room.unreadCount = scheduleInfo.unreadCount;
                        room.meetingFlag = talk.status;
                        room.messageLimit = talk.size;
                        room.contentType = talk.type;
                        room.content = gson.toJson(talk.talkInfo);
                        room.updateTime = talk.timestamp;
                        room.updateDisplayText(fragment.context);
                        room.updateTimeText(fragment.context);

                        try {
                            TalkDAOFactory.addMessage(fragment.context, talk, ScheduleListFragment.currentSessionType());
                            if (addRoomList) {
                                TalkDAOFactory.addRoom(fragment.context, room, ScheduleListFragment.currentSessionType());

                                Intent intent = new Intent(fragment.context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                                intent.putExtra("ROOM_INFO", room);
                                intent.putExtra("TALK_INFO", talk);
                                intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                                fragment.context.sendBroadcast(intent);

                            } else {
                                TalkDAOFactory.modifyRoomInfo(fragment.context, room, room.roomId, ScheduleListFragment.currentSessionType());
                            }

                            // Event 1049875 is posted for every accepted delete, and event 4 only
                            // when isSuccess() is true. A database error skips both posts, but the
                            // list is still reloaded below.
                            EventBus.post(1049875, room.roomId, talk.talkId, room, talk);
                            if (requester.isSuccess()) {
                                EventBus.post(4, talk.seqNo, talk.talkId, room, talk);
                            }
                        } catch (DbException e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(ScheduleListFragment.TAG, e.getMessage());
                            }
                        }

                        fragment.initViews();
                    } else if (requester.getStatus() == ScheduleListFragment.STATUS_CODE_B || requester.getStatus() == ScheduleListFragment.STATUS_CODE_C) {
                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.error_bd_usr514_fail_popup_title), fragment.context.getResources().getString(R.string.confirm));
                    } else {
                        fragment.dialogManager.showMessage(requester.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm));
                    }
                    Logger.debug(ScheduleListFragment.TAG, requester.getErrorMsg());
                    // Delete replies that carry a requester return here. The loadState handling
                    // below runs for list replies and for delete messages without a requester.
                    return;
                } else {
                    Logger.debug(ScheduleListFragment.TAG, "....schedule delete requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult errorResult = (ErrorResult) msg.obj;
                        Logger.debug(ScheduleListFragment.TAG, errorResult.getErrorMsg());
                    }
                }
                break;

            // 스케줄 리스트
            case 12384:
                if (msg.obj instanceof BD_USR510Requester) {
                    BD_USR510Requester response = (BD_USR510Requester) msg.obj;
                    // A successful reply marks the state loaded even when its list is empty, and
                    // onLoadFinished then shows the empty view for a first page.
                    if (response.isSuccess()) {
                        scheduleItems = response.getScheduleListInfoList();
                        fragment.loadState = ScheduleListFragment.STATE_LOADED;
                    } else {
                        // A failed reply with no items means empty. A failed reply that still
                        // carries items leaves loadState idle, which the final else turns into an
                        // error.
                        if (response.getScheduleListInfoList().size() == 0) {
                            fragment.loadState = ScheduleListFragment.STATE_EMPTY;
                        }
                        Logger.debug(ScheduleListFragment.TAG, response.getErrorMsg());
                    }
                } else {
                    Logger.debug(ScheduleListFragment.TAG, "....schedule list requester is error!!!");
                    if (msg.obj != null) {
                        // A non-null object that is not a requester is read as an ErrorResult. A
                        // null obj leaves loadState unchanged here.
                        fragment.loadState = ScheduleListFragment.STATE_ERROR;
                        ErrorResult errorResult = (ErrorResult) msg.obj;
                        Logger.debug(ScheduleListFragment.TAG, errorResult.getErrorMsg());
                    }
                }
                break;
        }

        // The fragment may have been removed while the request ran, and then no loader or view is
        // touched. Loaded pages go to loader 0 with the current loadDirection, and
        // onContentChanged starts a background merge whose result reaches onLoadFinished.
        if (fragment.loadState == ScheduleListFragment.STATE_LOADED) {
            if (!fragment.isAdded()) {
                return;
            }
            ScheduleListFragment.ScheduleListLoader talkRoomListLoader = (ScheduleListFragment.ScheduleListLoader) fragment.getLoaderManager().<List<DepthNodeInfo>>getLoader(0);
            talkRoomListLoader.setPendingList(scheduleItems);
            talkRoomListLoader.setDirection(fragment.loadDirection);
            // Room colour and name are copied into the page only for entry type 1.
            if (fragment.entryType == 1) {
                talkRoomListLoader.setUpdateRoomInfo(true);
            } else {
                talkRoomListLoader.setUpdateRoomInfo(false);
            }
            talkRoomListLoader.onContentChanged();
        } else if (fragment.loadState == ScheduleListFragment.STATE_EMPTY) {
            if (!fragment.isAdded()) {
                return;
            }
            // The empty state skips the loader: onLoadFinished gets null data and shows the empty
            // view only for a first page.
            Loader<List<DepthNodeInfo>> loader = fragment.getLoaderManager().<List<DepthNodeInfo>>getLoader(0);
            fragment.onLoadFinished(loader, null);
        } else {
            // Every other state, idle included, becomes an error before the isAdded check, and
            // onLoadFinished then shows the retry view.
            fragment.loadState = ScheduleListFragment.STATE_ERROR;
            if (!fragment.isAdded()) {
                return;
            }
            Loader<List<DepthNodeInfo>> loader = fragment.getLoaderManager().<List<DepthNodeInfo>>getLoader(0);
            fragment.onLoadFinished(loader, null);
        }
    }
}
