/*
 * Handles network replies for the host-change screen by writing their outcome into
 * RoomHostChangeFragment's shared fields mStatus, mLoadState, roomInfo and mOrganizationList. A
 * PPROOM101Requester reply (the host change): on success it stores the returned room, builds a
 * host-changed talk message, saves the room locally, posts two EventBus events and finishes the
 * activity with RESULT_OK. A PPROOM002Requester reply (room information) fills the member list and
 * sets mLoadState. Every message, whatever its what value, ends in fragment.retryLoad().
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM101Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;
import com.wemeets.meettalk.yura.R;

class HostChangeHandler extends AbstractOrgListFragment.ResponseHandler {

	final RoomHostChangeFragment fragment;


	HostChangeHandler(RoomHostChangeFragment fragment) {
		// ResponseHandler is an inner class of AbstractOrgListFragment, so the fragment is passed
		// as its enclosing instance and also kept in the field for this screen's own state.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 12308:
				// The loading dialog is dismissed for every 12308 reply, success or not, because
				// the fragment calls showLoading before sending the host-change request.
				fragment.dialogManager.dismissLoading();
				if (!(msg.obj instanceof PPROOM101Requester)) {
					Logger.error("AbstractOrgListFragment", "....Room host change. requester is error!!!");
					// A null obj is only logged and leaves mLoadState as it was. Any other
					// non-requester obj is read as an ErrorResult.
					if (msg.obj != null) {
						fragment.mLoadState = 1002;
						Logger.error("AbstractOrgListFragment", ((ErrorResult) msg.obj).getErrorMsg());
					}
				}
				else {
					/** 방장변경에 대한 응답에 대한 응답을 받은 경우 */
					PPROOM101Requester requester = (PPROOM101Requester) msg.obj;
					fragment.mStatus = requester.getStatus();
					if (requester.isSuccess()) {
						fragment.mLoadState = 1001;
						/** 방장변경에 대한 응답을 성공적으로 받은 경우 */
						fragment.roomInfo = requester.getRoomInfo();

						// If reading the local member record throws, this empty UserProfile is
						// passed on in its place.
						UserProfile hostProfile = new UserProfile();
						try {
							hostProfile = TalkDAOFactory.getMemberInfo(fragment.context, BaseFragment.myUserId);
						} catch (DbException e) {
							if (Logger.isDebugMode()) {
								e.printStackTrace();
							}
							else {
								Logger.error("AbstractOrgListFragment", e.getMessage());
							}
						}

						try {
							TalkFactory newRoom = new TalkFactory(fragment.context);
							// The talk time is the current time formatted as yyyyMMddHHmmssSSS and
							// read as a long, so a later time always gives a larger number.
							TalkMessage talkMessage = newRoom.createHostChangedTalk(fragment.roomInfo, hostProfile, requester.getMemberInfo(), StringUtils2.toLong(DateUtils.getCurrentTime("yyyyMMddHHmmssSSS")));

							// The room is saved before either event is posted; if any step here
							// throws, the error is only logged, no further event is sent and the
							// activity stays open.
							TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo, fragment.roomInfo.roomId, BaseFragment.myUserId);
							EventBus.notifyEvent(1049875, fragment.roomInfo.roomId, 0, fragment.roomInfo, null);
							/** 채팅방에 있는 엑티비티와 채팅방 리스트 화면에 알림 */
							EventBus.notifyEvent(4, fragment.roomInfo.roomId, talkMessage.talkId, fragment.roomInfo, talkMessage);

							fragment.getActivity().setResult(Activity.RESULT_OK);
							fragment.getActivity().finish();
						} catch (Exception e) {
							if (Logger.isDebugMode()) {
								e.printStackTrace();
							}
							else {
								Logger.error("AbstractOrgListFragment", e.getMessage());
							}
						}
					}
					else {
						// On a failed host change the screen stays open and shows the error text
						// with a confirm button.
						fragment.mLoadState = 1002;
						fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.error_PPROOM101), fragment.context.getResources().getString(R.string.confirm));
					}
				}
			break;
			case 12296 :
				if (!(msg.obj instanceof PPROOM002Requester)) {
					Logger.error("AbstractOrgListFragment", "....Room Info. requester is error!!!");
					if (msg.obj != null) {
						fragment.mLoadState = 1002;
						Logger.error("AbstractOrgListFragment", ((ErrorResult) msg.obj).getErrorMsg());
					}
				}
				else{
					/** 채팅방 정보 요청 응답을 받은 경우 */
					PPROOM002Requester requester = (PPROOM002Requester)msg.obj;
					// The organization list and status are taken before the success check, so they
					// are replaced even when the request failed.
					fragment.mOrganizationList = requester.getOrganizationList();
					fragment.mStatus = requester.getStatus();
					if (requester.isSuccess()) {
						fragment.mLoadState = 1001;
					}
					else {
						// A failure with status 2 gets load state 1003; any other failed status
						// gets 1002.
						if (fragment.mStatus == 2){
							fragment.mLoadState = 1003;
						}
						else{
							fragment.mLoadState = 1002;
						}
					}

				}
			break;
		}

		// Runs after every message, including failures and unhandled what values, so retryLoad
		// sees the mLoadState set above.
		fragment.retryLoad();
	}
}
