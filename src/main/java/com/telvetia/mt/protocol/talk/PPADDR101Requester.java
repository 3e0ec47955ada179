/*
 * Requests one page of organization entries for a group and turns the reply into a list of
 * UserProfile objects plus total counts. The constructor stores every query value, and makeBody
 * writes them into the request, narrowing page, page size and option to short. onReceive reads
 * totalCount, totalPage and addressList after the base class has handled the response. Unlike the
 * keyword search requesters, an empty or missing list here marks the request as failed. On every
 * path the requester posts itself to the result handler with what value 12416.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <pre>
 * 모바일 메시지 아이디 	: PPADDR101
 * 기능 			: 조직도 전체 로딩 인터페이스
 * </pre>
 */

public class PPADDR101Requester extends TALKTasRequester {

    // FIXME Log Tag - PPADDR101
    private static final String TAG = PPADDR101Requester.class.getSimpleName();

    // 주소록 조회 조건 그룹 코드
    private String mReqGroupCoCd = "";
    // 주소록 조회 조건 그룹 고유 아이디
    private int mReqGroupIdnfr = 0;
    // 페이지 번호
    private int mReqPage = 0;
    // 페이지당 조회 목록 개수
    private int mReqListPerPage = LIST_PER_PAGE;
    // 사용자와 연결된 그룹 조회옵션
    private int mReqOption = OPTION_DEPTUSER;
    // TimeStamp
    private String mReqTimeStamp = "";

    // 응답 - 전체 목록 개수
    private int mResTotalCount = 0;
    // 응답 - 전체 페이지 수
    private int mResTotalPage = 0;
    // 사용자 조회 옵션 - 조직 사용자
    public static final int OPTION_DEPTUSER = 0x00;
    // 사용자 조회 옵션 - 하위 조직
    public static final int OPTION_DEPT = 0x01;
    // 사용자 조회 옵션 - 사용자
    public static final int OPTION_USER = 0x02;
    // 주소 조회 옵션 목록 개수
    public static final short LIST_PER_PAGE = 150;

    // 주소록 목록
    private ArrayList<UserProfile> mAddressList;

    /**
     * <pre>
     * 생성자
     * </pre>
     *
     * @param context
     * @param grupCd
     * @param grupIdnfr
     * @param reqPage
     * @param listPerPage
     * @param option
     * @param timeStamp
     * @param resultHandler
     */
    public PPADDR101Requester(Context context, String grupCd, int grupIdnfr,
                              int reqPage, int listPerPage, int option, String timeStamp,
                              Handler resultHandler) {
        // Every field initializer is overwritten here, so defaults such as LIST_PER_PAGE and
        // OPTION_DEPTUSER take effect only if the caller passes them.
        super(context, resultHandler);

        mMessageId = "PPADDR101";	// FIXME 메시지 아이디 - PPADDR101
        mReqGroupCoCd = grupCd;
        mReqGroupIdnfr = grupIdnfr;
        mReqPage = reqPage;
        mReqListPerPage = listPerPage;
        mReqOption = option;
        // The time stamp is sent unchanged; it is not checked for null or format.
        mReqTimeStamp = timeStamp;
    }

    /**
     * <pre>
     * 주소록 정보 리스트 반환
     * </pre>
     *
     * @return
     */
    public ArrayList<UserProfile> getAddressList() {
        // Stays null until a reply with at least one entry reaches the parsing loop. After a
        // failure before that point, or after an empty reply, it remains null.
        return mAddressList;
    }

    /**
     * Stays 0 until a reply is parsed; it is set from totalCount even if the list later fails.
     */
    public int getTotalCount() {
        return mResTotalCount;
    }

    public int getTotalPage() {
        return mResTotalPage;
    }

