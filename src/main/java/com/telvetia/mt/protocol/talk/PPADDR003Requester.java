/*
 * Sends a keyword search and gathers every returned address entry under one header row, which
 * callers read back through getOrganizationList. The constructor builds that header with a zero
 * count and places it at index 0, and makeBody sends only the keyword. onReceive lets the base
 * class handle the response first, then copies each entry of addressList into a UserProfile,
 * appends it to the header's members, counts installed entries and rewrites the count text.
 * Whatever the outcome, the requester posts itself to the result handler with what value 12292, so
 * the receiver reads the results from the requester it is handed.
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
 * <pre>
 * 모바일 메시지 아이디 	: PPADDR003
 * 기능 			: 주소검색 요청
 * </pre>
 */
public class PPADDR003Requester extends TALKTasRequester {

    // FIXME Log Tag - PPADDR003
    private static final String TAG = PPADDR003Requester.class.getSimpleName();

    /**
     * Search keyword, placed unchanged into the request body by makeBody; null or empty values are
     * not checked here.
     */
    private String mReqKeyword;

    /**
     * After construction this list holds exactly one element, the header at index 0. onReceive
     * adds every parsed entry to that header's members, not to this list.
     */
    private ArrayList<OrganizationInfo> mOrganizationList;

    /**
     * <pre>
     * 생성자
     * </pre>
     *
     * @param context
     * @param keyword
     * @param resultHandler
     */
    public PPADDR003Requester(Context context, String keyword,
                              Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPADDR003";	// FIXME 메시지아이디 - PPADDR003
        mReqKeyword = keyword;

        // 주소 검색 타이틀
        mOrganizationList = new ArrayList<OrganizationInfo>();
        // The header is built in the constructor, so getOrganizationList already returns a one-row
        // list before any reply, and still does when the reply has no entries or fails.
        OrganizationInfo headerInfo = new OrganizationInfo();
        headerInfo.displayName = mContext.getResources().getString(R.string.organization_search_title);
        // search_count is formatted with 0 here; onReceive replaces it only when the reply holds
        // at least one entry.
        headerInfo.countText = mContext.getResources().getString(R.string.search_count,  0);
        // header
        headerInfo.isCo = false;
        headerInfo.isAdd = false;
        headerInfo.isList = true;
        headerInfo.isSub = false;
        headerInfo.expanded = true;

        mOrganizationList.add(headerInfo);
    }

