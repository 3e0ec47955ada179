/*
 * Stand-in for the TAS client SDK's ResponseMessage: what the client hands to its event listener for
 * a message received (or sent).
 */
package com.btb.meap.mas.tas.client.message;

public class ResponseMessage {
	private final TasResponse response;

	public ResponseMessage(TasResponse response) {
		this.response = response;
	}

	public TasResponse getResponse() {
		return response;
	}
}
