package com.telvetia.mt.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Foreground and top-activity checks built on ActivityManager.
 */
public class ActivityUtil {
    public static boolean isBackgroundState(Context ctx) {
        // Up to KITKAT_WATCH, ForegroundTracker decides. Later versions return the negation of
        // isHomeApp.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
        {
            if (ForegroundTracker.getOrInitFromContext(ctx).getState() == ForegroundTracker.AppState.BACKGROUND) {
                return true;
            } else {
                return false;
            }
        } else
            return !isHomeApp(ctx);
    }

    // true unless this app's process is the foreground process in process state 2
    public static boolean isHomeApp(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo currentComponent = null;

        // processState is not public, so it is read by reflection
        Field mProcessStateField = null;
        // If the lookup fails, the field stays null and getInt below throws and is caught. A
        // process then qualifies by its importance and reason code alone.
        try {
            mProcessStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
        }
        // A null or empty process list also leaves the result true.
        List<ActivityManager.RunningAppProcessInfo> appList = manager.getRunningAppProcesses();
        if (appList != null && appList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                Logger.log("ActivityUtil", "* isIdle : app.processName = " + app.processName + ", app.importance = " + app.importance + ", app.importanceReasonCode = " + app.importanceReasonCode);
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (app.importanceReasonCode == 0) {
                        Integer mProcessState = null;
                        try {
                            mProcessState = mProcessStateField.getInt(app);
                            Logger.log("ActivityUtil", "* isIdle : app.processState = " + mProcessState);
                        } catch (Exception e) {
                        }
                        // The first foreground process with reason code 0 and this process state
                        // (or no state read) is taken, and the rest are not checked.
                        if (mProcessState == null || mProcessState == 2) {
                            currentComponent = app;
                            break;
                        }
                    }
                }
            }
        }

        String currentComponentPackageName = "";
        String packageName = "";

        boolean isHomeApp = true;
        if (currentComponent != null) {
            currentComponentPackageName = currentComponent.processName;
            packageName = ctx.getPackageName();
            // The process name must equal the package name exactly, so a process whose name has a
            // ":" suffix does not count as this app.
            if (currentComponentPackageName.equals(packageName)) {
                isHomeApp = false;
            }
        }
        Logger.log("ActivityUtil", "* isIdle : Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + ", currentComponentPackageName = " + currentComponentPackageName + ", packageName = " + packageName + ", isHomeApp = " + isHomeApp);

        return isHomeApp;
    }

    // 현재 홈을 표시하고 있는지를 파악하기 위해서 사용된다.
    public static boolean isLauncherOnTop(Context context) {
        boolean value = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
        {
            // Throws if getRunningTasks returns an empty list. The top package counts as a
            // launcher when any activity resolving ACTION_MAIN with CATEGORY_HOME belongs to it.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();

            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(launcherIntent, 0);
            if (resolveInfos != null) {
                int nInfos = resolveInfos.size();
                for (int i = 0; i < nInfos; ++i) {
                    if (currentPackageName.equals(resolveInfos.get(i).activityInfo.applicationInfo.packageName)) {
                        value = true;
                        break;
                    }
                }
            }

        } else
        {
            // Here true means only that this app's process was not found in the foreground,
            // whichever app is showing.
            value = isHomeApp(context);
        }

        return value;
    }

    /**
     * ActivityManager 의 getRunningTask 의 top level activity 가 targetActivity 인지 비교하여 결과를 boolean
     * 타입으로 반환한다. (현재 화면에 보여지는 액티비티인지를 체크)
     *
     * @param targetActivity
     *            비교 대상이 될 activity의 class name
     * @return 화면에 보여지고 있는 top_level activity 와 targetActivity 가 같은 activity 일 경우
     *         true, 아닐 경우 false
     */
    public static boolean isTopActivity(Context context, String targetActivity) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares only the top activity's full class name. After KITKAT_WATCH, getRunningTasks
        // returns only the caller's own tasks, and an empty list makes get(0) throw.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && isHomeApp(context)) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> recentTaskInfo = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = recentTaskInfo.get(0);
        if (topTask.topActivity.getClassName().equals(targetActivity)) {
            return true;
        }
        return false;
    }
}
