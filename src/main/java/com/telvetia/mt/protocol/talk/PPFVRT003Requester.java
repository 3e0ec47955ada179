/*
 * Removes favorites by id. makeBody wraps each id from the request list in its own bean under
 * favoriteIdList. onReceive only logs success, or sets a default error text on failure, and then
 * posts this requester to the result handler.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PPFVRT003Requester extends TALKTasRequester {
    private static final String TAG = PPFVRT003Requester.class.getSimpleName();
    private List<Integer> mReqFavoriteIdList = null;
    /**
     * Set only by the four-argument constructor and left at 0 by the other one. It is not written
     * into the request body; it just travels with the requester so the handler can read it.
     */
    public int targetUserId;

    public PPFVRT003Requester(Context context, List<Integer> reqFavoriteIdList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVRT003";

        mReqFavoriteIdList = reqFavoriteIdList;
    }

    public PPFVRT003Requester(Context context, List<Integer> reqFavoriteIdList, int targetUserId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVRT003";

        mReqFavoriteIdList = reqFavoriteIdList;
        this.targetUserId = targetUserId;
    }

    public List<Integer> getReqFavoriteIdList() {
        return mReqFavoriteIdList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqBody = new TasBean();

        Collection<TasBean> addressList = new ArrayList<TasBean>();
        // Each Integer is unboxed, so a null element in the list throws. For ids 5 and 9 the body
        // holds two beans, {id:5} and {id:9}, in list order.
        for (int id : mReqFavoriteIdList) {
            TasBean tBean = new TasBean();

            tBean.setValue("id", id);

            addressList.add(tBean);
        }
        reqBody.setValue("favoriteIdList", addressList);

        return reqBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            Logger.d(TAG, "Favorite DATA Remove SUCCESS");
        } else {
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVRT003);
            }
            Logger.e(TAG, "Favorite DATA Remove Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted with what code 12294 whether the removal succeeded or not. The handler uses
            // isSuccess and getReqFavoriteIdList to learn which ids were meant.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12294, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
