package com.telvetia.mt.ui.mediabox.pager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.ui.mediabox.MediaBoxFragment;
import com.telvetia.mt.ui.mediabox.gesture.PhotoTapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@link MediaBoxFragment} page per attachment of a media viewer.
 */
public class MediaPagerAdapter extends FragmentStatePagerAdapter {
	private final Context context;
	private final boolean shouldKeepAspect;
	private final boolean shouldShowBorder;
	private final List<AttachFile> items = new ArrayList<>();
	private final SparseArray<Fragment> pages = new SparseArray<>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private PhotoTapListener photoTapListener;
	private View.OnClickListener itemClickListener;

	public MediaPagerAdapter(Context context, FragmentManager fm, boolean shouldKeepAspect, boolean shouldShowBorder) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.context = context;
		this.shouldKeepAspect = shouldKeepAspect;
		this.shouldShowBorder = shouldShowBorder;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setPhotoTapListener(PhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	/** Taps on a page's play/file button. */
	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setAttachFiles(List<AttachFile> attachFiles) {
		items.clear();
		if (attachFiles != null) items.addAll(attachFiles);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public AttachFile getAttachFile(int position) {
		return items.get(position);
	}

	/**
	 * Marks attachment (the same one, by message and download path) as waiting for its download URL,
	 * and takes the URL the server handed out.
	 */
	public void updateRequestState(AttachFile attachment, boolean requesting, String downloadUrl) {
		String oldPath = attachment.getFilePath();
		for (AttachFile item : items) {
			if (item == attachment || (item.getTid() == attachment.getTid() && item.getFilePath() != null
					&& item.getFilePath().equals(oldPath))) {
				item.setRequestUrl(requesting);
				if (downloadUrl != null) item.setFilePath(downloadUrl);
			}
		}
		attachment.setRequestUrl(requesting);
		if (downloadUrl != null) attachment.setFilePath(downloadUrl);
	}

	/** The page at position: the one on screen when it exists, else a new one. */
	@Override
	public Fragment getItem(int position) {
		Fragment page = pages.get(position);
		if (page != null) return page;
		return MediaBoxFragment.newInstance(context, items.get(position), position, imageLoader, displayOptions, shouldKeepAspect,
				shouldShowBorder, photoTapListener, itemClickListener);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		pages.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pages.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
