/*
 * Binds TalkNotice records, which carry talk, sender and file data, to the same
 * letter_content_item_row layout. The list helpers match LetterListAdapter's, but they use
 * talk.pinned and talk.roomId. When binding, the adapter picks the title by comparing the stored
 * user id from AppPreferences with the sender's id. It renders talk.lastMessage as HTML, decoding
 * inline base64 PNG images, and formats talk.updatedAt as the time. Rows and delete buttons carry
 * their TalkNotice as the tag for the shared listeners. setDeletable and setSelectable only store
 * flags, so a change shows on bound rows only after they rebind.
 */
package com.telvetia.mt.ui.letter.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.model.letterdata.TalkNotice;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class LetterWrapperAdapter extends RecyclerView.Adapter<LetterWrapperViewHolder> {

    private static final String TAG = "n";
    private Context context;
    private boolean deletable;
    /**
     * Kept for isSelectable only; binding never reads it.
     */
    private boolean selectable;
    private List<TalkNotice> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener deleteClickListener = null;

    public    LetterWrapperAdapter(Context context,
                                     View.OnClickListener clickListener,
                                     View.OnLongClickListener longClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void appendItems(List<TalkNotice> results) {
        items.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * 아이템을 목록 맨 앞에 추가하고 삽입된 범위를 갱신한다.
     */
    public void prependItems(List<TalkNotice> results) {
        items.addAll(0, results);
        notifyItemRangeInserted(0, results.size());
    }

    // 상단에 고정된 아이템들 바로 뒤에 추가한다.
    public void insertItemsAfterPinned(List<TalkNotice> results) {
        // This runs the same leading-pin scan as LetterListAdapter, using talk.pinned. With pinned
        // flags [true, false, true], pinCount is 1, so results go in at index 1 and the later
        // pinned item plays no part.
        boolean isWrite = false;
        int pinCount = -1;

        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).talk.pinned) {
                isWrite = true;
            } else {
                pinCount = i;
                break;
            }
        }

        if(!isWrite) {
            items.addAll(0, results);
            notifyItemRangeInserted(0, results.size());
        } else {
            if(pinCount == -1) {
                items.addAll(results);
                notifyDataSetChanged();
            } else {
                items.addAll(pinCount, results);
                notifyItemRangeInserted(pinCount, results.size());
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public TalkNotice getFirstItem() {
        if (items == null || items.size() == 0) return null;
        return items.get(0);
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the list.
     */
    public TalkNotice getItem(int position) {
        return items.get(position);
    }

    public TalkNotice getLastItem() {
        if (items == null || items.size() == 0) return null;
        return items.get(items.size() - 1);
    }

    public List<TalkNotice> getItems() {
        return items;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    @Override
    public void onBindViewHolder(@NonNull LetterWrapperViewHolder holder, int position) {

        TalkNotice data = items.get(position);

        // A roomType of 100 gets the inward icon and every other value gets the send icon.
        holder.iconView.setBackgroundResource(data.talk.roomType == 100 ? R.drawable.profile_memo_inward : R.drawable.profile_memo_send);
        // INVISIBLE keeps the pin icon's space in the row, where LetterListAdapter uses GONE.
        holder.pinIconView.setVisibility(data.talk.pinned ? View.VISIBLE : View.INVISIBLE);

        // A match means the stored user sent this notice, so the title is the room name; otherwise
        // the title is the sender's name.
        if (AppPreferences.getInstance().getUserIdNfr() == data.sender.getUserIdAsInt()) {
            // The filled-in name is written into the TalkNotice itself, so later binds and any
            // other holder of this item see it too.
            if(TextUtils.isEmpty(data.talk.roomName)) {
                // 비어 있으면 수신자 이름으로 채운다.
                data.talk.roomName = data.getRecipientNames();
            }
            holder.roomNameView.setText(data.talk.roomName);
        }
        else {
            holder.roomNameView.setText(data.sender.name);
        }

        // A roomType equal to the string "-100" gets the user_point text as its subject; anything
        // else shows talk.createdAt.
        if("-100".equals(data.talk.roomType)) {
            holder.subjectView.setText(context.getText(R.string.user_point));
        } else {
            holder.subjectView.setText(data.talk.createdAt);
        }

        // Html.fromHtml calls this getter once for each img source in the message.
        holder.contentView.setText(Html.fromHtml(data.talk.lastMessage, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                // Only sources that start with this exact prefix are decoded: the text after the
                // first comma is base64-decoded into a bitmap. Every other source gets null from
                // this getter.
                if (source.startsWith("data:image/png; base64")) {
                    byte[] decodedString = Base64.decode(source.split(",")[1].trim(),
                            Base64.NO_WRAP | Base64.DEFAULT);
                    Drawable d = new BitmapDrawable(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                    d.getIntrinsicWidth();
                    d.getIntrinsicHeight();
                    // With bounds of 0 by 0 the decoded image takes no visible space in the text.
                    d.setBounds(0, 0, 0, 0);
                    return d;
                }
                return null;
            }
        }, null));

        // updatedAt is turned into a string for DateUtils, and any exception DateUtils throws here
        // propagates out of onBindViewHolder.
        holder.lastUpdateView.setText(DateUtils.getDisplayTime(data.talk.updatedAt + "", context.getResources().getString(R.string.am), context.getResources().getString(R.string.pm), context.getResources().getConfiguration().locale.getLanguage()));

        // The indicator follows talk.muted: it is hidden for muted rooms and shown otherwise.
        holder.readView.setVisibility(data.talk.muted ? View.GONE : View.VISIBLE);
        // The attachment marker needs a non-null, non-empty file list.
        holder.attachView.setVisibility(data.files != null && data.files.size() > 0 ? View.VISIBLE : View.GONE);

        holder.rootView.setTag(data);
        holder.rootView.setOnClickListener(clickListener);
        holder.rootView.setOnLongClickListener(longClickListener);


        // Both branches reset the visibility, tag and listener, so a reused holder carries nothing
        // over from its previous row.
        if(deletable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setTag(data);
            holder.deleteButton.setOnClickListener(deleteClickListener);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setTag(data);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public LetterWrapperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.letter_content_item_row, parent, false);
        return new LetterWrapperViewHolder(v);
    }

    /**
     * Removes the first element equal to item and redraws even if nothing was removed.
     */
    public void removeItem(TalkNotice item) {
        if(items == null) {
            return;
        }

        if(item == null) {
            return;
        }

        items.remove(item);
        notifyDataSetChanged();

    }

    /**
     * Matches on talk.roomId, removes only the first match and notifies only when something was
     * removed. Each item's talk.roomId must be non-null.
     */
    public void removeItemById(String roomId) {
        if(items == null) {
            return;
        }

        if(roomId == null) {
            return;
        }

        TalkNotice selectedItem = null;
        for(TalkNotice notice: items) {
            if(notice.talk.roomId.equals(roomId)){
                selectedItem = notice;
                break;
            }
        }

        if(selectedItem != null) {
            items.remove(selectedItem);
            notifyDataSetChanged();
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size(): 0;
    }
}

/**
 * Caches the row's child views once, when the holder is created, for reuse across binds.
 */
class LetterWrapperViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    View iconView;
    RadioButton checkBox;
    TextView roomNameView;
    TextView lastUpdateView;
    TextView subjectView;
    TextView contentView;
    View readView;
    View attachView;
    View pinIconView;
    Button deleteButton;

    public LetterWrapperViewHolder(View v) {
        super(v);
        rootView = v.findViewById(R.id.root);
        iconView = v.findViewById(com.bumptech.glide.R.id.icon);
        pinIconView = v.findViewById(R.id.pin_icon);
        readView = v.findViewById(R.id.read);
        attachView = v.findViewById(R.id.attache);
        checkBox = v.findViewById(R.id.checkBox);
        roomNameView = v.findViewById(R.id.room_name);
        lastUpdateView = v.findViewById(R.id.last_update_time);
        subjectView = v.findViewById(R.id.subject);
        contentView = v.findViewById(R.id.content);
        deleteButton = v.findViewById(R.id.delete_button);

    }
}
