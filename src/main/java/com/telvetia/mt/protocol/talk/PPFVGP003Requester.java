/*
 * Removes one member from a favorite group by sending the group id and the target user id as ints.
 * Nothing is read from the response. Success is only logged, and the requester posts itself to the
 * result handler with what code 12424 in every outcome.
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
 * 즐겨찾기 그룹 멤버 삭제를 요청함
 */
public class PPFVGP003Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP003Requester";

    private int mFvrtGroupIdnfr;
    /**
     * The id of the single member to remove, sent as an int under targetUserIdnfr, unlike the
     * string id lists sent by PPFVGP001 and PPFVGP004.
     */
    private int mTargetUserIdnfr;

    /**
     * 생성자
     *
     * @param resultHandler     : 결과 Handler
     * @param fvrtGroupIdnfr    : type_idnfr(조직도 그룹명 식별자)
     * @param targetUserIdnfr   : 삭제할 멤버
     */
    public PPFVGP003Requester(Context context, int fvrtGroupIdnfr, int targetUserIdnfr, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP003";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mTargetUserIdnfr = targetUserIdnfr;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        body.setValue("targetUserIdnfr", mTargetUserIdnfr);
        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first, so isSuccess and mErrorMsg below already reflect this
        // response.
        super.onReceive(response);
        if (isSuccess()) {
            Logger.debug(TAG, "Member Delete SUCCESS");
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVGP003);
            }
            Logger.error(TAG, "Member Delete Exit Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12424 identifies this requester to the handler.
            Message msg = mResultHandler.obtainMessage(12424, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

}
