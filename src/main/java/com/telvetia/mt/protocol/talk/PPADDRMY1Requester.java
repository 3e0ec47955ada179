/*
 * Fetches the user's favorite contacts and gathers them into one OrganizationInfo entry, which the
 * constructor places first in the organization list. The request body is empty. After the
 * superclass has handled the reply, onReceive maps each returned item to a UserProfile and adds it
 * as a member of that entry. It also counts installed members, appends the favorite count to the
 * display name and collects group names. The requester then posts itself to the result handler
 * whatever the outcome.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class PPADDRMY1Requester extends TALKTasRequester {
    private static final String TAG = PPADDRMY1Requester.class.getSimpleName();

    /**
     * Starts with the favorites entry at index 0, and every update in onReceive addresses that
     * index directly.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;

    public PPADDRMY1Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PPADDRMY1";

        // The first entry holds the favorites group
        mOrganizationList = new ArrayList<OrganizationInfo>();
        OrganizationInfo organizationInfo = new OrganizationInfo();
        // name and displayName start out equal; only displayName later gets the member count
        // appended.
        organizationInfo.name = mContext.getResources().getString(R.string.favorit_title);
        organizationInfo.displayName = mContext.getResources().getString(R.string.favorit_title);
        organizationInfo.checked = false;
        organizationInfo.visible = true;
        organizationInfo.expanded = true;
        organizationInfo.multiSelect = false;
        organizationInfo.checkEnable = true;
        mOrganizationList.add(organizationInfo);
    }

    public ArrayList<OrganizationInfo> getOrganizationList() {
        return mOrganizationList;
    }

    @Override
    protected TasBean makeBody() {
        // No parameters are needed, so an empty body is sent.
        TasBean requestBody = new TasBean();
        return requestBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            try {
                // No page fields are read here, unlike the paged address requests; favorites come
                // under the AddressFvrtList key.
                Collection<TasBean> addressList = response.getBody().getValue("AddressFvrtList", Collection.class);

                UserProfile info = null;
                if (addressList != null && addressList.size() > 0) {
                    Gson gson = new Gson();
                    // With 3 favorites, the display name becomes the favorites title followed by "
                    // (3)".
                    mOrganizationList.get(0).displayName += (" (" + addressList.size() + ")");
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

                        mResExtJsonStrBody = item.getValue("extJsonStr", String.class);
                        Logger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        // Items without extJsonStr keep the UserProfile defaults for pcStatus,
                        // moStatus, video flag, attendance and nickname.
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            // mExtJsonBody is a requester field that each item overwrites; the
                            // inherited getters below are called right after it is reassigned.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);

                            info.setPcStatus(StringUtils2.toInt(this.getPcStat()));
                            info.setMoStatus(StringUtils2.toInt(this.getMoStat()));
                            info.setVideoFlag(mExtJsonBody.videoYn);
                            info.setAttendance(mExtJsonBody.attendance);
                            info.setNickname(mExtJsonBody.nickname);
                        }
                        // installedCount grows by one for each installed member, so it never
                        // exceeds the number of members added from this reply.
                        if (info.isInstalled()) {
                            mOrganizationList.get(0).installedCount++;
                        }

                        mOrganizationList.get(0).members.add(info);

                        Logger.debug(TAG, "id : " + info.getId() + ", company : " + info.getCompany() + ", parentName : " + info.getParentName() + ", name : " + info.getName()
                                + ", isFavorite : " + info.isFavorite() + ", duty : " + info.getDuty() + ", pictureUrl : " + info.getPictureUrl() + ", pcStat : " + info.getPcStatus());
                    }

                    // Group names are read only when at least one favorite exists. A missing
                    // groupList adds none.
                    addressList = response.getBody().getValue("groupList", Collection.class);
                    if (addressList != null) for (TasBean item : addressList) {
                        String groupName = item.getValue("item", String.class);
                        if (!StringUtils2.isEmpty(groupName)) {
                            mOrganizationList.get(0).groupNames.add(groupName);
                        }
                    }
                } else {
                    // Having no favorites is not a failure: mIsSuccess is left unchanged, and the
                    // entry only becomes uncheckable, keeping its plain title and no members.
                    Logger.error(TAG, "AddressFvrtList data list is null");
                    mOrganizationList.get(0).checkEnable = false;
                }
            } catch (Exception e) {
                // An exception partway through the loop leaves the members, installedCount and
                // displayName suffix already applied to the favorites entry, while the request is
                // marked failed.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRMY1);
                mIsSuccess = false;
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps any existing error text and only supplies the localized fallback when that
            // text is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRMY1);
            }
            Logger.error(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // Sent with what 12290 and this requester as obj in every outcome, including an empty
            // favorites list, where mIsSuccess was not changed.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12290, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
