/*
 * Builds four fixed address-book sections and fills them from one server response: the user's own
 * profile, the user's department, favorite people and favorite groups. The constructor creates the
 * section objects with resource titles and with expanded states read from AppPreferences, and adds
 * them to mOrganizationList in that order. onReceive runs the superclass handling first and, on
 * success, fills the sections in this order: groupList names into the profile section, the first
 * myAddressList entry as the profile, then favorites, favorite groups and department workers. A
 * missing or empty favorite, favorite-group or department list hides that section. After either
 * branch the requester posts itself to the result handler, and the receiver reads the filled
 * sections through getOrganizationList.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The four section objects are created once per requester, so each instance is meant for a single
 * response; a second onReceive would add members to the same sections again.
 */
public class PPTLIST01Requester extends TALKTasRequester {

    private final static String TAG = PPTLIST01Requester.class.getSimpleName();

    /**
     * Holds the four sections in a fixed order: profile, department, favorites, favorite groups.
     * It holds the same objects as the four fields below, so onReceive fills the list's entries by
     * writing to the fields.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;
    /**
     * Kept as fields so onReceive can reach each section directly instead of by list index.
     */
    private OrganizationInfo profileOrgInfo = new OrganizationInfo();
    private OrganizationInfo deptOrgInfo = new OrganizationInfo();
    private OrganizationInfo favoriteOrgInfo = new OrganizationInfo();
    private OrganizationInfo fvrtGroupOrgInfo = new OrganizationInfo();

    public PPTLIST01Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PPTLIST03";

        // Read once here, so each section's expanded flag reflects the stored open or closed state
        // at construction time; later preference changes do not affect this instance.
        AppPreferences pref = AppPreferences.getInstance(context);
        this.mOrganizationList = new ArrayList<OrganizationInfo>();

        /* My profile */
        profileOrgInfo.name = mContext.getResources().getString(R.string.my_title);
        profileOrgInfo.displayName = mContext.getResources().getString(R.string.my_title);
        profileOrgInfo.selected = false;
        profileOrgInfo.checked = false;
        // The profile section's expanded state comes from its own preference key; each section
        // below uses a separate key.
        profileOrgInfo.expanded = pref.isMainOpenMyProfile();
        profileOrgInfo.favorite = false;
        profileOrgInfo.visible = true;
        // Marks this section as the user's own profile; the department section uses myDept and the
        // favorite-group section uses favoriteGroup for the same purpose.
        profileOrgInfo.myProfile = true;
        mOrganizationList.add(profileOrgInfo);

        /* My Department list */
        deptOrgInfo.name = mContext.getResources().getString(R.string.my_dept);
        deptOrgInfo.displayName = mContext.getResources().getString(R.string.my_dept);
        deptOrgInfo.selected = false;
        deptOrgInfo.checked = false;
        deptOrgInfo.expanded = pref.isMainOpenMyDept();
        deptOrgInfo.favorite = false;
        deptOrgInfo.visible = true;
        deptOrgInfo.myDept = true;
        mOrganizationList.add(deptOrgInfo);

        /* Favorite profile list */
        favoriteOrgInfo.name = mContext.getResources().getString(R.string.favorit_title);
        favoriteOrgInfo.displayName = mContext.getResources().getString(R.string.favorit_title);
        favoriteOrgInfo.selected = false;
        favoriteOrgInfo.checked = false;
        favoriteOrgInfo.expanded = pref.isMainOpenMyFavorite();
        // Both favorite sections set favorite = true, so favorite alone does not tell them apart;
        // only favoriteGroup, set on the group section, does.
        favoriteOrgInfo.favorite = true;
        favoriteOrgInfo.visible = true;
        mOrganizationList.add(favoriteOrgInfo);

