package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.j.MentionSpan;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.wemeets.meettalk.yura.R;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 채팅방 메인 기능 구현
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    static final String TAG = TalkRoomFragment2.class.getSimpleName();

    /**
     * 확장자 리스트
     */
    private static final String[] DOCUMENT_EXTENSIONS = {
            "pdf",
            "html",
            "htm",
            "hwp",
            "pptx",
            "ppt",
            "xls",
            "xlsx",
            "doc",
            "docx",
            "txt",
            "pps",
            "ppsx",
            "zip",
            "egg",
            "alz",
            "tar",
            "tbz",
            "tgz",
            "jar",
            "lzh",
            "cab",
            "lzr",
            "iso",
            "rar",
            "psd",
            "xlsm"
    };

    private ViewPager emoticonPager;
    private View emoticonPanel;
    private View emoticonTabs;
    private EmoticonPagerAdapter emoticonAdapter;

    private ImageButton attachButton;
    private ImageButton attachDeniedButton;
    private ImageView emoticonButton2;
    private ImageView attachButton2;

    private ImageView sendButton2;
    CustomEditText messageInput;


    private ImageView imageButton;

    private TextView titleText2;
    View approvalBar;


    private BottomSheetView bottomSheet;


    private EditText searchInput;

    private View bookmarkButton;

    private View emoticonLayout;

    private View searchIcon;


    private LinearLayout noticeLayout;
    private ImageView lockIcon;
    private TextView noticeText;
    private TextView noticeNameText;
    private TextView noticeDateText;
    private ConversationAdapter.RowRenderedListener scrollListener;

    /**
     * True while a forward runs in the background. It is set and cleared on the UI thread.
     */
    boolean sending;


    private void showMessageMenu2(final TalkMessage talkMessage) {
        // 메시지 팝업 메뉴 보여주기
        final List<TalkMenuItem> menuItems =
                TalkMenuItem.buildMenu(roomInfo, talkMessage, true, sessionType);

        // menuArray is filled in the same order as menuItems, so the selected position indexes
        // both lists.
        String[] menuArray = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            menuArray[i] = getString(menuItems.get(i).labelRes);
        }

        dialogManager.showListDialog(menuArray,
                false,
                new ListDialog.ItemCallback() {
                    @Override
                    public void onItemSelected(View v, int position, Object extra) {
                        // -1 means the list was dismissed without a choice.
                        if (position == -1) {
                            return;
                        }

                        switch (menuItems.get(position)) {
                            case READ_MEMBER:
                                openReadMembers(talkMessage);
                                break;
                            case DELETE:
                                startTalkDeleteActivity(roomInfo, talkMessage);
                                break;
                            default:
                                break;
                        }
                    }
                },
                getString(R.string.talk_room_delivery_popup_title),
                getString(R.string.cancel),
                null);
    }


    final void updateRoomInfo() {
        // Clears the notice by replacing it with an empty RoomNotice before saving.
        roomInfo.notice = new RoomNotice();

        try {
            TalkDAOFactory.updateRoom(context, roomInfo, roomInfo.roomId, sessionType);
            // Listeners are notified only after the room is saved. loadRoomImage still runs if the
            // update fails.
            EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, null);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.debug(TAG, e.getMessage());
            }
        }

        loadRoomImage();
    }


    private void processMessageAsync(TalkMessage talkMessage) {
        new DownloadTask(talkMessage).execute();
    }


    private void handleEnterKey() {
        searchKeyword = searchInput.getText().toString();
        if (StringUtils2.isEmpty(searchKeyword)) {
            Toast.makeText(context, R.string.search_input_etc_message, Toast.LENGTH_SHORT).show();
        } else {
            hideAllPanels();
            // substring(0, 1) is safe here because the keyword is not empty. A leading "@" with
            // more text after it searches members by the rest of the keyword. A lone "@" is
            // searched as message text.
            if (searchKeyword.substring(0, 1).equals("@") && searchKeyword.length() > 1) {
                isMessageSearch = false;
                searchKeyword = searchKeyword.substring(1);
            } else {
                isMessageSearch = true;
            }
            sendListUpdate(true, true, null);
        }
    }


    private void openRtcMeeting(MeetingInfo meetingDto) {
        // Shows a toast and stops without starting the meeting screen.
        if (meetingDto == null) {
            Toast.makeText(context, "meetingDto is null", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), RTCRootActivity.class);

        // With these flags, an existing meeting activity is reused and brought to the front
        // instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("A", 1);
        intent.putExtra("ROOM_INFO", this.roomInfo);
        intent.putExtra("TALK_TID", meetingDto.tid);
        startActivity(intent);
    }


    /**
     * 이모티콘 패널 초기화
     */
    private void initEmoticonPager() {
        // The pager view is looked up once and then reused, while the emoticons are refreshed on
        // every call.
        if (emoticonPager == null) {
            emoticonPager = (ViewPager) emoticonPanel.findViewById(R.id.emoticons_pager);
        }
        refreshEmoticons();
    }


    /**
     * 메시지를 읽은 멤버 화면으로 이동
     */
    final void openReadMembers(TalkMessage talkMessage) {
        Intent intent = new Intent(getContext(), TalkReadMemberActivity.class);
        intent.putExtra("TALK_INFO", talkMessage);
        startActivity(intent);
    }



    private void chooseAttachment(AttachOption option) {
        int apiLevel = Build.VERSION.SDK_INT;
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 30 the write permission is requested; from API 30 on, the read permission is
        // requested.
        if (apiLevel < Build.VERSION_CODES.R) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        switch (option) {
            case PHOTO_ALBUM:
                requestPermission(permission, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!StorageUtils.isStorageAvailable()) {
                            Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                        } else {

                            Intent intent = new Intent(context, ImagePickActivity.class);
                            intent.putExtra("MaxNumber", 10);
                            intent.putExtra("isNeedFolderList", true);
                            // Each picker uses its own request code, so the result handler can
                            // tell them apart. The photo picker allows up to 10 images, and the
                            // video picker allows 1.
                            startActivityForResult(intent, 5121);
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            case VIDEO_ALBUM:
                requestPermission(permission, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!StorageUtils.isStorageAvailable()) {
                            Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                        } else {

                            Intent intent = new Intent(context, VideoPickActivity.class);
                            intent.putExtra("MaxNumber", 1);
                            intent.putExtra("isNeedFolderList", true);
                            intent.putExtra("MaxFileSize", userSession.getMaxFileSize());
                            startActivityForResult(intent, 5123);
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            case FILE_ALBUM:
                requestPermission(permission, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!StorageUtils.isStorageAvailable()) {
                            Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();

                        } else {
                            // The system document picker accepts any MIME type and multiple files.
                            // DOCUMENT_EXTENSIONS is passed only to the older picker below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                //Android 4.4 이상에서는 SAF 프레임워크를 사용한다.
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                startActivityForResult(intent, 5129);
                            } else {
                                //기본 파일 선택기
                                final Intent intentFile = new Intent(context, NormalFilePickActivity.class);
                                intentFile.putExtra("MaxNumber", 10);
                                intentFile.putExtra("isNeedFolderList", true);
                                intentFile.putExtra("Suffix", DOCUMENT_EXTENSIONS);
                                intentFile.putExtra("MaxFileSize", userSession.getMaxFileSize());
                                startActivityForResult(intentFile, 5126);
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            case TAKE_PHOTO:
                // Camera photo and camera video share request code 5132.
                startActivityForResult(AttachmentLoadActivity.createIntent(requireActivity(),
                        AttachmentType.CAMERA_IMAGE, -1, userSession.getMaxFileSize(), null),
                        5132);
                break;
            case TALK_VIDEO:
                startActivityForResult(AttachmentLoadActivity.createIntent(requireActivity(),
                        AttachmentType.CAMERA_VIDEO, -1, userSession.getMaxFileSize(), null),
                        5132);
                break;
            case RECORD:
                final Intent intent = new Intent(context, AudioRecorderActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivityForResult(intent, 5125);
                break;
            default:
                break;
        }
    }

    private void updateSendLock() {
        if (AppConfig.useSendLock) {
            // When send lock is enabled, the lock overlay is shown for every room whose sortOrder
            // is not 1.
            if (roomInfo.sortOrder != 1) {
                getView().findViewById(R.id.layout_send_lock).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.layout_send_lock).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.layout_send_lock).setVisibility(View.GONE);
        }
    }

    private int findFirstUnreadIndex() {
        if (roomInfo == null || roomInfo.roomId == -1) {
            Logger.info(TAG, "findFirstUnreadMessage, roomInfo is null");
            return 0;
        }

        // Room types 50 and 999 never get an unread jump.
        if (roomInfo.roomType == 50 || roomInfo.roomType == 999) {
            Logger.info(TAG, "findFirstUnreadMessage, room is MyTalk");
            return 0;
        }

        try {
            TalkMessage firstTalkMessage = TalkDAOFactory.getUnReadOldestMessageInfo2(getContext(), roomInfo.roomId, sessionType);
            if (firstTalkMessage == null) {
                Logger.info(TAG, "findFirstUnreadMessage, message is null");
                return 0;
            }

            List<?> unreadTalks = TalkDAOFactory.getUnReadMessages(getContext(), roomInfo.roomId, sessionType);
            Logger.info(TAG, "findFirstUnreadMessage, unread first message : " + firstTalkMessage.message);
            Logger.info(TAG, "findFirstUnreadMessage, unread count : " + unreadTalks.size());

            // Returns the talkId of the oldest unread message, not a list position, and only when
            // at least 10 messages are unread. Otherwise 0 is returned, as it is for every early
            // exit and on a database error.
            if (unreadTalks.size() >= 10) {
                return firstTalkMessage.talkId;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }


    final void showButtons() {
        setButtonsHidden(false);
    }


    final void forwardToMyTalk(int talkId) {
        Logger.debug(TAG, "forwardMyTalk call");
        new BackgroundTask().execute(new BackgroundTask.Task<Pair<TalkMessage, String>>() {
            @Override
            public Pair<TalkMessage, String> run() {
                try {
                    TalkDAOFactory.removeRoom2(context, -1, 50, 50);

                    TalkRoom myTalkRoom = TalkDAOFactory.getRoomInfoByType(context, 50, 50, sessionType);
                    // A missing room, or one with roomId -999, is replaced by an unsaved TalkRoom
                    // with roomId -1, which is then passed to buildMessage.
                    if (myTalkRoom == null || myTalkRoom.roomId == -999) {
                        myTalkRoom = new TalkRoom();
                        myTalkRoom.roomId = -1;
                        myTalkRoom.lastMessage = context.getString(R.string.talk_room_type_mytalk_conversation_content);
                        myTalkRoom.ownerId = sessionType;
                        myTalkRoom.state = 0;
                        myTalkRoom.roomType = 50;
                        myTalkRoom.unreadCount = 50;
                        myTalkRoom.messageCount = sessionType;
                        myTalkRoom.memberIds = "";
                    }
                    TalkMessage talkMessage = dateSeparatorFactory.buildMessage(myTalkRoom, currentUser, talkId);
                    return Pair.create(talkMessage, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Pair.create(null, e.getMessage());
                }
            }
        }).setResultCallback(new BackgroundTask.ResultCallback<Pair<TalkMessage, String>>() {
            @Override
            public void onResult(Pair<TalkMessage, String> result) {
                // A null message means the build threw an exception, and second holds its message
                // for the toast.
                if (result.first == null) {
                    Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
                }
                // Clears the same flag that forwardTalkList uses, whether or not the build
                // succeeded.
                sending = false;
            }
        });
    }


    /**
     * attachDeniedButton is hidden in both states. Only attachButton toggles.
     */
    private void setButtonsHidden(boolean b) {
        if (b) {
            attachButton.setVisibility(View.GONE);
            attachDeniedButton.setVisibility(View.GONE);
        } else {
            attachButton.setVisibility(View.VISIBLE);
            attachDeniedButton.setVisibility(View.GONE);
        }
    }

    private void forwardTalk(int talkId, boolean UIDisplay) {
        Logger.debug(TAG, "forwardTalk call");

        forwardTalkList(Collections.singletonList(talkId), UIDisplay);
    }

    final void hideEmoticonLayout() {
        bookmarkButton.setVisibility(View.GONE);
    }

    private void forwardTalkList(List<Integer> talkIds, final boolean UIDisplay) {

        Logger.debug(TAG, "forwardTalkList call");

        // The sending flag rejects a second forward while one is running. Only the result callback
        // clears it, on success or failure.
        if(sending) {
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            return;
        }

        sending = true;
        // The ids are copied before the background task iterates over them.
        final List<Integer> ids = new ArrayList<>(talkIds);
        new BackgroundTask().execute(new BackgroundTask.Task<String>() {
            @Override
            public String run() {
                for (int talkId : ids) {
                    TalkMessage talkMessage;
                    try {
                        talkMessage = dateSeparatorFactory.buildMessage(roomInfo, currentUser, talkId);
                        // When UIDisplay is false, each built message is also posted to uiHandler
                        // with what = 2, one post per talkId.
                        if(UIDisplay == false) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = talkMessage;
                            uiHandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Stops at the first failure. Messages built before it stay sent, and the
                        // exception message becomes the toast text.
                        return e.getMessage();
                    }
                }
                return null;
            }
        }).setResultCallback(new BackgroundTask.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                }
                sending = false;
            }
        });
    }


    /**
     * 방 상태에 따라 입력 잠금 화면 표시
     */

    private void updateLockState() {
        // An opened room hides the input panels, shows the leave-lock message, and disables the
        // attach and image buttons.
        if (roomInfo.isOpened) {

            hideAllPanels();
            messageInput.clearFocus();
            emoticonTabs.setVisibility(View.VISIBLE);

            ((TextView)emoticonTabs.findViewById(R.id.tv_lock)).setText(R.string.msg_send_lock_leave);

            attachButton.setEnabled(false);
            imageButton.setEnabled(false);
        } else {
            emoticonLayout.setVisibility(View.GONE);
            emoticonTabs.setVisibility(View.GONE);
            imageButton.setEnabled(true);
        }
    }



    private String getInputText() {
        // Works on a copy, so converting mentions leaves the text in the input field unchanged.
        Editable editable = Editable.Factory.getInstance().newEditable(messageInput.getText());

        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        int spanCount = spans == null ? 0 : spans.length;

        if (spanCount == 0) {
            return editable.toString();
        }

        // The span list is fetched again on every pass because each replacement shifts the offsets
        // of the spans after it. Only the first remaining span is replaced each time, and deleting
        // its text removes that span, so the loop runs once per original mention.
        for (int i = 0; i < spanCount; i++) {

            MentionSpan[] spans2 = editable.getSpans(0, editable.length(), MentionSpan.class);
            if (spans2 != null && spans2.length > 0) {
                MentionSpan span = spans2[0];
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                editable.delete(spanStart, spanEnd);
                // Each mention becomes "/@id,name@/". For example, user 42 shown as "Kim" turns
                // "hi @Kim" into "hi /@42,Kim@/".
                editable.insert(spanStart, String.format("/@%d,%s@/", span.getUser().getId(), span.getUser().getDisplayName()));
                Logger.debug(TAG, "onTextChanged, spanStart:" + spanStart + ", spanEnd:" + spanEnd);
            }
        }

        return editable.toString();
    }

    /**
     * 공지사항 영역 갱신
     */

    private void refreshRoomNotice() {
        RoomNotice notice = roomInfo.notice;
        // Nothing is refreshed when there is no notice or its message is empty, so the previous
        // notice view stays as it was.
        if (notice == null || StringUtils2.isEmpty(notice.getMessage())) {
            return;
        }

        try {
            UserProfile userInfo = TalkDAOFactory.getUserInfo(context, notice.getRegIdentifier());

            // The notice author's photo and name are refreshed and saved only when a photo URL is
            // stored and it differs from the profile's current picture.
            if (userInfo != null && !StringUtils2.isEmpty(notice.getPhotoUrl()) && !notice.getPhotoUrl().equals(userInfo.getPictureUrl())) {
                notice.setPhotoUrl(userInfo.getPictureUrl());
                notice.setName(userInfo.getName() + " " + userInfo.getPosition());
                roomInfo.notice = notice;
                TalkDAOFactory.updateRoom(context, roomInfo, roomInfo.roomId, sessionType);
            }
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.debug(TAG, e.getMessage());
            }
        }

        String imageUrl = notice.getPhotoUrl();
        String name = notice.getName();
        if (!StringUtils2.isEmpty(imageUrl)) {
            TalkRoomMembersFragment.loadImage(imageUrl, lockIcon, thumbOptions);
        } else {
            lockIcon.setImageResource(R.drawable.thumb_room_default);
        }

        if (!StringUtils2.isEmpty(name)) {
            noticeNameText.setText(name);
        }
        noticeDateText.setText(DateUtils.formatDate("" + notice.getRegDate(), context.getResources().getString(R.string.talk_room_notice_date_format)));

        String content = notice.getMessage();
        // Only the first 100 characters are shown.
        if (content.length() >= 100) {
            content = content.substring(0, 100);
        }

        String value = WideCharConverter.toWideString(content);
        CharSequence showContent = TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 1, value, null, null);
        noticeText.setText(showContent);

        // With useNoticeCloseAll set, the author of the notice, matched by sessionType, sees the
        // close-for-all label.
        if (AppConfig.useNoticeCloseAll && notice.getRegIdentifier() == sessionType) {
            ((Button) getView().findViewById(R.id.notice_no_open_button)).setText(R.string.talk_room_notice_button_all_close_view_message);
        } else {
            ((Button) getView().findViewById(R.id.notice_no_open_button)).setText(R.string.talk_room_notice_button_close_view_message);
        }
    }

    /**
     * 이미지 파일 Uri 생성
     *
     * @param imagePath 파일경로
     * @return 이미지 파일 Uri
     */
    @SuppressLint("Range")
    private Uri findImageUri(final String imagePath) {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uri = Uri.parse(URLEncoder.encode(imagePath, StandardCharsets.UTF_8.toString()));
            } else {
                uri = Uri.parse(URLEncoder.encode(imagePath));
            }
        } catch (Exception ex) {
            // Fallback for when the UTF-8 charset name is rejected; it uses the platform default
            // encoding.
            uri = Uri.parse(URLEncoder.encode(imagePath));
        }
        // getPath() decodes the encoded path. The decoded form is matched against MediaStore DATA
        // first, and the raw imagePath second.
        String path = uri.getPath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
        // The cursor is closed on both branches before the method returns or queries again.
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri2 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
            return uri2;
        } else {
            cursor.close();
        }

        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?", new String[]{imagePath}, null);
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri2 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
            return uri2;
        } else {
            cursor.close();
            // Null when neither form of the path matches an external image.
            return null;
        }
    }

}
