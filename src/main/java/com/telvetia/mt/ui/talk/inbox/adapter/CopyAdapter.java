/*
 * Lists InboxInfo entries by album name, each with a checkbox, and keeps at most one of them
 * selected. The selection is just an index. setSelectedPosition stores it and redraws, getView
 * checks the box only on the row at that position, and getSelectedItem reads the entry at that
 * index. An index of -1 means nothing is selected, and clearItems returns to it.
 */
package com.telvetia.mt.ui.talk.inbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvetia.mt.f.inbox.InboxInfo;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 용도: 파일 Copy Adapter
 */
public class CopyAdapter extends BaseAdapter {
    private static final String TAG = CopyAdapter.class.getSimpleName();

    /**
     * Caches the row's checkbox and name views, each looked up with findViewById only on first
     * access.
     */
    private class CopyViewHolder {
        private View itemView;

        private TextView nameText;
        private CheckBox checkBox;

        public CopyViewHolder(View v) {
            itemView = v;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null) {
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            }
            return checkBox;
        }

        public TextView getNameText() {
            if (nameText == null) {
                nameText = (TextView) itemView.findViewById(R.id.name_text);
            }
            return nameText;
        }
    }

    private final Context context;

    private ArrayList<InboxInfo> items;

    /**
     * Index into items of the single chosen row, or -1 for none. When it is non-negative it must
     * stay below items.size(), because getSelectedItem reads the list at it directly.
     */
    private int selectedPosition = -1;

    public CopyAdapter(Context context) {
        this.context = context;

        this.items = new ArrayList<>();
    }

    /**
     * Appending leaves selectedPosition unchanged, so a chosen row stays chosen.
     */
    public void addItems(ArrayList<InboxInfo> datas) {
        this.items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Also resets the selection, so getSelectedItem returns null until a new position is set.
     */
    public void clearItems() {
        this.items.clear();
        this.items = new ArrayList<>();
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns null for any negative index, which covers the -1 "none" state.
     */
    public InboxInfo getSelectedItem() {
        if (this.selectedPosition < 0) {
            return null;
        }
        return this.items.get(this.selectedPosition);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public InboxInfo getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InboxInfo item = this.items.get(position);

        CopyViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.inbox_file_copy_fragment_item_row, parent, false);
            holder = new CopyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CopyViewHolder) convertView.getTag();
        }

        // Both branches set the box, so a recycled row that was checked for an earlier position is
        // unchecked here.
        if (this.selectedPosition == position) {
            holder.getCheckBox().setChecked(true);
        } else {
            holder.getCheckBox().setChecked(false);
        }
        holder.getNameText().setText(item.albumName);

        return convertView;
    }

    /**
     * Notifying rebinds every visible row, which unchecks the previous choice. Example: moving
     * from 2 to 5 leaves only row 5 checked.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
