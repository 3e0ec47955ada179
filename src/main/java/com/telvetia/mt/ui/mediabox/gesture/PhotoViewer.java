package com.telvetia.mt.ui.mediabox.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch and double tap zoom, drag pans, a single tap goes to the
 * {@link PhotoTapListener}. The photo is fitted whole (keepAspect) or fills the view, inside a small
 * border when showBorder is set.
 */
public class PhotoViewer implements View.OnTouchListener, TouchGestureDetector.GestureListener {
	private static final float MAX_SCALE = 3F;

	private final ImageView imageView;
	private final boolean keepAspect;
	private final boolean showBorder;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private TouchGestureDetector scaleDragDetector;
	private GestureDetector tapDetector;
	private PhotoTapListener tapListener;

	public PhotoViewer(ImageView imageView, boolean keepAspect, boolean showBorder) {
		this.imageView = imageView;
		this.keepAspect = keepAspect;
		this.showBorder = showBorder;
	}

	public void setTapListener(PhotoTapListener listener) {
		tapListener = listener;
	}

	/** Attaches to the view and fits the photo. */
	public void init() {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDragDetector = TouchGestureDetector.create(imageView.getContext(), this);
		tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (tapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					tapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1F) suppMatrix.reset();
				else suppMatrix.postScale(2F, 2F, e.getX(), e.getY());
				apply();
				return true;
			}
		});
		// Run before layout (a cached photo), the fit waits for the view's size.
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
				if (baseMatrix.isIdentity()) updateBaseMatrix();
			}
		});
		updateBaseMatrix();
	}

	private void updateBaseMatrix() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		if (d == null || d.getIntrinsicWidth() <= 0 || imageView.getWidth() <= 0 || imageView.getHeight() <= 0) return;
		int border = showBorder ? Math.round(imageView.getResources().getDisplayMetrics().density * 4) : 0;
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(border, border, imageView.getWidth() - border, imageView.getHeight() - border);
		baseMatrix.setRectToRect(src, dst, keepAspect ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);
		suppMatrix.reset();
		apply();
	}

	private float getScale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) return null;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageView.getImageMatrix().mapRect(rect);
		return rect;
	}

	private void apply() {
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		imageView.setImageMatrix(m);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getWidth() > 0 && baseMatrix.isIdentity()) updateBaseMatrix();
		boolean handled = scaleDragDetector.onTouchEvent(ev);
		return tapDetector.onTouchEvent(ev) || handled;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		if (getScale() * scaleFactor > MAX_SCALE || getScale() * scaleFactor < 1F) return;
		suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
		apply();
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (getScale() <= 1F) return;
		suppMatrix.postTranslate(dx, dy);
		apply();
	}

	@Override
	public void onFling(float x, float y, float velocityX, float velocityY) {
	}
}
