/*
 * Sends a video call signal for a call between the current user and a receiver in a room, and
 * hands the server's status reply to a UI handler. The constructor takes all of the request
 * values. makeBody packs them into an IN_JSON object, and onReceive parses the OUT_JSON reply into
 * Response on success. The VIDEO_CALL constants name the call states, from placing and ringing a
 * call to accepting, cancelling, ending, busy and rejecting it.
 */
package com.telvetia.mt.protocol.facetalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.TALKTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class VIDEOCALLRequester extends TALKTasRequester {
    private static final String TAG = VIDEOCALLRequester.class.getSimpleName();

    public static final String VIDEO_CALL = "VIDEO_CALL"; // 최초 전화를 걸었을 경우
    public static final String VIDEO_CALL_CALLING = "VIDEO_CALL_CALLING"; // 전화 거는 중
    public static final String VIDEO_CALL_ACCEPT = "VIDEO_CALL_ACCEPT"; // 수신자가 전화를 받은 경우
    public static final String VIDEO_CALL_CANCEL = "VIDEO_CALL_CANCEL"; // 전화 거는 중 취소 한 경우
    public static final String VIDEO_CALL_CLOSE = "VIDEO_CALL_CLOSE"; // 전화를 종료 한 경우
    public static final String VIDEO_CALL_BUSY = "VIDEO_CALL_BUSY"; // 다른 사람하고 통화중인 경우
    public static final String VIDEO_CALL_REJECT = "VIDEO_CALL_REJECT"; // 전화를 거절한 경우

    private String callId;
    /**
     * Passed to the server as the "callType" value unchanged. The constructor does not check it
     * against the VIDEO_CALL constants.
     */
    private String callType;
    private int roomId; // 방 번호
    private int receiverId; // 수신자 user Id

    private Response responseData;

    public VIDEOCALLRequester(Context context, String callId, String callType, int roomId, int receiverId, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "VIDEOCALL";
        this.callId = callId;
        this.callType = callType;
        this.roomId = roomId;
        this.receiverId = receiverId;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallType() {
        return callType;
    }

    /**
     * Returns null until a successful reply has been parsed, and stays null after a failed one.
     */
    public Response getResponseData() {
        return responseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("callId", callId);
        map.put("callType", callType);
        map.put("roomId", roomId);
        map.put("receiverId", receiverId);

        // Gson writes roomId and receiverId as JSON numbers and callId and callType as strings,
        // for example {"callId":"abc","callType":"VIDEO_CALL","roomId":12,"receiverId":34}.
        // HashMap does not fix the order of the keys.
        bean.setValue("IN_JSON", new Gson().toJson(map));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        // A failed reply is not logged here, and responseData keeps its previous value.
        if (isSuccess()) {
            Gson gson = new Gson();
            String json = response.getBody().getValue("OUT_JSON", String.class);
            responseData = gson.fromJson(json, Response.class);
        }
        if (mResultHandler != null) {
            // The handler gets this message whether or not the call succeeded, so the receiver
            // must check isSuccess and getResponseData.
            Message message = mResultHandler.obtainMessage(12455, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public class Response {
        @SerializedName("status")
        public int status;

        @SerializedName("callId")
        public String callId;
    }

}
