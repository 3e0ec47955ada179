/*
 * Fetches one page of an attached document from the server so that a document viewer can show it.
 * makeBody sends the attachment sequence and the page number from the AttachmentDto. makeHeader
 * may add a meeting-file flag to the extension header. onReceive writes the returned page data
 * back into that same AttachmentDto, which the caller then reads through getAttachmentInfo. The
 * meeting flag must be set through setMeetingFile before the header is built.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.AttachmentDto;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * document viewer UI 표시를 위해 서버로부터 파일 데이터를 수신하는 Requester 클래스
 */
public class CMVIEWDOCRequester extends COMMTasRequester {

    private final static String TAG = CMVIEWDOCRequester.class.getSimpleName();
    private boolean isMeetingFile = false;
    /**
     * This object is shared with the caller and changed in place, because onReceive stores the
     * total page count, the current page and the data bytes in it.
     */
    AttachmentDto mAttachmentDto = null;

    public CMVIEWDOCRequester(Context context, AttachmentDto attachmentDto, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "CMVIEWDOC";
        mAttachmentDto = attachmentDto;
    }

    public AttachmentDto getAttachmentInfo() {
        return mAttachmentDto;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // The key is spelled "attachementSeq" and must match what the server expects. A null
        // mAttachmentDto makes this line throw.
        bean.setValue("attachementSeq", mAttachmentDto.attachmentSeq);
        bean.setValue("page", mAttachmentDto.page);
        return bean;
    }

    @Override
    protected TasBean makeHeader(String tid, int moduleInfo, int bodyLength) {
        // When the flag is false the extension header string is left as it is, so only a true flag
        // writes {"isMeetingFile":1} into it before the base class builds the header.
        if (isMeetingFile) {
            try {
                JSONObject root = new JSONObject();
                root.put("isMeetingFile", 1);
                mReqExtJsonStrH = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.makeHeader(tid, moduleInfo, bodyLength);
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            try {
                // The three fields are set in order, so if a later read throws, the earlier fields
                // keep their new values while the request is marked failed.
                mAttachmentDto.totalPage = response.getBody().getValue("totalPage", Integer.class);
                mAttachmentDto.currentPage = response.getBody().getValue("currentPage", Integer.class);
                mAttachmentDto.data = response.getBody().getValue("data", byte[].class);
            } catch (Exception e) {
                if (StringUtils2.isEmpty(mErrorMsg))
                    mErrorMsg = mContext.getString(R.string.error_CMVIEWDOC);
                // A reply that reports success but cannot be read is turned into a failure here,
                // so the handler sees isSuccess() as false.
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.log(TAG, e.getMessage());
                }
            }
        } else {
            // A failed status is shown to the user as an unsupported-document message unless the
            // base class already supplied one.
            if (StringUtils2.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getString(R.string.doc_not_support_msg);
            Logger.log(TAG, "PDV Failure ==> parseResponse() is false");
        }
        if (mResultHandler != null) {
            // The handler gets this message in all cases, including when a parse failure was
            // turned into an error above.
            Message message = mResultHandler.obtainMessage(4102, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * 회의 파일 여부를 설정한다. 설정 시 header에 별도로 정보를 삽입한다.
     */
    public void setMeetingFile(boolean meetingFile) {
        isMeetingFile = meetingFile;
    }
}
