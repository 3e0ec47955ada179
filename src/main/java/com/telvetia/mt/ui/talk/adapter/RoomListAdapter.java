package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for talk rooms. Every mutator refreshes the list through notifyDataSetChanged,
 * except setPendingSelection and setCheckBoxHidden, which only take effect on the next redraw.
 */
public class RoomListAdapter extends BaseAdapter {
    private static final String TAG = RoomListAdapter.class.getSimpleName();

    /**
     * Holds the row root in alarmIcon. Each getter finds its child view on first call and returns
     * the stored reference afterwards. One holder is created per inflated row and kept as the
     * row's tag.
     */
    public class RoomViewHolder {
        private ImageView profileImage;
        private TextView texts;
        private TextView unreadCount;
        private ImageView securityIcon;
        private ImageView pcIcon;
        private ImageView sendLockIcon;
        private ImageView hostIcon;
        private RadioButton checkBox;
        private Button deleteButton;
        private TextView content;
        private TextView time;
        private View alarmIcon;
        private ImageView alarmIconView;
        private LinearLayout profileLayout;
        private ImageView profileMask;
        private ImageView colorImage;
        private View favoriteIcon;
        private View pinView;

        public RoomViewHolder(View view) {
            alarmIcon = view;
        }

        /**
         * This is the R.id.alarm_off child. The alarmIcon field itself is the row root.
         */
        public ImageView getAlarmIcon() {
            return alarmIconView == null ? alarmIconView = (ImageView) alarmIcon.findViewById(R.id.alarm_off) : alarmIconView;
        }

        public View getRootView() {
            return alarmIcon;
        }

        public RadioButton getCheckBox() {
            return checkBox == null ? checkBox = (RadioButton) alarmIcon.findViewById(R.id.checkBox) : checkBox;
        }

        public Button getDeleteButton() {
            return deleteButton == null ? deleteButton = (Button) alarmIcon.findViewById(R.id.delete_button) : deleteButton;
        }

        public View getFavoriteIcon() {
            return favoriteIcon == null ? favoriteIcon = alarmIcon.findViewById(R.id.favorite_icon) : favoriteIcon;
        }

        public ImageView getHostIcon() {
            return hostIcon == null ? hostIcon = (ImageView) alarmIcon.findViewById(R.id.host_icon) : hostIcon;
        }

        public TextView getLastMessage() {
            return content == null ? content = (TextView) alarmIcon.findViewById(R.id.last_message) : content;
        }

        public TextView getLastUpdateTime() {
            return time == null ? time = (TextView) alarmIcon.findViewById(R.id.last_update_time) : time;
        }

        public ImageView getPcIcon() {
            return pcIcon == null ? pcIcon = (ImageView) alarmIcon.findViewById(R.id.pc_icon) : pcIcon;
        }

        public View getPinView() {
            return pinView == null ? pinView = alarmIcon.findViewById(R.id.pin) : pinView;
        }

        public ImageView getProfileImage() {
            return profileImage == null ? profileImage = (ImageView) alarmIcon.findViewById(R.id.image_profile) : profileImage;
        }

        public LinearLayout getProfileLayout() {
            return profileLayout == null ? profileLayout = (LinearLayout) alarmIcon.findViewById(R.id.profile_layout) : profileLayout;
        }

        public ImageView getProfileMask() {
            return profileMask == null ? profileMask = (ImageView) alarmIcon.findViewById(R.id.image_profile_mask) : profileMask;
        }

        public ImageView getColorImage() {
            return colorImage == null ? colorImage = (ImageView) alarmIcon.findViewById(R.id.color_image) : colorImage;
        }

        public TextView getRoomName() {
            return texts == null ? texts = (TextView) alarmIcon.findViewById(R.id.room_name) : texts;
        }

        public ImageView getSecurityIcon() {
            return securityIcon == null ? securityIcon = (ImageView) alarmIcon.findViewById(R.id.security_icon) : securityIcon;
        }

        public ImageView getSendLockIcon() {
            return sendLockIcon == null ? sendLockIcon = (ImageView) alarmIcon.findViewById(R.id.send_lock_icon) : sendLockIcon;
        }

        public TextView getUnreadCount() {
            return unreadCount == null ? unreadCount = (TextView) alarmIcon.findViewById(R.id.unread_count) : unreadCount;
        }
    }

    /**
     * getItems returns this same list. A caller that changes it must call notifyDataSetChanged
     * itself.
     */
    private ArrayList<TalkRoom> items = null;
    private final Context context;
    private final AppPreferences settings;
    /**
     * Read once in the constructor, so a later change in settings is not seen by this adapter.
     */
    private int currentUserId = 0;

    private final ImageLoader imageLoader;
    private final View.OnClickListener itemClickListener;
    private final DisplayImageOptions displayOptions;

