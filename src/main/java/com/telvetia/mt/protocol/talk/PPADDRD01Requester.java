/*
 * Requests one page of address entries for a given group and turns each returned item into a
 * UserProfile. Most fields come straight from the item; the status fields come from a JSON string
 * embedded in it. makeBody sends the group id with the page number and page size. onReceive parses
 * the reply after the superclass has handled it, then posts this requester to the result handler
 * whether or not the call succeeded. The receiver can use getReqGroupIdnfr to tell which group a
 * page belongs to.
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

public class PPADDRD01Requester extends TALKTasRequester {
    private static final String TAG = PPADDRD01Requester.class.getSimpleName();
    public static final short LIST_PER_PAGE = 1500;
    private int mReqGroupIdnfr = 0;
    private int mReqPage = 0;
    private int mReqListPerPage = LIST_PER_PAGE;
    private int mResTotalPage = 0;
    private int mResCurrPage = 0;
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_USER = 2;
    /**
     * Copied into each profile's depth, but only for items that carry an extJsonStr; it must be
     * set before onReceive runs to have any effect.
     */
    public int depth = 1;

    private ArrayList<UserProfile> mAddressList;

    public PPADDRD01Requester(Context context, int groupIdnfr, int page, int listPerPage, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PPADDRD01";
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

    public int getReqGroupIdnfr() {
        return mReqGroupIdnfr;
    }

    public int getTotalPage() {
        return mResTotalPage;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();
        // The group id goes out as a full int, while the paging values are narrowed to short: 1500
        // fits, but any value above 32767 wraps to a negative number.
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
                // The page counts come back as Short; a null would fail unboxing, and the catch
                // below turns that into a failure.
                mResCurrPage = response.getBody().getValue("curPage", Short.class);
                mResTotalPage = response.getBody().getValue("totalPage", Short.class);
                Collection<TasBean> addressList = response.getBody().getValue("addressList", Collection.class);

                // An absent or empty list is treated as a failure; this branch sets the
                // error_PPADDR001 string, while the exception path below uses error_PPADDRD01.
                if (addressList != null && addressList.size() > 0) {
                    // One Gson instance parses the extJsonStr of every item in this reply.
                    Gson gson = new Gson();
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
                        info.setTask(item.getValue("task", String.class));
                        info.setParentName(item.getValue("parentName", String.class));
                        info.setPosition(item.getValue("position", String.class));
                        info.setDuty(item.getValue("duty", String.class));
                        info.setEmail(item.getValue("email", String.class));
                        info.setMobile(item.getValue("mobile", String.class));
                        info.setOffice(item.getValue("office", String.class));
                        info.setHome(item.getValue("home", String.class));
                        info.setPictureUrl(item.getValue("pictureUrl", String.class));
                        info.setFavorite(item.getValue("isFavorite", Boolean.class));
                        info.setInstalled(item.getValue("isInstalled", Boolean.class));
                        info.setFavoriteId(item.getValue("favoriteId", Integer.class));
                        // mResExtJsonStrBody and mExtJsonBody are requester fields that each item
                        // overwrites, so after the loop they hold only the last item's values.
                        mResExtJsonStrBody = item.getValue("extJsonStr", String.class);
                        Logger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        // Items without extJsonStr skip this block, so their pcStatus, userStatus,
                        // depth, upperGroupId, installedTotal, video flag, attendance and nickname
                        // keep the UserProfile defaults.
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            // These inherited getters are called just after mExtJsonBody has been
                            // reassigned for this item, and their values are converted to int
                            // through StringUtils2.toInt.
                            info.setPcStatus(StringUtils2.toInt(this.getPcStat()));
                            info.setUserStatus(StringUtils2.toInt(this.getUStatus()));
                            info.setDepth(depth);
                            // The parent group is the group id that was requested, not a value
                            // read from the item.
                            info.setUpperGroupId(mReqGroupIdnfr);
                            info.setInstalledTotal(StringUtils2.toInt(this.getInsalledCount()));
                            info.setVideoFlag(mExtJsonBody.videoYn);
                            info.setAttendance(mExtJsonBody.attendance);
                            info.setNickname(mExtJsonBody.nickname);
                        }
                        mAddressList.add(info);
                        Logger.debug(TAG, "id : " + info.getId() + ", company : " + info.getCompany() + ", parentName : " + info.getParentName() + ", name : " + info.getName()
                                + ", isFavorite : " + info.isFavorite() + ", duty : " + info.getDuty()
                                + ", pcStat : " + info.getPcStatus()
                                + ", uStatus : " + info.getUserStatus()
                                + ", depth : " + info.getDepth()
                                + ", upperGroupIdnfr : " + info.getUpperGroupId()
                                + ", totalCount : " + info.getGroupTotal()
                                + ", installedTotal : " + info.getInstalledTotal());
                    }
                } else {
                    Logger.error(TAG, "Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR001);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD01);
                mIsSuccess = false;
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps any error text already present and only supplies the localized fallback when
            // that text is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRD01);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // Sent with what 12407 and this requester as obj in every branch; after a failure,
            // mAddressList is either its earlier value or a partly filled list.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12407, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
