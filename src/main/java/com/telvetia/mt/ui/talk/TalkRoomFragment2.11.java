package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.common.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.span.MentionSpan;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.MessageListAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.wemeets.meettalk.yura.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    static final String TAG = TalkRoomFragment2.class.getSimpleName();
    CustomEditText messageInput;
    private LinearLayout bottomLayout;
    TalkSideMenuAdapter attachmentAdapter;
    private BottomSheetView bottomSheet;
    private ImageView emoticonButton;
    private ImageView sendButton;
    TalkMessage currentMessage;
    private ImageView attachButton;
    private TextView statusText;
    View approvalBar;
    String customTitle;
    private EditText searchInput;
    private View overlayView;
    private LinearLayout menuLayout;
    private net.igenius.mqttservice.f_2 mqttService;
    private boolean keyboardVisible;
    private MessageListAdapter.OnMessageListener messageListener;

    @Override
    protected void initViews() {
        bottomSheet = new BottomSheetView(requireActivity(), getView().findViewById(R.id.send_layout), (user, position) -> {
            SpannableStringBuilder ss1 = new SpannableStringBuilder("#");
            // The mention is a single "#" character carrying the span. EXCLUSIVE_EXCLUSIVE keeps
            // text typed at either edge out of the span.
            ss1.setSpan(new MentionSpan(requireContext(), user), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The typed range is deleted first so its start index is still valid for the insert.
            messageInput.getText().delete(position.getStart(), position.getEnd());
            // Needed for the mention span to react to taps inside the input.
            messageInput.setMovementMethod(LinkMovementMethod.getInstance());
            messageInput.getText().insert(position.getStart(), ss1); // set-up mention user
            // The trailing space separates the mention from whatever is typed next.
            messageInput.append(" ");
            return null;
        }, talkManager, thumbOptions);

        attachmentAdapter = new TalkSideMenuAdapter(getContext(),
                getView().findViewById(R.id.drawer_layout),
                  getView().findViewById(R.id.layout_side_menu), TalkRoomFragment2.this::getRoomInfo, attachmentMenuListener, dialogManager);

        approvalBar.setVisibility(View.GONE);

        customTitle = null;

        conversationHelper = new ItemPopupMenu(getActivity(), getView().findViewById(R.id.conversation_layout), attachmentMenuListener);

        pendingMessage = getArguments().getParcelable("TALK_FILE");
        pendingFile = getArguments().getParcelable("TALK_FILE_ID");
        isMyTalk = getArguments().getBoolean("IS_MYTALK", false);
        ArrayList<UserProfile> users;
        // A null room or a negative room id means the room must be built from the arguments. The
        // id -999 is the one negative value handled as an existing room.
        if (roomInfo == null || (roomInfo.roomId < 0 && roomInfo.roomId != -999)) {
            String[] userIdNfrId = getArguments().getStringArray("USERIDNFR_LIST");
            users = getArguments().getParcelableArrayList("ADDRESS_LIST");
            if (isMyTalk) {
                initMyTalkRoom();
            } else {
                if (userIdNfrId == null || userIdNfrId.length < 0) {
                    onDestroyCleanup();
                    return;
                }

                // When no profiles are passed, they are rebuilt from parallel arrays. The name,
                // position and picture arrays must each be at least as long as the id array.
                if (users == null || users.size() <= 0) {
                    String[] userNames = getArguments().getStringArray("USERNAME_LIST");
                    String[] userPositions = getArguments().getStringArray("USERPOSITION_LIST");
                    String[] userPictureUrls = getArguments().getStringArray("USERPICURL_LIST");
                    users = new ArrayList<>();
                    for (int i = 0; i < userIdNfrId.length; i++) {
                        UserProfile user = new UserProfile();
                        user.setId(StringUtils2.parseId(userIdNfrId[i]));
                        user.setName(userNames[i]);
                        user.setPosition(userPositions[i]);
                        user.setPictureUrl(userPictureUrls[i]);
                        users.add(user);
                    }
                }

                // Without any profile the room cannot be created, so the user is alerted and
                // initialisation stops.
                if (users != null && users.size() > 0) {
                    createRoomWithUsers(userIdNfrId, users);
                } else {
                    // 대화유저 정보획득 실패
                    dialogManager.showAlert(context.getResources().getString(R.string.talk_user_info_fail),
                            context.getResources().getString(R.string.confirm), dismissListener);
                    return;
                }
            }
        } else {
            // If paging cannot be reset for an existing room, an alert is shown and none of the
            // loader or UI setup below runs.
            if (!resetPaging()) {
                dialogManager.showAlert(context.getResources().getString(R.string.talk_room_nothing),
                        context.getResources().getString(R.string.confirm), dismissListener);
                return;
            }
        }

        getLoaderManager().g(0, null, this);
        isReloading = true;
        Logger.debug(TAG, "^^^^^ init getLoaderManager().initLoader CallItem, this = " + this);

        requestAddressInfo();

        setupPlaceholder();
        setEmoticonVisible(true);
        updateLockState();
        updateSendLock();
        hideEmoticonLayout();
        showButtons();

        // Asks the receiver for this room's info, with an empty message and no change to the list
        // order.
        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_INFO", new TalkMessage());
        intent.putExtra("IS_LIST_CHANGE_ORDER", false);
        context.sendBroadcast(intent);
        // Runs last so the side menu reflects the current session type after all setup above.
        attachmentAdapter.updateMenu(AppConfig.sessionType);
    }

    private void setupPlaceholder() { }

    @Override
    public void H(int position) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Downloads one message's attachment into the public Downloads folder and records the outcome
     * on the message. status starts as STATUS_OK and changes only on a failure path.
     */
    private class DownloadTask extends AsyncTask<Void, String, String> {
        private final static int STATUS_OK = 0;
        private final static int STATUS_ERROR = 0x01;
        private final static int STATUS_FAILED = 0x02;
        private final static int STATUS_NOT_EXIST = 0x03;
        int status = STATUS_OK;// Status code for download.
        private TalkMessage talkItem;

        public DownloadTask(TalkMessage talkItem) {
            this.talkItem = talkItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, so the row shows the
            // downloading state at once.
            talkItem.user.attachStatus = TalkMessage.DownloadStatus.DOWNLOADING;
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(Void... params) {
            URL connectTo;
            try {
                String fileUrl = "";
                if (TextUtils.isEmpty(talkItem.user.getPcDownUrl())) {
                    if (talkItem.status == 100) {
                        fileUrl = talkItem.user.getPcDownUrl();
                    } else {
                        fileUrl = talkItem.user.getFilePath();
                    }
                } else {
                    fileUrl = talkItem.user.getPcDownUrl();
                }

                fileUrl = FileUtils2.identity(fileUrl);
                Logger.debug(TAG, "fileUrl : " + fileUrl);
                String fileName = talkItem.user.getOriginFileName();
                if (fileName != null) {
                    // Only the last path segment of the sender's file name is kept, so directory
                    // parts in it never reach the save path.
                    fileName = new File(fileName).getName();
                }
                connectTo = new URL(fileUrl);
                URLConnection conn = connectTo.openConnection();
                conn.connect();

                long totalBytes = conn.getContentLength();
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                // A Downloads folder that cannot be created is reported as STATUS_NOT_EXIST, which
                // shows the same failure dialog as a general error.
                if (!FileUtils2.makeDirectory(savePath)) {
                    status = STATUS_NOT_EXIST;
                    return null;
                }
                // The space check runs only when the server reports a length. With an unknown
                // length (-1), the download starts without it. A free-space reading of -1 is
                // treated as not enough room.
                if (totalBytes != -1 && (!AppInfo.hasEnoughSpace(totalBytes) || AppInfo.getFreeSpace() == -1)) {
                    status = STATUS_NOT_EXIST;
                    return null;
                }
                File newFile = null;
                String fileExtention = FileUtils2.getExtension(fileName);
                String fileNameWithoutExtn = FileUtils2.getFileNameWithoutExtension(fileName);
                String newFileName = savePath + fileNameWithoutExtn + "." + fileExtention;
                newFile = new File(newFileName);
                // Existing files are never overwritten. If the base is "report" and the extension
                // "pdf", an existing "report.pdf" leads to "report-2.pdf", then "report-3.pdf",
                // and so on.
                int i = 2;
                while (newFile.exists()) {
                    newFileName = savePath + fileNameWithoutExtn + "-" + i + "." + fileExtention;
                    newFile = new File(newFileName);
                    i++;
                }
                // Resolving both paths rejects any target that ends up outside the Downloads
                // folder. Combined with keeping only the last name segment above, a name like
                // "../x" cannot escape it.
                String baseDir = new File(savePath).getCanonicalPath() + File.separator;
                if (!newFile.getCanonicalPath().startsWith(baseDir)) {
                    status = STATUS_ERROR;
                    return null;
                }
                InputStream inStream = new BufferedInputStream(connectTo.openStream());
                OutputStream outStream = new FileOutputStream(newFile);

                // A 2 MiB buffer (2,097,152 bytes) is used for each read.
                int bufferSize = 1024 * 1024 * 2;
                byte buffer[] = new byte[bufferSize];
                long readBytes = 0;
                // With a known length, the loop stops once the byte count reaches the reported
                // size. Progress is a whole percent, e.g. 1 MiB read of 4 MiB gives 25.
                if (totalBytes > -1) {
                    while (totalBytes > readBytes) {
                        int currentByte = inStream.read(buffer);
                        readBytes += currentByte;
                        publishProgress("" + (int) ((readBytes * 100) / totalBytes));
                        outStream.write(buffer, 0, currentByte);
                        Logger.error(TAG, "totalBytes : " + totalBytes + ", readBytes : " + readBytes);
                    }
                } else if (totalBytes == -1) {
                    int nRead = 0;
                    while ((nRead = inStream.read(buffer)) != -1) {
                        readBytes += nRead;
                        publishProgress("" + (int) ((readBytes * 100) / totalBytes));
                        outStream.write(buffer, 0, nRead);
                        Logger.error(TAG, "totalBytes : " + totalBytes + ", readBytes : " + readBytes);
                    }
                    publishProgress("" + (int) ((readBytes * 100) / readBytes));
                }
                outStream.flush();
                outStream.close();
                inStream.close();
                return newFileName;
            } catch (FileNotFoundException e) {
                status = STATUS_FAILED;// Report File not found status code.
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            } catch (Exception e) {
                status = STATUS_ERROR;// Report the error for general
                // exception.
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
            // Reached only after an exception. onPostExecute decides by status, not by this value,
            // so the empty result is never used as a path.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // DO Nothing....
        }

        @Override
        protected void onPostExecute(String result) {
            // Missing storage, missing space and general errors all mark the attachment NOT_EXIST.
            // Only a FileNotFoundException marks it EXPIRED and is written to the database.
            if (status == STATUS_NOT_EXIST || status == STATUS_ERROR) {
                talkItem.user.attachStatus = TalkMessage.DownloadStatus.NOT_EXIST;
                dialogManager.showMessage(context.getResources().getString(R.string.talk_attachment_msg_download_fail),
                        context.getResources().getString(R.string.confirm), null);
            } else if (status == STATUS_FAILED) { // Check for file already not exist or file expired.
                talkItem.user.attachStatus = TalkMessage.DownloadStatus.EXPIRED;
                dialogManager.showMessage(context.getResources().getString(R.string.talk_attachment_msg_download_fail),
                        context.getResources().getString(R.string.confirm), null);
                try {
                    // The expired state is stored with the message, not just shown in the list.
                    TalkDAOFactory.updateMessageStatus(context, talkItem, TalkRoomFragment2.getExpiredStatusCode());
                } catch (DbException e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(TAG, e.getMessage());
                    }
                }
            } else {
                // Asks the media scanner to index the new file so other apps can see it.
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));
                talkItem.user.attachStatus = TalkMessage.DownloadStatus.EXIST;
                Logger.debug(TAG, "Download File Path : " + result);
                talkItem.user.setLocalFilePath(result);
                try {
                    // The local path is set before this update, so the stored message points at
                    // the downloaded copy.
                    TalkDAOFactory.updateMessageStatus(context, talkItem, TalkRoomFragment2.getExistStatusCode());
                } catch (DbException e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(TAG, e.getMessage());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private ItemPopupMenu.OnItemSelectedListener attachmentMenuListener;

    private ItemPopupMenu conversationHelper;

}
