/*
 * Handles request replies for OrganizationExpandableListFragment and writes the results into its
 * fields before the list is redrawn. 12425 takes a PPFVGP004 reply and reloads the tree on
 * success; 12418 and 12289 take a PPTLIST02 or PPTLIST04 reply, store the organization list and
 * status, build the suggestion adapter and set loadState. A reply of another type is treated as an
 * ErrorResult. Every path except the PPFVGP004 reply ends in reloadList.
 */
package com.telvetia.mt.ui.organization;

import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.talk.PPFVGP004Requester;
import com.telvetia.mt.protocol.talk.PPTLIST02Requester;
import com.telvetia.mt.protocol.talk.PPTLIST04Requester;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.organization.adapter.SuggestionListAdapter;

class OrganizationHandler extends OrganizationExpandableListFragment2.OrganizationListHandler {

    final OrganizationExpandableListFragment fragment;

    OrganizationHandler(OrganizationExpandableListFragment fragment) {
        // The parent is an inner class of the fragment's superclass, so it is bound to this
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 12425:
                // 즐겨찾기 그룹 요청 응답 처리
                if (message.obj instanceof PPFVGP004Requester) {
                    // The progress dialog is hidden on both outcomes; on success the tree is
                    // reloaded with the progress icon shown.
                    fragment.dialogManager.hideProgress();
                    PPFVGP004Requester requester = (PPFVGP004Requester) message.obj;
                    if (requester.isSuccess()) {
                        fragment.requestOrganizationList(false);
                    } else {
                        Toast.makeText(fragment.context, "", Toast.LENGTH_SHORT).show();
                    }
                    // Returning here skips reloadList; the new request brings fresh data.
                    return;
                } else {
                    // Any other non-null obj is cast to ErrorResult, so it must be one.
                    if (message.obj != null) {
                        Logger.i(OrganizationExpandableListFragment.TAG, ((ErrorResult) message.obj).getErrorMsg());
                    }
                }
                break;
            case 12418:
                if (!(message.obj instanceof PPTLIST02Requester)) {
                    Logger.i(OrganizationExpandableListFragment.TAG, "....Organization list requester is error!!!");
                    if (message.obj != null) {
                        // Only a non-null error sets loadState to 1002; a null obj leaves
                        // loadState unchanged.
                        fragment.loadState = 1002;
                        Logger.i(OrganizationExpandableListFragment.TAG, ((ErrorResult) message.obj).getErrorMsg());
                    }
                } else {
                    PPTLIST02Requester requester = (PPTLIST02Requester) message.obj;
                    fragment.organizationList = requester.getOrganizationList();
                    fragment.status = requester.getStatus();
                    if (fragment.status == 0) {
                        // Status 0 reads the first organization's items, so the list must then
                        // hold at least one entry; status 1 gives 1003 and any other value gives
                        // 1002.
                        fragment.suggestions = fragment.organizationList.get(0).items;
                        fragment.treeAdapter = new SuggestionListAdapter(fragment.context, fragment.suggestions);
                        fragment.suggestedListView.setAdapter(fragment.treeAdapter);
                        fragment.loadState = 1001;
                    } else if (fragment.status == 1) {
                        fragment.loadState = 1003;
                    } else {
                        fragment.loadState = 1002;
                    }
                }
                break;
            case 12289:
                if (!(message.obj instanceof PPTLIST04Requester)) {
                    Logger.i(OrganizationExpandableListFragment.TAG, "....Organization list requester is error!!!");
                    if (message.obj != null) {
                        fragment.loadState = 1002;
                        Logger.i(OrganizationExpandableListFragment.TAG, ((ErrorResult) message.obj).getErrorMsg());
                    }
                } else {
                    PPTLIST04Requester requester = (PPTLIST04Requester) message.obj;
                    fragment.organizationList = requester.getOrganizationList();
                    fragment.status = requester.getStatus();
                    // Same status mapping as the 12418 branch.
                    if (fragment.status == 0) {
                        fragment.suggestions = fragment.organizationList.get(0).items;
                        fragment.treeAdapter = new SuggestionListAdapter(fragment.context, fragment.suggestions);
                        fragment.suggestedListView.setAdapter(fragment.treeAdapter);
                        fragment.loadState = 1001;
                    } else if (fragment.status == 1) {
                        fragment.loadState = 1003;
                    } else {
                        fragment.loadState = 1002;
                    }
                    // When the host ActionItem's label equals the tested string, the fragment is
                    // told it is visible, which rebuilds the title through updateTitleLayout.
                    if (fragment.getActivity() != null && fragment.getActivity() instanceof ActionItem &&
                            (((ActionItem) fragment.getActivity()).getLabel().equals("Origanization"))) {
                        fragment.setUserVisibleHint(true);
                    }
                }
                break;
            default:
                break;
        }
        // Also reached on failures and unknown codes, so the list redraws from whatever the fields
        // now hold.
        fragment.reloadList();
    }
}
