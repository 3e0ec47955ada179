/*
 * Handles server replies for InboxFileListFragment and writes the fragment's fields directly. List
 * replies set loadState, inboxInfo, createDate, totalCount and the date and title. They then
 * either push the page of items through loader 0 or call onLoadFinished with null so the empty or
 * error state shows. Upload replies delete the local file. On success they record an album
 * registration message for the room, post events and reload the list; on failure they choose a
 * dialog by status.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.os.Message;

import com.google.gson.Gson;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.talk.BD_USR411Requester;
import com.telvetia.mt.protocol.talk.BD_USR412Requester;
import com.telvetia.mt.protocol.talk.BD_USR421Requester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.content.Loader;

// Load states shared with the fragment: 1001 loaded, 1002 error, 1003 empty
class InboxFileListHandler extends BaseFragment.MessageHandler {
    final InboxFileListFragment fragment;

    InboxFileListHandler(InboxFileListFragment f) {
        // f.super() is Java's qualified superclass constructor call: BaseFragment.MessageHandler
        // is an inner class, so this binds f as its enclosing BaseFragment instance.
        f.super();
        fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Replies that arrive after the fragment is detached or its activity is gone are dropped,
        // because the code below touches views and the loader.
        if(!fragment.isAdded()) return;
        if (fragment.activity == null) return;
        int status = 0;
        // items is filled only by a successful list reply and is read after the switch.
        ArrayList<FileItem> items = null;
        switch (msg.what) {
            case 12337: {
                // Any other object in a list reply is treated as an ErrorResult. A null obj is
                // only logged and leaves loadState as it was, so the step after the switch does
                // nothing.
                if (!(msg.obj instanceof BD_USR411Requester)) {
                    Logger.error(InboxFileListFragment.TAG, "....inbox file list requter is error!!!");
                    if (msg.obj != null) {
                        fragment.loadState = 1002;
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(InboxFileListFragment.TAG, "Error : " + error.getErrorMsg());
                    }
                } else {
                    BD_USR411Requester roomRequester = (BD_USR411Requester) msg.obj;
                    if (roomRequester.isSuccess()) {
                        fragment.loadState = 1001;
                        items = roomRequester.getInboxFileList();
                        fragment.inboxInfo = roomRequester.getInboxInfo();
                        fragment.createDate = roomRequester.getCreateDate();
                        fragment.createDate = DateUtils.convertDate(fragment.createDate);

                        // Only the first page (file sequence 0) carries the total; later pages
                        // keep the count taken from it.
                        if(roomRequester.getFileSeq() == 0) {
                            fragment.totalCount = roomRequester.getTotalCount();
                        }

                        String date = DateUtils.formatDate(fragment.createDate,
                                fragment.context.getResources().getString(R.string.create_date_format));
                        fragment.dateText.setText(date);
                        fragment.adapter.setTitle(fragment.inboxInfo.albumName);
                        fragment.adapter.setDateFormat(fragment.createDate);

                        // Example: a totalCount of 0 marks the list empty. A count of 100 with
                        // albumSeq 7 disables adding. A count of 99, or any count with albumSeq 0,
                        // leaves the button as it was.
                        if(fragment.totalCount <= 0) {
                            fragment.loadState = 1003;
                        } else {
                            if(fragment.totalCount >= 100 && fragment.inboxInfo.albumSeq != 0) {
                                fragment.addButton.setEnabled(false);
                            }
                        }
                    } else {
                        fragment.loadState = 1002;
                        Logger.error(InboxFileListFragment.TAG, roomRequester.getErrorMsg());
                    }
                }
                break;
            }
            // Handled exactly like the list reply above, but for a BD_USR421Requester.
            case 12402: {
                if (!(msg.obj instanceof BD_USR421Requester)) {
                    Logger.error(InboxFileListFragment.TAG, "....inbox file list requter is error!!!");
                    if (msg.obj != null) {
                        fragment.loadState = 1002;
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(InboxFileListFragment.TAG, "Error : " + error.getErrorMsg());
                    }
                } else {
                    BD_USR421Requester roomRequester = (BD_USR421Requester) msg.obj;
                    if (roomRequester.isSuccess()) {
                        fragment.loadState = 1001;
                        items = roomRequester.getInboxFileList();
                        fragment.inboxInfo = roomRequester.getInboxInfo();
                        fragment.createDate = roomRequester.getCreateDate();
                        fragment.createDate = DateUtils.convertDate(fragment.createDate);

                        if(roomRequester.getFileSeq() == 0) {
                            fragment.totalCount = roomRequester.getTotalCount();
                        }
                        String date = DateUtils.formatDate(fragment.createDate,
                                fragment.context.getResources().getString(R.string.create_date_format));
                        fragment.dateText.setText(date);
                        fragment.adapter.setTitle(fragment.inboxInfo.albumName);
                        fragment.adapter.setDateFormat(fragment.createDate);

                        if(fragment.totalCount <= 0) {
                            fragment.loadState = 1003;
                        } else {
                            if(fragment.totalCount >= 100 && fragment.inboxInfo.albumSeq != 0) {
                                fragment.addButton.setEnabled(false);
                            }
                        }
                    } else {
                        fragment.loadState = 1002;
                        Logger.error(InboxFileListFragment.TAG, roomRequester.getErrorMsg());
                    }
                }
                break;
            }
            case 12338: {
                // An upload reply that is not a requester is only logged; this case never sets
                // loadState.
                if (!(msg.obj instanceof BD_USR412Requester)) {
                    Logger.error(InboxFileListFragment.TAG, "....inbox file upload requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(InboxFileListFragment.TAG, "Error : " + error.getErrorMsg());
                    }
                } else {
                    BD_USR412Requester uploadRequester = (BD_USR412Requester) msg.obj;
                    FileUtils2.deleteFile(uploadRequester.getFilepath());
                    if (uploadRequester.isSuccess()) {
                        // 채팅방 ROW 갱신을 위해 메시지 생성 -> 데이터 저장
                        try {
                            TalkFactory factory = new TalkFactory(fragment.context);
                            // The message timestamp is the current time formatted as
                            // yyyyMMddHHmmssSSS and parsed as a long, which gives a 17-digit
                            // number.
                            TalkMessage resultMessage = factory.createAlbumRegTalk(fragment.roomInfo, fragment.currentUser,
                                    StringUtils2.toLong(DateUtils.getCurrentTime("yyyyMMddHHmmssSSS")),
                                    uploadRequester.getInboxInfo());

                            Gson gson = new Gson();
                            // The room row takes its state from the new message and rebuilds its
                            // display and time texts. The message and the room are then stored and
                            // two events are posted carrying both. Any exception in this block is
                            // logged, and the list reload below still runs.
                            fragment.roomInfo.meetingFlag = resultMessage.status;
                            fragment.roomInfo.messageLimit = resultMessage.size;
                            fragment.roomInfo.contentType = resultMessage.type;
                            fragment.roomInfo.content = gson.toJson(resultMessage.talkInfo);
                            fragment.roomInfo.updateTime = resultMessage.timestamp;
                            fragment.roomInfo.lastTime = resultMessage.timestamp;
                            fragment.roomInfo.updateDisplayText(fragment.context);
                            fragment.roomInfo.updateTimeText(fragment.context);
                            TalkDAOFactory.addMessage(fragment.context, resultMessage,
                                    InboxFileListFragment.currentSessionType());
                            TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo, fragment.roomInfo.roomId,
                                    InboxFileListFragment.currentSessionType());
                            InboxFileListFragment.postServerEvent(1049876, fragment.roomInfo.roomId, resultMessage.talkId, fragment.roomInfo, resultMessage);
                            InboxFileListFragment.postServerEvent(4, resultMessage.seqNo, resultMessage.talkId, fragment.roomInfo, resultMessage);
                        } catch (Exception e) {
                            if (Logger.isDebug()) e.printStackTrace();
                            else Logger.error(InboxFileListFragment.TAG, e.getMessage());
                        }
                        fragment.loadFileList(0);
                    } else {
                        status = uploadRequester.getStatus();
                        // Status 1 offers cancel, or resend of the same file. Status 3 shows a
                        // message whose dismissal reloads the list. Any other status shows a plain
                        // message with the fragment's dismissListener.
                        if(status == 1) {
                            fragment.dialogManager.showThreeButtonConfirm(uploadRequester.getErrorMsg(),
                                    new DismissNoopListener(this),
                                    fragment.context.getResources().getString(R.string.cancel),
                                    new ResendDismissListener(this, uploadRequester),
                                    fragment.context.getResources().getString(R.string.album_resend_btn));
                        } else if(status == 3) {
                            fragment.dialogManager.showMessageWithOptions(uploadRequester.getErrorMsg(),
                                    fragment.context.getResources().getString(R.string.confirm), new RetryDismissListener(this));
                        } else {
                            fragment.dialogManager.showMessageWithOptions(uploadRequester.getErrorMsg()
                                    , fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
                        }
                    }
                }
                break;
            }
        }

        if(fragment.loadState == 1001) {
            if(!fragment.isAdded()) return;
            // A loaded page with items is handed to loader 0, and onContentChanged starts a
            // background load whose result reaches onLoadFinished. Loader 0 must already exist, as
            // created by initViews.
            if (items != null && items.size() > 0) {
                InboxFileListFragment.InboxFileListLoader loader = (InboxFileListFragment.InboxFileListLoader) fragment
                        .getLoaderManager().<List<FileItem>>getLoader(0);
                // loadInBackground() returns this list.
                loader.setPendingData(items);
                loader.onContentChanged();
            } else {
                // An empty page skips the loader and calls onLoadFinished directly, which stops
                // the spinner and updates the empty view.
                Loader<List<FileItem>> loader = fragment.getLoaderManager().getLoader(0);
                fragment.onLoadFinished(loader, null);
            }
            // The copy popup appears once, after the first successful load, naming the album.
            if(fragment.isCopy) {
                fragment.isCopy = false;
                fragment.dialogManager.showMessage(String.format(fragment.context.getResources().getString(R.string.album_copy_popup_message), fragment.inboxInfo.albumName) , fragment.context.getResources().getString(R.string.confirm));
            }
        } else if(fragment.loadState == 1003 || fragment.loadState == 1002) {
            if(!fragment.isAdded()) return;
            // Empty and error outcomes also bypass the loader, so the fragment updates its views
            // right away.
            Loader<List<FileItem>> loader = fragment.getLoaderManager().getLoader(0);
            fragment.onLoadFinished(loader, null);
        }
    }
}
