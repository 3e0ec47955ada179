/*
 * Supplies an ExpandableListView with file entries grouped under string keys. Each group header
 * shows its key and child count, and each child row shows a file's icon, name, uploader, date and
 * formatted size. Group order comes from groupKeys, and each group's rows come from the list
 * stored under that key in childrenByGroup. Callers fill both through the live collections
 * returned by getKeys and getGroupMap, then call notifyDataSetChanged. Row taps go to the item
 * listener and the more button to the second listener. A separate id-keyed map and a selection
 * flag are kept for the interface but are not read while drawing.
 */
package com.telvetia.mt.ui.project.sidemenu;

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
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocFileListAdapter extends BaseExpandableListAdapter implements ExpandableGroupSource<FileInfo>
{
    private static final String TAG = DocFileListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Defines group order. Every key needs a list in childrenByGroup, because getGroupView and
     * getCurrentItem call size() on that list without a null check.
     */
    private List<String> groupKeys = new ArrayList<String>();
    private LinkedHashMap<String, List<ListItem<FileInfo>>> childrenByGroup = new LinkedHashMap<>();
    /**
     * Id-keyed items exposed through getChildMap and getTotalCount. Within this class, clear and
     * setSelected only remove entries from it and nothing adds to it.
     */
    private Map<Integer, ListItem<FileInfo>> itemsById = new HashMap<>();
    /**
     * Only stored by setExpanded and returned by isSelectionMode; child rows hide their checkbox
     * regardless of it.
     */
    private boolean selectionMode = false;
    private View.OnClickListener onItemClick;
    private View.OnClickListener onMoreClick;

    public DocFileListAdapter(Context context, View.OnClickListener onItemClick, View.OnClickListener onMoreClick)
    {
        this.context = context;
        this.onItemClick = onItemClick;
        this.onMoreClick = onMoreClick;
    }

    /**
     * Turns a numeric size string into display text. A value that fails to parse gives "--", as
     * does a null string or a null file, since both throw inside the try. A size of zero also
     * gives "--", so "0" and "abc" both show "--". Any other size is formatted by
     * FileUtils2.formatSize.
     */
    private String formatDateText(AttachFile file)
    {
        long s = 0;
        try
        {
            s = Long.parseLong(file.getFileSize());
        }
        catch(Exception e)
        {
            return "--";
        }

        if(s == 0)
        {
            return "--";
        }
        else
        {
            return FileUtils2.formatSize(s);
        }
    }

    @Override
    public void clear()
    {
        // Empties only the id map; groupKeys and childrenByGroup, and so the rows on screen, are
        // left as they are.
        itemsById.clear();
    }

    @Override
    public boolean isSelectionMode()
    {
        return selectionMode;
    }

    @Override
    public void setSelected(List<Integer> ids)
    {
        // Ids not in the map are skipped by HashMap.remove; a null list throws before anything is
        // removed.
        for (Integer id : ids)
        {
            itemsById.remove(id);
        }
    }

    @Override
    public List<String> getKeys()
    {
        // The live list, not a copy; changes made through it appear after notifyDataSetChanged.
        return groupKeys;
    }

    @Override
    public void setExpanded(boolean b)
    {
        // Sets the flag returned by isSelectionMode; it does not expand or collapse any group
        // view.
        selectionMode = b;
    }

    @Override
    public Map<Integer, ListItem<FileInfo>> getChildMap()
    {
        return itemsById;
    }

    @Override
    public int getTotalCount()
    {
        return itemsById.size();
    }

    /**
     * View holder stored as the row's tag. Besides the widgets, it records the positions and item
     * last bound, which getChildView uses to skip rebinding and which click receivers can read
     * back from the root's tag.
     */
    public class DocItemHolder
    {
        View root;
        CheckBox checkBox;
        ImageView icon;
        TextView nameView;
        TextView infoView;
        int groupPosition;
        int childPosition;
        ListItem<FileInfo> item;
        View moreButton;

        public DocItemHolder(View view)
        {
            root = view.findViewById(R.id.root);
            checkBox = (CheckBox)view.findViewById(R.id.check);
            icon = (ImageView)view.findViewById(R.id.img_icon);
            nameView = (TextView)view.findViewById(R.id.tv_name);
            infoView = (TextView)view.findViewById(R.id.tv_info);
            moreButton = view.findViewById(R.id.btn_more);
        }

        public int getChildPosition()
        {
            return childPosition;
        }

        public int getGroupPosition()
        {
            return groupPosition;
        }

        public ListItem<FileInfo> getItem()
        {
            return item;
        }

        public void setChildPosition(int childPosition)
        {
            this.childPosition = childPosition;
        }

        public void setGroupPosition(int groupPosition)
        {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<FileInfo> item)
        {
            this.item = item;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        DocItemHolder holder = null;

        if(convertView == null)
        {
            // Inflate and attach a holder only when the list offers no recycled row; a recycled
            // row already carries its holder as its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_doc_file_list_child_listitem, parent, false);
            holder = new DocItemHolder(convertView);
            convertView.setTag(holder);
        }

        holder = (DocItemHolder)convertView.getTag();

        ListItem<FileInfo> childItem = getChildren(getGroup(groupPosition)).get(childPosition);
        // Hidden on every bind, before the rebind check, so recycled rows never show a checkbox.
        holder.checkBox.setVisibility(View.GONE);

        // Reference comparison: a row already bound to this exact ListItem keeps its text,
        // listeners and tags. A field changed in place on the same item object is therefore not
        // redrawn until the row is bound to another item.
        if(holder.getItem() != childItem)
        {
            holder.setChildPosition(childPosition);
            holder.setGroupPosition(groupPosition);
            holder.setItem(childItem);
            holder.nameView.setText(childItem.value.fileName);
            holder.infoView.setText(childItem.value.userName + " " + childItem.value.regDate + " | " + FileUtils2.formatSize(childItem.value.fileSize));
            // The holder goes on the root so that the view passed to onItemClick, which is the
            // root itself, yields the holder and its positions through getTag.
            holder.root.setTag(holder);
            holder.root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DocItemHolder holder = (DocItemHolder)view.getTag();
                    onItemClick.onClick(view);
                }
            });


            holder.icon.setImageResource(com.telvetia.mt.util.FileUtils2.getFileListIcon(childItem.value.fileName));
            holder.nameView.setTextColor(Color.parseColor("#232323"));
            holder.infoView.setTextColor(Color.parseColor("#999999"));

            // The FileInfo travels as the button's tag because onMoreClick receives only the
            // clicked view.
            holder.moreButton.setTag(childItem.value);

            holder.moreButton.setOnClickListener(onMoreClick);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        if(childrenByGroup == null)
        {
            return 0;
        }

        int count = 0;
        // A key with no list gives zero rows rather than an exception.
        List<ListItem<FileInfo>> children = childrenByGroup.get(getGroup(groupPosition));

        if(children != null)
        {
            count += children.size();
        }

        return count;
    }

    @Override
    public ListItem<FileInfo> getChild(int groupPosition, int childPosition)
    {
        // Any failure, such as an out-of-range group or child index or a key with no list, is
        // printed and turned into null.
        try
        {
            ListItem<FileInfo> children = childrenByGroup.get(getGroup(groupPosition)).get(childPosition);
            return children;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Every child shares id 0; with hasStableIds false, the list does not rely on these ids.
        return 0;
    }

    @Override
    public int getGroupCount()
    {
        if(this.groupKeys != null)
        {
            return groupKeys.size();
        }
        else
        {
            return 0;
        }
    }

    class DocGroupHolder
    {
        TextView dateView;
        TextView countView;

        public DocGroupHolder(View view)
        {
            dateView = (TextView)view.findViewById(R.id.tvDate);
            countView = (TextView)view.findViewById(R.id.tvCount);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        DocGroupHolder holder = null;

        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_doc_file_list_group_listitem, parent, false);
            holder = new DocGroupHolder(convertView);
            convertView.setTag(holder);
        }

        // The next step casts the parent to ExpandableListView and expands this group on every
        // bind, so a group is reopened whenever its header is drawn. A parent of any other type
        // throws ClassCastException.
        holder = (DocGroupHolder)convertView.getTag();

        ((ExpandableListView)parent).expandGroup(groupPosition);

        holder.dateView.setText(getGroup(groupPosition));
        // Unlike getChildrenCount, this throws if the key has no list, so every key must have one.
        holder.countView.setText(String.format("(%d)", getChildren(getGroup(groupPosition)).size()));

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public List<ListItem<FileInfo>> getChildren(String key_dt)
    {
        // Returns the live list for the key, or null when the key has none.
        return childrenByGroup.get(key_dt);
    }

    @Override
    public LinkedHashMap<String, List<ListItem<FileInfo>>> getGroupMap()
    {
        return this.childrenByGroup;
    }

    @Override
    public ListItem getCurrentItem()
    {
        // Returns the last child of the last group in key order, or null when there are no keys.
        if(groupKeys == null || groupKeys.size() == 0)
        {
            return null;
        }

        if(childrenByGroup == null)
        {
            return null;
        }

        // The last key's list must exist and be non-empty: a missing list throws
        // NullPointerException and an empty one asks for index -1.
        List<ListItem<FileInfo>> childrens = getChildren(groupKeys.get(groupKeys.size()-1));
        return childrens.get(childrens.size()-1);
    }

    @Override
    public String getGroup(int groupPosition)
    {
        return groupKeys.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are just positions, so they change when groups are reordered.
        return groupPosition;
    }
}
