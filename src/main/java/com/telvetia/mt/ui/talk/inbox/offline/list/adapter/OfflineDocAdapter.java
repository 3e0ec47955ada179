/*
 * Backs an ExpandableListView of document attachments grouped under string keys, with one row per
 * AttachFile. Callers fill the list returned by getGroupKeys and the map returned by
 * getGroupChildrenMap, then call notifyDataSetChanged, and every bind reads both again. Selection
 * state lives in selectedItems, keyed by each file's tid. Row clicks toggle it only while
 * selectionMode is on, and each bind sets the checkbox from it. Each group is expanded again
 * whenever its header is drawn.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.model.AttachFile;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineDocAdapter extends BaseExpandableListAdapter implements SelectableAdapter<AttachFile> {

    private static final String TAG = OfflineDocAdapter.class.getSimpleName();

    /**
     * Sets the group order; each key is also the lookup key into groupChildren and the text shown
     * in the header.
     */
    private List<String> groupKeys = new ArrayList<>();
    private LinkedHashMap<String, List<ListItem<AttachFile>>> groupChildren = new LinkedHashMap<>();
    private Context context;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener moreClickListener;
    /**
     * Selected rows keyed by AttachFile tid, so a file appears at most once however often it is
     * toggled.
     */
    private Map<Integer, ListItem<AttachFile>> selectedItems = new HashMap<>();
    private boolean selectionMode = false;

    public OfflineDocAdapter(Context context, View.OnClickListener itemClickListener, View.OnClickListener moreClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
    }

    /**
     * Turns the file's size string into display text. Input parseLong rejects, including null,
     * gives "--", and so does a size of 0; any other value goes through FileUtils2.formatSize.
     */
    private String formatDate(AttachFile file) {
        long size = 0;
        try {
            size = Long.parseLong(file.getFileSize());
        } catch (Exception e) {
            return "--";
        }
        if (size == 0) {
            return "--";
        }
        return FileUtils2.formatSize(size);
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Drops the given tids from the selection. Ids that are not selected are ignored, and nothing
     * is redrawn here.
     */
    @Override
    public void removeSelections(List<Integer> removedList) {
        for (Integer tid : removedList) {
            selectedItems.remove(tid);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so keys a caller adds here are what the adapter
     * shows after the next notifyDataSetChanged.
     */
    @Override
    public List<String> getGroupKeys() {
        return groupKeys;
    }

    @Override
    public void setSelectionMode(boolean isSelectionMode) {
        this.selectionMode = isSelectionMode;
    }

    @Override
    public Map<Integer, ListItem<AttachFile>> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public int getGroupCount() {
        return groupKeys != null ? groupKeys.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupChildren == null) {
            return 0;
        }

        int childCount = 0;
        // Looks the group's list up by its key; a key with no entry counts as zero children.
        List<ListItem<AttachFile>> dataList = groupChildren.get(getGroup(groupPosition));
        if (dataList != null) {
            childCount = dataList.size();
        }
        return childCount;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public ListItem<AttachFile> getChild(int groupPosition, int childPosition) {
        try {
            // Any failure, such as an out-of-range group or child or a key without a list, is
            // printed and turns into a null result instead of an exception.
            return groupChildren.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled header views carry their holder in the tag. The parent is cast to
        // ExpandableListView so each group can be expanded as its header is bound.
        DocGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_doc_file_list_group_listitem, parent, false);
            holder = new DocGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DocGroupViewHolder) convertView.getTag();
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);

        holder.dateView.setText(getGroup(groupPosition));
        // Header count is the group's child count in parentheses, e.g. a group of 4 files reads
        // (4).
        holder.countView.setText(String.format("(%d)", getChildrenCount(groupPosition)));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DocChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_doc_file_list_child_listitem, parent, false);
            holder = new DocChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DocChildViewHolder) convertView.getTag();
        }
        // Reads the list without a null check, so every key in groupKeys needs a list in
        // groupChildren by the time rows are drawn.
        final ListItem<AttachFile> item = getChildItems(getGroup(groupPosition)).get(childPosition);

        // Checkbox and more button swap with the mode. The checked state is refreshed on every
        // bind because selection can change while the row keeps the same item.
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedItems.get(item.value.getTid()) != null);
        holder.moreButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        // Reference check: name, info, icon and listeners are rebound only when the recycled
        // holder last showed a different ListItem object. A new object for the same file still
        // rebinds.
        if (holder.getItem() != item) {
            holder.setChildPosition(childPosition);
            holder.setGroupPosition(groupPosition);
            holder.setItem(item);

            holder.nameView.setText(item.value.getOriginFileName());
            holder.infoView.setText(formatDate(item.value) + " / " + getGroup(groupPosition));

            // Tagging the root with the holder lets the listener read holder.item at click time. A
            // recycled row therefore toggles the item it shows now, not the one it was built for.
            holder.rootView.setTag(holder);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocChildViewHolder holder = (DocChildViewHolder) v.getTag();
                    // Toggles only in selection mode and sets the checkbox directly, since no
                    // notifyDataSetChanged follows. The outer listener gets the clicked root view
                    // in both modes.
                    if (selectionMode) {
                        if (selectedItems.get(holder.item.value.getTid()) != null) {
                            selectedItems.remove(holder.item.value.getTid());
                            holder.checkBox.setChecked(false);
                        } else {
                            selectedItems.put(holder.item.value.getTid(), holder.item);
                            holder.checkBox.setChecked(true);
                        }
                    }
                    itemClickListener.onClick(v);
                }
            });

            holder.iconView.setImageResource(FileUtils2.getFileListIcon(item.value.getOriginFileName()));
            holder.nameView.setTextColor(Color.parseColor("#232323"));
            holder.infoView.setTextColor(Color.parseColor("#999999"));

            // The more button carries the AttachFile itself as its tag, so moreClickListener can
            // read the file from the view it receives.
            holder.moreButton.setTag(item.value);
            holder.moreButton.setOnClickListener(moreClickListener);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public List<ListItem<AttachFile>> getChildItems(String group) {
        return groupChildren.get(group);
    }

    @Override
    public LinkedHashMap<String, List<ListItem<AttachFile>>> getGroupChildrenMap() {
        return groupChildren;
    }

    /**
     * Takes the final group from groupKeys, not from the map, and returns that group's last child.
     * Returns null when there are no keys or that group's list is missing or empty.
     */
    @Override
    public ListItem getLastItem() {
        if (groupKeys == null || groupKeys.size() == 0 || groupChildren == null) {
            return null;
        }

        List<ListItem<AttachFile>> dataList = getChildItems(groupKeys.get(groupKeys.size() - 1));
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        return dataList.get(dataList.size() - 1);
    }

    /**
     * Holds the row's views plus the bound item and its positions. The item also serves as the
     * marker that the rebind check in getChildView compares against.
     */
    public class DocChildViewHolder {
        int groupPosition;
        int childPosition;
        ListItem<AttachFile> item;

        View rootView;
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;
        TextView infoView;
        View moreButton;

        public DocChildViewHolder(View view) {
            this.rootView = view.findViewById(R.id.root);
            this.checkBox = view.findViewById(R.id.check);
            this.iconView = view.findViewById(R.id.img_icon);
            this.nameView = view.findViewById(R.id.tv_name);
            this.infoView = view.findViewById(R.id.tv_info);
            this.moreButton = view.findViewById(R.id.btn_more);
        }

        public int getChildPosition() {
            return childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public ListItem<AttachFile> getItem() {
            return item;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<AttachFile> item) {
            this.item = item;
        }
    }

    /**
     * Header view references, created once per inflated header and kept in its tag.
     */
    class DocGroupViewHolder {
        TextView dateView;
        TextView countView;

        public DocGroupViewHolder(View view) {
            this.dateView = view.findViewById(R.id.tvDate);
            this.countView = view.findViewById(R.id.tvCount);
        }
    }

    /**
     * Only passes the call to the base adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
