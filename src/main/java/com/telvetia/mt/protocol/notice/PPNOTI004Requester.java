/*
 * Fetches the latest notice of one chat room under message id PPNOTI004, sending only the room id
 * as an IN_JSON string. On success, the OUT_JSON reply is parsed into a single NoticeDto. The
 * requester is then posted to the result handler with what code 12454, whether or not the call
 * succeeded.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 공지 최신정보 요청
 * </pre>
 */
public class PPNOTI004Requester extends TALKTasRequester {

    private static final String TAG = "PPNOTI004Requester";

    private int roomId;

    /**
     * Null until a successful reply; a failed reply leaves it as it was.
     */
    private NoticeDto responseData;

    /**
     * @param context    context
     * @param roomId     roomId
     * @param handler    resultHandler
     */
    public PPNOTI004Requester(Context context, int roomId, Handler handler) {
        super(context, handler);
        mMessageId = "PPNOTI004";

        this.roomId = roomId;
    }

    public NoticeDto getResponseData() {
        return responseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBean = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", roomId);
        requestBean.setValue("IN_JSON", new Gson().toJson(map));
        return requestBean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            // Gson returns null when the OUT_JSON string is null, so even a success can leave this
            // field null.
            responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), NoticeDto.class);
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12454, PPNOTI004Requester.this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
