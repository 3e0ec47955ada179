/*
 * Asks the server for the favorites address list with an empty request body and turns the reply
 * into a single OrganizationInfo entry. The constructor creates that entry with the favorit_title
 * string as its name. onReceive runs after the base class has handled the response. On success it
 * fills the entry's members, installed count and group names from the AddressFvrtList and
 * groupList collections, or hides the entry when AddressFvrtList is missing or empty. In every
 * outcome the requester posts itself to the result handler with what code 12419, and the caller
 * then reads getOrganizationList and the error state from it.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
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
 * 나의 주소록을 요청한다.
 */
public class PPADDRMY2Requester extends TALKTasRequester {

    private static final String TAG = "PPADDRMY2Requester";

    /**
     * Holds exactly one entry, created in the constructor at index 0. Every write in onReceive
     * goes to that entry, so code that reads index 0 relies on the list never growing or
     * shrinking.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;

    /**
     * 생성자
     *
     * @param resultHandler 수신 메시지 전달 핸들러
     */
    public PPADDRMY2Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);

        // Server message id that this requester sends; each requester in this package sets its own
        // in its constructor.
        mMessageId = "PPADDRMY2";

        mOrganizationList = new ArrayList<OrganizationInfo>();

        OrganizationInfo organization = new OrganizationInfo();
        // displayName and name start out equal, but only name gets the member-count suffix on
        // success, so displayName stays the plain title.
        organization.displayName = mContext.getResources().getString(R.string.favorit_title); // 조직표시 명
        organization.name = mContext.getResources().getString(R.string.favorit_title); // 조직명
        organization.reload = false; // 조직 갱신 유무
        organization.empty = false; // 조직원 존재 유무
        organization.favorite = true; // 즐겨찾기 유무
        organization.isNewHidden = false; // newDept 조직/조직원 Hidden
        // Starts visible and is switched off in onReceive when the server returns no favorites.
        organization.visible = true; // 조직 표시 유무

        mOrganizationList.add(organization);
    }

    /***
     * 수신 결과값을 반환한다.
     *
     * @return the mOrganizationList
     */
    public ArrayList<OrganizationInfo> getOrganizationList() {
        // Returns the live list, not a copy; its entry is complete only after the result handler
        // has received the 12419 message.
        return mOrganizationList;
    }

    @Override
    protected TasBean makeBody() {
        // The request carries no parameters, so the body is empty.
        return new TasBean();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs first, so isSuccess, getStatus and mErrorMsg below already
        // reflect this response.
        super.onReceive(response);
        if (isSuccess()) {
            try {
                // Requester 특이사항에 따라 응답 Body 내부 Parsing 담당
                Collection<TasBean> responseList = response.getBody().getValue("AddressFvrtList", Collection.class);

                // A missing list and an empty list are treated alike: the entry is hidden, but the
                // request still counts as a success.
                if (responseList != null && responseList.size() > 0) {
                    // Appends the count to name. For example, a title T with 3 returned entries
                    // becomes "T (3)".
                    mOrganizationList.get(0).name += " (" + responseList.size() + ")"; // 조직명에 멤버 총 숫자 표시

                    for (TasBean bean : responseList) {
                        UserProfile info = new UserProfile();
                        // Each field is copied under its server key; pcStat, upperGroupIdnfr and
                        // installUserCnt are keys whose names differ from their setters.
                        info.setId(bean.getValue("id", Integer.class));
                        info.setType(bean.getValue("type", Short.class));
                        info.setGroupTotal(bean.getValue("groupTotal", Integer.class));
                        info.setCompany(bean.getValue("company", String.class));
                        info.setName(bean.getValue("name", String.class));
                        info.setDeptName(bean.getValue("deptName", String.class));
                        info.setPosition(bean.getValue("position", String.class));
                        info.setDuty(bean.getValue("duty", String.class));
                        info.setPictureUrl(bean.getValue("pictureUrl", String.class));
                        info.setFavorite(bean.getValue("isFavorite", Boolean.class));
                        info.setInstalled(bean.getValue("isInstalled", Boolean.class));
                        info.setFavoriteId(bean.getValue("favoriteId", Integer.class));
                        info.setPcStatus(bean.getValue("pcStat", Integer.class));
                        info.setUpperGroupId(bean.getValue("upperGroupIdnfr", Integer.class));
                        info.setInstallUserCount(bean.getValue("installUserCnt", Integer.class));
                        info.setDepth(bean.getValue("depth", Integer.class));

                        // installedCount counts installed members; for 5 entries of which 2 report
                        // isInstalled, it ends at 2.
                        if (info.isInstalled()) {
                            mOrganizationList.get(0).installedCount++; // 설치자, 즐겨찾기 및 조직에 설치자 있음을 표시
                        }
                        // Members keep the order in which the server returned them.
                        mOrganizationList.get(0).members.add(info);

                        Logger.debug(TAG, "id : " + info.getId() + ", company : " + info.getCompany() + ", name : " + info.getName() + ", isFavorite : " + info.isFavorite() + ", duty : " + info.getDuty() + ", pictureUrl : " + info.getPictureUrl() + ", isInstalled : " + info.isInstalled() + ", pcStat : " + info.getPcStatus() + ", depth : " + info.getDepth());
                    } // 즐겨찾기 목록 완료

                    // 그룹 즐겨찾기 목록 처리
                    responseList = response.getBody().getValue("groupList", Collection.class);
                    // groupList is read only when favorites were returned. A missing groupList
                    // adds nothing, and items that StringUtils2.isEmpty rejects are skipped.
                    if (responseList != null) for (TasBean bean : responseList) {
                        String item = bean.getValue("item", String.class);
                        if (StringUtils2.isEmpty(item) == false)
                            mOrganizationList.get(0).groupNames.add(item);
                    }
                } else {
                    Logger.error(TAG, "AddressFvrtList data list is null");
                    // The entry stays in the list with visible false, no count suffix and no
                    // members.
                    mOrganizationList.get(0).visible = false;
                }
            } catch (Exception e) {
                // Any exception while parsing turns the result into a failure with the PPADDRMY2
                // error text. Members added before the exception remain in the entry.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRMY2);
                // Overrides the base success flag so that the handler receives a failure.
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
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDRMY2);
            }
            Logger.error(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The requester itself travels as the message object, and the what code 12419 tells
            // the receiver which request finished.
            Message msg = mResultHandler.obtainMessage(12419, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
