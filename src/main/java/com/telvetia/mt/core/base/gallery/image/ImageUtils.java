package com.telvetia.mt.core.base.gallery.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.Closeable;

/**
 * Bitmap helpers for the gallery and crop screens.
 */
public class ImageUtils {

	/** Returns the bitmap rotated by degrees; the source is recycled when a new one is made. */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if (degrees == 0 || b == null) return b;
		Matrix m = new Matrix();
		m.setRotate(degrees, b.getWidth() / 2f, b.getHeight() / 2f);
		try {
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			if (b != b2) {
				b.recycle();
				b = b2;
			}
		} catch (OutOfMemoryError ex) {
			// keep the unrotated bitmap
		}
		return b;
	}

	/**
	 * Scales and center-crops source to targetWidth x targetHeight. Without scaleUp a smaller source is
	 * centred on the target unscaled. With recycle the source is released once a new bitmap is made.
	 */
	public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp, boolean recycle) {
		float bitmapAspect = (float) source.getWidth() / source.getHeight();
		float viewAspect = (float) targetWidth / targetHeight;
		float scale = bitmapAspect > viewAspect ? (float) targetHeight / source.getHeight() : (float) targetWidth / source.getWidth();
		if (scale < 1F || scaleUp) scaler.setScale(scale, scale);
		else scaler = null;
		Bitmap b1 = scaler != null
				? Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true)
				: source;
		if (recycle && b1 != source) source.recycle();
		int dx = Math.max(0, b1.getWidth() - targetWidth);
		int dy = Math.max(0, b1.getHeight() - targetHeight);
		Bitmap b2 = Bitmap.createBitmap(b1, dx / 2, dy / 2, Math.min(targetWidth, b1.getWidth()), Math.min(targetHeight, b1.getHeight()));
		if (b2 != b1 && (recycle || b1 != source)) b1.recycle();
		if (scaler == null && (b2.getWidth() < targetWidth || b2.getHeight() < targetHeight)) {
			Bitmap b3 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
			new Canvas(b3).drawBitmap(b2, (targetWidth - b2.getWidth()) / 2f, (targetHeight - b2.getHeight()) / 2f, null);
			if (b2 != source || recycle) b2.recycle();
			b2 = b3;
		}
		return b2;
	}

	public static void closeSilently(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Throwable t) {
			// do nothing
		}
	}

	/**
	 * Runs job on a background thread behind a progress dialog, which is dismissed through handler when
	 * the job ends.
	 */
	public static void startBackgroundJob(Activity activity, String title, String message, final Runnable job, final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {
						public void run() {
							if (dialog.getWindow() != null) dialog.dismiss();
						}
					});
				}
			}
		}).start();
	}
}
