package com.telvetia.mt.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.AppState;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.dao.talk.PolicyDao;
import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.Sha256Util;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.utils.RoomSortHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Typed accessors over several private SharedPreferences files, one file per concern. A few user
 * values are stored encrypted, and lock screen times are stored as numeric yyyyMMddHHmmssSSS
 * stamps.
 */
public class AppPreferences {

    private static final String TAG = "d";
    /**
     * 작업내용: 사용자 관련 preference file 이름 설정
     **/
    public static final String PREFS_USER_INFO = "MT_USERINFO_PREFERENCES";
    /**
     * 작업내용: 디바이스 관련 preference file 이름 설정
     **/
    public static final String PREFS_DEVICE_INFO = "MT_DEVICEINFO_PREFERENCES";
    /**
     * 작업내용: 응용프로그램 설정관련 preference file 이름 설정
     **/
    public static final String PREFS_SETTINGS_INFO = "MT_SETTINGSINFO_PREFERENCES";
    /**
     * 작업내용: 서버 관련 preference file 이름 설정
     **/
    public static final String PREFS_SERVER_INFO = "MT_SERVERINFO_PREFERENCES";
    /**
     * 작업내용: 응용프로그램 실행시 필요한 임시 데이터를 저장 Preference file 이름 설정
     **/
    public static final String PREFS_TEMPORARY = "MT_TEMPORARY_PREFERENCES";
    /**
     * 작업내용:환경설정(디버깅) 관련 preference file 이름 설정
     **/
    public static final String PREFS_LOG = "MT_LOG_PREFERENCES";
    /**
     * 작업내용: 사용자 관련 preference file key 설정
     **/
    private static final String KEY_AUTH_ID = "AUTH_ID";
    /**
     * Key strings are persisted as written. Changing one, even only its spelling, orphans the
     * value already saved under the old string. The same key string in two different files names
     * two separate values.
     */
    private static final String KEY_GROUP_CODE = "GROUP_CODE";
    private static final String KEY_SHOW_BOOKMARK_INFO = "SHOW_BOOKMARK_INFO";
    private static final String KEY_APP_LANGUAGE = "APP_LANGUAGE";
    private static final String KEY_LAST_NOTI_ROOM_ID = "LAST_NOTI_ROOM_ID";
    private static final String KEY_LAST_NOTI_THREAD_ID = "LAST_NOTI_THREAD_ID";
    private static final String KEY_LAST_NOTI_REPLY_ID = "LAST_NOTI_REPLY_ID";
    private static final String KEY_APP_LANGUAGE_UPDATE = "APP_LANGUAGE_UPDATE";
    // 로그인 ID 저장 설정
    private static final String KEY_IS_LOGIN_ID_SAVED = "IS_LOGIN_ID_SAVED";
    private static final String KEY_DEVICEIDNFR = "DEVICEIDNFR_KEY";
    private static final String KEY_USERIDNFR = "USERIDNFR_KEY";
    /**
     * 작업내용: 디바이스 관련 preference file key 설정
     **/
    private static final String KEY_LOCK_PASSWORD_TIMES = "LOCK_PASSWORD_TIMES";
    private static final String KEY_LOCK_SCREEN_PASSWORD = "LOCK_SCREEN_PASSWORD";
    private static final String KEY_LOCK_SCREEN_MODIFY_TERM = "LOCK_SCREEN_MODIFY_TERM";
    private static final String KEY_LOCK_SCREEN_OK_TIME = "LOCK_SCREEN_OK_TIME";
    //-----------------------------------------
    private static final String KEY_MAIN_OPEN_MY_PROFILE = "MAIN_OPEN_MY_PROFILE";
    private static final String KEY_MAIN_OPEN_MY_DEPT = "MAIN_OPEN_MY_DEPT";
    private static final String KEY_MAIN_OPEN_MY_FAVORITE = "MAIN_OPEN_MY_FAVORITE";
    private static final String KEY_MAIN_OPEN_MY_FAVORITE_GROUP = "MAIN_OPEN_MY_FAVORITE_GROUP";
    private static final String KEY_MAIN_OPEN_MY_FAVORITE_GROUP_PREFIX = "MAIN_OPEN_MY_FAVORITE_GROUP_";
    private static final String KEY_UUID = "UUID";
    private static final String KEY_BACKUP_DB_DATE = "BACKUP_DB_DATE";
    private static final String KEY_BACKUP_DB_URL = "BACKUP_DB_URL";
    /**** 작업내용: ToDoList 옵션설정 ****/
    private static final String KEY_TODO_LIST_OP = "TODO_LIST_OP";
    /***** 작업내용: ToDoList TAB 열때 설정 ****/
    private static final String KEY_FIRST_TAB = "FIRST_TAB";
    /**** 작업내용: 최초 ToDoStatus 옵션설정 ****/
    private static final String KEY_TODO_STATUS_OP = "TODO_STATUS_OP";
    /**** 작업내용: 프로젝트 ToDoList 옵션설정 ****/
    private static final String KEY_PROJECT_TODO_LIST_OP = "PROJECT_TODO_LIST_OP";
    /**** 작업내용: 프로젝트 ToDoStatus 옵션설정 ****/
    private static final String KEY_PROJECT_TODO_STATUS_OP = "PROJECT_TODO_STATUS_OP";
    /**** 작업내용: ToDo 새로운 arrival 여부 ****/
    private static final String KEY_TODO_BADGE = "TODO_BADGE";
    /**** 작업내용: 설문 새로운 arrival 여부 ****/
    private static final String KEY_VOTE_BADGE = "VOTE_BADGE";
    /**** 작업내용: 프로젝트 새로운 arrival 여부 ****/
    private static final String KEY_PROJECT_BADGE = "PROJECT_BADGE";

