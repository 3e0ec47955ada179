package com.telvetia.mt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.LinearLayout;

import com.wemeets.meettalk.yura.R;

/**
 * LinearLayout that can play a shake animation loaded from a resource. A shaking flag decides
 * whether applyShake starts it.
 */
public class ShakeLayout extends LinearLayout {
    private Context context;
    private boolean shaking = false;

    public ShakeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ShakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ShakeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // The flag starts false, so the applyShake call that follows does nothing at construction.
        shaking = false;

        applyShake();
    }

    private void startShake() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.shake_layout);
        // CycleInterpolator(5) makes the animation swing back and forth five times within its
        // duration.
        shakeAnimation.setInterpolator(new CycleInterpolator(5.0f));
        startAnimation(shakeAnimation);
    }

    /**
     * Passing true starts one run of the animation; passing false only clears the flag and leaves
     * any running animation to finish.
     */
    public void setShaking(boolean shaking) {
        this.shaking = shaking;

        applyShake();
    }

    public void applyShake() {
        if (this.shaking) startShake();
    }
}
