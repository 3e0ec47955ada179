/*
 * Lets the user pick one project, or one topic inside a given project, from a list fetched from
 * the server, and hands the pick back to the host activity as its result. onViewCreated reads
 * PROJECT_ID from the arguments, and a positive value switches the fragment into topic mode. That
 * mode decides the title, the search hint, which request requestList sends (PROJT0103 with the
 * project id, or PROJT0004) and which adapter fills the list. Replies arrive on ResponseHandler,
 * which stops the refresh spinner and passes successful results to onProjectListReceived or
 * onTopicListReceived; these rebuild the shared item lists and reset the selection. Row checkboxes
 * set selectedPosition and enable the confirm button, whose click puts the chosen item into the
 * activity's intent and finishes the activity.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.ui.component.CustomEditText;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class ProjectSelectFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener {
    static final String TAG = ProjectSelectFragment.class.getSimpleName();
    /**
     * Joins the parts of a row's detail line, e.g. "Kim Manager | <date> | 12" followed by the
     * person_number string.
     */
    private static final String SEPARATOR = " | ";
    // 최대 배지 수치
    private static final int MAX_BADGE_COUNT = 999;
    /**
     * Shown in place of the count once it passes MAX_BADGE_COUNT: 999 is shown as "999", 1000 as
     * "999+".
     */
    private static final String MAX_BADGE_TEXT = "999+";
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View refreshLayout;
    private CustomEditText searchEditText = null;
    private boolean isSearchOpen = false;
    /**
     * Set when a non-empty query is submitted from the keyboard and cleared by resetSearch; while
     * true, emptying the field keeps the clear button visible so the filtered results can still be
     * reset.
     */
    private boolean isSearching = false;
    /**
     * Sent with every list request; empty means the unfiltered list, and the result-count header
     * is shown only while it is non-empty.
     */
    private String searchQuery = "";
    private View headerView;
    private View topView;
    private View bottomView;
    // 로딩 표시
    private View footerView;
    // 검색 결과 없음
    private View emptyLayout;
    // 결과 없음 레이아웃
    private View noSearchLayout;
    // 검색 창
    private View searchLayout;
    private ProjectListAdapter projectAdapter;
    private TimelineListAdapter timelineAdapter;
    private LinearLayout headerLayout;
    private TextView headerTitle;
    private Button confirmButton;
    private boolean isLoaded = false;
    /**
     * Set by requestList and cleared by ResponseHandler when any reply arrives.
     */
    boolean isRequesting = false;
    private Boolean visibleFlag = true;
    ListView listView = null;
    /**
     * Backing list for the topic adapter; the adapter holds this same list, so clearing it empties
     * the adapter too.
     */
    private ArrayList<Post> timelineItems = new ArrayList<>();
    /**
     * Backing list for the project adapter; both receive methods clear both lists, so at most one
     * of them has entries at a time.
     */
    private ArrayList<ProjectItem> projectItems = new ArrayList<>();
    /**
     * Stays -1 unless the arguments carry PROJECT_ID; a value above 0 turns on topic mode and is
     * sent with the PROJT0103 request.
     */
    private int projectId = -1;
    /**
     * Holds the projectId of the checked project, or the index field of the checked topic.
     */
    private int selectedProjectId = -1;
    /**
     * Index into whichever list is on screen, or -1 for none; every getView ticks only the row at
     * this index, so at most one row looks checked.
     */
    private int selectedPosition = -1;
    /** 주제리소트 인지 구분 */
    private Boolean isTopicMode = false;
    private RecyclerView recyclerView;

    /**
     * Creates the reply handler in the constructor, before any request can run, so each requester
     * built in requestList gets a live handler.
     */
    public ProjectSelectFragment() {
        handler = new ResponseHandler(this);
    }
    /**
     * 검색 리셋 메서드
     */
    private void resetSearch() {
        searchEditText.setText("");
        searchQuery = "";
        isSearching = false;
        searchLayout.findViewById(R.id.search_clear_btn).setVisibility(View.GONE);
        clearSearchFocus();
        requestList();
    }
    /**
     * 키보드를 숨기는 메서드
     */
    private void hideKeyboard() {
        // Skipped when the fragment has no view; the keyboard is dismissed through the search
        // field's window token.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.search_text).getWindowToken(), 0);
        }
    }
    /**
     * Looks up and wires the header buttons, list, refresh layout and search box, then returns the
     * same view so onCreateView can use it directly.
     */
    private View setupView(final View view) {
        // Makes the root focusable and focused so it receives key events through onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        // 선택버튼 초기화
        confirmButton = (Button) view.findViewById(R.id.btn_comfirm);
        confirmButton.setVisibility(View.VISIBLE);
        // Starts disabled; only a checked row enables it, so confirm never runs with
        // selectedPosition at -1.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        // 메뉴 버튼
        Button btnSelect = (Button)view.findViewById(R.id.btn_icon_menu);
        btnSelect.setVisibility(View.GONE);
        // 뒤로 버튼
        View btnCancel = view.findViewById(R.id.back_btn);
        btnCancel.setOnClickListener(this);
        headerLayout = (LinearLayout) view.findViewById(R.id.layout_project_header);
        headerTitle = (TextView) view.findViewById(R.id.header_title);
        listView = (ListView) view.findViewById(R.id.listview_user);
        listView.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        footerView = layoutInflater.inflate(R.layout.footerview_loading_layout, null);
        emptyLayout = view.findViewById(R.id.empty_layout);
        noSearchLayout = view.findViewById(R.id.no_search_layout);
        // 검색어를 입력할 수 있는 레이아웃
        searchLayout = view.findViewById(R.id.search_layout);
        final Button clearButton = (Button) searchLayout.findViewById(R.id.search_clear_btn);
        searchEditText = (CustomEditText) searchLayout.findViewById(R.id.search_text);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log(TAG, "onFocusChange : " + hasFocus);

            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focuses the field on the first touch and returns false so the EditText still
                // handles the touch itself (cursor, keyboard).
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.requestFocus();
                }
                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Focus and keyboard are dropped before the text is checked, so even an empty
                    // submit closes the keyboard.
                    clearSearchFocus();
                    String searchMessage = searchEditText.getText().toString();
                    // An empty submit only shows a toast and leaves the current list and query
                    // unchanged.
                    if (searchMessage.length() == 0) {
                        Toast.makeText(getContext(), getString(R.string.search_input_etc_message), Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        isSearching = true;
                        searchQuery = searchMessage;
                        requestList();
                        return true;
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button as soon as there is any text; on empty text it is hidden
                // unless a submitted search is still active.
                String message = searchEditText.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    if (!isSearching) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (message.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Hidden until the user types something.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }
        });

        return view;
    }

    // 프로젝트 리스트 갯수 가져오기
    final void onProjectListReceived(PROJT0004Requester response) {
        // Rebuilds the project list from a successful PROJT0004 reply; both lists, the selection
        // and the confirm button are reset first, so an old selection never points into the new
        // data.
        Logger.log(TAG, "PROJT0004 recv. success");
        Logger.log(TAG, "getSearchedListCount:"+ response.getSearchedListCount());
        timelineItems.clear();
        projectItems.clear();
        selectedPosition = -1;
        confirmButton.setEnabled(false);
        if (response.getSearchedListCount() > 0) {
            // Example: query "abc" with 3 matches shows the header with sort_searched_project
            // formatted with 3; with no query the header stays hidden.
            if (TextUtils.isEmpty(searchQuery)) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                headerTitle.setText(getString(R.string.sort_searched_project, response.getSearchedListCount()));
            }
            emptyLayout.setVisibility(View.GONE);
            for (int i = 0; i < response.getSearchedListCount(); i++) {
                ProjectItem item = response.getSearchedListItem(i);
                projectItems.add(item);
            }
            // A new adapter over the refilled list is set each time; rows start unticked because
            // selectedPosition is already -1.
            projectAdapter = new ProjectListAdapter(activity, R.layout.project_list_item_row_child, projectItems);
            listView.setAdapter(projectAdapter);
        } else {
            headerLayout.setVisibility(View.GONE);
            // The old adapter wraps the projectItems list that was just cleared, so notifying it
            // redraws the list as empty behind the empty layout.
            if (projectAdapter != null) {
                projectAdapter.notifyDataSetChanged();
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    // 주제 리스트 갯수 가져오기
    final void onTopicListReceived(PROJT0103Requester response) {
        // Same flow as onProjectListReceived, but for a PROJT0103 reply: topic rows go into
        // timelineItems and are shown through TimelineListAdapter.
        Logger.log(TAG, "PROJT0103 recv. success");
        Logger.log(TAG, "getTimelineListCount:"+ response.getTopicListCount());
        timelineItems.clear();
        projectItems.clear();
        selectedPosition = -1;
        confirmButton.setEnabled(false);
        if (response.getTopicListCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(searchQuery)) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                headerTitle.setText(getString(R.string.sort_searched_project, response.getTopicListCount()));
            }
            for (int i = 0; i < response.getTopicListCount(); i++) {
                Post item = response.getTopicListItem(i);
                timelineItems.add(item);
            }
            timelineAdapter = new TimelineListAdapter(activity, R.layout.list_timeline_item, timelineItems);
            listView.setAdapter(timelineAdapter);
        } else {
            headerLayout.setVisibility(View.GONE);
            // The old adapter wraps the timelineItems list that was just cleared, so notifying it
            // redraws an empty list.
            if (timelineAdapter != null) {
                timelineAdapter.notifyDataSetChanged();
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onResume, pull-to-refresh, a submitted search and resetSearch; it always sends
     * the current searchQuery, and the reply returns to ResponseHandler through this.handler.
     */
    private void requestList() {

        isLoaded = false;
        isRequesting = false;
        Logger.log(TAG, "requestList - ");

        isRequesting = true;
        setLoading(true);
        // 주제 모드일 때
        if (isTopicMode) {
            // Topic mode sends the project id and query; makeTasRequest prepares the requester
            // before sendRequest sends it.
            TALKTasRequester request = new PROJT0103Requester(this.activity, projectId, searchQuery, this.handler);
            request.makeTasRequest();

            sendRequest(request);
        } else {
            // 프로젝트 모드일 때
            PROJT0004Requester request = new PROJT0004Requester(this.activity, searchQuery, this.handler);
            // Only the project request sets this flag.
            request.setExceptClose(true);
            request.makeTasRequest();

            sendRequest(request);
        }
    }
    @Override public void onServerEvent(int notificationId, int requestKey, int channelId, Object message, Object ext) {
        super.onServerEvent(notificationId, requestKey, channelId, message, ext);
    }
    /**
     * Returns false so every key event goes on to default handling, including back.
     */
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
    @Override public boolean onLongClick(View v) {
        return false;
    }
    /**
     * Only a pull from the top reloads the list; other directions are ignored.
     */
    @Override public void onRefresh(RefreshDirection direction) {
        Logger.log(TAG, "onRefresh");
        if (direction == RefreshDirection.TOP) {
            requestList();
        }
    }
    public void clearSearchFocus() {
        // Drops focus and hides the keyboard; called both before a search request and on reset.
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The confirm button is enabled only while a row is checked, so selectedPosition is a
            // valid index into the list on screen here.
            case R.id.btn_comfirm: {
                if (isTopicMode) {
                    // Puts the item into the activity's own launch intent under PROJECT_TOPIC_ITEM
                    // or PROJECT_ITEM, returns it with RESULT_OK and closes the screen.
                    Intent resultIntent = getActivity().getIntent();
                    resultIntent.putExtra("PROJECT_TOPIC_ITEM", timelineItems.get(selectedPosition));
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }else {
                    Intent resultIntent = getActivity().getIntent();
                    resultIntent.putExtra("PROJECT_ITEM", projectItems.get(selectedPosition));
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            }break;
            case R.id.back_btn: {
                // Hides the keyboard before finishing, and finishes without setting a result.
                hideKeyboard();
                getActivity().finish();
            }break;
        }
    }
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView : " + getUserVisibleHint());
        // Keeps this fragment instance across configuration changes, so its fields and selection
        // survive a rotation.
        setRetainInstance(true);
        View contentView = setupView(inflater.inflate(R.layout.project_topic_select_fragment, container, false));

        return contentView;
    }
    @Override public void onResume() {
        // Loads the list on first display and again on every return to this screen; onViewCreated
        // has already run by then, so isTopicMode is set before the first request.
        super.onResume();
        requestList();
    }
    @Override public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // Missing arguments throw inside this try; the exception is only logged and projectId
        // stays -1, which means project mode.
        try {
            projectId = getArguments().getInt("PROJECT_ID", -1);
        } catch (Exception e) {
            Logger.log(TAG, "mProjectId check Exception:"+ e.toString());
        }
        Logger.log(TAG, "requestList - check mProjectId:"+ projectId );
        // Example: PROJECT_ID 0 or -1 leaves project mode, and 42 selects topic mode.
        if (projectId > 0) {
            isTopicMode = true;
        }
        // Must run after the mode is decided, because the title and hint depend on it.
        initViews();
    }
    @Override protected void initViews() {
        // Relies on getView() being non-null, which holds when it is called from onViewCreated.
        if (isTopicMode) {
            TextView tvTitle = (TextView) getView().findViewById(R.id.title_name);      // 프로젝트
            tvTitle.setText(R.string.select_project_topic);

            searchEditText.setHint(R.string.project_topic_search_bar_hint);
        }else {
            TextView tvTitle = (TextView) getView().findViewById(R.id.title_name);      // 프로젝트
            tvTitle.setText(R.string.select_project);

            searchEditText.setHint(R.string.project_search_bar_hint);
        }
    }
    private void setLoading(boolean isLoading) {
    }
    /**
     * Caches a timeline row's child views in the row's tag so a recycled row skips the view
     * lookups.
     */
    public class TimelineRowHolder {
        public LinearLayout bodyLayout;
        public TextView titleView;
        public TextView summaryView;
        public TextView etcView;
        public ImageView pinView;
        public ImageView newView;
        public RoundedImageView profileView;
        public CheckBox checkBox;
    }
    /**
     * Wraps the list it is given, which is timelineItems, so changes to that list show up after a
     * notify; every item id is 0.
     */
    private class TimelineListAdapter extends ArrayAdapter<Post> {
        private final int layoutResId;
        private final LayoutInflater inflater;
        private List<Post> items;
        public TimelineListAdapter(Context context, int textViewResourceId, List<Post> array) {
            super(context, textViewResourceId, array);

            inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            layoutResId = textViewResourceId;
            items = array;
        }
        @Override public Post getItem(int position) {
            return items.get(position);
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public long getItemId(int position) {
            return 0;
        }
        /**
         * Reuses convertView and its holder when one is passed in, then rebinds every field, so no
         * value is left over from the row's previous item.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            final TimelineRowHolder holder;
            final Post item = items.get(position);
            if (convertView == null) {
                row = inflater.inflate(layoutResId, parent, false);
                holder = new TimelineRowHolder();

                holder.bodyLayout = (LinearLayout) row.findViewById(R.id.layout_project_body);
                holder.titleView = (TextView) row.findViewById(R.id.body_title);
                holder.summaryView = (TextView) row.findViewById(R.id.body_summary);
                holder.etcView = (TextView) row.findViewById(R.id.body_etc);
                holder.pinView = (ImageView) row.findViewById(R.id.pin);
                holder.profileView = (RoundedImageView) row.findViewById(R.id.profile_image);
                holder.checkBox = (CheckBox) row.findViewById(R.id.check);
                holder.newView = (ImageView) row.findViewById(R.id.is_new);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (TimelineRowHolder) row.getTag();
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.createdAt);
            holder.summaryView.setText(item.updatedAt);

            // Comparing from the constant side means a null flag hides the pin instead of
            // throwing.
            if ("Y".equals(item.colorTag)) {
                holder.pinView.setVisibility(View.VISIBLE);
            } else {
                holder.pinView.setVisibility(View.GONE);
            }

            if ("Y".equals(item.mode)) {
                holder.newView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so row layouts stay
                // aligned.
                holder.newView.setVisibility(View.INVISIBLE);
            }

            // Status 1 greys the title and uses the dimmed icons. An upper id of 0 picks the top-level
            // icon, any other value the sub-topic icon.
            if (item.group == 1) {
                holder.titleView.setTextColor(getResources().getColor(R.color.RGB_FF9C9C9C));
                if (item.statusCode == 0) {
                    holder.profileView.setImageResource(R.drawable.project_profile_topic_d);
                } else {
                    holder.profileView.setImageResource(R.drawable.project_profile_subtopic_d);
                }
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.RGB_FF232323));
                if (item.statusCode == 0) {
                    holder.profileView.setImageResource(R.drawable.project_profile_t);
                } else {
                    holder.profileView.setImageResource(R.drawable.project_profile_t_sub);
                }
            }

            // Example: title "T", writer "W", category "C" gives "T W /C | <date>", the date being
            // deletedAt formatted with project_timeline_date_format.
            String message = item.title + " " + item.writer + " /" + item.category;
            // | 날짜
            message += SEPARATOR + DateUtils.format(item.deletedAt, activity.getResources().getString(R.string.project_timeline_date_format));
            holder.etcView.setText(message);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                // The checkbox has already toggled when this runs, so its new state decides
                // whether this row becomes the selection or the selection is cleared.
                @Override
                public void onClick(View v) {
                    if(holder.checkBox.isChecked()){
                        selectedPosition = position;
                        selectedProjectId = item.index;
                        confirmButton.setEnabled(true);
                    }else{
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });
            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row body toggles the checkbox by hand, then applies
                    // the same selection rule as a direct checkbox tap.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if(holder.checkBox.isChecked()){
                        selectedPosition = position;
                        selectedProjectId = item.index;
                        confirmButton.setEnabled(true);
                    }else{
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });
            // Ticks the box only for the selected index, so a recycled row does not keep another
            // row's tick.
            holder.checkBox.setChecked(position == selectedPosition);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Any check change redraws the whole list, which unticks the previously selected
                // row and keeps the selection to a single row.
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }
    /**
     * Caches a project row's child views in the row's tag for reuse.
     */
    public class ProjectRowHolder {
        public LinearLayout bodyLayout;
        public ImageView colorView;
        public ImageView profileView;
        public TextView titleView;
        public TextView badgeView;
        public TextView summaryView;
        public TextView etcView;
        public ImageView ownerView;
        public ImageView pinView;
        public CheckBox checkBox;
    }
    /**
     * Wraps projectItems in the same way TimelineListAdapter wraps timelineItems; every item id is
     * 0.
     */
    private class ProjectListAdapter extends ArrayAdapter<ProjectItem> {
        private final int layoutResId;
        private final LayoutInflater inflater;
        private List<ProjectItem> items;

        public ProjectListAdapter(Context context, int textViewResourceId, List<ProjectItem> array) {
            super(context, textViewResourceId, array);

            inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            layoutResId = textViewResourceId;
            items = array;
        }
        @Override public ProjectItem getItem(int position) {
            return items.get(position);
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public long getItemId(int position) {
            return 0;
        }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            final ProjectRowHolder holder;
            final ProjectItem item = items.get(position);

            Logger.log(TAG, "getView pos::"+ position);

            if (convertView == null) {
                row = inflater.inflate(layoutResId, parent, false);
                holder = new ProjectRowHolder();
                holder.titleView = (TextView) row.findViewById(R.id.body_title);
                holder.summaryView = (TextView) row.findViewById(R.id.body_summary);
                holder.etcView = (TextView) row.findViewById(R.id.body_etc);
                holder.badgeView = (TextView) row.findViewById(R.id.badge);
                holder.colorView = (ImageView) row.findViewById(R.id.color_image);
                holder.pinView = (ImageView) row.findViewById(R.id.pin);
                holder.ownerView = (ImageView) row.findViewById(R.id.body_owner);
                holder.profileView = (RoundedImageView) row.findViewById(R.id.profile_image);
                holder.bodyLayout = (LinearLayout) row.findViewById(R.id.layout_project_body);
                holder.checkBox = (CheckBox) row.findViewById(R.id.check);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ProjectRowHolder) row.getTag();
            }

            // 컬러바
            if (TextUtils.isEmpty(item.projectColor) || "ffffff".equalsIgnoreCase(item.projectColor)) {
                holder.colorView.setVisibility(View.INVISIBLE);
            } else {
                holder.colorView.setVisibility(View.VISIBLE);
                holder.colorView.setBackgroundColor(Color.parseColor("#" + item.projectColor));
            }

            holder.checkBox.setVisibility(View.VISIBLE);

            holder.titleView.setText(item.title);
            holder.summaryView.setText(item.summary);

            // 컬러바
            if (TextUtils.isEmpty(item.projectColor) || "ffffff".equalsIgnoreCase(item.projectColor)) {
                holder.colorView.setVisibility(View.INVISIBLE);
            } else {
                holder.colorView.setVisibility(View.VISIBLE);
                holder.colorView.setBackgroundColor(Color.parseColor("#" + item.projectColor));
            }

            if ("Y".equals(item.pinYn)) {
                holder.pinView.setVisibility(View.VISIBLE);
            } else {
                holder.pinView.setVisibility(View.GONE);
            }

            // Example: "Kim Manager | <regDate formatted with project_date_format> | 12" followed
            // by the person_number string.
            String message = item.creatorName + " " + item.creatorPosition;
            // | 날짜
            message += SEPARATOR + DateUtils.format(item.regDate, activity.getResources().getString(R.string.project_date_format));
            // 멤버 수
            message += SEPARATOR + item.memberCnt + activity.getString(R.string.person_number);
            holder.etcView.setText(message);

            // Status 0 uses the normal icons and any other status the "off" icons; within each, a
            // publicYn of "Y" in any case picks the open icon.
            if (item.status == 0) {
                if ("Y".equalsIgnoreCase(item.publicYn)) {
                    // 공개
                    holder.profileView.setImageResource(R.drawable.project_profile_open);
                } else {
                    // 비공개
                    holder.profileView.setImageResource(R.drawable.project_profile);
                }
            } else {
                if ("Y".equalsIgnoreCase(item.publicYn)) {
                    // 공개
                    holder.profileView.setImageResource(R.drawable.project_profile_open_off);
                } else {
                    // 비공개
                    holder.profileView.setImageResource(R.drawable.project_profile_off);
                }
            }

            // 소유주
            if (myUserId == item.creatorUserId) {
                holder.ownerView.setVisibility(View.VISIBLE);
            } else {
                holder.ownerView.setVisibility(View.GONE);
            }

            // 안읽은 메세지 수
            if (item.badgeCnt == 0) {
                holder.badgeView.setVisibility(View.GONE);
            } else {
                holder.badgeView.setVisibility(View.VISIBLE);
                if (MAX_BADGE_COUNT < item.badgeCnt) {
                    holder.badgeView.setText(MAX_BADGE_TEXT);
                } else {
                    holder.badgeView.setText(""+item.badgeCnt);
                }
            }
            holder.checkBox.setChecked(position == selectedPosition);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.checkBox.isChecked()){
                        // Stores the projectId of the checked row; unchecking clears only the
                        // position and disables confirm.
                        selectedPosition = position;
                        selectedProjectId = item.projectId;
                        confirmButton.setEnabled(true);
                    }else{
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });
            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if(holder.checkBox.isChecked()){
                        selectedPosition = position;
                        selectedProjectId = item.projectId;
                        confirmButton.setEnabled(true);
                    }else{
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });
            holder.checkBox.setChecked(position == selectedPosition);
            // Redraws the list on any check change so the single-selection tick is reapplied
            // across all rows.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    notifyDataSetChanged();
                }
            });

            return row;
        }
    }
    /**
     * Receives the replies to the requests sent by requestList, first for shared cleanup and then
     * split by message code.
     */
    class ResponseHandler extends MessageHandler {
        final ProjectSelectFragment fragment;

        ResponseHandler(ProjectSelectFragment fragment) {
            super();
            this.fragment = fragment;
        }
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the refresh spinner, clears isRequesting and dismisses the progress dialog for
            // every reply, before the message code is checked; a code matching neither case gets
            // only this cleanup.
            this.fragment.swipeRefreshLayout.setRefreshing(false);
            this.fragment.isRequesting = false;
            this.fragment.dialogManager.dismissProgress();
            switch (msg.what) {
                // PROJT0004 응답
                case 16388: {
                    // msg.obj is the PROJT0004Requester sent by requestList; on failure its status
                    // is formatted into error_result_code, logged, and shown in a dialog with a
                    // confirm button.
                    PROJT0004Requester response = (PROJT0004Requester) msg.obj;
                    if (response.isSuccess()) {
                        onProjectListReceived(response);
                    } else {
                        Logger.log(TAG, "PROJT0004 recv. fail:"+ getString(R.string.error_result_code, response.getStatus()));

                        this.fragment.dialogManager.showMessage(this.fragment.getString(R.string.error_result_code, response.getStatus()), this.fragment.getString(R.string.confirm));
                    }
                } break;

                // PROJT0103 응답
                case 16643: {
                    // msg.obj is the PROJT0103Requester from topic mode; failure is handled the
                    // same way as for the project request.
                    PROJT0103Requester response = (PROJT0103Requester) msg.obj;
                    if (response.isSuccess()) {
                        onTopicListReceived(response);
                    } else {
                        Logger.log(TAG, "PROJT0103 recv. fail:"+ getString(R.string.error_result_code, response.getStatus()));

                        this.fragment.dialogManager.showMessage(this.fragment.getString(R.string.error_result_code, response.getStatus()), this.fragment.getString(R.string.confirm));
                    }
                }  break;
            }
        }
    }
}
