package app.requester.auth;

import android.content.Context;
import android.os.Handler;

import app.preference.Preferences;
import app.requester.TasRequest;

import com.btb.meap.mas.tas.bean.TasBean;

/**
 * [M00000003] FCM 토큰을 TPC Key에 등록한다. 서버는 연결이 끊긴 단말을 이 토큰으로 깨운다.
 */
public class FcmTokenRequester extends TasRequest {

    private String fcmToken;

    public FcmTokenRequester(Context context, String fcmToken, Handler handler) {
        super(context, handler, "M00000003", 2003);
        this.fcmToken = fcmToken;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("tpcKey", Preferences.getInstance().getTpcKey());
        body.setValue("fcmToken", fcmToken);
        return body;
    }
}
