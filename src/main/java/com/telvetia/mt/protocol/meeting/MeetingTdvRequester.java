package com.telvetia.mt.protocol.meeting;

import com.telvetia.mt.protocol.AbstractListenerRequester;
import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.model.TdvDto;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * TDV 조회 오청 클래스
 * </pre>
 *
 */
public class MeetingTdvRequester extends AbstractListenerRequester<MeetingTdvRequester> {

    private static final String TAG = "MeetingTdvRequester";

    public int meetingId;
    public int tdvSeq;

    public TdvDto responseData = null;

    public MeetingTdvRequester(Context context, Handler handler) {
        super(context, handler);
        mMessageId = "MEETING04";
    }

    /**
     * 호출할때 넘어온 파라미터값으로 내부 변수값들을 채워준다.
     *
     */
    public MeetingTdvRequester setParams(int meetingId, int tdvSeq) {
        this.meetingId = meetingId;
        this.tdvSeq = tdvSeq;
        return this;
    }

    /**
     * 서버에 request를 보내기 전에 값을 세팅해주어야 한다. 세팅된 값을 body로 만들어준다.
     *
     * @return 전송할 body값
     */
    @Override
    protected TasBean makeBody() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("meetingId", meetingId);
        // Both values go out together as one JSON string under "IN_JSON".
        map.put("tdvSeq", tdvSeq);

        TasBean requestBean = new TasBean();
        requestBean.setValue("IN_JSON", new Gson().toJson(map));

        return requestBean;
    }

    /**
     * TAS로 부터 수신된 응답 데이터를 최초로 가공하여 파라미터값에 채워지는 함수
     */
    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            // responseData stays null on failure, so receivers must check isSuccess() first.
            responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), TdvDto.class);
        }

        if (mResultHandler != null) {
            // The handler is notified regardless of the result, with this requester as the message
            // object.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12448, MeetingTdvRequester.this));
        }
    }
}
