/*
 * Handles inbox actions for task attachments. Opening goes through a PPTALK102Requester whose
 * reply arrives in TaskHandler, and failures reach the ErrorCallback that openAttachment stores in
 * the inherited listener field. Forwarding makes no request of its own here: it passes the single
 * file to the inherited checkStatus. When the DownloadListener reports the file's state, it either
 * opens the member or room picker with the file under TALK_FILE or shows an expired-document
 * Toast. The other overridden actions have empty bodies.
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

public class TaskActions extends InboxHandler {

    private TaskHandler handler;

    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int messageWhat = msg.what;
            switch (messageWhat) {
                // Reply to openAttachment. Success starts the document viewer by class name, with
                // attachmentSeq taken from the returned attachment's TDV file sequence and page
                // set to 1; no IS_BOARD_TDV extra is added. Status 2 gets the not-converting
                // message, status 4 gets the permission message, and any other status gets the
                // not-supported message.
                case 12400:
                    PPTALK102Requester openRequester = (PPTALK102Requester) msg.obj;
                    if (openRequester.isSuccess()) {
                        Intent contentViewerIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
                        contentViewerIntent.putExtra("attachmentSeq", openRequester.getAttachementInfo().getTdvFileSeq());
                        contentViewerIntent.putExtra("page", 1);
                        context.startActivity(contentViewerIntent);
                    } else if (openRequester.getStatus() == 2) {
                        listener.onError(openRequester.getStatus(), context.getString(R.string.doc_not_converting_msg));
                    } else if (openRequester.getStatus() == 4) {
                        listener.onError(openRequester.getStatus(), context.getString(R.string.doc_not_permission));
                    } else {
                        listener.onError(openRequester.getStatus(), context.getString(R.string.doc_not_support_msg));
                    }
                    break;
                // Other what codes go to the stored listener: ErrorResult text first, then the
                // device-logout text for 14600 and 14610, otherwise connection_fail. The listener
                // is used here without a null check, so openAttachment must have set it before
                // such a message arrives.
                default:
                    if (null != msg.obj && msg.obj instanceof ErrorResult) {
                        listener.onError(messageWhat, ((ErrorResult) msg.obj).getErrorMsg());
                    } else if (messageWhat == 14600 || messageWhat == 14610) {
                        listener.onError(messageWhat, context.getResources().getString(R.string.error_device_logout));
                    } else {
                        listener.onError(messageWhat, context.getResources().getString(R.string.connection_fail));
                    }
                    break;
            }
        }
    }

    // 생성자
    TaskActions(Context context, InboxCategory category) {
        super(context, category);
        // The Handler binds to the constructing thread's Looper, so this object must be created on
        // a thread that has one.
        handler = new TaskHandler();
    }

    @Override
    public void forwardMembers(int page, ArrayList<Integer> randomIds) {

    }

    @Override
    public void forwardRooms(int page, ArrayList<Integer> randomIds) {

    }

    @Override
    public void syncRoomInfo(int type, List<Integer> roomIds, ResultCallback<List<Integer>> result) {

    }

    @Override
    public void forwardToMember(int page, AttachFile file) {
        // checkStatus receives a one-item list, so onComplete reads only results.get(0).
        checkStatus(Collections.singletonList(file), new DownloadListener() {
            @Override
            public void onProgress(int current, int total, long readed, long size) {

            }

            @Override
            public void onComplete(List<DownloadItem> results) {
                // ALREADY or SUCCESS opens the organization picker with the returned item and a
                // TalkRoom whose roomId is -1. FAIL and FAIL_404 show the expired-document Toast,
                // and a state not listed here does nothing.
                switch (results.get(0).getState()) {
                    case ALREADY:
                    case SUCCESS: {
                        TalkRoom room = new TalkRoom();
                        room.roomId = -1;

                        Intent memberForwardIntent = new Intent(context, OrganizationCheckActivity.class);
                        memberForwardIntent.putExtra("TALK_FILE", results.get(0).getItem());
                        memberForwardIntent.putExtra("ROOM_INFO", room);
                        context.startActivity(memberForwardIntent);
                        break;
                    }
                    case FAIL_404:
                    case FAIL: {
                        Toast.makeText(context, context.getString(R.string.doc_not_support_expired_msg), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void forwardToRoom(int page, AttachFile file) {
        // Same single-file check as forwardToMember, but a usable result goes to the room picker
        // with ROOM_SELECT_TYPE set to 1.
        checkStatus(Collections.singletonList(file), new DownloadListener() {
            @Override
            public void onProgress(int current, int total, long readed, long size) {

            }

            @Override
            public void onComplete(List<DownloadItem> results) {
                switch (results.get(0).getState()) {
                    case ALREADY:
                    case SUCCESS: {
                        AttachFile talkMessage = results.get(0).getItem();
                        // The returned item's attachStatus is set to DownloadStatus.DELETE before
                        // the item is put into the intent.
                        talkMessage.attachStatus = TalkMessage.DownloadStatus.DELETE;

                        TalkRoom room = new TalkRoom();
                        room.roomId = -1;
                        Intent roomFowardIntent = new Intent(context, TalkRoomSelectActivity.class);
                        roomFowardIntent.putExtra("ROOM_INFO", room);
                        roomFowardIntent.putExtra("TALK_FILE", talkMessage);
                        roomFowardIntent.putExtra("ROOM_SELECT_TYPE", 1);
                        context.startActivity(roomFowardIntent);
                        break;
                    }
                    case FAIL_404:
                    case FAIL: {
                        Toast.makeText(context, context.getString(R.string.doc_not_support_expired_msg), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void shareToMyTalk(int page) {

    }

    @Override
    public void viewMessage(int page, int position) {

    }

    @Override
    public void openAttachment(AttachFile item, ErrorCallback listener) {
        // Stored before sending because TaskHandler reads the listener when the reply arrives. If
        // sendRequest fails, onError is called at once with -1 and the network-unavailable text.
        this.listener = listener;

        PPTALK102Requester requester = new PPTALK102Requester(context, 1, item, handler);
        requester.makeTasRequest();
        if (!sendRequest(requester)) {
            listener.onError(-1, context.getResources().getString(R.string.network_error_not_available));
        }
    }

}
