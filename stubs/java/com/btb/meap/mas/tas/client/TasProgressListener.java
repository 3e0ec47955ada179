/*
 * Stand-in for the TAS client SDK's transfer progress listener: bytes of a message sent or received
 * so far, out of its whole length.
 */
package com.btb.meap.mas.tas.client;

import com.btb.meap.mas.tas.bean.platform.PlatformHeader;

public interface TasProgressListener {
	void onMessageSent(PlatformHeader header, int total, int sent);

	void onMessageReceived(PlatformHeader header, int total, int received);
}
