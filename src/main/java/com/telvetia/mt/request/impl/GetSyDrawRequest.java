/*
 * Requests the whole annotation content of one page of a meeting attachment and turns the reply's
 * BODY JSON into a PageContent. setParams must be called before buildPacket, because createBody
 * reads the three fields at that point.
 */
package com.telvetia.mt.request.impl;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.request.RequestListener2;
import com.telvetia.mt.request.TdsRequest;
import com.telvetia.mt.sync.model.PageContent;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 부착 문서의 페이지 판서 전체
 * 
 */
public class GetSyDrawRequest extends TdsRequest {

	private int meetingId;
	private int attachmentFileId;
	private int page;

	private PageContent result = null;

	public GetSyDrawRequest(RequestListener2<GetSyDrawRequest> listener) {
		super(listener);
	}

	@Override
	public String getMessageId() {
		return "GETSYDRAW";
	}

	@Override
	public TasBean createBody() {
		TasBean paramBody = new TasBean();

		Map<String, Object> params = new HashMap<>();

		/** 회의 아이디 */
		params.put("mtngId", meetingId);
		/** 첨부파일 아이디 */
		params.put("attcFileId", attachmentFileId);
		/** 페이지 번호 */
		params.put("page", page);

		// The parameters travel as one JSON string under BODY, for example
		// {"mtngId":5,"attcFileId":2,"page":1}, although HashMap gives no fixed key order.
		paramBody.setValue("BODY", new Gson().toJson(params));
		return paramBody;
	}

	@Override
	public void handleResponse(TasResponse response) {
		super.handleResponse(response);

		// On failure result stays null, yet onComplete is still called, so listeners have to check
		// isSuccess or a null getResult.
		if (isSuccess()) {
			result = new Gson().fromJson(getBody(), PageContent.class);
		}

		if (listener != null)
			listener.onComplete(this);

		return;
	}

	public PageContent getResult() {
		return result;
	}

	public void setParams(int meetingId, int attachmentFileId, int page) {
		this.meetingId = meetingId;
		this.attachmentFileId = attachmentFileId;
		this.page = page;
	}
}
