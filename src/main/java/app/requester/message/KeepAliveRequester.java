package app.requester.message;

import android.content.Context;
import android.os.Handler;

import app.preference.Preferences;
import app.requester.TasRequest;

import com.btb.meap.mas.tas.bean.TasBean;

/**
 * [M00000004] 연결이 살아 있는지 서버에 확인한다.
 */
public class KeepAliveRequester extends TasRequest {

    public KeepAliveRequester(Context context, Handler handler) {
        super(context, handler, "M00000004", 1000);
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("tpcKey", Preferences.getInstance().getTpcKey());
        return body;
    }

    /**
     * @return 서버가 이 연결을 인증된 연결로 알고 있으면 true
     */
    public boolean isAlive() {
        return isSuccess();
    }
}
