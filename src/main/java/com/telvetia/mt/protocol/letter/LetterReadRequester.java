/*
 * Sends the read request for one letter, identified by its notice id, and tells the UI handler
 * when the reply arrives. The reply body is not parsed. The caller learns the outcome by calling
 * isSuccess on the requester that the message carries. setParams must supply the Letter before the
 * body is built.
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

public class LetterReadRequester extends TALKTasRequester {

    private final static String TAG = LetterReadRequester.class.getSimpleName();

    public Letter contentDto;

    public LetterReadRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "LETTER003";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // The letter id is a string and must parse as an int. A null contentDto or a non-numeric
        // id throws here.
        bean.setValue("notice-id", Integer.parseInt(this.contentDto.getLetterId()));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        // The message is sent whether the request succeeded or failed, because this class does not
        // check the status.
        if (mResultHandler != null) {
            Message message = mResultHandler.obtainMessage(12432, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public LetterReadRequester setParams(Letter contentDto) {
        this.contentDto = contentDto;
        return this;
    }
}
