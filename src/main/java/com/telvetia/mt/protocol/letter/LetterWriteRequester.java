/*
 * Sends a new letter in a thread with its subject, content, recipients and attachment ids, and
 * reads back the ids the server assigns. setParams stores all of the inputs and also builds the
 * extension header JSON with the push-summary flag and the cc list. makeBody puts everything
 * except cc into the body. onReceive fills Result and then notifies the handler. setParams must
 * run before the request is built, because makeBody parses threadId and the header JSON is set
 * only there.
 */
package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.protocol.TALKTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterWriteRequester extends TALKTasRequester {

    private final static String TAG = LetterWriteRequester.class.getSimpleName();
    public String subject;
    public String content;
    public String threadId;
    public List<LetterAddress> receiverList;
    /**
     * The cc recipients are not placed in the body. setParams copies them into the extension
     * header JSON instead.
     */
    public List<LetterAddress> cc;
    public List<LetterAttachment> attacheList;
    public Result result = null;

    public LetterWriteRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "LETTER001";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("subject", subject);
        bean.setValue("contents", content);
        // A null or non-numeric threadId makes Integer.parseInt throw NumberFormatException.
        bean.setValue("thread-id", Integer.parseInt(this.threadId));

        // A null receiverList still sends an empty "receivers" collection rather than leaving the
        // key out.
        Collection<TasBean> recv = new ArrayList<>();
        if (receiverList != null) {
            for (LetterAddress addr : receiverList) {
                TasBean aBean = new TasBean();
                aBean.setValue("id", addr.getUserId());
                // Every receiver in the body is marked with type 0 as a short, while the cc
                // entries in the header use type 0 as an Integer.
                aBean.setValue("type", (short) 0);
                recv.add(aBean);
            }
        }
        bean.setValue("receivers", recv);

        // The "attach-file-ids" key is always present and holds one {id} bean per attachment, or
        // nothing when there are none.
        Collection<TasBean> attachs = new ArrayList<>();
        if (attacheList != null && attacheList.size() > 0) {
            for (LetterAttachment file : attacheList) {
                TasBean aBean = new TasBean();
                aBean.setValue("id", file.getId());
                attachs.add(aBean);
            }
        }
        bean.setValue("attach-file-ids", attachs);

        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            result = new Result();
            // The server returns the thread id, which may belong to a thread it created, along
            // with the new notice id, so the caller can update its local letter.
            result.threadId = response.getBody().getValue("thread-id", Integer.class);
            result.letterId = response.getBody().getValue("notice-id", Integer.class);
            result.sentTime = response.getBody().getValue("sent-time", String.class);
            result.senderTitle = response.getBody().getValue("senderTitle", String.class);
        } else {
            Logger.log(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // The handler is notified in both outcomes, and result stays null after a failure.
            Message message = mResultHandler.obtainMessage(12440, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public LetterWriteRequester setParams(String subject, String content, String threadId, List<LetterAddress> receiverList, List<LetterAddress> cc, List<LetterAttachment> attacheList) {
        this.subject = subject;
        this.content = content;
        this.threadId = threadId;
        this.receiverList = receiverList;
        this.cc = cc;
        this.attacheList = attacheList;

        // isPushSummary is always true. The "cc" key is added only when cc is not null, so an
        // empty cc list produces "cc":[].
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isPushSummary", Boolean.valueOf(true));

        if (cc != null) {
            List<Map<String, Object>> ccList = new ArrayList<>();
            for (LetterAddress ca : cc) {
                Map<String, Object> ccEntry = new HashMap<String, Object>();
                ccEntry.put("id", ca.getUserId());
                // Each cc entry becomes {"id":userId,"type":0}. For example, two cc users give
                // {"isPushSummary":true,"cc":[{...},{...}]}.
                ccEntry.put("type", Integer.valueOf(0));
                ccList.add(ccEntry);
            }
            map.put("cc", ccList);
        }

        // Each call replaces the extension header string, so calling setParams again resets both
        // the cc list and the push flag.
        mReqExtJsonStrH = (new Gson()).toJson(map);
        return this;
    }

    public class Result {
        public int letterId;
        public int threadId;
        public String sentTime;
        public String senderTitle;
    }
}
