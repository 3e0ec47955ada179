package app.requester.message;

import android.os.Handler;

import app.requester.TasRequest;

import com.btb.meap.mas.tas.bean.TasBean;

/**
 * 서버가 먼저 보내는 Push 메시지(M00000001)를 받는다. 본문의 pushItemList에 Push 목록이 있다.
 * 수신 Handler에 등록되어 메시지마다 새로 만들어진다.
 */
public class PushMessageRequester extends TasRequest {

    public PushMessageRequester(Handler handler) {
        super(null, handler, "M00000001", 1001);
    }

    @Override
    protected TasBean makeBody() {
        return new TasBean();
    }
}
