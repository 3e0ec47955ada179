/*
 * Sends the ids of the selected group entries, like the PPADDR004 requester, and maps each
 * returned user id to a group id taken from the entry's extJsonStr. makeBody joins the ids of type
 * 1 entries with commas. onReceive parses extJsonStr for each entry and stores type 0 entries with
 * the current group id. It then posts the requester to the result handler with what value 12409 on
 * every path.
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
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * <pre>
 * 모바일 메시지 아이디 	: PPADDR005
 * 기능 			: 선택된 조직도 정보 중 사용자만 필터링
 * </pre>
 *
 */
public class PPADDR005Requester extends TALKTasRequester {

    // FIXME Log Tag - PPADDR005
    private static final String TAG = PPADDR005Requester.class.getSimpleName();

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
    public PPADDR005Requester(Context context,
                              ArrayList<UserProfile> selectedAddressList, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPADDR005";
        // Kept by reference and read only by makeBody.
        mSelectedAddressList = selectedAddressList;
    }

    /**
     * <pre>
     * 조회된 사용자 아이디별 소속 그룹 목록 반환
     * </pre>
     *
     * @return HashMap<Integer, Integer>
     */
    public HashMap<Integer, Integer> getUserIdnfrList() {
        // Returns the live map of user id to group id; -1 means no group id had been parsed yet
        // when that user was stored.
        return mResUserIdnfrs;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        StringBuilder sb = new StringBuilder();

        for (UserProfile addressInfo : mSelectedAddressList) {
            // Only type 1 entries are joined, each with a trailing comma, e.g. "3,8,"; when there
            // are none, the value is an empty string.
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
            // groupId is declared outside the loop and set only when extJsonStr is non-empty, so
            // it carries over. Entry A with group 5, followed by entry B without extJsonStr, both
            // map to 5; -1 is used only before any entry has supplied a group id.
            int groupId = -1;

            try {
                Collection<TasBean> userList = responseData.getBody()
                        .getValue("userList", Collection.class);

                // 사용자 정보를 저장
                if (userList != null && userList.size() > 0) {
                    for (TasBean userBody : userList) {
                        // Unboxing to primitives throws NullPointerException when type or id is
                        // missing; the catch below reports it as a failure.
                        short type = userBody.getValue("type", Short.class);
                        int userIdnfr = userBody.getValue("id", Integer.class);

                        // 소속 그룹 정보 수신
                        mResExtJsonStrBody = userBody.getValue("extJsonStr",
                                String.class);
                        if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                            Gson gson = new Gson();
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody,
                                    ExtJsonBody.class);

                            // mExtJsonBody is replaced for this entry just before getGroupIdnfr is
                            // called; this inherited field is shared across iterations.
                            groupId = StringUtils2.toInt(getGroupIdnfr());
                        }

                        if (type == 0) { // 사용자 타입인 경우에만 처리
                            // A repeated user id overwrites its earlier group id.
                            mResUserIdnfrs.put(userIdnfr, (int)groupId);
                        }
                        Logger.d(
                                TAG,
                                "id : " + userIdnfr + ", type : "
                                        + (type == 1 ? "GROUP" : "USER, groupId : " + groupId));
                    }
                } else {
                    Logger.w(TAG, "UserIdnfr data list is null");
                }
            } catch (Exception e) {
                // FIXME 에러 메시지 - PPADDR005
                mErrorMsg = mContext.getString(R.string.error_PPADDR005);
                // Users stored before the exception stay in the map.
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.w(TAG, e.getMessage());
                }
            }

        } else {
            // A message that is already set is kept; the generic PPADDR005 text fills in only when
            // none exists.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPADDR005);
            }
            Logger.w(TAG,
                    "UserIdnfr data list. Failure ==> responseBody status : "
                            + getStatus());
        }

        // Posted on success, exception and failure alike, with this requester as obj.
        if (mResultHandler != null) {
            // FIXME 핸들러 메시지 - PPADDR005
            Message msg = mResultHandler.obtainMessage(
                    12409, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.w(TAG, "mResultHandler is NULL");
        }
    }

}
