/*
 * Handles server replies for ProfileFileViewerActivity, choosing the branch by msg.what, and
 * dismisses the loading dialog for every message. A list reply fills the pager and binds it at the
 * first page. A set or reset reply stores the new picture URL in the profile, saves the profile to
 * the database, posts event 4115 with the URL and closes the viewer. A delete reply can start
 * another request: deleting the first image promotes the next one with a set request, or resets
 * the picture when it was the only image.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Message;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMDELUIMGRequester;
import com.telvetia.mt.protocol.comm.CMIMGLISTRequester;
import com.telvetia.mt.protocol.comm.CMINITIMGRequester;
import com.telvetia.mt.protocol.comm.CMSETUIMGRequester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

class ProfileResultHandler extends BaseActivity.ResponseHandler {
    /**
     * Activity whose profile, pager, dialogs and page counters this handler reads and changes.
     */
    final ProfileFileViewerActivity outer;

    ProfileResultHandler(ProfileFileViewerActivity activity) {
        // Qualified superclass constructor call: ResponseHandler is an inner class of
        // BaseActivity, so it needs an enclosing activity instance.
        activity.super();
        outer = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        outer.dialogManager.dismissLoading();

        switch (msg.what) {
            case 4113: { // CMINITIMG 응답
                if (msg.obj instanceof CMINITIMGRequester) {
                    CMINITIMGRequester requester = (CMINITIMGRequester) msg.obj;
                    if (requester.isSuccess() == true) {

                        // The reset reply carries the picture URL the profile now uses; it is
                        // saved locally and then broadcast.
                        String imgUrl = requester.getResUrl();

                        outer.profile.setPictureUrl(imgUrl);
                        // 서버 성공 시 DB를 업데이트한다.
                        try {
                            TalkDAOFactory.addMemberInfo(outer.context, outer.profile);
                        } catch (DbException e) {
                            // A DbException is only logged, as a stack trace in debug builds and
                            // as its message otherwise; the event is still posted and the screen
                            // still closes.
                            if (Logger.isDebugEnabled() == true) {
                                e.printStackTrace();
                            } else {
                                Logger.error(ProfileFileViewerActivity.TAG, e.getMessage());
                            }
                        }
                        EventBus.postEvent(4115, 0, 0, imgUrl, null);
                        outer.finish();
                    } else {
                        outer.dialogManager.showMessage(outer.context.getResources().getString(R.string.profile_img_changed_fail), outer.context.getResources().getString(R.string.confirm));
                    }
                } else {
                    // Objects other than the requester are logged, and a failure message is shown
                    // only when msg.obj is not null.
                    Logger.error(ProfileFileViewerActivity.TAG, outer.context.getResources().getString(R.string.error_CMINITIMG));
                    if (msg.obj != null) {
                        outer.dialogManager.showMessage(outer.context.getResources().getString(R.string.profile_img_changed_fail), outer.context.getResources().getString(R.string.confirm));
                    }

                }
                break;
            }
            case 4114: { //사진이미지 리스트 가져오기
                if (msg.obj instanceof CMIMGLISTRequester) {
                    CMIMGLISTRequester requester = (CMIMGLISTRequester) msg.obj;
                    if (requester.isSuccess() == true) {
                        // The list always opens at its first image.
                        outer.currentPage = 0;

                        ArrayList<AttachFile> aAttach = requester.getResAttachmentList();


                        // pageCount is the list size; for an empty list it is 0, and
                        // updateNavButtons then leaves the counter text unchanged.
                        outer.pageCount = aAttach.size();
                        outer.pagerAdapter.setAttachFiles(aAttach);

                        // Binding happens only now, after the adapter holds the files, at page 0.
                        outer.pageController.bind(outer.viewPager, outer.currentPage);
                        outer.updateNavButtons(outer.currentPage);

                    } else {
                        // On failure the server's error text is shown with the activity's
                        // finishOnDismissListener attached.
                        outer.dialogManager.showMessageWithListener(requester.getErrorMsg(), outer.context.getResources().getString(R.string.confirm), outer.finishOnDismissListener);
                        Logger.error(ProfileFileViewerActivity.TAG, requester.getErrorMsg());
                    }
                } else {
                    // Any other non-null object is cast to ErrorResult and its message logged.
                    Logger.error(ProfileFileViewerActivity.TAG, "....profile list requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(ProfileFileViewerActivity.TAG, error.getErrorMsg());
                    }
                }
                break;
            }
            case 4115: { // 사진이미지 삭제
                if (msg.obj instanceof CMDELUIMGRequester) {
                    CMDELUIMGRequester requester = (CMDELUIMGRequester) msg.obj;
                    if (requester.isSuccess() == true) {
                        // pageCount and the adapter still hold the list from before the delete, so
                        // index currentPage + 1 is the image after the deleted one. Example: with
                        // 3 images and the first deleted at page 0, the image at index 1 becomes
                        // the main picture. With a single image there is nothing to promote, so
                        // the picture is reset with CMINITIMG.
                        if (outer.currentPage == 0) {
                            if (outer.pageCount > 1) {
                                String profileUrl = outer.pagerAdapter.getAttachFile(outer.currentPage + 1).getFilePath();
                                COMMTasRequester request = new CMSETUIMGRequester(outer.context, profileUrl, outer.handler);
                                request.makeTasRequest();
                                outer.sendRequest(request);
                            } else {
                                // Loading is shown again because this handler dismissed it on
                                // entry and another request follows.
                                outer.dialogManager.showLoading();
                                COMMTasRequester request = new CMINITIMGRequester(outer.context, outer.handler);
                                request.makeTasRequest();
                                outer.sendRequest(request);
                            }
                        } else {
                            // Deleting any image other than the first needs no follow-up request,
                            // so the viewer just closes.
                            outer.finish();
                        }
                    } else {
                        outer.dialogManager.showMessageWithListener(requester.getErrorMsg(), outer.context.getResources().getString(R.string.confirm), outer.finishOnDismissListener);
                    }
                } else {
                    Logger.error(ProfileFileViewerActivity.TAG, "....photo delete requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(ProfileFileViewerActivity.TAG, error.getErrorMsg());
                    }
                }
                break;
            }
            case 4116: { // 대표프로필 (사진이미지 설정)
                if (msg.obj instanceof CMSETUIMGRequester) {
                    CMSETUIMGRequester requester = (CMSETUIMGRequester) msg.obj;
                    if (requester.isSuccess() == true) {
                        // Same completion path as the reset reply: store the URL, save the
                        // profile, post event 4115, then close.
                        String profileUrl = requester.getProfileUrl();
                        outer.profile.setPictureUrl(profileUrl);
                        // 서버 성공 시 DB를 업데이트한다.
                        try {
                            TalkDAOFactory.addMemberInfo(outer.context, outer.profile);
                        } catch (DbException e) {
                            if (Logger.isDebugEnabled() == true) {
                                e.printStackTrace();
                            } else {
                                Logger.error(ProfileFileViewerActivity.TAG, e.getMessage());
                            }
                        }
                        EventBus.postEvent(4115, 0, 0, profileUrl, null);
                        outer.finish();
                    } else {
                        outer.dialogManager.showMessageWithListener(requester.getErrorMsg(), outer.context.getResources().getString(R.string.confirm), outer.finishOnDismissListener);
                    }
                } else {
                    // Any other non-null object is cast to ErrorResult and its message logged.
                    Logger.error(ProfileFileViewerActivity.TAG, "....photo like it requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(ProfileFileViewerActivity.TAG, error.getErrorMsg());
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
