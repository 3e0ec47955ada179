package com.telvetia.mt.ui.facetalk;

/**
 * The state of a video call, as the call commands (push, page and service) move it along.
 */
public enum CallStatus {
	RING_IN, RING_OUT, ESTABLISH, REJECT, OUT_REJECT, BUSY, CLOSE
}
