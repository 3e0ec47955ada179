package com.telvetia.mt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 통화 상태와 단말 식별 정보. 권한이 없거나 값을 읽을 수 없으면 빈 값을 돌려준다.
 */
public class CallStateUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 전화 기능이 없는 단말이면 null.
     */
    public static Integer getCallState(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getCallState();
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public static boolean isCallActive(Context context) {
        Integer state = getCallState(context);
        return state != null && state != TelephonyManager.CALL_STATE_IDLE;
    }

    public static String generateUuid(Context context) {
        return UUID.randomUUID().toString();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 단말에 등록된 전화번호 기반 식별값. 마지막 로그인 계정과 비교하는 데 쓴다.
     */
    public static String getPhoneId(Context context) {
        String number = getMyDigitPhoneNumber(context);
        return StringUtils2.isEmpty(number) ? getDeviceId(context) : number;
    }

    public static String getIMEI(Context context) {
        return getDeviceId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMyDigitPhoneNumber(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number.replaceAll("[^0-9]", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        return getWifiMacAddress(context);
    }
}
