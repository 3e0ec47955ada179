/*
 * Drives a RecyclerView of project rows grouped under headers. One flat list of ListItem entries
 * holds both group headers and project children, and each entry's type field picks both its view
 * type and its row layout. Tapping a header collapses the group by moving its children out of the
 * flat list into the header's children list, and tapping again puts them back in place. Child rows
 * show project details, open the project screen on a tap and offer a settings menu on a long
 * press, which reports the chosen menu index to the OnMenuSelectListener. setItems must be called
 * before the list is shown, and every bind reads mode and imagePresenceEnabled.
 */
package com.telvetia.mt.ui.project.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.utils.OnMentionClick;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "";
    public static final int TYPE_CHILD = 1;
    /**
     * Mode values reuse the PROJECT_TYPE_ constants below, and NO_MODE leaves the profile image
     * and owner mark untouched when a row is bound.
     */
    public static final int NO_MODE = -1;
    public static final int PROJECT_TYPE_GENERAL = 0;
    public static final int PROJECT_TYPE_SECRET = 1;
    private static final String SEPARATOR = " | ";
    // 그룹 타입
    public static final int TYPE_GROUP = 0;

    // 목록
    private List<ListItem> items;

    // 클릭 시 리스너
    OnMenuSelectListener listener;

    /**
     * Created on the first long press and reused afterwards, so it keeps the context that was
     * current at that time.
     */
    DialogManager listDialog;

    private int mode = NO_MODE;

    /**
     * Defaults to true; when false, the image presence label is hidden on every child row whatever
     * the project flags are.
     */
    private Boolean imagePresenceEnabled = true;

    /**
     * Taken from the parent in onCreateViewHolder and used by every bind and click handler, so a
     * holder must have been created before any row is bound.
     */
    Context context;

    /**
     * A row of the flat list: TYPE_GROUP entries use title and, while collapsed, children;
     * TYPE_CHILD entries use project.
     */
    public static class ListItem {
        public int type;
        public String title;
        public ProjectItem project;
        public List<ListItem> children;

        public ListItem() {
            super();
        }

        public ListItem(int type, String title, ProjectItem project) {
            super();
            this.type = type;
            this.title = title;
            this.project = project;
        }
    }

    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView etcView;
        public ImageView ownerView;

        public TextView categoryView;
        public RoundedImageView profileImageView;
        public TextView badgeView;
        public ImageView colorImageView;
        public ImageView pinView;

        public TextView summaryView;
        public LinearLayout bodyLayout;

        public TextView imagePresenceView;

        public ChildViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.body_title);
            etcView = (TextView) itemView.findViewById(R.id.body_etc);
            categoryView = (TextView) itemView.findViewById(R.id.body_category);
            summaryView = (TextView) itemView.findViewById(R.id.body_summary);
            badgeView = (TextView) itemView.findViewById(R.id.badge);
            ownerView = (ImageView) itemView.findViewById(R.id.body_owner);
            profileImageView = (RoundedImageView) itemView.findViewById(R.id.profile_image);
            colorImageView = (ImageView) itemView.findViewById(R.id.color_image);
            pinView = (ImageView) itemView.findViewById(R.id.pin);
            bodyLayout = (LinearLayout) itemView.findViewById(R.id.layout_project_body);
            imagePresenceView = (TextView) itemView.findViewById(R.id.body_image_presence);
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout headerLayout;
        /**
         * Set on each bind so the header's click handler can find the current position of its own
         * entry.
         */
        public ProjectListAdapter.ListItem item;

        public GroupViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.header_title);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.layout_project_header);
        }
    }

    public ProjectListAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = null;
        LayoutInflater inflater = null;
        RecyclerView.ViewHolder vh = null;

        // Handles the two view types that getItemViewType returns, and each inflates its own row
        // layout without attaching it, because RecyclerView adds the view itself.
        switch (viewType) {
            case TYPE_GROUP: {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.project_list_item_row_group, parent, false);
                vh = new GroupViewHolder(view);
                break;
            }
            case TYPE_CHILD: {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.project_list_item_row_child, parent, false);
                vh = new ChildViewHolder(view);
                break;
            }
        }

        return vh;
    }

    /**
     * The list is kept rather than copied, and collapsing or expanding a group edits it in place,
     * so the caller's list changes too.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public void setListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }

    public void setImagePresenceEnabled(boolean isImagePresenceEnabled) {
        this.imagePresenceEnabled = isImagePresenceEnabled;
    }

    /**
     * Takes NO_MODE, PROJECT_TYPE_GENERAL or PROJECT_TYPE_SECRET; any other value draws neither
     * the profile image nor the owner mark.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the item's type field, which onCreateViewHolder and onBindViewHolder switch on to
     * choose the holder and layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);

        switch (item.type) {
            case TYPE_GROUP:
                final GroupViewHolder groupVewholder = (GroupViewHolder) holder;

                groupVewholder.item = item;
                groupVewholder.titleView.setText(item.title);

                // children doubles as the collapse state: null means the group is expanded and its
                // child rows follow it in items, and non-null means those rows have been moved
                // into children.
                groupVewholder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.children == null) {
                            item.children = new ArrayList<ListItem>();

                            // The position is looked up at click time because collapsing other
                            // groups shifts rows; indexOf matches by identity, since ListItem does
                            // not override equals.
                            int groupPosition = items.indexOf(groupVewholder.item);
                            int index = groupPosition + 1;
                            int count = 0;

                            // Removes rows after the header until the next header or the end of
                            // the list. With items [G0, C1, C2, G3], clicking G0 moves C1 and C2
                            // into its children, count becomes 2 and rows 1 to 2 are reported as
                            // removed.
                            while (items.size() > index && items.get(index).type == TYPE_CHILD) {
                                item.children.add(items.remove(index));
                                count++;
                            }

                            notifyItemRangeRemoved(index, count);
                        } else {
                            int groupPosition = items.indexOf(groupVewholder.item);
                            int index = groupPosition + 1;

                            // Reinserts the saved children right after the header in their
                            // original order. In the example, C1 goes to 1 and C2 to 2, index ends
                            // at 3, and the inserted count is 3 - 0 - 1 = 2.
                            for (ListItem i : item.children) {
                                items.add(index, i);
                                index++;
                            }

                            notifyItemRangeInserted(groupPosition + 1, index - groupPosition - 1);
                            // Clearing children marks the group as expanded again, so the next tap
                            // collapses it.
                            item.children = null;
                        }
                    }
                });

                break;
            case TYPE_CHILD:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;

                childViewHolder.titleView.setText(item.project.title);

                childViewHolder.summaryView.setText(TalkMessageUtil.Companion.convertMention(context, 0,
                        new Spannable.Factory().newSpannable(item.project.summary), new OnMentionClick() {
                            @Override
                            public void onClick(int userIdNfr) {

                            }
                        }, null));

                // projectColor is expected as hex digits without a leading '#', so ff0000 becomes
                // #ff0000. Empty or white values hide the swatch, and text that Color.parseColor
                // cannot read throws IllegalArgumentException.
                if (TextUtils.isEmpty(item.project.projectColor) || "ffffff".equalsIgnoreCase(item.project.projectColor)) {
                    childViewHolder.colorImageView.setVisibility(View.INVISIBLE);
                } else {
                    childViewHolder.colorImageView.setVisibility(View.VISIBLE);
                    childViewHolder.colorImageView.setBackgroundColor(Color.parseColor("#" + item.project.projectColor));
                }

                // The pin shows only for general projects whose pinYn matches the compared value,
                // and secret projects never show it.
                if ("".equals(item.project.pinYn) && item.project.status == PROJECT_TYPE_GENERAL) {
                    childViewHolder.pinView.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.pinView.setVisibility(View.GONE);
                }

                // Builds one line from the creator name and position, the registration date
                // formatted with project_date_format, and the member count followed by the
                // person_number text, all joined by SEPARATOR. For example, a creator, a position,
                // a date and 5 members give "name position | date | 5" plus the unit text.
                String etcDesc = item.project.creatorName + " " + item.project.creatorPosition;
                etcDesc += SEPARATOR + DateUtils.formatDate(item.project.regDate,
                        context.getResources().getString(R.string.project_date_format));
                etcDesc += SEPARATOR + item.project.memberCnt + context.getString(R.string.person_number);

                childViewHolder.etcView.setText(etcDesc);

                // Visibility is set on every bind because the holder may be recycled, and a
                // missing category name or an id below 1 falls back to project_no_category.
                childViewHolder.categoryView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.project.categoryName) || item.project.categoryId < 1) {
                    childViewHolder.categoryView.setText(context.getString(R.string.project_no_category));
                } else {
                    childViewHolder.categoryView.setText(item.project.categoryName);
                }
                // With NO_MODE, the profile image and owner mark keep whatever a previous bind of
                // this recycled holder set.
                if (mode == NO_MODE) {
                    // 아무것도 안함
                } else if (mode == PROJECT_TYPE_GENERAL) {
                    // General mode picks the profile image from two flags: status chooses the
                    // normal or the off variant, and publicYn chooses the open or the plain one,
                    // giving four possible images.
                    if (item.project.status == PROJECT_TYPE_GENERAL) {
                        if ("".equalsIgnoreCase(item.project.publicYn)) {
                            childViewHolder.profileImageView.setImageResource(R.drawable.project_profile_open);
                        } else {
                            childViewHolder.profileImageView.setImageResource(R.drawable.project_profile);
                        }
                    } else {
                        if ("".equalsIgnoreCase(item.project.publicYn)) {
                            childViewHolder.profileImageView.setImageResource(R.drawable.project_profile_open_off);
                        } else {
                            childViewHolder.profileImageView.setImageResource(R.drawable.project_profile_off);
                        }
                    }
                    // The owner mark shows only when the signed-in user id from AppPreferences
                    // equals the project's creator id.
                    if (mode == PROJECT_TYPE_GENERAL
                            && AppPreferences.getInstance(context).getUserIdNfr() == item.project.creatorUserId) {
                        childViewHolder.ownerView.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.ownerView.setVisibility(View.GONE);
                    }
                } else if (mode == PROJECT_TYPE_SECRET) {
                    childViewHolder.profileImageView.setImageResource(R.drawable.project_profile_t);
                }
                if (item.project.badgeCnt == 0) {
                    childViewHolder.badgeView.setVisibility(View.GONE);
                } else {
                    childViewHolder.badgeView.setVisibility(View.VISIBLE);
                    childViewHolder.badgeView.setText("");
                }

                // The image presence label needs the adapter switch to be on, and both publicYn
                // and memberYn must match the compared value.
                if (imagePresenceEnabled && "".equalsIgnoreCase(item.project.publicYn) && "".equalsIgnoreCase(item.project.memberYn)) {
                    childViewHolder.imagePresenceView.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.imagePresenceView.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind so that they capture the item now bound to
                // this holder, not one from an earlier bind.
                childViewHolder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "project setOnClickListener");
                        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectSubMainActivity");
                        // With these flags, an existing ProjectSubMainActivity in the task is
                        // brought to the front, the activities above it are cleared, and it
                        // receives the new intent instead of a second instance being created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PROJECT_ITEM", item.project);
                        context.startActivity(intent);
                    }
                });

                childViewHolder.bodyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Logger.debug(TAG, "project onLongClick");
                        // Returning true consumes the long press so no ordinary click follows, and
                        // for this flag combination no menu is shown at all.
                        if ("".equalsIgnoreCase(item.project.publicYn) && !"".equalsIgnoreCase(item.project.memberYn)) {
                            return true;
                        }
                        // Secret projects get one entry, DELETE for the creator or EXIT for
                        // others. Other projects get three entries in order: COLOR_MODIFY, a pin
                        // entry chosen by pinYn, then FINISH for the creator or EXIT for others.
                        List<ProjectMenuItem> list = new ArrayList<>();

                        if (item.project.status == PROJECT_TYPE_SECRET) {
                            if (AppPreferences.getInstance(context).getUserIdNfr() == item.project.creatorUserId) {
                                list.add(ProjectMenuItem.DELETE);
                            } else {
                                list.add(ProjectMenuItem.EXIT);
                            }
                        } else {
                            list.add(ProjectMenuItem.COLOR_MODIFY);
                            if ("".equals(item.project.pinYn)) {
                                list.add(ProjectMenuItem.PIN_UNREG);
                            } else {
                                list.add(ProjectMenuItem.PIN_REG);
                            }
                            if (AppPreferences.getInstance(context).getUserIdNfr() == item.project.creatorUserId) {
                                list.add(ProjectMenuItem.FINISH);
                            } else {
                                list.add(ProjectMenuItem.EXIT);
                            }
                        }
                        // This local array shadows the adapter's items field inside the handler
                        // and holds the menu titles in the same order as list.
                        final String[] items = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            items[i] = context.getString(list.get(i).titleRes);
                        }

                        if (listDialog == null) {
                            listDialog = new DialogManager(context);
                        }
                        listDialog.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
                            @Override
                            public void onItemSelected(View view, int which, Object extra) {
                                Logger.debug(TAG, "project onLongClick :" + which);
                                // which is the position in the menu built above, not a
                                // ProjectMenuItem, so the listener must rebuild the same order to
                                // tell entries apart. The listener must also have been set through
                                // setListener before a selection arrives.
                                listener.onMenuSelected(item.project, which);
                            }
                        }, context.getString(R.string.project_setting), context.getResources().getString(R.string.cancel));

                        return true;
                    }
                });

                break;
        }
    }

    /**
     * Receives the project of a long-pressed row and the index of the chosen menu entry.
     */
    public interface OnMenuSelectListener {
        void onMenuSelected(ProjectItem data, int selectedMenuIndex);
    }
}
