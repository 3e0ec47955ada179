package com.telvetia.mt.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.util.Logger;

/**
 * App 아이콘 뱃지에 읽지 않은 메시지 수를 표시한다.
 * 뱃지를 지원하는 런처가 받는 BADGE_COUNT_UPDATE broadcast로 알린다.
 */
public class BadgeUtils {
    private static final String TAG = "BadgeUtils";

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUtils() {
    }

    /**
     * 읽지 않은 메시지 수를 다시 세어 뱃지에 표시한다.
     *
     * @return 읽지 않은 메시지 수, 조회에 실패하면 0
     */
    public static int updateBadge(Context context) {
        int count = 0;
        try {
            count = TalkDAOFactory.getUnReadCountMessage2(context, AppPreferences.getInstance(context).getUserIdNfr());
        } catch (DbException e) {
            Logger.error(TAG, e.getMessage());
        }
        setBadgeCount(context, count);
        return count;
    }

    /**
     * 뱃지에 count를 표시한다. 0이면 뱃지를 지운다.
     */
    public static void setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = (launchIntent != null) ? launchIntent.getComponent() : null;
        if (launcher == null) {
            return;
        }

        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
