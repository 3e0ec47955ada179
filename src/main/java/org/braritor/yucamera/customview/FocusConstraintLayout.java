package org.braritor.yucamera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the camera preview and draws the box of the area being focused on top of it.
 */
public class FocusConstraintLayout extends ConstraintLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF focusBox;

	public FocusConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3F);
		paint.setColor(Color.WHITE);
	}

	/** Shows the focus box (view coordinates). */
	public void showFocusBox(RectF box) {
		focusBox = box;
		invalidate();
	}

	/** Hides the focus box. */
	public void resetFocusView() {
		focusBox = null;
		invalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (focusBox != null) canvas.drawRect(focusBox, paint);
	}
}
