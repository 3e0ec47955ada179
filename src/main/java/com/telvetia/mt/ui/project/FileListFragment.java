/*
 * Shows a project's attached files as day-grouped lists, switching between a media grid and a
 * document list. Each load sends a PROJT0301Requester. FileListHandler passes a successful reply
 * to onFileListReceived, which keeps only the file types of the current mode in fileItems and then
 * calls showMediaList or showDocumentList. Those methods rebuild the static listItems for the
 * viewer, pass them to ProjectSource, install a fresh adapter filled with per-day groups and
 * record every row in allItems. Tapping a row maps it back to an index and opens the file viewer
 * at that index. The showMedia flag is the shared state: buttons and dialog choices set it before
 * a reload, and onFileListReceived reads it again when the reply arrives.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.ViewerAttachment;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.ui.project.sidemenu.DocFileListAdapter;
import com.telvetia.mt.ui.project.sidemenu.FileGridAdapter;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.InboxHandler;
import com.telvetia.mt.ui.talk.inbox.action.source.DataSource2;
import com.telvetia.mt.ui.talk.inbox.action.source.ProjectSource;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FileListFragment extends BaseFragment implements ProjectTopicContract.ListView2 {
    static final String TAG = FileListFragment.class.getSimpleName();
    /**
     * File types up to 2 count as media and types from 3 upward as documents, so a file of type 2
     * goes to the grid and a file of type 3 goes to the document list.
     */
    private static final int MEDIA_MAX_TYPE = 2;
    private static final int DOC_MIN_TYPE = MEDIA_MAX_TYPE + 1;
    /**
     * These lists are static, so every instance of this fragment shares them. fileItems holds the
     * server results filtered to the current mode, and listItems holds the viewer entries built
     * from those results.
     */
    public static ArrayList<FileInfo> fileItems = new ArrayList<>();
    public static ArrayList<ViewerAttachment> listItems = new ArrayList<>();
    protected InboxHandler inboxHandler;
    protected DataSource2 inboxAdapter;
    protected InboxCategory inboxType;
    protected ProjectTopicContract.Panel panel;
    private ExpandableListView fileListView;
    private FileGridAdapter mediaAdapter = null;
    private DocFileListAdapter docAdapter = null;
    protected int fileType = 1;
    protected int loadState = 0;
    /**
     * Group keys come from regDate: fullDateFormat parses the stored year-to-millisecond digits
     * and dateFormat keeps only the year, month and day, so files from the same day share one
     * group.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private boolean pendingLoad = false;
    private boolean hasLoaded = false;
    /**
     * Holds the rows in the order they are added. The click listeners search this list by identity
     * to turn a tapped row into an index into listItems.
     */
    protected List<ListItem<FileInfo>> allItems = new ArrayList<>();
    /**
     * True for media mode and false for documents. It is read when a reply arrives, so the mode at
     * that moment decides the filter.
     */
    private boolean showMedia = true;
    /**
     * The ids start at 0 and are replaced from the fragment arguments in onCreateView.
     */
    private int projectId = 0;
    private int topicId = 0;
    private int replyId = 0;
    private String projectTitle = "";
    private int mediaCount = 0;
    private int docCount = 0;
    private Boolean pendingFlag = false;


    public FileListFragment() {
        super();
        // The handler receives request results on the message loop and routes the PROJT0301 reply
        // back to onFileListReceived.
        handler = new FileListHandler(this);
    }

    /**
     * Called by FileListHandler with a successful reply. It clears fileItems and keeps only the
     * files whose type fits the current mode: types up to 2 when showMedia is true, otherwise
     * types 3 and up. The mode then picks which list builder renders them.
     */
    final void onFileListReceived(PROJT0301Requester requester) {
        Logger.info(TAG, "PROJT0301 recv. success");
        Logger.info(TAG, "getFileCount:" + requester.getFileCount());
        fileItems.clear();
        for (int i = 0; i < requester.getFileCount(); i++) {
            FileInfo info = requester.getFileItem(i);
            if (showMedia ? MEDIA_MAX_TYPE >= info.fileType : info.fileType >= DOC_MIN_TYPE) {
                fileItems.add(info);
            }
        }
        if (showMedia) {
            showMediaList();
        } else {
            showDocumentList();
        }
    }

    /**
     * Builds a PROJT0301 request for the current project, topic and reply ids, with this
     * fragment's handler as the reply target, and sends it. The result arrives later through
     * FileListHandler, so nothing on screen changes until then.
     */
    private void requestFileList() {
        TALKTasRequester requester = new PROJT0301Requester(activity, 0, projectId, topicId, replyId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Renders document mode in two passes over fileItems. The first pass rebuilds listItems for
     * the viewer; the second regroups the same files by day into a new DocFileListAdapter.
     */
    private void showDocumentList() {
        listItems.clear();
        for (int i = 0; i < fileItems.size(); i++) {
            // Only types above 2 become viewer entries. regDate must hold plain digits, because it
            // is parsed as a long.
            if (MEDIA_MAX_TYPE < fileItems.get(i).fileType) {
                ViewerAttachment viewerAttachment = new ViewerAttachment();
                viewerAttachment.setId(fileItems.get(i).id);
                viewerAttachment.setFileSeq(fileItems.get(i).fileSeq);
                viewerAttachment.setSendTime(fileItems.get(i).sendTime);
                viewerAttachment.setFileName(fileItems.get(i).fileName);
                viewerAttachment.setFileUrl(fileItems.get(i).fileUrl);
                viewerAttachment.setFileType(fileItems.get(i).fileType);
                viewerAttachment.setOrder(fileItems.get(i).order);
                viewerAttachment.setUserName(fileItems.get(i).userName);
                viewerAttachment.setUserPosition(fileItems.get(i).userPosition);
                viewerAttachment.setProjectId(fileItems.get(i).projectId);
                viewerAttachment.setTopicId(fileItems.get(i).topicId);
                viewerAttachment.setReplyId(fileItems.get(i).replyId);
                viewerAttachment.setProjectTitle(projectTitle);
                viewerAttachment.setRegDate(Long.parseLong(fileItems.get(i).regDate));
                Logger.debug(TAG, i + "Id:" + fileItems.get(i).id + ", regDate:" + fileItems.get(i).regDate + ", " +
                        "userName:" + fileItems.get(i).userName + ", userPosition:" + fileItems.get(i).userPosition);
                listItems.add(viewerAttachment);


            }
        }
        // ProjectSource receives the entries together with the first file's regDate as a long.
        // When there are no document entries, ProjectSource is left untouched.
        if (listItems.size() > 0) {
            ProjectSource.setItems(listItems, Long.parseLong(fileItems.get(0).regDate));
        }
        showMedia = false;
        // A new adapter is installed on every call, so groups from the previous mode or the
        // previous load never carry over.
        docAdapter = new DocFileListAdapter(getContext(), docClickListener, projectItemClickListener);
        fileListView.setAdapter(docAdapter);
        allItems.clear();
        int count = 0;
        if (fileItems.size() > 0) {
            List<String> groupList = docAdapter.getKeys();
            LinkedHashMap<String, List<ListItem<FileInfo>>> childList = docAdapter.getGroupMap();
            for (FileInfo item : fileItems) {
                // Uses the same type threshold as the first pass.
                if (item.fileType < DOC_MIN_TYPE) continue;

                // count also includes files whose date later fails to parse, because it is
                // incremented before the parse.
                count++;

                String dateKey = "";
                try {
                    // A regDate that does not match the full pattern is logged and skipped, so
                    // that file gets no row and no entry in allItems.
                    dateKey = dateFormat.format(fullDateFormat.parse(item.regDate + ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                // groupList keeps days in first-seen order, so groups appear in the order the
                // server sends the files. The map entry for a new day is created when that day is
                // first seen.
                if (groupList.indexOf(dateKey) == -1) {
                    groupList.add(dateKey);
                }
                if (childList.get(dateKey) == null) {
                    childList.put(dateKey, new ArrayList<ListItem<FileInfo>>());
                }
                List<ListItem<FileInfo>> sublist = childList.get(dateKey);
                // Each row carries the file together with its regDate string as its key.
                ListItem<FileInfo> subitem = new ListItem<>(item, item.regDate + "");
                sublist.add(subitem);

                allItems.add(subitem);
            }
            pendingLoad = false;
        }
        // When there are no documents, the empty placeholder is shown instead of refreshing the
        // adapter.
        if (count == 0) {
            updateEmptyState(true);
        } else {
            docAdapter.notifyDataSetChanged();
            updateEmptyState(false);
        }
    }

    /**
     * Works like showDocumentList but for media: it keeps types up to 2, uses a FileGridAdapter
     * and counts into the mediaCount field. It also sets showMedia to true before building.
     */
    private void showMediaList() {
        listItems.clear();
        showMedia = true;
        for (int i = 0; i < fileItems.size(); i++) {
            if (MEDIA_MAX_TYPE >= fileItems.get(i).fileType) {
                ViewerAttachment viewerAttachment = new ViewerAttachment();
                viewerAttachment.setId(fileItems.get(i).id);
                viewerAttachment.setFileSeq(fileItems.get(i).fileSeq);
                viewerAttachment.setSendTime(fileItems.get(i).sendTime);
                viewerAttachment.setFileName(fileItems.get(i).fileName);
                viewerAttachment.setFileUrl(fileItems.get(i).fileUrl);
                viewerAttachment.setFileType(fileItems.get(i).fileType);
                viewerAttachment.setOrder(fileItems.get(i).order);
                viewerAttachment.setUserName(fileItems.get(i).userName);
                viewerAttachment.setUserPosition(fileItems.get(i).userPosition);
                viewerAttachment.setProjectId(fileItems.get(i).projectId);
                viewerAttachment.setTopicId(fileItems.get(i).topicId);
                viewerAttachment.setReplyId(fileItems.get(i).replyId);
                viewerAttachment.setProjectTitle(projectTitle);
                viewerAttachment.setRegDate(Long.parseLong(fileItems.get(i).regDate));
                Logger.debug(TAG, i + "Id:" + fileItems.get(i).id + ", regDate:" + fileItems.get(i).regDate + ", " +
                        "userName:" + fileItems.get(i).userName + ", userPosition:" + fileItems.get(i).userPosition);
                listItems.add(viewerAttachment);
            }
        }
        if (listItems.size() > 0) {
            ProjectSource.setItems(listItems, Long.parseLong(fileItems.get(0).regDate));
        }
        mediaAdapter = new FileGridAdapter(getContext(), mediaClickListener);
        fileListView.setAdapter(mediaAdapter);
        allItems.clear();
        // mediaCount is reset on each build; mediaClickListener reads it for logging.
        mediaCount = 0;
        if (fileItems.size() > 0) {
            List<String> groupList = mediaAdapter.getGroupKeys();
            LinkedHashMap<String, List<ListItem<FileInfo>>> childList = mediaAdapter.getGroupChildrenMap();
            for (FileInfo item : fileItems) {
                if (item.fileType > MEDIA_MAX_TYPE) continue;

                mediaCount++;

                String dateKey = "";
                try {
                    dateKey = dateFormat.format(fullDateFormat.parse(item.regDate + ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                if (groupList.indexOf(dateKey) == -1) {
                    groupList.add(dateKey);
                }
                if (childList.get(dateKey) == null) {
                    childList.put(dateKey, new ArrayList<ListItem<FileInfo>>());
                }
                List<ListItem<FileInfo>> sublist = childList.get(dateKey);
                ListItem<FileInfo> subitem = new ListItem<>(item, item.regDate + "");
                sublist.add(subitem);

                allItems.add(subitem);
            }
            pendingLoad = false;
        }
        if (mediaCount == 0) {
            updateEmptyState(true);
        } else {
            mediaAdapter.notifyDataSetChanged();
            updateEmptyState(false);
        }
    }

    @Override
    public void onServerEvent(int arg0, int arg1, int arg2, Object msg1, Object msg2) {
        super.onServerEvent(arg0, arg1, arg2, msg1, msg2);
        // these server events trigger a reload of the file list
        if (arg0 == 524323 || arg0 == 524321) {
            // The reload runs on the UI thread through runOnUiThread and keeps the current mode.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestFileList();
                }
            });
        }
    }

    /**
     * Creates the grid adapter on first use, so selection calls have an adapter before any media
     * list is shown. showMediaList later replaces it with a new one.
     */
    protected SelectableAdapter getMediaAdapter() {
        if (mediaAdapter == null) {
            mediaAdapter = new FileGridAdapter(getContext(), mediaClickListener);
        }
        return mediaAdapter;
    }

    @Override
    public List<Integer> getSelectedIds() {
        List<Integer> idList = new ArrayList<>();
        return idList;
    }

    @Override
    public int getSelectedCount() {
        // Counts the selection in the media adapter only, whatever the current mode.
        return getMediaAdapter().getSelectedCount();
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void initViews() {

    }

    /**
     * Offers media and documents as two choices. Picking one sets the mode and fetches the list
     * again, so the list switches only after the reply arrives.
     */
    public void showFileTypeDialog() {
        String[] items = new String[]{
                activity.getResources().getString(R.string.media),
                activity.getResources().getString(R.string.doc)
        };
        dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onItemSelected(View v, int which, Object obj) {
                if (which == 0) {
                    showMedia = true;
                    requestFileList();
                } else if (which == 1) {
                    showMedia = false;
                    requestFileList();
                }
            }
        }, null, activity.getResources().getString(R.string.cancel));
    }

    @Override
    public void selectAll() {
        getMediaAdapter().clearSelection();
        getMediaAdapter().notifyDataSetChanged();
    }

    /**
     * Needs the fragment's view to exist, because every lookup goes through getView(). It also
     * sets the selected state of the two toggle buttons from showMedia, so the highlighted button
     * follows the mode after each load.
     */
    protected void updateEmptyState(boolean isEmpty) {
        getView().findViewById(R.id.layout_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        ((ImageButton) getView().findViewById(R.id.btn_show_image)).setSelected(showMedia);
        ((ImageButton) getView().findViewById(R.id.btn_show_doc)).setSelected(!showMedia);
        if (isEmpty) {
            updateEmptyContent();
        }
    }

    /**
     * Called only for the empty case. It picks the icon and message that match the current mode.
     */
    protected void updateEmptyContent() {
        if (showMedia) {
            ((ImageView) getView().findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_photo);
            ((TextView) getView().findViewById(R.id.tv_empty)).setText(R.string.inbox_empty_media);
        } else {
            ((ImageView) getView().findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_files);
            ((TextView) getView().findViewById(R.id.tv_empty)).setText(R.string.inbox_empty_doc);
        }
    }

    @Override
    public List<AttachFile> getItems() {
        return new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        // Forwards to the adapter of the current mode. That adapter is set only after its mode has
        // been shown, or, for media, after getMediaAdapter has run.
        if (showMedia) {
            mediaAdapter.notifyDataSetChanged();
        } else {
            docAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the ids and the title from the arguments. A missing bundle or a failed read is
        // logged and leaves the defaults of 0 and an empty title.
        View contentsView = inflater.inflate(R.layout.project_file_list_layout, container, false);
        inboxType = InboxCategory.PROJECT;
        try {
            projectId = getArguments().getInt("PROJECT_ID");
            topicId = getArguments().getInt("PROJECT_TOPIC_ID");
            replyId = getArguments().getInt("PROJECT_REPLY_ID");
            projectTitle = getArguments().getString("PROJECT_TITLE");
        } catch (Exception e) {
            Logger.info(TAG, "onCreateView Exception:" + e.toString());
        }
        // getString can return null, so the title is turned into an empty string before it is
        // copied into every viewer entry.
        if (TextUtils.isEmpty(projectTitle)) projectTitle = "";
        Logger.info(TAG, "received mProjectId:" + projectId + ", mTopicId:" + topicId + ", " +
                "mReplyId:" + replyId + ", mainTitle:" + projectTitle);

        ((ImageButton) contentsView.findViewById(R.id.btn_show_doc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before the request, so the reply is filtered for documents.
                showMedia = false;
                requestFileList();
            }
        });
        ((ImageButton) contentsView.findViewById(R.id.btn_show_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMedia = true;
                requestFileList();
            }
        });
        (contentsView.findViewById(R.id.btn_show_image)).setSelected(true);

        (contentsView.findViewById(R.id.btn_show_doc)).setSelected(false);
        // The inbox handler and its data manager are created for the project category.
        inboxHandler = InboxHandler.create(getContext(), inboxType);
        inboxAdapter = inboxHandler.getDataManager();

        // This read runs outside the try block above and defaults to 0 when the key is absent.
        fileType = getArguments().getInt("FILE_TYPE", 0);
        fileListView = (ExpandableListView) contentsView.findViewById(R.id.list);
        // Returning true consumes group clicks, so tapping a day header does not collapse or
        // expand that group.
        fileListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long i) {
                return true;
            }
        });
        // Adds a footer row below the last group.
        fileListView.addFooterView(LayoutInflater.from(getContext())
                .inflate(R.layout.empty_footer, null, false));

        fileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });


        return contentsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list again every time the fragment resumes, so returning from the viewer or
        // another screen shows the current server list in the current mode.
        requestFileList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Attached to document rows through DocFileListAdapter; the tapped view's tag is the row's
     * FileInfo. It shows a one-item menu. A choice opens the screen for where the file came from:
     * the reply screen when contentType is reply with a positive replyId, the topic screen when it
     * is topic with a positive topicId, and otherwise the project main screen.
     */
    private View.OnClickListener projectItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final FileInfo user = (FileInfo) view.getTag();

            List<ProjectMenuItem> items = new ArrayList<ProjectMenuItem>();
            items.add(ProjectMenuItem.PROJECT_VIEW);

            String[] menuItems = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                menuItems[i] = activity.getString(items.get(i).titleRes);
            }
            dialogManager.showSelectionListWithTwoMessages(menuItems, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View v, int which, Object obj) {
                    // A which value of -1 returns without opening any screen.
                    if(which==-1){
                        return;
                    }
                    List<ProjectMenuItem> items = new ArrayList<ProjectMenuItem>();
                    Logger.debug(TAG,"project view item.contentType:"+user.contentType+", mProjectId:"+user.projectId+", mTopicId:"+user.topicId+", mReplyId:"+user.replyId);
                    if("reply".equals(user.contentType) && user.replyId>0){
                        Intent intent = new Intent(FileListFragment.this.activity,
                                ProjectTopicReplyActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the
                        // target screen in the task instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Logger.debug(TAG,"#5655 ProjectTopicReplyActivity PROJECT_ID:"+projectId+
                                ", PROJECT_TOPIC_ID:"+user.topicId+", PROJECT_REPLY_ID:"+user.replyId);
                        // The project id comes from this fragment's arguments, while the topic and
                        // reply ids come from the tapped file.
                        intent.putExtra("PROJECT_ID", projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", user.topicId);
                        intent.putExtra("PROJECT_REPLY_ID",user.replyId);
                        startActivity(intent);
                    }else if("topic".equals(user.contentType) && user.topicId>0) {
                        Intent intent = new Intent(FileListFragment.this.activity,
                                ProjectTopicMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PROJECT_ID", projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", user.topicId);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(FileListFragment.this.activity,
                                ProjectSubMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PROJECT_ID", projectId);
                        startActivity(intent);
                    }

                }
            }, getString(R.string.album_photo_edit), FileListFragment.this.activity.getResources().getString(R.string.cancel));
        }
    };

    /**
     * Opens the viewer for a tapped media cell only when the session permits downloads; otherwise
     * the tap is ignored.
     */
    private View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!userSession.isDownloadPermitted()) {
                return;
            }
            Logger.debug(TAG, "mediaClickListener totalCount:" + mediaCount);
            // The cell holder is the view's tag. A cell whose holder has no item is ignored.
            FileGridAdapter.CellHolder holder = (FileGridAdapter.CellHolder) view.getTag();
            if (holder.getItem() == null) {
                return;
            }
            // position is the index of the tapped row in allItems, found by identity. If no row
            // matches, it ends up equal to allItems.size(). That index picks the listItems entry
            // whose id is passed, and the viewer also receives the index and the total count of
            // listItems.
            int position = 0;
            for (ListItem i : allItems) {
                if (i == holder.getItem()) {
                    break;
                }
                position++;
            }
            // Passes 0 as the fifth argument here, where the document listener passes 2.
            startActivity(OfflineInboxFileViewerActivity.buildIntent(activity,
                    InboxCategory.PROJECT, "",
                    listItems.get(position).getId(),
                    0, position, listItems.size(), -1, true));
        }
    };

    /**
     * Document counterpart of mediaClickListener, used by DocFileListAdapter rows. It uses the
     * same permission gate and the same identity search over allItems.
     */
    private View.OnClickListener docClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!userSession.isDownloadPermitted()) {
                return;
            }
            DocFileListAdapter.DocItemHolder holder = (DocFileListAdapter.DocItemHolder) view.getTag();
            int position = 0;
            for (ListItem i : allItems) {
                if (i == holder.getItem()) {
                    break;
                }
                position++;
            }
            startActivity(OfflineInboxFileViewerActivity.buildIntent(activity,
                    InboxCategory.PROJECT, "",
                    listItems.get(position).getId(),
                    2, position, listItems.size(), -1, true));
        }
    };
}
