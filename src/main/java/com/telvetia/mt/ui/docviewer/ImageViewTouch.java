package com.telvetia.mt.ui.docviewer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One page of the document viewer: shows a page's image data, and tells the viewer's handler of a
 * swipe (100 previous page, 101 next page) and of a tap (102 shows or hides the thumbnails).
 */
public class ImageViewTouch extends ImageViewTouchBase {
	private Handler viewerHandler;
	private int pageCount;
	private final GestureDetector gestures;

	public ImageViewTouch(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				send(102);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (getCurrentScale() > 1.0F || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				send(velocityX < 0 ? 101 : 100);
				return true;
			}
		});
	}

	private void send(int what) {
		if (viewerHandler != null) {
			viewerHandler.sendEmptyMessage(what);
		}
	}

	public void setHandler(Handler handler) {
		this.viewerHandler = handler;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/** Shows the page's image data (null shows nothing). */
	public void setPage(int page, byte[] data) {
		setBitmap(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length), true);
	}

	/** Drops the shown page. */
	public void clearImage2() {
		clearImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
