/*
 * Binds TimelineItem entries to RecyclerView rows showing a title, content, time text, the
 * sender's name and the sender's profile photo. Photos are loaded through Universal Image Loader
 * with one shared DisplayImageOptions that gives placeholder and caching behavior. Each row's root
 * view carries its TimelineItem as a tag, so the single click listener passed in can tell from the
 * clicked view which item was tapped.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.model.TimelineItem;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class MeetingTimelineAdapter extends RecyclerView.Adapter<MeetingTimelineAdapter.TimelineViewHolder> {
    private final static String TAG = "p";

    private EmoticonManager manager = EmoticonManager.getInstance();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;
    private List<TimelineItem> items;
    private View.OnClickListener clickListener;

    /**
     * The same default thumbnail is shown while loading, for an empty URI and on failure.
     * resetViewBeforeLoading clears a recycled view's old photo before the new one arrives.
     */
    protected DisplayImageOptions displayOptions;

    public MeetingTimelineAdapter(Context context, List<TimelineItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_list_default)
                .showImageForEmptyUri(R.drawable.thumb_list_default)
                .showImageOnFail(R.drawable.thumb_list_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineViewHolder holder, int position) {
        TimelineItem timelineItem;
        TalkMessage message;
        // If the position is out of range or the item is null, binding returns early and the row
        // keeps whatever it showed before.
        try {
            timelineItem = items.get(position);
            message = timelineItem.message;
        } catch (Exception e) {
            return;
        }

        holder.subject.setText(timelineItem.title);
        holder.content.setText(timelineItem.content);
        holder.info.setText(timelineItem.timeText);

        // The message's file field holds the sender profile; without one, the row gets an empty
        // name and the default thumbnail.
        UserProfile profile = message.file;
        if (profile != null) {
            holder.sender.setText(profile.getDisplayName());

            String pictureUrl = message.file.getPictureUrl();
            // A photo is loaded only for a non-empty URL without "?default". Otherwise any pending
            // load for this recycled view is cancelled first, so it cannot overwrite the
            // placeholder afterward.
            if (!TextUtils.isEmpty(pictureUrl) && pictureUrl.indexOf("?default") < 0) {
                imageLoader.displayImage(pictureUrl, holder.profileImage, displayOptions);
            } else {
                imageLoader.cancelDisplayTask(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.thumb_list_default);
            }
        } else {
            holder.sender.setText("");
            imageLoader.cancelDisplayTask(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.thumb_list_default);
        }

        // The tag lets the listener get the TimelineItem with view.getTag(). The wrapper ignores
        // taps while clickListener is null.
        holder.root.setTag(timelineItem);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    @NonNull
    @Override
    public TimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.talk_meeting_timeline_listitem, parent, false);
        return new TimelineViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Looks up all child views once when the holder is created, and every later bind of the row
     * reuses them.
     */
    class TimelineViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView subject;
        TextView content;
        TextView info;
        TextView sender;
        ImageView profileImage;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            sender = (TextView) itemView.findViewById(R.id.tv_sender);
            subject = (TextView) itemView.findViewById(R.id.tv_subject);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
        }
    }
}
