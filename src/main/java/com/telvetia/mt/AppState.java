package com.telvetia.mt;

import android.app.Activity;

import com.telvetia.mt.model.talk.AppSettings;

import java.util.List;

/**
 * 앱 전역 실행 상태.
 */
public class AppState {
    /** 앱 종료 요청 상태. 켜져 있으면 다시 보이는 화면이 앱을 종료한다. */
    public static boolean exitRequested = false;
    /** 잠금화면이 떠 있는 상태 (LockScreenActivity 가 켜고 끈다) */
    public static boolean isActive = false;
    /** 잠금화면/권한 화면으로 잠시 멈춘 상태 */
    public static boolean isPaused = false;
    /** 대화방 화면이 떠 있는 상태 */
    public static boolean isReady = false;
    /** 서버 정책 (잠금화면 주기 등) */
    public static AppSettings controller = null;
    /** 열려 있는 대화방 화면들 */
    public static List<Activity> talkRoomActivities = null;
}