    private boolean checkable = true;
    private boolean selectMode = false;
    private int selectedPosition = -1;
    private int selectedRoomId = -1;
    private boolean deleteMode = false;
    private boolean checkBoxHidden = false;

    /**
     * While this is not -1, checkboxes stay hidden and unchecked even in select mode.
     */
    private int pendingSelection = -1;

    private EmoticonManager emoticonManager = EmoticonManager.getInstance();

    public RoomListAdapter(Context c, ImageLoader aImageLoader, DisplayImageOptions displayOptions, View.OnClickListener onClickListener) {
        context = c;
        imageLoader = aImageLoader;
        this.displayOptions = displayOptions;
        itemClickListener = onClickListener;
        items = new ArrayList<>();
        settings = AppPreferences.getInstance(context);
        currentUserId = settings.getUserIdNfr();
    }

    public void addItem(TalkRoom item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * A null list throws NullPointerException from ArrayList.addAll.
     */
    public void addItems(List<TalkRoom> itemList) {
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * position must be within 0..getCount(), otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void insertItem(int position, TalkRoom item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Inserts before the first room whose isHidden is false, so rows with isHidden set stay on
     * top. Example: flags [true, true, false] put the new item at index 2. With an empty list or
     * all flags true, the item is appended.
     */
    public void insertItemBeforeUnpinned(TalkRoom item) {
        for (int i = 0; i < getCount(); i++) {
            TalkRoom findItem = getItem(i);
            if (!findItem.isHidden) {
                insertItem(i, item);
                return;
            }
        }

        insertItem(getCount(), item);
    }

    /**
     * The old list is emptied and then replaced, so a reference taken earlier from getItems() is
     * left empty and detached.
     */
    public void clear() {
        items.clear();
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list instance. If itemList is the list from getItems(), clear() empties it
     * first and the result is empty.
     */
    public void replaceItems(List<TalkRoom> itemList) {
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TalkRoom roomInfo = getItem(position);

        RoomViewHolder holder;
        // Rows are recycled. Every block below must set each view state both ways, or a reused row
        // keeps the previous room's state.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.talk_room_fragment_item_row, null);
            holder = new RoomViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }

        // Config 설정
        holder.getPinView().setVisibility(roomInfo.isHidden ? View.VISIBLE : View.INVISIBLE);
        holder.getFavoriteIcon().setVisibility(roomInfo.isNew ? View.VISIBLE : View.GONE);
        boolean isHost = false;
        // The host icon never shows for the my-talk room. Otherwise it shows when messageCount
        // equals currentUserId. isHost feeds the title padding below.
        if (roomInfo.isMyTalkRoom()) {
            holder.getHostIcon().setVisibility(View.GONE);
        } else if (roomInfo.messageCount == currentUserId) {
            holder.getHostIcon().setVisibility(View.VISIBLE);
            isHost = true;
        } else {
            holder.getHostIcon().setVisibility(View.GONE);
        }

        boolean isSecurity = false;
        // roomType 30 shows the security icon and sets isSecurity. roomType 1 shows the pc icon.
        if (roomInfo.roomType == 30) {
            holder.getSecurityIcon().setVisibility(View.VISIBLE);
            isSecurity = true;
        } else {
            holder.getSecurityIcon().setVisibility(View.GONE);
        }

        if (roomInfo.roomType == 1) {
            holder.getPcIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getPcIcon().setVisibility(View.GONE);
        }

        holder.getSendLockIcon().setVisibility(roomInfo.isFavorite ? View.VISIBLE : View.GONE);

        // Right padding of the room name. Host and security give all_padding, host only gives
        // host_padding, security only gives admin_padding, neither gives 0. getDimension returns
        // float pixels and the cast truncates, e.g. 40.5 becomes 40.
        float padding = 0;
        if (isHost && isSecurity) {
            padding = context.getResources().getDimension(R.dimen.talk_room_list_title_all_padding);
        } else if (isHost && !isSecurity) {
            padding = context.getResources().getDimension(R.dimen.talk_room_list_title_host_padding);
        } else if (!isHost && isSecurity) {
            padding = context.getResources().getDimension(R.dimen.talk_room_list_title_admin_padding);
        }

        // Title precedence: the my-talk string first. Then talk_member_none for rooms whose
        // roomType is not 3 and whose memberIds is empty. Otherwise lastMessage.
        String title;
        if (roomInfo.isMyTalkRoom()) {
            title = context.getString(R.string.talk_room_type_mytalk_conversation_content).toString();
        } else if (roomInfo.roomType != 3 && StringUtils2.isEmpty(roomInfo.memberIds)) {
            title = context.getString(R.string.talk_member_none).toString();
        } else {
            title = roomInfo.lastMessage;
        }
        holder.getRoomName().setText(title);
        holder.getRoomName().setPadding(0, 0, (int) padding, 0);

        // Color Image Setting
        if (roomInfo.alarmOption.hasColor()) {
            holder.getColorImage().setVisibility(View.VISIBLE);
            holder.getColorImage().setBackgroundResource(roomInfo.alarmOption.getColorResource());
        } else {
            holder.getColorImage().setVisibility(View.INVISIBLE);
        }
        // unreadCount 1 or 2 always gets the group thumbnail. Any other value gets a per-room
        // image.
        if (roomInfo.unreadCount != 1 && roomInfo.unreadCount != 2) {
            if (roomInfo.isMyTalkRoom()) {
                holder.getProfileMask().setVisibility(View.GONE);
                holder.getProfileImage().setImageResource(R.drawable.thumb_mytalk_default);
            } else {
                // The picture URL comes from senderName. It falls back to the attachment's picture
                // URL only when senderName is empty and an attachment exists.
                String profileImage = roomInfo.senderName;
                Logger.log(TAG, "***** roomInfo.title : " + title + ", roomInfo.picture : " + profileImage);
                if (StringUtils2.isEmpty(profileImage) && roomInfo.attachment != null) {
                    UserProfile member = roomInfo.attachment;
                    profileImage = member.getPictureUrl();
                    Logger.log(TAG, "***** roomInfo.title : " + title + ", roomInfo.memberInfo.getName() : " + roomInfo.attachment.getName() + ", roomInfo.memberInfo.getPictureUrl() : " + profileImage);
                }

                // An empty URL, or one containing "?default", shows the bundled thumbnail instead
                // of loading.
                if (StringUtils2.isEmpty(profileImage) || profileImage.indexOf("?default") >= 0) {
                    holder.getProfileMask().setVisibility(View.GONE);
                    holder.getProfileImage().setImageResource(R.drawable.thumb_room_default);
                } else {
                    holder.getProfileMask().setVisibility(View.GONE);

                    ImageViewAware imageAware = new ImageViewAware(holder.getProfileImage());

                    // The key is built from the URL plus the view's width and height, and the
                    // lookup and the store below use the same key.
                    final String cacheKey = MemoryCacheUtils.generateKey(profileImage, new ImageSize(imageAware.getWidth(), imageAware.getHeight()));
                    Bitmap bitmap = imageLoader.getMemoryCache().get(cacheKey);

                    // A recycled bitmap cannot be drawn, so it is treated like a miss and
                    // reloaded.
                    if (bitmap != null && !bitmap.isRecycled())
                        holder.getProfileImage().setImageBitmap(bitmap);
                    else
                        imageLoader.displayImage(profileImage, holder.getProfileImage(), displayOptions, new SimpleImageLoadingListener() {
                            // On failure, roomType 3 gets thumb_receive and every other type gets
                            // thumb_room_default.
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                ImageView imageView = (ImageView) view;
                                imageView.setImageResource(roomInfo.roomType == 3 ? R.drawable.thumb_receive : R.drawable.thumb_room_default);
                            }

                            // On success, the bitmap is stored under the cacheKey captured when
                            // this row was bound.
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                imageLoader.getMemoryCache().put(cacheKey, loadedImage);
                            }
                        });
                }
            }
        } else {
            holder.getProfileMask().setVisibility(View.GONE);
            holder.getProfileImage().setImageResource(R.drawable.thumb_room_group);
        }

        // Checkboxes show only in select mode with no pending selection. When checkable, a box is
        // enabled only if roomType is not 3 and sortOrder is 1. When not checkable, every box is
        // enabled. An enabled box is checked only when its roomId equals selectedRoomId.
        if (selectMode && pendingSelection == -1) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            if (checkable && roomInfo.roomType != 3 && roomInfo.sortOrder == 1) {
                holder.getCheckBox().setEnabled(true);
                if (getSelectedRoomId() == roomInfo.roomId) {
                    holder.getCheckBox().setChecked(true);
                } else {
                    holder.getCheckBox().setChecked(false);
                }
            } else if (checkable) {
                holder.getCheckBox().setEnabled(false);
            } else {
                holder.getCheckBox().setEnabled(true);
                if (getSelectedRoomId() == roomInfo.roomId) {
                    holder.getCheckBox().setChecked(true);
                } else {
                    holder.getCheckBox().setChecked(false);
                }
            }
        } else if (selectMode && pendingSelection == -1) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            if (roomInfo.sortOrder == 1) {
                if (checkable && roomInfo.roomType == 10) {
                    holder.getCheckBox().setEnabled(true);
                    if (getSelectedRoomId() == roomInfo.roomId) {
                        holder.getCheckBox().setChecked(true);
                    } else {
                        holder.getCheckBox().setChecked(false);
                    }
                } else if (checkable && roomInfo.roomType == 100) {
                    holder.getCheckBox().setEnabled(true);
                    if (getSelectedRoomId() == roomInfo.roomId) {
                        holder.getCheckBox().setChecked(true);
                    } else {
                        holder.getCheckBox().setChecked(false);
                    }
                } else if (checkable && roomInfo.isNoticeRoom()) {
                    holder.getCheckBox().setEnabled(true);
                    if (getSelectedRoomId() == roomInfo.roomId) {
                        holder.getCheckBox().setChecked(true);
                    } else {
                        holder.getCheckBox().setChecked(false);
                    }
                } else {
                    holder.getCheckBox().setEnabled(false);
                }
            } else {
                holder.getCheckBox().setEnabled(false);
            }
        } else {
            // Outside select mode the box is unchecked and GONE.
            holder.getCheckBox().setChecked(false);
            holder.getCheckBox().setVisibility(View.GONE);
        }

