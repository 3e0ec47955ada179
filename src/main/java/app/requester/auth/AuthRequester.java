package app.requester.auth;

import android.content.Context;
import android.os.Handler;

import app.preference.Preferences;
import app.requester.TasRequest;

import com.btb.meap.mas.tas.bean.TasBean;

/**
 * [M00000001] 발급 받은 TPC Key로 Push 연결을 인증한다.
 * 성공하면 서버가 보관 중인 Push 목록과 keep alive 주기를 함께 받는다.
 * resultCode 1001은 새 TPC Key가 필요함을, 1002는 잠시 후 다시 시도함을 뜻한다.
 */
public class AuthRequester extends TasRequest {

    private String tpcKey;

    public AuthRequester(Context context, String tpcKey, Handler handler) {
        super(context, handler, "M00000001", 2001);
        this.tpcKey = tpcKey;
    }

    @Override
    protected TasBean makeBody() {
        Preferences preferences = Preferences.getInstance();
        TasBean body = new TasBean();
        body.setValue("tpcKey", tpcKey == null ? "" : tpcKey);
        body.setValue("uuid", preferences.getUuid());
        body.setValue("appKey", preferences.getAppKey());
        body.setValue("applicationPackageName", context.getPackageName());
        return body;
    }

    @Override
    protected void parseBody(TasBean body) {
        if (isSuccess()) {
            tpcKey = body.getValue("tpcKey", String.class);
        }
    }

    /**
     * @return 인증된 TPC Key
     */
    public String getTpcKey() {
        return tpcKey;
    }
}
