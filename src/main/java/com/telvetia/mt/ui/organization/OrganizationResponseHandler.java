/*
 * Applies responses from the organization requests to OrganizationGroupFragment on the fragment's
 * message handler. The message what code selects the request kind: 12407 for PPADDRD01 group
 * loads, 12405 for PPADDR001 department loads and 12292 for PPADDR003 search. -1, the codes listed
 * with it and every other code count as errors. Successful loads replace or insert rows, set which
 * rows can be checked, preselect exception members, rebuild the tree and re-expand the positions
 * kept in checkedIds. Every message clears isDataRequesting, and errors end in a common tail that
 * shows the layout chosen by viewState.
 */
package com.telvetia.mt.ui.organization;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.talk.PPADDR001Requester;
import com.telvetia.mt.protocol.talk.PPADDR003Requester;
import com.telvetia.mt.protocol.talk.PPADDRD01Requester;
import com.telvetia.mt.ui.organization.OrganizationGroupFragment.ViewState;
import com.wemeets.meettalk.yura.R;

/**
 * Reads and changes the fragment's package-visible fields directly.
 */
class OrganizationResponseHandler extends BaseFragment.MessageHandler {
    final OrganizationGroupFragment fragment;

    OrganizationResponseHandler(OrganizationGroupFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so its constructor is called through
        // the fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int what = msg.what;
        boolean isError = false;

        switch (what) {
            // These codes set the retry layout as the state that the error tail shows.
            case -1: {
                fragment.viewState = ViewState.VIEW_REFRESH;
                isError = true;
            }
            break;
            case -9998:
            case -9997:
            case -9996:
            case 14600:
            case 14610: {
                fragment.viewState = ViewState.VIEW_REFRESH;
                isError = true;
            }
            break;
            case 12407: {
                // When the object is not the expected requester, it is treated as an ErrorResult
                // and only logged.
                if (!(msg.obj instanceof PPADDRD01Requester)) {
                    Logger.log(OrganizationGroupFragment.TAG, "....organization / member requester is error!!!");
                    isError = true;

                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;

                        Logger.log(OrganizationGroupFragment.TAG, error.getErrorMsg());
                    }

                    break;
                }

                PPADDRD01Requester request = (PPADDRD01Requester) msg.obj;

                if (request.isSuccess()) {

                    // An empty result shows the empty layout only for the top-level load. For a
                    // nested group nothing changes, and the error tail is skipped.
                    if ((request.getAddressList() == null) || (request.getAddressList().size() <= 0)) {
                        if (request.depth == 1) {
                            fragment.isRefreshing = false;
                            fragment.swipeRefreshLayout.setRefreshing(false);
                            fragment.setFooterVisible(false);
                            fragment.setRefreshVisible(false);
                            fragment.setListVisible(false);
                            fragment.setEmptyVisible(true);
                        }
                    } else {
                        // fetchedMembers holds only the latest batch, which the position shift
                        // below relies on.
                        fragment.fetchedMembers.clear();
                        fragment.fetchedMembers.addAll(request.getAddressList());

                        fragment.isRefreshing = false;
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.setFooterVisible(false);
                        fragment.setRefreshVisible(false);
                        fragment.setListVisible(true);
                        fragment.setEmptyVisible(false);

                        int appendPos = 0;

                        // Depth 1 replaces the whole list. Any other depth inserts the batch right
                        // after the type-1 row whose id matches the requested group, and appendPos
                        // records where the batch starts.
                        if (request.depth != 1) {
                            for (int i = 0; i < fragment.displayedMembers.size(); i++) {
                                UserProfile member = fragment.displayedMembers.get(i);

                                if ((member.getType() == 1) && (member.getId() == request.getReqGroupIdnfr())) {
                                    appendPos = i + 1;

                                    fragment.displayedMembers.addAll(appendPos, fragment.fetchedMembers);

                                    break;
                                }
                            }
                        } else {
                            fragment.displayedMembers.clear();
                            fragment.displayedMembers.addAll(fragment.fetchedMembers);
                        }

                        // Only the new rows are visited. Type-1 rows can be checked when their
                        // installed total is positive, and type-0 rows found in exceptionList are
                        // enabled and selected.
                        for (int i = appendPos; i < appendPos + fragment.fetchedMembers.size(); i++) {
                            UserProfile member = fragment.displayedMembers.get(i);

                            if (member.getType() == 1) {
                                member.setCheckEnable((member.getInstalledTotal() > 0));
                            } else if (member.getType() == 0) {

                                if (fragment.exceptionList != null) {
                                    for (UserProfile m : fragment.exceptionList) {
                                        if (m.getId() == member.getId()) {
                                            member.setCheckEnable(true);
                                            fragment.setMemberChecked(member, true);

                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        fragment.updateTitleCount(OrganizationGroupFragment.selectedMembers.size());

                        fragment.adapter.setMemberList(fragment.displayedMembers);
                        fragment.rebuildTree();

                        // Inserted rows push every later row down, so each stored position greater
                        // than the clicked one moves by the batch size. For example, stored [2, 9]
                        // with group 5 expanded and 3 new rows becomes [2, 12, 5].
                        if (fragment.clickedItemId != null) {
                            fragment.checkedIds.add(fragment.clickedItemId);

                            for (int i = 0; i < fragment.checkedIds.size(); i++) {
                                Long checkedId = fragment.checkedIds.get(i);

                                if (checkedId > fragment.clickedItemId) {
                                    checkedId += fragment.fetchedMembers.size();
                                    fragment.checkedIds.set(i, checkedId);
                                }
                            }
                        }

                        fragment.clickedItemId = null;

                        // Stored positions are re-expanded in ascending row order. When none are
                        // stored, addNode(null) is called on the model instead.
                        if ((fragment.checkedIds != null) && (fragment.checkedIds.size() > 0)) {
                            for (int i = 0; i < fragment.displayedMembers.size(); i++) {
                                Long position = Long.valueOf(i);

                                for (int j = 0; j < fragment.checkedIds.size(); j++) {
                                    if (position.equals(fragment.checkedIds.get(j))) {
                                        fragment.adapter.addItem(position);
                                    }
                                }
                            }
                        } else {
                            fragment.treeModel.addNode(null);
                        }

                        fragment.adapter.notifyDataChanged();

                        // Select mode becomes available once some data is loaded.
                        fragment.closeButton.setEnabled(true);
                    }
                } else if (request.depth == 1) {
                    // Failures are reported only for the top-level load. Status 1 shows the empty
                    // layout with a message, status 2 keeps the list with a message, and any other
                    // status shows the server's message with the retry layout.
                    isError = true;

                    if (request.getStatus() == 1) {
                        fragment.viewState = ViewState.VIEW_EMPTY;

                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.organization_tree_dept_user_nothing), fragment.context.getResources().getString(R.string.confirm));
                    } else if (request.getStatus() == 2) {
                        fragment.viewState = ViewState.VIEW_TREELIST;

                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.organization_tree_dept_user_recently), fragment.context.getResources().getString(R.string.confirm));
                    } else {
                        Logger.log(OrganizationGroupFragment.TAG, request.getErrorMsg());

                        fragment.viewState = ViewState.VIEW_REFRESH;

                        fragment.dialogManager.showMessage(request.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm));
                    }
                }
            }
            break;
            case 12405: {
                if (!(msg.obj instanceof PPADDR001Requester)) {
                    Logger.log(OrganizationGroupFragment.TAG, "....organization / member requester is error!!!");
                    isError = true;
                    // Pairs with the loading dialog shown by requestDepartmentMembers for nested
                    // loads, so that it is closed on every path.
                    fragment.dialogManager.dismissLoading();

                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;

                        Logger.log(OrganizationGroupFragment.TAG, error.getErrorMsg());
                    }

                    break;
                }

                fragment.dialogManager.dismissLoading();

                PPADDR001Requester request = (PPADDR001Requester) msg.obj;

                if (request.isSuccess()) {

                    if ((request.getAddressList() == null) || (request.getAddressList().size() <= 0)) {
                        if (request.depth == 0) {
                            fragment.isRefreshing = false;
                            fragment.swipeRefreshLayout.setRefreshing(false);
                            fragment.setFooterVisible(false);
                            fragment.setRefreshVisible(false);
                            fragment.setListVisible(false);
                            fragment.setEmptyVisible(true);
                        }
                    } else {
                        fragment.fetchedMembers.clear();
                        fragment.fetchedMembers.addAll(request.getAddressList());

                        fragment.isRefreshing = false;
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.setFooterVisible(false);
                        fragment.setRefreshVisible(false);
                        fragment.setListVisible(true);
                        fragment.setEmptyVisible(false);

                        // 펼친 그룹의 위치와 항목
                        int groupIndex = 0;
                        // The expanded group's position and row are kept for the check replay at
                        // the end.
                        UserProfile group = null;


                        // The elapsed time since this point is logged at each stage of the update.
                        long startTime = System.currentTimeMillis();

                        Logger.log("TEST!", "START");
                        // Depth 0 replaces the list. Other depths insert the batch after the
                        // matching type-1 row.
                        if (request.depth != 0) {
                            for (int i = 0; i < fragment.displayedMembers.size(); i++) {
                                UserProfile member = fragment.displayedMembers.get(i);

                                if ((member.getId() == request.getReqGroupIdnfr()) && (member.getType() == 1)) {
                                    groupIndex = i;
                                    group = member;
                                    fragment.displayedMembers.addAll(i + 1, fragment.fetchedMembers);

                                    break;
                                }
                            }
                        } else {
                            fragment.displayedMembers.clear();
                            fragment.displayedMembers.addAll(fragment.fetchedMembers);
                        }

                        Logger.log("TEST!", "TIME1 : " + (System.currentTimeMillis() - startTime));

                        // Indices here are positions in fetchedMembers, and updateChildCount scans
                        // fetchedMembers too, so each group's counts come from this batch only.
                        for (int i = 0; i < fragment.fetchedMembers.size(); i++) {
                            UserProfile m = fragment.fetchedMembers.get(i);

                            if (m.getType() == 1) {
                                int totalCount = fragment.updateChildCount(i, m, true);

                                m.setMemberCount(totalCount);
                            } else if (m.getType() == 0) {

                                if (fragment.exceptionList != null) {
                                    for (UserProfile user : fragment.exceptionList) {
                                        if (user.getId() == m.getId()) {
                                            fragment.setMemberChecked(m, true);

                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        Logger.log("TEST!", "TIME2 : " + (System.currentTimeMillis() - startTime));

                        fragment.updateTitleCount(OrganizationGroupFragment.selectedMembers.size());

                        fragment.adapter.setMemberList(fragment.displayedMembers);
                        fragment.rebuildTree();

                        Logger.log("TEST!", "TIME3 : " + (System.currentTimeMillis() - startTime));

                        // During a check replay the clicked group is not added to checkedIds, but
                        // later positions are still shifted.
                        if (fragment.clickedItemId != null) {
                            if (fragment.reselectItemId == null) {
                                fragment.checkedIds.add(fragment.clickedItemId);
                            }

                            for (int i = 0; i < fragment.checkedIds.size(); i++) {
                                Long checkedId = fragment.checkedIds.get(i);

                                if (checkedId > fragment.clickedItemId) {
                                    checkedId += fragment.fetchedMembers.size();
                                    fragment.checkedIds.set(i, checkedId);
                                }
                            }
                        }

                        Logger.log("TEST!", "TIME4 : " + (System.currentTimeMillis() - startTime));

                        fragment.clickedItemId = null;

                        if ((fragment.checkedIds != null) && (fragment.checkedIds.size() > 0)) {
                            for (int i = 0; i < fragment.displayedMembers.size(); i++) {
                                Long id = (long) i;

                                for (int j = 0; j < fragment.checkedIds.size(); j++) {
                                    if (id.equals(fragment.checkedIds.get(j))) {
                                        fragment.adapter.addItem(id);
                                    }
                                }
                            }
                        } else {
                            fragment.treeModel.addNode(null);
                        }

                        Logger.log("TEST!", "TIME5 : " + (System.currentTimeMillis() - startTime));
                        fragment.adapter.notifyDataChanged();

                        fragment.closeButton.setEnabled(true);

                        // Cleared before toggleMemberCheck runs again on the group found above,
                        // repeating the check the user made before its rows were loaded.
                        if (fragment.reselectItemId != null) {
                            // 다시 선택했을 경우....
                            fragment.reselectItemId = null;

                            fragment.toggleMemberCheck(groupIndex, group);
                        }


                    }
                } else if (request.depth == 0) {
                    // As with 12407, failures are reported only for the top-level load. The
                    // statuses map to the same layouts and messages.
                    if (request.getStatus() == 1) {
                        fragment.viewState = ViewState.VIEW_EMPTY;

                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.organization_tree_dept_user_nothing), fragment.context.getResources().getString(R.string.confirm));
                    } else if (request.getStatus() == 2) {
                        fragment.viewState = ViewState.VIEW_TREELIST;

                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.organization_tree_dept_user_recently), fragment.context.getResources().getString(R.string.confirm));
                    } else {
                        Logger.log(OrganizationGroupFragment.TAG, request.getErrorMsg());

                        fragment.viewState = ViewState.VIEW_REFRESH;

                        fragment.dialogManager.showMessage(request.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm));
                    }

                    isError = true;
                }
            }
            break;
            case 12292: {
                if (!(msg.obj instanceof PPADDR003Requester)) {
                    Logger.log(OrganizationGroupFragment.TAG, "....Organization list requester is error!!!");
                    isError = true;

                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;

                        Logger.log(OrganizationGroupFragment.TAG, error.getErrorMsg());
                    }

                    break;
                }

