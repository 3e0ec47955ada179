/*
 * Receives reply messages for the project list screen and routes each one by its message code to
 * the matching ProjectListFragment callback. Before the switch it stops both pull-to-refresh
 * spinners, clears the loading flag and hides the loading dialog, so every reply ends the busy
 * state. Failures log the status code and, except for a few list-load codes, also show it in a
 * confirm dialog. Delete, finish and exit successes show a popup, and that popup's dismiss
 * listener reloads the list.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0007Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.protocol.project.PROJT0016Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.wemeets.meettalk.yura.R;

class ProjectDetailHandler extends BaseFragment.MessageHandler {
	final ProjectListFragment fragment;
	ProjectDetailHandler(ProjectListFragment fragment) {
		// MessageHandler is an inner class of BaseFragment, so this qualified super call must
		// supply the fragment as the enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// This runs for every message before dispatch, so any reply ends the refresh and loading
		// state. That includes successes, failures and unhandled codes.
		fragment.projectRefreshLayout.setRefreshing(false);
		fragment.timelineRefreshLayout.setRefreshing(false);
		fragment.isLoading = false;
		fragment.dialogManager.dismissLoading();
		switch (msg.what) {
			// A successful list reply is handed whole to the fragment; on failure, the status
			// decides between a silent log and a dialog.
			case 16387: // PROJT0003
				// 업무 목록 가져오기
				PROJT0003Requester response = (PROJT0003Requester) msg.obj;
				if (response.isSuccess()) {
					fragment.onProjectListLoaded(response);
				} else {
					switch (response.getStatus()) {
						// For these status codes the failure is only logged and no dialog is
						// shown; for example, status 71 never raises a popup.
						case 70:
						case 71:
						case 72:
						case 73:
						case 102:
						case 201:
							Logger.info(ProjectListFragment.TAG, "PROJT0003 recv. fail:" + fragment.getString(R.string.error_result_code, response.getStatus()));
							break;
						// Every other failure status is logged and also shown to the user in a
						// confirm dialog.
						default:
							fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response.getStatus()), fragment.getString(R.string.confirm));
							Logger.info(ProjectListFragment.TAG, "PROJT0003 recv. fail:" + fragment.getString(R.string.error_result_code, response.getStatus()));
							break;
					}
				}
				break;
			case 16388 : { // PROJT0004
				PROJT0004Requester searchResponse = (PROJT0004Requester) msg.obj;
				if (searchResponse.isSuccess()) {
					fragment.onSearchLoaded(searchResponse);
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0004 recv. fail:" + fragment.getString(R.string.error_result_code, searchResponse.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, searchResponse.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			}
			// Unlike delete, finish and exit, success here reloads the list at once, with no popup
			// in between.
			case 16390 : // PROJT0006
				PROJT0006Requester response6 = (PROJT0006Requester) msg.obj;
				if (response6.isSuccess()) {
					fragment.reloadList();
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0006 recv. fail:" + fragment.getString(R.string.error_result_code, response6.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response6.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			case 16391 : // PROJT0007
				// 업무 삭제
				PROJT0007Requester response7 = (PROJT0007Requester) msg.obj;
				// The list is not reloaded here; DeletedPopupDismissListener runs the reload once
				// the user closes this confirmation popup.
				if (response7.isSuccess()) {
					fragment.dialogManager.showMessageWithOptions(fragment.context.getString(R.string.delete_project_res_msg),
							fragment.getResources().getString(R.string.confirm), new DeletedPopupDismissListener(this));
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0014 recv. fail:" + fragment.getString(R.string.error_result_code, response7.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response7.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			case 16392 : // PROJT0008
				// 업무 종료
				PROJT0008Requester response8 = (PROJT0008Requester) msg.obj;
				if (response8.isSuccess()) {
					// This follows the delete pattern: the reload waits until
					// FinishedPopupDismissListener sees the popup dismissed.
					fragment.dialogManager.showMessageWithOptions(fragment.context.getString(R.string.finished_project_popup_msg),
							fragment.getResources().getString(R.string.confirm), new FinishedPopupDismissListener(this));
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0008 recv. fail:" + fragment.getString(R.string.error_result_code, response8.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response8.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			case 16393 : // PROJT0009
				// 타임라인 가져오기
				PROJT0009Requester response9 = (PROJT0009Requester) msg.obj;
				if (response9.isSuccess()) {
					// The timeline spinner was already stopped above, before the reply is passed
					// on.
					fragment.onTimelineLoaded(response9);
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0009 recv. fail:" + fragment.getString(R.string.error_result_code, response9.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response9.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			case 16404 : // PROJT0014
				// 업무 나가기
				PROJT0014Requester response14 = (PROJT0014Requester) msg.obj;
				if (response14.isSuccess()) {
					// ExitedPopupDismissListener reloads the list when this popup closes.
					fragment.dialogManager.showMessageWithOptions(fragment.context.getString(R.string.exited_project_popup_msg),
							fragment.getResources().getString(R.string.confirm), new ExitedPopupDismissListener(this));
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0014 recv. fail:" + fragment.getString(R.string.error_result_code, response14.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, response14.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			// The filtered list reply is handled like search: a success is handed whole to
			// onFilteredLoaded.
			case 16406: { // PROJT0016
				PROJT0016Requester filteredResponse = (PROJT0016Requester) msg.obj;
				if (filteredResponse.isSuccess()) {
					fragment.onFilteredLoaded(filteredResponse);
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0009 recv. fail:" + fragment.getString(R.string.error_result_code, filteredResponse.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, filteredResponse.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			}
			case 16409: // PROJT0019
				PROJT0019Requester responseCategory = (PROJT0019Requester) msg.obj;
				if (responseCategory.isSuccess()) {
					fragment.onCategoriesLoaded(responseCategory);
				} else {
					Logger.info(ProjectListFragment.TAG, "PROJT0019 recv. fail:" + fragment.getString(R.string.error_result_code, responseCategory.getStatus()));
					fragment.dialogManager.showMessage(fragment.getString(R.string.error_result_code, responseCategory.getStatus()), fragment.getString(R.string.confirm));
				}
				break;
			// Unknown codes do nothing here, but the loading state above has already been cleared
			// for them.
			default:
				break;
		}
	}
}
