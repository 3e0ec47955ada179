/*
 * Handles the results of the detail fragment's requests, keyed on message.what: detail fetch, read
 * mark, delete, attachment settings and retrieval. It closes the loading dialog before each one.
 * It works directly on the fragment's shared fields (letter, letterManager, dialogManager,
 * userSession). Its attachment-settings case calls loadLetter, which starts the letter-loading
 * chain.
 */
package com.telvetia.mt.ui.letter;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.letter.LETTER007_deleteLetter;
import com.telvetia.mt.protocol.letter.LETTER103_getLetterDetail;
import com.telvetia.mt.protocol.letter.LetterReadRequester;
import com.telvetia.mt.protocol.letter.LetterRetrieveRequester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.wemeets.meettalk.yura.R;

class LetterDetailHandler extends BaseFragment.MessageHandler {

	final LetterDetailFragment fragment;

	LetterDetailHandler(LetterDetailFragment fragment) {
		// MessageHandler is an inner class of BaseFragment, so the qualified super call binds this
		// handler to the given fragment as its enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		//자동으로 다이얼로그 닫힘
		fragment.dialogManager.dismissLoading();

		switch (message.what) {
			// 쪽지 상세 조회
			case 17156: {
				fragment.dialogManager.dismissLoading();

				// Detail fetch result. message.obj is cast without a type check.
				LETTER103_getLetterDetail reqLetterDetail = (LETTER103_getLetterDetail) message.obj;
				if (reqLetterDetail.isSuccess()) {
					// The fetched contents, receivers and CC are stored first. The letter is then
					// read back from the repository so bindLetter sees a filled To list.
					fragment.letterManager.updateContent(reqLetterDetail.getLetterId(),
							reqLetterDetail.getResponseData().getContents(),
							reqLetterDetail.getResponseData().getReceivers(),
							reqLetterDetail.getResponseData().getCc()
					);

					fragment.letter = fragment.letterManager.get(reqLetterDetail.getLetterId());
					fragment.bindLetter(fragment.letter);
					fragment.readLetter();

					String savedLetterId = NotificationHelper.getInstance(fragment.context).getSavedLetterId();
					if (fragment.letter.getLetterId().equals(savedLetterId))
						NotificationHelper.getInstance(fragment.context).cancelLetterNotification();
				} else {
					// On failure the status code is shown, and LetterFinishListener finishes the
					// activity when the dialog is dismissed.
					fragment.dialogManager.showMessageWithOptions(
							fragment.getString(R.string.error_result_code, reqLetterDetail.getStatus()),
							fragment.getString(R.string.confirm), new LetterFinishListener(this));
				}
			}
			break;
			// 쪽지 읽음 처리
			case 12432: {
				LetterReadRequester letterReadRequester = (LetterReadRequester) message.obj;
				if (letterReadRequester.isSuccess()) {
					// The read flag is set locally, and event 524289 is posted with the letter's
					// type and id.
					fragment.letterManager.updateRead(letterReadRequester.contentDto.getLetterId(), true);
					EventBus.post(524289, 0, 0,
								String.valueOf(fragment.letter.getType()), fragment.letter.getLetterId());
				}
			}
			break;
			
			// 쪽지 삭제
			case 12445: {
				// The letter is acted on only when obj is a successful delete requester. Then its
				// metadata is removed, event 524296 is posted and the screen closes.
				if (message.obj instanceof LETTER007_deleteLetter
						&& ((LETTER007_deleteLetter) message.obj).isSuccess()) {
				LETTER007_deleteLetter letterDeleteRequester = (LETTER007_deleteLetter) message.obj;
				fragment.letterManager.removeMeta(letterDeleteRequester.getNoticeDto().getLetterId());
				
				EventBus.post(524296, 0, 0,
							null, letterDeleteRequester.getNoticeDto().getLetterId());
				fragment.getActivity().finish();
				}
			}
			break;
			
			// 첨부파일 정보 조회
			case 12438: {
				// Any other obj is cast to ErrorResult and logged, and loadLetter is not called.
				if (!(message.obj instanceof PPTALK103Requester)) {
					Logger.debug(LetterDetailFragment.TAG, "Attachment file size requester is error!!!");

					if (message.obj != null) {
						ErrorResult err = (ErrorResult) message.obj;
						Logger.debug(LetterDetailFragment.TAG, err.getErrorMsg());
					}
				} else {
					PPTALK103Requester reqFileInfo = (PPTALK103Requester) message.obj;
					// Settings are saved only when an extension string is present, lowercased.
					// loadLetter runs after any PPTALK103 response, successful or not.
					if (reqFileInfo.isSuccess() && reqFileInfo.getExtension() != null
								&& reqFileInfo.getExtension().extension != null) {
						
						fragment.userSession.setFileExtension(reqFileInfo.getExtension().extension.toLowerCase());
						fragment.userSession.setUploadPermission(reqFileInfo.getExtension().uploadPermissionYn);
						fragment.userSession.setDownloadPermission(reqFileInfo.getExtension().downloadPermissionYn);
					}

					fragment.loadLetter();
				}
			}
			break;
			
			// 쪽지 회수
			case 12441: {
				// Anything other than a retrieve requester is treated as an ErrorResult and only
				// logged.
				if (!(message.obj instanceof LetterRetrieveRequester)) {
					Logger.debug(LetterDetailFragment.TAG, "....Room Name Change requester is error!!!");

					if (message.obj != null) {
						ErrorResult err = (ErrorResult) message.obj;
						Logger.debug(LetterDetailFragment.TAG, err.getErrorMsg());
					}
				} else {
					LetterRetrieveRequester retrieveRequester = (LetterRetrieveRequester) message.obj;
					if (retrieveRequester.isSuccess()) {
						// After a successful retrieval the letter is removed, two events are
						// posted and the screen closes.
						fragment.letterManager.remove(retrieveRequester.contentDto.getLetterId());
						EventBus.post(524289, 0, 0, null, retrieveRequester.contentDto.getLetterId());
						
						EventBus.post(524295, 1, 0, fragment.letter, retrieveRequester.contentDto.getLetterId());
						fragment.getActivity().finish();
					}
				}
			}
			break;
		}
	}
}