                PPADDR003Requester request = (PPADDR003Requester) msg.obj;

                // The list is replaced by the members of the first organization entry. No group
                // enablement is computed for search results.
                if (request.isSuccess()) {
                    fragment.isRefreshing = false;
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    fragment.setFooterVisible(false);
                    fragment.setRefreshVisible(false);
                    fragment.setListVisible(true);
                    fragment.setEmptyVisible(false);
                    fragment.displayedMembers.clear();
                    // Search results use raw depth as the tree level because isSearchMode is on in
                    // collectCheckedIndexes.
                    fragment.displayedMembers.addAll(request.getOrganizationList().get(0).members);

                    for (int i = 0; i < fragment.displayedMembers.size(); i++) {

                        UserProfile m = fragment.displayedMembers.get(i);

                        if (m.getType() == 0) {

                            if (fragment.exceptionList != null) {
                                for (UserProfile user : fragment.exceptionList) {
                                    if (user.getId() == m.getId()) {
                                        fragment.setMemberChecked(m, true);

                                        break;
                                    }
                                }
                            }
                        }
                    }

                    fragment.updateTitleCount(OrganizationGroupFragment.selectedMembers.size());

                    fragment.adapter.setMemberList(fragment.displayedMembers);

                    // Set after filling, because setListVisible above still showed the size of the
                    // old list.
                    fragment.searchCountView.setText(fragment.getString(R.string.search_count, fragment.displayedMembers.size()));
                    fragment.rebuildTree();

                    // Search results never restore expanded groups, so the model always receives
                    // addNode(null).
                    fragment.treeModel.addNode(null);
                    fragment.adapter.notifyDataChanged();

                    fragment.closeButton.setEnabled(true);
                } else {
                    // Status 1 and status 2 set the layout. Any other status leaves viewState as
                    // it was before this message.
                    if (request.getStatus() == 1) {
                        fragment.viewState = ViewState.VIEW_EMPTY;
                    } else if (request.getStatus() == 2) {
                        fragment.viewState = ViewState.VIEW_TREELIST;
                    } else {
                        Logger.log(OrganizationGroupFragment.TAG, request.getErrorMsg());
                    }

                    isError = true;
                    break;
                }
            }
            break;
            // Unknown codes go to the error tail with whatever viewState already holds.
            default:
                isError = true;
                break;
        }

        // Cleared for every message, so the actions that check this flag work again.
        fragment.isDataRequesting = false;

        // Hides the footer and shows exactly the layout that viewState names. It also disables the
        // close button, so select mode is unavailable after a failed load.
        if (isError) {
            fragment.isRefreshing = false;
            fragment.setFooterVisible(false);
            fragment.setRefreshVisible(fragment.viewState == ViewState.VIEW_REFRESH);
            fragment.setListVisible(fragment.viewState == ViewState.VIEW_TREELIST);
            fragment.setEmptyVisible(fragment.viewState == ViewState.VIEW_EMPTY);
            fragment.swipeRefreshLayout.setRefreshing(false);
            fragment.closeButton.setEnabled(false);
        }
    }

}
