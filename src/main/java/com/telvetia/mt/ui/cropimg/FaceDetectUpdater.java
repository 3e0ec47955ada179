/*
 * Runs on the UI thread once face detection finishes: it records whether several faces were found,
 * builds the crop highlight, and sets it as the activity's focused cropHighlight, which
 * cropAndSave needs before it will crop.
 */
package com.telvetia.mt.ui.cropimg;

import android.widget.Toast;

import com.wemeets.meettalk.yura.R;

class FaceDetectUpdater implements Runnable {
	final FaceDetectTask task;
	FaceDetectUpdater(FaceDetectTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.multiFace = task.faceCount > 1;
		task.setupCropViews();
		task.activity.cropView.requestLayout();

		// setupCropViews leaves a single highlight, so it becomes the one that is cropped.
		if (task.activity.cropView.highlightViews.size() == 1) {
			task.activity.cropHighlight = task.activity.cropView.highlightViews
					.get(0);
			task.activity.cropHighlight.setFocus(true);
		}

		if (task.faceCount > 1) {
			Toast.makeText(task.activity, R.string.multiface_crop_help,
					Toast.LENGTH_SHORT).show();
		}
	}
}
