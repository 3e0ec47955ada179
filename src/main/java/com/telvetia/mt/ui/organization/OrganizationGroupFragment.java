/*
 * Shows the company organization as an expandable tree in which rows can be checked, then passes
 * the checked members to a talk or letter screen, or returns their ids to the calling activity.
 * The request methods send their requesters with the shared handler, and
 * OrganizationResponseHandler then fills displayedMembers and fetchedMembers, calls rebuildTree
 * and re-expands the positions kept in checkedIds. Each row's position in displayedMembers is its
 * tree node id, so inserting a batch shifts the ids of every later row. Check state lives in two
 * places that must agree: each UserProfile's checked flag and the static selectedMembers list.
 * toggleMemberCheck, applyChildChecks and updateParentChecks keep these in step down and up the
 * depth hierarchy. isDataRequesting is set before each request and cleared by the handler, and
 * most user actions are refused while it is set.
 */
package com.telvetia.mt.ui.organization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout.OnRefreshListener;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR000Requester;
import com.telvetia.mt.protocol.talk.PPADDR001Requester;
import com.telvetia.mt.protocol.talk.PPADDR003Requester;
import com.telvetia.mt.protocol.talk.PPADDRD01Requester;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.telvetia.mt.ui.organization.adapter.OrganizationTreeViewAdapter;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.utils.widget.treeview.TreeAdapter;
import com.telvetia.mt.utils.widget.treeview.TreeAdapterImpl;
import com.telvetia.mt.utils.widget.treeview.TreeNode;
import com.telvetia.mt.utils.widget.treeview.TreeNodeManager;
import com.telvetia.mt.utils.widget.treeview.TreeViewList;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 조직도 그룹 메뉴 클래스
 */
