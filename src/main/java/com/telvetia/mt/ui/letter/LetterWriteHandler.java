/*
 * Receives the responses to LetterWriteFragment's three requests on the fragment's handler and
 * applies them to that fragment. For each message code, msg.obj is either the expected requester
 * or, when it is anything else and non-null, an ErrorResult. The user-info response fills
 * talkUser. The upload-limit response updates fileSizeLimit, the session's file rules and the
 * attach area. A successful letter send saves a local copy of the letter, posts an event with its
 * id and closes the activity.
 */
package com.telvetia.mt.ui.letter;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.letter.LetterWriteRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.wemeets.meettalk.yura.R;

/**
 * Its only state is the fragment it updates.
 */
class LetterWriteHandler extends BaseFragment.MessageHandler {
    final LetterWriteFragment fragment;

    LetterWriteHandler(LetterWriteFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so this qualified superclass
        // constructor call binds it to this fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 12291:
                Object obj = msg.obj;
                // This branch expects a PPADDR002Requester. Any other non-null object is cast to
                // ErrorResult and its message is shown with the fragment's dismissListener.
                if (!(obj instanceof PPADDR002Requester)) {
                    Logger.d(LetterWriteFragment.TAG, "....userInfo requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult es = (ErrorResult) msg.obj;
                        Logger.d(LetterWriteFragment.TAG, es.getErrorMsg());
                        this.fragment.dialogManager.showMessageWithOptions(es.getErrorMsg(), this.fragment.context.getResources().getString(R.string.confirm),
                                                              this.fragment.dismissListener);
                    }
                } else {
                    PPADDR002Requester requester = (PPADDR002Requester) msg.obj;
                    this.fragment.dialogManager.dismissLoading();
                    if (requester.isSuccess()) {
                        try {
                            // The first returned profile becomes talkUser. An empty list or any
                            // failure while building it is caught, and talkUser stays null.
                            UserProfile profile = requester.getAddressList().get(0);
                            this.fragment.talkUser = new TalkUser("" + profile.getId(), profile.getName(), profile.getPosition(),
                                                                  profile.getDeptName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.fragment.dialogManager.showMessageWithOptions(requester.getErrorMsg(), this.fragment.context.getResources().getString(R.string.confirm),
                                                              this.fragment.dismissListener);
                    }
                }
                break;
            case 12438:
                obj = msg.obj;
                // Here the expected requester is a PPTALK103Requester; an error result is only
                // logged, so fileSizeLimit keeps its default.
                if (!(obj instanceof PPTALK103Requester)) {
                    Logger.d(LetterWriteFragment.TAG, "Attachment file size requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult es = (ErrorResult) msg.obj;
                        Logger.d(LetterWriteFragment.TAG, es.getErrorMsg());
                    }
                } else {
                    PPTALK103Requester requester = (PPTALK103Requester) msg.obj;
                    if (requester.isSuccess()) {
                        // The byte limit is applied whenever the request succeeds. The session's
                        // extension, permission and size fields, and the attach area's visibility,
                        // change only when an extension value came back.
                        this.fragment.fileSizeLimit = requester.getFileByteSize();
                        if (requester.getExtension() != null && requester.getExtension().extension != null) {
                            this.fragment.userSession.setFileExtension(requester.getExtension().extension.toLowerCase());
                            this.fragment.userSession.setUploadPermission(requester.getExtension().uploadPermissionYn);
                            this.fragment.userSession.setDownloadPermission(requester.getExtension().downloadPermissionYn);
                            this.fragment.userSession.setFileLimitSize(requester.getFileByteSize());
                            this.fragment.setAttachLayoutVisible(this.fragment.userSession.isUploadPermitted());
                        }
                    } else {
                        // On failure the limit is left as it was and a size error message is
                        // shown.
                        Logger.d(LetterWriteFragment.TAG, requester.getErrorMsg());
                        this.fragment.dialogManager
                                .showMessage(this.fragment.context.getResources().getString(R.string.talk_attachment_size_error),
                                          this.fragment.context.getResources().getString(R.string.confirm));
                    }
                }
                break;
            case 12440:
                Object sendObj = msg.obj;
                // Here the expected requester is a LetterWriteRequester; an error result closes
                // loading and shows its message without leaving the screen.
                if (!(sendObj instanceof LetterWriteRequester)) {
                    Logger.d(LetterWriteFragment.TAG, "....Room Name Change requester is error!!!");
                    this.fragment.dialogManager.dismissLoading();
                    if (msg.obj != null) {
                        ErrorResult resultErrorMsg = (ErrorResult) msg.obj;
                        Logger.d(LetterWriteFragment.TAG, resultErrorMsg.getErrorMsg());
                        this.fragment.dialogManager.showMessageWithOptions(resultErrorMsg.getErrorMsg(), this.fragment.getString(R.string.confirm), null);
                    }
                } else {
                    LetterWriteRequester requester = (LetterWriteRequester) msg.obj;
                    this.fragment.dialogManager.dismissLoading();
                    // A successful send is stored locally, without fetching it again. The letter
                    // is built from the subject, content, recipients and attachments kept on the
                    // requester, the ids and sent time from the server result, and a sender made
                    // from the current user id and the fragment's userProfile.
                    if (requester.isSuccess()) {
                        int regId = AppPreferences.getInstance(this.fragment.getActivity()).getUserIdNfr();
                        final String content = requester.content;
                        String text = this.fragment.letterRepository.convertContentText(content);
                        String summary = this.fragment.letterRepository.convertContentSummary(text);
                        final Letter letter = new Letter(String.valueOf(requester.result.threadId), String.valueOf(requester.result.letterId),
                                                         requester.result.senderTitle, requester.subject, requester.content,
                                                         text,
                                                         summary, new LetterAddress(regId, this.fragment.userProfile.getName(),
                                                                                    this.fragment.userProfile.getPosition(),
                                                                                    this.fragment.userProfile.getDeptName(),
                                                                                    this.fragment.userProfile.getCompany()),
                                                         requester.receiverList, requester.cc, requester.attacheList, requester.result.sentTime, 200,
                                                         true, false, "");
                        this.fragment.letterRepository.add(letter);
                        // The event carries the new letter id as a string; the activity finishes
                        // right after.
                        EventBus.notifyEventBus(524288, 0, 0, null, "" + requester.result.letterId);
                        this.fragment.getActivity().finish();
                    } else {
                        // On failure the screen stays open with everything entered, so sending can
                        // be tried again.
                        this.fragment.dialogManager.showMessageWithOptions(requester.getErrorMsg(), this.fragment.getString(R.string.confirm), null);
                    }
                }
                break;
        }

    }
}
