/*
 * Runs a background service that uploads a chat attachment as a multipart request and then sends
 * the file message over the TAS connection, updating the local database and posting EventBus
 * events at each step. Each start intent is queued to IntentHandler on a background HandlerThread,
 * which starts an upload, sends a message for an already-known file id, or cancels an upload. A
 * successful upload builds a TALKFILE0Requester from the returned file id. That requester's result
 * comes back to RequestResultHandler, which saves the sent message or marks it failed with
 * viewMode 203. pendingUploads, keyed by talkId, is shared by these threads, and removeUpload
 * stops the service once it is empty.
 */
package com.telvetia.mt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.connection.TasClient;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.net.http.MultipartRequest;
import com.telvetia.mt.net.http.FileTransferClient.FilePart;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.talk.PPTALK002Requester;
import com.telvetia.mt.protocol.talk.TALKFILE0Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Intent로 대화방 정보와 메시지 정보를 전달 받아 파일을 업로드하고 메시지를 전송하는 서비스</p>
 */
public class FileSenderService extends Service {
    private final static String TAG = FileSenderService.class.getSimpleName();

    /**
     * The application context, used for DAO calls, network checks and broadcasts for the whole
     * service lifetime.
     */
    private Context context;

    /**
     * Builds the locally generated auto-reply and not-installed messages in RequestResultHandler.
     */
    private TalkFactory messageFactory;

    private IntentHandler intentHandler;

    /**
     * Given to every requester as its result handler, so all TAS results arrive on the thread that
     * ran onCreate.
     */
    private RequestResultHandler requestHandler;

    /**
     * The HandlerThread's looper, kept so onDestroy can quit it and end that thread.
     */
    private Looper looper;

    private AppPreferences appPreferences;

    /**
     * The current user's id, passed to every DAO call and sent as the regId form field of the
     * upload.
     */
    private int regId = 0;

    /**
     * Keyed by upload tag, the talkId as a string. A null value marks a send with no cancellable
     * upload. The service stops itself once this map empties through removeUpload. Synchronized, as
     * the intent thread, the upload worker and the main thread all change it.
     */
    private Map<String, MultipartRequest> pendingUploads = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        // Fields are set before the handlers exist, because queued intents and results read
        // context, regId and messageFactory.
        context = getApplicationContext();
        appPreferences = AppPreferences.getInstance(context);
        regId = appPreferences.getUserIdNfr();
        messageFactory = new TalkFactory(context);

        // The thread must be started before getLooper, which waits for the looper to be ready.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper = thread.getLooper();
        intentHandler = new IntentHandler(looper, getBaseContext());
        // The no-argument Handler binds to the looper of the calling thread, so results are
        // handled on the main thread that runs onCreate.
        requestHandler = new RequestResultHandler();