public class OrganizationGroupFragment extends BaseFragment
        implements View.OnKeyListener, OnRefreshListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Package-visible so that OrganizationResponseHandler writes its log lines under the same tag.
     */
    static final String TAG = OrganizationGroupFragment.class.getSimpleName();

    protected static final int VIEW_TYPE_HEADER = 2;
    protected static final int VIEW_TYPE_FOOTER = 4;

    private Button backButton;
    private TextView titleView;
    private Button confirmButton;
    Button closeButton;

    /**
     * Package-visible because the handler stops its spinner after every response.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;

    private View emptyLayout;
    private View refreshLayout;

    private TreeViewList treeView;
    OrganizationTreeViewAdapter adapter;

    /**
     * Replaced by a new instance on every rebuildTree call, so no expansion state survives in it
     * between rebuilds.
     */
    private TreeNodeManager<Long> treeNodeManager;
    /**
     * Tree level of each row, at the same index as the row in displayedMembers.
     */
    private int[] nodeIndexes;

    private OrganizationTreeViewAdapter.OnItemClickListener itemClickCallback;

    private View searchLayout;
    private CustomEditText searchEditText;
    private Button searchClearButton;
    /**
     * Read from the IS_FAVORITE_GROUP_SELECT argument in initViews. When true, select mode is
     * forced on, the installed test is skipped when checking children, and confirm returns ids to
     * the caller instead of opening send options.
     */
    private boolean isFavoriteGroupSelect = false;

    /**
     * Only filled in favorite mode, from EXCEPTION_LIST. After every load the handler checks each
     * member whose id appears here, so these members show as already selected.
     */
    ArrayList<UserProfile> exceptionList;

    /**
     * Package-visible because the handler sets the result count after a search completes.
     */
    TextView searchCountView;
    private View searchDividerView;

    private LayoutInflater layoutInflater = null;

    /**
     * Static, so one selection list is shared by every instance of this fragment. initViews
     * replaces it and onDestroy clears it.
     */
    static ArrayList<UserProfile> selectedMembers;
    /**
     * Shared by the adapter and by every TreeNodeManager built in rebuildTree. The handler calls
     * addNode(null) on it when no group has to be re-expanded.
     */
    TreeAdapter<Long> treeModel = new TreeAdapterImpl<Long>();

    /*
     * 한 페이지의 조직 항목 수
     */
    private int pageSize = 10;

    /**
     * 현재 트리뷰에 표시중인 리스트
     */
    ArrayList<UserProfile> displayedMembers = null;

    /**
     * 회사, 본부, 부서 또는 그룹 선택시 데이터를 보관하는 리스트
     */
    ArrayList<UserProfile> fetchedMembers = null;

    /**
     * Replaced in initViews by the session's group code and by onActivityResult. It is sent with
     * every PPADDR001 request, and onActivityResult compares against it to skip reloading the same
     * company.
     */
    private String companyCode = "tion";
    private String companyName = "";
    protected UserProfile userProfile = null;
    /**
     * Node id (row position) of the group whose expansion request is in flight. The handler uses
     * it to shift checkedIds past the inserted rows, then sets it back to null.
     */
    Long clickedItemId = null;

    // 접힌 부서의 체크박스를 선택한 경우, 부서를 펼친 뒤 다시 체크하기 위해 위치를 보관
    Long reselectItemId = null;

    /**
     * Set before each request and cleared by the handler for every message. Clicks, the back key,
     * pull-to-refresh and group expansion are refused while it is true.
     */
    boolean isDataRequesting = false;
    /**
     * True while a pull-to-refresh reload runs, so the top-level request methods skip the footer
     * spinner, since the pull spinner already shows progress.
     */
    boolean isRefreshing = false;

    /**
     * updateTitleCount does nothing unless this is true. The close button sets it to true, and
     * back sets it to false outside favorite mode.
     */
    private boolean isSelectMode = false;


    /**
     * After each toggle it is set equal to selectedMembers.size().
     */
    private int selectedCount = 0;

    /**
     * Row positions that the handler passes to adapter.addItem after each rebuild. Clicking an
     * expanded group row adds its position if absent and removes it if present. A completed
     * expansion adds clickedItemId. A top-level load clears the list because every old position
     * becomes stale.
     */
    ArrayList<Long> checkedIds = new ArrayList<Long>();

    /**
     * The handler writes this on failures, and its error tail shows the retry, list or empty
     * layout that matches it.
     */
    public enum ViewState {VIEW_NONE, VIEW_EMPTY, VIEW_TREELIST, VIEW_REFRESH}

    ViewState viewState = ViewState.VIEW_NONE;
    /**
     * 주소록 검색 모드
     */
    protected boolean isSearchMode = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The handler is bound to this instance, and every requester built here is given it, so
     * responses reach OrganizationResponseHandler.handleMessage.
     */
    public OrganizationGroupFragment() {
        super();
        handler = new OrganizationResponseHandler(this);
    }

    /**
     * Orders profiles by ascending id and is used to keep selectedMembers sorted after every
     * toggle.
     */
    private Comparator<UserProfile> memberComparator = new Comparator<UserProfile>() {
        public int compare(UserProfile t1, UserProfile t2) {
            return (t1.getId() > t2.getId()) ? 1 : -1;
        }
    };

    /**
     * Handles the per-row buttons. Each view's tag must hold the row's position in
     * displayedMembers. Untagged views and positions outside the list are ignored, as are all
     * clicks while pull-to-refresh is running.
     */
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position;

            if (swipeRefreshLayout.isRefreshing()) {
                Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                return;
            }

            if (view.getTag() == null) {
                return;
            }

            position = ((Integer) view.getTag()).intValue();

            if (position < 0) {
                return;
            }

            if (position >= displayedMembers.size()) {
                return;
            }

            UserProfile member = displayedMembers.get(position);

            if (member == null) {
                return;
            }

            // The conversation button on a type-1 row replaces the whole selection with that row's
            // eligible child members. It then offers a single talk option that leads to
            // showSendOptions. On a type-0 row it does nothing.
            if (view.getId() == R.id.conversation_btn) {
                if (member.getType() == 0) {
                    return;
                }

                if (selectedMembers == null) {
                    selectedMembers = new ArrayList<UserProfile>();
                } else {
                    selectedMembers.clear();
                }

                // applyChildChecks only walks rows that are already in displayedMembers, so a
                // group whose members were never loaded adds nothing here. This path does not
                // apply the 150 limit, which showSendOptions checks again.
                applyChildChecks(position, member, true);

                String[] itemNames = new String[]{context.getResources().getString(R.string.organization_profile_talk)};

                dialogManager.showSelectionListWithFlags(itemNames, false,
                        new ListDialog.ItemCallback() {

                            @Override
                            public void onItemSelected(View v, int which, Object data) {
                                if (which == 0) {
                                    OrganizationGroupFragment.this.showSendOptions();
                                }
                            }
                        }, null, context.getResources().getString(R.string.cancel), true, false);
            } else if (view.getId() == R.id.checkBox_layer || view.getId() == R.id.checkBox) {
                toggleMemberCheck(position, member);
            }
        }
    };

    /**
     * Entering select mode clears the check flags on displayed rows only. Both directions empty
     * selectedMembers and reset the count, and pull-to-refresh is disabled while selecting so a
     * reload cannot replace rows that hold checks.
     */
    private void setSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            // Callers set the isSelectMode field before calling, so updateTitleCount already sees
            // the new mode and writes the selection title.
            updateTitleCount(0);

            closeButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            // Confirm stays disabled until updateTitleCount sees a count above zero.
            confirmButton.setEnabled(false);


            // 체크 플래그 해제
            for (UserProfile member : displayedMembers) {
                if (member.isChecked()) {
                    member.setChecked(false);
                }
            }
        } else {
            titleView.setText(context.getString(R.string.organization_title));

            closeButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }

        this.selectedCount = 0;

        if (selectedMembers != null && selectedMembers.size() > 0) {
            selectedMembers.clear();
        }

        swipeRefreshLayout.setEnabled(!isSelectMode);
        adapter.setCheckMode(isSelectMode);
    }

    /**
     * Flips one row's check. A type-0 row is added to or removed from selectedMembers. A type-1
     * row checks or unchecks its eligible descendants, and if it is collapsed, its members are
     * requested first and this method runs again from the handler. Checking is limited to 150
     * selections and an overflow is rolled back. updateParentChecks then updates the ancestor
     * groups before the row's own flag is written.
     */
    void toggleMemberCheck(int position, UserProfile member) {
        boolean isChecked = !member.isChecked();

        if (isChecked) {
            if (selectedMembers == null) {
                selectedMembers = new ArrayList<>();
            }

            if (member.getType() == 0) {
                setMemberChecked(member, isChecked);
            } else {
                // rebuildTree gives nodes the ids 0..n-1 in list order, so the row position is
                // also the node id.
                Long itemId = new Long(position);
                TreeNode<Long> node = adapter.getNode(itemId);
                if (!node.isExpanded()) {
                    // A group is left unchecked without any message while a request is running or
                    // when its total is zero.
                    if (isDataRequesting || member.getGroupTotal() == 0) {
                        return;
                    }
                    clickedItemId = itemId;
                    // reselectItemId makes the PPADDR001 handler leave clickedItemId out of
                    // checkedIds and call toggleMemberCheck on the group after inserting its rows.
                    reselectItemId = itemId;

                    // Only department requests are used here, and nested depths show the loading
                    // dialog.
                    requestDepartmentMembers(member.getId(), member.getDepth());

                    return;
                }

                applyChildChecks(position, member, isChecked);
            }

            this.selectedCount = selectedMembers.size();

            // The limit is tested after adding. For example, 140 selected plus a group that
            // contributes 15 gives 155, which is over 150. The group's children are then unchecked
            // and removed again, the title is recounted and the limit dialog is shown.
            if (this.selectedCount > 150) {
                member.setChecked(false);

                if (member.getType() == 1) {
                    applyChildChecks(position, member, false);
                } else {
                    setMemberChecked(member, false);
                }

                this.selectedCount = selectedMembers.size();
                updateTitleCount(this.selectedCount);

                adapter.notifyDataChanged();

                String limitText = context.getResources().getString(R.string.talk_limit);
                String message = null;

                // Favorite selection shows its own message text but uses the same limit of 150.
                if (isFavoriteGroupSelect) {
                    message = String.format(getResources().getString(R.string.favorite_member_limit), 150);
                } else {
                    message = String.format(limitText, 150);
                }

                dialogManager.showMessage(message, context.getResources().getString(R.string.confirm));

                return;
            }

            // Keeping the list sorted by id means the ids handed on by showSendOptions or the
            // favorite confirm come in ascending order.
            Collections.sort(selectedMembers, memberComparator);
        } else {
            if (member.getType() == 0) {
                setMemberChecked(member, isChecked);
            } else {
                applyChildChecks(position, member, isChecked);
            }

            this.selectedCount = selectedMembers.size();
            Collections.sort(selectedMembers, memberComparator);
        }

        // Parents are updated before this row's own flag changes. The sibling scan skips this row
        // by id, so the order does not affect that scan.
        updateParentChecks(position, member, isChecked);

        // For a type-1 row this is the only place its own flag is set, because applyChildChecks
        // changes descendants only.
        member.setChecked(isChecked);
        adapter.notifyDataChanged();

        updateTitleCount(selectedMembers.size());
    }

    /**
     * Despite the name, this returns a tree level for every row, not only for checked ones. It
     * uses depth in search mode and depth minus one otherwise, so depths [1, 2, 2] become levels
     * [0, 1, 1] in the tree view.
     */
    private int[] collectCheckedIndexes(ArrayList<UserProfile> list) {
        int[] checkedIndexArray = new int[list.size()];
        int indexArrayPos = 0;

        for (UserProfile profile : list) {
            if (isSearchMode) {
                checkedIndexArray[indexArrayPos] = profile.getDepth();
            } else {
                checkedIndexArray[indexArrayPos] = profile.getDepth() - 1;
            }
            ++indexArrayPos;
        }

        return checkedIndexArray;
    }

    /**
     * Must run after every change to displayedMembers, because node ids are list positions. All
     * rows start from a fresh manager, and the handler then restores expansion from checkedIds.
     */
    final void rebuildTree() {
        treeNodeManager = new TreeNodeManager<Long>(treeModel);
        nodeIndexes = collectCheckedIndexes(displayedMembers);
        treeNodeManager.clear();
        for (int i = 0; i < nodeIndexes.length; ++i) {
            treeNodeManager.add((long) i, nodeIndexes[i]);
        }
    }

    /**
     * Walks the rows of fetchedMembers after index until a row is not deeper than the group.
     * upperGroupId follows the most recent type-1 row seen, so only type-0 rows whose direct
     * parent is that row are counted. For example, for group G followed by A(G, installed), B(G,
     * not installed), S(type 1) and C(S, installed, own user), total is 3 and installed is 2.
     * Without the own user that leaves 1, so G can be checked.
     */
    final int updateChildCount(int index, UserProfile member, boolean hasFooter) {
        int totalCount = 0;
        int installedCount = 0;
        int upperGroupId = member.getId();
        boolean isSessionExist = false;

        for (int i = index + 1; i < fetchedMembers.size(); i++) {
            UserProfile fetchedMember = fetchedMembers.get(i);

            // The first row at the group's depth or shallower ends the group's span.
            if (member.getDepth() >= fetchedMember.getDepth()) {
                break;
            }

            if (fetchedMember.getType() == 0) {
                if (upperGroupId == fetchedMember.getUpperGroupId()) {
                    totalCount++;
                    if (fetchedMember.isInstalled()) {
                        installedCount++;
                    }
                    if (fetchedMember.getId() == myUserId) {
                        isSessionExist = true;
                    }
                }
            } else {
                upperGroupId = fetchedMember.getId();
            }
        }

        // The stored installed count still includes the current user. Only the enable test below
        // excludes them.
        member.setInstalledMemberCount(installedCount);

        // Excluding the current user means a group whose only installed member is that user cannot
        // be checked outside favorite mode.
        installedCount = isSessionExist ? installedCount - 1 : installedCount;
        if (isFavoriteGroupSelect) {
            member.setCheckEnable(true);
        } else {
            if (installedCount > 0) {
                member.setCheckEnable(true);
            } else {
                member.setCheckEnable(false);
            }
        }

        return totalCount;
    }

    /**
     * Shows the loading footer and sends a PPADDR000 request for the given page. Offline, it shows
     * the retry layout instead.
     */
    private void requestCompanyMembers(int page) {
        if ((this.activity == null) || (this.activity.isFinishing())) {
            return;
        }

        // Without a network, the request flags are cleared so later taps are not blocked, and the
        // retry layout replaces the list. setRefreshVisible(true) also empties it.
        if (!checkNetwork()) {
            isDataRequesting = false;
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            setFooterVisible(false);
            setRefreshVisible(true);
            setListVisible(false);
            setEmptyVisible(false);

            return;
        }

        isDataRequesting = true;
        isRefreshing = false;
        setFooterVisible(true);
        setRefreshVisible(false);
        setListVisible(true);
        setEmptyVisible(false);

        TALKTasRequester requester = new PPADDR000Requester(context, "", page, 10000, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Loads a group's members with a PPADDRD01 request. The requester carries the depth so the
     * handler knows whether to replace the list (depth 1) or to insert after the group row with
     * the requested id (any other depth).
     */
    private void requestGroupMembers(int groupIdnfr, int depth) {
        if ((this.activity == null) || (this.activity.isFinishing())) {
            return;
        }

        // Depth 1 is the top-level load, which alone checks the network, switches the layouts and
        // clears checkedIds.
        if (depth == 1) {
            if (!checkNetwork()) {
                isDataRequesting = false;
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                setFooterVisible(false);
                setRefreshVisible(true);
                setListVisible(false);
                setEmptyVisible(false);

                return;
            }

            setRefreshVisible(false);
            setListVisible(true);
            setEmptyVisible(false);

            if (!isRefreshing) {
                setFooterVisible(true);
            } else {
                setFooterVisible(false);
            }

            checkedIds.clear();
        }

        isDataRequesting = true;

        PPADDRD01Requester requester = new PPADDRD01Requester(context, groupIdnfr, 1, 1500, handler);
        requester.depth = depth;
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Loads department members with a PPADDR001 request. Depth 0 is the top-level load used by
     * init, refresh, retry and a company change. Other depths insert under an existing group and
     * show a modal loading dialog, which the 12405 handler dismisses.
     */
    private void requestDepartmentMembers(int departmentIdnfr, int depth) {
        if ((this.activity == null) || (this.activity.isFinishing())) {
            return;
        }

        if (depth == 0) {
            if (!checkNetwork()) {
                isDataRequesting = false;
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                setFooterVisible(false);
                setRefreshVisible(true);
                setListVisible(false);
                setEmptyVisible(false);

                return;
            }

            setRefreshVisible(false);
            setListVisible(true);
            setEmptyVisible(false);

            if (!isRefreshing) {
                setFooterVisible(true);
            } else {
                setFooterVisible(false);
            }

            // The list is about to be replaced, so the stored expanded positions would point at
            // the wrong rows.
            checkedIds.clear();
        } else {
            dialogManager.showLoading();
        }

        isDataRequesting = true;

        PPADDR001Requester requester = new PPADDR001Requester(context, companyCode, departmentIdnfr, 1, 10000, 0, "0", handler);
        requester.depth = depth;
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Unlike the tree loads, there is no network check here. Search mode is turned on before
     * sending, so collectCheckedIndexes uses raw depths, and back or clear return to the tree
     * through initViews.
     */
    private void requestSearchResults(String keyword) {
        isDataRequesting = true;
        isSearchMode = true;
        adapter.setSearchMode(isSearchMode);

        setRefreshVisible(false);
        setListVisible(true);
        setEmptyVisible(false);
        setFooterVisible(true);

        // 조직도 검색 요청
        TALKTasRequester requester = new PPADDR003Requester(context, keyword, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }


    /**
     * Walks the rows after index until one is not deeper than the group. Type-1 descendants become
     * the current parent, and their flag follows isChecked if they are check-enabled. Type-0 rows
     * are changed only when their parent is the current parent, they are installed (or favorite
     * mode is on), and they are not the current user. For example, in G[A, S[C], D], reaching S
     * switches the parent to S, so D, whose parent is G, is skipped.
     */
    private void applyChildChecks(int index, UserProfile member, boolean isChecked) {
        int upperGroupId = member.getId();
        int sessionId = myUserId;

        for (int i = index + 1; i < displayedMembers.size(); i++) {
            UserProfile m = displayedMembers.get(i);

            // A row at the group's depth or shallower starts the next sibling group.
            if (member.getDepth() >= m.getDepth()) {
                break;
            }

            if (m.getType() == 0) {
                boolean isInstalled = m.isInstalled();

                if (isFavoriteGroupSelect) {
                    isInstalled = true;
                }

                // The current user never enters the selection through a group check.
                if (upperGroupId == m.getUpperGroupId() && isInstalled && m.getId() != sessionId) {
                    if (isChecked) {
                        boolean isExists = false;

                        // The linear scan by id keeps selectedMembers free of duplicates when
                        // sub-groups overlap earlier checks.
                        for (int j = 0; j < selectedMembers.size(); j++) {
                            if (m.getId() == selectedMembers.get(j).getId()) {
                                isExists = true;

                                break;
                            }
                        }

                        if (!isExists && m.isCheckEnable()) {
                            selectedMembers.add(m);
                            m.setChecked(true);
                        }
                    } else {
                        for (int j = 0; j < selectedMembers.size(); j++) {
                            if (m.getId() == selectedMembers.get(j).getId()) {
                                if (m.isCheckEnable()) {
                                    selectedMembers.remove(j);
                                    m.setChecked(false);
                                }

                                break;
                            }
                        }
                    }
                }
            } else {
                // Later type-0 rows are matched against this nested group until another type-1 row
                // replaces it.
                upperGroupId = m.getId();

                if (isChecked) {
                    if (m.isCheckEnable()) {
                        m.setChecked(true);
                    }
                } else {
                    if (m.isCheckEnable()) {
                        m.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Updates ancestors after a row's check changes. currentRank is the position of the row's
     * parent, and the method returns early if the parent is not displayed, as for top-level rows.
     * Checking marks the row and walks upward, marking expanded enabled groups until a shallower
     * group still has an unchecked eligible row. Unchecking clears the whole chain of ancestors.
     */
    private void updateParentChecks(int position, UserProfile member, boolean isChecked) {
        int upperGroupId = member.getUpperGroupId();
        int limit = displayedMembers.size();
        int currentRank = -1;

        for (int i = 0; i < limit; i++) {
            if (upperGroupId == displayedMembers.get(i).getId()) {
                currentRank = i;

                break;
            }
        }

        // Rows whose parent is not in the list, such as top-level rows or search results, have no
        // group to update.
        if (currentRank < 0) {
            return;
        }

        if (isChecked) {
            boolean underAllChecked = true;
            // The whole list is scanned forward for other rows with the same parent. Any enabled
            // sibling that is still unchecked stops the upward marking.
            Iterator<UserProfile> revIter = displayedMembers.iterator();

            while (revIter.hasNext()) {
                UserProfile member2 = revIter.next();

                if ((member2.getUpperGroupId() == upperGroupId) && (member2.getId() != member.getId())) {
                    Logger.log(TAG, "name : " + member2.getName() + ", type : " + member2.getType() + ", isCheckEnable : " + member2.isCheckEnable() + ", isChecked : " + member2.isChecked());

                    if (member2.isCheckEnable() && !member2.isChecked()) {
                        underAllChecked = false;

                        break;
                    }
                }
            }

            Logger.log(TAG, "underAllChecked : " + underAllChecked);

            // Only when every eligible sibling is checked does the walk above the row start.
            if (underAllChecked) {
                displayedMembers.get(position).setChecked(true);

                boolean isSuperiorAllChecked = true;

                // Walks upward from the row just above. Type-1 rows that are shallower than the
                // row are tested for unchecked eligible siblings below them. A type-0 row that is
                // unchecked, installed and not the current user also stops the walk.
                for (int i = position - 1; i >= 0; --i) {
                    if (displayedMembers.get(i).getType() == 1) {
                        if (!isSuperiorAllChecked) {
                            break;
                        }

                        Long itemId = new Long(i);
                        TreeNode<Long> node = adapter.getNode(itemId);

                        if (displayedMembers.get(i).isCheckEnable() && node.isExpanded()) {
                            displayedMembers.get(i).setChecked(true);
                        }

                        // For a shallower group, the rows after it that share its parent are
                        // searched. One unchecked eligible row, either a member or a group, stops
                        // further marking.
                        if (displayedMembers.get(i).getDepth() < displayedMembers.get(position).getDepth()) {
                            boolean isFound = false;

                            for (int j = (i + 1); j < displayedMembers.size(); ++j) {
                                UserProfile m = displayedMembers.get(j);

                                if (displayedMembers.get(i).getUpperGroupId() == m.getUpperGroupId()) {
                                    if (m.getType() == 0) {
                                        if (m.isInstalled() && !m.isChecked() && m.getId() != myUserId) {
                                            isFound = true;

                                            break;
                                        }
                                    } else {
                                        // type : 1
                                        if (m.isCheckEnable() && !m.isChecked()) {
                                            isFound = true;

                                            break;
                                        }
                                    }

                                }
                            }

                            if (isFound) {
                                isSuperiorAllChecked = false;

                                break;
                            }
                        }
                    } else {
                        if (!displayedMembers.get(i).isChecked() && displayedMembers.get(i).isInstalled() && !(displayedMembers.get(i).getId() == myUserId)) {
                            break;
                        }
                    }
                }
            }
        } else {
            // Walks from the parent upward. Each time a row matches the current parent id, it is
            // unchecked and its own parent becomes the next target. For a member of S inside G,
            // this clears S and then G.
            for (int i = currentRank; i >= 0; --i) {
                if (displayedMembers.get(i).getType() == 1) {
                    if (upperGroupId == displayedMembers.get(i).getId()) {
                        displayedMembers.get(i).setChecked(false);

                        upperGroupId = displayedMembers.get(i).getUpperGroupId();
                    }
                }
            }
        }
    }

    final void setEmptyVisible(boolean isVisible) {
        if (emptyLayout == null) {
            return;
        }

        emptyLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Footer count tests keep the loading footer attached at most once. Showing it disables
     * pull-to-refresh and hiding it enables pull-to-refresh again, so a pull cannot start while
     * the footer spinner runs.
     */
    final void setFooterVisible(boolean isVisible) {
        if (isVisible) {
            if (treeView != null && treeView.getFooterViewsCount() == 0) {
                footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                treeView.addFooterView(footerView);
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
        } else {
            if (treeView != null && treeView.getFooterViewsCount() == 1) {
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                treeView.removeFooterView(footerView);
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    final void setRefreshVisible(boolean isVisible) {
        if (refreshLayout == null) {
            return;
        }

        // Showing the retry layout also empties the list and rebuilds the tree. performSearch and
        // initViews call this to clear the old rows before a new request.
        if (isVisible) {
            displayedMembers.clear();
            adapter.setMemberList(displayedMembers);
            rebuildTree();
        }

        refreshLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds by id without duplicates and sets the flag. Removal clears the flag only when the id
     * was in the list. selectedMembers must already exist, which initViews ensures.
     */
    final void setMemberChecked(UserProfile profile, boolean isChecked) {
        if (isChecked) {
            boolean isExists = false;

            for (int i = 0; i < selectedMembers.size(); i++) {
                UserProfile oldProfile = selectedMembers.get(i);

                if (profile.getId() == oldProfile.getId()) {
                    isExists = true;

                    break;
                }
            }

            if (!isExists) {
                selectedMembers.add(profile);
            }

            profile.setChecked(true);
        } else {
            for (int i = 0; i < selectedMembers.size(); i++) {
                UserProfile oldProfile = selectedMembers.get(i);

                if (oldProfile.getId() == profile.getId()) {
                    selectedMembers.remove(i);
                    profile.setChecked(false);

                    break;
                }
            }
        }
    }

    /**
     * Has an effect only in select mode. A count above zero appends " (n)" to the title and
     * enables confirm, and zero disables confirm.
     */
    final void updateTitleCount(int count) {
        if (!isSelectMode) {
            return;
        }

        String titleText = getResources().getString(R.string.talk_add_list_title);

        if (isFavoriteGroupSelect) {
            titleText = getResources().getString(R.string.favorit_group_select_member_title);
        }

        if (count > 0) {
            titleText += " (" + count + ")";

            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }

        titleView.setText(titleText);
    }

    /**
     * The search count row shows only in search mode while the list is visible. Its text uses the
     * list size at call time, so the search handler sets the text again after filling the list.
     */
    final void setListVisible(boolean isVisible) {
        if (treeView == null) {
            return;
        }

        treeView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isSearchMode) {
            if (isVisible) {
                searchCountView.setVisibility(View.VISIBLE);
                searchDividerView.setVisibility(View.VISIBLE);
                // Called before new results arrive, this shows the size of the current list, which
                // the handler then replaces.
                searchCountView.setText(getString(R.string.search_count, displayedMembers.size()));
            } else {
                searchCountView.setVisibility(View.GONE);
                searchDividerView.setVisibility(View.GONE);
            }
        } else {
            searchCountView.setVisibility(View.GONE);
            searchDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while a request runs. An empty adapter turns pull-to-refresh off, because there is
     * nothing to reload from. A top pull repeats the search in search mode, and otherwise reloads
     * the top level.
     */
    @Override
    public void onRefresh(RefreshDirection direction) {
        Logger.log(TAG, "***** onRefresh : mIsDataRequesting = " + isDataRequesting);

        if (isDataRequesting) {
            return;
        }

        if (adapter.getCount() <= 0) {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);

            return;
        }

        swipeRefreshLayout.setEnabled(true);

        if (direction == RefreshDirection.TOP) {
            isRefreshing = true;

            if (isSearchMode) {
                performSearch();
            } else {
                requestDepartmentMembers(0, 0);
            }
        }
    }

    /**
     * With nothing selected, shows a notice. Otherwise it offers talk or letter, and both finish
     * the hosting activity after starting the next screen.
     */
    protected void showSendOptions() {
        if ((selectedMembers == null) || (selectedMembers.size() <= 0)) {
            dialogManager.showMessageWithOptions(context.getString(R.string.talk_no_check), context.getString(R.string.confirm), null);
            return;
        }

        String[] itemNames = new String[]{getString(R.string.tab_talk), getString(R.string.letter)};

        dialogManager.showSelectionListWithTwoMessages(itemNames, false,
                new ListDialog.ItemCallback() {

                    @SuppressLint("StringFormatMatches")
                    @Override
                    public void onItemSelected(View v, int which, Object data) {
                        if (which == 0) {
                            // Checked again here because the conversation-button path fills the
                            // selection through applyChildChecks, which has no limit test.
                            if (selectedMembers.size() > 150) {
                                final String limitText = context.getResources().getString(R.string.talk_limit);
                                String message = String.format(limitText, 150);
                                dialogManager.showMessage(message, context.getResources().getString(R.string.confirm));
                                return;
                            }

                            // 멤버 리스트 생성
                            String[] userIdList = new String[selectedMembers.size()];

                            // Ids are passed as strings, in the sorted order of selectedMembers,
                            // together with the profiles themselves.
                            for (int i = 0; i < selectedMembers.size(); ++i) {
                                userIdList[i] = "" + selectedMembers.get(i).getId();
                            }

                            Intent intent = new Intent(context, TalkConversationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("USERIDNFR_LIST", userIdList);
                            intent.putParcelableArrayListExtra("ADDRESS_LIST", selectedMembers);
                            startActivity(intent);
                            activity.finish();
                        } else if (which == 1) {
                            ArrayList<LetterAddress> receivers = new ArrayList<>();

                            for (UserProfile addr : selectedMembers) {
                                // 받는사람 생성
                                LetterAddress receiver = new LetterAddress(addr.getId(),
                                        addr.getName(),
                                        addr.getPosition(),
                                        addr.getDeptName());

                                receivers.add(receiver);
                            }

                            // The repository's receiver list is cleared first so that only this
                            // selection becomes the letter's receivers.
                            LetterRepository.Companion repository = LetterRepository.Companion;
                            repository.clearSelectLetterUserList();
                            repository.addSelectLetterUserList(receivers);

                            Intent intent = new Intent(getContext(), LetterWriteActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .putExtra("STATIC_RECEIVERS", true);
                            startActivity(intent);
                            activity.finish();
                        }
                    }
                }, null, getString(R.string.cancel));


    }

    /**
     * Validates the typed keyword and starts a search. A keyword with multibyte characters needs
     * at least 4 characters, and any other keyword needs at least 2. For example, "ab" is accepted
     * and "a" is rejected, while a three-character keyword containing a multibyte character is
     * rejected. The old rows are emptied before the request goes out.
     */
    protected void performSearch() {
        String keyword = searchEditText.getText().toString();

        Logger.log(TAG, "* requestOrganizationSearchAction() : keyword = " + keyword);

        boolean valid = false;

        // 검색어 판별 조건
        if (StringUtils2.isEmpty(keyword)) {
            // 빈 검색어
            valid = false;
        } else if (StringUtils2.hasMultiByteChars(keyword)) {
            if (keyword.length() < 4) {
                // 한글 4글자 미만
                valid = false;
            } else {
                // 한글 4글자 이상
                valid = true;
            }
        } else {
            if (keyword.length() < 2) {
                // 영문 2글자 미만
                valid = false;
            } else {
                // 영문 2글자 이상
                valid = true;
            }
        }

        if (!valid) {
            Toast.makeText(context, R.string.search_input_message_min_length, Toast.LENGTH_SHORT).show();

            return;
        }

        setRefreshVisible(true);
        requestSearchResults(keyword);
        ((InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(searchEditText
                .getWindowToken(), 0);
    }

    /**
     * Runs initViews after onCreateView has created the adapter and views that it uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    /**
     * Handles the company list opened from the title with request code 5891. -1 is
     * Activity.RESULT_OK. Choosing the current company changes nothing. A different company
     * empties the tree and reloads its top level.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 5891 || resultCode != -1) {
            return;
        }

        String newCompanyCode = data.getStringExtra("COMPANY_COCD");

        if (companyCode.equals(newCompanyCode)) {
            return;
        }

        companyName = data.getStringExtra("COMPANY_NAME");
        companyCode = newCompanyCode;

        displayedMembers.clear();
        adapter.setMemberList(displayedMembers);
        rebuildTree();

        requestDepartmentMembers(0, 0);
    }

    /**
     * Every click is refused while the pull spinner runs, and the buttons that start loads are
     * also refused while a request is in flight.
     */
    @Override
    public void onClick(View view) {
        if (swipeRefreshLayout.isRefreshing()) {
            Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

            return;
        }

        if (view.getId() == R.id.title_name) {
            if (isDataRequesting) {
                Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                return;
            }

            // The current code is passed so that the company list screen receives it.
            Intent intent = new Intent(context, OrganizationCompanyListActivity.class);
            intent.putExtra("COMPANY_COCD", companyCode);
            startActivityForResult(intent, 5891);
        } else if (view.getId() == R.id.refresh_btn) {
            if (isDataRequesting) {
                Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                return;
            }

            // 리스트 초기화
            displayedMembers.clear();
            // The adapter and tree are reset to empty before the reload, so no stale rows remain
            // clickable.
            adapter.setMemberList(displayedMembers);
            rebuildTree();

            requestDepartmentMembers(0, 0);
        } else if (view.getId() == R.id.back_btn) {
            searchEditText.setText("");
            searchEditText.clearFocus();
            searchClearButton.setVisibility(View.GONE);

            // In search mode back returns to the tree. Otherwise it leaves select mode, or closes
            // the screen if select mode is off or fixed by favorite mode.
            if (isSearchMode) {
                initViews();
            } else {
                if (isDataRequesting) {
                    Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                    return;
                }

                if (isSelectMode && !isFavoriteGroupSelect) {
                    isSelectMode = false;
                    setSelectMode(isSelectMode); // mode 초기 상태로 복구
                } else {
                    activity.finish();
                }
            }
        } else if (view.getId() == R.id.confirm_text_btn) {
            if (!confirmButton.isEnabled()) {
                return;
            }

            // In favorite mode the selected ids are returned as the activity result on its own
            // intent.
            if (isFavoriteGroupSelect) {
                String[] userIdList = new String[selectedMembers.size()];

                for (int i = 0; i < selectedMembers.size(); ++i) {
                    userIdList[i] = "" + selectedMembers.get(i).getId();
                }

                Intent intent = activity.getIntent();
                intent.putExtra("USERIDNFR_LIST", userIdList);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                showSendOptions();
            }
        } else if (view.getId() == R.id.close) {
            if (!closeButton.isEnabled()) {
                return;
            }

            // The handler enables the close button only after a successful load, so select mode
            // cannot start on an empty tree.
            isSelectMode = true;
            setSelectMode(isSelectMode);
        } else if (view.getId() == R.id.search_clear_btn) {
            if (isDataRequesting) {
                Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                return;
            }

            searchEditText.setText("");
            searchEditText.clearFocus();
            searchClearButton.setVisibility(View.GONE);
            ((InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            // Clearing the field also leaves search mode and reloads the tree.
            if (isSearchMode) {
                initViews();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires up the views. The member list given to the adapter here is still null, because the
     * lists are created in initViews and reach the adapter through setMemberList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.organization_group_list, container, false);

        // The root takes focus so that back and enter reach onKey.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(this);

        searchCountView = root.findViewById(R.id.tv_search_count);
        searchDividerView = root.findViewById(R.id.search_divider);

        LinearLayout titleBar = root.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.meettalk_main_color));

        backButton = root.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.icon_cancel_selector);
        backButton.setOnClickListener(this);

        titleView = root.findViewById(R.id.title_name);
        titleView.setLines(1);
        // 17 is Gravity.CENTER.
        titleView.setGravity(17);

        closeButton = root.findViewById(R.id.close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setBackgroundResource(R.drawable.icon_newroom_selector);
        // Disabled until the handler completes a successful load.
        closeButton.setEnabled(false);
        closeButton.setOnClickListener(this);

        confirmButton = root.findViewById(R.id.confirm_text_btn);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);

        // footer
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the footer is attached to the list separately.
        this.footerView = layoutInflater.inflate(R.layout.footerview_loading_layout, null);
        footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);

        TextView labelText = footerView.findViewById(R.id.label_text);
        labelText.setText(R.string.loading);

        emptyLayout = root.findViewById(R.id.empty_layout);

        refreshLayout = root.findViewById(R.id.refresh_layout);
        View refreshButton = refreshLayout.findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(this);

        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        setFooterVisible(false);

        adapter = new OrganizationTreeViewAdapter(context, treeModel, pageSize, displayedMembers);

        DisplayImageOptions groupOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_list_default)
                .showImageForEmptyUri(R.drawable.thumb_list_default)
                .showImageOnFail(R.drawable.thumb_list_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        adapter.setImageLoader(this.imageLoader, groupOption);
        treeView = root.findViewById(R.id.tree_list);
        // The footer is added as a non-selectable row.
        treeView.addFooterView(footerView, null, false);
        treeView.setAdapter(adapter);
        treeView.setTreeClickable(false);
        treeView.setDrawSelectorOnTop(false);

        // Row taps. A type-0 row for the current user offers their own talk room or profile, and
        // other type-0 rows open a detail screen. An expanded type-1 row is passed to
        // adapter.addItem and its position is toggled in checkedIds. A collapsed one requests its
        // members, unless a request is running or the group's total is zero.
        itemClickCallback = new OrganizationTreeViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int index, Long itemId) {

                Logger.log(TAG, "OnItemClickCallback : position = " + index);

                if (swipeRefreshLayout.isRefreshing()) {
                    Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                    return;
                }

                // Stored before any request so that the handler can place the new rows and shift
                // checkedIds.
                clickedItemId = itemId;

                final UserProfile member = displayedMembers.get(index);
                TreeNode<Long> node;

                if (member.getType() == 0) {
                    if (member.getId() == myUserId) {
                        try {
                            final TalkRoom talkRoom = TalkDAOFactory.getRoomInfoByType(context, 50, 50, myUserId);

                            String[] itemNames = new String[]{context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content),
                                    context.getResources().getString(R.string.my_profile)};

                            dialogManager.showSelectionListWithFlags(itemNames, false,
                                    new ListDialog.ItemCallback() {

                                        @Override
                                        public void onItemSelected(View v, int which, Object data) {
                                            if (which == 0) {
                                                // When no room is found, the conversation screen is
                                                // opened with only the IS_MYTALK flag.
                                                if (talkRoom != null) {
                                                    Intent intent = new Intent(context, TalkConversationActivity.class);
                                                    intent.putExtra("IS_MYTALK", talkRoom.isMyTalkRoom());
                                                    intent.putExtra("ROOM_INFO", talkRoom);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(context , TalkConversationActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("IS_MYTALK", true);

                                                    startActivity(intent);
                                                }

                                                activity.finish();
                                            } else if (which == 1) {
                                                Intent intent = new Intent(context, SettingsMyProfileActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        }
                                    }, null, context.getResources().getString(R.string.cancel), true, false);
                        } catch (DbException e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.log(TAG, e.getMessage());
                            }
                        }
                    } else {
                        Logger.log(TAG, "OnItemClickCallback : member name =  " + member.getName());

                        Intent i = new Intent(context, OrganizationDetailDialog.class);

                        i.putExtra("PROFILE_DATA", member);

                        OrganizationGroupFragment.this.startActivity(i);
                    }
                } else {
                    node = adapter.getNode(itemId);
                    if (node.isExpanded()) {
                        adapter.addItem(itemId);

                        boolean isRemoved = false;

                        if (checkedIds.size() > 0) {
                            for (int i = 0; i < checkedIds.size(); i++) {
                                if (checkedIds.get(i).equals(itemId)) {
                                    // remove(Object) removes the Long value, not an index.
                                    checkedIds.remove(itemId);
                                    isRemoved = true;

                                    break;
                                }
                            }
                        }

                        if (!isRemoved) {
                            checkedIds.add(itemId);
                        }
                    } else {
                        if (isDataRequesting) {
                            return;
                        }

                        // 총 인원수가 0 이면 그룹을 펼치지 않음
                        if (member.getGroupTotal() == 0) {
                            Toast.makeText(context, context.getResources().getString(R.string.organization_tree_group_no_person), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Rows with negative depth load through PPADDRD01 with depth plus one. For
                        // example, -1 gives request depth 0, which the handler treats as an insert
                        // because only depth 1 replaces the list.
                        if (member.getDepth() < 0) {
                            requestGroupMembers(member.getId(), member.getDepth() + 1);
                        } else {
                            requestDepartmentMembers(member.getId(), member.getDepth());
                        }
                    }
                }
            }
        };

        // The row listener handles taps on rows and the click listener handles the per-row
        // buttons.
        adapter.setItemClickListener(itemClickCallback);
        adapter.setClickListener(checkClickListener);

        searchLayout = root.findViewById(R.id.search_layout);

        searchEditText = root.findViewById(R.id.search_text);
        searchEditText.setOnKeyListener(this);
        searchEditText.setOnTouchListener(this);
        // The edit text's back action clears it unless a request is running.
        searchEditText.setBackListener(new CustomEditText.OnBackListener() {
            @Override
            public void onBack() {
                if (isDataRequesting) {
                    return;
                }

                searchEditText.setText("");
                searchEditText.clearFocus();
            }
        });

        searchClearButton = root.findViewById(R.id.search_clear_btn);
        searchClearButton.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the button keeps its space while the field is empty.
        searchClearButton.setVisibility(View.INVISIBLE);

        searchEditText.addTextChangedListener(searchTextWatcher);

        return root;
    }

    /**
     * Shows the clear button only while the field holds text.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (searchEditText.getText().length() > 0) {
                searchClearButton.setVisibility(View.VISIBLE);
            } else {
                searchClearButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (displayedMembers != null && displayedMembers.size() > 0) {
            displayedMembers.clear();
        }

        if (fetchedMembers != null && fetchedMembers.size() > 0) {
            fetchedMembers.clear();
        }

        // selectedMembers is static, so this clears the selection shared by every instance.
        if (selectedMembers != null && selectedMembers.size() > 0) {
            selectedMembers.clear();
        }

        imageLoader.stop();
    }

    /**
     * Shared by the root view and the search field, and only key-up events are handled. Back
     * leaves search mode first. While loading it is consumed with a notice. With a dialog open,
     * the dialogs are dismissed and the event is reported as not handled. Enter starts a search.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchMode) {
                initViews();

                return true;
            }

            if (isDataRequesting) {
                Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                return true;
            }

            // Returning false lets the event continue after the dialogs are dismissed.
            if (dialogManager.isAnyDialogShowing()) {
                dialogManager.dismissAll();
                return false;
            }

            if (isSelectMode && !isFavoriteGroupSelect) {
                isSelectMode = false;
                setSelectMode(isSelectMode); // mode 초기 상태로 복구
            } else {
                activity.finish();
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            performSearch();

            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * While loading, the touch on the search field is consumed so the field never gets focus.
     * Otherwise the field is focused and the keyboard is toggled with SHOW_FORCED and
     * HIDE_IMPLICIT_ONLY. Returning false leaves the touch to the edit text.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (v.getId() == R.id.search_text)) {
            if (isDataRequesting) {
                Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();

                return true;
            }

            searchEditText.requestFocus();
            ((InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE))).toggleSoftInput(2, 1);
        }

        return false;
    }

    /**
     * Returns the screen to tree mode and reloads it. It also runs when leaving search.
     */
    @Override
    protected void initViews() {
        isSearchMode = false;
        adapter.setSearchMode(isSearchMode);

        // The lists are created only once and kept afterwards, because the adapter and handler
        // hold these same instances.
        if (displayedMembers == null) {
            displayedMembers = new ArrayList<UserProfile>();
        }
        if (fetchedMembers == null) {
            fetchedMembers = new ArrayList<UserProfile>();
        }

        // A new list replaces the shared static selection every time, so leaving search starts
        // with nothing selected apart from the exception members.
        selectedMembers = new ArrayList<UserProfile>();

        // The user's own profile is read from the local database only once and is kept afterwards.
        if (userProfile == null) {
            try {
                userProfile = TalkDAOFactory.getMemberInfo(context, myUserId);
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.log(TAG, e.getMessage());
                }
            }
        }

        companyCode = userSession.getGroupCode();

        if (userProfile != null) {
            companyName = userProfile.getCompany();

            titleView.setText(context.getString(R.string.organization_title));
        }

        if (getArguments() != null) {
            isFavoriteGroupSelect = getArguments().getBoolean("IS_FAVORITE_GROUP_SELECT", false);

            adapter.setSelectAllChecked(isFavoriteGroupSelect);

            if (isFavoriteGroupSelect) {
                // Favorite mode expects EXCEPTION_LIST in the arguments. Every entry is put into
                // the selection before loading.
                exceptionList = getArguments().getParcelableArrayList("EXCEPTION_LIST");

                isSelectMode = true;

                setSelectMode(isSelectMode);

                for (UserProfile profile : exceptionList) {
                    setMemberChecked(profile, true);
                }

                updateTitleCount(selectedMembers.size());
            }
        }

        // This empties the rows before the top-level department request replaces them.
        setRefreshVisible(true);
        requestDepartmentMembers(0, 0);
    }
}
