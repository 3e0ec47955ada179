/*
 * Builds two address-book sections, the user's own profile and favorite people, and fills them
 * from one server response. The constructor adds both sections, always expanded, at index 0 and 1,
 * and onReceive addresses them by those indexes. After the superclass handling, a successful
 * response puts groupList names and the first myAddressList entry into section 0 and stores that
 * profile through TalkDAOFactory, then parses fvrtAddressList into section 1. Profile fields such
 * as pcStat, upperGroupIdnfr and installUserCnt are read directly from response keys, with no
 * embedded JSON. The requester then posts itself to the result handler for getOrganizationList.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PPTLIST02Requester extends TALKTasRequester {

    private final static String TAG = PPTLIST02Requester.class.getSimpleName();

    /**
     * Index 0 is the profile section and index 1 the favorites section. onReceive uses these
     * indexes, so adding a section earlier in the constructor would shift which section receives
     * which data.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;

    public PPTLIST02Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PPTLIST02";

        this.mOrganizationList = new ArrayList<>();

        /* My profile */
        OrganizationInfo myProfile = new OrganizationInfo();
        myProfile.name = mContext.getResources().getString(R.string.my_title);
        myProfile.displayName = mContext.getResources().getString(R.string.my_title);
        myProfile.selected = false;
        myProfile.checked = false;
        // Both sections start expanded regardless of any stored preference.
        myProfile.expanded = true;
        myProfile.favorite = false;
        myProfile.visible = true;
        mOrganizationList.add(myProfile);

        /* Favorite profile list */
        OrganizationInfo fvrtProfile = new OrganizationInfo();
        fvrtProfile.name = mContext.getResources().getString(R.string.favorit_title);
        fvrtProfile.displayName = mContext.getResources().getString(R.string.favorit_title);
        fvrtProfile.selected = false;
        fvrtProfile.checked = false;
        fvrtProfile.expanded = true;
        fvrtProfile.favorite = true;
        fvrtProfile.visible = true;
        mOrganizationList.add(fvrtProfile);

    }

    @Override
    protected TasBean makeBody() {
        // An empty TasBean, so the request sends no body fields.
        TasBean body = new TasBean();

        return body;
    }

    @Override
    public void onReceive(TasResponse res) {
        // Runs before isSuccess(), mErrorMsg and getStatus() are consulted below.
        super.onReceive(res);

        if (this.isSuccess()) {
            try {
                // A missing groupList is treated as an empty list.
                Collection<TasBean> groupArray = res.getBody().getValue("groupList", Collection.class);
                if (groupArray == null) groupArray = new ArrayList<>();
                Iterator<TasBean> groupItor = groupArray.iterator();
                while (groupItor.hasNext()) {
                    TasBean groupBean = groupItor.next();

                    String group = groupBean.getValue("item", String.class);
                    if(!StringUtils2.isEmpty(group)) {
                        // Null or empty names are skipped; all others go to the profile section at
                        // index 0.
                        this.mOrganizationList.get(0).groupNames.add(group);
                    }
                }
                Collection<TasBean> myProfileArray = res.getBody().getValue("myAddressList", Collection.class);
                // The favorite list is only parsed when my address list is present
                if(myProfileArray != null && myProfileArray.size() > 0) {
                    Iterator<TasBean> myProfileItor = myProfileArray.iterator();
                    // Only the first entry of my address list is used
                    if (myProfileItor.hasNext()) {
                        TasBean myProfileBean = myProfileItor.next();
                        UserProfile profile = new UserProfile();
                        profile.setId(myProfileBean.getValue("id", Integer.class));
                        profile.setType(myProfileBean.getValue("type", Short.class));
                        profile.setGroupTotal(myProfileBean.getValue("groupTotal", Integer.class));
                        profile.setCompany(myProfileBean.getValue("company", String.class));
                        profile.setName(myProfileBean.getValue("name", String.class));
                        profile.setDeptName(myProfileBean.getValue("deptName", String.class));
                        profile.setPosition(myProfileBean.getValue("position", String.class));
                        profile.setDuty(myProfileBean.getValue("duty", String.class));
                        profile.setPictureUrl(myProfileBean.getValue("pictureUrl", String.class));
                        profile.setFavorite(myProfileBean.getValue("isFavorite", Boolean.class));
                        profile.setInstalled(myProfileBean.getValue("isInstalled", Boolean.class));
                        profile.setFavoriteId(myProfileBean.getValue("favoriteId", Integer.class));
                        // The pc status comes straight from the pcStat key as an Integer, not from
                        // an embedded JSON string.
                        profile.setPcStatus(myProfileBean.getValue("pcStat", Integer.class));
                        profile.setUpperGroupId(myProfileBean.getValue("upperGroupIdnfr", Integer.class));
                        profile.setInstallUserCount(myProfileBean.getValue("installUserCnt", Integer.class));

                        // The profile section at index 0 receives only this first entry.
                        this.mOrganizationList.get(0).members.add(profile);
                        Logger.debug(TAG, "id : " + profile.getId() + ", "
                                + "company : " + profile.getCompany() + ", "
                                + "name : " + profile.getName() + ", "
                                + "isFavorite : " + profile.isFavorite() + ", "
                                + "duty : " + profile.getDuty() + ", "
                                + "installUserCnt : " + profile.getInstallUserCount() + ", "
                                + "pcStat : " + profile.getPcStatus()
                        );

                        // Only the user's own profile is passed to TalkDAOFactory.addMemberInfo;
                        // favorites are only added to section 1.
                        TalkDAOFactory.addMemberInfo(mContext, profile);
                    }

                    Collection<TasBean> fvrtProfileArray = res.getBody().getValue("fvrtAddressList", Collection.class);
                    if(fvrtProfileArray != null && fvrtProfileArray.size() > 0) {
                        // For example, a title T with 3 favorites becomes "T (3)". When the list
                        // is missing, displayName stays the plain name.
                        this.mOrganizationList.get(1).displayName = this.mOrganizationList.get(1).name + " (" + fvrtProfileArray.size() + ")";
                        Iterator<TasBean> fvrtProfileItor = fvrtProfileArray.iterator();
                        while (fvrtProfileItor.hasNext()) {
                            TasBean fvrtProfileBean = fvrtProfileItor.next();
                            UserProfile profile = new UserProfile();
                            profile.setId(fvrtProfileBean.getValue("id", Integer.class));
                            profile.setType(fvrtProfileBean.getValue("type", Short.class));
                            profile.setGroupTotal(fvrtProfileBean.getValue("groupTotal", Integer.class));
                            profile.setCompany(fvrtProfileBean.getValue("company", String.class));
                            profile.setName(fvrtProfileBean.getValue("name", String.class));
                            profile.setDeptName(fvrtProfileBean.getValue("deptName", String.class));
                            profile.setPosition(fvrtProfileBean.getValue("position", String.class));
                            profile.setDuty(fvrtProfileBean.getValue("duty", String.class));
                            profile.setPictureUrl(fvrtProfileBean.getValue("pictureUrl", String.class));
                            profile.setFavorite(fvrtProfileBean.getValue("isFavorite", Boolean.class));
                            profile.setInstalled(fvrtProfileBean.getValue("isInstalled", Boolean.class));
                            profile.setFavoriteId(fvrtProfileBean.getValue("favoriteId", Integer.class));
                            profile.setPcStatus(fvrtProfileBean.getValue("pcStat", Integer.class));
                            profile.setUpperGroupId(fvrtProfileBean.getValue("upperGroupIdnfr", Integer.class));
                            profile.setInstallUserCount(fvrtProfileBean.getValue("installUserCnt", Integer.class));
                            // depth is read only for favorite entries, not for the user's own
                            // profile.
                            profile.setDepth(fvrtProfileBean.getValue("depth", Integer.class));

                            this.mOrganizationList.get(1).members.add(profile);
                            Logger.debug(TAG, "id : " + profile.getId() + ", "
                                    + "company : " + profile.getCompany() + ", "
                                    + "name : " + profile.getName() + ", "
                                    + "isFavorite : " + profile.isFavorite() + ", "
                                    + "duty : " + profile.getDuty() + ", "
                                    + "installUserCnt : " + profile.getInstallUserCount() + ", "
                                    + "pcStat : " + profile.getPcStatus() + ", "
                                    + "depth : " + profile.getDepth()
                            );
                        }
                    } else {
                        Logger.error(TAG, "fvrtAddressList data list is null");
                        // A missing or empty favorites list hides section 1; the log says null in
                        // both cases.
                        this.mOrganizationList.get(1).visible = false;
                    }
                } else {
                    // Here section 1 stays visible with its plain title and no members, because
                    // the favorites list is never read.
                    Logger.error(TAG, "myAddressList data list is null");
                }
            } catch (Exception e) {
                // Parsing stops at the first exception. Members already added stay in their
                // sections, the response is marked failed with this text, and the handler is still
                // notified.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTLIST02);
                mIsSuccess = false;
                if (Logger.isDebugMode()) e.printStackTrace();
                else Logger.error(TAG, e.getMessage());
            }
        } else {
            // An error message that is already set is kept; the resource text is only a fallback.
            if(StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTLIST02);
            }
            Logger.error(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Runs after both the success and the failure branch. The message carries what = 12418
            // and this requester as obj.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12418, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Returns the live list, not a copy, so the receiver sees the two sections exactly as
     * onReceive left them.
     */
    public ArrayList<OrganizationInfo> getOrganizationList() {
        return mOrganizationList;
    }
}
