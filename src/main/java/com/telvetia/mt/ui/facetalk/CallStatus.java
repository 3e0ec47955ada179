package com.telvetia.mt.ui.facetalk;

/** State of a face-talk call as the call service and the call screen see it. */
public enum CallStatus {
	/** An incoming call is ringing. */
	RING_IN,
	/** Our call is ringing at the other side. */
	RING_OUT,
	/** Both sides are connected. */
	ESTABLISH,
	/** We turned an incoming call down. */
	REJECT,
	/** The other side turned our call down. */
	OUT_REJECT,
	/** The other side is in another call. */
	BUSY,
	/** The call is over. */
	CLOSE
}
