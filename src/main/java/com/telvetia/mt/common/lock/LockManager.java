package com.telvetia.mt.common.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.preferences.AppPreferences;

/**
 * 모든 화면의 최상위 Activity. 화면 준비 순서(initContent)와 서버 요청 전송, 앱 이벤트 전달을 정하고,
 * 앱이 다시 보일 때 잠금화면을 띄울지(enableCallLockScreen)를 관리한다.
 */
public abstract class LockManager extends AppCompatActivity {

    /** 다음에 화면이 다시 보일 때 잠금화면을 띄울지 여부 */
    private static boolean enableCallLockScreen = false;

    public Context context;

    public static boolean isEnableCallLockScreen() {
        return enableCallLockScreen;
    }

    public static void setUseLockScreen() {
        enableCallLockScreen = true;
    }

    public static void setUnUseLockScreen() {
        enableCallLockScreen = false;
    }

    /** 잠금화면을 다시 건다. */
    public static void lock() {
        enableCallLockScreen = true;
    }

    /** 잠금을 푼다 (로그인 직후, 잠금 해제/해지 후). */
    public static void release() {
        enableCallLockScreen = false;
    }

    public static void releaseLock() {
        release();
    }

    public static void unlockScreen() {
        release();
    }

    /** 다른 화면에서 결과를 받아 돌아온 경우는 앱이 백그라운드에 다녀온 것이 아니다. */
    public static void notifyActivityResult() {
        release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 화면 내용을 준비한다. onCreate 에서 setContentView 다음에 부른다.
     */
    protected void initContent(Bundle savedInstanceState) {
    }

    /**
     * 잠금 화면처럼 키가드 위에 떠서 화면을 켜야 하는 창 설정.
     */
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected abstract boolean checkNetworkAvailable();

    public abstract void sendRequest(ErrorResult request);

    /** 잠금화면 사용이 설정되어 있는지 */
    protected boolean isLockEnabled() {
        return AppPreferences.getInstance(context).isUseLockScreen();
    }

    /** 이 화면을 떠날 때 잠금 확인 시각을 갱신해야 하는지 */
    protected boolean isLockScreenTarget() {
        return isLockEnabled() && enableCallLockScreen;
    }

    public void sendServerEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        EventBus.post(what, arg1, arg2, obj1, obj2);
    }

    protected void sendAppMessage(int what, int arg1, int arg2, Object obj1, Object obj2) {
        EventBus.post(what, arg1, arg2, obj1, obj2);
    }
}
