/*
 * Hosts four child screens in one container and switches between them by showing one and hiding
 * the other three: a room list, a talk timeline, a member timeline and a room selection list.
 * initViews reuses the children found by tag after recreation, or, if any one is missing, creates
 * and adds all four, then shows the room list. currentFragment and the static
 * isRoomFragmentShowing record what is in front, and the show methods use them to skip a switch to
 * the child already shown. Visibility hints are forwarded so that only the shown child is marked
 * visible.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.ui.main.Toggleable;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class TalkRoomSwitchFragment extends BaseFragment implements Toggleable{

	private static final String TAG = TalkRoomSwitchFragment.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance. It is true only while the plain room list, not
	 * the selection list, is in front.
	 */
	public  static boolean 								isRoomFragmentShowing = true;
	/**
	 * The chat room list screen.
	 */
	private TalkRoomFragment3							roomListFragment; 			// 채팅방 리스트 화면
	/**
	 * The chat room screen.
	 */
	private TalkTimelineFragment2						talkFragment; 				// 채팅방 화면
	private TalkTimelineFragment 						memberFragment;
	private TalkRoomFragment3 							selectFragment;
	/**
	 * Must implement Toggleable, because isActive casts it.
	 */
	private	Fragment									currentFragment;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.log(TAG, "onCreateView : " + getUserVisibleHint());
		return inflater.inflate(R.layout.talk_room_switch_fragment, container, false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.log(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " +  isAdded());
		// Children are touched only once this fragment is added. On becoming visible, only
		// currentFragment is marked visible.
		if (isAdded()) {
			List<Fragment> fragments = getChildFragmentManager().getFragments();
			if (isVisibleToUser) {
					for (Fragment fragment : fragments) {
						if (fragment == currentFragment) {
							fragment.setUserVisibleHint(true);
						} else {
							fragment.setUserVisibleHint(false);
						}
					}
			} else {
				for (Fragment fragment : fragments) {
					fragment.setUserVisibleHint(false);
				}
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void onServerEvent(int type, int roomId, int msgId, Object extraData, Object extraData2) {

	}

	@Override
	public boolean isActive() {
		return ((Toggleable) currentFragment).isActive();
	}

	@Override
	protected void initViews() {
		roomListFragment = (TalkRoomFragment3) getChildFragmentManager().findFragmentByTag("roomList");
		talkFragment = (TalkTimelineFragment2) getChildFragmentManager().findFragmentByTag("talk");
		memberFragment = (TalkTimelineFragment) getChildFragmentManager().findFragmentByTag("member");
		selectFragment = (TalkRoomFragment3) getChildFragmentManager().findFragmentByTag("select");
		// If any one lookup fails, all four are created anew and added under their tags.
		if (roomListFragment == null || talkFragment == null || memberFragment == null || selectFragment == null) {
		roomListFragment = new TalkRoomFragment3();
		talkFragment = new TalkTimelineFragment2();
		memberFragment = new TalkTimelineFragment();
		selectFragment = new TalkRoomFragment3();
		Bundle bundle = new Bundle();
		// Select type 8 is what lets replaceFragment tell this list apart from the plain room
		// list.
		bundle.putInt("ROOM_SELECT_TYPE", 8);
		selectFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction().add(R.id.container, roomListFragment, "roomList").commit();
		getChildFragmentManager().beginTransaction().add(R.id.container, talkFragment, "talk").commit();
		getChildFragmentManager().beginTransaction().add(R.id.container, memberFragment, "member").commit();
		getChildFragmentManager().beginTransaction().add(R.id.container, selectFragment, "select").commit();
		}

		replaceFragment(roomListFragment, talkFragment, memberFragment, selectFragment, false);
		roomListFragment.setUserVisibleHint(true);
		talkFragment.setUserVisibleHint(false);
		memberFragment.setUserVisibleHint(false);
		selectFragment.setUserVisibleHint(false);
	}

	private void replaceFragment(Fragment shownFragment, Fragment hiddenFragment1, Fragment hiddenFragment2, Fragment hiddenFragment3, boolean anim) {
		isRoomFragmentShowing = false;
		// The room list, with no arguments, sets the flag; the selection list, with type 8, leaves
		// it false.
		if (shownFragment instanceof TalkRoomFragment3	&& (shownFragment.getArguments() == null || shownFragment.getArguments().getInt("ROOM_SELECT_TYPE", 0) == 0)) {
			isRoomFragmentShowing = true;
		}

		Logger.log(TAG, "replaceFragment, isRoomFragmentShowing : " + isRoomFragmentShowing);
		// Each show and hide is its own transaction with the same animations; passing 0 when anim
		// is false means no animation.
		getChildFragmentManager().beginTransaction().setCustomAnimations(anim ? R.anim.slide_in_up : 0, anim ? R.anim.slide_out_down : 0).show(shownFragment).commit();
		getChildFragmentManager().beginTransaction().setCustomAnimations(anim ? R.anim.slide_in_up : 0, anim ? R.anim.slide_out_down : 0).hide(hiddenFragment1).commit();
		getChildFragmentManager().beginTransaction().setCustomAnimations(anim ? R.anim.slide_in_up : 0, anim ? R.anim.slide_out_down : 0).hide(hiddenFragment2).commit();
		getChildFragmentManager().beginTransaction().setCustomAnimations(anim ? R.anim.slide_in_up : 0, anim ? R.anim.slide_out_down : 0).hide(hiddenFragment3).commit();
		currentFragment = shownFragment;
	}

	public void showListTab(boolean anim) {
		// Guarded by the static flag rather than currentFragment.
		if (!isRoomFragmentShowing) {
			replaceFragment(roomListFragment, talkFragment, memberFragment, selectFragment, anim);
			roomListFragment.setUserVisibleHint(true);
			talkFragment.setUserVisibleHint(false);
			memberFragment.setUserVisibleHint(false);
			selectFragment.setUserVisibleHint(false);
		}
	}

	public void refreshTabs() {
		// Re-applies the room list layout without animation and without touching the visibility
		// hints.
		if (!isRoomFragmentShowing) {
			replaceFragment(roomListFragment, talkFragment, memberFragment, selectFragment, false);
		}
	}

	public void showRoomTab(boolean anim) {
		if (currentFragment != selectFragment) {
			replaceFragment(selectFragment, talkFragment, roomListFragment, memberFragment, anim);
			roomListFragment.setUserVisibleHint(false);
			talkFragment.setUserVisibleHint(false);
			memberFragment.setUserVisibleHint(false);
			selectFragment.setUserVisibleHint(true);
			// The keyboard is hidden whenever a non-list child comes to the front.
			AppInfo.hideKeyboard(context, getView());
		}
	}
	public void showMemberTab(boolean anim) {
		if (currentFragment != memberFragment) {
			replaceFragment(memberFragment, talkFragment, roomListFragment, selectFragment, anim);
			roomListFragment.setUserVisibleHint(false);
			talkFragment.setUserVisibleHint(false);
			memberFragment.setUserVisibleHint(true);
			selectFragment.setUserVisibleHint(false);
			AppInfo.hideKeyboard(context, getView());
		}
	}


	public void showTalkTab(boolean anim) {
		if (currentFragment != talkFragment) {
			replaceFragment(talkFragment, roomListFragment, memberFragment, selectFragment, anim);
			roomListFragment.setUserVisibleHint(false);
			talkFragment.setUserVisibleHint(true);
			memberFragment.setUserVisibleHint(false);
			selectFragment.setUserVisibleHint(false);
			AppInfo.hideKeyboard(context, getView());
		}
	}


}
