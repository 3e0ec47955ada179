/*
 * Sends a project registration request. The constructor stores seven form values, makeBody
 * serializes them as one JSON object under IN_JSON, and onReceive sets the error text on failure
 * and posts one message to the result handler. Nothing is read from the response body, so callers
 * learn only success or failure from this object.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 프로젝트 등록
 * </pre>
 *
 */
public class PROJT0001Requester extends TALKTasRequester {
    private static final String TAG = PROJT0001Requester.class.getSimpleName();

    private String mTitle;
    private String mSummary;
    private String mAllDayYn;
    private String mEndDate;
    private String mUserList;
    private String mPublicYn;
    private int mCategoryId;

    /**
     * allDay, publicYn and userList are plain strings sent unchanged. userList is passed through
     * as one string and is not split or joined here.
     */
    public PROJT0001Requester(Context context, String title, String summary, String allDay, String endDate, String userList, String publicYn, int categoryId, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PROJT0001";
        mTitle = title;
        mSummary = summary;
        mAllDayYn = allDay;
        mEndDate = endDate;
        mUserList = userList;
        mPublicYn = publicYn;
        mCategoryId = categoryId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        // A raw map lets ints and strings share one map. Gson writes categoryId as a JSON number
        // and the other values as strings, e.g. {"title":"A","categoryId":3,...}. Key order
        // follows HashMap and is not fixed.
        Map param = new HashMap();
        param.put("title", mTitle);
        param.put("summary", mSummary);
        param.put("allDayYn", mAllDayYn);
        param.put("endDate", mEndDate);
        param.put("userList", mUserList);
        param.put("publicYn", mPublicYn);
        param.put("categoryId", mCategoryId);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        requestBody.setValue("IN_JSON", json);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        // Base response handling runs first, and isSuccess(), getStatus() and mErrorMsg are read
        // only after it.
        super.onReceive(tasResponse);

        if (isSuccess()) {  // 접속 성공
            try {
                Logger.d(TAG, "isSuccess");
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0001);
                mIsSuccess = false;
                if (Logger.isPrintLog()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // An error text that is already set is kept. This requester's own string is used only
            // when it is empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0001);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Reached after both branches, so each response produces one message whose obj is this
        // requester, and a receiver can read the result state from it. Nothing is sent when the
        // handler is null, which is only logged.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16385, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
