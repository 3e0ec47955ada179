/*
 * Lets the user pick members from the organization list, on top of AbstractOrgListFragment. It
 * loads the list with PPADDRMY1Requester. OrganizationListHandler handles both the
 * PPADDRMY1Requester and PPADDRMY2Requester responses: it records the load state and suggestions,
 * then calls retryLoad. mHandler updates the title and the complete button from the checked count.
 * The complete button submits the selection in one of three ways: directly, after a time-set menu,
 * or after a choice between the existing room and a new room. A server event that matches the
 * given room closes the screen.
 */
package com.telvetia.mt.ui.organization;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDRMY1Requester;
import com.telvetia.mt.protocol.talk.PPADDRMY2Requester;
import com.telvetia.mt.ui.organization.adapter.SuggestionListAdapter;
import com.wemeets.meettalk.yura.R;

/**
 * 조직도에서 사용자 선택시 목록 화면
 */
public class OrganizationCheckFragment extends AbstractOrgListFragment {

	private Button completeButton;
	private TextView titleText;
	/**
	 * isTimeSet, expireTime, roomInfo and title are read from the fragment arguments in onCreate.
	 */
	private boolean isTimeSet = false; //타임셋으로 동작하는 경우
	private int expireTime = 0; //타임셋 동작시 설표시간
	private TalkRoom roomInfo; //입력된 방 정보
	private String title = ""; // 파라미터로 전달된 타이틀
	
