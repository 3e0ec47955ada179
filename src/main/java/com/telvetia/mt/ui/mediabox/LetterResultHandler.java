/*
 * Handles the server reply to a letter attachment URL request for LetterFileViewerActivity. On
 * success the AttachFile receives the returned URL and is opened. On failure a converting or
 * unsupported message is shown, except for content types 1 and 2, which are opened anyway.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Message;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.wemeets.meettalk.yura.R;

/**
 * Handles server responses for LetterFileViewerActivity. ResponseHandler is an inner class of
 * BaseActivity, so it is bound to the activity through activity.super().
 */
class LetterResultHandler extends BaseActivity.ResponseHandler {
    final LetterFileViewerActivity outer;

    LetterResultHandler(LetterFileViewerActivity activity) {
        activity.super();
        outer = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The progress dialog is dismissed for every message, before the message code is checked.
        outer.dialogManager.dismissProgress();

        switch (msg.what) {
            case 12443: { // 편지 첨부파일
                if (msg.obj instanceof LetterTdvRequester) {
                    LetterTdvRequester requester = (LetterTdvRequester) msg.obj;
                    if (requester.isSuccess() == true) {
                        AttachFile attachFile = requester.attachDto;
                        // The URL is stored and isRequestUrl is set to true, the flag the
                        // activity's click handler checks to open an attachment without a new
                        // request; the title is copied into the file path.
                        attachFile.setUrl(requester.result.url);
                        attachFile.setRequestUrl(true);
                        attachFile.setFilePath(attachFile.getTitle());

                        outer.openAttachment(attachFile);
                    } else {
                        if (requester.getStatus() == 1001) { // 문서 변환 중

                            outer.dialogManager.showMessageWithOptions(outer.getString(R.string.doc_not_converting_msg), outer.context.getResources().getString(R.string.confirm), null);
                        } else if (requester.attachDto.getContentType() == 1 || requester.attachDto.getContentType() == 2) {
                            outer.openAttachment(requester.attachDto);
                        } else {
                            outer.dialogManager.showMessageWithOptions(outer.getString(R.string.doc_not_support_msg), outer.context.getResources().getString(R.string.confirm), null);
                        }
                    }
                } else {
                    // Any other object is treated as an ErrorResult and only logged; no message is
                    // shown to the user.
                    Logger.error(LetterFileViewerActivity.TAG, "....file url requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(LetterFileViewerActivity.TAG, error.getErrorMsg());
                    }

                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
