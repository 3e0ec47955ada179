package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.client.message.TasResponse;
import com.google.gson.Gson;
import com.telvetia.mt.protocol.AbstractListenerRequester;

import java.util.Collections;
import java.util.List;

/**
 * The current name, position and department of the users stored with letters. The handler gets
 * what 17155; responseData stays null on failure.
 */
public class LETTER102_getLetterUserInfo extends AbstractListenerRequester<LETTER102_getLetterUserInfo> {

    private final List<Integer> userIds;
    private Response responseData;

    public LETTER102_getLetterUserInfo(Context context, Handler handler, List<Integer> userIds) {
        super(context, handler);
        mMessageId = "LETTER102";
        this.userIds = userIds;
    }

    public Response getResponseData() {
        return responseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("IN_JSON", new Gson().toJson(Collections.singletonMap("userIds", userIds)));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), Response.class);
        }
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(17155, this));
        }
    }

    public static class Response {
        private List<User> list;

        public List<User> getList() {
            return list;
        }
    }

    public static class User {
        private int userId;
        private String name;
        private String position;
        private String deptName;

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getDeptName() {
            return deptName;
        }
    }
}
