/*
 * Fetches the list of a letter's recipients with their read state and turns each entry into a
 * LetterAddress. setParams must supply a numeric letter id before makeBody runs. onReceive fills
 * the public result list and then notifies the handler.
 */
package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.protocol.TALKTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LetterReadMemberRequester extends TALKTasRequester {

    private final static String TAG = LetterReadMemberRequester.class.getSimpleName();
    /**
     * Stays null when the request fails or the server returns no receivers. When it is set it
     * always holds at least one entry, so callers test for null rather than for an empty list.
     */
    public List<LetterAddress> result = null;

    public String letterId;

    public LetterReadMemberRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "LETTER004";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // Integer.parseInt throws NumberFormatException if letterId is null or not a decimal
        // integer, for example "12a".
        bean.setValue("notice-id", Integer.parseInt(this.letterId));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            // The receivers arrive as a collection of TasBean, and each one is read field by field
            // below.
            Collection<TasBean> recv = response.getBody().getValue("receivers", Collection.class);
            if (recv != null && recv.size() > 0) {
                result = new ArrayList<>();
                for (TasBean addr : recv) {
                    // Identity and organisation fields go to the constructor, while the read flag,
                    // read date and receiver type are set afterwards.
                    LetterAddress address = new LetterAddress(addr.getValue("userIdnfr", Integer.class), addr.getValue("name", String.class), addr.getValue("position", String.class), addr.getValue("deptName", String.class), addr.getValue("company", String.class));
                    address.setReadYn(addr.getValue("readYn", String.class));
                    address.setReadDate(addr.getValue("readDate", String.class));
                    address.setRecvType(addr.getValue("recvType", String.class));
                    result.add(address);
                }
            }
        } else {
            Logger.log(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // The handler is notified after the list is built, with this requester as the object.
            Message message = mResultHandler.obtainMessage(12442, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public LetterReadMemberRequester setParams(String letterId) {
        this.letterId = letterId;
        return this;
    }
}
