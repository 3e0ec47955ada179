/*
 * Lays out a flat list of FileItem entries as a grid of three per row. getCount is the number of
 * rows, and getView maps row position p to items p*3 through p*3+2. Depending on fileType, each
 * slot shows a document tile colored and iconed by file extension, an image thumbnail loaded by
 * the shared ImageLoader, or an audio or video icon on the slot's mask view. Rows cycle through
 * three layouts by position modulo 5, and only row 0 shows a header with the title and date set
 * through setTitle and setDateFormat. Slots share the one listener passed in and carry the item's
 * flat index as a String tag; the header name uses the same listener.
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

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.f.inbox.FileItem;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 용도: 파일 목록 화면 Adapter
 *
 */
public class FileListAdapter extends BaseAdapter {
    private static final String TAG = FileListAdapter.class.getSimpleName();

    /**
     * Slots per row; getCount and the index math in getView both divide the flat list by it.
     */
    private static final int COLUMNS = 3;

    /**
     * Holds one row's header, three document tiles, three thumbnails and three masks. Each is
     * looked up with findViewById only on first access and cached after that.
     */
    private class FileViewHolder {
        private View itemView;

        private LinearLayout headerLayer;

        private TextView albumDateText;
        private TextView albumNameText;

        private LinearLayout firstDocLayout;
        private ImageView firstDocImage;
        private TextView firstDocName;

        private LinearLayout secondDocLayout;
        private ImageView secondDocImage;
        private TextView secondDocName;

        private LinearLayout thirdDocLayout;
        private ImageView thirdDocImage;
        private TextView thirdDocName;

        private ImageView firstThumb;
        private ImageView secondThumb;
        private ImageView thirdThumb;

        private ImageView firstThumbMask;
        private ImageView secondThumbMask;
        private ImageView thirdThumbMask;

        public FileViewHolder(View view) {
            this.itemView = view;
        }

        public TextView getAlbumDateText() {
            if (this.albumDateText == null) {
                this.albumDateText = (TextView) this.itemView.findViewById(R.id.album_date_text);
            }
            return this.albumDateText;
        }

        public ImageView getFirstDocImage() {
            if (this.firstDocImage == null) {
                this.firstDocImage = (ImageView) this.itemView.findViewById(R.id.content_first_doc_image);
            }
            return this.firstDocImage;
        }

        public LinearLayout getFirstDocLayout() {
            if (this.firstDocLayout == null) {
                this.firstDocLayout = (LinearLayout) this.itemView.findViewById(R.id.content_first_doc_layout);
            }
            return this.firstDocLayout;
        }

        public TextView getFirstDocName() {
            if (this.firstDocName == null) {
                this.firstDocName = (TextView) this.itemView.findViewById(R.id.content_first_doc_name);
            }
            return this.firstDocName;
        }

        public LinearLayout getHeaderLayer() {
            if (this.headerLayer == null) {
                this.headerLayer = (LinearLayout) this.itemView.findViewById(R.id.photolist_header_layer);
            }
            return this.headerLayer;
        }

        public TextView getAlbumNameText() {
            if (this.albumNameText == null) {
                this.albumNameText = (TextView) this.itemView.findViewById(R.id.album_name_text);
            }
            return this.albumNameText;
        }

        public ImageView getSecondDocImage() {
            if (this.secondDocImage == null) {
                this.secondDocImage = (ImageView) this.itemView.findViewById(R.id.content_second_doc_image);
            }
            return this.secondDocImage;
        }

        public LinearLayout getSecondDocLayout() {
            if (this.secondDocLayout == null) {
                this.secondDocLayout = (LinearLayout) this.itemView.findViewById(R.id.content_second_doc_layout);
            }
            return this.secondDocLayout;
        }

        public TextView getSecondDocName() {
            if (this.secondDocName == null) {
                this.secondDocName = (TextView) this.itemView.findViewById(R.id.content_second_doc_name);
            }
            return this.secondDocName;
        }

        public ImageView getThirdDocImage() {
            if (this.thirdDocImage == null) {
                this.thirdDocImage = (ImageView) this.itemView.findViewById(R.id.content_third_doc_image);
            }
            return this.thirdDocImage;
        }

        public LinearLayout getThirdDocLayout() {
            if (this.thirdDocLayout == null) {
                this.thirdDocLayout = (LinearLayout) this.itemView.findViewById(R.id.content_third_doc_layout);
            }
            return this.thirdDocLayout;
        }

