package app.requester;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.bean.platform.PlatformHeaderFactory;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Push 서버(TPC)로 보내는 요청의 기본 class.
 * 응답과 오류는 Handler로 전달한다. 응답은 what 코드로, 오류는 오류 코드(-9999 연결 실패, -3 timeout 등)로 전달하며 obj는 요청 자신이다.
 */
public abstract class TasRequest {

    public static final String APPLICATION_ID = "TPC";

    /**
     * 응답의 resultCode가 이 값이면 성공이다.
     */
    public static final int RESULT_SUCCESS = 1000;

    private static final AtomicLong transactionIds = new AtomicLong(System.currentTimeMillis());

    protected Context context;
    protected Handler handler;
    protected com.btb.meap.mas.tas.client.message.TasRequest message;
    protected TasResponse response;
    protected int resultCode = -1;

    private final String messageId;
    private final int what;

    /**
     * @param messageId 전문 명
     * @param what 응답을 전달할 때 Handler Message의 what
     */
    protected TasRequest(Context context, Handler handler, String messageId, int what) {
        this.context = context;
        this.handler = handler;
        this.messageId = messageId;
        this.what = what;
    }

    /**
     * @return 요청 본문
     */
    protected abstract TasBean makeBody();

    /**
     * 응답 본문에서 요청별 값을 읽는다.
     */
    protected void parseBody(TasBean body) {
    }

    /**
     * 전송할 메시지를 만든다. 전송 전에 호출되어야 한다.
     */
    public void prepare() {
        PlatformHeader platformHeader = PlatformHeaderFactory.getPlatformHeader("PHV106");
        platformHeader.setValue("APPLICATION_ID", APPLICATION_ID);
        platformHeader.setValue("MESSAGE_ID", messageId);
        platformHeader.setValue("SESSION_ID", 0L);
        platformHeader.setValue("TRANSACTION_ID", transactionIds.incrementAndGet());
        platformHeader.setValue("BODY_TYPE", (short) 1);
        platformHeader.setValue("STATUS_CODE", (short) 0);

        message = new com.btb.meap.mas.tas.client.message.TasRequest(platformHeader, new TasBean(), makeBody());
    }

    public com.btb.meap.mas.tas.client.message.TasRequest getMessage() {
        return message;
    }

    public TasResponse getResponse() {
        return response;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return resultCode == RESULT_SUCCESS;
    }

    /**
     * 응답을 읽고 Handler로 전달한다.
     */
    public void onResponse(TasResponse response) {
        this.response = response;
        TasBean body = response.getBody();
        Integer code = body.getValue("resultCode", Integer.class);
        resultCode = (code == null) ? -1 : code;
        parseBody(body);

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, this));
        }
    }

    /**
     * 오류 코드를 Handler로 전달한다.
     */
    public void onError(int status) {
        resultCode = status;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(status, this));
        }
    }

    public void onProgress(int state, int percent) {
    }
}
