/*
 * Sends the ids of the selected group entries and records which ids in the reply are users.
 * makeBody joins the ids of entries whose type is 1 into one comma-separated string. onReceive
 * stores each returned entry of type 0 in a map keyed by id, then posts the requester to the
 * result handler with what value 12408 on every path.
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
import java.util.HashMap;

/**
 * <pre>
 * 모바일 메시지 아이디 	: PPADDR004
 * 기능 			: 선택된 조직도 정보 중 사용자만 필터링
 * </pre>
 * 
 */

public class PPADDR004Requester extends TALKTasRequester {

    // FIXME Log Tag - PPADDR004
    private static final String TAG = PPADDR004Requester.class.getSimpleName();
    // 조회된 조직 사용자 ID
    private HashMap<Integer, Integer> mResUserIdnfrs = new HashMap<Integer, Integer>();

    // 조직 아이디 목록
    private ArrayList<UserProfile> mSelectedAddressList;

    /**
     * <pre>
     * Constructor
     * </pre>
     * 
     * @param context
     * @param selectedAddressList
     * @param resultHandler
     */
    public PPADDR004Requester(Context context,
            ArrayList<UserProfile> selectedAddressList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPADDR004";	// FIXME 메시지 아이디 - PPADDR004
        // The caller's list is kept by reference and read only when makeBody builds the request.
        mSelectedAddressList = selectedAddressList;
    }

    /**
     * <pre>
     * 조회된 사용자 아이디 목록 반환
     * </pre>
     * 
     * @return HashMap<Integer, Integer>
     */
    public HashMap<Integer, Integer> getUserIdnfrList() {
        // Returns the live map. Its keys are user ids and every value is 0, because only entries
        // of type 0 are stored, with their type as the value.
        return mResUserIdnfrs;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        StringBuilder sb = new StringBuilder();

        for (UserProfile addressInfo : mSelectedAddressList) {
            // Only type 1 entries are sent, each followed by a comma: ids 7 (type 1), 9 (type 0)
            // and 12 (type 1) give "7,12,". With no type 1 entry the value is an empty string.
            if (addressInfo.getType() == 1) {
                sb.append(addressInfo.getId()).append(",");
            }
        }

        requestBody.setValue("groupIdList", sb.toString());

        return requestBody;

    }

    @Override
    public void onReceive(TasResponse responseData) {
        super.onReceive(responseData);

        if (isSuccess()) {
            try {
                Collection<TasBean> userList = responseData.getBody()
                        .getValue("userList", Collection.class);

                // 사용자 정보를 저장
                if (userList != null && userList.size() > 0) {
                    for (TasBean userBody : userList) {
                        // Both values are unboxed to primitives, so an entry missing type or id
                        // throws NullPointerException, which the catch below turns into a failure.
                        short type = userBody.getValue("type", Short.class);
                        int userIdnfr = userBody.getValue("id", Integer.class);

                        if (type == 0) { // 사용자 타입인 경우에만 처리
                            // A repeated id overwrites the same key, so each user appears once.
                            mResUserIdnfrs.put(userIdnfr, (int) type);
                        }
                        Logger.d(
                                TAG,
                                "id : " + userIdnfr + ", type : "
                                        + (type == 1 ? "GROUP" : "USER"));
                    }
                } else {
                    // An empty or missing list leaves the map empty without changing the success
                    // state.
                    Logger.w(TAG, "UserIdnfr data list is null");
                }
            } catch (Exception e) {
            	// FIXME 에러 메시지 - PPADDR004
                mErrorMsg = mContext.getString(R.string.error_PPADDR004);
                // Ids stored before the exception remain in the map even though the request is now
                // marked failed.
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.w(TAG, e.getMessage());
                }
            }

        } else {// FIXME 주소록 정보 호출-PPADDR004
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPADDR004);
            }
            Logger.w(TAG,
                    "UserIdnfr data list. Failure ==> responseBody status : "
                            + getStatus());
        }

        // Posted on success, exception and failure alike, with this requester as obj so the
        // receiver can call getUserIdnfrList.
        if (mResultHandler != null) {
            // FIXME 핸들러 메시지 - PPADDR004
            Message msg = mResultHandler.obtainMessage(
                    12408, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.w(TAG, "mResultHandler is NULL");
        }
    }
}
