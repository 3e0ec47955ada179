/*
 * Fetches the address book entries of one group with the PPADDR001 message, paged and filtered by
 * an option code and a time stamp. makeBody sends the request fields, with the page, page size and
 * option narrowed to short. onReceive converts each TasBean in addressList into a UserProfile.
 * Extra status, depth and upper group fields come from each item's ext JSON through the base
 * class. It then always posts message 12405 with this requester, so the caller reads the list and
 * totals through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class PPADDR001Requester extends TALKTasRequester {
    private static final String TAG = PPADDR001Requester.class.getSimpleName();

    // Default Data
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_USER = 2;
    /**
     * 10000 still fits in a short, so it survives the cast in makeBody. The constructor still
     * overrides this default with its own argument.
     */
    public static final short LIST_PER_PAGE = 10000;
    public int depth = 0;

    private String mReqGroupCoCd = "";
    private int mReqGroupIdnfr = 0;
    private int mReqPage = 0;
    private int mReqListPerPage = LIST_PER_PAGE;
    private int mReqOption = OPTION_DEPTUSER;
    private String mReqTimeStamp = "";

    // Response Data
    private ArrayList<UserProfile> mAddressList;
    private int mResTotalCount = 0, mResTotalPage = 0;

    public PPADDR001Requester(Context context, String groupCoCd, int groupIdnfr, int reqPage,
                              int listPerPage, int option, String timeStamp, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPADDR001";

        mReqGroupCoCd = groupCoCd;
        mReqGroupIdnfr = groupIdnfr;
        mReqPage = reqPage;
        mReqListPerPage = listPerPage;
        mReqOption = option;
        mReqTimeStamp = timeStamp;
    }

    public ArrayList<UserProfile> getAddressList() {
        return mAddressList;
    }

    public int getReqGroupIdnfr() {
        return mReqGroupIdnfr;
    }

    public int getTotalCount() {
        return mResTotalCount;
    }

    public int getTotalPage() {
        return mResTotalPage;
    }

    @Override
    protected TasBean makeBody() {
        // Body 설정
        TasBean requestTasBean = new TasBean();

        requestTasBean.setValue("groupCoCd", mReqGroupCoCd);
        // The group identifier is sent as an int, while the paging fields below are narrowed to
        // short.
        requestTasBean.setValue("groupIdnfr", mReqGroupIdnfr);
        requestTasBean.setValue("reqPage", (short) mReqPage);
        requestTasBean.setValue("listPerPage", (short) mReqListPerPage);
        requestTasBean.setValue("option", (short) mReqOption);
        requestTasBean.setValue("timeStamp", mReqTimeStamp);

        return requestTasBean;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);

        if (isSuccess()) {
            try {
                // Unboxing a missing Short throws, and the catch below turns that into a failure
                // with error_PPADDR001.
                mResTotalCount = tasResponse.getBody().getValue("totalCount", Short.class);
                mResTotalPage = tasResponse.getBody().getValue("totalPage", Short.class);

                Collection<?> addressList = tasResponse.getBody().getValue("addressList", Collection.class);

                // An empty or missing list is treated as a failure, and getAddressList() then
                // returns null.
                if (addressList != null && addressList.size() > 0) {
                    mAddressList = new ArrayList<UserProfile>();

                    UserProfile address;

                    Gson gson = new Gson();

                    // Marks the start of the conversion loop. Its duration is logged as TIME1
                    // after the loop.
                    long agoTime1 = System.currentTimeMillis();

                    for (Object addressIndex : addressList) {
                        TasBean addressItem = (TasBean) addressIndex;
                        address = new UserProfile();
                        address.setId(addressItem.getValue("id", Integer.class));
                        address.setType(addressItem.getValue("type", Short.class));
                        address.setGroupTotal(addressItem.getValue("groupTotal", Integer.class));
                        address.setCompany(addressItem.getValue("company", String.class));
                        address.setName(addressItem.getValue("name", String.class));
                        address.setDeptName(addressItem.getValue("deptName", String.class));
                        address.setTask(addressItem.getValue("task", String.class));
                        address.setParentName(addressItem.getValue("parentName", String.class));
                        address.setPosition(addressItem.getValue("position", String.class));
                        address.setDuty(addressItem.getValue("duty", String.class));
                        address.setEmail(addressItem.getValue("email", String.class));
                        address.setMobile(addressItem.getValue("mobile", String.class));
                        address.setOffice(addressItem.getValue("office", String.class));
                        address.setHome(addressItem.getValue("home", String.class));
                        address.setPictureUrl(addressItem.getValue("pictureUrl", String.class));
                        // Both flags are read as Boolean. A missing value can make the setters
                        // throw when the value is unboxed, and that fails the whole response, not
                        // just this entry.
                        address.setFavorite(addressItem.getValue("isFavorite", Boolean.class));
                        address.setInstalled(addressItem.getValue("isInstalled", Boolean.class));
                        address.setFavoriteId(addressItem.getValue("favoriteId", Integer.class));

                        // The shared fields mResExtJsonStrBody and mExtJsonBody are overwritten
                        // for each item. After the loop they hold the last non-empty ext JSON.
                        mResExtJsonStrBody = addressItem.getValue("extJsonStr", String.class);

                        Logger.info(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            // mExtJsonBody must be set for this item before getPcStat(),
                            // getDepth() and getUpperGroupIdnfr() are called, because the values
                            // are read from it. Each value is converted with StringUtils2.toInt.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);

                            address.setPcStatus(StringUtils2.toInt(getPcStat()));
                            address.setDepth(StringUtils2.toInt(getDepth()));
                            address.setUpperGroupId(StringUtils2.toInt(getUpperGroupIdnfr()));
                            address.setVideoFlag(mExtJsonBody.videoYn);
                            address.setAttendance(mExtJsonBody.attendance);
                            address.setNickname(mExtJsonBody.nickname);
                        }

                        mAddressList.add(address);

                        // Logs every converted entry at info level, including contact-related
                        // fields.
                        Logger.info(TAG, "id : " + address.getId() + ", company : " + address.getCompany() + ", parentName : " + address.getParentName() + ", name : " + address.getName() + ", isFavorite : " + address.isFavorite() + ", duty : " + address.getDuty() + ", pcStat : " + address.getPcStatus() + ", depth : " + address.getDepth() + ", upperGroupIdnfr : " + address.getUpperGroupId());
                    }

                    Logger.error(TAG, "TIME1 : " + (System.currentTimeMillis() - agoTime1));
                } else {
                    Logger.error(TAG, "Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR001);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR001);
                mIsSuccess = false;
                if (Logger.isDebuggable()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR001);
            }

            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted on both success and failure, so the handler must check isSuccess() first.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12405, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
