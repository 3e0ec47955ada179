/*
 * Sends an update request for an existing projectId. The constructor stores the edited values,
 * makeBody packs them into one JSON object under IN_JSON, and onReceive sets the error text on
 * failure and then posts one message to the result handler. The two constructors differ only in
 * whether a summary is supplied, and the reply body is not parsed.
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
 * 프로젝트 수정
 * </pre>
 *
 */
public class PROJT0002Requester extends TALKTasRequester {
    private static final String TAG = PROJT0002Requester.class.getSimpleName();

    private String mTitle;
    private int mProjectId;
    private String mAllDayYn;
    private String mEndDate;
    private String mPublicYn;
    private String mSummary;
    private int mCategoryId;

    /**
     * Takes every editable value including summary. projectId picks the project to change, and the
     * other values are stored as given.
     */
    public PROJT0002Requester(Context context, int projectId, String title, String allDay, String endDate, String publicYn, String summary, int categoryId, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PROJT0002";
        mTitle = title;
        mProjectId = projectId;
        mAllDayYn = allDay;
        mEndDate = endDate;
        mPublicYn = publicYn;
        mSummary = summary;
        mCategoryId = categoryId;
    }

    /**
     * Leaves mSummary null, so the body is built with a null summary value. Every other field is
     * set exactly as in the first constructor.
     */
    public PROJT0002Requester(Context context, int projectId, String title, String allDay, String endDate, String publicYn, int categoryId, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PROJT0002";
        mTitle = title;
        mProjectId = projectId;
        mAllDayYn = allDay;
        mEndDate = endDate;
        mPublicYn = publicYn;
        mCategoryId = categoryId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        // projectId and categoryId are ints and go out as JSON numbers, e.g.
        // {"projectId":12,"categoryId":3,...}. The remaining values are strings passed through
        // unchanged.
        Map param = new HashMap();
        param.put("title", mTitle);
        param.put("projectId", mProjectId);
        param.put("allDayYn", mAllDayYn);
        param.put("summary", mSummary);
        param.put("endDate", mEndDate);
        param.put("publicYn", mPublicYn);
        param.put("categoryId", mCategoryId);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        requestBody.setValue("IN_JSON", json);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        // Base response handling runs first, and the checks below read isSuccess(), getStatus()
        // and mErrorMsg after it.
        super.onReceive(tasResponse);

        if (isSuccess()) {  // 접속 성공
            try {
                Logger.d(TAG, "isSuccess");
            } catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0002);
                mIsSuccess = false;
                if (Logger.isPrintLog()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps an error text that is already non-empty. Only an empty one is replaced with
            // the update requester's own string.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0002);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Sent after either branch, so each response gives exactly one message carrying this
        // requester. Its what code differs from the registration requester's, so one handler can
        // tell the two apart.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16386, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