        /* Favorite group list */
        fvrtGroupOrgInfo.name = mContext.getResources().getString(R.string.favorit_group_title);
        fvrtGroupOrgInfo.displayName = mContext.getResources().getString(R.string.favorit_group_title);
        fvrtGroupOrgInfo.selected = false;
        fvrtGroupOrgInfo.checked = false;
        fvrtGroupOrgInfo.expanded = pref.isMainOpenMyFavoriteGroup();
        fvrtGroupOrgInfo.favorite = true;
        fvrtGroupOrgInfo.visible = true;
        // The section is added last, so it stays at index 3 of the list.
        fvrtGroupOrgInfo.favoriteGroup = true;
        mOrganizationList.add(fvrtGroupOrgInfo);
    }

    @Override
    protected TasBean makeBody() {
        // An empty TasBean, so the request carries no body fields.
        TasBean body = new TasBean();
        return body;
    }

    @Override
    public void onReceive(TasResponse res) {
        // Runs before isSuccess(), mErrorMsg and getStatus() are consulted below.
        super.onReceive(res);
        // Reused for every parsed entry, but each entry is assigned a fresh UserProfile, so no two
        // members share an object.
        UserProfile profile;
        if (this.isSuccess()) {
            try {
                // A missing groupList is treated as an empty list.
                Collection<TasBean> groupArray = res.getBody().getValue("groupList", Collection.class);
                if (groupArray == null) groupArray = new ArrayList<>();
                Iterator<TasBean> groupItor = groupArray.iterator();
                while (groupItor.hasNext()) {
                    TasBean groupBean = groupItor.next();

                    String group = groupBean.getValue("item", String.class);
                    // Null or empty item strings are skipped; every other name is attached to the
                    // profile section, not to its own section.
                    if (!StringUtils2.isEmpty(group)) {
                        profileOrgInfo.groupNames.add(group);
                    }
                }

                // One Gson instance is reused for every extJsonStr in this response.
                Gson gson = new Gson();
                Collection<TasBean> myProfileArray = res.getBody().getValue("myAddressList", Collection.class);
                // The remaining lists are only parsed when my address list is present
                if (myProfileArray != null && myProfileArray.size() > 0) {
                    Iterator<TasBean> myProfileItor = myProfileArray.iterator();
                    // Only the first entry of my address list is used
                    if (myProfileItor.hasNext()) {
                        TasBean myProfileBean = myProfileItor.next();
                        profile = new UserProfile();
                        // Any exception thrown while reading or setting a field ends parsing at
                        // that point and is handled by the catch below.
                        profile.setId(myProfileBean.getValue("id", Integer.class));
                        profile.setType(myProfileBean.getValue("type", Short.class));
                        profile.setGroupTotal(myProfileBean.getValue("groupTotal", Integer.class));
                        profile.setCompany(myProfileBean.getValue("company", String.class));
                        profile.setName(myProfileBean.getValue("name", String.class));
                        profile.setDeptName(myProfileBean.getValue("deptName", String.class));
                        profile.setTask(myProfileBean.getValue("task", String.class));
                        profile.setParentName(myProfileBean.getValue("parentName", String.class));
                        profile.setPosition(myProfileBean.getValue("position", String.class));
                        profile.setDuty(myProfileBean.getValue("duty", String.class));
                        profile.setEmail(myProfileBean.getValue("email", String.class));
                        profile.setMobile(myProfileBean.getValue("mobile", String.class));
                        profile.setOffice(myProfileBean.getValue("office", String.class));
                        profile.setHome(myProfileBean.getValue("home", String.class));
                        profile.setPictureUrl(myProfileBean.getValue("pictureUrl", String.class));
                        profile.setFavorite(myProfileBean.getValue("isFavorite", Boolean.class));
                        profile.setInstalled(myProfileBean.getValue("isInstalled", Boolean.class));
                        profile.setFavoriteId(myProfileBean.getValue("favoriteId", Integer.class));

                        // mResExtJsonStrBody and mExtJsonBody are shared fields overwritten for
                        // every entry, so the mExtJsonBody reads below belong to this entry only
                        // because they follow its fromJson call directly.
                        mResExtJsonStrBody = myProfileBean.getValue("extJsonStr", String.class);
                        Logger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        // With a null or empty extJsonStr, the pc and mobile status, video flag,
                        // attendance and nickname keep whatever values a new UserProfile starts
                        // with. Malformed JSON makes Gson throw, which the catch turns into a
                        // failed response.
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            profile.setPcStatus(StringUtils2.toInt(getPcStat()));
                            profile.setMoStatus(StringUtils2.toInt(getMoStat()));
                            profile.setVideoFlag(mExtJsonBody.videoYn);
                            profile.setAttendance(mExtJsonBody.attendance);
                            profile.setNickname(mExtJsonBody.nickname);
                        }

                        // Added to the profile section's members; the favorite-group section's
                        // members receive GroupInfo2 objects instead.
                        profileOrgInfo.members.add(profile);
                        Logger.debug(TAG, "id : " + profile.getId() + ", " + "company : " + profile.getCompany() + ", " + "deptName : " + profile.getDeptName() + ", " + "name : " + profile.getName() + ", " + "isFavorite : " + profile.isFavorite() + ", " + "duty : " + profile.getDuty() + ", " + "pcStat : " + profile.getPcStatus() + ", " + "isInstalled : " + profile.isInstalled() + ", " + "moStat : " + profile.getMoStatus());

                        // Only this entry is passed to TalkDAOFactory.addMemberInfo in this
                        // method; favorite and department entries are only added to their
                        // sections.
                        TalkDAOFactory.addMemberInfo(mContext, profile);
                    }

                    Collection<TasBean> fvrtProfileArray = res.getBody().getValue("fvrtAddressList", Collection.class);
                    if (fvrtProfileArray != null && fvrtProfileArray.size() > 0) {
                        // The count is appended to the resource title. For example, a title T with
                        // 3 entries becomes "T (3)". When the list is missing, displayName stays
                        // the plain title.
                        favoriteOrgInfo.displayName = favoriteOrgInfo.name + " (" + fvrtProfileArray.size() + ")";
                        Iterator<TasBean> fvrtProfileItor = fvrtProfileArray.iterator();
                        while (fvrtProfileItor.hasNext()) {
                            TasBean fvrtProfileBean = fvrtProfileItor.next();
                            profile = new UserProfile();
                            profile.setId(fvrtProfileBean.getValue("id", Integer.class));
                            profile.setType(fvrtProfileBean.getValue("type", Short.class));
                            profile.setGroupTotal(fvrtProfileBean.getValue("groupTotal", Integer.class));
                            profile.setCompany(fvrtProfileBean.getValue("company", String.class));
                            profile.setName(fvrtProfileBean.getValue("name", String.class));
                            profile.setDeptName(fvrtProfileBean.getValue("deptName", String.class));
                            profile.setTask(fvrtProfileBean.getValue("task", String.class));
                            profile.setParentName(fvrtProfileBean.getValue("parentName", String.class));
                            profile.setPosition(fvrtProfileBean.getValue("position", String.class));
                            profile.setDuty(fvrtProfileBean.getValue("duty", String.class));
                            profile.setEmail(fvrtProfileBean.getValue("email", String.class));
                            profile.setMobile(fvrtProfileBean.getValue("mobile", String.class));
                            profile.setOffice(fvrtProfileBean.getValue("office", String.class));
                            profile.setHome(fvrtProfileBean.getValue("home", String.class));
                            profile.setPictureUrl(fvrtProfileBean.getValue("pictureUrl", String.class));
                            profile.setFavorite(fvrtProfileBean.getValue("isFavorite", Boolean.class));
                            profile.setInstalled(fvrtProfileBean.getValue("isInstalled", Boolean.class));
                            profile.setFavoriteId(fvrtProfileBean.getValue("favoriteId", Integer.class));
                            mResExtJsonStrBody = fvrtProfileBean.getValue("extJsonStr", String.class);
                            Logger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                                profile.setPcStatus(StringUtils2.toInt(getPcStat()));
                                profile.setMoStatus(StringUtils2.toInt(getMoStat()));
                                profile.setVideoFlag(mExtJsonBody.videoYn);
                                profile.setAttendance(mExtJsonBody.attendance);
                                profile.setNickname(mExtJsonBody.nickname);
                            }
                            favoriteOrgInfo.members.add(profile);
                            Logger.debug(TAG, "id : " + profile.getId() + ", " + "company : " + profile.getCompany() + ", " + "deptName : " + profile.getDeptName() + ", " + "name : " + profile.getName() + ", " + "isFavorite : " + profile.isFavorite() + ", " + "duty : " + profile.getDuty() + ", " + "pcStat : " + profile.getPcStatus() + ", " + "isInstalled : " + profile.isInstalled() + ", " + "moStat : " + profile.getMoStatus());
                        }
                    } else {
                        Logger.error(TAG, "fvrtAddressList data list is null");
                        // A missing or empty favorites list hides the section; the log text says
                        // null in both cases.
                        favoriteOrgInfo.visible = false;
                    }

                    Collection<TasBean> fvrtGroupArray = res.getBody().getValue("fvrtGroupNameList", Collection.class);
                    GroupInfo2 groupInfo;
                    if (fvrtGroupArray != null && fvrtGroupArray.size() > 0) {
                        // Same title pattern as favorites. For example, two favorite groups turn
                        // title G into "G (2)".
                        fvrtGroupOrgInfo.displayName = fvrtGroupOrgInfo.name + " (" + fvrtGroupArray.size() + ")";
                        Iterator<TasBean> fvrtGroupItor = fvrtGroupArray.iterator();
                        while (fvrtGroupItor.hasNext()) {
                            TasBean fvrtGroupBean = fvrtGroupItor.next();
                            groupInfo = new GroupInfo2();
                            // The server keys userIdnfr and fvrtGroupIdnfr map to the user id and
                            // the favorite group id.
                            groupInfo.setUserId(fvrtGroupBean.getValue("userIdnfr", Integer.class));
                            groupInfo.setFavoriteGroupId(fvrtGroupBean.getValue("fvrtGroupIdnfr", Integer.class));
                            groupInfo.setGroupName(fvrtGroupBean.getValue("groupName", String.class));
                            groupInfo.setGroupImgUrl(fvrtGroupBean.getValue("groupImgUrl", String.class));
                            groupInfo.setUserCount(fvrtGroupBean.getValue("userCount", Integer.class));
                            fvrtGroupOrgInfo.members.add(groupInfo);
                            Logger.debug(TAG, "userIdnfr : " + groupInfo.getUserId() + ", " + "fvrtGroupIdnfr : " + groupInfo.getFavoriteGroupId() + ", " + "groupName : " + groupInfo.getGroupName()
                                    + ", " + "groupImgPath : " + groupInfo.getGroupImgUrl() + ", " + "userCount : " + groupInfo.getUserCount());
                        }
                    } else {
                        Logger.error(TAG, "fvrtGroupList data list is null");
                        fvrtGroupOrgInfo.visible = false;
                    }

                    // Department workers are parsed last, with the same field set and extJsonStr
                    // handling as the profile and favorite entries.
                    Collection<TasBean> profileArray = res.getBody().getValue("myDeptWorkerList", Collection.class);
                    if (profileArray != null && profileArray.size() > 0) {
                        // For example, 12 workers turn title D into "D (12)"; a missing or empty
                        // list leaves the plain title and hides the section.
                        deptOrgInfo.displayName = deptOrgInfo.name + " (" + profileArray.size() + ")";
                        Iterator<TasBean> profileItor = profileArray.iterator();
                        while (profileItor.hasNext()) {
                            TasBean profileBean = profileItor.next();
                            profile = new UserProfile();
                            profile.setId(profileBean.getValue("id", Integer.class));
                            profile.setType(profileBean.getValue("type", Short.class));
                            profile.setGroupTotal(profileBean.getValue("groupTotal", Integer.class));
                            profile.setCompany(profileBean.getValue("company", String.class));
                            profile.setName(profileBean.getValue("name", String.class));
                            profile.setDeptName(profileBean.getValue("deptName", String.class));
                            profile.setTask(profileBean.getValue("task", String.class));
                            profile.setParentName(profileBean.getValue("parentName", String.class));
                            profile.setPosition(profileBean.getValue("position", String.class));
                            profile.setDuty(profileBean.getValue("duty", String.class));
                            profile.setEmail(profileBean.getValue("email", String.class));
                            profile.setMobile(profileBean.getValue("mobile", String.class));
                            profile.setOffice(profileBean.getValue("office", String.class));
                            profile.setHome(profileBean.getValue("home", String.class));
                            profile.setPictureUrl(profileBean.getValue("pictureUrl", String.class));
                            profile.setFavorite(profileBean.getValue("isFavorite", Boolean.class));
                            profile.setInstalled(profileBean.getValue("isInstalled", Boolean.class));
                            profile.setFavoriteId(profileBean.getValue("favoriteId", Integer.class));
                            mResExtJsonStrBody = profileBean.getValue("extJsonStr", String.class);
                            Logger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                                profile.setPcStatus(StringUtils2.toInt(getPcStat()));
                                profile.setMoStatus(StringUtils2.toInt(getMoStat()));
                                profile.setVideoFlag(mExtJsonBody.videoYn);
                                profile.setAttendance(mExtJsonBody.attendance);
                                profile.setNickname(mExtJsonBody.nickname);
                            }
                            deptOrgInfo.members.add(profile);
                            Logger.debug(TAG, "id : " + profile.getId() + ", " + "company : " + profile.getCompany() + ", " + "deptName : " + profile.getDeptName() + ", " + "name : " + profile.getName() + ", " + "isFavorite : " + profile.isFavorite() + ", " + "duty : " + profile.getDuty() + ", " + "pcStat : " + profile.getPcStatus() + ", " + "isInstalled : " + profile.isInstalled() + ", " + "moStat : " + profile.getMoStatus());
                        }
                    } else {
                        Logger.error(TAG, "deptAddressList data list is null");
                        deptOrgInfo.visible = false;
                    }
                } else {
                    // In this branch the department, favorite and favorite-group sections keep
                    // visible = true, their plain titles and no members, because their hide steps
                    // are never reached.
                    Logger.error(TAG, "myAddressList data list is null");
                }
            } catch (Exception e) {
                // Parsing stops at the first exception. Sections keep whatever members were
                // already added, while the response is marked failed with this error text, and the
                // handler is still notified below.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTLIST01);
                mIsSuccess = false;
                // In debug mode the full stack trace is printed; otherwise only the exception
                // message is logged.
                if (Logger.isDebugMode()) e.printStackTrace();
                else Logger.error(TAG, e.getMessage());
            }
        } else {
            // An error message that is already set is kept; the resource text is only a fallback
            // when none is present.
            if(StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTLIST01);
            }
            Logger.error(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Runs after both the success and the failure branch. The message carries what = 12289
            // and this requester as obj, so the receiver gets the requester itself and its
            // sections.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12289, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Returns the live list rather than a copy, holding the same four section objects that
     * onReceive filled.
     */
    public ArrayList<OrganizationInfo> getOrganizationList() {
        return mOrganizationList;
    }
}