        // The alarm_off icon is visible only when the room's alarm is off.
        if (roomInfo.alarmOption.isAlarmOn()) {
            holder.getAlarmIcon().setVisibility(View.GONE);
        } else {
            holder.getAlarmIcon().setVisibility(View.VISIBLE);
        }

        // A count of 0 or below hides the badge. 1 to 99 shows the number, and 100 or more shows
        // "99+".
        if (roomInfo.unreadMessageCount > 0) {
            holder.getUnreadCount().setVisibility(View.VISIBLE);
            if (roomInfo.unreadMessageCount > 99) {
                holder.getUnreadCount().setText("99+");
            } else {
                holder.getUnreadCount().setText("" + roomInfo.unreadMessageCount);
            }
        } else {
            holder.getUnreadCount().setVisibility(View.INVISIBLE);
        }

        // contentType 4 goes through emoticon text. Other text is cut to its first 200 chars
        // before styling, e.g. 250 chars become 200. A null displayText is passed on unchanged.
        if (roomInfo.contentType == 4) {
            holder.getLastMessage().setText(emoticonManager.getEmoticonText(context, roomInfo.displayText));
        } else {
            String displayText = roomInfo.displayText;
            if (displayText != null && displayText.length() > 200) {
                displayText = roomInfo.displayText.substring(0, 200);
            }

            holder.getLastMessage().setText(emoticonManager.convertEmoticons(context
                    , StringUtils2.styleText(context, false, AppInfo.convertTextSize(context, holder.getLastMessage().getTextSize())
                            , R.color.RGB_FFD50000, displayText)));
        }

