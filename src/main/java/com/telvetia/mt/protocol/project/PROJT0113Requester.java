/*
 * Sends a project id and a reply id under message PROJT0113 and reports only whether the call
 * succeeded, since the response body is never read. onReceive posts this requester to the Handler
 * in every case, and isReply returns the flag fixed at construction.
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

public class PROJT0113Requester extends TALKTasRequester {
    private static final String TAG = PROJT0113Requester.class.getSimpleName();

    private int mProjectId;
    private int mReplyId;
    /**
     * Stays true when the four-argument constructor is used; the five-argument one stores isNotify
     * exactly as given, null included.
     */
    private Boolean mIsReply = true;

    public PROJT0113Requester(Context context, int projectId, int replyId, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0113";
        this.mProjectId = projectId;
        this.mReplyId = replyId;
    }

    public PROJT0113Requester(Context context, int projectId, int replyId, Boolean isNotify, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0113";
        this.mProjectId = projectId;
        this.mReplyId = replyId;
        this.mIsReply = isNotify;
    }

    public Boolean isReply(){
        return mIsReply;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        // Only the two ids go into IN_JSON, serialized by Gson from a HashMap.
        Map<String, Object> resend = new HashMap<>();
        resend.put("projectId", mProjectId);
        resend.put("replyId", mReplyId);

        body.setValue("IN_JSON", new Gson().toJson(resend));
        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                Logger.d(TAG, "isSuccess");
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0113);
                mIsSuccess = false;
                if(Logger.isDebug()) {
                    e.printStackTrace();
                }else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // A message already supplied by the base handling is kept; the PROJT0113 text fills in
            // only when that message is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0113);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted with what 16659 and this requester as the object, whether or not the call
        // succeeded.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16659, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
