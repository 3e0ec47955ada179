package com.telvetia.mt.util;

import android.util.Log;

/**
 * 앱 공통 로그 출력 클래스. 출력 여부는 AppSetup 이 환경설정 값으로 정한다.
 */
public class Logger {

    private static boolean printLog = true;
    private static boolean saveFileLog = false;
    private static boolean externalStorageLog = false;

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    public static void setSaveFileLog(boolean enabled) {
        saveFileLog = enabled;
    }

    public static void setFileLogEnabled(boolean enabled) {
        saveFileLog = enabled;
    }

    public static void setExternalStorageLogEnabled(boolean enabled) {
        externalStorageLog = enabled;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static boolean isDebug() {
        return printLog;
    }

    public static boolean isDebugMode() {
        return printLog;
    }

    public static boolean isDebugEnabled() {
        return printLog;
    }

    public static boolean isDebuggable() {
        return printLog;
    }

    public static boolean isEnabled() {
        return printLog;
    }

    public static void verbose(String tag, String msg) {
        if (printLog) Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (printLog) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (printLog) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (printLog) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarning(String tag, String msg, Throwable t) {
        if (printLog) Log.w(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        if (printLog) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (printLog) Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void exception(String tag, Throwable t) {
        if (printLog) Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void logException(String tag, Throwable t) {
        exception(tag, t);
    }
}
