/*
 * Base screen that sets up a dialog manager, stored preferences and the current user id in
 * onCreate, turns connection and server error codes into popups, and lets requests through only
 * while the network is up. sendRequest first calls checkNetworkAvailable, which shows a dialog
 * that closes the screen when offline; otherwise the task goes to the TasClient2 session.
 * ResponseHandler checks a message in two stages: first msg.what for connection and device-logout
 * codes, then the ErrorResult in msg.obj for server statuses. Both stages can fire on one message.
 * dialogManager and userPrefs stay null until onCreate runs, so the handler and the request
 * methods depend on it having run.
 */
package com.telvetia.mt.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.common.lock.LockManager;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

/**
 * 공통 다이얼로그, 환경설정 및 통신 에러 처리를 제공하는 기본 Activity 클래스입니다.
 */
public abstract class BaseActivity extends LockManager {

    private static final String TAG = BaseActivity.class.getSimpleName();
    public DialogManager dialogManager; // 레이어 팝업 관리자
    /**
     * Closes this activity once its dialog is dismissed; checkNetworkAvailable passes it so an
     * offline user cannot stay on the screen.
     */
    public DialogInterface.OnDismissListener finishOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };
    public AppPreferences userPrefs = null;

    public ResponseHandler handler;

    /**
     * Stays 0 until onCreate reads the stored user id.
     */
    public int myUserId = 0;
    private Window window = null;

    /**
     * 통신 결과 메시지를 받아 에러 코드에 따라 팝업을 띄우고 필요하면 로그아웃을 요청하는 핸들러입니다.
     */
    public class ResponseHandler extends Handler {
        /**
         * Stage one switches on msg.what and stage two on the ErrorResult status. Each case that
         * shows a dialog rewrites msg.what to -1, so code that reads the message afterwards sees
         * -1 for every case that produced a popup.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9997:
                case -1:// 통신 실패
                    dialogManager.showMessage(
                            context.getResources()
                                    .getString(R.string.connection_fail),
                            context.getResources().getString(R.string.confirm));

                    msg.what = -1;
                    break;
                case 14600:
                case 14610:
                    // The stored device and user ids are removed before the dialog opens, so they
                    // are gone even if the dialog is never dismissed.
                    userPrefs.removeDeviceIdNfr();
                    userPrefs.removeUserIdNfr();
                    dialogManager
                            .showMessageWithOptions(
                                    context.getResources().getString(
                                            R.string.error_device_logout),
                                    context.getResources().getString(
                                            R.string.confirm),
                                    new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(
                                                DialogInterface dialog) {
                                            // On dismissal an explicit logout broadcast goes to
                                            // MTBroadcastReceiver, and then this screen finishes.
                                            Intent logoutIntent = new Intent(
                                                    context,
                                                    MTBroadcastReceiver.class);
                                            logoutIntent
                                                    .setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                            context.sendBroadcast(logoutIntent);
                                            finish();
                                        }
                                    });
                    msg.what = -1;
                    break;
            }

            // The cast runs for every message, including those already handled above, so msg.obj
            // must always hold an ErrorResult; a null obj fails at isSuccess.
            ErrorResult result = (ErrorResult) msg.obj;
            if (!result.isSuccess()) {
                // These statuses show the server's own error text, and dismissing the dialog
                // broadcasts logout. Unlike the 14600/14610 path, this one neither clears the
                // stored ids nor finishes the screen.
                switch (result.getStatus()) {
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 102:
                    case 201:
                        String message = result.getErrorMsg();
                        dialogManager.showMessageWithOptions(
                                message,
                                context.getResources().getString(R.string.confirm),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent logoutIntent = new Intent(context,
                                                MTBroadcastReceiver.class);
                                        logoutIntent
                                                .setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                        context.sendBroadcast(logoutIntent);
                                    }
                                });
                        msg.what = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 네트워크 연결 상태를 체크해서 미연결이면 에러 메시지를 띄운다.
     */
    @Override
    protected boolean checkNetworkAvailable() {
        // 네트워크 연결이 되지 않았을경우 에러 메시지와 종료
        if (!NetworkUtils.isNetworkAvailable(context)) {
            dialogManager.showMessageWithListener(context.getResources()
                            .getString(R.string.network_error_not_available),
                    context.getResources().getString(R.string.confirm), finishOnDismissListener);
            return false;
        }
        return true;
    }

    /**
     * 네트워크가 연결되어 있으면 요청을 전송한다.
     */
    @Override
    public void sendRequest(ErrorResult task) {
        // Offline case: the dialog is already showing and closes the screen when dismissed, so the
        // task is dropped, not queued.
        if (!checkNetworkAvailable()) {
            return;
        }
        TasClient2.getInstance().openSession(context,
                task
        );
    }

    /**
     * 화면 캡처를 막고 다이얼로그 관리자와 Preferences를 초기화한다.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        window = this.getWindow();
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is set
        // before subclasses add their content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        // Created here, so any dialog call made before onCreate would hit null; onDestroy guards
        // against that case.
        dialogManager = new DialogManager(this);
        userPrefs = AppPreferences.getInstance(context);
        // myUserId is read once here and is not refreshed when the preference changes later.
        myUserId = userPrefs.getUserIdNfr();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogManager != null) {
            // Dismissing every dialog here keeps none of them tied to a destroyed window.
            dialogManager.dismissAll();
        }
    }

    /**
     * 화면 크기가 LARGE보다 크면 옵션 메뉴를 여는 동안 screenLayout을 LARGE로 낮췄다가 원래 값으로 되돌린다.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // Only the size bits are compared. For example, an XLARGE screen (size 4) exceeds LARGE
        // (3), so the menu opens as if the screen were LARGE.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            // This replaces the whole screenLayout value, not just its size bits, but only for the
            // duration of the super call; the saved value is written back right after it.
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }
}
