/*
 * Shows a talk message's media attachments as pages in a pager and handles opening or downloading
 * them. initContent builds a MediaPagerAdapter around the shared image loader, a tap listener that
 * shows and hides the bars, and a click listener for back, previous, next and attachment views;
 * viewPager must already be set by the subclass at that point. Some attachments first need a
 * server URL, so a PPTALK102Requester is sent and MediaResponseHandler feeds its reply back into
 * updateRequestState and openAttachment. Documents open in a viewer activity, or are downloaded
 * through the current page's MediaBoxFragment or through DownloadTask, which saves into the
 * download directory and records the local path in the database.
 */
package com.telvetia.mt.ui.mediabox;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.mediabox.pager.MediaPagerAdapter;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.telvetia.mt.ui.mediabox.gesture.PhotoTapListener;
import com.telvetia.mt.utils.ViewPagerFixed;
import com.wemeets.meettalk.yura.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Media Box 조회 화면(Base)
 */
public abstract class MediaBoxBaseActivity extends PermissionActivity implements ViewPager.OnPageChangeListener {
    /**
     * Also used as the log tag by MediaResponseHandler.
     */
    protected static final String logTag = MediaBoxBaseActivity.class.getSimpleName();

    /**
     * The singleton loader is handed to the pager adapter, so every page shares it; onDestroy
     * stops it unless state was saved.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected Intent intent;

    protected ViewPagerFixed viewPager;

    protected DisplayImageOptions displayOptions;

    protected MediaPagerAdapter pagerAdapter;

    protected TalkRoom roomInfo;
    protected TalkMessage messageInfo;

    protected ViewGroup topBar = null;
    protected ViewGroup bottomBar = null;
    protected View backButton = null;
    protected View prevButton = null;
    protected View nextButton = null;

    /**
     * currentPage is moved by the previous and next buttons and kept within 0..pageCount-1.
     * pageCount starts at 1, which makes updateNavButtons disable both buttons until a subclass
     * sets a larger count.
     */
    protected int currentPage = 0;
    protected int pageCount = 1;
    protected PageController pageController;

    /**
     * Set before a storage permission request so onRequestPermissionsResult can resume that
     * download once the permission is granted.
     */
    protected AttachFile pendingAttachment = null;
    /**
     * Only the value 100 makes DownloadTask use getPcDownUrl for non-media content; the default of
     * 200 uses getFilePath.
     */
    protected int fileUrlType = 200;

