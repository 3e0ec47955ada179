/*
 * Shows one attachment on an offline viewer page as a media play button, a document tile or a
 * zoomable image. The attachment is taken from the host activity's ViewerItemStore at the key
 * passed in the "position" argument. initViews reads the store, registers two listeners and calls
 * updateLayout, which picks one of three bind methods; onDestroy unregisters both listeners.
 * Item-change events re-read the entry and rebind, while position-removed events only toggle the
 * progress spinner. The activity must implement OfflineViewerHost, which also receives item clicks
 * and full-screen toggles.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.mediabox.gesture.PhotoTapListener;
import com.telvetia.mt.ui.mediabox.gesture.PhotoViewer;
import com.telvetia.mt.utils.FileUrlUtil;
import com.wemeets.meettalk.yura.R;

public class OfflineFileDetailFragment extends BaseFragment {
    private static final String TAG = OfflineFileDetailFragment.class.getSimpleName();

    /**
     * Entry read from the store at position; stays null when the store has nothing there or a
     * lookup in onChanged threw, and then updateLayout binds nothing.
     */
    private AttachFile item = null;
    /**
     * Taken from the host in initViews; onDestroy uses it to unregister both listeners.
     */
    private ViewerItemStore itemStore;

    /**
     * Set in onAttach by casting the activity, so an activity that does not implement
     * OfflineViewerHost fails there with ClassCastException.
     */
    private OfflineViewerHost host = null;

    /**
     * Store key read from the "position" argument, -1 when the argument is absent.
     */
    private int position;

    /**
     * Each bind method makes exactly one of the three layouts visible and hides the spinner before
     * doing anything else.
     */
    private View
            mediaLayout,
            docLayout,
            imageLayout,
            progressView;

    /**
     * noImageView replaces imageView only after an image load has failed.
     */
    private ImageView
            mediaThumb,
            docThumb,
            imageView,
            noImageView;

    private TextView
            mediaNameView,
            docNameView;

    /**
     * False while an image load runs, so store-driven updateProgress() leaves the spinner to the
     * load callbacks. Reset when the load ends.
     */
    private boolean canShowProgress = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast here so every later host call (item store, clicks, full screen) can go through the
        // interface.
        host = (OfflineViewerHost) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.inbox_offline_file_detail_layout, container, false);
        mediaLayout = view.findViewById(R.id.layout_media);
        mediaThumb = (ImageView) view.findViewById(R.id.img_media);
        mediaNameView = (TextView) view.findViewById(R.id.tv_media_name);

        docLayout = view.findViewById(R.id.layout_doc);
        docThumb = (ImageView) view.findViewById(R.id.img_doc);
        docNameView = (TextView) view.findViewById(R.id.tv_doc_name);

        imageLayout = view.findViewById(R.id.layout_image);
        imageView = (ImageView) view.findViewById(R.id.img_image);
        noImageView = (ImageView) view.findViewById(R.id.img_no_image);
        progressView = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy, position : "+position);
        // Without these removals the store would keep calling into a destroyed fragment and keep
        // it reachable.
        itemStore.removeItemListener(this.itemListener);
        itemStore.removePositionListener(this.positionListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here because it calls getView(), which is null before onCreateView has
        // returned.
        initViews();
    }

    @Override
    protected void initViews() {
        itemStore = host.getItemStore();

        Bundle bundle = getArguments();
        // A missing argument gives -1, which usually finds no entry, so the page stays unbound
        // until onChanged supplies one.
        position = bundle.getInt("position", -1);

        // A text view on the layout is labelled with the position, for example "POS : 3".
        TextView textView = (TextView) getView().findViewById(R.id.test);
        textView.setText("POS : " + position);

        // Returns null for an unknown key; updateLayout then returns early.
        item = itemStore.get(position);

        Logger.debug(TAG, "init, pos : " + position);
        Logger.debug(TAG, "init, item : " + ((item != null) ? item.getOriginFileName() : "null"));

        // Registration happens before the first bind, so changes announced from now on reach this
        // page; the store ignores a listener it already holds.
        this.itemStore.addItemListener(this.itemListener);
        this.itemStore.addPositionListener(this.positionListener);
        updateLayout();
    }

    private void updateLayout() {
        // Both guards let listener callbacks arrive safely before an item exists or after the view
        // is gone.
        if (item == null) {
            Logger.debug(TAG, "updateLayout, item is null, pos : " + position);
            return;
        }

        if (getView() == null) {
            Logger.debug(TAG, "updateLayout, view is null, pos : " + position);
            return;
        }

        Logger.debug(TAG, "updateLayout, position : "+position);

        // Known content types decide first, then the file name's extension.
        if (1 == item.getContentType()) {
            bindMedia();
        } else if (2 == item.getContentType()) {
            bindMedia();
        } else if (3 == item.getContentType()) {
            bindDocument();
        } else if (4 == item.getContentType()) {
            bindDocument();
        } else if (FileUtils2.isDocumentFile(item.getOriginFileName()) == true) {
            bindDocument();
        } else if (FileUtils2.isMediaFile(item.getOriginFileName()) == true) {
            bindMedia();
        } else if (FileUtils2.isImageFile(item.getOriginFileName())) {
            bindImage();
        } else {
            // Names no check recognises also go to the image viewer, so a failed Glide load is
            // what shows a placeholder for them.
            bindImage();
        }
    }

    private void bindMedia() {
        mediaLayout.setVisibility(View.VISIBLE);
        docLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        // Only sub type 40 shows the file name under the play button; every other sub type hides
        // it.
        if (item.getMessageSubType() == 40) {
            mediaNameView.setVisibility(View.VISIBLE);
            mediaNameView.setText(item.getOriginFileName());
        } else {
            mediaNameView.setVisibility(View.GONE);
        }

        // Content type 1 gets the video icon; type 2 and media matched only by extension get the
        // sound icon.
        mediaThumb.setImageResource(1 == item.getContentType() ? R.drawable.btn_play_video_selector : R.drawable.btn_play_sound_selector);
        mediaThumb.setOnClickListener(clickListener);
        // The tag carries the item to clickListener, which reads it back to report the click.
        mediaThumb.setTag(item);
    }

    private void bindDocument() {
        mediaLayout.setVisibility(View.GONE);
        docLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        String fileName = item.getOriginFileName();
        // The extension is upper-cased before both the colour lookup and the icon lookup.
        String extension = FileUtils2.getExtension(fileName).toUpperCase();
        docNameView.setText(fileName);
        docLayout.setBackgroundColor(FileUtils2.getFileTypeColor(context, extension));
        docThumb.setImageResource(FileUtils2.getAttachButtonIcon(context, extension));
        docThumb.setOnClickListener(clickListener);
        docThumb.setTag(item);
    }

    private void bindImage() {
        mediaLayout.setVisibility(View.GONE);
        docLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        // Captured as final so the failure callback can size the placeholder from the screen
        // width.
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        imageView.setVisibility(View.VISIBLE);
        noImageView.setVisibility(View.GONE);
        // The spinner is shown again right after being hidden above, and canShowProgress is
        // cleared so updateProgress cannot hide it while the load runs.
        progressView.setVisibility(View.VISIBLE);
        canShowProgress = false;

        // Both the disk cache and the memory cache are turned off, so each bind fetches the file
        // again from the URL built from its path.
        Glide.with(getContext())
                .load(FileUrlUtil.getFileUrl(item.getFilePath()))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .listener(new RequestListener<Drawable>() {

                    // This listener only chooses the placeholder drawable; returning false lets
                    // the target's onLoadFailed run, and that method makes the placeholder
                    // visible.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.debug(TAG, "onLoadFailed, pos : " + e.getMessage());
                        // A failure message that mentions ConnectException selects the no-image
                        // drawable; any other failure selects the deleted-image drawable.
                        if (("" + e.getMessage()).contains("ConnectException")) {
                            noImageView.setImageResource(R.drawable.img_filebox_url_noimage);
                        } else {
                            noImageView.setImageResource(R.drawable.img_filebox_url_deleted_image);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false passes the drawable on to the target below.
                        return false;
                    }
                })
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Logger.debug(TAG, "onResourceReady, pos : " + position);
                        // Clearing the flag here lets updateProgress control the spinner again
                        // once the image is shown.
                        canShowProgress = true;
                        progressView.setVisibility(View.GONE);
                        imageView.setImageDrawable(resource);
                        // Each tap on the zoomable image flips the host between full screen and
                        // normal.
                        PhotoViewer viewer = new PhotoViewer(imageView, false, true);
                        viewer.setTapListener(new PhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                host.setFullScreen(!host.isFullScreen());
                            }
                        });
                        viewer.init();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Logger.debug(TAG, "onLoadFailed, pos : " + position);
                        // Store-driven progress is re-enabled once the load ends, on failure as
                        // on success.
                        canShowProgress = true;
                        progressView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        noImageView.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams params = noImageView.getLayoutParams();
                        // The placeholder is as tall as half the screen width; a 1080 px wide
                        // screen gives 540 px.
                        params.height = dm.widthPixels / 2;
                        noImageView.setLayoutParams(params);
                    }
                });
    }

    /**
     * Shared by the media and document thumbnails; each bind method sets the item as the view's
     * tag before the listener is used.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            host.onItemClick((AttachFile) view.getTag());
        }
    };

    private ViewerItemStore.ItemChangeListener itemListener = new ViewerItemStore.ItemChangeListener() {

        // Rebinds the item this page already holds without reading the store again.
        @Override
        public void onDeleted() {
            if (item != null) {
                Logger.debug(TAG, "onDeleteUpdate, run");
                updateLayout();
            }
        }

        @Override
        public void onChanged() {
            try {
                // Rebinds only when the entry at position has a different tid, so changes to other
                // keys leave this page alone. A missing entry makes getTid throw, and the catch
                // then clears item so updateLayout returns early.
                if (item == null || item.getTid() != itemStore.get(position).getTid()) {
                    item = itemStore.get(position);
                    updateLayout();
                }
            } catch (Exception e) {
                item = null;
                updateLayout();
            }
        }
    };

    private ViewerItemStore.PositionRemovedListener positionListener = new ViewerItemStore.PositionRemovedListener() {
        @Override
        public void onPositionRemoved(int position) {
            // Refreshes the spinner only when the number passed in equals this item's tid.
            if (item != null && item.getTid() == position) {
                updateProgress();
            }
        }
    };

    private void updateProgress() {
        // Skipped while an image load runs, and when the view has already been destroyed.
        if(!canShowProgress) return;
        if(getView() == null) return;

        // A download in progress shows the spinner; any other status uses INVISIBLE, which keeps
        // its space, unlike the GONE set by the bind methods.
        if (item.attachStatus == TalkMessage.DownloadStatus.DOWNLOADING) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }
    }
}
