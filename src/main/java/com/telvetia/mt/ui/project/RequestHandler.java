/*
 * Routes server replies for the project write screen back to ProjectWriteFragment, switching on
 * the message's what code and reading the finished requester from obj. A creation reply dismisses
 * the progress dialog. On success it shows a notice whose dismissal finishes the activity through
 * FinishOnDismissListener; on failure it shows the status code as an error. A category reply
 * passes a successful requester to onCategoryListReceived or shows its status code.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.wemeets.meettalk.yura.R;

class RequestHandler extends BaseFragment.MessageHandler {
    final ProjectWriteFragment fragment;

    RequestHandler(ProjectWriteFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so its constructor must be called on
        // an enclosing instance; fragment.super() makes this fragment that instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // PROJT0001 (project creation) response
            case 16385:
                super.handleMessage(msg);
                // The progress dialog is dismissed on both success and failure.
                fragment.dialogManager.dismissProgress();

                ErrorResult requester = (PROJT0001Requester) msg.obj;
                if (requester.isSuccess()) {
                    Logger.info(ProjectWriteFragment.TAG, "PROJT0001 success");
                    // Finishing waits until the user dismisses the success message.
                    fragment.dialogManager.showMessageWithListener(fragment.getString(R.string.notice_writed_project),
                            fragment.context.getResources().getString(R.string.confirm),
                            new FinishOnDismissListener(this));
                } else {
                    Logger.info(ProjectWriteFragment.TAG, "PROJT0001 recv. fail:"
                            + fragment.getString(R.string.error_result_code, requester.getStatus()));
                    fragment.dialogManager.showMessage(
                            fragment.getString(R.string.error_result_code, requester.getStatus()),
                            fragment.getString(R.string.confirm));
                }

                break;
            // PROJT0019 (category list) response
            case 16409:
                PROJT0019Requester pj = (PROJT0019Requester) msg.obj;
                // A failed category reply leaves categoryItems as it was.
                if (pj.isSuccess()) {
                    fragment.onCategoryListReceived(pj);
                } else {
                    Logger.info(ProjectWriteFragment.TAG, "PROJT0019 recv. fail:"
                            + fragment.getString(R.string.error_result_code, pj.getStatus()));
                    fragment.dialogManager.showMessage(
                            fragment.getString(R.string.error_result_code, pj.getStatus()),
                            fragment.getString(R.string.confirm));
                }
                break;
        }
    }
}
