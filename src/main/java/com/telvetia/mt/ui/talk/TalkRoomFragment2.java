package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
    /**
     * 4000 ms is four seconds.
     */
    private static final int TYPING_DELAY_MS = 4000;
    private static final int THUMBNAIL_SIZE = 80;
    private static final int GRID_COLUMNS = 6;
    private static final int TAB_COUNT = 3;

    /**
     * Taking the simple class name keeps the log tag in step with the class name, here
     * "TalkRoomFragment2".
     */
    static final String TAG = TalkRoomFragment2.class.getSimpleName();

    /**
     * Entries are lowercase and have no leading dot.
     */
    private static final String[] EXTS = {
            "pdf", "html", "htm", "hwp", "pptx", "ppt", "xls", "xlsx", "doc", "docx", "txt",
            "pps", "ppsx", "zip", "egg", "alz", "tar", "tbz", "tgz", "jar", "lzh", "cab", "lzr", "iso", "rar", "psd",
            "xlsm"
    };

    // ==================== UI ====================
    private ImageView headerImage;
    private ViewGroup bottomLayout;
    CustomEditText messageInput;
    private Button sendButton;
    private TextView titleText;
    private LinearLayout bottomBar;
    private ImageButton attachButton;
    private ImageButton emoticonButton;
    private LinearLayout editModeLayout;
    private TextView emoticonLabel;
    private View emoticonPanel;
    private ViewPager emoticonPager;
    private EmoticonPagerAdapter emoticonPagerAdapter;

    // ==================== UI - Reply Area ====================
    private LinearLayout replyLayout;
    private TextView replyFromText;
    private TextView replyContent;
    private ImageButton replyCloseButton;

    private LinearLayout attachLayout;
    private View approvalBar;
    private int currentTabIndex;
    private boolean isEmoticonOpen;
    TalkSideMenuAdapter sideMenuAdapter;
    private BottomSheetView bottomSheet;
    private String currentText;
    private LinearLayout conversationLayout;
    private ImageView lockIcon;
    private ImageView avatarImageView;
    TalkMessage selectedMessage;
    private ImageView attachImage;
    private TextView titleText2;
    private ImageView emoticonImage;
    private ItemPopupMenu popupMenu;
    private TextView initRoomTitle;
    View headerLayout;
    private RelativeLayout editModeLayout2;
    private TextView emoticonText;
    private RelativeLayout bottomLayout2;
    String customTitle;
    private EditText searchInput;
    private View bookmarkButton;
    private View overlayView;
    private View backSearchButton;
    private View backButton;
    private View searchIcon;
    private View emoticonPanelOverlay;

    // ==================== UI - Notice Banner ====================
    private RoundedImageView avatarImage;
    private LinearLayout bannerLayout;
    private ScrollView chatScroll;
    private ImageView noticeIcon;
    private TextView noticeText;
    private TextView noticeNameText;
    private TextView noticeDateText;
    private LinearLayout noticeLayout;
    private RelativeLayout noticeContainer;

    // ==================== State ====================
    private int currentPage = 1;
    private int scrollOffset = 0;
    /**
     * One worker thread means submitted tasks run one at a time, in the order they were submitted,
     * so later work never overtakes earlier work.
     */
    private ExecutorService singleExecutor = Executors.newFixedThreadPool(1);
    /**
     * Insertion order is kept and duplicates are dropped: adding a key that is already present
     * neither adds a second copy nor moves it to the end.
     */
    private LinkedHashSet<String> pendingKeys = new LinkedHashSet<>();
    private net.igenius.mqttservice.f_2 mqttClient;
    private int landscapeBarHeight;
    private int keypadHeight;
    EmoticonItem fileSelector;
    private int attachPosition;
    private Uri cameraImageUri;
    private boolean isAtBottom;
    private boolean isLoadingMore;
    boolean sending;
    private int highlightedMessageId;
    private Button confirmButton;
    private boolean isInputLocked;

    // ==================== Listeners ====================
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private TextWatcher inputTextWatcher;
    Comparator<UserProfile> profileComparator;
    private ItemPopupMenu.OnItemSelectedListener popupMenuListener;
    private ConversationAdapter.RowRenderedListener rowRenderedListener;

    /**
     * Both keys are final and have no initializer, so every constructor must assign them exactly
     * once, or the class will not compile.
     */
    private final String keyboardHeightPortKey;
    private final String keyboardHeightLandKey;
    private int emoticonPosition;
    private int emoticonPosition2;
    private int recentOffset;
    private int firstLoadedPosition;
    private boolean emoticonVisible;
}
