/*
 * Stand-in for the TAS client SDK's response message (com.btb.meap.mas.tas.client.message.TasResponse).
 * A received platform header also carries HEADER_LENGTH and BODY_LENGTH, the byte sizes of the
 * header and body as framed.
 */
package com.btb.meap.mas.tas.client.message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;

public class TasResponse extends TasMessage {
	public TasResponse(PlatformHeader platformHeader, TasBean header, TasBean body) {
		super(platformHeader, header, body);
	}
}
