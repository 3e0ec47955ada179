/*
 * Fetches a document's pages one at a time and stores them in the shared pages cache. loadPage
 * marks a page as current and sends a LetterTdvRequester whose reply reaches DocResultHandler as a
 * Message. On success the handler calls downloadDocument with the returned URL. downloadDocument
 * fetches the bytes over HTTP, stores them and calls loadPage for the first page still missing, so
 * each stored page starts the next request until pages reports none. The first successful download
 * sets the total page count and builds the page views; later ones store under currentPage and may
 * finish a pending slide.
 */
package com.telvetia.mt.ui.docviewer;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.f.inbox.AttachmentDto;
import com.telvetia.mt.net.http.FileTransferClient;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.wemeets.meettalk.yura.R;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("HandlerLeak")
public class DocViewerFragment2 extends DocViewerBaseFragment implements View.OnClickListener, View.OnKeyListener {

    static final String TAG = DocViewerActivity.class.getSimpleName();


    /**
     * Target for every LetterTdvRequester built in loadPage; DocResultHandler turns each
     * successful reply into a downloadDocument call.
     */
    private BaseFragment.MessageHandler responseHandler = new DocResultHandler(this);


    /**
     * Shared by every failure in the request and download path, including a reply whose total page
     * count is not positive.
     */
    private void showInitError() {
        dialogManager.showAlert(this.context.getResources().getString(R.string.document_init_error)
                , this.context.getResources().getString(R.string.confirm)
                , dismissListener);
    }

    /**
     * attachDto carries the total page count from the metadata reply and receives the downloaded
     * bytes; url is fetched through a client built on ServerConfig.getFileUrl().
     */
    final void downloadDocument(final AttachmentDto attachDto, String url) {

        new FileTransferClient(ServerConfig.getFileUrl()).fetchFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.error(DocViewerFragment2.TAG, "onFailure, mms part download fail : " + t.getMessage());
                // A transport failure shows the same alert as a bad reply; no retry is made and no
                // further loadPage call follows, so the page chain stops here.
                showInitError();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
                try {
                    Logger.error(DocViewerFragment2.TAG, "onResponse, isSuc : " + r.isSuccessful()
                            + ", code : " + r.code()
                            + ", isDetached : " + isDetached()
                            + ", isFinishing : " + (getActivity() == null || getActivity().isFinishing()));

                    // The reply can arrive after the user has left; returning here drops the bytes
                    // so no dialog or view of a gone fragment is touched.
                    if (isDetached())
                        return;

                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    if (r.isSuccessful()) {
                        // Reads the whole body into memory; an IOException here or from errorBody
                        // below goes to the catch block and shows the init alert.
                        attachDto.data = r.body().bytes();

                        // On the first reply the data is stored as page 1. With totalPage 3, page
                        // 1 is stored, getFreePage gives 2 and loadPage(2) starts the chain.
                        if (initialized == false) {
                            int total_page = attachDto.totalPage;

                            pages.setTotalPageCount(total_page);

                            if (total_page == 1) {
                                pages.storePageData(1, attachDto.data);
                            } else if (total_page > 1) {
                                pages.storePageData(1, attachDto.data);

                                short free_page = pages.getFreePage();

                                if (free_page != -1) {
                                    loadPage(free_page);
                                }
                            } else {
                                // A totalPage of 0 or below counts as a failed init; initialized
                                // stays false, so a later reply would take this branch again.
                                showInitError();
                                return;
                            }
                            // Set before initPageViews, so every reply after this one goes to the
                            // else branch below.
                            initialized = true;
                            initPageViews();
                        } else {
                            // The page number is whatever currentPage holds now, as set by the
                            // latest loadPage call; it matches this reply only while no other
                            // loadPage has run since the request.
                            int page = currentPage;
                            pages.storePageData(page, attachDto.data);

                            // A slide that was waiting for this page happens now; resetting
                            // pendingPage to -1 keeps a later reply from repeating it.
                            if ((pendingPage != -1) && (page == pendingPage)) {
                                slideToPage(pendingPage);
                                pendingPage = -1;
                            }

                            // Continues the chain: with 3 pages and pages 1 and 2 stored,
                            // free_page is 3; once page 3 is stored it is -1 and no request
                            // follows.
                            short free_page = pages.getFreePage();
                            if (free_page != -1) {
                                loadPage(free_page);
                            }
                            thumbnailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Logger.error(DocViewerFragment2.TAG, "onResponse, err : " + new String(r.errorBody().bytes()));
                        showInitError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(DocViewerFragment2.TAG, "onResponse, IOException : " + e.getMessage());
                    showInitError();
                }
            }
        });
    }

    @Override
    protected void loadPage(int page) {
        // currentPage must be set before the reply arrives, because downloadDocument stores every
        // page after the first under it.
        currentPage = page;
        pages.setSelectedPage(page);
        requestedPages.add(page);

        AttachFile attachDto_ = new AttachFile();
        attachDto_.setTitle("" + pages.getAttachmentSeq());

        LetterTdvRequester requester = new LetterTdvRequester(context, responseHandler);
        requester.setParams(attachDto_, page);
        requester.makeTasRequest();
        // DocResultHandler expects the reply to carry this requester in msg.obj.
        sendRequest(requester);

        // The adapter may not exist yet, so it is refreshed only when set.
        if (thumbnailAdapter != null) {
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    /** MessageHandler */
    class DocResultHandler extends BaseFragment.MessageHandler {

        final DocViewerFragment2 fragment;

        DocResultHandler(DocViewerFragment2 fragment_) {
            super();

            fragment = fragment_;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // ===========================================================
            // ===========================================================
            // 문서 뷰어용 요청 응답 처리
            // ===========================================================
            // ===========================================================

            switch (msg.what) {
                // Only this message id is handled; any other id goes to default and is ignored
                // after the base handling above.
                case 12443: {
                    LetterTdvRequester requester = (LetterTdvRequester) msg.obj;

                    // ##### Dialog Control #####
                    dialogManager.dismissProgress();

                    // The progress dialog has already been dismissed for both outcomes before this
                    // branch.
                    if (requester.isSuccess() == true) {
                        // -------------------------
                        // Success...
                        final AttachmentDto attachDto = new AttachmentDto();

                        // loadPage sends the attachment's seq as the attach file's title.
                        attachDto.attachId = Integer.parseInt(requester.attachDto.getTitle());
                        attachDto.requestPage = requester.page;
                        // requestPage and currentPage both take the page that was asked for;
                        // totalPage comes from the reply's result.
                        attachDto.currentPage = requester.page;

                        final LetterTdvRequester.Result result = requester.result;
                        attachDto.totalPage = result.totalPage;

                        // Without a pages cache the bytes would have nowhere to go, so the init
                        // alert is shown and nothing is downloaded.
                        if (pages == null) {
                            dialogManager.showAlert(context.getResources().getString(R.string.document_init_error)
                                    , fragment.context.getResources().getString(R.string.confirm)
                                    , dismissListener);
                        } else {
                            downloadDocument(attachDto, result.url);
                        }
                    } else {
                        // A failed request shows the server's error text and, like a failed
                        // download, ends the page chain.
                        Logger.error(TAG, "ProtocolHandlerConsts.PDV_DOCUMENT_RESULT_ID : " + requester.getErrorMsg());
                        dialogManager.showAlert(requester.getErrorMsg()
                                , fragment.context.getResources().getString(R.string.confirm)
                                , dismissListener);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
