/*
 * Backs a list of inbox entries: each row shows the entry's name, its file count in parentheses,
 * and up to three preview slots built from the first three elements of InboxInfo.files. getView
 * recycles rows through a ViewHolder kept in the row's tag, then fills each slot with one of four
 * things according to the file type: a placeholder, a media icon, an image thumbnail (bindPhoto)
 * or a document card (bindDocument). Images go through the shared ImageLoader and its memory
 * cache, keyed by URL and target size. Callers feed data with addItems and empty it with clear,
 * and both notify the attached list so it redraws.
 */
package com.telvetia.mt.ui.talk.inbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.ui.talk.inbox.model.InboxConstants.FileType;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends BaseAdapter {

    private static final String TAG = InboxAdapter.class.getSimpleName();

    /**
     * Shared loader whose memory cache bindPhoto reads before starting a load and writes to once a
     * load completes.
     */
    private final ImageLoader imageLoader;

    /**
     * Options passed to every asynchronous image load that bindPhoto starts.
     */
    private final DisplayImageOptions displayOptions;

    private final Context context;

    /**
     * Rows backing the list; the positions used by getItem, getCount and getItemId index into it,
     * and clear swaps in a fresh list.
     */
    private ArrayList<InboxInfo> items = null;

    /**
     * Starts with an empty list; context is used later to inflate rows and resolve colours.
     */
    public InboxAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        super();

        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = options;
        items = new ArrayList<InboxInfo>();
    }

    /**
     * Appends the entries' references after the existing ones, so the caller's list itself is not
     * kept, then asks the list view to redraw.
     */
    public void addItems(List<InboxInfo> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Leaves getCount at zero and triggers a redraw so visible rows disappear.
     */
    public void clear() {
        items.clear();
        items = new ArrayList<InboxInfo>();
        notifyDataSetChanged();
    }

    @Override
    public InboxInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable: after clear and addItems the same
        // entry can get a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InboxInfo info = getItem(position);
        View view;
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its
        // ViewHolder is attached as the tag; a recycled view must carry the ViewHolder set here,
        // because the tag is cast without a check.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.inbox_main_fragment_item_row, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        holder.getNameText().setText(info.albumName);

        // The number comes from fileCount rather than from files, so a row can read "(12)" while
        // showing only three slots.
        holder.getPhotoCountText().setText("(" + info.fileCount + ")");

        int count = 0;
        // Defaults for slots with no file: empty path and name, DOCUMENT type.
        String firstPath = "", secondPath = "", thirdPath = "";
        String firstFileName = "", secondFileName = "", thirdFileName = "";
        short firstFileType = FileType.DOCUMENT, secondFileType = FileType.DOCUMENT, thirdFileType = FileType.DOCUMENT;

        // Takes slot values from the first three files and ignores the rest. For example, with two
        // files the first and second slots take files 0 and 1 while the third keeps its defaults;
        // a null or empty list leaves all three at their defaults.
        if (info.files != null && info.files.size() > 0) {
            count = info.files.size();
            if (count >= 3) {
                thirdPath = info.files.get(2).thumbnailUrl;
                thirdFileType = info.files.get(2).fileType;
                thirdFileName = info.files.get(2).fileName;
            }
            if (count >= 2) {
                secondPath = info.files.get(1).thumbnailUrl;
                secondFileType = info.files.get(1).fileType;
                secondFileName = info.files.get(1).fileName;
            }
            firstPath = info.files.get(0).thumbnailUrl;
            firstFileType = info.files.get(0).fileType;
            firstFileName = info.files.get(0).fileName;
        }


        /* First Thumb Info */
        holder.getFirstDocLayout().setVisibility(View.GONE);

        // Whether a slot counts as empty is decided by its file name, not its path, so a file with
        // a thumbnail URL but a name StringUtils2.isEmpty rejects still gets the placeholder. The
        // document card was hidden just above so that a recycled row that showed one does not keep
        // it.
        if (StringUtils2.isEmpty(firstFileName)) {
            holder.getFirstMask().setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FFE9E9E9));
            holder.getFirstMask().setImageResource(R.drawable.thumb_photo_default);
            holder.getFirstThumb().setImageDrawable(null);

        } else {
            // Filled slots get the dark mask background. Image slots load into the thumb, video
            // and audio slots put an icon on the mask and clear the thumb, and document slots
            // switch to the card; a type value of 4 is handled like DOCUMENT.
            holder.getFirstMask().setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
            switch(firstFileType) {
                case FileType.IMAGE:
                    bindPhoto(holder.getFirstThumb(), holder.getFirstDocLayout(), firstPath);
                    break;
                case FileType.VIDEO:
                    holder.getFirstMask().setImageResource(R.drawable.icon_video);
                    holder.getFirstThumb().setImageDrawable(null);
                    break;
                case FileType.AUDIO:
                    holder.getFirstMask().setImageResource(R.drawable.icon_audio);
                    holder.getFirstThumb().setImageDrawable(null);
                    break;
                case FileType.DOCUMENT:
                case 4:
                    bindDocument(holder.getFirstThumb(), holder.getFirstDocLayout(), holder.getFirstDocImage(), holder.getFirstDocName(), firstFileName);
                    break;
            }
        }

        /* Second Thumb Info */
        holder.getSecondDocLayout().setVisibility(View.GONE);

        // Same steps as the first slot, applied to the second slot's views and values.
        if (StringUtils2.isEmpty(secondFileName)) {
            holder.getSecondMask().setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FFE9E9E9));
            holder.getSecondMask().setImageResource(R.drawable.thumb_photo_default);
            holder.getSecondThumb().setImageDrawable(null);

        } else {
            holder.getSecondMask().setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
            switch(secondFileType) {
                case FileType.IMAGE:
                    bindPhoto(holder.getSecondThumb(), holder.getSecondDocLayout(), secondPath);
                    break;
                case FileType.VIDEO:
                    holder.getSecondMask().setImageResource(R.drawable.icon_video);
                    holder.getSecondThumb().setImageDrawable(null);
                    break;
                case FileType.AUDIO:
                    holder.getSecondMask().setImageResource(R.drawable.icon_audio);
                    holder.getSecondThumb().setImageDrawable(null);
                    break;
                case FileType.DOCUMENT:
                case 4:
                    bindDocument(holder.getSecondThumb(), holder.getSecondDocLayout(), holder.getSecondDocImage(), holder.getSecondDocName(), secondFileName);
                    break;
            }
        }

        /* Third Thumb Info */
        holder.getThirdDocLayout().setVisibility(View.GONE);

        // Same steps again for the third slot's views and values.
        if (StringUtils2.isEmpty(thirdFileName)) {
            holder.getThirdMask().setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FFE9E9E9));
            holder.getThirdMask().setImageResource(R.drawable.thumb_photo_default);
            holder.getThirdThumb().setImageDrawable(null);

        } else {
            holder.getThirdMask().setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
            switch(thirdFileType) {
                case FileType.IMAGE:
                    bindPhoto(holder.getThirdThumb(), holder.getThirdDocLayout(), thirdPath);
                    break;
                case FileType.VIDEO:
                    holder.getThirdMask().setImageResource(R.drawable.icon_video);
                    holder.getThirdThumb().setImageDrawable(null);
                    break;
                case FileType.AUDIO:
                    holder.getThirdMask().setImageResource(R.drawable.icon_audio);
                    holder.getThirdThumb().setImageDrawable(null);
                    break;
                case FileType.DOCUMENT:
                case 4:
                    bindDocument(holder.getThirdThumb(), holder.getThirdDocLayout(), holder.getThirdDocImage(), holder.getThirdDocName(), thirdFileName);
                    break;
            }
        }

        return view;
    }

    /**
     * Shows the thumb and hides the document card, then sets the image for path. A bitmap already
     * in the memory cache under the key built from path and the view's size is set at once, and
     * any display task still pending on this view is cancelled first so that an older load started
     * for a recycled row cannot overwrite it later. Otherwise the loader fetches the image
     * asynchronously with displayOptions. An empty path only clears the thumb.
     */
    private void bindPhoto(final ImageView thumb, LinearLayout doc, String path) {
        thumb.setVisibility(View.VISIBLE);
        doc.setVisibility(View.GONE);

        if (!path.isEmpty()) {
            final ImageViewAware imageAware = new ImageViewAware(thumb);
            final String cacheKey = MemoryCacheUtils.generateKey(path, new ImageSize(imageAware.getWidth(), imageAware.getHeight()));
            Bitmap bm = this.imageLoader.getMemoryCache().get(cacheKey);
            // A recycled bitmap cannot be drawn, so it is treated as a cache miss.
            if (bm != null && !bm.isRecycled()) {
                this.imageLoader.cancelDisplayTask(imageAware);
                thumb.setImageBitmap(bm);

            } else {
                this.imageLoader.displayImage(path, thumb, this.displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Stored under cacheKey, the key computed before the load, so that the
                        // lookup above finds it on the next bind of the same path and size.
                        imageLoader.getMemoryCache().put(cacheKey, loadedImage);
                    }
                });
            }

        } else {
            thumb.setImageDrawable(null);
        }
    }

    /**
     * Switches the slot to the document card: hides the thumb, shows the card, colours its
     * background and sets its icon from the upper-cased extension, and shows the full file name.
     * Upper-casing means FileUtils2 sees a single spelling; for instance, an extension returned as
     * "pdf" is looked up as "PDF".
     */
    private void bindDocument(ImageView thumb, LinearLayout doc, ImageView image, TextView name, String fileName) {
        thumb.setVisibility(View.GONE);
        doc.setVisibility(View.VISIBLE);

        String ext = FileUtils2.getExtension(fileName).toUpperCase();
        doc.setBackgroundColor(FileUtils2.getFileTypeColor(context, ext));
        image.setImageResource(FileUtils2.getFileTypeIcon(context, ext));
        name.setText(fileName);
    }

    /**
     * Caches one row's child views. Each getter calls findViewById only on first use and keeps the
     * result, so a recycled row looks each child up once for its whole life; the first, second and
     * third getters map to the three preview slots.
     */
    private class ViewHolder {

        private View itemView;
        private TextView nameText;
        private TextView photoCountText;

        private ImageView firstMask, secondMask, thirdMask;
        private ImageView firstThumb, secondThumb, thirdThumb;
        private LinearLayout firstDocLayout, secondDocLayout, thirdDocLayout;
        private ImageView firstDocImage, secondDocImage, thirdDocImage;
        private TextView firstDocName, secondDocName, thirdDocName;

        public ViewHolder(View itemView) {
            // No child lookup happens here; it is deferred until a getter is first called.
            this.itemView = itemView;
        }

        public ImageView getFirstDocImage() {
            if (this.firstDocImage == null) {
                this.firstDocImage = (ImageView)this.itemView.findViewById(R.id.content_first_doc_image);
            }
            return this.firstDocImage;
        }

        public LinearLayout getFirstDocLayout() {
            if (this.firstDocLayout == null) {
                this.firstDocLayout = (LinearLayout)this.itemView.findViewById(R.id.content_first_doc_layout);
            }
            return this.firstDocLayout;
        }

        public TextView getFirstDocName() {
            if (this.firstDocName == null) {
                this.firstDocName = (TextView)this.itemView.findViewById(R.id.content_first_doc_name);
            }
            return this.firstDocName;
        }

        public TextView getNameText() {
            if (this.nameText == null) {
                this.nameText = (TextView)itemView.findViewById(R.id.inbox_name_text);
            }
            return this.nameText;
        }

        public TextView getPhotoCountText() {
            if (this.photoCountText == null) {
                this.photoCountText = (TextView)itemView.findViewById(R.id.inbox_photo_count_text);
            }
            return this.photoCountText;
        }

        public ImageView getSecondDocImage() {
            if (this.secondDocImage == null) {
                this.secondDocImage = (ImageView)this.itemView.findViewById(R.id.content_second_doc_image);
            }
            return this.secondDocImage;
        }

        public LinearLayout getSecondDocLayout() {
            if (this.secondDocLayout == null) {
                this.secondDocLayout = (LinearLayout)this.itemView.findViewById(R.id.content_second_doc_layout);
            }
            return this.secondDocLayout;
        }

        public TextView getSecondDocName() {
            if (this.secondDocName == null) {
                this.secondDocName = (TextView)this.itemView.findViewById(R.id.content_second_doc_name);
            }
            return this.secondDocName;
        }

        public ImageView getThirdDocImage() {
            if (this.thirdDocImage == null) {
                this.thirdDocImage = (ImageView)this.itemView.findViewById(R.id.content_third_doc_image);
            }
            return this.thirdDocImage;
        }

        public LinearLayout getThirdDocLayout() {
            if (this.thirdDocLayout == null) {
                this.thirdDocLayout = (LinearLayout)this.itemView.findViewById(R.id.content_third_doc_layout);
            }
            return this.thirdDocLayout;
        }

        public TextView getThirdDocName() {
            if (this.thirdDocName == null) {
                this.thirdDocName = (TextView)this.itemView.findViewById(R.id.content_third_doc_name);
            }
            return this.thirdDocName;
        }

        public ImageView getFirstMask() {
            if (this.firstMask == null) {
                this.firstMask = (ImageView)this.itemView.findViewById(R.id.thumb_photo_first_mask);
            }
            return this.firstMask;
        }

        public ImageView getSecondMask() {
            if (this.secondMask == null) {
                this.secondMask = (ImageView)this.itemView.findViewById(R.id.thumb_photo_second_mask);
            }
            return this.secondMask;
        }

        public ImageView getThirdMask() {
            if (this.thirdMask == null) {
                this.thirdMask = (ImageView)this.itemView.findViewById(R.id.thumb_photo_third_mask);
            }
            return this.thirdMask;
        }

        public ImageView getFirstThumb() {
            if (this.firstThumb == null) {
                this.firstThumb = (ImageView)this.itemView.findViewById(R.id.thumb_photo_first);
            }
            return this.firstThumb;
        }

        public ImageView getSecondThumb() {
            if (this.secondThumb == null) {
                this.secondThumb = (ImageView)this.itemView.findViewById(R.id.thumb_photo_second);
            }
            return this.secondThumb;
        }

        public ImageView getThirdThumb() {
            if (this.thirdThumb == null) {
                this.thirdThumb = (ImageView)this.itemView.findViewById(R.id.thumb_photo_third);
            }
            return this.thirdThumb;
        }
    }
}
