/*
 * Lets the user pick a room member to become the new host. When the activity is created it starts
 * the list loader (only with network) and always requests the room's information with a
 * PPROOM002Requester, whose reply HostChangeHandler writes back into this fragment. A picked
 * member arrives on mHandler as what 3 and opens a two-listener dialog; the first listener sends a
 * PPROOM101Requester, whose reply HostChangeHandler turns into a host-changed message and a
 * finished activity. Back, refresh and server command 1049888 either close the activity or reload
 * the room information, and while mLoading is set they only show a toast.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM101Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;
import com.wemeets.meettalk.yura.R;

public class RoomHostChangeFragment extends AbstractOrgListFragment {

	/**
	 * Room being edited: read from the ROOM_INFO argument, then replaced by HostChangeHandler with
	 * the server's copy after a successful change.
	 */
	TalkRoom roomInfo = null;

	public RoomHostChangeFragment() {
		// Both handlers are built in the constructor, so they exist before any lifecycle callback
		// sends a request or a pick through them.
		mNetworkHandler = new HostChangeHandler(RoomHostChangeFragment.this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 3 with the picked member in obj is a pick; the list's own count reports
				// (what 3 without obj) are not.
				if (msg.what != 3 || msg.obj == null) {
					return;
				}

				final UserProfile user = (UserProfile) msg.obj;
				String message = String.format(context.getResources().getString(R.string.talk_room_change_host_message), user.getName() + " " + user.getPosition());
				// The first listener shows the loading dialog and sends the change for the picked
				// member; the second unchecks that member and redraws the list.
				dialogManager.showConfirmWithTwoListeners(message, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialogManager.showLoading();
						// The reply goes to mNetworkHandler, where HostChangeHandler takes it in
						// its PPROOM101Requester branch.
						TALKTasRequester requester = new PPROOM101Requester(context, roomInfo, user, mNetworkHandler);
						requester.makeTasRequest();
						sendRequest(requester);
					}
				}, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						user.setChecked(false);
						memberAdapter.notifyDataSetChanged();
					}
				});
			}
		};
	}

	@Override
	public void onServerEvent(int command, int action, int status, Object data1, Object data2) {
		super.onServerEvent(command, action, status, data1, data2);
		switch (command) {
			// The screen closes on server command 1049888; a null activity makes this a no-op.
			case 1049888:
				if (activity == null) {
					return;
				}

				activity.finish();
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without network the member list is cleared instead of loaded, but the room information
		// request below is still sent.
		if (checkNetwork()) {
			resetList();
			/** 리스트를 로딩 */
			getLoaderManager().initLoader(0, null, RoomHostChangeFragment.this);
		}
		else {
			memberAdapter.clearMembers();
		}

		requestRoomInfo();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.refresh_btn) {
			/** 데이터 로딩중일 경우 */
			if (mLoading) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			}
			else {
				showLoadingFooter(true);
				showListState(false, R.string.list_empty_text);
				showRefreshState(false);
				Logger.debug("AbstractOrgListFragment", "refresh button click ==> requestRoomMemberAction()");
				requestRoomInfo();
			}
		}
		else if (v.getId() == R.id.back_btn) {
			/** 데이터 로딩중일 경우 */
			if (mLoading) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			}
			else {
				/** 검색중일 경우 */
				if (mSearching) {
					memberAdapter.clearMembers();
					requestRoomInfo();
				}
				else {
					activity.finish();
				}

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheckMode = true;
		mClickable = false;
		mShowThumb = false;

		// Without arguments roomInfo stays null and mDisplayMode keeps its inherited value.
		if (getArguments() != null) {
			roomInfo = getArguments().getParcelable("ROOM_INFO");
			mDisplayMode = roomInfo.messageCount;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.talk_room_host_change_fragment, container, false);

		((TextView) v.findViewById(R.id.title_name)).setText(R.string.talk_room_change_host);
		v.findViewById(R.id.back_btn).setOnClickListener(this);

		mListView = (ListView) v.findViewById(R.id.listview);
		return initViews(v);
	}

	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Only the release of the back key is consumed, and always, even when loading blocks
			// the close; every other key returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mLoading) {
					Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				}
				else {
					activity.finish();
				}

				result = true;
			}
		}
		return result;
	}

	@Override
	protected void resetList() {
		super.resetList();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events to the view's normal handling.
		return false;
	}

	private void requestRoomInfo() {
		// No request is sent once the activity is finishing.
		if (activity.isFinishing()) {
			return;
		}

		// The load state goes back to 1000 before sending; HostChangeHandler replaces it with
		// 1001, 1002 or 1003 when the reply arrives.
		mLoadState = 1000;
		mLoading = true;
		mSearching = false;
		showRefreshState(false);
		showListState(false, R.string.list_empty_text);
		showLoadingFooter(true);
		TALKTasRequester requester = new PPROOM002Requester(context, roomInfo, null, false, mNetworkHandler);
		requester.makeTasRequest();
		sendRequest(requester);
	}
}
