/*
 * Shows a letter's attachments in a swipeable pager, with the sender name, the delivery date and a
 * page counter above them. onCreate registers with the EventBus and runs initContent first.
 * initContent turns the intent's ChatAttachment list into AttachFile objects and gives them to the
 * pager adapter. Only after that does initViews bind the PageController at the chosen start
 * position. Page changes reported to onPageSelected keep currentPage and currentPosition equal and
 * refresh the header. A click on a view tagged with an AttachFile either opens it or first asks
 * the server for its URL through LetterTdvRequester, and LetterResultHandler handles the reply.
 */
package com.telvetia.mt.ui.mediabox;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.telvetia.mt.utils.ViewPagerFixed;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 편지 첨부파일 뷰어 화면
 * </pre>
 *
 */
@SuppressLint("HandlerLeak")
public class LetterFileViewerActivity extends MediaBoxBaseActivity implements OnClickListener, EventListener {

    /**
     * Log tag, also used by LetterResultHandler for its log lines.
     */
    final static String TAG = LetterFileViewerActivity.class.getSimpleName();

    /**
     * Kept equal to currentPage by initContent and onPageSelected, and used as the index into
     * attachList for the header and for downloads.
     */
    private int currentPosition = 0; //현재 뷰페이저에서 가리키고 있는 포지션
    private String letterId;
    /**
     * Delivery time from the intent, 0 if absent; the same value is shown for every page because
     * updateInfo always receives it unchanged.
     */
    private long deliveryTime;
    private TextView pagingView = null;
    private TextView nameView;
    private TextView dateView;
    /**
     * AttachFile copies of the intent's attachments, in pager order, so a page index selects its
     * entry.
     */
    private ArrayList<AttachFile> attachList;

    public LetterFileViewerActivity() {
        // The handler is created in the constructor so it exists before any request is sent;
        // replies go to LetterResultHandler.
        handler = new LetterResultHandler(this);
    }

    private void initViews() {
        // Second empty check after initContent: with no pages there is nothing to bind, so the
        // screen closes before any view is looked up.
        if (pageCount <= 0) { // 문서가 없다면 화면 종료
            Toast.makeText(LetterFileViewerActivity.this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        topBar = (RelativeLayout) findViewById(R.id.viewer_top);
        // When downloading is enabled, a different bottom bar layout is used, which holds the
        // download and delete controls.
        if (AppConfig.downloadEnabled == true) {
            bottomBar = (RelativeLayout) findViewById(R.id.viewer_bottom_download);
        } else {
            bottomBar = (RelativeLayout) findViewById(R.id.viewer_bottom);
        }
        bottomBar.setVisibility(View.VISIBLE);

        // create page controller
        pageController = new PageController();
        // Binding uses currentPosition as already clamped by initContent, so initViews has to run
        // after initContent.
        pageController.bind(viewPager, currentPosition);
        pageController.setOnPageChangeListener(this);

        pagingView = (TextView) findViewById(R.id.paging);
        nameView = (TextView) findViewById(R.id.name);
        dateView = (TextView) findViewById(R.id.date);

        backButton = (Button) findViewById(R.id.close);
        // The close button uses the listener from createClickListener, while prev and next are
        // wired to this activity's onClick.
        backButton.setOnClickListener(createClickListener());

        prevButton = (Button) findViewById(R.id.pre);
        prevButton.setOnClickListener(this);
        prevButton.setEnabled(false);

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        if (AppConfig.downloadEnabled == true) {
            findViewById(R.id.download).setOnClickListener(this);
            // In this viewer only download is wired; delete stays disabled.
            findViewById(R.id.delete).setEnabled(false);
        }

        // Fills the header and counter for the starting page before any swipe.
        updateInfo(currentPosition, deliveryTime);
        updateNavButtons(currentPage);
    }

    /**
     * Asks the server for the attachment's viewable URL; LetterResultHandler looks for the reply
     * under message code 12443.
     */
    private void requestFile(AttachFile attachFile) {
        LetterTdvRequester requester = new LetterTdvRequester(this, handler);
        requester.setParams(attachFile, 1);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Shows the sender name and position plus the formatted delivery date for the page at index;
     * skipped when there are no pages.
     */
    private void updateInfo(int index, long date) {
        if (pageCount > 0) {
            AttachFile attach = attachList.get(index);

            String name = attach.getSenderInfo().getName();
            String position = attach.getSenderInfo().getPosition();
            // Every attachment carries the same sender profile, copied in initContent, so only the
            // date format and page index matter here.
            nameView.setText(name + " " + position);

            // The delivery time is read as a date, then formatted with the create_date_format
            // resource pattern.
            String timeString = DateUtils.formatDate(DateUtils.parseDate(String.valueOf(date)), context.getResources().getString(R.string.create_date_format));
            dateView.setText(timeString);
        }
    }

    @Override
    protected OnClickListener createClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close finishes the screen. Prev and next step currentPage by one within
                // 0..pageCount-1 and move the pager. Any other view is treated as an attachment
                // and must carry an AttachFile tag.
                if (v.equals(backButton)) {
                    finish();
                } else if (prevButton != null && v.equals(prevButton)) {
                    if (LetterFileViewerActivity.this.currentPage > 0) {
                        int curPosition = --LetterFileViewerActivity.this.currentPage;
                        pageController.setCurrentPosition(curPosition);
                    }
                } else if (nextButton != null && v.equals(nextButton)) {
                    if (LetterFileViewerActivity.this.currentPage < LetterFileViewerActivity.this.pageCount - 1) {
                        int curPosition = ++LetterFileViewerActivity.this.currentPage;
                        pageController.setCurrentPosition(curPosition);
                    }
                } else {
                    AttachFile attach = (AttachFile) v.getTag();
                    Logger.error(TAG, "mClickListener : current position = " + pageController.getCurrentPosition());

                    // With downloads enabled the attachment opens directly. Otherwise a file whose
                    // URL has not been fetched (isRequestUrl false) is requested from the server
                    // first, and one that already has its URL opens directly.
                    if (AppConfig.downloadEnabled == true) {
                        openAttachment(attach);
                    } else if (attach.isRequestUrl() == false) {
                        requestFile(attach);
                    } else {
                        openAttachment(attach);
                    }
                }
            }
        };
    }

