package com.telvetia.mt.request.sync;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.sync.model.Pointer;
import com.btb.meap.mas.tas.client.message.TasResponse;

public class SyncPointerRequest extends SyncRequest<Pointer> {
  public SyncPointerRequest(RequestListener2<SyncPointerRequest> listener) {
    super(listener);
  }

  @Override
  public String getMessageId() {
    return "SYNC_POIN";
  }

  @Override
  public TasBean createBody() {
    TasBean paramBody = new TasBean();
    return paramBody;
  }

  @Override
  public void handleResponse(TasResponse response) {
    super.handleResponse(response);

		// Parsed without checking the status; a missing body gives null, in which case result
		// stays null and extra is not set.
		result = new Gson().fromJson(getBody(), Pointer.class);
		// extra is set to the response's userIdnfr value, when present.
		Integer userIdnfr = response.getBody() == null ? null : response.getBody().getValue("userIdnfr", Integer.class);
		if (result != null && userIdnfr != null) result.extra = userIdnfr.intValue();

    if (listener != null) listener.onComplete(this);

    return;
  }
}
