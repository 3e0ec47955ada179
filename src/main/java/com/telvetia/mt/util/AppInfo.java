package com.telvetia.mt.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 앱 버전, 화면 크기 변환, 키보드, 저장 공간 등 단말/앱 정보 도우미.
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int sp) {
        return (int) convertTextSize(context, sp);
    }

    public static float convertTextSize(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 탭을 누르면 열린 키보드를 닫는다.
     */
    public static void handleTabClick(Activity activity, View tabView) {
        hideKeyboard(activity, tabView);
    }

    public static void setupWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 사진 EXIF 회전 정보를 반영할지 여부.
     */
    public static boolean isExifRotationEnabled(Context context) {
        return true;
    }

    /** 외부 저장소의 남은 공간(bytes), 알 수 없으면 -1 */
    public static long getFreeSpace() {
        return StorageUtils.getFreeSpace();
    }

    public static long getAvailableSpace() {
        return getFreeSpace();
    }

    public static long getAvailableStorageSize() {
        return getFreeSpace();
    }

    public static boolean hasEnoughSpace(long size) {
        return getFreeSpace() > size;
    }

    public static boolean hasFreeSpace(long size) {
        return hasEnoughSpace(size);
    }

    public static boolean checkFileSize(long size) {
        return hasEnoughSpace(size);
    }
}
