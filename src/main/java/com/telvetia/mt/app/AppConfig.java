package com.telvetia.mt.app;

import android.os.Environment;

import com.telvetia.mt.preferences.ServerPreferences;

/**
 * 앱 기능 사용 여부, 저장 경로, 업로드 주소 설정. 빌드 상수는 com.telvetia.meettalk.AppConfig 에 있다.
 */
public class AppConfig {

    // 기능 사용 여부
    public static final boolean USE_MDM = false;
    public static final boolean USE_VOTE = true;
    public static final boolean USE_SCHEDULE = true;
    public static final boolean USE_TIMELINE = true;
    public static final boolean USE_TIMEOUT_ROOM = false;
    public static final boolean ATTACH_TYPE_FILTER_ENABLED = false;
    public static final boolean DISABLE_AUTO_DOWNLOAD = false;

    public static boolean useLetter = true;
    public static boolean letterEnabled = true;
    public static boolean useRoomConfig = true;
    public static boolean useVideoCall = true;
    public static boolean videoConferenceEnabled = true;
    public static boolean faceTalkEnabled = true;
    public static boolean rtcEnabled = true;
    public static boolean voteEnabled = true;
    public static boolean noticeEnabled = true;
    public static boolean noticeOpenEnabled = true;
    public static boolean useRoomNotice = true;
    public static boolean useNoticeCloseAll = true;
    public static boolean showRoomApproval = true;
    public static boolean useDirectInvite = false;
    public static boolean useEmoticon = true;
    public static boolean useGroupSortOrder = false;
    public static boolean useNewSchedule = true;
    public static boolean useSendLock = false;
    public static boolean downloadEnabled = true;

    /** 인트로 동기화 시 쪽지까지 받을지 여부 */
    public static boolean syncOption = true;

    public static boolean debugFlagD = true;
    public static boolean debugFlagI = false;
    public static boolean debugFlagJ = true;
    public static boolean debugFlagK = true;
    public static boolean debugFlagL = false;
    public static boolean debugFlagU = false;
    public static boolean debugFlagV = false;

    public enum ReplyMode {
        NONE, REPLY, REPLY_ALL, FORWARD
    }

    public static class ProtocolConfig {
        public static boolean useFcm = false;
    }

    public static class ReleaseConfig {
        public static boolean isDebugLog = false;
    }

    public static class Defaults {
        /** 앱 저장소 아래의 작업 폴더들. 끝에 구분자가 붙어 있다. */
        public static class StoragePaths {
            private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MT/";
            public static final String tempDir = ROOT + "temp/";
            public static final String downloadDir = ROOT + "download/";
            public static final String audioDir = ROOT + "audio/";
            public static final String DCIM_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        }
    }

    /** 파일 서버의 업로드/웹 페이지 주소 */
    public static class UploadUrls {
        /** 서버 설정의 파일 서버. 저장된 주소가 없으면 기본 서버. */
        private static String fileUrl() {
            String host = ServerPreferences.getFileServerIp();
            return "http://" + (host.isEmpty() ? "messenger.example" : host) + ":" + ServerPreferences.getFileServerPort();
        }

        public static String uploadUrl() {
            return fileUrl() + "/api/uploadFile";
        }

        public static String fileUploadUrl() {
            return fileUrl() + "/api/uploadFiles";
        }

        public static String taskUploadUrl() {
            return fileUrl() + "/api/uploadTaskFile";
        }

        public static String keepDbUploadUrl() {
            return fileUrl() + "/api/uploadKeepDb";
        }

        public static String dashboardUpdateUrl(String param) {
            return fileUrl() + "/dashboard/update?param=" + param;
        }
    }
}
