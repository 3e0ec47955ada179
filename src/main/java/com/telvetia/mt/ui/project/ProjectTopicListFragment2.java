/*
 * Shows the replies posted under one project topic as a paged list and lets the user act on them.
 * loadTopicList sends a PROJT0112 request with the project id, topic id, the lastContentId cursor
 * and a page size of 20. ProjectTopicHandler passes a successful response to onTopicRelayReceived,
 * which appends the items to topicItems and moves the cursor to the last item's page value. While
 * more pages remain, it installs a scroll listener that requests the next one. A cursor of -1
 * means start over: the next response clears the list and builds a new adapter, which is why the
 * refresh paths set it first. Long-pressing a row opens the reply options menu handled by
 * ReplyMenuClickListener, and the attach popup feeds picked files through onActivityResult into a
 * list capped at 10.
 */
package com.telvetia.mt.ui.project;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.BitmapUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.dto.project.FileAttachment;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.FileSearch;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.dto.project.ViewerAttachment;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.CheckableItem;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.source.ProjectSource;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.utils.OnMentionClick;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 프로젝트에서 선택한 주제의 글을 나열하는 Fragment
 */
@SuppressLint("HandlerLeak")
public class ProjectTopicListFragment2 extends BaseFragment implements CheckableItem, View.OnClickListener, View.OnLongClickListener,
        View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener {
    static final String TAG = ProjectTopicListFragment2.class.getSimpleName();
    private static final int REQUEST_GALLERY = 0x03e8;
    /**
     * Request code handed to AttachmentLoadActivity by each attach menu option and matched in
     * onActivityResult.
     */
    private static final int REQUEST_ATTACH = 1001;
    /**
     * Static, so one list is shared by every instance; getView refills it with each bound row's
     * images, and an image click refills it with all of that row's files before rebuildAttachList
     * reads it.
     */
    public static ArrayList<FileInfo> viewerFileItems = new ArrayList<>();
    /**
     * Static list rebuilt by rebuildAttachList from the image entries of viewerFileItems and
     * handed to ProjectSource for the file viewer.
     */
    public static ArrayList<ViewerAttachment> viewerAttachments = new ArrayList<>();
    private ReplyActionListener listener;
    private DisplayImageOptions docOptions;
    private View titleLayout;
    private View footerLoadingView;
    private View emptyLayout;
    private View noSearchLayout;
    private View writeLayout;
    private View replyLayout;
    private View topicLayout;
    private View headerLayout;
    private RecyclerView recyclerView;
    protected View refreshLayout;
    protected SwipeRefreshLayout swipeRefresh;
    private TopicReplyAdapter adapter;
    private EditText editText;
    private InputMethodManager inputManager;
    private ItemPopupMenu attachPopup;
    private DisplayImageOptions thumbOptions;
    private DisplayImageOptions imageOptions;
    private int selectedCount = 0;
    /**
     * projectId and topicId come from the arguments in onCreateView and are read by
     * ReplyMenuClickListener and the delete listener when building requests and intents.
     */
    int projectId = 0;
    int topicId = 0;
    /**
     * Paging cursor sent with each PROJT0112 request. A value of -1 asks for the first page and
     * also tells onTopicRelayReceived to discard the old items; otherwise it holds the page value
     * of the last item received.
     */
    int lastContentId = -1;
    /**
     * A value of 1 disables the long-press options menu on rows.
     */
    private int projectStatus = -1;
    String projectTitle = "";
    String topicTitle = "";
    /**
     * Set from the PROJECT_WRITE_REPLY argument and consumed by the first list response that finds
     * editText set, which then focuses it and forces the soft keyboard open.
     */
    private Boolean writeReplyPending = false;
    private final int PAGE_SIZE = 20;
    /**
     * Set by ReplyMenuClickListener before opening the modify screen, so the next onResume reloads
     * from the first page even when the visibility check would not.
     */
    Boolean refreshOnResume = false;
    private CustomEditText inputView = null;
    private boolean loadingMore = false;
    private boolean reloadPending = false;
    private String searchText = "";
    /**
     * Observers get no long-press options menu on rows.
     */
    private boolean isObserver = false;
    private boolean hasPendingTopic = false;
    /**
     * Raised by loadTopicList and cleared by ProjectTopicHandler on any response; the scroll
     * listener will not request another page while it is set.
     */
    boolean isLoading = false;
    private Boolean firstLoad = true;
    ListView listView = null;
    private ArrayList<Post> replyItems = new ArrayList<>();
    /**
     * The same list object is given to TopicReplyAdapter, so appending here and calling
     * notifyDataSetChanged is enough to show later pages.
     */
    private ArrayList<FileSearch> topicItems = new ArrayList<>();
    private ManagerInfo topicManagerItem = new ManagerInfo();
    /**
     * Reset before each page and summed from item.status, so it reflects only the most recently
     * received page.
     */
    private int totalReplyCount = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private final int todoAction = 0;
    private final int scheduleAction = 1;
    private final int voteAction = 2;
    private final int modifyAction = 3;
    private final int deleteAction = 4;
    private final int replyAction = 5;

    /**
     * Local files picked for the reply; onActivityResult stops adding once this list holds 10, and
     * each row's delete button removes its own entry.
     */
    private List<AttachFile> attachments = new ArrayList<>();
    /**
     * Already uploaded attachments; they count toward the shown total and the picker's remaining
     * slots but are never copied to the cache.
     */
    private List<ChatAttachment> remoteAttachments = new ArrayList<>();
    /**
     * Keyed by object identity, not equals. It maps a picked file to the path it had before
     * copyToCacheFile rewrote it, so picking the same source again is still caught as a duplicate.
     */
    private final Map<AttachFile, String> originalPaths = new IdentityHashMap<>();

    /**
     * The handler is built in the constructor, before any view exists, so requests sent with
     * handler report back through ProjectTopicHandler.
     */
    public ProjectTopicListFragment2() {
        handler = new ProjectTopicHandler(this);
    }

    /**
     * Appends one row per attachment to layout_attach_container, local files first and then remote
     * ones; a null list is skipped. Each row is tagged with its model object, so its delete button
     * removes exactly that object and then recounts. Thumbnails are picked by file name: images
     * get a bitmap (local) or a loaded URL (remote), and archives, documents, audio and media get
     * a fixed icon, with a generic icon otherwise.
     */
    private void addAttachmentRows(List<AttachFile> attachments, List<ChatAttachment> remoteAttachments) {
        ViewGroup container = getView().findViewById(R.id.layout_attach_container);
        if (attachments != null) {
            for (AttachFile attachFile : attachments) {
                final View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_attach_row, null);
                v.setTag(attachFile);
                ((TextView) v.findViewById(R.id.tv_file_name)).setText(attachFile.getOriginFileName());
                // getFileSize is a string; if it does not parse as a long, the row shows the size
                // formatted from 0 instead of failing.
                try {
                    ((TextView) v.findViewById(R.id.tv_info))
                            .setText(FileUtils2.formatSize(Long.parseLong(attachFile.getFileSize())));
                } catch (Exception e) {
                    ((TextView) v.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0));
                }
                v.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.removeView(v);
                        ProjectTopicListFragment2.this.attachments.remove(v.getTag());
                        updateAttachCount();
                    }
                });
                ImageView imgView = (ImageView) v.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(attachFile.getOriginFileName())) {
                    if (attachFile.getFilePath().startsWith("content://")) {
                        imgView.setImageBitmap(BitmapUtil.loadThumbnail(getContext(),
                                Uri.parse(attachFile.getFilePath())));
                    } else {
                        imgView.setImageBitmap(BitmapUtil.loadThumbnail(getContext(),
                                Uri.fromFile(new File(attachFile.getFilePath()))));
                    }
                } else if (FileUtils2.isArchiveFile(attachFile.getOriginFileName())) {
                    imgView.setImageResource(R.drawable.img_file_zip);
                } else if (FileUtils2.isDocumentFile(attachFile.getOriginFileName())) {
                    imgView.setImageResource(R.drawable.img_file_doc);
                } else if (FileUtils2.isAudioFile(attachFile.getOriginFileName())) {
                    imgView.setImageResource(R.drawable.img_file_audio);
                } else if (FileUtils2.isMediaFile(attachFile.getOriginFileName())) {
                    imgView.setImageResource(R.drawable.img_file_mov);
                } else {
                    imgView.setImageResource(R.drawable.img_file_basic);
                }
                container.addView(v);
            }
        }
        if (remoteAttachments != null) {
            for (ChatAttachment remoteAttachment : remoteAttachments) {
                final View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_attach_row, null);
                v.setTag(remoteAttachment);
                ((TextView) v.findViewById(R.id.tv_file_name)).setText(remoteAttachment.fileType);
                try {
                    ((TextView) v.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(remoteAttachment.fileSize));
                } catch (Exception e) {
                    ((TextView) v.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0));
                }
                v.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.removeView(v);
                        ProjectTopicListFragment2.this.remoteAttachments.remove(v.getTag());
                        updateAttachCount();
                    }
                });
                ImageView imgView = (ImageView) v.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(remoteAttachment.fileType)) {
                    // The remote URL is withheld when downloads are not permitted, so the view
                    // shows the placeholder from imageOptions instead of fetching the image.
                    if (!AppPreferences.getInstance(context).isDownloadPermitted()) {
                        imageLoader.displayImage("", imgView, this.imageOptions);
                    } else {
                        imageLoader.displayImage(remoteAttachment.fileUrl, imgView, this.imageOptions);
                    }
                } else if (FileUtils2.isArchiveFile(remoteAttachment.fileType)) {
                    imgView.setImageResource(R.drawable.img_file_zip);
                } else if (FileUtils2.isDocumentFile(remoteAttachment.fileType)) {
                    imgView.setImageResource(R.drawable.img_file_doc);
                } else if (FileUtils2.isAudioFile(remoteAttachment.fileType)) {
                    imgView.setImageResource(R.drawable.img_file_audio);
                } else if (FileUtils2.isMediaFile(remoteAttachment.fileType)) {
                    imgView.setImageResource(R.drawable.img_file_mov);
                } else {
                    imgView.setImageResource(R.drawable.img_file_basic);
                }
                container.addView(v);
            }
        }
    }

    /**
     * Copies the content behind the file's path into ProjectTemp under the external cache
     * directory, then points the file at the copy; the path is parsed as a URI and opened through
     * the ContentResolver. The name is the current time in milliseconds, with _1, _2 and so on
     * added until unused: if T and T_1 exist, the copy is written to T_2. On any exception the
     * stack trace is printed and the file keeps its old path, because setFilePath runs only after
     * the transfer finishes.
     */
    private void copyToCacheFile(AttachFile file) {
        File cacheDir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ReadableByteChannel input = null;
        WritableByteChannel output = null;
        try {
            String name = "" + System.currentTimeMillis();
            File cacheFile = new File(cacheDir, name);
            for (int n = 1; cacheFile.exists(); n++) {
                cacheFile = new File(cacheDir, name + "_" + n);
            }
            output = Channels.newChannel(new FileOutputStream(cacheFile));
            InputStream in = TMTApplication.appContext.getContentResolver().openInputStream(
                    Uri.parse(file.getFilePath()));
            input = Channels.newChannel(in);
            transferChannel(input, output);
            file.setFilePath(cacheFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Copies until end of stream through a 16 KiB direct buffer. flip readies the read bytes for
     * writing, and compact keeps any bytes that write left behind, so a partial write is retried
     * on the next pass. After read returns -1, the remaining bytes are flushed in the final loop.
     */
    private void transferChannel(ReadableByteChannel from, WritableByteChannel to) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (from.read(buffer) != -1) {
            buffer.flip();
            to.write(buffer);
            buffer.compact();
        }
        buffer.flip();
        while (buffer.hasRemaining()) {
            to.write(buffer);
        }
    }

    /**
     * Local plus remote attachments, treating a null list as empty; used for the (n/10) label and
     * to compute how many more files the picker may return.
     */
    private int countAttachments() {
        int count = 0;
        if (remoteAttachments != null) {
            count += remoteAttachments.size();
        }
        if (attachments != null) {
            count += attachments.size();
        }
        return count;
    }

    /**
     * Binds the list, swipe-refresh and empty-state views; the view takes focus in touch mode so
     * this fragment's onKey receives key events.
     */
    private View initViews(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        listView = (ListView) view.findViewById(R.id.listview_user);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        footerLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.footerview_loading_layout, null);
        emptyLayout = view.findViewById(R.id.empty_layout);
        noSearchLayout = view.findViewById(R.id.no_search_layout);
        return view;
    }

    /**
     * Collects the current paths of local attachments with the given content type. The attach menu
     * passes 3 for files, 0 for photos and 1 for videos, so the picker receives only
     * already-picked paths of the matching kind.
     */
    private ArrayList<String> getAttachPaths(int contentType) {
        ArrayList<String> paths = new ArrayList<>();
        for (AttachFile file : attachments) {
            if (file.getContentType() == contentType) {
                paths.add(file.getFilePath());
            }
        }
        return paths;
    }

    private void showReplyOptions(int pPostedById, int pReplyId, int pReportDepth, Boolean pIsDeleted, String pScope) {
        List<ProjectMenuItem> pItems = new ArrayList<>();
        if (pReportDepth == 1) {
            pItems.add(ProjectMenuItem.REPLY_REPLY_ADD);
        }
        pItems.add(ProjectMenuItem.TODO_ADD);
        pItems.add(ProjectMenuItem.SCHEDULE_ADD);
        pItems.add(ProjectMenuItem.VOTE_ADD);
        // Modify and delete are offered only when the poster id equals myUserId and the reply
        // is not deleted.
        if (pPostedById == myUserId && !pIsDeleted) {
            if (pReportDepth == 1) {
                pItems.add(ProjectMenuItem.REPLY_MODIFY);
                pItems.add(ProjectMenuItem.REPLY_DEL);
            } else {
                pItems.add(ProjectMenuItem.REPLY_REPLY_MODIFY);
                pItems.add(ProjectMenuItem.REPLY_REPLY_DEL);
            }
        }

        String pScopeToTodo = "";
        if (pIsDeleted) {
            pScopeToTodo = "";
        } else {
            pScopeToTodo = pScope;
        }

        String[] pTitles = new String[pItems.size()];
        for (int i = 0; i < pItems.size(); i++) {
            // Titles are resolved in the same order as pItems, so dialog positions match the list
            // built above.
            pTitles[i] = context.getString(pItems.get(i).titleRes);
        }
        // dialogManager is created here when it has not been set yet.
        if (dialogManager == null) {
            dialogManager = new DialogManager(context);
        }
        dialogManager.showSelectionListWithTwoMessages(pTitles, false,
                new ReplyMenuClickListener(this, pReportDepth, pScopeToTodo, pReplyId),
                context.getString(R.string.popup_option_title_in_reply),
                context.getResources().getString(R.string.cancel));
    }


    /**
     * Only logs the PROJT0103 success; the response data is not read.
     */
    final void onTopicInfoReceived(PROJT0103Requester req) {
        Logger.debug(TAG, "PROJT0103 recv. success");
    }

    /**
     * Handles one page of PROJT0112 results. With lastContentId at -1, the old items are cleared
     * and a new adapter is set; otherwise items are appended and the existing adapter is notified.
     * The cursor then becomes the page value of the last item, and the scroll listener is
     * installed or removed depending on whether this was the last page. An empty page shows the
     * empty layout only when nothing was loaded before.
     */
    final void onTopicRelayReceived(PROJT0112Requester req) {
        Logger.debug(TAG, "PROJT0112 recv. success");
        Logger.debug(TAG, "getTopicRelayCount:" + req.getTopicRelayCount());
        if (this.lastContentId == -1) {
            this.topicItems.clear();
        }
        if (req.getTopicRelayCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            totalReplyCount = 0;
            // The reply id of the last local notification is compared as text with each item's
            // page value, ignoring case; a match means that reply is in this page.
            String lastReplyId = AppPreferences.getInstance(context).getLastNotiReplyId();
            for (int i = 0; i < req.getTopicRelayCount(); i++) {
                FileSearch item = req.getTopicRelayItem(i);
                if (!TextUtils.isEmpty(lastReplyId) && lastReplyId.equalsIgnoreCase("" + item.page)) {
                    // 해당 댓글의 로컬 notification을 cancel 한다.
                    NotificationHelper.getInstance(context).cancelProjectReplyNotification();
                }
                totalReplyCount += item.status;
                topicItems.add(item);
            }

            if (this.lastContentId == -1) {
                adapter = new TopicReplyAdapter(context, R.layout.list_topic_reply_item, this.topicItems);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Example: if the last of 20 items has page 57, the next request sends 57 as
            // lastContentId.
            this.lastContentId = req.getTopicRelayItem(req.getTopicRelayCount() - 1).page;
            Logger.info(TAG, "PROJT0112Req mLastContentId:" + this.lastContentId + ", lastPageYn:" + req.isLastTopicRelay());

            if (!req.isLastTopicRelay()) {
                // Fires loadTopicList when the last row is visible and no request is running: with
                // 20 rows, the first visible at 12 and 8 visible, 12 + 8 = 20 triggers the next
                // page.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // 마지막 카드인 경우 추가로 게시물을 불러온다.
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
                            loadTopicList();
                        }
                    }
                });
            } else {
                // On the last page the listener is removed, so scrolling to the end sends nothing
                // more.
                listView.setOnScrollListener(null);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Logger.info(TAG, "setOnItemClickListener: position ::" + position);

                }
            });

        } else {
            // An empty page after earlier pages leaves the list as it is; only an empty first
            // result shows the empty layout.
            if (topicItems.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }

        // writeReplyPending is cleared before the keyboard is shown, so later pages do not open it
        // again.
        if (writeReplyPending && editText != null) {
            writeReplyPending = false;
            editText.requestFocus();
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Makes the list visible and requests a page with the current cursor; callers that want the
     * first page set lastContentId to -1 beforehand.
     */
    private void refreshList() {
        Logger.debug(TAG, "refreshList");
        listView.setVisibility(View.VISIBLE);
        loadTopicList();
    }

    /**
     * Deletes the files directly inside ProjectTemp, where copyToCacheFile places its copies;
     * subfolders are not descended into.
     */
    private void removeTempFiles() {
        File cacheDir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
        if (cacheDir.exists() && cacheDir.listFiles() != null) {
            for (File file : cacheDir.listFiles()) {
                Logger.debug(TAG, "removeTempFile, file : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    private void showProjectColorSelectDialog(ProjectItem pProject) {

        Logger.info(TAG, "showProjectColorSelectDialog ");
    }

    /**
     * Shows the attachment count against the limit of 10: 3 local and 1 remote give (4/10).
     */
    private void updateAttachCount() {
        ((TextView) getView().findViewById(R.id.tv_attach_count)).setText(
                String.format("(%d/%d)", countAttachments(), 10));
    }

    /**
     * Runs only when the host activity implements ActionItem and this fragment is both visible and
     * added. It hands titleLayout to the activity and, once a view exists, rebuilds the image
     * options and attach popup.
     */
    private void updateTitleLayout() {
        Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        if (getActivity() instanceof ActionItem) {
            Logger.debug(TAG, "getActivity() instanceof IMainActivityInterface");
            if (getUserVisibleHint() && isAdded()) {
                Logger.debug(TAG, "getUserVisibleHint() && isAdded()");
                ((ActionItem) getActivity()).onItemClick(titleLayout);
                // 이미지 로더 옵션 셋팅
                if (getView() != null) {
                    initViews();
                }
            }
        }
    }

    /**
     * Clears focus from editText and hides the soft keyboard using inputView's window token, so
     * both fields must be set before this is called.
     */
    public void hideKeyboard() {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    @Override
    public void onServerEvent(int pAction, int pIntParam1, int pIntParam2, Object pObjParam1, Object pObjParam2) {
        super.onServerEvent(pAction, pIntParam1, pIntParam2, pObjParam1, pObjParam2);
        // For this one action code the cursor is reset and the list reloaded from the top;
        // runOnUiThread moves the work to the UI thread since it touches views.
        if (pAction == 0x00080023) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lastContentId = -1;
                    refreshList();
                }
            });
        }
    }

    public void startWriteActivity(int type, int pReportDepth, int replyId, String pScopeToTodo) {
        if (type == this.todoAction) {
            context.startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.todo.TodoWriteActivity").putExtra("inputContent", pScopeToTodo).putExtra("projectId", this.projectId)
                    .putExtra("projectTitle", this.projectTitle).putExtra("projectTopicId", this.topicId).putExtra("projectTopicTitle", this.topicTitle));
        } else if (type == this.scheduleAction) {
            context.startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity").putExtra("projectId", this.projectId)
                    .putExtra("projectTitle", this.projectTitle).putExtra("projectTopicId", this.topicId).putExtra("projectTopicTitle", this.topicTitle));
        } else if (type == this.voteAction) {
            context.startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.vote.VoteWriteActivity").putExtra("projectId", this.projectId)
                    .putExtra("projectTitle", this.projectTitle).putExtra("projectTopicId", this.topicId).putExtra("projectTopicTitle", this.topicTitle));
        } else if (type == 3) {
            String pDialogMsg = pReportDepth == 1 ? getString(R.string.deleted_reply_popup_msg) : getString(R.string.deleted_reply_reply_popup_msg);
            // The request is sent from the dismiss callback, so it goes out when the confirmation
            // dialog is closed.
            dialogManager.showConfirm(pDialogMsg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PROJT0113Requester req = new PROJT0113Requester(context, projectId, replyId, pReportDepth == 1, handler);
                    req.makeTasRequest();
                    sendRequest(req);
                }
            });
        }
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        Logger.debug(TAG, "onRefresh");
        // Only a pull from the top reloads; other directions are ignored, and further pages come
        // from the scroll listener instead.
        if (direction == RefreshDirection.TOP) {
            this.lastContentId = -1;
            refreshList();
        }
    }

    /**
     * pProjectId 와 pTopicId 로 주제별 게시물 목록을 가져온다
     */
    public void loadTopicList() {
        this.hasPendingTopic = false;
        this.isLoading = false;
        Logger.debug(TAG, "refreshTopicLineList:");
        // isLoading stays true until ProjectTopicHandler handles a response, which keeps the
        // scroll listener from sending a second request for the same page.
        this.isLoading = true;
        // The request carries lastContentId as the cursor and PAGE_SIZE as the number of items
        // asked for.
        PROJT0112Requester requester = new PROJT0112Requester(getContext(), projectId, topicId,
                lastContentId, PAGE_SIZE, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    @Override
    public void onActivityResult(int pRequestCode, int pReslutCode, Intent pData) {
        super.onActivityResult(pRequestCode, pReslutCode, pData);
        Logger.debug(TAG, "onActivityResult here 0 ");
        // Only a successful REQUEST_ATTACH result is handled; the picked files arrive in the list
        // extra.
        if (pRequestCode == REQUEST_ATTACH && pReslutCode == Activity.RESULT_OK) {
            Logger.debug(TAG, "onActivityResult here");
            List<AttachFile> result = pData.getParcelableArrayListExtra("list");
            pData.getStringArrayListExtra("deleteList");
            if (result == null) {
                return;
            }
            Logger.debug(TAG, "onActivityResult here size:" + result.size());
            // Each picked file is skipped if its path equals an attached file's current path or
            // that file's recorded original path. The rest are added while fewer than 10 are
            // attached; the first one that would exceed the limit stops the loop and shows a
            // toast. Example: with 9 attached and 3 new picks, the first is added, the second
            // stops the loop and the third is never looked at.
            boolean exceedLimit = false;
            List<AttachFile> items = new ArrayList<>();
            for (AttachFile selected : result) {

                Logger.debug(TAG, "onActivityResult, select attach : " + selected.getFilePath());
                boolean isDuplicated = false;
                // 파일이 중복되는거 체크하기
                for (AttachFile item : attachments) {
                    if (item.getFilePath().equals(selected.getFilePath())
                            || selected.getFilePath().equals(originalPaths.get(item))) {
                        Logger.debug(TAG, "onActivityResult, 중복아이템");
                        isDuplicated = true;
                        break;
                    }
                }
                if (isDuplicated) {
                    continue;
                }

                if (attachments.size() < 10) {
                    items.add(selected);
                    // 파일을 캐시 폴더로 복사한다
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11 and later the file is copied into the cache and its path
                        // rewritten, so the original path is recorded first for later duplicate
                        // checks.
                        originalPaths.put(selected, selected.getFilePath());
                        copyToCacheFile(selected);
                    }
                    attachments.add(selected);
                } else {
                    exceedLimit = true;
                    break;
                }
            }
            if (exceedLimit) {
                Toast.makeText(getContext(), getString(R.string.file_count_exceed, 10), Toast.LENGTH_SHORT).show();
            }
            // Only the newly added files get rows; existing rows stay as they are.
            addAttachmentRows(items, null);
            updateAttachCount();
        } else {
            Logger.debug(TAG, "onActivityResult here eddfewrewe");

        }
    }

    @Override
    public void onAttach(Context pContext) {
        super.onAttach(pContext);

        // The host activity becomes the reply listener only if it implements ReplyActionListener;
        // onDetach clears it.
        if (pContext instanceof ReplyActionListener) {
            listener = (ReplyActionListener) pContext;
        }
    }

    @Override
    public void onClick(View pV) {
        if (pV.getId() == R.id.project_titlebar_new_icon) {
            // 토픽을 작성한다.
            Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
            intent.putExtra("PROJECT_ID", this.projectId);
            intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", this.topicManagerItem);
            // REORDER_TO_FRONT brings an existing instance of the write activity forward instead
            // of starting another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        Logger.debug(TAG, "onCreateView : " + getUserVisibleHint());
        // Retained across configuration changes, so fields such as the cursor and the loaded items
        // survive recreation of the host activity.
        setRetainInstance(true);
        this.updateTitleLayout();
        View v = pInflater.inflate(R.layout.project_topic_list_fragment, pContainer, false);
        // The arguments bundle must be present; the keys mix upper-case names with
        // projectTopicTitle and projectObserver, and callers must use these exact spellings.
        Bundle bundle = getArguments();
        this.projectId = bundle.getInt("PROJECT_ID");
        this.projectStatus = bundle.getInt("PROJECT_STATUS");
        this.topicId = bundle.getInt("PROJECT_TOPIC_ID");
        this.writeReplyPending = bundle.getBoolean("PROJECT_WRITE_REPLY", false);
        this.projectTitle = bundle.getString("PROJECT_TITLE");
        // Drops everything from the last opening parenthesis: "Alpha (3)" becomes "Alpha " with
        // its trailing space kept.
        if (this.projectTitle != null && this.projectTitle.contains("(")) {
            this.projectTitle = this.projectTitle.substring(0, this.projectTitle.lastIndexOf("("));
        }
        this.topicTitle = bundle.getString("projectTopicTitle");
        this.isObserver = bundle.getBoolean("projectObserver");

        Logger.debug(TAG, "received mProjectId :"
                + this.projectId + ", mCurrentTopicId :"
                + this.topicId + ", mIsObserver :"
                + this.isObserver + ", mProjectStatus :"
                + this.projectStatus);

        return this.initViews(v);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        Logger.debug(TAG, "# onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page when the fragment is visible and added, or when
        // refreshOnResume was set before another screen opened.
        if ((this.getUserVisibleHint() && this.isAdded()) || refreshOnResume) {
            this.refreshOnResume = false;
            this.lastContentId = -1;
            refreshList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The no-argument initViews needs getView(), so it runs here once the view exists.
        initViews();
    }

    @Override
    public void setChecked(Boolean isChecked) {
        // Shows or hides the write area; nothing happens while writeLayout is unset.
        if (this.writeLayout != null) {
            this.writeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + this.isAdded());
        this.updateTitleLayout();
        // Becoming visible reloads from the first page; if this happens before onCreateView,
        // listView is still null and the resulting exception is swallowed.
        if (isVisibleToUser) {
            try {
                this.lastContentId = -1;
                refreshList();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the three image loader option sets: thumbOptions for profile pictures, imageOptions
     * for remote attachment rows, and docOptions for the image strip in each reply row. It then
     * fetches the input method manager and anchors the attach popup on conversation_layout, which
     * requires the view to exist.
     */
    @Override
    protected void initViews() {
        thumbOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_default)
                .showImageForEmptyUri(R.drawable.thumb_list_default).showImageOnFail(R.drawable.thumb_list_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_file_img)
                .showImageForEmptyUri(R.drawable.img_file_img).showImageOnFail(R.drawable.img_file_img)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        docOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_file_default)
                .showImageForEmptyUri(R.drawable.img_file_default)
                .showImageOnFail(R.drawable.img_file_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true).build();

        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        attachPopup = new ItemPopupMenu(context, getView().findViewById(R.id.conversation_layout), attachMenuListener);
    }

    /**
     * Each option opens AttachmentLoadActivity with REQUEST_ATTACH, a type, a maximum count, a
     * maximum size and the already-picked paths of that kind. The count for files and photos is 10
     * minus countAttachments(), so with 7 attached the picker may return 3; video passes 1. The
     * size limit 200 * 1024 * 1024 is 209,715,200 bytes; photos pass -1 in its place, and the
     * camera and recorder options pass -1 as the count and no paths.
     */
    private ItemPopupMenu.OnItemSelectedListener attachMenuListener = new ItemPopupMenu.OnItemSelectedListener() {

        @Override
        public void onItemSelected(LabeledIcon labeledIcon) {
            switch ((AttachOption) labeledIcon) {
                case FILE_ALBUM:
                    String permission;
                    // File picking first requests a storage permission, read on Android 11 and
                    // later and write below it; the picker opens only in onGranted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    } else {
                        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    }
                    requestPermission(permission,
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.DOCUMENT,
                                            10 - countAttachments(), 200 * 1024 * 1024, getAttachPaths(3), REQUEST_ATTACH);

                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                    break;
                case PHOTO_ALBUM:
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.IMAGE, 10 - countAttachments(),
                            -1, getAttachPaths(0), REQUEST_ATTACH);
                    break;
                case VIDEO_ALBUM:
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.VIDEO, 1,
                            200 * 1024 * 1024, getAttachPaths(1), REQUEST_ATTACH);
                    break;
                case TAKE_PHOTO:
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.CAMERA_IMAGE, -1,
                            200 * 1024 * 1024, null, REQUEST_ATTACH);
                    break;
                case TALK_VIDEO:
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.CAMERA_VIDEO, -1,
                            200 * 1024 * 1024, null, REQUEST_ATTACH);
                    break;
                case RECORD:
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.AUDIO_RECODING, -1,
                            200 * 1024 * 1024, null, REQUEST_ATTACH);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * ArrayAdapter over topicItems that draws each reply row, with its image strip, history
     * button, profile tap, body tap and long-press menu. getItemId returns 0 for every row.
     */
    private class TopicReplyAdapter extends ArrayAdapter<FileSearch> {
        private final LayoutInflater inflater;
        private final int layoutResId;
        private List<FileSearch> items;

        public TopicReplyAdapter(Context context, int layoutResId, List<FileSearch> items) {
            super(context, layoutResId, items);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = layoutResId;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FileSearch getItem(int pPosition) {
            return items.get(pPosition);
        }

        /**
         * Turns the image entries of viewerFileItems into ViewerAttachment objects titled with
         * pAuthor and hands them to ProjectSource. Each entry's regDate is parsed as a long,
         * falling back to pRegDate when empty; ProjectSource gets the first viewerFileItems
         * entry's date, or pRegDate. Nothing is handed over when there are no images. Both dates
         * must be numeric text or Long.parseLong throws.
         */
        private void rebuildAttachList(String pAuthor, String pRegDate) {
            viewerAttachments.clear();
            for (int i = 0; i < viewerFileItems.size(); i++) {
                if (FileUtils2.isImageFile(viewerFileItems.get(i).fileName)) {
                    ViewerAttachment pAttachFile = new ViewerAttachment();
                    pAttachFile.setId(viewerFileItems.get(i).id);
                    pAttachFile.setFileUrl(viewerFileItems.get(i).fileUrl);
                    pAttachFile.setFileName(viewerFileItems.get(i).fileName);
                    pAttachFile.setFileType(viewerFileItems.get(i).fileType);
                    pAttachFile.setFileSize(viewerFileItems.get(i).fileSize);
                    pAttachFile.setUserName(viewerFileItems.get(i).userName);
                    pAttachFile.setUserPosition(viewerFileItems.get(i).userPosition);
                    pAttachFile.setProfileImageUrl(viewerFileItems.get(i).userPictureUrl);
                    pAttachFile.setContent(viewerFileItems.get(i).content);
                    pAttachFile.setReplyId(viewerFileItems.get(i).replyId);
                    pAttachFile.setTitle(pAuthor);

                    if (!TextUtils.isEmpty(viewerFileItems.get(i).regDate)) {
                        pAttachFile.setRegDate(Long.parseLong(viewerFileItems.get(i).regDate));
                    } else {
                        pAttachFile.setRegDate(Long.parseLong(pRegDate));
                    }
                    Logger.info(TAG, i + "Id:" + viewerFileItems.get(i).id + ", regDate:"
                            + viewerFileItems.get(i).regDate + ", userName:"
                            + viewerFileItems.get(i).userName + ", userPosition:" + viewerFileItems.get(i).userPosition);

                    viewerAttachments.add(pAttachFile);
                }
            }

            if (viewerAttachments.size() > 0) {

                if (!TextUtils.isEmpty(viewerFileItems.get(0).regDate)) {
                    ProjectSource.setItems(viewerAttachments, Long.parseLong(viewerFileItems.get(0).regDate));
                } else {
                    ProjectSource.setItems(viewerAttachments, Long.parseLong(pRegDate));
                }
            }

        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parentView) {
            // Row fields are read from FileSearch fields, as the uses below show: keyword and
            // sortOrder are the author and position, scope is the text, cursor "Y" marks a deleted
            // reply, totalCount is the depth (1 reply, 2 reply to a reply), status is the file
            // count, page is the reply id and pageSize is the poster id.
            final FileSearch topic = items.get(position);
            ReplyViewHolder holder;
            // Holder pattern: views are looked up once per inflated row and reused through the tag
            // when convertView is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parentView, false);
                holder = new ReplyViewHolder();

                holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.layout_project_body);
                holder.profileIconLayout = (RelativeLayout) convertView.findViewById(R.id.profile_icon_layout);
                holder.titleView = (TextView) convertView.findViewById(R.id.body_title);
                holder.summaryView = (TextView) convertView.findViewById(R.id.body_summary);
                holder.dateView = (TextView) convertView.findViewById(R.id.body_date);
                holder.filesIcon = (ImageView) convertView.findViewById(R.id.body_is_files);
                holder.newIcon = (ImageView) convertView.findViewById(R.id.is_new);
                holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);
                holder.writerBadge = (TextView) convertView.findViewById(R.id.body_image_reply_writer);
                holder.replyPadding = convertView.findViewById(R.id.padding_reply_of_reply);
                holder.replyFilesPadding = convertView.findViewById(R.id.padding_reply_of_reply_files);
                holder.imageScrollView = (LinearLayout) convertView.findViewById(R.id.horizontal_scroll_view);
                holder.imageScrollLayout = (LinearLayout) convertView.findViewById(R.id.horizontal_scroll_layout);
                holder.modifyInfoButton = (Button) convertView.findViewById(R.id.btn_modify_info);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            holder.titleView.setText(topic.keyword + " " + topic.sortOrder + " /" + topic.message);

            // A deleted reply shows a fixed message chosen by depth instead of its text.
            if ("Y".equals(topic.cursor)) {
                String pStringDeletedMessage = topic.totalCount == 1 ? context.getString(R.string.project_deleted_reply) :
                        context.getString(R.string.project_deleted_reply_reply);
                holder.summaryView.setText(pStringDeletedMessage);
            } else {
                int pMessageType = 0;

                // Mentions in the text are styled by convertMention; tapping one does nothing
                // here.
                holder.summaryView.setText(TalkMessageUtil.Companion.convertMention(context, pMessageType,
                        new Spannable.Factory().newSpannable(topic.scope), new OnMentionClick() {
                            @Override
                            public void onClick(int pIndex) {
                            }
                        }, null));
            }
            // Depth 2 rows get the extra padding that indents replies to replies.
            holder.replyPadding.setVisibility(topic.totalCount == 2 ? View.VISIBLE : View.GONE);
            holder.replyFilesPadding.setVisibility(topic.totalCount == 2 ? View.VISIBLE : View.GONE);
            // nextToken "Y" shows the writer badge; INVISIBLE keeps its space, unlike the GONE
            // used for the padding views.
            holder.writerBadge.setVisibility("Y".equals(topic.nextToken) ? View.VISIBLE : View.INVISIBLE);

            String strDate = DateUtils.formatDate(topic.startDate,
                    context.getResources().getString(R.string.project_relay_date_format));
            holder.dateView.setText(strDate);

            holder.filesIcon.setVisibility(topic.status > 0 ? View.VISIBLE : View.GONE);
            holder.newIcon.setVisibility("Y".equals(topic.includeDeleted) ? View.VISIBLE : View.INVISIBLE);
            Logger.debug(TAG, "PROJT0301 uiTopicImages");
            holder.imageScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 이전에 추가된 이미지 뷰를 모두 지운다.
            holder.imageScrollLayout.removeAllViews();
            // 뷰어용 이미지 목록을 다시 채운다.
            viewerFileItems.clear();
            // Because viewerFileItems is static and refilled on every bind, it holds the images of
            // whichever row was bound last; the click handler below refills it for its own row
            // before use.
            for (int j = 0; j < topicItems.get(position).files.size(); j++) {
                FileAttachment attachment = topicItems.get(position).files.get(j);
                if (FileUtils2.isImageFile(attachment.fileName)) {
                    FileInfo pFile = new FileInfo();
                    pFile.id = attachment.fileId;
                    pFile.fileType = attachment.fileType;
                    pFile.fileSize = attachment.fileSize;
                    pFile.fileUrl = attachment.fileUrl;
                    pFile.fileName = attachment.fileName;
                    pFile.thumbnailUrl = attachment.thumbnailUrl;
                    pFile.userName = topicItems.get(0).keyword;
                    pFile.userPosition = topicItems.get(0).sortOrder;
                    viewerFileItems.add(pFile);
                }
            }

            int imageIndex = -1;
            boolean isImageExisted = false;
            // imageIndex counts only images and becomes each view's tag, the start position in the
            // viewer, while k counts all files.
            if (topicItems.get(position).files.size() > 0) {
                for (int k = 0; k < topicItems.get(position).files.size(); k++) {
                    if (FileUtils2.isImageFile(topicItems.get(position).files.get(k).fileName)) {
                        imageIndex++;
                        isImageExisted = true;
                        final RoundedImageView pImageView = new RoundedImageView(getContext());
                        pImageView.setAdjustViewBounds(true);

                        pImageView.setTag(imageIndex);


                        // Thumbnails are not fetched when downloads are not permitted, leaving the
                        // docOptions placeholder.
                        if (!AppPreferences.getInstance(context).isDownloadPermitted()) {
                            imageLoader.displayImage("", pImageView, docOptions);
                        } else {
                            imageLoader.displayImage(topicItems.get(position).files.get(k).thumbnailUrl, pImageView,
                                    docOptions);
                        }

                        // viewerFileItems now holds this row's images, so each image but the last
                        // gets 30 px of right padding: with 3 images, tags 0 and 1 are padded and
                        // 2 is not.
                        if (imageIndex != viewerFileItems.size() - 1) {
                            pImageView.setPadding(0, 0, 30, 0);
                        }
                        holder.imageScrollLayout.addView(pImageView);
                        final int finalK = k;
                        pImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The click rebuilds viewerFileItems with all of this row's files,
                                // images or not, so finalK indexes it correctly; rebuildAttachList
                                // then keeps only the images. Example: with files doc, image,
                                // image, the last image has k = 2 and tag 1, so its id comes from
                                // entry 2 and the viewer opens at image 1 of 2.
                                viewerFileItems.clear();
                                for (int j = 0; j < topicItems.get(position).files.size(); j++) {
                                    FileAttachment attachment = topicItems.get(position).files.get(j);
                                    FileInfo pFile = new FileInfo();
                                    pFile.id = attachment.fileId;
                                    pFile.fileType = attachment.fileType;
                                    pFile.fileSize = attachment.fileSize;
                                    pFile.fileUrl = attachment.fileUrl;
                                    pFile.fileName = attachment.fileName;
                                    pFile.thumbnailUrl = attachment.thumbnailUrl;
                                    pFile.userName = topicItems.get(position).keyword;
                                    pFile.userPosition = topicItems.get(position).sortOrder;
                                    viewerFileItems.add(pFile);
                                }

                                rebuildAttachList(getFragment().topicItems.get(position).keyword,
                                        topicItems.get(position).startDate);

                                Logger.info(TAG, " ## " + finalK + ", pAttachList size:"
                                        + viewerAttachments.size() + ", tag:" + v.getTag());
                                // Without download permission the lists are rebuilt, but the
                                // viewer is not opened.
                                if (!userSession.isDownloadPermitted()) {
                                    return;
                                }
                                getFragment().startActivity(OfflineInboxFileViewerActivity.buildIntent(
                                        getContext(), InboxCategory.PROJECT, "", viewerFileItems.get(finalK).id,
                                        0, (Integer) v.getTag(), viewerAttachments.size(), -1, true));
                            }
                        });
                    }
                }
            }

            holder.imageScrollView.setVisibility(isImageExisted ? View.VISIBLE : View.GONE);

            // notify "Y" marks a modified reply; its button opens the change history for that
            // reply's page id.
            if ("Y".equalsIgnoreCase(topic.notify)) {
                holder.modifyInfoButton.setVisibility(View.VISIBLE);
                holder.modifyInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 게시물 변경 이력 확인화면으로 이동한다.

                        Intent intent = new Intent(context, ProjectHistoryActivity.class);
                        intent.putExtra("PROJECT_IS_TOPIC", false);
                        intent.putExtra("PROJECT_HISTORY_ID", topicItems.get(position).page);
                        startActivity(intent);
                    }
                });
            } else {
                holder.modifyInfoButton.setVisibility(View.GONE);
            }

            // filter holds the profile picture URL; an empty value shows the default thumbnail.
            if (!StringUtils2.isEmpty(topic.filter)) {
                imageLoader.displayImage(topic.filter, holder.profileImage, thumbOptions);
            } else {
                holder.profileImage.setImageResource(R.drawable.thumb_list_default);
            }

            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // Tapping one's own picture opens the own-profile settings; anyone else's
                    // opens the organization detail dialog with pageSize as the user id.
                    if (topic.pageSize == myUserId) {
                        // 자신의 프로파일 화면
                        intent = new Intent().setClassName(context, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity");
                    } else {
                        UserProfile profile = new UserProfile();
                        profile.setType((short) 0);
                        profile.setId(topic.pageSize);

                        intent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
                        intent.putExtra("PROFILE_DATA", profile);
                        intent.putExtra("IS_TALK_DISABLE", false);
                        intent.putExtra("IS_LOCAL", false);
                    }
                    startActivity(intent);
                }
            });

            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 댓글 목록화면으로 이동한다.ProjectTopicReplyActivity
                    Intent intent = new Intent(context, ProjectTopicReplyActivity.class);
                    // A 액티비티를 최상으로 올린다.( A 가 이미 task 안에 있었다면 B,C 액티비티가 자동으로 destroy )
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Logger.info(TAG, "#1 ProjectTopicReplyActivity PROJECT_ID:" + projectId + ", PROJECT_TOPIC_ID:"
                            + topicId + ", PROJECT_REPLY_ID:" + topic.page);

                    intent.putExtra("PROJECT_ID", projectId);
                    intent.putExtra("PROJECT_TOPIC_ID", topicId);
                    intent.putExtra("PROJECT_REPLY_ID", topic.page); // 게시물정보는 page 에 담아서 보냄
                    startActivity(intent);
                }
            });

            holder.bodyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long click unconsumed when the project status is
                    // 1 or the user is an observer, so no menu appears.
                    if (projectStatus == 1 || isObserver) {
                        return false;
                    }
                    // Passes the poster id, reply id, depth, deleted flag and text, from which
                    // showReplyOptions builds the menu.
                    showReplyOptions(topic.pageSize, topic.page, topic.totalCount, ("Y".equals(topic.cursor)),
                            topic.scope);

                    return true;
                }
            });

            return convertView;
        }

        /**
         * Lets the click listeners reach the enclosing fragment explicitly.
         */
        final ProjectTopicListFragment2 getFragment() {
            return ProjectTopicListFragment2.this;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Views of one reply row, kept in the row's tag by getView.
     */
    public class ReplyViewHolder {
        public TextView titleView;
        public TextView summaryView;
        public TextView dateView;
        public LinearLayout bodyLayout;
        public RelativeLayout profileIconLayout;
        public ImageView filesIcon;
        public ImageView newIcon;
        public RoundedImageView profileImage;
        public TextView writerBadge;
        public View replyPadding;
        public View replyFilesPadding;
        LinearLayout imageScrollView;
        LinearLayout imageScrollLayout;
        public Button modifyInfoButton;
    }

    /**
     * Host callback obtained in onAttach for reply changes in a project topic.
     */
    public interface ReplyActionListener {

        void onReplyChanged(int projectId, int topicId);
    }

    /**
     * Registered on the root view in initViews; returning false leaves each key to default
     * handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
