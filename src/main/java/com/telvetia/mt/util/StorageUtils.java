package com.telvetia.mt.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 앱 저장소 경로와 남은 공간 확인.
 */
public class StorageUtils {

    /** 저장에 필요한 최소 여유 공간 (bytes) */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    /**
     * 앱 전용 외부 저장소, 없으면 내부 저장소.
     */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    public static File getDownloadDir(Context context) {
        File dir = new File(getStorageDir(context), "download");
        dir.mkdirs();
        return dir;
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace() {
        return getFreeSpace() >= MIN_FREE_SPACE;
    }

    /**
     * 외부 저장소의 남은 공간, 알 수 없으면 -1.
     */
    static long getFreeSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }
}
