/*
 * Binds the rows of an organization tree whose node ids are indices into memberList. Each node's
 * Long id picks the UserProfile the row shows: either a group with a member count, or a person
 * with a presence status. getView reuses the outer tree row and rebinds its inner item view
 * through bindItemView, which createItemView also calls for new rows. checkMode adds check boxes,
 * and searchMode switches to a search layout with a photo, path line and device icon. Row and
 * expander taps go through onItemClick to the OnItemClickListener; check box and conversation taps
 * go to clickListener with the index in the tag.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.widget.treeview.TreeAdapter;
import com.telvetia.mt.utils.widget.treeview.TreeNode;
import com.telvetia.mt.utils.widget.treeview.TreeViewAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

public class OrganizationTreeViewAdapter extends TreeViewAdapter<Long> {

    private final static String TAG = OrganizationTreeViewAdapter.class.getSimpleName();

    private final Context context;
    private OnItemClickListener itemClickListener;

    /**
     * Indexed by node id. The constructor and setMemberList keep the caller's list itself.
     */
    private ArrayList<UserProfile> memberList = new ArrayList<UserProfile>();

    private boolean checkMode = false;
    private boolean searchMode = false;
    /**
     * When true, members count as checkable even if the app is not installed. It is read only
     * during binding, so setSelectAllChecked takes effect on the next redraw.
     */
    private boolean selectAllChecked = false;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private View.OnClickListener clickListener;

    public OrganizationTreeViewAdapter(Context context, TreeAdapter<Long> treeAdapter, int layoutId, ArrayList<UserProfile> list) {
        super(context, treeAdapter, layoutId);
        this.context = context;
        this.memberList = list;
    }

    @Override
    public View bindItemView(View view, final TreeNode<Long> node) {

        // Every lookup is redone on each bind, because reused rows reach this method without a
        // holder.
        LinearLayout rootView = (LinearLayout) view;

        LinearLayout checkBoxLayer = (LinearLayout) rootView.findViewById(R.id.checkBox_layer);
        View emptyView = rootView.findViewById(R.id.empty);
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);

        ImageView statusIcon = (ImageView) rootView.findViewById(R.id.icon);
        TextView personName = (TextView) rootView.findViewById(R.id.name);
        TextView teamName = (TextView) rootView.findViewById(R.id.team_name);
        TextView count = (TextView) rootView.findViewById(R.id.count);
        // status pc/mobile
        ImageView statusCheck = (ImageView) rootView.findViewById(R.id.pc_status);
        ImageButton conversationButton = (ImageButton) rootView.findViewById(R.id.conversation_btn);

        LinearLayout treeInfroLayer = rootView.findViewById(R.id.layout_tree);
        LinearLayout searchInfroLayer = rootView.findViewById(R.id.layout_search);

        TextView tvUserInfo = rootView.findViewById(R.id.tv_user_info);
        ImageView pcCheck = rootView.findViewById(R.id.pc_check);
        ImageView image_profile = rootView.findViewById(R.id.image_profile);
        ImageView image_profile_mask = rootView.findViewById(R.id.image_profile_mask);

        // Search mode hides the tree icon and tree layer and shows the search layer with the path
        // line. It also repoints personName and teamName at the search layer's text views, so the
        // code below fills those instead.
        if (searchMode) {
            statusIcon.setVisibility(View.GONE);
            treeInfroLayer.setVisibility(View.GONE);
            searchInfroLayer.setVisibility(View.VISIBLE);
            tvUserInfo.setVisibility(View.VISIBLE);

            personName = rootView.findViewById(R.id.search_name);
            teamName = rootView.findViewById(R.id.search_team_name);

        } else {
            statusIcon.setVisibility(View.VISIBLE);
            treeInfroLayer.setVisibility(View.VISIBLE);
            searchInfroLayer.setVisibility(View.GONE);
            tvUserInfo.setVisibility(View.GONE);
        }

        // The node id must be a valid index into memberList, or get throws
        // IndexOutOfBoundsException.
        UserProfile item = memberList.get(node.getId().intValue());

        rootView.setBackgroundResource(R.drawable.list_selector);

        if (checkMode) {
            conversationButton.setVisibility(View.GONE);
            checkBoxLayer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A person is checkable when it is installed (or select-all is on), checking is
            // enabled and the id differs from the signed-in user's. A group only needs
            // isCheckEnable. A row that cannot be checked still shows its stored checked state,
            // with -1 in the tag in place of the index.
            boolean contains = false;
            if (item.getType() == 0) {
                contains = item.isInstalled();
                if (selectAllChecked) {
                    contains = true;
                }
                // 로그인 사용자 id 의 경우 체크할수 없도록 처리한다.
                contains = item.isCheckEnable() && contains && AppPreferences.getInstance(context).getUserIdNfr() != item.getId();
            } else {
                // 그룹 check
                contains = item.isCheckEnable();
            }
            if (contains) {
                checkBoxLayer.setOnClickListener(clickListener);
                checkBoxLayer.setTag(node.getId().intValue());

                checkBox.setOnClickListener(clickListener);
                checkBox.setEnabled(true);
                checkBox.setTag(node.getId().intValue());
                checkBox.setChecked(item.isChecked());
            } else {
                checkBoxLayer.setTag(-1);
                checkBox.setTag(-1);
                checkBox.setEnabled(false);
                checkBox.setChecked(item.isChecked());
            }

        } else {
            // The conversation button stays hidden in both cases; for groups its enabled state
            // still follows isCheckEnable.
            if (item.getType() == 1) {
                conversationButton.setVisibility(View.GONE);
                conversationButton.setEnabled(item.isCheckEnable());
            } else {
                conversationButton.setVisibility(View.GONE);
            }
            checkBoxLayer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // A row tap always forwards the node id, while the status icon forwards it only for
        // expandable nodes.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, node.getId());
            }
        });

        // For expandable nodes, node.isExpanded() picks fold or unfold. Member rows overwrite this
        // icon further down with a user or status icon.
        if (node.isExpandable()) {
            if (node.isExpanded()) {
                statusIcon.setBackgroundResource(R.drawable.icon_tree_fold);
            } else {
                statusIcon.setBackgroundResource(R.drawable.icon_tree_unfold);
            }
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_tree_unfold);
        }

        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.isExpandable()) {
                    onItemClick(v, node.getId());
                }
            }
        });

        conversationButton.setTag(node.getId().intValue());
        conversationButton.setOnClickListener(clickListener);

        String display_name = item.getName();

        // Groups show a count. Nodes below the root use getMemberCount and the root uses
        // getGroupTotal, so a depth-2 group with 5 members reads (5).
        if (item.getType() == 1) {
            String countText = "";
            if (item.getDepth() > 0) {
                countText = "(" + item.getMemberCount() + ")";
            } else {
                countText = "(" + item.getGroupTotal() + ")";
            }

            statusCheck.setVisibility(View.GONE);
            count.setVisibility(View.VISIBLE);
            count.setText(countText);

            teamName.setVisibility(View.GONE);
            teamName.setText("");
        } else {
            statusCheck.setVisibility(View.GONE);
            count.setVisibility(View.GONE);

            // 이름 직위
            display_name += " " + item.getPosition();

            // The department line appears only in search mode, as dept / company or the company
            // alone.
            if (searchMode) {
                String department_name = item.getCompany();

                if (!StringUtils2.isEmpty(item.getDeptName())) {
                    department_name = item.getDeptName() + " / " + item.getCompany();
                }
                teamName.setVisibility(View.VISIBLE);
                teamName.setText(department_name);
            } else {
                teamName.setVisibility(View.GONE);
                teamName.setText("");
            }

            statusIcon.setVisibility(View.VISIBLE);

            // 본인의 아바타 상태는 단말 상태를 체크하지 않는다.
            if (item.getId() == AppPreferences.getInstance(context).getUserIdNfr()) {
                // The signed-in user always gets the plain user icon, whatever their status.
                statusIcon.setBackgroundResource(R.drawable.icon_tree_user);

            } else {
                // 사용자 상태 보여주기
                if (!item.isInstalled()) {

                    // INVISIBLE rather than GONE keeps the icon's space, so the name does not
                    // shift left.
                    statusIcon.setVisibility(View.INVISIBLE);
                } else {
                    // onlineStatus 0 : 오프라인, (바이사용안함)
                    // 1 : 자리비움
                    // 2 : 대화가능
                    // 3 : 다른 용무중
                    // 4 : 방해금지
                    int status = item.getPcStatus();
                    // pcStatus 2 is the only state that also shows the statusCheck image, which
                    // was hidden earlier for every row. Values outside 1 to 4 use the over icon.
                    if (status == 1) {
                        statusIcon.setBackgroundResource(R.drawable.tree_ic_absensce);
                    } else if (status == 2) {
                        statusIcon.setBackgroundResource(R.drawable.tree_ic_chat);
                        statusCheck.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        statusIcon.setBackgroundResource(R.drawable.tree_ic_else);
                    } else if (status == 4) {
                        statusIcon.setBackgroundResource(R.drawable.tree_ic_no);
                    } else {
                        statusIcon.setBackgroundResource(R.drawable.tree_ic_over);
                    }
                }
            }
        }

        // 근태 여부를 보여준다.
        if (!TextUtils.isEmpty(item.getAttendance())) {
            // Attendance goes in front with no space, so attendance A and name line N P give (A)N
            // P.
            display_name = String.format("(%s)%s", item.getAttendance(), display_name);
        }
        personName.setText(display_name);
        rootView.setEnabled(true);

        // The path line is filled in every mode but is visible only in search mode.
        tvUserInfo.setText(buildPath(item));

        // 모바일/PC 접속 상태 표시
        if (searchMode) {
            // 프로필 이미지 추가 하는 부분
            image_profile.setImageResource(R.drawable.thumb_list_default);
            // The default thumbnail is set first so a recycled row does not keep the previous
            // person's photo. URLs that are empty or contain ?default skip the loader, and
            // setImageLoader must have been called before any other URL reaches it.
            if (StringUtils2.isEmpty(item.getPictureUrl()) || item.getPictureUrl().indexOf("?default") >= 0) {
                image_profile_mask.setVisibility(View.GONE);
            } else {
                imageLoader.displayImage(item.getPictureUrl(), image_profile, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });

                image_profile_mask.setVisibility(View.GONE);
            }

            int mobileStatus = item.getMoStatus();
            int pcStatus = item.getPcStatus();

            // 모바일이 접속되어 있으면 모바일 아이콘을 보여준다
            if (mobileStatus == 1) {
                // The icon choice is the same as in the member list. mobileStatus 1 selects the
                // mobile set, pcStatus 1 to 4 picks away, conversation, busy or do-not-disturb,
                // and anything else picks logout.
                if (pcStatus == 1) {
                    pcCheck.setBackgroundResource(R.drawable.icon_mobile_check_away);
                } else if (pcStatus == 2) {
                    pcCheck.setBackgroundResource(R.drawable.icon_mobile_check_conversation);
                } else if (pcStatus == 3) {
                    pcCheck.setBackgroundResource(R.drawable.icon_mobile_check_busy);
                } else if (pcStatus == 4) {
                    pcCheck.setBackgroundResource(R.drawable.icon_mobile_check_donotdisturb);
                } else {
                    pcCheck.setBackgroundResource(R.drawable.icon_mobile_check_logout);
                }
            } else {
                if (pcStatus == 1) {
                    pcCheck.setBackgroundResource(R.drawable.icon_pc_check_away);
                } else if (pcStatus == 2) {
                    pcCheck.setBackgroundResource(R.drawable.icon_pc_check_conversation);
                } else if (pcStatus == 3) {
                    pcCheck.setBackgroundResource(R.drawable.icon_pc_check_busy);
                } else if (pcStatus == 4) {
                    pcCheck.setBackgroundResource(R.drawable.icon_pc_check_donotdisturb);
                } else {
                    pcCheck.setBackgroundResource(R.drawable.icon_pc_check_logout);
                }
            }
        }

        return rootView;
    }

    public void addItem(final Long item) {
        addNode(item);
    }

    /**
     * Returns the ids of the nodes at positions 0 to getCount()-1 for which isExpanded() is false;
     * the members' checked flags are not consulted.
     */
    public ArrayList<Long> getUncheckedIds() {
        ArrayList<Long> resultList = new ArrayList<Long>();
        for (int i = 0; i < getCount(); i++) {
            if (!getNodeAt(i).isExpanded()) {
                resultList.add(getNodeAt(i).getId());
            }
        }
        return resultList;
    }

    public boolean isSelectAllChecked() {
        return selectAllChecked;
    }

    /**
     * Changing check mode redraws the tree at once. setSelectAllChecked and setSearchMode do not,
     * and apply on the next bind.
     */
    public void setCheckMode(boolean mode) {
        checkMode = mode;
        notifyTreeChanged();
    }

    public void setSelectAllChecked(boolean checked) {
        selectAllChecked = checked;
    }

    public void setMemberList(ArrayList<UserProfile> list) {
        this.memberList = list;
    }

    public void setImageLoader(ImageLoader imageLoader, DisplayImageOptions options) {
        this.imageLoader = imageLoader;
        this.imageOptions = options;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, Long item);
    }

    public void setSearchMode(boolean mode) {
        searchMode = mode;
    }

    /**
     * Returns the node id at the position, which is also the member's index in memberList.
     */
    @Override
    public long getItemId(int position) {
        return getIdAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode<Long> node = getNodeAt(position);
        // A new row is inflated from getLayoutId and given a fresh inner item view. A reused row
        // keeps its inner view, the first child of treeview_list_item_frame, and is rebound in
        // place before setupItemView arranges it.
        if (convertView == null) {
            convertView = (LinearLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
            return setupItemView(position, (LinearLayout) convertView, createItemView(node), node, true);
        } else { // reused view
            View childView = ((FrameLayout) ((LinearLayout) convertView).findViewById(R.id.treeview_list_item_frame)).getChildAt(0);
            // must call bindItemView when get node.
            bindItemView(childView, node);
            return setupItemView(position, (LinearLayout) convertView, childView, node, false);
        }
    }

    @Override
    public View createItemView(final TreeNode<Long> node) {
        // Builds a fresh item view for the node; getView uses it only when there is no row to
        // reuse.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tree_list_item, null);
        return bindItemView(layout, node);
    }

    @Override
    public void onItemClick(View v, Object item) {
        // The id is narrowed to int and passed both as the position and as the item, since ids are
        // memberList indices.
        final Long itemId = (Long) item;
        if (itemClickListener != null) {
            itemClickListener.onItemClick((int) itemId.longValue(), itemId);
        }
    }

    /**
     * Uses the same joining rule as the member list: office, then task, and the mobile only when a
     * task is set. HQ, Sales and 1234 give HQ/Sales/1234, and an empty task gives HQ/.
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
}
