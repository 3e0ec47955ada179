/*
 * Resets a favorite group's profile image by sending only the group id. Nothing is read from the
 * response. Success is only logged, and the requester posts itself to the result handler with what
 * code 12433 in every outcome.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

/**
 * 즐겨찾기 그룹 프로필 이미지 초기화를 요청함
 */
public class PPFVGP101Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP101Requester";

    /**
     * Set once in the constructor and sent as the only request parameter.
     */
    private int mFvrtGroupIdnfr;

    /**
     * 생성자
     *
     * @param fvrtGroupIdnfr : 즐겨찾기 그룹 식별자
     * @param resultHandler  : 결과 Handler
     */
    public PPFVGP101Requester(Context context, int fvrtGroupIdnfr, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP101";
        mFvrtGroupIdnfr = fvrtGroupIdnfr;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first, so isSuccess and mErrorMsg below already reflect this
        // response.
        super.onReceive(response);
        if (isSuccess()) {
            Logger.debug(TAG, "init profile image SUCCESS");
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVGP101);
            }
            Logger.error(TAG, "init profile image Request ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12433 identifies this requester to the handler, and the requester
            // itself is the message object.
            Message msg = mResultHandler.obtainMessage(12433, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
