/*
 * Backs an expandable list whose headers are SubTitleGroup entries and whose rows are the
 * UserProfile objects in each header's children list. Callers change the data through the add,
 * insert, remove and clear methods, and each of these mutates the groups list and then calls
 * notifyDataSetChanged so the list view re-reads counts and rebinds rows. getChildView inflates or
 * reuses one child layout and passes it to bindFavoriteGroup for GroupInfo2 children or to
 * bindUser for the rest. Both binders toggle the organization block, status icon, member count and
 * arrow, because a recycled row may last have been bound as the other kind. updateChildStat walks
 * every group to change one user's status fields in place.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.common.util.StringUtil;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.list.SubTitleGroup;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 그룹챗, 즐겨찾기의 Sub Title 및 조직도 Simple List Adapter
 *
 * @see BaseExpandableListAdapter
 */
public class OrganizationExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Adapter over a list of SubTitleGroup headers, each owning a children list of UserProfile. A
     * child that is a GroupInfo2 is drawn as a group-chat row, and any other child as a user
     * row, in the same child layout.
     */
    private static final String TAG = OrganizationExpandableAdapter.class.getSimpleName();

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Not final because clear() swaps in a new list, so a reference taken earlier from getGroups
     * no longer follows the adapter after clear or setGroups.
     */
    private ArrayList<SubTitleGroup> groups; // List Group/Child List
    /**
     * Shared by both binders; images load asynchronously into the row's image_profile view using
     * displayOptions.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;

    /**
     * Starts with no groups; the inflater is fetched once from the context and reused for every
     * header and child row.
     */
    public OrganizationExpandableAdapter(Context c, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = new ArrayList<SubTitleGroup>();
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    /**
     * Binds a child row for a GroupInfo2: it sets the group placeholder thumbnail, loads the group
     * image when a URL exists, sets the name and member count, shows the arrow, and hides the
     * organization block and status icon.
     */
    private View bindFavoriteGroup(View v, GroupInfo2 d) {
        // 프로필 사진
        ImageView profile = (ImageView) v.findViewById(R.id.image_profile);
        ImageView profile_mask = (ImageView) v.findViewById(R.id.image_profile_mask);
        // The placeholder is set before the URL check, so a reused row with an empty group image
        // URL does not keep the previous row's picture.
        profile.setImageResource(R.drawable.thumb_list_group);

        // 프로필 사진 설정
        if (!StringUtil.isEmpty(d.getGroupImageUrl())) {
            imageLoader.displayImage(d.getGroupImageUrl(), profile, displayOptions);
            profile_mask.setVisibility(View.GONE);
        } else {
            profile_mask.setVisibility(View.GONE);
        }
        // 그룹챗 이름
        TextView grouName = (TextView) v.findViewById(R.id.name);
        grouName.setText(d.getGroupName());
        // 조직 정보(조직 레이어 전체)
        v.findViewById(R.id.organization).setVisibility(View.GONE);
        // 상태 아이콘
        v.findViewById(R.id.pc_check).setVisibility(View.GONE);
        // 그룹챗 참여한 사용자 수
        TextView groupCount = (TextView) v.findViewById(R.id.group_member_count);
        groupCount.setVisibility(View.VISIBLE);
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        groupCount.setText(String.valueOf(d.getMemberCount()));
        // 그룹챗 이동 화살표
        v.findViewById(R.id.group_arrow).setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Binds a child row for a plain user: it sets the thumbnail, the "name position [duty]" line,
     * the company and department line, and a status icon picked from login type and status; it
     * hides the group-only count and arrow.
     */
    private View bindUser(View v, UserProfile user) {
        // 프로필 사진
        ImageView profile = (ImageView) v.findViewById(R.id.image_profile);
        ImageView profile_mask = (ImageView) v.findViewById(R.id.image_profile_mask);
        profile.setImageResource(R.drawable.thumb_list_default);

        // 프로필 사진 설정
        if (!StringUtil.isEmpty(user.getProfileUrl()) && user.getProfileUrl().indexOf("?default") < 0) {
            imageLoader.displayImage(user.getProfileUrl(), profile, displayOptions);
            profile_mask.setVisibility(View.GONE);
        } else {
            profile_mask.setVisibility(View.GONE);
        }
        // 이름
        TextView name = (TextView) v.findViewById(R.id.name);
        // 도메인 사용자 조직 아이콘
        v.findViewById(R.id.organization).setVisibility(View.VISIBLE);
        // 부서
        TextView stat = (TextView) v.findViewById(R.id.team_name);
        // 직책
        String useName = user.getName() + " " + user.getPosition();
        // With name N, position P and duty D the text becomes "N P [D]"; with an empty duty it is
        // just "N P".
        if (!StringUtil.isEmpty(user.getDuty())) {
            useName = useName + " [" + user.getDuty() + "]";
        }
        // 이름 넣기
        name.setVisibility(View.VISIBLE);
        name.setText(useName);
        // 부서명 넣기
        String statName = user.getDeptName();
        // Gives "C / D" when company C is non-empty, otherwise only department D.
        if (!StringUtil.isEmpty(user.getCompanyName())) {
            statName = user.getCompanyName() + " / " + user.getDeptName();
        }
        stat.setText(statName);
        // 상태 아이콘
        ImageView statCheck = (ImageView) v.findViewById(R.id.pc_check);
        statCheck.setVisibility(View.VISIBLE);
        // loginType 1 selects the icon_mobile_* set and any other value the icon_pc_* set; within
        // either set, status 1 to 4 map to the four labelled icons and every other status,
        // including 0 or negatives, maps to the logout icon.
        int type = user.getLoginType();
        int stats = user.getStatus();
        if (type == 1) {
            if ( stats == 1 ) {                     //자리비움
                statCheck.setBackgroundResource(R.drawable.icon_mobile_check_away);
            } else if (stats == 2) {                //회의중
                statCheck.setBackgroundResource(R.drawable.icon_mobile_check_conversation);
            } else if (stats == 3) {                //통화중
                statCheck.setBackgroundResource(R.drawable.icon_mobile_check_busy);
            } else if (stats == 4) {                //방해금지
                statCheck.setBackgroundResource(R.drawable.icon_mobile_check_donotdisturb);
            } else {                                // 그 외
                statCheck.setBackgroundResource(R.drawable.icon_mobile_check_logout);
            }
        } else {
            if ( stats == 1 ) {                     //자리비움
                statCheck.setBackgroundResource(R.drawable.icon_pc_check_away);
            } else if (stats == 2) {                //회의중
                statCheck.setBackgroundResource(R.drawable.icon_pc_check_conversation);
            } else if (stats == 3) {                //통화중
                statCheck.setBackgroundResource(R.drawable.icon_pc_check_busy);
            } else if (stats == 4) {                //방해금지
                statCheck.setBackgroundResource(R.drawable.icon_pc_check_donotdisturb);
            } else {                                // 그 외
                statCheck.setBackgroundResource(R.drawable.icon_pc_check_logout);
            }
        }
        // 그룹챗 참여한 사용자 수 (사용안함)
        v.findViewById(R.id.group_member_count).setVisibility(View.GONE);
        // 그룹챗 이동 화살표
        v.findViewById(R.id.group_arrow).setVisibility(View.GONE);

        return v;
    }

    /**
     * Header rows are inflated without a parent, so layout parameters on the layout's root element
     * are not applied.
     */
    private View createGroupView() {

        return inflater.inflate(R.layout.organization_expandable_list_fragment_item_row_group, null);

    }

    /**
     * Appends to the group's existing children; an invalid groupPosition throws rather than being
     * logged as in removeChild, and a null list throws NullPointerException from addAll.
     */
    public void addChildren(int groupPosition, ArrayList<UserProfile> list) {

        groups.get(groupPosition).children.addAll(list);

        notifyDataSetChanged();
    }

    public void addChild(int groupPosition, UserProfile d) {

        groups.get(groupPosition).children.add(d);

        notifyDataSetChanged();
    }

    /**
     * childPosition may run from 0 to the current child count, and the count itself appends.
     */
    public void insertChild(int groupPosition, int childPosition, UserProfile d) {

        groups.get(groupPosition).children.add(childPosition, d);

        notifyDataSetChanged();
    }

    /**
     * Delegates to insertChild, so only one notification is sent.
     */
    public void addChildFirst(int groupPosition, UserProfile d) {

        insertChild(groupPosition, 0, d);
    }

    /**
     * clear() notifies once with no groups, then the new groups are added and a second
     * notification follows; the SubTitleGroup objects are shared with the caller's list, not
     * copied.
     */
    public void setGroups(List<SubTitleGroup> list) {

        clear();

        groups.addAll(list);

        notifyDataSetChanged();
    }

    public void addGroup(SubTitleGroup group) {

        groups.add(group);
        notifyDataSetChanged();
    }

    /**
     * index may run from 0 to getGroupCount(), and the count itself appends.
     */
    public void insertGroup(int index, SubTitleGroup group) {

        groups.add(index, group);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift on every insert or removal, so they are not reported
        // as stable.
        return false;
    }

    public void addGroupFirst(SubTitleGroup group) {

        insertGroup(0, group);
    }

    /**
     * The current children list is emptied in place, which also empties it for anyone else holding
     * that list, and the group then gets a fresh list.
     */
    public void clearChildren(int groupPosition) {

        groups.get(groupPosition).children.clear();
        groups.get(groupPosition).children = new ArrayList<UserProfile>();

        notifyDataSetChanged();
    }

    public void clear() {
        groups.clear();
        groups = new ArrayList<SubTitleGroup>();

        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // The child position doubles as the id, so the same id can appear under different groups.
        return childPosition;
    }

    /**
     * The child layout is reused for both row kinds, and the binder resets the views that differ
     * between them.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        UserProfile user = groups.get(groupPosition).children
                .get(childPosition);

        // A new row is inflated only when the list has none to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.organization_expandable_list_fragment_item_row_child, null);
        }

        // GroupInfo2 is tested before the UserProfile path because it is handled as a UserProfile
        // subtype.
        if (user instanceof GroupInfo2) {
            Logger.debug(TAG, "GroupInfo2 : " + groupPosition + ", " + childPosition);
            return this.bindFavoriteGroup(convertView, (GroupInfo2) user);
        } else {
            return this.bindUser(convertView, user);
        }
    }

    /**
     * Throws for an invalid groupPosition, since no bounds check is made.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return groups.get(groupPosition).children.size();
    }

    @Override
    public SubTitleGroup getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    /**
     * showTitle false hides only organization_row_layout inside the header; the header row and its
     * children stay in the list at their positions.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SubTitleGroup subTitle = groups.get(groupPosition);

        if (convertView == null) {
            convertView = createGroupView();
        }

        LinearLayout subTitleLayout = (LinearLayout) convertView.findViewById(R.id.organization_row_layout);

        // 서브 타이틀이 표시 권한이 있을때만 Show
        if (!subTitle.showTitle) {
            subTitleLayout.setVisibility(View.GONE);
        } else {
            subTitleLayout.setVisibility(View.VISIBLE);
            // 서브 타이틀 이름
            TextView subTitleName = (TextView) convertView.findViewById(R.id.sub_title_name);
            subTitleName.setText(subTitle.title);
        }

        return convertView;
    }

    /**
     * Returns the live list, so a caller that mutates it directly must call notifyDataSetChanged
     * itself.
     */
    public ArrayList<SubTitleGroup> getGroups() {
        return groups;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    public void removeChild(int groupPosition, int childPosition) {

        // Both indexes must be in range, for example child 0..2 of a group with three children;
        // otherwise the call is only logged, data stay untouched and no notification is sent.
        if (groupPosition >= 0 && groupPosition <= groups.size() - 1 && childPosition >= 0
                && childPosition < groups.get(groupPosition).children.size()) {
            groups.get(groupPosition).children.remove(childPosition);
            notifyDataSetChanged();
        } else {
            Logger.info(TAG, "Not Exist position => groupPosition : " + groupPosition + ", childPosition : " + childPosition);
        }
    }

    public void removeGroup(int groupPosition) {
        // With three groups only 0, 1 and 2 are removed; any other value is logged and ignored.
        if (groupPosition >= 0 && groupPosition <= groups.size() - 1) {
            groups.remove(groupPosition);
            notifyDataSetChanged();
        } else {
            Logger.info(TAG, "Not Exist groupPosition => groupPosition : " + groupPosition);
        }
    }

    /**
     * Scans every child in every group and updates all entries whose userNo matches, so a user
     * listed under several headers is changed in each; a null status string leaves that field as
     * it is, and a non-numeric one throws NumberFormatException from Integer.parseInt.
     */
    public void updateChildStat(int userNo, String pcStat, String moStat) {
        Logger.info(TAG, "updateChildStat pcStat : " + pcStat + " moStat : " + moStat);

        boolean isUpdate = false;
        Iterator<SubTitleGroup> groupIter = groups.iterator();

        while (groupIter
                .hasNext()) {
            SubTitleGroup group = groupIter
                    .next();
            Iterator<UserProfile> childIter = group.children.iterator();
            while (childIter.hasNext()) {
                UserProfile child = childIter.next();
                // 즐겨찾기 그룹은 상태 정보가 없으므로 제외
                if (child instanceof GroupInfo2) {
                    continue;
                }

                if (child.getUserNo() == userNo) {
                    if (pcStat != null) {
                        child.setPcStat(Integer.parseInt(pcStat));
                    }
                    if (moStat != null) {
                        child.setMobileStat(Integer.parseInt(moStat));
                    }
                    isUpdate = true;
                }
            }
        }

        // The list is refreshed only when at least one child matched.
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }
}
