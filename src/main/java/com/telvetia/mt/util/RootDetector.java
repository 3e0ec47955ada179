/*
 * Reports whether the device shows signs of root access through three checks. The first asks
 * whether an su process can be started, the second whether known su binaries or packages exist on
 * disk, and the third whether the build tags or fingerprint lack release-keys. isRooted runs them
 * in that order and stops at the first positive result.
 */
package com.telvetia.mt.util;

import android.os.Build;

import java.io.File;

public class RootDetector {
    public final static String EMPTY = "";
    public final static String SU_BIN_PATH = "/system/bin/su";
    public final static String SU_XBIN_PATH = "/system/xbin/su";
    public final static String SUPERUSER_APK_PATH = "/system/app/SuperUser.apk";
    public final static String SU_DATA_PATH= "/data/data/com.noshufou.android.su";
    public static String[] ROOT_PATHS = { SU_BIN_PATH, SU_XBIN_PATH, SUPERUSER_APK_PATH, SU_DATA_PATH };


    private RootDetector() {

    }

    /**
     * Build.Tags 값을 이용하여 루팅 확인
     *
     * <p>루팅이 아닐때는 release-keys 값을 가져야 한다.
     * <ul>
     * <li>Build.TAGS
     * <li>Build.FINGERPRINT
     * </ul>
     *
     * @return true : Root 가능성이 있는 단말, false : 일반 단말
     */
    public static boolean checkBuildProperty() {
        String buildTags = Build.TAGS;
        Logger.info("RootingCheckUtil", "CheckBuildProperty. TAGS : " + Build.TAGS);
        // Tags must equal release-keys, ignoring case, so a value such as test-keys reports true.
        // A null value skips this check.
        if (buildTags != null && !buildTags.equalsIgnoreCase("release-keys")) {
            return true;
        }

        String buildFingerprint = Build.FINGERPRINT;
        Logger.info("RootingCheckUtil", "CheckBuildProperty. FINGERPRINT : " + Build.FINGERPRINT);
        // The fingerprint only needs to contain release-keys somewhere, unlike the exact match on
        // the tags.
        if (buildFingerprint != null && !buildFingerprint.contains("release-keys")) {
            return true;
        }

        return false;
    }

    public static boolean isRooted() {
        boolean rooted = RootDetector.hasSuCommand();

        if (rooted == false) {
            rooted = RootDetector.hasRootFiles();
        }

        if (rooted == false) {
            rooted = RootDetector.checkBuildProperty();
        }

        return rooted;
    }

    /**
     * 루팅관련 파일 존재여부 체크
     * @return true : Root관련 파일 발견
     */
    public static boolean hasRootFiles() {
        boolean flag = false;
        File[] f = toFiles(ROOT_PATHS);

        for (File tempFile : f) {
            Logger.verbose("RootingCheckUtil", "CheckRootingFiles. filename : " + tempFile.getName());
            // Only regular files count; a path that exists as a directory does not set the flag.
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * su Command 수행가능여부 체크로 rootting 여부 판별
     * @return true : Rootting중
     */
    public static boolean hasSuCommand() {
        boolean flag = false;
        try {
            // Success means only that the su process could be started. It is destroyed at once and
            // its output is never read. Any failure to start it, such as a missing binary, ends in
            // the catch and reports false.
            Process process = Runtime.getRuntime().exec("su");
            process.destroy();
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        if (flag == true) {
            Logger.verbose("RootingCheckUtil", "Rooting...");
        } else {
            Logger.verbose("RootingCheckUtil", "Not Rooting...");
        }
        return flag;
    }

    public static File[] toFiles(String[] strings) {
        File[] files = new File[strings.length];
        for (int i = 0; i < strings.length; i++) {
            files[i] = new File(strings[i]);
        }
        return files;
    }
}
