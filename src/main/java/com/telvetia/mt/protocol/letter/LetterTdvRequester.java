/*
 * Requests one page of a letter attachment for viewing and receives its page count, URL and media
 * flags. setParams supplies the attachment and the page number. makeBody sends them, and onReceive
 * stores the reply in a new Result and then notifies the handler.
 */
package com.telvetia.mt.protocol.letter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class LetterTdvRequester extends TALKTasRequester {

    private final static String TAG = LetterTdvRequester.class.getSimpleName();

    public AttachFile attachDto;
    /**
     * Replaced with a new object on each successful reply and left unchanged on failure.
     */
    public Result result;
    public int fileId = -1;
    public int page;

    public LetterTdvRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "LETTER005";
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // The file id sent to the server is taken by parsing the attachment's title as an int, so
        // the title must be a decimal string or Integer.parseInt throws.
        bean.setValue("file-id", Integer.parseInt(this.attachDto.getTitle()));
        bean.setValue("page", page);
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            result = new Result();
            result.totalPage = response.getBody().getValue("total-page-count", Integer.class);
            result.url = response.getBody().getValue("url", String.class);
            // The server sends the video and audio flags as integers, which are kept as ints
            // instead of being turned into booleans.
            result.isVideo = response.getBody().getValue("isVideo", Integer.class);
            result.isAudio = response.getBody().getValue("isAudio", Integer.class);
        } else {
            Logger.log(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            // The handler is notified after result is filled, or without it when the request
            // failed.
            Message message = mResultHandler.obtainMessage(12443, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public LetterTdvRequester setParams(AttachFile attachDto, int page) {
        this.attachDto = attachDto;
        this.page = page;
        return this;
    }

    public class Result {
        public int totalPage;
        public int isVideo;
        public int isAudio;
        public String url;
    }
}
