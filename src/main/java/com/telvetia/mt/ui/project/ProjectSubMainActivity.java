package com.telvetia.mt.ui.project;

import com.telvetia.mt.AppState;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.ProjectDetailItem;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.model.talk.ColorItem;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0011Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.telvetia.mt.ui.main.CheckableItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.project.sidemenu.ProjectSideMenuAdapter;
import com.telvetia.mt.ui.todo.v2.TodoListFragmentV2;
import com.telvetia.mt.utils.AddressConverter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 프로젝트 상세 화면 (전체 / 토픽 / 파일 / 할일 / 일정 탭과 우측 side 메뉴)
 */
public class ProjectSubMainActivity extends PermissionActivity
        implements EventListener, ProjectItemRenderer, View.OnClickListener {

  /**
   * Tab tags, given to TabHost.newTabSpec and compared with mCurrentTab to find the fragment of
   * the visible tab.
   */
  public final static String ALL_TAB = "all_tab";
  public final static String TOPIC_TAB = "topic_tab";
  public final static String FILE_TAB = "file_tab";
  public final static String TODO_TAB = "todo_tab";
  public final static String SCHEDULE_TAB = "schedule_tab";

  static final String TAG = ProjectSubMainActivity.class.getSimpleName();
  private static final int MAX_BADGE_COUNT = 99;
  private static final String MAX_BADGE_TEXT = "99+";
  private final static String TITLE_SEPARATOR = " | ";
  /**
   * Static, so it is shared by every instance; the search button flips it and passes it to the
   * current tab's fragment through setChecked.
   */
  public static Boolean searchVisible = false;
  /**
   * Request code of the member selector; onActivityResult acts only on this code with RESULT_OK.
   */
  private static final int REQUEST_SELECT_MEMBER = 1000;

  /**
   * Tab positions; they must match the order in which setupTabsIfReady adds the tabs, because tab,
   * pager page and TabInfo list index are all the same number.
   */
  public final static int TAB_TOPIC_INDEX = 1;
  public final static int TAB_FILE_INDEX = 2;
  public final static int TAB_TODO_INDEX = 3;
  public final static int TAB_SCHEDULE_INDEX = 4;

  public final static int TAB_ALL_INDEX = 0;

  private Intent intent = null;
  /**
   * Set from the intent extra or from the PROJT0003 list reply; the menu handler, the title and
   * the tab setup read it.
   */
  private ProjectItem projectItem;
  /**
   * 0 when neither the item nor the PROJECT_ID extra supplies an id; the detail request needs a
   * value above 0 and the tab setup needs at least 1.
   */
  public int projectId;
  /**
   * String ids of the current members, rebuilt on each member reply; it stays null until the first
   * successful PROJT0010 reply.
   */
  private String[] memberIds;

  /**
   * Built lazily on the first member reply that comes after the detail, and used for every later
   * menu update.
   */
  ProjectSideMenuAdapter sideMenu;
  protected TalkRoom talkRoom;
  /**
   * Profiles of the current members, passed to the member selector as its pre-checked list and
   * replaced by the selector's result.
   */
  private ArrayList<UserProfile> memberList = new ArrayList<>();
  private TabHost mTabHost = null;
  /**
   * Tag of the visible tab, kept by onTabChanged; search, back handling and tab state all use it
   * to pick the fragment.
   */
  private String mCurrentTab = ALL_TAB;
  /**
   * The tab selected once the tabs exist; nothing shown changes it from ALL_TAB.
   */
  private String mInitialTab = mCurrentTab;
  private String mPreviousTab = null;
  private int mPreviewTabPosition = 0;
  private ViewPager mViewPager;
  private TabPagerAdapter mTabAdapter;
  private ArrayList<ProjectMemberItemDto> memberItems = new ArrayList<>();
  /**
   * Set to true in setupTabsIfReady when the project is public and the user is not a member; it is
   * passed to the fragments, the side menu and the vote screen.
   */
  private Boolean mIsObserver = false; // 프로젝트 뷰어 여부 정보

  /**
   * Filled from the detail's creator fields; managerUserId stays 0 until then, which keeps the
   * tabs from being built, and the object is passed to topic writing and to every tab fragment.
   */
  ManagerInfo mTopicCreateItem = new ManagerInfo();

  ProjectDetailItem projectDetail;

  /**
   * Counts the addTab calls so that setupTabClickListener knows the index of the tab just added.
   */
  private int mTabRegisterCount = 0;
  /**
   * Set to 1 when the user is an observer or the project status is 1, otherwise 0; it is handed to
   * the fragments, the vote screen and updateCurrentTabState.
   */
  private int mIsWritableStatus = 0;
  /**
   * Pin value sent with the last PROJT0006 request; a colour change resends the current pinYn, so
   * the stored value only changes on a pin toggle.
   */
  private String mRequestedPinYn;

  /**
   * Title text shown in the header; it is empty until the first title is built, and
   * setupTabsIfReady waits on it.
   */
  private String mTitleTextProjectAll;

  /**
   * The handler and the menu listener are created here so they exist before onCreate sends its
   * first request; the listener casts every picked item to ProjectMenuType, so the side menu has
   * to supply items of that type.
   */
  public ProjectSubMainActivity() {
    this.handler = new MessageHandler(this);
    this.menuItemListener = new ItemPopupMenu.OnItemSelectedListener() {
      @Override
      public void onItemSelected(LabeledIcon item) {
        ProjectSubMainActivity.this.handleChatMenuClick((ProjectMenuType) item);
      }
    };
  }

  /**
   * Hides the side menu and then acts on the picked entry. Because the side menu is built only
   * after the detail reply, projectDetail is set by the time this runs; projectItem is also read
   * here without a null check.
   */
  private void handleChatMenuClick(ProjectMenuType type) {
    sideMenu.Hide();

    Logger.info(TAG, "^^^^^ 326 ProjectSubMainActivity : chatMenuClick");
    Logger.debug(TAG, "467 Linked projectId:" + projectItem.projectId + ", title:" + projectItem.title);

    boolean isCreator;
    switch (type) {
      // Only the project creator can add members. The check compares the creatorUserId string with
      // myUserId turned into text, so a user id of 42 has to match "42" exactly.
      case ADD_MEMBER:
        // 호스트 여부 확인
        isCreator = projectDetail.creatorUserId.equals(this.myUserId + "");
        if (isCreator) {
          Logger.info(TAG, "^^^^^ ADD_MEMBER");

          if (!(this.myUserId + "").equals(projectDetail.creatorUserId)) return;

          // The selector opens only when the member list has arrived with at least one id.
          if (memberIds.length > 0) {
            // 호스트만 멤버 추가할 수 있다.
            openMemberSelector();
          }
        }
        break;

      // Opens the member list screen with the project's id, status and member count.
      case SHOW_MEMBER: {
        Logger.info(TAG, "^^^^^ SHOW_MEMBER");
        Intent nIntent = new Intent(this, ProjectMemberActivity.class);
        nIntent.putExtra("PROJECT_ID", projectId);
        nIntent.putExtra("PROJECT_STATUS", projectItem.status);
        nIntent.putExtra("PROJECT_MEMBER_COUNT", projectItem.memberCnt);
        // This add permission compares hostUserId with myUserId numerically, not creatorUserId as
        // the other host checks do.
        nIntent.putExtra("PROJECT_ADDABLE_MEMBER", projectItem.creatorUserId == this.myUserId);
        startActivity(nIntent);
        break;
      }

      // Looks the chat room up in the local talk database by the detail's roomId and the current
      // user; a DbException counts as not found and shows the not-found dialog.
      case TALK_ROOM: {
        TalkRoom roomInfoObject;
        Logger.debug(TAG, "roomId:" + projectDetail.roomId);
        try {
          roomInfoObject = TalkDAOFactory.getRoomInfo2(this, projectDetail.roomId, this.myUserId);
        } catch (DbException e) {
          e.printStackTrace();
          roomInfoObject = null;
        }

        if (roomInfoObject != null) {
          // The conversation screen is started by class name; it receives the room object and
          // IS_MYTALK set to false.
          Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");

          intent.putExtra("IS_MYTALK", false);
          intent.putExtra("ROOM_INFO", roomInfoObject);
          startActivity(intent);
        } else {
          this.dialogManager.showMessageWithOptions(getString(R.string.talkroom_not_found),
              this.context.getResources().getString(R.string.confirm), null);
        }

        break;
      }

      case NEW_TODO:
        // TODO 작성하기(또 하나의 Activity를 띄워서 작성하도록 한다.)
        Intent tIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.todo.TodoWriteActivity");
        tIntent.putExtra("projectId", projectId);
        tIntent.putExtra("projectTitle", projectItem.title);
        startActivity(tIntent);
        break;

      case NEW_SCHEDULE:
        // 일정 작성하기(또 하나의 Activity를 띄워서 작성하도록 한다.)
        Intent nsIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity");
        nsIntent.putExtra("projectId", projectId);
        nsIntent.putExtra("projectTitle", projectItem.title);
        startActivity(nsIntent);
        break;

      case NEW_TOPIC:
        // 호스트 여부 확인
        isCreator = projectDetail.creatorUserId.equals(this.myUserId + "");
        if (isCreator) {
          Logger.info(TAG, "^^^^^ loadUserIdnfr:" + this.myUserId + ", creatorUserId:" + projectDetail.creatorUserId);
          if (!(this.myUserId + "").equals(projectDetail.creatorUserId)) return;

          // 토픽 작성하기(또 하나의 Activity를 띄워서 작성하도록 한다.)
          Logger.info(TAG, "^^^^^ startActivity ProjectTopicWriteActivity");
          Intent ptIntent = new Intent(this, ProjectTopicWriteActivity.class);
          ptIntent.putExtra("PROJECT_ID", projectId);
          ptIntent.putExtra("PROJECT_TOPIC_IS_MODIFY", false);
          ptIntent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", mTopicCreateItem);
          startActivity(ptIntent);
        }
        break;

      case ROOM_EXIT: {
        // The creator is offered finishing the project (PROJT0008) and anyone else leaving it
        // (PROJT0014); in both cases the request is sent from the dismiss listener passed to
        // showConfirm.
        isCreator = projectDetail.creatorUserId.equalsIgnoreCase(this.myUserId + "");
        if (isCreator) {
          this.dialogManager.showConfirm(getString(R.string.finish_project_popup_msg),
              new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                  requestFinishProject(projectId);
                }
              });
        } else {
          this.dialogManager.showConfirm(getString(R.string.exit_project_popup_msg),
              new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                  requestExitProject(projectId);
                }
              });
        }
        break;
      }

      case SETTING: {
        Logger.info(TAG, "^^^^^ Project Setting");
        Intent psIntent = new Intent(this, ProjectSettingActivity.class);
        psIntent.putExtra("PROJECT_ID", projectId);
        startActivity(psIntent);
        break;
      }

      case PIN_REG:
      case PIN_UNREG: {
        // Toggles the pin: "Y" becomes "N", and any other value, null included, becomes "Y"; the
        // current colour is resent with it.
        String regist = "Y".equals(projectItem.pinYn) ? "N" : "Y";
        requestProjectSetting(projectItem.projectId, regist, projectItem.projectColor);
        break;
      }
      case COLOR_MODIFY:
        // A colour change is sent through the same setting request as the pin, see
        // showColorPicker.
        showColorPicker(projectItem);
        break;

      case PROJECT_NOTIFICATION:
        startActivity(new Intent(this,ProjectSettingsAlarmActivity.class).putExtra("PROJECT_ID",projectId));
        break;
      case VOTE:
        // The vote screen gets the observer flag and the writable status so it can apply the same
        // limits as the tabs.
        startActivity(new Intent().setClassName(this, "com.telvetia.mt.ui.vote.VoteMainActivity")
                .putExtra("projectObserver", mIsObserver)
                .putExtra("projectId", projectItem.projectId)
                .putExtra("projectStatus", mIsWritableStatus)
                .putExtra("projectTitle",projectItem.title));
        break;
    }
  }

  private ItemPopupMenu.OnItemSelectedListener menuItemListener;


  /**
   * Inflates one tab header and sets its label by tag; the unread badge is always hidden, and an
   * unknown tag keeps the label from the layout.
   */
  private View createTabIndicator(String tabTag) {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.project_sub_activity_tabwidget, null);
    TextView tab_text = (TextView) v.findViewById(R.id.tabText);
    TextView tab_count = (TextView) v.findViewById(R.id.tabCountBadge);
    // 안 읽은 수 표시 처리
    tab_count.setVisibility(View.GONE);

    if (ALL_TAB.equals(tabTag)) {
      tab_text.setText(R.string.project_tab_all);
    } else if (TOPIC_TAB.equals(tabTag)) {
      tab_text.setText(R.string.project_tab_topic);
    } else if (FILE_TAB.equals(tabTag)) {
      tab_text.setText(R.string.project_tab_file);
    } else if (TODO_TAB.equals(tabTag)) {
      tab_text.setText(R.string.project_tab_todo);
    } else if (SCHEDULE_TAB.equals(tabTag)) {
      tab_text.setText(R.string.project_tab_schedule);
    }

    return v;
  }

  /**
   * Sends the leave request; the reply is handled in MessageHandler under 16404, which closes the
   * screen on success.
   */
  private void requestExitProject(int projectId) {
    // 프로젝트 탈퇴
    TALKTasRequester requester = new PROJT0014Requester(this.context, projectId, this.handler);
    requester.makeTasRequest();
    this.sendRequest(requester);
  }

  /**
   * Sends the finish request; the reply is handled under 16392, which hides the side menu and
   * closes the screen once the message is dismissed.
   */
  private void requestFinishProject(int projectId) {
    // 프로젝트 종료
    TALKTasRequester requester = new PROJT0008Requester(this.context, projectId, this.handler);
    requester.makeTasRequest();
    this.sendRequest(requester);
  }


  /**
   * Called from both showProjectTitle and onProjectDetailReceived, so the tabs are built by
   * whichever of those runs last with everything present, and the mTabHost check keeps them from
   * being built twice. For example, when the item comes in the intent, the call from initContent
   * returns because projectId is still 0 and managerUserId is 0; the later detail reply then
   * builds the tabs.
   */
  private void setupTabsIfReady() {
    if (TextUtils.isEmpty(mTitleTextProjectAll)) return;
    if (mTabHost != null) return;
    if (projectId < 1) return;
    if (mTopicCreateItem.managerUserId == 0) return;
    if (projectItem == null) return;

    mTabHost = (TabHost) findViewById(android.R.id.tabhost);
    mTabHost.setup();
    mViewPager = (ViewPager) findViewById(R.id.pager);
    mViewPager.setClipToPadding(false);
    mViewPager.setPageMargin(AppInfo.dpToPx(context, 6));
    mViewPager.setOffscreenPageLimit(3); // 유지할 탭개수-1 만큼 Fragment를 유지한다.

    mTabAdapter = new TabPagerAdapter(this, mTabHost, mViewPager);
    // A single Bundle is shared by all five fragments, so some values are stored under two key
    // spellings to suit each fragment.
    Bundle bundle = new Bundle();
    bundle.putInt("PROJECT_ID", projectId);
    bundle.putString("PROJECT_TITLE", mTitleTextProjectAll);
    // Todo Fragment에 전달 Parameter
    bundle.putInt("projectId", projectId); // 프로젝트 id
    bundle.putInt("projectTitleView", 1);
    bundle.putString("projectTitle", mTitleTextProjectAll); // 프로젝트 제목
    if (projectItem != null) {
      // A public project ("Y") whose memberYn is not "Y" puts the user in observer mode.
      if ("Y".equalsIgnoreCase(projectItem.publicYn) && !"Y".equalsIgnoreCase(projectItem.memberYn))
        mIsObserver = true;
      if (mIsObserver || projectItem.status == 1)
        mIsWritableStatus = 1;

      Logger.debug(TAG, "PROJECT_IS_HOST:" + (this.projectItem.creatorUserId == this.myUserId));
      // Host status for the fragments compares the numeric creatorUserId with myUserId, unlike the
      // string checks used for the menu.
      bundle.putBoolean("projectIsHost", this.projectItem.creatorUserId == this.myUserId);
      bundle.putInt("PROJECT_STATUS", mIsWritableStatus);
      bundle.putInt("projectStatus", mIsWritableStatus);
      bundle.putSerializable("PROJECT_TOPIC_MANAGER_ITEM", mTopicCreateItem);
      bundle.putBoolean("projectObserver", mIsObserver);
      Logger.info(TAG, "send mProjectId:" + projectId + ", mIsObserver:" + mIsObserver + ", mIsWritableStatus:" + mIsWritableStatus);
    }


    // The order of these addTab calls fixes the tab indexes; changing it also requires changing
    // the TAB_*_INDEX constants.
    mTabAdapter.addTab(mTabHost.newTabSpec(ALL_TAB).setIndicator(createTabIndicator(ALL_TAB))
        , ProjectMainFragment2.class, bundle);

    mTabAdapter.addTab(mTabHost.newTabSpec(TOPIC_TAB).setIndicator(createTabIndicator(TOPIC_TAB))
    , ProjectTopicListFragment.class, bundle);

    mTabAdapter.addTab(mTabHost.newTabSpec(FILE_TAB).setIndicator(createTabIndicator(FILE_TAB))
        , FileListFragment.class, bundle);

    mTabAdapter.addTab(mTabHost.newTabSpec(TODO_TAB).setIndicator(createTabIndicator(TODO_TAB))
        , TodoListFragmentV2.class, bundle);

    mTabAdapter.addTab(mTabHost.newTabSpec(SCHEDULE_TAB).setIndicator(createTabIndicator(SCHEDULE_TAB))
        , ProjectSubScheduleSearchFragment.class, bundle);


    // 프로젝트 정보가 받아 진 이후에 초기 탭 선택
    mTabHost.setCurrentTabByTag(mInitialTab);
  }

  /**
   * Keeps the TabHost and the ViewPager in step: a tab change moves the pager, and a page
   * selection moves the tab. The tabs themselves show empty views, and the real content is the
   * fragment that getItem builds for the same index.
   */
  public class TabPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
      super(activity.getSupportFragmentManager());
      mContext = activity;
      mTabHost = tabHost;
      mViewPager = pager;
      mTabHost.setOnTabChangedListener(this);
      mViewPager.setAdapter(this);
      mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Posts on the shared EventBus, so every registered listener, this activity included, receives
     * the event.
     */
    private void dispatchEvent(int eventCode, int unreadNumber, int scrollToFirstItemFlag, Object obj1, Object obj2) {
      EventBus.getInstance().post(eventCode, unreadNumber, scrollToFirstItemFlag, obj1, obj2);

    }

    @Override
    public void onTabChanged(final String tabId) {
      int position = mTabHost.getCurrentTab();

      mViewPager.setCurrentItem(position);
      Logger.debug(TAG, "onTabChanged:" + position + ", mPreviewTabPosition:" + mPreviewTabPosition);
      mPreviewTabPosition = position;
      // 탭 변경 이벤트 전달
      dispatchEvent(458752, 0, 0, null, null);
      mPreviousTab = mCurrentTab; // 내부 Tab 처리에 사용
      mCurrentTab = tabId; // 전역변수 Tab 처리에 사용
      if (position == TAB_FILE_INDEX) { // FileTab 비 활성화 처리
        findViewById(R.id.btn_search).setVisibility(View.GONE);
      } else {
        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
      }

      updateCurrentTabState(mIsWritableStatus);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 페이지 선택 시 해당 탭 선택
    @Override
    public void onPageSelected(int position) {
      Logger.debug(TAG, "onPageSelected:" + position);
      TabWidget widget = mTabHost.getTabWidget();
      int oldFocusability = widget.getDescendantFocusability();
      widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      mTabHost.setCurrentTab(position);
      widget.setDescendantFocusability(oldFocusability);

      Logger.debug(TAG, "878 onPageSelected Linked projectId:" + projectItem.projectId + ", title:" + projectItem.title + ", mIsWritableStatus:" + mIsWritableStatus + ", mIsObserver:" + mIsObserver);
    }

    // 스크롤 상태 변경
    @Override
    public void onPageScrollStateChanged(int state) {
      // Hides the soft keyboard each time the pager comes to rest, so a keyboard opened on one
      // page does not stay over the next one.
      switch (state) { // soft input hide 처리
        case ViewPager.SCROLL_STATE_IDLE:
          InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
          break;
        case ViewPager.SCROLL_STATE_DRAGGING:
          break;
        case ViewPager.SCROLL_STATE_SETTLING:
          break;
      }
    }

    // 해당 위치의 Fragment 생성
    @Override
    public Fragment getItem(int position) {
      // Builds a new fragment from the class and args of the tab and keeps it in the TabInfo;
      // FragmentPagerAdapter calls this only for a position it does not already hold a fragment
      // for.
      TabInfo info = tabInfos.get(position);
      info.fragment = Fragment.instantiate(mContext, info.clazz.getName(), info.args);
      return info.fragment;
    }

    // 탭 개수
    @Override
    public int getCount() {
      return this.tabInfos.size();
    }

    /**
     * Adds to tabInfos and the TabHost in the same step so that list index and tab index stay
     * equal; the click listener is set after mTabHost.addTab because it looks up the tab view by
     * index.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
      tabSpec.setContent(new EmptyTabContentFactory(mContext));
      String tag = tabSpec.getTag();
      TabInfo info = new TabInfo(tag, clss, args);
      tabInfos.add(info);
      mTabHost.addTab(tabSpec);
      this.notifyDataSetChanged();
      setupTabClickListener(mTabRegisterCount);
      mTabRegisterCount++;
    }

    private void setupTabClickListener(int tabIndex) {
      if (tabIndex == TAB_TODO_INDEX) {
        mTabHost.getTabWidget().getChildAt(TAB_TODO_INDEX).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // This listener replaces the widget's default click handling, so the tab switch has to
            // be done here through onPageSelected.
            if (mPreviewTabPosition != TAB_TODO_INDEX) {
              onPageSelected(TAB_TODO_INDEX);
            }
          }
        });
      } else if (tabIndex == TAB_FILE_INDEX) {
        // 파일 탭이 이미 선택된 상태에서 다시 누르면 파일 분류 선택 창을 보여준다.
        mTabHost.getTabWidget().getChildAt(TAB_FILE_INDEX).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // Tapping the file tab while it is already shown opens the file type dialog of the
            // first FileListFragment found in the fragment manager; otherwise the tap switches to
            // the tab.
            if (mPreviewTabPosition == TAB_FILE_INDEX) {
              //해당 tab(FILE) 에서 동작하는 기능
              List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
              for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) != null && fragmentList.get(i) instanceof FileListFragment) {
                  FileListFragment fileListFragment = (FileListFragment) fragmentList.get(i);

                  if (fileListFragment != null) {
                    fileListFragment.showFileTypeDialog();
                  }

                  return;
                }
              }
              return;
            } else {
              onPageSelected(TAB_FILE_INDEX);
            }
          }
        });
      }

    }

    /**
     * Tag, fragment class and arguments of one tab, in the same order as the TabHost's tabs.
     */
    final class TabInfo {
      private final String tag;
      private final Class<?> clazz;
      private final Bundle args;
      private Fragment fragment;


      TabInfo(String tag, Class<?> clazz, Bundle args) {
        this.tag = tag;
        this.clazz = clazz;
        this.args = args;
      }
    }


    /**
     * TabHost needs content for each tab; this gives a zero-size view because the pager shows the
     * real content.
     */
    class EmptyTabContentFactory implements TabHost.TabContentFactory {
      private final Context context;

      public EmptyTabContentFactory(Context context) {
        this.context = context;
      }

      @Override
      public View createTabContent(String tag) {
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
      }
    }
  }

  /**
   * Searches the new, in-progress and ended lists in that order and takes the first item whose id
   * matches; with no match projectItem stays null, no title is shown and the tabs are never built.
   */
  final void onProjectListReceived(PROJT0003Requester taskInfo) {
    Logger.info(TAG, "PROJT0003 recv. success");

    if (taskInfo.getNewListCount() > 0) {
      for (int index = 0; index < taskInfo.getNewListCount(); index++) {
        if (projectId == taskInfo.getNewListItem(index).projectId) {
          projectItem = taskInfo.getNewListItem(index);
          showProjectTitle(projectItem);
          return;
        }
      }
    }
    if (taskInfo.getIngListCount() > 0) {
      for (int index = 0; index < taskInfo.getIngListCount(); index++) {
        if (projectId == taskInfo.getIngListItem(index).projectId) {
          projectItem = taskInfo.getIngListItem(index);
          showProjectTitle(projectItem);
          return;
        }
      }
    }
    if (taskInfo.getEndListCount() > 0) {
      for (int index = 0; index < taskInfo.getEndListCount(); index++) {
        if (projectId == taskInfo.getEndListItem(index).projectId) {
          projectItem = taskInfo.getEndListItem(index);
          showProjectTitle(projectItem);
          return;
        }
      }
    }
  }

  final void onProjectDetailReceived(PROJT0005Requester requester) {
    Logger.info(TAG, "PROJT0005 recv. success");

    projectDetail = requester.getProjectDetailItem();
    // The creator id arrives as a string and is parsed here; a value that is not a number throws
    // NumberFormatException. A nonzero result unblocks the tab setup.
    mTopicCreateItem.managerUserId = Integer.parseInt(projectDetail.creatorUserId);
    mTopicCreateItem.managerPosition = projectDetail.creatorPosition;
    mTopicCreateItem.managerName = projectDetail.creatorName;
    mTopicCreateItem.managerDeptName = projectDetail.creatorDeptName;
    Logger.info(TAG, "PROJT0005 recv. success mTopicCreateItemDto.managerUserId:" + mTopicCreateItem.managerUserId);

    setupTabsIfReady();
  }

  /**
   * Rebuilds memberIds, memberItems and memberList from the reply together, so all three keep the
   * same order and size, then puts the new count in the title.
   */
  final void onProjectMembersReceived(PROJT0010Requester taskInfo) {
    Logger.info(TAG, "PROJT0010 recv. success");
    memberItems.clear();
    memberList.clear();
    memberIds = new String[taskInfo.getProjectMemberListCount()];
    ProjectMemberItemDto data;

    for (int index = 0; index < taskInfo.getProjectMemberListCount(); index++) {
      data = taskInfo.getProjectMemberListItem(index);
      UserProfile dto = new UserProfile();
      memberIds[index] = data.userId + "";
      memberItems.add(data);
      dto.setId(data.userId);
      dto.setName(data.name);
      dto.setPosition(data.position);
      dto.setDeptName(data.deptName);
      dto.setPictureUrl(data.pictureUrl);
      memberList.add(dto);
    }
    Logger.info(TAG, "....isHost:" + taskInfo.getIsHost());

    if (memberItems != null) {
      setTitle(memberItems.size());
    }


    // The side menu is created only on the first member response after the detail has arrived and
    // keeps the projectDetail it was given. Later responses only refresh its state and member list.
    if (projectDetail == null) return;
    if (sideMenu == null) {
      sideMenu = new ProjectSideMenuAdapter(
          this, (DrawerLayout) findViewById(R.id.drawer_layout),
          (ViewGroup) findViewById(R.id.layout_side_menu),
          this.menuItemListener, this.dialogManager, memberItems
          , projectDetail);
    }
    // Arguments are, in order: pinned, the current user is the creator, status is 0, and the
    // observer flag.
    sideMenu.updateMenu(
        "Y".equalsIgnoreCase(projectDetail.pinYn),
        projectDetail.creatorUserId.equals(this.myUserId + ""),
        projectDetail.status == 0, mIsObserver);
    sideMenu.updateMemberList(memberItems);
  }


  /**
   * Every reply first closes the progress dialog and is then dispatched by msg.what; each case
   * name in the comments matches the requester class cast below it.
   */
  private class MessageHandler extends BaseActivity.ResponseHandler {
    final ProjectSubMainActivity host;

    MessageHandler(ProjectSubMainActivity host) {
      this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      dialogManager.dismissProgress();
      switch (msg.what) {
        case 16387: { // PROJT0003
          PROJT0003Requester taskInfo = (PROJT0003Requester) msg.obj;
          if (taskInfo.isSuccess()) {
            onProjectListReceived(taskInfo);
          } else {
            Logger.info(TAG, "PROJT0003 recv. fail:" + getString(R.string.error_result_code, taskInfo.getStatus()));
            dialogManager.showMessage(getString(R.string.error_result_code, taskInfo.getStatus()), getString(R.string.confirm));
          }
          break;
        }

        case 16389: { // PROJT0005
          PROJT0005Requester taskInfo = (PROJT0005Requester) msg.obj;
          if (taskInfo.isSuccess()) {
            // Members are requested only after the detail has arrived, so the side menu, which
            // needs projectDetail, can be built from the member reply.
            onProjectDetailReceived(taskInfo);
            requestProjectMembers();
          } else {
            Logger.info(TAG, "PROJT0005 recv. fail:" + getString(R.string.error_result_code, taskInfo.getStatus()));
            dialogManager.showMessage(getString(R.string.error_result_code, taskInfo.getStatus()), getString(R.string.confirm));
          }
          break;
        }

        case 16392: { // PROJT0008 : 종료요청에 따른 결과확인
          PROJT0008Requester taskInfo = (PROJT0008Requester) msg.obj;
          if (taskInfo.isSuccess()) {
            sideMenu.Hide();
            dialogManager.showMessageWithOptions(host.context.getString(R.string.finished_project_popup_msg),
                host.getResources().getString(R.string.confirm), new FinishedProjectDismissListener(this));
          } else {
            Logger.info(TAG, "PROJT0008 recv. fail:" + getString(R.string.error_result_code, taskInfo.getStatus()));
            dialogManager.showMessage(getString(R.string.error_result_code, taskInfo.getStatus()), getString(R.string.confirm));
          }
          break;
        }

        case 16390: { // PROJT0006
          PROJT0006Requester requester = (PROJT0006Requester) msg.obj;
          if (requester.isSuccess()) {
            dialogManager.showMessageWithOptions(host.context.getString(R.string.successed_setting_popup_msg),
                host.getResources().getString(R.string.confirm), null);
            // Stores the pin value sent with the request on success, so the next side menu update
            // shows the new state without refetching the detail.
            projectDetail.pinYn = mRequestedPinYn;
            projectItem.pinYn = mRequestedPinYn;
          } else {
            Logger.info(TAG, "PROJT0006 recv. fail:" + getString(R.string.error_result_code, requester.getStatus()));
            dialogManager.showMessage(getString(R.string.error_result_code, requester.getStatus()), getString(R.string.confirm));
          }
          break;
        }

        case 16400: { // PROJT0010
          // When the payload is not the requester, it is treated as an ErrorResult and only
          // logged, and no dialog is shown.
          if (!(msg.obj instanceof PROJT0010Requester)) {
            Logger.info(TAG, "....Project Member list requester is error!!!");
            if (msg.obj != null) {
              ErrorResult result = (ErrorResult) msg.obj;
              Logger.info(TAG, result.getErrorMsg());
            }
            break;
          }

          PROJT0010Requester taskInfo = (PROJT0010Requester) msg.obj;
          if (taskInfo.isSuccess()) {
            onProjectMembersReceived(taskInfo);
          } else {
            // A failed member list shows the server message and closes the screen through the base
            // class's finishOnDismissListener.
            dialogManager.showMessageWithOptions(taskInfo.getErrorMsg(),
                host.context.getResources().getString(R.string.confirm), host.finishOnDismissListener);
          }
          break;
        }

        case 16401: { // PROJT0011 : 멤버 추가에 따른 결과
          if (!(msg.obj instanceof PROJT0011Requester)) {
            Logger.info(TAG, "....Project Member list requester is error!!!");
            if (msg.obj != null) {
              ErrorResult result = (ErrorResult) msg.obj;
              Logger.info(TAG, result.getErrorMsg());
            }
            break;
          }

          final PROJT0011Requester taskInfo = (PROJT0011Requester) msg.obj;
          if (taskInfo.isSuccess()) {
            // After members are added, dismissing the message fetches the member list again.
            dialogManager.showMessageWithOptions(host.context.getString(R.string.imported_member_project_popup_msg),
                host.getResources().getString(R.string.confirm), new ImportedMemberDismissListener(this));
          } else {
            dialogManager.showMessageWithOptions(taskInfo.getErrorMsg(),
                host.context.getResources().getString(R.string.confirm), host.finishOnDismissListener);
          }
          break;
        }

        case 16404: { // PROJT0014 : 탈퇴 요청에 따른 결과확인
          PROJT0014Requester taskInfo = (PROJT0014Requester) msg.obj;
          if (taskInfo.isSuccess()) {
            dialogManager.showMessageWithOptions(host.context.getString(R.string.exited_project_popup_msg),
                host.getResources().getString(R.string.confirm), new ExitedProjectDismissListener(this));
          } else {
            Logger.info(TAG, "PROJT0014 recv. fail:" + getString(R.string.error_result_code, taskInfo.getStatus()));
            dialogManager.showMessage(getString(R.string.error_result_code, taskInfo.getStatus()), getString(R.string.confirm));
          }
          break;
        }
      }
    }

  }

  /**
   * Shared by the pin toggle and the colour picker; the pin value is stored before sending so the
   * success branch can apply it.
   */
  private void requestProjectSetting(int projectId, String regist, String color) {
    // 프로젝트 설정
    mRequestedPinYn = regist;
    TALKTasRequester requester = new PROJT0006Requester(context, projectId, regist, color, this.handler);
    requester.makeTasRequest();
    this.sendRequest(requester);
  }

  /**
   * Called after the detail reply, on the menu button, on the member-added server event and after
   * an import dialog closes; each reply rebuilds the member lists.
   */
  final void requestProjectMembers() {
    // 멤버 조회
    TALKTasRequester requester = new PROJT0010Requester(this.context, projectId, this.handler);
    requester.makeTasRequest();
    this.sendRequest(requester);
  }

  private void updateCurrentTabState(int status) {
    Logger.info(TAG, "setChangedStautus, isCompleted:" + status + "mCurrentTab : " + mCurrentTab);

    Fragment currentFragment = null;
    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

    for (Fragment fragment : fragmentList) {
      if ((mCurrentTab.equals(TODO_TAB) && fragment instanceof TodoListFragmentV2)
          || (mCurrentTab.equals(SCHEDULE_TAB) && fragment instanceof ProjectSubScheduleSearchFragment)) {
        currentFragment = fragment;
      }
    }

    if (currentFragment != null) {
      ((CheckableItem) currentFragment).setPosition(status);
    }

  }

  /**
   * Looks for the fragment of the current tab by type and passes it the search state; the file tab
   * has no match, so nothing is sent there.
   */
  private void toggleSearch(Boolean checked) {

    searchVisible = checked;
    Logger.info(TAG, "btn_search, mCurrentTab : " + mCurrentTab);
    // 현재 선택된 탭의 Fragment를 찾는다.
    Fragment currentFragment = null;
    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

    for (Fragment fragment : fragmentList) {

      if (mCurrentTab.equals(ALL_TAB) && fragment instanceof ProjectMainFragment2
              || (mCurrentTab.equals(TOPIC_TAB) && fragment instanceof ProjectTopicListFragment
              || (mCurrentTab.equals(TODO_TAB) && fragment instanceof TodoListFragmentV2)
              || (mCurrentTab.equals(SCHEDULE_TAB) && fragment instanceof ProjectSubScheduleSearchFragment))) {
        currentFragment = fragment;
      }
    }
    if (currentFragment != null) {

      ((CheckableItem) currentFragment).setChecked(searchVisible);
    }
  }

  /**
   * Builds the header from the title and member count, e.g. "Alpha" with 5 members gives "Alpha
   * (5)", and status 1 adds the finished label in front; the tab setup is then tried even when the
   * item is null.
   */
  private void showProjectTitle(ProjectItem projectItem) {

    if (projectItem != null) {
      String title = projectItem.title + " (" + projectItem.memberCnt + ")";

      if (projectItem.status == 1) {
        title = getString(R.string.project_status_finished) + (" " + title);
      }

      mTitleTextProjectAll = title;
      TextView text = (TextView) this.findViewById(R.id.title_name);
      text.setText(title);
    }

    setupTabsIfReady();
  }

  private void showColorPicker(final ProjectItem projectItem) {
    // The dialog subclass sends the pick as a setting request with the current pin value; a null
    // pick does nothing, and an error while reading the colour is only logged.
    ColorSelectDialog dialog = new ColorSelectDialog(this, projectItem) {
      @Override
      protected void onColorConfirmed(TalkRoom talkRoom, ColorItem item) {
        if (item == null) {
          return;
        }
        try {
          Logger.debug(TAG, "Selected Name:" + item.getName() + ", selectedColor:" + item.getColorResId() + " => " + getContext().getString(item.getColorResId()));
          // Drops the first three characters of the colour resource string and sends the rest as
          // the colour.
          String color = getContext().getString(item.getColorResId()).substring(3);
          requestProjectSetting(projectItem.projectId, projectItem.pinYn, color);
        } catch (Exception e) {
          if (Logger.isDebuggable()) {
            e.printStackTrace();
          } else {
            Logger.info(TAG, e.getMessage());
          }
        }
      }

      @Override
      protected void onSelectCancelled() {
      }
    };
    dialog.show();
  }

  /**
   * Opens the organization tree as a selector with the current members pre-checked when there are
   * any; the result comes back to onActivityResult under REQUEST_SELECT_MEMBER.
   */
  private void openMemberSelector() {
    Intent moveIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
    moveIntent.putExtra("EXTRA_CALL_TYPE", 3);
    moveIntent.putExtra("IS_LETTER", true);
    // 프로젝트 멤버가 0명일 경우에는 선택 목록을 넘기지 않는다.
    if (memberIds.length != 0) {
      moveIntent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", memberList);
    }
    moveIntent.putExtra("EXTRA_TITLE", getString(R.string.project_title_select_member));
    startActivityForResult(moveIntent, REQUEST_SELECT_MEMBER);
  }

  @Override
  public void setTitle(int memberCount) {
    if (this.projectItem != null) {
      String title = projectItem.title + " (" + memberCount + ")";

      if (projectItem.status == 1) {
        title = getString(R.string.project_status_finished) + (" " + title);
      }

      mTitleTextProjectAll = title;
      TextView text = (TextView) this.findViewById(R.id.title_name);
      text.setText(title);
    }
  }

  @Override
  public void bindView(View v) {
  }

  @Override
  public void onServerEvent(int eventCode, int unreadNumber, int scrollToFirstItemFlag, Object obj1, Object obj2) {
    // On the member-added event the member list is fetched again; other event codes are ignored.
    switch (eventCode) {
      case 524322: { // 멤버 추가 이벤트
        this.requestProjectMembers();
        break;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_SELECT_MEMBER && resultCode == RESULT_OK) {

      memberList = data.getParcelableArrayListExtra("SELECT_LIST");

      List<TalkUser> selectMember = AddressConverter.toTalkUsers(memberList);
      if (selectMember == null) return;

      String selectMemIds = "";

      for (TalkUser user : selectMember) {
        if (!TextUtils.isEmpty(selectMemIds)) {
          selectMemIds += ("," + user.userId);
        } else {
          selectMemIds = user.userId;
        }
      }
      selectMemIds = selectMemIds.replaceAll(",,", ",").trim();

      if (!TextUtils.isEmpty(selectMemIds)) {
        selectMemIds = "[" + selectMemIds + "]";
      }

      /* TRANSACTION */
      TALKTasRequester taskRequester = new PROJT0011Requester(context, projectId, selectMemIds, handler);
      taskRequester.makeTasRequest();
      sendRequest(taskRequester);
    }
  }

  @Override
  public void onBackPressed() {
    Logger.info(TAG, "onBackPressed, mCurrentTab : " + mCurrentTab);

    Toggleable toggleable = null;
    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

    for (Fragment fragment : fragmentList) {

      if (mCurrentTab.equals(ALL_TAB) && fragment instanceof ProjectMainFragment2
              || (mCurrentTab.equals(TOPIC_TAB) && fragment instanceof ProjectTopicListFragment)) {
        toggleable = (Toggleable) fragment;
      }
    }
    if (toggleable == null) {
      Logger.info(TAG, "onBackPressed, currentFragment is null");
      super.onBackPressed();
    } else {
      if (!toggleable.isActive()) {
        super.onBackPressed();
      }
      else Logger.info(TAG, "onBackPressed, Process Fragment...");
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.back_btn) {
      onBackPressed();
    } else if (view.getId() == R.id.btn_icon_menu) {
      Logger.debug(TAG, "project btn_icon_menu");

      requestProjectMembers();
      if (sideMenu != null) {
        sideMenu.updateMenu("Y".equalsIgnoreCase(projectDetail.pinYn),
            projectDetail.creatorUserId.equals(this.myUserId + ""),
            projectDetail.status == 0, mIsObserver);
        sideMenu.showOrHide();
      }
    } else if (view.getId() == R.id.btn_search) {

      searchVisible = !searchVisible;
      toggleSearch(searchVisible);
    }
  }

  /**
   * Static listeners that reach the activity through the handler's host; dismissing the leave or
   * finish message closes the screen, and dismissing the import message fetches the members again.
   */
  private static class ExitedProjectDismissListener implements DialogInterface.OnDismissListener {
    final MessageHandler messageHandler;

    ExitedProjectDismissListener(MessageHandler messageHandler) {
      this.messageHandler = messageHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      messageHandler.host.finish();
    }
  }

  private static class FinishedProjectDismissListener implements DialogInterface.OnDismissListener {
    final MessageHandler messageHandler;

    FinishedProjectDismissListener(MessageHandler messageHandler) {
      this.messageHandler = messageHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      messageHandler.host.finish();
    }
  }

  private static class ImportedMemberDismissListener implements DialogInterface.OnDismissListener {
    final MessageHandler messageHandler;

    ImportedMemberDismissListener(MessageHandler messageHandler) {
      this.messageHandler = messageHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      messageHandler.host.requestProjectMembers();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.project_submain_activity);
      EventBus.getInstance().register(this);
    this.initContent(savedInstanceState);

    if (this.projectId > 0) {
      // 프로젝트 상세정보 요청
      TALKTasRequester requester = new PROJT0005Requester(context, projectId, this.handler);
      requester.makeTasRequest();
      this.sendRequest(requester);
    }
  }


  @Override
  protected void initContent(Bundle savedInstanceState) {
    this.intent = this.getIntent();
    if (this.intent != null) {
      this.projectItem = (ProjectItem) this.intent.getSerializableExtra("PROJECT_ITEM");
      if (this.projectItem != null) {
        showProjectTitle(projectItem);
        this.projectId = this.projectItem.projectId;
      } else {
        Logger.debug(TAG, "recevied mProjectItem is null");
        this.projectId = this.intent.getIntExtra("PROJECT_ID", 0);
        Logger.debug(TAG, "recevied mProjectId is " + this.projectId);

        // 프로젝트 목록 재 확인 요청
        TALKTasRequester requester = new PROJT0003Requester(context, 0, this.handler);
        requester.makeTasRequest();
        this.sendRequest(requester);
      }
    } else {
      Logger.debug(TAG, "recevied intent is null");
    }

    this.findViewById(R.id.back_btn).setOnClickListener(this);

    this.findViewById(R.id.btn_icon_menu).setVisibility(View.VISIBLE);
    this.findViewById(R.id.btn_icon_menu).setOnClickListener(this);
    this.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
    this.findViewById(R.id.btn_search).setOnClickListener(this);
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

  @Override
  protected void onResume() {

    AppState.isActive = true;
    Logger.info(TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this);

    super.onResume();
  }

  @Override
  public String getLabel() {
    return null;
  }
}
