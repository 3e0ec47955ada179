/*
 * Shows a project's timeline of topics and replies as a paged list, with keyword search,
 * pull-to-refresh, per-row action menus and links to the topic, reply, profile and write screens.
 * requestTimeline sends a PROJT0009Requester carrying the search keyword and the lastTopicId
 * cursor. The reply arrives in TimelineMessageHandler, which resets the loading state and passes
 * successful results to handleTimelineResponse; that method fills timelineItems and either
 * rebuilds TimelineAdapter or notifies it. Setting lastTopicId to -1 before a request means "start
 * from the first page", and every full reload does this first. Long-pressing a row builds a menu
 * from the item's kind, its state and the user's rights, and PopupOptionClickListener turns the
 * chosen position into a fixed code for handlePopupAction. Delete and status requests made there
 * come back through the same handler, which then reloads the list.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.Meeting;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.CheckableItem;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.project.sidemenu.ProjectListAdapter;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.telvetia.mt.utils.OnMentionClick;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**<pre>
 * 프로젝트 토픽 조회(Timeline) Fragment
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class ProjectMainFragment2 extends BaseFragment implements Toggleable, CheckableItem, View.OnClickListener,
		View.OnLongClickListener, View.OnKeyListener,  SwipeRefreshLayout.OnRefreshListener,
		ProjectListAdapter.OnMenuSelectListener {
	static final String TAG = ProjectMainFragment2.class.getSimpleName();
	/**
	 * Request code passed with startActivityForResult when startMemberActivity opens the member
	 * picker.
	 */
	private static final int REQUEST_SELECT_MEMBER = 1002;
	private static final String TITLE_SEPARATOR = " | ";
	/**
	 * Whether the search bar is shown; setChecked flips it and ignores its own argument.
	 */
	private Boolean isSearchVisible = false;
	private View titleLayout;
	private TextView titleView;
	private TextView subtitleView;
	private int pageIndex;
	private View contentView;
	private View bottomBarView;
	private RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private int projectId;
	private View searchLayout;
	private View noSearchLayout;
	private View emptyLayout;
	private View footerLoadingView;
	private Button reviewButton;
	private DisplayImageOptions imageOptions;
	/**
	 * Project state read from the arguments. Status 0 shows the add-reply button on topic rows.
	 * Status 1 shows the review bar and blocks the long-press menu.
	 */
	int projectStatus;
	/**
	 * True when the user only observes the project; such users get no review bar and no long-press
	 * menu.
	 */
	boolean projectObserver;
	/**
	 * Lets the long-press menu offer topic modify, status, right and delete entries on topics
	 * whose sequence is not the current user, once the row's own long-press check has passed.
	 */
	boolean projectHost;
	private boolean isFirstLoad;
	private boolean isSearching;
	private String searchKeyword;
	private boolean isRefreshing;
	/**
	 * Set by requestTimeline and cleared by every handler message. The scroll listener skips
	 * paging while it is true, so scrolling starts at most one page request at a time.
	 */
	boolean isLoading;
	/**
	 * Rebuilt on each first-page response and otherwise only notified. It wraps timelineItems
	 * itself, so rows appended to that list appear after notifyDataSetChanged.
	 */
	private TimelineAdapter timelineAdapter;
	private Boolean isFirstVisible;
	private int filterType;
	ManagerInfo topicDraft;
	ListView listView;
	/**
	 * Rows in display order. Positions handed to handlePopupAction and to the row listeners index
	 * this list, so it must stay in step with the adapter.
	 */
	ArrayList<Meeting> timelineItems;
	/**
	 * Fixed action codes understood by handlePopupAction. Topic and reply menus share these
	 * values: for replies, 0, 1 and 2 open the to-do, schedule and vote screens, 3 deletes the
	 * reply and 4 adds a reply to the reply.
	 */
	private final int popupCodeAddReply;
	private final int popupCodeAddTodo;
	private final int popupCodeAddSchedule;
	private final int popupCodeAddVote;
	private final int popupCodeModifyTopic;
	private final int popupCodeChangeStatus;
	private final int popupCodeChangeRight;
	private final int popupCodeDeleteTopic;
	private final int popupCodeNone;
	private final int popupCodeOne;
	private final int popupCodeTwo;
	private final int popupCodeModifyReply;
	private final int popupCodeDeleteReply;
	private final int popupCodeAddReplyToReply;
	/**
	 * Forces onResume to reload from the first page even when the visibility check fails. It is
	 * set before the reply-modify screen opens and cleared on the next resume.
	 */
	private Boolean refreshOnResume;
	/**
	 * Visibility of the topic whose status dialog is open. It preselects that row in the dialog
	 * and lets the callback ignore a choice of the same status.
	 */
	private int currentTopicStatus = 0;
	private CustomEditText searchInput;
	private ImageLoader imageLoader;
	private LinearLayout reviewLayout;
	private String projectTitle;
	/**
	 * Paging cursor. -1 asks for the first page and makes handleTimelineResponse clear the list.
	 * Any other value is the meetingId of the last loaded row and is sent with the next request.
	 */
	int lastTopicId;
	private View topBarView;
	protected View refreshContainer;
	/**
	 * Number of rows requested per PROJT0009 page, fixed at 20 in the constructor.
	 */
	private final int pageSize;

	/**
	 * 생성자
	 */
	public ProjectMainFragment2() {
		// Every field starts idle: not searching, an empty keyword, cursor -1 and an empty row
		// list that the adapter will later wrap.
		isSearchVisible = Boolean.FALSE;
		topicDraft = new ManagerInfo();
		pageIndex = 0;
		filterType = 0;
		projectId = 0;
		pageSize = 20;
		projectObserver = false;
        projectHost = false;
		searchInput = null;
		isFirstLoad = false;
		isSearching = false;
		searchKeyword = "";
		isRefreshing = false;
		isLoading = false;
		isFirstVisible = true;
		listView = null;
		timelineItems = new ArrayList<Meeting>();
		popupCodeAddReply = 0;
		popupCodeAddTodo = 1;
		popupCodeAddSchedule = 2;
		popupCodeAddVote = 3;
		popupCodeModifyTopic = 4;
		popupCodeChangeStatus = 5;
		popupCodeChangeRight = 6;
		popupCodeDeleteTopic = 7;
		popupCodeNone = 0;
		popupCodeOne = 1;
		popupCodeTwo = 2;
		popupCodeModifyReply = -11111;
		popupCodeDeleteReply = 3;
		popupCodeAddReplyToReply = 4; 
		refreshOnResume = false;
		imageLoader = ImageLoader.getInstance();
		projectTitle = "";
		lastTopicId = -1;
		// The handler keeps a reference to this fragment, so responses to requests sent with it
		// update this instance's list and flags.
		handler = new TimelineMessageHandler(this);
	}

	@Override
	public void setPosition(int position) {

	}

	/**
	 * 토픽 권한 변경을 위한 멤버 선택 화면으로 이동하는 함수
	 *
	 * @param position
	 */
	private void startMemberActivity(int position) {
		// Opens the member picker in change-right mode for the row at position. The topic id is
		// read from the item's status field and the preselected user from its sequence field.
		Intent intent = new Intent(activity, ProjectMemberActivity.class);
		intent.putExtra("PROJECT_ID", projectId);
		intent.putExtra("PROJECT_STATUS", projectStatus);
		intent.putExtra("PROJECT_MEMBER_COUNT", 0);
		intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
		intent.putExtra("PROJECT_CHECKABLE_MEMBER", true);
		intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).status);
		intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.project_topic_slide_menu_change_right));
		intent.putExtra("PROJECT_CHECKED_USERID", timelineItems.get(position).sequence);
		intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
		startActivityForResult(intent, REQUEST_SELECT_MEMBER);
	}

	/**
	 * 검색을 초기화하는 함수
	 */
	private void clearSearch() {
		// The keyboard is hidden in every case. The list is reloaded from the first page only when
		// a search was active. Clearing the text afterwards fires the text watcher with
		// isSearching already false, and the watcher then hides the clear button.
		hideSearchKeyboard();
		if (isSearching) {
			isSearching = false;
			searchKeyword = "";
			lastTopicId = -1;
			requestTimeline();
		}
		searchInput.setText("");
	}

	/**
	 * 뷰를 초기화하는 함수
	 *
	 * @param view
	 * @return
	 */
	private View initViews(final View view) {
		// Taking focus lets the root view receive key events through onKey.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);

		// 리스트 뷰
		listView = (ListView) view.findViewById(R.id.listview_user);
		// 스와이프 리프레시 설정
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
		}
		refreshContainer = view.findViewById(R.id.refresh_layout);
		footerLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.footerview_loading_layout, null);
		// 아이템이 없는 경우에 표시할 뷰
		emptyLayout = view.findViewById(R.id.empty_layout);
		// 검색조건과 일치하는 데이터가 없을 경우
		noSearchLayout = view.findViewById(R.id.no_search_layout);
		// 리뷰 버튼
		reviewLayout = (LinearLayout) view.findViewById(R.id.layout_review);
		reviewButton = (Button) view.findViewById(R.id.btn_review);
		reviewButton.setOnClickListener(this);
		// onCreateView reads the arguments before this method runs, so projectStatus and
		// projectObserver are already set here. The review bar appears only for status 1 and only
		// for users who are not observers.
		if (this.projectStatus == 1 && !this.projectObserver) {
			reviewLayout.setVisibility(View.VISIBLE);
		} else {
			reviewLayout.setVisibility(View.GONE);
		}
		searchLayout = view.findViewById(R.id.search_layout);
		final Button clearButton = (Button) searchLayout.findViewById(R.id.search_clear_btn);
		searchInput = (CustomEditText) searchLayout.findViewById(R.id.search_text);
		searchInput.setHint(R.string.topic_search_bar_hint);
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.debug(TAG, "onFocusChange : " + hasFocus);
			}
		});
		// Requests focus on touch-down and returns false, so the EditText still handles the touch
		// itself.
		searchInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					searchInput.requestFocus();
				return false;
			}
		});
		// 사용자 정자의 검색 버튼을 누른 경우 검색을 할 수 있도록 함
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search. An empty keyword shows a
				// toast and keeps the current results. Otherwise the keyword is stored, the cursor
				// is reset to -1 and the first page of matches is requested. Returning true marks
				// the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSearchKeyboard();
					String keyword = searchInput.getText().toString();
					if (keyword.length() == 0) {
						Toast.makeText(getContext(), getString(R.string.search_input_etc_message), Toast.LENGTH_SHORT).show();
						return true;
					}
					isSearching = true;
					searchKeyword = keyword;
					lastTopicId = -1;
					requestTimeline();
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = searchInput.getText().toString();
				// With empty text the clear button stays visible while a search is active, so the
				// user can still cancel it. The button hides only when the box is empty and no
				// search is running.
				if (TextUtils.isEmpty(input)) {
					if (!isSearching) {
						clearButton.setVisibility(View.INVISIBLE);
					}
				} else if (input.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Starts hidden because the box is empty on creation; the watcher shows it once text is
		// typed.
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});

		return view;
	}

	/**
	 * 토픽 수정 화면으로 이동하는 함수
	 *
	 * @param item
	 */
	private void startTopicModify(Meeting item) {
		// Rebuilds the topic's manager from fields of the timeline item (sequence, extra1, extra3,
		// extra4, priority). It then opens the write screen in modify mode with both the manager
		// and the full item.
		ManagerInfo manager = new ManagerInfo();
		manager.managerUserId = item.sequence;
		manager.managerPosition = item.extra1;
		manager.managerName = item.extra3;
		manager.managerDeptName = item.extra4;
		manager.upperId = item.priority;
		Intent intent = new Intent(activity, ProjectTopicWriteActivity.class);
		intent.putExtra("PROJECT_ID", projectId);
		intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", manager);
		intent.putExtra("PROJECT_TOPIC_IS_MODIFY", true);
		intent.putExtra("PROJECT_TOPIC_DETAIL", item);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
	}

	/**
	 * 타임라인의 각 아이템에 나타나는 팝업 메뉴에 액션을 처리하는 함수
	 * @param position
	 * @param popupId
	 */
	final void handlePopupAction(final int position, int popupId) {
		// The confirm listeners below call timelineItems.get(position) when they run, not when the
		// menu opened. The list must therefore still hold the same row at that index.
		Logger.debug(TAG, "onItemLongClick topic:" + position + ", popup pressed " + popupId);
		Logger.info(TAG, "554 Linked projectId:" + timelineItems.get(position).duration + ", title:" + timelineItems.get(position).startDate + ", topic id:" + timelineItems.get(position).status + ", topic title:" + timelineItems.get(position).url);

		// The item's memo picks the branch: reply or topic. Any other value only shows a toast. In
		// both branches the project id comes from duration, the project title from startDate, the
		// topic id from status and the topic title from url.
		if ("reply".equals(timelineItems.get(position).memo)) { // 댓글
			// 할일 등록
			if (popupId == popupCodeAddReply) {
				// For replies, code 0 opens the to-do screen with the reply body (endDate) as
				// prefilled content. This matches the index shift done in
				// PopupOptionClickListener.
				startActivity(new Intent().setClassName(activity, "com.telvetia.mt.ui.todo.TodoWriteActivity").putExtra("inputContent", timelineItems.get(position).endDate).putExtra("projectId", timelineItems.get(position).duration).putExtra("projectTitle", timelineItems.get(position).startDate).putExtra("projectTopicId", timelineItems.get(position).status).putExtra("projectTopicTitle", timelineItems.get(position).url));
			// 일정 등록
			} else if (popupId == popupCodeAddTodo) {
				startActivity(new Intent().setClassName(activity, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity").putExtra("projectId", timelineItems.get(position).duration).putExtra("projectTitle", timelineItems.get(position).startDate).putExtra("projectTopicId", timelineItems.get(position).status).putExtra("projectTopicTitle", timelineItems.get(position).url));
			// 투표 등록
			} else if (popupId == popupCodeAddSchedule) {
				startActivity(new Intent().setClassName(activity, "com.telvetia.mt.ui.vote.VoteWriteActivity").putExtra("projectId", timelineItems.get(position).duration).putExtra("projectTitle", timelineItems.get(position).startDate).putExtra("projectTopicId", timelineItems.get(position).status).putExtra("projectTopicTitle", timelineItems.get(position).url));
			// 댓글 수정
			} else if (popupId == popupCodeModifyReply) {
				// Flagged before leaving, so onResume reloads the list with the edited reply even
				// when the visibility check alone would not.
				this.refreshOnResume = true;
				startActivity(new Intent(activity, ProjectModifyReplyActivity.class).putExtra("PROJECT_ID", timelineItems.get(position).duration).putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).status).putExtra("PROJECT_REPLY_ID", timelineItems.get(position).meetingId).putExtra("PROJECT_IS_REPLY", timelineItems.get(position).startHour == 1));
			// 댓글 삭제
			} else if (popupId == popupCodeDeleteReply) {
				String message;
				// startHour 1 marks a top-level reply and picks the reply message; any other value
				// uses the reply-of-reply message. The same test tells PROJT0113Requester which
				// kind of reply to delete.
				if (timelineItems.get(position).startHour == 1) {
					message = getString(R.string.deleted_reply_popup_msg);
				} else {
					message = getString(R.string.deleted_reply_reply_popup_msg);
				}
				dialogManager.showConfirm(message, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The delete request is built inside the listener given to showConfirm. It
						// uses this fragment's projectId rather than the item's duration.
						TALKTasRequester requester = new PROJT0113Requester(activity, projectId, timelineItems.get(position).meetingId, timelineItems.get(position).startHour == 1, handler);
						requester.makeTasRequest();
						sendRequest(requester);
					}
				});
			// 답글 등록
			} else if (popupId == popupCodeAddReplyToReply) {
				Intent intent = new Intent(activity, ProjectTopicReplyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				Logger.info(TAG, "#2 ProjectTopicReplyActivity PROJECT_ID:" + timelineItems.get(position).duration + ", PROJECT_TOPIC_ID:" + timelineItems.get(position).status + ", PROJECT_REPLY_ID:" + timelineItems.get(position).meetingId);
				intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
				intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).status);
				intent.putExtra("PROJECT_REPLY_ID", timelineItems.get(position).meetingId);
				intent.putExtra("PROJECT_WRITE_REPLY", true);
				startActivity(intent);
			}
		} else if ("topic".equals(timelineItems.get(position).memo)) {
			// 답글 등록
			if (popupId == popupCodeAddReply) {
				// For topics, menu positions line up with codes 0 to 7 directly: add reply, to-do,
				// schedule, vote, modify, change status, change right, delete. This is the order
				// TimelineItemLongClickListener builds.
				Intent intent = new Intent(activity, ProjectTopicMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
				intent.putExtra("PROJECT_TITLE", timelineItems.get(position).startDate);
				intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).status);
				intent.putExtra("PROJECT_WRITE_REPLY", true);
				startActivity(intent);
				// 할일 등록
			} else if (popupId == popupCodeAddTodo) {
				startActivity(new Intent().setClassName(activity, "com.telvetia.mt.ui.todo.TodoWriteActivity").putExtra("inputContent", timelineItems.get(position).endDate).putExtra("projectId", timelineItems.get(position).duration).putExtra("projectTitle", timelineItems.get(position).startDate).putExtra("projectTopicId", timelineItems.get(position).status).putExtra("projectTopicTitle", timelineItems.get(position).url));
				// 일정 등록
			} else if (popupId == popupCodeAddSchedule) {
				startActivity(new Intent().setClassName(activity, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity").putExtra("projectId", timelineItems.get(position).duration).putExtra("projectTitle", timelineItems.get(position).startDate).putExtra("projectTopicId", timelineItems.get(position).status).putExtra("projectTopicTitle", timelineItems.get(position).url));
				// 투표 등록
			} else if (popupId == popupCodeAddVote) {
				startActivity(new Intent().setClassName(activity, "com.telvetia.mt.ui.vote.VoteWriteActivity").putExtra("projectId", timelineItems.get(position).duration).putExtra("projectTitle", timelineItems.get(position).startDate).putExtra("projectTopicId", timelineItems.get(position).status).putExtra("projectTopicTitle", timelineItems.get(position).url));
				// 토픽 수정
			} else if (popupId == popupCodeModifyTopic) {
				Logger.info(TAG, "chatMenuClick TOPIC_MODIFY");
				this.startTopicModify(timelineItems.get(position));
				// 토픽 상태변경
			} else if (popupId == this.popupCodeChangeStatus) {
				Logger.info(TAG, "chatMenuClick TOPIC_CHANGE_STATUS : " + timelineItems.get(position).visibility);
				// The topic's visibility (0 going, 1 completed) is saved so the dialog can
				// preselect it and its callback can compare against it.
				currentTopicStatus = timelineItems.get(position).visibility;
				String[] menus = {activity.getResources().getString(R.string.project_word_going), activity.getResources().getString(R.string.project_word_completed)};
				String title = getString(R.string.project_topic_slide_menu_change_status);
				dialogManager.showSelectionListWithStyle(menus, false, new ListDialog.ItemCallback() {
					@SuppressLint("MissingPermission")
					@Override
					public void onItemSelected(View v, int index, Object item) {
						// index is both the row chosen in the list and the new status that is
						// sent: 0 for going, 1 for completed. Choosing the current status does
						// nothing. Example: setting a completed topic (1) back to going sends
						// PROJT0118 with 0 and the topic id taken from status.
						if (currentTopicStatus == index) return;
						String msg;
						if (index == 1) {
							// 진행 중 -> 완료
							msg = getString(R.string.project_word_to_completed);
						} else if (index == 0) {
							// 완료 -> 진행 중
							msg = getString(R.string.project_word_to_going);
						} else {
							return;
						}
						dialogManager.showConfirm(msg, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								TALKTasRequester requester = new PROJT0118Requester(activity, index, timelineItems.get(position).status, handler);
								requester.makeTasRequest();
								sendRequest(requester);
							}
						});
					}
				}, title, activity.getResources().getString(R.string.cancel), null, currentTopicStatus);
				// 토픽 권한
			} else if (popupId == popupCodeChangeRight) {
				Logger.info(TAG, "chatMenuClick TOPIC_CHANGE_RIGHT");
				this.startMemberActivity(position);
				// 토픽 삭제
			} else if (popupId == popupCodeDeleteTopic) {
				dialogManager.showConfirm(getString(R.string.finish_topic_popup_msg), new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Topic deletion sends this fragment's projectId and the topic id from
						// status. The result comes back to the handler as a PROJT0104 response.
						TALKTasRequester requester = new PROJT0104Requester(activity, projectId, timelineItems.get(position).status, handler);
						requester.makeTasRequest();
						sendRequest(requester);
					}
				});
			}
		} else {
			Logger.debug(TAG, "onItemLongClick else");
			Toast.makeText(activity, "Invalid value...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 타임라인 요청 후 응답 처리
	 * @param requester
	 */
	final void handleTimelineResponse(PROJT0009Requester requester) {
		// Called by the handler only for successful PROJT0009 replies, after isLoading has already
		// been cleared.
		Logger.debug(TAG, "PROJT0009 recv. success");
		Logger.debug(TAG, "getTimelineListCount:" + requester.getTimelineListCount());

		// 결과 데이터를 설정하는 함수
		if (lastTopicId == -1) {
			// A cursor of -1 marks a first-page reply, so old rows are dropped before new ones are
			// added. The adapter is notified at once, so it never shows rows that are no longer in
			// the list.
			timelineItems.clear();
			if (timelineAdapter != null)
				timelineAdapter.notifyDataSetChanged();
		}

		// If a received row's meetingId equals the stored id of the last reply notification
		// (compared as text, ignoring case), that project reply notification is cancelled as the
		// row is loaded.
		String noticePostId = AppPreferences.getInstance(activity).getLastNotiReplyId();
		if (requester.getTimelineListCount() > 0) {
			emptyLayout.setVisibility(View.GONE);
			for (int i = 0; i < requester.getTimelineListCount(); i++) {
				Meeting item = requester.getTimelineListItem(i);
				if (!TextUtils.isEmpty(noticePostId) && noticePostId
						.equalsIgnoreCase("" + item.meetingId)) {
					NotificationHelper.getInstance(activity).cancelProjectReplyNotification();
				}
				timelineItems.add(item);
			}
			Logger.info(TAG, "mTimelineItem size:" + timelineItems.size());
			// A first page gets a new adapter set on the list. Later pages only notify the
			// existing adapter, so their rows are appended below the rows already shown.
			if (lastTopicId == -1) {
				timelineAdapter = new TimelineAdapter(activity, R.layout.list_timeline_item, timelineItems);
				listView.setAdapter(timelineAdapter);
			} else {
				timelineAdapter.notifyDataSetChanged();
			}
			// The last row of this page becomes the cursor. Example: a first page of 20 rows
			// ending with meetingId 5120 sets lastTopicId to 5120, and the next PROJT0009 request
			// carries 5120.
			lastTopicId = requester.getTimelineListItem(requester.getTimelineListCount() - 1).meetingId;
			// A scroll listener is installed only while the server reports more pages. It calls
			// requestTimeline when the bottom row becomes visible and no request is loading. A
			// last page installs no new listener.
			if (!requester.isTimelineLastPage()) {
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (isLoading)
							return;
						// totalItemCount > 0 skips an empty list. firstVisibleItem +
						// visibleItemCount == totalItemCount means the bottom row is on screen;
						// for example, rows 30 to 39 visible out of 40 gives 30 + 10 == 40.
						if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
							requestTimeline();
						}
					}
				});
			}
			// Row clicks open the project sub-screen only for topic rows, using the project id
			// from duration. Reply rows are handled by the bodyLayout listener set in the adapter.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Logger.info(TAG, "setOnItemClickListener: position ::" + position + ", type:" + timelineItems.get(position).memo);
					if ("topic".equals(timelineItems.get(position).memo)) {
						Intent intent = new Intent(activity, ProjectSubMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);

						startActivity(intent);
					}
				}
			});
		} else if (timelineItems.size() == 0) {
			// An empty page shows the empty view only when nothing is loaded. An empty later page
			// leaves the existing rows as they are.
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setChecked(Boolean checked) {
		// 검색창 toggle
		isSearchVisible = !isSearchVisible;
		// Each call flips the flag and shows or hides the search bar to match, whatever value is
		// passed in.
		searchLayout.setVisibility(isSearchVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onMenuSelected(final ProjectItem item, final int position) {
		Logger.info(TAG, "onItemClick position:" + position);
		// Only the menu entry at position 0 is passed on, to onTopicClicked; other positions do
		// nothing here.
		if (position == 0) {
			onTopicClicked(item);
		}
	}

	/**
	 * 토픽을 클릭하면 호출되는 함수
	 *
	 * @param item
	 */
	private void onTopicClicked(final ProjectItem item) {
	}

	@Override
	protected void initViews() {
		// Options for avatar images on reply rows. The room thumbnail stands in while an image
		// loads, for an empty URI and on failure. Results are cached in memory and on disk. Runs
		// from onViewCreated and from updateTitleLayout.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_room_default).showImageForEmptyUri(R.drawable.thumb_room_default).showImageOnFail(R.drawable.thumb_room_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.debug(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());

		// The title is updated on every visibility change, and becoming visible also restarts the
		// list from the first page. Before onCreateView runs, listView is still null, so
		// refreshList throws and the catch ignores the exception.
		updateTitleLayout();

		if (isVisibleToUser) {
			try {
				this.lastTopicId = -1;
				this.refreshList();
			} catch (Exception ex) {
			}
		}
	}

	private void updateTitleLayout() {
		Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
		// Only when the host activity implements ActionItem, and this fragment is both visible and
		// attached, does it pass titleLayout to the activity and rebuild the image options.
		if (getActivity() instanceof ActionItem) {
			Logger.debug(TAG, "getActivity() instanceof ActionItem");
			if (getUserVisibleHint() && isAdded()) {
				Logger.debug(TAG, "getUserVisibleHint() && isAdded()");
				((ActionItem) getActivity()).onItemClick(titleLayout);
				initViews();
			}
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView : " + getUserVisibleHint());
		// Retaining the instance keeps fields such as timelineItems and lastTopicId across
		// configuration changes.
		setRetainInstance(true);
		updateTitleLayout();
		View view = inflater.inflate(R.layout.project_main_fragment, container,false);
		Bundle bundle = getArguments();
		// getArguments must supply a bundle, or this line throws. The values are read before
		// initViews(view) because that call depends on projectStatus and projectObserver.
		this.projectId = bundle.getInt("PROJECT_ID");
		projectTitle = bundle.getString("PROJECT_TITLE");
		this.projectStatus = bundle.getInt("PROJECT_STATUS");
        this.projectObserver = bundle.getBoolean("projectObserver");
		this.projectHost = bundle.getBoolean("projectIsHost");

		Logger.debug(TAG, "received mProjectId : " + this.projectId);

		return initViews(view);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The review button opens the review list. The title bar's new icon opens the topic writer
		// in create mode. Clicks on other views are ignored.
		if (id != R.id.btn_review) {
			// 토픽 작성
			if (id == R.id.project_titlebar_new_icon) {
				Intent intent = new Intent(activity, ProjectTopicWriteActivity.class);
				intent.putExtra("PROJECT_ID", projectId);
				intent.putExtra("PROJECT_TOPIC_IS_MODIFY", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		} else {
			// 리뷰 목록
			Intent intent = new Intent(activity, ProjectReviewListActivity.class);
			intent.putExtra("PROJECT_ID", projectId);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume : ");
		// Reloads from the first page whenever the fragment is visible and attached, or when
		// refreshOnResume was set before another screen opened. The flag is cleared so it triggers
		// only once.
		if ((getUserVisibleHint() && isAdded()) || refreshOnResume) {
			refreshOnResume = false;
			this.lastTopicId = -1;
			refreshList();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	/**
	 * 위에서 당겨 새로고침하면 처음부터 다시 조회
	 */
	@Override
	public void onRefresh(RefreshDirection direction) {
		Logger.debug(TAG, "onRefresh");
		// Only a pull from the top reloads, and it resets the cursor so the list is rebuilt. Other
		// directions are ignored; paging relies on the scroll listener.
		if (direction == RefreshDirection.TOP) {
			lastTopicId = -1;
			refreshList();
		}
	}

	/**
	 * 뒤로가기 처리: 팝업이 떠 있으면 닫고, 검색 중이면 검색을 초기화
	 */
	@Override
	public boolean isActive() {
		// Returns true when the back press has been used up: first by closing any open dialog,
		// otherwise by clearing an active search, which reloads unfiltered results. Returning
		// false lets the host handle back.
		hideSearchKeyboard();
		if (dialogManager.isAnyDialogShowing()) {
			dialogManager.dismissAll();
			return true;
		}
		if (isSearching) {
			clearSearch();
			return true;
		}
		return false;
	}

	/**
	 * 검색 입력창의 포커스를 해제하고 키보드를 숨기는 함수
	 */
	public void hideSearchKeyboard() {
		// Needs the searchInput set up by initViews(View). Called from clearSearch, isActive and
		// the editor action.
		searchInput.clearFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * 리스트를 보이게 하고 타임라인을 다시 요청하는 함수
	 */
	private void refreshList() {
		Logger.debug(TAG, "refreshList");
		// Shows the list and requests with the current cursor, so callers that want a full reload
		// set lastTopicId to -1 first.
		listView.setVisibility(View.VISIBLE);
		requestTimeline();
	}

	/**
	 * 타임라인을 요청하면 호출되는 함수
	 */
	final void requestTimeline() {
		// Every call sends a request, even while another is in flight; only the scroll listener
		// checks isLoading. After these lines isRefreshing is false and isLoading is true until
		// the handler clears it.
		isRefreshing = false;
		isLoading = false;
		Logger.debug(TAG, "refreshTimeLineList");
		isLoading = true;
		setLoadingState(true);
		// searchKeyword is empty unless a search is active and filterType stays 0. lastTopicId
		// selects the first page (-1) or the next one.
		TALKTasRequester requester = new PROJT0009Requester(activity, this.projectId, searchKeyword, filterType, lastTopicId, pageSize, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	private void setLoadingState(boolean loading) {
	}

	/**
	 * 타임라인 관련 요청의 응답을 처리하는 핸들러
	 */
	class TimelineMessageHandler extends BaseFragment.MessageHandler {
		/**
		 * Responses are told apart by message.what, and each case casts message.obj to the
		 * requester type that sent it.
		 */
		private final ProjectMainFragment2 fragment;

		TimelineMessageHandler(ProjectMainFragment2 fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// These resets run before the switch. Success, failure and unmatched codes therefore
			// all stop the refresh spinner, clear isLoading and close the loading dialog.
			swipeRefreshLayout.setRefreshing(false);
			fragment.isLoading = false;
			dialogManager.dismissLoading();
			switch (message.what) {
				case 16393: // PROJT0009 타임라인 조회
					PROJT0009Requester timelineRequester = (PROJT0009Requester) message.obj;
					// A failure shows the requester's status in an error dialog and leaves the
					// list unchanged.
					if (timelineRequester.isSuccess()) {
						fragment.handleTimelineResponse(timelineRequester);
					} else {
						Logger.debug(TAG, "PROJT0009 recv. fail:" + getString(R.string.error_result_code, timelineRequester.getStatus()));
						dialogManager.showMessage(getString(R.string.error_result_code, timelineRequester.getStatus()), getString(R.string.confirm));
					}
					break;
				case 16644: { // 토픽 삭제
					PROJT0104Requester requester = (PROJT0104Requester) message.obj;
					if (requester.isSuccess()) {
						// After a topic is deleted, the success message's dismiss listener reloads
						// from the first page, so the removed topic leaves the list.
						dialogManager.showMessageWithOptions(fragment.getString(R.string.project_deleted_topic), activity.getResources().getString(R.string.confirm), new TopicDeleteDismissListener(this));
					} else {
						Logger.debug(TAG, "PROJT0104 recv. fail:" + getString(R.string.error_result_code, requester.getStatus()));
						dialogManager.showMessage(getString(R.string.error_result_code, requester.getStatus()), getString(R.string.confirm));
					}
					break;
				}
				case 16659: // 댓글 삭제
					PROJT0113Requester deleteRequester = (PROJT0113Requester) message.obj;
					if (deleteRequester.isSuccess()) {
						String dialogMessage;
						// isReply picks the wording for a top-level reply or for a reply to a
						// reply, matching the flag given to PROJT0113Requester.
						if (deleteRequester.isReply()) {
							dialogMessage = fragment.getString(R.string.project_deleted_reply);
						} else {
							dialogMessage = fragment.getString(R.string.project_deleted_reply_reply);
						}
						dialogManager.showMessageWithOptions(dialogMessage, activity.getResources().getString(R.string.confirm), new ReplyDeleteDismissListener(this));
					} else {
						Logger.debug(TAG, "PROJT0113 recv. fail:" + this.fragment.getString(R.string.error_result_code, deleteRequester.getStatus()));
						dialogManager.showMessage(this.fragment.getString(R.string.error_result_code, deleteRequester.getStatus()), this.fragment.getString(R.string.confirm));
					}
					break;
				case 16664: // 토픽 상태변경
					PROJT0118Requester statusRequester = (PROJT0118Requester) message.obj;
					if (statusRequester.isSuccess()) {
						// A status change reloads from the first page at once, so the row's color,
						// icon and menu show the new state.
						fragment.lastTopicId = -1;
						fragment.requestTimeline();
					} else {
						Logger.debug(TAG, "PROJT0118 recv. fail:" + fragment.getString(R.string.error_result_code, statusRequester.getStatus()));
						dialogManager.showMessage(fragment.getString(R.string.error_result_code, statusRequester.getStatus()), fragment.getString(R.string.confirm));
					}
					break;
			}
		}

		/**
		 * Both dismiss listeners do the same work: they reset the cursor and request the first
		 * page once the success message closes.
		 */
		class ReplyDeleteDismissListener implements DialogInterface.OnDismissListener {
			final ProjectMainFragment2.TimelineMessageHandler handler;

			ReplyDeleteDismissListener(TimelineMessageHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.fragment.lastTopicId = -1;
				handler.fragment.requestTimeline();
			}
		}

		class TopicDeleteDismissListener implements DialogInterface.OnDismissListener {
			final ProjectMainFragment2.TimelineMessageHandler handler;

			TopicDeleteDismissListener(TimelineMessageHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.fragment.lastTopicId = -1;
				handler.fragment.requestTimeline();
			}
		}
	}

	/**
	 * 서버 이벤트 수신 처리
	 */
	@Override
	public void onServerEvent(int id, int operation, int callerId, Object source, Object result) {
		super.onServerEvent(id, operation, callerId, source, result);
		// The base class handles every event first. Only id 524321 gets further handling here, a
		// runnable posted to the UI thread.
		if (id == 524321) {
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	class TimelineAdapter extends ArrayAdapter<Meeting> {

		/**
		 * The same list object as timelineItems, so the adapter and the fragment always see the
		 * same rows.
		 */
		private List<Meeting> items;
		private final int itemLayoutRes;
		private final LayoutInflater inflater;

		public TimelineAdapter(Context context, int resource, List<Meeting> items) {
			super(context, resource, items);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.itemLayoutRes = resource;
			this.items = items;
		}

		@Override
		public Meeting getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Meeting item = items.get(position);

			TimelineViewHolder holder;
			// Row views are reused. A new row inflates the layout and caches its child views in a
			// holder stored as the tag; a recycled row takes that holder back from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(this.itemLayoutRes, parent, false);
				holder = new TimelineViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.body_title);
				// The layout's original title colors are saved once, so reply rows can restore
				// them after a recycled topic row set gray or dark text.
				holder.defaultTitleColors = holder.titleText.getTextColors();
				holder.summaryText = (TextView) convertView.findViewById(R.id.body_summary);
				holder.etcText = (TextView) convertView.findViewById(R.id.body_etc);
				holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.layout_project_body);
				holder.replyImageView = convertView.findViewById(R.id.body_image_reply);
				holder.replyOfReplyImageView = convertView.findViewById(R.id.body_image_reply_of_reply);
				holder.replyWriterView = convertView.findViewById(R.id.body_image_reply_writer);
				holder.addReplyButton = (ImageView) convertView.findViewById(R.id.btn_add_reply);
				holder.newBadge = (ImageView) convertView.findViewById(R.id.is_new);
				holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);//사진
				convertView.setTag(holder);
			} else {
				holder = (TimelineViewHolder) convertView.getTag();
			}

			// allDay controls the new badge. INVISIBLE keeps the badge's space, so the row layout
			// does not shift.
			holder.newBadge.setVisibility(item.allDay ? View.VISIBLE : View.INVISIBLE); // allDay 항목을 isNew 플래그로 사용하겠음

			// The body text from endDate goes through mention conversion before it is shown in the
			// summary of both row kinds.
			Spannable bodyText = new Spannable.Factory().newSpannable(item.endDate);
			Spannable convertedText = TalkMessageUtil.Companion.convertMention(activity,0, bodyText, new OnMentionClick() {
				@Override
				public void onClick(int id) {
				}
			}, null);

			// Topic and reply rows share one layout. Each branch therefore sets every view the
			// other branch changes; otherwise a recycled row would keep values from its previous
			// item.
			if ("topic".equals(item.memo)) {
				// 진행 중인 프로젝트인 경우에 답글달기 표시
				if (projectStatus == 0) {
					holder.addReplyButton.setVisibility(View.VISIBLE);
				} else {
					holder.addReplyButton.setVisibility(View.GONE);
				}
				holder.replyImageView.setVisibility(View.GONE);
				holder.replyOfReplyImageView.setVisibility(View.GONE);
				holder.replyWriterView.setVisibility(View.GONE);
				holder.titleText.setText(item.startDate);
				holder.summaryText.setText(convertedText);
				// Topic footer: agenda, place and subject, then " | " and the host date in the
				// timeline date format.
				String tempEtc = item.agenda + " " + item.place + " /" + item.subject;
				Logger.info(TAG, "tempEtc managerDeptName:" + tempEtc);
				tempEtc += " | ";
				tempEtc += DateUtils.formatDate(item.host, activity.getResources().getString(R.string.project_timeline_date_format));
				holder.etcText.setText(tempEtc);

				// visibility 1 marks a completed topic, shown with gray title text and the _d
				// icons. priority 0 picks the topic icon and any other value picks the subtopic
				// icon.
				if(item.visibility == 1) {//종료된 토픽일때
					if (item.priority == 0) {
						holder.profileImage.setImageResource(R.drawable.project_profile_topic_d);
					} else {
						holder.profileImage.setImageResource(R.drawable.project_profile_subtopic_d);
					}
					holder.titleText.setTextColor(getResources().getColor(R.color.RGB_FF9C9C9C));
				} else {
					holder.titleText.setTextColor(getResources().getColor(R.color.RGB_FF232323));
					if (item.priority == 0) {
						holder.profileImage.setImageResource(R.drawable.project_profile_t);
					} else {
						holder.profileImage.setImageResource(R.drawable.project_profile_t_sub);
					}
				}
			} else {
				holder.addReplyButton.setVisibility(View.GONE);
				holder.titleText.setTextColor(holder.defaultTitleColors);
				holder.titleText.setText(item.agenda + " " + item.place + " /" + item.subject);
				Logger.info(TAG, "tempEtc managerDeptName body_title:" + item.agenda + " " + item.place + " / " + item.subject);
				holder.summaryText.setText(convertedText);
				// startHour 1 shows the reply marker and 2 shows the reply-of-reply marker. The
				// writer marker appears only for startHour 2 when reminder is true.
				holder.replyImageView.setVisibility(item.startHour == 1 ? View.VISIBLE : View.GONE);
				holder.replyOfReplyImageView.setVisibility(item.startHour == 2 ? View.VISIBLE : View.GONE);
				holder.replyWriterView.setVisibility(item.startHour == 2 && item.reminder ? View.VISIBLE : View.GONE);
				String tempEtc = item.startDate;
				tempEtc += " | ";
				tempEtc += DateUtils.formatDate(item.host, activity.getResources().getString(R.string.project_timeline_date_format));
				holder.etcText.setText(tempEtc);

				// On reply rows, place holds the avatar URL. An empty value sets the default
				// thumbnail instead of leaving a recycled row's image in place.
				if (StringUtils2.isEmpty(item.place) == false) {
					imageLoader.displayImage(item.place, holder.profileImage, imageOptions);
				} else {
					holder.profileImage.setImageResource(R.drawable.thumb_list_default);
				}
			}

			// Listeners are set on every bind because a recycled row now shows a different item.
			// Each listener captures this call's item and position.
			holder.profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("topic".equals(item.memo)) {//토픽일 경우
						Intent intent = new Intent(activity, ProjectTopicMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("PROJECT_TITLE", projectTitle);
						intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
						intent.putExtra("PROJECT_TOPIC_ID", item.meetingId); //meetingId==topicId
						startActivity(intent);
					}
					else {
						Intent showProfile;
						// When roomId equals myUserId, the own-profile screen opens. Otherwise
						// an organization detail screen opens for user id roomId.
						if (item.roomId == myUserId) {
							showProfile = new Intent().setClassName(activity, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity");
						} else {
							final UserProfile userProfile = new UserProfile();
							userProfile.setType((short) 0);
							userProfile.setId(item.roomId);
							showProfile = new Intent().setClassName(activity, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
							showProfile.putExtra("PROFILE_DATA", userProfile);
							showProfile.putExtra("IS_TALK_DISABLE", false);
							showProfile.putExtra("IS_LOCAL", false);
						}
						startActivity(showProfile);
					}
				}
			});

			// The add-reply button is visible only on topic rows of a project with status 0. It
			// opens the topic screen in reply-writing mode.
			holder.addReplyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ProjectTopicMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
					intent.putExtra("PROJECT_TITLE", projectTitle);
					intent.putExtra("PROJECT_TOPIC_ID", item.meetingId); //meetingId==topicId
					intent.putExtra("PROJECT_WRITE_REPLY", true);
					startActivity(intent);
				}
			});

			holder.bodyLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns early when the list is empty, for example if a click arrives after
					// the list was cleared by a first-page response.
					if (timelineItems.size() == 0) {
						Logger.info(TAG, "mTimelineItem size is 0");
						return;
					}
					//topic 일때
					if ("topic".equals(item.memo)) {
						Intent intent = new Intent(activity, ProjectTopicMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("PROJECT_TITLE", projectTitle);
						intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
						intent.putExtra("PROJECT_TOPIC_ID", item.meetingId); //meetingId==topicId
						startActivity(intent);
					}
					// reply 일때
					else {
						// Reply rows open the reply screen keyed by project id (duration), topic
						// id (status) and reply id (meetingId).
						Intent intent = new Intent(activity, ProjectTopicReplyActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						Logger.info(TAG, "#2 ProjectTopicReplyActivity PROJECT_ID:" + item.duration + ", PROJECT_TOPIC_ID:" + item.status + ", PROJECT_REPLY_ID:" + item.meetingId);
						intent.putExtra("PROJECT_ID", item.duration);
						intent.putExtra("PROJECT_TOPIC_ID", item.status);
						intent.putExtra("PROJECT_REPLY_ID", item.meetingId);
						startActivity(intent);
					}
				}
			});
			// The long-press listener captures this bind's item and position for the action menu.
			holder.bodyLayout.setOnLongClickListener(new TimelineItemLongClickListener(this, item, position));
			return convertView;
		}

		public class TimelineItemLongClickListener implements View.OnLongClickListener {
			final ProjectMainFragment2.TimelineAdapter adapter;
			final Meeting item;
			final int position;

			TimelineItemLongClickListener(final ProjectMainFragment2.TimelineAdapter adapter, final Meeting item, final int position) {
				this.adapter = adapter;
				this.item = item;
				this.position = position;
			}

			public boolean onLongClick(View v) {
				List<ProjectMenuItem> menuItems;
				String title;

				// With an empty list the press is used up and no menu is shown.
				if (timelineItems.size() == 0) {
					Logger.info(TAG, "mTimelineItem size is 0");
					return true;
				}
				// No menu is shown in a project with status 1 or to an observer. A completed item
				// (visibility 1) gets a menu only when myUserId equals its sequence. Returning
				// true consumes the long press either way, so the row's click listener does not
				// also fire.
				if (projectStatus != 1 && !projectObserver) {
					if (item.visibility != 1 || item.sequence == myUserId) {
						menuItems = new ArrayList<ProjectMenuItem>();
						title = getString(R.string.popup_option_title_in_topic);
						if ("reply".equals(item.memo)) {
							title = getString(R.string.popup_option_title_in_reply);
						}
						if ("reply".equals(item.memo)) {
							// A completed reply gets no entries. Delete is added only when
							// myUserId equals the reply's roomId. startHour 1 picks the
							// top-level delete entry; otherwise the reply-of-reply one is used.
							if (item.visibility == 0) {
								// 최상위 답글 아니면 답글달기 입력 막음
								if (item.startHour == 1) {
									menuItems.add(ProjectMenuItem.REPLY_REPLY_ADD);
								}
								menuItems.add(ProjectMenuItem.TODO_ADD);
								menuItems.add(ProjectMenuItem.SCHEDULE_ADD);
								menuItems.add(ProjectMenuItem.VOTE_ADD);
								Logger.debug(TAG, "project loadUserIdnfr :" + myUserId + ", creatorUserId:" + item.roomId);
								if (myUserId == item.roomId) {
									if (item.startHour == 1) {
										menuItems.add(ProjectMenuItem.REPLY_DEL);
									} else {
										menuItems.add(ProjectMenuItem.REPLY_REPLY_DEL);
									}
								}
							}
						} else {
							if (item.visibility == 0) {
								menuItems.add(ProjectMenuItem.REPLY_ADD);
								menuItems.add(ProjectMenuItem.TODO_ADD);
								menuItems.add(ProjectMenuItem.SCHEDULE_ADD);
								menuItems.add(ProjectMenuItem.VOTE_ADD);
							}
							// 개설자이면 메뉴 보여줌
							Logger.debug(TAG, "project loadUserIdnfr :" + myUserId + ", creatorUserId:" + item.roomId);
							if (projectHost || myUserId == item.sequence) {
								if (item.visibility == 0) {
									menuItems.add(ProjectMenuItem.TOPIC_MODIFY);
								}
								menuItems.add(ProjectMenuItem.TOPIC_CHANGE_STATUS); // 권한이 있는 사람은 상태변경 가능
								menuItems.add(ProjectMenuItem.TOPIC_CHANGE_RIGHT); // 권한이 있는 사람은 권한변경 가능
								if (item.visibility == 0) {
									menuItems.add(ProjectMenuItem.TOPIC_DEL);                // 완료 상태이면 삭제 안됨
								}
							}
						}

						// Menu titles follow the order of menuItems, so the index the dialog
						// reports is a position in this list, and PopupOptionClickListener depends
						// on that order. Example: an open topic seen by the host gives eight
						// entries, indices 0 to 7.
						String[] optionList = new String[menuItems.size()];
						for (int i = 0; i < menuItems.size(); i++) {
							optionList[i] = activity.getString(menuItems.get(i).titleRes);
						}
						// dialogManager is created here if the base class has not set it.
						if (dialogManager == null) {
							dialogManager = new DialogManager(activity);
						}
						dialogManager.showSelectionListWithTwoMessages(optionList, false, new PopupOptionClickListener(this), title, activity.getResources().getString(R.string.cancel));
					}
				}
				return true;
			}

			class PopupOptionClickListener implements ListDialog.ItemCallback {
				final ProjectMainFragment2.TimelineAdapter.TimelineItemLongClickListener longClickListener;

				PopupOptionClickListener(final ProjectMainFragment2.TimelineAdapter.TimelineItemLongClickListener longClickListener) {
					this.longClickListener = longClickListener;
				}

				@Override
				public void onItemSelected(View view, int itemIdx, Object anything) {
					Logger.debug(TAG, "project onLongClick :" + itemIdx);
					// The dialog reports a position in the list that was shown, but
					// handlePopupAction expects fixed codes. For a top-level reply (startHour 1)
					// the list starts with reply-to-reply. So index 0 becomes popupCodeAddReplyToReply and
					// every later index moves down by one. Example: [reply-to-reply, to-do,
					// schedule, vote, delete] maps 0→4, 1→0 (to-do), 2→1, 3→2 and 4→3 (delete). A
					// reply to a reply has no reply-to-reply entry, so its indices 0–3 already
					// line up and pass through unchanged.
					if ("reply".equals(longClickListener.item.memo) && longClickListener.item.startHour == 1) {
						if (itemIdx == 0) {
							itemIdx = popupCodeAddReplyToReply;
						} else {
							itemIdx--;
						}
					}
					// A completed topic's menu holds only change status and change right. For its
					// managers, index 0 becomes popupCodeChangeStatus (5), index 1 becomes
					// popupCodeChangeRight (6), and anything else becomes -1, which no branch of
					// handlePopupAction matches.
					if ("topic".equals(longClickListener.item.memo) && longClickListener.item.visibility == 1) {
						if (projectHost || myUserId == longClickListener.item.sequence) {
							if (itemIdx == 0) {
								itemIdx = popupCodeChangeStatus;
							} else if (itemIdx == 1) {
								itemIdx = popupCodeChangeRight;
							} else {
								itemIdx = -1;
							}
						}
					}
					// position is the adapter position captured at bind time; handlePopupAction
					// uses it to read timelineItems.
					handlePopupAction(position, itemIdx);
				}
			}
		}

		/**
		 * Cached child views of one row, filled once per inflated view. defaultTitleColors keeps
		 * the layout's title colors for reply rows.
		 */
		public class TimelineViewHolder {
			public RoundedImageView profileImage;
			public TextView titleText;
			public TextView summaryText;
			public TextView etcText;
			public LinearLayout bodyLayout;
			public View replyImageView;
			public View replyOfReplyImageView;
			public View replyWriterView;
			public ImageView addReplyButton;
			public ImageView newBadge;
			public ColorStateList defaultTitleColors;
		}
	}
}
