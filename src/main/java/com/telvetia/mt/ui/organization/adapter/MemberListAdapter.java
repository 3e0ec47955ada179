/*
 * Fills each row of a member list with a person's photo, name line, department line, optional path
 * line and per-row controls, all chosen by mode flags. Rows come from memberList through getItem
 * and getCount, and getView rebinds a recycled row from the UserProfile at that position. The
 * flags and hostId, changed by the setters, decide which widgets show. Check boxes, delete buttons
 * and kick-out buttons carry their row position in the view tag and share the one clickListener,
 * so the listener reads the tag to find the member; -1 marks a row that cannot be checked. Meeting
 * status icons read meetingStatusMap, keyed by user id, which must be set before showMeetingStatus
 * is turned on.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.AbstractListenerRequester.MeetingExtJsonBody;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Map;

public class MemberListAdapter extends BaseAdapter {

    private final static String TAG = MemberListAdapter.class.getSimpleName();

    private final Context context;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions imageOptions;
    private final View.OnClickListener clickListener;

    /**
     * Backing list for every row. getMembers hands out this same instance, and clearMembers swaps
     * it for a new one.
     */
    private ArrayList<UserProfile> memberList;

    private int hostId = 0;
    private boolean showPcStatus = true;
    private boolean showCheckBox = false;
    private boolean showFooter = false;
    private boolean showDeleteButton = false;
    private boolean showKickoutButton = false;
    /**
     * Signed-in user's id, read once in the constructor. Rows with this id cannot be checked or
     * kicked out and show no device status.
     */
    private int myUserId = 0;
    private boolean showMeetingStatus = false;
    /**
     * Null until setMeetingStatusMap is called. getView reads it only while showMeetingStatus is
     * true, and a uid missing from the map hides the icon.
     */
    private Map<Integer, MeetingExtJsonBody> meetingStatusMap = null;     //<uid, 미팅상태>
    private boolean showTeamName = false;

    public MemberListAdapter(final Context context, ImageLoader imageLoader, final DisplayImageOptions options
            , final View.OnClickListener clickListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.imageOptions = options;
        this.clickListener = clickListener;
        this.memberList = new ArrayList<>();
        myUserId = AppPreferences.getInstance(context).getUserIdNfr();
    }

    /**
     * Joins office, task and mobile with slashes for the info line. The office gets a trailing
     * slash when it is non-empty, and the mobile is added only when the task is non-empty. With
     * office HQ, task Sales and mobile 1234 the result is HQ/Sales/1234; with an empty task it
     * stays HQ/ and the mobile is dropped. A null or empty office with task Sales gives
     * Sales/1234.
     */
    private String buildPath(UserProfile item) {
        String path = item.getOffice() == null ? "" : item.getOffice();

        if (!TextUtils.isEmpty(path)) {
            path = path + "/";
        }
        if (!TextUtils.isEmpty(item.getTask())) {
            path = path + item.getTask();
        }

        if (!TextUtils.isEmpty(item.getTask()) && !path.endsWith("/") && !TextUtils.isEmpty(item.getMobile())) {
            path = path + "/" + item.getMobile();
        }
        return path;
    }

    public void addMember(UserProfile item) {
        memberList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole batch at the head and keeps its order: with [C] held and [A, B] passed,
     * the list becomes [A, B, C].
     */
    public void addMembers(ArrayList<UserProfile> list) {
        memberList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void insertMember(int position, UserProfile item) {
        memberList.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Same as insertMember at 0, so the new member is shown first.
     */
    public void addMemberFirst(UserProfile item) {
        insertMember(0, item);
    }

    /**
     * Empties the current list and then replaces it with a new instance. A list obtained earlier
     * from getMembers therefore stays empty and does not see later additions.
     */
    public void clearMembers() {
        memberList.clear();
        memberList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public int getHostId() {
        return hostId;
    }

    @Override
    public UserProfile getItem(int position) {
        return memberList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when members are inserted or removed ahead of a
     * row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        final UserProfile item = memberList.get(position);

        ViewHolder holder = null;

        // A row is inflated once and then reused, with a ViewHolder in its tag caching the child
        // views. A recycled row keeps whatever the previous member set, so each branch below sets
        // visibility, tags and state in both cases, not only when showing a widget.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.organization_list_fragment_item_row, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        holder.getProfileMask().setBackgroundResource(R.drawable.thumb_list_default_selector);

        if (showTeamName) {
            holder.getUserInfo().setVisibility(View.VISIBLE);
            holder.getUserInfo().setText(buildPath(item));
        } else {
            holder.getUserInfo().setVisibility(View.GONE);
        }

        if (showCheckBox) {
            holder.getCheckBoxLayer().setVisibility(View.VISIBLE);

            // 로그인 사용자 id 의 경우 체크할수 없도록 처리한다.
            boolean contains = item.getType() == 0 && item.isCheckEnable() && item.isInstalled() && item.getId() != myUserId;
            // A member can be checked only when its type is 0, checking is enabled, the app is
            // installed and the id is not the signed-in user's. Both the layer and the box carry
            // the position tag and the shared listener, so a tap on either reaches it.
            if (contains) {
                holder.getCheckBoxLayer().setOnClickListener(clickListener);
                holder.getCheckBoxLayer().setTag(position);
                holder.getCheckBox().setOnClickListener(clickListener);
                holder.getCheckBox().setEnabled(true);
                holder.getCheckBox().setTag(position);
                holder.getCheckBox().setChecked(item.isChecked());
            } else {
                // -1 in the tag replaces the position. The box is also cleared so a recycled row
                // does not show the previous member's tick.
                holder.getCheckBoxLayer().setTag(-1);
                holder.getCheckBox().setTag(-1);
                holder.getCheckBox().setEnabled(false);
                holder.getCheckBox().setChecked(false);
            }

            // With the check box column shown the profile loses its left padding; without it, the
            // padding comes from organization_profile_left_padding.
            holder.getProfileLayout().setPadding(0, 0, 0, 0);
        } else {
            holder.getCheckBoxLayer().setVisibility(View.GONE);

            holder.getProfileLayout().setPadding((int) context.getResources().getDimension(R.dimen.organization_profile_left_padding), 0, 0, 0);
        }

        // A missing URL, or one containing ?default, uses the bundled thumbnail instead of going
        // through the image loader. The mask is hidden either way.
        if (StringUtils2.isEmpty(item.getPictureUrl()) || item.getPictureUrl().indexOf("?default") >= 0) {
            holder.getProfileImage().setImageResource(R.drawable.thumb_list_default);
            holder.getProfileMask().setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(item.getPictureUrl(), holder.getProfileImage(), imageOptions);
            holder.getProfileMask().setVisibility(View.GONE);
        }

        // The name line is the name plus position, then prefixed by attendance and suffixed by
        // duty. Name N, position P, attendance A and duty D give (A) N P [D]; with no attendance
        // or duty the line is just N P.
        String display_name = item.getName();

        // 이름 직위
        display_name += " " + item.getPosition();

        if (!TextUtils.isEmpty(item.getAttendance())) {
            display_name = String.format("(%s) %s", item.getAttendance(), display_name);
        }

        if (!StringUtils2.isEmpty(item.getDuty())) {
            display_name = String.format("%s [%s]", display_name, item.getDuty());
        }
        holder.getPersonName().setVisibility(View.VISIBLE);
        holder.getPersonName().setText(display_name);

        // The department line is dept / company when a dept name exists, otherwise the company
        // alone, for example D / C or just C.
        String department_name = item.getCompany();

        if (!StringUtils2.isEmpty(item.getDeptName())) {
            department_name = item.getDeptName() + " / " + item.getCompany();
        }
        holder.getTeamName().setText(department_name);

        // The host icon is hidden in every branch here. The device status icon shows only when
        // showPcStatus is on and the row is not the signed-in user's.
        if (!isShowPcStatus()) {
            if (item.getId() == hostId) {
                holder.getHostIcon().setVisibility(View.GONE);
            } else {
                holder.getHostIcon().setVisibility(View.GONE);
            }
            holder.getPcCheck().setVisibility(View.GONE);
        } else {
            holder.getHostIcon().setVisibility(View.GONE);
            // 본인의 아바타 상태는 단말 상태를 체크하지 않는다.
            if (item.getId() == myUserId) {
                holder.getPcCheck().setVisibility(View.GONE);
            } else {
                // mobileStatus 1 selects the mobile icon set and any other value the PC set.
                // Within the set, pcStatus 1 to 4 picks away, conversation, busy or
                // do-not-disturb, and any other value picks logout. For example mobile 1 with pc 3
                // shows icon_mobile_check_busy.
                int mobileStatus = item.getMoStatus();
                int pcStatus = item.getPcStatus();

                // 모바일이 접속되어 있으면 모바일 아이콘을 보여준다
                if (mobileStatus == 1) {
                    if (pcStatus == 1) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_mobile_check_away);
                    } else if (pcStatus == 2) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_mobile_check_conversation);
                    } else if (pcStatus == 3) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_mobile_check_busy);
                    } else if (pcStatus == 4) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_mobile_check_donotdisturb);
                    } else {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_mobile_check_logout);
                    }
                } else {
                    if (pcStatus == 1) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_pc_check_away);
                    } else if (pcStatus == 2) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_pc_check_conversation);
                    } else if (pcStatus == 3) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_pc_check_busy);
                    } else if (pcStatus == 4) {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_pc_check_donotdisturb);
                    } else {
                        holder.getPcCheck().setBackgroundResource(R.drawable.icon_pc_check_logout);
                    }
                }
                holder.getPcCheck().setVisibility(View.VISIBLE);
            }
        }

        // The delete button reports its row to the shared clickListener through the position tag.
        if (showDeleteButton) {
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getDeleteButton().setOnClickListener(clickListener);
            holder.getDeleteButton().setTag(position);
        } else {
            holder.getDeleteButton().setVisibility(View.GONE);
        }

        // 참석자 정보를 생성할때 등록되었다고 판단하여 회의 상태를 처리한다.
        if (showMeetingStatus) {
            // In meeting status mode the kick-out button is always hidden. A host gets the master
            // icon, in its off form when isEnter is not 1. A guest gets the guest icon when
            // isEnter is 1 and the away icon when it is 2. Any other value, or a uid absent from
            // the map, hides the icon.
            holder.getMeetingStatusIcon().setVisibility(View.VISIBLE);
            holder.getKickoutButton().setVisibility(View.GONE);

            MeetingExtJsonBody status = meetingStatusMap.get(item.getId());
            if (status == null) {
                holder.getMeetingStatusIcon().setVisibility(View.GONE);
            } else {
                if (status.isHost == 1) {
                    if (status.isEnter == 1) {
                        holder.getMeetingStatusIcon().setImageResource(R.drawable.icon_userlist_master);
                    } else {
                        holder.getMeetingStatusIcon().setImageResource(R.drawable.icon_userlist_master_off);
                    }
                } else {
                    if (status.isEnter == 1) { //회의 참여?
                        holder.getMeetingStatusIcon().setImageResource(R.drawable.icon_userlist_guest);
                    } else if (status.isEnter == 2) {
                        holder.getMeetingStatusIcon().setImageResource(R.drawable.icon_mobile_check_away);
                    } else {
                        holder.getMeetingStatusIcon().setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.getMeetingStatusIcon().setVisibility(View.GONE);

            // Kick-out is offered only for other members and only while the list holds more than
            // two. With exactly two members, neither row shows it.
            if (showKickoutButton && item.getId() != myUserId && getCount() > 2) {
                holder.getKickoutButton().setVisibility(View.VISIBLE);
                holder.getKickoutButton().setOnClickListener(clickListener);
                holder.getKickoutButton().setTag(position);
            } else {
                holder.getKickoutButton().setVisibility(View.GONE);
            }
        }

        return rowView;
    }

    /**
     * Returns the live backing list, so changes made through it are not drawn until a setter or
     * add method calls notifyDataSetChanged.
     */
    public ArrayList<UserProfile> getMembers() {
        return memberList;
    }

    public Map<Integer, MeetingExtJsonBody> getMeetingStatusMap() {
        return meetingStatusMap;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public boolean isShowTeamName() {
        return showTeamName;
    }

    public boolean isShowPcStatus() {
        return showPcStatus;
    }

    public boolean isShowDeleteButton() {
        return showDeleteButton;
    }

    /**
     * Indices outside 0 to size-1 are logged and ignored rather than thrown.
     */
    public void removeMember(int index) {
        if (index < 0 || index > memberList.size() - 1) {
            Logger.warn(TAG, "No Exist Index => index : " + index);
            return;
        }

        memberList.remove(index);
        notifyDataSetChanged();
    }

    public void setShowFooter(final boolean show) {
        showFooter = show;
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean flag) {
        showCheckBox = flag;
        notifyDataSetChanged();
    }

    public void setHostId(final int id) {
        hostId = id;
        notifyDataSetChanged();
    }

    public void setShowPcStatus(boolean flag) {
        showPcStatus = flag;
        notifyDataSetChanged();
    }

    public void setShowDeleteButton(boolean flag) {
        showDeleteButton = flag;
        notifyDataSetChanged();
    }

    public void setShowKickoutButton(boolean flag) {
        showKickoutButton = flag;
        notifyDataSetChanged();
    }

    /**
     * This setter and the next two do not call notifyDataSetChanged, unlike the setters above, so
     * their change shows only when the list next redraws.
     */
    public void setMeetingStatusMap(final Map<Integer, MeetingExtJsonBody> map) {
        meetingStatusMap = map;
    }

    public void setShowMeetingStatus(boolean flag) {
        showMeetingStatus = flag;
    }

    public void setShowTeamName(boolean flag) {
        showTeamName = flag;
    }

    /**
     * Holds one row's root view and looks each child up on first access. The child is then cached,
     * so later binds of the recycled row skip findViewById.
     */
    public class ViewHolder {
        private View rootView;
        private LinearLayout checkBoxLayer;
        private CheckBox checkBox;
        private ImageView statusIcon;
        private TextView personName;
        private TextView teamName;
        private ImageView hostIcon;
        private ImageView pcCheck;
        private TextView userInfo;
        private ImageView profileImage;
        private ImageView profileMask;
        private LinearLayout profileLayout;
        private ImageView deleteButton;
        private ImageView kickoutButton;
        private ImageView meetingStatusIcon;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public LinearLayout getCheckBoxLayer() {
            if (null == checkBoxLayer) {
                checkBoxLayer = (LinearLayout) this.rootView.findViewById(R.id.checkBox_layer);
            }

            return checkBoxLayer;
        }

        public CheckBox getCheckBox() {
            if (null == checkBox) {
                checkBox = (CheckBox) this.rootView.findViewById(R.id.checkBox);
            }

            return checkBox;
        }

        public TextView getPersonName() {
            if (null == personName) {
                personName = (TextView) this.rootView.findViewById(R.id.person_name);
            }

            return personName;
        }

        public TextView getTeamName() {
            if (null == teamName) {
                teamName = (TextView) this.rootView.findViewById(R.id.team_name);
            }

            return teamName;
        }

        public ImageView getHostIcon() {
            if (null == hostIcon) {
                hostIcon = (ImageView) this.rootView.findViewById(R.id.icon_host);
            }

            return hostIcon;
        }

        public ImageView getPcCheck() {
            if (null == pcCheck) {
                pcCheck = (ImageView) this.rootView.findViewById(R.id.pc_check);
            }

            return pcCheck;
        }

        public TextView getUserInfo() {
            if (null == userInfo) {
                userInfo = (TextView) this.rootView.findViewById(R.id.tv_user_info);
            }

            return userInfo;
        }

        public ImageView getProfileImage() {
            if (null == profileImage) {
                profileImage = (ImageView) this.rootView.findViewById(R.id.image_profile);
            }

            return profileImage;
        }

        public ImageView getProfileMask() {
            if (null == profileMask) {
                profileMask = (ImageView) this.rootView.findViewById(R.id.image_profile_mask);
            }

            return profileMask;
        }

        public LinearLayout getProfileLayout() {
            if (null == profileLayout) {
                profileLayout = (LinearLayout) this.rootView.findViewById(R.id.profile_layout);
            }

            return profileLayout;
        }


        public ImageView getDeleteButton() {
            if (null == deleteButton) {
                deleteButton = (ImageView) this.rootView.findViewById(R.id.delete_member_button);
            }

            return deleteButton;
        }

        public ImageView getKickoutButton() {
            if (null == kickoutButton) {
                kickoutButton = (ImageView) this.rootView.findViewById(R.id.kickout_member_button);
            }

            return kickoutButton;
        }

        public ImageView getMeetingStatusIcon() {
            if (null == meetingStatusIcon) {
                meetingStatusIcon = (ImageView) this.rootView.findViewById(R.id.btn_meeting_stat);
            }

            return meetingStatusIcon;
        }


    }
}
