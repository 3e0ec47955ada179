/*
 * Requests one page of address groups and turns the reply into a list of GroupInfo objects, along
 * with the server's current and total page numbers. makeBody supplies the page number and page
 * size. onReceive lets the superclass handle the reply first, then fills the fields that the
 * getters expose. The requester posts itself to the result handler in every outcome, so the
 * receiver checks isSuccess before it reads the list or the error message.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.model.GroupInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class PPADDRD00Requester extends TALKTasRequester {
    private static final String TAG = PPADDRD00Requester.class.getSimpleName();
    /**
     * The constructor always overwrites mReqListPerPage, so this value only matters where a caller
     * passes it in.
     */
    public static final short LIST_PER_PAGE = 50;
    private int mReqPage = 0;
    private int mReqListPerPage = LIST_PER_PAGE;
    private int mResCurrPage = 0;
    private int mResTotalPage = 0;

    private ArrayList<GroupInfo> mAddressGroupList;

    public PPADDRD00Requester(Context context, int page, int listPerPage, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PPADDRD00";
        this.mReqPage = page;
        this.mReqListPerPage = listPerPage;
    }

    public ArrayList<GroupInfo> getAddressGroupList() {
        return mAddressGroupList;
    }

    public int getCurrPage() {
        return mResCurrPage;
    }

    public int getTotalPage() {
        return mResTotalPage;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();
        // Both values are narrowed to short, so anything above 32767 wraps: 40000 becomes -25536.
        requestBody.setValue("reqPage", (short) this.mReqPage);
        requestBody.setValue("listPerPage", (short) this.mReqListPerPage);
        return requestBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        // The superclass handles the response first, and the branch below depends on isSuccess()
        // afterwards.
        super.onReceive(response);

        if (isSuccess()) {
            try {
                // The page counts arrive as Short and widen to int; a null here would fail
                // unboxing and end up in the catch as a failure.
                mResCurrPage = response.getBody().getValue("curPage", Short.class);
                mResTotalPage = response.getBody().getValue("totalPage", Short.class);
                Collection<TasBean> groupList = response.getBody().getValue("groupList", Collection.class);
                // An absent or empty list counts as a failure even when the server reported
                // success, and mAddressGroupList keeps its earlier value, which is null on a first
                // reply.
                if (groupList != null && groupList.size() > 0) {
                    // A new list is built for each reply; if an item throws partway, the partly
                    // filled list stays readable while mIsSuccess is false.
                    mAddressGroupList = new ArrayList<GroupInfo>();
                    GroupInfo info = null;
                    for (TasBean item : groupList) {
                        info = new GroupInfo();
                        info.setGroupId(item.getValue("groupIdnfr", Integer.class));
                        info.setGroupName(item.getValue("groupName", String.class));
                        info.setDefaultGroup(item.getValue("defaultGroup", Boolean.class));
                        mAddressGroupList.add(info);
                        Logger.debug(TAG, "groupName : " + info.getGroupName() + ", groupIdnfr : " + info.getGroupId() + ", defaultGroup : " + info.isDefaultGroup());
                    }
                } else {
                    Logger.error(TAG, "Group Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD00);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD00);
                mIsSuccess = false;
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps any error text already set and only falls back to the localized message when
            // that text is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD00);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // Posted with what 12406 and this requester as obj, whether the call succeeded or
            // failed.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12406, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
