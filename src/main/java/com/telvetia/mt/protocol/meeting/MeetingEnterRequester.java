/*
 * Sends a meeting-room enter request under message id MEETING02 and reads the meeting status from
 * the reply. Callers set the room, meeting and push-talk ids and the enter flag through setParams
 * before the body is built, because makeBody reads those fields. onReceive then fills responseData
 * on success. Whenever a result handler is set, it posts this requester to that handler with what
 * code 12447, whatever the outcome.
 */
package com.telvetia.mt.protocol.meeting;

import com.telvetia.mt.protocol.AbstractListenerRequester;
import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 회의실 입장 요청 클래스
 * </pre>
 *
 */
public class MeetingEnterRequester extends AbstractListenerRequester<MeetingEnterRequester> {

    private static final String TAG = "MeetingEnterRequester";

    public int roomId;
    public int meetingId;
    public int pushTalkId;
    public boolean isEnter;

    /**
     * Stays null when the reply is not a success, so handler code must check isSuccess before
     * reading it; a reused instance keeps the value from an earlier success.
     */
    public EnterDto responseData = null;

    public MeetingEnterRequester(Context context, Handler handler) {
        super(context, handler);
        mMessageId = "MEETING02";
    }

    /**
     * 호출할때 넘어온 파라미터값으로 내부 변수값들을 채워준다.
     *
     */
    public MeetingEnterRequester setParams(int roomId, int meetingId, int pushTalkId, boolean isEnter) {
        this.roomId = roomId;
        this.meetingId = meetingId;
        this.pushTalkId = pushTalkId;
        this.isEnter = isEnter;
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
        map.put("roomId", roomId);
        map.put("meetingId", meetingId);
        map.put("pushTalkId", pushTalkId);
        // The boolean goes out as an integer: 1 for entering, 0 otherwise.
        map.put("enter", isEnter ? 1 : 0);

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
            // The reply carries its payload as a JSON string under OUT_JSON, which Gson maps onto
            // EnterDto by the meetingStatus key.
            responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), EnterDto.class);
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12447, MeetingEnterRequester.this));
        }
    }

    /**
     * -- JSON bean --
     *
     *
     * 회의실 입장 응답 json bean
     *
     */
    public class EnterDto {

        /**
         * meetingStatus
         */
        @SerializedName(value = "meetingStatus")
        public int meetingStatus;
    }
}
