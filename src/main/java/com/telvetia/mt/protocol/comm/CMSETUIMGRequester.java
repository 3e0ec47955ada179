/*
 * Asks the server to set the user's profile image URL and reports the outcome to a UI handler. The
 * constructor stores the requested URL, makeBody sends it, and onReceive replaces it with the URL
 * the server returns, so getProfileUrl gives the request value before the reply and the server's
 * value after a successful one.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class CMSETUIMGRequester extends COMMTasRequester {

    private final static String TAG = CMSETUIMGRequester.class.getSimpleName();
    private String mProfileUrl = "";

    public CMSETUIMGRequester(Context context, String profileUrl, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "CMSETUIMG";
        this.mProfileUrl = profileUrl;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // The URL goes out under the key "setProfileUrl", while the reply is read from "url".
        bean.setValue("setProfileUrl", mProfileUrl);
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            // On success the field is overwritten with the server's URL, so a caller that reads
            // getProfileUrl after the handler message sees the server's value.
            mProfileUrl = response.getBody().getValue("url", String.class);
        } else {
            // A message already set by the base class is kept, and the generic string resource is
            // used only when none is present.
            if (StringUtils2.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getResources().getString(R.string.error_CMSETUIMG);
            Logger.log(TAG, "Setting profile image Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The handler gets a message whether the request succeeded or failed, with this
            // requester as the object, so the receiver must check isSuccess and mErrorMsg itself.
            Message message = mResultHandler.obtainMessage(4116, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

}
