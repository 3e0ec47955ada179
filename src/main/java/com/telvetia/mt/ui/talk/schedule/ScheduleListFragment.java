/*
 * Shows a paged, month-grouped list of schedules, either for all of the user's rooms or for the
 * one room passed in the arguments, and lets the user open, add or delete them. Each load starts
 * in requestScheduleList, which marks loadState idle and sends a list request whose reply reaches
 * ScheduleMessageHandler. The handler sets loadState and, on success, gives the page to loader 0
 * and signals a content change. ScheduleListLoader then merges the page with the adapter's current
 * groups in the background, and onLoadFinished puts the merged list into the adapter or shows the
 * empty or retry view.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.DepthNodeInfo;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR510Requester;
import com.telvetia.mt.protocol.talk.BD_USR513Requester;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.schedule.adapter.ScheduleMainAdapter;
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderHost;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 일정 목록 화면을 정의한 Fragment
 */
public class ScheduleListFragment extends BaseFragment implements LoaderCallbacks<List<DepthNodeInfo>>, SwipeRefreshLayout.OnRefreshListener, OnGroupClickListener, OnChildClickListener, OnClickListener, Toggleable {

    static final String TAG = ScheduleMainActivity.class.getSimpleName();

    /**
     * entryType 1 is used when the fragment has no arguments. A value of 2, the default read from
     * arguments, ties the screen to the room in ROOM_INFO.
     */
    private static final int ENTRY_TYPE_NONE = 0;
    private static final int ENTRY_TYPE_MYTALK = 1;

    private static final int SEQ_NONE = -1;

    private static final int DIRECTION_INITIAL = 0;

    /**
     * loadState while a list request is outstanding. onLoadFinished and onRefresh return early in
     * this state, so loader deliveries that come before the handler has classified the reply are
     * dropped.
     */
    private static final int STATE_IDLE = 1000;

    /**
     * Number of schedules asked for in each BD_USR510Requester call, both for the first page and
     * for each page loaded at the top or bottom.
     */
    private static int pageSize = 10; // 한번에 요청할 페이지 사이즈

    static final int STATE_ERROR = 1002;    // 오류 발생

    static final int STATE_EMPTY = 1003;    // 조회를 완료했으나 검색 결과가 없음
    public static final int STATE_LOADED = 1001;    // 조회 완료

    /**
     * Delete result statuses checked by ScheduleMessageHandler. A counts as success even when the
     * requester reports failure, while B and C show a fixed failure popup instead of the
     * requester's message.
     */
    static int STATUS_CODE_A = 1; // 정상
    static int STATUS_CODE_B = 3;
    static int STATUS_CODE_C = 4;

    /**
     * Sent with every detail, editor and room-picker intent. ScheduleMessageHandler lets the
     * loader copy room colour and name into loaded items only when this is 1.
     */
    short entryType = ENTRY_TYPE_MYTALK;
    private boolean editMode;

    private FragmentActivity activity;

    private TalkRoom talkRoomInfo;

    /**
     * 일정이 등록된 방을 구분하기 위한 방 정보 시퀀스
     */
    private int roomId = 0;
    /**
     * 조회한 마지막 시퀀스, 처음 요청시 0을 설정한다.
     */
    private int scheduleSeq = 0;
    /**
     * 일정조회 요청시 처음 요청인지 다음 페이지를 요청인지 판단 하기 위한 설정 값
     * 0: 처음요청, -1: 상단 더보기 , 1:하단 더보기
     */
    int loadDirection = DIRECTION_INITIAL;

    /**
     * Written by requestScheduleList (idle) and by ScheduleMessageHandler (loaded, empty or
     * error), and read by onLoadFinished to decide which view to show.
     */
    int loadState = STATE_IDLE;

    /**
     * 액티비티 타이틀 영역에 표시할 View
     */
    private View titleView;
    private LayoutInflater inflater;
    /**
     * 조회된 일정 목록이 없을 경우 보여지는 표시 View
     */
    private LinearLayout emptyLayout;
    /**
     * 데이터를 로드하지 못했을 경우 보여지는 화면
     */
    private LinearLayout refreshLayout;
    /**
     * scheduleListView에 Data 어댑터
     */
    private ScheduleMainAdapter scheduleAdapter = null;
    /**
     * 상단,하단 리스트 업데이트 로딩 표시
     */
    private View footerView;

