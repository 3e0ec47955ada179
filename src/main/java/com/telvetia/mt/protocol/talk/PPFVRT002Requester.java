/*
 * Adds address entries as favorites and collects the favorite ids the server assigns. The caller
 * passes a list of AddressSimple items, and makeBody turns each into a bean with id, type and
 * extJsonStr under addressList. On success onReceive appends every non-null id found in fvtIdList
 * to mResFavoriteIdList. The requester is then posted to the result handler, where both the
 * request list and the result ids can be read back.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.AddressSimple;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PPFVRT002Requester extends TALKTasRequester {
    private static final String TAG = PPFVRT002Requester.class.getSimpleName();
    private List<AddressSimple> mReqAddressSimpleList = null;
    /**
     * Created empty in the constructor, so getResFavoriteIdList never returns null. It stays empty
     * after a failure or when the reply has no fvtIdList.
     */
    private ArrayList<Integer> mResFavoriteIdList = null;

    public PPFVRT002Requester(Context context, List<AddressSimple> reqAddressSimpleList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVRT002";

        mReqAddressSimpleList = reqAddressSimpleList;

        mResFavoriteIdList = new ArrayList<Integer>();
    }

    public List<AddressSimple> getReqAddressSimpleList() {
        return mReqAddressSimpleList;
    }

    public List<Integer> getResFavoriteIdList() {
        return mResFavoriteIdList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqBody = new TasBean();

        Collection<TasBean> addressList = new ArrayList<TasBean>();
        // The request list must be non-null, because iterating a null list throws. An empty list
        // sends an empty addressList.
        for (AddressSimple dto : mReqAddressSimpleList) {
            TasBean tBean = new TasBean();
            tBean.setValue("id", dto.id);
            tBean.setValue("type", dto.type);
            tBean.setValue("extJsonStr", dto.extJsonStr);
            addressList.add(tBean);

            Logger.d(TAG, "dto.id ==> " + dto.id);
            Logger.d(TAG, "dto.type ==> " + (int) dto.type);
            Logger.d(TAG, "dto.extJsonStr ==> " + dto.extJsonStr);
        }
        reqBody.setValue("addressList", addressList);

        return reqBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            TasBean resBody = response.getBody();
            Collection<TasBean> fvtIdList = resBody.getValue("fvtIdList", Collection.class);
            if (fvtIdList != null) {
                for (TasBean returnBean : fvtIdList) {
                    Integer id = returnBean.getValue("id", Integer.class);
                    // Entries without an id are skipped, so the result can be shorter than the
                    // request. Two requested entries with one id missing in the reply give a
                    // one-element list.
                    if (id != null) {
                        mResFavoriteIdList.add(id);
                    }
                }
            }
        } else {
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVRT002);
            }

            Logger.e(TAG, "Favorite DATA Add Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted with what code 12293 and this requester, after the result list is complete.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12293, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
