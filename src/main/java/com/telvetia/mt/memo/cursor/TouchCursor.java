package com.telvetia.mt.memo.cursor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * The type Touch cursor.
 *
 */
public class TouchCursor {
	private PointF position = new PointF();
	private Bitmap image;
	private Matrix matrix = new Matrix();
	private boolean visible = false;
	public static final int MODE_1 = 1, MODE_2 = 2, MODE_3 = 3, MODE_11 = 11, MODE_12 = 12;
	/**
	 * Starts in MODE_3 and MODE_12, so the cursor stays hidden until a touch and setPending().
	 */
	private int mode = 3, state = 12;

	/**
	 * Draw.
	 *
	 * @param canvas   the canvas
	 * @param position the position
	 */
	public void draw(Canvas canvas, PointF position) {
		// An image must be set before the cursor becomes visible, or getWidth() throws.
		if (visible) {
			canvas.save();
			canvas.setMatrix(matrix);
			int width = image.getWidth();
			int height = image.getHeight();
			// Integer division: a width of 25 gives 12, so the image covers x-12 to x+13.
			float left = position.x - width / 2;
			float top = position.y - height / 2;
			canvas.clipRect(left, top, left + width, top + height);
			canvas.drawBitmap(image, left, top, null);
			canvas.restore();
		}
	}

	/**
	 * On touch event.
	 *
	 * @param event the event
	 */
	public void onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int finger_count = event.getPointerCount();
		// The mask strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = MODE_3;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_3;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a one-finger drag keeps the cursor. A second finger hides it.
				if (finger_count == 1) {
					mode = MODE_2;
				} else {
					mode = MODE_3;
				}
				break;
			case MotionEvent.ACTION_UP:
				mode = MODE_3;
				break;
			case MotionEvent.ACTION_CANCEL:
				mode = MODE_3;
				break;
		}
	}

	/**
	 * Gets state.
	 *
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * Gets mode.
	 *
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Get position point f.
	 *
	 * @return the point f
	 */
	public PointF getPosition() {
		return position;
	}

	/**
	 * Is visible boolean.
	 *
	 * @return the boolean
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets position.
	 *
	 * @param x the x
	 * @param y the y
	 */
	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	/**
	 * Sets pending.
	 */
	public void setPending() {
		state = MODE_11;
	}

	/**
	 * Set idle.
	 */
	public void setIdle() {
		state = MODE_12;
	}

	/**
	 * Sets image.
	 *
	 * @param image the image
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Update visible.
	 */
	public void updateVisible() {
		switch (mode) {
			case MODE_1:
				visible = true;
				break;
			case MODE_3:
				visible = false;
				break;
			case MODE_2:
				visible = true;
				break;
		}
		// State is applied after mode: MODE_12 always hides the cursor. It shows only while
		// pending and in MODE_1 or MODE_2.
		switch (state) {
			case MODE_11:
				break;
			case MODE_12:
				visible = false;
				break;
			default:
				break;

		}
	}

	/**
	 * Sets mode move.
	 */
	public void setModeMove() {
		mode = MODE_2;
	}
}