        public TextView getThirdDocName() {
            if (this.thirdDocName == null) {
                this.thirdDocName = (TextView) this.itemView.findViewById(R.id.content_third_doc_name);
            }
            return this.thirdDocName;
        }

        public ImageView getFirstThumb() {
            if (this.firstThumb == null) {
                this.firstThumb = (ImageView) this.itemView.findViewById(R.id.thumb_photo_first);
            }
            return this.firstThumb;
        }

        public ImageView getFirstThumbMask() {
            if (this.firstThumbMask == null) {
                this.firstThumbMask = (ImageView) this.itemView.findViewById(R.id.thumb_photo_first_mask);
            }
            return this.firstThumbMask;
        }

        public ImageView getSecondThumb() {
            if (this.secondThumb == null) {
                this.secondThumb = (ImageView) this.itemView.findViewById(R.id.thumb_photo_second);
            }
            return this.secondThumb;
        }

        public ImageView getSecondThumbMask() {
            if (this.secondThumbMask == null) {
                this.secondThumbMask = (ImageView) this.itemView.findViewById(R.id.thumb_photo_second_mask);
            }
            return this.secondThumbMask;
        }

        public ImageView getThirdThumb() {
            if (this.thirdThumb == null) {
                this.thirdThumb = (ImageView) this.itemView.findViewById(R.id.thumb_photo_third);
            }
            return this.thirdThumb;
        }

        public ImageView getThirdThumbMask() {
            if (this.thirdThumbMask == null) {
                this.thirdThumbMask = (ImageView) this.itemView.findViewById(R.id.thumb_photo_third_mask);
            }
            return this.thirdThumbMask;
        }
    }

    private final Context context;
    /**
     * Obtained once in the constructor and reused for every row inflation.
     */
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions imageOptions;
    private final View.OnClickListener clickListener;

    /**
     * Flat list of files in display order. It is always an ArrayList, which the cast in getItems
     * relies on.
     */
    private List<FileItem> items = null;

    /**
     * Header text for row 0, set through setTitle.
     */
    private String title;
    /**
     * Already formatted date for the row 0 header, produced by setDateFormat.
     */
    private String dateText;

    public FileListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        this.imageOptions = options;
        this.clickListener = clickListener;

