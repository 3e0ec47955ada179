/*
 * Shows the user's projects in three modes: a sectioned project list filtered by one category, a
 * paged search with filter chips and category bubbles (sortType 2), and a paged timeline of topics
 * and replies. Every request method marks isLoading, builds a PROJT requester around the shared
 * handler and passes it to sendRequest. The matching response arrives at one of the final
 * on*Loaded methods, which rebuilds the rows and switches which list, refresh layout and empty
 * view are visible. projectMode, sortType and lastContentId decide which request the reload paths
 * send and whether a response replaces the rows or appends to them. The title bar must be inflated
 * by updateTitleLayout before initViews(View) reads its icons.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.project.CodeLabel;
import com.telvetia.mt.dto.project.Meeting;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.model.talk.ColorItem;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0007Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.protocol.project.PROJT0016Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.project.sidemenu.ProjectListAdapter;
import com.telvetia.mt.utils.OnMentionClick;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 프로젝트 리스트
 *
 */
@SuppressLint("HandlerLeak")
public class ProjectListFragment extends BaseFragment implements Toggleable, View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener,
        ProjectListAdapter.OnMenuSelectListener {

    static final String TAG = ProjectListFragment.class.getSimpleName();
    /**
     * Joins the parts of a row's date and info text, for example a creator line, " | ", a
     * formatted date, " | " and a member count.
     */
    private static final String SEPARATOR = " | ";

    /**
     * List
     */
    protected RecyclerView projectRecyclerView;
    /**
     * The adapter for the sectioned project list, the keyword search and the filtered search. It
     * is created once in initViews(), and each first-page response replaces its items.
     */
    protected ProjectListAdapter projectListAdapter;
    private ProjectAdapter projectAdapter;
    ListView timelineListView;
    private TimelineAdapter timelineAdapter;
    /**
     * Timeline rows collected across pages. A response that arrives while lastContentId is -1
     * clears the list first. TimelineAdapter is built over this same list instance, so appended
     * pages appear after notifyDataSetChanged.
     */
    private ArrayList<Meeting> timelineItems = new ArrayList<>();
    /**
     * Filled from PROJT0003 in ended, new, in-progress order, or from filtered-search pages.
     * Timeline clicks search it by projectId to build the title of the project they open.
     */
    private ArrayList<ProjectItem> projectItems = new ArrayList<>();
    /**
     * Index 0 is always the "All" entry with code -1, followed by the server's categories.
     * buildCategoryBubbles and showCategoryList both rely on that order.
     */
    private ArrayList<CodeLabel> categoryItems = new ArrayList<>();
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;
    /**
     * Rows of the filtered search. The first page creates a new list and hands it to the adapter.
     * Later pages append to this same list and then notify the adapter.
     */
    List<ProjectListAdapter.ListItem> sectionItems = new ArrayList<>();

    /**
     * When true, clearSearch refreshes the list, reloadList also runs the keyword search, and
     * emptying the text leaves the clear button visible.
     */
    private boolean searchPending;
    /**
     * Follows the search box on every edit, through the text watcher, so a filtered request sends
     * whatever the box currently holds.
     */
    private String searchKeyword = "";
    /**
     * Paging cursor. -1 means start over, and the response replaces the rows. Otherwise it holds
     * the id of the last row received (meetingId for the timeline, projectId for the filtered
     * search) and fetches the page after it.
     */
    private int lastContentId = -1;
    /**
     * The three filters take 0 (all), 1 or 2 from the chip clicks in onClick. nameSortOrder is 0
     * for newest and 1 for by name. resetSearchOption sets all four back to 0.
     */
    private int goingFilter, openFilter, presenceFilter, nameSortOrder;
    /**
     * Codes of the selected category bubbles, where null means all. The filtered request sends
     * null as "[]" and, for example, {3, 7} as "[3, 7]".
     */
    private int[] selectedCategoryIds;

    /**
     * Toolbar
     */
    private CustomEditText searchText = null;
    /**
     * These icons are looked up in titleBarView, not in the fragment layout, so they exist only
     * after updateTitleLayout has inflated the bar.
     */
    private View newProjectIcon;
    private View timelineIcon;
    private View closeIcon;
    private ImageView searchStartIcon;
    private ImageView searchOrderIcon;
    private ImageView searchCloseIcon;
    private ImageView searchFilterIcon;
    private View titleBarView;
    private TextView titleTextView;
    private TextView subTitleView;


    /**
     * Swipe Layout
     */
    protected View refreshLayout;
    /**
     * Only one of the two refresh layouts is visible at a time; updateLayoutMode and each response
     * handler switch them. Both report pulls to onRefresh.
     */
    protected SwipeRefreshLayout timelineRefreshLayout;
    protected SwipeRefreshLayout projectRefreshLayout;
    private View loadingFooterView;
    /**
     * Set to true before each request. onResume and both paging scroll listeners do nothing while
     * it is true.
     */
    boolean isLoading;

    /**
     * Search Layout
     */
    private View searchLayout;
    private View categoryLayout;
    private View categorySubLayout;
    private Button startButton;
    private View emptyLayout;
    private View noSearchLayout;
    /**
     * 0 is latest and 1 is unread, chosen in the title dialog and saved to preferences. 2 marks
     * search mode, set by the search start icon or the search clear button.
     */
    private int sortType = 0;
    // 타임라인 또는 정렬 전환전 sorttype 저장용도
    private int previousSortType = 0;
    /**
     * True for the project list and search, false for the timeline.
     */
    private Boolean projectMode = true;
    /**
     * Rows requested per page by the timeline and the filtered search.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Follows the order of the timeline dialog: 0 all, 1 sent, 2 received, 3 unread. It is saved
     * to preferences.
     */
    private int timelineSortType = 0;
    private Handler mainHandler = new Handler();
    private TextView goingAllView, goingIngView, goingEndedView;
    private TextView openAllView, openTrueView, openFalseView;
    private TextView presenceAllView, presenceMineView, presenceIngView;
    /**
     * Category code sent with the project list request; -1 means all. It is saved through
     * AppPreferences.
     */
    private int selectedCategoryId = -1;
    /**
     * Row preselected in the category dialog. It is recomputed from selectedCategoryId each time
     * the dialog opens.
     */
    private int selectedCategoryIndex = 0;
    private String selectedCategoryName = "";
    private Button searchRequestButton;
    private LinearLayout categoryPlate;
    private TextView categoryText;
    /**
     * Empty view for the timeline only. emptyLayout and noSearchLayout cover the project list and
     * the search.
     */
    private View emptyListLayout;

    // 타이틀 클릭 시 정렬 옵션 선택
    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored unless the fragment is currently marked visible to the user.
            if (!getUserVisibleHint()) {
                return;
            }

            // In project mode the dialog offers latest or unread and changes sortType. In timeline
            // mode it offers four options that change timelineSortType and the subtitle. Each
            // branch saves the choice and reloads.
            String[] sortMyListOptions = {getString(R.string.project_sort_latest), getString(R.string.project_sort_unread)};
            String[] sortTimeLineListOptions = {getString(R.string.project_timeline_sort_all), getString(R.string.project_timeline_sort_send), getString(R.string.project_timeline_sort_received), getString(R.string.project_timeline_sort_unread)};

            if (projectMode) {
                dialogManager.showSelectionListWithStyle(sortMyListOptions, true, new ListDialog.ItemCallback() {
                        @Override
                        public void onItemSelected(View view, int position, Object object) {
                            // A dismissed dialog or a repeat of the current sort returns early, so
                            // no request is sent.
                            if (position == AdapterView.INVALID_POSITION) {
                                return;
                            }
                            if (sortType == position) {
                                return;
                            }

                            if (position == 2) {
                                lastContentId = -1;
                            }

                            // Saved so that initViews() and setUserVisibleHint restore this sort
                            // later.
                            sortType = position;
                            AppPreferences.getInstance().setProjectSort(sortType);
                            // With sortType 0 or 1, refreshProjectList reaches loadProjects, which
                            // sends the new sort.
                            refreshProjectList();
                        }
                    }, null, context.getResources().getString(R.string.cancel), null, sortType);
                } else {
                    dialogManager.showSelectionListWithStyle(sortTimeLineListOptions, true, new ListDialog.ItemCallback() {
                        @Override
                        public void onItemSelected(View view, int position, Object object) {
                            if (position == AdapterView.INVALID_POSITION) {
                                return;
                            }
                            // Only timelineSortType changes. sortType keeps the project sort that
                            // the project branch compares against.
                            if (timelineSortType == position) {
                                return;
                            }
                            // 이전 데이터 비교를 위해 기준 되는 sortType이 아닌 별도 timeline_sortType 저장
                            timelineSortType = position;

                            // Maps the index to the same subtitle label that updateLayoutMode
                            // shows in timeline mode.
                            String title = getResources().getString(R.string.project_timeline_sort_all);
                            if (timelineSortType == 1) {
                                title = getResources().getString(R.string.project_timeline_sort_send);
                            } else if (timelineSortType == 2) {
                                title = getResources().getString(R.string.project_timeline_sort_received);
                            } else if (timelineSortType == 3) {
                                title = getResources().getString(R.string.project_timeline_sort_unread);
                            }
                            subTitleView.setText(title);
                            // With the cursor at -1, onTimelineLoaded clears the old rows and
                            // builds a new adapter instead of appending.
                            lastContentId = -1;
                            AppPreferences.getInstance().setProjectTimelineSort(timelineSortType);
                            refreshTimelineList();
                        }
                    }, getString(R.string.project_sort_option), context.getResources().getString(R.string.cancel), null, timelineSortType);
                }
        }
    };

    /**
     * The handler exists before any view, so every requester in this class can be given it.
     * Responses for this fragment arrive through ProjectDetailHandler.
     */
    public ProjectListFragment() {
        // 서버 응답 처리 핸들러
        handler = new ProjectDetailHandler(this);
    }

    // 타임라인 리스트 조회 프로토콜 요청
    private void refreshTimelineList() {

        // Sends the timeline request with the current sort and cursor. With lastContentId -1 it is
        // the first page; otherwise the scroll listener uses it for the page after the last
        // meetingId.
        Logger.debug(TAG, "refreshTimeLineList");
        isLoading = true;
        setLoading(true);

        PROJT0009Requester requester = new PROJT0009Requester(context, 0, "", timelineSortType, lastContentId, PAGE_SIZE, handler);
        // Every request here follows the same two steps: makeTasRequest on the requester, then
        // sendRequest from the base class.
        requester.makeTasRequest();
        sendRequest(requester);
    }

    // 프로젝트 분류 조회 프로토콜 요청
    private void loadCategories() {
        // The categories come back in onCategoriesLoaded, which rebuilds the bubbles and the
        // category label.
        PROJT0019Requester requester = new PROJT0019Requester(context, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    // 프로젝트 리스트 조회 프로토콜 요청
    private void loadProjects() {
        // sortType 2 marks search mode inside this fragment, so PROJT0003 receives 0 then.
        // Otherwise it receives the 0 or 1 chosen in the title dialog, along with the selected
        // category.
        PROJT0003Requester requester = new PROJT0003Requester(context, (sortType == 2) ? 0 : sortType, selectedCategoryId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    // 프로젝트 필터링 리스트 조회 프로토콜 요청
    private void loadFilteredProjects(int callItem) {

        // callItem is only logged. Callers pass 1 from the keyboard search, 2 from
        // refreshProjectList, 3 from paging and 4 from the search button.
        Logger.debug(TAG, "requestPROJT0016:" + callItem);
        isLoading = true;
        setLoading(true);

        // Sends the cursor, the page size, the three filters, the name sort, the category list as
        // a bracketed string and the keyword. onFilteredLoaded handles the result.
        PROJT0016Requester requester = new PROJT0016Requester(context, lastContentId, PAGE_SIZE, goingFilter, openFilter, presenceFilter, nameSortOrder, ((selectedCategoryIds == null) ? "[]" : Arrays.toString(selectedCategoryIds)), searchKeyword, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    // 프로젝트 검색 리스트 조회 프로토콜 요청
    private void searchProjects() {

        Logger.debug(TAG, "loadProjectList, CallItem sortType:" + sortType);
        isLoading = true;
        setLoading(true);

        // Sends only the keyword. onSearchLoaded shows the result as a single section.
        PROJT0004Requester requester = new PROJT0004Requester(context, searchKeyword, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Builds the label array from categoryItems and preselects the row whose code matches
     * selectedCategoryId. It returns early until some response has filled the categories.
     */
    private void showCategoryList() {

        if (categoryItems == null || categoryItems.size() == 0) {
            Logger.info(TAG, "### showCategoryList mCategoryItems==null || mCategoryItems.size()==0");
            return;
        }

        String[] categories = new String[categoryItems.size()];
        for (int i = 0; i < categoryItems.size(); i++) {
            categories[i] = categoryItems.get(i).label;
            // If no code matches, selectedCategoryIndex keeps its earlier value.
            if (selectedCategoryId == categoryItems.get(i).code) {
                selectedCategoryIndex = i;
            }
        }

        dialogManager.showSelectionListWithStyle(categories, false, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int position, Object object) {
                if (position == AdapterView.INVALID_POSITION) {
                    return;
                }
                // The chosen code and label become current and are saved. The label turns the
                // neutral color for "All" (-1) and the main color otherwise.
                selectedCategoryId = categoryItems.get(position).code;
                selectedCategoryName = categoryItems.get(position).label;
                selectedCategoryIndex = position;
                AppPreferences.getInstance().setProjectCategoryId(selectedCategoryId);
                if (selectedCategoryId == -1) {
                    categoryText.setTextColor(getResources().getColor(R.color.RGB_FF232323));
                } else {
                    categoryText.setTextColor(getResources().getColor(R.color.meettalk_main_color));
                }
                categoryText.setText(selectedCategoryName);
                // Calls loadProjects directly rather than refreshProjectList, so isLoading is not
                // set and the category bar visibility is unchanged.
                loadProjects();
            }
        }, getResources().getString(R.string.project_category), getResources().getString(R.string.cancel), null, selectedCategoryIndex);
    }

    private void showColorPicker(ProjectItem projectItem) {
        // 프로젝트 대표색 변경
        ColorSelectDialog dialog = new ColorSelectDialog(getContext(), projectItem) {
            @Override
            protected void onColorConfirmed(TalkRoom talkRoom, ColorItem colorItem) {
                // A null selection sends nothing.
                if (colorItem == null) {
                    return;
                }

                try {
                    String label = colorItem.getName();
                    int color = colorItem.getColorResId();
                    Logger.info(TAG, "Selected Name:" + label + ", selectedColor:" + color + " => " + getContext().getString(color));

                    // Drops the first three characters of the chosen color's string resource and
                    // sends the rest as the color code. The current pinYn is passed along, so only
                    // the color changes. An exception is logged and no request is sent.
                    String colorCode = getContext().getString(color).substring(3);
                    updateProjectSetting(projectItem.projectId, projectItem.pinYn, colorCode);
                } catch (Exception ex) {
                    if (Logger.isDebugEnabled()) {
                        ex.printStackTrace();
                    } else {
                        Logger.debug(TAG, ex.getMessage());
                    }
                }
            }
            @Override
            protected void onSelectCancelled() {}
        };
        dialog.show();
    }

    /**
     * Shows category_container only when asked to and at least one category is loaded. getView()
     * must already exist, so it is called only from response handlers.
     */
    @SuppressLint("StringFormatMatches")
    private void setCategoryVisible(boolean show) {
        if (show && categoryItems.size() > 0) {
            getView().findViewById(R.id.category_container).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.category_container).setVisibility(View.GONE);
        }
    }

    // 프로젝트 검색 결과 정렬 다이얼로그
    private void showSortOrderDialog() {

        // Index 0 sorts by newest and index 1 by name, matching nameSortOrder and the two order
        // icons.
        String[] sortOptions = {getString(R.string.project_sort_latest), getString(R.string.project_sort_name)};
        dialogManager.showSelectionListWithStyle(sortOptions, true, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int position, Object object) {
                if (position == AdapterView.INVALID_POSITION) {
                    return;
                }
                if (nameSortOrder == position) {
                    return;
                }

                // The toolbar icon shows the new order before the request goes out.
                if (position == 0) {
                    searchOrderIcon.setImageResource(R.drawable.titlebar_icon_search_order_newest);
                } else {
                    searchOrderIcon.setImageResource(R.drawable.titlebar_icon_search_order_byname);
                }
                // Resets the cursor so refreshProjectList, in search mode, asks for the first page
                // in the new order.
                lastContentId = -1;
                nameSortOrder = position;
                refreshProjectList();
            }
        }, context.getResources().getString(R.string.project_sort_option), context.getResources().getString(R.string.cancel), null, nameSortOrder);
    }

    /**
     * Inflates the project title bar once, attaches titleClickListener to its title and subtitle,
     * and passes the bar to a host activity that implements ActionItem. initViews(View) reads
     * icons from this bar, so the host must implement ActionItem.
     */
    private void updateTitleLayout() {

        Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());

        if (getActivity() instanceof ActionItem) {
            Logger.debug(TAG, "getActivity() instanceof IMainActivityInterface");
            // Inflated only once. Later visibility changes reuse the same bar, so listeners
            // attached in initViews(View) stay attached.
            if (titleBarView == null) {
                Logger.debug(TAG, "titleBarLayout == null");

                titleBarView = LayoutInflater.from(getContext()).inflate(R.layout.title_project_layout, null);

                titleTextView = (TextView) titleBarView.findViewById(R.id.tv_title);
                titleTextView.setOnClickListener(titleClickListener);

                subTitleView = (TextView) titleBarView.findViewById(R.id.tv_sub_title);
                subTitleView.setOnClickListener(titleClickListener);
            }

            // The bar is handed over only while the fragment is visible and added to its activity.
            if (getUserVisibleHint() && isAdded()) {
                Logger.debug(TAG, "getUserVisibleHint() && isAdded()");
                ((ActionItem) getActivity()).onItemClick(titleBarView);
            }
        }
    }

    /**
     * Adds one selectable bubble per category, tagged with its code, with the "All" entry at index
     * 0. Taps only change bubble state and selectedCategoryIds; no request is sent until a search
     * is run.
     */
    private void buildCategoryBubbles(List<CodeLabel> categories) {

        AutoMultiLayout categoryContainer = (AutoMultiLayout) getView().findViewById(R.id.category_container);
        categoryContainer.removeAllViews();
        for (final CodeLabel category : categories) {

            TextView bubble = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_project_category_bubble, null);
            bubble.setTag(category.code);
            // The "All" bubble starts selected and the selection is reset to null, so rebuilding
            // the bubbles drops any earlier choice.
            if (category.code == -1) {
                bubble.setSelected(true);
                selectedCategoryIds = null;
            }
            bubble.setText(category.label);
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Logger.info(TAG, "bubble onClick:" + category.code + ", " + category.label);
                    if (category.code == -1) {
                        // Bubbles are found by their code tag, so categories.get(0) must be the
                        // "All" entry and each code must be unique.
                        categoryContainer.findViewWithTag(categories.get(0).code).setSelected(true);
                        for (int i = 1; i < categories.size(); i++) {
                            categoryContainer.findViewWithTag(categories.get(i).code).setSelected(false);
                        }
                        selectedCategoryIds = null;

                    } else {

                        // Any other bubble toggles its own state. The remaining bubbles are then
                        // scanned from index 1 to rebuild the selection.
                        bubble.setSelected(!bubble.isSelected());

                        Boolean isSelected = false;
                        int selectedCount = 0;
                        for (int i = 1; i < categories.size(); i++) {
                            if (categoryContainer.findViewWithTag(categories.get(i).code).isSelected()) {
                                isSelected = true;
                                selectedCount++;
                            }
                        }

                        // With nothing selected, the "All" bubble is selected again and the
                        // selection goes back to null.
                        if (!isSelected) {
                            categoryContainer.findViewWithTag(categories.get(0).code).setSelected(true);
                            selectedCategoryIds = null;

                        } else {

                            categoryContainer.findViewWithTag(categories.get(0).code).setSelected(false);
                            // For example, with All, A(3), B(5) and C(7), where A and C are
                            // selected, selectedCount is 2 and the ids become [3, 7]. "All" is
                            // deselected.
                            selectedCategoryIds = new int[selectedCount];
                            for (int i = 1, j = 0; i < categories.size(); i++) {
                                if (categoryContainer.findViewWithTag(categories.get(i).code).isSelected()) {
                                    selectedCategoryIds[j] = categories.get(i).code;
                                    j++;
                                }
                            }
                        }
                    }

                    if (selectedCategoryIds == null) {
                        Logger.info(TAG, "# mCategoryIds==null");
                    } else {
                        Logger.info(TAG, "# mCategoryIds:" + Arrays.toString(selectedCategoryIds));
                    }
                }
            });

            categoryContainer.addView(bubble);
        }
    }

    /**
     * Empties the search box and keyword and hides the clear button and keyboard. A list refresh
     * happens only when searchPending was set, and the flag is then cleared.
     */
    private void clearSearch() {

        searchText.setText("");
        searchKeyword = "";
        searchLayout.findViewById(R.id.search_clear_btn).setVisibility(View.INVISIBLE);

        // 키보드 숨기기
        hideSoftKeyboard();

        if (searchPending) {
            searchPending = false;
            refreshProjectList();
        }
    }

    private void updateLayoutMode() {

        // There are three layouts: project search (sortType 2), the project list with the category
        // bar, and the timeline. Each sets the toolbar icons, title and list views, then requests
        // data where needed.
        if (projectMode) {

            Logger.info(TAG, "#1 searchLayout " + (sortType == 2 ? "VISIBLE" : "GONE"));

            // 프로젝트 검색 모드
            if (sortType == 2) {

                // Search mode hides the category bar and shows the search bar with its open filter
                // panel and order and filter icons. The list is not refreshed until a search is
                // run.
                categoryLayout.setVisibility(View.GONE);
                searchStartIcon.setVisibility(View.GONE);

                searchLayout.setVisibility(View.VISIBLE);
                searchCloseIcon.setVisibility(View.VISIBLE);
                searchOrderIcon.setVisibility(View.VISIBLE);
                searchFilterIcon.setVisibility(View.VISIBLE);

                categorySubLayout.setVisibility(View.VISIBLE);

                // 아이콘 설정
                if (nameSortOrder == 0) {
                    // The order icon follows nameSortOrder, which resetSearchOption may have set
                    // back to 0.
                    searchOrderIcon.setImageResource(R.drawable.titlebar_icon_search_order_newest);
                } else {
                    searchOrderIcon.setImageResource(R.drawable.titlebar_icon_search_order_byname);
                }

                titleTextView.setText(getResources().getString(R.string.project_search_title));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else {

                categoryLayout.setVisibility(View.VISIBLE);
                searchStartIcon.setVisibility(View.VISIBLE);

                searchLayout.setVisibility(View.GONE);
                searchCloseIcon.setVisibility(View.GONE);
                searchOrderIcon.setVisibility(View.GONE);
                searchFilterIcon.setVisibility(View.GONE);

                categorySubLayout.setVisibility(View.GONE);
                titleTextView.setText(getResources().getString(R.string.project));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_drop_up_v, 0);
            }

            // Both project modes use the RecyclerView and its refresh layout, and hide every
            // timeline view, subtitle included.
            projectRecyclerView.setVisibility(View.VISIBLE);
            timelineListView.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.GONE);

            projectRefreshLayout.setVisibility(View.VISIBLE);  // .recycleview
            timelineRefreshLayout.setVisibility(View.GONE);

            timelineRefreshLayout.setVisibility(View.GONE);
            Logger.info(TAG, "#1663 tvSubTitle Gone");
            subTitleView.setVisibility(View.GONE);

            // The timeline and new-project icons appear only outside search mode.
            timelineIcon.setVisibility(sortType == 2 ? View.GONE : View.VISIBLE);
            newProjectIcon.setVisibility(sortType == 2 ? View.GONE : View.VISIBLE);
            closeIcon.setVisibility(View.GONE);

            // 프로젝트 검색 모드인 경우 갱신하지 않음
            if (sortType != 2)  {
                // Sorts 0 and 1 reload the project list for the saved category.
                refreshProjectList();
            }

        // 타임라인 모드
        } else {

            // Timeline mode hides every project and search view, shows the close icon and asks for
            // timeline data. Callers set lastContentId to -1 first, so it is the first page.
            Logger.info(TAG, "#5 searchLayout Gone");

            searchLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            searchStartIcon.setVisibility(View.GONE);
            searchCloseIcon.setVisibility(View.GONE);
            searchOrderIcon.setVisibility(View.GONE);
            searchFilterIcon.setVisibility(View.GONE);

            projectRecyclerView.setVisibility(View.GONE);
            timelineListView.setVisibility(View.VISIBLE);

            projectRefreshLayout.setVisibility(View.GONE);  // .recycleview
            timelineRefreshLayout.setVisibility(View.VISIBLE);

            // Chooses the same subtitle label as the timeline sort dialog. Any unknown value falls
            // back to "all".
            String title = getResources().getString(R.string.project_timeline_sort_all);
            if (timelineSortType == 1) {
                title = getResources().getString(R.string.project_timeline_sort_send);
            } else if (timelineSortType == 2) {
                title = getResources().getString(R.string.project_timeline_sort_received);
            } else if (timelineSortType == 3) {
                title = getResources().getString(R.string.project_timeline_sort_unread);
            }

            titleTextView.setText(getResources().getString(R.string.project_timeline));
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            Logger.info(TAG, "#1694 tvSubTitle visible");
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(title);

            timelineIcon.setVisibility(View.GONE);
            newProjectIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            refreshTimelineList();
        }
    }

    /**
     * Sends a delete request for one project id. onMenuSelected calls it once a confirmation
     * dialog is dismissed.
     */
    private void deleteProject(int projectId) {

        Logger.debug(TAG, "deleteProject, CallItem sortType:" + sortType);
        isLoading = true;
        setLoading(true);

        PROJT0007Requester requester = new PROJT0007Requester(context, projectId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Sends a leave request for one project id, after confirmation in onMenuSelected.
     */
    private void exitProject(int projectId) {

        Logger.debug(TAG, "exitProject, CallItem sortType:" + sortType);
        isLoading = true;
        setLoading(true);

        PROJT0014Requester requester = new PROJT0014Requester(context, projectId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Sends a finish request for one project id, after confirmation in onMenuSelected.
     */
    private void finishProject(int projectId) {

        Logger.debug(TAG, "refreshProjectList, CallItem sortType:" + sortType);
        isLoading = true;
        setLoading(true);

        PROJT0008Requester requester = new PROJT0008Requester(context, projectId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Binds the layout's views and the title bar's icons and attaches the listeners.
     * updateTitleLayout must already have inflated titleBarView.
     */
    private View initViews(View layout) {

        // Makes the root focusable and takes focus, so key events can reach onKey.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(this);

        projectRecyclerView = (RecyclerView) layout.findViewById(R.id.listview);

        // 타임라인용
        timelineListView = layout.findViewById(R.id.listview_user);

        // 타임라인
        timelineRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout_listview_user);
        // Each refresh layout gets its listener only if the layout contains it.
        if (timelineRefreshLayout != null) {
            timelineRefreshLayout.setOnRefreshListener(this);
        }

        // 나의 프로젝트 + 통합 검색
        projectRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout_listview);
        if (projectRefreshLayout != null) {
            projectRefreshLayout.setOnRefreshListener(this);
        }

        refreshLayout = layout.findViewById(R.id.refresh_layout);

        // Inflated here, so the footer view exists from this point on.
        loadingFooterView = LayoutInflater.from(getContext()).inflate(R.layout.footerview_loading_layout, null);

        emptyLayout = layout.findViewById(R.id.empty_layout); // 프로젝트 내 표시 항목에 표시할 프로젝트가 없습니다.
        noSearchLayout = layout.findViewById(R.id.no_search_layout); // 검색 결과가 없는 빈화면 layout

        // 타임라인 빈 화면
        emptyListLayout = layout.findViewById(R.id.empty_list_layout);
        emptyListLayout.setVisibility(View.GONE);

        // The three "All" chips start selected, matching the default value 0 of each filter.
        goingAllView = layout.findViewById(R.id.project_word_is_going_all);
        goingAllView.setOnClickListener(this);
        goingAllView.setSelected(true);
        goingIngView = layout.findViewById(R.id.project_word_is_going_ing);
        goingIngView.setOnClickListener(this);

        goingEndedView = layout.findViewById(R.id.project_word_is_going_ended);
        goingEndedView.setOnClickListener(this);

        openAllView = layout.findViewById(R.id.project_word_is_open_all);
        openAllView.setOnClickListener(this);
        openAllView.setSelected(true);
        openFalseView = layout.findViewById(R.id.project_word_is_open_false);
        openFalseView.setOnClickListener(this);
        openTrueView = layout.findViewById(R.id.project_word_is_open_true);
        openTrueView.setOnClickListener(this);

        presenceAllView = layout.findViewById(R.id.project_word_is_presence_all);
        presenceAllView.setOnClickListener(this);
        presenceAllView.setSelected(true);
        presenceMineView = layout.findViewById(R.id.project_word_is_presence_mine);
        presenceMineView.setOnClickListener(this);
        presenceIngView = layout.findViewById(R.id.project_word_is_presence_ing);
        presenceIngView.setOnClickListener(this);

        newProjectIcon = titleBarView.findViewById(R.id.project_titlebar_new_icon);
        newProjectIcon.setOnClickListener(this);
        timelineIcon = titleBarView.findViewById(R.id.project_titlebar_timeline_icon);
        timelineIcon.setOnClickListener(this);
        closeIcon = titleBarView.findViewById(R.id.project_titlebar_close_icon);
        closeIcon.setOnClickListener(this);
        searchStartIcon = titleBarView.findViewById(R.id.project_titlebar_searchmode_start_icon);
        searchStartIcon.setOnClickListener(this);
        searchOrderIcon = titleBarView.findViewById(R.id.project_titlebar_searchmode_order_icon);
        searchOrderIcon.setOnClickListener(this);
        searchCloseIcon = titleBarView.findViewById(R.id.project_titlebar_searchmode_close_icon);
        searchCloseIcon.setOnClickListener(this);
        searchFilterIcon = titleBarView.findViewById(R.id.project_titlebar_searchmode_filter);
        searchFilterIcon.setOnClickListener(this);

        // The start button and the new-project icon share one case in onClick; both open the
        // project writing screen.
        startButton = (Button) layout.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        searchLayout = layout.findViewById(R.id.search_layout);
        categoryLayout = layout.findViewById(R.id.category_layout);
        categorySubLayout = layout.findViewById(R.id.category_sublayout);

        categoryText = (TextView)layout.findViewById(R.id.category_text);
        categoryPlate = (LinearLayout) layout.findViewById(R.id.category_plate);
        searchRequestButton = (Button) layout.findViewById(R.id.layout_search_request);

        searchRequestButton.setOnClickListener(this);
        categoryPlate.setOnClickListener(this);

        // Kept as a local variable that the text watcher and the clear listener capture.
        Button searchClearButton = (Button) searchLayout.findViewById(R.id.search_clear_btn);
        searchText = (CustomEditText) searchLayout.findViewById(R.id.search_text);
        searchText.setHint(R.string.project_search_bar_hint);

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug(TAG, "onFocusChange : " + hasFocus);

            }
        });

        // Requests focus when the finger goes down and returns false, so the field still handles
        // the touch itself.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchText.requestFocus();
                }
                return false;
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty query shows a toast and consumes the action. Otherwise the keyword is
                // set, the cursor is reset, the order and filter icons are enabled and the first
                // filtered page is requested.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    String text = searchText.getText().toString();
                    if (text.length() == 0) {
                        Toast.makeText(getContext(), getString(R.string.search_input_etc_message), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    searchKeyword = text;
                    lastContentId = -1;
                    searchFilterIcon.setEnabled(true);
                    searchOrderIcon.setEnabled(true);
                    loadFilteredProjects(1);
                    return true;
                }
                return false;
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps searchKeyword equal to the box. The clear button is shown for any text and
                // hidden on empty text unless searchPending is set.
                searchKeyword = searchText.getText().toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    if (!searchPending) {
                        searchClearButton.setVisibility(View.INVISIBLE);
                    }
                } else if (searchKeyword.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchClearButton.setVisibility(View.INVISIBLE);
        // Unlike clearSearch, this also forces search mode (sortType 2). It reopens the filter
        // panel and disables the order and filter icons until the next search.
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchText.setText("");
                searchKeyword = "";
                searchLayout.findViewById(R.id.search_clear_btn).setVisibility(View.INVISIBLE);

                // 키보드 숨기기
                hideSoftKeyboard();
                projectMode = true;
                lastContentId = -1;
                searchFilterIcon.setEnabled(false);
                searchOrderIcon.setEnabled(false);
                sortType = 2;
                updateLayoutMode();
            }
        });

        return layout;
    }

    /**
     * Sets the three filters and the name sort back to 0 and reselects the "All" chips. The
     * keyword and the category bubbles are left alone.
     */
    private void resetSearchOption() {

        // 검색 옵션 초기화
        Logger.debug(TAG, "initSearchOption");

        // Returns when the views are not bound yet, because setUserVisibleHint can call this
        // before the view exists.
        if (goingAllView == null) {
            return;
        }

        goingFilter = 0;
        openFilter = 0;
        presenceFilter = 0;
        nameSortOrder = 0;

        goingAllView.setSelected(true);
        goingIngView.setSelected(false);
        goingEndedView.setSelected(false);

        openAllView.setSelected(true);
        openTrueView.setSelected(false);
        openFalseView.setSelected(false);

        presenceAllView.setSelected(true);
        presenceMineView.setSelected(false);
        presenceIngView.setSelected(false);
    }

    final void onProjectListLoaded(PROJT0003Requester dto) {
        Logger.debug(TAG, "PROJT0003 recv. success");

        // The PROJT0003 response always switches to the project list views, even if the timeline
        // was shown when it arrived.
        projectRecyclerView.setVisibility(View.VISIBLE);
        timelineListView.setVisibility(View.GONE);
        noSearchLayout.setVisibility(View.GONE);

        projectRefreshLayout.setVisibility(View.VISIBLE);
        timelineRefreshLayout.setVisibility(View.GONE);

        // 프로젝트 리스트
        projectItems.clear();
        // projectItems is filled in ended, new, in-progress order, which differs from the section
        // order below. It is read only for id lookups.
        if (dto.getEndListCount() > 0) {
            for (int i = 0; i < dto.getEndListCount(); i++) {
                projectItems.add(dto.getEndListItem(i));
            }
        }

        if (dto.getNewListCount() > 0) {
            for (int i = 0; i < dto.getNewListCount(); i++) {
                projectItems.add(dto.getNewListItem(i));
            }
        }

        if (dto.getIngListCount() > 0) {
            for (int i = 0; i < dto.getIngListCount(); i++) {
                projectItems.add(dto.getIngListItem(i));
            }
        }

        Logger.debug(TAG, "getNewListCount:" + dto.getNewListCount() + ", getIngListCount:" + dto.getIngListCount() + ", getEndListCount:"+ dto.getEndListCount());
        // The adapter gets a header row (type 0) for each non-empty group, followed by one row
        // (type 1) per project, in new, in-progress, ended order. For example, 2 new, 0 in
        // progress and 3 ended give 7 rows: header, 2 projects, header, 3 projects.
        if (dto.getNewListCount() > 0 || dto.getIngListCount() > 0 || dto.getEndListCount() > 0) {
            Logger.info(TAG, "#2 searchLayout GONE / categoryLayout visible");
            this.searchLayout.setVisibility(View.GONE);
            this.categoryLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            List<ProjectListAdapter.ListItem> sectionItems = new ArrayList<>();
            if (dto.getNewListCount() > 0) {
                // The header text is a format string that includes the count for that group.
                sectionItems.add(new ProjectListAdapter.ListItem(0, getString(R.string.sort_new_project, dto.getNewListCount()), null));
                for (int i = 0; i < dto.getNewListCount(); i++) {
                    sectionItems.add(new ProjectListAdapter.ListItem(1, "", dto.getNewListItem(i)));
                }
            }
            if (dto.getIngListCount() > 0) {
                sectionItems.add(new ProjectListAdapter.ListItem(0, getString(R.string.sort_ing_project, dto.getIngListCount()), null));
                for (int i = 0; i < dto.getIngListCount(); i++) {
                    sectionItems.add(new ProjectListAdapter.ListItem(1, "", dto.getIngListItem(i)));
                }
            }
            if (dto.getEndListCount() > 0) {
                sectionItems.add(new ProjectListAdapter.ListItem(0, getString(R.string.sort_end_project, dto.getEndListCount()), null));
                for (int i = 0; i < dto.getEndListCount(); i++) {
                    sectionItems.add(new ProjectListAdapter.ListItem(1, "", dto.getEndListItem(i)));
                }
            }

            // Own projects are shown without the presence image. The adapter reports its menu
            // choices to onMenuSelected.
            projectListAdapter.setItems(sectionItems);
            projectListAdapter.setImagePresenceEnabled(false);
            projectRecyclerView.setAdapter(projectListAdapter);

            projectListAdapter.setListener(this);

        } else {
            // With no projects at all, emptyLayout is shown and the adapter's rows are not
            // replaced.
            Logger.info(TAG, "#3 searchLayout Gone");
            this.searchLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        //프로젝트 카테고리 구성
        selectedCategoryId = AppPreferences.getInstance().getProjectCategoryId();
        // The saved category id is read again here and the name starts as "All". If the id is not
        // among the returned categories, the label reads "All" while the id stays unchanged.
        selectedCategoryName = getString(R.string.project_word_all);

        categoryItems.clear();
        // Categories are rebuilt only when the response includes some. Otherwise categoryItems
        // stays empty and the category dialog will not open.
        if (dto.getCategoryItemListCount() > 0) {
            CodeLabel first = new CodeLabel(-1, getString(R.string.project_word_all));
            categoryItems.add(first);
            for (int i = 0; i < dto.getCategoryItemListCount(); i++) {
                CodeLabel item = dto.getCategoryItem(i);
                categoryItems.add(item);
                if (selectedCategoryId == item.code) {
                    selectedCategoryName = item.label;
                }
            }
            buildCategoryBubbles(categoryItems);
            setCategoryVisible(true);
        }

        // The label takes the neutral color for "All" (-1) and the main color for a chosen
        // category.
        if (selectedCategoryId == -1) {
            categoryText.setTextColor(getResources().getColor(R.color.RGB_FF232323));
        } else {
            categoryText.setTextColor(getResources().getColor(R.color.meettalk_main_color));
        }
        categoryText.setText(selectedCategoryName);
    }

    final void onSearchLoaded(PROJT0004Requester dto) {
        Logger.debug(TAG, "PROJT0004 recv. success");
        projectRecyclerView.setVisibility(View.VISIBLE);
        timelineListView.setVisibility(View.GONE);
        projectRefreshLayout.setVisibility(View.VISIBLE);
        timelineRefreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        Logger.debug(TAG, "getSearchedListCount:" + dto.getSearchedListCount());
        // All results go into one section whose header carries the count. Unlike the own list, the
        // presence image is enabled.
        if (dto.getSearchedListCount() > 0) {
            noSearchLayout.setVisibility(View.GONE);
            Logger.info(TAG, "#4 searchLayout VISIBLE");
            this.searchLayout.setVisibility(View.VISIBLE);
            List<ProjectListAdapter.ListItem> sectionItems = new ArrayList<>();
            sectionItems.add(new ProjectListAdapter.ListItem(0, getString(R.string.sort_searched_project, dto.getSearchedListCount()), null));
            for (int i = 0; i < dto.getSearchedListCount(); i++) {
                sectionItems.add(new ProjectListAdapter.ListItem(1, "", dto.getSearchedListItem(i)));
            }
            projectListAdapter.setItems(sectionItems);
            projectListAdapter.setImagePresenceEnabled(true);
            projectRecyclerView.setAdapter(projectListAdapter);
            projectListAdapter.setListener(this);
        } else {
            // With no results, noSearchLayout is shown and the previous rows stay in the adapter.
            noSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    final void onTimelineLoaded(PROJT0009Requester dto) {
        Logger.debug(TAG, "PROJT0009 recv. success");
        timelineListView.setVisibility(View.VISIBLE);
        projectRecyclerView.setVisibility(View.GONE);
        noSearchLayout.setVisibility(View.GONE);

        projectRefreshLayout.setVisibility(View.GONE);
        timelineRefreshLayout.setVisibility(View.VISIBLE);

        // 토픽 타임라인 리스트
        Logger.debug(TAG, "getTimelineListCount:" + dto.getTimelineListCount());

        // A cursor of -1 means this response is a first page, so older rows are dropped.
        if (lastContentId == -1) {
            timelineItems.clear();
        }

        if (dto.getTimelineListCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.GONE);

            for (int i = 0; i < dto.getTimelineListCount(); i++) {
                Meeting topic = dto.getTimelineListItem(i);
                timelineItems.add(topic);
            }

            Logger.info(TAG, "mTimelineItem size:" + timelineItems.size());

            // A first page gets a new adapter over timelineItems. A later page only notifies the
            // existing adapter, since it holds the same list.
            if (lastContentId == -1) {
                timelineAdapter = new TimelineAdapter(context, R.layout.list_timeline_item, timelineItems);
                timelineListView.setAdapter(timelineAdapter);
            } else {
                timelineAdapter.notifyDataSetChanged();
            }
            // The cursor moves to the last row's meetingId. For example, if a page ends with
            // meetingId 812, the next request sends 812.
            lastContentId = dto.getTimelineListItem(dto.getTimelineListCount() - 1).meetingId;

            // A bottom-reached listener is installed only when more pages exist. It fires when the
            // visible rows reach the end, for example firstVisibleItem 14 plus 6 visible equals
            // totalItemCount 20, unless a request is in flight.
            if (!dto.isTimelineLastPage()) {
                timelineListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isLoading) {
                            return;
                        }

                        // 현재 스크롤 위치가 가장 아래로 이동 했을 때
                        if ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                            refreshTimelineList();
                        }
                    }
                });
            }

            // 타임라인 내 아이템 클릭 이벤트 처리
            timelineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Logger.info(TAG, "setOnItemClickListener: position ::" + position + ", type:" + timelineItems.get(position).memo);
                    // "topic" rows open the topic screen with the row's duration as PROJECT_ID and
                    // its status as PROJECT_TOPIC_ID. Other rows open the reply screen, which also
                    // receives meetingId as PROJECT_REPLY_ID.
                    if ("topic".equals(timelineItems.get(position).memo)) {

                        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectTopicMainActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

                        int projectId = timelineItems.get(position).duration;

                        String projectTitle = "";
                        // Looks up the project with that id in projectItems and builds a title
                        // such as "Design(5)" from its title and memberCnt. A finished project
                        // (status 1) gets the finished label in front.
                        for (int i = 0; i < projectItems.size(); i++) {
                            ProjectItem projectItem = projectItems.get(i);
                            if (projectItem.projectId == projectId) {
                                projectTitle = (projectItem.title + "(" + projectItem.memberCnt + ")");
                                if (projectItem.status == 1) {
                                    projectTitle = getString(R.string.project_status_finished) + " " + projectTitle;
                                }
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(projectTitle)) {
                            // Without a match, the title is built from the timeline row's
                            // startDate and endHour in the same form, without a finished prefix
                            // (the row carries no project status).
                            projectTitle = timelineItems.get(position).startDate + "(" + timelineItems.get(position).endHour + ")";
                        }

                        intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
                        intent.putExtra("PROJECT_TITLE", projectTitle);
                        intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).status);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectTopicReplyActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        Logger.info(TAG, "#3 ProjectTopicReplyActivity PROJECT_ID:" + timelineItems.get(position).duration + ", PROJECT_TOPIC_ID:" +timelineItems.get(position).status + ", PROJECT_REPLY_ID:" + timelineItems.get(position).meetingId);

                        intent.putExtra("PROJECT_ID", timelineItems.get(position).duration);
                        intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).status);
                        intent.putExtra("PROJECT_REPLY_ID", timelineItems.get(position).meetingId);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // An empty page shows the empty view only when no rows have been collected; otherwise
            // the earlier pages stay on screen.
            if (timelineItems.size() == 0) {
                emptyListLayout.setVisibility(View.VISIBLE);
                if (timelineAdapter != null) timelineAdapter.notifyDataSetChanged();
            }
        }

    }

    final void onFilteredLoaded(PROJT0016Requester dto) {
        Logger.debug(TAG, "PROJT0016 recv. success");
        hideSoftKeyboard();

        // A filtered response closes the filter panel, so reloadList may refresh the project list
        // again.
        categorySubLayout.setVisibility(View.GONE);
        projectRecyclerView.setVisibility(View.VISIBLE);
        timelineListView.setVisibility(View.GONE);

        projectRefreshLayout.setVisibility(View.VISIBLE);
        timelineRefreshLayout.setVisibility(View.GONE);

        emptyLayout.setVisibility(View.GONE);
        noSearchLayout.setVisibility(View.GONE);

        // 프로젝트 리스트
        Logger.debug(TAG, "getEndListCount:" + dto.getEndListCount());

        // The first page (cursor -1) starts projectItems over; later pages add to it.
        if (lastContentId == -1) {
            projectItems.clear();
        }

        if (dto.getEndListCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            for (int i = 0; i < dto.getEndListCount(); i++) {
                ProjectItem project = dto.getEndListItem(i);
                projectItems.add(project);
            }

            Logger.info(TAG, "mProjectItemDto size:" + projectItems.size() + ", mLastContentId:" + lastContentId);
            // A first page builds a new row list whose header shows getTotalCount, the overall
            // total, rather than this page's count. A later page appends project rows to the same
            // list and notifies the adapter.
            if (lastContentId == -1) {

                sectionItems = new ArrayList<>();
                sectionItems.add(new ProjectListAdapter.ListItem(0, getString(R.string.sort_searched_project, dto.getTotalCount()), null));

                for (int i = 0; i < dto.getEndListCount(); i++) {
                    sectionItems.add(new ProjectListAdapter.ListItem(1, "", dto.getEndListItem(i)));
                }
                projectListAdapter.setItems(sectionItems);
                projectListAdapter.setImagePresenceEnabled(true);
                projectRecyclerView.setAdapter(projectListAdapter);
                projectListAdapter.setListener(this);

            } else {

                for (int i = 0; i < dto.getEndListCount(); i++) {
                    sectionItems.add(new ProjectListAdapter.ListItem(1, "", dto.getEndListItem(i)));
                }
                projectListAdapter.notifyDataSetChanged();
            }

            // The cursor moves to the last project's id, which the next filtered request sends.
            lastContentId = dto.getEndListItem(dto.getEndListCount() - 1).projectId;
            if (!dto.isEndProjectLastPage()) {

                // recycleview scroll listener
                projectRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                        super.onScrolled(recyclerView, dx, dy);
                        Logger.info(TAG, "mListView onScrolled mLastContentId:" + lastContentId);
                        // Paging trigger for the filtered search list. With 31 adapter rows (one
                        // header plus 30 projects), the next page is requested once lm.findLastVisibleItemPosition()
                        // returns 20 or more, since 31 - 11 = 20. It also waits for any request in
                        // flight and stops once the captured response says it was the last page.
                        // It only runs while the category bar is hidden, which is search mode, and
                        // never before a first page has set lastContentId.
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // 카테고리 선택창이 열려 있지 않고 마지막 ID가 -1이 아니면서 마지막 리스트에 도달할 경우
                        if (lm.findLastVisibleItemPosition() >= projectListAdapter.getItemCount()-11 && !isLoading && !dto.isEndProjectLastPage() && categoryLayout.getVisibility() == View.GONE && lastContentId != -1) {
                            loadFilteredProjects(3);
                        }
                    }
                });
            }

        } else {
            // noSearchLayout appears only when an empty page arrives with nothing collected so
            // far.
            if (projectItems.size() == 0) {
                noSearchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the categories and bubbles the same way onProjectListLoaded does. It neither
     * rereads the saved id nor resets the name, so an unmatched id keeps the previous label.
     */
    final void onCategoriesLoaded(PROJT0019Requester dto) {
        Logger.debug(TAG, "PROJT0019 recv. success");

        categoryItems.clear();
        // 프로젝트 디스크립션 표시 - 카테고리 구성
        Logger.debug(TAG, "getCategoryItemListCount:" + dto.getCategoryItemListCount());
        if (dto.getCategoryItemListCount() > 0) {
            CodeLabel first = new CodeLabel(-1, getString(R.string.project_word_all));
            categoryItems.add(first);
            for (int i = 0; i < dto.getCategoryItemListCount(); i++) {
                CodeLabel item = dto.getCategoryItem(i);
                categoryItems.add(item);
                if (selectedCategoryId == item.code) {
                    selectedCategoryName = item.label;
                }
            }
            buildCategoryBubbles(categoryItems);
            setCategoryVisible(true);
        }

        if (selectedCategoryId == -1) {
            categoryText.setTextColor(getResources().getColor(R.color.RGB_FF232323));
        } else {
            categoryText.setTextColor(getResources().getColor(R.color.meettalk_main_color));
        }

        categoryText.setText(selectedCategoryName);
    }

    final void reloadList() {
        Logger.debug(TAG, "refreshList");
        // In project mode both requests can go out: the keyword search when one is pending, then
        // the list refresh when the filter panel is closed.
        if (projectMode) {
            if (searchPending) {
                searchProjects();
            }
            // 필터(카테고리, 날짜수 등등) 창이 닫혀있을 때만 갱신되도록함
            if (categorySubLayout.getVisibility() != View.VISIBLE) {
                // While the filter panel is open the list is left alone, so chip choices are not
                // overwritten by a refresh.
                refreshProjectList();
            }
        } else {
            // Uses the current cursor. onRefresh sets it to -1 first for a full reload.
            refreshTimelineList();
        }
    }

    private void refreshProjectList() {

        Logger.debug(TAG, "refreshProjectList, CallItem sortType:" + sortType);
        isLoading = true;
        setLoading(true);

        // Search mode always restarts the filtered search from the first page. The other sorts
        // show the category bar and request the sectioned list.
        if (sortType == 2) {
            lastContentId = -1;
            loadFilteredProjects(2);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
            loadProjects();
        }
    }

    /**
     * Sends the pin flag and color code for one project. The color picker passes the current pin
     * and the pin toggle passes the current color, so only one value changes at a time.
     */
    private void updateProjectSetting(int projectId, String pinned, String color) {

        Logger.debug(TAG, "refreshProjectSetting");
        isLoading = true;
        setLoading(true);

        PROJT0006Requester requester = new PROJT0006Requester(context, projectId, pinned, color, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Runs from onViewCreated, after initViews(View). It restores the category and both sorts from
     * preferences, builds the image options and sets up the RecyclerView and its adapter.
     */
    @Override
    protected void initViews() {

        selectedCategoryId = AppPreferences.getInstance().getProjectCategoryId();
        selectedCategoryName = getString(R.string.project_word_all);

        // Loading, empty-URI and failure states all show the default room thumbnail. Images are
        // cached in memory and on disk and follow EXIF orientation. TimelineAdapter uses these
        // options for reply writers' profile images.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_room_default)
                .showImageForEmptyUri(R.drawable.thumb_room_default)
                .showImageOnFail(R.drawable.thumb_room_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        sortType = AppPreferences.getInstance().getProjectSort();
        timelineSortType = AppPreferences.getInstance().getProjectTimelineSort();

        // Without the RecyclerView, the adapter is never created; everything above has already
        // been restored.
        if (projectRecyclerView == null) {
            return;
        }

        //  set layout manager
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        projectListAdapter = new ProjectListAdapter();

        // Mode 0 is set once here. Rows and the presence flag change later with each response.
        projectListAdapter.setMode(0);
        projectRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Views of one timeline row, found once per inflated row and stored as its tag.
     */
    public class TimelineHolder {

        public RoundedImageView profileImage;
        public TextView titleText;
        public TextView summaryText;
        public TextView etcText;
        public TextView dateText;
        public TextView replyOfReplyCount;
        public TextView imageReplyCount;
        public ImageView colorImage;
        public TextView replyWriterText;
        public ImageView newBadge;
        // topic line
        public View topDivider;
        public View bottomDivider;
    }

    /**
     * Shows timelineItems as topic rows and reply rows. The list it holds is the fragment's own,
     * so pages appended there show after notifyDataSetChanged.
     */
    private class TimelineAdapter extends ArrayAdapter<Meeting> {

        private final int layoutResId;
        private final LayoutInflater inflater;
        private List<Meeting> items;

        public TimelineAdapter(Context context, int textViewResourceId, List<Meeting> objects) {

            super(context, textViewResourceId, objects);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutResId = textViewResourceId;
            items = objects;
        }

        @Override
        public Meeting getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Meeting meeting = items.get(position);
            TimelineHolder holder;

            // A new row is inflated and its views cached only when no recycled view is offered.
            // Recycled rows reuse the holder kept in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new TimelineHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.body_title);
                holder.summaryText = (TextView) convertView.findViewById(R.id.body_summary);
                holder.etcText = (TextView) convertView.findViewById(R.id.body_etc);
                holder.dateText = (TextView) convertView.findViewById(R.id.body_date);
                holder.imageReplyCount = (TextView) convertView.findViewById(R.id.body_image_reply);
                holder.replyOfReplyCount = (TextView) convertView.findViewById(R.id.body_image_reply_of_reply);
                holder.colorImage = (ImageView) convertView.findViewById(R.id.color_image);
                holder.newBadge = (ImageView) convertView.findViewById(R.id.is_new);
                holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);
                holder.replyWriterText = (TextView) convertView.findViewById(R.id.body_image_reply_writer);
                convertView.setTag(holder);

            } else {
                holder = (TimelineHolder) convertView.getTag();
            }

            // PROJT0009Requester puts the project color in attendeeList (host holds regDate, the
            // row's date). An empty code or white ("ffffff", any case) means no project color, and
            // the bar is hidden. Otherwise "#" + attendeeList is passed to Color.parseColor, which
            // throws on a string it cannot parse.
            if (TextUtils.isEmpty(meeting.attendeeList) || "ffffff".equalsIgnoreCase(meeting.attendeeList)) {
                holder.colorImage.setVisibility(View.INVISIBLE);
            } else {
                holder.colorImage.setVisibility(View.VISIBLE);
                holder.colorImage.setBackgroundColor(Color.parseColor("#" + meeting.attendeeList));
            }

            // allDay decides whether the new badge shows.
            holder.newBadge.setVisibility(meeting.allDay ? View.VISIBLE : View.INVISIBLE);

            // endDate becomes the summary text, with mentions converted. Tapping a mention does
            // nothing here.
            Spannable convertedText = TalkMessageUtil.Companion.convertMention(context, 0, new Spannable.Factory().newSpannable(meeting.endDate), new OnMentionClick() {
                                @Override
                                public void onClick(int id) {
                                }
                            }, null);

            // 토픽 그룹별 레이아웃
            if ("topic".equals(meeting.memo)) {
                // Topic rows show startDate as the title and "title agenda /subject" as the extra
                // line. Their reply counters and writer text are hidden.
                holder.titleText.setText(meeting.startDate);
                holder.summaryText.setText(convertedText);

                String topicText = meeting.title + " " + meeting.agenda + " /" + meeting.subject;
                holder.etcText.setText(topicText);

                // 날짜 형식 전환
                String dateText = DateUtils.formatDate(meeting.host, context.getResources().getString(R.string.project_timeline_date_format));
                // The formatted host value is shown after the separator, for example " | "
                // followed by the formatted date.
                dateText = SEPARATOR + dateText;
                holder.dateText.setText(dateText);

                holder.imageReplyCount.setVisibility(View.GONE);
                holder.replyOfReplyCount.setVisibility(View.GONE);
                holder.replyWriterText.setVisibility(View.GONE);

                // visibility 1 greys the title and picks the dimmed icons. In both cases priority
                // 0 selects the plain topic icon and any other value the sub-topic icon.
                if (meeting.visibility == 1) {
                    holder.titleText.setTextColor(getResources().getColor(R.color.RGB_FF9C9C9C));
                    if (meeting.priority == 0) {
                        // 일반토픽
                        holder.profileImage.setImageResource(R.drawable.project_profile_topic_d);
                    } else {
                        // 서브토픽
                        holder.profileImage.setImageResource(R.drawable.project_profile_subtopic_d);
                    }
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.RGB_FF232323));
                    if (meeting.priority == 0) {
                        // 일반토픽
                        holder.profileImage.setImageResource(R.drawable.project_profile_t);
                    } else {
                        // 서브토픽
                        holder.profileImage.setImageResource(R.drawable.project_profile_t_sub);
                    }
                }

                // 댓글 그룹별 레이아웃
            } else {
                // Reply rows show "title agenda /subject" as the title and startDate as the extra
                // line. startHour 1 shows the image reply counter and 2 shows the reply-of-reply
                // counter. The writer text appears only for 2 together with reminder.
                String replyText = meeting.title + " " + meeting.agenda + " /" + meeting.subject;
                holder.titleText.setText(replyText);
                holder.summaryText.setText(convertedText);
                holder.etcText.setText(meeting.startDate);
                holder.imageReplyCount.setVisibility(meeting.startHour == 1 ? View.VISIBLE : View.GONE);
                holder.replyOfReplyCount.setVisibility(meeting.startHour == 2 ? View.VISIBLE : View.GONE);
                holder.replyWriterText.setVisibility(meeting.startHour == 2 && meeting.reminder ? View.VISIBLE : View.GONE);
                String dateText = DateUtils.formatDate(meeting.host, context.getResources().getString(R.string.project_timeline_date_format));
                dateText = SEPARATOR + dateText;
                holder.dateText.setText(dateText);

                // set profile image
                if (!StringUtils2.isEmpty(meeting.place)) {
                    // A non-empty place value is loaded as the profile image; otherwise the
                    // default list thumbnail is set.
                    imageLoader.displayImage(meeting.place, holder.profileImage, imageOptions);
                } else {
                    holder.profileImage.setImageResource(R.drawable.thumb_list_default);
                }
            }

            // A new listener is set on every bind, replacing the one a recycled row carried.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Topic rows open the same topic screen as a tap on the row, with the same
                    // title lookup and fallback.
                    if ("topic".equals(meeting.memo)) {

                        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectTopicMainActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

                        int projectId = meeting.duration;
                        String projectTitle = "";
                        for (int i = 0; i < projectItems.size(); i++) {
                            ProjectItem projectItem = projectItems.get(i);
                            if (projectItem.projectId == projectId) {
                                projectTitle = (projectItem.title + "(" + projectItem.memberCnt + ")");
                                if (projectItem.status == 1) {
                                    projectTitle = getString(R.string.project_status_finished) + " " + projectTitle;
                                }
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(projectTitle)) {
                            projectTitle = meeting.startDate + "(" + meeting.endHour + ")";
                        }

                        intent.putExtra("PROJECT_ID", meeting.duration);
                        intent.putExtra("PROJECT_TITLE", projectTitle);
                        intent.putExtra("PROJECT_TOPIC_ID", meeting.status);
                        startActivity(intent);

                    } else {
                        // 프로필 화면 열기
                        Intent intent = null;

                        // The user's own settings open when roomId equals
                        // BaseFragment.myUserId. Otherwise an organization profile opens for
                        // that id.
                        if (meeting.roomId == BaseFragment.myUserId) {

                            // A roomId equal to BaseFragment.myUserId opens the user's own profile
                            // settings.
                            intent = new Intent().setClassName(context, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity");

                        } else {

                            // Any other roomId is wrapped in a UserProfile of type 0 and opened in
                            // the organization detail screen, with talk not disabled.
                            UserProfile userProfile = new UserProfile();
                            userProfile.setType((short) 0);
                            userProfile.setId(meeting.roomId);

                            intent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
                            intent.putExtra("PROFILE_DATA", userProfile);
                            intent.putExtra("IS_TALK_DISABLE", false);
                            intent.putExtra("IS_LOCAL", false);
                        }

                        // Both profile targets start with NEW_TASK and CLEAR_TOP from the
                        // fragment's context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Views of one project row in ProjectAdapter, stored as the row's tag.
     */
    public class ProjectHolder {

        public RoundedImageView profileImage;
        public TextView titleText;
        public TextView summaryText;
        public TextView etcText;
        public TextView badgeText;
        public TextView presenceText;
        public TextView categoryText;
        public ImageView ownerIcon;
        public ImageView colorImage;
        public ImageView pinIcon;
        public LinearLayout bodyLayout;
    }

    /**
     * Shows ProjectItem rows with a color bar, presence mark, pin, creator line, status icon,
     * category, owner mark and badge. Tapping a row opens the project, and a long press is passed
     * to ProjectLongClickListener.
     */
    class ProjectAdapter extends ArrayAdapter<ProjectItem> {

        final ProjectListFragment fragment = ProjectListFragment.this;
        private final int layoutResId;
        private final LayoutInflater inflater;
        private List<ProjectItem> items;

        public ProjectAdapter(Context context, int textViewResourceId, List<ProjectItem> objects) {

            super(context, textViewResourceId, objects);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutResId = textViewResourceId;
            items = objects;
        }

        @Override
        public ProjectItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProjectItem project = items.get(position);
            ProjectHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new ProjectHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.body_title);
                holder.summaryText = (TextView) convertView.findViewById(R.id.body_summary);
                holder.etcText = (TextView) convertView.findViewById(R.id.body_etc);
                holder.badgeText = (TextView) convertView.findViewById(R.id.badge);
                holder.colorImage = (ImageView) convertView.findViewById(R.id.color_image);
                holder.pinIcon = (ImageView) convertView.findViewById(R.id.pin);
                holder.ownerIcon = (ImageView) convertView.findViewById(R.id.body_owner);
                holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);
                holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.layout_project_body);
                holder.presenceText = (TextView) convertView.findViewById(R.id.body_image_presence);
                holder.categoryText = (TextView) convertView.findViewById(R.id.body_category);
                convertView.setTag(holder);

            } else {
                holder = (ProjectHolder) convertView.getTag();
            }

            holder.titleText.setText(project.title);
            holder.summaryText.setText(project.summary);

            // An empty code or "ffffff" in any case hides the color bar. Any other code is parsed
            // as "#" followed by the code.
            if (!TextUtils.isEmpty(project.projectColor) && !"ffffff".equalsIgnoreCase(project.projectColor)) {
                holder.colorImage.setVisibility(View.VISIBLE);
                holder.colorImage.setBackgroundColor(Color.parseColor("#" + project.projectColor));
            } else {
                holder.colorImage.setVisibility(View.INVISIBLE);
            }

            // 사용가능한지 정보 표시
            if ("Y".equalsIgnoreCase(project.publicYn) && "Y".equalsIgnoreCase(project.memberYn)) {
                // The presence text shows only when publicYn and memberYn are both "Y", compared
                // without case.
                holder.presenceText.setVisibility(View.VISIBLE);

            } else {
                holder.presenceText.setVisibility(View.GONE);
            }

            // The pin shows only for status 0 and a pinYn exactly equal to "Y"; this comparison is
            // case-sensitive, unlike the others.
            if ("Y".equals(project.pinYn) && project.status == 0) {
                holder.pinIcon.setVisibility(View.VISIBLE);
            } else {
                holder.pinIcon.setVisibility(View.GONE);
            }

            // 담당자 직급
            String info = project.creatorName + " " + project.creatorPosition;

            // 변경 날짜
            String dateText = info + SEPARATOR + DateUtils.formatDate(project.regDate, context.getResources().getString(R.string.project_date_format));

            // 멤버 수
            String countText = dateText + SEPARATOR + project.memberCnt + context.getString(R.string.person_number);
            // The resulting line is creatorName and creatorPosition, " | ", regDate in the project
            // date format, " | ", then memberCnt followed by the person_number string.
            holder.etcText.setText(countText);

            // There are four icons: status 0 selects the active pair and any other status the
            // "off" pair. Within each pair, publicYn "Y" picks the open variant.
            if (project.status == 0) {
                if ("Y".equalsIgnoreCase(project.publicYn)) {
                    holder.profileImage.setImageResource(R.drawable.project_profile_open);
                } else {
                    holder.profileImage.setImageResource(R.drawable.project_profile);
                }
            } else {
                if ("Y".equalsIgnoreCase(project.publicYn)) {
                    holder.profileImage.setImageResource(R.drawable.project_profile_open_off);
                } else {
                    holder.profileImage.setImageResource(R.drawable.project_profile_off);
                }
            }

            holder.categoryText.setVisibility(View.VISIBLE);
            // The category name shows only when it is non-empty and categoryId is 1 or more;
            // otherwise the no-category label is used.
            if (!TextUtils.isEmpty(project.categoryName) && project.categoryId >= 1) {
                holder.categoryText.setText(project.categoryName);
            } else {
                holder.categoryText.setText(context.getString(R.string.project_no_category));
            }

            // The owner mark compares creatorUserId with the user id kept in AppPreferences.
            if (AppPreferences.getInstance(context).getUserIdNfr() == project.creatorUserId) {
                holder.ownerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ownerIcon.setVisibility(View.GONE);
            }

            // Any non-zero badgeCnt shows "N" rather than the number.
            if (project.badgeCnt == 0) {
                holder.badgeText.setVisibility(View.GONE);
            } else {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgeText.setText("N");
            }

            // Opens the project screen with the whole ProjectItem as an extra.
            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "project setOnClickListener");
                    Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectSubMainActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PROJECT_ITEM", project);
                    context.startActivity(intent);
                }
            });

            holder.bodyLayout.setOnLongClickListener(new ProjectLongClickListener(this, project));

            return convertView;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Logger.debug(TAG, "onCreateView : " + getUserVisibleHint());
        // Keeps this fragment instance, and its fields such as cursor, sorts and lists, across
        // configuration changes.
        setRetainInstance(true);
        // Must run before initViews(View), which reads the toolbar icons from the title bar
        // inflated here.
        updateTitleLayout();
        return initViews(inflater.inflate(R.layout.project_list_fragment, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume : ");

        // Skips the reload while a request is in flight.
        if (!isLoading) {
            reloadList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onViewCreated : ");
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the RecyclerView is already bound when the adapter is
        // created.
        initViews();
    }

    @Override
    public void onServerEvent(int id, int responseCode, int errorCode, Object object, Object requester) {
        super.onServerEvent(id, responseCode, errorCode, object, requester);
    }

    /**
     * Clears focus from the search box, then hides the keyboard for its window. searchText must
     * already be bound.
     */
    public void hideSoftKeyboard() {
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    /**
     * Key events are not consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both entries open the writing screen, bringing an existing instance to the front.
            case R.id.btn_start:
            case R.id.project_titlebar_new_icon:

                Intent intent = new Intent(getContext(), ProjectWriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.category_plate:
                showCategoryList();
                break;

            // 프로젝트 검색 버튼
            case R.id.layout_search_request:

                // The search button restarts the filtered search at the first page (callItem 4)
                // and enables the order and filter icons.
                lastContentId = -1;
                loadFilteredProjects(4);
                searchFilterIcon.setEnabled(true);
                searchOrderIcon.setEnabled(true);
                break;

            // 프로젝트, 타임라인
            case R.id.project_titlebar_timeline_icon:
                // Leaves the keyboard closed, switches to the timeline and resets the cursor, so
                // updateLayoutMode fetches the first timeline page.
                hideSoftKeyboard();
                projectMode = false;
                lastContentId = -1;
                updateLayoutMode();
                break;

            // Goes back to project mode. updateLayoutMode then reloads or shows search depending
            // on sortType.
            case R.id.project_titlebar_close_icon:
                projectMode = true;
                lastContentId = -1;
                updateLayoutMode();
                break;

            // 검색
            case R.id.project_titlebar_searchmode_start_icon:

                // The current sort is stored so that closing search can restore it. The order and
                // filter icons stay disabled until a search returns results.
                projectMode = true;
                lastContentId = -1;

                previousSortType = sortType;
                sortType = 2;

                searchStartIcon.setVisibility(View.GONE);
                searchFilterIcon.setEnabled(false);
                searchOrderIcon.setEnabled(false);

                updateLayoutMode();
                break;
            // Opens the order dialog. A new choice resets the cursor and reloads.
            case R.id.project_titlebar_searchmode_order_icon:
                // 정렬 옵션 다이얼로그
                Logger.info(TAG, "project_titlebar_searchmode_order_icon:" + nameSortOrder);
                showSortOrderDialog();
                break;

            // Clears the text, the filters and the cursor, then restores the sort used before
            // search. For example, if sortType was 1 before search, it returns to 1 and
            // loadProjects runs again.
            case R.id.project_titlebar_searchmode_close_icon:

                searchText.setText("");
                searchKeyword = "";
                projectMode = true;
                lastContentId = -1;

                // 검색 옵션 초기화
                resetSearchOption();
                sortType = previousSortType;
                updateLayoutMode();

                break;

            case R.id.project_titlebar_searchmode_filter:
                // 필터 항목 표시
                lastContentId = -1;
                // Opening the filter panel resets the cursor and disables the order and filter
                // icons. While the panel is open, reloadList does not refresh the list.
                searchFilterIcon.setEnabled(false);
                searchOrderIcon.setEnabled(false);

                categorySubLayout.setVisibility(View.VISIBLE);
                break;

            // Each chip group has three values, 0, 1 and 2, and selects exactly one chip. Only
            // state changes; the search button sends the request.
            case R.id.project_word_is_going_all:
                goingFilter = 0;
                goingAllView.setSelected(true);
                goingIngView.setSelected(false);
                goingEndedView.setSelected(false);
                break;

            case R.id.project_word_is_going_ing:
                goingFilter = 1;
                goingAllView.setSelected(false);
                goingIngView.setSelected(true);
                goingEndedView.setSelected(false);
                break;

            case R.id.project_word_is_going_ended:
                goingFilter = 2;
                goingAllView.setSelected(false);
                goingIngView.setSelected(false);
                goingEndedView.setSelected(true);
                break;

            case R.id.project_word_is_open_all:
                openFilter = 0;
                openAllView.setSelected(true);
                openTrueView.setSelected(false);
                openFalseView.setSelected(false);
                break;

            case R.id.project_word_is_open_true:
                openFilter = 1;
                openAllView.setSelected(false);
                openTrueView.setSelected(true);
                openFalseView.setSelected(false);
                break;

            case R.id.project_word_is_open_false:
                openFilter = 2;
                openAllView.setSelected(false);
                openTrueView.setSelected(false);
                openFalseView.setSelected(true);
                break;

            case R.id.project_word_is_presence_all:
                presenceFilter = 0;
                presenceAllView.setSelected(true);
                presenceMineView.setSelected(false);
                presenceIngView.setSelected(false);
                break;

            case R.id.project_word_is_presence_mine:
                presenceFilter = 1;
                presenceAllView.setSelected(false);
                presenceMineView.setSelected(true);
                presenceIngView.setSelected(false);
                break;

            case R.id.project_word_is_presence_ing:
                presenceFilter = 2;
                presenceAllView.setSelected(false);
                presenceMineView.setSelected(false);
                presenceIngView.setSelected(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.debug(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());

        // Becoming visible returns to project mode, closes the filter panel, reloads the saved
        // sort and resets the filters before the layout is rebuilt.
        if (isVisibleToUser) {
            projectMode = true;
            if (categorySubLayout != null) {
                categorySubLayout.setVisibility(View.GONE);
            }

            sortType = AppPreferences.getInstance().getProjectSort();
            resetSearchOption();

            // Exceptions are ignored, because views touched here may not exist yet on early calls.
            try {
                updateLayoutMode();
                clearSearch();
            } catch(Exception e) {
                // 에러 무시
            }
        }

        // Runs for both true and false; updateTitleLayout itself hands the bar over only when
        // visible and added.
        updateTitleLayout();
    }

    @Override
    public boolean isActive() {
        // The keyboard is hidden on every call, whether or not a step is handled.
        hideSoftKeyboard();

        // Handles one step per call, in this order: close dialogs, leave the timeline, leave
        // search, clear a pending search. It returns true when a step was taken.
        if (dialogManager.isAnyDialogShowing()) {
            dialogManager.dismissAll();
            return true;
        }

        if (!projectMode) {
            projectMode = true;
            lastContentId = -1;
            updateLayoutMode();
            return true;
        }

        // Leaving search restores the sort saved when search began, then reloads through
        // updateLayoutMode.
        if (sortType == 2) {
            projectMode = true;
            lastContentId = -1;
            sortType = previousSortType;
            updateLayoutMode();
            return true;
        }

        if (searchPending) {
            clearSearch();
            return true;
        }
        // False means nothing was left to undo.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.debug(TAG, "RESULT_OK");
                    // With request code 1000 and RESULT_OK, the returned project is only logged.
                    ProjectItem projectItem = (ProjectItem) data.getSerializableExtra("PROJECT_ITEM");
                    Logger.debug(TAG, "title:" + projectItem.title);
                    Logger.debug(TAG, "id:" + projectItem.projectId);
                    Logger.debug(TAG, "name:" + projectItem.title);
                    Logger.debug(TAG, "summary:" + projectItem.summary);

                } else {
                    Logger.debug(TAG, "RESULT_OK else ");
                }
        }
    }

    private void setLoading(boolean isLoading) {
    }

    @Override
    public void onRefresh(RefreshDirection direction) {

        Logger.debug(TAG, "onRefresh");
        // Only a pull from the top reloads, and always from the first page.
        if (direction == RefreshDirection.TOP) {
            lastContentId = -1;
            reloadList();
        }
    }

    @Override
    public void onMenuSelected(final ProjectItem project, int position) {

        Logger.info(TAG, "onItemClick position:" + position);
        // Menu positions work as follows. Position 0 depends on status: finished projects (status
        // 1) offer delete to the owner and leave to everyone else, and any other project opens the
        // color picker. Position 1 toggles the pin. Position 2 lets non-owners leave and lets the
        // owner finish the project. Ownership compares ownerId with BaseFragment.myUserId.
        if (position == 0) {

            // 진행중인 프로젝트만 색상변경 가능
            if (project.status == 1) {

                // The owner, meaning BaseFragment.myUserId equals creatorUserId, is asked to
                // delete. Anyone else is asked to leave. Each request is sent from the dialog's
                // dismiss callback.
                if (BaseFragment.myUserId == project.creatorUserId) {
                    dialogManager.showConfirm(getString(R.string.delete_project_popup_msg), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            deleteProject(project.projectId);
                        }
                    });

                } else {
                    dialogManager.showConfirm(getString(R.string.exit_project_popup_msg), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exitProject(project.projectId);
                        }
                    });
                }
            } else {
                // Projects with any status other than 1 open the color picker.
                showColorPicker(project);
            }

        } else if (position == 1) {

            // "Y" becomes "N", and any other value becomes "Y"; the current color is sent
            // unchanged.
            String pin = ("Y".equals(project.pinYn)) ? "N" : "Y";
            updateProjectSetting(project.projectId, pin, project.projectColor);

        } else if (position == 2) {

            // Non-owners are asked to leave. The creator is asked to finish the project instead.
            if (BaseFragment.myUserId != project.creatorUserId) {
                dialogManager.showConfirm(getString(R.string.exit_project_popup_msg), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitProject(project.projectId);
                    }
                });

            } else {
                dialogManager.showConfirm(getString(R.string.finish_project_popup_msg), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishProject(project.projectId);
                    }
                });
            }
        }
    }
}
