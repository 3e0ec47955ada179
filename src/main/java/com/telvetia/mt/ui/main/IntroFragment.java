/*
 * Drives app startup behind a blank view. On activity creation it purges expired message contents
 * and calls continueStartup, which on Android M and later first asks the user to exempt the app
 * from battery optimization, and goes on only once the battery and permission flags are both set.
 * checkLogin then clears local data on first run or on an account change, and either sends a login
 * request or opens LoginActivity. IntroHandler answers the login reply by calling checkNextStep.
 * That step either syncs rooms and letters under a countdown dialog or goes straight to the
 * service-start broadcast and app version request. The callbacks share batteryOptimizationIgnored,
 * permissionGranted, loginRequested and syncStartTime.
 */
package com.telvetia.mt.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetia.mt.AppState;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.MessageService;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppSetup;
import com.telvetia.mt.preferences.LoginPrefs;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.protocol.comm.CMLOGINOKRequester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.TalkSyncManager;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 인트로 화면 설정하는 클래스
 */
@SuppressLint("HandlerLeak")
public class IntroFragment extends BaseFragment {
    /**
     * The tag uses IntroActivity's simple name, and IntroHandler logs under the same tag.
     */
    static final String TAG = IntroActivity.class.getSimpleName();

    /**
     * These request codes keep the battery settings result in onActivityResult apart from the
     * permission result in onRequestPermissionsResult.
     */
    private static final int BATTERY_REQUEST_CODE = 100;
    private static final int PERMISSION_REQUEST_CODE = 101;
    private static String[] PHONE_PERMISSIONS =
            new String[]{Manifest.permission.READ_PHONE_STATE};
    private static String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 동기화 수행시간(계산 편의를 위해 ms)
    long syncStartTime;

    /**
     * Set only after the system reports the exemption. On M and later, checkLogin needs both this
     * flag and permissionGranted to be true.
     */
    private boolean batteryOptimizationIgnored = false;
    private boolean permissionGranted = false;


    /**
     * The handler must exist before any requester is built, because requesters are created with
     * it. The start time set here is overwritten whenever a sync begins.
     */
    public IntroFragment() {
        super();
        handler = new IntroHandler(this);
        syncStartTime = System.currentTimeMillis();
    }


