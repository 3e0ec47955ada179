/*
 * Receives request replies for ProjectReviewListFragment, hides the loading indicator and
 * dispatches on the message code. A successful list reply is passed to onReviewListReceived. A
 * successful delete shows a notice whose dismissal, through ReloadOnDismissListener, requests the
 * list again. On failure, either reply shows an error message built from the returned status, and
 * the list on screen is left unchanged.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0203Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.wemeets.meettalk.yura.R;

class ReviewResponseHandler extends BaseFragment.MessageHandler
{
    final ProjectReviewListFragment fragment;

    ReviewResponseHandler(ProjectReviewListFragment fragment)
    {
        // MessageHandler is an inner class of BaseFragment, so this qualified super call gives the
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        this.fragment.dialogManager.dismissLoading();

        // Codes other than the two below get only the base handling and the loading dismissal
        // above.
        switch (msg.what)
        {
            // PROJT0204 response (review list)
            case 16900:
                super.handleMessage(msg);
                this.fragment.dialogManager.dismissLoading();

                // msg.obj is cast to the requester type that matches the code, so each code and
                // the object sent with it must agree.
                PROJT0204Requester projt0204Requester = (PROJT0204Requester) msg.obj;
                if(projt0204Requester.isSuccess())
                {
                    Logger.debug(ProjectReviewListFragment.TAG, "PROJT0204 success");
                    this.fragment.onReviewListReceived(projt0204Requester);
                }
                else
                {
                    Logger.debug(ProjectReviewListFragment.TAG, "PROJT0204 recv. fail:" + this.fragment.getString(R.string.error_result_code, projt0204Requester.getStatus()));
                    this.fragment.dialogManager.showMessage(this.fragment.getString(R.string.error_result_code, projt0204Requester.getStatus()), this.fragment.getString(R.string.confirm));
                }
                break;
            // PROJT0203 response (review deletion)
            case 16899:
                super.handleMessage(msg);
                this.fragment.dialogManager.dismissLoading();

                PROJT0203Requester projt0203Requester = (PROJT0203Requester) msg.obj;
                if(projt0203Requester.isSuccess())
                {
                    Logger.debug(ProjectReviewListFragment.TAG, "PROJT0204 success");

                    this.fragment.dialogManager.showMessageWithOptions(this.fragment.activity.getString(R.string.deleted_writed_review), this.fragment.getResources().getString(R.string.confirm)
                            , new ReloadOnDismissListener(this));
                }
                else
                {
                    Logger.debug(ProjectReviewListFragment.TAG, "PROJT0203 recv. fail:" + this.fragment.getString(R.string.error_result_code, projt0203Requester.getStatus()));
                    this.fragment.dialogManager.showMessage(this.fragment.getString(R.string.error_result_code, projt0203Requester.getStatus()), this.fragment.getString(R.string.confirm));
                }
                break;
        }
    }
}
