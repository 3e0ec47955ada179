/*
 * Sends an auto-reply setting made of a message type and an auto-reply index, and on completion
 * posts itself to the result handler as what 12304. Nothing is read from a successful reply; the
 * getters return the constructor arguments so the receiver can tell which setting was sent.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class PPROOM005Requester extends TALKTasRequester {
	private static final String TAG = PPROOM005Requester.class.getSimpleName();
	
	private short mType;
	private int mAutoReplyIdx;
	
	public PPROOM005Requester(Context context, short messageType, int autoReplyIdx, Handler resultHandler)
	{
		super(context, resultHandler);
		mMessageId = "PPROOM005";
		mType = messageType;
		mAutoReplyIdx = autoReplyIdx;
	}
	
	public int getAutoReplyIdx()
	{
		return mAutoReplyIdx;
	}
	
	public short getType()
	{
		return mType;
	}
	
	@Override
	protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("type", mType);
        // The index travels as a string under msg, e.g. 2 is sent as "2".
        bean.setValue("msg", mAutoReplyIdx+"");
        return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);
		
		if (isSuccess()) {
			Logger.debug(TAG, "Auto Reply Message Setting Success");	
        } else {
        	// An error text from the base class is kept; the resource is used only when none is
        	// set.
        	if (StringUtils2.isEmpty(mErrorMsg)) {
            	mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM005);
			}
			Logger.error(TAG, "Auto Reply Message Setting Failure ==> responseBody status : " +getStatus());
        }
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12304, this));
		}
		else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}

}
