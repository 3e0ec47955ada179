package com.telvetia.mt.ui.talk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.dialog.manager.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.utils.OnLinkClick;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message list of the conversation screens (room, delete, retrieve). Rows are date separators and
 * room notices (centred text), messages of others (left) and the user's own messages (right), as
 * text, sticker, file or reply. In check, forward or edit mode every message row has a check box.
 */
public class ConversationAdapter extends BaseAdapter {

    /**
     * Told each time a row has been bound to its message.
     */
    public interface RowRenderedListener {
        void onRowRendered(int position, TalkMessage message);
    }

    /**
     * View ids of one side of the row: bubble, reply origin (layout, name, text), message, sticker
     * (layout, image), photo, file (layout, name) and time.
     */
    private static final int[] SEND_IDS = {R.id.send_bubble_layout, R.id.send_reply_origin_layout,
            R.id.send_reply_name, R.id.send_reply_message, R.id.send_message, R.id.send_sticker_layout,
            R.id.send_sticker_image, R.id.send_attach_image, R.id.send_attach_doc_layout,
            R.id.send_attach_doc_name, R.id.send_time};
    private static final int[] RECEIVE_IDS = {R.id.receive_bubble_layout, R.id.receive_reply_origin_layout,
            R.id.receive_reply_name, R.id.receive_reply_message, R.id.receive_message, R.id.receive_sticker_layout,
            R.id.receive_sticker_image, R.id.receive_attach_image, R.id.receive_attach_doc_layout,
            R.id.receive_attach_doc_name, R.id.receive_time};

    private final Activity activity;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions thumbOptions;
    private final DisplayImageOptions previewOptions;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private final int userId;

    private TalkRoom roomInfo;
    private final List<TalkMessage> items = new ArrayList<>();
    private final List<TalkMessage> checkedItems = new ArrayList<>();
    private final SparseArray<View> rowViews = new SparseArray<>();

    private CompoundButton.OnCheckedChangeListener checkChangeListener;
    private RowRenderedListener rowRenderedListener;
    private ChatBackgroundPrefs.Background theme;

    private boolean checkMode;
    private boolean forwardMode;
    private boolean editMode;
    private boolean menuShown;
    private boolean stickerHighlight;
    private boolean searchActive;
    private boolean searchHighlight = true;
    private String searchKeyword = "";
    private int scrollTargetId;
    private int pendingTargetId;

