/*
 * Holds one call's id, status, room, flags and peer user name as a serializable value; the call
 * screen reads it from server event payloads and from the bound call service.
 */
package com.telvetia.mt.ui.facetalk;

import java.io.Serializable;

public class CallInfo implements Serializable {
	public String callId;
	public CallStatus callStatus;
	public int roomId;
	public int flags;
	public String userName;

	public CallInfo(String callId, CallStatus callStatus, int roomId) {
		// The short form sets flags to -1 and userName to an empty string, so callers that pass no
		// name still get a non-null userName.
		this(callId, callStatus, roomId, -1, "");
	}

	public CallInfo(String callId, CallStatus callStatus, int roomId, int flags, String userName) {
		this.callId = callId;
		this.callStatus = callStatus;
		this.roomId = roomId;
		this.flags = flags;
		this.userName = userName;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// Only id, room and status are printed, one per line; flags and userName are left out of
		// the text.
		b.append("callId:").append(callId).append("\n");
		b.append("roomId:").append(roomId).append("\n");
		b.append("callStatus:").append(callStatus);
		return b.toString();
	}
}
