/*
 * Requests one page of address entries for a group and maps each returned item to a UserProfile.
 * Every field is read directly from the item, including status, parent group, install count and
 * depth; nothing is parsed from embedded JSON. makeBody sends the group id, the page number and
 * the page size. onReceive runs after the superclass has handled the reply, fills the list and
 * page counts, and then posts this requester to the result handler in every outcome.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class PPADDRD02Requester extends TALKTasRequester {
    private static final String TAG = PPADDRD02Requester.class.getSimpleName();
    public static final short LIST_PER_PAGE = 1500;
    private int mReqGroupIdnfr = 0;
    private int mReqPage = 0;
    private int mReqListPerPage = LIST_PER_PAGE;
    private int mResTotalPage = 0;
    private int mResCurrPage = 0;
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_USER = 2;

    private ArrayList<UserProfile> mAddressList;

    public PPADDRD02Requester(Context context, int groupIdnfr, int page, int listPerPage, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PPADDRD02";
        this.mReqGroupIdnfr = groupIdnfr;
        this.mReqPage = page;
        this.mReqListPerPage = listPerPage;
    }

    public ArrayList<UserProfile> getAddressList() {
        return mAddressList;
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
        // The group id is sent as an int; the page and page size are narrowed to short, so values
        // above 32767 wrap: 33000 becomes -32536.
        requestBody.setValue("groupIdnfr", mReqGroupIdnfr);
        requestBody.setValue("reqPage", (short) this.mReqPage);
        requestBody.setValue("listPerPage", (short) this.mReqListPerPage);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                // The page counts arrive as Short; a null would fail unboxing and be handled by
                // the catch as a failure.
                mResCurrPage = response.getBody().getValue("curPage", Short.class);
                mResTotalPage = response.getBody().getValue("totalPage", Short.class);
                Collection<TasBean> addressList = response.getBody().getValue("addressList", Collection.class);

                // A reply that succeeds but carries no entries is still reported as a failure,
                // with the error_PPADDRD02 message.
                if (addressList != null && addressList.size() > 0) {
                    // A fresh list is allocated for each reply; an exception partway through the
                    // loop leaves the partly filled list readable through getAddressList while
                    // mIsSuccess is false.
                    mAddressList = new ArrayList<UserProfile>();

                    UserProfile info = null;
                    for (TasBean item : addressList) {
                        info = new UserProfile();
                        info.setId(item.getValue("id", Integer.class));
                        info.setType(item.getValue("type", Short.class));
                        info.setGroupTotal(item.getValue("groupTotal", Integer.class));
                        info.setCompany(item.getValue("company", String.class));
                        info.setName(item.getValue("name", String.class));
                        info.setDeptName(item.getValue("deptName", String.class));
                        info.setPosition(item.getValue("position", String.class));
                        info.setDuty(item.getValue("duty", String.class));
                        info.setPictureUrl(item.getValue("pictureUrl", String.class));
                        info.setFavorite(item.getValue("isFavorite", Boolean.class));
                        info.setInstalled(item.getValue("isInstalled", Boolean.class));
                        info.setFavoriteId(item.getValue("favoriteId", Integer.class));
                        // Unlike PPADDRD01Requester, pcStat, upperGroupIdnfr, installUserCnt and
                        // depth are read straight from each item, with no JSON parsing.
                        info.setPcStatus(item.getValue("pcStat", Integer.class));
                        // The parent group comes from the item itself, not from the group id that
                        // was requested.
                        info.setUpperGroupId(item.getValue("upperGroupIdnfr", Integer.class));
                        info.setInstallUserCount(item.getValue("installUserCnt", Integer.class));
                        info.setDepth(item.getValue("depth", Integer.class));

                        mAddressList.add(info);
                        Logger.debug(TAG, "id : " + info.getId() + ", company : " + info.getCompany() + ", name : " + info.getName()
                                + ", duty : " + info.getDuty() + ", isFavorite : " + info.isFavorite()
                                + ", pcStat : " + info.getPcStatus()
                                + ", upperGroupIdnfr : " + info.getUpperGroupId()
                                + ", groupTotal : " + info.getGroupTotal()
                                + ", isInstalled : " + info.isInstalled()
                                + ", installUserCnt : " + info.getInstallUserCount()
                                + ", depth : " + info.getDepth());

                    }
                } else {
                    Logger.error(TAG, "Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD02);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD02);
                mIsSuccess = false;
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps any existing error text and only sets the localized fallback when none is
            // present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD02);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // Posted with what 12420 and this requester as obj whether or not the reply succeeded,
            // so the receiver must check isSuccess.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12420, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
