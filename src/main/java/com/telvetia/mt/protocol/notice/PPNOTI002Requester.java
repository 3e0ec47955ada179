/*
 * Requests one page of a chat room's notices under message id PPNOTI002. It sends the room id,
 * notice id and page size given to the constructor as an IN_JSON string. A successful reply is
 * parsed into Response, which holds the page's notices and a last-page flag. The requester is then
 * posted to the result handler with what code 12452.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * PPNOTI002 공지 목록 요청
 * </pre>
 */
public class PPNOTI002Requester extends TALKTasRequester {

    private static final String TAG = "PPNOTI002Requester";

    private int roomId;
    private int noticeId;
    private int perPageCnt;

    /**
     * Null until a successful reply arrives; a failed reply leaves it as it was.
     */
    private Response responseData;

    public PPNOTI002Requester(Context context, int roomId, int noticeId, int perPageCnt, Handler handler) {
        super(context, handler);
        mMessageId = "PPNOTI002";

        this.roomId = roomId;
        this.noticeId = noticeId;
        this.perPageCnt = perPageCnt;
    }

    public Response getResponseData() {
        return responseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBean = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", roomId);
        map.put("noticeId", noticeId);
        map.put("perPageCnt", perPageCnt);
        requestBean.setValue("IN_JSON", new Gson().toJson(map));
        return requestBean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), Response.class);
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12452, PPNOTI002Requester.this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * isLastPage arrives as an int rather than a boolean, and list holds this page's notices in
     * the order the reply gives them.
     */
    public class Response {
        @SerializedName(value = "isLastPage")
        public int isLastPage;

        @SerializedName(value = "list")
        public List<NoticeDto> list;
    }
}
