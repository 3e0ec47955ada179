package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push 연결 설정과 상태를 저장한다.
 * 연결 설정과 발급 받은 키는 SharedPreferences에 저장하고, 시작/중단 상태는 프로세스 동안만 유지한다.
 */
public class Preferences {

    private static final String PREFS_NAME = "push_client";

    private static final String KEY_SERVER_ADDRESS = "SERVER_ADDRESS";
    private static final String KEY_SERVER_PORT = "SERVER_PORT";
    private static final String KEY_CLIENT_ID = "CLIENT_ID";
    private static final String KEY_APP_KEY = "APP_KEY";
    private static final String KEY_PERSISTENT = "PERSISTENT";
    private static final String KEY_USE_SSL = "USE_SSL";
    private static final String KEY_TRUST_STORE_TYPE = "TRUST_STORE_TYPE";
    private static final String KEY_VERIFY_SERVER = "VERIFY_SERVER";
    private static final String KEY_FCM_ENABLED = "FCM_ENABLED";
    private static final String KEY_PUSH_SERVICE_CLASS_NAME = "PUSH_SERVICE_CLASS_NAME";
    private static final String KEY_UUID = "UUID";
    private static final String KEY_REGISTRATION = "REGISTRATION";
    private static final String KEY_TPC_KEY = "TPC_KEY";
    private static final String KEY_FCM_TOKEN = "FCM_TOKEN";
    private static final String KEY_KEEP_ALIVE_INTERVAL = "KEEP_ALIVE_INTERVAL";
    private static final String KEY_CONNECT_STATE = "CONNECT_STATE";
    private static final String KEY_AUTO_ACK = "AUTO_ACK";

    private static Preferences instance = new Preferences();

    private SharedPreferences prefs;
    private boolean started = false;
    private boolean disconnected = false;

    private Preferences() {
    }

    public static Preferences getInstance() {
        return instance;
    }

    /**
     * 저장소를 연다. 다른 함수보다 먼저 호출되어야 한다.
     *
     * @param context 저장소를 여는 Context
     */
    public void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public String getServerAddress() {
        return prefs.getString(KEY_SERVER_ADDRESS, "");
    }

    public void setServerAddress(String serverAddress) {
        prefs.edit().putString(KEY_SERVER_ADDRESS, serverAddress).apply();
    }

    public int getServerPort() {
        return prefs.getInt(KEY_SERVER_PORT, 0);
    }

    public void setServerPort(int serverPort) {
        prefs.edit().putInt(KEY_SERVER_PORT, serverPort).apply();
    }

    /**
     * @return 접속 프로토콜 설정 파일명
     */
    public String getClientId() {
        return prefs.getString(KEY_CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    public String getAppKey() {
        return prefs.getString(KEY_APP_KEY, "");
    }

    public void setAppKey(String appKey) {
        prefs.edit().putString(KEY_APP_KEY, appKey).apply();
    }

    /**
     * @return true면 App 상태와 관계없이 연결을 유지하고 keep alive를 보낸다.
     */
    public boolean isPersistent() {
        return prefs.getBoolean(KEY_PERSISTENT, true);
    }

    public void setPersistent(boolean persistent) {
        prefs.edit().putBoolean(KEY_PERSISTENT, persistent).apply();
    }

    public boolean isUseSsl() {
        return prefs.getBoolean(KEY_USE_SSL, false);
    }

    public void setUseSsl(boolean useSsl) {
        prefs.edit().putBoolean(KEY_USE_SSL, useSsl).apply();
    }

    /**
     * @return 인증서 파일명
     */
    public String getKeyStoreFile() {
        return prefs.getString(KEY_TRUST_STORE_TYPE, "");
    }

    public void setKeyStoreFile(String keyStoreFile) {
        prefs.edit().putString(KEY_TRUST_STORE_TYPE, keyStoreFile).apply();
    }

    public boolean getVerifyServer() {
        return prefs.getBoolean(KEY_VERIFY_SERVER, false);
    }

    public void setVerifyServer(boolean verifyServer) {
        prefs.edit().putBoolean(KEY_VERIFY_SERVER, verifyServer).apply();
    }

    public boolean isFcmEnabled() {
        return prefs.getBoolean(KEY_FCM_ENABLED, false);
    }

    public void setFcmEnabled(boolean fcmEnabled) {
        prefs.edit().putBoolean(KEY_FCM_ENABLED, fcmEnabled).apply();
    }

    /**
     * @return Push를 처리할 PushDispatcher 구현 class 명
     */
    public String getPushServiceClassName() {
        return prefs.getString(KEY_PUSH_SERVICE_CLASS_NAME, "");
    }

    public void setPushServiceClassName(String className) {
        prefs.edit().putString(KEY_PUSH_SERVICE_CLASS_NAME, className).apply();
    }

    public String getUuid() {
        return prefs.getString(KEY_UUID, "");
    }

    public void setUuid(String uuid) {
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }

    /**
     * @return Push 연결이 등록되어 있는지 여부
     */
    public boolean isRegistration() {
        return prefs.getBoolean(KEY_REGISTRATION, false);
    }

    public void setRegistration(boolean registration) {
        prefs.edit().putBoolean(KEY_REGISTRATION, registration).apply();
    }

    public String getTpcKey() {
        return prefs.getString(KEY_TPC_KEY, "");
    }

    public void setTpcKey(String tpcKey) {
        prefs.edit().putString(KEY_TPC_KEY, tpcKey).apply();
    }

    public String getFcmToken() {
        return prefs.getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String fcmToken) {
        prefs.edit().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    /**
     * @return keep alive 주기(ms), 저장된 값이 없으면 -1
     */
    public int getKeepAliveInterval() {
        return prefs.getInt(KEY_KEEP_ALIVE_INTERVAL, -1);
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        prefs.edit().putInt(KEY_KEEP_ALIVE_INTERVAL, keepAliveInterval).apply();
    }

    public void setConnectState(int connectState) {
        prefs.edit().putInt(KEY_CONNECT_STATE, connectState).apply();
    }

    /**
     * @return true면 수신한 Push에 대해 바로 ACK를 보낸다.
     */
    public boolean isAutoAck() {
        return prefs.getBoolean(KEY_AUTO_ACK, true);
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }
}
