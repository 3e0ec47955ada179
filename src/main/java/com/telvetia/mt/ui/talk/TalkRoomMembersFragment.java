/*
 * Shows the member list of a talk room or meeting and keeps it in step with server events.
 * loadMembers picks one of three member requests from roomInfo and meetingId and sends it with
 * RoomInfoHandler as the reply handler. That handler writes the results back into this fragment's
 * fields and calls updateTitle. Server events close the screen when the room or meeting goes away,
 * and update a member's picture or meeting presence in memberAdapter. onCreate must run before
 * onCreateView and onActivityCreated, because both read the roomInfo and meetingId it sets from
 * the arguments.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.meeting.MeetingMemberInfoRequester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM007Requester;
import com.telvetia.mt.protocol.talk.PPROOM102Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TalkRoomMembersFragment extends AbstractOrgListFragment {

	private TextView titleView;
	/**
	 * Package-private so RoomInfoHandler can read and update it.
	 */
	TalkRoom roomInfo;
	/**
	 * -1 means no meeting. It chooses the request in loadMembers, the title text and whether
	 * meeting presence is shown.
	 */
	private int meetingId = -1;

	public TalkRoomMembersFragment() {
		// The handler is bound to this instance at construction, so every request sent later
		// reports back here.
		mNetworkHandler = new RoomInfoHandler(this);
		// Adds nothing over the base Handler behaviour.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

	}

	// lets the response handler reach the protected session value
	static int currentSessionType() {
		// The handler passes this value to TalkDAOFactory.getMemberInfo and modifyRoomInfo.
		return myUserId;
	}

	// lets the response handler reach the protected event dispatcher
	static void postEvent(int type, int roomId, int talkId, Object data, Object extraData) {
		EventBus.post(type, roomId, talkId, data, extraData);
	}

	private void loadMembers() {
		if (activity.isFinishing()) {
			return;
		}
		// The state is set before the request goes out; RoomInfoHandler later replaces it with
		// 1001, 1002 or 1003.
		mLoadState = 1000;
		mLoading = true;
		mSearching = false;
		showRefreshState(false);
		showListState(false, R.string.list_empty_text);
		showLoadingFooter(true);
		// A room with a server id asks for its member list, or for meeting members when meetingId
		// is set. The replies are handled under 12296 and 12449.
		if (roomInfo != null && roomInfo.roomId != -1) {
			if (meetingId == -1) {
				TALKTasRequester requester = new PPROOM002Requester(context, roomInfo, null, false, mNetworkHandler);
				requester.makeTasRequest();
				sendRequest(requester);
			} else {
				MeetingMemberInfoRequester requester = new MeetingMemberInfoRequester(context, mNetworkHandler);
				requester.setParams(roomInfo.roomId, meetingId);
				requester.makeTasRequest();
				sendRequest(requester);
			}
		} else {
			// A room without a server id asks for profiles by its member ids; the reply is handled
			// under 12437.
			TALKTasRequester requester = new PPROOM007Requester(context, roomInfo.getMemberIds(), mNetworkHandler);
			requester.makeTasRequest();
			sendRequest(requester);
		}
	}


	final void updateTitle(int memberCount) {
		String str = getResources().getString(R.string.talk_member_list_title);
		// Meeting mode swaps the title text for the meeting string.
		if (meetingId != -1) {
			str = getString(R.string.meeting_member);
		}

		// With 5 members the title reads "<title> (5)"; with 0 it shows no count.
		if (0 < memberCount) {
			str += " (" + memberCount + ")";
		}
		titleView.setText(str);
	}

	@Override
	public void onServerEvent(int type, int roomId, int meetingId, Object data, Object receivedata) {
		super.onServerEvent(type, roomId, meetingId, data, receivedata);
		// Every event except 4115 is dropped unless it names this screen's room.
		if (type != 4115 && (roomInfo == null || roomInfo.roomId != roomId)) {
			return;
		}
		switch (type) {
			case 1049873:
			case 1049888:
				if (activity == null) return;
				if (roomInfo != null && roomInfo.roomId == roomId) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.debug("AbstractOrgListFragment", "****** TALK_ROOM_INFO_DELETE *****");
							activity.finish();
						}
					});
				}
				break;
			case 4115:
				// data is a picture URL. Only the first member whose id equals myUserId gets
				// it.
				if ((activity != null) && (memberAdapter != null)) {
					String url = (String) data;
					final ArrayList<UserProfile> members = memberAdapter.getMembers();
					for (UserProfile user : members) {
						if (user.getId() == myUserId) {
							user.setPictureUrl(url);
							break;
						}
					}
					memberAdapter.notifyDataSetChanged();
				}
				break;
			case 524298:
				if (activity == null || memberAdapter == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The meetingId parameter shadows the field, so the field is reached
							// through TalkRoomMembersFragment.this.
							MeetingMessage meetingMessage = (MeetingMessage) data;
							if (meetingMessage.receiverId == roomInfo.roomId
									&& meetingMessage.meetingId == TalkRoomMembersFragment.this.meetingId) {
								// isEnter becomes 1 when the key is "P2P_MEETING_ENTER" and 2
								// otherwise. Any exception, such as a missing map entry for
								// tUserId, is only printed.
								memberAdapter.getMeetingStatusMap()
										.get(meetingMessage.tUserId).isEnter = "P2P_MEETING_ENTER"
										.equals(meetingMessage.messageKey) ? 1 : 2;
								memberAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 524299:
				if (activity == null || memberAdapter == null) {
					return;
				}
				// Meeting-end events matter only when this screen was opened for a meeting.
				if (this.meetingId == -1) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Compares the field with the event's third argument, which is the
						// meetingId parameter captured by the runnable.
						if (TalkRoomMembersFragment.this.meetingId == meetingId) {
							activity.finish();
						}
					}
				});
				break;
		}
	}

	@Override
	protected void onKickoutMember(UserProfile user) {
		// A one-element list, because the kick-out request takes a list of users.
		final ArrayList<UserProfile> selected = new ArrayList<>(Arrays.asList(user));

		String title = context.getResources().getString(R.string.talk_kickout_member_title);
		String message = String.format(context.getResources().getString(R.string.talk_kickout_member_message),
				user.getName() + " " + user.getPosition());

		// The request is sent from the dismiss listener. Its reply reaches the 12309 branch of
		// RoomInfoHandler, which records a member-out message and closes the activity.
		dialogManager.showConfirmWithTitle(title, message, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// update the Room in the Server
				TALKTasRequester requester = new PPROOM102Requester(context, roomInfo, selected, mNetworkHandler);
				requester.makeTasRequest();
				sendRequest(requester);
			}
		}, null);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If checkNetwork() is false, the old members are cleared instead of initialising.
		// loadMembers runs in both cases.
		if (checkNetwork()) {
			resetList();
			getLoaderManager().initLoader(0, null, this);
		} else {
			memberAdapter.clearMembers();
		}
		loadMembers();
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.refresh_btn) {
			// While a load is running, refresh is refused with a toast, so two requests never
			// overlap.
			if (mLoading) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingFooter(true);
			showListState(false, R.string.list_empty_text);
			showRefreshState(false);
			memberAdapter.clearMembers();
			Logger.debug("AbstractOrgListFragment", "refresh button click ==> requestRoomMemberAction()");
			loadMembers();
		} else if (view.getId() == R.id.back_btn) {
			if (mLoading) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return;
			}
			// Back during a search reloads the full list instead of leaving.
			if (!mSearching) {
				activity.finish();
			} else {
				memberAdapter.clearMembers();
				loadMembers();
			}
		} else if (view.getId() == R.id.add_user_btn) {

			Intent popUpIntent = new Intent(context, OrganizationTreeActivity.class);
			popUpIntent.putExtra("EXTRA_CALL_TYPE", 2);
			// IS_INITIALIZATION is true only when the room's unreadCount is 0.
			popUpIntent.putExtra("IS_INITIALIZATION", roomInfo.unreadCount == 0);
			popUpIntent.putExtra("USERIDNFR_LIST", roomInfo.getMemberIds());
			popUpIntent.putExtra("ROOM_INFO", roomInfo);
			startActivity(popUpIntent);
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheckMode = false;
		mClickable = true;
		mShowThumb = false;

		if (getArguments() != null) {
			// mDisplayMode is taken from the room's messageCount.
			roomInfo = getArguments().getParcelable("ROOM_INFO");
			mDisplayMode = roomInfo.messageCount;
			meetingId = getArguments().getInt("MEETING_ID", -1);
		}

		// roomInfo must be set by now, so the arguments must carry ROOM_INFO.
		if (roomInfo.roomId != -1) {
			mShowBadge = true;
		} else {
			mShowBadge = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.talk_room_members_fragment, container, false);

		view.findViewById(R.id.back_btn).setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.title_name);
		// only rooms of type 10 allow adding members
		if (roomInfo != null && ((roomInfo.roomType == 10))) {
			view.findViewById(R.id.add_user_btn).setVisibility(View.VISIBLE);
			view.findViewById(R.id.add_user_btn).setOnClickListener(this);
		} else {
			view.findViewById(R.id.add_user_btn).setVisibility(View.GONE);
		}

		mListView = (ListView) view.findViewById(R.id.listview);

		View root = initViews(view);
		// Meeting mode hides the add button even for type 10 rooms, overriding the choice above.
		if (meetingId != -1) {
			memberAdapter.setShowMeetingStatus(true);
			root.findViewById(R.id.add_user_btn).setVisibility(View.GONE);
		}

		return root;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Action 1 and key code 4 are the Android values for key-up of the back key. While
		// loading, the key is consumed with a toast instead of closing the screen.
		if (event.getAction() == 1 && keyCode == 4) {
			if (mLoading) {
				Toast.makeText(context, R.string.organization_loading, Toast.LENGTH_SHORT).show();
				return true;
			}
			activity.finish();

			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		return false;
	}

	@Override
	protected void resetList() {
		super.resetList();
		// The title counts one more than the room's stored member count; with 3 stored it reads
		// "(4)".
		updateTitle(roomInfo.getMemberCount() + 1);

	}
}