	public OrganizationCheckFragment() {
		mNetworkHandler = new OrganizationListHandler();
		
		// Message 3 carries the checked count in arg1. A count of 2 gives the title "... (2)" and
		// enables complete, while 0 disables it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 3:
					updateTitle(msg.arg1);
					if(msg.arg1 > 0){
						completeButton.setEnabled(true);
					}else{
						completeButton.setEnabled(false);
					}
					break;

				}
			}
		};
	}

	/**
	 * When not loading, it hides the keyboard first. Outside a search it leaves check mode and
	 * finishes. During a search it clears the text and members and reloads the full list instead.
	 */
	private void handleBack(){
		if(mLoading){
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
		} else {
			mInputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
			if(!mSearching){
				mCheckMode = false;
				activity.finish();
			}else{
				mSearchEdit.setText("");
				memberAdapter.clearMembers();
				requestOrganizationList();
			}
				 
		}
	}
	
	private void showSearch(){
		requestSearch();
		mSuggestLayout.setVisibility(View.GONE);
	}
	
	private void requestOrganizationList(){
		if(getActivity().isFinishing()) return;
		// Sets load state 1000 before sending; OrganizationListHandler later sets 1001, 1002 or
		// 1003.
		mLoadState = 1000;
		mLoading = true;
		mSearching = false;
		showRefreshState(false);
		showListState(false, R.string.list_empty_text);
		showLoadingFooter(true);
		TALKTasRequester tr = new PPADDRMY1Requester(context, mNetworkHandler );
		tr.makeTasRequest();
		sendRequest(tr);
	}
	
	private void updateTitle(int count){
		
		String titleStr;
		
		// With title "Team" and count 3 the text is "Team (3)". An empty title falls back to the
		// default string, and a count of 0 adds no suffix.
		if(TextUtils.isEmpty(title)) {
			titleStr = getString(R.string.title_select_member);
		} else {
			titleStr = title;
		}
		
		if(count > 0)
			titleStr += " ("+ count +")";
	
		titleText.setText(titleStr);
	}

	@Override
	public void onServerEvent(int what, int arg1, int arg2, 
								Object obj, Object dummy) {

		// Only events whose arg1 matches the passed room's id are handled, and none are handled
		// without roomInfo.
		if(roomInfo != null){
			if(roomInfo.roomId == arg1) {
				switch(what) {
				case 1049873:
				case 1049888:
					// Two event codes finish the activity; the finish is posted through
					// runOnUiThread.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Logger.debug("AbstractOrgListFragment", "****** TALK_ROOM_INFO_DELETE *****");
							getActivity().finish();
						}
						
					});
					break;
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When online, it resets the list and starts loader 0 with this fragment as callbacks;
		// when offline, it clears the members. The organization request is sent in both cases.
		if (checkNetwork()) {
			resetList();
			getLoaderManager().initLoader(0, null, this);
		}else{
			memberAdapter.clearMembers();
		}
		requestOrganizationList();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.refresh_btn){
			if(mLoading){
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			} else {
				showLoadingFooter(true);
				showListState(false, R.string.list_empty_text);
				showRefreshState(false);
				Logger.debug("AbstractOrgListFragment", "refresh button click ==> requestOrganizationAction()");
				requestOrganizationList();
			}
		} else if(v.getId() == R.id.search_btn){
			showSearch();
		} else if(v.getId() == R.id.search_clear_btn){
			if(mLoading){
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			} else {
				mSearchEdit.setText("");
				mSearchEdit.clearFocus();
				mSearchClearButton.setVisibility(View.GONE);
				mSuggestLayout.setVisibility(View.GONE);
				mInputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
				if(mSearching){
					memberAdapter.clearMembers();
					requestOrganizationList();
				} 
			}
		} else if(v.getId() == R.id.all_check || v.getId() == R.id.all_check_layer){
			// Sends message 2 to mResultHandler when the adapter shows its footer, and 1
			// otherwise.
			Message message = new Message();
			if(memberAdapter.isShowFooter()) {
				message.what = 2;
			} else {
				message.what = 1;
			}
		
			mResultHandler.sendMessage(message);
		} else if(v.getId() == R.id.back_btn){
			handleBack();
		} else if(v.getId() == R.id.complete_btn){
			// Guards against clicks while the button is disabled, since the checked count may be
			// 0.
			if(!completeButton.isEnabled()) return;
		
			// Menu positions 0 to 3 submit 10, 30, 120 and 360 minutes; dismissing the dialog
			// leaves check mode and finishes the activity.
			if (isTimeSet) {
				final String title = context.getResources().getString(R.string.talk_room_timeset_title);
				final String[] menus = {
					  context.getResources().getString(R.string.talk_room_timeset_menu_ten_minutes)
					, context.getResources().getString(R.string.talk_room_timeset_menu_thirty_minutes)
					, context.getResources().getString(R.string.talk_room_timeset_menu_two_hours)
					, context.getResources().getString(R.string.talk_room_timeset_menu_six_hours) };

				
				dialogManager.showSelectionListWithListener(menus, false,
						new ListDialog.ItemCallback() {

							@Override
							public void onItemSelected(View view,
									int position, Object obj) {
	
								if(position == 0){
									submitSelection(isTimeSet, 10);
								} else if(position == 1){
									submitSelection(isTimeSet, 30);
								} else if(position == 2){
									submitSelection(isTimeSet, 120);
								} else if(position == 3){
									submitSelection(isTimeSet, 360);
								} 
							
							}
						}, title,  context.getResources().getString(R.string.cancel),
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								mCheckMode = false;
								activity.finish();
							}

						});
			} else {
				int tid = getArguments().getInt("TALK_TID", 0);
				boolean isInitTalk = getArguments().getBoolean("IS_INITIALIZATION", false);
				// The existing-room or new-room choice applies only when the passed room has an id
				// above 0 and no unread messages, TALK_TID is 0 and IS_INITIALIZATION is true.
				if(roomInfo != null && roomInfo.unreadCount == 0 && roomInfo.roomId > 0 && tid == 0 && isInitTalk){
				
					// With direct invite enabled, the choice is skipped and the selection is
					// submitted at once.
					if(AppConfig.useDirectInvite) {
						submitSelection(isTimeSet,expireTime);
					} else {
						String [] menus = new String[] { 
								 getString(R.string.invite_select_existing_room)
								,getString(R.string.invite_select_new_room) };
						
						dialogManager.showSelectionListWithTwoMessages(menus, false, new ListDialog.ItemCallback() {
	
							@Override
							public void onItemSelected(View view, final int position, Object args) {
								// Position -1 does nothing. Position 0 clears IS_INITIALIZATION
								// before submitting. Any other position submits with the arguments
								// unchanged.
								if(position == -1){
									return;
								} else if(position == 0) {
									getArguments().putBoolean("IS_INITIALIZATION",false);
									submitSelection(isTimeSet,expireTime);
								} else {
									submitSelection(isTimeSet,expireTime);
								}
							
							}
						}, getString(R.string.invite_select_title), getString(R.string.cancel));
					}
				} else {
					submitSelection(isTimeSet,expireTime);
				}
			}
		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These base-class flags are set before onCreateView builds the list, turning on check
		// mode with thumbnails.
		mCheckMode = true;
		mClickable = true;
		mDisplayMode = 0;
		mShowThumb = true;

		if (getArguments() != null) {
			isTimeSet = getArguments().getBoolean("IS_TIMESET",
					false);
			expireTime = getArguments().getInt("EXPIRE_TIME", 0);
			roomInfo = getArguments().getParcelable(
					"ROOM_INFO");
			title = getArguments().getString("title", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.organization_check_fragment, container, false);
		View backButton = rootView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.title_name);
		
		completeButton = (Button) rootView.findViewById(R.id.complete_btn);
		completeButton.setEnabled(false);
		completeButton.setOnClickListener(this);
		
		mSearchLayout = rootView.findViewById(R.id.search_layout);
		mAllCheckLayer = rootView.findViewById(R.id.all_check_layout);
		mListView = (ListView) rootView.findViewById(R.id.listview);		
		
		// initViews in the base class sets up the remaining views on this root and returns it.
		return initViews(rootView);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBack();
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				showSearch();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//change cursor state and virtual keypad state
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch on the search text forces the keyboard open. It swaps the all-check layer
			// for suggestions only once a response has supplied them. Returning false lets the
			// text field handle the touch too.
			if(v.getId() == R.id.search_text){
				mSearchEdit.requestFocus();
		    	mInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
		    	
		    	if(mSuggestions != null && mSuggestAdapter != null){
		    		mSuggestLayout.setVisibility(View.VISIBLE);
		    		mAllCheckLayer.setVisibility(View.GONE);
		    	} 
			} 
		}
		return false;
	}

	@Override
	protected void resetList() {
		super.resetList();
		mSuggestLayout.setVisibility(View.GONE);
		// Refreshes the title with the checked count that remains after the reset.
		updateTitle(getCheckedCount());
	}

	class OrganizationListHandler extends ResponseHandler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			// The two response codes share the same logic. On success the suggestions come from
			// the first organization entry. Status 1 gives state 1003 and any other failure gives
			// 1002.
			case 12290:
				if(msg.obj instanceof PPADDRMY1Requester) {
					PPADDRMY1Requester pr = (PPADDRMY1Requester)msg.obj;
					mOrganizationList = pr.getOrganizationList();
					mStatus = pr.getStatus();
					
					if(pr.isSuccess()){
						mSuggestions = mOrganizationList.get(0).suggestList;
						mSuggestAdapter = new SuggestionListAdapter(context, mSuggestions);
						mSuggestList.setAdapter(mSuggestAdapter);
						mLoadState = 1001;
					} else if(mStatus == 1) {
						mLoadState = 1003;
					} else {
						mLoadState = 1002;
					}
				} else {
					Logger.error("AbstractOrgListFragment", "....Organization list requester is error!!!");
					// A non-requester obj is logged as an ErrorResult, and it sets state 1002 only
					// when it is not null.
					ErrorResult errorResult = (ErrorResult) msg.obj;
					if (errorResult != null) {
						mLoadState = 1002;
						Logger.error("AbstractOrgListFragment", errorResult.getErrorMsg());
					}
				}
				break;


			case 12419:
				if(msg.obj instanceof PPADDRMY2Requester) {
					PPADDRMY2Requester pr = (PPADDRMY2Requester)msg.obj;
					mOrganizationList = pr.getOrganizationList();
					mStatus = pr.getStatus();
					
					if(pr.isSuccess()){
						mSuggestions = mOrganizationList.get(0).suggestList;
						mSuggestAdapter = new SuggestionListAdapter(context, mSuggestions);
						mSuggestList.setAdapter(mSuggestAdapter);
						mLoadState = 1001;
					} else if(mStatus == 1) {
						mLoadState = 1003;
					} else {
						mLoadState = 1002;
					}
				} else {
					Logger.error("AbstractOrgListFragment", "....Organization list requester is error!!!");
					ErrorResult errorResult = (ErrorResult) msg.obj;
					if (errorResult != null) {
						mLoadState = 1002;
						Logger.error("AbstractOrgListFragment", errorResult.getErrorMsg());
					}
				}
				break;

			}
			// retryLoad runs after every message, including codes not handled above.
			retryLoad();
		}
		
	}
}
