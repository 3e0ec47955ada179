/*
 * Common base for sync messages; it keeps the parsed reply of type T in a public result field,
 * which subclasses assign after super.handleResponse has stored the body.
 */
package com.telvetia.mt.request.sync;

import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.request.TdsRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

public abstract class SyncRequest<T> extends TdsRequest {
  public T result;

  public SyncRequest(RequestListener2 listener) {
    super(listener);
  }

  @Override
  public void handleResponse(TasResponse response) {
    super.handleResponse(response);
  }

  public T getResult() {
    return result;
  }
}