    @Override
    protected TasBean makeBody() {
        // The casts to short below wrap values above 32767: a page size of 40000 is sent as
        // -25536. The option constants 0, 1 and 2 fit unchanged.
        TasBean requestBody = new TasBean();

        // 그룹 코드
        requestBody.setValue("groupCoCd", mReqGroupCoCd);
        // 그룹 아이디
        requestBody.setValue("groupIdnfr", mReqGroupIdnfr);
        // 페이지 번호
        requestBody.setValue("reqPage", (short) mReqPage);
        // 페이지당 목록 개수
        requestBody.setValue("listPerPage", (short) mReqListPerPage);
        // 조회 옵션
        requestBody.setValue("option", (short) mReqOption);
        // TimeStamp
        requestBody.setValue("timeStamp", mReqTimeStamp);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse responseData) {
        // The base class processes the response before isSuccess is checked.
        super.onReceive(responseData);

        if (isSuccess()) {
            try {
                // 전체 목록 개수
                short totalCount = responseData.getBody().getValue(
                        "totalCount", Short.class);
                // The Short is unboxed on the line above, so a missing totalCount throws
                // NullPointerException and the catch marks the request failed. Totals are stored
                // before the list is read and keep their values when the list later proves empty.
                mResTotalCount = totalCount;
                // 전체 페이지
                short totalPage = responseData.getBody().getValue("totalPage",
                        Short.class);
                // totalPage follows the same unboxing and ordering rule as totalCount.
                mResTotalPage = totalPage;
                // 주소록 리스트
                Collection<TasBean> addressList = responseData.getBody()
                        .getValue("addressList", Collection.class);
                // 주소록 정보 저장
                if (addressList != null && addressList.size() > 0) {
                    // 주소록 정보 생성
                    mAddressList = new ArrayList<UserProfile>();

                    // A fresh list replaces any earlier one before the loop, and entries are added
                    // in response order.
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
                        // pcStat is read straight from the entry here, not from extJsonStr, and no
                        // mobile status is set.
                        addressInfo.setPcStatus(addressBody.getValue(
                                "pcStat", Integer.class));
                        addressInfo.setDepth(addressBody.getValue("depth",
                                Integer.class));
                        addressInfo.setUpperGroupId(addressBody.getValue(
                                "upperGroupIdnfr", Integer.class));
                        addressInfo.setInstallUserCount(addressBody.getValue(
                                "installUserCnt", Integer.class));

                        mAddressList.add(addressInfo);

                        Logger.d(TAG, "id : " + addressInfo.getId()
                                + ", company : " + addressInfo.getCompany()
                                + ", name : "
                                + addressInfo.getName() + ", isFavorite : "
                                + addressInfo.isFavorite() + ", duty : "
                                + addressInfo.getDuty() + ", pcStat : "
                                + addressInfo.getPcStatus() + ", "
                                + "depth : " + addressInfo.getDepth()
                                + ", upperGroupIdnfr : "
                                + addressInfo.getUpperGroupId()
                                + ", installUserCnt : "
                                + addressInfo.getInstallUserCount());
                    }
                } else {
                    // FIXME 에러 메시지 - PPADDR101
                    Logger.w(TAG, "Address data list is null");
                    // An empty or missing list counts as a failure here: the PPADDR101 error text
                    // is set, the success flag is cleared, and mAddressList is left unassigned.
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR101);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                // FIXME 에러 메시지 - PPADDR101
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR101);
                // Because the list is created before the loop, an exception partway through leaves
                // mAddressList holding the entries parsed so far.
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.w(TAG, e.getMessage());
                }
            }
        } else {// FIXME 사용자 정보 호출-PPADDR101
            // An error message already present is kept; the generic text fills in only when none
            // is set.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR101);
            }
            Logger.w(TAG, "User Info. Failure ==> responseBody status : "
                    + getStatus());
        }

        // The handler message goes out on success and on each failure path, with this requester as
        // obj, so the receiver can call getAddressList, getTotalCount and getTotalPage.
        if (mResultHandler != null) {
            // FIXME 핸들러 메시지 - PPADDR101
            Message msg = mResultHandler.obtainMessage(
                    12416, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.w(TAG, "mResultHandler is NULL");
        }
    }

}
