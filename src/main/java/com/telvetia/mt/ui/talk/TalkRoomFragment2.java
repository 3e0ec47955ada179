/*
 * Runs one chat room screen: it shows the room's messages, the input bar with its emoticon,
 * sticker, reply and mention helpers, the notice banner and the side menu, and keeps them all in
 * step with roomInfo. onCreateView wires the views, and initViews (run from onActivityCreated)
 * picks or creates the room and starts the message loader. Room state then changes through three
 * routes: handleNewIntent for new intents, onServerEvent for events from the rest of the app, and
 * onActivityResult for picker, camera and crop screens; many of these end in
 * updateRoomTitle/updateViews, which recompute what is shown and enabled. Sends, retries and
 * forwards share the sending flag so only one runs at a time. The paging counters are static
 * fields of TalkRoomFragment, copied into savedPage/currentOffset on pause and put back on resume,
 * and an MQTT connection opened in onResume and closed in onPause carries show/hide presence on a
 * per-room topic.
 */
package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.IntentKeys2;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.base.gallery.image.data.ImageData;
import com.telvetia.mt.core.base.gallery.image.loader.ImageLoader;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.lib.task.AsyncResult;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.viewpagerindicator.CirclePageIndicator;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.MentionInfo;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.RoomEventData;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MeetingInfo;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.protocol.notice.PPNOTI004Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPBOOK001Requester;
import com.telvetia.mt.protocol.talk.PPROOM001Requester;
import com.telvetia.mt.protocol.talk.PPROOM006Requester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.protocol.talk.PPROOM011Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.TalkSyncManager;
import com.telvetia.mt.service.ChatBackgroundPrefs.Background;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.component.indicator.AVLoadingIndicatorView;
import com.telvetia.mt.ui.component.mention.MentionSpan;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.schedule.NScheduleMainActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.telvetia.mt.ui.talk.menu.RoomOption;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.ui.todo.TodoMainActivity;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringMatcher;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;
import com.wemeets.meettalk.yura.R;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.igenius.mqttservice.MQTTService;
import net.igenius.mqttservice.MQTTServiceCommand;
import net.igenius.mqttservice.MQTTServiceReceiver;

