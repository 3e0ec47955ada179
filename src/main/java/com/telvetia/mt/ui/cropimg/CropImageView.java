package com.telvetia.mt.ui.cropimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the bitmap being cropped, fitted to the view, with its {@link CropHighlightView} frames on top.
 */
public class CropImageView extends ImageView {
	final ArrayList<CropHighlightView> highlightViews = new ArrayList<>();
	BitmapDrawable bitmapDisplayed = new BitmapDrawable(null, (Bitmap) null);
	private final Matrix baseMatrix = new Matrix();
	private CropHighlightView motionHighlightView;
	private int motionEdge;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows bitmap fitted to the view; resetSupp resets the zoom to 1. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		bitmapDisplayed = new BitmapDrawable(getResources(), bitmap);
		super.setImageBitmap(bitmap);
		getProperBaseMatrix();
		setImageMatrix(baseMatrix);
	}

	private void getProperBaseMatrix() {
		baseMatrix.reset();
		Bitmap b = bitmapDisplayed.getBitmap();
		if (b == null || getWidth() == 0 || getHeight() == 0) return;
		float scale = Math.min(Math.min((float) getWidth() / b.getWidth(), 3F), Math.min((float) getHeight() / b.getHeight(), 3F));
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - b.getWidth() * scale) / 2F, (getHeight() - b.getHeight() * scale) / 2F);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix();
			setImageMatrix(baseMatrix);
			for (CropHighlightView hv : highlightViews) {
				hv.matrix.set(getImageMatrix());
				hv.invalidate();
			}
		}
	}

	/** Zoom relative to the fitted size; the view shows the fitted image, so it is 1. */
	public float getScale() {
		return 1F;
	}

	/** Centres the bitmap in the view along the given axes. */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap b = bitmapDisplayed.getBitmap();
		if (b == null) return;
		Matrix m = new Matrix(getImageMatrix());
		RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
		m.mapRect(rect);
		float dx = horizontal ? (getWidth() - rect.width()) / 2 - rect.left : 0;
		float dy = vertical ? (getHeight() - rect.height()) / 2 - rect.top : 0;
		m.postTranslate(dx, dy);
		setImageMatrix(m);
	}

	public void clear() {
		bitmapDisplayed = new BitmapDrawable(getResources(), (Bitmap) null);
		setImageBitmap(null);
	}

	public void add(CropHighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropHighlightView hv : highlightViews) hv.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (CropHighlightView hv : highlightViews) {
					int edge = hv.getHit(event.getX(), event.getY());
					if (edge != CropHighlightView.GROW_NONE) {
						motionEdge = edge;
						motionHighlightView = hv;
						lastX = event.getX();
						lastY = event.getY();
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (motionHighlightView != null) {
					motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				motionHighlightView = null;
				break;
		}
		return true;
	}
}
