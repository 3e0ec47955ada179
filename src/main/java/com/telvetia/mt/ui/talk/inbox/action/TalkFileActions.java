/*
 * Handles inbox actions for talk-file attachments: opening one in a viewer, and forwarding one to
 * a member or a room. Each action builds a requester bound to the shared TalkFileHandler, then
 * calls makeTasRequest and then sendRequest. The server reply comes back as a Message, and its
 * what code picks the branch in handleMessage. openAttachment stores its ErrorCallback in the
 * inherited listener field, because the open reply reports failures through it, while forwarding
 * replies report by Toast. The other overridden actions have empty bodies.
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
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.protocol.talk.TALKFILE2_copyFileId;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class TalkFileActions extends InboxHandler {

    /**
     * Created once in the constructor and passed to every requester, so every reply to this object
     * arrives in the same handleMessage.
     */
    private TalkFileHandler handler;

    class TalkFileHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int messageWhat = msg.what;
            switch (messageWhat) {
                // Reply to the LetterTdvRequester sent by openAttachment. On success, video or
                // audio (isVideo or isAudio equal to 1) goes to FileUtils2.openMediaUrl with the
                // attachment title and the returned url, and any other type goes to the document
                // viewer. On failure, status 1001 and status 4 each get their own message, and
                // every other status gets the not-supported message.
                case 12443:
                    LetterTdvRequester letterTdvRequester = (LetterTdvRequester) msg.obj;
                    if (letterTdvRequester.isSuccess()) {
                        LetterTdvRequester.Result tdvResult = letterTdvRequester.result;
                        if (tdvResult.isVideo == 1 || tdvResult.isAudio == 1) {
                            // An ActivityNotFoundException from openMediaUrl becomes a short Toast
                            // instead of escaping handleMessage.
                            try {
                                String mediaUrl = letterTdvRequester.attachDto.getTitle();
                                String savePath = letterTdvRequester.result.url;
                                FileUtils2.openMediaUrl(context, mediaUrl, savePath);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, context.getString(R.string.talk_attachment_msg_not_open), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The requester's attachment object is updated in place with the
                            // returned url and a Y TDV flag, and its title is copied into
                            // filePath. The viewer is then started by class name, with
                            // attachmentSeq taken from that item's index value.
                            AttachFile item = letterTdvRequester.attachDto;
                            item.setUrl(tdvResult.url);
                            item.setTdvUseYn("Y");
                            item.setFilePath(item.getTitle());

                            Intent contentViewerIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
                            contentViewerIntent.putExtra("attachmentSeq", item.getIndexValue());
                            contentViewerIntent.putExtra("page", 1);
                            contentViewerIntent.putExtra("IS_BOARD_TDV", true);
                            context.startActivity(contentViewerIntent);
                        }
                    } else if (letterTdvRequester.getStatus() == 1001) {
                        listener.onError(letterTdvRequester.getStatus(), context.getString(R.string.doc_not_converting_msg));
                    } else if (letterTdvRequester.getStatus() == 4) {
                        listener.onError(letterTdvRequester.getStatus(), context.getString(R.string.doc_not_permission));
                    } else {
                        listener.onError(letterTdvRequester.getStatus(), context.getString(R.string.doc_not_support_msg));
                    }
                    break;
                // Reply to the TALKFILE2_copyFileId request sent by forwardToMember or
                // forwardToRoom. On success, isForwardRoom opens the room picker and
                // isForwardMember opens the organization picker. Both get the target item under
                // TALK_FILE_ID and a new TalkRoom whose roomId is -1. If neither flag is set,
                // nothing opens.
                case 16390:
                    TALKFILE2_copyFileId talkFileCopyFileIDRequester = (TALKFILE2_copyFileId) msg.obj;
                    if (talkFileCopyFileIDRequester.isSuccess()) {
                        if (talkFileCopyFileIDRequester.isForwardRoom()) {
                            TalkRoom room = new TalkRoom();
                            room.roomId = -1;
                            Intent roomFowardIntent = new Intent(context, TalkRoomSelectActivity.class);
                            roomFowardIntent.putExtra("ROOM_INFO", room);
                            roomFowardIntent.putExtra("TALK_FILE_ID", talkFileCopyFileIDRequester.getTargetItem());
                            roomFowardIntent.putExtra("ROOM_SELECT_TYPE", 1);
                            context.startActivity(roomFowardIntent);
                        } else if (talkFileCopyFileIDRequester.isForwardMember()) {
                            TalkRoom room = new TalkRoom();
                            room.roomId = -1;
                            Intent memberForwardIntent = new Intent(context, OrganizationCheckActivity.class);
                            memberForwardIntent.putExtra("TALK_FILE_ID", talkFileCopyFileIDRequester.getTargetItem());
                            memberForwardIntent.putExtra("ROOM_INFO", room);
                            context.startActivity(memberForwardIntent);
                        }
                    } else {
                        // Status 4 gets the upload-permission Toast. Any other status is formatted
                        // into error_result_code, so status 7 shows that string with 7 filled in.
                        if (talkFileCopyFileIDRequester.getStatus() == 4) {
                            Toast.makeText(context, context.getString(R.string.doc_upload_not_permission), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.error_result_code, talkFileCopyFileIDRequester.getStatus()), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Any other what code is passed as an error to the listener stored by
                // openAttachment, and the message is dropped if no listener is set. An ErrorResult
                // payload supplies its own text, codes 14600 and 14610 get the device-logout text,
                // and everything else gets connection_fail.
                default:
                    if (listener == null) {
                        break;
                    }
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
    TalkFileActions(Context context, InboxCategory category) {
        super(context, category);
        // The Handler is built with no Looper argument, so it binds to the constructing thread's
        // Looper. This constructor must therefore run on a thread that has one, such as the main
        // thread, or Handler's constructor throws.
        handler = new TalkFileHandler();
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
        // The last two flags are (false, true), the reverse of forwardToRoom's (true, false). When
        // the reply arrives, handleMessage checks isForwardRoom and isForwardMember to choose the
        // screen.
        TALKFILE2_copyFileId requester = new TALKFILE2_copyFileId(context, handler, file.getTdvFileSeq(), file, false, true);
        requester.makeTasRequest();

        // If the request cannot be sent, the network Toast appears at once and no reply reaches
        // the handler.
        if (!sendRequest(requester)) {
            Toast.makeText(context, context.getString(R.string.network_error_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forwardToRoom(int page, AttachFile file) {
        TALKFILE2_copyFileId requester = new TALKFILE2_copyFileId(context, handler, file.getTdvFileSeq(), file, true, false);
        requester.makeTasRequest();

        if (!sendRequest(requester)) {
            Toast.makeText(context, context.getString(R.string.network_error_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareToMyTalk(int page) {

    }

    @Override
    public void viewMessage(int page, int position) {

    }

    @Override
    public void openAttachment(AttachFile item, ErrorCallback listener) {
        // The listener must be stored before sending, because the reply is handled later and
        // handleMessage reads it from this field. If sendRequest fails, onError is called directly
        // with -1 and the network-unavailable text.
        this.listener = listener;

        LetterTdvRequester requester = new LetterTdvRequester(context, handler);
        requester.setParams(item, 1);
        requester.makeTasRequest();
        if (!sendRequest(requester)) {
            listener.onError(-1, context.getResources().getString(R.string.network_error_not_available));
        }
    }
}