        holder.getLastUpdateTime().setText(roomInfo.timeText);

        // Apart from the my-talk room, the label is delete when messageCount equals currentUserId
        // and exit otherwise. The shared itemClickListener receives the button, whose tag holds
        // this row's position.
        if (deleteMode) {
            if (roomInfo.isMyTalkRoom()) {
                holder.getDeleteButton().setText(context.getResources().getString(R.string.talk_room_list_exit));
            } else if (roomInfo.messageCount == currentUserId) {
                holder.getDeleteButton().setText(context.getResources().getString(R.string.delete));
            } else {
                holder.getDeleteButton().setText(context.getResources().getString(R.string.talk_room_list_exit));
            }
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getDeleteButton().setOnClickListener(itemClickListener);
            holder.getDeleteButton().setTag(position);
        } else {
            holder.getDeleteButton().setVisibility(View.GONE);
        }

        // Must stay after the checkbox block, because it overrides any visibility set there.
        if (checkBoxHidden) {
            holder.getCheckBox().setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Linear search that returns the first match, or null if none is found. An exception during
     * iteration, such as ConcurrentModificationException, is printed and also yields null.
     */
    public TalkRoom findItemById(int id) {
        try {
            for (TalkRoom item : items) {
                if (item.roomId == id)
                    return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedRoomId() {
        return selectedRoomId;
    }

    @Override
    public TalkRoom getItem(int position) {
        return items.get(position);
    }

    public ArrayList<TalkRoom> getItems() {
        return items;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isCheckBoxHidden() {
        return checkBoxHidden;
    }

    /**
     * An out-of-range index is logged and ignored without a refresh. Example: with size 3, index 3
     * does nothing.
     */
    public void removeItem(int index) {
        if (index < 0 || index > (items.size() - 1)) {
            Logger.log(TAG, "No Exist Index => index : " + index);
            return;
        }

        items.remove(index);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedRoomId(int roomId) {
        selectedRoomId = roomId;
        notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    /**
     * No refresh here, so rows change only when the list next redraws.
     */
    public void setPendingSelection(int pendingSelection) {
        this.pendingSelection = pendingSelection;
    }

    public void setCheckBoxHidden(boolean checkBoxHidden) {
        this.checkBoxHidden = checkBoxHidden;
    }
}