        this.items = new ArrayList<>();
    }

    /**
     * Turns one slot into a document tile: the thumbnail is hidden and the tile shown, so the two
     * never appear together in a slot.
     */
    private void bindDocument(ImageView thumb, LinearLayout docLayout, ImageView docImage, TextView docName, String filename, int position) {
        thumb.setVisibility(View.GONE);
        docLayout.setVisibility(View.VISIBLE);

        // Upper-casing means extensions that differ only in case map to the same color and icon.
        String fileExt = FileUtils2.getExtension(filename).toUpperCase();
        int docColor = FileUtils2.getFileTypeColor(this.context, fileExt);
        int docIcon = FileUtils2.getFileTypeIcon(this.context, fileExt);

        docLayout.setBackgroundColor(docColor);
        docImage.setImageResource(docIcon);
        docName.setText(filename);

        docLayout.setOnClickListener(this.clickListener);
        // The tag is the flat item index as a String, so after parsing it the listener can pass it
        // straight to getItem.
        docLayout.setTag("" + position);
    }

    /**
     * Turns one slot into an image thumbnail with its mask visible. thumbnail must not be null,
     * since isEmpty is called on it.
     */
    private void bindImage(ImageView thumb, ImageView thumbMask, LinearLayout docLayout, String thumbnail, int position) {
        thumb.setVisibility(View.VISIBLE);
        docLayout.setVisibility(View.GONE);
        thumbMask.setVisibility(View.VISIBLE);

        thumb.setOnClickListener(this.clickListener);
        thumb.setTag("" + position);

        // An empty URL clears the drawable instead of loading, so the slot shows no earlier image.
        if (!thumbnail.isEmpty()) {
            this.imageLoader.displayImage(thumbnail, thumb, this.imageOptions);
        } else {
            thumb.setImageDrawable(null);
        }
    }

    public void addItems(List<FileItem> datas) {
        this.items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears and replaces the list, so a list obtained earlier from getItems ends up empty and
     * detached from the adapter.
     */
    public void clearItems() {
        this.items.clear();
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Indexes the flat file list, not rows: row p covers getItem(p * 3) through getItem(p * 3 +
     * 2).
     */
    @Override
    public FileItem getItem(int index) {
        return this.items.get(index);
    }

    /**
     * Returns the live list, not a copy; changes made through it do not call notifyDataSetChanged.
     */
    public ArrayList<FileItem> getItems() {
        return (ArrayList<FileItem>) this.items;
    }

    /**
     * Rounds the item count up to whole rows: 6 items give 2 rows, 7 give 3, and an empty list
     * gives 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (this.items.size() > 0) {
            count = this.items.size() / COLUMNS;
            if (this.items.size() % COLUMNS > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions 0, 5, 10 and so on take the first layout, positions 3, 8, 13 take the third,
        // and every other position takes the second. The view id is set to 0, 1 or 2 to match.
        FileViewHolder holder;

        // 행마다 5개 주기로 세 가지 레이아웃 중 하나를 사용
        if (position % 5 == 0) {
            if (convertView != null) {
                holder = (FileViewHolder) convertView.getTag();
                int type = convertView.getId();
            }
            convertView = this.inflater.inflate(R.layout.inbox_file_list_fragment_first_type_item_row, parent, false);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setId(0);

            // Only row 0 shows the header; other rows using the first layout hide it. The album
            // name uses the shared click listener but gets no tag.
            if (position == 0) {
                holder.getHeaderLayer().setVisibility(View.VISIBLE);
                holder.getAlbumNameText().setText(this.title);
                holder.getAlbumNameText().setOnClickListener(this.clickListener);
                holder.getAlbumDateText().setText(dateText);
            } else {
                holder.getHeaderLayer().setVisibility(View.GONE);
            }
        } else if (position % 5 == 1 || position % 5 == 2 || position % 5 == 4) {
            if (convertView != null) {
                holder = (FileViewHolder) convertView.getTag();
                int type = convertView.getId();
            }
            convertView = this.inflater.inflate(R.layout.inbox_file_list_fragment_second_type_item_row, parent, false);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setId(1);
        } else {
            if (convertView != null) {
                holder = (FileViewHolder) convertView.getTag();
                int type = convertView.getId();
            }
            convertView = this.inflater.inflate(R.layout.inbox_file_list_fragment_third_type_item_row, parent, false);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setId(2);
        }

        // first is the flat index of this row's first slot, and last is one past its final item,
        // capped at the list size. Example: with 7 items, row 2 gives first 6 and last 7, so only
        // the first slot gets an item.
        int first = position * COLUMNS;
        int last = first + COLUMNS;
        last = (this.items.size() - first > COLUMNS) ? last : this.items.size();

        // Masks start hidden on every bind; only image, audio and video slots show them again.
        holder.getFirstThumbMask().setVisibility(View.INVISIBLE);
        holder.getSecondThumbMask().setVisibility(View.INVISIBLE);
        holder.getThirdThumbMask().setVisibility(View.INVISIBLE);

        // Each slot binds the item at first and then advances first, so the next slot takes the
        // following item. A slot past the end of the list only has its thumbnail drawable cleared.
        if (first <= last) {
            if (this.items.size() > first && this.items.get(first) != null) {
                FileItem item = this.items.get(first);
                // fileType picks the slot's look. Types 3 and 4 become document tiles and 0 an
                // image thumbnail. Types 2 and 1 show the thumbnail view with the audio or video
                // icon on a mask filled with RGB_FF6A6F77, and that mask takes the clicks. Any
                // other value leaves the slot as inflated.
                switch (item.fileType) {
                    case 3:
                    case 4:
                        bindDocument(holder.getFirstThumb(),holder.getFirstDocLayout(), holder.getFirstDocImage(), holder.getFirstDocName(), item.fileName, first);
                        break;
                    case 0:
                        bindImage(holder.getFirstThumb(), holder.getFirstThumbMask(), holder.getFirstDocLayout(), item.thumbnailUrl, first);
                        break;
                    case 2:
                        // The audio case sets no image on the thumbnail itself; the icon, click
                        // listener and tag all go on the mask.
                        holder.getFirstThumb().setVisibility(View.VISIBLE);
                        holder.getFirstThumbMask().setVisibility(View.VISIBLE);
                        holder.getFirstThumbMask().setBackgroundColor(ContextCompat.getColor(this.context, R.color.RGB_FF6A6F77));
                        holder.getFirstThumbMask().setImageResource(R.drawable.icon_audio);
                        holder.getFirstThumbMask().setOnClickListener(this.clickListener);
                        holder.getFirstThumbMask().setTag("" + first);
                        break;
                    case 1:
                        holder.getFirstThumb().setVisibility(View.VISIBLE);
                        holder.getFirstThumbMask().setVisibility(View.VISIBLE);
                        holder.getFirstThumbMask().setBackgroundColor(ContextCompat.getColor(this.context, R.color.RGB_FF6A6F77));
                        holder.getFirstThumbMask().setImageResource(R.drawable.icon_video);
                        holder.getFirstThumbMask().setOnClickListener(this.clickListener);
                        holder.getFirstThumbMask().setTag("" + first);
                        break;
                }
                // Advances even when fileType matched no case, so the next slot never repeats an
                // item.
                first++;
            } else {
                holder.getFirstThumb().setImageDrawable(null);
            }
        }
        // Second slot: the same steps as the first, for the next flat index.
        if (first <= last) {
            if (this.items.size() > first && this.items.get(first) != null) {
                FileItem item = this.items.get(first);
                switch (item.fileType) {
                    case 3:
                    case 4:
                        bindDocument(holder.getSecondThumb(),holder.getSecondDocLayout(), holder.getSecondDocImage(), holder.getSecondDocName(), item.fileName, first);
                        break;
                    case 0:
                        bindImage(holder.getSecondThumb(), holder.getSecondThumbMask(), holder.getSecondDocLayout(), item.thumbnailUrl, first);
                        break;
                    case 2:
                        holder.getSecondThumb().setVisibility(View.VISIBLE);
                        holder.getSecondThumbMask().setVisibility(View.VISIBLE);
                        holder.getSecondThumbMask().setBackgroundColor(ContextCompat.getColor(this.context, R.color.RGB_FF6A6F77));
                        holder.getSecondThumbMask().setImageResource(R.drawable.icon_audio);
                        holder.getSecondThumbMask().setOnClickListener(this.clickListener);
                        holder.getSecondThumbMask().setTag("" + first);
                        break;
                    case 1:
                        holder.getSecondThumb().setVisibility(View.VISIBLE);
                        holder.getSecondThumbMask().setVisibility(View.VISIBLE);
                        holder.getSecondThumbMask().setBackgroundColor(ContextCompat.getColor(this.context, R.color.RGB_FF6A6F77));
                        holder.getSecondThumbMask().setImageResource(R.drawable.icon_video);
                        holder.getSecondThumbMask().setOnClickListener(this.clickListener);
                        holder.getSecondThumbMask().setTag("" + first);
                        break;
                }
                first++;
            } else {
                holder.getSecondThumb().setImageDrawable(null);
            }
        }
        // Third slot: the same steps again. first is not advanced afterwards because the row ends
        // here.
        if (first <= last) {
            if (this.items.size() > first && this.items.get(first) != null) {
                FileItem item = this.items.get(first);
                switch (item.fileType) {
                    case 3:
                    case 4:
                        bindDocument(holder.getThirdThumb(),holder.getThirdDocLayout(), holder.getThirdDocImage(), holder.getThirdDocName(), item.fileName, first);
                        break;
                    case 0:
                        bindImage(holder.getThirdThumb(), holder.getThirdThumbMask(), holder.getThirdDocLayout(), item.thumbnailUrl, first);
                        break;
                    case 2:
                        holder.getThirdThumb().setVisibility(View.VISIBLE);
                        holder.getThirdThumbMask().setVisibility(View.VISIBLE);
                        holder.getThirdThumbMask().setBackgroundColor(ContextCompat.getColor(this.context, R.color.RGB_FF6A6F77));
                        holder.getThirdThumbMask().setImageResource(R.drawable.icon_audio);
                        holder.getThirdThumbMask().setOnClickListener(this.clickListener);
                        holder.getThirdThumbMask().setTag("" + first);
                        break;
                    case 1:
                        holder.getThirdThumb().setVisibility(View.VISIBLE);
                        holder.getThirdThumbMask().setVisibility(View.VISIBLE);
                        holder.getThirdThumbMask().setBackgroundColor(ContextCompat.getColor(this.context, R.color.RGB_FF6A6F77));
                        holder.getThirdThumbMask().setImageResource(R.drawable.icon_video);
                        holder.getThirdThumbMask().setOnClickListener(this.clickListener);
                        holder.getThirdThumbMask().setTag("" + first);
                        break;
                }
            } else {
                holder.getThirdThumb().setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Redraws so that the row 0 header picks up the new title.
     */
    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    /**
     * Formats the raw date string once, with the pattern from the create_date_format resource, and
     * stores the result for the row 0 header.
     */
    public void setDateFormat(String dateTimeString) {
        this.dateText = DateUtils.formatDate(dateTimeString,
                this.context.getResources().getString(R.string.create_date_format));
        notifyDataSetChanged();
    }
}
