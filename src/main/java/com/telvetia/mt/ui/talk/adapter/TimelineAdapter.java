/*
 * Binds TimelineItem entries to rows of a RecyclerView, showing each message's text, time, sender
 * name and profile picture. onCreateViewHolder inflates a row, and TimelineViewHolder looks its
 * views up once; onBindViewHolder then fills them from the item at a position, formatting the text
 * by message type and loading pictures through the shared ImageLoader. Clicks on a row go to the
 * listener given at construction, with the row's item stored in the clicked view's tag.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.model.TimelineItem;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {
    private static final String TAG = "v";

    class TimelineViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView senderView;
        TextView contentView;
        TextView infoView;
        ImageView profileImage;

        public TimelineViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root);
            senderView = (TextView) view.findViewById(R.id.tv_sender);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            profileImage = (ImageView) view.findViewById(R.id.img_profile);
        }
    }

    /**
     * The caller's list is kept as given, so changes to it show only after the usual RecyclerView
     * notify calls.
     */
    private List<TimelineItem> items;
    private View.OnClickListener itemClickListener;
    private Context context;
    private EmoticonManager emoticonManager = EmoticonManager.getInstance();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected DisplayImageOptions displayOptions;

    public TimelineAdapter(final Context context, List<TimelineItem> itemList, final View.OnClickListener onClickListener) {
        this.context = context;
        this.items = itemList;
        itemClickListener = onClickListener;

        // One placeholder serves for loading, for an empty URL and for a failed load; resetting
        // before loading stops a recycled row from briefly showing the previous item's picture.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_default).showImageForEmptyUri(R.drawable.thumb_list_default)
                .showImageOnFail(R.drawable.thumb_list_default).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineViewHolder holder, int position) {
        TimelineItem item;
        TalkMessage message;
        // A missing list, an out-of-range position or a null item ends binding early, leaving the
        // row as it was last bound.
        try {
            item = items.get(position);
            message = item.message;
        } catch (Exception e) {
            return;
        }

        String content = TextUtils.isEmpty(item.content) ? "" : item.content;

        // Rows are reused, so both branches set the typeface: special items are wrapped, e.g.
        // "hello" becomes "(hello)", and drawn normal, while others are drawn bold.
        if (item.special) {
            content = "(" + content + ")";
            holder.contentView.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.contentView.setTypeface(holder.contentView.getTypeface(), Typeface.BOLD);
        }

        // type 4 uses emoticon text. type 8 shows the attach-file string built from message.user's
        // original file name. Everything else is formatted after WideCharConverter.
        if (message.type == 4) {
            holder.contentView.setText(emoticonManager.parseEmoticons(context, content));
        } else if (message.type == 8) {
            // This branch ignores content, so the parentheses added for special items never
            // appear; only the ones around the file string do.
            holder.contentView.setText("(" + context.getString(R.string.talk_type_attach_file, message.user.getOriginFileName()) + ")");
        } else {
            holder.contentView.setText(TalkMessageUtil.Companion.convertTalkSpannable(context, 0, WideCharConverter.toWideString(content), null, null));
        }

        holder.infoView.setText(item.timeText);

        // Without message.file the sender is cleared and the placeholder picture shown.
        if (message.file != null) {
            holder.senderView.setText(message.file.getDisplayName());

            String iconUrl = message.file.getPictureUrl();
            // A picture loads only for a non-empty URL without "?default"; otherwise any pending
            // load is cancelled first, so a late download for the row's previous item cannot
            // replace the placeholder.
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.indexOf("?default") < 0) {
                imageLoader.displayImage(iconUrl, holder.profileImage, displayOptions);
            } else {
                imageLoader.cancelDisplayTask(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.thumb_list_default);
            }
        } else {
            holder.senderView.setText("");
            imageLoader.cancelDisplayTask(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.thumb_list_default);
        }
        // The tag lets the listener read the clicked item through view.getTag(); the listener is
        // checked at click time, so a null one makes clicks do nothing.
        holder.rootView.setTag(item);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });
    }

    @NonNull
    @Override
    public TimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.talk_timeline_listitem, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no binding happens.
        return items != null ? items.size() : 0;
    }
}
