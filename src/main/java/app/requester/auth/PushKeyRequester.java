package app.requester.auth;

import android.content.Context;
import android.os.Handler;

import app.preference.Preferences;
import app.requester.TasRequest;

import com.btb.meap.mas.tas.bean.TasBean;

/**
 * [M00000005] 단말 UUID로 새 TPC Key를 발급 받는다.
 */
public class PushKeyRequester extends TasRequest {

    private String tpcKey = "";

    public PushKeyRequester(Context context, Handler handler) {
        super(context, handler, "M00000005", 2005);
    }

    @Override
    protected TasBean makeBody() {
        Preferences preferences = Preferences.getInstance();
        TasBean body = new TasBean();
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
     * @return 발급 받은 TPC Key
     */
    public String getTpcKey() {
        return tpcKey;
    }
}
