/*
 * Sends a keyword search and gathers the returned address entries under one header row, in the
 * same shape as the PPADDR003 requester. It reads pcStat, depth, upperGroupIdnfr and
 * installUserCnt directly from each entry instead of parsing extJsonStr. The constructor places
 * the header at index 0 with a zero count, and makeBody sends only the keyword. onReceive appends
 * each parsed UserProfile to the header's members, counts installed entries and rewrites the count
 * text. On every path the requester posts itself to the result handler with what value 12417.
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
 * <pre>
 * 모바일 메시지 아이디 	: PPADDR103
 * 기능 			: 주소록 검색 요청
 * </pre>
 */
public class PPADDR103Requester extends TALKTasRequester {

    // FIXME Log Tag - PPADDR103
    private static final String TAG = PPADDR103Requester.class.getSimpleName();

    /**
     * Sent unchanged as the keyword field; not checked for null or empty.
     */
    private String mReqKeyword;

    /**
     * Holds one element from construction on, the header at index 0; parsed entries go into that
     * header's members.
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
    public PPADDR103Requester(Context context, String keyword,
                              Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPADDR103";
        mReqKeyword = keyword;

        // 주소 검색 타이틀
        mOrganizationList = new ArrayList<OrganizationInfo>();
        // Building the header here means getOrganizationList returns a one-row list before any
        // reply, and also after an empty or failed one.
        OrganizationInfo headerInfo = new OrganizationInfo();
        headerInfo.displayName = mContext.getResources().getString(R.string.organization_search_title);
        // Starts formatted with 0 and is replaced only when the reply has entries.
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
        // Returns the live list, so a caller already holding it sees later changes made by
        // onReceive.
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
        // The base class handles the response before isSuccess is checked.
        super.onReceive(responseData);

        if (isSuccess()) {
            try {
                // Elements of the raw collection are cast to TasBean during iteration. A
                // mismatched element throws ClassCastException, which the catch below handles as a
                // failure.
                Collection<TasBean> addressList = responseData.getBody()
                        .getValue("addressList", Collection.class);
                // 주소록 정보 저장
                if (addressList != null && addressList.size() > 0) {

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

                        addressInfo.setPosition(addressBody.getValue("position",
                                String.class));
                        addressInfo.setDuty(addressBody.getValue("duty",
                                String.class));

                        addressInfo.setPictureUrl(addressBody.getValue("pictureUrl",
                                String.class));
                        addressInfo.setFavorite(addressBody.getValue(
                                "isFavorite", Boolean.class));
                        addressInfo.setInstalled(addressBody.getValue(
                                "isInstalled", Boolean.class));
                        addressInfo.setFavoriteId(addressBody.getValue(
                                "favoriteId", Integer.class));
                        // Unlike the PPADDR003 requester, status comes from the entry's pcStat
                        // field; no mobile status, video flag, attendance or nickname is set.
                        addressInfo.setPcStatus(addressBody.getValue(
                                "pcStat", Integer.class));
                        addressInfo.setUpperGroupId(addressBody.getValue(
                                "upperGroupIdnfr", Integer.class));
                        addressInfo.setInstallUserCount(addressBody.getValue(
                                "installUserCnt", Integer.class));
                        addressInfo.setDepth(addressBody.getValue("depth",
                                Integer.class));

                        // 설치된 사용자 수 증가
                        if (addressInfo.isInstalled()) {
                            // Counts installed entries on the header; for example, four entries
                            // with two installed leave installedCount at 2.
                            mOrganizationList.get(0).installedCount++;
                        }
                        // Every entry, whatever its type, is appended in response order.
                        mOrganizationList.get(0).members.add(addressInfo);

                        Logger.d(TAG, "id : " + addressInfo.getId()
                                + ", company : " + addressInfo.getCompany()
                                + ", name : "
                                + addressInfo.getName() + ", duty : "
                                + addressInfo.getDuty()+ ", isFavorite : "
                                + addressInfo.isFavorite() + ", pcStat : "
                                + addressInfo.getPcStatus()+ ", depth : " + addressInfo.getDepth());
                    }

                    // The count text uses the number of received entries; for example, six entries
                    // format search_count with 6.
                    mOrganizationList.get(0).countText = mContext.getResources().getString(R.string.search_count, addressList.size());
                } else {
                    // An empty or missing list does not change the success state, and the header
                    // keeps zero members.
                    Logger.w(TAG, "Address data list is null");
                }
            } catch (Exception e) {
                // FIXME 에러 메시지 - PPADDR103
                mErrorMsg = mContext.getString(R.string.error_PPADDR103);
                // Entries appended before an exception stay in the header even though the request
                // is now marked failed.
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.w(TAG, e.getMessage());
                }
            }
        } else {// FIXME 주소록 정보 호출-PPADDR103
            // Fills in the generic PPADDR103 text only when no message was set.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPADDR103);
            }
            Logger.w(TAG, "Organization List. Failure ==> responseBody status : "
                    + getStatus());
        }

        // Posted on success, exception and failure alike, with this requester as obj.
        if (mResultHandler != null) {
            // FIXME 핸들러 메시지 - PPADDR103
            Message msg = mResultHandler.obtainMessage(
                    12417, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.w(TAG, "mResultHandler is NULL");
        }
    }
}
