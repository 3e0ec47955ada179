/*
 * Leaves the TDS session by sending only the Wi-Fi MAC address, which setMacAddress must supply
 * before buildPacket.
 */
package com.telvetia.mt.request.impl;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.request.TdsRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class TdsLogoutRequest extends TdsRequest {

	private String macAddress;

	public TdsLogoutRequest(RequestListener2<TdsLogoutRequest> listener) {
		super(listener);
	}

	@Override
	public String getMessageId() {
		return "TDSLOGOUT";
	}

	@Override
	public TasBean createBody() {
		TasBean paramBody = new TasBean();
		Map<String, Object> params = new HashMap<>();

		/** WIFI MAC */
		params.put("WIFI_MAC", macAddress);

		paramBody.setValue("BODY", new Gson().toJson(params));
		return paramBody;
	}

	@Override
	public void handleResponse(TasResponse response) {
		super.handleResponse(response);

		boolean sucess = isSuccess();
		// onComplete fires whatever the status, so callers tell a failed logout apart through
		// isSuccess or getStatusCode.
		if (listener != null) {
			listener.onComplete(this);
		}

		return;
	}

	public void setMacAddress(String addressDataStr) {
		this.macAddress = addressDataStr;
	}
}