    /**
     * Current user's profile, read in onCreate. ScheduleMessageHandler passes it to the message it
     * builds after a delete, and it stays null if the database read fails.
     */
    UserProfile userProfile = null;

    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 일정 추가 아이콘, 일정 리스트를 포함하는 방의 리스트 화면 호출
     */
    private ImageView addIcon = null;
    /**
     * 일정 제거 아이콘 표시, 일정 리스트를 삭제할수 있도록 화면을 변경함.
     */
    private ImageView deleteIcon = null;

    /**
     * 일정 목록 화면만을 별도로 사용할때 분기
     */
    private boolean isStandalone = true;

    public ScheduleListFragment() {
        // The handler is created before any request because every requester this fragment sends is
        // given it to report its result.
        this.handler = new ScheduleMessageHandler(this);
    }

    /**
     * 세션 유형을 반환한다.
     */
    static int currentSessionType() {
        return myUserId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView : " + getUserVisibleHint());
        // Runs before the layout is inflated. When the host is an ActionItem it creates the title
        // icons and stores them in addIcon and deleteIcon, and the non-standalone branch below
        // then replaces those fields with the layout's own icons.
        updateTitleLayout();
        View view = inflater.inflate(R.layout.schedule_main_fragment, container, false);

        // Standalone (no arguments) hides the in-layout title bar; otherwise the layout's add and
        // delete buttons drive the add and edit actions.
        if (isStandalone) {
            view.findViewById(R.id.schedule_main_title).setVisibility(View.GONE);
            view.findViewById(R.id.schedule_main_title_divider).setVisibility(View.GONE);
        } else {
            addIcon = view.findViewById(R.id.add_schedule_btn);
            addIcon.setOnClickListener(this);
            deleteIcon = view.findViewById(R.id.delete_schedule);
            deleteIcon.setOnClickListener(this);
        }
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The loading footer is prepared with its progress indicator visible and the loading label
        // set, and is inflated without a parent.
        footerView = this.inflater.inflate(R.layout.footerview_loading_layout, null);
        footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        TextView text = footerView.findViewById(R.id.label_text);
        text.setText(R.string.loading);

        emptyLayout = view.findViewById(R.id.empty_layout);
        // Screens bound to a notice room get a different empty-state message.
        if (talkRoomInfo != null && talkRoomInfo.isNoticeRoom()) {
            ((TextView) emptyLayout.findViewById(R.id.empty_text_desc))
                    .setText(context.getResources().getString(R.string.talk_schedule_no_search_content_mytalk_title));
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.findViewById(R.id.refresh_btn).setOnClickListener(this);

        // The adapter gets two callbacks: itemClickListener, which sends a delete request for the
        // tapped view's ScheduleInfo tag, and this listener, whose onDelete opens the detail
        // screen.
        this.scheduleAdapter = new ScheduleMainAdapter(context, itemClickListener, new ScheduleMainAdapter.ItemActionListener() {

            @Override
            public void onDelete(ScheduleInfo scheduleInfo) {
                // Taps are refused with a toast while a refresh is running, and ignored in edit
                // mode or when no schedule is passed.
                if (swipeRefreshLayout.isRefreshing()) {
                    Toast.makeText(
                            context,
                            R.string.loading,
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                if (scheduleAdapter.isEditMode()) {
                    return;
                }

                if (null == scheduleInfo) {
                    return;
                }

                Intent intent = new Intent(context, ScheduleDetailActivity.class);

                intent.putExtra("SCHEDULE_INFO", scheduleInfo);
                intent.putExtra("SCHEDULE_ENTRY_TYPE", entryType);

                startActivity(intent);
            }
        });
        // editMode is a fragment field that outlives the view, so a recreated adapter starts in
        // the same mode.
        scheduleAdapter.setEditMode(editMode);
        recyclerView = view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new StickyHeaderHost(scheduleAdapter));
        recyclerView.setAdapter(scheduleAdapter);

        setRefreshEnabled(false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments mean the fragment is embedded with an entry type and possibly a room; a
        // missing SCHEDULE_ENTRY_TYPE defaults to 2.
        if (getArguments() != null) {
            isStandalone = false;
            entryType = getArguments().getShort("SCHEDULE_ENTRY_TYPE", (short) 2);

            // For entry type 2 ROOM_INFO must be present. Its roomId is read right away and
            // becomes the room filter for requests and for the loader.
            if (this.entryType == 2) {
                Bundle args = getArguments();
                talkRoomInfo = args.getParcelable("ROOM_INFO");
                roomId = talkRoomInfo.roomId;
            }
        } else {
            // Without arguments roomId 0 asks for every room, and the loader then reads the full
            // room list instead of a single room.
            entryType = ENTRY_TYPE_MYTALK;
            roomId = 0;
        }

        try {
            // A database failure is only logged, leaving userProfile null.
            this.userProfile = TalkDAOFactory.getMemberInfo(this.context, myUserId);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.debug(TAG, e.getMessage());
            }
        }

        this.scheduleSeq = DIRECTION_INITIAL; // 최초 요청
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews sends the first list request before loader 0 exists. The loader's first load
        // returns the adapter's still-empty groups, and onLoadFinished drops that result while
        // loadState is still idle.
        initViews();
        // Loader id 0 is the id ScheduleMessageHandler looks up to hand over each page.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onServerEvent(int event, int remoteSeq, int clientSeq,
                              Object response, Object extraData) {
        super.onServerEvent(event, remoteSeq, clientSeq, response, extraData);

        // This event only refreshes the title icons, posted to the UI thread.
        if (event == 1049876) {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Logger.info(TAG,
                            "****** TALK_ROOM_LIST_UPDATE *****");
                    refreshTitleIcons();
                }
            });
        } else if (event == 65664) {
            // Leaves edit mode and reloads from the first page. Unlike the other branches, this
            // one runs on the calling thread.
            setEditMode(false);
            initViews();
        } else if (event == 1049873 || event == 1049888) {

            // When the screen is bound to one room and the event's remoteSeq names that room, the
            // activity is closed. Events for any other room trigger a full reload.
            if (entryType == 2 && talkRoomInfo != null && talkRoomInfo.roomId == remoteSeq) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        activity.finish();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            }
        } else if (event == 1049895) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    @Override
    public Loader<List<DepthNodeInfo>> onCreateLoader(int id, Bundle args) {
        // The loader holds the adapter so each background load can start from the groups currently
        // shown. roomId 0, as opposed to a real id, decides whether all rooms or one room are read
        // for decoration.
        return new ScheduleListLoader(this.context, this.roomId, scheduleAdapter);
    }

    @Override
    public void onLoadFinished(Loader<List<DepthNodeInfo>> loader, List<DepthNodeInfo> data) {
        // Deliveries while idle do not follow a handled reply, so they are ignored.
        if (loadState == STATE_IDLE) {
            // 응답을 받기 전이므로 처리하지 않음.
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // An error replaces the list with the retry view.
        if (loadState == STATE_ERROR) {
            setRefreshEnabled(false);
            showRefreshView(true);
        } else if (loadState == STATE_EMPTY) {
            setRefreshEnabled(false);
            // An empty reply shows the empty view only for a first page. An empty top or bottom
            // page leaves the current list as it is.
            if (loadDirection == DIRECTION_INITIAL) {
                showEmptyView(true);
            }
        } else if (loadState == STATE_LOADED) {
            setRefreshEnabled(false);
            // data is already the full merged list built by the loader, so the adapter is cleared
            // and refilled, not appended to. For example, a first page with no groups shows the
            // empty view, while a bottom page has already been merged into the existing groups and
            // the whole result is set.
            if (loadDirection == DIRECTION_INITIAL && (data == null || data.size() <= 0)) {
                showEmptyView(true);
            } else {
                scheduleAdapter.clearList();
                scheduleAdapter.setScheduleList(data);
                showEmptyView(false);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<DepthNodeInfo>> loader) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public boolean isActive() {
        // Returns true after leaving edit mode and false when not editing, so the caller can tell
        // whether this call changed anything.
        if (scheduleAdapter.isEditMode()) {
            setEditMode(false);
            return true;
        }

        return false;
    }

    /**
     * 일정 목록의 데이터를 다시 요청 한다.
     */
    @Override
    protected void initViews() {
        // Full reload. The list is cleared and seq and direction are reset, so the next reply is
        // treated as a first page and replaces everything.
        scheduleAdapter.clearList();
        refreshTitleIcons();
        this.scheduleSeq = DIRECTION_INITIAL; // 최초 요청
        loadDirection = DIRECTION_INITIAL;
        setRefreshEnabled(true);
        requestScheduleList(roomId);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Same guards as the adapter's onDelete callback: a refresh in progress, edit mode, or no
        // schedule at that position stops the tap. Every path returns false.
        if (swipeRefreshLayout.isRefreshing()) {
            Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (editMode) {
            return false;
        }

        ScheduleInfo item = this.scheduleAdapter.getScheduleAt(groupPosition, childPosition);
        if (null == item) {
            return false;
        }

        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("SCHEDULE_INFO", item);
        intent.putExtra("SCHEDULE_ENTRY_TYPE", entryType);

        startActivity(intent);
        return false;
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        if (loadState == STATE_IDLE) {
            // 응답을 받기 전이므로 처리하지 않음.
            return;
        }
        // Paging needs at least one shown group to take a seq from. With none, pull-to-refresh is
        // switched off and its spinner stopped.
        List<DepthNodeInfo> scheduleList = scheduleAdapter.getGroupItems();
        if (scheduleList == null || scheduleAdapter.getGroupCount() <= 0) {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        swipeRefreshLayout.setEnabled(true);
        // Top: loadDirection -1, anchored on the seq of the first schedule in the first group. The
        // loader later places the page before the current groups.
        if (direction == RefreshDirection.TOP) {
            // 상단 더보기
            loadDirection = -1;
            scheduleSeq = scheduleAdapter.getScheduleAt(0, 0).seq;
            requestScheduleList(roomId);
        } else {
            // 하단 더보기
            loadDirection = 1;
            // Bottom: loadDirection 1, anchored on the last schedule of the last group. The loader
            // appends the page after the current groups.
            int size = scheduleAdapter.getGroupCount();
            DepthNodeInfo groupItem = scheduleAdapter.getGroupItem(size - 1);
            int groupSize = groupItem.items.size();
            scheduleSeq = groupItem.items.get(groupSize - 1).seq;
            requestScheduleList(roomId);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is ignored, with a toast, while a refresh runs.
        if (swipeRefreshLayout.isRefreshing()) {
            Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show();
            return;
        }

        if (v.getId() == R.id.add_schedule_btn) {
            // A room-bound screen opens the editor for its room directly. Otherwise a room picker
            // with select type 2 is opened first.
            if (entryType == 2) {
                Intent intent = new Intent(context, ScheduleEditorActivity.class);
                intent.putExtra("ROOM_INFO", talkRoomInfo);
                intent.putExtra("SCHEDULE_ENTRY_TYPE", entryType);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, TalkRoomSelectActivity.class);
                intent.putExtra("ROOM_INFO", talkRoomInfo);
                intent.putExtra("ROOM_SELECT_TYPE", 2);
                intent.putExtra("SCHEDULE_ENTRY_TYPE", entryType);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.back_btn) {
            // Back first leaves edit mode, and closes the activity only when not editing.
            if (scheduleAdapter.isEditMode()) {
                setEditMode(false);
            } else {
                activity.finish();
            }
        } else if (v.getId() == R.id.schedule_tab_add_icon) {
            Intent intent = new Intent(context, TalkRoomSelectActivity.class);
            intent.putExtra("ROOM_INFO", talkRoomInfo);
            intent.putExtra("ROOM_SELECT_TYPE", 2);
            intent.putExtra("SCHEDULE_ENTRY_TYPE", entryType);
            startActivity(intent);
        } else if (v.getId() == R.id.refresh_btn) {
            // Retry keeps the current seq and direction, so it repeats the last request's anchor
            // and paging direction.
            setRefreshEnabled(true);

            showRefreshView(false);
            requestScheduleList(roomId);
        } else if (v.getId() == R.id.schedule_tab_delete_icon
                || v.getId() == R.id.delete_schedule) {
            // Both delete icons toggle edit mode.
            if (scheduleAdapter.isEditMode()) {
                setEditMode(false);
            } else {
                setEditMode(true);
            }
        }
    }

    /**
     * 일정 유형이나 리스트 항목의 상태에 따라 데이터를 보여주거나, 에러메시지를 보여준다.
     *
     * @param showView
     * 오류 상황에서 재조회를 할 수 있는 화면을 보여주기 위하여 사용.
     */
    private void showRefreshView(boolean showView) {
        // The retry view and the list replace each other, and the empty view is hidden in both
        // cases.
        if (showView) {
            refreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 타이틀 레이아웃을 갱신한다.
     */
    private void updateTitleLayout() {
        Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        // Only hosts that implement ActionItem get a title view. It is inflated once, kept, and
        // handed to the host only while the fragment is added and marked visible to the user.
        if (getActivity() instanceof ActionItem) {
            if (titleView == null) {
                titleView = LayoutInflater.from(getContext()).inflate(R.layout.title_schedule_layout, null);
                addIcon = titleView.findViewById(R.id.schedule_tab_add_icon);
                addIcon.setOnClickListener(this);
                deleteIcon = titleView.findViewById(R.id.schedule_tab_delete_icon);
                deleteIcon.setOnClickListener(this);
            }

            if(getUserVisibleHint() && isAdded()) {
                ((ActionItem) getActivity()).onItemClick(titleView);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());
        // Visibility changes re-run title setup, so the title view is handed to the host again
        // when the fragment becomes visible.
        updateTitleLayout();
    }

    /**
     * 로컬 DB에 정보를 참조하여 나의 방 정보의 전체 카운트가 0일경우 삭제 아이콘과 추가 아이콘을 표시하지 않는다.
     */
    private void refreshTitleIcons() {
        try {
            // With no rooms in the local database, the add and delete icons are hidden. A database
            // error leaves their visibility as it was.
            long count = TalkDAOFactory.getRoomTotalCount(this.context, myUserId);

            if (count == 0) {
                addIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                addIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
            }
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.debug(TAG, e.getMessage());
            }
        }
    }

    /**
     * Passed to the adapter as its click listener. The clicked view must carry its ScheduleInfo as
     * its tag; a view without a tag does nothing, and a tagged one sends a delete request at once.
     */
    OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ScheduleInfo info = (ScheduleInfo) v.getTag();
            if (null == info) {
                return;
            }

            requestDeleteSchedule(info);
        }
    };

    /**
     * 일정을 삭제하는 요청을 수행한다.
     */
    private void requestDeleteSchedule(ScheduleInfo info) {
        // 启用阻塞状态
        dialogManager.showLoading();
        // The loading dialog shown above stays up until ScheduleMessageHandler receives the delete
        // result and dismisses it. The same handler reloads the list when the delete is accepted.
        TALKTasRequester tasRequester = new BD_USR513Requester(this.context, info, this.handler);
        tasRequester.makeTasRequest();
        this.sendRequest(tasRequester);
    }

    private void requestScheduleList(int roomId) {
        // Marks the load as pending, so loader deliveries before the reply are ignored.
        this.loadState = STATE_IDLE;
        long gmtOffsetMilis = DateUtils.getInterval(TimeZone.getDefault().getID());
        // For a first page in a time zone with a positive offset, the anchor becomes today's date
        // as an eight-digit yyyyMMdd number instead of the reset value. Top and bottom pages keep
        // the seq picked by onRefresh.
        if (this.loadDirection == DIRECTION_INITIAL && gmtOffsetMilis > 0) {
            this.scheduleSeq = StringUtils2.toInt(DateUtils.getCurrentDate("yyyyMMdd"));
            Logger.info(TAG, "* requestScheduleList : interval = " + gmtOffsetMilis + ", mScheduleSeq = " + this.scheduleSeq);
        }

        // Room, anchor seq, direction and page size go into the request. The reply comes back to
        // handler as a message whose obj is this requester or an error object.
        TALKTasRequester tasRequester = new BD_USR510Requester(this.context,
                roomId,
                this.scheduleSeq,
                this.loadDirection,
                pageSize,
                this.handler);

        tasRequester.makeTasRequest();
        this.sendRequest(tasRequester);
    }

    /**
     * 일정 편집(삭제) 모드를 설정한다.
     *
     * @param mode {@code true} 추가, 삭제 등의 편집중 false 정상 상태
     */
    private void setEditMode(boolean mode) {
        // editMode mirrors the adapter's flag, and both icons are disabled while editing.
        // deleteIcon and addIcon are always assigned together, so checking one covers both.
        editMode = mode;
        scheduleAdapter.setEditMode(mode);
        if (deleteIcon == null) {
            return;
        }
        deleteIcon.setEnabled(!editMode);
        addIcon.setEnabled(!editMode);
    }

    private void showEmptyView(boolean show) {
        // The empty view and the list replace each other, and the retry view is always hidden
        // here.
        if (show) {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void setRefreshEnabled(boolean enable) {
        if (enable) {
            if (recyclerView != null) {
                swipeRefreshLayout.setEnabled(false);
            }
        } else {
            if (recyclerView != null) {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * Background step of each load. It starts from the adapter's current groups, copies room data
     * from the local database into the pending page, and merges the page according to direction.
     * pendingList, direction and updateRoomInfo are set by ScheduleMessageHandler just before it
     * calls onContentChanged, and roomInfoList is kept between loads.
     */
    public static class ScheduleListLoader extends AsyncTaskLoader<List<DepthNodeInfo>> {

        Context context;
        List<DepthNodeInfo> resultList;
        List<DepthNodeInfo> pendingList;

        List<TalkRoom> roomInfoList;

        // loadInBackground에서 일정 항목에 방 정보를 반영할지 여부
        private boolean updateRoomInfo = true;

        ScheduleMainAdapter adapter;

        private int roomSeq;
        private int direction;

        public ScheduleListLoader(Context context, int roomSeq, ScheduleMainAdapter adapter) {
            super(context);
            this.context = context;
            this.adapter = adapter;
            this.roomSeq = roomSeq;
        }

        public void setPendingList(List<DepthNodeInfo> pendingList) {
            this.pendingList = pendingList;
        }

        @Override
        public void deliverResult(final List<DepthNodeInfo> data) {
            if (isReset()) {
                // The Loader has been reset; ignore the result and invalidate the data.
                if (data != null) {
                    releaseResources(data);
                }
                return;
            }

            // Hold a reference to the old data so it doesn't get garbage collected.
            // We must protect it until the new data has been delivered.
            List<DepthNodeInfo> oldData = resultList;
            resultList = data;

            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to the
                // client. The superclass method does this for us.
                super.deliverResult(data);
            }

            // Invalidate the old data as we don't need it any more.
            if (oldData != null) {
                releaseResources(oldData);
            }
        }

        @Override
        public List<DepthNodeInfo> loadInBackground() {

            // response is a new list filled with the adapter's groups. Groups added here change
            // only this list until onLoadFinished hands it to the adapter.
            List<DepthNodeInfo> response = new ArrayList<>();

            response.addAll(adapter.getGroupItems());

            try {
                // roomSeq 0 loads all of the user's rooms, and any other value loads only that
                // room. On a database error roomInfoList keeps what the previous load read, or
                // stays null on the first load.
                if (roomSeq == 0) {
                    roomInfoList = TalkDAOFactory.getRoomList2(context, myUserId, false);
                } else {
                    roomInfoList = new ArrayList<>();

                    TalkRoom info = TalkDAOFactory.getRoomInfo2(context, roomSeq, myUserId);
                    roomInfoList.add(info);
                }
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.debug(TAG, e.getMessage());
                }
            }

            // Without a page (null or empty), response stays a copy of the current groups.
            if (null != pendingList && pendingList.size() > 0) {
                if (null != roomInfoList && roomInfoList.size() > 0) {
                    for (int i = 0; i < pendingList.size(); i++) {
                        for (int j = 0; j < pendingList.get(i).items.size(); j++) {
                            int roomId = pendingList.get(i).items.get(j).roomId;

                            for (int k = 0; k < roomInfoList.size(); k++) {
                                TalkRoom info = roomInfoList.get(k);

                                try {

                                    // Each pending schedule takes the colour flag, colour resource
                                    // and name from the first room with the same roomId, and only
                                    // when updateRoomInfo is set. An exception for one room is
                                    // logged and the scan goes on.
                                    if (roomId == info.roomId && updateRoomInfo) {
                                        pendingList.get(i).items.get(j).hasColor = info.alarmOption.isColor();
                                        pendingList.get(i).items.get(j).colorResId = info.alarmOption.getColorResource();
                                        pendingList.get(i).items.get(j).roomName = info.lastMessage;
                                        break;
                                    }
                                } catch (Exception e) {
                                    if (Logger.isDebug()) {
                                        e.printStackTrace();
                                    } else {
                                        Logger.debug(TAG, e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }

                // First page: the page replaces the current groups entirely.
                if (this.direction == DIRECTION_INITIAL) {
                    response = pendingList;
                } else if (this.direction == 1) {
                    // 목록의 마지막 그룹과 연월이 같은 그룹은 하나로 합치고, 나머지는 뒤에 추가한다.
                    DepthNodeInfo groupNode = response.get(response.size() - 1);
                    // Groups are compared by the first six characters of date, read as a yyyyMM
                    // number. For example, if the list ends with a group for month M and the page
                    // holds groups for M and the month after, M's items are appended to the last
                    // group and the next month's group is added after it. Paging directions are
                    // set only after onRefresh has checked that at least one group exists.
                    int listLastYearMonth = StringUtils2.toInt(groupNode.date.subSequence(0, 6).toString());
                    for (int i = 0; i < pendingList.size(); i++) {
                        DepthNodeInfo node = pendingList.get(i);
                        int beforeYearMonth = StringUtils2.toInt(node.date.subSequence(0, 6).toString());
                        if (listLastYearMonth == beforeYearMonth) {
                            for (ScheduleInfo item : node.items) {
                                groupNode.items.add(item);
                            }
                        } else {
                            response.add(node);
                        }
                    }
                } else if (this.direction == -1) {
                    // 목록의 첫 그룹과 연월이 같은 그룹은 앞쪽에 합치고, 나머지는 앞에 추가한다.
                    DepthNodeInfo groupNode = response.get(0);
                    // A top page is walked backwards. A group in the same month as the first shown
                    // group has its items inserted at positions 0, 1 and so on, keeping their
                    // order ahead of the existing items. Every other group is inserted at index 0,
                    // so those groups end up in the page's own order before the current groups.
                    int listFirstYearMonth = StringUtils2.toInt(groupNode.date.subSequence(0, 6).toString());
                    for (int i = pendingList.size() - 1; i > -1; i--) {
                        DepthNodeInfo node = pendingList.get(i);
                        int beforeYearMonth = StringUtils2.toInt(node.date.subSequence(0, 6).toString());
                        if (listFirstYearMonth == beforeYearMonth) {
                            for (int j = 0; j < node.items.size(); j++) {
                                ScheduleInfo item = node.items.get(j);
                                groupNode.items.add(j, item);
                            }
                        } else {
                            response.add(0, node);
                        }
                    }
                }
            } else {
                Logger.info(TAG, "loadInBackground ==> Response Data is empty");
            }

            return response;
        }

        @Override
        public void onCanceled(List<DepthNodeInfo> data) {
            super.onCanceled(data);
            // releaseResources does nothing, so cancelling only discards the result.
            releaseResources(data);
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public void setUpdateRoomInfo(boolean updateRoomInfo) {
            this.updateRoomInfo = updateRoomInfo;
        }

        @Override
        protected void onReset() {
            super.onReset();
            // Ensure the loader is stopped
            onStopLoading();
            // Release the resources associated with the result.
            if (resultList != null) {
                releaseResources(resultList);
                resultList = null;
            }
        }

        @Override
        protected void onStartLoading() {
            // Handle if the result from the loader was previously loaded
            if (resultList != null) {
                // A cached result is redelivered on start. A new load then runs when
                // ScheduleMessageHandler has signalled a change through onContentChanged, or when
                // nothing has been loaded yet.
                deliverResult(resultList);
            }
            if (takeContentChanged() || resultList == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        protected void releaseResources(List<DepthNodeInfo> data) {

        }
    }
}
