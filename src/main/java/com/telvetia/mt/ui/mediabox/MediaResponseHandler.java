/*
 * Applies server replies for attachment URL requests to the owning MediaBoxBaseActivity. Error
 * codes clear the attachment's in-progress flag. On a 12400 reply, a successful response stores
 * the returned download URL in the database and in the pager adapter, and then, only if the user
 * is still on the page that made the request, the attachment is opened or a status-specific
 * message is shown.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Message;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.wemeets.meettalk.yura.R;

class MediaResponseHandler extends BaseActivity.ResponseHandler {

    final MediaBoxBaseActivity activity;

    MediaResponseHandler(MediaBoxBaseActivity activity) {
        // ResponseHandler is an inner class of BaseActivity, so the superclass constructor needs
        // an enclosing instance; the activity supplies it.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Matches the loading dialog shown before each request and runs for every message,
        // whatever its code.
        activity.dialogManager.dismissLoading();

        switch (msg.what) {
            // For each of these error codes, the attachment's request flag is cleared so it can be
            // tapped again; no message is shown.
            case -1:
            case 14600:
            case 14610:
            case -9998:
            case -9997:
            case -9996:
                Object responseDownload = msg.obj;
                if (responseDownload instanceof PPTALK102Requester) {
                    PPTALK102Requester fileUrlRequester = (PPTALK102Requester) responseDownload;
                    AttachFile attachementInfo = fileUrlRequester.getAttachementInfo();
                    activity.pagerAdapter.updateRequestState(attachementInfo, false, null);
                }
                break;

            case 12400: {
                Object fileUrlRequesterObject = msg.obj;
                if (fileUrlRequesterObject instanceof PPTALK102Requester) {
                    PPTALK102Requester fileUrlRequester = (PPTALK102Requester) fileUrlRequesterObject;
                    boolean isCurrentPage = false;

                    if (null != activity.pageController) {
                        Logger.error(MediaBoxBaseActivity.logTag, "currentPage = " + activity.pageController.getCurrentPosition() + ", reqPage = "
                                + fileUrlRequester.getReqCurrentFileViewerPage());
                        // If the user has paged away, the result is still stored but nothing is
                        // opened or shown.
                        if (activity.pageController.getCurrentPosition() == fileUrlRequester.getReqCurrentFileViewerPage()) {
                            isCurrentPage = true;
                        }
                    } else {
                        isCurrentPage = false;
                    }

                    String responseDownloadUrl = null;
                    AttachFile attachementInfo = fileUrlRequester.getAttachementInfo();
                    // On success the URL is written to the database before the adapter is updated.
                    // A database error is only logged, and the adapter still receives the URL.
                    if (fileUrlRequester.isSuccess()) {
                        responseDownloadUrl = fileUrlRequester.getResponseDownloadUrl();

                        // 응답받은 다운로드 URL 정보를 DB에 등록한다.
                        try {
                            int talkRemainSecond = 10;
                            if (activity.messageInfo != null) {
                                talkRemainSecond = activity.messageInfo.size;
                            }
                            TalkDAOFactory.modifyAttachmentName(activity.context, fileUrlRequester
                                    .getAttachementInfo(), responseDownloadUrl, talkRemainSecond, activity
                                    .myUserId);
                        } catch (DbException e) {
                            if (Logger.isDebugMode()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(MediaBoxBaseActivity.logTag, e.getMessage());
                            }
                        }

                        activity.pagerAdapter.updateRequestState(attachementInfo, false, responseDownloadUrl);
                    } else {
                        activity.pagerAdapter.updateRequestState(attachementInfo, false, null);
                    }

                    if (isCurrentPage) {
                        if (fileUrlRequester.isSuccess()) {
                            activity.openAttachment(attachementInfo);
                        } else {
                            // Status 2 shows the not-yet-converted message, status 4 the
                            // no-permission message, and any other failure the
                            // unsupported-document message.
                            int resString = R.string.doc_not_support_msg;
                            if (fileUrlRequester.getStatus() == 2) {
                                resString = R.string.doc_not_converting_msg;
                            } else if (fileUrlRequester.getStatus() == 4) {
                                resString = R.string.doc_not_permission;
                            }
                            activity.dialogManager.showMessageWithListener(activity.context.getResources().getString(resString),
                                    activity.context.getResources().getString(R.string.confirm), null);
                        }
                    }
                } else {
                    Logger.error(MediaBoxBaseActivity.logTag, "....file url requester is error!!!");
                    // A non-null object that is not a requester is assumed to be an ErrorResult
                    // and is cast to one.
                    if (msg.obj != null) {
                        Logger.error(MediaBoxBaseActivity.logTag, ((ErrorResult) msg.obj).getErrorMsg());
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