    private boolean stateSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once onSaveInstanceState has run, destroying the activity leaves the shared singleton
        // loader running.
        if (!stateSaved) {
            imageLoader.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only records that state was saved; the flag is never cleared for this instance, so
        // onDestroy skips imageLoader.stop() from then on.
        stateSaved = true;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        this.intent = this.getIntent();

        // Without an intent the screen cannot be built, so it shows a toast, finishes, and returns
        // before the adapter is created.
        if (this.intent == null) {
            Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Uses a placeholder frame for empty or failed URIs, caches on disk, scales exactly into
        // RGB_565 bitmaps, honours EXIF orientation and fades in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_frame_photo)
                .showImageOnFail(R.drawable.img_frame_photo)
                .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Every setter runs before setAdapter, so the adapter is fully configured before the pager
        // first asks it for pages.
        pagerAdapter = new MediaPagerAdapter(this, getSupportFragmentManager(), false, true);
        pagerAdapter.setImageLoader(imageLoader);
        pagerAdapter.setDisplayOptions(displayOptions);
        pagerAdapter.setPhotoTapListener(tapListener);
        pagerAdapter.setItemClickListener(createClickListener());

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Thread 이용하여 다운로드 받는 로직
     */
    private class DownloadTask extends AsyncTask<Void, String, String> {
        /**
         * resultCode is written in doInBackground and read in onPostExecute. NOT_FOUND shows the
         * deleted-file message, DENIED and ERROR show the generic failure message, and OK records
         * and optionally opens the saved file.
         */
        private static final int RESULT_OK = 0;
        private static final int RESULT_ERROR = 1;
        private static final int RESULT_NOT_FOUND = 2;
        private static final int RESULT_DENIED = 3;

        private AttachFile attachment;
        private boolean openAfterDownload;
        int resultCode = RESULT_OK;

        public DownloadTask(AttachFile attachment, boolean openAfterDownload) {
            this.attachment = attachment;
            this.openAfterDownload = openAfterDownload;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returned path: the saved file on success, null when a check denies the download, and
            // "" when an exception is caught.
            String resultFile = "";
            String fileUrl = "";
            try {
                String fileName = "";
                // Content types 0, 1 and 2 always download from getFilePath; any other type picks
                // its URL by fileUrlType.
                if ((0 == this.attachment.getContentType())
                        || (1 == this.attachment.getContentType())
                        || (2 == this.attachment.getContentType())) {
                    fileUrl = this.attachment.getFilePath();
                } else {
                    if (100 == fileUrlType)
                        fileUrl = this.attachment.getPcDownUrl();
                    else
                        fileUrl = this.attachment.getFilePath();
                }
                fileUrl = FileUtils2.identity(fileUrl);
                Logger.debug(logTag, "fileUrl : " + fileUrl);
                fileName = this.attachment.getOriginFileName();

                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength gives -1 when the server sends no length, and that value
                // selects the second copy loop below.
                long fileTotalSize = Long.valueOf(connection.getContentLength());
                // 다운로드 폴더를 만들 수 없으면 실패 처리
                if (false == FileUtils2.makeDirectory(AppConfig.Defaults.StoragePaths.downloadDir)) {
                    resultCode = RESULT_DENIED;
                    return null;
                }

                // The storage check runs only when the size check passes, and it only requires
                // that getAvailableStorageSize is not -1; a failure of either check denies the
                // download.
                boolean checkFileSize = AppInfo.checkFileSize(fileTotalSize);
                boolean checkStorageSize = checkFileSize && AppInfo.getAvailableStorageSize() != -1;

                if (checkFileSize == false || checkStorageSize == false) {
                    resultCode = RESULT_DENIED;
                    return null;
                }

                // A name with no '.' gets an empty extension. Otherwise '.' plus
                // FileUtils2.getExtension is appended to the base name, so the parts can be
                // rejoined with a counter between them.
                String fileExtension = FileUtils2.getFileName(fileName).lastIndexOf('.') == -1 ? "" : "." + FileUtils2.getExtension(fileName);
                String onlyName = FileUtils2.getFileNameWithoutExtension(fileName);
                resultFile = AppConfig.Defaults.StoragePaths.downloadDir + onlyName + fileExtension;
                File ofile = new File(resultFile);
                // Counting starts at 2. If report.pdf and report-2.pdf both exist, the loop
                // settles on report-3.pdf.
                int fileNameCount = 2;
                // 다운로드된 경로에 file이 중복되면 file명에 숫자 추가
                while (ofile.exists()) {
                    resultFile = AppConfig.Defaults.StoragePaths.downloadDir + onlyName + "-" + fileNameCount + fileExtension;
                    ofile = new File(resultFile);
                    fileNameCount++;
                }

                // 다운로드 폴더 밖을 가리키는 파일명이면 실패 처리
                if (!isInsideDirectory(new File(AppConfig.Defaults.StoragePaths.downloadDir), ofile)) {
                    resultCode = RESULT_DENIED;
                    return null;
                }

                // A second stream is opened on the URL for the data; the earlier connection was
                // used only to read the length.
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(ofile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // With a known length, reading continues until total reaches that length, and a
                // percentage is published after each block. onProgressUpdate ignores these values.
                if (fileTotalSize > -1) {
                    while (fileTotalSize > total) {
                        count = input.read(data);
                        total += count;
                        publishProgress("" + (int) ((total * 100) / fileTotalSize));
                        output.write(data, 0, count);
                    }
                } else if (fileTotalSize == -1) {
                    // With an unknown length, reading continues until the stream reports end of
                    // data.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / fileTotalSize));
                        output.write(data, 0, count);
                    }
                    publishProgress("" + (int) ((total * 100) / total));
                }
                output.flush();
                output.close();
                input.close();

            } catch (FileNotFoundException e) {
                resultCode = RESULT_NOT_FOUND;
                resultFile = "";
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(logTag, e.getMessage());
                }
            } catch (Exception e) {
                resultCode = RESULT_ERROR;
                resultFile = "";
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(logTag, e.getMessage());
                }
            }

            return resultFile;
        }

        /**
         * Both paths are made canonical, which resolves ".." and links, and a trailing separator
         * is added so that a sibling such as /dl2 does not match /dl. For example, with dir
         * /sdcard/dl, the file /sdcard/dl/../a.txt resolves to /sdcard/a.txt and is rejected.
         */
        private boolean isInsideDirectory(File dir, File file) throws IOException {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        }

        /**
         * Progress values are discarded, so the user only sees the spinner shown in onPreExecute.
         */
        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String filePath) {

            // The spinner is dismissed first, whatever the outcome.
            dialogManager.dismissProgress();

            if (resultCode == RESULT_DENIED || resultCode == RESULT_ERROR) {
                /* 다운로드 실패시 경고 다이얼로그 */
                dialogManager.showMessageWithListener(context.getResources().getString(R.string.talk_attachment_msg_download_fail), context.getResources().getString(R.string.confirm), null);
            } else if (resultCode == RESULT_NOT_FOUND) {
                /* 네트워크 파일이 삭제 되었을 경우 */
                dialogManager.showMessageWithListener(context.getResources().getString(R.string.talk_attachment_msg_download_not_found), context.getResources().getString(R.string.confirm), null);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                Logger.debug(logTag, "Download File Path : " + filePath);
                Toast.makeText(context, context.getString(R.string.download_finish, AppConfig.Defaults.StoragePaths.downloadDir), Toast.LENGTH_SHORT).show();
                //파일 다운로드 완료되었을때 파일 정보를 DB에 등록한다.
                try {
                    // Defaults to 10 unless messageInfo is present, in which case its size field
                    // is passed to modifyAttachmentName.
                    int talkRemainSecond = 10;
                    if (messageInfo != null) {
                        talkRemainSecond = messageInfo.size;
                    }
                    // myUserId here is the activity's field, not a task parameter.
                    TalkDAOFactory.modifyAttachmentName(context, attachment, filePath, talkRemainSecond, myUserId);
                } catch (DbException e) {
                    // A database failure is only logged; the download still counts as finished,
                    // and the file is still opened if requested.
                    if (Logger.isDebugMode()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(logTag, e.getMessage());
                    }
                }
                // openFile only launches a viewer for the extensions it maps to a MIME type.
                if (openAfterDownload) {
                    openFile(filePath);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shown here stays up until onPostExecute dismisses it.
            dialogManager
                    .showProgress(context.getResources().getString(R.string.msg_downloading), ProgressDialog.STYLE_SPINNER);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(logTag, "requestCode ==> " + requestCode);

        // Only request code 102 is handled here; other codes go to the superclass. On grant,
        // pendingAttachment is resumed through startDownload with lock mode "N". On denial, a
        // message formatted with the app name twice is shown, and the requesting flag is cleared
        // only when that message is dismissed.
        if (requestCode == 102) {
            if (verifyPermissions(grantResults)) {
                isPermissionRequesting = false;

                if (pendingAttachment != null) {
                    startDownload(pendingAttachment.getPcDownUrl(), pendingAttachment.getContentType(), pendingAttachment.getOriginFileName(), "N");
                }
            } else {
                String message = String.format(getResources().getString(R.string.message_deny_permission), getResources().getString(R.string.app_name), getResources().getString(R.string.app_name));
                dialogManager.showMessageWithListener(message, getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isPermissionRequesting = false;
                    }
                });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected View.OnClickListener createClickListener() {
        // Views are matched in order: back, previous, next. Any other clicked view must carry an
        // AttachFile as its tag, because the tag is cast without a check.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.equals(backButton)) {
                    finish();
                } else if (null != prevButton && v.equals(prevButton)) {
                    // Page moves are clamped. For example, with pageCount 3 a tap on next at page
                    // 2 changes nothing.
                    if (currentPage > 0) {
                        --currentPage;
                        pageController.setCurrentPosition(currentPage);
                    }
                } else if (null != nextButton && v.equals(nextButton)) {
                    if (currentPage < pageCount - 1) {
                        ++currentPage;
                        pageController.setCurrentPosition(currentPage);
                    }
                } else {
                    final AttachFile attachment = (AttachFile) v.getTag();
                    Logger.error(logTag, "mClickListener : current position = " + pageController.getCurrentPosition());
                    // Expired attachments only show a message. Links that FileUtils2.isNotTmtLink
                    // accepts open directly; all others first need a URL from the server.
                    if (FileUtils2.isDurationValid(attachment.getFileValidDuration())) {

                        if (FileUtils2.isNotTmtLink(attachment.getFilePath())) {
                            openAttachment(attachment);
                        } else {
                            Logger.error(logTag, "* getIsRequestUrl() = " + attachment.isRequestUrl());
                            // isRequestUrl blocks duplicate requests for the same attachment. It
                            // is set through updateRequestState before sending, and
                            // MediaResponseHandler clears it when a reply or an error arrives.
                            if (attachment.isRequestUrl()) {
                                Logger.error(logTag, "* Now requesting...so return...");
                                return;
                            } else {
                                pagerAdapter.updateRequestState(attachment, true, null);
                            }

                            Logger.error(logTag, "Now not requesting...so request 102 protocol...");
                            dialogManager.showLoadingDialog(false);
                            // The requester records the current position so the reply handler can
                            // tell whether the user is still on that page.
                            TALKTasRequester requester = new PPTALK102Requester(context, pageController.getCurrentPosition(),
                                    attachment, responseHandler);
                            requester.makeTasRequest();
                            sendRequest(requester);
                        }
                    } else {
                        dialogManager.showMessageWithListener(context.getResources().getString(R.string.doc_not_support_expired_msg),
                                context.getResources().getString(R.string.confirm), null);
                    }
                }
            }
        };
    }

