/*
 * Stand-in for the TAS client SDK's message (com.btb.meap.mas.tas.client.message.TasMessage): a
 * platform header, a header and a body, in that order on the wire.
 */
package com.btb.meap.mas.tas.client.message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;

public class TasMessage {
	private final PlatformHeader platformHeader;
	private final TasBean header;
	private final TasBean body;

	public TasMessage(PlatformHeader platformHeader, TasBean header, TasBean body) {
		this.platformHeader = platformHeader;
		this.header = header;
		this.body = body;
	}

	public PlatformHeader getPlatformHeader() {
		return platformHeader;
	}

	public TasBean getHeader() {
		return header;
	}

	public TasBean getBody() {
		return body;
	}

	public Object getPlatformHeaderValue(String key) {
		return platformHeader.getValue(key);
	}

	public <T> T getPlatformHeaderValue(String key, Class<T> type) {
		return platformHeader.getValue(key, type);
	}

	public <T> T getHeaderValue(String key, Class<T> type) {
		return header == null ? null : header.getValue(key, type);
	}
}
