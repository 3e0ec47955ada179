package push.client.core.api;

import android.content.Context;

import app.preference.Preferences;
import app.push.PushConnectionManager;
import app.push.db.PushItemDao;

import com.telvetia.mt.TMTApplication;

import java.util.Hashtable;

/**
 * App이 Push 연결을 시작하고 중단하는 진입점
 */
public class PushClient {

    private PushClient() {
    }

    /**
     * 연결 설정을 저장하고 Push 연결을 시작한다.
     *
     * @param host Push 서버 주소
     * @param port Push 서버 포트
     * @param serverName Push 서버 명
     * @param appKey 서버에 등록된 App Key
     * @param properties 연결 옵션 (isAliveMode, protocolFileName, isUseTLS, isUseHandShake, bksFileName, isUseFCM, pushServiceName, UUID)
     */
    public static void start(String host, int port, String serverName, String appKey, Hashtable<String, Object> properties) {
        Context context = TMTApplication.appContext;

        Preferences preferences = Preferences.getInstance();
        preferences.init(context);
        preferences.setServerAddress(host);
        preferences.setServerPort(port);
        preferences.setAppKey(appKey);
        preferences.setClientId((String) properties.get("protocolFileName"));
        // alive mode에서는 FCM alive 메시지와 foreground 상태로만 연결한다.
        preferences.setPersistent(!(Boolean) properties.get("isAliveMode"));
        preferences.setUseSsl((Boolean) properties.get("isUseTLS"));
        preferences.setVerifyServer((Boolean) properties.get("isUseHandShake"));
        preferences.setKeyStoreFile((String) properties.get("bksFileName"));
        preferences.setFcmEnabled((Boolean) properties.get("isUseFCM"));
        preferences.setPushServiceClassName((String) properties.get("pushServiceName"));
        preferences.setUuid((String) properties.get("UUID"));
        preferences.setRegistration(true);
        preferences.setStarted(true);
        preferences.setDisconnected(false);

        PushItemDao.getInstance().openDatabase(context);

        PushConnectionManager.getInstance().init(context);
        PushConnectionManager.getInstance().start();
    }

    /**
     * @return 이 프로세스에서 Push 연결을 시작했는지 여부
     */
    public static boolean isStarted() {
        return Preferences.getInstance().isStarted();
    }

    /**
     * 등록을 해제하고 Push 연결을 중단한다.
     */
    public static void stop() {
        Preferences preferences = Preferences.getInstance();
        if (!preferences.isStarted()) {
            return;
        }
        preferences.setRegistration(false);
        preferences.setStarted(false);
        preferences.setDisconnected(true);

        PushConnectionManager.getInstance().stop();
    }
}
