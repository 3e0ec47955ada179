package app.tas.timer;

import app.requester.TasRequest;
import app.tas.request.RequestRegistry;

import java.util.TimerTask;

/**
 * 응답 대기 시간이 지난 요청을 대기 목록에서 제거하고 -3(timeout) 오류를 알린다.
 */
public class RequestTimeoutTask extends TimerTask {

    private RequestRegistry registry;
    private TasRequest request;

    public RequestTimeoutTask(RequestRegistry registry, TasRequest request) {
        this.registry = registry;
        this.request = request;
    }

    @Override
    public void run() {
        registry.removePendingRequest(request);
        request.onError(-3);
    }
}
