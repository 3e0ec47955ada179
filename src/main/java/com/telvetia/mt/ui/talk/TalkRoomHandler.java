/*
 * Dispatches server responses for the talk room on the message's what code. Each case reads the
 * requester placed in msg.obj and applies its result to the shared TalkRoomFragment2 state. Most
 * successful room and notice cases first write the change to the local database through
 * TalkDAOFactory, then post an EventBus event carrying the room, and then update the fragment's
 * views. Failures either log the error or show a dialog through the fragment's dialogManager.
 * Several cases compare the response's room id with fragment.roomInfo and return early on a
 * mismatch, so a response for another room changes nothing.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.project.ProjectDetailItem;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.protocol.notice.PPNOTI004Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPBOOK001Requester;
import com.telvetia.mt.protocol.talk.PPBOOK002Requester;
import com.telvetia.mt.protocol.talk.PPROOM001Requester;
import com.telvetia.mt.protocol.talk.PPROOM006Requester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.protocol.talk.PPROOM011Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.project.ProjectMemberActivity;
import com.telvetia.mt.ui.talk.menu.RoomOption;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Unchecked warnings are suppressed for the whole class. The handler keeps no state of its own
 * beyond the fragment whose fields every case reads and writes.
 */
@SuppressWarnings("unchecked")
class TalkRoomHandler extends TalkRoomFragment.ErrorHandler {
    final TalkRoomFragment2 fragment;

