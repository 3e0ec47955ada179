/*
 * Authenticates with a login ID and password and, on reply, copies the returned group code and
 * user and device identifiers into AppPreferences. Extra login details arrive as a JSON string in
 * extJsonStr. This text is parsed lazily and cached by initJsonObject, and getFailCheckCnt,
 * getLockTime and useSmsSync read single keys from it. onReceive must run before those getters
 * return real values. Before that, they fall back to 0 or false.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class Name : CMLOGIN01Requester.java
 * @Description : [CMLOGIN01] Login시에 사용자의 Id및 비밀번호를 전송하여 인증 요청한다.
 * 
 */
public class CMLOGIN01Requester extends COMMTasRequester {
	private static final String TAG = CMLOGIN01Requester.class.getSimpleName();

	private String mReqLoginID;
	private String mReqLoginPW;
	private String mReqExtJsonStr = "";

	private short mResFailCnt = 0;
	private String mResExtJsonStr = "";

	/**
	 * Cached parse of mResExtJsonStr; it stays null until a parse succeeds, so failed parses are
	 * retried on the next call.
	 */
	private JSONObject mJsonObject = null;

	/**
	 * LogIn 질의 시 사용된다.
	 * 
	 * @param 	context
	 * @param 	loginId
	 * @param 	password
	 * @param 	handler
	 */
	public CMLOGIN01Requester(Context context, String loginId, String password, Handler handler) {
		super(context, handler);
		mMessageId = "CMLOGIN01";
		mPreferences = AppPreferences.getInstance(context);

		mReqLoginID = loginId;
		mReqLoginPW = password;
	}

	/**
	 * extjsonstr를 json Object로 Parsing 하는 함수 
	 * 
	 * @return true(성공), false(실패)
	 */
	private boolean initJsonObject() {
		// Once parsed, the cached object is reused even if mResExtJsonStr changes later.
		if (mJsonObject != null) {
			return true;
		}
		else {
			try {
				if (mResExtJsonStr == null) {
					return false;
				}
				// The empty string set before any response is not valid JSON, so a call before
				// onReceive throws JSONException and returns false.
				mJsonObject = new JSONObject(mResExtJsonStr);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

	}

	public int getFailCheckCnt() {
		initJsonObject();
		int result = 0;
		try {
			// If initJsonObject failed, mJsonObject is null and this throws; the catch turns that,
			// a missing key or a non-numeric value into 0. For example, {"failCkCnt":3} gives 3
			// and {} gives 0.
			result = mJsonObject.getInt("failCkCnt");
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	public int getLockTime() {
		initJsonObject();

		int result = 0;
		try {
			// Same fallback as getFailCheckCnt: any parse, missing-key or type problem yields 0.
			result = mJsonObject.getInt("lockTime");
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	public String getResExtJsonStr() {
		return mResExtJsonStr;
	}

	public short getResFailCnt() {
		return mResFailCnt;
	}

	@Override
	protected TasBean makeBody() {
		String uuid = mPreferences.getUuid();

		TasBean bean = new TasBean();
		bean.setValue("loginID", mReqLoginID);
		bean.setValue("loginPW", mReqLoginPW);
		// The device UUID from preferences is sent as the device authentication key.
		bean.setValue("deviceAuthKey", uuid);
		bean.setValue("extJsonStr", mReqExtJsonStr);
		bean.setValue("deviceCameraYn", "");
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		// The success status is not checked here; instead, any exception while reading the body
		// marks the request failed in the catch.
		try {
			String groupCoCd = response.getBody().getValue("groupCoCd", String.class);
			// Unboxing to int throws NullPointerException when the key is missing; the catch then
			// treats the login as failed.
			int userIdNfr = response.getBody().getValue("userIdnfr", Integer.class);
			int deviceIdNfr = response.getBody().getValue("deviceIdnfr", Integer.class);

			// The preferences are written before failCnt and extJsonStr are read, so a later
			// exception in this block still leaves them updated.
			mPreferences.setAuthId(mReqLoginID); // 로그인 ID를 Preferences에 저장.
			mPreferences.setGroupCode(groupCoCd);
			mPreferences.setUserIdNfr(userIdNfr);
			mPreferences.setDeviceIdNfr(deviceIdNfr);

			mResFailCnt = response.getBody().getValue("failCnt", Short.class);
			mResExtJsonStr = response.getBody().getValue("extJsonStr", String.class);

			Logger.d(TAG, "groupCoCd ==> " + groupCoCd);
			Logger.d(TAG, "userIdnfr ==> " + userIdNfr);
			Logger.d(TAG, "deviceIdnfr ==> " + deviceIdNfr);
			Logger.d(TAG, "failCnt ==> " + mResFailCnt);
			Logger.d(TAG, "extJsonStr ==> " + mResExtJsonStr);
		} catch (Exception e) {
			if (StringUtils2.isEmpty(mErrorMsg)) {
				// Falls back to the login_id_saas_fail string only when no error text was already
				// set.
				mErrorMsg = mContext.getResources().getString(R.string.login_id_saas_fail);
			}

			// Forces the failure state even if the base handling judged the response successful.
			mIsSuccess = false;
			if (Logger.isDebug()) {
				e.printStackTrace();
			} else {
				Logger.e(TAG, e.getMessage());
			}
		}

		if (mResultHandler != null) {
			// Message 4097 carries this requester so the receiver can read getResFailCnt and the
			// JSON-derived getters.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4097, this));
		} else {
			Logger.e(TAG, "mResultHandler is NULL");
		}
	}
	
	/**
	 * SMS/MMS 동기화를 진행할지 여부
	 * @return true(sync), false(no sync)
	 */
	public boolean useSmsSync() {
		initJsonObject();
		boolean result = false;
		try {
			// org.json getBoolean accepts a boolean or the strings "true"/"false"; anything else,
			// a missing key or an unparsed object yields false.
			result = mJsonObject.getBoolean("on-off-sms-mms");
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
}
