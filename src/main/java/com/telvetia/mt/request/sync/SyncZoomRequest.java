/*
 * Receives a zoom or view sync under SYNC_ZOOM with an empty outgoing body, and turns the reply's
 * BODY JSON into the ViewState held in result.
 */
package com.telvetia.mt.request.sync;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.sync.model.ViewState;
import com.btb.meap.mas.tas.client.message.TasResponse;

public class SyncZoomRequest extends SyncRequest<ViewState> {
	public SyncZoomRequest(RequestListener2<SyncZoomRequest> listener) {
		super(listener);
	}

	@Override
	public String getMessageId() {
		return "SYNC_ZOOM";
	}

	@Override
	public TasBean createBody() {
		TasBean paramBody = new TasBean();
		return paramBody;
	}

	@Override
	public void handleResponse(TasResponse response) {
		super.handleResponse(response);

		// No status check precedes parsing; a failed or empty reply makes result null, and
		// onComplete is called anyway.
		result = new Gson().fromJson(getBody(), ViewState.class);

		if (listener != null)
			listener.onComplete(this);

		return;
	}
}
