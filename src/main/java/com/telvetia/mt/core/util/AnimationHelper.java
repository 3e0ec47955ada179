package com.telvetia.mt.core.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Page-turn slides: the next page comes in from the right while the shown one leaves to the left,
 * and the other way round for the previous page.
 */
public final class AnimationHelper {
	private static final long DURATION = 300;

	private AnimationHelper() {
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(DURATION);
		return animation;
	}

	public static Animation getNextInAnimation() {
		return slide(1f, 0f);
	}

	public static Animation getNextOutAnimation() {
		return slide(0f, -1f);
	}

	public static Animation getPrevInAnimation() {
		return slide(-1f, 0f);
	}

	public static Animation getPrevOutAnimation() {
		return slide(0f, 1f);
	}
}
