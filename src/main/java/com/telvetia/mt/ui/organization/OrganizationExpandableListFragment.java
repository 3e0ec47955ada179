/*
 * Shows the organization tree as an expandable list and fetches it from the server with a
 * PPTLIST04 request whenever the list is empty, on a top swipe, or from the refresh button.
 * Replies go to the OrganizationHandler built in the constructor, which fills organizationList and
 * redraws the list. onServerEvent edits the favorites group in place, updates the current user's
 * picture, and starts or stops presence. Presence arrives over MQTT through mqttReceiver, and
 * onResume and onPause tie it to the fragment being shown.
 */
package com.telvetia.mt.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTLIST04Requester;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import net.igenius.mqttservice.MQTTService;
import net.igenius.mqttservice.MQTTServiceCommand;
import net.igenius.mqttservice.MQTTServiceReceiver;

public class OrganizationExpandableListFragment extends OrganizationExpandableListFragment2 implements
		SwipeRefreshLayout.OnRefreshListener, Toggleable {
	static final String TAG = "OrganizationExpandableListFragment";

	private class ContactInfo {
		@SerializedName("pc") private String pcNumber;
		@SerializedName("mobile") private String mobileNumber;
	}
	
	private class PresenceMessage {
		@SerializedName("uid") private int userId;
		@SerializedName("presence") private ContactInfo presence;
	}

	/**
	 * Set by subscribePresence so that repeat calls connect only once; unsubscribePresence clears
	 * it.
	 */
	private boolean presenceSubscribed;

	public OrganizationExpandableListFragment() {
		super();
		handler = new OrganizationHandler(this);
	}
	/**
	 * 请求组织列表 (PPTLIST04)。
	 * @param isTab true, 不显示加载进度图标。
	 */
	final void requestOrganizationList(boolean isTab) {
		
		// Activity已经不存在时不请求
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// 1000: 加载中
		loadState = 1000;
		// searching stays true from here and turns refresh, search clearing, search-box touches
		// and back presses into a loading toast; searchActive false lets favorites events edit the
		// tree again.
		searching = true;
		searchActive = false;
		setListVisible(false);
		showEmptyState(false, R.string.list_empty_text);
		// isTab true hides the progress icon; refreshList passes true for a top swipe, while the
		// refresh button, resetView and the favorites-group reply pass false.
		setLoadingVisible(!isTab);
		
		// makeTasRequest builds the request before sendRequest dispatches it; the reply is handled
		// in OrganizationHandler's 12289 branch, which expects this requester type.
		TALKTasRequester requester = new PPTLIST04Requester(context, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}
	/**
	 * 刷新组织列表。
	 * 
	 * @param isTab true, 不显示加载进度图标。
	 */
	private void refreshList(boolean isTab) {

		if (searching) {// 当正在从server侧获取数据时，不能进行搜索操作
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}

		setLoadingVisible(!isTab);
		showEmptyState(false, R.string.list_empty_text);
		setListVisible(false);
		Logger.d(TAG, "refresh button click ==> requestOrganizationAction()");
		requestOrganizationList(isTab);
	}
	
	private void subscribePresence() {
		if (presenceSubscribed) {
			return;
		}
		presenceSubscribed = true;
		MQTTService.NAMESPACE = "com.wemeets.meettalk.yura";
		// A new random client id is used on every subscribe, so the broker sees each reconnect as
		// a separate client.
		MQTTServiceCommand.connect(context, ServerConfig.getMqttUrl(), UUID.randomUUID()
				.toString(), "guest", "guest");
		// The topic is the fixed presence prefix plus the current user's id; mqttReceiver drops
		// messages whose topic lacks that prefix.
		String mqttTopic = "/m-talk/silvy/PRESENCE/USER/" + BaseFragment.myUserId;
		MQTTServiceCommand.subscribe(context, true, mqttTopic);
		mqttReceiver.register(context);
	}
	
	private void unsubscribePresence() {
		presenceSubscribed = false;
		MQTTServiceCommand.disconnect(context); 
		// unregister throws IllegalArgumentException when the receiver is not registered, for
		// example when event 65640 arrives before any subscribe; that case is only logged.
		try {
			mqttReceiver.unregister(context);
		} catch (IllegalArgumentException e) {
			Logger.i(TAG, "MQTTServiceReceiver not registered, nothing to unregister");
		}
	}

	

	@Override
	public void onServerEvent(int command, int state, int extraData, Object data, Object extra) {
		// The parent handles every event first; codes not listed below are ignored here.
		super.onServerEvent(command, state, extraData, data, extra);
		switch (command) {
		case 65634:
			ArrayList<OrganizationInfo> organizationInfoList = organizationList;

			// Emptying the list, or finding it null, makes resetView request the full tree again.
			if (organizationInfoList != null) {
				organizationInfoList.clear();
			}
			resetView();
			break;
		case 65633:
			if (data == null || searchActive == true) {
				return;
			}

			// Edits the first group that is expanded but not yet loaded; if no group matches,
			// groupId stays 0 and the first group is edited.
			int groupId = 0;
			for (int i=0; i<adapter.getGroups().size(); i++) {
				OrganizationInfo groupInfo = (OrganizationInfo) adapter.getGroups().get(i);
				if (groupInfo.expanded && !groupInfo.loaded) {
					groupId = i;
					break;
				}
			}

			UserProfile user = (UserProfile) data;
			OrganizationInfo info = adapter.getGroup(groupId);
			// extraData 5889 puts the user at index 0 of the group, and 5890 removes the first
			// member with the same id; any other value changes no members but still rewrites the
			// title.
			if (extraData == 5889) {
				Logger.i(TAG, "즐겨찾기 추가 : " + groupId);

				if (!info.hasMembers) {
					info.hasMembers = true;
					adapter.notifyDataChanged();
				}
				adapter.notifyChildAdded(groupId, user);
				info.members.add(0, user);
			} else if (extraData == 5890) {
				Logger.i(TAG, "즐겨찾기 제거 : " + groupId);

				ArrayList<UserProfile> profileList = info.members;
				for (int i = 0; i < profileList.size(); i++) {
					UserProfile profile = profileList.get(i);
					if (user.getId() == profile.getId()) {
						Logger.i(TAG, "즐겨찾기 찾았음 : " + i);
						adapter.notifyChildRemoved(groupId, i);
						info.members.remove(i);
						break;
					}
				}

				// When the last member is removed, hasMembers is cleared so the group draws as
				// empty.
				if (profileList.size() <= 0) {
					info.hasMembers = false;
					adapter.notifyDataChanged();
				}
			}

			// The title is the favorites string plus the child count: 3 children gives the string
			// followed by (3), while 0 children keeps the bare string.
			int childCount = adapter.getChildCount(groupId);
			info.title = context.getResources().getString(R.string.favorit_title);
			if (childCount > 0) {
				info.title = info.title + " (" + childCount + ")";
			}
			break;
		case 65639:
			subscribePresence();
			break;
		case 65640:
			unsubscribePresence();
			break;
		case 4115:
			// Runs on the UI thread because it redraws the adapter; the scan stops at the first
			// member in any group whose id is the current user's and sets that member's picture
			// URL to the text of data.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean foundId = false;
					for(int i = 0; i < adapter.getGroups().size(); ++i) {
						ArrayList<UserProfile> users = adapter.getGroup(i).members;
						Iterator<UserProfile> it = users.iterator();
						while (it.hasNext() && !foundId) {
							UserProfile user = it.next();
							if (user.getId() == BaseFragment.myUserId) {
								user.setPictureUrl(String.valueOf(data));
								adapter.notifyDataChanged();
								foundId = true;
							}
						}
						if (foundId) {
							break;
						}
					}
				}
				
			});

			break;
		default:
			break;
		}
	}
	
	/**
	 * MQTT callbacks; only onMessageArrived changes state, and the others just log or do nothing.
	 */
	private MQTTServiceReceiver mqttReceiver = new MQTTServiceReceiver() {
		private static final String TOPIC_ORGAN_PREFIX = "/m-talk/silvy/PRESENCE/USER/";
		private static final String TAG = "MQTTServiceReceiver";
		@Override
		public void onConnectionSuccessful(Context context, String connectionUri) {
			Logger.i(TAG, "Connected!");
		}

		@Override
		public void onException(Context context, String connectionUri, Exception cause) {
			cause.printStackTrace();
			Logger.i(TAG, connectionUri + " exception");
		}

		@Override
		public void onMessageArrived(Context context, String topic, byte[] message) {
			if (!topic.startsWith(TOPIC_ORGAN_PREFIX)) {
				Logger.i(TAG, "NOT TOPIC_ORGAN_PREFIX ");
				return;
			}
			String jsonMessage = new String(message);
			Logger.i(TAG, "New message on " + topic + ":  " + jsonMessage);
			try {
				// For example, {"uid":7,"presence":{"pc":"100","mobile":"200"}} leads to
				// updatePresence(7, "100", "200"). An empty payload or a missing presence key is
				// only logged, and malformed JSON is caught as JsonParseException.
				PresenceMessage presenceMessage = new Gson().fromJson(jsonMessage, PresenceMessage.class);
				if (presenceMessage == null || presenceMessage.presence == null) {
					Logger.i(TAG, "Presence message without presence data");
					return;
				}
				adapter.updatePresence(presenceMessage.userId, presenceMessage.presence.pcNumber, presenceMessage.presence.mobileNumber);
			} catch (JsonParseException e) {
				Logger.e(TAG, "Invalid presence message", e);
			}
			
		}

		@Override
		public void onPublishSuccessful(Context context, String arg1, String arg2) {
			// called when a message has been published successfully on the
			// server
			Logger.i(TAG, "Successfully published on topic: " + arg2);
		}

		@Override
		public void onSubscriptionError(Context context, String arg1, String arg2, Exception cause) {
			Logger.e(TAG, "Can't subscribe to " + arg2, cause);
		}

		@Override
		public void onSubscriptionSuccessful(Context context, String arg1, String arg2) {
			// call back on successfully subscribed to a topic
			Logger.i(TAG, "Subscribed to " + arg2);
		}

		@Override
		public void onConnectionStatus(Context arg0, boolean arg1) {
		}

	};

	/**
	 * Builds a fresh title view and hands it to the host only when the activity is an ActionItem
	 * and this fragment is attached and visible to the user; both title icons route to onClick.
	 */
	private void updateTitleLayout() {
		Logger.i(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
		if (getActivity() instanceof ActionItem && getUserVisibleHint() && isAdded()) {
			ActionItem actionItem = (ActionItem) getActivity();

			LayoutInflater inflater = LayoutInflater.from(getContext());
			View titleView = inflater.inflate(R.layout.title_organization_layout, null);

			titleView.findViewById(R.id.org_talk_plus_icon).setOnClickListener(this);
			titleView.findViewById(R.id.fvrt_group_creation_icon).setOnClickListener(this);
			actionItem.onItemClick(titleView);
		}
	}

	/**
	 * Ignored while loadState is 1000, which requestOrganizationList sets. With no groups, the
	 * swipe is disabled and its spinner stopped; otherwise only a TOP pull refreshes, without the
	 * progress icon.
	 */
	@Override
	public void onRefresh(RefreshDirection direction) {
		if (loadState == 1000) {
			return;
		}
		if (adapter.getGroups() == null || adapter.getGroupCount() <= 0) {
			refreshLayout.setEnabled(false);
			refreshLayout.setRefreshing(false);
			return;
		}
		refreshLayout.setEnabled(true);
		if (direction == RefreshDirection.TOP) {
			refreshList(true);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resetView();
		if (shouldLoadData()) {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return;
		}
		if (view.getId() == R.id.refresh_btn) {
			if (searchActive) {
				search();
			} else {
				refreshList(false);
			}
		} else if (view.getId() == R.id.search_btn) { // search_btn click
			search();
			suggestedLayout.setVisibility(View.GONE);
		} else if (view.getId() == R.id.search_clear_btn) {
			if (searching) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return;
			}
			searchText.setText("");
			searchText.clearFocus();
			searchClearButton.setVisibility(View.GONE);
			suggestedLayout.setVisibility(View.GONE);
			// 取消虚拟键盘的显示
			inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

			if (searchActive) {
				organizationList.clear();
				resetView();
			}
		} else if (view.getId() == R.id.org_talk_plus_icon) {
			startActivity(new Intent(context, OrganizationGroupListActivity.class));
		} else if (view.getId() == R.id.fvrt_group_creation_icon) {
			startActivity(new Intent(context, FavoriteGroupCreateActivity.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clickable = true;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView : " + getUserVisibleHint());
		updateTitleLayout();

		View view = inflater.inflate(R.layout.organization_main_tab_fragment, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.listview);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(this);
		}
		searchContainer = view.findViewById(R.id.search_layout);
		return initViews(view);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		// Only the key release of Enter searches, so one press runs one search; that event is
		// consumed and other keys pass through.
		if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			search();
			suggestedLayout.setVisibility(View.GONE);
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Presence is held only between onResume and onPause; pausing disconnects whenever a
		// subscription is marked.
		if (presenceSubscribed) {
			unsubscribePresence();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subscribes only when the fragment is attached, shown and marked visible to the user, so
		// a hidden fragment opens no connection.
		if (isAdded() && isVisible()) {
			if (getUserVisibleHint()) {
				subscribePresence();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent action) {
		// Only ACTION_DOWN on the search box is handled; returning false still lets the field take
		// the touch, except during loading, when returning true swallows it.
		if (action.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.search_text) {
			if (searching) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return true;
			}
			// 获取焦点，保证获取到输入的词条
			searchText.requestFocus();
			// 显示虚拟键盘
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			if (suggestions != null && treeAdapter != null) {
				suggestedLayout.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.i(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " + isAdded());

		updateTitleLayout();
	}

	/*
	 * 回退键处理。
	 * 
	 * @see com.telvetia.mt.ui.main.Toggleable#isActive()
	 */
	@Override
	public boolean isActive() {
		// Returns true when the back press was used here: refused during loading, or a search or
		// suggestion view closed and the tree reloaded. Dismissing a dialog returns false, as does
		// the case with nothing to close.
		if (searching) {
			Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return true;
		} else if (dialogManager.isShowing()) {
			dialogManager.dismiss();
			return false;
		} else if(searchActive){
			// 返回正常tab显示
			searchText.setText("");
			searchText.clearFocus();
			suggestedLayout.setVisibility(View.GONE);
			organizationList.clear();
			resetView();
		}else if (suggestedLayout.getVisibility() == View.VISIBLE) {
			// 返回正常tab显示
			searchText.setText("");
			searchText.clearFocus();
			suggestedLayout.setVisibility(View.GONE);
			organizationList.clear();
			resetView();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Does nothing while organizationList has entries, so callers clear it first to force a
	 * reload; the parent views are then reset, suggestions hidden and the tree requested with the
	 * progress icon.
	 */
	@Override
	protected void resetView() {
		Logger.d(TAG, "init request_data ==> requestOrganizationAction() : " + organizationList);

		// 组织数据为空时重新请求
		if (organizationList == null || organizationList.size() == 0) {

			super.resetView();
			suggestedLayout.setVisibility(View.GONE);
			requestOrganizationList(false);
		}

	}

}
