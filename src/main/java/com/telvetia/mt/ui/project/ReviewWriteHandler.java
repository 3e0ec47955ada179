/*
 * Turns protocol responses for ReviewWriteFragment into dialogs. Each handled case dismisses the
 * loading indicator started by submitReview and casts msg.obj to the requester type that matches
 * the message code. On success it shows a confirmation whose dismiss listener finishes the
 * activity. On failure it shows the status code in an error message without a listener, so the
 * screen stays open and the user can resend. Message codes not listed here get only the base
 * handler's processing.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0201Requester;
import com.telvetia.mt.protocol.project.PROJT0202Requester;
import com.wemeets.meettalk.yura.R;

class ReviewWriteHandler extends BaseFragment.MessageHandler {
    final ReviewWriteFragment fragment;

    ReviewWriteHandler(ReviewWriteFragment fragment) {
        // This qualified superclass constructor call is needed because MessageHandler is an inner
        // class of BaseFragment; it makes the given fragment the enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * 프로토콜 응답을 처리하는 핸들러
     */
    @Override
    public void handleMessage(Message msg) {
        // The base handler processes every message before the code-specific handling below.
        super.handleMessage(msg);
        switch (msg.what) {
            /**
             * PROJT0201
             */
            case 16897: {
                super.handleMessage(msg);
                fragment.dialogManager.dismissLoading();
                // The cast depends on the message code matching the requester type that
                // submitReview sent.
                final PROJT0201Requester requester = (PROJT0201Requester) msg.obj;
                if (requester.isSuccess()) {
                    Logger.debug(ReviewWriteFragment.TAG,"PROJT0201 success");
                    // WriteDismissListener finishes the activity once this confirmation is
                    // dismissed.
                    fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.notice_writed_review), fragment.context.getResources().getString(R.string.confirm), new WriteDismissListener(this));
                } else {
                    Logger.debug(ReviewWriteFragment.TAG,"PROJT0201 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    // The status code is shown in the error text, and the activity stays open so
                    // the review can be edited and resent.
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                }
                break;
            }
            /**
             * PROJT0202
             */
            case 16898: {
                super.handleMessage(msg);
                fragment.dialogManager.dismissLoading();
                final PROJT0202Requester requester = (PROJT0202Requester) msg.obj;
                if (requester.isSuccess())
                {
                    Logger.debug(ReviewWriteFragment.TAG,"PROJT0202 success");
                    // ModifyDismissListener finishes the activity once this confirmation is
                    // dismissed.
                    fragment.dialogManager.showMessageWithOptions(fragment.getString(R.string.notice_rewrited_review), fragment.context.getResources().getString(R.string.confirm), new ModifyDismissListener(this));
                } else {
                    Logger.debug(ReviewWriteFragment.TAG,"PROJT0202 recv. fail:" + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, requester.getStatus()), fragment.getString(R.string.confirm));
                }
                break;
        }
        }
    }

}
