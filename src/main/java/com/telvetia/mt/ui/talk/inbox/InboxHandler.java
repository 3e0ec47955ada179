/*
 * Routes request replies and failure codes for the album list screen to the InboxMainActivity2 it
 * was built with. A list reply (what 12336) sets the fragment's loadState to loaded or failed. The
 * code after the switch then acts on that state: a loaded list is handed to loader 0 and reloaded,
 * and a failure calls onLoadFinished with null data. An upload reply (what 12338) always deletes
 * the local file. On success it builds a talk message for the room, stores the message and the
 * updated room, dispatches two events and opens the album's file list; on failure it shows a
 * resend or confirm dialog. loadState is the state this handler shares with the fragment, and the
 * fragment also reads it to block clicks while loading.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.os.Message;

import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.talk.BD_USR410Requester;
import com.telvetia.mt.protocol.talk.BD_USR412Requester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

class InboxHandler extends BaseFragment.MessageHandler {
    final InboxMainActivity2 fragment;

    InboxHandler(InboxMainActivity2 theFragment) {
        // BaseFragment.MessageHandler is an inner class, so the fragment is passed as its
        // enclosing instance.
        theFragment.super();
        fragment = theFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stays null unless a successful list reply in this call sets it; the loaded branch after
        // the switch reads it.
        ArrayList<InboxInfo> albumList = null;
        switch (msg.what) {
            // inbox list response
            case 12336 :
                if (msg.obj instanceof BD_USR410Requester) {
                    BD_USR410Requester requester = (BD_USR410Requester)msg.obj;
                    if (requester.isSuccess()) {
                        albumList = requester.getInboxList();

                        fragment.loadState = 1001; // loaded
                    } else {
                        fragment.loadState = 1002; // failed
                        Logger.error(InboxMainActivity2.TAG, "Error : " + requester.getErrorMsg());
                    }
                } else {
                    Logger.error(InboxMainActivity2.TAG, "....inbox list requester is error!!!");
                    // With a null obj, loadState is left as it was, so only an ErrorResult object
                    // marks the list as failed.
                    if (msg.obj != null) {
                        fragment.loadState = 1002; // failed
                        ErrorResult result = ((ErrorResult)msg.obj);
                        Logger.error(InboxMainActivity2.TAG, "Error : " + result.getErrorMsg());
                    }
                }
                break;
            // inbox file upload response
            case 12338 :
                // Upload replies never change loadState; after sendFileUpload it normally holds
                // 2000 (uploading), so neither loader branch after the switch runs for them.
                if (msg.obj instanceof BD_USR412Requester) {
                    BD_USR412Requester requester = (BD_USR412Requester)msg.obj;
                    // Deleted before the result is checked, so the file is removed on success and
                    // failure alike.
                    FileUtils2.deleteFile(requester.getFilepath());
                    if (requester.isSuccess()) {
                        try {
                            // The current time formatted as yyyyMMddHHmmssSSS is 17 digits, which
                            // parses into a long without overflow, since long holds up to 19
                            // digits.
                            TalkMessage message = new TalkFactory(fragment.context).createAlbumRegTalk(fragment.roomInfo,
                                                  fragment.currentUser,
                                                  Long.parseLong(DateUtils.format("yyyyMMddHHmmssSSS")),
                                                  requester.getInboxInfo());
                            Gson gson = new Gson();

                            // The room takes its last-message fields from the new message; content
                            // is the message's talkInfo serialized to JSON by Gson.
                            fragment.roomInfo.meetingFlag = message.status;
                            fragment.roomInfo.messageLimit = message.size;
                            fragment.roomInfo.contentType = message.type;
                            fragment.roomInfo.content = gson.toJson(message.talkInfo);
                            fragment.roomInfo.updateTime = message.timestamp;
                            fragment.roomInfo.lastTime = message.timestamp;
                            fragment.roomInfo.updateDisplayText(fragment.context);
                            fragment.roomInfo.updateTimeText(fragment.context);

                            // The message is stored first, then the room is saved with its new
                            // summary under its own room id and the current user.
                            TalkDAOFactory.addMessage(fragment.context, message, BaseFragment.myUserId);
                            TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo, fragment.roomInfo.roomId, BaseFragment.myUserId);

                            // Two events follow, one keyed by room id and one keyed by the
                            // message's seqNo, each carrying the room and the message.
                            EventBus.dispatchEvent(1049876, fragment.roomInfo.roomId, message.talkId, fragment.roomInfo, message);
                            EventBus.dispatchEvent(4, message.seqNo, message.talkId, fragment.roomInfo, message);
                        } catch (Exception e) {
                            if (Logger.isDebug())
                                e.printStackTrace();
                            else
                                Logger.error(InboxMainActivity2.TAG, e.getMessage());
                        }
                        // Runs even if the try block threw; openFileList returns early when the
                        // fragment is detached or the album is null.
                        fragment.openFileList(requester.getInboxInfo());

                    } else {
                        // Status 1 offers cancel or resend, and resend repeats the upload with
                        // this requester's album and file path. Any other status shows the error
                        // with one confirm button.
                        if (requester.getStatus() == 1) {
                            fragment.dialogManager.showThreeButtonConfirm(requester.getErrorMsg(),
                                                                   new CancelDismissListener(this),
                                                                   fragment.context.getResources().getString(R.string.cancel),
                                                                   new UploadResendDismissListener(this, requester),
                                                                   fragment.context.getResources().getString(R.string.album_resend_btn));
                        } else {
                            fragment.dialogManager.showMessageWithOptions(requester.getErrorMsg(),
                                                                   fragment.context.getResources().getString(R.string.confirm),
                                                                   fragment.dismissListener);
                        }
                    }
                } else {
                    Logger.error(InboxMainActivity2.TAG, "....inbox file upload requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult result = ((ErrorResult)msg.obj);
                        Logger.error(InboxMainActivity2.TAG, "Error : " + result.getErrorMsg());
                    }
                }
                break;
            // request failures
            case -1 :
            // These codes take the same path as a failed list reply: loadState becomes failed, and
            // the log labels them as BD_USR410 failures.
            case 14600 :
            case 14610 :
            case -9998 :
            case -9997 :
            case -9996 :
                fragment.loadState = 1002; // failed
                Logger.error(InboxMainActivity2.TAG, "BD_USR410 Failure ==> ResultCode : " + msg.what);
                break;
        }

        // Checked after every message, so it acts on whatever loadState holds at that moment, not
        // only on a state this message set.
        if (fragment.loadState == 1001) {
            // A detached fragment has no usable loader manager or list, so the result is dropped.
            if (!fragment.isAdded() || fragment.activity == null)
                return;
            // 정상 조회된 경우, loader 에 결과를 넘겨 다시 로드함

            fragment.inboxCount = albumList.size();

            // Loader 0 is the InboxLoader from onCreateLoader. setData stores the list that
            // loadInBackground returns. onContentChanged forces a load if the loader is started;
            // otherwise it marks the change, and onStartLoading picks that up.
            InboxMainActivity2.InboxLoader loader = (InboxMainActivity2.InboxLoader)fragment.getLoaderManager().<List<InboxInfo>>getLoader(0);
            loader.setData(albumList);
            loader.onContentChanged();
        } else if (fragment.loadState == 1002) {
            if (!fragment.isAdded() || fragment.activity == null)
                return;
            // 조회 실패 시 '전체' 앨범 항목만 표시함

            Loader<List<InboxInfo>> loader = fragment.getLoaderManager().getLoader(0);
            // With failed state and null data, onLoadFinished fills the adapter with the single
            // default 'all' album row.
            fragment.onLoadFinished(loader, null);
        }

    }
}
