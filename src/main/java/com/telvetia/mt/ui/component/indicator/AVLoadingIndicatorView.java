package com.telvetia.mt.ui.component.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that pulse in turn while someone is typing, drawn in the indicator colour.
 */
public class AVLoadingIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF757575);
	}

	public void setIndicatorColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = getWidth() / 3f;
		float radius = Math.min(step, getHeight()) / 4f;
		int lit = (int) (SystemClock.uptimeMillis() / 300 % 3);
		for (int i = 0; i < 3; i++) {
			paint.setAlpha(i == lit ? 255 : 96);
			canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
		}
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(300);
		}
	}
}
