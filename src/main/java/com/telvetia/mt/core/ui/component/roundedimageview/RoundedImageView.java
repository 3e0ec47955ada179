package com.telvetia.mt.core.ui.component.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that, once set oval, draws its image clipped to the oval of its bounds, and its background too when
 * mutateBackground is on.
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private boolean oval;
    private boolean mutateBackground;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void mutateBackground(boolean mutate) {
        mutateBackground = mutate;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval && mutateBackground) {
            int save = canvas.save();
            canvas.clipPath(ovalPath());
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oval && !mutateBackground) {
            canvas.clipPath(ovalPath());
        }
        super.onDraw(canvas);
    }

    private Path ovalPath() {
        clip.reset();
        clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        return clip;
    }
}
