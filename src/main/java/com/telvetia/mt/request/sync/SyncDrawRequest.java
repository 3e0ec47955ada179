/*
 * Receives a drawing sync under SYNC_DRAW; the outgoing body is an empty TasBean, and the reply's
 * BODY JSON becomes the Memo held in result.
 */
package com.telvetia.mt.request.sync;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.sync.model.Memo;
import com.btb.meap.mas.tas.client.message.TasResponse;

public class SyncDrawRequest extends SyncRequest<Memo> {
	public SyncDrawRequest(RequestListener2<SyncDrawRequest> listener) {
		super(listener);
	}

	@Override
	public String getMessageId() {
		return "SYNC_DRAW";
	}

	@Override
	public TasBean createBody() {
		TasBean paramBody = new TasBean();
		return paramBody;
	}

	@Override
	public void handleResponse(TasResponse response) {
		super.handleResponse(response);

		// This parses without checking the status, so on failure or an empty body result is
		// overwritten with null before onComplete.
		result = new Gson().fromJson(getBody(), Memo.class);

		if (listener != null)
			listener.onComplete(this);

		return;
	}
}
