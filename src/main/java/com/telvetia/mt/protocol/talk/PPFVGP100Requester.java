/*
 * Uploads a profile image for a favorite group. The body carries the group id, a file name that
 * FileUtils2 derives from the path, and a File object for that path. On success the url returned
 * by the server is stored for getResUrl. In every outcome the requester then posts itself to the
 * result handler with what code 12432.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.io.File;

/**
 * 즐겨찾기 그룹 프로필 이미지 등록을 요청함
 */
public class PPFVGP100Requester extends TALKTasRequester {

    private static final String TAG = "PPFVGP100Requester";

    private int mFvrtGroupIdnfr;

    /**
     * Starts as an empty string, but the constructor overwrites it with whatever path the caller
     * passes.
     */
    private String mReqFilePath = "";

    /**
     * Stays an empty string unless a successful response supplies a url.
     */
    private String mResUrl = "";

    /**
     * 생성자
     *
     * @param fvrtGroupIdnfr : 요청할 그룹의 식별자
     * @param profileImage   : 요청할 이미지 파일 path
     * @param resultHandler  : 결과 Handler
     */
    public PPFVGP100Requester(Context context, int fvrtGroupIdnfr, String profileImage, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP100";
        mFvrtGroupIdnfr = fvrtGroupIdnfr;
        mReqFilePath = profileImage;
    }

    /**
     * mReqFilePath를 반환한다.
     *
     * @return mReqFilePath 요청한 파일 정보를 반환한다.
     */
    public String getReqFilePath() {
        return mReqFilePath;
    }

    /**
     * mResUrl를 반환한다.
     *
     * @return mResUrl 요청한 이미지의 URL
     */
    public String getResUrl() {
        return mResUrl;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);

        // The File object is created from the path without any existence check, and the object
        // itself, not its contents, goes into the body.
        File file = new File(mReqFilePath);

        body.setValue("fileName", FileUtils2.getFileName(mReqFilePath));
        body.setValue("fileData", file);

        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            // On success the stored url is whatever the response holds under "url".
            mResUrl = response.getBody().getValue("url", String.class);
        } else {
            // An error message that is already set is kept; the default text is used only when
            // none is present.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPFVGP100);
            }
            Logger.error(TAG, "Registered Favorite Group profile image Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The what code 12432 identifies this requester, and the caller reads getResUrl from
            // the message object.
            Message msg = mResultHandler.obtainMessage(12432, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
