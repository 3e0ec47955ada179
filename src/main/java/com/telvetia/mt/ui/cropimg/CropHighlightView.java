package com.telvetia.mt.ui.cropimg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over a {@link CropImageView}: a rectangle in image coordinates that the user
 * moves (touch inside) or resizes (touch near an edge).
 */
public class CropHighlightView {
	static final int GROW_NONE = 1, GROW_LEFT = 2, GROW_RIGHT = 4, GROW_TOP = 8, GROW_BOTTOM = 16, MOVE = 32;
	private static final float HYSTERESIS = 20F;

	private final View view;
	private final Paint outlinePaint = new Paint();
	private final Paint outsidePaint = new Paint();
	Rect drawRect;
	Matrix matrix;
	RectF cropRect;
	private RectF imageRect;
	private boolean maintainAspectRatio;
	private float initialAspectRatio;
	private boolean focused;

	public CropHighlightView(View view) {
		this.view = view;
	}

	/**
	 * Puts the frame over cropRect (image coordinates) inside imageRect, drawn through matrix.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
		this.matrix = new Matrix(m);
		this.cropRect = new RectF(cropRect);
		this.imageRect = new RectF(imageRect);
		this.maintainAspectRatio = maintainAspectRatio;
		this.initialAspectRatio = this.cropRect.width() / this.cropRect.height();
		drawRect = computeLayout();
		outlinePaint.setARGB(255, 0xFF, 0x8A, 0x00);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outsidePaint.setARGB(125, 50, 50, 50);
	}

	public void setFocus(boolean f) {
		focused = f;
	}

	public boolean hasFocus() {
		return focused;
	}

	/** The frame in image pixels. */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public void invalidate() {
		drawRect = computeLayout();
	}

	void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		path.addRect(new RectF(drawRect), Path.Direction.CW);
		Rect viewDrawingRect = new Rect();
		view.getDrawingRect(viewDrawingRect);
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(viewDrawingRect, focused ? outsidePaint : new Paint());
		canvas.restore();
		canvas.drawPath(path, outlinePaint);
	}

	/** Which part of the frame (x, y) in view coordinates touches. */
	int getHit(float x, float y) {
		Rect r = computeLayout();
		int retval = GROW_NONE;
		boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
		boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
		if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) retval |= GROW_LEFT;
		if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) retval |= GROW_RIGHT;
		if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) retval |= GROW_TOP;
		if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) retval |= GROW_BOTTOM;
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) retval = MOVE;
		return retval;
	}

	/** Moves or resizes the frame by (dx, dy) view pixels, as the hit edge says. */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE) return;
		float xDelta = dx * (cropRect.width() / r.width());
		float yDelta = dy * (cropRect.height() / r.height());
		if (edge == MOVE) {
			cropRect.offset(xDelta, yDelta);
			cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
			cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		} else {
			if (((GROW_LEFT | GROW_RIGHT) & edge) == 0) xDelta = 0;
			if (((GROW_TOP | GROW_BOTTOM) & edge) == 0) yDelta = 0;
			if (maintainAspectRatio) {
				if (xDelta != 0) yDelta = xDelta / initialAspectRatio;
				else xDelta = yDelta * initialAspectRatio;
			}
			RectF r2 = new RectF(cropRect);
			r2.inset(-xDelta * ((edge & GROW_LEFT) != 0 ? -1 : 1), -yDelta * ((edge & GROW_TOP) != 0 ? -1 : 1));
			if (r2.width() >= 25F && r2.height() >= 25F) {
				r2.intersect(imageRect);
				cropRect.set(r2);
			}
		}
		drawRect = computeLayout();
		view.invalidate();
	}
}
