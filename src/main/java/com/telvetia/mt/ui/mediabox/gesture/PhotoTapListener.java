package com.telvetia.mt.ui.mediabox.gesture;

import android.view.View;

/**
 * A single tap on a photo shown by {@link PhotoViewer}; x and y are the tap's place on the photo as
 * fractions (0..1) of its width and height.
 */
public interface PhotoTapListener {
	void onPhotoTap(View view, float x, float y);
}
