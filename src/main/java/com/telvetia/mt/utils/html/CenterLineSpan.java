/*
 * Text span that takes no width and draws a one-pixel horizontal line across the full canvas width
 * at the middle of its line.
 */
package com.telvetia.mt.utils.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CenterLineSpan extends ReplacementSpan
{
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Integer division happens before widening, so top 0 and bottom 5 give 2.
        float middle = (top + bottom) / 2;
        canvas.drawLine(0, middle, canvas.getWidth(), middle, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm)
    {
        return 0;
    }
}
