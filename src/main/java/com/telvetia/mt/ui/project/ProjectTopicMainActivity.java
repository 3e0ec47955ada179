package com.telvetia.mt.ui.project;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.AppState;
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
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.BitmapUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.MentionInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectDetailItem;
import com.telvetia.mt.dto.project.ViewerAttachment;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.net.http.MultipartRequest;
import com.telvetia.mt.net.http.FileTransferClient.FilePart;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.config.ProjectRepository;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.telvetia.mt.ui.component.mention.MentionSpan;
import com.telvetia.mt.ui.main.CheckableItem;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.telvetia.mt.ui.project.adapter.TopicSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.source.ProjectSource;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.todo.v2.TodoListFragmentV2;
import com.telvetia.mt.ui.vote.VoteListFragment;
import com.wemeets.meettalk.yura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ProjectTopicMainActivity extends PermissionActivity
        implements EventListener,
        ProjectItemRenderer,
        View.OnClickListener,
        ProjectTopicListFragment2.ReplyActionListener {

    /**
     * Tags given to newTabSpec. onTabChanged stores the selected tag in currentTab, and
     * updateCompletedState and toggleSearch compare currentTab against these strings to find the
     * matching fragment.
     */
    public static final String TAB_REPLY = "reply_tab";
    public static final String TAB_FILE = "file_tab";
    public static final String TAB_TODO = "todo_tab";
    public static final String TAB_SCHEDULE = "schedule_tab";
    public static final String TAB_VOTE = "vote_tab";

    /**
     * Positions follow the order addTab is called in setupTabs. addTabClickListener and
     * onTabChanged rely on the same order.
     */
    public static final int REPLY_TAB_INDEX = 0;
    public static final int FILE_TAB_INDEX = REPLY_TAB_INDEX + 1;
    public static final int TODO_TAB_INDEX = REPLY_TAB_INDEX + 2;
    public static final int SCHEDULE_TAB_INDEX = REPLY_TAB_INDEX + 3;
    public static final int VOTE_TAB_INDEX = REPLY_TAB_INDEX + 4;

    /**
     * Request codes for activities started from the option menu; onActivityResult refreshes the
     * vote and schedule fragments when the vote or schedule screen returns RESULT_OK.
     */
    public static final int REQUEST_VOTE_WRITE = 855;
    public static final int REQUEST_CODE_SPARE = 856;
    public static final int REQUEST_SCHEDULE_WRITE = 857;
    public static final int REQUEST_TODO_WRITE = 858;

    public static final int OPTION_ZERO = 0;
    public static final int OPTION_ONE = 1;

    static final String TAG = ProjectTopicMainActivity.class.getSimpleName();
    private static final String TITLE_SEPARATOR = " | ";

    /**
     * Private request codes 1000, 1001 and 1002. Only REQUEST_ATTACH_PICK and
     * REQUEST_MEMBER_SELECT are passed to startActivityForResult here.
     */
    private static final int REQUEST_ATTACH_ADD = 1000;
    private static final int REQUEST_ATTACH_PICK = REQUEST_ATTACH_ADD + 1;
    private static final int REQUEST_MEMBER_SELECT = REQUEST_ATTACH_ADD + 2;

    // 파일 리스트
    public static Boolean searchEnabled = false;
    /**
     * Static, so every instance of this activity shares these lists. topicFileItems is filled by
     * onTopicFilesReceived, topicImageItems is rebuilt from it by updateTopicImages, and
     * viewerItems is rebuilt from topicImageItems by buildViewerItems just before the viewer
     * opens.
     */
    public static ArrayList<FileInfo> topicFileItems = new ArrayList<>();
    public static ArrayList<FileInfo> topicImageItems = new ArrayList<>();
    public static ArrayList<ViewerAttachment> viewerItems = new ArrayList<>();
    /**
     * Built on the first PROJT0115 response and reused after that; onClick dereferences it, so the
     * menu button depends on that response having arrived.
     */
    private TopicSideMenuAdapter sideMenu;
    /**
     * The superclass may read this field; no code in this class assigns or reads it.
     */
    protected TalkRoom talkRoom;
    private Intent launchIntent;
    private String mainTitle;
    private ProjectDetailItem projectDetail;
    private Post topicDetail;
    /**
     * Becomes true when the project is public and the user is not a member; it is never reset to
     * false in this class.
     */
    private Boolean isObserver = false;
    private int completionState = 0; // 1: 상태가 완료이거나 옵저버면 댓글창을 숨긴다
    /**
     * Stays null until setupTabs runs. onTopicListReceived uses null to mean the tabs are not
     * built yet, so setupTabs runs once and later responses only refresh counts.
     */
    private TabHost tabHost = null;
    private ViewPager pager;
    private TabPagerAdapter tabAdapter;
    private String previousTab = null;
    /**
     * Tag of the selected tab, updated by onTabChanged; previousTab keeps the value it replaced.
     */
    private String currentTab = TAB_REPLY;
    /**
     * Tag selected at the end of setupTabs; nothing here changes it, so the pager always opens on
     * the reply tab.
     */
    private String initialTab = TAB_REPLY;
    public int projectId;
    public Boolean writeReplyOnOpen = false;
    public int topicId;
    private HorizontalScrollView listScrollView;
    EditText messageEditor;
    private InputMethodManager inputMethodManager;
    private TextView replyTabText = null;
    private TextView fileTabText = null;
    private TextView todoTabText = null;
    private TextView scheduleTabText = null;
    private TextView voteTabText = null;

    private TextView replyBadge = null;
    private TextView fileBadge = null;
    private TextView todoBadge = null;
    private TextView scheduleBadge = null;
    private TextView voteBadge = null;
    private int spareIndex = 0;
    /**
     * Index of the selected tab, set in onTabChanged. The custom tab click listeners compare
     * against it so a tap on the tab already shown is handled separately.
     */
    private int currentTabPosition = 0;
    /**
     * Local files the user picked that are not uploaded yet. In contrast, uploadedAttachments
     * holds items that already carry server URLs, and the ten-item count in getAttachmentCount
     * adds both lists together.
     */
    List<AttachFile> attachedFiles = new ArrayList<>();
    /**
     * Keyed by object identity, not equals, and maps a picked attachment to the content URI it had
     * before copyToCache replaced its path. Duplicate detection in onActivityResult uses this map
     * to recognise a URI that was already copied.
     */
    private final Map<AttachFile, String> originalPaths = new IdentityHashMap<>();
    List<ChatAttachment> uploadedAttachments = new ArrayList<>();
    private ItemPopupMenu chatInputMenu;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions roomThumbOptions;
    private DisplayImageOptions fileImageOptions;
    private DisplayImageOptions fileThumbOptions;
    /**
     * Members offered in the mention popup; loaded from ProjectRepository once in initContent and
     * never refreshed here.
     */
    private List<ProjectMemberItemDto> mentionMembers = new ArrayList<>();
    /**
     * Sent to the write screens and fragments. onTopicListReceived overwrites its fields from
     * topicDetail on each PROJT0115 response.
     */
    private ManagerInfo topicManagerItem = new ManagerInfo();
    private ManagerInfo newTopicItem = new ManagerInfo();
    private BottomSheetView mentionPopup;
    private MemoryCache imageCache;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; the picker calls below pass their own size limits
     * directly.
     */
    long maxAttachSize = 20 * 1024 * 1024;
    private int tabCount = 0;
    /**
     * Holds the topic's current group value while the status dialog is open, so a selection equal
     * to the current state can be ignored.
     */
    private int pendingStatus = 0;
    /**
     * Forwards side-menu selections to onChatMenuClicked; the cast requires the menu's items to be
     * ProjectMenuType values.
     */
    private ItemPopupMenu.OnItemSelectedListener chatMenuListener = new ItemPopupMenu.OnItemSelectedListener() {
        @Override
        public void onItemSelected(LabeledIcon item) {
            onChatMenuClicked((ProjectMenuType) item);
        }
    };
    /**
     * Handles the attach popup. Every case starts AttachmentLoadActivity with REQUEST_ATTACH_PICK,
     * so all results come back through the same branch of onActivityResult.
     */
    private ItemPopupMenu.OnItemSelectedListener inputMenuListener = new ItemPopupMenu.OnItemSelectedListener() {
        @Override
        public void onItemSelected(LabeledIcon item) {
            switch ((AttachOption) item) {
                case PHOTO_ALBUM:
                    // The count limit is the room left under ten. For example, 3 uploaded plus 4
                    // picked items allow 10 - 7 = 3 more images. The paths already picked with
                    // content type 0 are passed in so the picker can show them as selected.
                    AttachmentLoadActivity.startAttachmentLoad(
                            ProjectTopicMainActivity.this,
                            AttachmentType.IMAGE,
                            10 - getAttachmentCount(),
                            -1,
                            getAttachmentPaths(0),
                            REQUEST_ATTACH_PICK);
                    break;
                case VIDEO_ALBUM:
                    // Videos are limited to one per pick and to 20 * 1024 * 1024 * 10 =
                    // 209,715,200 bytes, and content type 1 paths are passed as already selected.
                    AttachmentLoadActivity.startAttachmentLoad(
                            ProjectTopicMainActivity.this,
                            AttachmentType.VIDEO,
                            1,
                            20 * 1024 * 1024 * 10,
                            getAttachmentPaths(1),
                            REQUEST_ATTACH_PICK);
                    break;
                case FILE_ALBUM:
                    final String PERM_STORAGE;
                    // From API 30 the read permission is requested; on older versions the write
                    // permission is requested instead.
                    if (Build.VERSION.SDK_INT >= 30) {
                        PERM_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
                    } else {
                        PERM_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    }
                    // Below API level M this branch requests nothing and starts no picker.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission(PERM_STORAGE, new BaseFragment.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Document picks use content type 3 for the already selected paths
                                // and the same ten-item room as photos.
                                AttachmentLoadActivity.startAttachmentLoad(
                                        ProjectTopicMainActivity.this,
                                        AttachmentType.DOCUMENT,
                                        10 - getAttachmentCount(),
                                        20 * 1024 * 1024 * 10,
                                        getAttachmentPaths(3),
                                        REQUEST_ATTACH_PICK);
                            }

                            // A denial leaves the popup closed with nothing started.
                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                    break;
                case TAKE_PHOTO:
                    // Camera, video and recording captures pass -1 as the count and no existing
                    // paths, so the remaining-room check does not apply to them here.
                    AttachmentLoadActivity.startAttachmentLoad(
                            ProjectTopicMainActivity.this,
                            AttachmentType.CAMERA_IMAGE,
                            -1,
                            20 * 1024 * 1024 * 10,
                            null,
                            REQUEST_ATTACH_PICK);
                    break;
                case TALK_VIDEO:
                    AttachmentLoadActivity.startAttachmentLoad(
                            ProjectTopicMainActivity.this,
                            AttachmentType.CAMERA_VIDEO,
                            -1,
                            20 * 1024 * 1024 * 10,
                            null,
                            REQUEST_ATTACH_PICK);
                    break;
                case RECORD:
                    AttachmentLoadActivity.startAttachmentLoad(
                            ProjectTopicMainActivity.this,
                            AttachmentType.AUDIO_RECODING,
                            -1,
                            20 * 1024 * 1024 * 10,
                            null,
                            REQUEST_ATTACH_PICK);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the handler field, which every requester in this class receives so its responses come
     * back to this activity's handler.
     */
    public ProjectTopicMainActivity() {
        handler = new ProjectTopicMessageHandler(this);
    }

    /**
     * Builds one tab header. It also saves the label and badge views into the matching fields so
     * refreshTabCounts can update them later. It reads topicDetail, so it must run after a
     * PROJT0115 response.
     */
    private View createTabIndicator(String tabTag) {
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View indicator = li.inflate(R.layout.project_topic_activity_tabwidget, null);
        TextView textTab = (AppCompatTextView) indicator.findViewById(R.id.tabText);
        TextView tabBadgeCount = indicator.findViewById(R.id.tabCountBadge);
        tabBadgeCount.setVisibility(View.GONE);
        TextView textTabCount = indicator.findViewById(R.id.tabTextCount);
        textTabCount.setVisibility(View.GONE);
        // The argument 1 is TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM. The next call then limits
        // the label to 8 to 15 units in steps of 2, with unit 1 being TypedValue.COMPLEX_UNIT_DIP.
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(textTab, 1);
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textTab, 8, 15, 2, 1);
        if (TAB_REPLY.equals(tabTag)) { // 댓글
            textTab.setText(R.string.project_tab_reply);
            replyTabText = textTab;
            // The label gets a count appended, for example "Reply(12)" when readCount is 12.
            // refreshTabCounts rebuilds the same text later with setText.
            replyTabText.append("(" + topicDetail.readCount + ")");
            tabBadgeCount = indicator.findViewById(R.id.tabCountBadge);
            tabBadgeCount.setVisibility(View.GONE);
            replyBadge = tabBadgeCount;
        } else if (TAB_FILE.equals(tabTag)) { // 파일
            textTab.setText(R.string.project_tab_file);
            fileTabText = textTab;
            fileTabText.append("(" + topicDetail.likeCount + ")");
            tabBadgeCount = indicator.findViewById(R.id.tabCountBadge);
            // Each tab other than reply shows its badge when its topic field is above zero; the
            // reply badge starts hidden here.
            tabBadgeCount.setVisibility(topicDetail.parentId > 0 ? View.VISIBLE : View.GONE);

            fileBadge = tabBadgeCount;
        } else if (TAB_TODO.equals(tabTag)) { // 할일
            textTab.setText(R.string.project_tab_todo);
            todoTabText = textTab;
            todoTabText.append("(" + topicDetail.fileCount + ")");
            tabBadgeCount = indicator.findViewById(R.id.tabCountBadge);
            tabBadgeCount.setVisibility(topicDetail.level > 0 ? View.VISIBLE : View.GONE);
            todoBadge = tabBadgeCount;
        } else if (TAB_SCHEDULE.equals(tabTag)) { // 일정
            textTab.setText(R.string.project_tab_schedule);
            scheduleTabText = textTab;
            scheduleTabText.append("(" + topicDetail.replyCount + ")");
            tabBadgeCount = indicator.findViewById(R.id.tabCountBadge);
            tabBadgeCount.setVisibility(topicDetail.order > 0 ? View.VISIBLE : View.GONE);
            scheduleBadge = tabBadgeCount;
        } else if (TAB_VOTE.equals(tabTag)) { // 투표
            textTab.setText(R.string.project_tab_vote);
            voteTabText = textTab;
            voteTabText.append("(" + topicDetail.commentCount + ")");
            tabBadgeCount = indicator.findViewById(R.id.tabCountBadge);
            tabBadgeCount.setVisibility(topicDetail.depth > 0 ? View.VISIBLE : View.GONE);
            voteBadge = tabBadgeCount;
        }
        return indicator;
    }

    /**
     * Copies until the source reports end of stream. compact keeps any bytes that write did not
     * take, so a short write loses nothing. Each read adds to whatever is left in the 16 KB
     * buffer.
     */
    private void copyChannel(ReadableByteChannel from, WritableByteChannel to) throws IOException {
        // 16KB 크기의 다이렉트 ByteBuffer 객체 생성
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (from.read(buffer) != -1) {
            // limit를 현재의 position 값으로 바꾸고 position을 0으로 돌린다
            buffer.flip();
            // 채널에 버퍼의 내용을 저장
            to.write(buffer);
            // 남은 데이터를 버퍼 앞쪽으로 옮긴다
            buffer.compact();
        }
        // After the loop the buffer can still hold unwritten bytes, so it is flipped once more and
        // written until it is empty.
        buffer.flip();
        while (buffer.hasRemaining()) {
            to.write(buffer);
        }
    }

    /**
     * Counts both attachment lists together, treating a null list as zero. The result decides the
     * "(n/10)" label and how many more images or documents the picker may add.
     */
    private int getAttachmentCount() {
        int cnt = 0;
        if (uploadedAttachments != null) {
            cnt += uploadedAttachments.size();
        }
        if (attachedFiles != null) {
            cnt += attachedFiles.size();
        }
        return cnt;
    }

    /**
     * Builds the pager and the five tabs. It reads projectDetail and topicDetail, so both
     * responses must have arrived first. onTopicListReceived is the only caller.
     */
    private void setupTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setClipToPadding(false);
        pager.setPageMargin(AppInfo.dpToPx(context, 6));
        // With a limit of 3 the pager keeps up to three pages on each side of the current one
        // alive, so from the reply tab the first four fragments exist at once.
        pager.setOffscreenPageLimit(3);
        // The adapter constructor attaches itself to the TabHost and ViewPager, so it has to exist
        // before any addTab call.
        tabAdapter = new TabPagerAdapter(this, tabHost, pager);

        Bundle bundle = new Bundle();
        bundle.putInt("PROJECT_ID", projectId);
        // 프로젝트나 토픽이 종료되었거나 옵저버면 읽기모드로 진입
        int tempStatus = isObserver || projectDetail.status == 1 || topicDetail.group == 1 ? 1 : 0;
        bundle.putInt("PROJECT_STATUS", tempStatus);
        bundle.putInt("PROJECT_TOPIC_ID", topicId);
        bundle.putString("PROJECT_TITLE", projectDetail.title);
        // Each value is put once under an upper-case key and once under a camel-case key. The same
        // Bundle object is passed to all five addTab calls.
        bundle.putString("projectTopicTitle", topicDetail.createdAt);

        bundle.putInt("projectId", projectId);
        bundle.putString("projectTitle", projectDetail.title);
        bundle.putInt("projectTopicId", topicId);
        bundle.putString("projectTopicTitle", topicDetail.createdAt);
        bundle.putInt("projectTitleView", 1);
        bundle.putInt("projectStatus", tempStatus);
        bundle.putSerializable("PROJECT_TOPIC_MANAGER_ITEM", topicManagerItem);

        bundle.putBoolean("projectObserver", isObserver);
        Logger.info(TAG, "send mTopicCreateItemDto upperId:" + topicManagerItem.upperId + ", managerName:" + topicManagerItem.managerName + ", managerCompany:" + topicManagerItem.managerCompany + ", managerDeptName:" + topicManagerItem.managerDeptName);
        Logger.info(TAG, "send mProjectId:" + projectId + ", mTopicId:" + topicId + ", mIsObserver:" + isObserver + ", tempStatus:" + tempStatus);

        // 화면을 구성하고, 같이 실행 될 화면들을 등록한다.
        tabAdapter.addTab(tabHost.newTabSpec(TAB_REPLY).setIndicator(createTabIndicator(TAB_REPLY)),
                ProjectTopicListFragment2.class, bundle);
        //파일
        tabAdapter.addTab(tabHost.newTabSpec(TAB_FILE).setIndicator(createTabIndicator(TAB_FILE)),
                FileListFragment.class, bundle);

        //투두
        tabAdapter.addTab(tabHost.newTabSpec(TAB_TODO).setIndicator(createTabIndicator(TAB_TODO)),
                TodoListFragmentV2.class, bundle);

        //일정
        tabAdapter.addTab(tabHost.newTabSpec(TAB_SCHEDULE).setIndicator(createTabIndicator(TAB_SCHEDULE)),
                ProjectSubScheduleSearchFragment.class, bundle);

        //투표
        tabAdapter.addTab(tabHost.newTabSpec(TAB_VOTE).setIndicator(createTabIndicator(TAB_VOTE)),
                VoteListFragment.class, bundle);

        // 기존 화면을 선택한다.
        tabHost.setCurrentTabByTag(initialTab);
    }

    /**
     * Returns the paths of picked attachments whose content type equals the argument (0 image, 1
     * video, 3 document, as used by the picker calls and uploadAttachments).
     */
    private ArrayList<String> getAttachmentPaths(int attachmentType) {
        ArrayList<String> fp = new ArrayList<>();
        for (AttachFile attachFile : attachedFiles) {
            if (attachFile.getContentType() == attachmentType) {
                fp.add(attachFile.getFilePath());
            }
        }
        return fp;
    }

    /**
     * Opens the write screen in modify mode with the current topic and manager item.
     * REORDER_TO_FRONT brings an existing instance of that screen forward instead of stacking a
     * new one.
     */
    private void startTopicModify() {
        Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
        intent.putExtra("PROJECT_ID", projectId);
        intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", topicManagerItem);
        intent.putExtra("PROJECT_TOPIC_IS_MODIFY", true);
        intent.putExtra("PROJECT_TOPIC_DETAIL", topicDetail);
        intent.putExtra("PROJECT_ID", projectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void showOptionMenu() {
        List<ProjectMenuItem> menuItemList = new ArrayList<>();
        Logger.debug(TAG, "onOptionMenuClicked mCurrentUserIdnfr:" + myUserId + ", creatorUserId:" + topicDetail.userId + ", managerUserId:" + topicDetail.version);

        // 세부클립만들기
        boolean canMakeSubTopic = false;
        // userId and version are compared with myUserId; showOptionMenu's log reads them as the
        // creator and the manager.
        if (topicDetail.statusCode == 0 && (topicDetail.userId == myUserId || topicDetail.version == myUserId)) {
            canMakeSubTopic = true;
            menuItemList.add(ProjectMenuItem.SUB_TOPIC_ADD);
        }

        menuItemList.add(ProjectMenuItem.TODO_ADD);
        menuItemList.add(ProjectMenuItem.SCHEDULE_ADD);
        menuItemList.add(ProjectMenuItem.VOTE_ADD);

        Logger.debug(TAG, "775 Linked projectId:" + projectId + ", title:" + projectDetail.title + ", topic id:" + topicId + ", topic title:" + topicDetail.createdAt);
        // Turns each menu item into its string resource, keeping list order so dialog positions
        // match menuItemList.
        String[] menuItemStrings = new String[menuItemList.size()];
        for (int i = 0; i < menuItemList.size(); i++) {
            menuItemStrings[i] = context.getString(menuItemList.get(i).titleRes);
        }
        // Created on first use because this path can run before anything else has set
        // dialogManager.
        if (dialogManager == null) {
            dialogManager = new DialogManager(context);
        }
        final boolean allowSubTopic = canMakeSubTopic;
        dialogManager.showSelectionListWithTwoMessages(menuItemStrings, false, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int selectedPosition, Object selectedItem) {
                Logger.info(TAG, "project onClicked :" + selectedPosition);
                if (selectedPosition < 0) {
                    return;
                }
                if (!allowSubTopic) {
                    selectedPosition++;
                }
                if (selectedPosition == 0) {
                    openNewSubtopic();
                } else if (selectedPosition == 1) {
                    startActivityForResult(new Intent().setClassName(ProjectTopicMainActivity.this, "com.telvetia.mt.ui.todo.TodoWriteActivity")
                                    .putExtra("projectId", projectId)
                                    .putExtra("projectTitle", projectDetail.title)
                                    .putExtra("projectTopicId", topicId)
                                    .putExtra("projectTopicTitle", topicDetail.createdAt)
                            , REQUEST_TODO_WRITE);
                } else if (selectedPosition == 2) {
                    startActivityForResult(new Intent().setClassName(ProjectTopicMainActivity.this, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity")
                                    .putExtra("projectId", projectId)
                                    .putExtra("projectTitle", projectDetail.title)
                                    .putExtra("projectTopicId", topicId)
                                    .putExtra("projectTopicTitle", topicDetail.createdAt)
                            , REQUEST_SCHEDULE_WRITE);
                } else if (selectedPosition == 3) {
                    openVoteWrite();
                }
            }
        }, context.getString(R.string.popup_option_title_in_topic), context.getResources().getString(R.string.cancel));

    }

    /**
     * Hides the keyboard and mention popup, then shows the loading dialog, which submitTopic or
     * showUploadFailure dismisses. With attachments it first asks for storage permission and
     * uploads; without them it submits the text at once.
     */
    private void sendMessage() {
        inputMethodManager.hideSoftInputFromWindow(messageEditor.getWindowToken(), 0);
        mentionPopup.hide();
        dialogManager.showLoading();
        // Uploads start at position 0 with an empty result list; uploadAttachments calls
        // submitTopic after the last file.
        if (attachedFiles != null && attachedFiles.size() > 0) {
            // 파일전송 권한 체크
            final String PERM_STORAGE;
            if (Build.VERSION.SDK_INT >= 30) {
                PERM_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                PERM_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission(PERM_STORAGE, new BaseFragment.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 선택파일 전송
                        uploadAttachments(attachedFiles, 0, new ArrayList<>());
                    }

                    @Override
                    public void onDenied() {
                        dialogManager.dismissLoading();
                    }
                });
            }
        } else {
            submitTopic(null);
        }
    }

    /**
     * Shows member suggestions for the mention at the cursor. MentionSpan.parseMention returns
     * null when the cursor is not in a mention, and the popup is then hidden.
     */
    private void updateMentionPopup() {
        MentionInfo mention = MentionSpan.parseMention(messageEditor.getText().toString(), messageEditor.getSelectionStart());
        if (mention == null) {
            mentionPopup.hide();
            return;
        }
        if (mentionMembers == null) {
            return;
        }
        List<UserProfile> alertPeople = new ArrayList<>();
        for (ProjectMemberItemDto projMemberItem : mentionMembers) {
            try {
                // The current user (the member whose id equals myUserId) is never offered as a
                // mention.
                if (projMemberItem.userId == myUserId) {
                    continue;
                }
                UserProfile people = new UserProfile();
                people.setId(projMemberItem.userId);
                people.setName(projMemberItem.name);
                people.setPosition(projMemberItem.position);
                people.setDeptName(projMemberItem.deptName);
                people.setCompany(projMemberItem.company);
                people.setPictureUrl(projMemberItem.pictureUrl);

                // An empty keyword offers every member except the current user. Otherwise only
                // names accepted by StringUtils2.containsMatch are kept, so a keyword matching no
                // one hides the popup.
                if (mention.getKeyword().equals("")) {
                    alertPeople.add(people);
                } else {
                    if (StringUtils2.containsMatch(people.getName(), mention.getKeyword())) {
                        alertPeople.add(people);
                    }
                }
            } catch (Exception e) {
                // A member that fails to convert is skipped and the rest are still offered.
                e.printStackTrace();
            }
        }
        if (alertPeople.size() > 0) {
            mentionPopup.show(alertPeople, mention);
        } else {
            mentionPopup.hide();
        }
    }

    /**
     * Handles the PROJT0005 response sent by requestProjectDetail. It sets projectDetail and the
     * observer flag, then the read-only state and the visibility of the reply controls.
     */
    final void onProjectDetailReceived(PROJT0005Requester t) {
        Logger.info(TAG, "PROJT0005 recv. success");
        projectDetail = t.getProjectDetailItem();


        if (projectDetail != null) {
            // Observer means a public project (publicYn "Y") whose memberYn is anything but "Y";
            // the comparisons ignore case and accept null fields.
            if ("Y".equalsIgnoreCase(projectDetail.publicYn)
                    && !"Y".equalsIgnoreCase(projectDetail.memberYn)) {

                isObserver = true;
            }
        }

        // 프로젝트나 토픽이 종료되었거나 옵저버면 읽기모드로 진입
        if (projectDetail.status == 1 || isObserver || (topicDetail != null && topicDetail.group == 1)) {
            // Read-only: the option button, reply bar and its spacer are hidden, and the state is
            // passed to the current list fragment.
            completionState = 1;
            ((ImageView) findViewById(R.id.option_menu_topic)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_reply)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_reply_dummy)).setVisibility(View.GONE);

        } else {
            completionState = 0;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (currentTab.equals(TAB_REPLY) && fragment instanceof TodoListFragmentV2) {
                    ((ImageView) findViewById(R.id.option_menu_topic)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.layout_reply)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.layout_reply_dummy)).setVisibility(View.VISIBLE);
                }
            }
        }

        updateCompletedState(completionState);
    }

    /**
     * Handles the PROJT0115 response sent by requestTopicItem. It stores topicDetail, applies the
     * read-only rule, copies manager fields, fills the header, sets up the side menu and builds or
     * refreshes the tabs.
     */
    final void onTopicListReceived(PROJT0115Requester t) {
        Logger.info(TAG, "PROJT0115 recv. success");

        topicDetail = t.getTopicListItem();

        // 프로젝트나 토픽이 종료되었거나 옵저버면 읽기모드로 진입
        if (projectDetail != null && projectDetail.status == 1 || isObserver || (topicDetail != null && topicDetail.group == 1)) {
            // Java binds && tighter than ||, so the read-only test is (projectDetail present and
            // closed) or observer or topic group 1, and a null projectDetail does not block the
            // other two cases.
            completionState = 1;
            ((ImageView) findViewById(R.id.option_menu_topic)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_reply)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_reply_dummy)).setVisibility(View.GONE);
        } else {
            completionState = 0;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (currentTab.equals(TAB_REPLY) && fragment instanceof TodoListFragmentV2) {
                    ((ImageView) findViewById(R.id.option_menu_topic)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.layout_reply)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.layout_reply_dummy)).setVisibility(View.VISIBLE);
                }
            }
        }
        updateCompletedState(completionState);

        // 토픽 관리자 정보 갱신
        topicManagerItem.managerUserId = topicDetail.version;
        // The manager fields are copied from topicDetail: managerUserId from version, position
        // from label, name from description, department from hint, and upperId from statusCode.
        // These values then travel to the write screens and tab fragments.
        topicManagerItem.managerPosition = topicDetail.label;
        topicManagerItem.managerName = topicDetail.description;
        topicManagerItem.managerDeptName = topicDetail.hint;
        topicManagerItem.upperId = topicDetail.statusCode;
        Logger.info(TAG, "send mTopicCreateItemDto upperId:" + topicManagerItem.upperId + ", upperId:" + topicManagerItem.upperId + ", managerName:" + topicManagerItem.managerName + ", managerCompany:" + topicManagerItem.managerCompany + ", managerDeptName:" + topicManagerItem.managerDeptName);
        ((ImageView) findViewById(R.id.topic_pin)).setVisibility("Y".equalsIgnoreCase(topicDetail.colorTag) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.subject)).setText(topicDetail.createdAt);
        ((TextView) findViewById(R.id.content)).setText(topicDetail.updatedAt);
        // deletedAt is formatted with the pattern stored in the topic_date_type string resource.
        String formattedDate = DateUtils.format(topicDetail.deletedAt, context.getResources().getString(R.string.topic_date_type));
        ((TextView) findViewById(R.id.reg_date)).setText(formattedDate);
        ((LinearLayout) findViewById(R.id.content_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogManager.showMessageWithOptions(topicDetail.updatedAt, getString(R.string.confirm), null);
            }
        });
        Logger.debug(TAG, "mTimeLineItem.isChangeYn:" + topicDetail.changeYn);
        Logger.debug(TAG, "mTimeLineItem.completeStatus:" + topicDetail.group);
        // When changeYn is "Y" the history button opens ProjectHistoryActivity in topic mode for
        // this topic id.
        if ("Y".equalsIgnoreCase(topicDetail.changeYn)) {
            ((Button) findViewById(R.id.option_menu_modify_info)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.option_menu_modify_info))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProjectHistoryActivity.class);
                            intent.putExtra("PROJECT_IS_TOPIC", true);
                            intent.putExtra("PROJECT_HISTORY_ID", topicId);
                            startActivity(intent);
                        }
                    });
        } else {
            ((Button) findViewById(R.id.option_menu_modify_info)).setVisibility(View.GONE);
        }
        // The adapter keeps the topicDetail passed the first time; later responses reach it only
        // through updateMenu.
        if (sideMenu == null) {
            sideMenu = new TopicSideMenuAdapter(this, (DrawerLayout) findViewById(R.id.drawer_layout), (ViewGroup) findViewById(R.id.layout_side_menu), chatMenuListener, topicDetail);
        }
        // 프로젝트 관리자
        boolean isHost = false;
        // Host rights apply when myUserId matches the project owner id (compared as text) or
        // either of the two topic user fields.
        if (projectDetail.creatorUserId.equals("" + myUserId) || myUserId == topicDetail.version || myUserId == topicDetail.viewCount) {
            isHost = true;
        }
        Logger.debug(TAG, "project btn_icon_menu isHost:" + isHost);
        // Arguments: user id, host flag, pinned ("Y" colorTag, case-sensitive here), editable
        // (project status 0 and topic group 0), observer, and statusCode 0.
        sideMenu.updateMenu(myUserId,
                isHost,
                "Y".equals(topicDetail.colorTag),
                projectDetail.status == 0 && topicDetail.group == 0,
                isObserver,
                topicDetail.statusCode == 0);
        if (tabHost == null) {
            setupTabs();
        } else {
            refreshTabCounts();
        }
        // Opens the editor and keyboard automatically when the launch intent asked for a reply and
        // the project and topic are both open.
        if (projectDetail.status == 0 && writeReplyOnOpen && topicDetail.group == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared inside the delayed task, so later PROJT0115 responses do
                    // not pop the keyboard again.
                    writeReplyOnOpen = false;
                    messageEditor.clearFocus();
                    messageEditor.requestFocus();
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(
                            messageEditor.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                }
            }, 300);
        }
    }

    /**
     * Handles the PROJT0301 response sent by requestFileList. The shared topicFileItems list is
     * refilled with files whose contentType is "topic" (case ignored), then the image strip is
     * rebuilt.
     */
    final void onTopicFilesReceived(PROJT0301Requester t) {
        Logger.info(TAG, "PROJT0301 recv. success");
        Logger.info(TAG, "getFileCount:" + t.getFileCount());
        topicFileItems.clear();

        for (int i = 0; i < t.getFileCount(); i++) {
            FileInfo fileItem = t.getFileItem(i);
            if ("topic".equalsIgnoreCase(fileItem.contentType)) {
                Logger.info(TAG, "PROJT0301 type topic");
                topicFileItems.add(fileItem);
            } else {
                Logger.info(TAG, "PROJT0301 type else " + fileItem.contentType);
            }
        }
        updateTopicImages();
    }

    /**
     * Rewrites the five labels and badges saved by createTabIndicator from the latest topicDetail;
     * the views must exist, so this runs only after setupTabs.
     */
    private void refreshTabCounts() {
        Logger.info(TAG, "PROJT0115 refreshTabCnt");

        replyTabText.setText(getString(R.string.project_tab_reply) + "(" + topicDetail.readCount + ")");
        // Unlike createTabIndicator, the reply badge here follows the visible field.
        replyBadge.setVisibility(topicDetail.visible > 0 ? View.VISIBLE : View.GONE);

        fileTabText.setText(getString(R.string.project_tab_file) + "(" + topicDetail.likeCount + ")");
        fileBadge.setVisibility(topicDetail.parentId > 0 ? View.VISIBLE : View.GONE);

        todoTabText.setText(getString(R.string.project_tab_todo) + "(" + topicDetail.fileCount + ")");
        todoBadge.setVisibility(topicDetail.level > 0 ? View.VISIBLE : View.GONE);

        scheduleTabText.setText(getString(R.string.project_tab_schedule) + "(" + topicDetail.replyCount + ")");
        scheduleBadge.setVisibility(topicDetail.order > 0 ? View.VISIBLE : View.GONE);

        voteTabText.setText(getString(R.string.project_tab_vote) + "(" + topicDetail.commentCount + ")");
        voteBadge.setVisibility(topicDetail.depth > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes every attachment row. Neither attachment list is touched, so callers have to clear
     * those lists separately.
     */
    final void clearAttachViews() {
        ViewGroup attachContainer = (ViewGroup) findViewById(R.id.layout_attach_container);
        attachContainer.removeAllViews();
    }

    /**
     * Deletes the files copyToCache leaves in <external cache>/ProjectTemp/. A missing directory
     * or a null listing, which happens when the directory cannot be read, returns without doing
     * anything.
     */
    private void removeTempFiles() {
        File cacheDirectory = new File(this.getExternalCacheDir() + "/ProjectTemp/");
        if (!cacheDirectory.exists() || cacheDirectory.listFiles() == null) {
            return;
        }
        for (File file : cacheDirectory.listFiles()) {
            Logger.info(TAG, "removeTempFile, file : " + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Ends the topic through PROJT0104 after a confirm dialog. The request is sent from the
     * dialog's dismiss listener.
     */
    private void deleteTopic() {
        // Goes on only when myUserId matches both the topic creator and the project owner.
        if (topicDetail.userId != myUserId || !projectDetail.creatorUserId.equalsIgnoreCase("" + myUserId)) {
            return;
        }

        this.dialogManager.showConfirm(getString(R.string.finish_topic_popup_msg), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                TALKTasRequester requester = new PROJT0104Requester(context, projectId, topicId, handler);
                requester.makeTasRequest();
                sendRequest(requester);
            }
        });
    }

    /**
     * Every request helper follows the same order: build the requester with the shared handler,
     * let makeTasRequest prepare it, then hand it to sendRequest.
     */
    private void requestProjectDetail() {
        TALKTasRequester requester = new PROJT0005Requester(context, projectId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void requestUserProfile() {
        TALKTasRequester requester = new PPTALK103Requester(context, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Sends PROJT0116 with the given status for this topic.
     */
    private void requestTopicStatus(int status) {
        TALKTasRequester requester = new PROJT0116Requester(context, topicId, status, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void requestFileList() {
        // Requests the file list for this project and topic; the response goes to
        // onTopicFilesReceived.
        PROJT0301Requester requester = new PROJT0301Requester(context, 0, projectId, topicId, 0, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Posts the reply. The editor text is encoded with its mention spans, and an empty result
     * stops here after closing the loading dialog.
     */
    private void submitTopic(List<ChatAttachment> fileItems) {
        String subject = MentionSpan.encodeMentions(messageEditor.getText());
        if (StringUtils2.isEmpty(subject)) {
            dialogManager.dismissLoading();
            return;
        }
        List<ChatAttachment> attachFiles = new ArrayList<>();
        if (fileItems != null) {
            attachFiles.addAll(fileItems);
        }

        // Uploaded file paths are joined as "[p1;p2]". For example, two uploads give
        // "[urlA;urlB]", one gives "[urlA]" and none gives "".
        String fileType = "";
        if (attachFiles.size() == 0) {
            fileType = "";
        } else {
            fileType = "[";
            for (int i = 0; i < attachFiles.size(); i++) {
                if (i != 0) {
                    fileType += ";";
                }
                fileType += attachFiles.get(i).filePath;
            }
            fileType += "]";
        }
        // Loading is dismissed before the request is sent, so the dialog does not wait for the
        // server's answer.
        dialogManager.dismissLoading();
        PROJT0111Requester requester = new PROJT0111Requester(context, projectId, topicId, subject, fileType, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Asks for the topic item; the response is handled by onTopicListReceived.
     */
    final void requestTopicItem() {
        TALKTasRequester requester = new PROJT0115Requester(context, projectId, topicId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Sends the opposite pin value: "N" when colorTag is "Y" (case ignored), otherwise "Y".
     */
    private void toggleTopicPin() {
        TALKTasRequester requester = new PROJT0105Requester(context, projectId, topicId, "Y".equalsIgnoreCase(topicDetail.colorTag) ? "N" : "Y", handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void updateCompletedState(int isCompleted) {
        Logger.debug(TAG, "setChangedStautus, isCompleted:" + isCompleted + "mCurrentTab : " + currentTab);

        Fragment currentFragment = null;
        // When several fragments match, the last one in the manager's list is used.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ((currentTab.equals(TAB_TODO) && fragment instanceof TodoListFragmentV2) ||
                    (currentTab.equals(TAB_SCHEDULE) && fragment instanceof ProjectSubScheduleSearchFragment) ||
                    (currentTab.equals(TAB_VOTE) && fragment instanceof VoteListFragment)) {
                currentFragment = fragment;
            }
        }

        if (currentFragment != null) {
            ((CheckableItem) currentFragment).setPosition(isCompleted);
        }
    }

    private void toggleSearch(Boolean isChecked) {
        searchEnabled = isChecked;
        Logger.info(TAG, "btn_search, mCurrentTab : " + currentTab);
        Fragment currentFragment = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ((currentTab.equals(TAB_TODO) && fragment instanceof TodoListFragmentV2) ||
                    (currentTab.equals(TAB_SCHEDULE) && fragment instanceof ProjectSubScheduleSearchFragment) ||
                    (currentTab.equals(TAB_VOTE) && fragment instanceof VoteListFragment)) {
                currentFragment = fragment;
            }
        }

        if (currentFragment != null) {
            ((CheckableItem) currentFragment).setChecked(searchEnabled);
        }
    }

    /**
     * Posted to the UI thread so the upload callbacks can call it whatever thread they run on.
     */
    private void showUploadFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogManager.dismissLoading();
                dialogManager.showMessageWithOptions(getString(R.string.letter_file_upload_fail), getString(R.string.confirm), null);
            }
        });
    }

    /**
     * Rebuilds the shared viewerItems from the image files in topicImageItems, in list order, so a
     * thumbnail's tag matches its index here.
     */
    private void buildViewerItems() {
        viewerItems.clear();

        for (int i = 0; i < topicImageItems.size(); i++) {
            if (FileUtils2.isImageFile(topicImageItems.get(i).fileName)) {
                ViewerAttachment viewerAttachment = new ViewerAttachment();
                viewerAttachment.setFileId(topicImageItems.get(i).id);
                viewerAttachment.setFileSize(topicImageItems.get(i).fileSize);
                viewerAttachment.setFileName(topicImageItems.get(i).fileName);
                viewerAttachment.setFileUrl(topicImageItems.get(i).fileUrl);
                viewerAttachment.setProjectId(topicImageItems.get(i).projectId);
                viewerAttachment.setTopicId(topicImageItems.get(i).topicId);
                viewerAttachment.setUserName(topicImageItems.get(i).userName);
                viewerAttachment.setUserPosition(topicImageItems.get(i).userPosition);
                viewerAttachment.setUserId(topicImageItems.get(i).userId);
                viewerAttachment.setDeptName(topicImageItems.get(i).deptName);
                viewerAttachment.setCompanyName(topicImageItems.get(i).companyName);
                viewerAttachment.setDisplayName(topicImageItems.get(i).userName);
                // regDate must be a decimal string of a long; anything else throws
                // NumberFormatException from this click handler.
                viewerAttachment.setRegDate(Long.parseLong(topicImageItems.get(i).regDate));
                Logger.debug(TAG, "" + i + "" + "Id:" + topicFileItems.get(i).id + ", regDate:" + topicImageItems.get(i).regDate + ", userName:" + topicImageItems.get(i).userName + ", userPosition:" + topicImageItems.get(i).userPosition);
                viewerItems.add(viewerAttachment);
            }
        }
        if (viewerItems.size() > 0) {
            // The first topic item's regDate is passed along with the list, whether or not that
            // item is an image.
            ProjectSource.setItems(viewerItems, Long.parseLong(topicImageItems.get(0).regDate));
        }
    }

    /**
     * Rebuilds the horizontal thumbnail strip from topicFileItems. Non-image files are skipped, so
     * the strip can be shorter than the list.
     */
    private void updateTopicImages() {
        Logger.info(TAG, "PROJT0301 uiTopicImages");
        topicImageItems.clear();
        for (int i = 0; i < topicFileItems.size(); i++) {

            FileInfo fileItem = topicFileItems.get(i);
            if ("topic".equalsIgnoreCase(fileItem.contentType)) {
                Logger.info(TAG, "PROJT0301 type topic");
                topicImageItems.add(fileItem);
            } else {
                Logger.info(TAG, "PROJT0301 type else " + fileItem.contentType);
            }
        }
        Logger.info(TAG, "PROJT0301 mProjectFileItems size:" + topicImageItems.size());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.horizontal_scroll_layout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.removeAllViews();

        Boolean hasImage = false;
        int position = -1;
        if (topicImageItems.size() > 0) {
            for (int i = 0; i < topicImageItems.size(); i++) {
                Logger.info(TAG, "PROJT0301 mProjectFileItems name:" + topicImageItems.get(i).fileName);
                if (FileUtils2.isImageFile(topicImageItems.get(i).fileName)) {
                    hasImage = true;
                    // position counts only image files and becomes the view's tag. For example,
                    // [a.pdf, b.jpg, c.png] gives b.jpg tag 0 and c.png tag 1, and the viewer uses
                    // the same indices.
                    position++;
                    Logger.info(TAG, "PROJT0301 mProjectFileItems name passed:" + topicImageItems.get(i).fileName);
                    RoundedImageView image = new RoundedImageView(this);
                    image.setAdjustViewBounds(true);

                    image.setTag(position);
                    if (FileUtils2.isImageFile(topicImageItems.get(i).fileName)) {
                        if (!userPrefs.isDownloadPermitted()) {
                            // With downloads not permitted, an empty URI makes the image loader
                            // show the fileThumbOptions placeholder instead of fetching the
                            // thumbnail.
                            imageLoader.displayImage("", image, fileThumbOptions);
                        } else {
                            imageLoader.displayImage(topicImageItems.get(i).thumbnailUrl, image, fileThumbOptions);
                        }
                    }
                    // Every thumbnail except the one for the last list item gets 30 px of right
                    // padding as a gap.
                    if (i != topicImageItems.size() - 1) {
                        image.setPadding(0, 0, 30, 0);
                    }
                    // tempPoistion is the index in topicImageItems (used for the file id); the
                    // view's tag is the index in viewerItems.
                    final int tempPoistion = i;
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (!userPrefs.isDownloadPermitted()) {
                                return;
                            }
                            buildViewerItems();
                            Logger.debug(TAG, "imageView " + tempPoistion + ", " + image.getTag());
                            // The viewer opens at the tapped image's tag, with the number of
                            // viewer items as the total.
                            startActivity(OfflineInboxFileViewerActivity.buildIntent(ProjectTopicMainActivity.this,
                                    InboxCategory.PROJECT,
                                    "",
                                    topicImageItems.get(tempPoistion).id,
                                    0,
                                    (int) arg0.getTag(),
                                    viewerItems.size(),
                                    -1,
                                    true));


                        }
                    });
                    linearLayout.addView(image);
                }
            }
        }
        // The strip is hidden when no list item is an image file.
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        scrollView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the combined attachment count against the limit of ten, for example "(4/10)".
     */
    final void updateAttachCount() {
        ((TextView) findViewById(R.id.tv_attach_count)).setText(String.format("(%d/%d)", getAttachmentCount(), 10));
    }

    /**
     * Shows or hides the attachment area, its spacer and the add button together.
     */
    final void showAttachLayout(boolean isShown) {
        findViewById(R.id.layout_attach_dummy).setVisibility(isShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_attach).setVisibility(isShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_message_add_layout).setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Uploads attachFiles[position], adds the server's answer to the results list and then moves
     * on to the next position, so files go up one at a time in list order. After the last file it
     * calls submitTopic with all the results. Any failure stops the chain through
     * showUploadFailure. The list must not be empty.
     */
    private void uploadAttachments(final List<AttachFile> attachFiles, final int position, final List<ChatAttachment> uploadedAttachments) {
        try {
            String fileType = "ETC";
            // Content types 0 to 3 map to IMAGE, VIDEO, AUDIO and DOCUMENT; any other value stays
            // "ETC".
            switch (attachFiles.get(position).getContentType()) {
                case 0:
                    fileType = "IMAGE";
                    break;
                case 1:
                    fileType = "VIDEO";
                    break;
                case 2:
                    fileType = "AUDIO";
                    break;
                case 3:
                    fileType = "DOCUMENT";
                    break;
            }
            Map<String, String> params = new HashMap<>();
            params.put("regId", myUserId + "");
            params.put("file-type", fileType);
            FilePart fileData = null;
            switch (attachFiles.get(position).getContentType()) {
                case 0:
                    byte[] imageData;
                    try {
                        // Images are loaded as bytes through BitmapUtil. If that throws, the raw
                        // file bytes are read instead, and an exception there is caught by the
                        // outer catch.
                        imageData = BitmapUtil.loadBitmapBytes(this, attachFiles.get(position).getFilePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageData = FileUtils.readFileToByteArray(new File(attachFiles.get(position).getFilePath()));
                    }
                    fileData = new FilePart("file", attachFiles.get(position).getOriginFileName(), imageData);
                    break;
                default:
                    // Other types are sent by file path rather than as bytes in memory.
                    fileData = new FilePart("file", attachFiles.get(position).getOriginFileName(), attachFiles.get(position).getFilePath());
                    break;
            }
            MultipartRequest.upload(new MultipartRequest.UploadListener<BaseResponse>() {
                @Override
                public void onProgress(int total, int progress) {
                    Logger.debug(TAG, "UploadRequest onProgress, total : " + total + ", progress : " + progress);
                }

                @Override
                public void onSuccess(BaseResponse response, String errMsg) {
                    try {
                        // Each returned file becomes a ChatAttachment whose URL is serverUrl with
                        // filePath appended. A null files list throws here and is reported as an
                        // upload failure.
                        List<BaseResponse.FileItem> responseItems = response.files;
                        Logger.info(TAG, "onResponse response : " + response.toString());
                        for (BaseResponse.FileItem responseItem : responseItems) {
                            ChatAttachment item = new ChatAttachment(
                                    "",
                                    responseItem.fileId + "",
                                    responseItem.fileName,
                                    response.serverUrl + responseItem.filePath,
                                    responseItem.fileSize,
                                    responseItem.fileType);
                            uploadedAttachments.add(item);
                        }

                        // Position equal to size - 1 means the last file. For example, with 3
                        // files the chain runs 0, 1, 2 and then submits.
                        if (position == attachFiles.size() - 1) { // 마지막 아이템까지 업로드를 끝내면, 채팅내용을 전송한다.
                            submitTopic(uploadedAttachments);
                        } else { // 선택한 다음 첨부파일 업로드를 시작한다.
                            uploadAttachments(attachFiles, position + 1, uploadedAttachments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.info(TAG, "onResponse, Exception : " + e.getMessage());
                        showUploadFailure();
                    }
                }

                @Override
                public void onFailure(String errMsg, String exception) {
                    Logger.info("TEST", "onFailure, errMsg : " + errMsg);
                    showUploadFailure();
                }
            }, params, Arrays.asList(fileData), AppConfig.UploadUrls.taskUploadUrl(), "");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "11111");
            showUploadFailure();
        }

    }

    /**
     * Opens the member screen with PROJECT_CHECKABLE_MEMBER false, marking the current manager's
     * id. openChangeRightSelect passes true and a different title. Both use REQUEST_MEMBER_SELECT,
     * so RESULT_OK reloads the project detail.
     */
    private void openTopicManagerSelect() {
        Intent intent = new Intent(context, ProjectMemberActivity.class);
        intent.putExtra("PROJECT_ID", projectId);
        intent.putExtra("PROJECT_STATUS", 1);
        intent.putExtra("PROJECT_MEMBER_COUNT", 0);
        intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
        intent.putExtra("PROJECT_CHECKABLE_MEMBER", false);
        intent.putExtra("PROJECT_TOPIC_ID", topicId);
        intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.project_topic_manager));
        intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
        intent.putExtra("PROJECT_CHECKED_USERID", topicManagerItem.managerUserId);
        startActivityForResult(intent, REQUEST_MEMBER_SELECT);
    }

    /**
     * Adds one row per local file and per uploaded item. Each row's tag is the object it shows, so
     * its delete button can remove that object from its list and update the count.
     */
    private void addAttachmentRows(List<AttachFile> attachFiles, List<ChatAttachment> attachItems) {
        final ViewGroup container = (ViewGroup) findViewById(R.id.layout_attach_container);
        if (attachFiles != null) {
            for (AttachFile attachFile : attachFiles) {
                final View row = LayoutInflater.from(this).inflate(R.layout.layout_attach_row, null);
                row.setTag(attachFile);

                ((TextView) row.findViewById(R.id.tv_file_name)).setText(attachFile.getOriginFileName());
                // A size that does not parse as a long is shown as zero.
                try {
                    ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(Long.parseLong(attachFile.getFileSize())));
                } catch (Exception e) {
                    ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0L));
                }
                row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(row);
                        // The removal uses equals on AttachFile. originalPaths keeps its entry for
                        // the removed object.
                        attachedFiles.remove(row.getTag());
                        updateAttachCount();
                    }
                });
                ImageView img = (ImageView) row.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(attachFile.getOriginFileName())) {
                    Logger.debug(TAG, "path:" + attachFile.getFilePath());
                    if (attachFile.getFilePath().startsWith("content://")) {
                        img.setImageBitmap(BitmapUtil.loadThumbnail(this, Uri.parse(attachFile.getFilePath())));
                    } else {
                        img.setImageBitmap(BitmapUtil.loadThumbnail(this, Uri.fromFile(new File(attachFile.getFilePath()))));
                    }
                } else if (FileUtils2.isArchiveFile(attachFile.getOriginFileName())) {
                    img.setImageResource(R.drawable.img_file_zip);
                } else if (FileUtils2.isDocumentFile(attachFile.getOriginFileName())) {
                    img.setImageResource(R.drawable.img_file_doc);
                } else if (FileUtils2.isAudioFile(attachFile.getOriginFileName())) {
                    img.setImageResource(R.drawable.img_file_audio);
                } else if (FileUtils2.isMediaFile(attachFile.getOriginFileName())) {
                    img.setImageResource(R.drawable.img_file_mov);
                } else {
                    img.setImageResource(R.drawable.img_file_basic);
                }

                container.addView(row);
            }
        }
        // Uploaded items use fileType as both the shown name and the value for the type checks.
        if (attachItems != null) {
            for (ChatAttachment item : attachItems) {
                final View row = LayoutInflater.from(this).inflate(R.layout.layout_attach_row, null);
                row.setTag(item);

                ((TextView) row.findViewById(R.id.tv_file_name)).setText(item.fileType);
                try {
                    ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(item.fileSize));
                } catch (Exception e) {
                    ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0L));
                }
                row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(row);
                        uploadedAttachments.remove(row.getTag());
                        updateAttachCount();
                    }
                });
                ImageView img = (ImageView) row.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(item.fileType)) {
                    // Without download permission the generic image icon is shown instead of
                    // loading the remote file.
                    if (!userPrefs.isDownloadPermitted()) {
                        img.setImageResource(R.drawable.img_file_img);
                    } else {
                        imageLoader.displayImage(item.fileUrl, img, fileImageOptions);
                    }
                } else if (FileUtils2.isArchiveFile(item.fileType)) {
                    img.setImageResource(R.drawable.img_file_zip);
                } else if (FileUtils2.isDocumentFile(item.fileType)) {
                    img.setImageResource(R.drawable.img_file_doc);
                } else if (FileUtils2.isAudioFile(item.fileType)) {
                    img.setImageResource(R.drawable.img_file_audio);
                } else if (FileUtils2.isMediaFile(item.fileType)) {
                    img.setImageResource(R.drawable.img_file_mov);
                } else {
                    img.setImageResource(R.drawable.img_file_basic);
                }

                container.addView(row);
            }
        }
    }

    /**
     * Opens the member screen in checkable mode to change rights; its OK result follows the same
     * reload path as openTopicManagerSelect.
     */
    private void openChangeRightSelect() {
        Intent intent = new Intent(context, ProjectMemberActivity.class);
        intent.putExtra("PROJECT_ID", projectId);
        intent.putExtra("PROJECT_STATUS", 1);
        intent.putExtra("PROJECT_MEMBER_COUNT", 0);
        intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
        intent.putExtra("PROJECT_CHECKABLE_MEMBER", true);
        intent.putExtra("PROJECT_TOPIC_ID", topicId);
        intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.project_topic_slide_menu_change_right));
        intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
        intent.putExtra("PROJECT_CHECKED_USERID", topicManagerItem.managerUserId);
        startActivityForResult(intent, REQUEST_MEMBER_SELECT);
    }

    /**
     * Runs the action picked in the side menu. Most cases open another screen with project and
     * topic extras; a few send a request after a confirm dialog.
     */
    private void onChatMenuClicked(ProjectMenuType item) {
        Logger.info(TAG, "^^^^^ ProjectSubMainActivity : chatMenuClick");
        Logger.debug(TAG, "478 Linked projectId:" + projectId + ", title:" + projectDetail.title + ", topic id:" + topicId + ", topic title:" + topicDetail.createdAt);
        // 종료되었거나 옵저버면 읽기 상태로 표시
        if (isObserver || projectDetail.status == 1 || topicDetail.group == 1) {
            completionState = 1;
        }
        switch (item) {
            case NEW_SUBTOPIC:
                openNewSubtopic();
                break;
            case TOPIC_DELETE: // 종료하기
                deleteTopic();
                break;
            case TOPIC_PIN: // 클립 상단 고정 / 고정 해제
            case TOPIC_UNPIN:
                toggleTopicPin();
                break;
            case TOPIC_MODIFY: // 클립정보수정
                Logger.debug(TAG, "chatMenuClick TOPIC_MODIFY");
                startTopicModify();
                break;
            case TOPIC_CHANGE_RIGHT: // 권한 변경
                Logger.debug(TAG, "chatMenuClick TOPIC_CHANGE_RIGHT");
                openChangeRightSelect();
                break;
            case VIEW_TOPIC_MANAGER: // 관리자 보기
                Logger.debug(TAG, "chatMenuClick VIEW_TOPIC_MANAGER");
                openTopicManagerSelect();
                break;
            case TOPIC_CHANGE_STATUS:// 상태변경하기
                Logger.debug(TAG, "chatMenuClick TOPIC_CHANGE_STATUS : " + topicDetail.group);
                // The dialog's items are 0 (ongoing) and 1 (completed), and pendingStatus
                // preselects the current group value.
                pendingStatus = topicDetail.group;
                String title = getString(R.string.profile_img_edit_title);
                String[] items =
                        {context.getResources().getString(R.string.project_word_going),
                                context.getResources().getString(R.string.project_word_completed)};
                dialogManager.showSelectionListWithStyle(items,
                        false,
                        new ListDialog.ItemCallback() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onItemSelected(View view, final int position, Object selectedItem) {
                                // Choosing the state already in place, or any position other than
                                // 0 or 1, does nothing.
                                if (pendingStatus == position) {
                                    return;
                                }
                                String msg = null;
                                if (position == 1) {
                                    msg = getString(R.string.project_word_to_completed);
                                } else if (position == 0) {
                                    msg = getString(R.string.project_word_to_going);
                                } else {
                                    return;
                                }
                                dialogManager.showConfirm(msg, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface arg0) {
                                        // The tapped position is sent as the new status, so 1
                                        // marks the topic completed and 0 reopens it.
                                        TALKTasRequester requester = new PROJT0118Requester(context, position, topicId, handler);
                                        requester.makeTasRequest();
                                        sendRequest(requester);
                                    }
                                });
                            }
                        },
                        title,
                        context.getResources().getString(R.string.cancel),
                        null,
                        pendingStatus);
                break;
            case TOPIC_NOTIFICATION: // 알림설정
                // Opens notification settings for this project and topic.
                startActivity(new Intent(ProjectTopicMainActivity.this, ProjectSettingsAlarmActivity.class)
                        .putExtra("PROJECT_ID", projectId)
                        .putExtra("PROJECT_TOPIC_ID", topicId));
                break;
            case TOPIC_VOTE: // 투표
                startActivity(new Intent().setClassName(ProjectTopicMainActivity.this, "com.telvetia.mt.ui.vote.VoteMainActivity")
                        .putExtra("projectObserver", isObserver)
                        .putExtra("projectId", projectId)
                        .putExtra("projectStatus", completionState)
                        .putExtra("projectTitle", projectDetail.title)
                        .putExtra("projectTopicId", topicId)
                        .putExtra("projectTopicTitle", topicDetail.createdAt));
                break;
            case TOPIC_SCHEDULE:
                startActivity(new Intent().setClassName(ProjectTopicMainActivity.this, "com.telvetia.mt.ui.schedule.NScheduleSearchActivity")
                        .putExtra("projectObserver", isObserver)
                        .putExtra("projectId", projectId)
                        .putExtra("projectTitle", projectDetail.title)
                        .putExtra("projectStatus", completionState)
                        .putExtra("projectTopicId", topicId)
                        .putExtra("projectTopicTitle", topicDetail.createdAt));
                break;
            case TOPIC_TODO:
                startActivity(new Intent().setClassName(ProjectTopicMainActivity.this, "com.telvetia.mt.ui.todo.v2.TodoListActivityV2")
                        .putExtra("projectObserver", isObserver)
                        .putExtra("projectId", projectId)
                        .putExtra("projectTitle", projectDetail.title)
                        .putExtra("projectStatus", completionState)
                        .putExtra("projectTopicId", topicId)
                        .putExtra("projectTopicTitle", topicDetail.createdAt));
                break;
            case TALK_ROOM:
                Logger.debug(TAG, "roomId:" + topicDetail.kind);

                TalkRoom roomInfo = null;
                try {
                    // Looks up the local talk room by topicDetail.kind. A DbException leaves
                    // roomInfo null, which shows the not-found message.
                    roomInfo = TalkDAOFactory.getRoomInfo2(this, topicDetail.kind, myUserId);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (roomInfo != null) {
                    Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                    intent.putExtra("IS_MYTALK", false);
                    intent.putExtra("ROOM_INFO", roomInfo);
                    startActivity(intent);
                } else {
                    dialogManager.showMessageWithOptions(getString(R.string.talkroom_not_found),
                            context.getResources().getString(R.string.confirm),
                            null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies a content URI into <external cache>/ProjectTemp/. The file is named by the current
     * time in milliseconds, with a "_n" suffix when that name is taken. On success the attachment's path is replaced with the copy's absolute
     * path. On any failure the path stays as it was, and both channels are closed in every case.
     */
    private void copyToCache(AttachFile attachItem) {
        // The directory is created on first use; removeTempFiles clears the same path.
        File cacheDirectory = new File(this.getExternalCacheDir() + "/ProjectTemp/");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        ReadableByteChannel inChannel = null;
        WritableByteChannel outChannel = null;
        try {
            String name = System.currentTimeMillis() + "";
            File cacheFile = new File(cacheDirectory, name);
            for (int n = 1; cacheFile.exists(); n++) {
                cacheFile = new File(cacheDirectory, name + "_" + n);
            }
            FileOutputStream outStream = new FileOutputStream(cacheFile);
            outChannel = Channels.newChannel(outStream);
            // The attachment's path must parse as a URI the content resolver can open; otherwise
            // the exception is caught and the path is left unchanged.
            InputStream inStream = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attachItem.getFilePath()));

            inChannel = Channels.newChannel(inStream);

            copyChannel(inChannel, outChannel);
            // Reached only after the whole stream is copied, so the path never points to a partly
            // written copy.
            attachItem.setFilePath(cacheFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (Exception e) {
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Opens the write screen to create a sub-topic under this topic. newTopicItem is made the same
     * object as topicManagerItem, so setting upperId to topicDetail.index also changes
     * topicManagerItem until the next PROJT0115 response overwrites it.
     */
    private void openNewSubtopic() {
        Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
        intent.putExtra("PROJECT_ID", projectId);
        newTopicItem = topicManagerItem;
        newTopicItem.upperId = topicDetail.index;
        intent.putExtra("PROJECT_TOPIC_IS_MODIFY", false);
        intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", newTopicItem);
        intent.putExtra("PROJECT_TOPIC_DETAIL", topicDetail);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    /**
     * Any exception while hiding the keyboard is ignored.
     */
    public void hideKeyboard() {
        // 키보드 감추기
        try {
            messageEditor.clearFocus();
            InputMethodManager imm;
            imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageEditor.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the vote writer; RESULT_OK refreshes every VoteListFragment in onActivityResult.
     */
    public void openVoteWrite() {
        startActivityForResult(new Intent().setClassName(this, "com.telvetia.mt.ui.vote.VoteWriteActivity")
                        .putExtra("projectId", projectId)
                        .putExtra("projectTitle", projectDetail.title)
                        .putExtra("projectTopicId", topicId)
                        .putExtra("projectTopicTitle", topicDetail.createdAt)
                , REQUEST_VOTE_WRITE);
    }

    /**
     * Routes results by request code. Vote and schedule results refresh their fragments, picked
     * attachments are deduplicated, capped and added, and a member selection reloads the project
     * detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult here 0 ");

        if (requestCode == REQUEST_VOTE_WRITE && resultCode == RESULT_OK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null && fragments.get(i) instanceof VoteListFragment) {
                    VoteListFragment mFragment = (VoteListFragment) fragments.get(i);
                    if (mFragment != null) {
                        mFragment.refresh();
                    }
                }
            }
        } else if (requestCode == REQUEST_SCHEDULE_WRITE && resultCode == RESULT_OK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null && fragments.get(i) instanceof ProjectSubScheduleSearchFragment) {
                    ProjectSubScheduleSearchFragment mFragment = (ProjectSubScheduleSearchFragment) fragments.get(i);
                    if (mFragment != null) {
                        // Every ProjectSubScheduleSearchFragment present reloads its schedule
                        // list.
                        mFragment.requestScheduleList(true, -1, -1);
                    }
                }
            }
        } else if (requestCode == REQUEST_TODO_WRITE && resultCode == RESULT_OK) {
            getSupportFragmentManager().getFragments();
        } else if (requestCode == REQUEST_ATTACH_PICK && resultCode == RESULT_OK) {
            Logger.info(TAG, "onActivityResult here");
            // Picked items arrive under "list"; a missing list ends handling with nothing added.
            List<AttachFile> selectAttaches = data.getParcelableArrayListExtra("list");
            data.getStringArrayListExtra("deleteList");

            if (selectAttaches == null) {
                return;
            }
            Logger.info(TAG, "onActivityResult here size:" + selectAttaches.size());

            List<AttachFile> newAttaches = new ArrayList<>();
            boolean exceeded = false;
            for (AttachFile selectItem : selectAttaches) {
                Logger.info(TAG, "onActivityResult, select attach : " + selectItem.getFilePath());
                boolean exist = false;
                // A pick counts as a duplicate when it matches an attached item's current path or
                // that item's original URI. For example, a content URI already copied to the cache
                // is still recognised by its original URI.
                for (AttachFile attachedItem : attachedFiles) {
                    if (attachedItem.getFilePath().equals(selectItem.getFilePath())
                            || selectItem.getFilePath().equals(originalPaths.get(attachedItem))) {
                        Logger.info(TAG, "onActivityResult, 중복아이템");
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    continue;
                }
                // The cap counts only attachedFiles. Once ten are held the loop stops, the rest of
                // the picks are dropped and a toast is shown.
                if (attachedFiles.size() >= 10) {
                    exceeded = true;
                    break;
                }
                newAttaches.add(selectItem);
                // From API 30 each new pick is copied into the app cache, with its content URI
                // kept in originalPaths first so later duplicates are still caught.
                if (Build.VERSION.SDK_INT >= 30) {
                    originalPaths.put(selectItem, selectItem.getFilePath());
                    copyToCache(selectItem);
                }
                attachedFiles.add(selectItem);
            }
            if (exceeded) {
                Toast.makeText(this, getString(R.string.file_count_exceed, 10), Toast.LENGTH_SHORT).show();
            }
            // Rows are added only for the new items; existing rows stay as they are.
            addAttachmentRows(newAttaches, null);
            updateAttachCount();
        } else if (requestCode == REQUEST_MEMBER_SELECT && resultCode == RESULT_OK) {
            // On RESULT_OK from the member screen the project detail is requested again.
            requestProjectDetail();
        } else {
            Logger.info(TAG, "onActivityResult here");
        }

    }

    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed, mCurrentTab : " + currentTab);
        hideKeyboard();
        // mentionPopup is created in initContent, so this relies on initContent having run.
        mentionPopup.hide();
        super.onBackPressed();
    }

    /**
     * Handles the header and reply-bar buttons. Several branches read projectDetail and
     * topicDetail, so they assume both responses have arrived.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // 상단 백버튼
            this.onBackPressed();
        } else if (v.getId() == R.id.btn_icon_menu) {

            boolean isHost = false;

            if (projectDetail.creatorUserId.equals("" + myUserId) || myUserId == topicDetail.version || myUserId == topicDetail.viewCount) {
                isHost = true;
            }
            Logger.debug(TAG, "project btn_icon_menu isHost:" + isHost);

            Boolean chkPin = false;
            // The pin flag here handles a null topicDetail or colorTag; the host test above still
            // dereferences both objects.
            if (topicDetail != null && topicDetail.colorTag != null) {
                chkPin = "Y".equals(topicDetail.colorTag);
            }
            // The menu is refreshed with the current state each time it is opened, so changes made
            // since the last PROJT0115 response are shown.
            sideMenu.updateMenu(myUserId, isHost,
                    chkPin, projectDetail.status == 0 && topicDetail.group == 0, isObserver, topicDetail.statusCode == 0);
            // 사이드 메뉴 나타나기
            sideMenu.showOrHide();

        } else if (v.getId() == R.id.option_menu_topic) {
            // 프로젝트 하위 옵션버튼
            Logger.debug(TAG, "project btn_icon_menu");
            showOptionMenu();

        } else if (v.getId() == R.id.btn_search) {

            toggleSearch(!searchEnabled);

        } else if (v.getId() == R.id.btn_message_send) {
            // Read-only state blocks sending. Text is required, and the send runs only after the
            // confirm message is dismissed.
            if (completionState == 1) {
                return;
            }
            if (messageEditor.getText().toString().length() > 0) {
                dialogManager.showMessageWithOptions(context.getString(R.string.save_project_popup_msg), getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        sendMessage();
                    }
                });
            }
        } else if (v.getId() == R.id.btn_message_add) {

            if (completionState == 1) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(messageEditor.getWindowToken(), 0);
            // The attach popup lists AttachOption.getAvailableItems(); the keyboard is hidden
            // first so the popup is not covered.
            chatInputMenu.setItems(AttachOption.getAvailableItems());
            chatInputMenu.refresh();
            chatInputMenu.show();

        }
    }

    @Override
    public void onReplyChanged(int projectId, int topicId) {

    }

    /**
     * The title feature is requested before setContentView. The activity registers with EventBus
     * before initContent starts its requests, and onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.project_topic_activity);
        EventBus.getInstance().register(this);
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        Logger.info(TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "^^^^^ ProjectSubMainActivity : onNewIntent call !!!, this = " + this);
    }

    /**
     * The file list is requested again on every resume, so files added on other screens show up in
     * the image strip.
     */
    @Override
    protected void onResume() {
        AppState.isActive = true;
        Logger.info(TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this + ", mCurrentTabPosition:" + currentTabPosition);

        requestFileList();
        super.onResume();
    }

    /**
     * Reads the launch extras, wires the editor and buttons, builds image options and popups, and
     * starts the profile and project requests. The topic itself is requested through
     * requestTopicItem.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        launchIntent = getIntent();
        if (launchIntent != null) {
            mainTitle = launchIntent.getStringExtra("PROJECT_TITLE");
            projectId = launchIntent.getIntExtra("PROJECT_ID", 0);
            topicId = launchIntent.getIntExtra("PROJECT_TOPIC_ID", 0);
            writeReplyOnOpen = launchIntent.getBooleanExtra("PROJECT_WRITE_REPLY", false);
            Logger.debug(TAG, "recevied mProjectId is " + projectId + ", mTopicId:" + topicId + ", mainTitle:" + mainTitle);
        } else {
            Logger.debug(TAG, "recevied intent is null");
        }
        // 글 입력창
        messageEditor = (EditText) findViewById(R.id.writeFormEditor);
        messageEditor.addTextChangedListener(new TextWatcher() {
            // 입력창에 변화가 있을때 호출 된다.
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // The send button is enabled only while the editor has text, and each change
                // re-checks the mention popup.
                if (text.length() > 0) {
                    findViewById(R.id.btn_message_send).setEnabled(true);
                } else {
                    findViewById(R.id.btn_message_send).setEnabled(false);
                }
                updateMentionPopup();
            }

            // 입력창에 변화가 일어나기 전에 호출 된다.
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            // 입력창에 변화가 일어난 후에 호출 된다.
            public void afterTextChanged(Editable editable) {

            }
        });
        // 채팅 메시지 송신 버튼 이벤트 처리
        if (messageEditor.getText().toString().length() > 0) {
            // Sets the starting state of the send button, because the watcher fires only on later
            // changes.
            findViewById(R.id.btn_message_send).setEnabled(true);
        } else {
            findViewById(R.id.btn_message_send).setEnabled(false);
        }
        findViewById(R.id.btn_message_send).setOnClickListener(this);
        // 첨부 추가 버튼 이벤트 처리
        findViewById(R.id.btn_message_add).setOnClickListener(this);
        findViewById(R.id.btn_add_attach).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_name)).setText(mainTitle);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_icon_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_icon_menu).setOnClickListener(this);
        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_search).setOnClickListener(this);

        requestUserProfile();


        // Room thumbnails show the default room image while loading, for an empty URI and on
        // failure. All three option sets cache in memory and on disk.
        roomThumbOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_room_default)
                .showImageForEmptyUri(R.drawable.thumb_room_default)
                .showImageOnFail(R.drawable.thumb_room_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        fileImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_file_img)
                .showImageForEmptyUri(R.drawable.img_file_img).showImageOnFail(R.drawable.img_file_img).resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        // File thumbnails use the default file image as the placeholder. An empty URI, which
        // updateTopicImages passes when downloads are not allowed, also gets this image.
        fileThumbOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_file_default)
                .showImageForEmptyUri(R.drawable.img_file_default)
                .showImageOnFail(R.drawable.img_file_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true).build();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        chatInputMenu = new ItemPopupMenu(context, findViewById(R.id.conversation_layout), inputMenuListener);
        // Without a positive project id the project detail is not requested.
        if (projectId > 0) {
            requestProjectDetail();
        }
        // On selection the mention text from query start to end is replaced by a one-character "#"
        // span carrying the member. For example, start 5 and end 9 remove four characters and
        // insert one at index 5. The space is then appended at the end of the text, not right
        // after the span.
        mentionPopup = new BottomSheetView(context, findViewById(R.id.layout_reply), new Function2<UserProfile, MentionInfo, Unit>() {
            @Override
            public Unit invoke(UserProfile member, MentionInfo query) {
                SpannableStringBuilder str
                        = new SpannableStringBuilder("#");
                str.setSpan(
                        new MentionSpan(
                                ProjectTopicMainActivity.this,
                                member),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageEditor.getText().delete(query.getStart(), query.getEnd());
                messageEditor.setMovementMethod(LinkMovementMethod.getInstance());
                messageEditor.getText().insert(query.getStart(), str);
                messageEditor.append(" ");
                return null;
            }
        }, imageLoader, roomThumbOptions);
        // Members come from ProjectRepository for this project id at start-up; updateMentionPopup
        // filters this list.
        mentionMembers.clear();
        mentionMembers.addAll(ProjectRepository.Companion.getInstance().getMemberList(projectId));
        listScrollView = (HorizontalScrollView) findViewById(R.id.list);
    }

    @Override
    public void onServerEvent(int type, int arg1, int arg2, Object arg3, Object arg4) {

    }

    @Override
    public void bindView(View convertView) {

    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Links a TabHost and a ViewPager. A tab change moves the pager, and a page selection moves
     * the tab. Tab order and page order are the same list of TabEntry objects.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

        private final Context context;
        private final TabHost tabHostView;
        private final ViewPager viewPager;
        private final ArrayList<TabEntry> tabEntries = new ArrayList<TabEntry>();

        /**
         * Registers itself as the tab listener, pager adapter and page listener, so tabs can be
         * added right after construction.
         */
        public TabPagerAdapter(androidx.fragment.app.FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            context = activity;
            tabHostView = tabHost;
            viewPager = pager;
            tabHostView.setOnTabChangedListener(this);
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(this);
        }

        private void addTabClickListener(int i) {
            // 이벤트 처리를 위한 tab 클릭리스너 추가
            Logger.debug(TAG, "addListener tab_cnt:" + i);

            if (i == TODO_TAB_INDEX) {

                tabHostView.getTabWidget().getChildAt(TODO_TAB_INDEX).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentTabPosition != TODO_TAB_INDEX) {
                            TabPagerAdapter.this.onPageSelected(TODO_TAB_INDEX);
                        }
                    }

                });
            } else if (i == FILE_TAB_INDEX) {

                tabHostView.getTabWidget().getChildAt(FILE_TAB_INDEX).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap on the file tab opens the file type dialog of the first
                        // FileListFragment found instead of switching tabs.
                        if (currentTabPosition == FILE_TAB_INDEX) {
                            List<Fragment> fragments = ProjectTopicMainActivity.this.getSupportFragmentManager().getFragments();
                            for (int i = 0; i < fragments.size(); i++) {
                                if (fragments.get(i) != null && fragments.get(i) instanceof FileListFragment) {
                                    FileListFragment mFragment = (FileListFragment) fragments.get(i);
                                    if (mFragment != null) {
                                        mFragment.showFileTypeDialog();
                                    }
                                    break;
                                }
                            }
                        } else {
                            TabPagerAdapter.this.onPageSelected(FILE_TAB_INDEX);
                        }
                    }

                });
            } else if (i == VOTE_TAB_INDEX) {

                tabHostView.getTabWidget().getChildAt(VOTE_TAB_INDEX).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentTabPosition != VOTE_TAB_INDEX) {
                            TabPagerAdapter.this.onPageSelected(VOTE_TAB_INDEX);
                        }
                    }

                });
            }
        }

        /**
         * Broadcasts through the shared EventBus, which this activity is registered with.
         */
        private void notifyEvent(int type, int arg1, int arg2, Object arg3, Object arg4) {
            EventBus.getInstance().notifyChange(type, arg1, arg2, arg3, arg4);
        }

        /**
         * FragmentPagerAdapter calls this only when a page's fragment is not in the manager yet.
         * It builds a new fragment from the stored class and arguments and remembers it in the
         * entry.
         */
        @Override
        public Fragment getItem(int position) {
            TabEntry entry = tabEntries.get(position);
            entry.fragment = Fragment.instantiate(context,
                    entry.tabClass.getName(), entry.tabArguments);
            return entry.fragment;
        }

        /**
         * The tab content is an empty view because the pager shows the pages. The entry is added
         * before tabHostView.addTab, because addTab can fire onTabChanged for the first tab, which
         * moves the pager.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clz, Bundle args) {
            tabSpec.setContent(new DummyTabContentFactory(context));
            String tag = tabSpec.getTag();
            final TabEntry entry = new TabEntry(tag, clz, args);
            tabEntries.add(entry);

            tabHostView.addTab(tabSpec);
            // Tells the pager the count changed so the new page can be created.
            notifyDataSetChanged();

            addTabClickListener(tabCount);
            tabCount++;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE; the keyboard is hidden once a swipe settles.
            if (state == 0) {
                InputMethodManager mm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                mm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
            }
        }

        @Override
        public int getCount() {
            return tabEntries.size();
        }

        /**
         * Moves the TabHost to the page's position. Descendant focus is blocked during the switch
         * so the tab widget does not take focus, and then the earlier setting is restored.
         */
        @Override
        public void onPageSelected(int position) {
            TabWidget widget = tabHostView.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            tabHostView.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
            Logger.debug(TAG, "onPageSelected:" + position);
            Logger.debug(TAG, "919 Linked projectId:" + projectId + ", title:" + projectDetail.title + ", tid:" + topicId + ", subject:" + topicDetail.createdAt + ", status:" + projectDetail.status);
        }

        @Override
        public void onTabChanged(String tabId) {
            int position = tabHostView.getCurrentTab();
            viewPager.setCurrentItem(position);

            notifyEvent(458752, 0, 0, null, null);

            previousTab = currentTab;
            currentTab = tabId;
            currentTabPosition = position;
            if (position == REPLY_TAB_INDEX || position == FILE_TAB_INDEX) {
                findViewById(R.id.btn_search).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
            }
            // Observers never get the reply bar, on any tab.
            if (isObserver) {
                ((LinearLayout) findViewById(R.id.layout_reply)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_reply_dummy)).setVisibility(View.GONE);
            } else {

                // With project and topic both open the bar shows only on position 0. The spacer is
                // INVISIBLE there to keep its space and GONE elsewhere. When the topic is closed
                // this method does not change the bar.
                if (projectDetail.status == 0 && topicDetail.group == 0) {
                    ((LinearLayout) findViewById(R.id.layout_reply)).setVisibility(currentTabPosition <= 0 ? View.VISIBLE : View.GONE);
                    ((LinearLayout) findViewById(R.id.layout_reply_dummy)).setVisibility(currentTabPosition <= 0 ? View.INVISIBLE : View.GONE);
                }
            }
            // Passes the read-only state to the fragment of the newly selected tab.
            updateCompletedState(completionState);
        }

        /**
         * Holds one tab's tag, fragment class and arguments, plus the last fragment getItem built
         * for it.
         */
        final class TabEntry {

            private final String tag;
            private final Class<?> tabClass;
            private final Bundle tabArguments;
            private Fragment fragment;

            TabEntry(String tag, Class<?> clz, Bundle args) {
                this.tag = tag;
                this.tabClass = clz;
                this.tabArguments = args;
            }

        }

        /**
         * Returns an empty zero-size view for each tab, since TabHost needs content but the
         * ViewPager holds the real pages.
         */
        class DummyTabContentFactory implements TabHost.TabContentFactory {

            private final Context context;

            public DummyTabContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }

        }
    }

}
