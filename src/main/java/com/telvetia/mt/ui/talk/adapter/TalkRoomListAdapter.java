package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.utils.RoomSortHelper;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Room list of the talk tab and of the room pickers. A row shows the room title, its last message,
 * time, unread count, picture, pin mark and chosen colour. In check mode a tap checks the row (one row, or several when
 * multiple), and only rows the validator accepts can be checked. In delete mode each row shows its
 * delete button. Rows carry their room as tag for the click listeners, the delete button its
 * position.
 */
public class TalkRoomListAdapter extends RecyclerView.Adapter<TalkRoomListAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView roomName;
        final TextView lastMessage;
        final TextView time;
        final TextView unreadCount;
        final ImageView profile;
        final ImageView alarmOff;
        final ImageView sendLockIcon;
        final ImageView pin;
        final ImageView colorImage;
        final RadioButton checkBox;
        final Button deleteButton;

        Holder(View view) {
            super(view);
            roomName = view.findViewById(R.id.room_name);
            lastMessage = view.findViewById(R.id.last_message);
            time = view.findViewById(R.id.last_update_time);
            unreadCount = view.findViewById(R.id.unread_count);
            profile = view.findViewById(R.id.image_profile);
            alarmOff = view.findViewById(R.id.alarm_off);
            sendLockIcon = view.findViewById(R.id.send_lock_icon);
            pin = view.findViewById(R.id.pin);
            colorImage = view.findViewById(R.id.color_image);
            checkBox = view.findViewById(R.id.checkBox);
            deleteButton = view.findViewById(R.id.delete_button);
        }
    }

    private final Context context;
    private final LinearLayoutManager layoutManager;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener buttonClickListener;

    private final ArrayList<TalkRoom> list = new ArrayList<>();
    private final List<Integer> checkedRoomIds = new ArrayList<>();
    private RoomSortHelper.RoomSortOrder sortType = RoomSortHelper.RoomSortOrder.LATEST;
    private boolean checkMode;
    private boolean multiCheck;
    private Function1<TalkRoom, Boolean> checkValidator;
    private boolean deleteMode;

    public TalkRoomListAdapter(Context context, LinearLayoutManager layoutManager, ImageLoader imageLoader,
                               DisplayImageOptions displayOptions, View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener, View.OnClickListener buttonClickListener) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.buttonClickListener = buttonClickListener;
    }

    // ---------------------------------------------------------------- list

    public ArrayList<TalkRoom> getList() {
        return list;
    }

    public void setList(List<TalkRoom> rooms) {
        clearAndAdd(rooms, sortType);
    }

    public void clearAndAdd(List<TalkRoom> rooms, RoomSortHelper.RoomSortOrder order) {
        list.clear();
        list.addAll(rooms);
        RoomSortHelper.sort(list, order);
        notifyDataSetChanged();
    }

    /**
     * Adds the room, or replaces the listed room with the same id, and sorts again.
     */
    public void addItem(TalkRoom room) {
        int index = indexOf(room.roomId);
        if (index >= 0) {
            list.set(index, room);
        } else {
            list.add(room);
        }
        sortList();
    }

    public void updateItem(TalkRoom room) {
        updateItem(room, true);
    }

    /**
     * Replaces the listed room with the same id; with resort the list is sorted again, otherwise
     * only that row is redrawn. A room not listed is ignored.
     */
    public void updateItem(TalkRoom room, boolean resort) {
        int index = indexOf(room.roomId);
        if (index < 0) {
            return;
        }
        list.set(index, room);
        if (resort) {
            sortList();
        } else {
            notifyItemChanged(index);
        }
    }

    /**
     * Removes the room with this id and returns it, or null when it is not listed.
     */
    public TalkRoom removeItem(int roomId) {
        int index = indexOf(roomId);
        if (index < 0) {
            return null;
        }
        TalkRoom room = list.remove(index);
        checkedRoomIds.remove(Integer.valueOf(roomId));
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, list.size() - index);
        return room;
    }

    public void updateFieldIsSendLock(int roomId, boolean sendLock) {
        int index = indexOf(roomId);
        if (index >= 0) {
            list.get(index).isFavorite = sendLock;
            notifyItemChanged(index);
        }
    }

    public void updateFieldUnreadCount(int roomId, int unreadCount) {
        int index = indexOf(roomId);
        if (index >= 0) {
            list.get(index).unreadMessageCount = unreadCount;
            notifyItemChanged(index);
        }
    }

    public void resetUnreadCount() {
        for (TalkRoom room : list) {
            room.unreadMessageCount = 0;
        }
        notifyDataSetChanged();
    }

    public RoomSortHelper.RoomSortOrder getSortType() {
        return sortType;
    }

    public void setSortType(RoomSortHelper.RoomSortOrder sortType) {
        this.sortType = sortType;
        sortList();
    }

    public void sortList() {
        RoomSortHelper.sort(list, sortType);
        notifyDataSetChanged();
    }

    private int indexOf(int roomId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).roomId == roomId) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- modes

    public void setCheckMode(boolean checkMode) {
        setCheckMode(checkMode, false, null);
    }

    public void setCheckMode(boolean checkMode, boolean multiCheck, Function1<TalkRoom, Boolean> validator) {
        this.checkMode = checkMode;
        this.multiCheck = multiCheck;
        this.checkValidator = validator;
        if (!checkMode) {
            checkedRoomIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Checks the rooms with these ids; null checks none.
     */
    public void setCheckItem(List<Integer> roomIds) {
        checkedRoomIds.clear();
        if (roomIds != null) {
            checkedRoomIds.addAll(roomIds);
        }
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public TalkRoom getSelectedItem() {
        List<TalkRoom> selected = getSelectedItems();
        return selected.isEmpty() ? null : selected.get(0);
    }

    public List<TalkRoom> getSelectedItems() {
        List<TalkRoom> selected = new ArrayList<>();
        for (TalkRoom room : list) {
            if (checkedRoomIds.contains(room.roomId)) {
                selected.add(room);
            }
        }
        return selected;
    }

    private void toggleCheck(TalkRoom room) {
        if (checkValidator != null && !checkValidator.invoke(room)) {
            return;
        }
        Integer id = room.roomId;
        if (checkedRoomIds.contains(id)) {
            checkedRoomIds.remove(id);
        } else {
            if (!multiCheck) {
                checkedRoomIds.clear();
            }
            checkedRoomIds.add(id);
        }
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- rows

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.talk_room_fragment_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TalkRoom room = list.get(position);

        holder.roomName.setText(room.getLastMessageText(context));
        holder.lastMessage.setText(room.displayText);
        holder.time.setText(room.timeText);
        if (room.unreadMessageCount > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(room.unreadMessageCount > 99 ? "99+" : String.valueOf(room.unreadMessageCount));
        } else {
            holder.unreadCount.setVisibility(View.INVISIBLE);
        }
        holder.alarmOff.setVisibility(room.alarmOption != null && !room.alarmOption.isAlarm() ? View.VISIBLE : View.GONE);
        holder.sendLockIcon.setVisibility(room.isFavorite ? View.VISIBLE : View.GONE);
        holder.pin.setVisibility(room.isHidden ? View.VISIBLE : View.GONE);
        if (room.alarmOption != null && room.alarmOption.isColor()) {
            holder.colorImage.setVisibility(View.VISIBLE);
            holder.colorImage.setBackgroundResource(room.alarmOption.getColorResource());
        } else {
            holder.colorImage.setVisibility(View.INVISIBLE);
        }

        String picture = room.attachment == null ? null : room.attachment.getPictureUrl();
        imageLoader.cancelDisplayTask(holder.profile);
        if (room.isMyTalkRoom()) {
            holder.profile.setImageResource(R.drawable.thumb_mytalk_default);
        } else if (TextUtils.isEmpty(picture)) {
            holder.profile.setImageResource(R.drawable.thumb_room_default);
        } else {
            imageLoader.displayImage(picture, holder.profile, displayOptions);
        }

        holder.checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(checkedRoomIds.contains(room.roomId));
        holder.checkBox.setClickable(false);

        holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.deleteButton.setText(room.isOpened ? R.string.delete : R.string.talk_room_list_exit);
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(buttonClickListener);

        holder.itemView.setTag(room);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMode) {
                    toggleCheck(room);
                } else if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(checkMode || deleteMode ? null : longClickListener);
    }
}
