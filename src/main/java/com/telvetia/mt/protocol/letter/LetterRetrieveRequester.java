/*
 * Asks the server to retrieve a sent letter, identified by its notice id, and keeps the sent time
 * that the server returns. setParams supplies the Letter whose id makeBody parses. onReceive
 * stores "sent-time" on success and then notifies the handler.
 */
package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.protocol.TALKTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class LetterRetrieveRequester extends TALKTasRequester {

    private final static String TAG = LetterRetrieveRequester.class.getSimpleName();

    public Letter contentDto;
    /**
     * Set only by a successful reply. It otherwise keeps its previous value, which is null for a
     * new requester.
     */
    public String sentTime;

    public LetterRetrieveRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "LETTER006";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // getLetterId must return a decimal string, otherwise Integer.parseInt throws
        // NumberFormatException.
        bean.setValue("notice-id", Integer.parseInt(this.contentDto.getLetterId()));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            sentTime = response.getBody().getValue("sent-time", String.class);
        }
        if (mResultHandler != null) {
            // The handler is notified in both outcomes, so the receiver must check isSuccess
            // before reading sentTime.
            Message message = mResultHandler.obtainMessage(12441, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public LetterRetrieveRequester setParams(Letter contentDto) {
        this.contentDto = contentDto;
        return this;
    }
}