    /**
     * The stored string is what matters, not the constant's name. Keep it exactly as written so
     * existing values are still found.
     */
    private static final String KEY_LATEST_BINARY_VERSION = "LASTES_BINARY_VERSION";

    private static final String KEY_BINARY_DOWNLOAD_URL = "BINARY_DOWNLOAD_URL";
    /**
     * 작업내용: 응용프로그램 설정관련 preference file key 설정
     **/
    private static final String KEY_AUTO_REPLY_MESSAGE = "AUTO_REPLY_MESSAGE";
    private static final String KEY_RINGTON_ALRAM = "IS_RINGTON_ALRAM";
    private static final String KEY_TALKING_RINGTON_ALARM = "IS_TALKING_RINGTON_ALARM";
    private static final String KEY_VIBRATOR_ALARM = "IS_VIBRATOR_ALARM";
    private static final String KEY_MESSAGE_PREVIEW = "IS_MESSAGE_PREVIEW";
    private static final String KEY_GROUP_ALARM = "IS_GROUP_ALARM";
    private static final String KEY_FONT_SIZE = "FONT_SIZE";
    private static final String KEY_IS_ENTER_KEY_SENDING = "IS_ENTER_KEY_SENDING";
    /**** 작업내용: 배경이미지 설정 ****/
    private static final String KEY_TALK_ROOM_BG = "TALK_ROOM_BG";
    private static final String KEY_ALARM_SELECT_FILE = "ALARM_SELECT_FILE";
    private static final String KEY_IS_USE_LOCK_SCREEN = "IS_USE_LOCK_SCREEN";
    private static final String KEY_IS_USE_FINGER_PRINT = "IS_USE_FINGER_PRINT";
    private static final String KEY_IS_PRINT_LOG = "IS_PRINT_LOG";
    private static final String KEY_IS_SAVE_FILE_LOG = "IS_SAVE_FILE_LOG";
    private static final String KEY_IS_EXTERNAL_STORAGE_LOG = "IS_EXTERNAL_STORAGE_LOG";
    private static final String KEY_TMT_SERVER_IP = "TMT_SERVER_IP";
    private static final String KEY_TMT_SERVER_PORT = "TMT_SERVER_PORT";
    private static final String KEY_TPC_SERVER_IP = "TPC_SERVER_IP";
    private static final String KEY_TPC_SERVER_PORT = "TPC_SERVER_PORT";
    private static final String KEY_TPC_PUSH_KEY = "TPC_PUSH_KEY";
    /**
     * 작업내용: 방해금지 모드 저장 설정
     **/
    private static final String KEY_IS_DO_NOT_DISTURB = "IS_DO_NOT_DISTURB";
    private static final String KEY_DO_NOT_DISTURB_START = "DO_NOT_DISTURB_START";
    private static final String KEY_DO_NOT_DISTURB_END = "DO_NOT_DISTURB_END";
    private static final String KEY_NEW_MESSAGE_ALRAM = "IS_NEW_MESSAGE_ALRAM";
    /**
     * 작업내용: 임시 데이터 관련 file key 설정
     **/
    private static final String KEY_PROJECT_CATEGORY_ID = "PROJECT_CATEGORY_ID";
    private static final String KEY_PROJECT_SORT = "PROJECT_SORT";
    private static final String KEY_PROJECT_TIMELINE_SORT = "PROJECT_TIMELINE_SORT";
    private static final String KEY_PROJECT_ALARM_SETTING = "PROJECT_ALARM_SETTING";
    private static final String KEY_IS_APP_AUTH = "IS_APP_AUTH";
    private static final String KEY_IS_SYNC_RESULT = "IS_SYNC_RESULT";
    private static final String KEY_FILE_EXTENSION = "FILE_EXTENSION";
    private static final String KEY_FILE_LIMIT_SIZE = "FILE_LIMIT_SIZE";
    private static final String KEY_UPLOAD_PERMISSION = "UPLOAD_PERMISSION";
    private static final String KEY_DOWNLOAD_PERMISSION = "DOWNLOAD_PERMISSION";
    private static final String KEY_AES_CRYPT_UPDATE = "AES_CRYPT_UPDATE";
    private static final String KEY_MIG_EMOTICON = "MIG_EMOTICON";
    private static final String KEY_ROOM_SORT = "ROOM_SORT";
    private static final String KEY_MDM_CAMERA_UNLOCK = "MDM_CAMERA_UNLOCK";
    private static final String KEY_MDL_LEVEL = "MDL_LEVEL";
    private static final String KEY_MDL_IN = "MDL_IN";
    private static final String KEY_IS_DATA_INITIALIZED = "IS_DATA_INITIALIZED";
    private static final String KEY_SAVED_PHONE_ID = "SAVED_PHONE_ID";
    private static final String KEY_NOTIFICATION_INFO = "NOTIFICATION_INFO";
    private static final String KEY_ORGANIZATION = "ORGANIZATION";

    private static AppPreferences instance = null;
    private Context context;