/**
 * 채팅방 화면
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements
        ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnTabSelectedListener,
        EmoticonGridAdapter.ItemClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        View.OnKeyListener {

    // ==================== Constants ====================
    private static final int MAX_ATTACH_COUNT = 100;
    private static final int MAX_RECENT_ITEMS = 10;
    private static final int TYPING_DELAY_MS = 4000;
    private static final int THUMBNAIL_SIZE = 80;
    private static final int GRID_COLUMNS = 6;
    private static final int TAB_COUNT = 3;

    /**
     * Tag passed to every Logger call in this class, including the inner receiver and
     * DownloadTask.
     */
    static final String TAG = TalkRoomFragment2.class.getSimpleName();

    /**
     * Extensions are listed in lower case and without the leading dot.
     */
    private static final String[] EXTS = {
            "pdf", "html", "htm", "hwp", "pptx", "ppt", "xls", "xlsx", "doc", "docx", "txt",
            "pps", "ppsx", "zip", "egg", "alz", "tar", "tbz", "tgz", "jar", "lzh", "cab", "lzr", "iso", "rar", "psd",
            "xlsm"
    };

    // ==================== UI ====================
    private ImageView stickerImage;
    /**
     * The whole send bar. updateViews and toggleInputMode hide it in search mode, for room type 3
     * and in check mode, and show it otherwise.
     */
    private ViewGroup bottomLayout;
    /**
     * The message editor. Its text and MentionSpans feed getInputText, its emptiness feeds
     * updateSendButton, and its image count caps emoticon inserts at 100.
     */
    CustomEditText messageInput;
    private TextView sendButton;
    private TextView titleText;
    private LinearLayout emoticonButtonLayout;
    private ImageButton attachButton;
    private Button emoticonButton;
    private RelativeLayout searchTitleLayout;
    /**
     * Text of the typing indicator. onCreateView colours it from the theme array, and
     * handleNewIntent clears it and makes its layout invisible.
     */
    private TextView inputIndicatorText;
    /**
     * Footer panel holding the emoticon tabs and pager. applyInputHeight gives it the measured
     * keyboard height, so it takes the keyboard's place when shown instead of it.
     */
    private View emoticonPanel;
    private ViewPager emoticonPager;
    private EmoticonPagerAdapter emoticonPagerAdapter;

    // ==================== UI - Reply Area ====================
    private LinearLayout replyLayout;
    private TextView replyFromText;
    private TextView replyContent;
    private ImageButton replyCloseButton;

    private LinearLayout inputIndicatorLayout;
    /**
     * Bar shown for a room that has no server id yet, letting the user name and confirm it.
     * updateViews decides its visibility, and initViews starts it hidden.
     */
    View approvalBar;
    private int currentTabIndex;
    private boolean isEmoticonOpen;
    TalkSideMenuAdapter sideMenuAdapter;
    /**
     * Mention suggestion sheet created in initViews. showMentionSuggestions fills it, and the
     * editor's hide listener closes it when the editor hides.
     */
    private BottomSheetView bottomSheet;
    private String currentText;
    private LinearLayout conversationLayout;
    private ImageView noticeProfileImage;
    private ImageView avatarImageView;
    TalkMessage selectedMessage;
    private ImageView attachImage;
    private TextView titleCountText;
    private ImageView emoticonImage;
    private ItemPopupMenu popupMenu;
    /**
     * Title inside the approval bar. It always receives the same text as titleText.
     */
    private TextView initRoomTitle;
    RelativeLayout headerLayout;
    private RelativeLayout editModeLayout2;
    private TextView emoticonText;
    private RelativeLayout stickerView;
    /**
     * Room name typed through the approval bar. When non-empty it replaces the computed title in
     * updateViews and is sent with PPROOM011. initViews resets it to null.
     */
    String customTitle;
    private EditText searchInput;
    private View bookmarkButton;
    private View titleDivider;
    private View backSearchButton;
    private View backButton;
    private View searchIcon;
    private View emoticonPanelOverlay;

    // ==================== UI - Notice Banner ====================
    private RoundedImageView noticeHideButton;
    private LinearLayout noticeButtonLayout;
    private ScrollView noticeScrollView;
    private ImageView noticeIcon;
    private TextView noticeText;
    private TextView noticeNameText;
    private TextView noticeDateText;
    private LinearLayout noticeLayout;
    private RelativeLayout noticeContainer;

    // ==================== State ====================
    private int scrollOffset = 0;
    private ExecutorService singleExecutor = Executors.newFixedThreadPool(1);
    private LinkedHashSet<String> pendingKeys = new LinkedHashSet<>();
    /**
     * Receiver registered in onResume and unregistered in onPause. It only logs subscription
     * results, arrived payloads and exceptions, and leaves the other callbacks empty.
     */
    private MQTTServiceReceiver mqttClient = new MQTTServiceReceiver() {
        @Override
        public void onSubscriptionSuccessful(Context context, String requestId, String topic) {
            Logger.debug(TAG, "MQTT subscribed: " + topic);
        }

        @Override
        public void onSubscriptionError(Context context, String requestId, String topic, Exception exception) {
            Logger.error(TAG, "MQTT subscription failed: " + topic);
        }

        @Override
        public void onPublishSuccessful(Context context, String requestId, String topic) {
        }

        @Override
        public void onMessageArrived(Context context, String topic, byte[] payload) {
            // The payload is turned into text with the platform default charset, only for this log
            // line.
            Logger.debug(TAG, "MQTT " + topic + ": " + new String(payload));
        }

        @Override
        public void onConnectionSuccessful(Context context, String requestId) {
        }

        @Override
        public void onException(Context context, String requestId, Exception exception) {
            Logger.error(TAG, "MQTT: " + exception);
        }

        @Override
        public void onConnectionStatus(Context context, boolean connected) {
        }
    };
    /**
     * System bar height in landscape. onGlobalLayout records it when the keyboard is down and the
     * covered height is at most 50dp, and subtracts it from later landscape keyboard measurements.
     */
    private int landscapeBarHeight;
    private int keypadHeight;
    /**
     * Sticker chosen from the panel and waiting to be sent. updateSendButton goes by the sticker
     * preview's visibility, not by this field.
     */
    EmoticonItem selectedEmoticon;
    /**
     * Portrait counterpart of landscapeBarHeight, taken the same way in onGlobalLayout.
     */
    private int portraitBarHeight;
    /**
     * Content uri of the image handed to the crop screen. After a successful crop the file at this
     * uri's path is deleted.
     */
    private Uri cameraImageUri;
    private boolean isAtBottom;
    private boolean isLoadingMore;
    /**
     * Shared guard for sendMessageList, retryTalk and forwardTalkList. Each sets it before
     * starting, and their callbacks or the send events in onServerEvent clear it. A request made
     * while it is set only shows the "sending" toast.
     */
    boolean sending;
    /**
     * Talk id of the oldest unread message when at least 10 are unread, otherwise 0. While
     * non-zero the jump-to-unread button shows, and scrollListener resets it to 0 once that row
     * has rendered.
     */
    private int highlightedMessageId;
    /**
     * Jump-to-unread button. Clicking it scrolls to highlightedMessageId and hides itself.
     */
    private Button unreadMessageButton;
    /**
     * Set during the 400 ms in which the emoticon panel is being replaced by the keyboard. While
     * it is set, taps on the editor and the emoticon button are ignored.
     */
    private boolean isInputLocked;

    // ==================== Listeners ====================
    View.OnClickListener clickListener;
    /**
     * Long-press handler shared with the adapter through its constructor.
     */
    View.OnLongClickListener longClickListener;
    private TextWatcher inputTextWatcher;
    Comparator<UserProfile> profileComparator;
    private ItemPopupMenu.OnItemSelectedListener popupMenuListener;
    private ConversationAdapter.RowRenderedListener rowRenderedListener;

    /**
     * Preference keys for the stored keyboard heights. The getters and savers below use the same
     * literal strings.
     */
    private final String keyboardHeightPortKey;
    private final String keyboardHeightLandKey;
    /**
     * Keyboard height last measured in portrait by this instance. 0 until the keyboard has been
     * seen; onConfigurationChanged then falls back to the stored or default height.
     */
    private int measuredPortraitKeyboardHeight;
    private int emoticonPosition2;
    private int recentOffset;
    /**
     * Landscape counterpart of measuredPortraitKeyboardHeight.
     */
    private int measuredLandscapeKeyboardHeight;
    /**
     * Whether setEmoticonVisible last showed the lock layout. Despite its name, it also makes
     * updateViews disable the attach button.
     */
    private boolean emoticonVisible;
    /**
     * Clickable wrapper of the send label. Its enabled state is set only by updateSendButton and
     * by the initial false in onCreateView.
     */
    private LinearLayout sendButtonLayout;

    /**
     * Pager adapter rebuilt by every refreshEmoticons call for the selected category and the
     * current keyboard height.
     */
    private EmoticonPagerAdapter emoticonAdapter;
    private ImageView pcIcon;
    private ImageView securityIcon;
    private ImageView pcCheckIcon;
    /**
     * True when the send control sends text, false when it places a call. updateSendButton
     * computes it and onClick reads it.
     */
    private boolean isSendMode;

    /**
     * One-thread executor for MessageSendTask, so queued sends run one at a time in submission
     * order.
     */
    private ExecutorService backgroundExecutor = Executors.newFixedThreadPool(1);
    /**
     * Row listener that clears the unread jump once the highlighted row renders. onLoadFinished
     * attaches it 500 ms after a load.
     */
    private ConversationAdapter.RowRenderedListener scrollListener;
    private View sendLockIcon;
    private ImageButton replyCancelButton;
    private View footerView;
    /**
     * Index into EmoticonManager's visible categories. onCreate chooses it and onTabSelected
     * changes it. refreshEmoticons reads the category at this index.
     */
    private int emoticonTabIndex;
    /**
     * Keyboard heights read by refreshEmoticons. A value of 0 makes it use the stored height, or
     * the dimension default when none is stored.
     */
    private int landscapeKeyboardHeight;
    private int portraitKeyboardHeight;
    /**
     * Current page of the emoticon pager. onPageSelected updates it and a tab change resets it to
     * 0.
     */
    private int emoticonPage;
    /**
     * Message being replied to, or null when no reply is in progress. handleBackPress closes the
     * reply while this is set.
     */
    TalkMessage replyMessage;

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
    /**
     * Overlay that blocks input. updateLockState shows it with the leave text for opened rooms,
     * and setEmoticonVisible shows or hides it as a lock.
     */
    private View lockLayout;
    /**
     * setButtonsHidden keeps this button GONE in both of its branches.
     */
    private ImageButton attachDeniedButton;


    /**
     * Opens the side menu. updateLockState disables it and check mode hides it.
     */
    private ImageView menuButton;

    /**
     * Copies of the static page and offset. onPause and every paging reset write them, and
     * onResume writes them back unless a logout is pending; the offset is restored only when
     * positive.
     */
    private int savedPage = 1;
    private int currentOffset = 0;
    
    /**
     * Emptied on every new intent.
     */
    private LinkedHashSet<String> selectedFileNames = new LinkedHashSet<>();
    
	/**
	 * Side drawer built in initViews. Its picks reach handleMenuAction through
	 * attachmentMenuListener, and server events refresh its member list and favorite entry.
	 */
	TalkSideMenuAdapter sideMenu;
	private View dividerView;
    private View sendBar;
    /**
     * Popup listing the AttachOption items. The add button fills and shows it, and
     * onConfigurationChanged refreshes it while open.
     */
    private ItemPopupMenu attachMenu;

	/**
	 * Click handler given to the adapter for the parts of a row. The row position comes from the
	 * view's tag.
	 */
	View.OnClickListener attachClickListener;
    TalkMessage currentMessage;
    private TextView statusText;
    private LinearLayout menuLayout;
    private boolean keyboardVisible;

    /**
     * One listener shared by the side menu and the attach popup. It dispatches on the item's type.
     */
    private ItemPopupMenu.OnItemSelectedListener attachmentMenuListener;


    /**
     * Only fixes the preference keys and creates the listeners. No view exists yet; onCreateView
     * attaches the text watcher later.
     */
    public TalkRoomFragment2() {
        keyboardHeightPortKey = "KEY_KEYBOARD_HEIGHT_PORT";
        keyboardHeightLandKey = "KEY_KEYBOARD_HEIGHT_LAND";
        // Handler passed to every protocol requester created in this class.
        errorHandler = new TalkRoomHandler(this);
        longClickListener = new MessageLongClickListener(this);
        // Members in id order, the order of the ids in memberIds.
        profileComparator = (first, second) -> Integer.compare(first.getId(), second.getId());
        // The side menu hands over room options, the attach popup attach options.
        attachmentMenuListener = item -> {
            if (item instanceof RoomOption) {
                handleMenuAction((RoomOption) item);
            } else if (item instanceof AttachOption) {
                chooseAttachment((AttachOption) item);
            }
        };
        // Each edit re-evaluates the send button and the mention popup. The other two hooks are
        // left empty.
        inputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
                showMentionSuggestions();
            }
        };
    }

    /**
     * Passed to the side menu as a method reference, so the menu reads whatever roomInfo holds at
     * that moment, even after the field is reassigned.
     */
    private TalkRoom getRoomInfo() {
        return roomInfo;
    }


    /* 등록된 Keyboard Height 를 불러옴. Height 를 찾을 수 없는 경우 기본 값 사용 */
    private int getLandscapeKeyboardHeight() {
        // Reads the activity's private preferences under the key that saveLandscapeKeyboardHeight
        // writes. Without an attached activity only the dimension default can be returned.
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            return p.getInt("KEY_KEYBOARD_HEIGHT_LAND", (int)getResources().getDimension(R.dimen.keyboard_landscape_height));
        } else {
            return (int)getResources().getDimension(R.dimen.keyboard_landscape_height);
        }
    }

    /* 등록된 Keyboard Height 를 불러옴. Height 를 찾을 수 없는 경우 기본 값 사용 */
    private int getPortraitKeyboardHeight() {
        // Portrait version of the lookup above, with its own default dimension.
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            return p.getInt("KEY_KEYBOARD_HEIGHT_PORT", (int)getResources().getDimension(R.dimen.keyboard_height_1280));
        } else {
            return (int)getResources().getDimension(R.dimen.keyboard_height_1280);
        }
    }

    /**
     * Deletes one message locally and brings the room summary back in line. It removes the
     * message's rows, posts event 1049889 with the removed id, copies text, status, size and type
     * from the newest remaining message onto roomInfo (or blanks the preview if none remain),
     * posts event 1049875 and refreshes the list. A DbException stops the remaining steps and is
     * only logged.
     */
    private void updateRoomFromMessage(TalkRoom room, TalkMessage message){
        try {
            // remove msg
            TalkDAOFactory.removeRoomMessages(context, message.talkId, myUserId);
            // The removed id is posted as a one-element array alongside the room.
            int[] talkIds = new int[1];
            talkIds[0] = message.talkId;
            EventBus.post(1049889, room.roomId, message.talkId, room, talkIds);
            // 마지막 채팅 정보를 얻어서 메시지 갱신
            TalkMessage lastChattingMessage = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, myUserId);
            if (lastChattingMessage != null) {
                roomInfo.content = lastChattingMessage.message;
                roomInfo.meetingFlag = lastChattingMessage.status;
                roomInfo.messageLimit = lastChattingMessage.size;
                roomInfo.contentType = lastChattingMessage.type;
                roomInfo.updateDisplayText(context);
            } else {
                roomInfo.content = "";
                roomInfo.displayText = "";
            }
            EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, lastChattingMessage);
            // 리스트 갱신
            sendListUpdate(false,false, null);
        } catch (DbException e) {
            if(Logger.isDebugMode()){
                e.printStackTrace();
            } else{
                Logger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Opens the delete screen placed where the list is now. It looks for the message among up to
     * ten rows starting at the first visible one and passes that row's bottom edge as
     * LIST_ITEM_OFFSET, along with the static paging counters. When the message is not in that
     * window, the offset stays 0.
     */
    final void startTalkDeleteActivity(TalkRoom room, TalkMessage message) {
        Logger.log(TAG, "longTabMessageDeleteConfirm getFirstVisiblePosition : " + listView.getFirstVisiblePosition() + ", total size : " + adapter.getCount());
        int yPos = 0;
        // Example: with first visible position 20 and 100 items, positions 20 to 29 are checked.
        for (int position = listView.getFirstVisiblePosition(); position < listView.getFirstVisiblePosition() + 10 && position < adapter.getCount() - 1; position ++) {
            if (adapter.getItem(position).talkId == message.talkId) {
                // Row views are looked up by adapter position in the adapter's own list.
                ViewGroup item = (ViewGroup) adapter.getRowViews().get(position);
                yPos = item.getBottom();
                break;
            }
        }

        Intent intent = new Intent(context, TalkConversationDeleteActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("TALK_TID", message.talkId);
        intent.putExtra("LIST_START_NUM", loadOffset);
        intent.putExtra("LIST_TOTAL_NUM", totalCount);
        intent.putExtra("LIST_TOTAL_PAGE", totalPages);
        intent.putExtra("LIST_PAGE", currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", yPos);

        startActivity(intent);
    }


    /**
     * Same hand-off as the delete screen, but anchored on the first visible row instead of a
     * chosen message. A rendered row must exist at that position.
     */
    final void startTalkRetrieveActivity(TalkRoom room) {
        TalkMessage talkMessage = adapter.getItem(listView.getFirstVisiblePosition());
        int yPos = ((ViewGroup) adapter.getRowViews().get(listView.getFirstVisiblePosition())).getBottom();

        Intent intent = new Intent(context, TalkConversationRetrieveActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("TALK_TID", talkMessage.talkId);
        intent.putExtra("LIST_START_NUM", loadOffset);
        intent.putExtra("LIST_TOTAL_NUM", totalCount);
        intent.putExtra("LIST_TOTAL_PAGE", totalPages);
        intent.putExtra("LIST_PAGE", currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", yPos);

        startActivity(intent);
    }

    /**
     * Calls the number directly with ACTION_CALL, only after CALL_PHONE is granted. A denial does
     * nothing, and a failure to start the call is shown as a toast with the exception message.
     */
    private void callPhone (String phoneNumber) {
        requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
            @Override
            public void onDenied() {

            }

            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks before making a message the room notice. The dialog text and the request both follow
     * AppConfig.noticeEnabled: when set, PPNOTI001 with the message's talk id and text; otherwise
     * PPROOM006 with the room and the text. The second dismiss listener does nothing.
     */
    final void showNoticeRegisterDialog(TalkRoom room, TalkMessage message) {
        dialogManager.showConfirmWithTitle(context.getResources().getString(R.string.talk_room_notice_dialog_title_message),
                getString(AppConfig.noticeEnabled ? R.string.notice_reg : R.string.talk_room_notice_dialog_content_message),
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (AppConfig.noticeEnabled) {
                            // Requester pattern used throughout: build with errorHandler, prepare
                            // the request with makeTasRequest, then queue it with sendRequest.
                            TALKTasRequester refer = new PPNOTI001Requester(context, room.roomId, message.talkId, message.message, errorHandler);
                            refer.makeTasRequest();
                            sendRequest(refer);
                        } else {
                            TALKTasRequester refer = new PPROOM006Requester(context, room, message.message, errorHandler);
                            refer.makeTasRequest();
                            sendRequest(refer);
                        }

                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

    }


    /**
     * 이모티콘, 스티커파일 선택 후 Bottom에 선택된 파일 아이콘을 표시하는 메소드.
     */
    private void onStickerSelected(EmoticonItem selected) {
        stickerView.setVisibility(View.VISIBLE);
        // The chosen item's icon replaces the attach button background, and the selection is kept
        // in selectedEmoticon.
        stickerImage.setImageResource(selected.getIconResId());
        selectedEmoticon = selected;

        // With the sticker preview visible, the send control is enabled even when the text is
        // empty.
        updateSendButton();
    }

    /**
     * 멘션 항목 입력이 필요한 경우 멘션 항목이 추가 될 위치를 정해서 Bottom Sheet 를 보여줌
     */
    private void showMentionSuggestions() {
        // Rooms with unreadCount 0 get no mention popup at all.
        if(roomInfo.unreadCount==0) return;
        String sentence = messageInput.getText().toString();
        // parseMention scans back from the cursor, so only the word just before the cursor can
        // start a mention.
        int cursor = messageInput.getSelectionStart();

        MentionInfo mention = parseMention(sentence, cursor);

        // No '@' word at the cursor closes any open sheet.
        if(mention == null) {
            bottomSheet.hide();
            return;
        }

        // A null member list returns without touching the sheet, leaving it as it was.
        String ids[] = roomInfo.getMemberIds();
        if(ids==null) return;
        List<UserProfile> member = new ArrayList<>();

        for(String id : ids) {
            try {
                // The member whose id equals myUserId is left out of the suggestions.
                if (Integer.parseInt(id) != myUserId) {
                    UserProfile user = TalkDAOFactory.getMemberInfo(getContext(), Integer.parseInt(id));
                    if(mention.getKeyword().equals("")){
                        member.add(user);
                    }else if (StringMatcher.matches(user.getName(), mention.getKeyword())) {
                        member.add(user);
                    }

                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // The sheet shows only when at least one member matches; otherwise it is hidden.
        if(member.size()>0)
            bottomSheet.show(member, mention);
        else
            bottomSheet.hide();
    }

    /**
     * 채팅방의 동기화 작업을 실행함.
     */
    private void processTimeMachine () {
        // The loading dialog stays up until one of the sync callbacks dismisses it on the UI
        // thread.
        dialogManager.showLoading();

        // The sync runs on a BackgroundTask. Its callbacks switch back with runOnUiThread, which
        // needs the activity still attached when they arrive.
        new BackgroundTask()
                .setTask(new BackgroundTask.Task() {
                    @Override
                    public Object call() {
                        TalkSyncManager syncManager = new TalkSyncManager(getActivity());
                        // The result comes through the callback: onFailure with a code, onSuccess
                        // with 0 (done) or 1 (nothing found).
                        syncManager.enterTalkRoom(roomInfo, new ResultCallback<Integer>() {
                            @Override
                            public void onFailure(final int s) {
                                Logger.log(TAG, "processTimeMachine, onFail = " + s);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogManager.dismissProgress();
                                        // The failure code is appended in parentheses, e.g. code 3
                                        // is shown as "...(3)".
                                        String alertMessage = getString(R.string.time_machine_fail) + "(" + s + ")";
                                        dialogManager.showMessageWithOptions(alertMessage, getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                // Dismissing the failure message starts the whole
                                                // sync again.
                                                processTimeMachine();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final Integer result) {
                                Logger.log(TAG, "processTimeMachine, onSuccess");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogManager.dismissProgress();
                                        if (result == 0) { // 성공
                                            Toast toast = new Toast(context);
                                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View layout = inflater.inflate(R.layout.custom_mytalk_toast, null);
                                            TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
                                            tv_message.setText(R.string.time_machine_complete);
                                            toast.setView(layout);
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.show();
                                            // After a successful sync a fresh conversation screen
                                            // is started with ROOM_REQ_NOTICE set. That is the
                                            // flag handleNewIntent checks before requesting the
                                            // notice list.
                                            Intent intent = new Intent(context, TalkConversationActivity.class);
                                            intent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
                                            intent.putExtra("ROOM_INFO", roomInfo);
                                            intent.putExtra("ROOM_REQ_NOTICE",true);
                                            startActivity(intent);
                                            EventBus.post(524301, 0, 0,null,null);

                                        } else if (result == 1) { // 0건
                                            // Result 1 shows the "nothing found" message. Any
                                            // other value only dismisses the progress dialog.
                                            dialogManager.showMessage(getString(R.string.time_machine_empty), getString(R.string.confirm));
                                        }
                                    }
                                });
                            }
                        });
                        // The task's own return value is not used; the outcome comes only through
                        // the sync callback.
                        return null;
                    }
                })
                .execute();
    }

    /**
     * 메시지 항목에서 북마크 지정 호출
     */
    final void requestBookmark(TalkMessage message) {
        dialogManager.showLoadingDialog(false);
        // requireContext throws if the fragment is detached when a bookmark is requested.
        TALKTasRequester refer = new PPBOOK001Requester(requireContext(), errorHandler, message);
        refer.makeTasRequest();
        sendRequest(refer);
    }

    /**
     * Requests this room's notice list. handleNewIntent calls it when ROOM_REQ_NOTICE is set and
     * AppConfig.useRoomNotice is on.
     */
    private void requestNoticeList(){
        TALKTasRequester refer = new PPNOTI004Requester(context, roomInfo.roomId, errorHandler);
        refer.makeTasRequest();
        sendRequest(refer);
    }

    /**
     * Fetches the other party's contact details only for an unreadCount-0 room whose attachment
     * profile has neither a mobile nor an office number. These are the numbers updateSendButton
     * checks for call mode.
     */
    private void requestAddressInfo() {
        if (roomInfo.unreadCount == 0 && roomInfo.attachment != null) {
            if (TextUtils.isEmpty(roomInfo.attachment.getMobile())
                    && TextUtils.isEmpty(roomInfo.attachment.getOffice())) {
                TALKTasRequester requester = new PPADDR002Requester(context, roomInfo.attachment.getId(), errorHandler);
                requester.makeTasRequest();
                sendRequest(requester);
            }
        }
    }

    /**
     * Sends PPROOM011 with the room, the custom title and a new talk id from talkFactory. Only the
     * approval bar's confirm button calls it.
     */
    private void requestRoomInfo () {
        dialogManager.showLoading();
        TALKTasRequester refer = new PPROOM011Requester(requireContext(), roomInfo, customTitle,
                talkFactory.nextTalkId(), errorHandler);
        refer.makeTasRequest();
        sendRequest(refer);
    }

    /**
     * Sends a failed file message again. On success the old row at pos is removed, pendingCount is
     * decremented and the new message goes to uiHandler with what 2. On error the row stays and
     * the exception text is toasted. sending blocks overlapping sends and is cleared in both
     * cases.
     */
    private void retryTalk (final int pos, final TalkMessage message) {
        Logger.log(TAG, "retryTalk call");
        if(sending){
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            return;
        }
        sending = true;

        new BackgroundTask()
                .setTask(new BackgroundTask.Task<Pair<TalkMessage, String>>() {
                    @Override
                    public Pair<TalkMessage, String> call() {
                        try {
                            // The work runs off the UI thread. An exception is returned as the
                            // pair's second element rather than thrown.
                            return Pair.create(talkFactory.sendFileTalk(roomInfo, currentUser, message), null);
                        }catch(Exception e) {
                            e.printStackTrace();
                            return Pair.create(null, e.getMessage());
                        }
                    }
                })
                .execute(new BackgroundTask.ResultCallback<Pair<TalkMessage, String>>() {
                    @Override
                    public void onResult(Pair<TalkMessage, String> result) {
                        if(result.first==null) {
                            Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
                            sending = false;
                            return;
                        }
                        // The failed row is removed here, and the handler message adds the newly
                        // sent one.
                        adapter.removeItemAt(pos);
                        pendingCount--;
                        Message msg = new Message();
                        // what 2 is the same code forwardTalkList uses to hand a loaded message to
                        // uiHandler.
                        msg.what = 2;
                        msg.obj = result.first;
                        uiHandler.sendMessage(msg);
                        sending = false;
                    }
                });
            }

    /**
     * 필요한 경우 채팅방의 마지막 메시지 정보를 갱신한 뒤 이벤트를 보냄
     */
    final void notifyMessageSelected(boolean bookmark, TalkRoom room, TalkMessage message) {
        // With the flag set, the room summary is refreshed from the newest stored message unless
        // that message is the one passed in. Event 1049876 is posted in every case.
        if (bookmark) {

            try {
                TalkMessage lastTalkMessage = TalkDAOFactory.getLastMessageInfo(context, room.roomId, myUserId);
                if (lastTalkMessage != null && lastTalkMessage.talkId != message.talkId) {
                    room.content = lastTalkMessage.message;
                    room.meetingFlag = lastTalkMessage.status;
                    room.messageLimit = lastTalkMessage.size;
                    room.contentType = lastTalkMessage.type;
                    room.updateDisplayText(context);
                }

                // For a newest message of type 8 with a file attachment, the attachment's original
                // file name is copied to the room as well and the display text rebuilt again.
                if (lastTalkMessage != null && lastTalkMessage.type == 8 && lastTalkMessage.user != null) {
                    room.fileName = lastTalkMessage.user.getOriginFileName();
                    room.updateDisplayText(context);
                }


            } catch (DbException e) {
                if(Logger.isDebugMode()){
                    e.printStackTrace();
                } else{
                    Logger.log(TAG, e.getMessage());
                }
            }

        }
        EventBus.post(1049876, room.roomId, message.talkId, room, message);
    }

    /**
     * Landscape 모드의 키보드 높이를 저장하는 Method.
     */
    private void saveLandscapeKeyboardHeight(int height) {
        // Written with apply(), so the value is saved in the background. Nothing is stored while
        // the fragment is detached.
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            p.edit().putInt("KEY_KEYBOARD_HEIGHT_LAND", height).apply();
        }
    }

    /**
     * Portrait 모드의 키보드 높이를 저장하는 Method.
     */
    private void savePortraitKeyboardHeight(int height) {
        // Portrait version of the save above, under the portrait key.
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            p.edit().putInt("KEY_KEYBOARD_HEIGHT_PORT", height).apply();
        }
    }

    /**
     * 입력 내용과 전화 가능 여부에 따라 전송 버튼 (<code>sendButtonLayout</code>)을 전송 또는 전화 걸기로 갱신
     */
    final void updateSendButton() {
        // isSendMode false selects call mode. That needs unreadCount 0, a non-null call state, a
        // mobile or office number, empty input and a hidden attachment bar.
        if (roomInfo.unreadCount == 0) {
            // A missing attachment profile counts as having no numbers.
            String mobile = roomInfo.attachment == null ? "" : roomInfo.attachment.getMobile();
            String office = roomInfo.attachment == null ? "" : roomInfo.attachment.getOffice();

            // A null call state rules out call mode, whatever numbers are present.
            if (CallStateUtils.getCallState(context) != null && (!StringUtils2.isEmpty(mobile) || !StringUtils2.isEmpty(office))) {
                if (StringUtils2.isEmpty(messageInput.getText().toString()) && stickerView.getVisibility() != View.VISIBLE) {
                    isSendMode = false;
                } else {
                    isSendMode = true;
                }
            } else {
                isSendMode = true;
            }
        } else {
            isSendMode = true;
        }

        // Send mode shows the send label with no background and is enabled only with text or a
        // sticker preview. Call mode shows the call icon and is always enabled.
        if (isSendMode) {
            sendButton.setText(context.getResources().getString(R.string.talk_room_send_btn_message));
            sendButton.setBackgroundResource(0);

            if ((!StringUtils2.isEmpty(messageInput.getText().toString())) || (stickerView.getVisibility() == View.VISIBLE)) {
                sendButtonLayout.setEnabled(true);
            } else {
                sendButtonLayout.setEnabled(false);
            }
        } else {
            sendButton.setText("");
            sendButton.setBackgroundResource(R.drawable.btn_call_p);
            sendButtonLayout.setEnabled(true);
        }
    }

    /**
     * Removes the layout listener, cancels the pending timer task, posts the stop event and
     * finishes the parent activity.
     */
    private void onDestroyCleanup() {
        // conversationLayout must still exist here. The API 16 check picks the removal method name
        // for the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            conversationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            conversationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The pending timer task is cancelled and the field cleared before leaving.
        TimerTask task = timeSetTask;
        if (task != null) {
            task.cancel();
            timeSetTask = null;
        }

        if (imageLoader != null) {
            imageLoader.stop();
        }

        // Event 1049896 is posted with no room or message data.
        EventBus.post(1049896, 0, 0, null, null);

        // Ends the whole host activity, not only this fragment.
        activity.finish();
    }

    /**
     * Wraps a single attachment in a one-element list, or passes null when there is none, then
     * defers to sendMessageList.
     */
    private void sendMessage(int type, String content, AttachFile attach) {
        List<AttachFile> attachments = null;
        if (attach != null) {
            attachments = Collections.singletonList(attach);
        }
        sendMessageList(type, content, attachments);
    }

    /**
     * Gives the emoticon panel the keyboard's height so it can stand in for the keyboard. Zero or
     * negative heights and the height already set are ignored.
     */
    private void applyInputHeight(int targetHeight) {
        Logger.log(TAG, "changeEmoticonHeight, height : " + targetHeight);

        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) emoticonPanel.getLayoutParams();
        if (targetHeight > 0 && params.height != targetHeight) {
            params.height = targetHeight;
            emoticonPanel.setLayoutParams(params);
        }

    }

    /**
     * 메시지 전송 handling 메소드.
     */
    private void sendMessageList(final int msgType, final String content, final List<AttachFile> attachments) {
        Logger.log(TAG, "sendMessage CALL");
        // A second send while one is running is refused with a toast. sending is cleared elsewhere
        // when the send finishes.
        if (sending) {
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            return;
        }
        sending = true;
        // MessageSendTask receives this fragment and runs on the single-thread executor, so sends
        // queue in order.
        backgroundExecutor.execute(new MessageSendTask(this, msgType, content, attachments));
    }


    /**
     * The argument is the state being left: passing isSearching flips search mode, and passing
     * true always leaves it. Entering hides the header and send bar, clears the search field and
     * forces the keyboard up. Leaving resets the keyword, index and target id and restores the
     * send bar unless the room type is 3. The notice banner is redrawn afterwards in both cases.
     */
    private void toggleInputMode(boolean search) {
        isSearching = !search;
        adapter.setSearchActive(isSearching);
        if (isSearching) {
            hideAllPanels();
            headerLayout.setVisibility(View.GONE);
            searchTitleLayout.setVisibility(View.VISIBLE);
            searchInput.setText("");
            searchInput.requestFocus();
            updateSearchButtons(1);
            ((InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            bottomLayout.setVisibility(View.GONE);
        } else {
            searchKeyword = "";
            searchIndex = -1;
            searchTargetId = 0;
            adapter.setScrollTargetId(0);
            adapter.setSearchKeyword(searchKeyword);
            hideAllPanels();
            headerLayout.setVisibility(View.VISIBLE);
            searchTitleLayout.setVisibility(View.GONE);
            if (roomInfo.roomType == 3) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        if (roomInfo.notice != null) {
            // The tag starts out null; false is used as its default before the first fold toggle.
            if (noticeText.getTag() == null) {
                noticeText.setTag(false);
            }
            this.updateNotice((Boolean) noticeText.getTag());
        }
    }

    /**
     * Large and extra-large screens get up to 3 editor lines, other screens 6. It runs again on
     * every configuration change.
     */
    private void setupInputEditor() {
        if (messageInput != null) {
            if (isTablet(context)) {
                messageInput.setMaxLines(3);
            } else {
                messageInput.setMaxLines(6);
            }
        }
    }

    /**
     * Enters or leaves reply mode. Entering fills the reply bar with the name and position from
     * replyObject.file and a short preview chosen by the message's size field, hides the attach
     * and emoticon buttons and shows the cancel button. Leaving empties the bar and the typed text
     * and restores the buttons and hint. setButtonsHidden keeps the attach button hidden while a
     * reply is open.
     */
    final void showReply(boolean isShow, TalkMessage replyObject) {
        this.replyMessage = replyObject;
        if (isShow) {
            // The thumbnail is hidden first, and only the image case below shows it again.
            ImageView replyThumbnail = (ImageView) getView().findViewById(R.id.reply_thumbnail);
            replyThumbnail.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyFromText.setText(replyObject.file.getName() + " " + replyObject.file.getPosition());
            String attachedFileName = replyObject.message;
            int type = replyObject.size;
            // Size 50 shows the first document's name, 51 the display text, and 20 a label chosen
            // by the attachment's content type.
            if (type == 50) {
                attachedFileName = replyObject.board.documents
                        .get(0)
                        .getOriginFileName();
            } else if (type == 51) {
                attachedFileName = replyObject.displayText;
            } else if (type == 20 && replyObject != null) {
                // Content type 0 shows the image label and loads the thumbnail, 1 and 2 show the
                // video and sound labels, and anything else shows the file's original name.
                switch (replyObject.user.getContentType()) {
                    case 0:
                        attachedFileName = getString(R.string.reply_image);
                        replyThumbnail.setVisibility(View.VISIBLE);
                        replyThumbnail.setTag(replyObject.user.getOriginThumb());
                        imageLoader.displayImage(
                                replyObject.user.getOriginThumb(),
                                replyThumbnail,
                                thumbOptions);
                        break;
                    case 1:
                        attachedFileName = getString(R.string.reply_video);
                        break;
                    case 2:
                        attachedFileName = getString(R.string.reply_sound);
                        break;
                    default:
                        attachedFileName = replyObject.user.getOriginFileName();
                        break;
                }
            }

            // Example: a 150-character name keeps its first 100 characters; null passes through
            // unchanged.
            String maxCharFileName = (attachedFileName == null || attachedFileName.length() <= 100)
                    ? attachedFileName
                    : attachedFileName.substring(0, 100);
            replyContent.setText(TalkMessageUtil.Companion.convertTalkSpannable(
                    requireContext(),
                    2,
                    WideCharConverter.toWideString(maxCharFileName),
                    null,
                    null));
            attachButton.setVisibility(View.GONE);
            replyCancelButton.setVisibility(View.VISIBLE);
            emoticonButtonLayout.setVisibility(View.GONE);
            // Any sticker preview is removed when a reply starts.
            clearReply();
            messageInput.setHint(R.string.talk_reply_input_hint);
            // Focus moves and the panels hide 200 ms later, on a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    messageInput.requestFocus();
                    hideAllPanels();
                }
            }, 200);
        } else {
            replyLayout.setVisibility(View.GONE);
            replyFromText.setText("");
            replyContent.setText("");
            attachButton.setVisibility(View.VISIBLE);
            replyCancelButton.setVisibility(View.GONE);
            emoticonButtonLayout.setVisibility(View.VISIBLE);
            messageInput.setHint(R.string.talk_room_message_input_hint_message);
            messageInput.setText("");
        }

        setButtonsHidden(isShow);
    }


    /**
     * Rebuilds the emoticon pager for the selected category. An empty recent-items category shows
     * its placeholder and returns without changing the pager. Otherwise the pager gets a new
     * adapter sized to the keyboard height for the current orientation, and the page indicator
     * shows only when there is more than one page.
     */
    private void refreshEmoticons() {
        CirclePageIndicator pageIndicator = (CirclePageIndicator) emoticonPanel.findViewById(R.id.emoticons_indicator);
        boolean isTablet = isTablet(context);
        ChatAddTab category = EmoticonManager.getInstance().getVisibleCategories().get(emoticonTabIndex);

        List<EmoticonItem> list = category.getItems();

        int height = 0;
        if (category.getType() == ItemType.RECORD && list.size() <= 0) {
            emoticonPanel.findViewById(R.id.norecently_layout).setVisibility(View.VISIBLE);
            return;
        } else {
            emoticonPanel.findViewById(R.id.norecently_layout).setVisibility(View.GONE);
        }

        // A height of 0 in memory falls back to the stored height, or to the dimension default.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = landscapeKeyboardHeight;
            if (landscapeKeyboardHeight == 0) {
                height = getLandscapeKeyboardHeight();
            }
        } else {
            height = portraitKeyboardHeight;
            if (portraitKeyboardHeight == 0) {
                height = getPortraitKeyboardHeight();
            }
        }
        emoticonPager.setCurrentItem(emoticonPage);
        emoticonAdapter = new EmoticonPagerAdapter(activity, category, height, isTablet, this);

        emoticonPager.setAdapter(emoticonAdapter);

        if (emoticonAdapter.getCount() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(emoticonPager, emoticonPage);
        } else {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        // The indicator forwards page changes to onPageSelected, which keeps emoticonPage current.
        pageIndicator.setOnPageChangeListener(this);
    }


    /**
     * Used while the keyboard is up. The window switches to ADJUST_NOTHING before the keyboard is
     * hidden, so the layout is not resized, and the panel opens in the keyboard's place.
     */
    private void showEmoticonPanel() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        messageInput.hideKeyboard();
        emoticonPanel.setVisibility(View.VISIBLE);
        initEmoticonPager();
    }


    /**
     * Carries out one side-menu option. Most options open another screen or send a requester.
     * Exit, alarm toggle and time machine first ask for confirmation or change local state. value
     * starts true and only the alarm case changes it.
     */
    private void handleMenuAction(RoomOption item) {
        boolean value = true;
        switch (item) {
            case ROOM_EXIT: {
                // Leaving is refused while a send is running.
                if (sending) {
                    Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rooms with id 0 or more, or -999, get a confirmation dialog and an exit
                // broadcast. Other negative ids skip both and close the screen at once.
                if (roomInfo.roomId >= 0 || roomInfo.roomId == -999) {
                    String message = context.getResources()
                            .getString(R.string.talk_exit_dialog_message);
                    String expatiationMessage = context.getResources()
                            .getString(R.string.talk_exit_dialog_expatiation_message);

                    // When messageCount equals the current user id, the delete wording is shown
                    // instead of the exit wording; the second text is the same in both.
                    if (roomInfo.messageCount == BaseFragment.myUserId) {
                        message = context.getResources()
                                .getString(R.string.talk_delete_dialog_message);
                        expatiationMessage =
                                context.getResources()
                                        .getString(R.string.talk_exit_dialog_expatiation_message);
                    }

                    dialogManager
                            .showConfirmWithTitle(message, expatiationMessage,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // MTBroadcastReceiver performs the exit with
                                            // IS_SEND_EXIT_ROOM_PROTOCOL set, and this screen
                                            // closes right after sending the broadcast.
                                            Intent intent = new Intent(context,
                                                    MTBroadcastReceiver.class);
                                            intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION");
                                            intent.putExtra("ROOM_INFO", roomInfo);
                                            intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
                                            context.sendBroadcast(intent);
                                            onDestroyCleanup();
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                } else {
                    onDestroyCleanup();
                    return;
                }

                break;
            }
            case ROOM_MGR:
            case ROOM_MGR_HOST: {
                Intent intent =
                        new Intent(context, TalkConversationManagementActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                // Only the host variant sets IS_HOST to true. The result comes back under 5128,
                // and onActivityResult finishes the activity on RESULT_OK.
                if (item == RoomOption.ROOM_MGR_HOST) {
                    intent.putExtra("IS_HOST", value);
                } else {
                    intent.putExtra("IS_HOST", false);
                }
                intent.putExtra("IS_SENDING", sending);
                this.startActivityForResult(intent, 5128);
                break;
            }
            case ROOM_INFO: {
                // Room type 200 asks PROJT0005 with call type 1 instead of opening the members
                // screen.
                if (roomInfo.roomType != 200) {
                    Intent intent =
                            new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity");
                    intent.putExtra("ROOM_INFO", roomInfo);
                    startActivity(intent);
                } else {
                    dialogManager.showLoadingDialog(false);
                    PROJT0005Requester requester =
                            new PROJT0005Requester(this.context, 0, errorHandler);
                    requester.callType(1);
                    requester.setRoomId(roomInfo.roomId);
                    requester.makeTasRequest();
                    sendRequest(requester);
                }
                break;
            }
            case FILE_BOX: {
                Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity");
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent);
                break;
            }
            case SCHEDULE: {
                // With the new schedule turned on, type 200 rooms go through PROJT0005 with call
                // type 2 and other rooms open NScheduleMainActivity; otherwise the older schedule
                // screen opens with entry type 2.
                if (AppConfig.useNewSchedule) {
                    if (roomInfo.roomType == 200) {
                        PROJT0005Requester requester =
                                new PROJT0005Requester(context, 0, errorHandler);
                        requester.callType(2);
                        requester.setRoomId(roomInfo.roomId);
                        requester.makeTasRequest();
                        sendRequest(requester);
                    } else {
                        Intent intent = new Intent(context, NScheduleMainActivity.class);
                        intent.putExtra("roomId", roomInfo.roomId);
                        startActivity(intent);
                    }
                } else {
                    Intent schedule = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.schedule.ScheduleMainActivity");
                    schedule.putExtra("SCHEDULE_ENTRY_TYPE", (short) 2);
                    schedule.putExtra("ROOM_INFO", roomInfo);
                    startActivity(schedule);
                }
                break;
            }
            case ALARM_ON:
            case ALARM_OFF: {
                try {
                    // The stored alarm flag is inverted, saved locally and announced with event
                    // 1049875 before the toast. A database failure skips the event and the toast
                    // and is only logged.
                    if (roomInfo.alarmOption.isAlarm()) {
                        value = false;
                    }
                    roomInfo.alarmOption.setAlarm(value);
                    TalkDAOFactory.modifyRoomInfo(context,
                            roomInfo,
                            roomInfo.roomId,
                            BaseFragment.myUserId);
                    EventBus.post(1049875,
                            roomInfo.roomId,
                            0,
                            roomInfo,
                            null);
                    if (value) {
                        Toast.makeText(context, R.string.talk_room_alarm_on_comment,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,
                                R.string.talk_room_alarm_off_comment,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                } catch (DbException e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e.getMessage());
                }
                break;
            }
            case ADD_MEMBER: {
                Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
                intent.putExtra("EXTRA_CALL_TYPE", 2);
                // IS_INITIALIZATION is true only for unreadCount-0 rooms.
                if (roomInfo.unreadCount == 0) {
                    intent.putExtra("IS_INITIALIZATION", value);
                } else {
                    intent.putExtra("IS_INITIALIZATION", false);
                }
                intent.putExtra("USERIDNFR_LIST", roomInfo.getMemberIds());
                intent.putExtra("ROOM_INFO", roomInfo);

                this.startActivity(intent);
                break;
            }
            case VIDEO_CONFERENCE: {
                Intent intent = new Intent().setClassName(getContext(), "com.telvetia.mt.ui.meeting.RTCRootActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // A is 2 here, with the room id as RID; openRtcMeeting sends 1 with the room and a
                // talk id instead.
                intent.putExtra("A", 2);
                intent.putExtra("RID", roomInfo.roomId);
                startActivity(intent);
                break;
            }
            case TIME_MACHINE: {
                String runTitle = getString(R.string.time_machine_run);
                String exp = getString(R.string.time_machine_exp);
                // The explanation after the title is coloured with the main colour; the span runs
                // from the end of runTitle to the end of the text.
                SpannableStringBuilder builder = new SpannableStringBuilder(runTitle + exp);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.meettalk_main_color)),
                        runTitle.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogManager.showSpannableConfirm(
                        builder,
                        new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                processTimeMachine();
                            }
                        }
                );
                break;
            }
            case FACE_TALK:
                Intent intent = new Intent().setClassName(getContext(), "com.telvetia.mt.ui.facetalk.FaceTalkActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


                intent.putExtra("ESTABLISH", false);
                intent.putExtra("OUTGOING", true);

                intent.putExtra("RID", roomInfo.roomId);
                startActivity(intent);
                break;
            case SEND_LOCK_ON:
            case SEND_LOCK_OFF:
                // Send lock on or off: the third argument is 1 for on and 0 for off, the fourth is
                // isNew as 1 or 0.
                PPROOM010Requester requester = new PPROOM010Requester(
                        getContext(), errorHandler,
                        roomInfo,
                        item == RoomOption.SEND_LOCK_ON ? 1 : 0,
                        roomInfo.isNew ? 1 : 0);
                requester.makeTasRequest();
                sendRequest(requester);
                break;

            case ROOM_NAME:
                Intent intent1 = new Intent(context, TalkRoomTitleModifyActivity.class);
                intent1.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent1);
                break;
            case NOTICE:
                RoomNoticeActivity.startWithRoom(getActivity(), roomInfo);

                break;
            case ROOM_FAVORITE_ON:
            case ROOM_FAVORITE_OFF:
                // 룸 즐겨찾기 처리 요청
                requester = new PPROOM010Requester(getContext(), errorHandler,
                        roomInfo,
                        roomInfo.isFavorite ? 1 : 0,
                        item == RoomOption.ROOM_FAVORITE_ON ? 0 : 1);
                requester.makeTasRequest();
                sendRequest(requester);
                break;
            case BOOKMARK:
                startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class)
                        .putExtra("ROOM_INFO", roomInfo));
                break;
            case VOTE:
                // The vote screen gets the room's lastMessage as its title.
                startActivity(new Intent(requireActivity(), VoteMainActivity.class)
                        .putExtra("roomId", roomInfo.roomId)
                        .putExtra("roomTitle", roomInfo.lastMessage));

                break;
            case TODO:
                startActivity(new Intent(requireActivity(), TodoMainActivity.class)
                        .putExtra("roomId", roomInfo.roomId)
                        .putExtra("memberType", roomInfo.unreadCount)
                );
                break;
            default:
                break;
        }
    }

    /**
     * Used when neither the keyboard nor the panel is showing. It switches the window mode and
     * opens the panel without hiding the keyboard.
     */
    private void showEmoticons() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        emoticonPanel.setVisibility(View.VISIBLE);
        initEmoticonPager();
    }


    /**
     * Builds the long-press menu from TalkMenuItem.buildMenu and maps the picked index back to its
     * item. Position -1 means cancel. Only read members, delete, retrieve and reply do anything
     * here.
     */
    final void showMessageMenu(TalkMessage message) {
        final List<TalkMenuItem> items =
                TalkMenuItem.buildMenu(roomInfo, message, true, BaseFragment.myUserId);
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = getString(items.get(i).labelRes);
        }

        // An empty menu shows no dialog.
        if (names.length == 0) {
            return;
        }

        dialogManager.showSelectionListWithListener(
                names,
                false,
                new ListDialog.ItemCallback() {
                    @Override
                    public void onItemSelected(View view, int position, Object extra) {
                        if (position == -1) {
                            return;
                        }

                        switch (items.get(position)) {
                            case READ_MEMBER:
                                openReadMembers(message);
                                break;
                            case DELETE: {
                                startTalkDeleteActivity(roomInfo, message);
                                break;
                            }
                            case RETRIEVE: {
                                startTalkRetrieveActivity(roomInfo);
                                break;
                            }
                            case REPLY:
                                showReply(true, message);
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


    /**
     * Removes the attached-image preview and drops selectedEmoticon, then recomputes the send button
     * state.
     */
    final void clearReply() {
        stickerView.setVisibility(View.GONE);
        stickerImage.setImageDrawable(null);
        selectedEmoticon = null;
        updateSendButton();
    }


    /**
     * usingFolding is the current expanded state stored in noticeText's tag. false draws the
     * two-line banner and refreshes its content; true expands it to an 80dp scroll area with the
     * button row. A folded or missing notice goes to loadRoomImage instead, and an empty notice or
     * search mode hides the banner.
     */
    final void updateNotice(boolean usingFolding) {
        // Skipped once detached, because getView is used below.
        if (!isAdded() || activity == null) {
            return;
        }

        RoomNotice notice = roomInfo.notice;
        if (notice != null && !notice.isFolding()) {
            if (notice != null && !StringUtils2.isEmpty(notice.getMessage()) && !isSearching) {
                noticeHideButton.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);


                if (!usingFolding) {
                    ((LinearLayout.LayoutParams) noticeScrollView.getLayoutParams()).height =
                            ViewGroup.LayoutParams.WRAP_CONTENT;
                    noticeText.setMaxLines(2);
                    // The tag records the state just drawn, so the next tap on the open button
                    // draws the other one.
                    noticeText.setTag(true);
                    noticeButtonLayout.setVisibility(View.GONE);
                    getView().findViewById(R.id.btn_noti_open)
                            .setBackgroundResource(R.drawable.btn_notice_arrow_down);
                    refreshRoomNotice();
                } else {
                    ((LinearLayout.LayoutParams) noticeScrollView.getLayoutParams()).height =
                            AppInfo.dpToPx(context, 80);
                    // The very large line limit lets the 80dp scroll view hold the full text.
                    noticeText.setMaxLines(1000);  // 최대 라인 수를 큰 값으로 설정
                    noticeText.setTag(false);
                    noticeButtonLayout.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.btn_noti_open)
                            .setBackgroundResource(R.drawable.btn_notice_arrow_up);
                }
            } else {
                noticeHideButton.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
            }
        } else {
            loadRoomImage();
        }
    }


    /**
     * Puts the message on the clipboard as plain text with an empty label.
     */
    final void copyToClipboard(Context context, String message) {
        ((ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", message));
    }

    /**
     * Replaces the panel with the keyboard. If the panel is showing, the window stays at
     * ADJUST_NOTHING while the keyboard rises; after 400 ms it returns to ADJUST_RESIZE and the
     * panel is removed. isInputLocked blocks taps during that time. Without the panel, the resize
     * mode is set at once.
     */
    private void hideEmoticonPanel() {
        messageInput.showKeyboard();
        if (emoticonPanel.getVisibility() == View.VISIBLE) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            isInputLocked = true;
            messageInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    emoticonPanel.setVisibility(View.GONE);
                    isInputLocked = false;
                }
            }, 400);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    /**
     * Copies the image behind uri into the temp directory as a JPEG named <base>-<n>.jpg with the
     * first unused n, and returns that path. An unknown uri returns an empty string, and so does a
     * failed save.
     */
    private String saveImageFromUri(Uri uri) {
        String filePath = "";
        ImageData imageData = ImageLoader.makeImageList(context.getContentResolver(), uri, 1).getImageForUri(uri);

        if (imageData != null) {
            Bitmap bm = imageData.fullSizeBitmap(1440, 16777216);
            File found = new File(imageData.getDataPath());

            File exportDir = new File(AppConfig.Defaults.StoragePaths.tempDir);
            String fileName = found.getName();
            // Only the last extension is dropped. Example: photo.2.jpg becomes photo.2; a name
            // without a dot is kept whole.
            if (fileName.split("\\.").length > 1) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            // pick the first numbered file name that does not exist yet
            String path;
            int count = 0;
            // Example: if photo-1.jpg already exists, the copy becomes photo-2.jpg.
            do {
                count++;
                path = exportDir.toString() + '/' + fileName + '-' + count + ".jpg";
            } while ((new File(path)).exists());

            try {
                ImageLoader.storeImage(
                        imageData.getTitle(),
                        exportDir.toString(),
                        fileName + '-' + count + ".jpg",
                        bm,
                        null,
                        new int[1]);
            } catch (Exception e) {
                Logger.logWarning(TAG, "store image fail", e);
                return "";
            }

            // The path is returned only when the copy was saved.
            filePath = exportDir.toString() + '/' + fileName + '-' + count + ".jpg";
        }

        return filePath;
    }


    /**
     * A narrower version of showMessageMenu: only read members and delete do anything, and an
     * empty menu still opens the dialog.
     */
    private void showMessageMenu2(final TalkMessage talkMessage) {
        // 메시지 팝업 메뉴 보여주기
        final List<TalkMenuItem> menuItems =
                TalkMenuItem.buildMenu(roomInfo, talkMessage, true, myUserId);

        String[] menuArray = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            menuArray[i] = getString(menuItems.get(i).labelRes);
        }

        dialogManager.showSelectionListWithListener(menuArray,
                false,
                new ListDialog.ItemCallback() {
                    @Override
                    public void onItemSelected(View v, int position, Object extra) {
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


    /**
     * Replaces the notice with an empty RoomNotice, saves the room, posts event 1049875, then
     * redraws the notice area through loadRoomImage.
     */
    final void updateRoomInfo() {
        roomInfo.notice = new RoomNotice();

        try {
            TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);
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
        // Starts DownloadTask for this message's attachment.
        new DownloadTask(talkMessage).execute();
    }


    private void handleEnterKey() {
        searchKeyword = searchInput.getText().toString();
        if (StringUtils2.isEmpty(searchKeyword)) {
            Toast.makeText(context, R.string.search_input_etc_message, Toast.LENGTH_SHORT).show();
        } else {
            hideAllPanels();
            if (searchKeyword.substring(0, 1).equals("@") && searchKeyword.length() > 1) {
                isMessageSearch = false;
                searchKeyword = searchKeyword.substring(1);
            } else {
                isMessageSearch = true;
            }
            sendListUpdate(true, true, null);
        }
    }


    /**
     * Opens the meeting screen for a message's meeting. A null meeting only shows a toast.
     */
    private void openRtcMeeting(MeetingInfo meetingDto) {
        if (meetingDto == null) {
            Toast.makeText(context, "meetingDto is null", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent().setClassName(getContext(), "com.telvetia.mt.ui.meeting.RTCRootActivity");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("A", 1);
        intent.putExtra("ROOM_INFO", this.roomInfo);
        intent.putExtra("TALK_TID", meetingDto.talkId);
        startActivity(intent);
    }


    /**
     * 이모티콘 패널 초기화
     */
    private void initEmoticonPager() {
        // The pager view is looked up the first time the panel opens and reused afterwards.
        if (emoticonPager == null) {
            emoticonPager = (ViewPager) emoticonPanel.findViewById(R.id.emoticons_pager);
        }
        refreshEmoticons();
    }


    /**
     * 메시지를 읽은 멤버 화면으로 이동
     */
    final void openReadMembers(TalkMessage talkMessage) {
        // Opens the screen listing who has read the message.
        Intent intent = new Intent(getContext(), TalkReadMemberActivity.class);
        intent.putExtra("TALK_INFO", talkMessage);
        startActivity(intent);
    }



    /**
     * Starts the picker for an attach option. The storage permission is READ on Android 11 and
     * later and WRITE below that. The album, video and file pickers need that permission and
     * available storage; camera, video recording and audio recording start at once.
     * onActivityResult dispatches on each request code: 5121 photos (up to 10), 5123 one video,
     * 5129 system document picker, 5126 file picker, 5132 camera, 5125 audio recorder.
     */
    private void chooseAttachment(AttachOption option) {
        int apiLevel = Build.VERSION.SDK_INT;
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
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
                            intent.putExtra("MaxFileSize", userSession.getFileLimitSize());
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
                            // From KitKat on, the system document picker with multiple selection
                            // is used; older versions get the library picker limited to
                            // DOCUMENT_EXTENSIONS.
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
                                intentFile.putExtra("MaxFileSize", userSession.getFileLimitSize());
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
                startActivityForResult(AttachmentLoadActivity.createIntent(requireActivity(),
                        AttachmentType.CAMERA_IMAGE, -1, userSession.getFileLimitSize(), null),
                        5132);
                break;
            case TALK_VIDEO:
                startActivityForResult(AttachmentLoadActivity.createIntent(requireActivity(),
                        AttachmentType.CAMERA_VIDEO, -1, userSession.getFileLimitSize(), null),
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

    /**
     * The send-lock bar shows only when the feature is on and sortOrder is not 1. Event 524308
     * updates sortOrder and calls this method.
     */
    private void updateSendLock() {
        if (AppConfig.useSendLock) {
            if (roomInfo.sortOrder != 1) {
                getView().findViewById(R.id.layout_send_lock).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.layout_send_lock).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.layout_send_lock).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the talk id of the oldest unread message when at least 10 are unread, otherwise 0. A
     * missing room or id -1, room types 50 and 999, and database errors also give 0. Example: 12
     * unread returns the oldest's id, 9 unread returns 0.
     */
    private int findFirstUnreadIndex() {
        if (roomInfo == null || roomInfo.roomId == -1) {
            Logger.info(TAG, "findFirstUnreadMessage, roomInfo is null");
            return 0;
        }

        if (roomInfo.roomType == 50 || roomInfo.roomType == 999) {
            Logger.info(TAG, "findFirstUnreadMessage, room is MyTalk");
            return 0;
        }

        try {
            TalkMessage firstTalkMessage = TalkDAOFactory.getUnReadOldestMessageInfo(getContext(), roomInfo.roomId, myUserId);
            if (firstTalkMessage == null) {
                Logger.info(TAG, "findFirstUnreadMessage, message is null");
                return 0;
            }

            List<?> unreadTalks = TalkDAOFactory.getUnReadMessageListToRoom(getContext(), roomInfo.roomId, myUserId);
            Logger.info(TAG, "findFirstUnreadMessage, unread first message : " + firstTalkMessage.message);
            Logger.info(TAG, "findFirstUnreadMessage, unread count : " + unreadTalks.size());

            if (unreadTalks.size() >= 10) {
                return firstTalkMessage.talkId;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Brings the attach button back; the denied button stays hidden.
     */
    final void showButtons() {
        setButtonsHidden(false);
    }


    /**
     * Copies one message into the self-chat. It first clears rows matched by removeRoom2(-1, 50,
     * 50), looks up the type-50 room, builds a local one with id -1 if none exists, then loads the
     * talk into it. An error is toasted, and sending is cleared when done.
     */
    final void forwardToMyTalk(int talkId) {
        Logger.debug(TAG, "forwardMyTalk call");
        new BackgroundTask().execute(new BackgroundTask.Task<Pair<TalkMessage, String>>() {
            @Override
            public Pair<TalkMessage, String> call() {
                try {
                    TalkDAOFactory.removeRoom2(context, -1, 50, 50);

                    TalkRoom myTalkRoom = TalkDAOFactory.getRoomInfoByType(context, 50, 50, myUserId);
                    if (myTalkRoom == null || myTalkRoom.roomId == -999) {
                        myTalkRoom = new TalkRoom();
                        myTalkRoom.roomId = -1;
                        myTalkRoom.lastMessage = context.getString(R.string.talk_room_type_mytalk_conversation_content);
                        myTalkRoom.ownerId = myUserId;
                        myTalkRoom.state = 0;
                        myTalkRoom.roomType = 50;
                        myTalkRoom.unreadCount = 50;
                        myTalkRoom.messageCount = myUserId;
                        myTalkRoom.memberIds = "";
                    }
                    TalkMessage talkMessage = talkFactory.loadTalk(myTalkRoom, currentUser, talkId);
                    return Pair.create(talkMessage, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Pair.create(null, e.getMessage());
                }
            }
        }).setResultCallback(new BackgroundTask.ResultCallback<Pair<TalkMessage, String>>() {
            @Override
            public void onResult(Pair<TalkMessage, String> result) {
                if (result.first == null) {
                    Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
                }
                sending = false;
            }
        });
    }


    private void setButtonsHidden(boolean b) {
        if (b) {
            attachButton.setVisibility(View.GONE);
            attachDeniedButton.setVisibility(View.GONE);
        } else {
            attachButton.setVisibility(View.VISIBLE);
            attachDeniedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Single-id form of forwardTalkList.
     */
    private void forwardTalk(int talkId, boolean UIDisplay) {
        Logger.debug(TAG, "forwardTalk call");

        forwardTalkList(Collections.singletonList(talkId), UIDisplay);
    }

    /**
     * Hides the bookmark button; nothing else changes.
     */
    final void hideEmoticonLayout() {
        bookmarkButton.setVisibility(View.GONE);
    }

    /**
     * Loads each talk id into the current room on a background task. With UIDisplay false, each
     * loaded message is handed to uiHandler with what 2 to join the list; with true nothing is
     * posted. The first failure stops the loop and its message is toasted. sending guards against
     * overlap and is cleared in the callback.
     */
    private void forwardTalkList(List<Integer> talkIds, final boolean UIDisplay) {

        Logger.debug(TAG, "forwardTalkList call");

        if(sending) {
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            return;
        }

        sending = true;
        // A copy is needed because flushDeleteQueue clears pendingIds right after this call
        // returns, while the task still iterates.
        final List<Integer> ids = new ArrayList<>(talkIds);
        new BackgroundTask().execute(new BackgroundTask.Task<String>() {
            @Override
            public String call() {
                for (int talkId : ids) {
                    TalkMessage talkMessage;
                    try {
                        talkMessage = talkFactory.loadTalk(roomInfo, currentUser, talkId);
                        if(UIDisplay == false) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = talkMessage;
                            uiHandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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
        // Opened rooms get the leave lock: panels hidden, editor unfocused, attach and menu
        // disabled. Otherwise both lock views are hidden and the menu is enabled again; the attach
        // button is left as it is.
        if (roomInfo.isOpened) {

            hideAllPanels();
            messageInput.clearFocus();
            lockLayout.setVisibility(View.VISIBLE);

            ((TextView)lockLayout.findViewById(R.id.tv_lock)).setText(R.string.msg_send_lock_leave);

            attachButton.setEnabled(false);
            menuButton.setEnabled(false);
        } else {
            sendLockIcon.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
            menuButton.setEnabled(true);
        }
    }



    private String getInputText() {
        Editable editable = Editable.Factory.getInstance().newEditable(messageInput.getText());

        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        int spanCount = spans == null ? 0 : spans.length;

        if (spanCount == 0) {
            return editable.toString();
        }

        for (int i = 0; i < spanCount; i++) {

            // Spans are looked up again on every pass, since each replacement shifts the offsets
            // of the remaining spans.
            MentionSpan[] remainingSpans = editable.getSpans(0, editable.length(), MentionSpan.class);
            if (remainingSpans != null && remainingSpans.length > 0) {
                MentionSpan span = remainingSpans[0];
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                editable.delete(spanStart, spanEnd);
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
        if (notice == null || StringUtils2.isEmpty(notice.getMessage())) {
            return;
        }

        try {
            UserProfile userInfo = TalkDAOFactory.getMemberInfo(context, notice.getRegIdentifier());

            // When the notice has a picture that differs from the author's current one, the notice
            // takes the author's current picture and name with position, and the room is saved.
            if (userInfo != null && !StringUtils2.isEmpty(notice.getPhotoUrl()) && !notice.getPhotoUrl().equals(userInfo.getPictureUrl())) {
                notice.setPhotoUrl(userInfo.getPictureUrl());
                notice.setName(userInfo.getName() + " " + userInfo.getPosition());
                roomInfo.notice = notice;
                TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);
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
            imageLoader.displayImage(imageUrl, noticeProfileImage, thumbOptions);
        } else {
            noticeProfileImage.setImageResource(R.drawable.thumb_room_default);
        }

        if (!StringUtils2.isEmpty(name)) {
            noticeNameText.setText(name);
        }
        // regDate is turned into text by concatenation and formatted with the notice date pattern.
        noticeDateText.setText(DateUtils.formatDate("" + notice.getRegDate(), context.getResources().getString(R.string.talk_room_notice_date_format)));

        String content = notice.getMessage();
        // Example: a 250-character notice keeps its first 100 characters.
        if (content.length() >= 100) {
            content = content.substring(0, 100);
        }

        String value = WideCharConverter.toWideString(content);
        CharSequence showContent = TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 1, value, null, null);
        noticeText.setText(showContent);

        // With useNoticeCloseAll set, the author of the notice, matched by myUserId, sees the
        // close-for-all label.
        if (AppConfig.useNoticeCloseAll && notice.getRegIdentifier() == myUserId) {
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
        // Finds the MediaStore content uri for a file path by matching the DATA column. It first
        // tries the path part of the URL-encoded form, then the raw path, and returns null when
        // neither matches.
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, encodes with UTF-8; on older versions, or if encoding fails, the
                // platform default is used.
                uri = Uri.parse(URLEncoder.encode(imagePath, StandardCharsets.UTF_8.toString()));
            } else {
                uri = Uri.parse(URLEncoder.encode(imagePath));
            }
        } catch (Exception ex) {
            uri = Uri.parse(URLEncoder.encode(imagePath));
        }
        String path = uri.getPath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
            return imageUri;
        } else {
            cursor.close();
        }

        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?", new String[]{imagePath}, null);
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
            return imageUri;
        } else {
            cursor.close();
            return null;
        }
    }
    
    
    /**
     * Drives the lock overlay rather than the emoticon panel. It acts only when emoticons are
     * enabled and the room's isFavorite is set: visible shows the lock icon and layout, hides the
     * panels and disables attach. With isFavorite off it removes a lock left by an earlier call
     * and returns.
     */
    final void setEmoticonVisible(boolean visible)
    {
        if (getView() != null && AppConfig.useEmoticon) {
            if (!roomInfo.isFavorite) {
                if (emoticonVisible) {
                    sendLockIcon.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.GONE);
                    attachButton.setEnabled(true);
                }
                return;
            }
            
            emoticonVisible = visible;
            
            if (visible) {
                hideAllPanels();
                messageInput.clearFocus();
            }
            
            sendLockIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            lockLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            
            attachButton.setEnabled(!visible);
        }
    }
    
    
    /**
     * Folds a non-empty notice down to the round button and saves folding as true; with no notice
     * text, both notice views are hidden. It does nothing once detached.
     */
    private void loadRoomImage()
    {
        if (isAdded() && getView() != null) {
            // 공지
            RoomNotice notice = roomInfo.notice;
            if (notice != null && !StringUtils2.isEmpty(notice.getMessage())) {
                noticeHideButton.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                
                try {
                    notice.setFolding(true);
                    TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, BaseFragment.myUserId);
                } catch (DbException e) {
                    if (Logger.isDebug()) e.printStackTrace();
                    else Logger.info(TAG, e.getMessage());
                }
            } else {
                noticeHideButton.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
            }
        }
    }
    
    
    /**
     * Opens a downloaded file with an outside app; when no app can open it, a message is shown
     * instead.
     */
    private void openAttachment(String filePath)
    {
        try {
            FileUtils2.openFile(this.getContext(), filePath);
        } catch (ActivityNotFoundException e) {
            this.dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_attachment_msg_not_open),
                    context.getResources().getString(R.string.confirm), null
            );
        }
    }
    
    
    /**
     * Hides the keyboard and the emoticon panel without changing the window's soft-input mode.
     */
    final void hideAllPanels()
    {
        messageInput.hideKeyboard();
        emoticonPanel.setVisibility(View.GONE);
    }
    
    
    /**
     * These paging counters are static, so resetting them here affects every instance.
     * savedPage and currentOffset copy the values after the reset.
     */
    private void initMyTalkRoom()
    {
        // Resets the shared paging counters the same way createRoom and handleNewIntent do.
        lastDeliveryTime = 0;
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        pendingCount = 0;
        
        savedPage = TalkRoomFragment.currentPage;
        currentOffset = TalkRoomFragment.loadOffset;
        
        // A fresh local room with id -1 and type 50, the same shape forwardToMyTalk builds.
        roomInfo = new TalkRoom();
        roomInfo.roomId = -1;
        roomInfo.lastMessage = context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
        roomInfo.ownerId = BaseFragment.myUserId;
        roomInfo.state = 0;
        roomInfo.roomType = 50; // 나와의 대화방
        roomInfo.unreadCount = 50; // 나와의 대화방
        if (roomInfo.isNotDefaultType()) roomInfo.messageCount = BaseFragment.myUserId;
        roomInfo.memberIds = "";
        
        updateRoomTitle();
        
        // The notice redraw finds no notice on the new room and hides the banner.
        updateNotice(false);
    }
    
    
    /**
     * Creates the room without forwarded data.
     */
    private void createRoomWithUsers(String[] userIds, ArrayList<UserProfile> userProfiles)
    {
        createRoom(userIds, userProfiles, false);
    }
    
    
    /**
     * Sets roomInfo up for a list of user ids. For a one-to-one room it reuses a stored room when
     * one matches; otherwise it builds a local room with id -1. The room type is 10, or 30 when
     * isTimeSet is on and expireTime is positive. The creator kind is 0 for one user, 1 for one
     * user whose profile type is 1, and 2 for groups. An empty id list only shows a message.
     */
    @SuppressLint("StringFormatMatches")
    private void createRoom(String[] userIds, ArrayList<UserProfile> userProfiles, boolean isSendMessage)
    {
        lastDeliveryTime = 0;
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        pendingCount = 0;
        
        savedPage = TalkRoomFragment.currentPage;
        currentOffset = TalkRoomFragment.loadOffset;
        
        if (userIds != null && userIds.length > 0) {
            // More than 150 ids shows the limit message, and the method then carries on.
            if (userIds.length > 150) {
                String message = String.format(context.getResources().getString(R.string.talk_limit), 150);
                dialogManager.showMessageWithOptions(message, context.getResources().getString(R.string.confirm), dismissListener);
            }
            
            int intRoomType = 10;
            if (isTimeSet && expireTime > 0) intRoomType = 30;
            
            // userProfiles must hold at least one entry here.
            UserProfile profile = userProfiles.get(0);
            int intRoomCreator = 0;
            int intSequence = 0;
            
            if (userIds.length == 1) {
                if (profile != null && profile.getType() == 1) {
                    intRoomCreator = 1;
                    intSequence = StringUtils2.toInt(userIds[0]);
                }
            } else {
                intRoomCreator = 2;
            }
            
            String strUserIds = "";
            // Example: {"3","5","9"} becomes "3,5,9".
            for (int ii = 0; ii < userIds.length; ii++) {
                if (ii == 0) strUserIds += userIds[ii];
                else strUserIds = strUserIds + "," + userIds[ii];
            }
            
            try {
                TalkRoom roomInfo = null;
                // Only kind 0 with type 10 looks for an existing room by its members.
                if (intRoomCreator == 0 && intRoomType == 10) {
                    // 1:1이면 방 찾기
                    roomInfo = TalkDAOFactory.getRoomInfoByMembers(context, strUserIds, 0, intRoomType, intRoomCreator, BaseFragment.myUserId);
                    // A matching room marked isOpened has that flag cleared in the database and in
                    // memory, and event 1049876 is sent.
                    if (roomInfo != null && roomInfo.isOpened) {
                        TalkDAOFactory.modifyRoomLeave(context, roomInfo.roomId, false, BaseFragment.myUserId);
                        
                        // 방이 열려 있었다면... 이벤트를 전달
                        roomInfo.isOpened = false;
                        EventBus.sendEvent(1049876, roomInfo.roomId, 0, roomInfo, null);
                    }
                }
                
                // 사용자 정보 갱신
                TalkDAOFactory.addMemberList(context, userProfiles);
                
                if (roomInfo != null) {
                    this.roomInfo = roomInfo;
                } else {
                    roomInfo = new TalkRoom();
                    this.roomInfo = roomInfo;
                    roomInfo.roomId = -1;// 아직 새로운 방은 번호가 부여되지 않은 상태...
                    roomInfo.ownerId = BaseFragment.myUserId;
                    roomInfo.state = 0;
                    roomInfo.roomType = (short) intRoomType;
                    roomInfo.unreadCount = intRoomCreator;
                    // Groups get sortOrder -1 when AppConfig.useGroupSortOrder is on.
                    if (AppConfig.useGroupSortOrder && intRoomCreator == 2) roomInfo.sortOrder = -1;
                    if (roomInfo.isNotDefaultType()) roomInfo.messageCount = BaseFragment.myUserId;
                    
                    if (profile != null && roomInfo.unreadCount == 0) roomInfo.attachment = profile;
                    roomInfo.memberIds = strUserIds;
                    
                    // 앞순번 재설정
                    roomInfo.sequence = intSequence;
                    
                    // 방 설정
                    roomInfo.alarmOption = new com.telvetia.mt.model.talk.RoomOption();
                    if (roomInfo.roomType == 30) roomInfo.alarmOption.setExpireTime(expireTime);
                    
                    // Group titles join the member names with ", ", taken from the profiles when
                    // their count matches the ids and looked up by id otherwise. Example: Kim, Lee
                    // and Park give "Kim, Lee, Park".
                    if (roomInfo.unreadCount == 2) {
                        // users 수와 userIDNFRs 수가 같으면 users 명단으로, 다르면 ID로 사용자 정보를 조회해 이름 데이터 수집
                        String listName = "";
                        if (userProfiles.size() == userIds.length) {
                            for (int ii = 0; ii < userProfiles.size(); ii++) {
                                String name = userProfiles.get(ii).getName();
                                if (ii == 0) {
                                    listName += name;
                                } else {
                                    listName = listName + ", " + name;
                                }
                            }
                        } else {
                            for (int ii = 0; ii < userIds.length; ii++) {
                                int sequence = Integer.parseInt(userIds[ii]);
                                UserProfile userProfile = TalkDAOFactory.getMemberInfo(context, sequence);
                                if (ii == 0) {
                                    listName += userProfile.getName();
                                } else {
                                    listName = listName + ", " + userProfile.getName();
                                }
                            }
                        }
                        roomInfo.lastMessage = listName;
                    }
                }
                
                // isSendMessage is passed on as updateViews' hideApproval flag.
                updateViews(isSendMessage);
                updateNotice(false);
            } catch (DbException e) {
                if (Logger.isDebug()) e.printStackTrace();
                else Logger.info(TAG, e.getMessage());
            }
        } else {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm), dismissListener
            );
        }
    }
    
    
    private boolean isStickerPanelShown()
    {
        return emoticonPanel.getVisibility() == View.VISIBLE;
    }
    
    
    /**
     * Unwinds one layer per press, in this order: search mode, edit mode with pending items,
     * emoticon panel, reply bar. When none applies it returns to the main screen's talk tab,
     * closes this screen and returns true. After closing a layer it returns false.
     */
    public boolean handleBackPress()
    {
        if (isSearching) {
            toggleInputMode(isSearching);
        } else if (adapter.isEditMode() && pendingCount > 0) {
            adapter.setEditMode(false);
            updateRoomTitle();
        } else if (isStickerPanelShown()) {
            hideAllPanels();
        }
        
        //첨부파일 reply 초기화
        else if (replyMessage != null) {
            showReply(false, null);
        } else {
            Logger.info(TAG, "^^^^^ onBackPressed() : this = " + this);
            
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TO_TAB", "Talk");
            // leaveRoom tells the main screen whether this room was marked isOpened.
            intent.putExtra("leaveRoom", roomInfo != null && roomInfo.isOpened);
            startActivity(intent);
            
            onDestroyCleanup();
            
            return true;
        }
        return false;
    }
    
    
    /**
     * Reloads or retargets the screen for a new intent. A notification intent replaces roomInfo
     * and restarts the loader. Other intents may carry forwarded messages or files, a room or user
     * lists; these set up the self-chat, create or open a room, or invite users into the current
     * one, and then send any forwarded data. Finally the MQTT subscription, locks, send lock and
     * reply bar are refreshed.
     */
    public void handleNewIntent(Intent intent)
    {
        // true always leaves search mode, whatever the current state.
        toggleInputMode(true);
        
        reloadRoomInfo = intent.getBooleanExtra("IS_NOTIFICATION", false);
        isMyTalk = intent.getBooleanExtra("IS_MYTALK", false);
        isTimeSet = intent.getBooleanExtra("IS_TIMESET", false);
        expireTime = intent.getIntExtra("EXPIRE_TIME", 0);
        
        if (reloadRoomInfo) {
            roomInfo = intent.getParcelableExtra("ROOM_INFO");
            // The unread jump is recomputed for the room from the intent.
            highlightedMessageId = findFirstUnreadIndex();
            
            if (resetPaging()) {
                Logger.debug(TAG, "onNewIntent() roomId ==> " + roomInfo.roomId);
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    KeyguardManager keyMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // On a locked screen, messages are marked read and a read action is sent at
                    // once.
                    if (keyMgr.inKeyguardRestrictedInputMode()) {
                        Logger.info(TAG, "@@@@@ onNewIntent() : checkRemoveMessage, processMessageReadAction");
                        markMessagesRead();
                        sendReadAction();
                    }
                }
                
                // The paging counters are reset so the restarted loader starts from the first
                // page.
                TalkRoomFragment.totalCount = 0;
                TalkRoomFragment.totalPages = 1;
                TalkRoomFragment.currentPage = 1;
                TalkRoomFragment.loadOffset = 0;
                lastDeliveryTime = 0;
                
                savedPage = TalkRoomFragment.currentPage;
                currentOffset = TalkRoomFragment.loadOffset;
                adapter.clearItems();
                
                // The loader restarts with the cleared adapter, and isReloading marks that data is
                // still on its way.
                getLoaderManager().restartLoader(0, null, this);
                isReloading = true;
                Logger.debug(TAG, "onNewIntent mIsSingleActivity getLoaderManager().restartLoader CallItem");
            } else {
                dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                        context.getResources().getString(R.string.confirm), dismissListener
                );
                return;
            }
        } else {
            boolean hasForwardData;
            
            int tid = intent.getIntExtra("TALK_TID", 0);
            pendingIds = intent.getIntegerArrayListExtra("TALK_TIDS");// 메시지
            
            pendingMessage = intent.getParcelableExtra("TALK_FILE");// 첨부파일 정보
            pendingFile = intent.getParcelableExtra("TALK_FILE_ID");// 첨부파일 정보
            
            // 방 생성
            TalkRoom targetRoom = intent.getParcelableExtra("ROOM_INFO");
            String[] roomUserIds = intent.getStringArrayExtra("USERIDNFR_LIST");
            String[] talkingUserIds = intent.getStringArrayExtra("TALKING_USERIDNFR_LIST");
            ArrayList<UserProfile> userProfiles = intent.getParcelableArrayListExtra("ADDRESS_LIST");
            
            String[] roomUserNames = intent.getStringArrayExtra("USERNAME_LIST");
            String[] roomUserPositions = intent.getStringArrayExtra("USERPOSITION_LIST");
            String[] roomUserImgs = intent.getStringArrayExtra("USERPICURL_LIST");
            
            int findMessageTid = intent.getIntExtra("FIND_MESSAGE_TID", -1);
            if (findMessageTid != -1) {
                // Stored in the arguments so onLoadFinished can scroll to the message after
                // loading; it is reset there.
                getArguments().putInt("FIND_MESSAGE_TID", findMessageTid);
            }
            
            boolean isInitialization = intent.getBooleanExtra("IS_INITIALIZATION", true);
            
            // Any forwarded id, id list, attachment or record counts as forward data, which
            // createRoom passes on as updateViews' hideApproval.
            if (tid != 0 || (pendingIds != null && pendingIds.size() > 0) || pendingMessage != null || pendingFile != null) {
                hasForwardData = true;
            } else {
                hasForwardData = false;
            }
            
            // Self-chat with no room in the intent: the local self-chat room is built and loaded,
            // and the method stops here.
            if (isMyTalk && targetRoom == null) {
                // 방 초기화
                initMyTalkRoom();
                
                // 커서 로더 갱신
                TalkRoomFragment.totalCount = 0;
                TalkRoomFragment.totalPages = 1;
                TalkRoomFragment.currentPage = 1;
                TalkRoomFragment.loadOffset = 0;
                lastDeliveryTime = 0;
                
                savedPage = TalkRoomFragment.currentPage;
                currentOffset = TalkRoomFragment.loadOffset;
                adapter.clearItems();
                
                getLoaderManager().restartLoader(0, null, this);
                isReloading = true;
                Logger.debug(TAG, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                return;
            } else if ((targetRoom != null) || (roomUserIds != null && roomUserIds.length > 0)) {
                // User names without profiles force the initialization path.
                if (targetRoom == null && (userProfiles == null || userProfiles.size() <= 0) && roomUserNames != null && roomUserNames.length > 0) {
                    isInitialization = true;
                }
                
                if (isInitialization) {
                    if (targetRoom == null) {// 신규 방 만들기
                        if (userProfiles == null || userProfiles.size() <= 0) {
                            userProfiles = new ArrayList<>();
                            // The arrays are parallel: index i of ids, names, positions and
                            // pictures describes the same user.
                            for (int ii = 0; ii < roomUserIds.length; ii++) {
                                UserProfile profile = new UserProfile();
                                profile.setId(StringUtils2.toInt(roomUserIds[ii]));
                                profile.setName(roomUserNames[ii]);
                                profile.setPosition(roomUserPositions[ii]);
                                profile.setPictureUrl(roomUserImgs[ii]);
                                
                                userProfiles.add(profile);
                            }
                        }
                        if (userProfiles != null && userProfiles.size() > 0) {
                            createRoom(roomUserIds, userProfiles, hasForwardData);
                        } else {
                            if (imageLoader != null) imageLoader.stop();
                            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_user_info_fail),
                                    context.getResources().getString(R.string.confirm), dismissListener
                            );
                            return;
                        }
                    } else {// 기존 방 참조
                        // A room opened as self-chat is reshaped into type 50 with no notice,
                        // members, unread count or alarm settings.
                        if (isMyTalk) {
                            targetRoom.notice = null;
                            targetRoom.roomType = 50; // 나와의 대화방
                            targetRoom.unreadCount = 50; // 나와의 대화방
                            targetRoom.memberIds = "";
                            targetRoom.lastMessage = context.getString(R.string.talk_room_type_mytalk_conversation_content).toString();
                            targetRoom.unreadMessageCount = 0;
                            targetRoom.alarmOption = new com.telvetia.mt.model.talk.RoomOption();
                        }
                        roomInfo = targetRoom;
                        
                        if (!resetPaging()) {
                            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                                    context.getResources().getString(R.string.confirm), dismissListener
                            );
                            return;
                        }
                    }
                    
                    // 커서 로더 갱신
                    TalkRoomFragment.totalCount = 0;
                    TalkRoomFragment.totalPages = 1;
                    TalkRoomFragment.currentPage = 1;
                    TalkRoomFragment.loadOffset = 0;
                    lastDeliveryTime = 0;
                    
                    savedPage = TalkRoomFragment.currentPage;
                    currentOffset = TalkRoomFragment.loadOffset;
                    adapter.clearItems();
                    
                    getLoaderManager().restartLoader(0, null, this);
                    isReloading = true;
                    Logger.debug(TAG, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                } else {
                    int roomId = roomInfo.roomId;
                    // A room id of zero or below, other than -999, is treated as not yet created.
                    // The two id lists are concatenated, e.g. {"1","2"} and {"3"} give
                    // {"1","2","3"}. talkingUserIds must be non-null here.
                    if (roomId <= 0 && roomId != -999) {
                        String[] allUserIds = new String[roomUserIds.length + talkingUserIds.length];
                        int index = 0;
                        for (int ii = 0; ii < roomUserIds.length; ii++) {
                            allUserIds[index] = roomUserIds[ii];
                            index++;
                        }
                        for (int ii = 0; ii < talkingUserIds.length; ii++) {
                            allUserIds[index] = talkingUserIds[ii];
                            index++;
                        }
                        
                        createRoom(allUserIds, userProfiles, hasForwardData);
                        
                        // 커서 로더 갱신
                        TalkRoomFragment.totalCount = 0;
                        TalkRoomFragment.totalPages = 1;
                        TalkRoomFragment.currentPage = 1;
                        TalkRoomFragment.loadOffset = 0;
                        lastDeliveryTime = 0;
                        
                        savedPage = TalkRoomFragment.currentPage;
                        currentOffset = TalkRoomFragment.loadOffset;
                        adapter.clearItems();
                        
                        getLoaderManager().restartLoader(0, null, this);
                        isReloading = true;
                        Logger.debug(TAG, "onNewIntent isInitialization false getLoaderManager().restartLoader CallItem");
                    } else {
                        // 계속 사용중인 방에서 초대시작 시를 막기 위함
                        if (roomInfo.getMemberCount() > 0 && talkingUserIds == null) return;
                        
                        if (roomInfo.getMemberCount() == 0 && talkingUserIds == null)
                            talkingUserIds = new String[]{};
                        
                        // 방 멤버 정보 갱신
                        TALKTasRequester roomJoinRequester = new PPROOM001Requester(context, roomInfo, roomUserIds, errorHandler);
                        roomJoinRequester.makeTasRequest();
                        sendRequest(roomJoinRequester);
                        
                        String[] allUserIds = new String[roomUserIds.length + talkingUserIds.length];
                        int index = 0;
                        for (int ii = 0; ii < roomUserIds.length; ii++) {
                            allUserIds[index] = roomUserIds[ii];
                            index++;
                        }
                        for (int ii = 0; ii < talkingUserIds.length; ii++) {
                            allUserIds[index] = talkingUserIds[ii];
                            index++;
                        }
                    }
                }
            } else {
                return;
            }
            
            // A single forwarded tid is sent at once, or, while the loader is reloading, kept in
            // requestType with pendingScrollToLatest set.
            if (tid != 0) {
                if (isMyTalk) {
                    forwardTalk(tid, true);
                } else if (isReloading) {
                    pendingScrollToLatest = true;
                    requestType = tid;
                } else {
                    forwardTalk(tid, false);
                }
            }
            
            // While reloading, queued forwards, the attachment and the record stay in their
            // fields; event 1049893 also flushes them.
            if (!isReloading) {
                // 메시지 전달, 첨부, 레코드 처리
                flushDeleteQueue();
                sendPendingAttachment();
                sendPendingRecord();
            }
            
            // 중복 처리가 되지 않도록 인텐트에 직접 설정한다.
            intent.putIntegerArrayListExtra("TALK_TIDS", null);
            intent.putExtra("TALK_FILE", "");
            intent.putExtra("TALK_FILE_ID", "");
        }
        
        // Only rooms with a server id and unreadCount 0 or 2 subscribe to the room's MQTT topic.
        if (roomInfo.roomId > 0 && (roomInfo.unreadCount == 0 || roomInfo.unreadCount == 2)) {
            String topic = "m-talk/silvy/" + roomInfo.roomId;
            MQTTServiceCommand.subscribe(context, 0, true, topic);
        }
        
        selectedFileNames.clear();
        
        inputIndicatorText.setText("");
        inputIndicatorLayout.setVisibility(View.INVISIBLE);
        
        requestAddressInfo();
        
        setupPlaceholder();
        
        // Re-applies the lock overlay for the current room.
        setEmoticonVisible(true);
        
        updateLockState();
        updateSendLock();
        hideEmoticonLayout();
        showReply(false, null);
        
        if (AppConfig.useRoomNotice && intent.getBooleanExtra("ROOM_REQ_NOTICE", false))
            requestNoticeList();
    }

    /**
     * Central handler for app events, which may arrive off the UI thread, so view work is posted
     * with runOnUiThread. The first block closes the screen when this room's isOpened goes from
     * true to false. The first chain then handles some events fully and returns early for events
     * about other rooms. The second chain updates roomInfo and the list for the events that got
     * through.
     */
    @Override
	public void onServerEvent(int event, int roomId, int talkId, Object data, Object extra) {
        super.onServerEvent(event, roomId, talkId, data, extra);
        if ((this.roomInfo != null)) {
            if ((data instanceof TalkRoom)) {
                TalkRoom room = (TalkRoom) data;
                // Needs an assigned room id, the same room, isOpened true here and false in the
                // update.
                if ((this.roomInfo.roomId != -1) && (this.roomInfo.roomId == room.roomId) && (this.roomInfo.isOpened) && (!room.isOpened)) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((TalkRoomFragment2.this.getActivity() != null)) {
                                Intent localIntent = new Intent(TalkRoomFragment2.this.context, MainActivity.class);
                                localIntent.addFlags(603979776);
                                localIntent.putExtra("TO_TAB", "Talk");
                                TalkRoomFragment2.this.startActivity(localIntent);
                                TalkRoomFragment2.this.onDestroyCleanup();
                            }
                        }
                    });
                }
            }
        }
        TalkRoom room;
        // Event 65633 updates one member's favorite state in the side menu.
        if (event == 65633) {
            if ((data instanceof UserProfile)) {
                UserProfile user = (UserProfile) data;
                sideMenu.updateMemberInfo(user.getId(), user.isFavorite(), user.getFavoriteId());
            }

        } else if (event == 4) {
            if (this.roomInfo == null) {
                return;
            }
            if (this.roomInfo.roomId != roomId) {
                room = (TalkRoom) data;
                TalkMessage message = (TalkMessage) extra;
                // When roomId is not the current room id, the event goes on only in two cases:
                // the incoming room is a notice room and this screen has room id -999 or is itself
                // a notice room; or the current room id is negative, the incoming unreadCount is 0
                // and isSameRoomOrMember holds. Anything else returns here.
                if (((!room.isNoticeRoom()) || ((this.roomInfo.roomId != -999) && (!this.roomInfo.isNoticeRoom()))) && ((this.roomInfo.roomId >= 0) || (room.unreadCount != 0) || (!isSameRoomOrMember(room, message)))) {
                    return;
                }
            }
        }

        else if (event == 4115) {
            if (this.roomInfo == null) {
                return;
            }
            if (this.currentUser != null) {
                // Event 4115 here updates the current user's profile text in the side menu.
                this.sideMenu.updateMemberProfileInfo(this.currentUser.getId(), (String) data);
            }

        } else if (event == 1049906) {
            // data holds a sequence number as text. Rows up to it are removed and that count is
            // subtracted from pendingCount, which does not go below 0.
            long seq = StringUtils2.toLong((String) data);
            int removed = 0;
            if ((seq > 0L)) {
                removed = this.adapter.removeItemsNotAfter(seq);
            }
            if ((this.activity == null)) {
                return;
            }

            if ((removed > 0)) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                    }
                });
            }
            this.pendingCount -= removed;
            if ((this.pendingCount <= 0)) {
                this.pendingCount = 0;
            }

        } else if (event == 1049897) {
            if ((this.activity == null)) {
                return;
            }
            // data holds a percent as text. The newest row with talkId gets it in its position
            // field.
            final int percent = StringUtils2.toInt((String) data);
            Logger.debug(TAG, "UIUpdater.TALK_SEND_FILE_PROGRESS, percent : " + percent + "%");
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int i, l = TalkRoomFragment2.this.adapter.getCount() - 1;
                    for (i = l; i >= 0; i--) {
                        if (TalkRoomFragment2.this.adapter.getItem(i).talkId == talkId) {
                            TalkRoomFragment2.this.adapter.getItem(i).position = percent;
                            break;
                        }
                    }
                    TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                }

            });
        } else if ((data instanceof TalkRoom)) {
            room = (TalkRoom) data;
            // Other room events pass only when they are for this room, carry a negative id, or
            // bring a self-chat room of a different type.
            if ((room == null) || (!room.isMyTalkRoom()) || (this.roomInfo.roomType == room.roomType)) {
                if ((this.roomInfo == null) || ((this.roomInfo.roomId != roomId) && (roomId >= 0))) {
                    return;
                }
            }
        } else {
            if ((this.roomInfo == null) || ((this.roomInfo.roomId != roomId) && (roomId >= 0))) {
                return;
            }
        }

        if (event == 4) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        // If this room is marked isOpened, a new conversation screen opens with
                        // the new data; otherwise only the title is updated.
                        if (TalkRoomFragment2.this.roomInfo.isOpened) {
                            TalkRoomFragment2.this.roomInfo = (TalkRoom) data;
                            Intent localIntent = new Intent(TalkRoomFragment2.this.requireContext(), TalkConversationActivity.class);
                            localIntent.putExtra("IS_MYTALK", TalkRoomFragment2.this.roomInfo.isMyTalkRoom());
                            localIntent.putExtra("ROOM_INFO", TalkRoomFragment2.this.roomInfo);
                            TalkRoomFragment2.this.startActivity(localIntent);
                        } else {
                            TalkRoomFragment2.this.roomInfo = (TalkRoom) data;
                            TalkRoomFragment2.this.updateRoomTitle();
                        }
                    }
                }
            });
        } else if (event == 1049879) {
            if ((extra == null)) {
                return;
            }
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoom room = (TalkRoom) data;
                    // A send finishing in the self-chat while this screen shows another room type
                    // only shows the toast.
                    if ((room.isMyTalkRoom()) && (TalkRoomFragment2.this.roomInfo.roomType != room.roomType)) {
                        Toast toast = new Toast(TalkRoomFragment2.this.context);
                        toast.setView(((LayoutInflater) TalkRoomFragment2.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_mytalk_toast, null));
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    Logger.info(TAG, "TALK_SEND_COMPLETE, CURR RID : " + TalkRoomFragment2.this.roomInfo.roomId);
                    Logger.info(TAG, "TALK_SEND_COMPLETE, SEND RID : " + room.roomId);
                    Logger.info(TAG, "TALK_SEND_COMPLETE, REQ RID : " + roomId);
                    // Once this screen has a room id, completions for other rooms are ignored.
                    if ((TalkRoomFragment2.this.roomInfo.roomId > -1) && (TalkRoomFragment2.this.roomInfo.roomId != room.roomId)) {
                        return;
                    }
                    TalkRoomFragment2.this.roomInfo = (TalkRoom) data;
                    Logger.info(TAG, "* removeVolatilityMessage() : UIUpdater.TALK_SEND_COMPLETE");

                    TalkRoomFragment2.this.updateRoomTitle();

                    // A negative roomId means the send was requested for a room without a
                    // server id. The rows of this screen are moved from getLocalRoomId() to the
                    // new roomId in the database, and every row except the one just sent gets the
                    // new id in seqNo.
                    if ((roomId < 0) && (TalkRoomFragment2.this.roomInfo.roomId != -999)) {
                        try {
                            int size = TalkRoomFragment2.this.adapter.getCount();
                            int[] resList = new int[size];
                            for (int i = 0; i < TalkRoomFragment2.this.adapter.getCount(); i++)
                                resList[i] = TalkRoomFragment2.this.adapter.getItem(i).talkId;

                            TalkDAOFactory.modifyRoomId(TalkRoomFragment2.this.context, TalkRoomFragment2.this.roomInfo.roomId, resList, TalkRoomFragment2.myUserId);
                            for (int i = 0; i < TalkRoomFragment2.this.adapter.getCount(); i++)
                                if (TalkRoomFragment2.this.adapter.getItem(i).talkId != talkId) {
                                    TalkRoomFragment2.this.adapter.getItem(i).seqNo = TalkRoomFragment2.this.roomInfo.roomId;
                                }
                            TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            if (Logger.isDebugMode()) e.printStackTrace();
                            else {
                                Logger.info(TAG, e.getMessage());
                            }
                        }
                        if ((TalkRoomFragment2.this.roomInfo.unreadCount == 0) || (TalkRoomFragment2.this.roomInfo.unreadCount == 2)) {
                            String topic = "m-talk/silvy/" + String.valueOf(TalkRoomFragment2.this.roomInfo.roomId);
                            MQTTServiceCommand.subscribe(TalkRoomFragment2.this.context, 0, true, topic);
                        }
                    }
                    // The load-more row is hidden once nothing is pending.
                    if (TalkRoomFragment2.this.pendingCount <= 0) TalkRoomFragment2.this.setLoadMoreVisible(false);
                    TalkMessage message = (TalkMessage) extra;
                    ArrayList<TalkMessage> dateList = new ArrayList<>();
                    // When date separator rows are returned, the placeholder row for talkId
                    // is removed and the separators are appended, then the message, so the
                    // separators come before it at the end of the list. Otherwise the placeholder
                    // is replaced in place and keeps its position.
                    dateList = TalkRoomFragment2.this.buildDateSeparators(message);
                    if ((dateList.size() > 0)) {
                        for (int i = TalkRoomFragment2.this.adapter.getCount() - 1; i >= 0; i--) {
                            if (TalkRoomFragment2.this.adapter.getItem(i).talkId == talkId) {
                                TalkRoomFragment2.this.adapter.removeItemAt(i);
                                break;
                            }
                        }

                        for (int i = 0; i < dateList.size(); i++) {
                            TalkRoomFragment2.this.adapter.addItem(dateList.get(i));
                        }
                        TalkRoomFragment2.this.adapter.addItem(message);
                    } else {
                        for (int i = TalkRoomFragment2.this.adapter.getCount() - 1; i >= 0; i--) {
                            if (TalkRoomFragment2.this.adapter.getItem(i).talkId == talkId) {
                                TalkRoomFragment2.this.adapter.setItemAt(i, message);
                                break;
                            }
                        }
                        TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                    }
                    TalkRoomFragment2.this.sendListUpdate(false, false, null);
                    TalkRoomFragment2.this.sending = false;
                }
            });
            // Runs for each completion that gets past the null checks, before the posted runnable
            // executes.
            startTimeSetTimer();
        } else if (event == 1049877) {
            this.sending = false;
            if ((extra == null)) {
                return;
            }
            if ((this.activity == null)) {
                return;
            }
            TalkMessage message = (TalkMessage) extra;
            // Event 1049877 clears sending and hands the room, message and talk id to
            // UpdateMessageRunnable on the UI thread.
            this.activity.runOnUiThread(new UpdateMessageRunnable(this, data, message, talkId));

        } else if (event == 1049878) {
            // Event 1049878 clears sending first. The matching row takes the new viewMode, and
            // lastDeliveryTime is set from the message when it is still 0. For a self-chat
            // mismatch the local self-chat rows are removed instead. The network error message is
            // shown after the null checks either way.
            this.sending = false;
            if ((extra == null)) {
                return;
            }
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoom room = (TalkRoom) data;
                    if (!((room.isMyTalkRoom()) && (TalkRoomFragment2.this.roomInfo.roomType != room.roomType))) {
                        TalkRoomFragment2.this.roomInfo = (TalkRoom) data;
                        TalkRoomFragment2.this.updateRoomTitle();

                        for (int i = 0; i < TalkRoomFragment2.this.adapter.getCount(); i++) {
                            if (TalkRoomFragment2.this.adapter.getItem(i).talkId == talkId) {
                                TalkRoomFragment2.this.adapter.getItem(i).viewMode = ((TalkMessage) extra).viewMode;
                                TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                                if (TalkRoomFragment2.this.lastDeliveryTime == 0L)
                                    TalkRoomFragment2.this.lastDeliveryTime = ((TalkMessage) extra).timestamp;
                                return;
                            }
                        }
                        return;
                    }
                    try {
                        TalkDAOFactory.removeRoom2(TalkRoomFragment2.this.context, -1, 50, 50);
                    } catch (DbException e) {
                        if (Logger.isDebugMode()) e.printStackTrace();
                        else
                            Logger.info(TAG, e.getMessage());
                    }
                }
            });
            this.dialogManager.showMessage(this.context.getResources().getString(R.string.network_error_not_available), this.context.getResources().getString(R.string.confirm));

        } else if (event == 1049881) {
            if ((this.activity == null)) {
                return;
            }
            this.roomInfo = ((TalkRoom) data);
            Logger.info(TAG, "* removeVolatilityMessage() : UIUpdater.TALK_NOTICE_UPDATE");

            // Event 1049881 replaces the room and removes the temporary rows before the banner is
            // redrawn on the UI thread.
            removeVolatileItems(true);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment2.this.updateNotice(false);
                }
            });

        } else if (event == 1049888) {
            // extra must carry an Integer here. With 0, the read-update broadcast and the
            // cleanup wait until the dialog is dismissed. Any other value does both at once.
            int ret = (Integer) extra;
            if (ret == 0) {
                this.dialogManager.showMessageWithOptions(this.context.getResources().getString(R.string.talk_room_close_room_dialog), this.context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent localIntent = new Intent(TalkRoomFragment2.this.context, MTBroadcastReceiver.class);
                        localIntent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        localIntent.putExtra("ROOM_ID", TalkRoomFragment2.this.roomInfo.roomId);
                        TalkRoomFragment2.this.context.sendBroadcast(localIntent);

                        TalkRoomFragment2.this.onDestroyCleanup();
                    }
                });
            } else {
                Intent localIntent = new Intent(this.context, MTBroadcastReceiver.class);
                localIntent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                localIntent.putExtra("ROOM_ID", this.roomInfo.roomId);
                this.context.sendBroadcast(localIntent);

                onDestroyCleanup();
            }

        } else if (event == 1049875) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        TalkRoomFragment2.this.roomInfo = (TalkRoom) data;
                        // The arguments also keep the latest room.
                        TalkRoomFragment2.this.getArguments().putParcelable("ROOM_INFO", TalkRoomFragment2.this.roomInfo);

                        TalkRoomFragment2.this.updateRoomTitle();
                        // Type 30 rooms also re-apply the list's stack-from-bottom setting.
                        if (TalkRoomFragment2.this.roomInfo.roomType == 30) TalkRoomFragment2.this.updateStackFromBottom();
                        TalkRoomFragment2.this.sideMenu.updateMemberList(TalkRoomFragment2.this.currentUser, TalkRoomFragment2.this.roomInfo);
                    }
                }
            });
        } else if (event == 1049876) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        TalkRoom room = (TalkRoom) data;
                        // Event 1049876 adopts the room unless it is a self-chat of a different
                        // type.
                        if ((!room.isMyTalkRoom()) || (TalkRoomFragment2.this.roomInfo.roomType == room.roomType)) {
                            TalkRoomFragment2.this.roomInfo = (TalkRoom) data;
                            TalkRoomFragment2.this.updateRoomTitle();
                        }

                    }

                }

            });
        } else if (event == 1049893) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 1049893 flushes only one kind of queued data per event, in this order:
                    // id list, single talk id, attachment, record.
                    if (TalkRoomFragment2.this.pendingIds != null)
                        TalkRoomFragment2.this.flushDeleteQueue();
                    else if (talkId != 0)
                        TalkRoomFragment2.this.forwardTalk(talkId, false);
                    else if (TalkRoomFragment2.this.pendingMessage != null)
                        TalkRoomFragment2.this.sendPendingAttachment();
                    else if (TalkRoomFragment2.this.pendingFile != null)
                        TalkRoomFragment2.this.sendPendingRecord();
                }
            });
        } else if (event == 4115) {
            if ((this.roomInfo.notice != null) && (this.roomInfo.notice.getRegIdentifier() == this.userSession.getUserIdNfr())) {
                String avatarUrl = (String) data;
                this.roomInfo.notice.setPhotoUrl(avatarUrl);
                if (!StringUtils2.isEmpty(avatarUrl))
                    this.imageLoader.displayImage(avatarUrl, this.noticeProfileImage, this.thumbOptions);
                else
                    this.noticeProfileImage.setImageResource(R.drawable.thumb_room_default);
            }
        } else if (event == 524302) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != roomId)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 524302 carries the new favorite flag in extra. A change re-runs the
                    // lock overlay.
                    boolean value = (Boolean) extra;
                    if (TalkRoomFragment2.this.roomInfo.isFavorite == value) return;
                    TalkRoomFragment2.this.roomInfo.isFavorite = value;
                    TalkRoomFragment2.this.setEmoticonVisible(value);
                }
            });
        } else if (event == 524308) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != roomId)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The value comes from talkId, not from data, for this event.
                    TalkRoomFragment2.this.roomInfo.sortOrder = talkId;
                    TalkRoomFragment2.this.updateSendLock();
                }
            });
        } else if (event == 524309) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != roomId)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 524309 carries the new isNew flag, shown as the side menu's favorite
                    // entry.
                    boolean value = (Boolean) extra;
                    if (TalkRoomFragment2.this.roomInfo.isNew == value) return;
                    TalkRoomFragment2.this.roomInfo.isNew = value;
                    TalkRoomFragment2.this.sideMenu.updateRoomFavorite(value ? RoomOption.ROOM_FAVORITE_ON : RoomOption.ROOM_FAVORITE_OFF);
                }
            });
        } else if (event == 524310) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != roomId)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkBookmarkDto dto = (TalkBookmarkDto) data;
                    TalkMessage message = TalkRoomFragment2.this.adapter.findItemById(dto.getTalkId());
                    if (message != null) {
                        // Event 524310: the bookmark id is stored in the row's resultCode.
                        message.resultCode = dto.getBookmarkId();
                        TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (event == 524311) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != roomId)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomEventData dto = (RoomEventData) data;
                    for (Integer id : dto.getTalkIds()) {
                        TalkMessage message = TalkRoomFragment2.this.adapter.findItemById(id);
                        if (message != null) {
                            // Event 524311: the listed rows get resultCode -1.
                            message.resultCode = -1;
                        }
                    }
                    TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Sends the attachment brought in as TALK_FILE as a type-20 message and clears it, so it is
     * sent once. It is synchronized together with sendPendingRecord and flushDeleteQueue.
     */
    public synchronized void sendPendingAttachment() {
        if (this.pendingMessage != null) {
            AttachFile attachFile = new AttachFile();
            attachFile.setContentType(this.pendingMessage.getContentType());
            attachFile.setFilePath(this.pendingMessage.getLocalFilePath());
            attachFile.setOriginFileName(FileUtils2.getFileName(this.pendingMessage.getLocalFilePath()));
            attachFile.setLocalFilePath(this.pendingMessage.getLocalFilePath());
            attachFile.attachStatus = this.pendingMessage.attachStatus;
            sendMessage(20, null, attachFile);
            this.pendingMessage = null;
        }
    }


    /**
     * Sends the TALK_FILE_ID record, keeping its file id, as a type-999 message and clears it.
     */
    public synchronized void sendPendingRecord() {
        if (this.pendingFile != null) {
            AttachFile attachFile = new AttachFile();
            attachFile.setFileId(this.pendingFile.getFileId());
            attachFile.setContentType(this.pendingFile.getContentType());
            attachFile.setFilePath(this.pendingFile.getLocalFilePath());
            attachFile.setOriginFileName(this.pendingFile.getFileName());
            attachFile.setLocalFilePath(this.pendingFile.getLocalFilePath());
            attachFile.attachStatus = this.pendingFile.attachStatus;
            sendMessage(999, null, attachFile);
            this.pendingFile = null;
        }
    }


    /**
     * Forwards the queued talk ids: one forwardToMyTalk call per id in the self-chat, or one
     * batched forwardTalkList otherwise. The queue is then emptied.
     */
    public synchronized void flushDeleteQueue() {
        if ((this.pendingIds != null) && (this.pendingIds.size() > 0)) {
            if (this.isMyTalk) {
                for (int id : this.pendingIds) {
                    forwardToMyTalk(id);
                }
            } else {
                forwardTalkList(this.pendingIds, false);
            }
            this.pendingIds.clear();
        }
    }


    /**
     * A successful paging reset also redraws the title and the notice banner.
     */
    @Override
    protected boolean resetPaging() {
        boolean result = super.resetPaging();
        if (result) {
            updateRoomTitle();
            updateNotice(false);
        }
        return result;
    }


    /**
     * After each load: with an unread jump pending, the row listener is attached 500 ms later; a
     * FIND_MESSAGE_TID in the arguments is consumed (set back to -1) and scrolled to 500 ms later.
     */
    @Override
    public void onLoadFinished(Loader<AsyncResult<List<TalkMessage>>> loader, AsyncResult<List<TalkMessage>> result) {
        super.onLoadFinished(loader, result);
        if (this.highlightedMessageId != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment2.this.adapter.setRowRenderedListener(TalkRoomFragment2.this.scrollListener);
                }
            }, 500L);
        }

        int tid = getArguments() == null ? -1 : getArguments().getInt("FIND_MESSAGE_TID", -1);
        if (tid != -1) {
            getArguments().putInt("FIND_MESSAGE_TID", -1);
            final int targetId = tid;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment2.this.scrollTargetId = targetId;
                    TalkRoomFragment2.this.sendUpdateList(true);
                }
            }, 500L);
        }
    }

    /**
     * Colours the header, search bar and icons for the chosen chat background. Dark backgrounds
     * get the light variants and light backgrounds the dark ones.
     */
    @Override
    protected Background applyTheme() {
        Background prefs = super.applyTheme();
        this.headerLayout.setBackgroundResource(prefs.getColorRes());
        this.searchTitleLayout.setBackgroundResource(prefs.getColorRes());
        this.titleDivider.setBackgroundResource(prefs.getColorRes());
        this.titleText.setTextColor(prefs.isDark() ? this.getResources().getColor(R.color.title_light) : this.getResources().getColor(R.color.title_dark));
        this.titleCountText.setTextColor(prefs.isDark() ? this.getResources().getColor(R.color.title_light) : this.getResources().getColor(R.color.title_dark));
        if (this.searchInput != null) {
            this.searchInput.setTextColor(prefs.isDark() ? this.getResources().getColor(R.color.search_edit_light) : this.getResources().getColor(R.color.search_edit_dark));
            this.searchInput.setHintTextColor(prefs.isDark() ? this.getResources().getColor(R.color.search_hint_light) : this.getResources().getColor(R.color.search_hint_dark));
        }
        this.backButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chat_back_light : R.drawable.icon_chat_back_dark);
        this.backSearchButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chat_back_light : R.drawable.icon_chat_back_dark);
        this.menuButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_more_light : R.drawable.icon_more_dark);
        this.scrollDownButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chatsearch_light : R.drawable.icon_chatsearch_dark);
        this.searchIcon.setBackgroundResource(prefs.isDark() ? R.drawable.chat_icon_search_light : R.drawable.chat_icon_search_dark);
        this.sendLockIcon.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chatlock_light : R.drawable.icon_chatlock_dark);
        if (searchNextButton != null) {
            searchNextButton.setBackgroundResource(prefs.isDark() ? R.drawable.chat_search_next_light : R.drawable.chat_search_next_dark);
            searchPrevButton.setBackgroundResource(prefs.isDark() ? R.drawable.chat_search_prev_light : R.drawable.chat_search_prev_dark);
        }

        return prefs;
    }

    /**
     * Every title refresh also runs updateViews(false). updateViews calls the parent method
     * directly, so the two do not call each other in a loop.
     */
    @Override
    protected void updateRoomTitle() {
        super.updateRoomTitle();
        updateViews(false);
    }

    /**
     * 대화방 화면 상태 갱신
     */
    protected void updateViews(boolean hideApproval) {
        super.updateRoomTitle();
        if (roomInfo.roomType == 3) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (isSearching) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Type 1 rooms disable attaching; self-chat rooms allow it only as notice rooms.
            if (roomInfo.roomType == 1) {
                attachButton.setEnabled(false);
            } else {
                if (roomInfo.isMyTalkRoom()) {
                    if (roomInfo.isNoticeRoom()) {
                        attachButton.setEnabled(true);
                    } else {
                        attachButton.setEnabled(false);
                    }
                } else {
                    attachButton.setEnabled(true);
                }
            }
        }
        updateSendButton();

        // The count is shown for rooms whose unreadCount is neither 0 nor 3 and that are not
        // self-chats. Example: getMemberCount 4 shows "(5)".
        if (roomInfo.unreadCount != 0
                && roomInfo.unreadCount != 3
                && !roomInfo.isMyTalkRoom()) {
            titleCountText.setVisibility(View.VISIBLE);
            titleCountText.setText("(" + (roomInfo.getMemberCount() + 1) + ")");
        } else {
            titleCountText.setVisibility(View.GONE);
        }

        String message = roomInfo.lastMessage;
        // unreadCount-0 rooms prefix the partner's company, e.g. "(Acme) Kim"; a custom title
        // replaces all of this.
        if (roomInfo.unreadCount == 0 && roomInfo.attachment != null && !TextUtils.isEmpty(roomInfo.attachment.getCompany())) {
            message = "(" + roomInfo.attachment.getCompany() + ") " + message;
        }
        if (!TextUtils.isEmpty(customTitle)) {
            message = customTitle;
        }
        titleText.setText(message);
        initRoomTitle.setText(message);

        if (roomInfo.roomType == 30) {
            securityIcon.setVisibility(View.VISIBLE);
        } else {
            securityIcon.setVisibility(View.GONE);
        }

        if (roomInfo.roomType == 1) {
            pcIcon.setVisibility(View.VISIBLE);
        } else {
            pcIcon.setVisibility(View.GONE);
        }

        if (adapter != null && adapter.getCount() != 0) {
            scrollDownButton.setVisibility(View.VISIBLE);
        } else {
            scrollDownButton.setVisibility(View.GONE);
        }

        // Check mode hides the menu, icons, count and send bar and shows the edit title.
        if (adapter.isCheckMode()) {
            menuButton.setVisibility(View.GONE);
            if (adapter != null && adapter.getCount() != 0) {
                scrollDownButton.setVisibility(View.VISIBLE);
            } else {
                scrollDownButton.setVisibility(View.GONE);
            }
            securityIcon.setVisibility(View.GONE);
            pcIcon.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            titleCountText.setVisibility(View.GONE);
            titleText.setText(context.getString(R.string.option_talk_msg_edit));
        } else {
            setHasOptionsMenu(true);
            menuButton.setVisibility(View.VISIBLE);
        }
        if (roomInfo.notice != null) {
            refreshRoomNotice();
        }
        if (highlightedMessageId != 0) {
            unreadMessageButton.setVisibility(View.VISIBLE);
        } else {
            unreadMessageButton.setVisibility(View.GONE);
        }
        // The approval bar shows only for a room without a server id, not a self-chat and not type
        // 30, with more than one member.
        if (hideApproval || isMyTalk || roomInfo.roomId >= 0 || roomInfo.roomType == 30) {
            approvalBar.setVisibility(View.GONE);
        } else {
            approvalBar.setVisibility(roomInfo.getMemberCount() > 1 ? View.VISIBLE : View.GONE);
            if (AppConfig.showRoomApproval) {
                approvalBar.findViewById(R.id.btn_room_approval).setVisibility(View.VISIBLE);
            } else {
                approvalBar.findViewById(R.id.btn_room_approval).setVisibility(View.GONE);
            }
        }
        if (emoticonVisible || roomInfo.isOpened) {
            attachButton.setEnabled(false);
        }

        updateLockState();
        updateSendLock();

        hideEmoticonLayout();
        showButtons();

        sideMenu.updateMenu(myUserId);
        sideMenu.updateMemberList(currentUser, roomInfo);
    }

    // <<<< 멘션 관련 처리

    public MentionInfo parseMention(String content, int end) {
        // Scans backwards from end - 1 to the nearest whitespace and returns a span only if that
        // word starts with '@'. For "hi @kim" with end 7, the scan stops at index 2, so s = 3 and
        // the result is MentionInfo(3, 7, "kim").
        int s = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = end - 1; i >= 0; --i) {
            String c = String.valueOf(content.charAt(i));
            // Any whitespace, including line breaks, ends the word.
            if (c.matches("[\\n\\r\\s]")) {
                break;
            } else {
                sb.insert(0, c);
                s = i;
            }
        }
        if (sb.length() != 0 && '@' == sb.charAt(0)) {
            Logger.log(TAG, "checkMention, mentionText : " + sb + ", sub : " + content.substring(s, end));
            return (new MentionInfo(s, end, sb.substring(1, sb.length())));
        }
        return null;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the page so the next refreshEmoticons reopens it.
        emoticonPage = position;
    }

    /**
     * The window background is cleared, and initViews runs once the view and arguments are
     * available.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawable(null);
        initViews();
    }

    /**
     * Handles results from the title editor, the camera and the pickers, and turns them into
     * attachments to send. Codes 5123, 5124 and 5125 go to the last branch, which needs RESULT_OK.
     * Most other codes check their own result. A single picked image and the 5130 camera image go
     * through the crop screen first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.info(TAG, "onActivityResult()" + requestCode);

        // 4865 returns the name typed on the approval bar.
        if (requestCode == 4865 && resultCode == Activity.RESULT_OK) {
            customTitle = data.getStringExtra("ROOM_NAME");
            titleText.setText(customTitle);
            initRoomTitle.setText(customTitle);
        }

        // 5132 sends only the first attachment returned.
        if (requestCode == 5132) {
            if (data == null) {
                return;
            }
            ArrayList<AttachFile> list = data.getParcelableArrayListExtra("list");
            if (list == null || list.size() == 0) {
                return;
            }
            sendMessage(20, null, list.get(0));
        } else if (requestCode == 5130) {
            checkMdmStatus(true, null);
            if (data == null || !data.hasExtra("filePath")) {
                return;
            }
            String imgPath = data.getStringExtra("filePath");
            // The camera file is shared through the app's FileProvider authority, package name
            // plus ".provider".
            cameraImageUri = FileProvider.getUriForFile(requireContext(), getActivity().getPackageName() + ".provider",
                    new File(imgPath));
            Logger.debug(TAG, "ATTACH_YU_CAMERA, filePath : " + imgPath + ", mImageCaptureUri : " + cameraImageUri);
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
            intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
            // requestCode is 5130 in this branch, so the album flag is false.
            intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121);
            intent.putExtra("ImgPath", data.getStringExtra("filePath"));
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.setData(cameraImageUri);

            // The cropped result returns under CROP_REQUEST_CODE.
            startActivityForResult(intent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
        }
        else if (requestCode == 5131) {
            checkMdmStatus(true, null);
            if (data == null || !data.hasExtra("filePath")) {
                return;
            }

            String filePath = data.getStringExtra("filePath");
            String fileName = data.getStringExtra("VIDEO_NAME");
            // The recorded video's path is built from the directory and the file name.
            File newFile = new File(filePath, fileName);
            String recordedVideoFileName = newFile.getAbsolutePath();

            AttachFile attachFile = new AttachFile();
            attachFile.setContentType((short) 1);
            attachFile.setFilePath(recordedVideoFileName);
            attachFile.setOriginFileName(FileUtils2.getFileName(recordedVideoFileName));
            attachFile.setOriginThumb(recordedVideoFileName);
            attachFile.attachStatus = TalkMessage.DownloadStatus.DELETE;

            sendMessage(20, null, attachFile);
        }
        else if (requestCode != 5123 && requestCode != 5124 && requestCode != 5125) {
            if (requestCode == 5129 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<Uri> pickList = new ArrayList<>();

                    // Multiple selection arrives as ClipData, a single pick as getData.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            pickList.add(clipData.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        pickList.add(data.getData());
                    }

                    List<AttachFile> fileList = new ArrayList<>();
                    for (Uri uri : pickList) {
                        Logger.debug(TAG, "ACTION_OPEN_DOCUMENT, uri : " + uri);
                        Cursor cursor = null;
                        try {
                            String[] proj = {
                                    MediaStore.Images.Media.DISPLAY_NAME,
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media.SIZE
                            };

                            // The display name gives the file's type code and original name, and
                            // the uri itself is kept as the path.
                            cursor = context.getContentResolver().query(uri, proj, null, null, null);

                            AttachFile fileAttachFile = null;

                            if (cursor != null && cursor.moveToFirst()) {
                                int column_name = cursor.getColumnIndexOrThrow(proj[0]);
                                cursor.getColumnIndexOrThrow(proj[1]);
                                do {
                                    fileAttachFile = new AttachFile();
                                    fileAttachFile.setContentType(FileUtils2.getFileTypeCode(cursor.getString(column_name)));
                                    fileAttachFile.setFilePath(uri.toString());
                                    fileAttachFile.setOriginFileName(cursor.getString(column_name));
                                } while (cursor.moveToNext());
                            } else if ("file".equals(uri.getScheme()) && !StringUtils2.isEmpty(uri.getPath())) {
                                String filename = uri.getLastPathSegment();
                                fileAttachFile = new AttachFile();
                                fileAttachFile.setContentType(FileUtils2.getFileTypeCode(filename));
                                fileAttachFile.setFilePath(uri.toString());
                                fileAttachFile.setOriginFileName(filename);
                            }
                            if (fileAttachFile != null) {
                                // One disallowed extension stops the whole batch with a toast, and
                                // nothing from it is sent.
                                if (!FileUtils2.isExtensionAllowed(getActivity(), fileAttachFile.getOriginFileName())) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.not_allow_file_ext,
                                                    FileUtils2.getExtension((fileAttachFile.getOriginFileName()))),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                fileList.add(fileAttachFile);
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(TAG, e.getMessage());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }

                    if (fileList.size() > 0) {
                        sendMessageList(20, null, fileList);
                    } else {
                        Logger.debug(TAG, "ACTION_OPEN_DOCUMENT, list : " + fileList);
                    }
                }
            }
            else if (requestCode == 5126) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<NormalFile> pickList = data.getParcelableArrayListExtra("ResultPickFILE");
                    List<AttachFile> fileList = new ArrayList<>();
                    for (int i = 0; i < pickList.size(); i++) {
                        String path = pickList.get(i).getPath();
                        AttachFile fileAttachFile = new AttachFile();
                        fileAttachFile.setContentType((short) 3);
                        fileAttachFile.setFilePath(path);
                        fileAttachFile.setOriginFileName(FileUtils2.getFileName(path));
                        fileAttachFile.setLocalFilePath(path);
                        Logger.info(TAG, "ContentType : " + fileAttachFile.getContentType());
                        Logger.info(TAG, "DownUrl : " + fileAttachFile.getFilePath());
                        Logger.info(TAG, "OrgFileName : " + fileAttachFile.getOriginFileName());
                        fileList.add(fileAttachFile);
                        // The check comes after adding, but a failure returns before anything is
                        // sent.
                        if (!FileUtils2.isExtensionAllowed(getActivity(), fileAttachFile.getOriginFileName())) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.not_allow_file_ext,
                                            FileUtils2.getExtension((fileAttachFile.getOriginFileName()))),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    sendMessageList(20, null, fileList);
                }
            }
            else if (requestCode == 5122) {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
                    intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
                    intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121);
                    intent.putExtra("ImgPath", currentText);
                    intent.putExtra("ROOM_INFO", roomInfo);
                    intent.setData(cameraImageUri);

                    startActivityForResult(intent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
                }
            }
            else if (requestCode == IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {

                    if (data == null) {
                        Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    FileUtils2.deleteFile(cameraImageUri.getPath());

                    String corpImgPath = data.getStringExtra("image-path");
                    if (corpImgPath == null) {
                        Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AttachFile attachFile = new AttachFile();
                    attachFile.setContentType((short) 0);
                    attachFile.setFilePath(corpImgPath);
                    attachFile.setOriginFileName(FileUtils2.getFileName(corpImgPath));
                    attachFile.setOriginThumb(corpImgPath);
                    attachFile.attachStatus = TalkMessage.DownloadStatus.DELETE;

                    sendMessage(20, null, attachFile);
                }
            }
            else if (requestCode == 5121) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ImageFile> pickList = data.getParcelableArrayListExtra("ResultPickImage");
                    // A single picked image goes through the crop screen first
                    if (pickList.size() == 1) {
                        cameraImageUri = findImageUri(pickList.get(0).getPath());
                        if (!FileUtils2.isExtensionAllowed(getActivity(), pickList.get(0).getPath())) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.not_allow_file_ext, FileUtils2.getExtension((pickList.get(0).getPath()))),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        Intent intent = new Intent(context, CropImageActivity.class);
                        intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
                        intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
                        intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121);
                        intent.putExtra("ImgPath", currentText);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        intent.setData(cameraImageUri);

                        startActivityForResult(intent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
                        return;
                    }

                    List<AttachFile> imgList = new ArrayList<>();

                    AttachFile imgAttachFile;
                    for (int i = 0; i < pickList.size(); i++) {
                        String path = saveImageFromUri(findImageUri(pickList.get(i).getPath()));
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        imgAttachFile = new AttachFile();
                        imgAttachFile.setContentType((short) 0);
                        imgAttachFile.setFilePath(path);
                        imgAttachFile.setOriginFileName(FileUtils2.getFileName(path));
                        imgAttachFile.setOriginThumb(path);

                        imgList.add(imgAttachFile);
                        if (!FileUtils2.isExtensionAllowed(getActivity(), imgAttachFile.getOriginFileName())) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.not_allow_file_ext,
                                            FileUtils2.getExtension((imgAttachFile.getOriginFileName()))),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    sendMessageList(20, null, imgList);
                }
            }
            else if (requestCode == 5127) {
                if (resultCode == Activity.RESULT_OK) {
                    sendPendingAttachment();
                }
            }
            else if (requestCode == 5128 && resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                return;
            }

            AttachFile attachFile = null;
            // 5125 audio files are found under the audio directory by the returned name.
            if (requestCode == 5125) {
                String recordAudio = data.getStringExtra("AUDIO_RECORD_FILE_NAME");
                attachFile = new AttachFile();
                attachFile.setContentType((short) 2);
                attachFile.setFilePath(AppConfig.Defaults.StoragePaths.audioDir + recordAudio);
                attachFile.setOriginFileName(recordAudio);
            } else if (requestCode == 5123) {
                ArrayList<VideoFile> pickList = data.getParcelableArrayListExtra("ResultPickVideo");
                if (pickList.size() > 0) {
                    String path = pickList.get(0).getPath();
                    attachFile = new AttachFile();
                    attachFile.setContentType((short) 1);
                    attachFile.setFilePath(path);
                    attachFile.setOriginFileName(FileUtils2.getFileName(path));
                }
            } else {
                Uri uri = data.getData();
                String[] proj = {
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE
                };

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Cursor cursor = null;
                    if (DocumentsContract.isDocumentUri(this.context, uri)) {
                        // Document id is "<type>:<id>"; look the id up among external videos
                        String docId = DocumentsContract.getDocumentId(uri);
                        String[] split = docId.split(":");
                        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{split[1]};

                        try {
                            cursor = this.context.getContentResolver().query(contentUri, proj, selection, selectionArgs, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_name = cursor.getColumnIndexOrThrow(proj[0]);
                                int column_path = cursor.getColumnIndexOrThrow(proj[1]);
                                do {
                                    attachFile = new AttachFile();
                                    attachFile.setContentType((short) 1);
                                    attachFile.setFilePath(cursor.getString(column_path));
                                    attachFile.setOriginFileName(cursor.getString(column_name));
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(TAG, e.getMessage());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    } else {
                        try {
                            cursor = this.context.getContentResolver().query(uri, proj, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_name = cursor.getColumnIndexOrThrow(proj[0]);
                                int column_path = cursor.getColumnIndexOrThrow(proj[1]);
                                do {
                                    attachFile = new AttachFile();
                                    attachFile.setContentType((short) 1);
                                    attachFile.setFilePath(cursor.getString(column_path));
                                    attachFile.setOriginFileName(cursor.getString(column_name));
                                } while (cursor.moveToNext());
                            } else if ("file".equals(uri.getScheme())) {
                                String path = uri.getPath();
                                if (!StringUtils2.isEmpty(path)) {
                                    String filename = uri.getLastPathSegment();

                                    attachFile = new AttachFile();
                                    attachFile.setContentType((short) 1);
                                    attachFile.setFilePath(path);
                                    attachFile.setOriginFileName(filename);
                                }
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(TAG, e.getMessage());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }
                }
            }

            // The permission is checked again before sending; without it a toast shows and nothing
            // is sent.
            String storagePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                    : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (!hasPermission(storagePermission)) {
                Toast.makeText(context, context.getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
                return;
            }

            if (attachFile != null && !StringUtils2.isEmpty(attachFile.getFilePath())) {
                Logger.info(TAG, "ContentType : " + attachFile.getContentType());
                Logger.info(TAG, "DownUrl : " + attachFile.getFilePath());
                Logger.info(TAG, "OrgFileName : " + attachFile.getOriginFileName());

                if (!FileUtils2.isExtensionAllowed(getActivity(), attachFile.getOriginFileName())) {
                    // The toast names the extension from the file name, or from the original name
                    // when the file name is empty.
                    String target = TextUtils.isEmpty(attachFile.getFileName()) ? attachFile.getOriginFileName() : attachFile.getFileName();
                    Toast.makeText(getActivity(),
                            getString(R.string.not_allow_file_ext, FileUtils2.getExtension(target)),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                sendMessage(20, null, attachFile);
            }
        }
    }

    /**
     * Re-applies the editor line limit, rebuilds the emoticon pager 200 ms later if the view still
     * exists, refreshes an open attach popup and resizes the panel for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupInputEditor();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }

                initEmoticonPager();
            }
        }, 200);

        if (attachMenu != null && attachMenu.isShowing()) {
            attachMenu.refresh();
        }

        // A stored height wins over the default keyboard height. For example, with
        // measuredPortraitKeyboardHeight 0 in portrait, getPortraitKeyboardHeight() is used instead.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyInputHeight(measuredLandscapeKeyboardHeight == 0 ? getLandscapeKeyboardHeight() : measuredLandscapeKeyboardHeight);
        } else {
            applyInputHeight(measuredPortraitKeyboardHeight == 0 ? getPortraitKeyboardHeight() : measuredPortraitKeyboardHeight);
        }
    }

    /**
     * The window starts with the keyboard hidden and resizing on. A notification launch with an
     * incomplete session shows the logout message and broadcasts logout when it is dismissed. The
     * emoticon tab starts at 0 when a usage record exists, otherwise at the first EMOTICON
     * category.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        highlightedMessageId = findFirstUnreadIndex();
        reloadRoomInfo = getArguments().getBoolean("IS_NOTIFICATION", false);
        if (reloadRoomInfo) {
            // Any missing user id, auth id, group code or device id counts as logged out.
            if (userSession.getUserIdNfr() <= 0 || StringUtils2.isEmpty(userSession.getAuthId())
                    || StringUtils2.isEmpty(userSession.getGroupCode()) || myUserId <= 0 || userSession.getDeviceIdNfr() <= 0) {

                dialogManager.showMessageWithOptions(context.getResources().getString(R.string.error_device_logout),
                        context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                context.sendBroadcast(intent);

                                onDestroyCleanup();
                            }
                        });
                return;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (myKM.inKeyguardRestrictedInputMode()) {
                        Logger.d(TAG, "@@@@@ onCreate() : checkRemoveMessage, processMessageReadAction");
                        markMessagesRead();
                        sendReadAction();
                    }
                }
            }
        }

        setHasOptionsMenu(true);

        try {
            if (EmoticonRecordStore.getInstance().hasRecord(null)) {
                emoticonTabIndex = 0;
                return;
            }

            List<ChatAddTab> tabList = EmoticonManager.getInstance().getVisibleCategories();
            // If no category is of type EMOTICON, emoticonTabIndex keeps its current value.
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).getType() == ItemType.EMOTICON) {
                    emoticonTabIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Dispatches clicks by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_bookmark) {
            startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class)
                    .putExtra("ROOM_INFO", roomInfo));
        } else if (view.getId() == R.id.btn_lock) {
            setEmoticonVisible(false);
        } else if (view.getId() == R.id.btn_room_approval) {
            requestRoomInfo();
        } else if (view.getId() == R.id.btn_room_name_modify) {
            Intent intent = new Intent(context, TalkRoomTitleModifyActivity.class);
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("IS_INIT_ROOM_NAME", true);
            intent.putExtra("INIT_ROOM_NAME", customTitle);
            startActivityForResult(intent, 4865);
        } else if (view.getId() == R.id.btn_move_unread_message) {
            // The jump button hides itself and the list scrolls to the first unread message.
            view.setVisibility(View.GONE);
            scrollTargetId = highlightedMessageId;
            highlightedMessageId = 0;

            sendUpdateList(true);
        } else if (view.getId() == R.id.conversation_layout) {
            hideAllPanels();
        } else if (view.getId() == R.id.back_button) {
            hideAllPanels();
            handleBackPress();

        } else if (view.getId() == R.id.back_search_button) {
            toggleInputMode(isSearching);
        } else if (view.getId() == R.id.emoticonBtn) {
            // Taps during the panel-to-keyboard switch are ignored.
            if (isInputLocked) {
                return;
            }

            // Keyboard up: swap it for the panel. Panel up: swap it for the keyboard. Neither:
            // open the panel.
            if (messageInput.isKeyboardShown()) {
                showEmoticonPanel();
            } else if (emoticonPanel.getVisibility() == View.VISIBLE) {
                hideEmoticonPanel();
            } else {
                showEmoticons();
            }

        } else if (view.getId() == R.id.menu_icon) {
            // With AppConfig.debugFlagU on, the menu opens only when sortOrder is 1.
            if (AppConfig.debugFlagU && roomInfo.sortOrder != 1) {
                return;
            }

            sideMenu.updateMenu(myUserId);
            sideMenu.showOrHide();

        } else if (view.getId() == R.id.manage_icon) {
            toggleInputMode(isSearching);
        } else if (view.getId() == R.id.btn_message_add) {
            hideAllPanels();

            attachMenu.setItems(AttachOption.getAvailableItems());
            attachMenu.refresh();
            attachMenu.show();
        } else if (view.getId() == R.id.btn_reply_cancel) {
            showReply(false, null);
        } else if (view.getId() == R.id.send_btn_text_layout) {
            if (isSendMode) {
                // The text is sent with mentions expanded, then the lock overlay is re-applied.
                sendMessage(10, getInputText(), null);
                setEmoticonVisible(true);
            } else {
                final String mobile = roomInfo.attachment.getMobile();
                final String tel = roomInfo.attachment.getOffice();
                // With both numbers a chooser is shown; with one, the office number is used when
                // present, otherwise the mobile.
                if (StringUtils2.isEmpty(mobile) == false && StringUtils2.isEmpty(tel) == false) {
                    final String popupTitle = getString(R.string.popup_call);
                    final String[] phones = {mobile, tel};
                    dialogManager.showSelectionListWithTwoMessages(phones, false, new ListDialog.ItemCallback() {
                        @Override
                        public void onItemSelected(View itemView, int itemPosition, Object tag) {
                            // -1 means no item was chosen
                            if (itemPosition == -1) {
                                return;
                            }

                            callPhone(phones[itemPosition]);
                        }
                    }, popupTitle, context.getResources().getString(R.string.cancel));
                } else {
                    callPhone(StringUtils2.isEmpty(tel) == false ? tel : mobile);
                }
            }

        } else if (view.getId() == R.id.sticker_cancel) {
            clearReply();
        } else if (view.getId() == R.id.btn_noti_open) {
            // The stored tag is the current expanded state, so this toggles the banner.
            updateNotice((Boolean) noticeText.getTag());
        } else if (view.getId() == R.id.notice_content_layout) {
            if (AppConfig.debugFlagL) {
                RoomNoticeActivity.startWithNotice(getActivity(), roomInfo,
                        NoticeDto.fromRoom(context, roomInfo.notice, roomInfo.roomId, 1));
            } else {
                updateNotice((Boolean) noticeText.getTag());
            }
        } else if (view.getId() == R.id.notice_no_open_button) {
            // With AppConfig.debugFlagL on, only the user whose id matches getOrgTalkId can delete
            // the notice; everyone else just clears it locally.
            if (AppConfig.debugFlagL) {
                // Only when the notice's org talk id equals myUserId is deletion
                // offered. Other users just refresh the room info.
                if (roomInfo.notice.getOrgTalkId() == myUserId) {
                    dialogManager.showConfirm(getString(R.string.notice_delete_1), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Deletes the room notice on the server
                            TALKTasRequester work = new PPNOTI003Requester(context, roomInfo.roomId,
                                    roomInfo.notice.getNoticeId(), 1, errorHandler);
                            work.makeTasRequest();
                            sendRequest(work);
                        }
                    });
                } else {
                    updateRoomInfo();
                }
            } else {
                updateRoomInfo();
            }
        } else if (view.getId() == R.id.btn_notice_hide) {
            // Unfolding clears the folding flag, saves it, then draws the collapsed banner.
            try {
                RoomNotice notice = roomInfo.notice;
                if (notice != null) {
                    notice.setFolding(false);
                    TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);
                }
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.d(TAG, e.getMessage());
                }
            }

            updateNotice(false);
        } else if (view.getId() == R.id.notice_hide_button) {
            loadRoomImage();
        } else if (view.getId() == R.id.below_btn) {
            if (searchResults == null || searchResults.size() == 0) {
                return;
            }
            // Example: with 3 results at index 2, next makes the index 3, which stops there,
            // disables next and toasts.
            if (++searchIndex >= searchResults.size()) {
                searchIndex = searchResults.size();
                searchNextButton.setEnabled(false);
                Toast.makeText(context, R.string.search_no_result, Toast.LENGTH_SHORT).show();
            } else {
                searchTargetId = searchResults.get(searchIndex).talkId;
                scrollToMessage(searchTargetId, true);
                searchPrevButton.setEnabled(true);
            }
        } else if (view.getId() == R.id.above_btn) {
            if (searchResults == null || searchResults.size() == 0) {
                return;
            }
            // Going back past the first result loads the next search page while pages remain,
            // otherwise prev is disabled.
            if (--searchIndex < 0) {
                if (currentPage < totalPages) {
                    searchIndex = 0;
                    loadNextSearchPage();
                } else {
                    searchPrevButton.setEnabled(false);
                    Toast.makeText(context, R.string.search_no_result, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The index is pulled back inside the list after next has run past the end.
                if (searchIndex >= searchResults.size()) {
                    searchIndex = searchResults.size() - 1;
                }
                searchTargetId = searchResults.get(searchIndex).talkId;
                scrollToMessage(searchTargetId, true);
                searchNextButton.setEnabled(true);
            }
        } else if (view.getId() == R.id.title_name) {
            if (roomInfo.isOpened) {
                return;
            }

            short roomType = roomInfo.roomType;
            // Type 200 fetches project data; types 50, 999 and 3 do nothing; the rest open the
            // members screen.
            if (roomType == 200) {
                dialogManager.showLoadingDialog(false);
                PROJT0005Requester work = new PROJT0005Requester(context, 0, errorHandler);
                work.callType(1);
                work.setRoomId(roomInfo.roomId);
                work.makeTasRequest();
                sendRequest(work);
            } else if (roomType == 50
                    || roomType == 999
                    || roomType == 3) {
                // 이 방들은 멤버 정보를 표시하지 않도록 한다.
            } else {
                Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity");
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent);
            }
        }
    }

	/**
	 * Inflates the layout, finds the views and connects them to this fragment's listeners, builds
	 * the adapter and the click handlers, applies the theme, and sizes the emoticon panel to the
	 * stored keyboard height.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.talk_conversation_fragment, container, false);
		bookmarkButton = v.findViewById(R.id.btn_bookmark);
		bookmarkButton.setOnClickListener(this);
		titleDivider = v.findViewById(R.id.titleDivider);
		backButton = v.findViewById(R.id.back_button);
		backSearchButton = v.findViewById(R.id.back_search_button);
		searchIcon = v.findViewById(R.id.icon_chat_search);
		sendLockIcon = v.findViewById(R.id.send_lock_icon);
		lockLayout = v.findViewById(R.id.layout_lock);
		approvalBar = v.findViewById(R.id.layout_init_room);
		initRoomTitle = (TextView) v.findViewById(R.id.tv_init_room_title);
		v.findViewById(R.id.btn_lock).setOnClickListener(this);
		v.findViewById(R.id.btn_room_name_modify).setOnClickListener(this);
		v.findViewById(R.id.btn_room_approval).setOnClickListener(this);

		conversationLayout = (LinearLayout) v.findViewById(R.id.conversation_layout);
		conversationLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		conversationLayout.setOnClickListener(this);

		Button pBack = (Button) v.findViewById(R.id.back_button);
		pBack.setOnClickListener(this);

		securityIcon = (ImageView) v.findViewById(R.id.security_icon);

		pcIcon = (ImageView) v.findViewById(R.id.pc_icon);

		pcCheckIcon = (ImageView) v.findViewById(R.id.pc_check);

		titleText = (TextView) v.findViewById(R.id.title_name);
		titleText.setOnClickListener(this);

		titleCountText = (TextView) v.findViewById(R.id.title_name_count);

		scrollDownButton = (ImageView) v.findViewById(R.id.manage_icon);


		Button pSearch = (Button) v.findViewById(R.id.back_search_button);
		pSearch.setOnClickListener(this);

		scrollDownButton.setBackgroundResource(R.drawable.icon_search_selector);

		headerLayout = (RelativeLayout) v.findViewById(R.id.title_normal);
		searchTitleLayout = (RelativeLayout) v.findViewById(R.id.title_search);

		headerLayout.setVisibility(View.VISIBLE);
		searchTitleLayout.setVisibility(View.GONE);

		searchInput = (EditText) v.findViewById(R.id.search_text);
		searchNextButton = (Button) v.findViewById(R.id.below_btn);
		searchPrevButton = (Button) v.findViewById(R.id.above_btn);

		searchInput.setOnKeyListener(this);

		searchNextButton.setOnClickListener(this);
		searchPrevButton.setOnClickListener(this);
		scrollDownButton.setOnClickListener(this);

		menuButton = (ImageView) v.findViewById(R.id.menu_icon);
		menuButton.setOnClickListener(this);

		noticeHideButton = (RoundedImageView) v.findViewById(R.id.btn_notice_hide);
		noticeHideButton.mutateBackground(true);
		noticeHideButton.setOval(true);
		noticeHideButton.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_B22E3030));
		noticeHideButton.setOnClickListener(this);

		noticeLayout = (LinearLayout) v.findViewById(R.id.notice_layout);
		noticeScrollView = (ScrollView) v.findViewById(R.id.notice_scroll_view);

		v.findViewById(R.id.notice_content_layout).setOnClickListener(this);
		noticeProfileImage = (ImageView) v.findViewById(R.id.notice_profile_image);
		noticeText = (TextView) v.findViewById(R.id.notice_content_text);
		noticeNameText = (TextView) v.findViewById(R.id.notice_name_text);
		noticeDateText = (TextView) v.findViewById(R.id.notice_date_text);
		noticeButtonLayout = (LinearLayout) v.findViewById(R.id.notice_button_layout);
		v.findViewById(R.id.notice_no_open_button).setOnClickListener(this);
		v.findViewById(R.id.notice_hide_button).setOnClickListener(this);
		// Without AppConfig.noticeOpenEnabled the open button is hidden and gets no listener.
		if (AppConfig.noticeOpenEnabled) {
			v.findViewById(R.id.btn_noti_open).setOnClickListener(this);
		} else {
			v.findViewById(R.id.btn_noti_open).setVisibility(View.GONE);
		}

		stickerView = (RelativeLayout) v.findViewById(R.id.sticker_view);
		v.findViewById(R.id.sticker_cancel).setOnClickListener(this);
		stickerImage = (ImageView) v.findViewById(R.id.sticker_imageview);

		bottomLayout = (ViewGroup) v.findViewById(R.id.send_layout);

		attachButton = (ImageButton) v.findViewById(R.id.btn_message_add);
		attachButton.setOnClickListener(this);

		attachDeniedButton = (ImageButton) v.findViewById(R.id.btn_attache_denied);

		inputIndicatorLayout = (LinearLayout) v.findViewById(R.id.layout_input_indicator);

		// The chat background index picks the indicator colour from the theme array, with a fixed
		// fallback when the index has no colour; the array is recycled after both reads.
		int iIndex = userSession.getTalkRoomBg();
		TypedArray pColors =
				context.getResources().obtainTypedArray(R.array.input_indicator_text_colors);

		// 입력정보를 표시하는 텍스트를 테마 색으로 변경한다
		inputIndicatorText = (TextView) v.findViewById(R.id.indicator_text);
		inputIndicatorText.setTextColor(pColors.getColor(iIndex, 0x06));

		// 입력정보를 표시하는 로딩아이콘을 테마 색으로 변경한다
		AVLoadingIndicatorView indicatorView =
				(AVLoadingIndicatorView) v.findViewById(R.id.indicator_loading);
		indicatorView.setIndicatorColor(pColors.getColor(iIndex, 0x06));
		pColors.recycle();

		messageInput = (CustomEditText) v.findViewById(R.id.writeFormEditor);
		messageInput.setHideListener(new CustomEditText.OnHideListener() {

			@Override
			public void onHide() {
				// Hiding the editor also closes the mention sheet.
				if (bottomSheet.isShow()) {
					bottomSheet.hide();
				}
			}
		});

		setupInputEditor();

		// With enter-to-send, the IME action and the Enter key send any text or sticker and are
		// always consumed.
		if (userSession.isEnterKeySending()) {
			messageInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

						if (!StringUtils2.isEmpty(messageInput.getText().toString())
								|| stickerView.getVisibility() == View.VISIBLE) {

							String pMessage = getInputText();

							sendMessage(10, pMessage, null);
						}

						return true;
					}
					return true;
				}
			});
		}

		// Input is limited to 4000 characters.
		InputFilter[] iFilters = { new InputFilter.LengthFilter(4000) };

		messageInput.setFilters(iFilters);
		messageInput.addTextChangedListener(inputTextWatcher);
		messageInput.setOnTouchListener(this);

		emoticonButton = (Button) v.findViewById(R.id.emoticonBtn);
		emoticonButton.setOnClickListener(this);

		sendButtonLayout = (LinearLayout) v.findViewById(R.id.send_btn_text_layout);
		sendButtonLayout.setOnClickListener(this);
		sendButtonLayout.setEnabled(false);

		sendButton = (TextView) v.findViewById(R.id.send_btn_text);

		emoticonPanel = v.findViewById(R.id.footer_emoticons);

		EmoticonStickerTabView tabView =
				(EmoticonStickerTabView) emoticonPanel.findViewById(R.id.emoticon_sticker_tab_layout);

		tabView.selectTab(emoticonTabIndex);
		tabView.setOnTabSelectedListener(this);


		// Taps on a row's parts (each tagged with its row's position): a message that failed to send
		// is sent again, an image or video opens the room's file viewer at it, a notice with files opens
		// the viewer of its files, a meeting opens its meeting screen, another attachment kept on this
		// device is opened.
		attachClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				TalkMessage message = adapter.getItem(position);
				// viewMode 203 marks a failed send, which is retried.
				if (message.viewMode == 203) {
					retryTalk(position, message);
				} else if (message.size == 20 && (message.type == 5 || message.type == 6)) {
					startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.mediabox.TalkFileViewerActivity")
							.putExtra("ROOM_ID", roomInfo.roomId).putExtra("ROOM_INFO", roomInfo)
							.putExtra("TALK_DELIVERYTIME", message.timestamp));
				} else if (message.size == 40 && message.priority > 0) {
					startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.mediabox.TalkReceiveOnlyFileViewerActivity")
							.putExtra("TALK_INFO", message));
				} else if (message.board != null) {
					openRtcMeeting(message.board);
				} else if (message.user != null && !StringUtils2.isEmpty(message.user.getLocalFilePath())) {
					openAttachment(message.user.getLocalFilePath());
				} else {
					hideAllPanels();
				}
			}
		};
		// Once the first unread message has been shown, the jump button is no longer needed.
		scrollListener = new ConversationAdapter.RowRenderedListener() {
			@Override
			public void onRowRendered(int position, TalkMessage message) {
				if (message.talkId == highlightedMessageId) {
					highlightedMessageId = 0;
					unreadMessageButton.setVisibility(View.GONE);
					adapter.setRowRenderedListener(null);
				}
			}
		};

		// The adapter receives the room as it is at this point; initViews sets up the room
		// afterwards.
		adapter = new ConversationAdapter(activity, dialogManager, roomInfo,
				imageLoader, thumbOptions, previewOptions, attachClickListener,
				longClickListener, contactActionListener);

		listView = (ListView) v.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);

		replyLayout = (LinearLayout) v.findViewById(R.id.layout_reply_origin);
		replyFromText = (TextView) v.findViewById(R.id.text_reply_from);
		replyContent = (TextView) v.findViewById(R.id.text_reply_origin);

		replyCancelButton = (ImageButton) v.findViewById(R.id.btn_reply_cancel);
		replyCancelButton.setOnClickListener(this);

		emoticonButtonLayout = (LinearLayout) v.findViewById(R.id.layout_btn_emoticon);

		unreadMessageButton = (Button) v.findViewById(R.id.btn_move_unread_message);
		unreadMessageButton.setOnClickListener(this);

		backgroundView = (ImageView) v.findViewById(R.id.chatroom_bg);

		applyTheme();

		View pView = initViews(v);

		// The panel starts at the stored height for the current orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.applyInputHeight(this.getLandscapeKeyboardHeight());
		} else {
			this.applyInputHeight(this.getPortraitKeyboardHeight());
		}

		return pView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The MQTT connection is also closed here, in addition to onPause.
		MQTTServiceCommand.disconnect(this.context);
	}

	/**
	 * Measures the keyboard as screen height minus visible frame. With the keyboard up, the bar
	 * height is subtracted, and the result is stored for the orientation and applied to the panel.
	 * With it down, a covered height of 50dp or less is kept as the bar height. Example: screen
	 * 2000, frame 1200, portrait bar 100 gives 700.
	 */
	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		conversationLayout.getWindowVisibleDisplayFrame(rect);
		int c;

		if (messageInput.isKeyboardShown()) {
			c = getResources().getDisplayMetrics().heightPixels - rect.height();

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				c -= portraitBarHeight;
				measuredPortraitKeyboardHeight = c;
				savePortraitKeyboardHeight(measuredPortraitKeyboardHeight);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				c -= landscapeBarHeight;
				measuredLandscapeKeyboardHeight = c;
				saveLandscapeKeyboardHeight(measuredLandscapeKeyboardHeight);
			}

			applyInputHeight(c);

		} else {
			c = getResources().getDisplayMetrics().heightPixels - rect.height();

			// Above 50dp with the keyboard reported hidden, nothing is recorded.
			if (c > TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) {

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				portraitBarHeight = c;

			} else {
				landscapeBarHeight = c;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// A tap on a list row hides the keyboard and panel.
		this.hideAllPanels();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Enter is handled on key release and consumed; other keys pass through.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
			this.handleEnterKey();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();

		Logger.info(TAG,
				"^^^^^ TalkConversationFragment : onPause call !!!, this = " + this);

		hideAllPanels();

		// The shared paging counters are saved for onResume.
		savedPage = TalkRoomFragment.currentPage;
		currentOffset = TalkRoomFragment.loadOffset;

		Logger.debug(TAG,
				"TalkConversationFragment : onPause call !!!, mCurrentPage = " + savedPage
						+ ", mCurrentStartNum = " + currentOffset);

		// MQTT 채팅방 USER hide & show
		String userTopic;
		// Presence is only published for rooms with a positive id and an unreadCount of exactly 0
		// or 2. The payload is "myUserId:userId:hide" on the topic "m-talk/silvy/" followed by
		// the room id.
		if (roomInfo != null && roomInfo.roomId > 0) {
			// The hide payload is myUserId:userId:hide on the room topic, before disconnecting.
			if (roomInfo.unreadCount == 0 || roomInfo.unreadCount == 2) {
				String vMsg = BaseFragment.myUserId + ":" + currentUser.getId() + ":hide";
				userTopic = "m-talk/silvy/" + roomInfo.roomId;
				MQTTServiceCommand.publish(super.context, userTopic, vMsg.getBytes());
			}
		}

		MQTTServiceCommand.disconnect(super.context);
		mqttClient.unregister(super.context);

	}

	@Override
	public void onResume() {
		super.onResume();

		String vMessage;
		String userTopic;
		Logger.info(TAG,
				"^^^^^ TalkConversationFragment : onResume call !!!, this = " + this);
		// The paging counters are put back unless a logout is pending; the offset only when
		// positive.
		if (!isLogoutPending) {

			TalkRoomFragment.currentPage = savedPage;

			if (currentOffset > 0) {
				TalkRoomFragment.loadOffset = currentOffset;
			}

		}
		Logger.debug(TAG,
				"TalkConversationFragment : onResume call !!!, mCurrentPage = " + savedPage
						+ ", mCurrentStartNum = " + currentOffset);
		// MQTT 채팅방 USER hide & show
		MQTTService.NAMESPACE = "com.wemeets.meettalk.yura";
		// Each resume connects with a new random client id.
		MQTTServiceCommand.connect(super.context, ServerConfig.getMqttUrl(),
				UUID.randomUUID().toString(), "guest", "guest");

		mqttClient.register(super.context);

		if (roomInfo.roomId > 0) {
			if (roomInfo.unreadCount == 0 || roomInfo.unreadCount == 2) {
				userTopic = "m-talk/silvy/" + roomInfo.roomId;
				MQTTServiceCommand.subscribe(super.context, 0, true, userTopic);
				// "show" presence is published only when the editor already holds text.
				if (messageInput.getText().toString().length() > 0) {
					vMessage = BaseFragment.myUserId + ":" + currentUser.getId() + ":show";
					MQTTServiceCommand.publish(super.context,
							"m-talk/silvy/" + roomInfo.roomId,
							vMessage.getBytes());
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the room is saved, nested in its own bundle under ROOM_SAVE_BUNDLE.
		Bundle roomBundle = new Bundle();
		roomBundle.putParcelable("ROOM_INFO_BUNDLE", roomInfo);
		outState.putParcelable("ROOM_SAVE_BUNDLE", roomBundle);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Acts on touch release. The editor swaps the panel for the keyboard and checks mentions
		// 100 ms later; other views hide both.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if (view.getId() == R.id.writeFormEditor) {
				if (isInputLocked) {
					return false;
				}

				hideEmoticonPanel();

				if (messageInput.isFocused()) {
					messageInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (messageInput.isFocused()) {
								showMentionSuggestions();
							}
						}
					}, 100);
				}
			}

			if (view.getId() != R.id.writeFormEditor) {
				hideAllPanels();
			}
		}

		// Returning false lets normal touch handling go on.
		return false;
	}

	@Override
	public void onItemSelected(ChatAddTab tab, EmoticonItem data, boolean backSpace) {
		// Emoticons are inserted as spans at the cursor, with at most 100 images in the text.
		// Stickers go to the preview. Message items are sent right away as text.
		if (data.getType() == ItemType.EMOTICON) {
			// Backspace from the emoticon panel is sent as a synthetic DEL key to the activity. It
			// returns early, so no usage record is written for it.
			if (backSpace) {
				// Backspace from the panel is sent to the activity as a soft-keyboard DEL key and
				// returns before any usage record is written.
				KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				activity.dispatchKeyEvent(keyEvent);
				return;
			} else {

				int vCount = messageInput.getImageCount();
				Logger.info(TAG, "keyClicked, imageSpanCount : " + vCount);

				if (vCount >= 100)
					return;

				Editable editable = messageInput.getText();
				int index = messageInput.getSelectionStart();
				editable.insert(index, EmoticonManager.getInstance().getSpannable(context, data.getSpanResId()));
			}
		} else if (data.getType() == ItemType.STICKER) {
			onStickerSelected(data);
		} else if (data.getType() == ItemType.MESSAGE) {

			hideAllPanels();
			sendMessage(10, getString(data.getSpanResId()), null);
		}

		// Insert Record
		// 최초 생성일때만 레코드를 생성하고, 두번째 부터는 updateRecordDate()!!!
		EmoticonRecordStore store = EmoticonRecordStore.getInstance();

		// Message items are not recorded; others update their date when a record exists or are
		// inserted.
		if (data.getType() != ItemType.MESSAGE) {
			if (store.hasRecord(data.getKeyword())) {
				store.updateRecordDate(data);
			} else {
				store.insertRecord(data);
			}
		}
	}

	/**
	 * A new tab starts at its first page.
	 */
	@Override
	public void onTabSelected(int position) {
		emoticonTabIndex = position;
		emoticonPage = 0;

		refreshEmoticons();
	}

    /**
     * Second setup stage, run once the view exists. It builds the mention sheet, side menu and
     * attach popup, then sets up the room from the arguments: the self-chat, a new room from user
     * lists, or the existing room through resetPaging. After that the loader starts and room info
     * is requested by broadcast.
     */
    @Override
    protected void initViews() {
        // Picking a member replaces the "@keyword" range with a single "#" carrying a MentionSpan
        // and appends a space to the end of the text; getInputText expands the span when sending.
        bottomSheet = new BottomSheetView(requireActivity(), getView().findViewById(R.id.send_layout), (user, position) -> {
            SpannableStringBuilder mentionSpanText = new SpannableStringBuilder("#");
            mentionSpanText.setSpan(new MentionSpan(requireContext(), user), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageInput.getText().delete(position.getStart(), position.getEnd());
            messageInput.setMovementMethod(LinkMovementMethod.getInstance());
            messageInput.getText().insert(position.getStart(), mentionSpanText); // set-up mention user
            messageInput.append(" ");
            return null;
        }, imageLoader, thumbOptions);

        sideMenu = new TalkSideMenuAdapter(getContext(),
                getView().findViewById(R.id.drawer_layout),
                  getView().findViewById(R.id.layout_side_menu), TalkRoomFragment2.this::getRoomInfo, attachmentMenuListener, dialogManager);

        approvalBar.setVisibility(View.GONE);

        customTitle = null;

        attachMenu = new ItemPopupMenu(getActivity(), getView().findViewById(R.id.conversation_layout), attachmentMenuListener);

        pendingMessage = getArguments().getParcelable("TALK_FILE");
        pendingFile = getArguments().getParcelable("TALK_FILE_ID");
        isMyTalk = getArguments().getBoolean("IS_MYTALK", false);
        ArrayList<UserProfile> users;
        // No room, or a negative id other than -999, means the room has to be built from the
        // arguments.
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

                if (users == null || users.size() <= 0) {
                    String[] userNames = getArguments().getStringArray("USERNAME_LIST");
                    String[] userPositions = getArguments().getStringArray("USERPOSITION_LIST");
                    String[] userPictureUrls = getArguments().getStringArray("USERPICURL_LIST");
                    users = new ArrayList<>();
                    // The arrays are parallel and must be as long as the id array.
                    for (int i = 0; i < userIdNfrId.length; i++) {
                        UserProfile user = new UserProfile();
                        user.setId(StringUtils2.toInt(userIdNfrId[i]));
                        user.setName(userNames[i]);
                        user.setPosition(userPositions[i]);
                        user.setPictureUrl(userPictureUrls[i]);
                        users.add(user);
                    }
                }

                if (users != null && users.size() > 0) {
                    createRoomWithUsers(userIdNfrId, users);
                } else {
                    // 대화유저 정보획득 실패
                    dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_user_info_fail),
                            context.getResources().getString(R.string.confirm), dismissListener);
                    return;
                }
            }
        } else {
            if (!resetPaging()) {
                dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                        context.getResources().getString(R.string.confirm), dismissListener);
                return;
            }
        }

        // initLoader reuses a loader that already exists; handleNewIntent uses restartLoader
        // instead.
        getLoaderManager().initLoader(0, null, this);
        isReloading = true;
        Logger.debug(TAG, "^^^^^ init getLoaderManager().initLoader CallItem, this = " + this);

        requestAddressInfo();

        setupPlaceholder();
        setEmoticonVisible(true);
        updateLockState();
        updateSendLock();
        hideEmoticonLayout();
        showButtons();

        // Asks MTBroadcastReceiver for room info, with an empty message and no reordering of the
        // list.
        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_INFO", new TalkMessage());
        intent.putExtra("IS_LIST_CHANGE_ORDER", false);
        context.sendBroadcast(intent);
        sideMenu.updateMenu(myUserId);
    }

    private void setupPlaceholder() { }

    /**
     * Large and extra-large screen layouts count as tablets.
     */
    private static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Downloads a message attachment into the public Downloads directory under a name that is not
     * taken yet, then records the outcome on the message. doInBackground sets status on failure,
     * and onPostExecute picks the attach status and message from it.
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
            // The row is marked as downloading before the work starts.
            talkItem.user.attachStatus = TalkMessage.DownloadStatus.DOWNLOADING;
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(Void... params) {
            URL connectTo;
            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                String fileUrl = "";
                // A PC download URL is used when present, otherwise the file path.
                if (TextUtils.isEmpty(talkItem.user.getPcDownUrl())) {
                    if (talkItem.status == 100) {
                        fileUrl = talkItem.user.getFilePath();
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
                    fileName = new File(fileName).getName();
                }
                connectTo = new URL(fileUrl);
                URLConnection conn = connectTo.openConnection();
                conn.connect();

                long totalBytes = conn.getContentLength();
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                if (!FileUtils2.makeDirectory(savePath)) {
                    status = STATUS_NOT_EXIST;
                    return null;
                }
                // A known length needs enough free space; an unknown free space also fails.
                if (totalBytes != -1 && (!AppInfo.hasEnoughSpace(totalBytes) || AppInfo.getFreeSpace() == -1)) {
                    status = STATUS_NOT_EXIST;
                    return null;
                }
                File newFile = null;
                String fileExtention = FileUtils2.getFileName(fileName).lastIndexOf('.') == -1 ? "" : "." + FileUtils2.getExtension(fileName);
                String fileNameWithoutExtn = FileUtils2.getFileNameWithoutExtension(fileName);
                String newFileName = savePath + fileNameWithoutExtn + fileExtention;
                newFile = new File(newFileName);
                // Example: report.pdf taken gives report-2.pdf, then report-3.pdf.
                int i = 2;
                while (newFile.exists()) {
                    newFileName = savePath + fileNameWithoutExtn + "-" + i + fileExtention;
                    newFile = new File(newFileName);
                    i++;
                }
                String baseDir = new File(savePath).getCanonicalPath() + File.separator;
                // A name whose canonical path leaves the Downloads directory is refused with
                // STATUS_ERROR.
                if (!newFile.getCanonicalPath().startsWith(baseDir)) {
                    status = STATUS_ERROR;
                    return null;
                }
                inStream = new BufferedInputStream(connectTo.openStream());
                outStream = new FileOutputStream(newFile);

                // Reads in 2 MB chunks.
                int bufferSize = 1024 * 1024 * 2;
                byte buffer[] = new byte[bufferSize];
                long readBytes = 0;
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
            } finally {
                // The streams are closed here on every path; errors while closing are ignored.
                closeQuietly(outStream);
                closeQuietly(inStream);
            }
            // On failure the result is an empty string; onPostExecute goes by status, not by the
            // result.
            return "";
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // DO Nothing....
        }

        @Override
        protected void onPostExecute(String result) {
            // Missing space or general errors mark the attachment NOT_EXIST; file-not-found marks
            // it EXPIRED and saves it.
            if (status == STATUS_NOT_EXIST || status == STATUS_ERROR) {
                talkItem.user.attachStatus = TalkMessage.DownloadStatus.NOT_EXIST;
                dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_attachment_msg_download_fail),
                        context.getResources().getString(R.string.confirm), null);
            } else if (status == STATUS_FAILED) { // Check for file already not exist or file expired.
                talkItem.user.attachStatus = TalkMessage.DownloadStatus.EXPIRED;
                dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_attachment_msg_download_fail),
                        context.getResources().getString(R.string.confirm), null);
                try {
                    TalkDAOFactory.modifyMessageAttachment(context, talkItem.user, myUserId);
                } catch (DbException e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    } else {
                        Logger.error(TAG, e.getMessage());
                    }
                }
            } else {
                // On success the media scanner is told about the file, and the local path and
                // EXIST status are saved.
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));
                talkItem.user.attachStatus = TalkMessage.DownloadStatus.EXIST;
                Logger.debug(TAG, "Download File Path : " + result);
                talkItem.user.setLocalFilePath(result);
                try {
                    TalkDAOFactory.modifyMessageAttachment(context, talkItem.user, myUserId);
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

}
