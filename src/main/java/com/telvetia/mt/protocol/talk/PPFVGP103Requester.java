/*
 * Sends a favorite group's identifier together with an image URL, and keeps the URL the server
 * returns. makeBody puts both constructor values into the request. On success onReceive replaces
 * mFvrtGroupImgUrl with the reply's url. In every case the requester is then posted to the result
 * handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class PPFVGP103Requester extends TALKTasRequester {
    private static final String TAG = PPFVGP103Requester.class.getSimpleName();
    private int     mFvrtGroupIdnfr;
    /**
     * Holds the URL passed in until a successful reply overwrites it with the server's url value.
     * So getFvrtGroupImgUrl returns the requested URL after a failure and the server's URL after a
     * success.
     */
    private String  mFvrtGroupImgUrl;

    public PPFVGP103Requester(Context context, int fvrtGroupIdnfr, String fvrtGroupImgUrl, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP103";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mFvrtGroupImgUrl = fvrtGroupImgUrl;
    }

    public String getFvrtGroupImgUrl() {
        return mFvrtGroupImgUrl;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqBody = new TasBean();

        reqBody.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        reqBody.setValue("fvrtGroupImgUrl", mFvrtGroupImgUrl);

        return reqBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            TasBean resBody = response.getBody();
            mFvrtGroupImgUrl = resBody.getValue("url", String.class);
        } else {
            // Keeps any error message already set and falls back to the fixed text only when none
            // is present.
            if (StringUtils2.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getResources().getString(R.string.error_PPFVGP103);
            Logger.e(TAG, "Setting profile image Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted with what code 12435 on success and on failure alike.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12435, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
