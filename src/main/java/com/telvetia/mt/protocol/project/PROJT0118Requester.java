/*
 * Sends a status change for one project topic. The constructor stores the status and topic id, and
 * makeBody sends both as JSON under IN_JSON. onReceive reads no reply data; it settles the error
 * message on failure and then posts the requester to the result Handler.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class PROJT0118Requester extends TALKTasRequester {
    private static final String TAG = PROJT0118Requester.class.getSimpleName();

    private int mStatus = 0;
    private int mTopicId = 0;


    public PROJT0118Requester(Context context, int status, int topicId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0118";

        this.mStatus = status;
        this.mTopicId = topicId;
    }


    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> param = new HashMap<>();
        // Both values are always sent as given, for example {"status":2,"topicId":5}; no range
        // check is made here.
        param.put("status", mStatus);
        param.put("topicId", mTopicId);

        Gson gson = new Gson();
        body.setValue("IN_JSON", gson.toJson(param));

        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) { // Service Success
            try {
                Logger.debug(TAG, "isSuccess");
            }
            catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0118);
                mIsSuccess = false;
                if(Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

        } else { // Service Failure
            // A message already set for this response is kept; only an empty one gets the
            // PROJT0118 text.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0118);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Runs on success and failure alike. The message has what 16664 and obj set to this
        // requester; without a Handler the outcome is only logged.
        if (mResultHandler != null) {
            int errorCode = 16664;
            mResultHandler.sendMessage(mResultHandler.obtainMessage(errorCode, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
