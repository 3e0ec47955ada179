package com.telvetia.mt.protocol;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.net.TasManager;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.Locale;
import java.util.TimeZone;

/**
 * base class to use TAS Request
 */
public abstract class COMMTasRequester extends ErrorResult {
    private static final String TAG = COMMTasRequester.class.getSimpleName();

    /* members */
    protected AppPreferences mPreferences;


    /* request header data */
    protected String mMessageId;
    protected String mReqVer = "";
    protected String mReqExtJsonStrH = "";
    protected String mReqAuthKey = "";
    protected String mReqAccountId = "";

    /* response header data */
    protected String mResVer = "";
    protected String mResExtJsonStrH = "";
    protected String mResAuthKey = "";
    protected String mResAccountId = "";


    /**
     * constructor
     *
     * @param context
     * @param handler
     */
    public COMMTasRequester(Context context, Handler handler) {
        super(context, handler);

        // Assigned after super() returns, so this value replaces any the parent constructor set.
        // TALKTasRequester uses "TALK" instead.
        mApplicationId = "COMM";

        mPreferences = AppPreferences.getInstance(context);
        // Field initializers run before this body, so this overwrites the "" default. makeHeader
        // sends it as "ver".
        mReqVer = AppInfo.getAppVersion(context);
    }

    /**
     * get request message ID
     *
     * @return message id
     */
    public String getMessageId() {
        return mMessageId;
    }

    /**
     * get request account ID
     *
     * @return account id of request header
     */
    public String getReqAccountId() {
        return this.mReqAccountId;
    }

    /**
     * get request auth key
     *
     * @return auth key of request header
     */
    public String getReqAuthKey() {
        return this.mReqAuthKey;
    }

    /**
     * get request extra json string
     *
     * @return extra json string of request header
     */
    public String getReqExtJsonStrH() {
        return this.mReqExtJsonStrH;
    }

    /**
     * get request version
     *
     * @return version of request header
     */
    public String getReqVer() {
        return this.mReqVer;
    }

    /**
     * get response account ID
     *
     * @return account id of response header
     */
    public String getResAccountId() {
        return this.mResAccountId;
    }

    /**
     * get response auth key
     *
     * @return auth key of response header
     */
    public String getResAuthKey() {
        return this.mResAuthKey;
    }

    /**
     * get response extra json string
     *
     * @return extra json string of response header
     */
    public String getResExtJsonStrH() {
        return this.mResExtJsonStrH;
    }

    /**
     * get response version
     *
     * @return version of response header
     */
    public String getResVer() {
        return this.mResVer;
    }

    // ======================
    // Helper methods
    // ======================

    /**
     * make TAS request header
     *
     * @param groupCode
     * @param userId
     * @param deviceId
     * @return request header
     */
    protected TasBean makeHeader(String groupCode, int userId, int deviceId) {
        TasBean data = new TasBean();
        // Each call builds a new bean. authKey comes from the device's current time zone and
        // language, for example "Europe/Paris&fr", so mReqAuthKey is not what gets sent.
        data.setValue("ver", mReqVer);
        /* authKey = timezone & language */
        data.setValue("authKey", TimeZone.getDefault().getID() + "&" + Locale.getDefault().getLanguage());
        data.setValue("accountId", mReqAccountId);
        data.setValue("groupCoCd", groupCode);
        data.setValue("userIdnfr", userId);
        data.setValue("deviceIdnfr", deviceId);
        // Cast to short so the value is boxed as Short, the same type parseResponse reads "status"
        // back as.
        data.setValue("status", (short) 0);
        data.setValue("extJsonStrH", mReqExtJsonStrH);
        data.setValue("localAddress", TasManager.CONNECT_IP);

        return data;
    }

    // ======================
    // Overrided methods
    // ======================
    @Override
    public void makeTasRequest() {
        // mMessageId must be set before this runs, and makeBody() supplies the subclass payload.
        // Each call replaces mRequest, and the group, user and device IDs are read from
        // preferences at that moment.
        PlatformHeader platformHeader = makePlatformHeader(mMessageId);
        TasBean header = makeHeader(mPreferences.getGroupCode(), mPreferences.getUserIdNfr(), mPreferences.getDeviceIdNfr());
        TasBean body = makeBody();
        mRequest = new TasRequest(platformHeader, header, body);
    }

    /**
     * response data: set error message by result status
     *
     * @param response
     */
    @Override
    public void onReceive(TasResponse response) {
        // mErrorMsg is set only for the statuses listed. Any other status, or a parse failure,
        // leaves it unchanged.
        if ( parseResponse(response) ) {
            if ( getStatus() == 100 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_100);
            } else if ( getStatus() == 101 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_101);
            } else if ( getStatus() == 200 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_200);
            } else if ( getStatus() == 201 ) {
                mErrorMsg = mContext.getResources().getString(R.string.reg_device_change_logout);
            } else if ( getStatus() == 102 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_102);
            } else if ( getStatus() == 70 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_70);
            } else if ( getStatus() == 71 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_71);
            } else if ( getStatus() == 72 ) {
                mErrorMsg = mContext.getResources().getString(R.string.error_result_72);
            }
        } else {
            Logger.log(TAG, "Failure ==> parseResponse() is false");
        }
    }

    /**
     * response data: parsing method
     *
     * @param response
     * @return true if successful, false otherwise
     */
    @Override
    public boolean parseResponse(TasResponse response) {
        try {
            // Fields are assigned one at a time, so if a later read throws, the earlier ones
            // already hold the new response's values.
            mResVer = response.getHeaderValue("ver", String.class);
            mResAuthKey = response.getHeaderValue("authKey", String.class);
            mResAccountId = response.getHeaderValue("accountId", String.class);
            mGroupCoCd = response.getBody().getValue("groupCoCd", String.class);
            mUserIdnfr = response.getBody().getValue("userIdnfr", Integer.class);
            mDeviceIdnfr = response.getBody().getValue("deviceIdnfr", Integer.class);
            mResultStatus = response.getBody().getValue("status", Short.class);
            mResExtJsonStrH = response.getHeaderValue("extJsonStrH", String.class);

            // A missing HEADER_LENGTH, or one that is not an Integer, throws and ends in the catch
            // with false. The fields above are already overwritten even when this check fails.
            int headerSize = ((Integer) response.getPlatformHeader().getValue("HEADER_LENGTH")).intValue();
            if ( headerSize <= 0 ) {
                Logger.log(TAG, "onMessageReceived, header size is zero, return");
                return false;
            }
            return true;
        } catch (Exception e) {
            // Every parse exception becomes a false return. The stack trace is printed only in
            // debug mode.
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.log(TAG, e.getMessage());
            return false;
        }
    }
}
