/*
 * Fetches the main screen's organization tree in one PPTLIST04 call and splits the reply into four
 * fixed sections: the user's own profile, their department, favorite people and favorite groups.
 * The constructor builds those sections once, in that order, and reads each one's expanded flag
 * from AppPreferences. getOrganizationList hands out the very objects that onReceive later fills.
 * onReceive reads the own profile first and only goes on to the other three lists when it is
 * present. It then adds a count to each filled section's name, hides each empty one, and on every
 * path posts the requester itself to the result handler.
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
 * onReceive appends to the section member lists and never clears them, so running it twice on one
 * instance adds the same entries twice.
 */
public class PPTLIST04Requester extends TALKTasRequester {
    private static final String TAG = "PPTLIST04Requester";

    /**
     * The four section holders live as long as the instance. onReceive writes into these exact
     * objects, so the list returned by getOrganizationList reflects its results without being
     * rebuilt.
     */
    private OrganizationInfo profileOrgInfo = new OrganizationInfo();
    private OrganizationInfo deptOrgInfo = new OrganizationInfo();
    private OrganizationInfo favoriteOrgInfo = new OrganizationInfo();
    private OrganizationInfo fvrtGroupOrgInfo = new OrganizationInfo();
    /**
     * Holds the four sections in display order (profile, department, favorites, favorite groups);
     * it is filled in the constructor and never replaced.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;

    public PPTLIST04Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPTLIST04";

        // Preferences are read once, at construction, and only for the expanded flags, so later
        // changes to the saved state do not reach this instance.
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        mOrganizationList = new ArrayList<>();

        // 프로필
        profileOrgInfo.name = mContext.getResources().getString(R.string.my_title);
        // name keeps the bare title while displayName may later get a member count appended from
        // it; both start equal.
        profileOrgInfo.displayName = mContext.getResources().getString(R.string.my_title);
        profileOrgInfo.selected = false;
        profileOrgInfo.checked = false;
        // Whether the section starts opened comes from the saved main-screen state for the own
        // profile.
        profileOrgInfo.expanded = appPreferences.isMainOpenMyProfile();
        profileOrgInfo.favorite = false;
        profileOrgInfo.visible = true;
        // myProfile marks the own-profile section, just as myDept and favoriteGroup mark theirs
        // below; the favorites section has no such flag and is known only by favorite being true.
        profileOrgInfo.myProfile = true;

        mOrganizationList.add(profileOrgInfo);

        // 부서
        deptOrgInfo.name = mContext.getResources().getString(R.string.my_dept);
        deptOrgInfo.displayName = mContext.getResources().getString(R.string.my_dept);
        deptOrgInfo.selected = false;
        deptOrgInfo.checked = false;
        deptOrgInfo.expanded = appPreferences.isMainOpenMyDept();
        deptOrgInfo.favorite = false;
        deptOrgInfo.visible = true;
        deptOrgInfo.myDept = true;

        mOrganizationList.add(deptOrgInfo);

        // 즐겨찾기 개인
        favoriteOrgInfo.name = mContext.getResources().getString(R.string.favorit_title);
        favoriteOrgInfo.displayName = mContext.getResources().getString(R.string.favorit_title);
        favoriteOrgInfo.selected = false;
        favoriteOrgInfo.checked = false;
        favoriteOrgInfo.expanded = appPreferences.isMainOpenMyFavorite();
        // Both favorite sections set favorite to true, so favoriteGroup is what tells the group
        // section apart from the people one.
        favoriteOrgInfo.favorite = true;
        favoriteOrgInfo.visible = true;

        mOrganizationList.add(favoriteOrgInfo);

        // 즐겨찾기 그룹
        fvrtGroupOrgInfo.name = mContext.getResources().getString(R.string.favorit_group_title);
        fvrtGroupOrgInfo.displayName = mContext.getResources().getString(R.string.favorit_group_title);
        fvrtGroupOrgInfo.selected = false;
        fvrtGroupOrgInfo.checked = false;
        fvrtGroupOrgInfo.expanded = appPreferences.isMainOpenMyFavoriteGroup();
        fvrtGroupOrgInfo.favorite = true;
        fvrtGroupOrgInfo.visible = true;
        fvrtGroupOrgInfo.favoriteGroup = true;

        mOrganizationList.add(fvrtGroupOrgInfo);
    }

    /**
     * Returns the field itself, not a copy, so it should be read after the result message arrives,
     * once onReceive has filled the sections.
     */
    public ArrayList<OrganizationInfo> getOrganizationList() {
        return mOrganizationList;
    }

