/*
 * Callback contract for a sync session: page, pointer, zoom and drawing updates, received
 * requests, join results and status changes. PointerDispatcher calls only onPointerEvent, and it
 * does so from its worker threads, including for interpolated points.
 */
package com.telvetia.mt.sync;

import com.telvetia.mt.sync.model.AttachRef;
import com.telvetia.mt.sync.model.JoinResponse;
import com.telvetia.mt.sync.model.Memo;
import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.sync.model.ViewState;
import com.telvetia.mt.request.BaseRequest;

public abstract interface PointerListener {

    abstract void onPageSync(AttachRef attachRef);

    abstract void onPointerEvent(Pointer pointer);

    abstract void onZoomSync(ViewState viewState);

    abstract void onPacketReceived(BaseRequest request);

    abstract void onJoined(JoinResponse joinResponse);

    abstract void onDrawSync(Memo memo);

    abstract void onStatusChanged(int status);
}
