/*
 * Adds members to a favorite group. The constructor stores the group id, the group name and the
 * member ids as strings. makeBody sends them, with each id converted to an int and given type 0.
 * On success the stored id and name are replaced by the values in the response. The requester then
 * posts itself with what code 12422 in every outcome, and the caller reads the getters after that.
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
 * 즐겨찾기 그룹에 멤버 추가를 요청함
 */
public class PPFVGP001Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP001Requester";

    /**
     * Starts as the caller's group id; a successful response replaces it.
     */
    private int mFvrtGroupIdnfr;
    private String mFvrtGroupName;
    /**
     * Held by reference, so changes the caller makes to the array before the body is built show up
     * in the request.
     */
    private String[] mReqMemberList;

    /**
     * 생성자
     *
     * @param resultHandler  : 결과 Handler
     * @param fvrtGroupIdnfr : 멤버를 추가하고자 하는 그룹의 ID
     * @param memberList     : 추가할 멤버 리스트
     */
    public PPFVGP001Requester(Context context, int fvrtGroupIdnfr, String fvrtGroupName, String[] memberList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP001";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mFvrtGroupName = fvrtGroupName;
        mReqMemberList = memberList;
    }

    /**
     * 즐겨찾기그룹 IDNFR을 반환한다. (응답 수신 시 응답값으로 갱신된다.)
     *
     * @return mFvrtGroupIdnfr
     */
    public int getFvrtGroupIdnfr() {
        return mFvrtGroupIdnfr;
    }

    /**
     * 즐겨찾기명을 반환한다. (응답 수신 시 응답값으로 갱신된다.)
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

        // memberList is always set in the body and is sent as an empty collection when the array
        // is null or empty.
        Collection<TasBean> memberList = new ArrayList<TasBean>();

        if (mReqMemberList != null && mReqMemberList.length > 0) {
            for (String id : mReqMemberList) {
                TasBean member = new TasBean();
                // StringUtils2.toInt turns each id string into an int; for example "1024" becomes
                // 1024.
                member.setValue("id", StringUtils2.toInt(id));
                // Every member is sent with type 0.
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
        super.onReceive(response);
        if (isSuccess()) {
            Logger.debug(TAG, "Member Add SUCCESS");
            // The Integer is unboxed into an int field, so this line needs the response to carry
            // fvrtGroupIdnfr.
            mFvrtGroupIdnfr = response.getBody().getValue("fvrtGroupIdnfr", Integer.class);
            mFvrtGroupName = response.getBody().getValue("fvrtGroupName", String.class);
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVGP001);
            }
            Logger.error(TAG, "Member Add Exit Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12422 identifies this requester to the handler.
            Message msg = mResultHandler.obtainMessage(12422, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
