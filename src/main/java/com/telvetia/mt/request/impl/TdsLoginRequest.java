/*
 * Joins a meeting. setLoginParams fills in the user, the meeting, the host flag and the Wi-Fi MAC
 * before buildPacket, and a successful reply becomes a JoinResponse.
 */
package com.telvetia.mt.request.impl;

import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.request.TdsRequest;
import com.telvetia.mt.sync.model.JoinResponse;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class TdsLoginRequest extends TdsRequest {

	private int userId;
	private int meetingId;
	private boolean host;
	private String macAddress;

	private JoinResponse result = null;

	public TdsLoginRequest(RequestListener2<TdsLoginRequest> listener) {
		super(listener);
	}

	@Override
	public String getMessageId() {
		return "TDSLOGIN0";
	}

	@Override
	public TasBean createBody() {
		TasBean paramBody = new TasBean();

		Map<String, Object> params = new HashMap<>();

		/** 사용자 아이디 */
		params.put("userIdnfr", userId);
		/** 회의 아이디 */
		params.put("mtngId", meetingId);
		/** 진행자 여부 */
		params.put("isHost", host ? 1 : 0);
		/** WIFI MAC */
		params.put("WIFI_MAC", macAddress);

		// isHost is sent as 1 or 0, not as a JSON boolean, and userIdnfr here is the userId passed
		// in, separate from the base body's value taken from preferences.
		paramBody.setValue("BODY", new Gson().toJson(params));
		return paramBody;
	}

	@Override
	public void handleResponse(TasResponse response) {
		super.handleResponse(response);

		if (isSuccess()) {
			result = new Gson().fromJson(getBody(), JoinResponse.class);
		}

		if (listener != null) {
			// onComplete fires only when a result was parsed and its errorMsg is null or empty. A
			// nonzero status, a missing body or any error text instead reports status -1 through
			// onStatus.
			if (result != null && TextUtils.isEmpty(result.errorMsg)) {
				listener.onComplete(this);
			} else {
				listener.onStatus(this, -1);
			}
		}
		return;
	}

	public JoinResponse getResult() {
		return result;
	}

	public void setLoginParams(int userId, int meetingId, boolean host, String address) {
		this.userId = userId;
		this.meetingId = meetingId;
		this.host = host;
		this.macAddress = address;
	}
}
