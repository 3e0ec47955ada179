/*
 * Builds new TranslateAnimation objects that slide a view into or out of its resting place along
 * one axis, measured as fractions of the parent's size. Each factory call returns its own instance
 * with the shared 300 ms duration and an accelerating interpolator, so a caller can attach
 * listeners or fill options without touching animations handed out elsewhere. Vertical slides
 * travel 1.2 parent heights, while horizontal slides travel exactly one parent width.
 */
package com.telvetia.mt.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    private static final int DURATION_MS = 300;   // default duration

    /**
     * Private so the class is only used through its static factories.
     */
    private AnimationUtil() {
    }

    public static Animation slideInFromTop() {
        // Arguments come as type/value pairs in the order fromX, toX, fromY, toY; here Y runs from
        // -1.2 (1.2 parent heights above the laid-out position) to 0, which is the view's own
        // position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.2f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION_MS);
        // AccelerateInterpolator starts slowly and speeds up toward the end, and every method here
        // uses it, slide-ins included.
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideInFromLeft() {
        // fromX of -1.0 starts the view one full parent width to the left; Y stays at 0
        // throughout.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideInFromRight() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideInFromBottom() {
        // Mirror of slideInFromTop: starts 1.2 parent heights below and ends at the resting
        // position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideOutToTop() {
        // Slide-outs swap the pair: they start at 0 and end off position, here 1.2 parent heights
        // above.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.2f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideOutToLeft() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideOutToRight() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public static Animation slideOutToBottom() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.2f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}
