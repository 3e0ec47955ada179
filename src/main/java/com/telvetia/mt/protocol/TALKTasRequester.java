/*
 * Builds one outgoing request and reads back its reply for the "TALK" application. makeTasRequest
 * joins three parts: a platform header keyed by mMessageId, a header filled from AppPreferences
 * and the mReq* fields, and the body from makeBody(). These are stored in mRequest. When a reply
 * comes in, onReceive runs parseResponse first. That copies header and body values into the mRes*
 * fields and the inherited result fields, and decodes the header's extJsonStrH with Gson into
 * mExtJson. The result status is then turned into a localized mErrorMsg. The getters only read
 * mExtJson and mExtJsonBody, so their values reflect the last reply that parsed.
 */
package com.telvetia.mt.protocol;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.net.TasManager;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base class to use TAS Request
 */
public abstract class TALKTasRequester extends ErrorResult {
    private static final String TAG = TALKTasRequester.class.getSimpleName();

    protected ExtJson mExtJson;
    protected ExtJsonBody mExtJsonBody;
    protected AppPreferences mPreferences;
    protected String mResExtJsonStrBody = "";

    /* constructor */
    public TALKTasRequester(Context context, Handler handler) {
        super(context, handler);

        // Inherited id that tags every request built through this class as a TALK request.
        mApplicationId = "TALK";

        // Both ext objects exist from construction, so getters such as getAutoReply return null
        // fields instead of failing on a null object before any reply is parsed.
        mExtJson = new ExtJson();
        mExtJsonBody =  new ExtJsonBody();
        mPreferences = AppPreferences.getInstance(context);
        // Field initializers run before the constructor body, so this app version replaces the ""
        // default that mReqVer is declared with below.
        mReqVer = AppInfo.getAppVersion(context);
    }

    public String getAutoReply() {
        return this.mExtJson.autoReply;
    }

    public String getChatBotMessage() {
        return this.mExtJson.chatBotMessage;
    }

    public String getDepth() {
        return this.mExtJsonBody.depth;
    }

    public String getExpireDate() {
        return this.mExtJsonBody.expireDate;
    }

    public String getGroupIdnfr() {
        return this.mExtJsonBody.groupIdnfr;
    }

    public String getInsalledCount() {
        return this.mExtJsonBody.installUserCnt;
    }

    public String getMoStat() {
        return this.mExtJsonBody.moStat;
    }

    public String getPcStat() {
        return this.mExtJsonBody.pcStat;
    }

    /**
     * Returns only the first preview entry, or null when the reply carried no preview array or an
     * empty one.
     */
    public PreviewInfo getPreViewInfo() {
        if(mExtJson.urlPreViewInfo == null || mExtJson.urlPreViewInfo.length == 0) {
            return null;
        }

        return mExtJson.urlPreViewInfo[0];
    }

    /**
     * Unlike getPreViewInfo, this and the other getPreview* methods index entry 0 directly, so
     * callers should first confirm a preview exists; an empty or null text comes back as "".
     */
    public String getPreviewDesc() {
        return StringUtils2.isEmpty(mExtJson.urlPreViewInfo[0].description) ? "" : mExtJson.urlPreViewInfo[0].description;
    }

    public String getPreviewImageUrl() {
        return StringUtils2.isEmpty(mExtJson.urlPreViewInfo[0].image) ? "" : mExtJson.urlPreViewInfo[0].image;
    }

    public String getPreviewInputUrl() {
        return StringUtils2.isEmpty(mExtJson.urlPreViewInfo[0].url) ? "" : mExtJson.urlPreViewInfo[0].url;
    }

    public String getPreviewSiteName() {
        return StringUtils2.isEmpty(mExtJson.urlPreViewInfo[0].site_name) ? "" : mExtJson.urlPreViewInfo[0].site_name;
    }

    public String getPreviewSiteType() {
        return StringUtils2.isEmpty(mExtJson.urlPreViewInfo[0].type) ? "" : mExtJson.urlPreViewInfo[0].type;
    }

    public String getPreviewTitle() {
        return StringUtils2.isEmpty(mExtJson.urlPreViewInfo[0].title) ? "" : mExtJson.urlPreViewInfo[0].title;
    }

    public String getResExtJsonStrBody() {
        return mResExtJsonStrBody;
    }

    public String getTDVUseYN() {
        return this.mExtJson.tdvUseYN;
    }

    public String getUStatus() {
        return this.mExtJsonBody.uStatus;
    }

    public String getUpperGroupIdnfr() {
        return this.mExtJsonBody.upperGroupIdnfr;
    }


    public class ExtJson {
        @SerializedName("roomIdAll")
        public List<Integer> roomIdAll = null;
        public String tdvUseYN;
        @SerializedName("urlPreViewInfo")
        public PreviewInfo[] urlPreViewInfo;
        public String autoReply;
        @SerializedName("chatBotMessage")
        public String chatBotMessage;
    }