        // From Android O onward a started service must call startForeground, so a notification
        // channel is needed before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String id = "FileSenderID";
                // The channel is created only once; later creations reuse the existing channel
                // with this id.
                if (notificationManager.getNotificationChannel(id) == null) {
                    NotificationChannel channel = new NotificationChannel(id, "FileSenderService", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setSound(null, null);
                    channel.setShowBadge(false);
                    try {
                        notificationManager.createNotificationChannel(channel);
                    } catch (RuntimeException re) {
                        Logger.logWarning(TAG, "RuntimeException", re);
                        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                        if(channels.size() > 0) {
                            id = channels.get(0).getId();
                        }
                    }
                }

                Notification notification = new NotificationCompat.Builder(this, id)
                        .setSmallIcon(R.drawable.appstatus)
                        .setContentTitle(getString(R.string.file_sending_noti_title))
                        .setContentText(getString(R.string.file_sending_noti_desc))
                        .build();
                // Any failure in this block is only logged, and the service goes on without
                // foreground status.
                startForeground(1, notification);
            } catch(Exception e) {
                Logger.logWarning(TAG, "Exception", e);
            }
        }
    }

    /**
     * The default onStartCommand forwards each start request here together with its startId.
     */
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        if(intent != null) {
            // The offline check applies only when both extras are present; other intents are
            // always queued.
            if(intent.hasExtra("TALK_INFO") && intent.hasExtra("ROOM_INFO")) {
                TalkMessage talkInfo = intent.getParcelableExtra("TALK_INFO");
                TalkRoom roomInfo = intent.getParcelableExtra("ROOM_INFO");
                // When offline, the message is marked with the same viewMode that every failure
                // path writes, and the intent is not queued; the service stops once the intents
                // queued before it are handled, if no upload is pending.
                if(talkInfo != null && !NetworkUtils.isNetworkAvailable(context)) {
                    try {
                        talkInfo.viewMode = 203;
                        TalkDAOFactory.modifyMessage(context, talkInfo, regId);
                        // roomInfo must be non-null here, because its roomId is read.
                        postEvent(1049878, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
                    } catch (DbException e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.error(TAG, e.getMessage());
                        }
                    }
                    intentHandler.post(() -> removeUpload(String.valueOf(talkInfo.talkId)));
                    return;
                }
            }

            // regId is read again for each start, so the id stored by AppPreferences at that
            // moment applies to the queued work.
            regId = appPreferences.getUserIdNfr();
            Logger.debug(TAG, "Intent Action : " + intent.getAction());
            // The intent goes to IntentHandler as msg.obj, so uploads and DAO work stay off the
            // main thread.
            Message msg = intentHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            intentHandler.sendMessage(msg);
        } else {
            Logger.debug(TAG, "Broadcast Intent is NULL");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread, and messages still queued in it are dropped
        // without being handled.
        if (looper != null) {
            looper.quit();
            looper = null;
        }
        // Removes the foreground notification along with the foreground state.
        stopForeground(true);
    }

    /**
     * Runs on the background HandlerThread and handles queued intents one at a time, in arrival
     * order.
     */
    private final class IntentHandler extends Handler {
        public IntentHandler(Looper looper, Context context) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            // The action picks one of three paths; any other action is ignored.
            String action = intent.getAction();

            if ("com.wemeets.meettalk.yura.action.TALK_FILE_SEND_ACTION".equals(action)) {
                TalkRoom roomInfo = intent.getParcelableExtra("ROOM_INFO");
                TalkMessage messageInfo = intent.getParcelableExtra("TALK_INFO");
                String initRoomName = intent.getStringExtra("ROOM_NAME");
                sendFile(roomInfo, messageInfo, initRoomName);
            } else if("com.wemeets.meettalk.yura.action.TALK_FILE_ID_SEND_ACTION".equals(action)) {
                TalkRoom roomInfo = intent.getParcelableExtra("ROOM_INFO");
                TalkMessage messageInfo = intent.getParcelableExtra("TALK_INFO");
                String initRoomName = intent.getStringExtra("ROOM_NAME");

                // Skips the HTTP upload and sends the message straight away with the file id
                // already held by the attachment.
                TALKFILE0Requester requester = new TALKFILE0Requester(context, roomInfo, messageInfo, messageInfo.user.getFileId(), requestHandler);
                // The tag is the talkId, so RequestResultHandler removes this same pendingUploads
                // entry when the result comes back.
                requester.uploadTag = String.valueOf(messageInfo.talkId);
                requester.setInitRoomName(initRoomName);
                requester.makeTasRequest();
                enqueueRequest(requester);

                // A null entry keeps the service alive until the result handler calls
                // removeUpload, while leaving nothing for cancelUpload to cancel.
                pendingUploads.put(String.valueOf(messageInfo.talkId), null);
            } else if("com.wemeets.meettalk.yura.action.TALK_FILE_SEND_CANCEL_ACTION".equals(action)) {
                cancelUpload(intent);
            }
        }
    }

    /**
     * Cancels pending TAS connects for all requests, not only for this message, then cancels the
     * HTTP upload registered for this talkId.
     */
    private void cancelUpload(Intent intent) {
        TasClient tasClient = TasClient.getInstance();

        if( tasClient.getPendingCount() > 0) {
            tasClient.cancelConnect();
        }

        TalkMessage messageInfo = intent.getParcelableExtra("TALK_INFO");
        // A null or missing entry, as for a file-id send or a finished upload, cancels nothing and
        // posts no event.
        MultipartRequest multipartRequest = pendingUploads.get(String.valueOf(messageInfo.talkId));
        if (multipartRequest != null) {
            multipartRequest.cancel();
            // Posts the same event code that onProgress uses, with progress 0, for this talkId.
            postEvent(1049897, 0, messageInfo.talkId, String.valueOf(0), null);
        }
    }

    /**
     * Deletes room -999 and its messages whatever room is passed in; info is used only in the log
     * line.
     */
    private void removeOldRoom(TalkRoom info) {
        try {
            Logger.error(TAG, "* removeOldMyTalkRoom : roomType = " + (int) info.roomType + ", roomId = " + info.roomId);
            // The event is posted only when the DAO reports that something was removed.
            if (TalkDAOFactory.removeRoomAndMessages(context, -999, regId))
                postEvent(1049873, -999, 0, null, null);
        } catch (DbException e) {
            if (Logger.isDebug())
                e.printStackTrace();
            else
                Logger.error(TAG, e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private void sendFile(final TalkRoom roomInfo, final TalkMessage messageInfo, final String initRoomName) {
        // Same offline handling as in onStart, repeated because the network can drop between
        // queuing and handling. No entry is added to pendingUploads; the service stops here if no
        // other upload is pending.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            try {
                messageInfo.viewMode = 203;
                TalkDAOFactory.modifyMessage(context, messageInfo, regId);
                postEvent(1049878, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

            removeUpload(String.valueOf(messageInfo.talkId));
            return;
        }
        // The attachment travels as the message's user field; the callbacks below also read and
        // change it.
        final AttachFile attachFile = messageInfo.user;
        // The multipart part is named "file" and carries the original file name and the file at
        // filePath.
        FilePart file = new FilePart("file", attachFile.getOriginFileName(), attachFile.getFilePath());
        String fileType;
        // Maps content types 0 to 3 onto upload type names; any other value, for example 4 or -1,
        // is sent as "ETC".
        if(0 == attachFile.getContentType()) {
            fileType = "IMAGE";
        } else if(1 == attachFile.getContentType()) {
            fileType = "VIDEO";
        } else if(2 == attachFile.getContentType()) {
            fileType = "AUDIO";
        } else if(3 == attachFile.getContentType()) {
            fileType = "DOCUMENT";
        } else {
            fileType = "ETC";
        }

        // Form fields sent with the file: the sender's regId and the file type.
        Map<String, String> extras = new HashMap<>();
        extras.put("regId", "" + regId);
        extras.put("file-type", fileType);

        MultipartRequest request = MultipartRequest.upload(new MultipartRequest.UploadListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, String uploadTag) {
                // Removes the entry directly instead of calling removeUpload, so the service is
                // not stopped between the upload and the TALKFILE0 send; the result handler
                // removes the tag later.
                pendingUploads.remove(uploadTag);

                // An empty files list ends the send without marking the message failed.
                if(response.files.size() > 0) {
                    int fileId = response.files.get(0).fileId;
                    Logger.debug(TAG, "UploadRequest onResponse() fileId : " + fileId);

                    // For an attachment marked DELETE, the uploaded copy at filePath is deleted
                    // once the server has it.
                    if(attachFile.attachStatus == TalkMessage.DownloadStatus.DELETE) {
                        Logger.error(TAG, "UploadRequest, onResponse : delete localFilePath : " + attachFile.getFilePath());
                        FileUtils2.deleteFile(attachFile.getFilePath());
                    }
                    // The download URL is baseUrl and filePath joined as they are, with no
                    // separator added.
                    messageInfo.user.setPcDownUrl(response.baseUrl + response.files.get(0).filePath);
                    // The message send reuses this upload's tag, so its result clears the same
                    // talkId in removeUpload.
                    TALKFILE0Requester request = new TALKFILE0Requester(context, roomInfo, messageInfo, fileId, requestHandler);
                    request.uploadTag = uploadTag;
                    request.setInitRoomName(initRoomName);
                    request.makeTasRequest();

                    enqueueRequest(request);
                } else {
                    removeUpload(uploadTag);
                }
            }

            @Override
            public void onFailure(String errorMessage, String uploadTag) {
                // Removed before the failure handling, so removeUpload below can stop the service
                // if nothing else is pending.
                pendingUploads.remove(uploadTag);

                try {
                    messageInfo.viewMode = 203;
                    TalkDAOFactory.modifyMessage(context, messageInfo, regId);
                    // Upload failure posts 1049877, the same event the result handler posts for a
                    // failed send; the offline paths post 1049878 instead.
                    postEvent(1049877, roomInfo.roomId, messageInfo.talkId, roomInfo, messageInfo);
                } catch (DbException e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(TAG, e.getMessage());
                    }
                }

                removeUpload(uploadTag);
                // On failure the local file path is deleted, while onSuccess deletes filePath.
                if(attachFile.attachStatus == TalkMessage.DownloadStatus.DELETE) {
                    Logger.error(TAG, "UploadRequest, onFailure : delete localFilePath : " + attachFile.getLocalFilePath() +", filePath : " + attachFile.getFilePath());
                    FileUtils2.deleteFile(attachFile.getLocalFilePath());
                }
            }

            @Override
            public void onProgress(int totalSize, int filesSize) {
                Logger.debug(TAG, "UploadRequest onProgress, total : " + totalSize + ", progress : " + filesSize);
                // The float cast keeps the division from truncating; for example 512 of 2048 bytes
                // gives 0.25 × 100 = 25.
                int progress = (int) ((float) filesSize / totalSize * 100.0F);
                postEvent(1049897, 0, messageInfo.talkId, String.valueOf(progress), null);
            }
        }, extras, Arrays.asList(file), AppConfig.UploadUrls.uploadUrl(), String.valueOf(messageInfo.talkId));

        // Registered under the talkId so cancelUpload can find and cancel this upload.
        pendingUploads.put(String.valueOf(messageInfo.talkId), request);
        // Shows 0% progress at once, before the first onProgress call.
        postEvent(1049897, 0, messageInfo.talkId, String.valueOf(0), null);
    }

    /**
     * Runs on the main thread and receives the outcome of TALKFILE0 and PPTALK002 requests as
     * msg.what codes, with the requester or an ErrorResult in msg.obj.
     */
    public class RequestResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            boolean needAutoReply = false;
            // 요청 객체가 전달된 경우, 성공 처리되지 않으면 전송 실패로 처리
            boolean isSendFailed = true;

            // isSendFailed matters only in the block after the switch, which runs only when
            // msg.obj is a requester.
            switch (msg.what) {
                case -1:
                case 14600:
                case 14610:
                case -9998:
                case -9997:
                case -9996:
                    // These codes carry an ErrorResult; a requester among them (a failed send) goes
                    // on to the block after the switch, which marks it as failed.
                    ErrorResult result = (ErrorResult) msg.obj;
                    Logger.error(TAG, "RESULT_FAIL_NO_AUTH : " + result.getErrorMsg());
                    break;
                // This code stops the service outright instead of through removeUpload, and does
                // not mark the send as failed.
                case -654:
                    stopSelf();
                    isSendFailed = false;
                    break;
                // 멀티미디어 메시지 전송(PPTALK002) 요청에 대한 응답
                case 12322:
                    if ((msg.obj instanceof PPTALK002Requester)) {
                        PPTALK002Requester requester = (PPTALK002Requester) msg.obj;

                        if (requester.isSuccess()) {
                            // 첨부 파일 삭제
                            FileUtils2.deleteFile(requester.getReqAttachInfo().getFilePath());

                            // For a notice room, room -999 and its messages are also removed.
                            if (requester.getRoomInfo().isNoticeRoom())
                                removeOldRoom(requester.getRoomInfo());

                            // A DbException in any of these writes leaves isSendFailed true, so
                            // the message is still marked failed below.
                            try {
                                TalkDAOFactory.modifyRoomInfo(context, requester.getRoomInfo(), requester.getReqRoomId(), regId);
                                TalkDAOFactory.modifyAttachInfo(context, requester.getReqAttachInfo());
                                TalkDAOFactory.modifyMessage(context, requester.getMessageInfo(), regId);

                                TalkMessage talkInfo = requester.getMessageInfo();
                                TalkRoom roomInfo = requester.getRoomInfo();

                                postEvent(1049879, requester.getReqRoomId(), talkInfo.talkId, roomInfo, talkInfo);
                                postEvent(1049876, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
                                isSendFailed = false;

                                String autoReplyMessage = requester.getAutoReply();

                                // Auto-reply is added only when the room has no unread count and
                                // the server returned non-empty reply text.
                                if (roomInfo.unreadCount == 0 && !StringUtils2.isEmpty(autoReplyMessage)) {
                                    needAutoReply = true;
                                }
                            } catch (DbException e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.error(TAG, e.getMessage());
                                }
                            }
                        } else {
                            // Statuses 201 and 102 post the same event, 393216.
                            if (requester.getStatus() == 201) {
                                postEvent(393216, 0, 0, null, null);
                            } else if (requester.getStatus() == 102) {
                                postEvent(393216, 0, 0, null, null);
                            } else if ((requester.getStatus() == 70) ||
                                    (requester.getStatus() == 71) ||
                                    (requester.getStatus() == 72)) {
                                // 강제 로그아웃
                                Intent statusIntent = new Intent(context, MTBroadcastReceiver.class);
                                statusIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                context.sendBroadcast(statusIntent);
                                Toast.makeText(context, requester.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // 실패 결과 공통 처리
                                Logger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + requester.getStatus());
                            }
                        }
                    } else {
                        Logger.error(TAG, "....MultiMedia Message Send requester is error!!!");
                        // A non-null, non-requester object must be an ErrorResult or the cast
                        // throws; a null object is not counted as a failure.
                        if (msg.obj != null) {
                            ErrorResult errResult = (ErrorResult) msg.obj;
                            Logger.error(TAG, errResult.getErrorMsg());
                        } else {
                            isSendFailed = false;
                        }
                    }
                    break;
                // 파일 메시지 전송(TALKFILE0) 요청에 대한 응답
                case 12445:
                    if ((msg.obj instanceof TALKFILE0Requester)) {
                        TALKFILE0Requester requester = (TALKFILE0Requester) msg.obj;

                        // Unlike the PPTALK002 case, the local copy of a DELETE-marked attachment
                        // is deleted first, whether the send succeeded or not.
                        if(requester.getReqAttachInfo().attachStatus == TalkMessage.DownloadStatus.DELETE) {
                            Logger.error(TAG, "TALKFILE0Requester, delete localFilePath : " + requester.getReqAttachInfo().getLocalFilePath() +", filePath : " + requester.getReqAttachInfo().getFilePath());
                            FileUtils2.deleteFile(requester.getReqAttachInfo().getLocalFilePath());
                        }

                        if (requester.isSuccess()) {
                            // 첨부 파일 삭제
                            FileUtils2.deleteFile(requester.getReqAttachInfo().getFilePath());

                            if (requester.getRoomInfo().isNoticeRoom())
                                removeOldRoom(requester.getRoomInfo());

                            try {
                                TalkDAOFactory.modifyRoomInfo(context, requester.getRoomInfo(), requester.getReqRoomId(), regId);
                                TalkDAOFactory.modifyAttachInfo(context, requester.getReqAttachInfo());
                                TalkDAOFactory.modifyMessage(context, requester.getMessageInfo(), regId);

                                TalkMessage talkInfo = requester.getMessageInfo();
                                TalkRoom roomInfo = requester.getRoomInfo();

                                postEvent(1049879, requester.getReqRoomId(), talkInfo.talkId, roomInfo, talkInfo);
                                postEvent(1049876, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
                                isSendFailed = false;

                                String autoReplyMessage = requester.getAutoReply();

                                if (roomInfo.unreadCount == 0 && !StringUtils2.isEmpty(autoReplyMessage)) {
                                    needAutoReply = true;
                                }
                            } catch (DbException e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.error(TAG, e.getMessage());
                                }
                            }
                        } else {
                            if (requester.getStatus() == 201) {
                                postEvent(393216, 0, 0, null, null);
                            } else if (requester.getStatus() == 102) {
                                postEvent(393216, 0, 0, null, null);
                            } else if ((requester.getStatus() == 70) ||
                                    (requester.getStatus() == 71) ||
                                    (requester.getStatus() == 72)) {
                                // 강제 로그아웃
                                Intent statusIntent = new Intent(context, MTBroadcastReceiver.class);
                                statusIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                context.sendBroadcast(statusIntent);
                                Toast.makeText(context, requester.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // 실패 결과 공통 처리
                                Logger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + requester.getStatus());
                            }
                        }
                    } else {
                        Logger.error(TAG, "....MultiMedia Message Send requester is error!!!");
                        if (msg.obj != null) {
                            ErrorResult errResult = (ErrorResult) msg.obj;
                            Logger.error(TAG, errResult.getErrorMsg());
                        } else {
                            isSendFailed = false;
                        }
                    }
                    break;
                // Other codes are not failures, yet the block below still runs for a requester and
                // removes its upload tag.
                default:
                    isSendFailed = false;
                    break;
            }

            // Shared tail for both requester types: their fields are copied into locals so the
            // auto-reply, failure marking and cleanup run the same way.
            if (msg.obj instanceof PPTALK002Requester || msg.obj instanceof TALKFILE0Requester) {
                TalkRoom roomInfo;
                TalkMessage messageInfo;
                int roomId;
                int status;
                String autoMessage;
                String uploadTag;
                if (msg.obj instanceof PPTALK002Requester) {
                    PPTALK002Requester requester = (PPTALK002Requester) msg.obj;
                    roomInfo = requester.getRoomInfo();
                    messageInfo = requester.getMessageInfo();
                    roomId = requester.getReqRoomId();
                    status = requester.getStatus();
                    autoMessage = requester.getAutoReply();
                    uploadTag = requester.uploadTag;
                } else {
                    TALKFILE0Requester requester = (TALKFILE0Requester) msg.obj;
                    roomInfo = requester.getRoomInfo();
                    messageInfo = requester.getMessageInfo();
                    roomId = requester.getReqRoomId();
                    status = requester.getStatus();
                    autoMessage = requester.getAutoReply();
                    uploadTag = requester.uploadTag;
                }

                // needAutoReply is set only on success, so this branch and the failure branch
                // never both run.
                if (needAutoReply) {
                    try {
                        UserProfile partnerInfo = roomInfo.attachment;
                        UserProfile userInfo = TalkDAOFactory.getMemberInfo(context, regId);

                        // The timestamp is the current time formatted as yyyyMMddHHmmssSSS and
                        // parsed into a 17-digit long.
                        TalkMessage talkInfo = messageFactory.createAutoReplyTalk(
                                roomInfo,
                                userInfo,
                                StringUtils2.toLong(DateUtils.formatNow("yyyyMMddHHmmssSSS")),
                                partnerInfo,
                                autoMessage);

                        /* 자동응답 메시지 메시지함 추가 처리 */
                        postEvent(4, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);

                    } catch (Exception e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.error(TAG, e.getMessage());
                        }
                    }
                }

                if (isSendFailed) {
                    try {
                        messageInfo.viewMode = 203;
                        TalkDAOFactory.modifyMessage(context, messageInfo, regId);
                        postEvent(1049877, roomId, messageInfo.talkId, roomInfo, messageInfo);

                        // Status 11 in a room with no unread count also adds a locally built
                        // not-installed message.
                        if( status == 11 && roomInfo.unreadCount == 0 ) {
                            TalkMessage talkInfo = messageFactory.createNotInstalledTalk(
                                    roomInfo,
                                    TalkDAOFactory.getMemberInfo(context, regId),
                                    StringUtils2.toLong(DateUtils.formatNow("yyyyMMddHHmmssSSS")));

                            /* 플랫폼 미설치 메시지 추가 처리 */
                            postEvent(4, roomInfo.roomId, talkInfo.talkId, roomInfo, talkInfo);
                        }
                    } catch (DbException e) {
                        if (Logger.isDebug())
                            e.printStackTrace();
                        else
                            Logger.error(TAG, e.getMessage());
                    }
                }
                // 대기한 요청 제거
                removeUpload(uploadTag);
            }
        }
    }

    private void enqueueRequest(ErrorResult requester) {
        // When offline, the request fails with -1 at once, so requestHandler marks it as failed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            requester.sendFailResult(-1);
            return;
        }

        // Results come back to the requester's handler, which is requestHandler for both callers
        // here.
        TasClient.getInstance().openSession(context, requester);
    }

    /**
     * Same offline guard as enqueueRequest, but the session is opened on TasClient2.
     */
    private void submitRequest(ErrorResult requester) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            requester.sendFailResult(-1);
            return;
        }

        TasClient2.getInstance().openSession(context, requester);
    }

    /**
     * <pre>
     * EventBus를 이용하여 이벤트 발생시 이벤트 전송
     * </pre>
     *
     * @param eventType 이벤트 종류
     */
    private void postEvent(int eventType, int arg1, int arg2, Object arg3, Object arg4) {
        // In this service arg1 is a room id or 0, arg2 a talk id or 0, and arg3 and arg4 a room
        // and message, a progress string, or null.
        EventBus.getInstance().post(eventType, arg1, arg2, arg3, arg4);
    }

    /**
     * Stops whenever the map is empty after the removal, even when the tag was absent; with tags 5
     * and 7 pending, removing 5 keeps the service running and removing 7 then stops it.
     */
    private void removeUpload(String uploadTag) {
        pendingUploads.remove(uploadTag);

        if(pendingUploads.size() == 0) {
            stopSelf();
        }
    }
}
