/*
 * Shows a fixed menu of chat room management actions, one row per RoomTalkAction, each with a
 * title, an icon and a summary. Callers fill the list through setItems or bindItems, and getView
 * inflates or reuses a row, reaching its child views through a ManagementViewHolder kept in the
 * row's tag. The title comes from the action's own textRes, while the icon and summary are chosen
 * per action in a switch.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.ui.talk.menu.RoomTalkAction;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class ManagementListAdapter extends ArrayAdapter<RoomTalkAction> {

    /**
     * Finds each child view on first request and keeps it, so a reused row runs each findViewById
     * lookup only once.
     */
    public class ManagementViewHolder {
        private View rootView = null;
        private ImageView menuIcon = null;
        private TextView titleView = null;
        private TextView summaryView = null;
        private ImageView rightIcon = null;

        public ManagementViewHolder(View view) {
            rootView = view;
        }

        public ImageView getRightIcon() {
            return rightIcon == null ? rightIcon = (ImageView) rootView.findViewById(com.bumptech.glide.R.id.right_icon) : rightIcon;
        }

        public ImageView getMenuIcon() {
            return menuIcon == null ? menuIcon = (ImageView) rootView.findViewById(R.id.menu_icon) : menuIcon;
        }

        public TextView getSummaryView() {
            return summaryView == null ? summaryView = (TextView) rootView.findViewById(R.id.list_item_summary) : summaryView;
        }

        public TextView getTitleView() {
            return titleView == null ? titleView = (TextView) rootView.findViewById(R.id.list_item_title) : titleView;
        }
    }

    private final LayoutInflater inflater;

    /**
     * getView inflates its own row layout rather than the one given to the superclass, and the
     * inflater it uses is fetched once here.
     */
    public ManagementListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the current items without clearing them, so calling it twice with the same list
     * shows each action twice.
     */
    public void bindItems(List<RoomTalkAction> itemList) {
        addAll(itemList);
    }

    /**
     * Replaces the whole list; a null list leaves the adapter empty rather than failing.
     */
    public void setItems(List<RoomTalkAction> itemList) {
        clear();

        if (itemList != null) {
            for (RoomTalkAction item : itemList) {
                add(item);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagementViewHolder holder;
        // A new row gets its holder stored as the tag, and a reused row already carries one, so
        // the cast finds a ManagementViewHolder as long as rows come only from this method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.talk_room_management_fragment_item_row, parent, false);
            holder = new ManagementViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ManagementViewHolder) convertView.getTag();
        }

        RoomTalkAction item = getItem(position);
        holder.getTitleView().setText(item.textRes);

        // Each listed action sets both the icon and the summary, overwriting what a reused row
        // showed before; an action added to RoomTalkAction needs its own case here to get them.
        switch (item) {
            case NOTICE_LIST:
                holder.getMenuIcon().setImageResource(R.drawable.setting_icon_notice);
                holder.getSummaryView().setText(R.string.notice_info);
                break;
            case ROOM_NAME_MODIFY:
                holder.getMenuIcon().setImageResource(R.drawable.setting_icon_reach);
                holder.getSummaryView().setText(R.string.talk_room_name_modify_desc);
                break;
            case ROOM_MEMBER_INFO:
                holder.getMenuIcon().setImageResource(R.drawable.schd_icon_writer);
                holder.getSummaryView().setText(R.string.option_talk_group_view_comment);
                break;
            case TALK_TIME_MACHINE:
                holder.getMenuIcon().setImageResource(R.drawable.schd_icon_date);
                holder.getSummaryView().setText(R.string.time_machine_desc);
                break;
            case TALK_DELETE:
                holder.getMenuIcon().setImageResource(R.drawable.icon_admin_delete);
                holder.getSummaryView().setText(R.string.talk_room_content_delete_desc);
                break;
            case TALK_RETRIEVE:
                holder.getMenuIcon().setImageResource(R.drawable.icon_send_delete);
                holder.getSummaryView().setText(R.string.talk_room_content_retrieve_desc);
                break;
            case ROOM_EXIT:
                holder.getMenuIcon().setImageResource(R.drawable.icon_chat_goout);
                holder.getSummaryView().setText(R.string.talk_exit_dialog_expatiation_message);
                break;
        }
        return convertView;
    }

}
