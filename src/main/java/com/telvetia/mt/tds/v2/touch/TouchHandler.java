/*
 * Turns touch events into Pointer updates in page coordinates while pointer mode is on, and sends
 * them to the listener given at construction. enable switches to POINTER and stores the size,
 * color, shape and vertical offset copied into every update. disable returns to NONE, where
 * dispatch ignores events but keeps those stored values.
 */
package com.telvetia.mt.tds.v2.touch;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.tds.v2.listener.OnPointUpdateListener;
import com.telvetia.mt.tds.v2.page.PageInfo;

public class TouchHandler {
	private static final String TAG = "a";

	private TouchMode mode = TouchMode.NONE;

	private int pointerSize;
	private int pointerColor;
	private int pointerShape;
	private int offsetY;

	private OnPointUpdateListener listener;

	public TouchHandler(OnPointUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Example for a move: x 250, bounds.left 50, level 2 and scale 1 give pointerX 100. y is first
	 * shifted by offsetY. A release sends -1 for both coordinates. Other actions send nothing but
	 * still return true.
	 */
	private boolean handleTouch(MotionEvent event, PageInfo page) {
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			float touchX = event.getX();
			float touchY = event.getY() + this.offsetY;

			RectF bounds = page.bounds;
			float realX = touchX - bounds.left;
			float realY = touchY - bounds.top;

			float level = page.level;
			float zoom = page.scale;

			Pointer pointer = new Pointer();
			pointer.page = page.index;
			pointer.pointerX = realX / level / zoom;
			pointer.pointerY = realY / level / zoom;
			pointer.pointerSize = this.pointerSize;
			pointer.pointerColor = pointerColor;
			pointer.pointerShape = pointerShape;

			if(listener != null) {
				listener.onPointUpdate(pointer);
			}

		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			Pointer pointer = new Pointer();
			pointer.page = page.index;
			pointer.pointerX = -1;
			pointer.pointerY = -1;
			pointer.pointerSize = this.pointerSize;
			pointer.pointerColor = pointerColor;
			pointer.pointerShape = pointerShape;

			if(listener != null) {
				listener.onPointUpdate(pointer);
			}
		}
		return true;
	}

	public boolean dispatch(MotionEvent event, PageInfo page) {
		// false means the event is not consumed, because the mode is NONE or no page is given.
		if(this.mode == TouchMode.NONE) {
			return false;
		}
		if(page == null) {
			return false;
		}

		switch(mode) {
			case POINTER:
				return handleTouch(event, page);
			default:
				return false;
		}
	}

	public void disable() {
		this.mode = TouchMode.NONE;
	}

	public void enable(int pointerSize,int pointerColor, int pointerShape, int offsetY) {
		this.mode = TouchMode.POINTER;
		this.pointerSize = pointerSize;
		this.pointerColor = pointerColor;
		this.pointerShape = pointerShape;
		this.offsetY = offsetY;
	}
}
