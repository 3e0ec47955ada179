/*
 * Feeds an AdapterView with comment rows. Callers append or prepend batches of CommentItem
 * objects, and each change calls notifyDataSetChanged so the list rebinds its visible rows through
 * getView. getView reuses recycled row views through a holder stored in the view tag. It fills in
 * a name, a formatted date, the text and a profile image loaded by the shared ImageLoader. A
 * showMore flag, changed through setShowMore, reveals a clickable layout on the first row only,
 * wired to the listener given at construction.
 */
package com.telvetia.mt.ui.talk.inbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.f.inbox.CommentItem;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 용도: 파일 코멘트 어댑터
 *
 */
public class CommentAdapter extends BaseAdapter {
    private static final String TAG = CommentAdapter.class.getSimpleName();

    /**
     * Caches one row's child views. Each getter runs findViewById on its first call and returns
     * the stored view afterwards, so a recycled row skips repeated lookups.
     */
    private class CommentViewHolder {
        private View itemView;

        private LinearLayout moreLayout;

        private ImageView profileImage;
        private TextView nameText;
        private TextView dateText;
        private TextView contentText;

        public CommentViewHolder(View view) {
            this.itemView = view;
        }

        public LinearLayout getMoreLayout() {
            if (this.moreLayout == null) {
                this.moreLayout = (LinearLayout) this.itemView.findViewById(R.id.more_layout);
            }
            return this.moreLayout;
        }

        public TextView getContentText() {
            if (this.contentText == null) {
                this.contentText = (TextView) this.itemView.findViewById(R.id.comment_content);
            }
            return this.contentText;
        }

        public TextView getDateText() {
            if (this.dateText == null) {
                this.dateText = (TextView) this.itemView.findViewById(R.id.comment_date);
            }
            return this.dateText;
        }

        public TextView getNameText() {
            if (this.nameText == null) {
                this.nameText = (TextView) this.itemView.findViewById(R.id.comment_name);
            }
            return this.nameText;
        }

        public ImageView getProfileImage() {
            if (this.profileImage == null) {
                this.profileImage = (ImageView) this.itemView.findViewById(R.id.comment_profile_image);
            }
            return this.profileImage;
        }
    }

    private final Context context;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener = null;

    private List<CommentItem> comments;

    /**
     * When true, getView shows the more layout on row 0; it starts false.
     */
    private boolean showMore;

    public CommentAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions imageOptions, View.OnClickListener clickListener) {
        this.showMore = false;
        this.context = context;
        this.imageLoader = imageLoader;
        this.imageOptions = imageOptions;
        this.clickListener = clickListener;

        this.comments = new ArrayList<>();
    }

    /**
     * Appends after the existing comments, so current positions keep their items.
     */
    public void addComments(List<CommentItem> datas) {
        this.comments.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch ahead of the existing comments, keeping the batch's own order. Example:
     * with 3 comments and 2 prepended, the old row 0 becomes row 2.
     */
    public void addCommentsAtStart(List<CommentItem> datas) {
        this.comments.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list and then swaps in a new one. A list obtained earlier from
     * getComments therefore ends up empty and is no longer the adapter's list.
     */
    public void clearComments() {
        this.comments.clear();
        this.comments = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public CommentItem getItem(int index) {
        return comments.get(index);
    }

    /**
     * Returns the adapter's own list, not a copy. The cast holds because comments is only ever
     * assigned an ArrayList, and changes made through the returned list do not call
     * notifyDataSetChanged.
     */
    public ArrayList<CommentItem> getComments() {
        return (ArrayList<CommentItem>) comments;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a comment's id changes when addCommentsAtStart shifts
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentItem comment = this.comments.get(position);
        CommentViewHolder commentViewHolder;
        // Only a fresh inflation creates a holder; a recycled view brings back the holder stored
        // in its tag here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.inbox_file_comment_fragment_item_row, null);
            commentViewHolder = new CommentViewHolder(convertView);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }

        // Row 0 gets the more layout only while showMore is set, and every other case hides it, so
        // a recycled first-row view does not carry it to other positions. Its tag is the Integer
        // position, always 0 here, for the click listener.
        if (position == 0 && showMore) {
            commentViewHolder.getMoreLayout().setVisibility(View.VISIBLE);
            commentViewHolder.getMoreLayout().setOnClickListener(clickListener);
            commentViewHolder.getMoreLayout().setTag(position);
        } else {
            commentViewHolder.getMoreLayout().setVisibility(View.GONE);
        }

        // Example: userName "A" with userTitle "B" gives "A B"; an empty title leaves the name
        // unchanged.
        String commentName = comment.userName;
        if (!StringUtils2.isEmpty(comment.userTitle)) {
            commentName = commentName + " " + comment.userTitle;
        }
        commentViewHolder.getNameText().setText(commentName);
        // The current locale's language code and the localized am and pm strings go to
        // DateUtils.formatDateTime together with createDate.
        String langCode = context.getResources().getConfiguration().locale.getLanguage();
        commentViewHolder.getDateText().setText(DateUtils.formatDateTime(comment.createDate,
                this.context.getResources().getString(R.string.am),
                this.context.getResources().getString(R.string.pm), langCode));
        commentViewHolder.getContentText().setText(comment.content);

        // Loading goes through the shared ImageLoader, using the options given at construction.
        this.imageLoader.displayImage(comment.profileImageUrl, commentViewHolder.getProfileImage(), this.imageOptions);

        return convertView;
    }
}
