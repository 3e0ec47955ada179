package org.braritor.yucamera.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, rounded to 0, 90, 180 or 270 degrees, and keeps the value seen
 * when a capture starts.
 */
public class CameraOrientationListener extends OrientationEventListener {
	private int currentNormalizedOrientation;
	private int rememberedNormalizedOrientation;

	public CameraOrientationListener(Context context) {
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation != ORIENTATION_UNKNOWN) currentNormalizedOrientation = normalize(orientation);
	}

	/** 315..44 is 0, 45..134 is 90, 135..224 is 180, 225..314 is 270. */
	private int normalize(int degrees) {
		if (degrees > 315 || degrees <= 45) return 0;
		if (degrees <= 135) return 90;
		if (degrees <= 225) return 180;
		return 270;
	}

	public void rememberOrientation() {
		rememberedNormalizedOrientation = currentNormalizedOrientation;
	}

	/** The orientation kept by the last {@link #rememberOrientation()}. */
	public int getOrientation() {
		return rememberedNormalizedOrientation;
	}
}
