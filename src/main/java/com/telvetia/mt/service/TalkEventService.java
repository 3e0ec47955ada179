/*
 * Queues intents whose action string names a chat task and runs the matching request method for
 * each on a single background HandlerThread, one at a time in posting order. The single instance
 * exists from class load, but init must run before sendMessage or sendMessageDelayed, because the
 * Handler is created there. Each posting method first reloads accountId from prefs. handleMessage
 * dispatches on the action and silently drops actions it does not recognise.
 */
package com.telvetia.mt.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.net.http.MdmHttpRequester;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Locale;

public class TalkEventService extends TalkRequestHandler {
    private static final String TAG = "e";

    /**
     * Created eagerly with the class, so getInstance never returns null, though the object cannot
     * post anything until init has run.
     */
    private static TalkEventService instance = new TalkEventService();

    private TalkEventService() {

    }

    public static TalkEventService getInstance() {
        return instance;
    }

    /**
     * Null until init. It is bound to the background thread's Looper, so handleMessage never runs
     * on the main thread.
     */
    private ActionHandler handler;

    /**
     * Posts a message with what 0 and the intent as obj; handleMessage reads only obj. Calling
     * this before init throws NullPointerException because handler is still null.
     */
    public void sendMessage(Intent intent) {
        accountId = prefs.getUserIdNfr();
        handler.sendMessage(handler.obtainMessage(0, intent));
    }

    /**
     * delay is in milliseconds. accountId is read when the message is posted, not when the delayed
     * message runs.
     */
    public void sendMessageDelayed(Intent intent, long delay) {
        accountId = prefs.getUserIdNfr();
        handler.sendMessageDelayed(handler.obtainMessage(0, intent), delay);
    }

    @Override
    public void init(Context context) {
        // super.init runs before the thread exists, so it completes before any message can be
        // handled.
        super.init(context);
        // The thread is started here and never quit, so it lives as long as the process.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ActionHandler(thread.getLooper());
    }

    private class ActionHandler extends Handler {
        public ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages are handled strictly one after another, so a slow request holds up
            // everything queued behind it.
            Intent intent = (Intent)message.obj;
            String action = intent.getAction();

            Logger.debug(TAG, "ServiceHandler, action : "+action);

            if("com.wemeets.meettalk.yura.action.TALK_MESSAGE_SEND_ACTION".equals(action)) {
                TalkRoom sRoom = intent.getParcelableExtra("ROOM_INFO");
                TalkMessage sMessage = intent.getParcelableExtra("TALK_INFO");
                boolean isForward = intent.getBooleanExtra("TALK_MYTALK_FORWARD", false);
                final String edittedRoomName = intent.getStringExtra("ROOM_NAME");
                TalkEventService.this.sendMessage(sRoom, sMessage, isForward, edittedRoomName);
            } else if("com.wemeets.meettalk.yura.action.TALK_FILE_FORWARD_ACTION".equals(action)) {
                TalkRoom sRoom = intent.getParcelableExtra("ROOM_INFO");
                TalkMessage sMessage = intent.getParcelableExtra("TALK_INFO");
                boolean isForward = intent.getBooleanExtra("TALK_MYTALK_FORWARD", false);
                sendFileRelay(sRoom, sMessage, isForward);
            } else if("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_ACTION".equals(action)) {
                TalkRoom sRoom = intent.getParcelableExtra("ROOM_INFO");
                ArrayList unreadList = intent.getParcelableArrayListExtra("TALK_UNREAD_LIST");
                requestMessageRead(sRoom, unreadList);
            } else if ("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION".equals(action)) {
                TalkRoom sRoom = intent.getParcelableExtra("ROOM_INFO");
                // Defaults to true when the extra is absent.
                boolean isSend = intent.getBooleanExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
                requestRoomLeave(sRoom, isSend);
            } else if ("com.wemeets.meettalk.yura.action.EVENT_SERVICE_START_ACTION".equals(action)) {
                startServices();
            } else if ("com.wemeets.meettalk.yura.action.LOGIN_INFO_ACTION".equals(action)) {
                requestAddress();
            } else if ("com.wemeets.meettalk.yura.action.LOGOUT_ACTION".equals(action)) {
                requestLogout();
            } else if ("com.wemeets.meettalk.yura.action.APP_VERSION_INFO_ACTION".equals(action)) {
                requestAppVersion();
            } else if ("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION".equals(action)) {
                // Uses 0 when no room id is given.
                int roomId = intent.getIntExtra("ROOM_ID", 0);
                handleReadUpdate(roomId);
            } else if ("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION".equals(action)) {
                TalkRoom sRoom = intent.getParcelableExtra("ROOM_INFO");
                TalkMessage sMessage = intent.getParcelableExtra("TALK_INFO");
                boolean isListChangeOrder = intent.getBooleanExtra("IS_LIST_CHANGE_ORDER", false);
                requestRoomInfo(sRoom, sMessage, isListChangeOrder);
            } else if(Intent.ACTION_LOCALE_CHANGED.equals(action) || "com.wemeets.meettalk.yura.action.ACTION_LOCALE_CHANGED".equals(action)) {
                Logger.info(TAG, "Pref : "+ AppPreferences.getInstance().getAppLanguage());
                Logger.info(TAG, "Resource : "+context.getResources().getConfiguration().locale.getLanguage());

                // Resync room names, then letter users, for the new language
                final TalkSyncManager syncManager = new TalkSyncManager(context);
                // Letter users load only after rooms verify, and the language is saved only after
                // both succeed. A failure at either step therefore leaves the previous language
                // stored. Event 524324 follows the first success and 524325 the second.
                syncManager.verifyRooms(new ResultCallback<Integer>() {

                    @Override
                    public void onFailure(int i) {
                        // A failure shows a toast with the error code and ends the chain here.
                        Toast.makeText(context, "syncRoomName fail:"+i, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Integer v) {
                        EventBus.getInstance().sendEvent(524324, 0, 0, null, null);
                        syncManager.loadLetterUserInfo(new ResultCallback<Integer>() {

                            @Override
                            public void onFailure(int i) {
                                Toast.makeText(context, "syncLetterUser fail:"+i , Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Integer v) {
                                AppPreferences.getInstance().setAppLanguage(Locale.getDefault().getLanguage());
                                EventBus.getInstance().sendEvent(524325, 0, 0, null, null);
                            }
                        });
                    }
                });
            } else if ("com.wemeets.meettalk.yura.action.ACTION_MDM_CAMERA_LOCK".equals(action)) {
                    // Acts only while the stored flag says the camera is unlocked. The flag is
                    // cleared only when the request reports success, so a failed call leaves it
                    // set for the next lock action.
                    if (prefs.isMdmCameraUnlock()) {

                        String auth = prefs.getAuthId();
                        new MdmHttpRequester().camera(auth, true, new Function2<Boolean, String, Unit>() {
                            @Override
                            public Unit invoke(Boolean success, String body) {
                                if (success) {
                                    prefs.setMdmCameraUnlock(false);
                                }
                                return null;
                            }
                        });
                }
            } else if ("com.wemeets.meettalk.yura.action.ACTION_FOREGROUND".equals(action)) {
                requestExtension();
            }
        }
    }

}
