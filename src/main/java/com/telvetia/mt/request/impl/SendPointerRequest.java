/*
 * Sends the local pointer state for one attachment page under SEND_POIN, covering its position,
 * colour, size and shape. setPointerInfo must come before buildPacket, because createBody
 * dereferences pointerInfo and throws a NullPointerException if it is null. A successful reply
 * body is parsed as PageContent.
 */
package com.telvetia.mt.request.impl;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.request.TdsRequest;
import com.telvetia.mt.sync.model.PageContent;
import com.telvetia.mt.sync.model.Pointer;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

public class SendPointerRequest extends TdsRequest {

	private Pointer pointerInfo;

	private PageContent result = null;

	public SendPointerRequest(RequestListener2<SendPointerRequest> listener) {
		super(listener);
	}

	@Override
	public String getMessageId() {
		return "SEND_POIN";
	}

	@Override
	public TasBean createBody() {
		TasBean paramBody = new TasBean();
		Map<String, Object> params = new HashMap<>();

		/** 회의 아이디 */
		params.put("mtngId", pointerInfo.mtngId);
		/** 첨부파일 아이디 */
		params.put("attcFileId", pointerInfo.attachId);
		/** 페이지 번호 */
		params.put("page", pointerInfo.page);
		/** 포인터 X좌표 */
		params.put("pointerX", pointerInfo.pointerX);
		/** 포인터 Y좌표 */
		params.put("pointerY", pointerInfo.pointerY);
		/** 포인터 색상 */
		params.put("pointerColor", pointerInfo.pointerColor);
		/** 포인터 크기 */
		params.put("pointerSize", pointerInfo.pointerSize);
		/** 포인터 모양 */
		params.put("pointerShape", pointerInfo.pointerShape);

		// All eight Pointer values are flattened into one JSON string under BODY, keyed by the
		// names the server expects.
		paramBody.setValue("BODY", new Gson().toJson(params));
		return paramBody;
	}

	@Override
	public void handleResponse(TasResponse response) {
		super.handleResponse(response);

		// Any exception from parsing or from the listener is caught and printed. A malformed body
		// therefore skips onComplete and leaves result null, with no call to onStatus either.
		try {
			if (isSuccess()) {
				result = new Gson().fromJson(getBody(), PageContent.class);
			}

			if (listener != null)
				listener.onComplete(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PageContent getResult() {
		return result;
	}

	public void setPointerInfo(Pointer pointerInfo) {
		this.pointerInfo = pointerInfo;
	}
}
