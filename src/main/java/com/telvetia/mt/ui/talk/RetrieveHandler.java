/*
 * Handles server replies for the message-retrieve screen. A delete reply (what 12325) removes the
 * messages locally, posts room events and refreshes the room's preview fields. A bookmark reply
 * (what 12472) removes the affected bookmarks or reports the failure. The fragment builds its
 * delete request with this handler as errorHandler, and this handler builds the bookmark request
 * the same way, so both replies arrive here. The loading dialog the fragment opened stays up until
 * the last of these replies closes it.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPBOOK002Requester;
import com.telvetia.mt.protocol.talk.PPTALK006Requester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

class RetrieveHandler extends TalkRoomFragment.ErrorHandler {
    /**
     * Enclosing screen whose context, room, user, dialog manager and request sending every branch
     * uses.
     */
    private TalkConversationRetrieveFragment fragment;

    RetrieveHandler(TalkConversationRetrieveFragment fragment) {
        // ErrorHandler is an inner class of TalkRoomFragment, so this qualified superclass
        // constructor call binds the given fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void handleMessage(Message msg) {
        // The base class sees every message first; the switch only adds handling for the two reply
        // codes.
        super.handleMessage(msg);
        switch (msg.what) {
            case 12325:
                // A reply that is not the delete requester is only logged, and a non-null object
                // here is read as an ErrorResult for its message.
                if (!(msg.obj instanceof PPTALK006Requester)) {
                    Logger.error(TalkConversationRetrieveFragment.TAG, "....Message Delete requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult result = (ErrorResult) msg.obj;
                        Logger.error(TalkConversationRetrieveFragment.TAG, result.getErrorMsg());
                    }
                } else {
                    PPTALK006Requester requester = (PPTALK006Requester) msg.obj;
                    // Becomes true only once a bookmark request has been sent, which hands the
                    // closing of the loading dialog over to case 12472.
                    boolean bookmarkPending = false;
                    if (requester.isSuccess()) {
                        try {
                            TalkFactory factory = new TalkFactory(fragment.context);
                            TalkMessage deleteMessage = factory.createTalkDeleteTalk(
                                    fragment.roomInfo, fragment.currentUser, requester.getSendDate());
                            // The local rows are removed first, so the last-message query further
                            // down sees the room without them.
                            TalkDAOFactory.removeMessages(fragment.context, requester.getTids(),
                                    BaseFragment.myUserId);

                            // The tid array is boxed into a list because the bookmark lookup takes
                            // a List<Integer>.
                            List<Integer> deleteTids = new ArrayList<>();
                            for (int tid : requester.getTids()) {
                                deleteTids.add(tid);
                            }
                            List<TalkBookmarkDto> bookmarks = TalkDAOFactory.getBookmarksByIds(
                                    fragment.context, fragment.roomInfo.roomId, deleteTids);
                            // If any deleted message was bookmarked, a loading dialog is shown and
                            // the bookmarks are sent for removal on the server.
                            // fragment.errorHandler is this handler, so that reply comes back here
                            // as case 12472.
                            if (bookmarks.size() > 0) {
                                fragment.dialogManager.showLoadingDialog(false);
                                TALKTasRequester req = new PPBOOK002Requester(
                                        fragment.requireContext(), fragment.errorHandler, bookmarks, 0);
                                req.makeTasRequest();
                                fragment.sendRequest(req);
                                bookmarkPending = true;
                            }

                            // 삭제 talk 로컬 대화 싱크 처리
                            EventBus.post(4, fragment.roomInfo.roomId,
                                    deleteMessage.talkId, fragment.roomInfo, deleteMessage);
                            // Room 내 삭제 TID 값 전달
                            EventBus.post(1049889, fragment.roomInfo.roomId,
                                    deleteMessage.talkId, fragment.roomInfo, requester.getTids());

                            // The preview fields are rebuilt from the newest message that remains.
                            // For example, deleting the last of five messages makes the fourth one
                            // the preview.
                            TalkMessage lastTalkMessage = TalkDAOFactory.getLastMessageInfo(
                                    fragment.context, fragment.roomInfo.roomId, BaseFragment.myUserId);
                            if (lastTalkMessage != null) {
                                fragment.roomInfo.content = lastTalkMessage.message;
                                fragment.roomInfo.displayText = lastTalkMessage.displayText;
                                fragment.roomInfo.meetingFlag = lastTalkMessage.status;
                                fragment.roomInfo.messageLimit = lastTalkMessage.size;
                                fragment.roomInfo.contentType = lastTalkMessage.type;
                                fragment.roomInfo.updateDisplayText(fragment.context);
                            } else {
                                // An emptied room clears only content and displayText; the other
                                // preview fields keep their old values.
                                fragment.roomInfo.content = "";
                                fragment.roomInfo.displayText = "";
                            }

                            // Posted with talk id 0 and the newest message, which is null when the
                            // room is now empty.
                            EventBus.post(1049875, fragment.roomInfo.roomId, 0,
                                    fragment.roomInfo, lastTalkMessage);
                        } catch (Exception e) {
                            // Any exception in the local steps is only logged, and events not yet
                            // posted are skipped. The dialog still closes below unless the
                            // bookmark request had already gone out.
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(TalkConversationRetrieveFragment.TAG, e.getMessage());
                            }
                        }
                    } else {
                        Logger.error(TalkConversationRetrieveFragment.TAG, requester.getErrorMsg());
                        // A server failure shows the request's error text with a confirm button,
                        // and nothing is removed locally.
                        fragment.dialogManager.showMessage(requester.getErrorMsg(),
                                fragment.context.getResources().getString(R.string.confirm));
                    }
                    // Runs after both success and server failure of the delete request, unless the
                    // bookmark request is still running; case 12472 closes the dialog then.
                    if (!bookmarkPending) {
                        fragment.dialogManager.dismissLoading();
                    }
                }
                break;

            case 12472:
                // Closes the dialog that case 12325 kept open, whether the bookmark removal
                // succeeded or not.
                fragment.dialogManager.dismissLoading();
                PPBOOK002Requester bookmarkRequester = (PPBOOK002Requester) msg.obj;
                if (bookmarkRequester.isSuccess()) {
                    // Local bookmark rows are removed only after the server confirms, using the
                    // ids the requester carries.
                    TalkDAOFactory.removeBookmarks(fragment.requireContext(), bookmarkRequester.getBookmarkIds());
                } else {
                    // On failure the requester's status is formatted into the error text, and the
                    // local bookmarks stay.
                    fragment.dialogManager.showMessageWithOptions(
                            fragment.getString(R.string.error_result_code, bookmarkRequester.getStatus()),
                            fragment.getString(R.string.confirm), null);
                }
                break;

        }
    }
}
