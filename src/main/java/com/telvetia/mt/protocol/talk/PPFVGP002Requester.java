/*
 * Renames a favorite group by sending its id and the new name. Nothing is read from the response.
 * Success is only logged, and the requester posts itself to the result handler with what code
 * 12423 in every outcome.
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
 * 즐겨찾기 그룹명 변경을 요청함
 */
public class PPFVGP002Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP002Requester";

    private int mFvrtGroupIdnfr;
    /**
     * Holds the requested new name; the response does not update it, so getFvrtGroupName returns
     * what was sent.
     */
    private String mFvrtGroupName;

    /**
     * 생성자
     *
     * @param fvrtGroupIdnfr : 타입의 고유넘버
     * @param newGroupName   : 그룹명
     * @param resultHandler  : 결과 Handler
     */
    public PPFVGP002Requester(Context context, int fvrtGroupIdnfr, String newGroupName, Handler resultHandler) {

        super(context, resultHandler);

        mMessageId = "PPFVGP002";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mFvrtGroupName = newGroupName;

    }

    /**
     * Transmission Body에 정의된 즐겨찾기명을 반환한다.
     *
     * @return mFvrtGroupName
     */
    public String getFvrtGroupName() {
        return mFvrtGroupName;
    }

    @Override
    protected TasBean makeBody() {

        TasBean body = new TasBean();
        body.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        body.setValue("fvrtGroupName", mFvrtGroupName);

        return body;

    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first, so isSuccess and mErrorMsg below already reflect this
        // response.
        super.onReceive(response);
        if (isSuccess()) {
            Logger.debug(TAG, "Group Rename SUCCESS");
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVGP002);
            }
            Logger.error(TAG, "Group Rename Exit Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12423 identifies this requester to the handler, and the requester
            // itself is the message object.
            Message msg = mResultHandler.obtainMessage(12423, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }

    }

}