    @Override
    protected TasBean makeBody() {
        // The request body is empty, so the tree is asked for without any parameters.
        return new TasBean();
    }

    @Override
    public void onReceive(TasResponse response) {
        // The base class handles the response first; isSuccess() below is consulted only after
        // that.
        super.onReceive(response);

        // On failure only the error message is settled at the end; no section is touched.
        if (isSuccess()) {
            try {
                TasBean item;
                Collection<TasBean> items;
                String tempGroup = null;
                // One Gson instance is reused for every extJsonStr in this response.
                Gson gson = new Gson();

                // A missing groupList is treated as an empty list.
                items = response.getBody().getValue("groupList", Collection.class);
                // Each raw element is cast to TasBean; an element of another type throws and ends
                // in the catch below.
                if (items != null) for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    item = (TasBean) iterator.next();
                    // Each groupList entry gives one name from its item field; names that
                    // StringUtils2.isEmpty rejects are skipped, the rest go to the profile section
                    // in reply order.
                    tempGroup = item.getValue("item", String.class);

                    if (!StringUtils2.isEmpty(tempGroup)) {
                        profileOrgInfo.groupNames.add(tempGroup);
                    }
                }

                // 내주소록
                items = response.getBody().getValue("myAddressList", Collection.class);

                // A null list and an empty one both take the else branch. In that case the other
                // three sections are never read and keep their constructor state: visible, with
                // plain names and no members.
                if (items != null && items.size() > 0) {
                    // 첫 번째 항목만 사용
                    Iterator myIterator = items.iterator();
                    if (myIterator.hasNext()) {
                        item = (TasBean) myIterator.next();
                        // The own profile is copied field by field, and the same mapping is
                        // repeated for favorites, favorite-group members and department workers,
                        // so a new field must be added in all four places.
                        UserProfile user = new UserProfile();
                        // Numeric and boolean fields are unboxed on the spot, so an exception from
                        // any of them lands in the catch below and the whole request counts as
                        // failed.
                        user.setId(item.getValue("id", Integer.class).intValue());
                        user.setType(item.getValue("type", Short.class).shortValue());
                        user.setGroupTotal(item.getValue("groupTotal", Integer.class).intValue());
                        user.setCompany(item.getValue("company", String.class));
                        user.setName(item.getValue("name", String.class));
                        user.setDeptName(item.getValue("deptName", String.class));
                        user.setTask(item.getValue("task", String.class));
                        user.setParentName(item.getValue("parentName", String.class));
                        user.setPosition(item.getValue("position", String.class));
                        user.setDuty(item.getValue("duty", String.class));
                        user.setEmail(item.getValue("email", String.class));
                        user.setMobile(item.getValue("mobile", String.class));
                        user.setOffice(item.getValue("office", String.class));
                        user.setHome(item.getValue("home", String.class));
                        user.setPictureUrl(item.getValue("pictureUrl", String.class));
                        user.setFavorite(item.getValue("isFavorite", Boolean.class).booleanValue());
                        user.setInstalled(item.getValue("isInstalled", Boolean.class).booleanValue());
                        user.setFavoriteId(item.getValue("favoriteId", Integer.class).intValue());
                        // mResExtJsonStrBody and mExtJsonBody are shared fields overwritten for
                        // each user parsed, so they only ever describe the user currently being
                        // built.
                        mResExtJsonStrBody = item.getValue("extJsonStr", String.class);

                        Logger.d(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            // Parsing happens before the getPcStat and getMoStat calls below. When
                            // extJsonStr is empty the whole block is skipped, and status, video
                            // flag, attendance and nickname keep whatever a new UserProfile starts
                            // with.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            // StringUtils2.toInt turns the status strings into the ints
                            // UserProfile stores.
                            user.setPcStatus(StringUtils2.toInt(getPcStat()));
                            user.setMoStatus(StringUtils2.toInt(getMoStat()));
                            user.setVideoFlag(mExtJsonBody.videoYn);
                            user.setAttendance(mExtJsonBody.attendance);
                            user.setNickname(mExtJsonBody.nickname);
                        }
                        profileOrgInfo.members.add(user);

                        Logger.d(TAG, "id : " + user.getId() + ", company : " + user.getCompany() + ", deptName : " + user.getDeptName() + ", name : " + user.getName() + ", isFavorite : " + user.isFavorite() + ", duty : " + user.getDuty() + ", pcStat : " + user.getPcStatus() + ", isInstalled : " + user.isInstalled() + ", moStat : " + user.getMoStatus());

                        // Only the own profile is handed to TalkDAOFactory; members of the other
                        // sections are not passed to it here.
                        TalkDAOFactory.addMemberInfo(mContext, user);
                    }

                    // 즐겨찾기
                    items = response.getBody().getValue("fvrtAddressList", Collection.class);

                    if (items != null && items.size() > 0) {
                        // The count is the number of entries received; for example, a title of
                        // Favorites with three entries gives Favorites (3).
                        favoriteOrgInfo.displayName = favoriteOrgInfo.name + " (" + items.size() + ")";

                        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                            item = (TasBean) iterator.next();
                            UserProfile user = new UserProfile();
                            user.setId(item.getValue("id", Integer.class).intValue());
                            user.setType(item.getValue("type", Short.class).shortValue());
                            user.setGroupTotal(item.getValue("groupTotal", Integer.class).intValue());
                            user.setCompany(item.getValue("company", String.class));
                            user.setName(item.getValue("name", String.class));
                            user.setDeptName(item.getValue("deptName", String.class));
                            user.setTask(item.getValue("task", String.class));
                            user.setParentName(item.getValue("parentName", String.class));
                            user.setPosition(item.getValue("position", String.class));
                            user.setDuty(item.getValue("duty", String.class));
                            user.setEmail(item.getValue("email", String.class));
                            user.setMobile(item.getValue("mobile", String.class));
                            user.setOffice(item.getValue("office", String.class));
                            user.setHome(item.getValue("home", String.class));
                            user.setPictureUrl(item.getValue("pictureUrl", String.class));
                            user.setFavorite(item.getValue("isFavorite", Boolean.class).booleanValue());
                            user.setInstalled(item.getValue("isInstalled", Boolean.class).booleanValue());
                            user.setFavoriteId(item.getValue("favoriteId", Integer.class).intValue());
                            mResExtJsonStrBody = item.getValue("extJsonStr", String.class);

                            Logger.d(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                                user.setPcStatus(StringUtils2.toInt(getPcStat()));
                                user.setMoStatus(StringUtils2.toInt(getMoStat()));
                                user.setVideoFlag(mExtJsonBody.videoYn);
                                user.setAttendance(mExtJsonBody.attendance);
                                user.setNickname(mExtJsonBody.nickname);
                            }
                            favoriteOrgInfo.members.add(user);

                            Logger.d(TAG, "id : " + user.getId() + ", company : " + user.getCompany() + ", deptName : " + user.getDeptName() + ", name : " + user.getName() + ", isFavorite : " + user.isFavorite() + ", duty : " + user.getDuty() + ", pcStat : " + user.getPcStatus() + ", isInstalled : " + user.isInstalled() + ", moStat : " + user.getMoStatus());
                        }
                    } else {
                        Logger.w(TAG, "fvrtAddressList data list is null");

                        // An empty or missing favorites list hides the section instead of showing
                        // it with no members.
                        favoriteOrgInfo.visible = false;
                    }

                    // 그룹즐겨찾기
                    items = response.getBody().getValue("fvrtGroupList", Collection.class);

                    if (items != null && items.size() > 0) {
                        // This count is the number of groups, not of the people inside them; two
                        // groups of five people each give a count of 2.
                        fvrtGroupOrgInfo.displayName = fvrtGroupOrgInfo.name + " (" + items.size() + ")";

                        Collection<TasBean> groupMemberList;

                        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                            item = (TasBean) iterator.next();
                            GroupInfo2 groupInfo = new GroupInfo2();
                            groupInfo.setUserId(item.getValue("userIdnfr", Integer.class).intValue());
                            groupInfo.setFavoriteGroupId(item.getValue("fvrtGroupIdnfr", Integer.class).intValue());
                            groupInfo.setGroupName(item.getValue("groupName", String.class));
                            groupInfo.setGroupImgUrl(item.getValue("groupImgUrl", String.class));
                            // userCount is taken from the reply as is and is not compared with the
                            // size of fvrtGroupMemberList.
                            groupInfo.setUserCount(item.getValue("userCount", Integer.class).intValue());

                            // The active flag comes from the saved open state for this particular
                            // favorite group id, so each group keeps its own state.
                            groupInfo.setActive(mPreferences.isMainOpenMyFavoriteGroupAt(groupInfo.getFavoriteGroupId()));

                            // The group joins the section before its members are read; they are
                            // added to the same object afterwards, so the section sees them too.
                            fvrtGroupOrgInfo.members.add(groupInfo);

                            groupMemberList = item.getValue("fvrtGroupMemberList", Collection.class);

                            // A group whose member list is missing or empty is still kept in the
                            // section, just without members.
                            if (groupMemberList != null && groupMemberList.size() > 0) {
                                for (Iterator itemIter = groupMemberList.iterator(); itemIter.hasNext(); ) {
                                    // iter is the member bean, held apart from item so that item
                                    // stays the group entry for the log line after the loop.
                                    TasBean iter = (TasBean) itemIter.next();
                                    UserProfile user = new UserProfile();
                                    user.setId(iter.getValue("id", Integer.class).intValue());
                                    user.setType(iter.getValue("type", Short.class).shortValue());
                                    user.setGroupTotal(iter.getValue("groupTotal", Integer.class).intValue());
                                    user.setCompany(iter.getValue("company", String.class));
                                    user.setName(iter.getValue("name", String.class));
                                    user.setDeptName(iter.getValue("deptName", String.class));
                                    user.setTask(iter.getValue("task", String.class));
                                    user.setParentName(iter.getValue("parentName", String.class));
                                    user.setPosition(iter.getValue("position", String.class));
                                    user.setDuty(iter.getValue("duty", String.class));
                                    user.setEmail(iter.getValue("email", String.class));
                                    user.setMobile(iter.getValue("mobile", String.class));
                                    user.setOffice(iter.getValue("office", String.class));
                                    user.setHome(iter.getValue("home", String.class));
                                    user.setPictureUrl(iter.getValue("pictureUrl", String.class));
                                    user.setFavorite(iter.getValue("isFavorite", Boolean.class).booleanValue());
                                    user.setInstalled(iter.getValue("isInstalled", Boolean.class).booleanValue());
                                    user.setFavoriteId(iter.getValue("favoriteId", Integer.class).intValue());
                                    mResExtJsonStrBody = iter.getValue("extJsonStr", String.class);

                                    Logger.d(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                                    if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                                        mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                                        user.setPcStatus(StringUtils2.toInt(getPcStat()));
                                        user.setMoStatus(StringUtils2.toInt(getMoStat()));
                                        user.setVideoFlag(mExtJsonBody.videoYn);
                                        user.setAttendance(mExtJsonBody.attendance);
                                        user.setNickname(mExtJsonBody.nickname);
                                    }
                                    groupInfo.getMembers().add(user);

                                    Logger.d(TAG, "id : " + user.getId() + ", company : " + user.getCompany() + ", deptName : " + user.getDeptName() + ", name : " + user.getName() + ", isFavorite : " + user.isFavorite() + ", duty : " + user.getDuty() + ", pcStat : " + user.getPcStatus() + ", isInstalled : " + user.isInstalled() + ", moStat : " + user.getMoStatus());
                                }
                            } else {
                                Logger.w(TAG, "groupMemberList data list is null");
                            }
                            Logger.d(TAG, "userIdnfr : " + groupInfo.getUserId() + ", fvrtGroupIdnfr : " + groupInfo.getFavoriteGroupId() + ", groupName : " + groupInfo.getGroupName() + ", groupImgPath : " + groupInfo.getGroupImgUrl() + ", userCount : " + groupInfo.getUserCount());
                        }
                    } else {
                        Logger.w(TAG, "fvrtGroupList data list is null");

                        // As with favorites, a missing or empty group list hides the section.
                        fvrtGroupOrgInfo.visible = false;
                    }

                    // 내부서
                    items = response.getBody().getValue("myDeptWorkerList", Collection.class);

                    if (items != null && items.size() > 0) {
                        // The department count equals the number of workers received.
                        deptOrgInfo.displayName = deptOrgInfo.name + " (" + items.size() + ")";

                        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                            item = (TasBean) iterator.next();
                            UserProfile user = new UserProfile();
                            user.setId(item.getValue("id", Integer.class).intValue());
                            user.setType(item.getValue("type", Short.class).shortValue());
                            user.setGroupTotal(item.getValue("groupTotal", Integer.class).intValue());
                            user.setCompany(item.getValue("company", String.class));
                            user.setName(item.getValue("name", String.class));
                            user.setDeptName(item.getValue("deptName", String.class));
                            user.setTask(item.getValue("task", String.class));
                            user.setParentName(item.getValue("parentName", String.class));
                            user.setPosition(item.getValue("position", String.class));
                            user.setDuty(item.getValue("duty", String.class));
                            user.setEmail(item.getValue("email", String.class));
                            user.setMobile(item.getValue("mobile", String.class));
                            user.setOffice(item.getValue("office", String.class));
                            user.setHome(item.getValue("home", String.class));
                            user.setPictureUrl(item.getValue("pictureUrl", String.class));
                            user.setFavorite(item.getValue("isFavorite", Boolean.class).booleanValue());
                            user.setInstalled(item.getValue("isInstalled", Boolean.class).booleanValue());
                            user.setFavoriteId(item.getValue("favoriteId", Integer.class).intValue());
                            mResExtJsonStrBody = item.getValue("extJsonStr", String.class);

                            Logger.d(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                                user.setPcStatus(StringUtils2.toInt(getPcStat()));
                                user.setMoStatus(StringUtils2.toInt(getMoStat()));
                                user.setVideoFlag(mExtJsonBody.videoYn);
                                user.setAttendance(mExtJsonBody.attendance);
                                user.setNickname(mExtJsonBody.nickname);
                            }
                            deptOrgInfo.members.add(user);

                            Logger.d(TAG, "id : " + user.getId() + ", company : " + user.getCompany() + ", deptName : " + user.getDeptName() + ", name : " + user.getName() + ", isFavorite : " + user.isFavorite() + ", duty : " + user.getDuty() + ", pcStat : " + user.getPcStatus() + ", isInstalled : " + user.isInstalled() + ", moStat : " + user.getMoStatus());
                        }
                    } else {
                        Logger.w(TAG, "deptAddressList data list is null");

                        // The department section is likewise hidden when its list is missing or
                        // empty.
                        deptOrgInfo.visible = false;
                    }
                } else {
                    // 내주소록이 비어 있으면 나머지 목록은 처리하지 않음
                    Logger.w(TAG, "myAddressList data list is null");
                }
            } catch (Exception e) {
                // Any exception while parsing turns the result into a failure with the generic
                // organization error message; entries already added to sections before the
                // exception stay there.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTLIST01);
                mIsSuccess = false;

                // Full stack traces are printed only in debug mode; otherwise just the exception
                // message is logged as a warning.
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.w(TAG, e.getMessage());
                }
            }
        } else {
            // An error message already set by the base handling is kept; the generic text is only
            // a fallback.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTLIST01);
            }
            Logger.w(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }
        // The result is posted on every path (success, failure or caught exception), with this
        // requester as the message object so the receiver can check the outcome and call
        // getOrganizationList.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12289, this));
        } else {
            Logger.w(TAG, "mResultHandler is NULL");
        }
    }
}