    public ConversationAdapter(Activity activity, DialogManager dialogManager, TalkRoom roomInfo, ImageLoader imageLoader,
                               DisplayImageOptions thumbOptions, DisplayImageOptions previewOptions, View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener, OnLinkClick linkClick) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.imageLoader = imageLoader;
        this.thumbOptions = thumbOptions;
        this.previewOptions = previewOptions;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.userId = AppPreferences.getInstance(activity).getUserIdNfr();
    }

    // ---------------------------------------------------------------- items

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TalkMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<TalkMessage> getItems() {
        return items;
    }

    public void addItem(TalkMessage item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<TalkMessage> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts before the first message sent later, so the list stays in time order.
     */
    public void addItemSorted(TalkMessage item) {
        int index = items.size();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).timestamp > item.timestamp) {
                index = i;
                break;
            }
        }
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void prependItems(List<TalkMessage> list) {
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    public void setItemAt(int position, TalkMessage item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void removeItemAt(int position) {
        checkedItems.remove(items.remove(position));
        notifyDataSetChanged();
    }

    /**
     * Removes the rows at the given positions, highest first so the lower positions stay valid.
     */
    public void removeItemsByIndex(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        java.util.Collections.sort(sorted, java.util.Collections.reverseOrder());
        for (int position : sorted) {
            checkedItems.remove(items.remove(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the messages sent before the given time and returns how many went.
     */
    public int removeItemsOlderThan(long time) {
        int removed = 0;
        for (Iterator<TalkMessage> it = items.iterator(); it.hasNext(); ) {
            TalkMessage item = it.next();
            if (item.timestamp < time) {
                it.remove();
                checkedItems.remove(item);
                removed++;
            }
        }
        if (removed > 0) notifyDataSetChanged();
        return removed;
    }

    /**
     * Removes the messages sent not after the given time (the device's keeping period or a deletion
     * date) and returns how many went.
     */
    public int removeItemsNotAfter(long time) {
        int removed = 0;
        for (Iterator<TalkMessage> it = items.iterator(); it.hasNext(); ) {
            TalkMessage item = it.next();
            if (item.talkId > 0 && item.timestamp <= time) {
                it.remove();
                checkedItems.remove(item);
                removed++;
            }
        }
        if (removed > 0) notifyDataSetChanged();
        return removed;
    }

    public void clearItems() {
        items.clear();
        checkedItems.clear();
        rowViews.clear();
        notifyDataSetChanged();
    }

    public TalkMessage findItemById(int talkId) {
        for (TalkMessage item : items) {
            if (item.talkId == talkId) {
                return item;
            }
        }
        return null;
    }

    public List<TalkMessage> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Row views by position, as last bound.
     */
    public SparseArray<View> getRowViews() {
        return rowViews;
    }

    // ---------------------------------------------------------------- state

    public void setRoomInfo(TalkRoom roomInfo) {
        this.roomInfo = roomInfo;
        notifyDataSetChanged();
    }

    public void setTheme(ChatBackgroundPrefs.Background theme) {
        this.theme = theme;
        notifyDataSetChanged();
    }

    public void setCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public void setRowRenderedListener(RowRenderedListener listener) {
        this.rowRenderedListener = listener;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        if (!checkMode) checkedItems.clear();
        notifyDataSetChanged();
    }

    public boolean isForwardMode() {
        return forwardMode;
    }

    public void setForwardMode(boolean forwardMode) {
        this.forwardMode = forwardMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) checkedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * While the message menu is up, taps on the rows are not passed on.
     */
    public void setMenuShown(boolean menuShown) {
        this.menuShown = menuShown;
    }

    /**
     * True while the list scrolls: stickers are then drawn without their highlight.
     */
    public void setStickerHighlight(boolean stickerHighlight) {
        this.stickerHighlight = stickerHighlight;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
        notifyDataSetChanged();
    }

    public void setSearchHighlight(boolean searchHighlight) {
        this.searchHighlight = searchHighlight;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword == null ? "" : searchKeyword;
        notifyDataSetChanged();
    }

    public void setScrollTargetId(int talkId) {
        this.scrollTargetId = talkId;
        notifyDataSetChanged();
    }

    public void setPendingTargetId(int talkId) {
        this.pendingTargetId = talkId;
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- rows

    private boolean isCheckable() {
        return checkMode || forwardMode || editMode;
    }

    /**
     * Date separators (status 1001), room notices (size 99) and volatile notices (status 400) are
     * shown as centred text.
     */
    private static boolean isCentred(TalkMessage item) {
        return item.status == 1001 || item.status == 1000 || item.status == 400 || item.size == 99;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.talk_conversation_list_item, parent, false);
        }
        final TalkMessage item = items.get(position);
        rowViews.put(position, row);

        View dateLayout = row.findViewById(R.id.date_layout);
        View receiveLayout = row.findViewById(R.id.receive_layout);
        View sendLayout = row.findViewById(R.id.send_layout);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.check_box);

        dateLayout.setVisibility(View.GONE);
        receiveLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        if (isCentred(item)) {
            dateLayout.setVisibility(View.VISIBLE);
            TextView dateText = (TextView) row.findViewById(R.id.date_text);
            dateText.setText(item.displayText);
            dateText.setTextColor(theme != null && theme.isDark() ? Color.WHITE : Color.DKGRAY);
        } else if (item.senderId == userId) {
            sendLayout.setVisibility(View.VISIBLE);
            bindMessage(row, SEND_IDS, item, position);
            TextView state = (TextView) row.findViewById(R.id.send_state);
            if (item.viewMode == 204) {
                state.setText(R.string.talk_room_sending);
            } else if (item.viewMode == 203) {
                state.setText(R.string.talk_room_send_fail);
            } else {
                state.setText("");
            }
            state.setTag(position);
            state.setOnClickListener(clickListener);
        } else {
            receiveLayout.setVisibility(View.VISIBLE);
            bindMessage(row, RECEIVE_IDS, item, position);
            ImageView profile = (ImageView) row.findViewById(R.id.receive_profile_image);
            TextView name = (TextView) row.findViewById(R.id.receive_name);
            imageLoader.cancelDisplayTask(profile);
            profile.setImageResource(R.drawable.thumb_room_default);
            if (item.file != null) {
                name.setText(item.file.getDisplayName());
                if (!TextUtils.isEmpty(item.file.getPictureUrl())) {
                    imageLoader.displayImage(item.file.getPictureUrl(), profile, thumbOptions);
                }
            } else {
                name.setText("");
            }
        }

        if (isCheckable() && !isCentred(item)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedItems.contains(item));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        if (!checkedItems.contains(item)) checkedItems.add(item);
                    } else {
                        checkedItems.remove(item);
                    }
                    if (checkChangeListener != null) {
                        checkChangeListener.onCheckedChanged(button, checked);
                    }
                }
            });
        }

        int targetId = scrollTargetId != 0 ? scrollTargetId : pendingTargetId;
        row.setBackgroundColor(targetId != 0 && item.talkId == targetId && !isCentred(item)
                ? activity.getResources().getColor(R.color.talk_search_target) : Color.TRANSPARENT);

        if (rowRenderedListener != null) {
            rowRenderedListener.onRowRendered(position, item);
        }
        return row;
    }

    /**
     * Fills one side of the row: reply origin, text, sticker, photo or file, and the time. The
     * bubble parts carry the position as tag for the click listeners.
     */
    private void bindMessage(View row, int[] ids, TalkMessage item, int position) {
        View bubble = row.findViewById(ids[0]);
        View replyLayout = row.findViewById(ids[1]);
        TextView message = (TextView) row.findViewById(ids[4]);
        View stickerLayout = row.findViewById(ids[5]);
        ImageView sticker = (ImageView) row.findViewById(ids[6]);
        ImageView photo = (ImageView) row.findViewById(ids[7]);
        View docLayout = row.findViewById(ids[8]);

        replyLayout.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        photo.setVisibility(View.GONE);
        docLayout.setVisibility(View.GONE);

        if (item.commentCount != 0) {
            replyLayout.setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(ids[2])).setText(item.subject);
            ((TextView) row.findViewById(ids[3])).setText(item.hostTitle);
        }

        AttachFile attach = item.user;
        if (attach != null && attach.getContentType() == 11) {
            // An emoticon or sticker: the resize thumb holds its drawable id.
            stickerLayout.setVisibility(View.VISIBLE);
            sticker.setImageResource(Integer.parseInt(attach.getResizeThumb()));
            sticker.setAlpha(stickerHighlight ? 0.5f : 1f);
        } else if (attach != null && item.size == 20 && attach.getContentType() == 0) {
            photo.setVisibility(View.VISIBLE);
            String uri = TextUtils.isEmpty(attach.getLocalFilePath()) ? attach.getOriginThumb() : attach.getLocalFilePath();
            imageLoader.displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, photo, previewOptions);
        } else if (attach != null && item.size == 20) {
            docLayout.setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(ids[9])).setText(attach.getOriginFileName());
        }
        if (!TextUtils.isEmpty(item.message) && item.size != 20) {
            message.setVisibility(View.VISIBLE);
            message.setText(highlight(TalkMessageUtil.Companion.convertMention(activity, TalkMessageUtil.TYPE_NORMAL,
                    EmoticonManager.getInstance().parseEmoticons(activity, item.message), null, null)));
            message.setTextSize(AppPreferences.getInstance(activity).getFontSize());
        }
        ((TextView) row.findViewById(ids[10])).setText(item.timeText);

        for (View part : new View[]{bubble, replyLayout, message, stickerLayout, photo, docLayout}) {
            part.setTag(position);
            part.setOnLongClickListener(longClickListener);
            part.setOnClickListener(menuShown ? null : clickListener);
        }
    }

    /**
     * Marks the search keyword in the text while a search is running.
     */
    private CharSequence highlight(Spannable text) {
        if (!searchActive || !searchHighlight || TextUtils.isEmpty(searchKeyword)) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        String lower = text.toString().toLowerCase();
        String keyword = searchKeyword.toLowerCase();
        int index = lower.indexOf(keyword);
        while (index >= 0) {
            result.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.talk_search_highlight)),
                    index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lower.indexOf(keyword, index + keyword.length());
        }
        return result;
    }
}
