/*
 * Shows an organization chart. It first pages through the group list, 50 groups at a time, and
 * takes the default group as the head company. It then pages through the members and subgroups of
 * the current group, up to 1500 per page, and hands the collected list to GroupLoader, which feeds
 * the adapter. Network responses reach GroupChartHandler, which records lastResult and viewState
 * and then queues a view update on viewHandler; user-id lookups instead just clear the request
 * flags. groupStack holds the path of opened groups and the depth bar mirrors it view for view. In
 * select mode, checked rows go into the static selectedMembers list and the selected bar, and
 * confirming opens a talk conversation, resolving any selected groups to user ids first.
 */
package com.telvetia.mt.ui.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.GroupInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR004Requester;
import com.telvetia.mt.protocol.talk.PPADDRD00Requester;
import com.telvetia.mt.protocol.talk.PPADDRD01Requester;
import com.telvetia.mt.protocol.talk.PPADDRD02Requester;
import com.telvetia.mt.ui.organization.adapter.OrganizationGroupChartAdapter;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 그룹 직제도정보표시
 */
public class GroupChartFragment extends BaseFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<List<UserProfile>>,
		AdapterView.OnItemClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	private static final String TAG = GroupChartFragment.class.getSimpleName();

	/**
	 * Chooses which layout showViewState reveals: VIEW_EMPTY shows the empty text, VIEW_LISTVIEW
	 * the swipe list, and VIEW_REFRESH the retry button. VIEW_NONE matches no branch there, so it
	 * leaves the screen unchanged.
	 */
	public enum ViewState {
		VIEW_NONE, VIEW_EMPTY, VIEW_LISTVIEW, VIEW_REFRESH
	}

	/**
	 * One level of groupStack: a group id plus the name the depth bar prints for it. The name is
	 * "" when the group is reopened from refresh, home or company-change paths.
	 */
	public class GroupItem {
		private int groupId = 0;
		private String groupName = null;

		public GroupItem(int groupId, String groupName) {
			this.groupId = groupId;
			this.groupName = groupName;
		}

		public int getGroupId() {
			return this.groupId;
		}

		public String getGroupName() {
			return this.groupName;
		}
	}

	/**
	 * RESULT_SUCCESS and RESULT_FAILURE serve as lastResult values and also as Message.what codes,
	 * so viewHandler switches on them directly.
	 */
	private static final int RESULT_SUCCESS = 1000;
	private static final int RESULT_FAILURE = 1001;
	private static final int DEFAULT_GROUP_ID = 0;
	/**
	 * Screens at most this many pixels wide fit four selected-bar items across; wider screens fit
	 * six (see onCreateView).
	 */
	private final int referenceWidth = 480;
	/**
	 * Sentinel held in lastResult while a group's members are in flight; onLoadFinished ignores
	 * loader deliveries while it is set.
	 */
	private static final int NO_RESULT = 9999;

	private LayoutInflater inflater = null;
	/**
	 * Pixel width of one item in the selected bar, computed once in onCreateView from the screen
	 * width.
	 */
	private int selectedItemWidth = 0;

	// List
	private ListView listView;
	private OrganizationGroupChartAdapter adapter = null;
	/**
	 * The loading row; setLoadingFooter adds or removes it and uses the list's footer count to
	 * know whether it is attached.
	 */
	private View footerView;

	// Empty Layout
	private View emptyLayout;
	private TextView emptyText;

	private View refreshLayout;
	private SwipeRefreshLayout swipeRefreshLayout;

	// Multi-Depth View
	private HorizontalScrollView depthScroll;
	// Multi-Selected View
	private HorizontalScrollView selectedScroll;
	// Image Loader
	private DisplayImageOptions adapterImageOptions;
	private DisplayImageOptions selectedImageOptions;
	/**
	 * Set by onSaveInstanceState. onDestroy stops the image loaders only when this is still false.
	 */
	protected boolean stateSaved;
	/**
	 * ImageLoader.getInstance() returns the library's shared loader, so imageCache and
	 * selectedImageCache refer to the same object.
	 */
	private ImageLoader imageCache = ImageLoader.getInstance();
	private ImageLoader selectedImageCache = ImageLoader.getInstance();

	// Next Button(>) Title Bar
	TextView titleName;
	// Next Button(▼) Title Bar
	ImageView titleArrow;
	// Back Button
	private Button backButton;
	// New Talk Room Button
	private Button closeButton;
	// Send Message Button
	private Button confirmButton;

	// Data List
	ArrayList<GroupInfo> groupList = null; // 그룹목록
	/**
	 * Accumulates every page of members and subgroups for currentGroupId. Adapter positions stored
	 * in row view tags index into this list.
	 */
	ArrayList<UserProfile> memberList = null; // 사용자목록
	/**
	 * The path from the head company down to the open group, with the head company at index 0.
	 * Views in the depth bar line up with it index for index.
	 */
	private ArrayList<GroupItem> groupStack = null;

	// Paging Info
	int headCompanyId = -1; // first group ID (db group id)
	String companyName = ""; // first group type name
	/**
	 * The group whose members requestMembers asks for; callers set it before calling openGroup.
	 */
	int currentGroupId = -1;
	/**
	 * orgPage and memberPage start at 1 and are advanced by the handler until they reach
	 * orgTotalPage and memberTotalPage; resetList puts the member counters back to 1.
	 */
	int orgPage = 1;
	int orgTotalPage = 1;
	int memberTotalPage = 1;
	int memberPage = 1;
	/**
	 * True from the moment a request is sent until viewHandler, or the PPADDR004 branch of the
	 * handler, clears it. While it is set, the request methods and most taps show a loading toast
	 * and do nothing.
	 */
	boolean isDataRequesting = false;
	boolean isRefreshing = false;
	private boolean isSelectMode = false;
	/**
	 * NO_RESULT until the handler records RESULT_SUCCESS or RESULT_FAILURE for the latest request;
	 * sendViewMessage forwards it as the message code.
	 */
	int lastResult = NO_RESULT;
	/**
	 * The layout that viewHandler shows once the current response has been processed.
	 */
	ViewState viewState = ViewState.VIEW_NONE;

	/**
	 * This is static, so every instance shares it. initViews replaces it with a new list.
	 */
	static ArrayList<UserProfile> selectedMembers; // 선택된 사용자목록

	/**
	 * The handler exists before initViews issues the first request.
	 */
	public GroupChartFragment() {
		handler = new GroupChartHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews writes to titleName, which onCreateView assigns, so it has to run after the
		// view hierarchy exists.
		initViews();
	}

	/**
	 * Starts loader 0, creates the data lists only if they are missing, replaces the shared
	 * selection list with an empty one and requests the first page of groups. The member load then
	 * follows from the handler once the head company is known.
	 */
	@Override
	protected void initViews() {
		// LoaderManager 초기화
		getLoaderManager().initLoader(0, null, this);

		if (groupList == null) {
			groupList = new ArrayList<GroupInfo>();
		}

		if (memberList == null) {
			memberList = new ArrayList<UserProfile>();
		}

		if (groupStack == null) {
			groupStack = new ArrayList<GroupItem>();
		}

		// Because selectedMembers is static, this assignment also replaces the list seen by any
		// other instance.
		selectedMembers = new ArrayList<UserProfile>();

		// companyName is "" until the group response supplies the default group's name.
		titleName.setText(companyName);

		// 그룹 데이터 요청
		requestGroups(orgPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.organization_group_chart_list, container, false);

		// The root view takes focus so that onKey receives the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(this);

		// Title Bar
		LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.title_bar);
		titleLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.meettalk_main_color));

		// Cancel Button
		this.backButton = (Button) rootView.findViewById(R.id.back_btn);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setBackgroundResource(R.drawable.icon_cancel_selector);
		this.backButton.setOnClickListener(this);

		// Next Button(>)
		this.titleName = (TextView) rootView.findViewById(R.id.title_name);
		this.titleName.setOnClickListener(this);

		// Title Bar Next Button(▼)
		this.titleArrow = (ImageView) rootView.findViewById(R.id.title_arrow);
		// The arrow stays hidden until setSelectMode or the group response finds more than one
		// group.
		this.titleArrow.setVisibility(View.GONE);
		this.titleArrow.setOnClickListener(this);

		// New Room Button
		this.closeButton = (Button) rootView.findViewById(R.id.close);
		this.closeButton.setVisibility(View.VISIBLE);
		this.closeButton.setBackgroundResource(R.drawable.icon_newroom_selector);
		// This stays disabled until viewHandler sees a successful load.
		this.closeButton.setEnabled(false);
		this.closeButton.setOnClickListener(this);

		// Send Message Button
		this.confirmButton = (Button) rootView.findViewById(R.id.confirm_text_btn);
		// The send button appears only in select mode; setSelectMode and viewHandler switch it
		// with closeButton.
		this.confirmButton.setVisibility(View.GONE);
		this.confirmButton.setOnClickListener(this);

		// List Footer View
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so the same view can be attached to and detached from the list
		// repeatedly.
		this.footerView = this.inflater.inflate(R.layout.footerview_loading_layout, null);
		this.footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		((TextView) this.footerView.findViewById(R.id.label_text)).setText(R.string.loading);

		// 목록이 없을 때 empty view layout
		this.emptyLayout = rootView.findViewById(R.id.empty_layout);
		this.emptyText = (TextView) this.emptyLayout.findViewById(R.id.empty_text);

		// 재조회가 필요할 경우
		this.refreshLayout = rootView.findViewById(R.id.refresh_layout);

		// The retry button sits inside refreshLayout, which showViewState reveals for
		// VIEW_REFRESH; onClick handles it under refresh_btn.
		View reqRefreshBtn = this.refreshLayout.findViewById(R.id.refresh_btn);
		reqRefreshBtn.setOnClickListener(this);

		// Swipe Refresh Layout
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_chart_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		// Multi-Depth View을 위한 ScrollView
		this.depthScroll = (HorizontalScrollView) rootView.findViewById(R.id.depth_scroll);

		// Multi-Selected View을 위한 ScrollView
		this.selectedImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.thumb_list_default)
				.showImageForEmptyUri(R.drawable.thumb_list_default)
				.showImageOnFail(R.drawable.thumb_list_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		this.selectedScroll = (HorizontalScrollView) rootView.findViewById(R.id.selected_scroll);

		// ScrollView Width별 Item Width 동적처리
		int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

		// Worked example: a 480 px screen gives 480 / 4 = 120 px items, and a 1080 px screen gives
		// 1080 / 6 = 180 px items.
		if (screenWidth <= referenceWidth) {
			this.selectedItemWidth = screenWidth / 4;
		} else {
			this.selectedItemWidth = screenWidth / 6;
		}

		// listView is still null here, so only the swipe layout's enabled state is set (to
		// !isSelectMode).
		setLoadingFooter(false);

		// ListView Image를 위한 Image Loader Options
		this.adapterImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.thumb_list_default)
				.showImageForEmptyUri(R.drawable.thumb_list_default)
				.showImageOnFail(R.drawable.thumb_list_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// 그룹목록조회결과 Adapter 생성
		this.adapter = new OrganizationGroupChartAdapter(this.context, this.imageCache, this.adapterImageOptions,
				this.groupChartClickListener);
		this.adapter.setEditMode(isSelectMode);

		this.listView = (ListView) rootView.findViewById(R.id.listview);
		// After this the list has one footer, so a later setLoadingFooter(true) sees a count of 1
		// and does not add the footer again.
		this.listView.addFooterView(this.footerView, null, false);
		this.listView.setOnItemClickListener(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setDivider(null);

		// At creation headCompanyId is -1 and groupStack has not been created yet, so this only
		// sets the button visibility and swipe state and hides the selected bar.
		setSelectMode(isSelectMode);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The shared image loader is stopped only when no instance state was saved.
		if (stateSaved == false) {
			this.imageCache.stop();
			this.selectedImageCache.stop();
		}
		super.onDestroy();

		if (this.groupList != null && this.groupList.size() > 0) {
			this.groupList.clear();
		}

		if (this.memberList != null && this.memberList.size() > 0) {
			this.memberList.clear();
		}

		// 하위 레벨로 이동할때마다 그룹정보를 저장
		// - 역순일때는 삭제
		if (this.groupStack != null && this.groupStack.size() > 0) {
			this.groupStack.clear();
		}

		// 사용자가 선택한 수신자정보 Clear
		if (selectedMembers != null && selectedMembers.size() > 0) {
			// Empties the static selection together with the views in the selected bar's inner
			// LinearLayout, so the two stay the same length.
			selectedMembers.clear();
			((LinearLayout) this.selectedScroll.getChildAt(0)).removeAllViews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		stateSaved = true;
	}

	@Override
	public androidx.loader.content.Loader<List<UserProfile>> onCreateLoader(int id, Bundle args) {
		// The loader gets the host activity as its context.
		return new GroupLoader(this.activity);
	}

	@Override
	public void onLoadFinished(androidx.loader.content.Loader<List<UserProfile>> loader, List<UserProfile> data) {
		// A fresh loader delivers null before setPendingData is ever called. This guard drops such
		// a delivery, and any other that arrives while NO_RESULT is set, before
		// markSelectedMembers walks the list.
		if (lastResult == NO_RESULT) {
			return;
		}

		// Check-enable and checked flags are set on the loaded entries before the adapter receives
		// them.
		markSelectedMembers(data);

		this.adapter.clear();
		this.adapter.addUsersFirst(data);
	}

	@Override
	public void onLoaderReset(androidx.loader.content.Loader<List<UserProfile>> arg0) {
	}

	@Override
	public void onRefresh(RefreshDirection direction) {

		Logger.info(TAG, "***** onRefresh : mIsDataRequesting = " + isDataRequesting);

		// A swipe during a request is ignored; the swipe layout stays in whatever refreshing state
		// it already had.
		if (isDataRequesting) {
			return;
		}

		// With an empty list, swiping is turned off. Otherwise a pull from the top reloads the
		// current group without showing the footer; openGroup finds currentGroupId already on top
		// of the stack, so the depth bar keeps its views.
		if (adapter.getCount() > 0) {
			swipeRefreshLayout.setEnabled(!isSelectMode);
			if (direction == RefreshDirection.TOP) {
				isRefreshing = true;
				resetList(false, false);
				openGroup(currentGroupId, "", false);
			}
		} else {
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 5891 is the request code onClick passes when it opens the company picker.
		if (requestCode == 5891) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra gives 0, which is then treated as a company id.
				int company = data.getIntExtra("COMPANY_COCD", 0);

				// Picking the company that is already shown does nothing.
				if (this.headCompanyId == company) {
					return;
				}

				this.companyName = data.getStringExtra("COMPANY_NAME");
				this.headCompanyId = company;
				// Switching company empties groupStack. resetList(true, true) then removes every
				// depth bar view, because the stack size is 0, and openGroup pushes the new
				// company as the only entry with a home item.
				this.currentGroupId = this.headCompanyId;

				if (this.groupStack != null && this.groupStack.size() > 0) {
					this.groupStack.clear();
				}

				this.titleName.setText(this.companyName);
				resetList(true, true);
				openGroup(this.currentGroupId, "", true);
			}
		}

	}

	/**
	 * Moves the stack to the given group and starts loading its members. If the id is already in
	 * the stack, every entry above it is dropped. For example, [A, B, C] opening B finds B at
	 * index 1, removes index 2 and leaves [A, B]; opening D instead gives [A, B, C, D].
	 */
	final void openGroup(int groupIdnfr, String groupName, boolean isNewItem) {

		Logger.debug(TAG, "* groupIdnfr = " + groupIdnfr + ", groupName = " + groupName);

		boolean isExist = false;
		int itemCount = 0;

		// The activity check comes before any change to the stack.
		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}

		// itemCount ends as the index of the matching entry, or as the stack size when there is no
		// match.
		for (GroupItem item : this.groupStack) {
			if (groupIdnfr == item.getGroupId()) {
				isExist = true;
				break;
			}
			itemCount++;
		}
		if (!isExist) {
			GroupItem itemStack = new GroupItem(groupIdnfr, groupName);
			this.groupStack.add(itemStack);
		} else {
			// Entries are removed from the end down to itemCount + 1, so the remaining indices do
			// not shift during the loop.
			int nextItemPosition = groupStack.size() - 1;
			for (int j = nextItemPosition; j > itemCount; j--) {
				this.groupStack.remove(j);
			}
		}

		// With isNewItem true a view is added for the new top entry; with false the bar is trimmed
		// to the stack size. The caller picks the value that matches what it pushed.
		updateDepthBar(isNewItem);

		// NO_RESULT makes onLoadFinished() drop any loader delivery until the handler records a real result for
		// this group.
		this.lastResult = NO_RESULT;
		// Members are requested for currentGroupId, not for groupIdnfr, and callers call resetList
		// first so memberPage is back to 1.
		requestMembers(this.memberPage);
		// Loader id 0 must match the id used in initViews and the getLoaderManager().getLoader(0) lookup in
		// the handler.
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * 상단 메시지 전송 타입 선택 타이틀바 설정
	 * 
	 * @param isSelectMode
	 */
	private void setSelectMode(boolean isSelectMode) {
		// closeButton and confirmButton swap visibility, and pull-to-refresh is turned off in
		// select mode.
		this.closeButton.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
		this.confirmButton.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
		this.swipeRefreshLayout.setEnabled(!isSelectMode);
		// The arrow appears only when a head company is known, select mode is off and more than
		// one group exists. Before a head company is known the adapter's edit mode is not changed.
		if (headCompanyId < 0) {
			this.titleArrow.setVisibility(View.GONE);
		} else {
			if(isSelectMode){
				this.titleArrow.setVisibility(View.GONE);
			} else {
				if(this.groupList.size() == 1){
					this.titleArrow.setVisibility(View.GONE);
				} else {
					this.titleArrow.setVisibility(View.VISIBLE);
				}
			}
			adapter.setEditMode(isSelectMode);
		}

		// Entering select mode disables send until something is chosen and clears the checked flag
		// on every loaded entry.
		if (isSelectMode) {
			confirmButton.setEnabled(false);
			for (UserProfile info : memberList) {
				if (info.isChecked()) {
					info.setChecked(false);
				}
			}
		} else {
			titleName.setText(companyName);
			if (groupStack != null && groupStack.size() > 1) {
				GroupItem groupItem = groupStack.get(0);
				this.currentGroupId = groupItem.getGroupId();
				this.resetList(true, false);
				openGroup(this.currentGroupId, groupItem.getGroupName(), false);
			}
		}

		// The selection is emptied on both transitions, list and bar views together.
		if (selectedMembers != null && selectedMembers.size() > 0) {
			selectedMembers.clear();
			((LinearLayout) this.selectedScroll.getChildAt(0)).removeAllViews();
		}

		refreshSelectedBar();
	}

	/**
	 * 채팅방 조회 리스너 이벤트
	 */
	View.OnClickListener groupChartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Logger.info(TAG, "***** mGroupChartClickListener : ...");

			if (v.getTag() == null) {
				return;
			}

			int position = (Integer) v.getTag();
			Logger.info(TAG, "***** mGroupChartClickListener : ...position = " + position);
			// A stale tag outside memberList's range is ignored.
			if (position < 0 || position >= memberList.size()) {
				return;
			}

			UserProfile userImage = memberList.get(position);
			if (userImage == null) {
				return;
			}

			// For a type 0 entry the talk button does nothing. Otherwise the selection is replaced
			// by this one entry and a one-item menu is shown, whose first item starts the talk.
			if (v.getId() == R.id.conversation_btn) {

				if (userImage.getType() == 0) {
					return;
				}

				if (selectedMembers == null) {
					selectedMembers = new ArrayList<UserProfile>();
				} else {
					selectedMembers.clear();
				}

				selectedMembers.add(userImage);

				String[] menuList = new String[] { context.getResources().getString(
						R.string.organization_profile_talk) };
				GroupChartFragment.this.dialogManager.showSelectionListWithFlags(menuList, false, new ListDialog.ItemCallback() {

							@Override
							public void onItemSelected(View selectView, int position, Object extraData) {
								switch (position) {
								case 0:
									// 대화방 open
									startTalkWithSelected();
									break;
								default:
									break;
								}
							}
						}, null, context.getResources().getString(R.string.cancel), true, false);
			} else if (v.getId() == R.id.checkBox_layer || v.getId() == R.id.checkBox) {
				toggleMember(position, userImage);
			}
			return;
		}
	};

	/**
	 * 선택된 멤버 삭제 리스너 이벤트
	 */
	View.OnClickListener selectedClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getTag() == null) {
				return;
			}

			int position = (Integer) v.getTag();
			Logger.info(TAG, "***** mGroupSelectedClickListener : position = " + position);

			if (position >= selectedMembers.size()) {
				return;
			}

			UserProfile userInfo = selectedMembers.get(position);
			if (userInfo == null) {
				return;
			}

			selectedMembers.remove(position);
			updateSelectedView(false, position, userInfo);

			for (int i = 0; i < memberList.size(); i++) {
				UserProfile info = memberList.get(i);
				if (info.getId() == userInfo.getId()) {
					info.setChecked(false);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			refreshSelectedBar();
		}
	};

	/**
	 * 선택된 멤버 토글
	 * 
	 * @param position
	 * @param item
	 */
	private void toggleMember(int position, UserProfile item) {

		// The new state is the opposite of the row's flag. When checking, the entry is added first
		// and the total is measured afterwards. For example, 140 selected people plus a group
		// whose installedTotal is 20 gives 160 > 150, so the addition is reversed and the limit
		// message is shown.
		boolean checked = !item.isChecked();
		if (checked) {
			if (selectedMembers == null) {
				selectedMembers = new ArrayList<UserProfile>();
			}

			updateSelection(position, item, checked);

			if (getSelectedCount() > 150) {
				// 챗방은 최대 150 사용자까지만 초대될수 있습니다
				updateSelection(position, item, !checked);
				adapter.notifyDataSetChanged();
				String message = String.format(context.getResources().getString(R.string.talk_limit), 150);
				dialogManager.showMessage(message, context.getResources().getString(R.string.confirm));
				return;
			}
		} else {
			updateSelection(position, item, checked);
		}

		item.setChecked(checked);

		adapter.notifyDataSetChanged();

		// Updates the title count, the send button and the bar's visibility.
		refreshSelectedBar();
	}

	private int getSelectedCount() {
		// Counts a type 1 entry as its installedTotal and any other entry as one. For example, two
		// individual entries plus a type 1 entry with installedTotal 12 give 14.
		int selectedCount = 0;
		if (selectedMembers != null) {

			for (UserProfile addressInfo : selectedMembers) {
				if (addressInfo.getType() == 1) {
					selectedCount += addressInfo.getInstalledTotal();
				} else {
					selectedCount++;
				}
			}
		}
		Logger.debug(TAG, "* getSelectedTotalCount : " + selectedCount);
		return selectedCount;
	}

	/**
	 * 그룹데이터요청
	 */
	final void requestGroups(int page) {

		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}

		// One request at a time: a call made while another is in flight is dropped with a toast.
		if (isDataRequesting) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}

		// Without a network the request is not sent; the spinner and footer are cleared and the
		// retry layout is shown.
		if (!checkNetwork()) {
			isDataRequesting = false;
			isRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);
			setLoadingFooter(false);
			showViewState(ViewState.VIEW_REFRESH);
			return;
		}

		// The flag is raised before sending, so taps and back presses are held off until
		// viewHandler clears it.
		isDataRequesting = true;
		isRefreshing = false;
		setLoadingFooter(true);

		// A local page size of 50 that shadows the groupList field inside this method.
		int groupList = 50;

		TALKTasRequester requester = new PPADDRD00Requester(context, page, groupList, handler);
		// The requester carries handler, so its response comes back to GroupChartHandler under
		// code 12406.
		requester.makeTasRequest();
		sendRequest(requester);
	}

	/**
	 * 사용자데이터요청
	 */
	final void requestMembers(int page) {

		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}

		if (isDataRequesting) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!checkNetwork()) {
			isDataRequesting = false;
			isRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);
			setLoadingFooter(false);
			showViewState(ViewState.VIEW_REFRESH);
			return;
		}

		// No footer change here; resetList has already shown it before openGroup calls this.
		isDataRequesting = true;
		isRefreshing = false;

		// Up to 1500 entries per page; later pages are requested from the handler while memberPage
		// < memberTotalPage.
		int limit = 1500;

		// 하위 조직 그룹 및 유저 정보 요청 Requester
		TALKTasRequester requester = new PPADDRD01Requester(context, this.currentGroupId, page, limit, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	private void requestUserIds(ArrayList<UserProfile> selectedMembers) {

		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}

		if (isDataRequesting) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}

		// When offline, only the flags are reset; the list and layout stay as they were.
		if (!checkNetwork()) {
			isDataRequesting = false;
			isRefreshing = false;
			return;
		}

		isDataRequesting = true;
		isRefreshing = false;

		// Its response arrives under code 12408, where the selected groups' user ids are merged
		// with the individually selected entries.
		TALKTasRequester requester = new PPADDR004Requester(context, selectedMembers, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	/**
	 * 데이터를 처리한 결과를 View에 반영하기 위한 Message 생성
	 * 
	 * @param what
	 * @param viewState
	 */
	final void sendViewMessage(int what, ViewState viewState) {
		// Packs the result code and the target layout into a Message and queues it on viewHandler,
		// so the view update runs as its own message after the handler returns.
		Message msg = new Message();
		msg.what = what;
		msg.obj = viewState;
		viewHandler.sendMessage(msg);
	}

	/**
	 * 그룹목록, 사용자목록 Request Handler
	 */
	class GroupChartHandler extends MessageHandler {
		/**
		 * The constructor receives the enclosing fragment itself, so fragment.x and the bare outer
		 * fields used below refer to the same object.
		 */
		final GroupChartFragment fragment;

		GroupChartHandler(GroupChartFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Responses that arrive after the activity has gone or is finishing are dropped.
			if (fragment.activity == null || fragment.activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			// These codes are treated as failures. For a PPADDR004 lookup a connection-failure
			// dialog is shown; for list requests the retry layout is queued.
			case -1:
			case -9998:
			case -9997:
			case -9996:
			case 14600:
			case 14610:
				if (msg.obj instanceof PPADDR004Requester) {
					fragment.dialogManager.showMessage(context.getResources().getString(R.string.connection_fail),
							context.getResources().getString(R.string.confirm));
				} else {
					lastResult = RESULT_FAILURE;
					viewState = ViewState.VIEW_REFRESH;
				}
				break;

			// $ 그룹목록조회 - PPADDRD00
			case 12406:
				Object obj = msg.obj;
				// When the object is not the expected requester, a non-null object is read as an
				// ErrorResult for logging, and the empty layout is queued.
				if (!(obj instanceof PPADDRD00Requester)) {
					Logger.info(TAG, "....organization Info. requester is error!!!");
					if (msg.obj != null) {
						ErrorResult er = (ErrorResult) msg.obj;
						Logger.info(TAG, er.getErrorMsg());
					}
					viewState = ViewState.VIEW_EMPTY;
					lastResult = RESULT_FAILURE;

				} else {
					PPADDRD00Requester requester = (PPADDRD00Requester) obj;
					// Each successful page is appended to groupList. The flags are cleared before
					// requesting the next page because requestGroups refuses to run while
					// isDataRequesting is set. For example, with orgTotalPage 3, pages 1, 2 and 3
					// are fetched in turn.
					if (requester.isSuccess()) {
						orgTotalPage = requester.getTotalPage();
						groupList.addAll(requester.getAddressGroupList());

						viewState = ViewState.VIEW_EMPTY;
						lastResult = RESULT_SUCCESS;

						isDataRequesting = false;
						isRefreshing = false;

						if (orgPage < orgTotalPage) {
							orgPage++;
							requestGroups(orgPage);
						} else {
							// After the last page, the first group marked as default becomes the
							// head company and names the title.
							for (GroupInfo groupInfo : groupList) {
								if (groupInfo.isDefaultGroup()) {
									companyName = groupInfo.getGroupName();

									if (groupList.size() == 1) {
										titleArrow.setVisibility(View.GONE);
									} else {
										titleArrow.setVisibility(View.VISIBLE);
									}
									titleName.setText(companyName);
									headCompanyId = groupInfo.getGroupId();
									break;
								}
							}

							// If no default group was found, headCompanyId stays -1 and no members
							// are loaded.
							if (headCompanyId > -1) {
								currentGroupId = headCompanyId;
								resetList(true, true);
								openGroup(currentGroupId, "", true);
							}
						}
					} else {
						viewState = ViewState.VIEW_EMPTY;
						lastResult = RESULT_FAILURE;

						// Status 1 gets its own message; both failure dialogs use the fragment's
						// dismissListener.
						if (requester.getStatus() == 1) {
							fragment.dialogManager.showMessageWithDismissListener(context.getResources().getString(
									R.string.organization_tree_group_nothing), context.getResources().getString(
									R.string.confirm), fragment.dismissListener);

						} else {
							Logger.info(TAG, requester.getErrorMsg());
							fragment.dialogManager.showMessageWithDismissListener(
									context.getResources().getString(R.string.error_PPADDR000),
									context.getResources().getString(R.string.confirm), fragment.dismissListener);
						}
					}
				}
				break;

			// $ 하위 조직 및 사용자목록조회 - PPADDRD01
			case 12407:
				obj = msg.obj;
				if (!(obj instanceof PPADDRD01Requester)) {
					Logger.info(TAG, "....organization / member requester is error!!!");
					if (msg.obj != null) {
						ErrorResult er = (ErrorResult) msg.obj;
						Logger.info(TAG, er.getErrorMsg());
					}
					viewState = ViewState.VIEW_EMPTY;
					lastResult = RESULT_FAILURE;

				} else {
					PPADDRD01Requester requester = (PPADDRD01Requester) obj;
					if (requester.isSuccess()) {
						// An empty page is reported as a successful load with the empty layout.
						if (requester.getAddressList() == null || requester.getAddressList().size() <= 0) {
							viewState = ViewState.VIEW_EMPTY;
							lastResult = RESULT_SUCCESS;

						} else {
							memberTotalPage = requester.getTotalPage();
							// The first page replaces the old contents, and later pages append to
							// them.
							if (memberPage == 1) {
								memberList.clear();
							}
							memberList.addAll(requester.getAddressList());

							if (memberPage < memberTotalPage) {
								memberPage++;
								// The flag is cleared so that requestMembers passes its guard for
								// the next page.
								isDataRequesting = false;
								requestMembers(memberPage);
							} else {
								viewState = ViewState.VIEW_LISTVIEW;
								lastResult = RESULT_SUCCESS;

								// lastResult is already RESULT_SUCCESS here, so onLoadFinished
								// accepts the coming delivery. The loader receives memberList
								// itself, and onContentChanged makes a started loader reload, so
								// loadInBackground returns this list.
								GroupLoader mGroupLoader = (GroupLoader) getLoaderManager().<List<UserProfile>>getLoader(0);
								mGroupLoader.setPendingData(memberList);
								mGroupLoader.onContentChanged();
							}
						}
					} else {
						lastResult = RESULT_FAILURE;

						// Status 1 shows the empty layout silently; any other failure shows the
						// server message and the retry layout.
						if (requester.getStatus() == 1) {
							viewState = ViewState.VIEW_EMPTY;
						} else {
							viewState = ViewState.VIEW_REFRESH;
							Logger.info(TAG, requester.getErrorMsg());
							fragment.dialogManager.showMessage(requester.getErrorMsg(),
									context.getResources().getString(R.string.confirm));
						}
					}
				}
				break;

			// $ 사용자목록조회 - PPADDRD02
			case 12420:
				// Handled exactly like the PPADDRD01 response; further pages are still requested
				// through requestMembers.
				obj = msg.obj;
				if (!(obj instanceof PPADDRD02Requester)) {
					Logger.info(TAG, "....organization / member requester is error!!!");
					if (msg.obj != null) {
						ErrorResult er = (ErrorResult) msg.obj;
						Logger.info(TAG, er.getErrorMsg());
					}
					viewState = ViewState.VIEW_EMPTY;
					lastResult = RESULT_FAILURE;

				} else {
					PPADDRD02Requester requester = (PPADDRD02Requester) obj;
					if (requester.isSuccess()) {
						if (requester.getAddressList() == null || requester.getAddressList().size() <= 0) {
							viewState = ViewState.VIEW_EMPTY;
							lastResult = RESULT_SUCCESS;

						} else {
							memberTotalPage = requester.getTotalPage();
							if (memberPage == 1) {
								memberList.clear();
							}
							memberList.addAll(requester.getAddressList());

							if (memberPage < memberTotalPage) {
								memberPage++;
								isDataRequesting = false;
								requestMembers(memberPage);
							} else {
								viewState = ViewState.VIEW_LISTVIEW;
								lastResult = RESULT_SUCCESS;

								GroupLoader mGroupLoader = (GroupLoader) getLoaderManager().<List<UserProfile>>getLoader(0);
								mGroupLoader.setPendingData(memberList);
								mGroupLoader.onContentChanged();
							}
						}
					} else {
						lastResult = RESULT_FAILURE;

						if (requester.getStatus() == 1) {
							viewState = ViewState.VIEW_EMPTY;
						} else {
							viewState = ViewState.VIEW_REFRESH;
							Logger.info(TAG, requester.getErrorMsg());
							fragment.dialogManager.showMessage(requester.getErrorMsg(),
									context.getResources().getString(R.string.confirm));
						}
					}
				}
				break;

			// $ 선택된 그룹의 사용자 ID 목록조회 - PPADDR004
			case 12408:

				obj = msg.obj;
				if (!(obj instanceof PPADDR004Requester)) {
					Logger.info(TAG, "....member userIdnfr list requester is error!!!");
					if (msg.obj != null) {
						ErrorResult er = (ErrorResult) msg.obj;
						Logger.info(TAG, er.getErrorMsg());
					}
				} else {

					PPADDR004Requester requester = (PPADDR004Requester) obj;
					if (requester.isSuccess()) {

						// The requester's map is extended with the type 0 selected entries keyed
						// by id. Because map keys are unique, an id that arrives from both a group
						// and a direct pick is counted once.
						HashMap<Integer, Integer> mapMember = requester.getUserIdnfrList();
						for (UserProfile selectedInfo : selectedMembers) {
							if (selectedInfo.getType() == 0) {
								mapMember.put(selectedInfo.getId(), (int) selectedInfo.getType());
							}
						}

						// Keys are turned into strings in the HashMap's iteration order.
						int userCount = mapMember.size();
						String[] userIdnfrList = new String[userCount];
						int idx = 0;
						for (int id : mapMember.keySet()) {
							int type = mapMember.get(id);
							Logger.debug(TAG, "userIdnfr : " + id + ", type : " + type);
							userIdnfrList[idx] = "" + id;
							idx++;
						}

						// Over 150 ids, or none at all, a message is shown and no room is opened;
						// the flags are not cleared on these paths.
						if (userCount > 150) {
							// 챗방은 최대 150 사용자까지만 초대될수 있습니다
							String message = String.format(fragment.context.getResources().getString(R.string.talk_limit), 150);
							fragment.dialogManager.showMessage(message, context.getResources().getString(R.string.confirm));
							return;
						}

						if (userCount < 1) {
							// 선택된 사용자가 없거나, 나 혼자뿐입니다.
							fragment.dialogManager.showMessage(
									context.getResources().getString(R.string.organization_tree_dept_user_add_available),
									context.getResources().getString(R.string.confirm));
							return;
						}

						// Opens the conversation with the resolved ids and closes this screen.
						Intent intent = new Intent(fragment.context, TalkConversationActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("USERIDNFR_LIST", userIdnfrList);
						fragment.startActivity(intent);
						fragment.activity.finish();
					} else if (requester.getStatus() == 1) {
						fragment.dialogManager.showMessage(
								context.getResources().getString(R.string.organization_tree_dept_user_add_available),
								context.getResources().getString(R.string.confirm));
					} else {
						Logger.info(TAG, requester.getErrorMsg());
						fragment.dialogManager.showMessage(requester.getErrorMsg(),
								context.getResources().getString(R.string.confirm));
					}
				}
				break;
			}

			// PPADDR004 results only reset the request flags, because the list view is not changed
			// for them. Every other result goes through sendViewMessage, and viewHandler resets the
			// flags there.
			if (msg.obj instanceof PPADDR004Requester) {
				fragment.isDataRequesting = false;
				fragment.isRefreshing = false;
			} else {
				fragment.sendViewMessage(lastResult, viewState);
			}
		}
	}

	/**
	 * 조직 목록 조회 결과 로더
	 */
	public static class GroupLoader extends androidx.loader.content.AsyncTaskLoader<List<UserProfile>> {

		// Cache of the listdata result currently in memory.
		List<UserProfile> cachedData;
		/**
		 * Set by the handler just before onContentChanged; loadInBackground returns it unchanged.
		 */
		List<UserProfile> pendingData;
		Context context = null;

		public GroupLoader(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Only a reference is stored, so the loader returns the fragment's memberList object
		 * itself.
		 */
		public void setPendingData(List<UserProfile> pendingData) {
			this.pendingData = pendingData;
		}

		/**
		 * 로딩 결과 처리
		 */
		@Override
		public void deliverResult(List<UserProfile> data) {
			// A result that arrives after reset is handed to onLoadResult, which does nothing
			// here, but cachedData is still replaced.
			if (isReset() && data != null) {
				onLoadResult(data);
			}
			// The new data becomes the cache and is passed on only while the loader is started;
			// the previous cache then goes to onLoadResult.
			List<UserProfile> oldData = cachedData;
			cachedData = data;

			// 화면에서 사용중인 경우 알림
			if (isStarted()) {
				super.deliverResult(data);
			}
			// 메모리 해제
			if (oldData != null) {
				onLoadResult(oldData);
			}
		}

		@Override
		public List<UserProfile> loadInBackground() {

			// Does no work of its own: it returns whatever list was last set, or null before
			// setPendingData has been called.
			return pendingData;
		}

		@Override
		public void onCanceled(List<UserProfile> data) {

			super.onCanceled(data);

			// A cancelled result is handed to the same release hook.
			this.onLoadResult(data);
		}

		/**
		 * 로딩 결과 해제 (기본 동작 없음)
		 * 
		 * @param data
		 */
		protected void onLoadResult(List<UserProfile> data) {
		}

		/**
		 * 로딩 중지 및 캐시 해제
		 */
		@Override
		protected void onReset() {
			// Stops any load in progress and drops the cache, so the next start reloads from
			// pendingData.
			super.onReset();
			// Stop Loading: cancel the previous load if possible
			onStopLoading();

			if (cachedData != null) {
				onLoadResult(cachedData);
				cachedData = null;
			}
		}

		/**
		 * 로딩 시작
		 */
		@Override
		protected void onStartLoading() {
			// Cached data is redelivered at once, and a reload runs when content changed while the
			// loader was stopped or when nothing is cached.
			if (cachedData != null) {
				deliverResult(cachedData);
			}
			// 변경된 내용이 있거나 캐시가 없으면 다시 로드
			if (takeContentChanged() || cachedData == null) {
				forceLoad();
			}
		}

		/**
		 * Loader 중지
		 */
		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

	}

	@Override
	public void onClick(View v) {

		// While the swipe spinner runs, every tap here shows a toast and is dropped.
		if (swipeRefreshLayout.isRefreshing()) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}

		if (v.getId() == R.id.title_name || v.getId() == R.id.title_arrow) {
			if (isSelectMode) {
				return;
			}

			// With a single group there is nothing to choose, so the picker does not open.
			if (this.groupList != null && this.groupList.size() == 1) {
				return;
			}

			if (this.isDataRequesting) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return;
			}

			// 회사 선택 화면 표시
			Intent mIntent = new Intent(context, OrganizationCompanyListActivity.class);
			// The current head id goes to the picker, and onActivityResult compares the returned
			// one against it.
			mIntent.putExtra("COMPANY_COCD", this.headCompanyId);
			startActivityForResult(mIntent, 5891);

		} else if (v.getId() == R.id.refresh_btn) {
			if (this.isDataRequesting) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return;
			}
			// Without a head company the group pages are requested again from page 1; otherwise
			// the current group's members are reloaded.
			if (this.headCompanyId < 0) {
				this.orgPage = 1;
				this.orgTotalPage = 1;
				requestGroups(this.orgPage);
			} else {
				resetList(true, false);
				openGroup(this.currentGroupId, "", false);
			}
		} else if (v.getId() == R.id.back_btn) {
			if (this.isDataRequesting) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return;
			}
			// Back in select mode leaves select mode; otherwise it closes the screen.
			if (isSelectMode) {
				isSelectMode = false;
				setSelectMode(false);
			} else {
				activity.finish();
			}

		} else if (v.getId() == R.id.confirm_text_btn) {
			if (confirmButton.isEnabled() == false) {
				return;
			}
			startTalkWithSelected();

		} else if (v.getId() == R.id.close) {

			// closeButton stays disabled until viewHandler sees a successful load, so select mode
			// cannot start before the list exists.
			if (closeButton.isEnabled() == false) {
				return;
			}

			isSelectMode = true;
			setSelectMode(true);
			return;

		} else if (v.getId() == R.id.depth_sub_home || v.getId() == R.id.depth_sub_name) {
			// At the head level neither the home icon nor a name does anything.
			if (this.headCompanyId == this.currentGroupId) {
				return;
			}
			if (v.getId() == R.id.depth_sub_home) {
				if (this.isDataRequesting) {
					Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
					return;
				}
				this.currentGroupId = this.headCompanyId;
			} else {
				// The tag is the group id set by updateDepthBar; tapping the group already open is
				// ignored.
				int groupIdnfr = (Integer) v.getTag();
				if (groupIdnfr == this.currentGroupId) {
					return;
				}

				if (this.isDataRequesting) {
					Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
					return;
				}
				this.currentGroupId = groupIdnfr;
			}
			// openGroup trims groupStack to the tapped level, and updateDepthBar(false) removes
			// the deeper views.
			resetList(true, false);
			openGroup(this.currentGroupId, "", false);

		} else if (v.getId() == R.id.image_delete_user) {

			if (v.getTag() == null) {
				return;
			}

			// The delete icon's tag holds the entry's id (see updateSelectedView), not a position;
			// the loop finds the entry with that id and removes it.
			int position = (Integer) v.getTag();
			Logger.info(TAG, "***** onClick : position = " + position);

			int deletePosition = 0;
			UserProfile userInfo = null;

			for (int i = 0; i < selectedMembers.size(); i++) {
				userInfo = selectedMembers.get(i);

				if (position == userInfo.getId()) {
					selectedMembers.remove(i);

					// The list index doubles as the bar view index, because selections and their
					// views are both inserted at index 0.
					deletePosition = i;
					break;
				}
			}

			if (userInfo == null) {
				return;
			}

			updateSelectedView(false, deletePosition, userInfo);
			// Clears the check on the loaded row with the same id so the list matches the bar.
			for (int i = 0; i < memberList.size(); i++) {
				UserProfile info = memberList.get(i);
				if (info.getId() == userInfo.getId()) {
					info.setChecked(false);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			refreshSelectedBar();
		}
	}

	/**
	 * Depth Bar 최하위 명칭 실행
	 * 
	 * @param newItem
	 */
	private void updateDepthBar(boolean newItem) {

		// The depth bar's item container is the scroll view's single child.
		LinearLayout groupView = (LinearLayout) this.depthScroll.getChildAt(0);
		if (newItem == true) {
			// The view is built for the entry just pushed. The head company gets a home icon, and
			// other levels get an arrow and a name tagged with the group id for onClick.
			GroupItem items = groupStack.get(groupStack.size() - 1);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = mInflater.inflate(R.layout.organization_group_chart_depth_item, null);

			ImageView depthArrow = (ImageView) itemView.findViewById(R.id.depth_sub_arrow);
			ImageView depthHome = (ImageView) itemView.findViewById(R.id.depth_sub_home);
			TextView groupname = (TextView) itemView.findViewById(R.id.depth_sub_name);

			if (items.getGroupId() == headCompanyId) {
				depthArrow.setVisibility(View.GONE);
				groupname.setVisibility(View.GONE);

				depthHome.setVisibility(View.VISIBLE);
				depthHome.setTag(items.getGroupId());
				depthHome.setOnClickListener(this);
			} else {
				depthHome.setVisibility(View.GONE);
				depthArrow.setVisibility(View.VISIBLE);

				groupname.setVisibility(View.VISIBLE);
				groupname.setText(items.getGroupName());
				groupname.setTag(items.getGroupId());
				groupname.setOnClickListener(this);
			}

			// The previous last name goes back to dark text and the new one is highlighted. The
			// home item also holds a name view, just hidden, so preGroupname is found there too.
			if (groupView != null && itemView != null) {
				int cnt = groupView.getChildCount();
				if (cnt > 0) {
					View preView = groupView.getChildAt(cnt - 1);
					TextView preGroupname = (TextView) preView.findViewById(R.id.depth_sub_name);
					preGroupname.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF232323));
				}
				groupname.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
				groupView.addView(itemView);
			}
		} else {

			// Keeps the first groupStack.size() views and highlights the last kept one. For
			// example, a stack of 2 with 4 views removes views 2 and 3 and highlights view 1.
			int startIdx = this.groupStack.size();
			int cnt = groupView.getChildCount();

			if (startIdx > 0) {
				View preView = groupView.getChildAt(startIdx - 1);
				TextView groupname = (TextView) preView.findViewById(R.id.depth_sub_name);
				groupname.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
			}
			groupView.removeViews(startIdx, cnt - startIdx);
		}

		// The scroll is delayed so that it runs after the new item has been laid out, leaving the
		// deepest level in view.
		this.depthScroll.postDelayed(new Runnable() {
			public void run() {
				depthScroll.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100L);
	}

	/**
	 * Multi-Selected View
	 * 
	 * @param position
	 * @param item
	 * @param selected
	 */
	private void updateSelection(int position, UserProfile item, boolean selected) {

		// An id already present is not added again. New entries and their views both go to index
		// 0, which keeps list and bar indices aligned.
		if (selected) {
			boolean isExist = false;
			int profileID = item.getId();
			for (int j = 0; j < selectedMembers.size(); j++) {
				UserProfile addressItem = selectedMembers.get(j);
				if (profileID == addressItem.getId()) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				selectedMembers.add(0, item);
				updateSelectedView(true, 0, item);
				item.setChecked(true);
			}

		} else {

			// Removes the first entry with a matching id together with the bar view at the same
			// index.
			for (int j = 0; j < selectedMembers.size(); j++) {
				UserProfile addressItem = selectedMembers.get(j);
				if (addressItem.getId() == item.getId()) {
					selectedMembers.remove(j);
					updateSelectedView(false, j, item);
					item.setChecked(false);
					break;
				}
			}
		}
	}

	/**
	 * Receives sendViewMessage's messages and applies the result to the screen: it clears the
	 * request flags, hides the footer, shows the chosen layout and stops the spinner.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			if (activity == null || activity.isFinishing() == true) {
				return;
			}

			ViewState viewState = (ViewState) message.obj;

			switch (message.what) {
			case RESULT_SUCCESS:
			case RESULT_FAILURE:
				GroupChartFragment.this.isDataRequesting = false;
				GroupChartFragment.this.isRefreshing = false;
				setLoadingFooter(false);
				showViewState(viewState);
				swipeRefreshLayout.setRefreshing(false);

				// Both buttons are disabled first. On success, closeButton is enabled and
				// confirmButton is enabled only in select mode with something selected.
				closeButton.setEnabled(false);
				confirmButton.setEnabled(false);
				if (message.what == RESULT_SUCCESS) {
					closeButton.setEnabled(true);
					confirmButton.setEnabled(isSelectMode && selectedMembers != null && selectedMembers.size() > 0);
					closeButton.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
					confirmButton.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * The footer count works as the state: 0 means detached and 1 means attached. Swipe is
	 * disabled while loading and re-enabled outside select mode.
	 */
	private void setLoadingFooter(boolean enable) {

		if (enable) {
			if (this.listView != null && this.listView.getFooterViewsCount() == 0) {
				this.footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
				this.listView.addFooterView(footerView);
			}

			if (this.swipeRefreshLayout != null) {
				this.swipeRefreshLayout.setEnabled(false);
			}

		} else {
			if (this.listView != null && this.listView.getFooterViewsCount() == 1) {
				this.footerView.findViewById(R.id.loading).setVisibility(View.GONE);
				this.listView.removeFooterView(footerView);
			}

			if (this.swipeRefreshLayout != null) {
				this.swipeRefreshLayout.setEnabled(!isSelectMode);
			}
		}
	}

	/**
	 * 목록의 참석자 정보를 다시 설정
	 * 
	 * @param loadList
	 */
	private void markSelectedMembers(List<UserProfile> loadList) {

		// Rows get check-enable as follows: a type 0 row when it is installed and is not myUserId,
		// and any other row when installedTotal > 0. Enabled rows whose id is in the selection are
		// marked checked. For example, a group with installedTotal 0 can never be checked.
		if (selectedMembers != null) {
			for (UserProfile mInfo : loadList) {
				boolean copyUserInfo = false;

				if (mInfo.getType() == 0) {
					copyUserInfo = mInfo.isInstalled();
					if (copyUserInfo) {
						if (mInfo.getId() == myUserId) {
							copyUserInfo = false;
						}
					}
				} else {
					if (mInfo.getInstalledTotal() > 0) {
						copyUserInfo = true;
					}
				}
				mInfo.setCheckEnable(copyUserInfo);
				if (copyUserInfo) {

					for (UserProfile selectedMember : selectedMembers) {
						if (mInfo.getId() == selectedMember.getId()) {
							mInfo.setChecked(true);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Empties the adapter and memberList and resets member paging so openGroup starts at page 1.
	 * reloading shows the footer, and depthbar trims the depth bar to groupStack.
	 */
	final void resetList(boolean reloading, boolean depthbar) {
		this.memberPage = 1;
		this.memberTotalPage = 1;

		this.adapter.clear();
		this.memberList.clear();

		setLoadingFooter(reloading);
		if (depthbar) {
			updateDepthBar(false);
		}
	}

	/**
	 * 선택된 View 갱신
	 * 
	 * @param newItem
	 * @param position
	 * @param userInfo
	 */
	private void updateSelectedView(boolean newItem, int position, UserProfile userInfo) {

		LinearLayout groupView = (LinearLayout) this.selectedScroll.getChildAt(0);
		groupView.setLayoutParams(new FrameLayout.LayoutParams(this.selectedItemWidth,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		if (newItem == true) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = mInflater.inflate(
					R.layout.organization_group_chart_selected_list_fragment_item_row, null);

			LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.selected_main_layout);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(this.selectedItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			final ImageView mImage = (ImageView) itemView.findViewById(R.id.image_profile);
			ImageView delImage = (ImageView) itemView.findViewById(R.id.image_delete_user);
			TextView userName = (TextView) itemView.findViewById(R.id.name);
			final TextView totalText = (TextView) itemView.findViewById(R.id.count);

			// For a type 0 entry, an empty picture URL or one containing "?default" gets the
			// placeholder. Otherwise the memory cache is checked under a key built from the URL
			// and the view size; on a miss or a recycled bitmap the image loads asynchronously and
			// is stored under that key.
			if (userInfo.getType() == 0) {
				// 프로필 이미지
				if (StringUtils2.isEmpty(userInfo.getPictureUrl())
						|| userInfo.getPictureUrl().indexOf("?default") >= 0) {
					mImage.setImageResource(R.drawable.thumb_list_default);
				} else {

					com.nostra13.universalimageloader.core.imageaware.ImageViewAware imageAware = new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(mImage);
					com.nostra13.universalimageloader.core.assist.ImageSize imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(
							imageAware.getWidth(), imageAware.getHeight());
					final String imageKey = com.nostra13.universalimageloader.utils.MemoryCacheUtils.generateKey(userInfo.getPictureUrl(), imageSize);
					final Bitmap bmp = this.selectedImageCache.getMemoryCache().get(imageKey);
					if (bmp == null || bmp.isRecycled()) {
						this.selectedImageCache.displayImage(userInfo.getPictureUrl(), mImage,
								this.selectedImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										GroupChartFragment.this.selectedImageCache.getMemoryCache().put(imageKey,
												loadedImage);
									}
								});
					} else {
						mImage.setImageBitmap(bmp);
					}
				}

				userName.setText(userInfo.getName() + " " + userInfo.getPosition());
				totalText.setVisibility(View.INVISIBLE);
			} else {
				mImage.setImageResource(R.drawable.thumb_list_group_org);
				userName.setText(userInfo.getName());

				String countStr = "(" + userInfo.getInstalledTotal() + ")";
				totalText.setVisibility(View.VISIBLE);
				totalText.setText(countStr);
			}

			delImage.setVisibility(View.VISIBLE);
			// The id tag is what onClick's image_delete_user branch searches for.
			delImage.setTag(userInfo.getId());
			delImage.setOnClickListener(this);

			if (groupView != null && itemView != null) {
				// Inserted at index 0 to match selectedMembers.add(0, item).
				groupView.addView(itemView, 0);

			}
		} else {
			groupView.removeViewAt(position);
		}

		if (newItem) {
			// Scrolls left so the item just added at the front is visible.
			this.selectedScroll.postDelayed(new Runnable() {
				public void run() {
					selectedScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				}
			}, 100L);
		}

	}

	/**
	 * 리스트 타이틀바 명칭 설정
	 * 
	 * @param totalCount
	 */
	private void updateTitle(int totalCount) {
		// The count is appended to the title, for example "... (3)", and send is enabled only when
		// the count is above 0.
		String titleTxt = this.getResources().getString(R.string.talk_add_list_title);
		if (totalCount > 0) {
			titleTxt += " (" + totalCount + ")";
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}

		titleName.setText(titleTxt);
	}

	/**
	 * 상태에 따른 화면 설정
	 */
	private void showViewState(ViewState state) {

		if (state == ViewState.VIEW_EMPTY) {
			this.swipeRefreshLayout.setVisibility(View.GONE);
			this.emptyLayout.setVisibility(View.VISIBLE);

			// The empty text differs between select mode and normal mode.
			if (isSelectMode) {
				this.emptyText.setText(this.context.getResources().getString(
						R.string.organization_tree_dept_user_add_nothing));
			} else {
				this.emptyText.setText(this.context.getResources().getString(
						R.string.organization_tree_dept_user_nothing));
			}

			refreshLayout.setVisibility(View.GONE);

		} else if (state == ViewState.VIEW_LISTVIEW) {
			this.swipeRefreshLayout.setVisibility(View.VISIBLE);
			this.emptyLayout.setVisibility(View.GONE);

			this.refreshLayout.setVisibility(View.GONE);

		} else if (state == ViewState.VIEW_REFRESH) {
			this.swipeRefreshLayout.setVisibility(View.GONE);
			this.emptyLayout.setVisibility(View.GONE);

			this.refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 선택된 멤버 리스트 처리
	 */
	private void refreshSelectedBar() {

		// In select mode the bar is shown while anything is selected, and the title shows
		// getSelectedCount(). Outside select mode the bar is hidden and the selection is emptied.
		if (isSelectMode) {
			if (GroupChartFragment.selectedMembers.size() > 0) {
				if (this.selectedScroll.getVisibility() != View.VISIBLE) {
					this.selectedScroll.setVisibility(View.VISIBLE);
				}
			} else {
				this.selectedScroll.setVisibility(View.GONE);
			}
			updateTitle(getSelectedCount());
		} else {
			this.selectedScroll.setVisibility(View.GONE);
			if (selectedMembers != null) {
				selectedMembers.clear();
				((LinearLayout) this.selectedScroll.getChildAt(0)).removeAllViews();
			}
		}
	}

	/**
	 * Back Key Event
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of the back key is handled; any other key is not consumed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isDataRequesting) {
					Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
					return true;
				}
				// Open dialogs are closed and the event is returned unconsumed.
				if (this.dialogManager.isAnyDialogShowing()) {
					this.dialogManager.dismissAll();
					return false;
				}
				// Below the top level, back opens the parent group, groupStack[size - 2], in
				// either mode. At the top level it leaves select mode, or closes the screen when
				// select mode is off.
				if (isSelectMode) {
					if (this.groupStack.size() <= 1) {
						isSelectMode = false;
						setSelectMode(false);
					} else {
						GroupItem gItem = this.groupStack.get(this.groupStack.size() - 2);
						this.currentGroupId = gItem.getGroupId();
						this.resetList(true, false);
						openGroup(this.currentGroupId, gItem.getGroupName(), false);
					}
				} else {
					if (this.groupStack.size() <= 1) {
						activity.finish();
					} else {
						GroupItem gItem = this.groupStack.get(this.groupStack.size() - 2);
						this.currentGroupId = gItem.getGroupId();
						this.resetList(true, false);
						openGroup(this.currentGroupId, gItem.getGroupName(), false);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 리스트 항목 클릭 이벤트 처리
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		Logger.info(TAG, "***** onItemClick : ...");
		// Taps are ignored while the spinner runs or the list is empty.
		if (swipeRefreshLayout.isRefreshing()) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}
		if (adapter.getCount() <= 0) {
			return;
		}

		final UserProfile mInfo = adapter.getItem(position);
		if (mInfo == null) {
			return;
		}

		if (mInfo.getType() == 0) {
			// Tapping your own row offers two choices: the talk room with yourself or the profile
			// settings. A DbException from the room lookup is logged and no menu opens.
			if (mInfo.getId() == myUserId) {
				try {
					final TalkRoom talkRoom = TalkDAOFactory.getRoomInfoByType(context, 50, 50, myUserId);

					String[] menuList = new String[] {
							context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content),
							context.getResources().getString(R.string.my_profile) };
					this.dialogManager.showSelectionListWithFlags(menuList, false, new ListDialog.ItemCallback() {

						@Override
						public void onItemSelected(View v, int position, Object extraData) {

							switch (position) {
							case 0:
								// 나와의 대화방
								if (talkRoom != null) {
									Intent intent = new Intent(context, TalkConversationActivity.class);
									intent.putExtra("IS_MYTALK", talkRoom.isMyTalkRoom());
									intent.putExtra("ROOM_INFO", talkRoom);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context, TalkConversationActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("IS_MYTALK", true);
									startActivity(intent);
								}
								activity.finish();
								break;
							case 1:
								Intent intent = new Intent(context, SettingsMyProfileActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								break;
							}
						}
					}, null, context.getResources().getString(R.string.cancel), true, false);

				} catch (DbException e) {

					if (Logger.isDebugMode()) {
						e.printStackTrace();
					} else {
						Logger.info(TAG, e.getMessage());
					}
				}
			} else {
				Logger.info(TAG, "onItemClick : member name =  " + mInfo.getName());
				// Any other type 0 row opens the detail screen with its profile.
				Intent mIntent = new Intent(context, OrganizationDetailDialog.class);
				mIntent.putExtra("PROFILE_DATA", mInfo);
				startActivity(mIntent);
			}
		} else {
			// 그룹
			// $ isSelectMode이고, 현재 선택되어 있을 경우 상세 조직 목록을 보여주지 않도록 처리
			if (isSelectMode && mInfo.isChecked()) {
				return;
			}
			// Opening a group pushes it onto groupStack and adds its depth bar item.
			currentGroupId = mInfo.getId();
			resetList(true, false);
			openGroup(currentGroupId, mInfo.getName(), true);
		}
	}

	/**
	 * 대화방 생성 or 개별 채팅
	 */
	protected void startTalkWithSelected() {

		// With no selection a message is shown and nothing is sent.
		if (selectedMembers == null || selectedMembers.size() <= 0) {
			dialogManager.showMessageWithOptions(context.getString(R.string.talk_no_check),
					context.getString(R.string.confirm), null);
			return;
		}

		boolean isGroup = false;
		// If any type 1 entry is selected, ids are resolved on the server and the room is opened
		// from handler code 12408.
		for (UserProfile info : selectedMembers) {
			if (info.getType() == 1) {
				isGroup = true;
				break;
			}
		}

		if (isGroup) {
			requestUserIds(selectedMembers);
		} else {
			// Without type 1 entries the ids come straight from the selection, and the 150 limit
			// is checked with getSelectedCount.
			String[] userIdnfrList = new String[selectedMembers.size()];
			for (int i = 0; i < selectedMembers.size(); i++) {
				userIdnfrList[i] = "" + selectedMembers.get(i).getId();
			}

			if (getSelectedCount() > 150) {
				// 챗방은 최대 150 사용자까지만 초대될수 있습니다
				String message = String.format(context.getResources().getString(R.string.talk_limit), 150);
				dialogManager.showMessage(message, context.getResources().getString(R.string.confirm));
				return;
			}

			// The id strings and the selected entries both go to the conversation, and this screen
			// is closed.
			Intent mIntent = new Intent(context, TalkConversationActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("USERIDNFR_LIST", userIdnfrList);
			mIntent.putParcelableArrayListExtra("ADDRESS_LIST", selectedMembers);
			startActivity(mIntent);
			activity.finish();
		}
	}
}
