package com.telvetia.mt.common.net;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.bean.platform.PlatformHeaderFactory;
import com.btb.meap.mas.tas.client.message.TasRequest;
import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every TAS requester: holds the request it builds, the result of its response and the
 * handler the result is posted to. A request that fails before any response posts its status as
 * msg.what with the requester as msg.obj.
 */
public abstract class ErrorResult {
	/** Responses are matched to requests by TRANSACTION_ID, so each request takes the next one. */
	private static final AtomicLong transactionId = new AtomicLong(System.currentTimeMillis());

	protected Context mContext;
	protected Handler mResultHandler;
	protected String mApplicationId;
	protected TasRequest mRequest;

	/* response body */
	protected String mGroupCoCd;
	protected Integer mUserIdnfr;
	protected Integer mDeviceIdnfr;
	/** -1 until a response or a failure sets it. */
	protected short mResultStatus = -1;

	protected String mErrorMsg = "";
	/** Subclasses clear it when a response with status 0 still can't be read. */
	protected boolean mIsSuccess = true;

	public ErrorResult(Context context, Handler handler) {
		mContext = context;
		mResultHandler = handler;
	}

	/** Builds mRequest; called before the requester is sent. */
	public abstract void makeTasRequest();

	protected abstract TasBean makeBody();

	public abstract void onReceive(TasResponse response);

	public abstract boolean parseResponse(TasResponse response);

	/**
	 * The platform header of a new request, with this requester's application id and the given
	 * message id.
	 */
	protected PlatformHeader makePlatformHeader(String messageId) {
		PlatformHeader header = PlatformHeaderFactory.getPlatformHeader("PHV102");
		header.setValue("APPLICATION_ID", mApplicationId);
		header.setValue("MESSAGE_ID", messageId);
		header.setValue("SESSION_ID", 0L);
		header.setValue("TRANSACTION_ID", transactionId.incrementAndGet());
		header.setValue("SERVICE_ID", 0);
		header.setValue("BODY_TYPE", (short) 1);
		header.setValue("STATUS_CODE", (short) 0);
		return header;
	}

	public TasRequest getRequest() {
		return mRequest;
	}

	/**
	 * Posts status as msg.what, with this requester as msg.obj, for a request that got no usable
	 * response (-1 socket or connect failure, -9997 disconnected, or the server's refusing status).
	 */
	public void sendFailResult(int status) {
		mResultStatus = (short) status;
		mIsSuccess = false;
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(status, this));
		}
	}

	public int getStatus() {
		return mResultStatus;
	}

	public boolean isSuccess() {
		return mIsSuccess && mResultStatus == 0;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}
}