    /**
     * <pre>
     * 조직도 정보 리스트 반환
     * </pre>
     *
     * @return
     */
    public ArrayList<OrganizationInfo> getOrganizationList() {
        // Returns the live list, not a copy, so a caller holding it sees entries that onReceive
        // adds later.
        return mOrganizationList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        // 검색어
        requestBody.setValue("keyword", mReqKeyword);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse responseData) {
        // The base class processes the response first; isSuccess and getStatus are read only after
        // this call.
        super.onReceive(responseData);

        if (isSuccess()) {
            try {
                // The collection is fetched with the raw Collection type, and its elements are
                // cast to TasBean as the loop iterates. An element of another type throws
                // ClassCastException, which the catch below turns into a failure.
                Collection<TasBean> addressList = responseData.getBody()
                        .getValue("addressList", Collection.class);
                // 주소록 정보 저장
                if (addressList != null && addressList.size() > 0) {
                    Gson gson = new Gson();

                    for (TasBean addressBody : addressList) {
                        UserProfile addressInfo = new UserProfile();

                        // 조직도 정보 조회
                        addressInfo.setId(addressBody.getValue("id",
                                Integer.class));
                        addressInfo.setType(addressBody.getValue("type",
                                Short.class));
                        addressInfo.setGroupTotal(addressBody.getValue("groupTotal",
                                Integer.class));
                        addressInfo.setCompany(addressBody.getValue("company",
                                String.class));
                        addressInfo.setName(addressBody.getValue("name",
                                String.class));
                        addressInfo.setDeptName(addressBody.getValue("deptName",
                                String.class));

                        addressInfo.setTask(addressBody.getValue("task",
                                String.class));
                        addressInfo.setParentName(addressBody.getValue("parentName",
                                String.class));

                        addressInfo.setPosition(addressBody.getValue("position",
                                String.class));
                        addressInfo.setDuty(addressBody.getValue("duty",
                                String.class));
                        addressInfo.setEmail(addressBody.getValue("email",
                                String.class));
                        addressInfo.setMobile(addressBody.getValue("mobile",
                                String.class));
                        addressInfo.setOffice(addressBody.getValue("office",
                                String.class));
                        addressInfo.setHome(addressBody.getValue("home",
                                String.class));

                        addressInfo.setPictureUrl(addressBody.getValue("pictureUrl",
                                String.class));
                        addressInfo.setFavorite(addressBody.getValue(
                                "isFavorite", Boolean.class));
                        addressInfo.setInstalled(addressBody.getValue(
                                "isInstalled", Boolean.class));
                        addressInfo.setFavoriteId(addressBody.getValue(
                                "favoriteId", Integer.class));
                        // PC, MO 상태 값 수신
                        mResExtJsonStrBody = addressBody.getValue("extJsonStr",
                                String.class);
                        Logger.d(TAG, "mResExtJsonStrBody : "
                                + mResExtJsonStrBody);
                        // mResExtJsonStrBody is an inherited field that each entry overwrites, and
                        // mExtJsonBody is replaced only when that string is non-empty. getPcStat
                        // and getMoStat are called only after mExtJsonBody has been set for this
                        // entry. When extJsonStr is empty, the PC and mobile status, video flag,
                        // attendance and nickname of that profile are not set here.
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody,
                                    ExtJsonBody.class);
                            addressInfo.setPcStatus(StringUtils2.toInt(getPcStat()));
                            addressInfo.setMoStatus(StringUtils2.toInt(getMoStat()));

                            // 영상 방향 정보 추가
                            addressInfo.setVideoFlag(mExtJsonBody.videoYn);
                            // 근태상태 추가
                            addressInfo.setAttendance(mExtJsonBody.attendance);
                            // 닉네임 추가
                            addressInfo.setNickname(mExtJsonBody.nickname);
                        }

                        // 설치된 사용자 수 증가
                        if (addressInfo.isInstalled()) {
                            // installedCount on the header counts installed entries; for example,
                            // three entries of which two report isInstalled true leave it at 2.
                            mOrganizationList.get(0).installedCount++;
                        }
                        // Every entry, whatever its type, joins the header's members in response
                        // order.
                        mOrganizationList.get(0).members
                                .add(addressInfo);

                        Logger.d(TAG, "id : " + addressInfo.getId()
                                + ", company : " + addressInfo.getCompany() + ", parentName : " + addressInfo.getParentName()
                                + ", name : "
                                + addressInfo.getName() + ", isFavorite : "
                                + addressInfo.isFavorite() + ", duty : "
                                + addressInfo.getDuty() + ", pcStat : "
                                + addressInfo.getPcStatus() + ", moStat : "
                                + addressInfo.getMoStatus());
                    }

                    // The count text is rebuilt from the number of entries received; for example,
                    // five entries format search_count with 5.
                    mOrganizationList.get(0).countText = mContext.getResources().getString(R.string.search_count, addressList.size());
                } else {
                    // A missing or empty list is only logged: the success state is not changed,
                    // and the header keeps its zero count and no members.
                    Logger.w(TAG, "Address data list is null");
                }
            } catch (Exception e) {
                // FIXME 에러 메시지 - PPADDR003
                mErrorMsg = mContext.getString(R.string.error_PPADDR003);
                // The exception path clears the success flag and sets the PPADDR003 error text.
                // Entries appended before the exception stay in the header's members.
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.w(TAG, e.getMessage());
                }
            }
        } else {// FIXME 주소록 정보 호출-PPADDR003
            // A message that is already set is kept; the generic PPADDR003 text is used only when
            // none exists.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPADDR003);
            }
            Logger.w(TAG, "Organization List. Failure ==> responseBody status : "
                    + getStatus());
        }

        // The handler message is sent on success, on an exception and on failure alike, with this
        // requester as its obj.
        if (mResultHandler != null) {
            // FIXME 핸들러 메시지 - PPADDR003
            Message msg = mResultHandler.obtainMessage(
                    12292, this);
            mResultHandler.sendMessage(msg);
        } else {
            // Without a handler nothing is posted, and the results can be reached only through
            // getOrganizationList.
            Logger.w(TAG, "mResultHandler is NULL");
        }
    }
}