    @Override
    public void onServerEvent(int actionId, int returnCode, int requestId, Object requestBody,
            Object resultBody) {
        // Nothing is handled here. Replies to this fragment's requests reach IntroHandler, since
        // each requester is built with that handler.
        super.onServerEvent(actionId, returnCode, requestId, requestBody, resultBody);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Defaults to false when the key is missing. When true it forces a full sync, skips the
        // account-change check and lets the login reply wipe another user's database.
        if (getArguments() != null) {
            loginRequested = getArguments().getBoolean("LOGIN_REQUEST_COMPLETED", false);
        }

        // Expired contents are purged on every creation, before any startup check.
        new MessageService().deleteExpiredContents();

        continueStartup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult, requestCode ==> " + requestCode + ", resultCode : " + resultCode);

        switch (requestCode) {
            case BATTERY_REQUEST_CODE: {
                // The exemption is checked again after returning from the settings screen. If
                // granted, startup resumes; if not, a dialog explains why, and confirming it posts
                // the event.
                if (isBatteryOptimizationIgnored()) {
                    batteryOptimizationIgnored = true;
                    continueStartup();
                } else {
                    if (!isBatteryOptimizationIgnored()) {
                        String message = String.format(getResources().getString(R.string.message_battery_ignore),
                                getResources().getString(R.string.app_name));
                        dialogManager.showMessageWithOptions(message,
                                getResources().getString(R.string.confirm),
                                d -> EventBus.postEvent(629145, 0, 0, null, null));
                    } else {
                        batteryOptimizationIgnored = true;
                        continueStartup();
                    }
                }

            }
        }

        // The base class also receives the battery request code after it is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // An empty placeholder view, because all visible output comes through dialogManager
        // dialogs.
        return new View(getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        Logger.log(TAG, "requestCode ==> " + requestCode);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // When allGranted accepts the results, startup resumes with the flag set. Otherwise
            // the deny dialog shows the app name twice.
            if (allGranted(grantResults)) {
                Logger.log(TAG, "verifyPermissions ==> TRUE");
                permissionGranted = true;
                continueStartup();
            } else {
                // 권한을 허용하지 않았을경우
                String denyMessage = String.format(getResources().getString(R.string.message_deny_permission),
                        getResources().getString(R.string.app_name), getResources().getString(R.string.app_name));
                dialogManager.showMessageWithOptions(denyMessage, getResources().getString(R.string.confirm),
                        d -> {
                            // exitRequested is cleared before the event is posted.
                            AppState.exitRequested = false;
                            EventBus.postEvent(629145, 0, 0, null, null);
                        });
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 공통 startup 처리 (세 곳에서 호출)
    private void continueStartup() {
        // Each call runs the battery check again, so an app still not exempt opens the settings
        // request again. Example: on the first call nothing is exempt, so settings open and
        // nothing else runs. After the user allows it, onActivityResult sets the flag and calls
        // again, both flags are true, and checkLogin runs. Below M neither check applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkBatteryOptimization();

            requestPhoneStatePermission();


            if (batteryOptimizationIgnored && permissionGranted)
            {
                // The exit request is cleared just before login goes ahead.
                AppState.exitRequested = false;
                checkLogin();
            }
        }
        else
        {
            checkLogin();
        }
    }

    /**
     * Clears the server, settings, device and user preferences, then deletes the storage
     * directory's entries. File.delete leaves non-empty subdirectories in place, and a missing
     * directory gives null, which is skipped.
     */
    private void clearLocalData() {
        AppSetup.clearServerInfo(context);
        AppSetup.clearSettingsInfo(context);
        AppSetup.clearDeviceInfo(context);
        AppSetup.clearUserInfo(context);

        File[] files = StorageUtils.getStorageDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }

        // Runs after the clearing, so the setup defaults are written again from scratch.
        AppSetup.initialize(context);
    }

    /**
     * 현재 계정이 마지막 로그인 계정과 다르면 로컬 데이터를 초기화한다.
     */
    private void clearIfAccountChanged() {
        String currentPhoneId = userSession.getSavedPhoneId();
        // Without a saved phone id there is nothing to compare, so local data is kept.
        if (StringUtils2.isEmpty(currentPhoneId)) {
            return;
        }
        String lastPhoneId = CallStateUtils.getPhoneId(context);
        // Matching ids mean the same account, so nothing is cleared.
        if (currentPhoneId.equals(lastPhoneId)) {
            return;
        }
        // 계정이 변경된 경우 → 로컬 데이터 정리
        clearLocalData();
    }

    /**
     * Package-private so that IntroHandler can read it when the login reply arrives.
     */
    boolean loginRequested = false;

    /**
     * Opens the settings request only when the app is not yet exempt. The flag is set only in the
     * other branch, so the request's result has to set it later.
     */
    private void checkBatteryOptimization() {
        if (!isBatteryOptimizationIgnored()) {
            requestIgnoreBatteryOptimization();
        } else {
            batteryOptimizationIgnored = true;
        }
    }

    /**
     * IntroHandler calls this after every login reply, whether it succeeded or not. Notification
     * setup runs only when notification info is saved.
     */
    final void checkNextStep() {
        if (!StringUtils2.isEmpty(userSession.getNotificationInfo())) {
            NotificationHelper.getInstance(context).setup();
        }

        // Saved only after IntroHandler has compared the previous last-login id with the current
        // one, so that comparison still saw the old value.
        LoginPrefs.setLastLoginUserId(userSession.getUserIdNfr());

        if (loginRequested) {
            // 무조건 모든 데이터를 수신해야 한다.
            syncIntroData();
        } else {
            // 유효한 채팅방이 존재하는지 여부를 확인해서 데이터 sync 여부를 확인한다.
            boolean hasValidData = false;
            try {

                // A sync is needed only when some room needs one and no sync result is recorded
                // yet. A null or empty list, or a recorded result, leads straight to the service
                // start.
                ArrayList<TalkRoom> validRooms = TalkDAOFactory.getRoomListNeedSync(context, myUserId);
                if (validRooms != null && validRooms.size() > 0
                        && !userSession.isSyncResult()) {
                    // 현재 날짜를 포함한 최근 날짜 데이터를 한번도 수신하지 않았다면 데이터 수신 요청을 해야 한다.
                    hasValidData = true;
                }
            } catch (DbException e) {
                // A database error only gets logged. hasValidData stays false, so startup
                // continues without a sync.
                if (Logger.isDebugMode())
                    e.printStackTrace();
                else
                    Logger.log(TAG, e.getMessage());
            }

            if (hasValidData) {
                syncIntroData();
            } else {
                // sync을 한 경우와 유효한 채팅방이 없는 경우에는 sync를 하지 않고 서비스를 시작해야 한다.
                sendServiceStartBroadcast();
            }
        }
    }

    /**
     * The broadcast goes out first. The version request that follows gets its reply in
     * IntroHandler, which picks the next screen.
     */
    private void sendServiceStartBroadcast() {
        Intent broadcast = new Intent(context, MTBroadcastReceiver.class);
        broadcast.setAction("com.wemeets.meettalk.yura.action.EVENT_SERVICE_START_ACTION");
        context.sendBroadcast(broadcast);
        requestAppVersion();
    }

    private void requestAppVersion() {
        COMMTasRequester requester = new CMAPPVER0Requester(context, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void requestIgnoreBatteryOptimization() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI aims the exemption prompt at this app. Its result comes back under
        // BATTERY_REQUEST_CODE.
        intent.setData(Uri.parse("package:" + packageName));
        startActivityForResult(intent, BATTERY_REQUEST_CODE);
    }

    // 권한 요청 없이 허용된 것으로 처리한다.
    private void requestPhoneStatePermission() {
        permissionGranted = true;
    }

    private void syncDataWithRetty() {
        syncStartTime =  System.currentTimeMillis();

        MessageService messageService = new MessageService();
        messageService.clearAll();
        TalkSyncManager talkSyncManager = new TalkSyncManager(getContext());
        talkSyncManager.loadLetters(new ResultCallback<Integer>() {
            @Override
            public void onFailure(int code) {
                if (code == 1) {
                    onSyncFinished();
                } else {
                    dialogManager.showThreeButtonConfirmWithStyle(context.getResources().getString(R.string.sync_fail_desc), dialog -> {
                        syncDataWithRetty();
                    }, context.getResources().getString(R.string.sync_retry_msg), dialog -> {
                        userSession.setSyncResult(true);
                        new MessageService().clearAll();
                        sendServiceStartBroadcast();
                    }, context.getResources().getString(R.string.cancel), 3);

                }
            }

            @Override
            public void onSuccess(Integer result) {
                Logger.log(TAG, "동기화 완료 : " + (System.currentTimeMillis() - syncStartTime));
                onSyncFinished();
            }
        });

    }

    /**
     * 서버에 로그인 요청한다.
     */
    private void requestLogin() {
        // The reply is handled in IntroHandler, which hands control back through checkNextStep.
        COMMTasRequester requester = new CMLOGINOKRequester(context, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void syncIntroData() {
        // Failure code 1 is treated like success. Any other code offers two ways on: retry, which
        // runs this method again and restarts the timer and dialog, or give up, which records a
        // sync result and starts the service without data. Both ways leave the sync result set, so
        // later startups skip the sync unless a login is requested.
        syncStartTime =  System.currentTimeMillis();
        dialogManager.showCountdownMessage(
                context.getResources().getString(R.string.sync_intro_desc_title),
                context.getResources().getString(R.string.sync_intro_desc), false, 3);

        TalkSyncManager talkSyncManager = new TalkSyncManager(getContext());
        talkSyncManager.syncRoomsAndLetters(new ResultCallback<Integer>() {
            @Override
            public void onFailure(int code) {
                if (code == 1) {
                    onSyncFinished();
                } else {
                    dialogManager.showThreeButtonConfirmWithStyle(context.getResources().getString(R.string.sync_fail_desc), dialog -> {
                        syncIntroData();
                    }, context.getResources().getString(R.string.sync_retry_msg), dialog -> {
                        userSession.setSyncResult(true);
                        sendServiceStartBroadcast();
                    }, context.getResources().getString(R.string.cancel), 3);
                }
            }

            @Override
            public void onSuccess(Integer result) {
                Logger.log(TAG, "동기화 완료 : " + (System.currentTimeMillis() - syncStartTime));
                onSyncFinished();
            }
        }, AppConfig.syncOption);

    }

    /**
     * Every successful sync ends here: the dialogs close, the result is recorded and the
     * service-start path runs.
     */
    private void onSyncFinished() {
        Logger.log(TAG, "동기화 완료 : " + (System.currentTimeMillis() - syncStartTime));
        dialogManager.dismissAll();
        userSession.setSyncResult(true);
        sendServiceStartBroadcast();
    }

    protected void checkLogin() {
        // On first run local data is wiped once, and the flag keeps later starts from wiping it
        // again.
        if (!userSession.isDataInitialized()) {
            clearLocalData();
            userSession.setDataInitialized(true);
        }

        // 계정 변경 감지 -> 로컬 데이터 정리
        if (!loginRequested) {
            // Skipped after a fresh login request. In that case IntroHandler compares user ids on
            // the login reply instead.
            clearIfAccountChanged();
        }

        // Auto-login needs a login id, a token, a positive myUserId and a positive company id.
        // Otherwise the login screen opens, but only while the fragment is attached; if it is
        // detached, nothing happens.
        if (userSession.isAppAuth() && !StringUtils2.isEmpty(userSession.getAuthId())
                && !StringUtils2.isEmpty(userSession.getGroupCode()) && myUserId > 0
                && userSession.getDeviceIdNfr() > 0) {
            requestLogin();
        }
        else if (isAdded())
        {
            // The flags reuse an existing LoginActivity. Finishing the host activity ends the
            // intro.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

}
