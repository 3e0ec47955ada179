/*
 * Sends a favorite group id together with a member list built the same way as in PPFVGP001: each
 * string id is converted to an int and given type 0. No group name is sent. Nothing is read back
 * from the response. Success is only logged, and the requester posts itself with what code 12425
 * in every outcome.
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

import java.util.ArrayList;
import java.util.Collection;

/**
 * 즐겨찾기 그룹 멤버 변경을 요청함
 */
public class PPFVGP004Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP004Requester";

    private int mFvrtGroupIdnfr;
    /**
     * Held by reference and read only when makeBody builds the request.
     */
    private String[] mReqMemberList;

    /**
     * 생성자
     *
     * @param resultHandler  : 결과 Handler
     * @param fvrtGroupIdnfr : type_idnfr(조직도 그룹명 식별자)
     * @param memberList     : 교체할 멤버
     */
    public PPFVGP004Requester(Context context, int fvrtGroupIdnfr, String[] memberList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP004";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mReqMemberList = memberList;

    }

    /**
     * Transmission Body에 정의된 즐겨찾기 그룹 IDNFR을 반환한다
     *
     * @return mFvrtGroupIdnfr
     */
    public int getFvrtGroupIdnfr() {
        // Returns the id passed to the constructor, since no response value replaces it.
        return mFvrtGroupIdnfr;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);

        // memberList is always present in the body and is empty when the array is null or empty.
        Collection<TasBean> memberList = new ArrayList<TasBean>();
        if (mReqMemberList != null && mReqMemberList.length > 0) {
            for (String id : mReqMemberList) {
                TasBean member = new TasBean();
                // StringUtils2.toInt turns each id string into an int; for example "77" becomes
                // 77.
                member.setValue("id", StringUtils2.toInt(id));
                member.setValue("type", (short) 0);

                Logger.debug(TAG, "id : " + id);

                memberList.add(member);
            }
        }
        body.setValue("memberList", memberList);

        return body;

    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first, so isSuccess and mErrorMsg below already reflect this
        // response.
        super.onReceive(response);
        if (isSuccess()) {
            Logger.debug(TAG, "Member Update SUCCESS");
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVGP004);
            }
            Logger.error(TAG, "Member Update Exit Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12425 identifies this requester to the handler.
            Message msg = mResultHandler.obtainMessage(12425, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }

    }
}
