/*
 * Shows who is in the talk room of one message and when each member read it. loadMembers takes the
 * TalkMessage from the arguments. A background task then turns the comma list in topicName, plus
 * the sender in talkMessage.file, into profiles with read times from the DB. Ids with no stored
 * profile become placeholders of type -1. Once members is published, each placeholder is fetched
 * from the server, and RoomNameChangeHandler merges the reply into its row and saves it.
 * onServerEvent changes rows in place or closes the activity. members is shared by the load
 * callback, the handler, server events and MemberAdapter.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.utils.BackgroundTask;
import com.wemeets.meettalk.yura.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 대화방 멤버 조회
 */
@SuppressLint("HandlerLeak")
public class TalkReadMemberFragment extends BaseFragment {

    static final String TAG   = TalkReadMemberFragment.class.getSimpleName();
    /**
     * Rows drawn by MemberAdapter. It is filled once in the load result callback and changed in
     * place by the profile handler and read events.
     */
    List<UserProfile> members = new ArrayList<>();
    /**
     * Set in loadMembers from the TALK_INFO argument and null before that, which is why
     * onServerEvent checks it first.
     */
    private TalkMessage talkMessage;
    MemberAdapter memberAdapter;
    protected DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public TalkReadMemberFragment() {
        // handler is passed to every PPADDR002Requester built in requestMemberProfile, so server
        // replies come back to RoomNameChangeHandler.
        handler = new RoomNameChangeHandler(this);
    }

    /**
     * Builds a profile request for one user id, with handler as its reply target, and sends it.
     * The reply is read by RoomNameChangeHandler.
     */
    private void requestMemberProfile(int userID) {
        // 채팅방 TopicName 에 대한 프로필 정보 조회
        TALKTasRequester taskRequester = new PPADDR002Requester(getContext(), userID, handler);
        taskRequester.makeTasRequest();
        sendRequest(taskRequester);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes the hosting activity and consumes the key. Any other key returns false, so
        // the caller handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return false;
    }

    class RoomNameChangeHandler extends MessageHandler {

