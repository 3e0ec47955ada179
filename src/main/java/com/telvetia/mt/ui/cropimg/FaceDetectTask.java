/*
 * Finds faces in the image being cropped and then builds the crop highlight. run works on a
 * background thread: it shrinks sourceBitmap to at most 256 pixels wide, runs the platform
 * FaceDetector for up to three faces and keeps the count in faceCount. It then posts
 * FaceDetectUpdater to the activity's handler, which calls setupCropViews on the UI thread. scale
 * holds the shrink factor and is then inverted to map back to full size.
 */
package com.telvetia.mt.ui.cropimg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.telvetia.mt.util.Logger;

class FaceDetectTask implements Runnable {
	final CropImageActivity activity;
	float   scale;
	Matrix  imageMatrix;
	FaceDetector.Face[] faces;
	int    faceCount;

	FaceDetectTask(CropImageActivity activity) {
		this.activity = activity;
		scale = 1F;
		// The array length caps how many faces the detector reports.
		faces = new FaceDetector.Face[3];
	}

	/**
	 * Replaces any existing highlight with one covering the whole source image, so the view has
	 * exactly one highlight afterwards.
	 */
	final void setupCropViews() {
		CropHighlightView hv = new CropHighlightView(activity.cropView);

		int width = activity.sourceBitmap.getWidth();
		int height = activity.sourceBitmap.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);
		// Uses the size of the bitmap the view displays when it has one, otherwise the source
		// size.
		RectF imageRectReal = activity.cropView.bitmapDisplayed.getBitmap() == null
				? new RectF(0, 0, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight())
				: new RectF(0, 0, activity.cropView.bitmapDisplayed.getBitmap().getWidth(), activity.cropView.bitmapDisplayed.getBitmap().getHeight());

		boolean maintainAspectRatio = false;

		// The aspect ratio is locked only when the activity's own faceCount and faceCropEnabled
		// are both nonzero; the count found by this task is kept in its own field.
		if (activity.faceCount != 0 && activity.faceCropEnabled != 0) {
			maintainAspectRatio = true;
		}

		hv.setup(imageMatrix, imageRect, imageRectReal, maintainAspectRatio);

		activity.cropView.highlightViews.clear();
		activity.cropView.add(hv);
	}

	private Bitmap createScaledBitmap() {
		if (activity.sourceBitmap == null) return null;

		// Example: a 1024-pixel-wide image gives scale 0.25 and a 256-wide copy; narrower images
		// keep the current scale.
		if (activity.sourceBitmap.getWidth() > 256) {
			scale = 256.0F / activity.sourceBitmap.getWidth();
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);

		Bitmap faceBitmap = null;

		// A failed scale is only logged and returns null, which skips detection in run.
		try {
			faceBitmap = Bitmap.createBitmap(activity.sourceBitmap, 0, 0,
					activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight(),
					matrix, true);

		} catch (Exception e) {
			if(Logger.isDebugMode()){
				e.printStackTrace();
			}else{
				Logger.info(CropImageActivity.TAG, e.getMessage());
			}
		}
		return faceBitmap;
	}

	public void run() {
		imageMatrix = activity.cropView.getImageMatrix();
		Bitmap faceBitmap = createScaledBitmap();
		// Inverting turns 0.25 into 4, the factor from detector coordinates back to full-size
		// pixels.
		scale = 1.0F / scale;

		if (faceBitmap != null && activity.detectFaces) {
			FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);
			faceCount = detector.findFaces(faceBitmap, faces);
		}

		// Recycles only a separate copy, never the activity's displayed bitmap.
		if (faceBitmap != null && faceBitmap != activity.sourceBitmap) {
			faceBitmap.recycle();
		}

		activity.handler.post(new FaceDetectUpdater(this));
	}
}
