/*
 * Tells the server that the user is leaving a letter thread, identified by its thread id.
 * setParams must set the thread id before makeBody converts it to an int. onReceive does not read
 * the reply and only forwards the requester to the handler.
 */
package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.protocol.TALKTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.List;

public class LetterRoomExitRequester extends TALKTasRequester {

    private final static String TAG = LetterRoomExitRequester.class.getSimpleName();
    public List<TalkUser> result = null;

    public String threadId;

    public LetterRoomExitRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "LETTER999";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // A threadId that is null or not numeric makes Integer.parseInt throw
        // NumberFormatException.
        bean.setValue("thread-id", Integer.parseInt(this.threadId));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        // The outcome goes to the handler without a status check, so the receiver decides from
        // isSuccess.
        if (mResultHandler != null) {
            Message message = mResultHandler.obtainMessage(12444, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public LetterRoomExitRequester setParams(String threadId) {
        this.threadId = threadId;
        return this;
    }
}
