package app.requester.message;

import android.content.Context;
import android.os.Handler;

import app.preference.Preferences;
import app.requester.TasRequest;

import com.btb.meap.mas.tas.bean.TasBean;

import java.util.ArrayList;
import java.util.List;

/**
 * [M00000002] 받은 Push의 UUID 목록을 서버에 알린다. 서버는 ACK 받은 Push를 다시 보내지 않는다.
 * 응답을 기다리지 않는다.
 */
public class AckRequester extends TasRequest {

    private List<String> messageUuids;
    private int ackType = 0;

    public AckRequester(Context context, List<String> messageUuids, Handler handler) {
        super(context, handler, "M00000002", 2002);
        this.messageUuids = messageUuids;
    }

    public void setAckType(int ackType) {
        this.ackType = ackType;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("tpcKey", Preferences.getInstance().getTpcKey());
        body.setValue("ackType", ackType);
        body.setValue("deviceMessageUuidList", new ArrayList<String>(messageUuids));
        return body;
    }
}
