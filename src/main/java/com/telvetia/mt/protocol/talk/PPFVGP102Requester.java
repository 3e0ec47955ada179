/*
 * Asks the server for the image list of one favorite group, identified by the int passed to the
 * constructor, and turns the reply into AttachFile objects. makeBody sends only fvrtGroupIdnfr.
 * onReceive reads fvrtGroupImgUrlList and keeps each entry's item string as a file path. It then
 * posts this requester to the result handler whether the call succeeded or not, and the handler
 * reads the result through getFvrtGroupImgUrlList once the message arrives.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class PPFVGP102Requester extends TALKTasRequester {
    private static final String TAG = PPFVGP102Requester.class.getSimpleName();
    private int                     mFvrtGroupIdnfr;
    /**
     * Stays null until a successful reply carries at least one entry. An empty or absent list also
     * leaves it null, so callers must check for null rather than for size zero.
     */
    private ArrayList<AttachFile>   mFvrtGroupImgUrlList;

    public PPFVGP102Requester(Context context, int fvrtGroupIdnfr, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPFVGP102";

        mFvrtGroupIdnfr = fvrtGroupIdnfr;
    }

    public ArrayList<AttachFile> getFvrtGroupImgUrlList() {
        return mFvrtGroupImgUrlList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqBody = new TasBean();

        reqBody.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);

        return reqBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                TasBean resBody = response.getBody();
                Collection<TasBean> fvrtGroupImgUrlList = resBody.getValue("fvrtGroupImgUrlList", Collection.class);
                if (fvrtGroupImgUrlList != null && fvrtGroupImgUrlList.size() > 0) {
                    mFvrtGroupImgUrlList = new ArrayList<AttachFile>();
                    for (TasBean tBean : fvrtGroupImgUrlList) {
                        AttachFile attachFile = new AttachFile();
                        // Only the item value of each entry is kept. For a reply with three
                        // entries the list gets three AttachFile objects, in the order the
                        // collection yields them, each with just its file path set.
                        attachFile.setFilePath(tBean.getValue("item", String.class));
                        mFvrtGroupImgUrlList.add(attachFile);
                    }
                } else {
                    Logger.d(TAG, "profile list is null");
                }
            } catch (Exception e) {
                // Any exception while parsing turns the outcome into a failure. The generic error
                // text is filled in only when no message is set yet, and mIsSuccess is cleared so
                // the handler sees a failed call.
                if (StringUtils2.isEmpty(mErrorMsg))
                    mErrorMsg = mContext.getString(R.string.error_PPFVGP102);
                mIsSuccess = false;

                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils2.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getString(R.string.error_PPFVGP102);
            Logger.e(TAG, "Profile image list Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Sent on both paths with what code 12434 and this requester as obj, so the handler
            // must check isSuccess before reading the list.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12434, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