        RoomNameChangeHandler(TalkReadMemberFragment fragment) {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 12291 is handled; every other message stops after the base handling above.
            if (msg.what != 12291) {
                return;
            }

            // A non-requester obj is cast to ErrorResult and only logged. With a null obj only the
            // first log line is written.
            if (!(msg.obj instanceof PPADDR002Requester)) {
                Logger.info(TAG, "....Room Name Change requester is error!!!");
                if (msg.obj != null) {
                    ErrorResult error = (ErrorResult) msg.obj;
                    Logger.info(TAG, error.getErrorMsg());
                }
                return;
            }

            PPADDR002Requester requester = (PPADDR002Requester) msg.obj;
            if (requester.isSuccess()) {
                // The first entry of the address list is taken as the profile for the requested
                // id.
                UserProfile profile = requester.getAddressList().get(0);
                // 멤버의 정보 변경 
                for (int i = 0; i < members.size(); i++) {
                    Logger.info(TAG, "loop id : " + members.get(i).getId() + ", search id : " + profile.getId());
                    if (members.get(i).getId() == profile.getId()) {
                        Logger.info(TAG, "update user : " + profile.getId());
                        members.get(i).setType((short) 0);
                        members.get(i).setName(profile.getName());
                        members.get(i).setPosition(profile.getPosition());
                        members.get(i).setDeptName(profile.getDeptName());
                        members.get(i).setPictureUrl(profile.getPictureUrl());
                        memberAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                // 업데이트 된 USER 정보를 DB에 저장
                try {
                    // A DbException is swallowed, so a failed save leaves the on-screen update in
                    // place.
                    TalkDAOFactory.addMemberInfo(getContext(), profile);
                } catch (DbException e) {
                }
            } else {
                // Shows the requester's error text with a single confirm button; members is not
                // changed.
                dialogManager.showMessageWithOptions(requester.getErrorMsg(), getString(R.string.confirm), null);
            }
        }
    }

    @Override
    public void onServerEvent(final int event, int roomId, int userId, final Object receivedMessage, Object processedMessage) {
        super.onServerEvent(event, roomId, userId, receivedMessage, processedMessage);

        // Events for other rooms are ignored: roomId must equal talkMessage.seqNo, and the fragment
        // must still be attached.
        switch (event) {
            // Read receipt: the member userId moves from unread (-1) to read (0) and gets its
            // read time from the DB. Members already read are skipped.
            case 1049880:
                if (activity == null) {
                    return;
                }

                if (talkMessage == null || talkMessage.seqNo != roomId) {
                    return;
                }

                try {

                    // processedMessage is expected to be an array of receipts. A wrong type or
                    // null throws, the catch below prints the stack trace, and the event is
                    // dropped.
                    TalkMessage[] readReceipt = (TalkMessage[]) processedMessage;
                    for (TalkMessage receipt : readReceipt) {
                        // Only receipts for this message's talkId count, and only the row whose id
                        // is userId and whose status is still -1 changes. Example: member 7 with
                        // status -1 becomes 0 and gets a read date; a second receipt for 7 finds
                        // status 0 and skips it.
                        if (receipt.talkId == talkMessage.talkId) {
                            for (int i = 0; i < members.size(); i++) {
                                if (members.get(i).getUserStatus() != -1) {
                                    continue;
                                }

                                if (members.get(i).getId() == userId) {
                                    members.get(i).setUserStatus(0);
                                    // The read date is looked up by the receipt's seqNo and talkId
                                    // and the member id. It is stored in task, which MemberAdapter
                                    // parses with rawDateFormat.
                                    members.get(i).setTask(TalkDAOFactory.getReadDate(requireActivity(), receipt.seqNo, receipt.talkId, members.get(i).getId()));
                                    // Copied to a final local so the posted Runnable redraws the
                                    // row that changed.
                                    final int index = i;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            memberAdapter.notifyItemChanged(index);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // For this room only, both events close the hosting activity, posted to the UI thread.
            case 1049873:
            case 1049888:
                if (activity == null) {
                    return;
                }

                if (talkMessage == null || talkMessage.seqNo != roomId) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        activity.finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has created memberAdapter, which the load result callback uses.
        loadMembers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_read_member_fragment, container, false);
        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        memberAdapter = new MemberAdapter();
        RecyclerView memberView = rootView.findViewById(R.id.listview);
        memberView.setLayoutManager(new LinearLayoutManager(getContext()));
        memberView.setAdapter(memberAdapter);
        // Returning true makes a change update rebind the same holder rather than cross-fade a
        // copy, so a row redrawn by notifyItemChanged does not flash.
        memberView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void loadMembers() {
        // With no arguments or no TALK_INFO there is nothing to show, so the activity is closed.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }

        talkMessage = getArguments().getParcelable("TALK_INFO");
        if (talkMessage == null) {
            getActivity().finish();
            return;
        }

        // Every image state (loading, empty URI, failure) uses the default thumbnail, and loaded
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_list_default)
                .showImageForEmptyUri(R.drawable.thumb_list_default)
                .showImageOnFail(R.drawable.thumb_list_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // loaded is filled inside call() and read only in onResult, so members itself changes only
        // in the callback.
        final List<UserProfile> loaded = new ArrayList<>();
        new BackgroundTask().execute(new BackgroundTask.Task<List<UserProfile>>() {
            @Override
            public List<UserProfile> call() {
                List<UserProfile> waitedUser = new ArrayList<>();
                // topicName holds user ids separated by commas. Example: "12, ,34" gives "12", " "
                // and "34"; the blank entry is skipped, and the others are trimmed and parsed.
                String[] memberList = talkMessage.topicName.split(",");
                String[] targetUsers  = talkMessage.getTargetIds();

                for (String memberName : memberList) {
                    if (TextUtils.isEmpty(memberName.trim())) {
                        continue;
                    }

                    try {
                        int userId = Integer.parseInt(memberName.trim());
                        UserProfile member = TalkDAOFactory.getMemberInfo(getContext(), userId);
                        // A profile missing from the DB becomes a placeholder holding only the id
                        // and type -1. It goes into loaded and is also returned, so its profile is
                        // fetched later.
                        if (member == null) {
                            member = new UserProfile();
                            member.setId(userId);
                            member.setType((short) -1);
                            waitedUser.add(member);
                        }

                        if (targetUsers != null) {
                            for (String target : targetUsers) {
                                // Members still listed in targetIds get status -1. MemberAdapter
                                // shows no read time for them, and a read event can later set them
                                // to 0.
                                if (Integer.parseInt(target) == member.getId()) {
                                    member.setUserStatus(-1);
                                    break;
                                }
                            }
                        }

                        // The member whose id equals myUserId is always put first. The others
                        // keep topic order.
                        if (member.getId() == myUserId) {
                            loaded.add(0, member);
                        } else {
                            loaded.add(member);
                        }

                    } catch (DbException e) {
                        // A DbException skips only this member; the loop carries on with the next
                        // id.
                        e.printStackTrace();
                    }

                }

                // talkMessage.file is the sender and is added after the topic members, with the same
                // front rule.
                UserProfile sender = talkMessage.file;
                if (sender.getId() == myUserId) {
                    loaded.add(0, sender);
                } else {
                    loaded.add(sender);
                }

                // Every row's task is first set to "". Rows whose status is not -1 then get a
                // time: the sender gets the message timestamp, and the others get their read date
                // from the DB. Rows still at -1 keep the empty task.
                for (UserProfile member : loaded) {
                    member.setTask("");
                    if (member.getUserStatus() != -1) {
                        if (member.getId() == talkMessage.file.getId()) {
                            member.setTask(talkMessage.timestamp + "");
                        } else {
                            member.setTask(TalkDAOFactory.getReadDate(requireActivity(),
                                    talkMessage.seqNo,
                                    talkMessage.talkId,
                                    member.getId())
                            );
                        }
                    }
                }

                // Only placeholders are returned. loaded is copied into members on the result
                // callback.
                return waitedUser;
            }
        }).setResultCallback(new BackgroundTask.ResultCallback<List<UserProfile>>() {
            @Override
            public void onResult(List<UserProfile> waits) {
                // Publishes the whole list at once and redraws it. Then each placeholder id is
                // requested from the server, and each reply later updates one row.
                members.addAll(loaded);
                memberAdapter.notifyDataSetChanged();

                for (UserProfile member : waits) {
                    requestMemberProfile(member.getId());
                }
            }
        });
    }

    /**
     * Binds members in list order. The first row is the member matching myUserId, if present.
     */
    class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat displayDateFormat = new SimpleDateFormat(getString(R.string.talk_read_date_format));

        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat rawDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {

            Logger.info(TAG, "onBindViewHolder : " + position);
            final UserProfile profile = members.get(position);
            // Attendance, when present, goes in front of the name. Example: attendance "X" and
            // name "N" show "(X) N".
            if (TextUtils.isEmpty(profile.getAttendance())) {
                holder.nameView.setText(profile.getDisplayName());
            } else {
                holder.nameView.setText(String.format("(%s) %s", profile.getAttendance(), profile.getDisplayName()));
            }

            // Company, when present, follows the department after a slash.
            if (TextUtils.isEmpty(profile.getCompany())) {
                holder.deptView.setText(profile.getDeptName());
            } else {
                holder.deptView.setText(profile.getDeptName() + "/" + profile.getCompany());
            }

            // Only one badge shows per row. The myUserId check comes first, so if the current user
            // is also talkMessage.senderId the "me" badge wins. Note the sender test uses
            // senderId, not talkMessage.file.
            if (profile.getId() == myUserId) {
                holder.meView.setVisibility(View.VISIBLE);
                holder.readView.setVisibility(View.GONE);
                holder.senderView.setVisibility(View.GONE);
            } else if (profile.getId() == talkMessage.senderId) {
                holder.meView.setVisibility(View.GONE);
                holder.readView.setVisibility(View.GONE);
                holder.senderView.setVisibility(View.VISIBLE);
            } else {

                holder.meView.setVisibility(View.GONE);
                holder.senderView.setVisibility(View.GONE);

                // Placeholders and unread members keep the read view INVISIBLE rather than GONE,
                // so it still takes its space and rows line up.
                if (profile.getType() == -1 || profile.getUserStatus() == -1) {
                    holder.readView.setVisibility(View.INVISIBLE);
                } else {
                    holder.readView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(profile.getTask())) {
                        // A task that fails to parse shows "NoDate"; an empty task shows blank
                        // text.
                        try {
                            holder.readView.setText(displayDateFormat.format(rawDateFormat.parse(profile.getTask())));
                        } catch (Exception e) {
                            holder.readView.setText("NoDate");
                            e.printStackTrace();
                        }
                    } else {
                        holder.readView.setText("");
                    }
                }
            }

            // An empty URL, or one containing "?default", uses the bundled thumbnail instead of
            // going through the image loader.
            if (TextUtils.isEmpty(profile.getPictureUrl()) || profile.getPictureUrl().indexOf("?default") >= 0) {
                holder.profileImage.setImageResource(R.drawable.thumb_list_default);
            } else {
                imageLoader.displayImage(profile.getPictureUrl(), holder.profileImage, imageOptions);
            }


            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own row opens the profile settings screen with NEW_TASK and
                    // CLEAR_TOP. Any other row opens a screen named by class string, with the
                    // profile passed as PROFILE_DATA.
                    if (profile.getId() == myUserId) {
                        Intent intent = new Intent(context, SettingsMyProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
                        intent.putExtra("PROFILE_DATA", profile);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.letter_member_item_row, parent, false);
            return new MemberViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return members != null ? members.size() : 0;
        }

        class MemberViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            TextView nameView;
            TextView deptView;
            ImageView profileImage;
            TextView readView;
            View meView;
            View senderView;

            public MemberViewHolder(View itemView) {
                super(itemView);

                rootView     = itemView.findViewById(R.id.root);
                nameView     = (TextView) itemView.findViewById(R.id.tv_name);
                deptView     = (TextView) itemView.findViewById(R.id.tv_dept);
                profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
                readView     = (TextView) itemView.findViewById(R.id.view_read);
                meView       = itemView.findViewById(R.id.view_me);
                senderView   = itemView.findViewById(R.id.view_sender);
            }
        }
    }
}