    /**
     * The held context is used for every read and write over the singleton's lifetime.
     */
    private AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 제거한다.
     *
     * @param name - Preference파일 명
     * @param key  - Preference key
     */
    private void removePreference(String name, String key) {
        // apply() updates the in-memory copy at once and writes to disk in the background. A read
        // right after this call in the same process already sees the change.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 읽어온다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 기본값
     * @return boolean Preference에서 불러온 값
     */
    private boolean getBooleanPref(String name, String key, boolean value) {
        // Each key must always be written with the same type. Reading a key stored as another type
        // makes SharedPreferences throw ClassCastException instead of returning the default.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, value);
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 지정한 값을 등록한다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 등록할 값
     */
    private void setBooleanPref(String name, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 지정한 값을 등록한다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 등록할 값
     */
    private void setStringPref(String name, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 읽어온다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 기본값
     * @return int Preference에서 불러온 값
     */
    private int getIntPref(String name, String key, int value) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, value);
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 지정한 값을 등록한다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 등록할 값
     */
    private void setIntPref(String name, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 읽어온다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 기본값
     * @return long Preference에서 불러온 값
     */
    private long getLongPref(String name, String key, long value) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, value);
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 지정한 값을 등록한다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 등록할 값
     */
    private void setLongPref(String name, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Preference파일에 있는 key로 등록된 값을 읽어온다.
     *
     * @param name  - Preference파일 명
     * @param key   - Preference key
     * @param value - 기본값
     * @return String Preference에서 불러온 값
     */
    private String getStringPref(String name, String key, String value) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, value);
    }

    /**
     * <pre>
     * 저장된 문자열을 복호화한다. 실패하면 빈 문자열을 돌려준다.
     * </pre>
     *
     * @param value String 복호화할 문자열
     * @return 복호화된 문자열
     */
    private String decodeValue(String value) {
        // A null or empty stored value skips decryption and comes back as "". When decryption
        // throws, the result is also "". Callers therefore cannot tell a missing value from one
        // that failed to decrypt.
        String result = StringUtils2.nullToEmpty(value);

        if (!StringUtils2.isEmpty(result)) {
            try {
                result = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", result);
            } catch (Exception e) {
                if (Logger.isDebugMode()) e.printStackTrace();
                else Logger.error(TAG, e.getMessage());
                result = "";
            }
        }

        // Only a fixed marker is logged, never the decrypted text.
        Logger.debug(TAG, "(Decode) ==> [masked]");
        return result;
    }

    /**
     * <pre>
     * 저장할 문자열을 암호화한다. 실패하면 원래 문자열을 돌려준다.
     * </pre>
     *
     * @param value String 암호화할 문자열
     * @return 암호화된 문자열
     */
    private String encodeValue(String value) {
        // When encryption throws, the original text is returned and stored unchanged. A later
        // decodeValue passes that text to decrypt as is.
        String result = value;

        try {
            result = CipherUtil.encrypt("CIPHER_KEY_PLACEHOLDER", result);
        } catch (Exception e) {
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.error(TAG, e.getMessage());
        }

        Logger.debug(TAG, "(Encode) ==> " + result);
        return result;
    }

    /**
     * <pre>
     * AppPreferences 클래스의 생성자를 이용한 동기화
     * 앱 전역에서 사용되어질 AppPreferences 객체를 참조한다.
     *
     * TMTApplication에서 context를 받아와서 객체를 생성한다.</pre>
     *
     * @return 생성된 자신의 객체
     */
    public static synchronized AppPreferences getInstance() {
        // The first call creates the instance and fixes its Context for the life of the process.
        // This overload uses whatever TMTApplication.appContext holds at that moment.
        if (instance == null) instance = new AppPreferences(TMTApplication.appContext);
        return instance;
    }

    /**
     * <pre>Service 등에서 사용될 경우AppPreferences 클래스의 생성자를 이용한 동기화
     * 참조되는 Context는 <code>getApplicationContext()</code>여야 함</pre>
     *
     * @param context - 호출하는 컨텍스트
     * @return 생성된 자신의 객체
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // The context argument is used only if no instance exists yet. Once one exists, a
        // different context passed here is ignored and the original one is kept. Synchronization
        // on the class prevents two threads from each creating an instance.
        if (instance == null) instance = new AppPreferences(context);
        return instance;
    }

    /**
     * ========================================================================================
     * <pre>
     * KEY_AUTH_ID (String) getAuthId: 인증 ID</pre>
     *
     * @return 인증 ID
     */
    public String getAuthId() {
        // Stored encrypted in the user info file. The result is "" when the value is unset or
        // cannot be decrypted.
        return decodeValue(getStringPref(PREFS_USER_INFO, KEY_AUTH_ID, ""));
    }

    /**
     * <pre>
     * KEY_AUTH_ID (String) 인증 ID 설정</pre>
     *
     * @param value 인증 ID
     */
    public void setAuthId(String value) {
        setStringPref(PREFS_USER_INFO, KEY_AUTH_ID, encodeValue(value));
    }

    /**
     * <pre>
     * KEY_SHOW_BOOKMARK_INFO (boolean) getShowBookmarkInfo: 북마크 저장안내 문구 표시여부</pre>
     *
     * @return 표시여부
     */
    public boolean isShowBookmarkInfo() {
        return getBooleanPref(PREFS_TEMPORARY, KEY_SHOW_BOOKMARK_INFO, true);
    }

    /**
     * <pre>
     * KEY_SHOW_BOOKMARK_INFO (boolean) 북마크 저장안내 문구 표시여부 설정</pre>
     *
     * @param value 표시여부
     */
    public void setShowBookmarkInfo(boolean value) {
        setBooleanPref(PREFS_TEMPORARY, KEY_SHOW_BOOKMARK_INFO, value);
    }

    /**
     * <pre>
     * KEY_GROUP_CODE (String) getGroupCode: 그룹 코드</pre>
     *
     * @return 그룹코드
     */
    public String getGroupCode() {
        // Stored encrypted. The lock screen update methods pass this value to PolicyDao.getPolicy
        // when they load the policy.
        return decodeValue(getStringPref(PREFS_USER_INFO, KEY_GROUP_CODE, ""));
    }

    /**
     * <pre>
     * KEY_GROUP_CODE (String) 그룹 코드 설정</pre>
     *
     * @param value 그룹코드
     */
    public void setGroupCode(String value) {
        setStringPref(PREFS_USER_INFO, KEY_GROUP_CODE, encodeValue(value));
    }

    /**
     * <pre>
     * KEY_LOCK_PASSWORD_TIMES (int) getLockPasswordTimes: 패스워드 실패 횟수</pre>
     *
     * @return 실패한 횟수
     */
    public int getLockPasswordTimes() {
        // This counter lives in the user info file and starts at 0 when nothing has been stored.
        return getIntPref(PREFS_USER_INFO, KEY_LOCK_PASSWORD_TIMES, 0);
    }

    /**
     * <pre>
     * KEY_LOCK_PASSWORD_TIMES (int) 패스워드 실패 횟수 설정</pre>
     *
     * @param value 실패한 횟수
     */
    public void setLockPasswordTimes(int value) {
        setIntPref(PREFS_USER_INFO, KEY_LOCK_PASSWORD_TIMES, value);
    }

    /**
     * <pre>
     * KEY_IS_APP_AUTH (boolean) 인증 여부</pre>
     *
     * @return 인증 여부
     */
    public boolean isAppAuth() {
        return getBooleanPref(PREFS_USER_INFO, KEY_IS_APP_AUTH, false);
    }

    /**
     * <pre>
     * KEY_IS_APP_AUTH (boolean) 인증 여부 설정</pre>
     *
     * @param value 인증 여부
     */
    public void setAppAuth(boolean value) {
        setBooleanPref(PREFS_USER_INFO, KEY_IS_APP_AUTH, value);
    }

    public boolean isLoginIdSaved() {
        return getBooleanPref(PREFS_USER_INFO, KEY_IS_LOGIN_ID_SAVED, false);
    }

    public void setLoginIdSaved(boolean value) {
        setBooleanPref(PREFS_USER_INFO, KEY_IS_LOGIN_ID_SAVED, value);
    }

    public boolean isAppLanguageUpdated() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_APP_LANGUAGE_UPDATE, false);
    }