    TalkRoomHandler(TalkRoomFragment2 fragment) {
        // ErrorHandler is an inner class of TalkRoomFragment, so the fragment must be supplied as
        // its enclosing instance in this qualified superclass call, which has to come before the
        // field assignment.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(android.os.Message paramMessage) {
        // The base ErrorHandler receives every message first; the switch below still runs for the
        // same message afterwards.
        super.handleMessage(paramMessage);
        switch (paramMessage.what) {
            // On a normal response obj holds the requester. Anything else non-null is treated as
            // an ErrorResult and only logged.
            case 12291: // PPADDR002: user info
                if (paramMessage.obj instanceof PPADDR002Requester) {
                    PPADDR002Requester requester = (PPADDR002Requester) paramMessage.obj;
                    if (requester.isSuccess()) {
                        try {
                            // Only the first profile of the address list is used. An empty list
                            // yields null, and then nothing is stored or refreshed.
                            UserProfile userProfile = requester.getAddressList().isEmpty() ? null : requester.getAddressList().get(0);
                            if (userProfile != null) {
                                // The profile is attached to the room in memory and saved as
                                // member info before the view refresh is queued on the UI thread.
                                // A DbException from the save skips the refresh.
                                fragment.roomInfo.attachment = userProfile;

                                TalkDAOFactory.addMemberInfo(fragment.context, userProfile);

                                fragment.getActivity().runOnUiThread(new RefreshRunnable(this));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.log(TalkRoomFragment2.TAG, requester.getErrorMsg());
                    }
                } else {
                    Logger.log(TalkRoomFragment2.TAG, "....user info. requter is error!!!");
                    // A null obj is only logged. A non-null obj that is not the requester is cast
                    // to ErrorResult, so any other type would throw here.
                    if (paramMessage.obj != null) {
                        ErrorResult error = (ErrorResult) paramMessage.obj;
                        Logger.log(TalkRoomFragment2.TAG, error.getErrorMsg());
                    }
                }
                break;
            case 12295: // PPROOM001: room invite
                if (paramMessage.obj instanceof PPROOM001Requester) {

                    PPROOM001Requester requester = (PPROOM001Requester) paramMessage.obj;

                    if (requester.isSuccess()) {
                        Logger.log(TalkRoomFragment2.TAG, "* removeVolatilityMessage() : PPROOM001Requester");
                        // Volatile items are removed only for request member type 0; other member
                        // types keep them.
                        if (requester.getRequestRoomMemberType() == 0) {
                            fragment.removeVolatileItems(false);
                        }
                        try {
                            // The room returned by the server replaces the fragment's room, and
                            // its id becomes the static current room id.
                            fragment.roomInfo = requester.getRoomInfo();
                            TalkRoomFragment.currentRoomId = fragment.roomInfo.roomId;
                            // The old member ids are captured before memberIds is rebuilt below,
                            // so they can be compared with the invited list afterwards.
                            String[] split = fragment.roomInfo.getMemberIds();
                            ArrayList<UserProfile> invitedList = requester.getResAddressList();

                            // Sorting first makes the rebuilt memberIds string follow the
                            // fragment's profile comparator order.
                            Collections.sort(invitedList, fragment.profileComparator);

                            // memberIds is rebuilt as a comma-joined id string from the response
                            // list. For example, sorted profiles with ids 3, 7 and 9 give "3,7,9",
                            // with no comma before the first id.
                            fragment.roomInfo.memberIds = "";

                            UserProfile userProfile;
                            for (int i = 0; i < invitedList.size(); i++) {
                                userProfile = invitedList.get(i);
                                if (i == 0) {
                                    fragment.roomInfo.memberIds += userProfile.getId();
                                } else {
                                    fragment.roomInfo.memberIds += "," + userProfile.getId();
                                }
                            }

                            // The room is saved and the title updated before the list is trimmed,
                            // so the stored member list still includes members who were already in
                            // the room.
                            TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo,
                                    fragment.roomInfo.roomId, TalkRoomFragment2.myUserId);
                            fragment.updateRoomTitle();

                            // drop members that were already in the room
                            if (split != null && split.length > 0) {
                                // Each old id is parsed with StringUtils2.toInt and compared with
                                // each invited profile, and matches are removed so that only
                                // newcomers remain. For example, old ids "3,7" with invited 3, 7
                                // and 9 leave just 9.
                                for (String id : split) {
                                    for (int i = 0; i < invitedList.size(); i++) {
                                        userProfile = invitedList.get(i);
                                        if (userProfile.getId() == StringUtils2.toInt(id)) {
                                            invitedList.remove(i);
                                        }
                                    }
                                }
                            }

                            List<String> names = new ArrayList<String>();

                            // inviteCount counts only the newcomers left after trimming. Each name
                            // is the name, a space and the position when a position exists,
                            // otherwise the name alone.
                            int inviteCount = invitedList.size();
                            Iterator<UserProfile> iter = invitedList.iterator();
                            while (iter.hasNext()) {
                                userProfile = iter.next();
                                if (!StringUtils2.isEmpty(userProfile.getPosition())) {
                                    names.add(userProfile.getName() + " " + userProfile.getPosition());
                                } else {
                                    names.add(userProfile.getName());
                                }
                            }

                            // The invite message is built from the newcomers and the server's send
                            // date. It then goes to uiHandler with what 2, the same code
                            // MessageSendTask uses for sent messages, but without arg1.
                            TalkMessage talkMessage = fragment.talkFactory.createInviteTalk(
                                    fragment.roomInfo,
                                    fragment.currentUser,
                                    requester.getResSendDate(),
                                    names,
                                    inviteCount
                            );

                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = talkMessage;
                            fragment.uiHandler.sendMessage(msg);

                            // The event carries the updated room and is posted only after the
                            // database write has succeeded. The same post follows each room or
                            // notice save in this handler.
                            EventBus.post(1049875, fragment.roomInfo.roomId, 0, fragment.roomInfo, null);

                        } catch (Exception e) {
                            // A failure anywhere above skips all later steps. The stack is printed
                            // when Logger.isDebug() is true; otherwise only the message is logged.
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.log(TalkRoomFragment2.TAG, e.getMessage());
                            }
                        }
                    } else {
                        // Failure statuses 1 to 5 show the invite-failure dialog. Any other
                        // failure status is only logged.
                        if ((requester.getStatus() == 1)
                                || (requester.getStatus() == 2)
                                || (requester.getStatus() == 3)
                                || (requester.getStatus() == 4)
                                || (requester.getStatus() == 5)) {
                            fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.talk_room_invite_fail), fragment.context.getResources().getString(R.string.confirm));
                            Logger.log(TalkRoomFragment2.TAG, "Room Invite requester is error!!! status ==> " + requester.getStatus());
                        } else {
                            Logger.log(TalkRoomFragment2.TAG, requester.getErrorMsg());
                        }

                    }
                } else {
                    Logger.log(TalkRoomFragment2.TAG, "....Room Invite requester is error!!!");
                    if (paramMessage.obj != null) {
                        ErrorResult error = (ErrorResult) paramMessage.obj;
                        Logger.log(TalkRoomFragment2.TAG, error.getErrorMsg());
                    }
                }
                break;
            case 12305: // PPROOM006: Room Notice Registration
                if (paramMessage.obj instanceof PPROOM006Requester) {
                    PPROOM006Requester requester = (PPROOM006Requester) paramMessage.obj;
                    if (requester.isSuccess()) {
                        // On success the server's whole room replaces the fragment's room, and the
                        // notice is redrawn before the room is saved and broadcast.
                        fragment.roomInfo = requester.getRoomInfo();
                        fragment.updateNotice(false);
                        try {
                            TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo,
                                    fragment.roomInfo.roomId, TalkRoomFragment2.myUserId);
                            EventBus.post(1049875, fragment.roomInfo.roomId, 0, fragment.roomInfo, null);
                        } catch (DbException e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.log(TalkRoomFragment2.TAG, e.getMessage());
                            }
                        }
                    } else {
                        Logger.log(TalkRoomFragment2.TAG, requester.getErrorMsg());
                    }
                } else {
                    Logger.log(TalkRoomFragment2.TAG, "....Room Notice Reg. requester is error!!!");
                    if (paramMessage.obj != null) {
                        ErrorResult error = (ErrorResult) paramMessage.obj;
                        Logger.log(TalkRoomFragment2.TAG, error.getErrorMsg());
                    }
                }
                break;
            case 12451: // PPNOTI001: notice info
                // There is no instanceof check here, so this code needs obj to be a
                // PPNOTI001Requester; any other value makes the cast throw.
                PPNOTI001Requester requester1 = (PPNOTI001Requester) paramMessage.obj;
                if (requester1.isSuccess()) {
                    // Only the notice field changes here, while the case above replaces the whole
                    // room object.
                    fragment.roomInfo.notice = requester1.getNoticeInfo();
                    fragment.updateNotice(false);

                    try {
                        TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo,
                                fragment.roomInfo.roomId, TalkRoomFragment2.myUserId);
                        EventBus.post(1049875, fragment.roomInfo.roomId, 0, fragment.roomInfo, null);
                    } catch (DbException e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.log(TalkRoomFragment2.TAG, e.getMessage());
                        }
                    }
                } else {
                    Logger.log(TalkRoomFragment2.TAG, requester1.getErrorMsg());
                }
                break;
            case 12454: // PPNOTI004: Request Notice
                // As in the previous case, the cast needs obj to be a PPNOTI004Requester.
                PPNOTI004Requester requester2 = (PPNOTI004Requester) paramMessage.obj;
                if (requester2.isSuccess()) {
                    NoticeDto noticeDto = requester2.getResponseData();
                    // The response DTO is converted into the room's notice form. The notice is
                    // redrawn after the save, and a failed request changes nothing and logs
                    // nothing.
                    fragment.roomInfo.notice = NoticeDto.toNoticeInfo(noticeDto);

                    try {
                        TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo,
                                fragment.roomInfo.roomId, TalkRoomFragment2.myUserId);
                        EventBus.post(1049875, fragment.roomInfo.roomId, 0, fragment.roomInfo, null);
                    } catch (DbException e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.log(TalkRoomFragment2.TAG, e.getMessage());
                        }
                    }
                    fragment.updateNotice(false);
                }
                break;
            case 12453: // PPNOTI003
                PPNOTI003Requester requester3 = (PPNOTI003Requester) paramMessage.obj;
                if (requester3.isSuccess()) {
                    // Success reloads room info through the fragment. Failure shows the status
                    // code in a dialog that uses a FinishOnDismissListener.
                    fragment.updateRoomInfo();
                } else {
                    fragment.dialogManager.showMessageWithOptions(
                            fragment.getString(R.string.error_result_code, requester3.getStatus()),
                            fragment.getString(R.string.confirm),
                            new FinishOnDismissListener(this)
                    );
                }
                break;
            case 16389: // PROJT0005: Get Project Info.
                // Loading is dismissed before the room check, so the spinner closes even when the
                // response is ignored.
                fragment.dialogManager.dismissLoading();

                PROJT0005Requester projt0005Requester = (PROJT0005Requester) paramMessage.obj;
                // A response arriving with no room shown, or for a different room id, returns from
                // handleMessage without any effect.
                if (fragment.roomInfo == null || fragment.roomInfo.roomId != projt0005Requester.getRoomId()) {
                    Logger.log(TalkRoomFragment2.TAG, "PROJT0005, mRoomInfo not matching");
                    return;
                }

                if (projt0005Requester.isSuccess()) {
                    // Call type 1 opens the project member screen with fixed status, count and
                    // addable extras. Call type 2 opens the schedule screen by class name with the
                    // room and project details. Any other call type does nothing.
                    if (projt0005Requester.getCallType() == 1) {
                        Intent intent = new Intent(fragment.requireContext(), ProjectMemberActivity.class);
                        intent.putExtra("PROJECT_ID", projt0005Requester.getProjectDetailItem().projectId);
                        intent.putExtra("PROJECT_STATUS", 1);
                        intent.putExtra("PROJECT_MEMBER_COUNT", 0);
                        intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
                        fragment.startActivity(intent);
                    } else if (projt0005Requester.getCallType() == 2) {
                        ProjectDetailItem item = projt0005Requester.getProjectDetailItem();
                        Intent data = new Intent().setClassName(fragment.context, "com.telvetia.mt.ui.schedule.NScheduleMainActivity");
                        data.putExtra("roomId", fragment.roomInfo.roomId);
                        data.putExtra("projectId", item.projectId);
                        data.putExtra("projectTitle", item.title);
                        data.putExtra("projectStatus", item.status);

                        fragment.startActivity(data);
                    }
                } else {

                    fragment.dialogManager.showMessageWithOptions(
                            fragment.getString(R.string.error_result_code, projt0005Requester.getStatus()),
                            fragment.getString(R.string.confirm),
                            null
                    );
                }
                break;
            case 12471: // PPBOOK001: Bookmark Register/Delete
                fragment.dialogManager.dismissLoading();

                PPBOOK001Requester bookmarkRegRequester = (PPBOOK001Requester) paramMessage.obj;
                // Here the room id is compared with the bookmarked message's seqNo. PPROOM011
                // below sets a new message's seqNo to the room id, so seqNo holds the room id.
                if (fragment.roomInfo == null || fragment.roomInfo.roomId != bookmarkRegRequester.getMessageInfo().seqNo) {
                    Logger.log(TalkRoomFragment2.TAG, "PPBOOK001, mRoomInfo not matching");
                    return;
                }

                if (bookmarkRegRequester.isSuccess()) {
                    // The new bookmark id is written into the message's resultCode before the
                    // adapter is redrawn, so the list row reflects the bookmark.
                    TalkDAOFactory.addBookmark(fragment.requireContext(), bookmarkRegRequester.getResponseData());

                    bookmarkRegRequester.getMessageInfo().resultCode = bookmarkRegRequester.getResponseData().getBookmarkId();
                    fragment.adapter.notifyDataSetChanged();
                    fragment.hideEmoticonLayout();
                } else {
                    fragment.dialogManager.showMessageWithOptions(
                            fragment.getString(R.string.error_result_code, bookmarkRegRequester.getStatus()),
                            fragment.getString(R.string.confirm),
                            null
                    );
                }
                break;
            case 12472: // PPBOOK002: Bookmark Multi Delete
                fragment.dialogManager.dismissLoading();

                PPBOOK002Requester bookmarkDelRequester = (PPBOOK002Requester) paramMessage.obj;
                if (fragment.roomInfo == null || fragment.roomInfo.roomId != bookmarkDelRequester.getRoomId()) {
                    Logger.log(TalkRoomFragment2.TAG, "PPBOOK002, mRoomInfo not matching");
                    return;
                }

                if (bookmarkDelRequester.isSuccess()) {
                    // After the bookmarks are deleted locally, each affected message gets
                    // resultCode -1 in place of a bookmark id. With no message list, the adapter
                    // is not notified.
                    TalkDAOFactory.removeBookmarks(fragment.requireContext(), bookmarkDelRequester.getBookmarkIds());

                    if (bookmarkDelRequester.getMessageList() != null) {
                        for (TalkMessage item : bookmarkDelRequester.getMessageList()) {
                            item.resultCode = -1;
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.hideEmoticonLayout();
                } else {
                    fragment.dialogManager.showMessageWithOptions(
                            fragment.getString(R.string.error_result_code, bookmarkDelRequester.getStatus()),
                            fragment.getString(R.string.confirm),
                            null
                    );
                }
                break;
            case 12438: // PPTALK103: get attachment file size limit
                if (paramMessage.obj instanceof PPTALK103Requester) {
                    PPTALK103Requester requester = (PPTALK103Requester) paramMessage.obj;
                    if (requester.isSuccess()) {
                        // The size limit is stored on every success. Extension and permission
                        // settings, and the button refresh, are applied only when the response
                        // carries extension data. Extensions are stored lowercased, so "PDF,ZIP"
                        // becomes "pdf,zip".
                        fragment.userSession.setFileLimitSize(requester.getFileByteSize());
                        if (requester.getExtension() != null && requester.getExtension().extension != null) {
                            fragment.userSession.setFileExtension(requester.getExtension().extension.toLowerCase());
                            fragment.userSession.setUploadPermission(requester.getExtension().uploadPermissionYn);
                            fragment.userSession.setDownloadPermission(requester.getExtension().downloadPermissionYn);

                            fragment.showButtons();
                        }
                    } else {
                        Logger.log(TalkRoomFragment2.TAG, requester.getErrorMsg());
                        // A failed limit request is logged and also reported to the user through
                        // the attachment-size error dialog.
                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.talk_attachment_size_error), fragment.context.getResources().getString(R.string.confirm));
                    }
                } else {
                    Logger.log(TalkRoomFragment2.TAG, "Attachment file size requester is error!!!");
                    if (paramMessage.obj != null) {
                        ErrorResult error = (ErrorResult) paramMessage.obj;
                        Logger.log(TalkRoomFragment2.TAG, error.getErrorMsg());
                    }
                }
                break;
            case 12470: // PPROOM010: Favorite / SendLock 저장
                // The cast has no type check, so obj must be a PPROOM010Requester.
                PPROOM010Requester room010Requester = (PPROOM010Requester) paramMessage.obj;

                if (room010Requester.isSuccess()) {
                    // The room check happens only on success, so a failure still shows its dialog
                    // even if it belongs to another room.
                    if (fragment.roomInfo == null ||
                            fragment.roomInfo.roomId != room010Requester.getRoomInfo().roomId) {
                        return;
                    }

                    try {

                        // Server flags are ints where 1 means true. The send-lock value is
                        // compared with roomInfo.isFavorite, and only a change is saved, posted as
                        // event 524302 and pushed to the side menu. A value of 1 selects
                        // SEND_LOCK_OFF and anything else SEND_LOCK_ON.
                        if (fragment.roomInfo.isFavorite != (room010Requester.isSendLock() == 1 ? true : false)) {
                            TalkDAOFactory.modifyRoomSendLock(fragment.context, fragment.roomInfo, room010Requester.isSendLock() == 1 ? true : false);

                            EventBus.post(524302,
                                    fragment.roomInfo.roomId,
                                    0,
                                    fragment.roomInfo,
                                    room010Requester.isSendLock() == 1 ? true : false);

                            fragment.sideMenu.updateSendLock(room010Requester.isSendLock() == 1 ? RoomOption.SEND_LOCK_OFF : RoomOption.SEND_LOCK_ON);
                        }

                        // The favorite value is compared with roomInfo.isNew. On a change it is
                        // saved, posted as event 524309 and shown in the side menu, with 1 mapping
                        // to ROOM_FAVORITE_ON.
                        if (fragment.roomInfo.isNew != (room010Requester.isFavorite() == 1 ? true : false)) {
                            TalkDAOFactory.modifyRoomFavorite(fragment.context, fragment.roomInfo, room010Requester.isFavorite() == 1 ? true : false);
                            EventBus.post(524309,
                                    fragment.roomInfo.roomId,
                                    0,
                                    fragment.roomInfo,
                                    room010Requester.isFavorite() == 1 ? true : false);

                            fragment.sideMenu.updateRoomFavorite(room010Requester.isFavorite() == 1 ? RoomOption.ROOM_FAVORITE_ON : RoomOption.ROOM_FAVORITE_OFF);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.error_result_code, room010Requester.getStatus()),
                            fragment.getString(R.string.confirm), new NoOpDismissListener(this));
                }
                break;
            case 12456: // PPROOM011
                PPROOM011Requester requester = (PPROOM011Requester) paramMessage.obj;
                fragment.dialogManager.dismissLoading();

                // The response is handled only while the shown room's id is still -1. Once the
                // room has another id, this response returns early.
                if (fragment.roomInfo == null || fragment.roomInfo.roomId != -1) {
                    Logger.log(TalkRoomFragment2.TAG, "PPROOM011, mRoomInfo not matching");
                    return;
                }

                if (requester.isSuccess()) {
                    try {
                        // success
                        fragment.roomInfo.roomId = requester.responseData.roomId;
                        fragment.roomInfo.sortOrder = 0;
                        fragment.roomInfo.lastMessage = requester.responseData.roomName;
                        fragment.roomInfo.unreadCount = requester.responseData.memberType;
                        fragment.roomInfo.messageCount = requester.responseData.roomLeader;

                        TalkDAOFactory.addRoom(fragment.requireContext(), fragment.roomInfo, TalkRoomFragment2.myUserId);

                        // A local message record is built from the response. seqNo holds the new
                        // room id, and readCount and senderId are both set to the current user's
                        // id.
                        TalkMessage talkMessage = new TalkMessage();
                        talkMessage.talkId = requester.responseData.talkId;
                        talkMessage.seqNo = fragment.roomInfo.roomId;
                        talkMessage.size = 10;
                        talkMessage.type = requester.responseData.messageType;
                        talkMessage.message = requester.responseData.message;
                        talkMessage.readCount = TalkRoomFragment2.myUserId;
                        talkMessage.senderId = TalkRoomFragment2.myUserId;
                        talkMessage.file = fragment.currentUser;
                        talkMessage.targetIds = "";
                        talkMessage.topicName = "";
                        talkMessage.status = 200;
                        talkMessage.viewMode = 202;
                        // sendDate is read with the 17-digit pattern yyyyMMddHHmmssSSS, covering
                        // year through millisecond.
                        talkMessage.timestamp = DateUtils.parseDate(requester.responseData.sendDate, "yyyyMMddHHmmssSSS").getTime();
                        talkMessage.buildDisplayText(fragment.context);
                        talkMessage.updateTimeText(fragment.context);

                        // The room then copies the new message's time, status, size, type and
                        // text, so its last-message fields match the message saved next.
                        fragment.roomInfo.lastTime = talkMessage.timestamp;
                        fragment.roomInfo.contentType = talkMessage.status;
                        fragment.roomInfo.messageLimit = talkMessage.size;
                        fragment.roomInfo.meetingFlag = talkMessage.type;
                        fragment.roomInfo.content = talkMessage.message;
                        fragment.roomInfo.updateTime = talkMessage.timestamp;
                        fragment.roomInfo.updateDisplayText(fragment.context);
                        fragment.roomInfo.updateTimeText(fragment.context);

                        // The message is saved after the room insert. Event 4 then carries both
                        // the room and the message, and the fragment is told the message was
                        // selected.
                        TalkDAOFactory.addMessage(fragment.requireContext(), talkMessage, TalkRoomFragment2.myUserId);

                        EventBus.post(4, fragment.roomInfo.roomId, talkMessage.talkId, fragment.roomInfo, talkMessage);

                        fragment.notifyMessageSelected(true, fragment.roomInfo, talkMessage);
                    } catch (Exception e) {
                        // Any failure in the steps above prints the stack and shows a short toast,
                        // skipping the remaining steps.
                        e.printStackTrace();
                        Toast.makeText(fragment.requireContext(), "메시지 처리 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.error_result_code, requester.getStatus()),
                            fragment.getString(R.string.confirm),
                            null);
                }
                break;
            default:
                break;
        }
    }

}
