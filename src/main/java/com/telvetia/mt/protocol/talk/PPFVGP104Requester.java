/*
 * Sends a favorite group's identifier and an image URL in one request and reports only success or
 * failure. Nothing is read from the reply body. onReceive logs the outcome and fills in a default
 * error text when the failure has none. It always posts this requester to the result handler, so
 * the caller can check isSuccess and the error message.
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

public class PPFVGP104Requester extends TALKTasRequester {
    private static final String TAG = PPFVGP104Requester.class.getSimpleName();
    private int     mFvrtGroupIdnfr;
    /**
     * Used only to build the request: no getter exposes it and the reply does not change it.
     */
    private String  mFvrtGroupImgUrl;

    public PPFVGP104Requester(Context context, int fvrtGroupIdnfr, String fvrtGroupImgUrl, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP104";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mFvrtGroupImgUrl = fvrtGroupImgUrl;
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
            Logger.d(TAG, "Delete favorite Group profile Request SUCCESS");
        } else {
            if (StringUtils2.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getResources().getString(R.string.error_PPFVGP104);
            Logger.e(TAG, "Delete favorite Group profile Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Uses what code 12436, which differs from the codes the sibling favorite-group
            // requesters post, so one handler can tell their results apart.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12436, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
