/*
 * Draws an image clipped to a rounded rectangle covering the whole view, using one corner radius
 * shared by every instance. When clipping to a path throws UnsupportedOperationException, it
 * switches the view to a software layer by reflection and clips again before the normal image
 * drawing runs.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class RoundImageView extends ImageView {
    /**
     * Static, so changing it changes the corners of every RoundImageView on its next draw; for a
     * 100x60 view each corner arcs 10 px.
     */
    public static float cornerRadius = 10.0f;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        try {
            RectF rect = new RectF(0.0f, 0.0f, this.getWidth(), this.getHeight());
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Clipping before super.onDraw means the image is drawn only inside the rounded shape.
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // The software layer constant and setLayerType are looked up by name; any
                    // failure is swallowed and drawing continues unclipped.
                    Field field = this.getClass().getField("LAYER_TYPE_SOFTWARE");
                    int layer_type_software = field.getInt(this);
                    java.lang.reflect.Method method = this.getClass().getMethod("setLayerType", new Class[]{int.class, Paint.class});
                    method.invoke(this, new Object[]{layer_type_software, null});
                    canvas.clipPath(clipPath);
                } catch (Exception localException) {
                }
            }
        }
        super.onDraw(canvas);
    }
}
