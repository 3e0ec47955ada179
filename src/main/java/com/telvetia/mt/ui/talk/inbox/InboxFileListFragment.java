/*
 * Shows the files of one inbox album in a talk room, pages them in from the server and lets the
 * user add an image. loadFileList and uploadFile send requesters whose replies reach
 * InboxFileListHandler. That handler writes loadState, inboxInfo, totalCount and the date fields
 * back into this fragment. It then passes each page of items through InboxFileListLoader, which
 * delivers the page to onLoadFinished to be appended to the adapter. Adding a file runs in this
 * order: permission request, image picker, crop screen, then upload, with each step chained
 * through onActivityResult.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.app.IntentKeys2;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR412Requester;
import com.telvetia.mt.protocol.talk.BD_USR411Requester;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.talk.inbox.adapter.FileListAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

public class InboxFileListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<FileItem>>, View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener {
    static final String TAG = InboxFileListActivity.class.getSimpleName();
    
    /**
     * The handler writes the raw values 1001, 1002 and 1003 into loadState, so these constants
     * must keep the same numbers.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1000;
    private static final int STATE_LOADED = 1001;
    private static final int STATE_ERROR = 1002;
    private static final int STATE_EMPTY = 1003;
    
    TalkRoom roomInfo;
    InboxInfo inboxInfo;

    /**
     * Set by the handler after each successful list reply through DateUtils.convertDate, then
     * formatted into dateText and given to adapter.setDateFormat.
     */
    String createDate;
    
    TextView dateText;
    Button addButton;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyLayout;

    private boolean stateSaved;

    /**
     * Starts as STATE_LOADING, so taps are refused and loader deliveries ignored until the first
     * reply is handled.
     */
    int loadState = STATE_LOADING;
    /**
     * Server total, updated only by first-page replies (file sequence 0). The handler marks the
     * list empty at 0 or below, and disables addButton at 100 or more when albumSeq is non-zero.
     */
    int totalCount = 0;

    private DisplayImageOptions displayOptions;
    /**
     * getInstance returns the app-wide loader shared with other screens; the adapter draws rows
     * with it, and onDestroy may stop it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    UserProfile currentUser;
    FileListAdapter adapter = null;
    /**
     * Last list appended to the adapter. onLoadFinished compares by reference, so a list the
     * loader delivers again, such as lastData redelivered by onStartLoading, is not appended
     * twice.
     */
    private List<FileItem> appendedData;
    /**
     * Taken from the IS_COPY argument; the handler shows the copy popup after the first successful
     * load and then clears this flag.
     */
    boolean isCopy = false;

    /**
     * The handler is built in the constructor, before any lifecycle callback, so the requests sent
     * from initViews already have a target.
     */
    public InboxFileListFragment() {
        handler = new InboxFileListHandler(this);
    }

    // Gives the message handler access to the protected session type
    static int currentSessionType() {
        return myUserId;
    }

    // Gives the message handler access to the protected event dispatch
    static void postServerEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        EventBus.notifyEvent(what, arg1, arg2, obj1, obj2);
    }

    /**
     * Requests the page of files after lastSer, which is the fileSeq of the last item shown. A
     * value of 0 starts over: the adapter is cleared, and the reply also refreshes totalCount.
     * Setting STATE_LOADING blocks taps and makes onLoadFinished ignore deliveries until the
     * handler stores the outcome.
     */
    final void loadFileList(int lastSer) {
        loadState = STATE_LOADING;
        
        if (lastSer == 0) adapter.clearItems();

        // Needs roomInfo from the arguments to be non-null; initViews calls this only when
        // inboxInfo is set.
        ErrorResult roomRequester = new BD_USR411Requester(context, roomInfo.roomId, inboxInfo, lastSer,
                handler);
        roomRequester.makeTasRequest();
        sendRequest(roomRequester);
    }

    /**
     * Uploads the image at filePath into the given album. The handler's upload case then reloads
     * the list on success, or offers resend or retry according to the reply status.
     */
    final void uploadFile(InboxInfo inboxInfo, String filePath) {
        loadState = STATE_LOADING;

        TALKTasRequester roomRequester = new BD_USR412Requester(context, roomInfo, inboxInfo, filePath,
                handler);
        roomRequester.makeTasRequest();
        sendRequest(roomRequester);
    }
    
    private void showEmpty(boolean isEmpty) {
        if(isEmpty) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Loader id 0 is the only id used; the handler looks the loader up by that id to push each
     * page into it.
     */
    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        return new InboxFileListLoader(activity);
    }
    
    @Override
    public void onServerEvent(int what, final int roomId, int seq, Object data1, Object data2) {
        super.onServerEvent(what, roomId, seq, data1, data2);
        switch (what) {
            // the room was removed: close the screen
            case 1049873:
            case 1049888:
                if((roomInfo != null) && (roomInfo.roomId == roomId)) {
                    if(activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                            activity.finish();
                        }
                    });
                }
                break;
            // reload the list and restart the loader
            case 1049895:
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFileList(0);
                        // restartLoader replaces loader 0 with a new InboxFileListLoader; its
                        // first delivery is the null pendingData, for which onLoadFinished adds
                        // nothing.
                        getLoaderManager().restartLoader(0, null, InboxFileListFragment.this);
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        if (direction == RefreshDirection.BOTTOM) {
            ArrayList<FileItem> items = adapter.getItems();
            if (items != null && items.size() > 0) {
                loadFileList(items.get(items.size() - 1).fileSeq);
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews starts the first load here. By then onCreate has read roomInfo and inboxInfo,
        // and onCreateView has built the adapter and the views that the load and its reply use.
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5635 is the request code of the image picker started by the add button. A picked image
        // goes to the crop screen with its URI and the room, and the crop result is handled in the
        // next branch.
        if (requestCode == 5635) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
                    intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.confirm));
                    intent.putExtra("ROOM_INFO", roomInfo);
                    intent.setData(data.getData());
                    startActivityForResult(intent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
                }
            }
        } else if (requestCode == IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                } else {
                    // The crop screen returns the cropped file's path under image-path, and that
                    // path is what gets uploaded.
                    String path = data.getStringExtra("image-path");
                    if(path == null) {
                        Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    uploadFile(inboxInfo, path);
                }
            }
        } else if (requestCode == 5633) {
            loadFileList(0);
        } else if (requestCode == 5636) {
            loadFileList(0);
        }
    }

    /**
     * Click handler given to the adapter for list rows and the album name view. Row views carry
     * their position as a string tag, and the viewer receives the whole adapter list together with
     * that position.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loadState == STATE_LOADING) {
                Toast.makeText(context, R.string.album_loading, Toast.LENGTH_SHORT).show();
                return;
            }
            if(v.getId() == R.id.album_name_text) {
                // An albumSeq of 0 blocks editing here; the same value also exempts the album from
                // the 100-file add limit in the handler.
                if(inboxInfo.albumSeq == 0) return;
                Intent intent = new Intent(context, InboxAddActivity.class);
                intent.putExtra("IS_INBOX_EDIT", true);
                intent.putExtra("ROOM_ID", roomInfo.roomId);
                intent.putExtra("ALBUM_SEQ", inboxInfo.albumSeq);
                intent.putExtra("ALBUM_NANE", inboxInfo.albumName);
                startActivityForResult(intent, 5636);
                return;
            }

            String tag = (String)v.getTag();
            int position = StringUtils2.toInt(tag);
            Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.mediabox.InboxFileViewerActivity");
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("INBOX_INFO", inboxInfo);
            intent.putParcelableArrayListExtra("FILE_LIST", adapter.getItems());
            intent.putExtra("FILE_POSITION", position);
            startActivityForResult(intent, 5633);
        }
    };

    @Override
    public void onClick(View v) {
        if (loadState == STATE_LOADING) {
            Toast.makeText(context, R.string.album_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        if(v.getId() == R.id.back_btn) {
            Intent intent = activity.getIntent();
            intent.putExtra("INBOX_INFO", inboxInfo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }  else if(v.getId() == R.id.add_btn){
            // From API level 30 the read permission is requested; below it, the write permission.
            String permission = Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE
                    : Manifest.permission.WRITE_EXTERNAL_STORAGE;

            requestPermission(permission, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // Storage is checked only after the permission is granted; a denied permission
                    // does nothing.
                    if(!StorageUtils.isStorageAvailable()) {
                        Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(i, 5635);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args == null) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing)
                    , context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }
        // On a database error currentUser stays null and the failure is only logged.
        try {
            // currentUser is used later by the handler as the sender when it builds the upload
            // message.
            currentUser = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e) {
            if(Logger.isDebug()) e.printStackTrace();
            else Logger.error(TAG, e.getMessage());
        }

        roomInfo = args.getParcelable("ROOM_INFO");
        inboxInfo = args.getParcelable("INBOX_INFO");
        isCopy = args.getBoolean("IS_COPY", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_file_list_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        addButton = (Button) view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        // Images are cached in memory and on disk. The null placeholders plus
        // resetViewBeforeLoading leave a recycled row blank until its own image loads.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_photo_layout);
        
        TextView title = (TextView) view.findViewById(R.id.photolist_name_text);
        if (inboxInfo != null) title.setText(inboxInfo.albumName);
        dateText = (TextView) view.findViewById(R.id.list_date_text);
        if (roomInfo != null && roomInfo.isNoticeRoom()) {
            TextView empty = (TextView) view.findViewById(R.id.empty_photo_desc);
            empty.setText(context.getResources().getString(R.string.album_photo_upload_mytalk_info_text));
        }

        // The adapter must exist before initViews runs loadFileList(0), which clears it.
        adapter = new FileListAdapter(context, imageLoader, displayOptions, itemClickListener);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a saved state the fragment may be recreated, so the shared loader from getInstance
        // is kept running. It is stopped only when no state was saved; stop(), unlike destroy(),
        // leaves the app-wide loader initialised.
        if (!stateSaved) {
            imageLoader.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void initViews() {
        if (inboxInfo == null) return;
        loadFileList(0);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<FileItem>> loader, List<FileItem> data) {
        if(loadState == STATE_LOADING) return;
        
        refreshLayout.setRefreshing(false);
        if(loadState == STATE_LOADED) {
            if (data != null && data != appendedData) {
                adapter.addItems(data);
                appendedData = data;
            }

            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                showEmpty(false);
            } else {
                showEmpty(true);
            }
        } else if(loadState == STATE_EMPTY) {
            showEmpty(true);
        } else if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
            showEmpty(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FileItem>> loader) {

    }
    
    /**
     * Runs no query of its own: loadInBackground returns pendingData, which the handler sets
     * before calling onContentChanged. Each server page therefore goes from the handler through
     * the loader's background load and back to onLoadFinished. lastData caches the latest result
     * so it can be redelivered on restart.
     */
    public static class InboxFileListLoader extends AsyncTaskLoader<List<FileItem>> {
        List<FileItem> lastData;
        List<FileItem> pendingData;
        Context context;

        public InboxFileListLoader(Context context) {
            super(context);
            this.context = context;
        }

        public void setPendingData(List<FileItem> data) {
            this.pendingData = data;
        }


        @Override
        public void deliverResult(List<FileItem> data) {
            if (isReset()) {
                if(data != null) {
                    onReleaseResources(data);
                }
                return;
            }
            List<FileItem> oldData = lastData;
            lastData = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (oldData != null) {
                onReleaseResources(oldData);
            }
        }

        @Override
        public List<FileItem> loadInBackground() {
            return pendingData;
        }

        @Override
        public void onCanceled(List<FileItem> data) {
            super.onCanceled(data);
            onReleaseResources(data);
        }

        // Hook for freeing resources held by a delivered list; plain item lists hold none
        protected void onReleaseResources(List<FileItem> data) {

        }

        @Override
        protected void onReset() {
            super.onReset();

            onStopLoading();
            if (lastData != null) {
                onReleaseResources(lastData);
                lastData = null;
            }
        }

        @Override
        protected void onStartLoading() {
            // Cached data is redelivered at once. A fresh load runs if content changed while
            // stopped or nothing is cached yet; for a new loader that load yields the null
            // pendingData.
            if (lastData != null) {
                deliverResult(lastData);
            }
            if (takeContentChanged() || lastData == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }
}