    @Override
    protected Intent createDocViewerIntent(int attachmentSeq, int page) {
        // Marks the document viewer intent as coming from a letter by adding IS_LETTER_TDV=true to
        // the base intent.
        return super.createDocViewerIntent(attachmentSeq, page).putExtra("IS_LETTER_TDV", true);
    }

    @Override
    protected void updateNavButtons(int position) {
        super.updateNavButtons(position);

        if (pageCount > 0) {
            // The counter is 1-based: position 0 of 3 pages shows "1 / 3".
            pagingView.setText((position + 1) + " / " + pageCount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both indices are set before the refresh so that the nav buttons and the header read the
        // new page.
        currentPage = position;
        currentPosition = position;
        updateNavButtons(position);
        updateInfo(currentPosition, deliveryTime);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre) {
            // The bounds keep the target within 0..pageCount-1; for example, with 3 pages, next at
            // position 2 does nothing. Only the pager is moved here; currentPosition is not
            // changed in this method.
            if (currentPosition > 0) {
                int curPosition = currentPosition - 1;
                pageController.setCurrentPosition(curPosition);
            }
        } else if (v.getId() == R.id.next) {
            if (currentPosition < pageCount - 1) {
                int curPosition = currentPosition + 1;
                pageController.setCurrentPosition(curPosition);
            }
        } else if (v.getId() == R.id.download) {
            // The attachment downloads from the confirm dialog's dismiss listener.
            dialogManager.showConfirmWithTwoListeners(getString(R.string.dialog_download_image), new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    // The current page's attachment is kept in pendingAttachment so it can still
                    // be downloaded after a storage permission request. It downloads at once only
                    // when requestStoragePermissionIfNeeded returns true.
                    pendingAttachment = attachList.get(currentPosition);
                    if (requestStoragePermissionIfNeeded() == true) {
                        downloadAttachment(pendingAttachment, false);
                    }
                }
            }, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_file_viewer_activity);

        // viewPager must exist before initViews binds the PageController to it.
        viewPager = (ViewPagerFixed) findViewById(R.id.pagerview);

        // Registered here and unregistered in onDestroy.
        EventBus.getInstance().register(this);

        // initContent may call finish() and return early; initViews then hits its own empty-page
        // check and returns too.
        initContent(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Intent extras read here are letterId, deliveryTime (default 0), attachList of
        // ChatAttachment, attachIndex (default 0) and sender.
        letterId = getIntent().getStringExtra("letterId");
        deliveryTime = getIntent().getLongExtra("deliveryTime", 0);
        getIntent().getStringExtra("subject");
        @SuppressWarnings("unchecked")
        List<ChatAttachment> chatAttachList = (List<ChatAttachment>) getIntent().getSerializableExtra("attachList");

        int index = getIntent().getIntExtra("attachIndex", 0);
        TalkUser sender = (TalkUser) getIntent().getSerializableExtra("sender");

        if (TextUtils.isEmpty(letterId) || chatAttachList == null || chatAttachList.size() == 0) { // 문서가 없다면 화면 종료
            Toast.makeText(LetterFileViewerActivity.this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The requested index becomes the start page and is clamped below.
        currentPage = index;
        pageCount = chatAttachList.size();

        attachList = new ArrayList<AttachFile>();

        // Each ChatAttachment maps to one AttachFile that shares the sender data. fileSeq is
        // narrowed to short as the content type, and fileSize becomes a string.
        for (ChatAttachment chatAttachment : chatAttachList) {
            AttachFile attachFile = new AttachFile();
            attachFile.setTitle(chatAttachment.filePath);
            attachFile.setOriginFileName(chatAttachment.fileType);
            attachFile.setFileSize(chatAttachment.fileSize + "");
            attachFile.setContentType((short) chatAttachment.fileSeq);
            attachFile.setFilePath(chatAttachment.fileUrl);

            UserProfile userProfile = new UserProfile();
            if (sender != null) {
                // sender.userId must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException. With a null sender, the profile is left unfilled.
                userProfile.setId(Integer.parseInt(sender.userId));
                userProfile.setName(sender.name);
                userProfile.setPosition(sender.position);
                userProfile.setDeptName(sender.dept);
            }
            attachFile.setSenderInfo(userProfile);

            attachList.add(attachFile);
        }

        // 현재 문서위치가 문서수보다 크면 문서수-1 로 지정(pageCount == 0이면 -1 로 음수 발생함)
        if (pageCount > 0 && currentPage >= pageCount) {
            // Example: attachIndex 5 with 3 attachments starts at page 2.
            currentPage = pageCount - 1;
        }
        currentPosition = currentPage;
        // The adapter is filled before initViews binds the pager.
        pagerAdapter.setAttachFiles(attachList);
    }

    @Override
    public void onServerEvent(int type, int category, int action, Object data, Object data2) {
    }

}
