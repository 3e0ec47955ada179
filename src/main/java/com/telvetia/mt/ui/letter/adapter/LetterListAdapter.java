/*
 * Binds LetterMeta records to letter_content_item_row rows in a RecyclerView. The adapter keeps
 * the list and provides append, prepend, insert-after-pinned, removal and lookup helpers that
 * notify RecyclerView after they change it. Each bound row's root view and delete button carry
 * their LetterMeta as the view tag, so the shared click, long-click and delete listeners read the
 * item from the view. The deletable flag is read only while binding, so a change to it shows on
 * rows only after they rebind. LetterViewHolder caches each row's child views once per inflated
 * row.
 */
package com.telvetia.mt.ui.letter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.model.letterdata.LetterMeta;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over LetterMeta rows. It keeps the same list rules as LetterWrapperAdapter, and adds
 * hidden "-888" rows and lookup by letter id.
 */
public class LetterListAdapter extends RecyclerView.Adapter<LetterViewHolder> {

    private static final String TAG = "o";
    private Context context;
    /**
     * When true, binding shows the delete button wired to deleteClickListener; setDeletable does
     * not notify, so the caller must refresh the rows.
     */
    private boolean deletable;
    /**
     * Stored and reported through isSelectable; the binding code here does not read it.
     */
    private boolean selectable;
    /**
     * getItems hands out this same list, so changes made through that reference are not announced
     * to RecyclerView.
     */
    private List<LetterMeta> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Stays null until setDeleteClickListener is called, and then delete buttons get no listener.
     */
    private View.OnClickListener deleteClickListener = null;

    public    LetterListAdapter(Context context,
                                      View.OnClickListener clickListener,
                                      View.OnLongClickListener longClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * results must be non-null; the whole list is redrawn rather than only the new range.
     */
    public void appendItems(List<LetterMeta> results) {
        items.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * 아이템을 목록 맨 앞에 추가하고 삽입된 범위를 갱신한다.
     */
    public void prependItems(List<LetterMeta> results) {
        items.addAll(0, results);
        notifyItemRangeInserted(0, results.size());
    }

    // 상단에 고정된 아이템들 바로 뒤에 추가한다.
    public void insertItemsAfterPinned(List<LetterMeta> results) {
        // Only the leading run of pinned items counts. isWrite records that the first item is
        // pinned, and pinCount becomes the index of the first unpinned item, or stays -1 when
        // every item is pinned. With pins [true, true, false] results go in at index 2; with an
        // empty list or an unpinned first item they go in at index 0; with all items pinned they
        // are appended at the end.
        boolean isWrite = false;
        int pinCount = -1;

        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).isPin()) {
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

    /**
     * Returns the index of the first row with this letter id, or -1 when it is absent or the list is
     * empty. Every item needs a non-null letter id, and a null argument never matches.
     */
    public int getPositionById(String letterId) {
        int index = -1;
        if(items.size() == 0) {
            return index;
        }

        for(int i = 0; i < items.size(); i++) {
            String itemId = items.get(i).getLetterId();
            if(itemId.equals(letterId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public LetterMeta getFirstItem() {
        if (items == null || items.size() == 0) return null;
        return items.get(0);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public LetterMeta getItem(int position) {
        return items.get(position);
    }

    public LetterMeta getLastItem() {
        if (items == null || items.size() == 0) return null;
        return items.get(items.size() - 1);
    }

    public List<LetterMeta> getItems() {
        return items;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    @Override
    public void onBindViewHolder(@NonNull LetterViewHolder holder, int position) {

        LetterMeta data = items.get(position);

        // "-888" 항목은 숨긴다.
        if(data.getLetterId().equals("-888")){
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        else {
            // Holders are recycled, so a row that last showed a "-888" item would stay hidden
            // without this reset.
            holder.rootView.setVisibility(View.VISIBLE);
        }

        holder.iconView.setBackgroundResource(data.isSend() ? R.drawable.profile_memo_send : R.drawable.profile_memo_inward);
        holder.pinIconView.setVisibility(data.isPin() ? View.VISIBLE : View.GONE);

        // Sent letters show the receiver unless it is null or empty; received letters, and sent
        // letters with no receiver, show the sender.
        if (data.isSend() && !TextUtils.isEmpty(data.getReceiver())) {
            holder.roomNameView.setText(data.getReceiver());
        } else
            holder.roomNameView.setText(data.getSender());

        holder.subjectView.setText(data.getTitle());

        holder.contentView.setText(data.getSummary());
        // Any exception thrown while formatting the delivery date is caught, and the row shows "E"
        // in place of the time.
        try {
            holder.lastUpdateView.setText(DateUtils.getDisplayTime(data.getDeliveryDate(), context.getResources().getString(R.string.am), context.getResources().getString(R.string.pm), context.getResources().getConfiguration().locale.getLanguage()));
        } catch (Exception e) {
            holder.lastUpdateView.setText("E");
        }


        // The unread marker is shown only while the letter is not read.
        holder.readView.setVisibility(data.isRead() ? View.GONE : View.VISIBLE);
        holder.attachView.setVisibility(data.getHasAttach() ? View.VISIBLE : View.GONE);

        // The tag lets the shared listeners recover this LetterMeta from the clicked view through
        // getTag.
        holder.rootView.setTag(data);
        holder.rootView.setOnClickListener(clickListener);
        holder.rootView.setOnLongClickListener(longClickListener);


        // Both branches set the visibility, tag and listener, so a recycled holder never keeps the
        // delete state of the row it showed before.
        if (deletable) {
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
    public LetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.letter_content_item_row, parent, false);
        return new LetterViewHolder(v);
    }

    /**
     * Removes the first element equal to item; the list is redrawn even when nothing matched.
     */
    public void removeItem(LetterMeta item) {
        if (items == null) {
            return;
        }

        if (item == null) {
            return;
        }

        items.remove(item);
        notifyDataSetChanged();

    }

    /**
     * Removes the first item whose letter id equals letterId and notifies only when one was found.
     * Each item's letter id must be non-null for the scan.
     */
    public void removeItemById(String letterId) {
        if (items == null) {
            return;
        }

        if (letterId == null) {
            return;
        }

        LetterMeta selectedItem = null;
        for (LetterMeta letterMeta : items) {
            if (letterMeta.getLetterId().equals(letterId)) {
                selectedItem = letterMeta;
                break;
            }
        }

        if (selectedItem != null) {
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
        return items != null ? items.size() : 0;
    }
}

/**
 * Looks up each child view of a row once, when the holder is created, so binding can set them
 * without searching the view tree again.
 */
class LetterViewHolder extends RecyclerView.ViewHolder {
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

    public LetterViewHolder(View v) {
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
