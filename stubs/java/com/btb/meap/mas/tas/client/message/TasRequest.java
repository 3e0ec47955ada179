/*
 * Stand-in for the TAS client SDK's request message (com.btb.meap.mas.tas.client.message.TasRequest).
 */
package com.btb.meap.mas.tas.client.message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;

public class TasRequest extends TasMessage {
	public TasRequest(PlatformHeader platformHeader, TasBean header, TasBean body) {
		super(platformHeader, header, body);
	}
}
