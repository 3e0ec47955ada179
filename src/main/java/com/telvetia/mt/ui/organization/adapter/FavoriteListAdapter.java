/*
 * Builds and shows a tree of organization sections for the main list, using DepthListAdapter.
 * setGroups turns each OrganizationInfo into a top-level OrganizationListItem. A favoriteGroup
 * section gets one nested group per GroupInfo2 with its members under it. Any other section gets
 * its members as direct children. bindGroup draws a top-level item as a section header or a
 * favorite-group row, and bindChild draws a user row or a favorite-group row. Both share
 * bindFavoriteGroup and bindItem. Group clicks store open state in AppPreferences. updateChildStat
 * changes presence values in place and refreshes only the affected rows. editMode adds a path line
 * to user rows.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.OrganizationExpandableListFragmentItemRowChildBinding;
import com.telvetia.meettalk.databinding.OrganizationGroupRowBinding;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.model.OrganizationListItem;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.widget.depthlist.DepthList;
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter;
import com.telvetia.mt.utils.widget.depthlist.DepthListItem;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends DepthListAdapter<FavoriteListAdapter.GroupViewHolder, FavoriteListAdapter.ChildViewHolder
        , OrganizationListItem, OrganizationListItem> {

    private static final String TAG = "k";

    private final ImageLoader imageLoader;
    private final DisplayImageOptions imageOptions;

    /**
     * Called with the row's UserProfile when any child row is clicked. It may be null.
     */
    private final OnItemClickListener listener;
    /**
     * Gets the GroupInfo2 of a favorite-group row on long click.
     */
    private final OnGroupSelectListener groupListener;

    public interface OnItemClickListener {
        void onItemClick(UserProfile profile);
    }

    public interface OnGroupSelectListener {
        void onGroupSelect(Object object);
    }

    /**
     * Read in bindItem. setEditMode does not refresh rows itself, so the change shows only on the
     * next bind.
     */
    private boolean editMode = false;

    public FavoriteListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions imageOptions
            , OnItemClickListener listener, OnGroupSelectListener groupListener) {
        super(context);
        this.imageLoader = imageLoader;
        this.imageOptions = imageOptions;
        this.listener = listener;
        this.groupListener = groupListener;
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Stores the value groupItem.isOpen() has when the base adapter calls this listener.
        // Sections are tested as favoriteGroup, then favorite, myDept and myProfile, so only the
        // first matching flag is saved. A nested favorite group has no section, so its state is
        // saved per favorite group id.
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(DepthListItem item) {
                if (item.isGroup()) {
                    OrganizationListItem groupItem = (OrganizationListItem) item;
                    if (groupItem.section != null) {
                        if (groupItem.section.favoriteGroup) {
                            prefs.setMainOpenMyFavoriteGroup(groupItem.isOpen());
                        } else if (groupItem.section.favorite) {
                            prefs.setMainOpenMyFavorite(groupItem.isOpen());
                        } else if (groupItem.section.myDept) {
                            prefs.setMainOpenMyDept(groupItem.isOpen());
                        } else if (groupItem.section.myProfile) {
                            prefs.setMainOpenMyProfile(groupItem.isOpen());
                        }
                    } else if (groupItem.leaf != null) {
                        prefs.setMainOpenMyFavoriteGroupAt(groupItem.isOpen(), groupItem.leaf.getFavoriteGroupId());
                    }
                }
            }
        });

    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        OrganizationGroupRowBinding groupBinding;

        public GroupViewHolder(View itemView, OrganizationGroupRowBinding binding) {
            super(itemView);
            this.groupBinding = binding;
        }
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        OrganizationExpandableListFragmentItemRowChildBinding itemBinding;

        public ChildViewHolder(View itemView, OrganizationExpandableListFragmentItemRowChildBinding binding) {
            super(itemView);
            this.itemBinding = binding;
        }
    }

    /**
     * Joins office, task and mobile with "/". For example, office "HQ", task "Sales" and mobile
     * "1234" give "HQ/Sales/1234". With an empty task, the mobile is dropped: office "HQ" alone
     * gives "HQ/". A null office counts as empty.
     */
    private String buildPath(UserProfile info) {
        String path = info.getOffice() == null ? "" : info.getOffice();
        if (!TextUtils.isEmpty(path)) path += "/";
        if (!TextUtils.isEmpty(info.getTask())) path += info.getTask();
        if (!TextUtils.isEmpty(info.getTask()) && !path.endsWith("/") && !TextUtils.isEmpty(info.getMobile()))
            path += "/" + info.getMobile();
        return path;
    }
    private void bindFavoriteGroup(OrganizationExpandableListFragmentItemRowChildBinding binding, GroupInfo2 info) {
        // The default icon is set first so a recycled row never keeps another group's image while
        // the URL loads or when there is no URL.
        binding.profileImage.setImageResource(R.drawable.icon_profile_favorite);

        String url = info.getGroupImgUrl();

        if (!StringUtils2.isEmpty(url)) {
            imageLoader.displayImage(url, binding.profileImage, imageOptions);
            binding.arrowImage.setVisibility(View.GONE);
        } else {
            binding.arrowImage.setVisibility(View.GONE);
        }

        binding.subtitleText.setText(info.getGroupName());
        binding.contentLayout.setVisibility(View.GONE);
        binding.badgeImage.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
        // titleText shows the group's user count, and contentLayout is hidden. bindItem reverses
        // both, which matters because the same holder can be reused for either kind of row.
        binding.titleText.setText(String.valueOf(info.getUserCount()));
        binding.iconView.setVisibility(View.VISIBLE);
    }

    private void bindItem(OrganizationExpandableListFragmentItemRowChildBinding binding, UserProfile info) {
        // The default thumbnail stays when the URL is empty or contains "?default", since no load
        // is started then.
        binding.profileImage.setImageResource(R.drawable.thumb_list_default);
        Logger.log(TAG, "picture : " + info.getPictureUrl());
        if (!StringUtils2.isEmpty(info.getPictureUrl()) && info.getPictureUrl().indexOf("?default") < 0) {
            imageLoader.displayImage(info.getPictureUrl(), binding.profileImage, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
            binding.arrowImage.setVisibility(View.GONE);
        } else {
            binding.arrowImage.setVisibility(View.GONE);
        }
        binding.contentLayout.setVisibility(View.VISIBLE);
        // For example, name "A", position "Manager", duty "Lead" and attendance "Off" give "(Off)A
        // Manager [Lead]". The attendance prefix is added after the duty, so it comes first.
        String subTitle = info.getName() + " " + info.getPosition();
        if (!StringUtils2.isEmpty(info.getDuty())) subTitle += " [" + info.getDuty() + "]";
        binding.subtitleText.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(info.getAttendance())) {
            subTitle = String.format("(%s)%s", info.getAttendance(), subTitle);
        }
        binding.subtitleText.setText(subTitle);

        // Shows "dept / company" when a department name exists, otherwise the company alone.
        String path = info.getCompany();

        if (!StringUtils2.isEmpty(info.getDeptName())) {
            path = info.getDeptName() + " / " + info.getCompany();
        }

        binding.dateText.setText(path);

        // Edit mode adds the buildPath line. In normal mode it is hidden so that recycled rows do
        // not show stale text.
        if (this.editMode) {
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setText(buildPath(info));
        } else {
            binding.statusText.setVisibility(View.GONE);
        }
        binding.badgeImage.setVisibility(View.VISIBLE);

        // PC, Mobile 접속정보
        int moStatus = info.getMoStatus();
        int pcStatus = info.getPcStatus();

        ImageView statusImageView = binding.badgeImage;

        // A mobile status of 1 picks the mobile icon set, and any other value picks the PC set.
        // Within the set, pcStatus values 1 to 4 pick away, conversation, busy and do-not-disturb,
        // and any other value picks logout. For example, mobile 0 with pc 3 gives
        // icon_pc_check_busy.
        if (info.isInstalled()) {
            statusImageView.setVisibility(View.VISIBLE);
            if (moStatus == 1) {
                if (pcStatus == 1)
                    statusImageView.setBackgroundResource(R.drawable.icon_mobile_check_away);
                else if (pcStatus == 2)
                    statusImageView.setBackgroundResource(R.drawable.icon_mobile_check_conversation);
                else if (pcStatus == 3)
                    statusImageView.setBackgroundResource(R.drawable.icon_mobile_check_busy);
                else if (pcStatus == 4)
                    statusImageView.setBackgroundResource(R.drawable.icon_mobile_check_donotdisturb);
                else
                    statusImageView.setBackgroundResource(R.drawable.icon_mobile_check_logout);
            } else {
                if (pcStatus == 1)
                    statusImageView.setBackgroundResource(R.drawable.icon_pc_check_away);
                else if (pcStatus == 2)
                    statusImageView.setBackgroundResource(R.drawable.icon_pc_check_conversation);
                else if (pcStatus == 3)
                    statusImageView.setBackgroundResource(R.drawable.icon_pc_check_busy);
                else if (pcStatus == 4)
                    statusImageView.setBackgroundResource(R.drawable.icon_pc_check_donotdisturb);
                else
                    statusImageView.setBackgroundResource(R.drawable.icon_pc_check_logout);
            }
        } else {
            // INVISIBLE keeps the badge's space, so non-installed rows line up with the others.
            statusImageView.setVisibility(View.INVISIBLE);
        }

        binding.titleText.setVisibility(View.GONE);
        binding.iconView.setVisibility(View.GONE);
    }
    @Override
    public void bindChild(ChildViewHolder holder, OrganizationListItem item, int groupIndex, int position, int realPosition) {
        final UserProfile profile = item.info;

            // The listener is set again on every bind so that a recycled view reports the profile
            // it shows now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(profile);
                }
            }
        });


        // Favorite-group entries in the child list get the group layout. All other profiles get
        // the user layout.
        if (profile instanceof GroupInfo2) {
            bindFavoriteGroup(holder.itemBinding, (GroupInfo2) profile);
        } else {
            bindItem(holder.itemBinding, profile);
        }
    }

    @Override
    public ChildViewHolder createChildHolder(ViewGroup parent) {
        // Each holder gets its own binding, which it keeps so later binds can reach views without
        // lookups.
        OrganizationExpandableListFragmentItemRowChildBinding binding = OrganizationExpandableListFragmentItemRowChildBinding.inflate(LayoutInflater.from(getContext()));
        return new ChildViewHolder(binding.getRoot(), binding);
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // Every header view type uses the same layout. bindGroup decides which part of it is
        // shown.
        return R.layout.organization_expandable_list_fragment_item_row_group;
    }

    @Override
    public GroupViewHolder createGroupHolderFromView(View view) {
        OrganizationGroupRowBinding binding = OrganizationGroupRowBinding.bind(view);
        return new GroupViewHolder(binding.getRoot(), binding);
    }

    @Override

    public GroupViewHolder createGroupHolder(ViewGroup parent) {
        OrganizationGroupRowBinding binding = OrganizationGroupRowBinding.inflate(LayoutInflater.from(getContext()));
        return new GroupViewHolder(binding.getRoot(), binding);
    }

    @Override
    public void bindGroup(GroupViewHolder holder, OrganizationListItem item, int groupIndex, int viewType) {
        Logger.log(TAG, "onGroupBindViewHolder, position : " + viewType + ", child : " + (item.getChildren() == null ? 0 : item.getChildren().size()));
        // A section with no children and no favorite-group leaf is hidden.
        if (item.leaf == null && (item.getChildren() == null || item.getChildren().size() == 0)) {
            holder.groupBinding.groupLayout.setVisibility(View.GONE);
        } else {
            // Both parts are hidden first because holders are recycled. Then exactly one is shown:
            // the section header, or the favorite-group row drawn through bindFavoriteGroup.
            holder.groupBinding.groupLayout.setVisibility(View.GONE);
            holder.groupBinding.childRow.getRoot().setVisibility(View.GONE);
            if (item.section != null) {
                holder.groupBinding.groupLayout.setVisibility(View.VISIBLE);
                holder.groupBinding.name.setText(item.section.displayName);
                TextView titleView = (TextView) holder.itemView.findViewById(R.id.sub_title_name);
                // The section name goes into both the bound name view and the sub_title_name view
                // of this layout.
                titleView.setText(item.section.displayName);
            } else {
                holder.groupBinding.childRow.getRoot().setVisibility(View.VISIBLE);
                bindFavoriteGroup(holder.groupBinding.childRow, item.leaf);
            }
        }
    }

    @Override
    public void onGroupLongClick(OrganizationListItem item) {
        super.onGroupLongClick(item);

        // The listener is called only for favorite group rows, after the base long-click handling.
        if (this.groupListener != null && item.leaf != null) {
            this.groupListener.onGroupSelect(item.leaf);
        }
    }
    /**
     * When an index is out of range or the group has no children list, the exception is printed
     * and nothing changes. Otherwise the whole list is refreshed.
     */
    public void removeChild(int groupPosition, int childPosition) {
        try {
            OrganizationListItem item = getItems().get(groupPosition);
            item.getChildren().remove(childPosition);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    /**
     * Searches top-level groups, their children and, for group children, the grandchildren, so a
     * user listed in several groups is updated in each. A null status string leaves that value as
     * it is. A non-numeric one throws NumberFormatException out of this method. Each match
     * refreshes only its own row, at the position given by indexInList.
     */
    public void updateChildStat(int userId, String pcStat, String moStat) {
        Logger.log(TAG, "updateChildStat pcStat : " + pcStat + " moStat : " + moStat);
        ArrayList<OrganizationListItem> groups = getItems();
        if (groups == null) return;

        for (OrganizationListItem group : groups) {
            if (group.getChildren() == null) continue;
            int count = 0;
            for (OrganizationListItem child : group.getChildren()) {
                Logger.log(TAG, "updateChildStat count : " + count++);
                if (child.isGroup()) {
                    // Here a group child is expected to have a children list.
                    for (OrganizationListItem grandchild : child.getChildren()) {
                        if (grandchild.info != null && grandchild.info.getId() == userId) {
                            if (pcStat != null) grandchild.info.setPcStatus(Integer.parseInt(pcStat));
                            if (moStat != null) grandchild.info.setMoStatus(Integer.parseInt(moStat));
                            int index = indexInList(grandchild, getItems());
                            Logger.log(TAG, "updateChildStat index : " + index);
                            notifyItemChanged(index);
                        }
                    }
                } else {
                    if (child.info != null && child.info.getId() == userId) {
                        if (pcStat != null) child.info.setPcStatus(Integer.parseInt(pcStat));
                        if (moStat != null) child.info.setMoStatus(Integer.parseInt(moStat));
                        int index = indexInList(child, getItems());
                        Logger.log(TAG, "updateChildStat index : " + index);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    public void addChild(int groupPosition, UserProfile userProfile) {
        try {
            OrganizationListItem item = getItems().get(groupPosition);
            // Inserting at index 0 puts the new member at the top of the group. Index or null
            // errors are printed and ignored.
            item.getChildren().add(0, new OrganizationListItem(userProfile));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 트리 데이터를 설정합니다.
     *
     * @param groups OrganizationInfo 그룹 데이터
     */
    public void setGroups(List<OrganizationInfo> groups) {
        // 그룹정보에 있는 데이터를 그룹페이지 데이터로 변환
        DepthList<OrganizationListItem> depthList = new DepthList<OrganizationListItem>();
        // The groups argument must not be null. The resulting DepthList replaces any earlier
        // contents in one setItems call.
        for (OrganizationInfo info : groups) {
            OrganizationListItem item = new OrganizationListItem(info);
            // Sections whose members list is null are left out of the tree entirely.
            if (item.section.members == null) continue;

            // 그룹페이지의 기본 오픈 상태(펼침 상태)
            item.setOpen(info.expanded);

            if (item.section.favoriteGroup) {

                for (UserProfile profile : item.section.members) {
                    // In a favoriteGroup section every member must be a GroupInfo2. Each one
                    // becomes a nested group that is open when isActive is true, with its own
                    // members as children.
                    GroupInfo2 leaf = (GroupInfo2) profile;
                    OrganizationListItem group = new OrganizationListItem(leaf);
                    group.setOpen(leaf.isActive());
                    for (UserProfile member : group.leaf.getMembers()) {
                        group.addChild(new OrganizationListItem(member));
                    }
                    item.addChild(group);
                }
            } else {

                for (UserProfile profile : item.section.members) {

                    item.addChild(new OrganizationListItem(profile));
                }
            }
            depthList.add(item);
        }
        this.setItems(depthList);
    }

    public void clear() {
        // After this, getItems may be null. getGroupCount and getGroupInfos handle that, but
        // getChildCount and getGroupInfo index into the list directly.
        this.setItems(null);
    }

    /**
     * 자식 아이템 정보를 반환합니다.
     *
     * @param groupPosition 그룹 인덱스
     * @param childPosition 자식 인덱스
     * @return UserProfile
     */
    public UserProfile getChildItem(int groupPosition, int childPosition) {
        // Returns null when either index is out of range or the group has no children list.
        try {
            OrganizationListItem item = getItems().get(groupPosition);

            item = item.getChildren().get(childPosition);
            return item.info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 자식 아이템 갯수를 반환합니다.
     *
     * @param groupPosition 그룹 인덱스
     * @return 자식 갯수
     */
    public int getChildCount(int groupPosition) {
        // A null children list counts as 0. A groupPosition out of range still throws.
        if (getItems().get(groupPosition).getChildren() == null) return 0;
        return getItems().get(groupPosition).getChildren().size();
    }

    /**
     * 그룹 데이터를 갖고옵니다.
     *
     * @param groupPosition 그룹 인덱스
     * @return OrganizationInfo
     */
    public OrganizationInfo getGroupInfo(int groupPosition) {
        // For nested favorite groups this is only top-level sections, since the index reads from
        // the top-level list.
        return getItems().get(groupPosition).section;
    }

    /**
     * 그룹 갯수를 반환합니다.
     *
     * @return 그룹 갯수
     */
    public int getGroupCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    /**
     * 그룹정보를 반환합니다.
     *
     * @return 그룹정보 리스트
     */
    public List<OrganizationInfo> getGroupInfos() {
        List<OrganizationInfo> list = new ArrayList<>();
        ArrayList<OrganizationListItem> grp = getItems();
        if (grp == null) return list;

        // Every top-level item comes from an OrganizationInfo in setGroups, so section holds that
        // section.
        for (OrganizationListItem info : grp) {
            list.add(info.section);
        }
        return list;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
