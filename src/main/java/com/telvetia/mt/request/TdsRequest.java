/*
 * Supplies the header, base body and response parsing shared by the TDS0 application's requests;
 * the base class's buildPacket calls createHeader and createBaseBody here, plus each subclass's
 * getMessageId and createBody. handleResponse stores the header STATUS_CODE, and stores the BODY
 * string only when that code is 0 and BODY_LENGTH is nonzero. Subclasses call super.handleResponse
 * first and then read isSuccess and getBody.
 */
package com.telvetia.mt.request;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.bean.platform.PlatformHeaderFactory;
import com.telvetia.mt.TMTApplication;
import com.btb.meap.mas.tas.client.message.TasResponse;

public abstract class TdsRequest extends BaseRequest {
	private static final String TAG = "b";

	private String body;

	private short statusCode;

	public TdsRequest(RequestListener2 listener) {
		super(listener);
	}

	@Override
	public TasBean createBaseBody() {
		TasBean baseBody = new TasBean();
		// The user identifier is read from the shared preferences when buildPacket runs, not when
		// the request is constructed.
		baseBody.setValue("userIdnfr", TMTApplication.prefs.getUserIdNfr());
		return baseBody;
	}

	@Override
	public PlatformHeader createHeader() {
		// set default header info
		PlatformHeader header = PlatformHeaderFactory.getPlatformHeader("PHV106");

		// set app info(fix)
		header.setValue("APPLICATION_ID", getApplicationId());
		// set app info(not fix)
		header.setValue("MESSAGE_ID", getMessageId());
		// Outgoing requests carry session 0 and status 0; the server's result comes back in the
		// same STATUS_CODE field, which parseResponse reads.
		header.setValue("SESSION_ID", 0L);
		header.setValue("BODY_TYPE", (short) 1);
		header.setValue("STATUS_CODE", (short) 0);

		return header;
	}

	@Override
	public void handleResponse(TasResponse response) {
		parseResponse(response);
	}

	@Override
	public boolean parseResponse(TasResponse response) {
		this.response = response;
		// header STATUS_CODE: 0 means success
		short resultCode = response.getPlatformHeader().getValue("STATUS_CODE", Short.class).shortValue();
		statusCode = resultCode;

		// On a nonzero status the body field is left as it was, so getBody returns an earlier
		// stored value, or null on a fresh request.
		if (resultCode != 0) {
			return false;
		}

		int bodyLength = response.getPlatformHeader().getValue("BODY_LENGTH", Integer.class).intValue();

		// A zero BODY_LENGTH skips reading the body, so subclasses hand null to Gson, whose
		// fromJson returns null for a null string.
		if (bodyLength != 0) {
			TasBean resultBody = response.getBody();
			this.body = resultBody.getValue("BODY", String.class);
		}

		return true;

	}

	public String getBody() {
		return body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * statusCode starts at 0, so isSuccess reports true before any response has been parsed.
	 */
	public boolean isSuccess() {
		if (this.statusCode == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getApplicationId() {
		return "TDS0";
	}
}
