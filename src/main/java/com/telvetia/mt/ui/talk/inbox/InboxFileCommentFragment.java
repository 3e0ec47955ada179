/*
 * Shows one inbox file at the top of the screen: a photo thumbnail, an audio or video icon, or a
 * document name tile. Below it are a paged comment list and an input box for writing a comment.
 * Comment pages are requested with BD_USR450Requester and new comments are sent with
 * BD_USR451Requester. Both answer through CommentHandler, which records loadState and totalCount,
 * decides whether the adapter shows a "more" row, and pushes the page into CommentLoader. The
 * loader hands the list to onLoadFinished, which prepends or appends it according to the
 * loadDirection stored when the request was made. onCreate must have read valid room and file
 * arguments before onCreateView and initViews use fileInfo.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.f.inbox.CommentItem;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR450Requester;
import com.telvetia.mt.protocol.talk.BD_USR451Requester;
import com.telvetia.mt.ui.talk.inbox.adapter.CommentAdapter;
import com.telvetia.mt.utils.ByteLengthFilter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as loader callbacks, click listener for the send and close buttons, and pull-to-refresh
 * listener at once, so each of those paths ends in the methods below.
 */
public class InboxFileCommentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<CommentItem>>, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The same id is used by initLoader, by the handler's getLoader calls, and by the literal 0
     * passed to restartLoader.
     */
    private static final int LOADER_ID = 0;
    /**
     * While loadState is LOADING, onLoadFinished ignores deliveries and the send button shows a
     * toast instead of sending.
     */
    private static final int LOAD_STATE_LOADING = 1000;
    private static final int LOAD_STATE_LOADED = 1001;
    private static final int LOAD_STATE_ERROR = 1002;
    private static final int LOAD_STATE_IDLE = 1000;
    static final String TAG = InboxFileCommentActivity.class.getSimpleName();
    /**
     * The chosen value is sent to the server with the request and kept in loadDirection; NEWER
     * pages are prepended to the adapter, and the other directions are appended.
     */
    static short DIRECTION_NEWER = -1;     // OLDER
    static short DIRECTION_OLDER = 1;      // MORE
    static short DIRECTION_INITIAL = 0;

    private static final int MAX_LINES_PORTRAIT = 6;
    private static final int MAX_LINES_LANDSCAPE = 3;

    /**
     * Static, so every instance of this fragment shares it. requestComments writes it, and the
     * handler and onLoadFinished read it when the response arrives, so it describes the request
     * most recently sent.
     */
    static int loadDirection = 0;

    private int roomId;
    private InboxInfo inboxInfo;
    private FileItem fileInfo;
    /**
     * Starts from the server's total in each list response, is raised by one after a successful
     * send, and is broadcast through EventBus in both places.
     */
    int totalCount;
    private DisplayImageOptions thumbDisplayOptions;
    private DisplayImageOptions photoDisplayOptions;
    private boolean stateSaved;
    private SwipeRefreshLayout refreshLayout;
    private View footerView;
    private EditText messageInput;
    private ImageView photoImage;
    private ImageView photoMaskImage;
    private ImageView typeIcon;
    private LinearLayout docLayout;
    private InputMethodManager inputMethodManager;
    private int initialAlpha = 50;
    /**
     * Integer arithmetic gives 50 * 255 / 100 = 12750 / 100 = 127. That value is the alpha for the
     * loaded photo, the type icons, the mask colours and the document name text.
     */
    private int maskAlpha = initialAlpha * 255 / 100;
    int loadState = LOAD_STATE_IDLE;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater layoutInflater = null;
    CommentAdapter adapter = null;
    /**
     * Holds the last list added to the adapter. onLoadFinished compares by reference, so a cached
     * list that the loader delivers again is not added a second time.
     */
    private List<CommentItem> appendedData;
    private ListView listView = null;

    /**
     * Handed to the adapter for its rows; only a click on a row's more_layout triggers a request.
     */
    final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.more_layout) {
                // The view's tag must hold an Integer adapter position, because it is unboxed to
                // int before getItem.
                CommentItem item = adapter.getItem((int) v.getTag());
                // Asks for the page on the NEWER side of that item's commentSeq; onLoadFinished
                // then puts the result at the start of the list.
                requestComments(item.commentSeq, DIRECTION_NEWER);
            }
        }
    };
    /**
     * Only onLoadingComplete acts; the start, failure and cancel callbacks leave the view as
     * ImageLoader set it up.
     */
    private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) { }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Portrait bitmaps are centred, and landscape or square ones are aligned to the end.
            // For example, 600x800 gives FIT_CENTER, and 800x600 or 500x500 gives FIT_END.
            if (loadedImage.getWidth() < loadedImage.getHeight()) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_END);
            }
            ImageView imageView = (ImageView) view;
            // The image is shifted up by a dimension resource, given in pixels for the current
            // screen density.
            imageView.setTranslationY(-getResources().getDimensionPixelSize(R.dimen.commentview_image_translation_height));
            // ImageView.setImageAlpha is only available from Jelly Bean; older devices use the int
            // setAlpha, and both receive the same 127.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setAlpha(maskAlpha);
            } else {
                imageView.setImageAlpha(maskAlpha);
            }
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) { }

    };

    /**
     * The handler is created in the constructor so it exists before initViews sends the first
     * request.
     */
    public InboxFileCommentFragment() {
        handler = new CommentHandler(this);
    }

    /**
     * Sets LOADING and the direction before sending because the handler and onLoadFinished read
     * both when the reply arrives. A commentSeq of 0 is paired with DIRECTION_INITIAL for the
     * first page.
     */
    final void requestComments(int commentSeq, short direction) {
        loadState = LOAD_STATE_LOADING;
        loadDirection = direction;

        TALKTasRequester requester = new BD_USR450Requester(context, roomId, fileInfo.fileSeq, commentSeq, direction, handler);
        // The request is prepared with makeTasRequest before sendRequest; its reply comes back as
        // a message to handler.
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Blank input returns before loadState changes. onClick still clears the box and hides the
     * keyboard afterwards.
     */
    private void sendComment() {
        String message = messageInput.getText().toString();
        if (StringUtils2.isEmpty(message)) {
            return;
        }

        // Marks loading so a second tap on send during the write is refused with a toast.
        loadState = LOAD_STATE_LOADING;
        TALKTasRequester requester = new BD_USR451Requester(context, roomId, fileInfo.fileSeq, message, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * messageInput is null until onCreateView, so a configuration change before that leaves
     * nothing to update.
     */
    private void updateMaxLines() {
        if (messageInput != null) {
            if (context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                messageInput.setMaxLines(MAX_LINES_LANDSCAPE);
            } else {
                messageInput.setMaxLines(MAX_LINES_PORTRAIT);
            }
        }
    }

    /**
     * With true, the footer is added only when the list has no footer yet, so repeated calls do
     * not stack it. With false, it is hidden and removed, and listView must already be assigned.
     */
    private void setFooterLoading(boolean get) {
        if (get) {
            if (listView != null && listView.getFooterViewsCount() == 0) {
                // FooterViewsCount 개수가 0개일때 footerView를 다시 보여준다.
                footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                listView.addFooterView(footerView);
            }
        } else {
            footerView.findViewById(R.id.loading).setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public Loader<List<CommentItem>> onCreateLoader(int id, Bundle args) {
        // The loader keeps no request of its own; it only holds the lists the handler gives it.
        return new CommentLoader(activity);
    }

    @Override
    public void onServerEvent(int eventType, int roomId, int errorCode, Object obj1, Object obj2) {
        super.onServerEvent(eventType, roomId, errorCode, obj1, obj2);
        switch (eventType) {

            case 1049873:
            case 1049888: {
                // Close this screen for events about this room
                if (this.roomId != roomId) {
                    return;
                }
                if (this.activity == null) {
                    return;
                }
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        // The keyboard is hidden before finish so it does not stay on screen after
                        // the activity closes.
                        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                        activity.finish();
                    }
                });
                break;
            }
            case 1049895: {
                if (this.activity == null) {
                    return;
                }

                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDirection = DIRECTION_INITIAL;
                        if (adapter != null && adapter.getCount() > 0) {
                            // Cached comments are dropped so the reloaded first page is not
                            // appended to stale rows.
                            adapter.clearComments();
                        }
                        // The request is issued before the restart so loadState is already
                        // LOADING. The restarted loader's first empty delivery is then ignored by
                        // onLoadFinished.
                        requestComments(0, DIRECTION_INITIAL);
                        // restartLoader resets the old loader, which clears its cached results
                        // through onReset, and starts a new one with no results.
                        getLoaderManager().restartLoader(0, null, InboxFileCommentFragment.this);
                    }
                });

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        if (direction == RefreshDirection.BOTTOM) {
            // 목록조회를 다시 요청한다.
            if (adapter.getComments() != null && adapter.getCount() > 0) {
                // The last row's commentSeq is the anchor for the OLDER page, which is appended
                // below it. With an empty adapter, the initial page is requested instead.
                int commentSeq = adapter.getItem(adapter.getCount() - 1).commentSeq;
                requestComments(commentSeq, DIRECTION_OLDER);
            } else {
                requestComments(0, DIRECTION_INITIAL);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<List<CommentItem>> arg0, List<CommentItem> result) {
        if (loadState == LOAD_STATE_LOADING) {
            return;
        }

        // Both the footer spinner and the swipe spinner are cleared for every finished load, even
        // a failed one.
        setFooterLoading(false);

        refreshLayout.setRefreshing(false);
        if (loadState == LOAD_STATE_LOADED) {
            // Empty lists, lists already added (same reference as appendedData) and errors add
            // nothing.
            if (result != null && result.size() > 0 && result != appendedData) {
                appendedData = result;
                if (loadDirection == DIRECTION_NEWER) {
                    adapter.addCommentsAtStart(result);
                } else {
                    // 아래 대화 조회
                    adapter.addComments(result);
                    // After appending, the list scrolls to its last row so the newest-appended
                    // comments are visible.
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }

        if (adapter.getComments() == null || adapter.getCount() <= 0) {
            // Whenever the list is still empty, including after an error, the keyboard is forced
            // open and the input focused.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            messageInput.requestFocus();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<CommentItem>> arg0) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initViews finds the views and adapter already built.
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_message_send) {
            // While a list or write request is pending, a toast explains the wait and nothing is
            // sent.
            if (loadState == LOAD_STATE_LOADING) {
                Toast.makeText(context, R.string.album_comment_loading, Toast.LENGTH_SHORT).show();
                return;
            }
            sendComment();
            // The box is cleared and the keyboard hidden right after the request is queued;
            // nothing here refills the text if the send later fails.
            messageInput.setText("");
            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        } else if (v.getId() == R.id.comment_close_btn) {
            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            activity.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the input's line limit in step with the new orientation without recreating the
        // view.
        updateMaxLines();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, a dialog is shown and the fields stay unset; initViews then returns
        // early because fileInfo is null.
        if (getArguments() == null) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing), context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }

        roomId = getArguments().getInt("ROOM_ID", 0);//Room ID
        inboxInfo = getArguments().getParcelable("INBOX_INFO");
        fileInfo = getArguments().getParcelable("FILE_INFO");
        // A room id is accepted if it is positive or exactly -999, and both parcelables must be
        // present. For example, ROOM_ID 0 shows the init-error toast and finishes the activity.
        if ((roomId > 0 || roomId == -999) && inboxInfo != null && fileInfo != null) {
            loadDirection = DIRECTION_INITIAL;
        } else {
            Toast.makeText(context, R.string.document_init_error, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        View view = inflater.inflate(R.layout.inbox_file_comment_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Used only for the photo case below: rounded corners with radius 300, RGB_565 bitmaps,
        // cached in memory and on disk, with a frame drawable for a missing or failed URI.
        photoDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_frame_photo)
                .showImageOnFail(R.drawable.img_frame_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(300))  // 모서리 둥근 모양으로.
                .build();
        // Passed to the adapter, which uses it for the comment rows' images; a default room
        // thumbnail is shown while loading, on failure and for an empty URI.
        thumbDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_room_default)
                .showImageForEmptyUri(R.drawable.thumb_room_default)
                .showImageOnFail(R.drawable.thumb_room_default)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        view.findViewById(R.id.comment_close_btn).setOnClickListener(this);
        messageInput = (EditText) view.findViewById(R.id.writeFormEditor);

        // The editor's filters are replaced by this single ByteLengthFilter, built with 1000 and
        // "UTF-8".
        InputFilter[] filters = {new ByteLengthFilter(1000, "UTF-8")};
        messageInput.setFilters(filters);

        updateMaxLines();
        view.findViewById(R.id.btn_message_send).setOnClickListener(this);
        photoImage = (ImageView) view.findViewById(R.id.photo_image);
        photoMaskImage = (ImageView) view.findViewById(R.id.photo_image_mask);
        typeIcon = (ImageView) view.findViewById(R.id.image_icon);
        docLayout = (LinearLayout) view.findViewById(R.id.doc_layout);
        // The Paint is used only to merge a resource colour with maskAlpha into one ARGB int; it
        // never draws.
        Paint mPaint = new Paint();

        // Type 0 loads a photo thumbnail, types 1 and 2 show a tinted mask with a play icon, and
        // types 3 and 4 show a document tile. A null fileInfo maps to -1, and -1 or any other type
        // leaves the views as inflated.
        switch (fileInfo == null ? -1 : fileInfo.fileType) {
            case 0: {
                photoImage.setVisibility(View.VISIBLE);
                photoMaskImage.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                docLayout.setVisibility(View.GONE);
                imageLoader.displayImage(fileInfo.thumbnailUrl, photoImage, photoDisplayOptions, imageLoadingListener);
                break;
            }

            case 2: {
                photoImage.setVisibility(View.GONE);
                photoMaskImage.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);
                docLayout.setVisibility(View.GONE);

                // setAlpha after setColor replaces only the alpha byte, so the mask gets the
                // resource colour at alpha 127.
                mPaint.setColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
                mPaint.setAlpha(maskAlpha);
                photoMaskImage.setBackgroundColor(mPaint.getColor());
                typeIcon.setImageResource(R.drawable.btn_play_sound_n);

                // Same Jelly Bean split as in the image listener; both branches apply the same 127
                // alpha to the icon.
                if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    typeIcon.setAlpha(maskAlpha);
                } else {
                    typeIcon.setImageAlpha(maskAlpha);
                }
                break;
            }

            case 1: {

                photoImage.setVisibility(View.GONE);
                photoMaskImage.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);
                docLayout.setVisibility(View.GONE);
                mPaint.setColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
                mPaint.setAlpha(maskAlpha);
                photoMaskImage.setBackgroundColor(mPaint.getColor());
                typeIcon.setImageResource(R.drawable.btn_play_video_n);

                if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    typeIcon.setAlpha(maskAlpha);
                } else {
                    typeIcon.setImageAlpha(maskAlpha);
                }
                break;
            }

            case 3:
            case 4: {
                photoImage.setVisibility(View.GONE);
                photoMaskImage.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.GONE);
                docLayout.setVisibility(View.VISIBLE);

                TextView tv2 = (TextView) view.findViewById(R.id.textview_name);
                tv2.setText(fileInfo.fileName);

                // A second Paint keeps the text colour separate from the mask colour computed in
                // mPaint.
                Paint mPaint2 = new Paint();
                mPaint2.setColor(ContextCompat.getColor(context, R.color.RGB_FFFFFFFF));

                mPaint2.setAlpha(maskAlpha);
                tv2.setTextColor(mPaint2.getColor());

                // The extension is upper-cased before the colour lookup, so the name's letter case
                // does not change the tile colour.
                String ext = FileUtils2.getExtension(fileInfo.fileName).toUpperCase();

                mPaint.setColor(FileUtils2.getFileTypeColor(context, ext));
                mPaint.setAlpha(maskAlpha);
                // The document tile background uses the colour that FileUtils2.getFileTypeColor
                // gives for the extension, at alpha 127.
                photoMaskImage.setBackgroundColor(mPaint.getColor());
                break;
            }
        }

        // 로딩하면서 나오는 footerView 추가
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the ListView attaches it as a footer later.
        footerView = layoutInflater.inflate(R.layout.footerview_loading_layout, null);
        footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        ((TextView) footerView.findViewById(R.id.label_text)).setText(R.string.loading);
        // On first creation listView is still null here, so this call adds nothing. The footer is
        // attached explicitly below, as a non-selectable row.
        setFooterLoading(true);


        // The adapter is created before the list so setAdapter can run after the footer is added.
        adapter = new CommentAdapter(context, imageLoader, thumbDisplayOptions, itemClickListener);

        listView = (ListView) view.findViewById(R.id.listview);
        // The footer is added before setAdapter. It stays until the first onLoadFinished call
        // removes it, and setFooterLoading(true) can add it again.
        listView.addFooterView(footerView, null, false);

        listView.setAdapter(adapter);
        listView.setDivider(null);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!this.stateSaved) {
            // The shared image loader is left running when the state was saved; stop(), unlike
            // destroy(), leaves the app-wide loader initialised.
            imageLoader.stop();
        }
    }



    @Override
    public void onPause() {
        // inputMethodManager comes from initViews, so this relies on onActivityCreated having run.
        super.onPause();
        // 키보드 .hide
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onDestroy reads this flag to decide whether to stop the image loader.
        this.stateSaved = true;
    }

    @Override
    protected void initViews() {
        // The input manager is fetched before the fileInfo check because onPause and onClick use
        // it even when no request is made.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (fileInfo == null) {
            return;
        }
        // The first request runs before initLoader so loadState is already LOADING when the loader
        // starts and delivers nothing.
        requestComments(0, DIRECTION_INITIAL);
        // Handler 를 통해 받은 데이터를 loader 를 통해 출력할 준비.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * An inner class that also keeps an explicit fragment reference. Message 12368 carries the
     * list reply and 12369 the write reply. Any other object in msg.obj is treated as an
     * ErrorResult.
     */
    class CommentHandler extends MessageHandler {
        private final InboxFileCommentFragment fragment;

        CommentHandler(InboxFileCommentFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // A successful reply sets LOADED and the server total; a failed one sets ERROR and
                // logs its message.
                case 12368: {
                    if (msg.obj instanceof BD_USR450Requester) {
                        BD_USR450Requester result = (BD_USR450Requester) msg.obj;
                        ArrayList<CommentItem> list = null;
                        if (result.isSuccess()) {
                            this.fragment.loadState = LOAD_STATE_LOADED;
                            this.fragment.totalCount = result.getTotalCount();
                            list = result.getCommentList();
                        } else {
                            this.fragment.loadState = LOAD_STATE_ERROR;
                            Logger.error(TAG, result.getErrorMsg());
                        }

                        if (this.fragment.loadState == LOAD_STATE_LOADED) {
                            // Results are not delivered once the fragment is detached
                            if (!fragment.isAdded()) {
                                return;
                            }
                            if (list != null && list.size() > 0) {

                                // Decides whether the adapter shows its "more" row. For example,
                                // with a total of 45: an initial page of 20 gives 45 > 20, so
                                // true. A later page of 5 with 40 rows already shown gives 45 >
                                // 45, so false.
                                boolean showMore = true;
                                if (this.fragment.loadDirection == DIRECTION_INITIAL) {
                                    showMore = (this.fragment.totalCount > result.getListCount());
                                } else if (this.fragment.loadDirection == DIRECTION_NEWER) {
                                    showMore = (this.fragment.totalCount > (result.getListCount() + this.fragment.adapter.getCount()));
                                } else {
                                    showMore = (this.fragment.totalCount > (result.getListCount() + this.fragment.adapter.getCount()));
                                }
                                this.fragment.adapter.setShowMore(showMore);

                                // Giving the list to the loader and marking content changed makes
                                // a started loader run loadInBackground again. That returns this
                                // list to onLoadFinished while loadState is LOADED.
                                CommentLoader loader = (CommentLoader) this.fragment.getLoaderManager().<List<CommentItem>>getLoader(LOADER_ID);
                                loader.setResults(list);
                                loader.onContentChanged();  // Reloads the results while the loader is started
                                // Other screens receive the updated total through EventBus after
                                // each non-empty page.
                                EventBus.sendEvent(65680, this.fragment.totalCount, 0, 0, null);
                            } else {
                                // An empty page goes straight to onLoadFinished with null, so the
                                // spinners stop and nothing is added.
                                Loader<List<CommentItem>> loader = this.fragment.getLoaderManager().getLoader(LOADER_ID);
                                this.fragment.onLoadFinished(loader, null);
                            }
                        } else {
                            // A failed reply has set ERROR; calling onLoadFinished with null
                            // clears the spinners without touching the adapter.
                            Loader<List<CommentItem>> loader = this.fragment.getLoaderManager().getLoader(LOADER_ID);
                            this.fragment.onLoadFinished(loader, null);
                        }
                    } else { // 에러..!
                        Logger.error(TAG, "....file comment list requester is error!!!");
                        if (msg.obj == null) {
                            return;
                        }
                        // Setting ERROR before onLoadFinished lets it pass its loading check and
                        // re-enables the send button.
                        this.fragment.loadState = LOAD_STATE_ERROR;
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(TAG, error.getErrorMsg());
                        Loader<List<CommentItem>> loader = this.fragment.getLoaderManager().getLoader(LOADER_ID);
                        this.fragment.onLoadFinished(loader, null);
                    }
                    break;
                }

                case 12369: {
                    // Any object other than a BD_USR451Requester is logged as an ErrorResult and
                    // ends the handling here.
                    if (!(msg.obj instanceof BD_USR451Requester)) {
                        Logger.error(TAG, "....file comment write requester is error!!!");
                        if (msg.obj == null) {
                            return;
                        }
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.error(TAG, error.getErrorMsg());
                        return;
                    }
                    // A reply that arrives after the fragment is detached or its activity is gone
                    // is dropped.
                    if (!fragment.isAdded() || fragment.activity == null) {
                        return;
                    }
                    BD_USR451Requester result = (BD_USR451Requester) msg.obj;
                    if (result.isSuccess()) {
                        // The total is raised locally instead of waiting for the next list reply.
                        this.fragment.totalCount++;
                        // 목록조회를 다시 요청한다.
                        if (this.fragment.adapter.getComments() != null && this.fragment.adapter.getCount() > 0) {
                            // The new comment is fetched as the OLDER page after the last row, so
                            // it is appended at the bottom. With an empty list, the initial page
                            // is requested.
                            int commentSeq = this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1).commentSeq;
                            this.fragment.requestComments(commentSeq, DIRECTION_OLDER);
                        } else {
                            this.fragment.requestComments(0, DIRECTION_INITIAL);
                        }

                        EventBus.sendEvent(65680, this.fragment.totalCount, 0, 0, null);
                    } else {
                        // Setting ERROR ends the loading state so the user can try sending again.
                        this.fragment.loadState = LOAD_STATE_ERROR;
                        Logger.error(TAG, result.getErrorMsg());
                        return;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Static loader that performs no query. It returns whatever list the handler last stored with
     * setResults, and null when that list is missing or empty.
     */
    public static class CommentLoader extends AsyncTaskLoader<List<CommentItem>> {
        List<CommentItem> results = null;
        Context context;

        public CommentLoader(Context context) {
            super(context);
            this.context = context;
        }

        /* Runs on the UI thread */
        public void setResults(List<CommentItem> data) {
            results = data;
        }

        /* Runs on the UI thread */
        @Override
        public void deliverResult(List<CommentItem> data) {
            // After a reset, incoming data is released and not delivered.
            if (isReset()) {
                // An async query came in while the loader is stopped
                if (data != null) {
                    releaseResources(data);
                }
                return;
            }
            // The cache is swapped before delivery, and the previous list is released only
            // afterwards.
            List<CommentItem> oldData = results;
            results = data;

            if (isStarted()) {
                super.deliverResult(data);
            }

            if (oldData != null) {
                releaseResources(oldData);
            }
        }

        /* Runs on a worker thread */
        @Override
        public List<CommentItem> loadInBackground() {
            // An empty list becomes null, which onLoadFinished treats as nothing to add.
            return (results == null || results.size() <= 0 ? null : results);
        }

        /* Runs on the UI thread */
        @Override
        public void onCanceled(List<CommentItem> data) {
            super.onCanceled(data);
            releaseResources(data);
        }

        /* Runs on the UI thread */
        @Override
        protected void onReset() {
            // Reached when restartLoader replaces this loader. Pending work is cancelled and the
            // cached list cleared, so the next loader starts empty.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            if (results != null) {
                releaseResources(results);
                results = null;
            }
        }

        /* Runs on the UI thread, when the loader is started. */
        @Override
        protected void onStartLoading() {
            // A cached list is delivered again each time the loader starts. onLoadFinished's
            // reference check against appendedData stops it from being added twice.
            if (results != null) {
                deliverResult(results);
            }

            // A fresh load runs when the handler has marked new content or nothing is cached. With
            // nothing cached, it returns null.
            if (takeContentChanged() || results == null) {
                forceLoad();
            }
        }

        /* Runs on the UI thread, when the loader is stopped. */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        protected void releaseResources(List<CommentItem> data) {

        }
    }
}
