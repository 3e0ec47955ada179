/*
 * Requests the detailed profile of a single member, given by its user identifier, with the
 * PPADDR002 message. makeBody sends only reqUserIdnfr. onReceive converts each TasBean in
 * addressList into a UserProfile and adds PC and mobile status, video flag, attendance, nickname
 * and employee number from each item's ext JSON. It then always posts message 12291 with this
 * requester, so the caller reads getAddressList() after checking isSuccess().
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

/**
 * MessageID : PPADDR002
 * Message Name : 회원의 구성원 상세정보 요청기능
 */
public class PPADDR002Requester extends TALKTasRequester {
    private static final String TAG = PPADDR002Requester.class.getSimpleName();

    /**
     * Sent unchanged as reqUserIdnfr. Nothing in the constructor checks it.
     */
    private int mReqUserIdnfr = 0;

    // Response Data
    private ArrayList<UserProfile> mAddressList;

    public PPADDR002Requester(Context context, int userIdnfr, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPADDR002";

        mReqUserIdnfr = userIdnfr;
    }

    public ArrayList<UserProfile> getAddressList() {
        return mAddressList;
    }

    @Override
    protected TasBean makeBody() {
        // Body 설정
        TasBean requestTasBean = new TasBean();

        requestTasBean.setValue("reqUserIdnfr", mReqUserIdnfr);

        return requestTasBean;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);

        if (isSuccess()) {
            try {
                Gson gson = new Gson();
                // No totals are read here, unlike PPADDR001. Only the list is used, even though a
                // single user is asked for.
                Collection<?> addressList = tasResponse.getBody().getValue("addressList", Collection.class);

                // An empty or missing list fails the request with error_PPADDR002.
                if (addressList != null && addressList.size() > 0) {
                    mAddressList = new ArrayList<UserProfile>();

                    UserProfile address;

                    for (Object addressIndex : addressList) {
                        // The cast throws if an element is not a TasBean, and the catch below then
                        // fails the whole response.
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
                        address.setFavorite(addressItem.getValue("isFavorite", Boolean.class));
                        address.setInstalled(addressItem.getValue("isInstalled", Boolean.class));
                        address.setFavoriteId(addressItem.getValue("favoriteId", Integer.class));

                        // The shared fields are overwritten for each entry, so the getters below
                        // read this entry's ext JSON only while it is non-empty.
                        mResExtJsonStrBody = addressItem.getValue("extJsonStr", String.class);

                        Logger.info(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            // mExtJsonBody is set before getPcStat() and getMoStat() read from it.
                            // Unlike PPADDR001, this reply also uses the mobile status and the
                            // employee number (sawonNo) but not depth.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);

                            address.setPcStatus(StringUtils2.toInt(getPcStat()));
                            address.setMoStatus(StringUtils2.toInt(getMoStat()));
                            address.setVideoFlag(mExtJsonBody.videoYn);
                            address.setAttendance(mExtJsonBody.attendance);
                            address.setNickname(mExtJsonBody.nickname);
                            address.setEmployeeNo(mExtJsonBody.sawonNo);
                        }

                        mAddressList.add(address);

                        Logger.info(TAG, "id : " + address.getId() + ", company : " + address.getCompany() + ", parentName : " + address.getParentName() + ", name : " + address.getName() + ", isFavorite : " + address.isFavorite() + ", duty : " + address.getDuty() + ", pcStat : " + address.getPcStatus());
                    }
                } else {
                    Logger.error(TAG, "Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR002);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                // Any exception during conversion, such as a null Boolean or Integer being
                // unboxed, discards all entries and reports error_PPADDR002.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR002);
                mIsSuccess = false;
                if (Logger.isDebuggable()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR002);
            }

            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted on both success and failure. The receiver tells them apart with isSuccess().
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12291, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
