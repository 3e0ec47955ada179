/*
 * Fetches the members of one favorite group, whose id is given to the constructor and sent as
 * fvrtGroupIdnfr. On success each entry of fvrtGroupMemberList becomes a UserProfile. Fields come
 * straight from the entry, and presence, video, attendance and nickname come from an optional JSON
 * string. Each profile goes into both mResMemberList and the members of the single blank
 * OrganizationInfo. In every outcome the requester then posts itself to the result handler with
 * what code 12421.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 즐겨찾기 멤버 조회를 요청함
 */
public class PPFVGP000Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP000Requester";

    /**
     * Set once in the constructor and sent unchanged in the request body.
     */
    private int mFvrtGroupIdnfr;
    /**
     * Holds one entry at index 0; onReceive fills only its members.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;
    /**
     * Holds the same UserProfile objects as the organization entry's members, so a change made
     * through one list shows in the other.
     */
    private ArrayList<UserProfile> mResMemberList = new ArrayList<>();

    /**
     * 생성자
     *
     * @param fvrtGroupIdnfr : 요청하고자 하는 그룹의 ID
     * @param resultHandler  : 결과 Handler
     */
    public PPFVGP000Requester(Context context, int fvrtGroupIdnfr, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP000";
        mFvrtGroupIdnfr = fvrtGroupIdnfr;

        mOrganizationList = new ArrayList<OrganizationInfo>();

        // Left blank apart from its members, which is filled from the response.
        OrganizationInfo organization = new OrganizationInfo();
        mOrganizationList.add(organization);
    }

    /**
     * 결과값 가져가는 메서드
     *
     * @return the mOrganizationList
     */
    public ArrayList<OrganizationInfo> getOrganizationList() {
        // Returns the live list, whose members are filled only after the response has been parsed.
        return mOrganizationList;
    }

    public ArrayList<UserProfile> getResMemberList() {
        // Returns the live list; it stays empty on failure or when the server returns no members.
        return mResMemberList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // The group id is the only request parameter.
        body.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
        return body;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first, so isSuccess and mErrorMsg below already reflect this
        // response.
        super.onReceive(response);
        if (isSuccess()) {
            try {
                // Requester 특이사항에 따라 응답 Body 내부 Parsing 담당
                Collection<TasBean> responseList = response.getBody().getValue("fvrtGroupMemberList", Collection.class);

                // When the list is missing or empty, only an error is logged: the request stays
                // successful and both result lists stay empty.
                if (responseList != null && responseList.size() > 0) {
                    // A single Gson instance parses the JSON string of every member.
                    Gson gson = new Gson();

                    for (TasBean bean : responseList) {
                        UserProfile info = new UserProfile();
                        info.setId(bean.getValue("id", Integer.class));
                        info.setType(bean.getValue("type", Short.class));
                        info.setGroupTotal(bean.getValue("groupTotal", Integer.class));
                        info.setCompany(bean.getValue("company", String.class));
                        info.setName(bean.getValue("name", String.class));
                        info.setDeptName(bean.getValue("deptName", String.class));
                        info.setTask(bean.getValue("task", String.class));
                        info.setParentName(bean.getValue("parentName", String.class));
                        info.setPosition(bean.getValue("position", String.class));
                        info.setDuty(bean.getValue("duty", String.class));
                        info.setEmail(bean.getValue("email", String.class));
                        info.setMobile(bean.getValue("mobile", String.class));
                        info.setOffice(bean.getValue("office", String.class));
                        info.setHome(bean.getValue("home", String.class));
                        info.setPictureUrl(bean.getValue("pictureUrl", String.class));
                        info.setFavorite(bean.getValue("isFavorite", Boolean.class));
                        info.setInstalled(bean.getValue("isInstalled", Boolean.class));
                        info.setFavoriteId(bean.getValue("favoriteId", Integer.class));
                        // Every returned member starts out unchecked.
                        info.setChecked(false);

                        // mResExtJsonStrBody and mExtJsonBody are not declared here and are shared
                        // across the loop. Each member overwrites them before its own values are
                        // read, so after the loop they hold the last member's data.
                        mResExtJsonStrBody = bean.getValue("extJsonStr", String.class);
                        Logger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

                        // When the JSON string is empty, PC and mobile status, video flag,
                        // attendance and nickname stay at the UserProfile defaults.
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            // Malformed JSON makes Gson throw. The catch below then marks the
                            // whole response as failed.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            // The status values are converted to int by StringUtils2.toInt before
                            // they are stored.
                            info.setPcStatus(StringUtils2.toInt(getPcStat()));
                            info.setMoStatus(StringUtils2.toInt(getMoStat()));
                            info.setVideoFlag(mExtJsonBody.videoYn);
                            info.setAttendance(mExtJsonBody.attendance);
                            info.setNickname(mExtJsonBody.nickname);
                        }

                        Logger.debug(TAG, "id : " + info.getId() + ", company : " + info.getCompany() + ", parentName : " + info.getParentName() + ", name : " + info.getName() + ", isFavorite : " + info.isFavorite() + ", deptName : " + info.getDeptName() + ", pictureUrl : " + info.getPictureUrl() + ", pcStat : " + info.getPcStatus());

                        // The same profile object is added to both result lists.
                        mResMemberList.add(info);
                        mOrganizationList.get(0).members.add(info);
                    }
                } else {
                    Logger.error(TAG, "Address data list is null");
                }
            } catch (Exception e) {
                // A parsing exception turns the result into a failure. Profiles added before the
                // exception stay in both lists.
                mErrorMsg = mContext.getString(R.string.error_PPFVGP000);
                mIsSuccess = false;
                if (Logger.isDebug())
                    e.printStackTrace();
                else
                    Logger.error(TAG, e.getMessage());
            }
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPFVGP000);
            }
            Logger.error(TAG, "Chatting Room Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12421 identifies this requester to the handler, and the requester
            // itself is the message object.
            Message msg = mResultHandler.obtainMessage(12421, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
