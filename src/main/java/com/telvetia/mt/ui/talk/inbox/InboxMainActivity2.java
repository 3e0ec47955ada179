/*
 * Shows a talk room's albums in a list and runs the flow that adds an album with an uploaded
 * image. initViews clears the adapter and sends a BD_USR410 list request. InboxHandler takes the
 * reply and sets loadState, then either feeds the list to loader 0 or calls onLoadFinished
 * directly, and onLoadFinished fills the adapter. Adding goes through activity results in order:
 * album add (5634), image pick (5635), then crop. pendingItem carries the chosen album through
 * those steps until the crop result starts the upload. loadState is shared with InboxHandler and
 * makes clicks and onLoadFinished do nothing while a list request is out.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.telvetia.mt.app.IntentKeys2;
import com.telvetia.mt.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR410Requester;
import com.telvetia.mt.protocol.talk.BD_USR412Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.talk.inbox.adapter.InboxAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class InboxMainActivity2 extends BaseFragment implements LoaderManager.LoaderCallbacks<List<InboxInfo>>, View.OnClickListener, AdapterView.OnItemClickListener {
    static final String TAG = InboxMainActivity.class.getSimpleName();

    /**
     * Values held in loadState; InboxHandler writes 1001 and 1002 as literals, so these numbers
     * and its literals must change together.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1000;
    private static final int STATE_LOADED = 1001;
    private static final int STATE_FAILED = 1002;
    private static final int STATE_UPLOADING = 2000;
    /**
     * Package-private so InboxHandler can set it; the constructor starts it at loading.
     */
    int loadState;
    /**
     * Becomes true once instance state is saved and is never reset for this instance. While true,
     * onDestroy leaves the shared ImageLoader's tasks running.
     */
    private boolean savedState;
    /**
     * Read from the arguments in onCreate; when true, returnToRoom starts the conversation screen
     * before finishing.
     */
    private boolean fromNotification = false;
    private InboxAdapter adapter;
    private ListView listView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    TalkRoom roomInfo;
    UserProfile currentUser;
    /**
     * Album returned by the add step (5634), kept until the crop result starts the upload.
     */
    private InboxInfo pendingItem;
    /**
     * Size of the last successful list, set by InboxHandler; once it reaches 31, adding is
     * refused.
     */
    int inboxCount = 0;

    public InboxMainActivity2() {
        // handler is the inherited field that request replies are sent to; InboxHandler takes this
        // fragment as its outer instance.
        handler = new InboxHandler(this);
        loadState = STATE_LOADING;
    }

    private void requestInboxList() {
        // Set before the null check, so without a room the state stays loading and both buttons
        // keep showing the loading toast.
        loadState = STATE_LOADING;
        if (roomInfo == null)
            return;

        // InboxHandler expects this requester's reply under what 12336.
        TALKTasRequester requester = new BD_USR410Requester(context, roomInfo.roomId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    final void sendFileUpload(InboxInfo item, String imagePath) {
        // Its reply arrives as what 12338. UploadResendDismissListener also calls this with the same
        // album and path. While UPLOADING, clicks are not blocked.
        loadState = STATE_UPLOADING;

        TALKTasRequester requester = new BD_USR412Requester(context, roomInfo, item, imagePath, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    final void openFileList(InboxInfo item) {
        // Starting an activity needs a fragment that is attached to an activity.
        if (!isAdded() || activity == null)
            return;
        if (item == null)
            return;

        Intent intent = new Intent(context, InboxFileListActivity.class);
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("INBOX_INFO", item);
        // When the file list closes, request code 5633 brings control back to onActivityResult,
        // which calls initViews to reload the album list.
        startActivityForResult(intent, 5633);
    }

    /**
     * Loader whose background work only returns the list handed in by setData, while the network
     * fetch runs through InboxHandler. cachedData holds the last delivered result, so a restarted
     * loader can deliver it again without loading.
     */
    public static class InboxLoader extends AsyncTaskLoader<List<InboxInfo>> {
        List<InboxInfo> data;
        Context context;
        List<InboxInfo> cachedData;

        public InboxLoader(Context context) {
            super(context);
            this.context = context;
        }

        public void setData(List<InboxInfo> data) {
            this.data = data;
        }

        @Override
        public void deliverResult(List<InboxInfo> theData) {
            // After a reset nothing is delivered; the incoming list is released instead.
            if (isReset()) {
                if (theData != null)
                    releaseResources(theData);
                return;
            }
            List<InboxInfo> oldData = cachedData;
            cachedData = theData;

            // A stopped loader keeps the result in cachedData without delivering it, and
            // onStartLoading delivers it later.
            if (isStarted()) {
                super.deliverResult(theData);
            }

            // The previous result is no longer delivered, so its resources can be released
            if (oldData != null)
                releaseResources(oldData);
        }

        @Override
        public List<InboxInfo> loadInBackground() {
            // Returns whatever setData last stored, which is null before the first successful
            // reply.
            return data;
        }

        @Override
        public void onCanceled(List<InboxInfo> data) {
            super.onCanceled(data);
            // releaseResources has an empty body, so these calls have no effect unless a subclass
            // overrides it.
            releaseResources(data);
        }

        protected void releaseResources(List<InboxInfo> data) {}

        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();
            if (cachedData != null) {
                releaseResources(cachedData);
                cachedData = null;
            }
        }

        @Override
        protected void onStartLoading() {
            // The cached result is delivered again at once. A new load runs only if the content
            // changed while stopped (onContentChanged from InboxHandler) or nothing is cached yet.
            if (cachedData != null)
                deliverResult(cachedData);
            if (takeContentChanged() || cachedData == null)
                forceLoad();
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels a pending load; cachedData is kept.
            cancelLoad();
        }
    }

    public Loader<List<InboxInfo>> onCreateLoader(int id, Bundle args) {
        return new InboxLoader(this.activity);
    }

    @Override
    public void onServerEvent(int event, int roomId, int talkId, Object object1, Object object2) {
        super.onServerEvent(event, roomId, talkId, object1, object2);
        switch (event) {
            // events that remove this talk room
            case 1049873 :
            case 1049888 :
                if (roomInfo == null || roomInfo.roomId != roomId)
                    return;
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        activity.finish();
                    }
                });
                break;
            default :
                break;
        }
    }

    public void returnToRoom() {
        // When opened from a notification, the conversation screen for this room is started with
        // CLEAR_TOP and the notification flag before finishing; otherwise this screen just
        // finishes.
        if (this.fromNotification) {
            Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_NOTIFICATION", this.fromNotification);
            intent.putExtra("ROOM_INFO", this.roomInfo);
            startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onLoadFinished(Loader<List<InboxInfo>> arg0, List<InboxInfo> data) {
        // Drops deliveries while a list request is out. For example, initLoader runs right after
        // initViews has set loading, so loader 0's first null result is ignored here.
        if (this.loadState == STATE_LOADING) // 예외 처리
            return;

        // Outcomes by state: loaded with a list shows the list as is. Loaded with null, or failed,
        // shows one 'all' row with albumSeq 0 and fileCount 0. Any other state, such as uploading,
        // shows an empty list.
        List<InboxInfo> result = new ArrayList<InboxInfo>();
        if (this.loadState == STATE_LOADED) {
            if (data == null) { // 초기값만 세팅
                InboxInfo item = new InboxInfo();
                item.albumSeq = 0;
                item.albumName = context.getResources().getString(R.string.album_all);
                item.fileCount = 0;
                result.add(item);
                data = result;
            }
        } else {
            if (this.loadState == STATE_FAILED) {
                InboxInfo item = new InboxInfo();
                item.albumSeq = 0;
                item.albumName = context.getResources().getString(R.string.album_all);
                item.fileCount = 0;
                result.add(item);
            }
            data = result;
        }
        adapter.clear();
        adapter.addItems(data);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter comes from onCreateView, which runs first; initViews clears it before
        // requesting.
        initViews();
        // initViews has already sent the request and set loading, so the loader's first delivery
        // is ignored until InboxHandler sets the data.
        getLoaderManager().initLoader(0, null, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add flow: 5634 adds an album, 5635 picks an image, CROP_REQUEST_CODE crops it, then the upload runs.
        // pendingItem carries the album through these steps.
        if (requestCode == 5633) {
            initViews();
        } else if (requestCode == 5634) {
            if (resultCode == Activity.RESULT_OK) {
                // Without storage the flow stops here: no image pick, no reload, and pendingItem
                // keeps the new album.
                if (!StorageUtils.isStorageAvailable()) {
                    Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.pendingItem = (InboxInfo)data.getParcelableExtra("INBOX_INFO");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 5635);
            } else {
                // Cancelling the album add reloads the list.
                initViews();
            }
        } else if (requestCode == 5635) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this.context, CropImageActivity.class);
                intent.putExtra("CROP_ACTIVITY_TITLE", this.context.getResources().getString(R.string.img_crop_title));
                intent.putExtra("CROP_ACTIVITY_BUTTON", this.context.getResources().getString(R.string.confirm));
                intent.putExtra("ROOM_INFO", roomInfo);
                // The picked image's URI is passed to the crop screen as its intent data.
                intent.setData(data.getData()); // crop image
                startActivityForResult(intent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
            } else {
                // Cancelling the image pick opens the new album's file list instead of uploading.
                openFileList(this.pendingItem);
            }
        } else if (requestCode == IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                    return;
                }

                String path = data.getStringExtra("image-path");
                // The upload needs both the cropped file path and the album from step 5634;
                // missing either only shows the failure toast.
                if (this.pendingItem != null && path != null) {
                    sendFileUpload(this.pendingItem, path);
                } else {
                    Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void onClick(View view) {
        // While loading, both buttons only show a toast.
        if (this.loadState == STATE_LOADING) {
            Toast.makeText(this.context, R.string.album_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (view.getId() == R.id.back_btn) {
            returnToRoom();
        } else if (view.getId() == R.id.inbox_add_btn) {
            // With inboxCount at 30 the add screen still opens; at 31 or more the limit dialog is
            // shown instead.
            if (inboxCount >= 31) {
                dialogManager.showMessage(context.getResources().getString(R.string.album_exceed_album_limit_count), context.getResources().getString(R.string.confirm));
                return;
            }

            Intent intent = new Intent(context, InboxAddActivity.class);
            intent.putExtra("ROOM_ID", this.roomInfo.roomId);
            // The result returns as 5634 in onActivityResult, which then starts the image pick.
            startActivityForResult(intent, 5634);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here leaves roomInfo null, so requestInboxList later sends nothing and
        // loadState stays loading.
        if (getArguments() == null) {
            this.dialogManager.showMessageWithOptions(this.context.getResources().getString(R.string.talk_room_nothing), this.context.getResources().getString(R.string.confirm), this.dismissListener);
            return;
        }

        this.fromNotification = getArguments().getBoolean("IS_NOTIFICATION", false);
        if (this.fromNotification) {
            // A notification launch needs a logged-in session. An empty auth id, or myUserId,
            // getUserIdNfr or getDeviceIdNfr at or below zero, shows a dialog that broadcasts the
            // logout action and finishes when dismissed.
            if (StringUtils2.isEmpty(userSession.getAuthId()) || myUserId <= 0 || userSession.getUserIdNfr() <= 0 || userSession.getDeviceIdNfr() <= 0) {
                this.dialogManager.showMessageWithOptions(this.context.getResources().getString(R.string.error_device_logout), this.context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        Intent logout = new Intent(context, MTBroadcastReceiver.class);
                        logout.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                        context.sendBroadcast(logout);

                        activity.finish();
                    }
                });
                // roomInfo also stays null on this path, so no list request is sent.
                return;
            }
        }

        try {
            // If this fails, currentUser stays null. InboxHandler later passes it to
            // createAlbumRegTalk.
            currentUser = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e) {
            if (Logger.isDebug())
                e.printStackTrace();
            else
                Logger.error(TAG, e.getMessage());
        }

        roomInfo = getArguments().getParcelable("ROOM_INFO");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.inbox_main_fragment, container, false);
        root.findViewById(R.id.back_btn).setOnClickListener(this);
        root.findViewById(R.id.inbox_add_btn).setOnClickListener(this);

        // No placeholder images for loading, an empty URI or a failure. Images are cached in
        // memory and on disk, and each view is cleared before a new load, so a recycled row does
        // not show an earlier image.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        // initViews and onLoadFinished both use this adapter, so they must run after onCreateView.
        adapter = new InboxAdapter(context, imageLoader, displayOptions);
        this.listView = (ListView)root.findViewById(R.id.inbox_list);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        return root;
    }

    public void onDestroy() {
        super.onDestroy();
        // ImageLoader is a shared instance. Its display tasks are stopped only when no instance
        // state was saved.
        if (!savedState) {
            imageLoader.stop();
        }
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        if (this.loadState == STATE_LOADING) {
            Toast.makeText(this.context, R.string.album_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        // The default 'all' row is an item too, so clicking it opens a file list like any other
        // album.
        InboxInfo item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        openFileList(item);
    }

    /**
     * The adapter keeps its items when the loader resets; nothing is cleared.
     */
    public void onLoaderReset(Loader<List<InboxInfo>> arg0) {}

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
    }

    @Override
    protected void initViews() {
        adapter.clear(); // 로딩전에 adapter는 무조건 초기화
        requestInboxList();
    }
}
