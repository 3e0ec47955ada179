/*
 * A full-screen pager for an album's files, with the sender, date, like count and comment count of
 * the visible file drawn in bars above and below it. onCreate registers with the event bus and
 * reads the file list, room and album from the intent. It then binds the views and starts a loader
 * that turns each FileItem into an AttachFile off the main thread; when the loader finishes, the
 * pager adapter is filled and the page controller is bound at the starting page. Like and delete
 * requests reply to ViewerMessageHandler, and bus events change comment counts, redraw the bars or
 * close the viewer. fileList, currentPage and pageCount are shared by all these paths, so pager
 * positions must stay equal to fileList indexes.
 */
package com.telvetia.mt.ui.mediabox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.common.net.ErrorResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR413Requester;
import com.telvetia.mt.protocol.talk.BD_USR431Requester;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.telvetia.mt.ui.talk.inbox.InboxFileCommentActivity;
import com.telvetia.mt.ui.talk.inbox.InboxFileCopyActivity;
import com.telvetia.mt.utils.ViewPagerFixed;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class InboxFileViewerActivity extends MediaBoxBaseActivity
        implements LoaderCallbacks<List<AttachFile>>, View.OnClickListener, EventListener {

    static final String TAG = InboxFileViewerActivity.class.getSimpleName();

    /**
     * Files from the FILE_LIST extra, indexed like the pager pages; the same list object is handed
     * to FileListLoader and is shrunk in place when a delete succeeds.
     */
    ArrayList<FileItem> fileList;

    private InboxInfo inboxInfo;

    private static final int DEFAULT_POSITION = 0;

    private TextView pageText;

    private ImageView profileImage;
    private TextView nameText;
    private TextView companyNameText;
    private TextView teamNameText;
    private android.widget.TextView companyTeamDivider;
    private TextView dateText;

    ImageView likeIcon;
    TextView likeCountText;
    private TextView commentCountText;

    private DisplayImageOptions imageOptions;

    private Toast toast;

    /**
     * The file whose isLiked was flipped before its like request answered, so a failed reply can
     * flip it back; null when no like request is waiting, and only the latest tap is held.
     */
    private FileItem likePendingFile;

    public InboxFileViewerActivity() {
        // The handler is created here, before onCreate, so that every requester built later in
        // onClick can be given it; being an inner class it also reaches this activity's fields.
        this.handler = new ViewerMessageHandler(this);
    }

    /**
     * 좋아요 아이콘 버튼을 누를 때 보여주는 toast popup 창을 보여 주는 메소드.
     *
     * @param showLikeToast boolean 좋아요를 했으면 true, 좋아요를 취소했으면 false.
     */
    final void showLikeToast(boolean showLikeToast) {
        // A new layout is inflated on every call, while the Toast object is created once and
        // reused, so repeated taps replace the shown view instead of adding more toasts.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View likeLayout = inflater.inflate(R.layout.custom_like_toast, null);

        if (showLikeToast) {
            likeLayout.findViewById(R.id.like).setVisibility(View.VISIBLE);
            likeLayout.findViewById(R.id.unlike).setVisibility(View.GONE);
        } else {
            likeLayout.findViewById(R.id.like).setVisibility(View.GONE);
            likeLayout.findViewById(R.id.unlike).setVisibility(View.VISIBLE);
        }

        if (toast == null) {
            toast = new Toast(context);
        }

        // The negative y offset lifts the toast 180 pixels above the vertical center.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -180);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(likeLayout);
        toast.show();
    }

    /**
     * Undoes the optimistic toggle made in onClick and redraws the bars; updateNavButtons reads
     * from fileList at currentPage, so the visible page shows the restored state.
     */
    private void revertPendingLike() {
        if (likePendingFile != null) {
            likePendingFile.isLiked = !likePendingFile.isLiked;
            likePendingFile = null;
            updateNavButtons(currentPage);
        }
    }

    /**
     * Only onPageSelected is used to track the page; the scroll callbacks are left empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order below matters: initViews reads inboxInfo and roomInfo set by initContent, and
        // the loader goes last because onLoadFinished uses the pageController from initContent and
        // the views from initViews.
        setContentView(R.layout.inbox_file_viewer_activity);

        viewPager = (ViewPagerFixed) findViewById(R.id.pagerview);

        // event bus 등록
        EventBus.getInstance().register(this);

        // data 초기화
        initContent(savedInstanceState);

        // view 초기화
        initViews();

        // 파일 정보를 로드 함
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so the bus stops delivering
        // onServerEvent to a destroyed activity.
        super.onDestroy();

        // event bus 등록 해제
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Without an intent a message dialog is shown whose dismiss listener finishes the
        // activity.
        if (null == getIntent()) {
            dialogManager.showMessageWithListener(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm), finishOnDismissListener);

            return;
        }

        this.roomInfo = (TalkRoom) getIntent().getParcelableExtra("ROOM_INFO");
        this.inboxInfo = (InboxInfo) getIntent().getParcelableExtra("INBOX_INFO");
        this.fileList = getIntent().getParcelableArrayListExtra("FILE_LIST");
        // The starting page defaults to 0 when FILE_POSITION is absent.
        this.currentPage = getIntent().getIntExtra("FILE_POSITION", DEFAULT_POSITION);

        this.pageCount = this.fileList.size();

        // An empty file list leaves nothing to page through, so a toast is shown and the activity
        // finishes.
        if (this.pageCount <= 0) {
            Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();

            finish();

            return;
        }

        // The same placeholder drawable is used while loading, for an empty URL and on failure;
        // results are cached in memory and on disk.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_room_default).showImageForEmptyUri(R.drawable.thumb_room_default)
                .showImageOnFail(R.drawable.thumb_room_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        this.pageController = new PageController();
        // The page controller reports page changes back to this activity, which is how
        // onPageSelected keeps currentPage in step with the pager.
        this.pageController.setOnPageChangeListener(this);
    }

    private void initViews() {
        this.topBar = (LinearLayout) findViewById(R.id.title_layout);
        this.bottomBar = (LinearLayout) findViewById(R.id.bottom_layout);

        // Notice 방이면 좋아요 댓글 달기 UI 처리를 하지 않는다.
        if (this.roomInfo != null && this.roomInfo.isNoticeRoom()) {
            this.bottomBar.setVisibility(View.GONE);
        }

        this.pageText = (TextView) findViewById(R.id.title_page_text);

        // This local nameText hides the field of the same name: the title shows the album name,
        // while the field holds the sender's name for each page.
        TextView nameText = (TextView) findViewById(R.id.title_name_text);
        nameText.setText(this.inboxInfo.albumName);

        this.backButton = (Button) findViewById(R.id.title_close_btn);
        // The back button uses the listener from createClickListener; the more, like and comment
        // areas use this activity's onClick.
        this.backButton.setOnClickListener(createClickListener());

        findViewById(R.id.title_more_btn).setOnClickListener(this);

        this.profileImage = (ImageView) findViewById(R.id.profile_image);
        this.nameText = (TextView) findViewById(R.id.name_text);
        this.companyNameText = (TextView) findViewById(R.id.company_name_text);
        this.teamNameText = (TextView) findViewById(R.id.team_name_text);
        this.companyTeamDivider = (android.widget.TextView) findViewById(R.id.company_team_text_divider);

        this.dateText = (TextView) findViewById(R.id.date_text);

        findViewById(R.id.like_layout).setOnClickListener(this);
        this.likeIcon = (ImageView) findViewById(R.id.like_icon);
        this.likeCountText = (TextView) findViewById(R.id.like_count_text);

        findViewById(R.id.comment_layout).setOnClickListener(this);
        this.commentCountText = (TextView) findViewById(R.id.comment_count_text);
    }

    @Override
    protected void updateNavButtons(int position) {
        // Redraws both bars from fileList at the given position; for example position 2 of 5 files
        // shows "3 / 5".
        super.updateNavButtons(position);

        FileItem fileInfo = this.fileList.get(position);

        int pageNumber = (position) + 1;
        this.pageText.setText((pageNumber) + " / " + this.pageCount);

        // An empty profile URL skips loading, so the image view keeps whatever it last showed.
        if (!StringUtils2.isEmpty(fileInfo.profileImageUrl)) {
            this.imageLoader.displayImage(fileInfo.profileImageUrl, this.profileImage, this.imageOptions);
        }

        String nameStr = fileInfo.senderName + " " + fileInfo.senderTitle;
        this.nameText.setText(nameStr);
        this.companyNameText.setText(fileInfo.companyName);
        this.teamNameText.setText(fileInfo.teamName);

        // The divider between company and team is shown only when a team name exists.
        if (StringUtils2.isEmpty(fileInfo.teamName)) {
            this.companyTeamDivider.setVisibility(View.GONE);
        } else {
            this.companyTeamDivider.setVisibility(View.VISIBLE);
        }

        // createTime is parsed and then formatted with the pattern from the create_date_format
        // string resource.
        String sDate = DateUtils.format(DateUtils.parseDate(fileInfo.createTime),
                context.getResources().getString(R.string.create_date_format));
        this.dateText.setText(sDate);

        // A liked file gets the filled icon and the main colour for its count; otherwise the empty
        // icon and white text.
        if (fileInfo.isLiked) {
            this.likeIcon.setBackgroundResource(R.drawable.album_icon_like_f);
            this.likeCountText.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));

        } else {
            this.likeIcon.setBackgroundResource(R.drawable.album_icon_like_n);
            this.likeCountText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFFFFFFF));
        }

        this.likeCountText.setText(fileInfo.likeCount + "");
        this.commentCountText.setText(fileInfo.commentCount + "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_close_btn) { // 팝업 닫기
            finish();

		} else if (view.getId() == R.id.title_more_btn) {
            String[] menuItems;

            // Only the copy entry is offered when messageCount differs from myUserId and the
            // current file's userId also differs from myUserId. Otherwise the full menu array from
            // resources is used.
            if (this.roomInfo.messageCount != this.myUserId
                    && this.myUserId != this.fileList.get(this.currentPage).userId) {
                menuItems = new String[1];
                menuItems[0] = context.getResources().getString(R.string.album_photo_copy);

            } else {
                menuItems = context.getResources().getStringArray(R.array.album_more_menu);
            }

            // The chosen index is read as copy at 0 and delete at 1; with the one-entry menu only
            // the copy action can be reached.
            dialogManager.showSelectionListWithTwoMessages(menuItems, false, new ListDialog.ItemCallback() {

                @Override
                public void onItemSelected(View v, int position, Object data) {
                    FileItem fileInfo = fileList.get(currentPage);

                    if (position == 0) {
                        Intent intent = new Intent(context, InboxFileCopyActivity.class);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        intent.putExtra("INBOX_INFO", inboxInfo);
                        intent.putExtra("FILE_SEQ", fileInfo.fileSeq);

                        startActivity(intent);

                    } else if (position == 1) {
                        // The delete request is given handler, so its reply arrives in
                        // ViewerMessageHandler as message 12339.
                        TALKTasRequester requester = new BD_USR413Requester(context, roomInfo.roomId, inboxInfo.albumSeq,
                                fileInfo.fileSeq, handler);
                        requester.makeTasRequest();
                        sendRequest(requester);
                    }
                }

            }, context.getResources().getString(R.string.album_photo_edit),
                    context.getResources().getString(R.string.cancel));

		} else if (view.getId() == R.id.like_layout) {
            FileItem fileInfo = this.fileList.get(this.currentPage);
            // The like state is flipped before the request is sent and the same FileItem object
            // goes to the requester; the bars are not redrawn here but when the reply arrives, and
            // a failed reply flips it back through revertPendingLike.
            fileInfo.isLiked = !fileInfo.isLiked;
            this.likePendingFile = fileInfo;

            TALKTasRequester requester = new BD_USR431Requester(context, this.roomInfo.roomId, fileInfo, handler);
            requester.makeTasRequest();
            sendRequest(requester);

		} else if (view.getId() == R.id.comment_layout) {
            FileItem item = this.fileList.get(this.currentPage);

            // The comment screen gets the room id, album and file; comment count changes come back
            // through the bus as event 65680.
            Intent intent = new Intent(context, InboxFileCommentActivity.class);
            intent.putExtra("ROOM_ID", this.roomInfo.roomId);
            intent.putExtra("INBOX_INFO", this.inboxInfo);
            intent.putExtra("FILE_INFO", item);

            startActivity(intent);
        }
    }

    @Override
    public Loader<List<AttachFile>> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is created, so the id argument is not checked; the loader reads the
        // activity's fileList directly.
        return new FileListLoader(context, this.fileList);
    }

    @Override
    public void onLoaderReset(Loader<List<AttachFile>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<List<AttachFile>> loader, List<AttachFile> items) {
        // A null result leaves the pager without an adapter.
        if (null == items) {
            return;
        }

        this.pagerAdapter.setAttachFiles(items);
        // The adapter is set only after its files are filled, and bind then moves the pager to
        // currentPage, the page chosen by the intent.
        this.viewPager.setAdapter(this.pagerAdapter);

        this.pageController.bind(this.viewPager, this.currentPage);

        updateNavButtons(currentPage);
    }

    @Override
    public void onPageSelected(int position) {
        // Every click action and the response handler index fileList with currentPage, so it is
        // updated before anything else here.
        this.currentPage = position;

        updateNavButtons(position);

        Logger.log(TAG, "mCurrentPosition ==> " + position);
        Logger.log(TAG, "mNowPage ==> " + currentPage);

        // Any blocking loading dialog still shown is dismissed once the user moves to another
        // page.
        if (null != this.dialogManager) {
            this.dialogManager.dismissBlockingLoading();
        }
    }

    @Override
    public void onServerEvent(int what, int param, int param2, Object object, Object object2) {
        switch (what) {
            case 65680: // 댓글 수 변경
                // The new comment count in param is stored as a short on the file at currentPage,
                // that is, the file being viewed.
                this.fileList.get(this.currentPage).commentCount = (short) param;
                this.commentCountText.setText(param + ""); // 댓글 업데이트
                break;

            case 1049895: // 화면 갱신
                // The bar redraw is posted with runOnUiThread before touching views.
                runOnUiThread(() -> updateNavButtons(currentPage));
                break;

            case 1049873:
            case 1049888: // 대화방 삭제
                // Both room events close the viewer only when param matches this room's id.
                if (this.roomInfo != null && this.roomInfo.roomId == param) {
                    runOnUiThread(() -> {
                        Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        finish();
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives requester replies; msg.obj is the requester itself or, otherwise, a possible
     * ErrorResult, and mActivity is the same activity the inner class already encloses.
     */
    class ViewerMessageHandler extends ResponseHandler {

        final InboxFileViewerActivity mActivity;

        ViewerMessageHandler(InboxFileViewerActivity activity) {
            this.mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 12339: // 파일 삭제 응답
                    // A reply object that is not the delete requester is logged as an error, and
                    // read as an ErrorResult when non-null.
                    if (!(msg.obj instanceof BD_USR413Requester)) {
                        Logger.log(TAG, "....file delete requester is error!!!");

                        if (null != msg.obj) {
                            ErrorResult errorResult = (ErrorResult) msg.obj;
                            Logger.log(TAG, errorResult.getErrorMsg());
                        }

                    } else {
                        BD_USR413Requester r = (BD_USR413Requester) msg.obj;

                        if (r.isSuccess()) {
                            // Deleting the first page closes the viewer; otherwise the file leaves
                            // both fileList and the adapter, so positions stay equal to indexes.
                            if (this.mActivity.currentPage == 0) {
                                this.mActivity.finish();

                            } else {
                                this.mActivity.fileList.remove(this.mActivity.currentPage);
                                this.mActivity.pageCount = this.mActivity.fileList.size();

                                this.mActivity.pagerAdapter.removeItem(this.mActivity.currentPage);

                                // The view steps back one page; for example, deleting index 2 of 4
                                // files leaves 3 files and shows index 1 as "2 / 3".
                                if (--this.mActivity.currentPage < 0) {
                                    this.mActivity.currentPage = 0;
                                }

                                this.mActivity.pageController.bind(this.mActivity.viewPager,
                                        this.mActivity.currentPage);
                                this.mActivity.updateNavButtons(this.mActivity.currentPage);
                            }

                        } else {
                            Logger.log(TAG, r.getErrorMsg());
                        }
                    }

                    break;

                case 12352: // 좋아요 응답
                    if (!(msg.obj instanceof BD_USR431Requester)) {
                        Logger.log(TAG, "....file like it requester is error!!!");
                        // A reply that is not the like requester undoes the optimistic toggle
                        // before logging.
                        this.mActivity.revertPendingLike();

                        if (null != msg.obj) {
                            ErrorResult errorResult = (ErrorResult) msg.obj;
                            Logger.log(TAG, errorResult.getErrorMsg());
                        }

                    } else {
                        BD_USR431Requester r = (BD_USR431Requester) msg.obj;

                        if (r.isSuccess()) {
                            // On success the pending mark is cleared and the toast, icon and count
                            // are drawn from the requester's FileItem.
                            FileItem fileInfo = r.getFileInfo();
                            this.mActivity.likePendingFile = null;

                            this.mActivity.showLikeToast(fileInfo.isLiked);

                            if (fileInfo.isLiked) {
                                this.mActivity.likeIcon.setBackgroundResource(R.drawable.album_icon_like_f);
                                this.mActivity.likeCountText.setTextColor(ContextCompat.getColor(this.mActivity.context,
                                        R.color.meettalk_main_color));
                            } else {
                                this.mActivity.likeIcon.setBackgroundResource(R.drawable.album_icon_like_n);
                                this.mActivity.likeCountText.setTextColor(ContextCompat.getColor(this.mActivity.context,
                                        R.color.RGB_FFFFFFFF));
                            }
                            this.mActivity.likeCountText.setText("" + fileInfo.likeCount);

                        } else {
                            Logger.log(TAG, r.getErrorMsg());
                            this.mActivity.revertPendingLike();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; it builds one AttachFile per FileItem and
     * keeps the last result in cachedItems so a restart can redeliver it without reloading.
     */
    public static class FileListLoader extends AsyncTaskLoader<List<AttachFile>> {

        Context context;
        List<AttachFile> cachedItems;
        List<FileItem> fileInfos;

        public FileListLoader(Context context, List<FileItem> fileInfos) {
            super(context);
            this.context = context;
            this.fileInfos = fileInfos;
        }

        @Override
        public void deliverResult(List<AttachFile> items) {
            // A result that arrives after reset is released and not kept for use.
            if (this.isReset() && items != null) {
                releaseResources(items);
            }

            List<AttachFile> oldFileDisplayObjects = this.cachedItems;
            this.cachedItems = items;

            // The result is passed on only while started; it stays cached either way, and the
            // previous list is released after the swap.
            if (this.isStarted()) {
                super.deliverResult(items);
            }

            if (oldFileDisplayObjects != null) {
                this.releaseResources(oldFileDisplayObjects);
            }
        }

        protected void releaseResources(List<AttachFile> data) {

        }

        @Override
        public List<AttachFile> loadInBackground() {
            List<AttachFile> dataList = new ArrayList<AttachFile>();

            for (FileItem item : this.fileInfos) {
                AttachFile attachFile = new AttachFile();
                attachFile.setContentType(item.fileType);
                attachFile.setFilePath(item.thumbnailUrl);
                attachFile.setFileValidDuration(item.fileValidDuration);
                attachFile.setOriginFileName(item.fileName);
                dataList.add(attachFile);
            }

            return dataList;
        }

        @Override
        public void onCanceled(List<AttachFile> data) {
            super.onCanceled(data);
            releaseResources(data);
        }

        @Override
        protected void onReset() {
            // Stops any running load and drops the cache, so the next start loads again from
            // fileInfos.
            super.onReset();
            onStopLoading();

            if (cachedItems != null) {
                releaseResources(cachedItems);
                cachedItems = null;
            }
        }

        @Override
        protected void onStartLoading() {
            // A cached result is delivered at once, and a load runs only when content changed or
            // nothing is cached yet.
            if (this.cachedItems != null) {
                deliverResult(this.cachedItems);
            }

            if (takeContentChanged() || this.cachedItems == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels a running background load.
            cancelLoad();
        }

    }
}
