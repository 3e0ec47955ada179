/*
 * Asks the server to delete a chat-room notice under message id PPNOTI003, sending the room id,
 * notice id and delete type as an IN_JSON string. No reply body is read; onReceive only posts the
 * requester to the result handler with what code 12453.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * PPNOTI003 공지 삭제 요청
 * </pre>
 */
public class PPNOTI003Requester extends TALKTasRequester {

    private static final String TAG = "PPNOTI003Requester";

    private int roomId, noticeId, deleteType;

    public PPNOTI003Requester(Context context, int roomId, int noticeId, int deleteType, Handler handler) {
        super(context, handler);
        mMessageId = "PPNOTI003";

        this.roomId = roomId;
        this.noticeId = noticeId;
        this.deleteType = deleteType;
    }

    /**
     * Together with getNoticeId, this lets the handler's receiver tell which notice and delete
     * type the reply belongs to, since nothing from the reply itself is stored.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public int getNoticeId() {
        return noticeId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBean = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", roomId);
        map.put("noticeId", noticeId);
        map.put("deleteType", deleteType);
        requestBean.setValue("IN_JSON", new Gson().toJson(map));
        return requestBean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        // Sent on failure too, so the receiver must check isSuccess before acting on the deletion.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12453, PPNOTI003Requester.this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
