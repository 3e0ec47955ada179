/*
 * Handles network replies for the room member screen on behalf of a TalkRoomMembersFragment and
 * writes each result straight into that fragment's fields. The message code picks the branch.
 * 12309 carries a PPROOM102Requester reply that records a member-out message and closes the
 * screen. 12296 and 12449 carry member lists for a room or a meeting, and 12437 carries a list
 * fetched by member ids. The list branches put the local user at the head of the first
 * organization's members, refresh the title and set mLoadState. Every path except a 12309 reply of
 * PPROOM102Requester type ends with owner.retryLoad().
 */
package com.telvetia.mt.ui.talk;

import android.os.Message;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.AbstractListenerRequester;
import com.telvetia.mt.protocol.meeting.MeetingMemberInfoRequester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM007Requester;
import com.telvetia.mt.protocol.talk.PPROOM102Requester;
import com.telvetia.mt.ui.organization.AbstractOrgListFragment;

import java.util.ArrayList;
import java.util.Map;

class RoomInfoHandler extends AbstractOrgListFragment.ResponseHandler {

    /**
     * The fragment that every branch reads and writes; it is also the enclosing instance of the
     * inherited inner handler class.
     */
    final TalkRoomMembersFragment owner;

    RoomInfoHandler(TalkRoomMembersFragment owner) {
        // ResponseHandler is an inner class of AbstractOrgListFragment, so this qualified super
        // call binds owner as its enclosing instance, and Java requires it before the field
        // assignment.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The superclass sees every message first, before any branch below runs.
        super.handleMessage(msg);

        switch (msg.what) {
            case 12309: {
                PPROOM102Requester requester = null;
                if (msg.obj instanceof PPROOM102Requester) {
                    requester = (PPROOM102Requester) msg.obj;
                    // The status is stored even when the request did not succeed.
                    owner.mStatus = requester.getStatus();
                    if (requester.isSuccess()) {
                        try {
                            // update the members in Talk Room
                            String[] ids = requester.getRoomInfo().getMemberIds();
                            ArrayList<UserProfile> found = requester.getAddressList();
                            owner.roomInfo.lastMessage = requester.getRoomName();

                            // memberIds keeps only the ids with no matching returned profile, each
                            // followed by a comma. With ids 3, 5 and 7 and a profile only for 5,
                            // it becomes "3,7,".
                            String id = "";
                            for (String name : ids) {
                                boolean found2 = false;
                                for (UserProfile profile : found) {
                                    if (name.equals(String.valueOf(profile.getId()))) {
                                        found2 = true;
                                    }
                                }
                                if (!found2) {
                                    id += name + ",";
                                }
                            }

                            owner.roomInfo.memberIds = id;
                            // Builds the member text for the message from the returned profiles.
                            // Names are joined by ", " and each is followed by its position after
                            // a space when one is set, giving for example "A Manager, B".
                            String user = "";
                            for (int i = 0; i < found.size(); i++) {
                                UserProfile member = found.get(i);
                                if (!StringUtils2.isEmpty(user)) {
                                    user+=", ";
                                }
                                if (!StringUtils2.isEmpty(member.getPosition())) {
                                    user += (member.getName()+" "+member.getPosition());
                                } else {
                                    user += member.getName();
                                }
                            }

                            // The local user is read from the database under the value
                            // currentSessionType returns; a DbException here lands in the catch
                            // below.
                            final UserProfile userInfo = TalkDAOFactory.getMemberInfo(owner.context, TalkRoomMembersFragment.currentSessionType());
                            TalkFactory factory = new TalkFactory(owner.context);
                            // The numeric send date is turned into a string and formatted with the
                            // millisecond pattern before it becomes the message time.
                            TalkMessage talkMessage = factory.createMemberOutTalk(owner.roomInfo, userInfo, DateUtils.format((requester.getSendDate() + ""), "yyyyMMddHHmmssSSS"), user);
                            // The room is stored before the two events are posted, and both events
                            // carry the new message's talkId; the screen then closes.
                            TalkDAOFactory.modifyRoomInfo(owner.context, owner.roomInfo, owner.roomInfo.roomId, TalkRoomMembersFragment.currentSessionType());
                            TalkRoomMembersFragment.postEvent(1049875, owner.roomInfo.roomId, talkMessage.talkId, owner.roomInfo, talkMessage);
                            TalkRoomMembersFragment.postEvent(4, owner.roomInfo.roomId, talkMessage.talkId, owner.roomInfo, talkMessage);
                            owner.activity.finish();
                        } catch (Exception e) {
                            if (Logger.isDebug()) e.printStackTrace();
                            else Logger.log("AbstractOrgListFragment", e.getMessage());
                        }
                    }
                    // Returning here means a PPROOM102Requester reply never reaches retryLoad,
                    // whether or not it succeeded.
                    return;
                } else {
                    Logger.log("AbstractOrgListFragment", "....Room Info. requester is error!!!");
                    // Any other non-null object is cast to ErrorResult. A null object leaves
                    // mLoadState unchanged, and the break falls through to retryLoad.
                    if (msg.obj != null) {
                        owner.mLoadState = 1002;
                        Logger.log("AbstractOrgListFragment", ((ErrorResult) msg.obj).getErrorMsg());
                    }
                }

                break;
            }
            case 12296:
            case 12449: {
                PPROOM002Requester requester1;
                MeetingMemberInfoRequester requester2;
                UserProfile host = null;
                UserProfile profile = null;
                Map<Integer, AbstractListenerRequester.MeetingExtJsonBody> enterInfoMap = null;

                // Only the room reply supplies the caller's own address, and only the meeting
                // reply supplies presence data and a host.
                if (msg.what == 12296) {
                    requester1 = (PPROOM002Requester) msg.obj;
                    owner.mOrganizationList = requester1.getOrganizationList();
                    profile = requester1.getMyAddress();
                    owner.mStatus = requester1.getStatus();
                } else if (msg.what == 12449) {
                    requester2 = (MeetingMemberInfoRequester) msg.obj;
                    owner.mOrganizationList = requester2.getOrganizationList();
                    owner.mStatus = requester2.getStatus();
                    enterInfoMap = requester2.getEnterInfoMap();
                    host = requester2.getHostUser();
                }

                if (owner.mStatus == 0) {
                    try {
                        final UserProfile user = TalkDAOFactory.getMemberInfo(owner.context, TalkRoomMembersFragment.currentSessionType());
                        // The local user goes to index 0 of the first organization, so the list
                        // must hold at least one group.
                        owner.mOrganizationList.get(0).members.add(0, user);
                        if (profile != null) {
                            // get(0) is the user just inserted, so it takes the attendance from
                            // the room reply. If getMemberInfo threw, nothing was inserted and
                            // this is skipped.
                            owner.mOrganizationList.get(0).members.get(0).setAttendance(profile.getAttendance());
                        }
                    } catch (DbException e) {
                        if (Logger.isDebug()) e.printStackTrace();
                        else Logger.log("AbstractOrgListFragment", e.getMessage());
                    }
                    if (host != null) {
                        // Removing and re-adding at index 0 puts the host ahead of the local user.
                        // remove matches by equals, so a host not found in the list is simply
                        // added.
                        owner.mOrganizationList.get(0).members.remove(host);
                        owner.mOrganizationList.get(0).members.add(0, host);
                    }
                    // The title counts the first group's members after the insertions above.
                    owner.updateTitle(owner.mOrganizationList.get(0).members.size());
                    owner.mLoadState = 1001;

                    // Only the meeting reply sets this map, which feeds the per-member presence
                    // display.
                    if (enterInfoMap != null) {
                        owner.memberAdapter.setMeetingStatusMap(enterInfoMap);
                    }
                } else if (owner.mStatus == 2) {
                    owner.mLoadState = 1003;
                } else {
                    owner.mLoadState = 1002;
                }

                break;
            }
            case 12437: {
                PPROOM007Requester requester = null;
                if (msg.obj instanceof PPROOM007Requester) {
                    requester = (PPROOM007Requester) msg.obj;
                    owner.mOrganizationList = requester.getOrganizationList();
                    owner.mStatus = requester.getStatus();
                    // Unlike the branch above, success comes from isSuccess, and status 2 is
                    // checked only on failure.
                    if (requester.isSuccess()) {
                        try {
                            final UserProfile user = TalkDAOFactory.getMemberInfo(owner.context, TalkRoomMembersFragment.currentSessionType());
                            owner.mOrganizationList.get(0).members.add(0, user);
                        } catch (DbException e) {
                            if (Logger.isDebug()) e.printStackTrace();
                            else Logger.log("AbstractOrgListFragment", e.getMessage());
                        }
                        owner.updateTitle(owner.mOrganizationList.get(0).members.size());
                        owner.mLoadState = 1001;
                    } else {
                        if (owner.mStatus == 2) {
                            owner.mLoadState = 1003;
                        } else {
                            owner.mLoadState = 1002;
                        }
                    }
                } else {
                    Logger.log("AbstractOrgListFragment", "....Room Info. requester is error!!!");
                    if (msg.obj != null) {
                        owner.mLoadState = 1002;
                        Logger.log("AbstractOrgListFragment", ((ErrorResult) msg.obj).getErrorMsg());
                    }
                }
                break;
            }

        }

        // Reached after every handled code except the early return above, and also for unknown
        // codes.
        owner.retryLoad();

    }
}
