/*
 * Fetches one user's details from the server and writes them into the UserProfile passed to the
 * constructor. makeBody sends only that profile's id, captured at construction. onReceive copies
 * the returned name, comment, two phone numbers, email and photo URL into the same profile object.
 * It then posts what code 12389 with this requester to the result handler, which can read the
 * filled profile through getAddress.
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

public class WPROOM002Requester extends TALKTasRequester {

    private static final String TAG = WPROOM002Requester.class.getSimpleName();

    private UserProfile mAddress;
    /**
     * Read from address.getId() once at construction; later changes to the profile's id are not
     * sent.
     */
    private int mReqUserIdnfr = 0;

    public WPROOM002Requester(Context context, UserProfile address, Handler handler) {
        super(context, handler);
        this.mMessageId = "WPROOM002";
        this.mAddress = address;
        this.mReqUserIdnfr = address.getId();
    }

    public UserProfile getAddress() {
        return mAddress;
    }

    @Override
    protected TasBean makeBody() {

        TasBean body = new TasBean();

        body.setValue("senderUserIdnfr", mReqUserIdnfr);

        return body;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);

        if (isSuccess()) {

            // SUCCESS
            try {

                // Response key roomName fills the profile's name, telNum1 its mobile and telNum2
                // its office number; values are written as returned.
                mAddress.setName(tasResponse.getBody().getValue("roomName", String.class));
                mAddress.setSenderComment(tasResponse.getBody().getValue("comment", String.class));
                mAddress.setMobile(tasResponse.getBody().getValue("telNum1", String.class));
                mAddress.setOffice(tasResponse.getBody().getValue("telNum2", String.class));
                mAddress.setEmail(tasResponse.getBody().getValue("email", String.class));
                mAddress.setPictureUrl(tasResponse.getBody().getValue("rPhotoUrl", String.class));

                Logger.debug(TAG, "roomName : " + mAddress.getName() + ", comment : " + mAddress.getSenderComment() + ", telNum1 : " + mAddress.getMobile() + ", telNum2 : " + mAddress.getOffice() + ", email : " + mAddress.getEmail() + ", rPhotoUrl : " + mAddress.getPictureUrl());
            } catch (Exception e) {

                // An exception while reading stops the copy at that point, leaving fields set
                // before it updated, and marks the request failed.
                mErrorMsg = mContext.getResources().getString(R.string.error_WPROOM002);
                mIsSuccess = false;

                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

        } else {
            // FAILURE
            if (StringUtils2.isEmpty(mErrorMsg)) {
                // Existing mErrorMsg text is kept; the WPROOM002 error string is used only when
                // StringUtils2.isEmpty reports it empty.
                mErrorMsg = mContext.getResources().getString(R.string.error_WPROOM002);
            }

            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted on success and failure alike with the requester as obj, so the receiver takes
        // both the outcome and the profile from it.
        if (mResultHandler != null) {
            Message msg;
            msg = mResultHandler.obtainMessage(12389, WPROOM002Requester.this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

}