    /**
     * JSON mapping for extra per-user values, all kept as strings, read by getDepth, getUStatus,
     * getPcStat and similar getters.
     */
    public class ExtJsonBody {
        @SerializedName("sawonNo")
        public String sawonNo;
        @SerializedName("expireDate")
        public String expireDate;
        @SerializedName("uStatus")
        public String uStatus;
        @SerializedName("attendance")
        public String attendance;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("depth")
        public String depth;
        @SerializedName("moStat")
        public String moStat;
        @SerializedName("groupIdnfr")
        public String groupIdnfr;
        @SerializedName("videoYn")
        public String videoYn;
        @SerializedName("upperGroupIdnfr")
        public String upperGroupIdnfr;
        @SerializedName("pcStat")
        public String pcStat;
        @SerializedName("installUserCnt")
        public String installUserCnt;
    }

    /**
     * One URL preview entry; the field names are the JSON keys themselves, which is why site_name
     * keeps its underscore.
     */
    public class PreviewInfo {
        public String type;
        public String title;
        public String site_name;
        public String image;
        public String description;
        public String url;
    }
    /* members */

    /* request header data */
    protected String mMessageId;
    /**
     * These defaults keep makeHeader from writing null for the version, account id or ext JSON;
     * mMessageId has no default and stays null until assigned.
     */
    protected String mReqVer = "";
    protected String mReqExtJsonStrH = "";
    protected String mReqAuthKey = "";
    protected String mReqAccountId = "";

    /* response header data */
    protected String mResVer = "";
    /**
     * Filled by parseResponse from the reply header on each parse.
     */
    protected String mResExtJsonStrH = "";
    protected String mResAuthKey = "";
    protected String mResAccountId = "";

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

    // ==================
    // Helper methods
    // ==================

    /**
     * make TAS request header
     *
     * @param groupCode
     * @param userId
     * @param deviceId
     * @return request header
     */
    protected TasBean makeHeader(String groupCode, int userId, int deviceId) {
        // Builds the header for every request from the given ids plus the mReq* fields.
        TasBean data = new TasBean();
        data.setValue("ver", mReqVer);
        /* authKey = timezone & language */
        data.setValue("authKey", TimeZone.getDefault().getID() + "&" + Locale.getDefault().getLanguage());
        data.setValue("accountId", mReqAccountId);
        data.setValue("groupCoCd", groupCode);
        data.setValue("userIdnfr", userId);
        data.setValue("deviceIdnfr", deviceId);
        // Cast to short so the request status, always 0 here, is stored as a short, the same width
        // parseResponse reads "status" with.
        data.setValue("status", (short) 0);
        data.setValue("extJsonStrH", mReqExtJsonStrH);
        data.setValue("localAddress", TasManager.CONNECT_IP);

        return data;
    }

    // ==================
    // Override methods
    // ==================

    /**
     * make TAS request
     */
    @Override
    public void makeTasRequest() {
        // Must run before the request is sent, since it is the only code here that assigns
        // mRequest; the group code and user and device ids come from AppPreferences at call time.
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
        // Status checks are skipped when parsing fails, so getStatus() is only consulted after
        // mResultStatus has been read from this reply.
        boolean isSuccess = parseResponse(response);
        if ( isSuccess ) {
            // Only the codes listed here set mErrorMsg; any other status, success included, leaves
            // mErrorMsg as it was.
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
            } else if ( getStatus() == 73 ) {
                // Status 73 fills the login_max_fail text with the fixed number 5 through
                // String.format.
                mErrorMsg = String.format(mContext.getResources().getString(R.string.login_max_fail),
                        5);
            }
        } else {
            // On a parse failure no error text is chosen; only a log line is written.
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
            // Version, auth key, account id and ext JSON come from the reply header; group code,
            // user and device ids and status come from the body.
            mResVer = response.getHeaderValue("ver", String.class);
            mResAuthKey = response.getHeaderValue("authKey", String.class);
            mResAccountId = response.getHeaderValue("accountId", String.class);
            mGroupCoCd = response.getBody().getValue("groupCoCd", String.class);
            mUserIdnfr = response.getBody().getValue("userIdnfr", Integer.class);
            mDeviceIdnfr = response.getBody().getValue("deviceIdnfr", Integer.class);
            mResultStatus = response.getBody().getValue("status", Short.class);
            mResExtJsonStrH = response.getHeaderValue("extJsonStrH", String.class);

            // If HEADER_LENGTH is absent, casting null and calling intValue throws
            // NullPointerException, which the catch below turns into false, the same result as a
            // zero or negative length.
            int headerSize = ((Integer) response.getPlatformHeader().getValue("HEADER_LENGTH")).intValue();
            if ( headerSize <= 0 ) {
                Logger.log(TAG, "onMessageReceived, header size is zero, return");
                return false;
            }
            // The ext JSON is decoded only when the header string is non-empty; otherwise mExtJson
            // keeps its previous object, initially the empty one from the constructor.
            if ( !StringUtils2.isEmpty(mResExtJsonStrH) ) {
                Gson gson = new Gson();
                mExtJson = gson.fromJson(mResExtJsonStrH, ExtJson.class);
            }
            return true;
        } catch (Exception e) {
            // Any failure ends the parse with false; fields assigned before the failing step keep
            // their new values.
            if (Logger.isDebugMode()) e.printStackTrace();
            else Logger.log(TAG, e.getMessage());
            return false;
        }
    }
}