    public void setAppLanguageUpdated(boolean isUpdated) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_APP_LANGUAGE_UPDATE, isUpdated);
    }

    public String getAppLanguage() {
        return getStringPref(PREFS_DEVICE_INFO, KEY_APP_LANGUAGE, "");
    }

    /**
     * <pre>
     * KEY_APP_LANGUAGE (String) 앱 국가 언어</pre>
     *
     * @param language String 앱 국가 언어
     */
    public void setAppLanguage(String language) {
        setStringPref(PREFS_DEVICE_INFO, KEY_APP_LANGUAGE, language);
    }

    public String getUuid() {
        return getStringPref(PREFS_DEVICE_INFO, KEY_UUID, "");
    }

    public void setUuid(String uuid) {
        setStringPref(PREFS_DEVICE_INFO, KEY_UUID, uuid);
    }

    public String getBackupDbUrl() {
        return getStringPref(PREFS_DEVICE_INFO, KEY_BACKUP_DB_URL, "");
    }

    public void setBackupDbUrl(String url) {
        setStringPref(PREFS_DEVICE_INFO, KEY_BACKUP_DB_URL, url);
    }

    public String getBackupDbDate() {
        return getStringPref(PREFS_DEVICE_INFO, KEY_BACKUP_DB_DATE, "");
    }

    public void setBackupDbDate(String date) {
        setStringPref(PREFS_DEVICE_INFO, KEY_BACKUP_DB_DATE, date);
    }

    public long getLockScreenModifyTerm() {
        long result = getLongPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_MODIFY_TERM, -1L);

        // Zero or negative values are returned untouched, so callers can tell "never set" (-1)
        // from "policy has no term" (0). Only positive stamps go through DateUtils.convertDate
        // with the same 17-digit pattern they were written in.
        if (result <= 0) return result;

        String tmp = "" + result;
        return StringUtils2.toLong(DateUtils.convertDate(tmp, "yyyyMMddHHmmssSSS"));
    }

    /**
     * 작업내용: 화면 잠금 정책 변경일시 설정
     * 계산된 변경일시를 Preference에 저장한다.
     */
    public void updateLockScreenModifyTerm() {
        // The stored value encodes three states. A negative value (the getter's default of -1)
        // means this has never run. Zero means the policy has no modify term. A positive value is
        // a future time stamp. The getter returns the first two states unchanged.
        long result = 0L;

        // The policy is loaded lazily into the shared AppState.controller using the decrypted
        // group code. Later callers reuse that object instead of querying PolicyDao again, so the
        // group code must already be stored before the first call.
        if (AppState.controller == null) {
            try {
                AppState.controller = PolicyDao.getPolicy(context, getGroupCode());
            } catch (Exception e) {
                if (Logger.isDebugMode()) e.printStackTrace();
                else Logger.error(TAG, e.getMessage());
                return;
            }
        }

        if (AppState.controller.index <= 0) {
            setLongPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_MODIFY_TERM, result);
        } else {
            // Each stored time is the current time plus a number of days, written as the 17 digits
            // of yyyyMMddHHmmssSSS and parsed back into a long. Seventeen digits fit easily under
            // the 19-digit limit of a long. Because the year comes first, no leading zero is lost,
            // and "" + value in the getter gets all 17 digits back. Calendar.add carries day
            // overflow into the month and year, so a term of 30 days from the 15th lands in the
            // next month.
            GregorianCalendar c = DateUtils.toCalendar(DateUtils.getCurrentTime("yyyyMMddHHmmssSSS"));
            c.add(Calendar.DATE, AppState.controller.index);
            result = StringUtils2.toLong(DateUtils.formatDate(c.getTime(), "yyyyMMddHHmmssSSS"));

            setLongPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_MODIFY_TERM, result);
        }

    }

    public long getLockScreenOkTime() {
        long result = getLongPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_OK_TIME, -1L);

        // Zero or negative values skip conversion for the same reason as in
        // getLockScreenModifyTerm: -1 means never stored and 0 means the policy has no allowed
        // time.
        if (result <= 0) return result;

        String tmp = "" + result;
        return StringUtils2.toLong(DateUtils.convertDate(tmp, "yyyyMMddHHmmssSSS"));
    }

    /**
     * 작업내용: 화면 잠금 정책 허용시간 설정
     * <p>
     * 계산된 허용시간(분)을 Preference에 저장한다.
     */
    public void updateLockScreenOkTime() {
        // Uses the same three-state encoding as the modify term: -1 if never stored, 0 when the
        // policy gives no allowed time, and otherwise a yyyyMMddHHmmssSSS stamp.
        long result = 0L;

        if (AppState.controller == null) {
            try {
                AppState.controller = PolicyDao.getPolicy(context, getGroupCode());
            } catch (Exception e) {
                if (Logger.isDebugMode()) e.printStackTrace();
                else Logger.error(TAG, e.getMessage());
                return;
            }
        }

        if (AppState.controller.count <= 0) {
            setLongPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_OK_TIME, result);
        } else {
            // Same encoding as updateLockScreenModifyTerm, except the offset is lockScreenOkTime
            // in minutes. For example, 90 adds one hour and thirty minutes, carrying into the
            // hour, day or month as needed.
            GregorianCalendar c = DateUtils.toCalendar(DateUtils.getCurrentTime("yyyyMMddHHmmssSSS"));
            c.add(Calendar.MINUTE, AppState.controller.count);
            result = StringUtils2.toLong(DateUtils.formatDate(c.getTime(), "yyyyMMddHHmmssSSS"));

            setLongPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_OK_TIME, result);
        }
    }

    public boolean isMainOpenMyProfile() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_PROFILE, true);
    }

    /**
     * <pre>
     * KEY_MAIN_OPEN_MY_PROFILE (boolean) 메인 프로파일 열시 사용 여부 설정</pre>
     *
     * @param value 사용 여부
     */
    public void setMainOpenMyProfile(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_PROFILE, value);
    }

    public boolean isMainOpenMyDept() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_DEPT, true);
    }

    /**
     * <pre>
     * KEY_MAIN_OPEN_MY_DEPT (boolean) 메인 부서열시 사용 여부 설정</pre>
     *
     * @param value 사용 여부
     */
    public void setMainOpenMyDept(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_DEPT, value);
    }

    public boolean isMainOpenMyFavorite() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_FAVORITE, true);
    }

    /**
     * <pre>
     * KEY_MAIN_OPEN_MY_FAVORITE (boolean) 메인 즐겨찾기 열기 사용 여부 설정</pre>
     *
     * @param value 사용 여부
     */
    public void setMainOpenMyFavorite(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_FAVORITE, value);
    }

    public boolean isMainOpenMyFavoriteGroup() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_FAVORITE_GROUP, true);
    }

    /**
     * <pre>
     * KEY_MAIN_OPEN_MY_FAVORITE_GROUP (boolean) 메인 즐겨찾기 그룹 사용 여부 설정</pre>
     *
     * @param value 사용 여부
     */
    public void setMainOpenMyFavoriteGroup(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_FAVORITE_GROUP, value);
    }

    /**
     * index 번 째 즐겨찾기 그룹 열려 있는 지 여부 체크
     *
     * @param index 그룹 index
     * @return 열려있는지 여부
     */
    public boolean isMainOpenMyFavoriteGroupAt(int index) {
        // The key is the prefix plus the index, so index 3 reads "MAIN_OPEN_MY_FAVORITE_GROUP_3".
        // The trailing underscore in the prefix keeps these keys apart from
        // KEY_MAIN_OPEN_MY_FAVORITE_GROUP. Groups with nothing stored default to open.
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_FAVORITE_GROUP_PREFIX + index, true);
    }

    /**
     * index 번째 즐겨찾기 그룹 열림 여부 설정.
     *
     * @param value 사용 여부
     * @param index 그룹의 index
     */
    public void setMainOpenMyFavoriteGroupAt(boolean value, int index) {
        // One key is written per index and is never removed here, so values for indexes that are
        // no longer used stay in the file.
        setBooleanPref(PREFS_DEVICE_INFO, KEY_MAIN_OPEN_MY_FAVORITE_GROUP_PREFIX + index, value);
    }

    public boolean isTodoBadge() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_TODO_BADGE, false);
    }

    public void setTodoBadge(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_TODO_BADGE, value);
    }

    public boolean isVoteBadge() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_VOTE_BADGE, false);
    }

    public void setVoteBadge(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_VOTE_BADGE, value);
    }

    public boolean isProjectBadge() {
        return getBooleanPref(PREFS_DEVICE_INFO, KEY_PROJECT_BADGE, false);
    }

    public void setProjectBadge(boolean value) {
        setBooleanPref(PREFS_DEVICE_INFO, KEY_PROJECT_BADGE, value);
    }

    public int getTodoListOp() {
        // -1 is returned only when no option has been stored yet.
        return getIntPref(PREFS_TEMPORARY, KEY_TODO_LIST_OP, -1);
    }

    public void setTodoListOp(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_TODO_LIST_OP, value);
    }

    public int getTodoStatusOp() {
        return getIntPref(PREFS_TEMPORARY, KEY_TODO_STATUS_OP, -1);
    }

    public void setTodoStatusOp(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_TODO_STATUS_OP, value);
    }

    public int getProjectTodoListOp() {
        return getIntPref(PREFS_TEMPORARY, KEY_PROJECT_TODO_LIST_OP, -1);
    }

    public void setProjectTodoListOp(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_PROJECT_TODO_LIST_OP, value);
    }

    public int getProjectTodoStatusOp() {
        return getIntPref(PREFS_TEMPORARY, KEY_PROJECT_TODO_STATUS_OP, -1);
    }

    public void setProjectTodoStatusOp(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_PROJECT_TODO_STATUS_OP, value);
    }

    public String getFirstTab() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_FIRST_TAB, "");
    }

    public void setFirstTab(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_FIRST_TAB, value);
    }

    public String getLatestBinaryVersion() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_LATEST_BINARY_VERSION, "");
    }

    public void setLatestBinaryVersion(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_LATEST_BINARY_VERSION, value);
    }

    public String getBinaryDownloadUrl() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_BINARY_DOWNLOAD_URL, "");
    }

    public void setBinaryDownloadUrl(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_BINARY_DOWNLOAD_URL, value);
    }

    public String getAutoReplyMessage() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_AUTO_REPLY_MESSAGE, "");
    }

    public void setAutoReplyMessage(String s) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_AUTO_REPLY_MESSAGE, s);
    }

    public String getRingtone() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_RINGTON_ALRAM, "");
    }

    public void setRingtone(String s) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_RINGTON_ALRAM, s);
    }

    public String getTalkingRingtoneAlarm() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_TALKING_RINGTON_ALARM, "");
    }

    public void setTalkingRingtoneAlarm(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_TALKING_RINGTON_ALARM, value);
    }

    public String getVibratorAlarm() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_VIBRATOR_ALARM, "");
    }

    public void setVibratorAlarm(String s) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_VIBRATOR_ALARM, s);
    }

    public String getMessagePreview() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_MESSAGE_PREVIEW, "");
    }

    public void setMessagePreview(String s) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_MESSAGE_PREVIEW, s);
    }

    public String getGroupAlarm() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_GROUP_ALARM, "");
    }

    public void setGroupAlarm(String s) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_GROUP_ALARM, s);
    }

    public int getFontSize() {
        // 14 is returned when no size has been stored.
        return getIntPref(PREFS_SETTINGS_INFO, KEY_FONT_SIZE, 14);
    }

    public void setFontSize(int s) {
        setIntPref(PREFS_SETTINGS_INFO, KEY_FONT_SIZE, s);
    }

    /**
     * <pre>
     * KEY_IS_ENTER_KEY_SENDING (boolean) 엔터키로 전송 설정</pre>
     *
     * @return true: Enter 키로 전송, false: 보내기 버튼을 통해서만 전송
     */
    public boolean isEnterKeySending() {
        return getBooleanPref(PREFS_SETTINGS_INFO, KEY_IS_ENTER_KEY_SENDING, false);
    }

    /**
     * <pre>
     * KEY_IS_ENTER_KEY_SENDING (boolean) 엔터키로 전송 설정</pre>
     *
     * @param value true: Enter 키로 전송, false: 보내기 버튼을 통해서만 전송
     */
    public void setEnterKeySending(boolean value) {
        setBooleanPref(PREFS_SETTINGS_INFO, KEY_IS_ENTER_KEY_SENDING, value);
    }

    /**
     * <pre>
     * KEY_TALK_ROOM_BG (int) 대화방 배경이미지 설정</pre>
     *
     * @return 배경이미지 번호
     */
    public int getTalkRoomBg() {
        // This setting lives in the server info file, not the settings file, and reads as 6 when
        // nothing has been stored.
        return getIntPref(PREFS_SERVER_INFO, KEY_TALK_ROOM_BG, 6);
    }

    /**
     * <pre>
     * KEY_TALK_ROOM_BG (int) 대화방 배경이미지 설정</pre>
     *
     * @param value 배경이미지 번호
     */
    public void setTalkRoomBg(int value) {
        setIntPref(PREFS_SERVER_INFO, KEY_TALK_ROOM_BG, value);
    }

    public String getAlarmSelectFile() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_ALARM_SELECT_FILE, "kka");
    }

    public void setAlarmSelectFile(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_ALARM_SELECT_FILE, value);
    }

    public boolean isUseLockScreen() {
        return getBooleanPref(PREFS_SETTINGS_INFO, KEY_IS_USE_LOCK_SCREEN, false);
    }

    public void setUseLockScreen(boolean value) {
        setBooleanPref(PREFS_SETTINGS_INFO, KEY_IS_USE_LOCK_SCREEN, value);
    }

    public boolean isUseFingerPrint() {
        return getBooleanPref(PREFS_SETTINGS_INFO, KEY_IS_USE_FINGER_PRINT, false);
    }

    public void setUseFingerPrint(boolean value) {
        setBooleanPref(PREFS_SETTINGS_INFO, KEY_IS_USE_FINGER_PRINT, value);
    }

    public String getLockScreenPassword() {
        // This returns the stored digest, or "" when no password is set. It never returns the
        // original password.
        return getStringPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_PASSWORD, "");
    }

    public void setLockScreenPassword(String value) {
        String tmp = "";
        // Only the SHA-256 hex digest (64 characters) is stored, never the password itself. A null
        // or empty password stores "", which the getter returns as "no password". Any check must
        // hash the entered text the same way and compare digests.
        if (!StringUtils2.isEmpty(value)) tmp = Sha256Util.hexDigestOfString(value);

        setStringPref(PREFS_SETTINGS_INFO, KEY_LOCK_SCREEN_PASSWORD, tmp);
    }

    public boolean isPrintLog() {
        return getBooleanPref(PREFS_LOG, KEY_IS_PRINT_LOG, false);
    }

    public void setPrintLog(boolean value) {
        setBooleanPref(PREFS_LOG, KEY_IS_PRINT_LOG, value);
    }

    public boolean isSaveFileLog() {
        return getBooleanPref(PREFS_LOG, KEY_IS_SAVE_FILE_LOG, false);
    }

    public void setSaveFileLog(boolean value) {
        setBooleanPref(PREFS_LOG, KEY_IS_SAVE_FILE_LOG, value);
    }

    /**
     * 파일 로그를 외부 저장소에 남길지 여부
     */
    public boolean isExternalStorageEnabled() {
        return getBooleanPref(PREFS_LOG, KEY_IS_EXTERNAL_STORAGE_LOG, false);
    }

    public void setExternalStorageEnabled(boolean value) {
        setBooleanPref(PREFS_LOG, KEY_IS_EXTERNAL_STORAGE_LOG, value);
    }

    public String getFileExtension() {
        return getStringPref(PREFS_TEMPORARY, KEY_FILE_EXTENSION, "");
    }

    public void setFileExtension(String value) {
        setStringPref(PREFS_TEMPORARY, KEY_FILE_EXTENSION, value);
    }

    public long getFileLimitSize() {
        return getLongPref(PREFS_TEMPORARY, KEY_FILE_LIMIT_SIZE, 0);
    }

    public void setFileLimitSize(long value) {
        setLongPref(PREFS_TEMPORARY, KEY_FILE_LIMIT_SIZE, value);
    }

    public boolean isUploadPermitted() {
        // Only "Y", in any letter case, counts as permitted. A missing key defaults to "N", and
        // any other string such as "true" or "1" also means not permitted.
        return "Y".equalsIgnoreCase(getStringPref(PREFS_TEMPORARY, KEY_UPLOAD_PERMISSION, "N"));
    }

    /**
     * Stored as the raw string. isUploadPermitted treats only "Y" (any case) as true.
     */
    public void setUploadPermission(String value) {
        setStringPref(PREFS_TEMPORARY, KEY_UPLOAD_PERMISSION, value);
    }

    public boolean isDownloadPermitted() {
        // Same rule as uploads: only "Y" in any case grants permission, and a missing key means no
        // permission.
        return "Y".equalsIgnoreCase(getStringPref(PREFS_TEMPORARY, KEY_DOWNLOAD_PERMISSION, "N"));
    }

    public void setDownloadPermission(String bool) {
        setStringPref(PREFS_TEMPORARY, KEY_DOWNLOAD_PERMISSION, bool);
    }

    public String getTpcPushKey() {
        return getStringPref(PREFS_SERVER_INFO, KEY_TPC_PUSH_KEY, "");
    }

    public void setTpcPushKey(String value) {
        setStringPref(PREFS_SERVER_INFO, KEY_TPC_PUSH_KEY, value);
    }

    public String getDoNotDisturb() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_IS_DO_NOT_DISTURB, "");
    }

    public void setDoNotDisturb(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_IS_DO_NOT_DISTURB, value);
    }

    public String getDoNotDisturbStart() {
        // The default is a six-digit string. Values saved through the setter should keep the same
        // six-digit form so they compare with the defaults.
        return getStringPref(PREFS_SETTINGS_INFO, KEY_DO_NOT_DISTURB_START, "230000");
    }

    public void setDoNotDisturbStart(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_DO_NOT_DISTURB_START, value);
    }

    public String getDoNotDisturbEnd() {
        // The default is the six-digit string 080000, which is smaller than the start default.
        return getStringPref(PREFS_SETTINGS_INFO, KEY_DO_NOT_DISTURB_END, "080000");
    }

    public void setDoNotDisturbEnd(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_DO_NOT_DISTURB_END, value);
    }

    public String getNewMessageAlarm() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_NEW_MESSAGE_ALRAM, "");
    }

    public void setNewMessageAlarm(String value) {
        setStringPref(PREFS_SETTINGS_INFO, KEY_NEW_MESSAGE_ALRAM, value);
    }

    public int getProjectCategoryId() {
        // -1 is returned when no category has been stored.
        return getIntPref(PREFS_TEMPORARY, KEY_PROJECT_CATEGORY_ID, -1);
    }

    public void setProjectCategoryId(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_PROJECT_CATEGORY_ID, value);
    }

    public int getProjectSort() {
        return getIntPref(PREFS_TEMPORARY, KEY_PROJECT_SORT, 0);
    }

    public void setProjectSort(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_PROJECT_SORT, value);
    }

    public int getProjectTimelineSort() {
        return getIntPref(PREFS_TEMPORARY, KEY_PROJECT_TIMELINE_SORT, 0);
    }

    public void setProjectTimelineSort(int value) {
        setIntPref(PREFS_TEMPORARY, KEY_PROJECT_TIMELINE_SORT, value);
    }

    public String getProjectAlarmSetting() {
        // The value is read once for the log line and again for the return value.
        Logger.debug(TAG, "getProjectAlarmSetting:" + getStringPref(PREFS_SETTINGS_INFO, KEY_PROJECT_ALARM_SETTING, ""));
        return getStringPref(PREFS_SETTINGS_INFO, KEY_PROJECT_ALARM_SETTING, "");
    }

    public void setProjectAlarmSetting(String value) {
        Logger.debug(TAG, "saveProjectAlarmSetting:" + value);
        setStringPref(PREFS_SETTINGS_INFO, KEY_PROJECT_ALARM_SETTING, value);
    }

    public boolean isSyncResult() {
        return getBooleanPref(PREFS_USER_INFO, KEY_IS_SYNC_RESULT, false);
    }

    public void setSyncResult(boolean value) {
        setBooleanPref(PREFS_USER_INFO, KEY_IS_SYNC_RESULT, value);
    }

    public void removeDeviceIdNfr() {
        removePreference(PREFS_USER_INFO, KEY_DEVICEIDNFR);
    }

    public int getDeviceIdNfr() {
        // The int is stored as encrypted text. A missing value or one that fails to decrypt
        // reaches StringUtils2.toInt as an empty string.
        String id = getStringPref(PREFS_USER_INFO, KEY_DEVICEIDNFR, "");
        return StringUtils2.toInt(decodeValue(id));
    }

    public void setDeviceIdNfr(int id) {
        // The number is turned into text before encryption so it can share the encrypted string
        // path with the other user values.
        setStringPref(PREFS_USER_INFO, KEY_DEVICEIDNFR, encodeValue("" + id));
    }

    public void removeUserIdNfr() {
        removePreference(PREFS_USER_INFO, KEY_USERIDNFR);
    }

    public int getUserIdNfr() {
        // Same storage as the device value: encrypted text of an int, with "" reaching toInt when
        // the value is missing or cannot be decrypted.
        String id = getStringPref(PREFS_USER_INFO, KEY_USERIDNFR, "");
        return StringUtils2.toInt(decodeValue(id));
    }

    public void setUserIdNfr(int id) {
        setStringPref(PREFS_USER_INFO, KEY_USERIDNFR, encodeValue("" + id));
    }

    public boolean isMigEmoticon() {
        return getBooleanPref(PREFS_TEMPORARY, KEY_MIG_EMOTICON, false);
    }

    public void setMigEmoticon(boolean migEmoticon) {
        setBooleanPref(PREFS_TEMPORARY, KEY_MIG_EMOTICON, migEmoticon);
    }

    public boolean isAesCryptUpdated() {
        return getBooleanPref(PREFS_TEMPORARY, KEY_AES_CRYPT_UPDATE, false);
    }

    public void setAesCryptUpdate(boolean isUpdated) {
        setBooleanPref(PREFS_TEMPORARY, KEY_AES_CRYPT_UPDATE, isUpdated);
    }

    public RoomSortHelper.RoomSortOrder getRoomSort() {
        // A missing key falls back to the int value of LATEST. The stored int is mapped back to an
        // order by fromValue, so the ints written by setRoomSort must stay stable.
        return RoomSortHelper.RoomSortOrder.Companion.fromValue(getIntPref(PREFS_TEMPORARY, KEY_ROOM_SORT, RoomSortHelper.RoomSortOrder.LATEST.getValue()));
    }

    public void setRoomSort(RoomSortHelper.RoomSortOrder sortOrder) {
        // The enum's int value is persisted, not its name or ordinal.
        setIntPref(PREFS_TEMPORARY, KEY_ROOM_SORT, sortOrder.getValue());
    }

    public boolean isMdmCameraUnlock() {
        return getBooleanPref(PREFS_TEMPORARY, KEY_MDM_CAMERA_UNLOCK, false);
    }

    public void setMdmCameraUnlock(boolean mdmCameraUnlock) {
        setBooleanPref(PREFS_TEMPORARY, KEY_MDM_CAMERA_UNLOCK, mdmCameraUnlock);
    }

    public void setMdlIn(boolean mdlIn) {
        setBooleanPref(PREFS_TEMPORARY, KEY_MDL_IN, mdlIn);
    }

    public boolean isMdlIn() {
        return getBooleanPref(PREFS_TEMPORARY, KEY_MDL_IN, false);
    }

    public int getMdlLevel() {
        return getIntPref(PREFS_TEMPORARY, KEY_MDL_LEVEL, 0);
    }

    public void setMdlLevel(int level) {
        setIntPref(PREFS_TEMPORARY, KEY_MDL_LEVEL, level);
    }

    public int getLastNotiRoomId() {
        // -1 is returned when no room id has been stored.
        return getIntPref(PREFS_TEMPORARY, KEY_LAST_NOTI_ROOM_ID, -1);
    }

    public void setLastNotiRoomId(int id) {
        setIntPref(PREFS_TEMPORARY, KEY_LAST_NOTI_ROOM_ID, id);
    }

    public String getLastNotiThreadId() {
        return getStringPref(PREFS_TEMPORARY, KEY_LAST_NOTI_THREAD_ID, "");
    }

    public void setLastNotiThreadId(String id) {
        setStringPref(PREFS_TEMPORARY, KEY_LAST_NOTI_THREAD_ID, id);
    }

    public String getLastNotiReplyId() {
        return getStringPref(PREFS_TEMPORARY, KEY_LAST_NOTI_REPLY_ID, "");
    }

    public void setLastNotiReplyId(String id) {
        setStringPref(PREFS_TEMPORARY, KEY_LAST_NOTI_REPLY_ID, id);
    }

    /**
     * 설치 후 로컬 데이터를 한 번 정리했는지 여부
     */
    public boolean isDataInitialized() {
        return getBooleanPref(PREFS_TEMPORARY, KEY_IS_DATA_INITIALIZED, false);
    }

    public void setDataInitialized(boolean value) {
        setBooleanPref(PREFS_TEMPORARY, KEY_IS_DATA_INITIALIZED, value);
    }

    /**
     * 마지막 로그인 때 저장한 단말 전화번호 식별값
     */
    public String getSavedPhoneId() {
        return getStringPref(PREFS_DEVICE_INFO, KEY_SAVED_PHONE_ID, "");
    }

    /**
     * 알림 채널 설정 정보. 값이 있으면 시작할 때 알림을 다시 설정한다.
     */
    public String getNotificationInfo() {
        return getStringPref(PREFS_SETTINGS_INFO, KEY_NOTIFICATION_INFO, "");
    }

    public void setOrganization(String value) {
        setStringPref(PREFS_USER_INFO, KEY_ORGANIZATION, value);
    }
}
