/*
 * Loads letter attachments through a different path. loadPage sends a LetterTdvRequester, whose
 * result comes back on letterHandler as message 12443 with a file URL and a total page count.
 * downloadDocument then fetches the bytes with Retrofit and runs the base class's first-page or
 * additional-page logic. The download response carries no page number, so its bytes are stored
 * under currentPage, the page most recently requested.
 */
package com.telvetia.mt.ui.docviewer;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.f.inbox.AttachmentDto;
import com.telvetia.mt.net.http.FileTransferClient;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.wemeets.meettalk.yura.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

/**
 * 편지 첨부 문서 뷰어 Fragment
 */
@SuppressLint("HandlerLeak")
public class DocViewerFragment extends DocViewerBaseFragment implements View.OnClickListener, View.OnKeyListener {
	static final String TAG = DocViewerActivity.class.getSimpleName();

	/**
	 * Receives only the letter request result; timer, navigation and thumbnail messages still go
	 * to the base handler.
	 */
	private MessageHandler letterHandler = new DocViewerFragmentHandler(this);

	/**
	 * 문서 초기화 오류 알림
	 */
	private void showInitError() {
		dialogManager.showMessageWithDismissListener(context.getResources().getString(R.string.document_init_error),
			context.getResources().getString(R.string.confirm), dismissListener);
	}

	/**
	 * Fetches from the configured file server asynchronously. Network failure, an unsuccessful
	 * response and a read error each show the init error dialog.
	 */
	final void downloadDocument(final AttachmentDto attachment, String fileUrl) {
		FileTransferClient client = new FileTransferClient(ServerConfig.getFileUrl());
		Call<ResponseBody> call = client.fetchFile(fileUrl);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Logger.error(TAG, "onFailure, mms part download fail : " + t.getMessage());
				showInitError();
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					Logger.error(TAG,
						"onResponse, isSuc : " + response.isSuccessful() + ", code : " + response.code() + ", isDetached : "
									+ isDetached() + ", isFinishing : " + (getActivity() == null || getActivity().isFinishing()));

					// The callback can arrive after the fragment has left its activity, so the
					// response is ignored in that case.
					if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
						return;
					}

					if (response.isSuccessful()) {
						// Reads the whole body into memory before the bytes are stored in the page
						// cache.
						attachment.data = response.body().bytes();
						if (!initialized) { // 첫 페이지 데이터
							int totalCount = attachment.totalPage;
							pages.setTotalPageCount(totalCount);
							if (totalCount == 1) { // 첫번째 페이지까지만 로드
								pages.storePageData(1, attachment.data);
							} else if (totalCount > 1) { // 이후 페이지는 자동으로 로드
								pages.storePageData(1, attachment.data);
								short freePageIdx = pages.getFreePage();
								if (freePageIdx != -1) {
									loadPage(freePageIdx);
								}
							} else {
								showInitError();
								return;
							}

							initialized = true;
							initPageViews();
						} else { // 추가 페이지 데이터
							// The page number comes from currentPage, the value the latest
							// loadPage call set.
							int requestedPage = currentPage;
							pages.storePageData(requestedPage, attachment.data);
							if (pendingPage != -1 && requestedPage == pendingPage) {
								slideToPage(pendingPage);
								pendingPage = -1;
							}

							short freePageIdx = pages.getFreePage();
							if (freePageIdx != -1)
								loadPage(freePageIdx);

							thumbnailAdapter.notifyDataSetChanged();
						}
					} else {
						// The error body is logged before the generic error dialog is shown.
						Logger.error(TAG, "onResponse, err : " + new String(response.errorBody().bytes()));
						showInitError();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error(TAG, "onResponse, IOException : " + e.getMessage());
					showInitError();
				}
			}
		});
	}

	/**
	 * LetterTdvRequester 요청 결과를 처리하는 Handler
	 */
	class DocViewerFragmentHandler extends MessageHandler {
		DocViewerFragment fragment;

		DocViewerFragmentHandler(DocViewerFragment thiz) {
			fragment = thiz;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Rebuilds the attachment info: loadPage puts the attachment seq into the title as
				// a decimal string, so it is parsed back from there; the page and total come from
				// the request and its result.
				case 12443:
					LetterTdvRequester request = (LetterTdvRequester) msg.obj;
					fragment.dialogManager.dismissProgress();
					if (request.isSuccess()) {
						AttachmentDto attachment = new AttachmentDto();
						attachment.attachmentSeq = Integer.parseInt(request.attachDto.getTitle());
						attachment.initialPage = attachment.page = request.page;
						attachment.totalPage = request.result.totalPage;

						// A null cache means onPause already released it, so an error is shown
						// instead of downloading.
						if (fragment.pages == null) {
							fragment.dialogManager.showMessageWithDismissListener(
								fragment.context.getResources().getString(R.string.document_init_error), fragment.context
									.getResources().getString(R.string.confirm), dismissListener);
							return;
						}

						downloadDocument(attachment, request.result.url);
					} else {
						Logger.error(TAG, "ProtocolHandlerConsts.PDV_DOCUMENT_RESULT_ID : " + request.getErrorMsg());
						fragment.dialogManager.showMessageWithDismissListener(request.getErrorMsg(), fragment.context.getResources()
							.getString(R.string.confirm), dismissListener);
						return;
					}

					break;
			}
		}
	}

	/**
	 * 페이지 컨텐츠 요청
	 * 
	 * @param page
	 */
	@Override
	protected void loadPage(int page) {

		// Does the same bookkeeping as the base loadPage but sends a letter request on
		// letterHandler; the seq is set both as the file seq and, as text, as the title.
		currentPage = page;
		pages.setSelectedPage(currentPage);

		requestedPages.add(Integer.valueOf(currentPage));

		AttachFile attachFile = new AttachFile();
		attachFile.setTdvFileSeq(pages.getAttachmentSeq());
		attachFile.setTitle(pages.getAttachmentSeq() + "");
		
		LetterTdvRequester request = new LetterTdvRequester(context, letterHandler);
		request.setParams(attachFile, page);

		request.makeTasRequest();
		sendRequest(request);

		if (thumbnailAdapter != null) {
			thumbnailAdapter.notifyDataSetChanged();
		}
	}
	
}