    protected void openAttachment(final AttachFile attachment) {
        if (attachment == null) {
            return;
        }

        Intent intent = null;
        if (1 == attachment.getContentType()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(attachment.getFilePath()), "video/*");

        } else if (2 == attachment.getContentType()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(attachment.getFilePath()), "audio/*");

        } else if (3 == attachment.getContentType() || 4 == attachment
                .getContentType()) {

            if (4 == attachment.getContentType()) {
                dialogManager.showMessageWithListener(context.getResources().getString(R.string.doc_not_support_msg),
                        context.getResources().getString(R.string.confirm), null);
            } else {
                if (AppConfig.debugFlagD) {
                    // When the local copy exists, it opens at once. Otherwise the confirm dialog's
                    // first listener stores the attachment and, if
                    // requestStoragePermissionIfNeeded returns true, starts a DownloadTask that
                    // opens the file when done.
                    final String localFilePath = attachment.getLocalFilePath();
                    File localfile = new File(localFilePath);
                    if (localfile.exists()) {
                        openFile(localFilePath);
                    } else {
                        dialogManager.showConfirmWithTwoListeners(getString(R.string.dialog_download_image),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface paramDialogInterface) {
                                        pendingAttachment = attachment;
                                        if (requestStoragePermissionIfNeeded()) {
                                            downloadAttachment(attachment, true);
                                        }
                                    }
                                }, null);
                    }
                } else if (StringUtils2.isTrue(attachment.getTdvUseYn())) {
                    // 문서뷰어 사용여부에 따라 분기(Y : 사용, N : 미사용)
                    intent = createDocViewerIntent(StringUtils2.toInt(attachment.getFilePath()), 1);

                } else if (false == FileUtils2.isSupportedFileType(attachment.getOriginFileName())) {
                    dialogManager.showMessageWithListener(context.getResources().getString(R.string.doc_not_support_msg),
                            context.getResources().getString(R.string.confirm), null);
                } else {
                    // Stored first so that, if permission is still needed, the grant callback can
                    // resume with this attachment.
                    pendingAttachment = attachment;
                    if (requestStoragePermissionIfNeeded()) {
                        startDownload(attachment.getPcDownUrl(), attachment.getContentType(), attachment
                                .getOriginFileName(), "N");
                    }
                }
            }
        }

        // An intent exists only for types 1 and 2 and for the document-viewer branch. If it cannot
        // be launched, the error is logged and the screen finishes.
        if (intent != null) {
            try {
                startActivityForResult(intent, 6146);
            } catch (Exception e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(logTag, e.getMessage());
                }

                finish();
            }
        }
    }

    protected Intent createDocViewerIntent(int attachmentSeq, int page) {
        // Targets the viewer activity by class name and passes the sequence and page as extras.
        Intent intent = new Intent().setClassName(MediaBoxBaseActivity.this.context, "com.telvetia.mt.ui.docviewer.DocViewerActivity");
        intent.putExtra("attachmentSeq", attachmentSeq);
        intent.putExtra("page", page);
        return intent;
    }

    /**
     * The extension is upper-cased and mapped to a MIME type; for example, "a.docx" becomes DOCX
     * and then application/msword. Unmapped extensions return without doing anything. The file is
     * shared through a FileProvider with authority packageName + ".provider" and a read grant, and
     * only ActivityNotFoundException is turned into a message.
     */
    private void openFile(final String strName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType = "";
            String fileExtension = FileUtils2.getExtension(strName).toUpperCase();

            if ("PDF".equals(fileExtension)) {
                mimeType = "application/pdf";
            } else if ("PPT".equals(fileExtension) || "PPTX".equals(fileExtension)) {
                mimeType = "application/vnd.ms-powerpoint";
            } else if ("DOC".equals(fileExtension) || "DOCX".equals(fileExtension)) {
                mimeType = "application/msword";
            } else if ("XLS".equals(fileExtension) || "XLSX".equals(fileExtension)) {
                mimeType = "application/vnd.ms-excel";
            } else if ("HWP".equals(fileExtension)) {
                mimeType = "application/x-hwp";
            } else if ("TXT".equals(fileExtension)) {
                mimeType = "text/plain";
            } else if ("HTML".equals(fileExtension)) {
                mimeType = "text/html";
            } else if ("ZIP".equals(fileExtension)) {
                mimeType = "application/zip";
            } else {
                return;
            }
            Logger.debug(logTag, "mimeType : " + mimeType);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(strName));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            dialogManager.showMessageWithListener(context.getResources().getString(R.string.talk_attachment_msg_not_open),
                    context.getResources().getString(R.string.confirm), null);
        }
    }

    /**
     * 다운로드 바로 시작
     *
     * @param strUrl        파일 URL
     * @param contentType   파일 유형
     * @param originFileName 원본 파일명
     * @param lockMode      락모드 여부
     */
    private void startDownload(final String strUrl, final short contentType, final String originFileName, final String lockMode) {
        // Delegates to the adapter item at the current position, which must be a MediaBoxFragment
        // for the cast to succeed.
        Logger.debug(logTag, "* startDownload : getItem(index) = " + pageController.getCurrentPosition());
        ((MediaBoxFragment) pagerAdapter.getItem(pageController.getCurrentPosition())).startDownload(strUrl, contentType, originFileName, lockMode);
    }

    /**
     * For pageCount 3: at position 0 previous is off and next on, at 1 both are on, and at 2
     * previous is on and next off. With one page or fewer, both are off. Nothing changes unless
     * both buttons exist.
     */
    protected void updateNavButtons(int position) {
        if (null != prevButton && null != nextButton) {
            if (position <= 0) {
                if (pageCount <= 1) {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                } else {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(true);
                }
            } else if (position >= pageCount - 1) {
                prevButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * 첨부파일 다운로드
     *
     * @param attachment        첨부파일 정보
     * @param isOpenAfterDownload Open 여부
     */
    protected void downloadAttachment(final AttachFile attachment, boolean isOpenAfterDownload) {
        // A new task is created on every call, because an AsyncTask instance can be executed only
        // once.
        new DownloadTask(attachment, isOpenAfterDownload).execute();
    }

    /**
     * Passed to each PPTALK102Requester so that its replies reach this activity.
     */
    private BaseActivity.ResponseHandler responseHandler = new MediaResponseHandler(this);

    /**
     * Each tap toggles the top bar. In a notice room the bottom bar is always hidden; otherwise it
     * is toggled too.
     */
    protected PhotoTapListener tapListener = new PhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (topBar != null) {
                if (topBar.isShown()) {
                    topBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                }
            }

            if (bottomBar != null) {
                if (roomInfo != null && roomInfo.isNoticeRoom()) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    if (bottomBar.isShown()) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

}
