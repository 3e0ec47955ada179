/*
 * Shows an image so the user can pick a crop area, then returns the cropped bitmap or saves it to
 * a file. onCreate loads the image named by the intent's data Uri, may rotate it by EXIF, and
 * calls rotateImage, which runs FaceDetectTask on a background job; that task posts
 * FaceDetectUpdater to handler, which creates the CropHighlightView and stores it in
 * cropHighlight. The ok button calls cropAndSave, which copies the highlight's rectangle out of
 * sourceBitmap and either puts it inline in the result or saves it in saveBitmap on a background
 * job. sourceBitmap, cropView, cropHighlight and handler are shared by the activity and both
 * helper classes. Server events for the room passed in "ROOM_INFO" can close the screen.
 */
package com.telvetia.mt.ui.cropimg;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.annotation.RequiresApi;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.core.base.gallery.image.ImageUtils;
import com.telvetia.mt.core.base.gallery.image.data.ImageData;
import com.telvetia.mt.core.base.gallery.image.data.ImageDecoder;
import com.telvetia.mt.core.base.gallery.image.loader.ImageLoader;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.FilenameUtils;

public class CropImageActivity extends BaseActivity implements EventListener {
	static final String TAG = CropImageActivity.class.getSimpleName();

	/**
	 * Used only when saving to outputUri; the temp-file path always writes a ".jpg" name.
	 */
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
	private Uri outputUri = null;
	private boolean scaleUp = true;

	ContentResolver resolver;

	/**
	 * Set once a crop has started so repeated taps on the ok button do not start a second save.
	 */
	boolean saving;
	boolean multiFace;
	boolean detectFaces = true;
	int    faceCount;
	int    faceCropEnabled;

	public static final String EXTRA_IMAGE_PATH = "image-path";
	public static final String EXTRA_SCALE = "scale";
	public static final String EXTRA_ORIENTATION = "orientation_in_degrees";
	public static final String EXTRA_ASPECT_X = "aspectX";
	public static final String EXTRA_ASPECT_Y = "aspectY";
	public static final String EXTRA_OUTPUT_X = "outputX";
	public static final String EXTRA_OUTPUT_Y = "outputY";
	public static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
	public static final String EXTRA_CIRCLE_CROP = "circleCrop";
	public static final String EXTRA_RETURN_DATA = "return-data";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_INLINE_DATA = "inline-data";

	public static final int RESULT_SUCCESS = -1;
	public static final int STORAGE_ERROR = -2;

	Bitmap sourceBitmap;
	CropHighlightView cropHighlight;
	CropImageView cropView;

	private int outputWidth, outputHeight;
	private boolean circular;

	/**
	 * Loaded image and the list it came from; the decoder is closed in onDestroy.
	 */
	private ImageData imageSource;
	private ImageDecoder imageDecoder;

	/**
	 * Converts the EXIF orientation tag into degrees, but only when the app setting allows EXIF
	 * rotation; otherwise, and for flips, unknown tags or an unreadable file, it returns 0.
	 */
	private int readExifRotation(String path) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int orientation = 0;

		if (exif != null) {
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			boolean isRotation = AppInfo.isExifRotationEnabled(getBaseContext());

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = (isRotation) ? 90 : 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = (isRotation) ? 180 : 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = (isRotation) ? 270 : 0;
					break;
				default:
					orientation = 0;
					break;
			}
		}

		return orientation;
	}

	/**
	 * Returns free external storage in units of 400000 bytes, or STORAGE_ERROR when it cannot be
	 * read. Example: 2,000,000 free bytes gives 5.
	 */
	public static int getAvailableStorageUnits() {
		int storageUnit = STORAGE_ERROR;
		try {
			String storageDirectory = Environment.getExternalStorageDirectory().toString();
			StatFs stat = new StatFs(storageDirectory);
			// Multiplying as floats keeps a large block count times block size from overflowing
			// int.
			float free = (float)stat.getAvailableBlocks() * (float)stat.getBlockSize();
			// Calculate units available as "400kb pictures"
			storageUnit = (int) (free / 400000F);
		} catch (Exception e) {
			storageUnit = STORAGE_ERROR;
		}

		return storageUnit;
	}

	/**
	 * Both the saving flag and a missing highlight make this a no-op, so it cannot run before face
	 * detection has created the crop highlight.
	 */
	private void cropAndSave() throws Exception {
		if (saving) return;
		if (cropHighlight == null) return;

		saving = true;

		Rect r = cropHighlight.getCropRect();

		int width = r.width();
		int height = r.height();

		Bitmap croppedImage = null;

		try {
			// RGB_565 has no alpha channel, so the crop is stored opaque.
			croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception e) {
			throw e;
		}

		if (croppedImage == null) {
			return;
		}

		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, width, height);
		canvas.drawBitmap(sourceBitmap, r, dstRect, null);

		// Rescaling only happens when both output dimensions are set; otherwise the crop keeps the
		// highlight's pixel size.
		if (outputWidth != 0 && outputHeight != 0) {
			if (circular) {
				Bitmap oldImage = croppedImage;
				croppedImage = ImageUtils.transform(new Matrix(), croppedImage, outputWidth, outputHeight, scaleUp, true);
				if (oldImage != croppedImage) {
					oldImage.recycle();
				}
			} else {
				Bitmap b = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
				canvas = new Canvas(b);
				r = cropHighlight.getCropRect();

				Rect s = new Rect(0, 0, outputWidth, outputHeight);
				// Centres source and target against each other instead of scaling. Example: a
				// 600x400 crop to 300x300 gives dw 150 and dh 50, so r shrinks to its centre
				// 300x300 and s stays whole; a 200x200 crop to 300x300 gives dw -50, so r stays
				// and s shrinks to the centre 200x200, leaving a border of the new bitmap
				// unfilled.
				int dw = (r.width() - s.width()) / 2;
				int dh = (r.height() - s.height()) / 2;
				/* If the srcRect is too big, use the
				 * center part of it.
				 */
				r.inset(Math.max(0, dw), Math.max(0, dh));

				/* If the dstRect is too big, use the
				 * center part of it.
				 */
				s.inset(Math.max(0, -dw), Math.max(0, -dh));

				canvas.drawBitmap(sourceBitmap, r, s, null);
				croppedImage.recycle();
				croppedImage = b;
			}
		}
		// Callers that sent a "data" extra or set return-data get the bitmap inline in the result
		// under the inline-data action; all others get a saved file.
		Intent intent = getIntent();
		Bundle myExtras = intent.getExtras();
		if (myExtras != null && (myExtras.getParcelable("data") != null
				|| myExtras.getBoolean(EXTRA_RETURN_DATA))) {
			Bundle extras = new Bundle();
			extras.putParcelable(EXTRA_DATA, croppedImage);
			setResult(RESULT_SUCCESS, new Intent().setAction(EXTRA_INLINE_DATA).putExtras(extras));
			finish();
		} else {
			final Bitmap b = croppedImage;
			ImageUtils.startBackgroundJob(this, null, this.getString(R.string.savingImage), new Runnable() {
				public void run() {
					saveBitmap(b);
				}
			}, handler);
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float rotation){
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		// Filtering is on so the rotated pixels are smoothed.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Runs on the background job's thread. With outputUri it compresses at quality 100 into that
	 * Uri; otherwise it writes a new file in the temp directory and returns its path in
	 * EXTRA_IMAGE_PATH.
	 */
	private void saveBitmap(Bitmap croppedImage) {
		if (outputUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = resolver.openOutputStream(outputUri);
				if (outputStream != null) {
					croppedImage.compress(outputFormat, 100, outputStream);
				}
			} catch (IOException ex) {
				// An open or write failure is only logged; the success result below is still set.
				Logger.error(TAG, "Cannot open file: " + outputUri, ex);

			} finally {
				ImageUtils.closeSilently(outputStream);
			}

			Bundle extras = new Bundle();
			setResult(RESULT_SUCCESS, new Intent(outputUri.toString()).putExtras(extras));
		} else {
			Bundle extras = new Bundle();
			extras.putString("rect", cropHighlight.getCropRect().toString());

			File oldPath = new File(imageSource.getDataPath());
			File directory = new File(AppConfig.Defaults.StoragePaths.tempDir);

			int i = 0;
			String filename = FilenameUtils.getBaseName(oldPath.getName());
			String newFilePath;

			// Picks the first unused name: for "photo.png" it tries photo-1.jpg, then photo-2.jpg
			// while earlier ones exist.
			do {
				i++;
				newFilePath = directory.toString() + "/"  +  filename + "-" + i + ".jpg";
			} while ((new File(newFilePath)).exists());

			try {
				int saveOrientation[] = new int[1];
				ImageLoader.storeImage(imageSource.getTitle(), directory.toString(), filename + "-" + i + ".jpg", croppedImage, null, saveOrientation);

				Intent intent = new Intent();
				intent.putExtra(EXTRA_IMAGE_PATH, directory.toString() + "/" + filename + "-" + i + ".jpg");
				setResult(RESULT_SUCCESS, intent);
			} catch (Exception e) {
				// On a storage failure no result is set, so the activity finishes with the default
				// result.
				Logger.error(TAG, "store image fail, continue anyway", e);
			}
		}

		// Clearing the view and recycling are posted to the UI thread, so the bitmap is freed only
		// after the view stops drawing it.
		handler.post(new Runnable() {
			public void run() {
				cropView.clear();
				croppedImage.recycle();
			}
		});

		finish();
	}

	public static void checkStorage(Activity activity) {
		showStorageError(activity, getAvailableStorageUnits());
	}

	/**
	 * A count below 1 means under 400000 bytes free; a STORAGE_ERROR value of -2 also lands in
	 * that branch.
	 */
	public static void showStorageError(Activity activity, int storage) {
		String errMsg = null;
		// -1 means no external storage is available
		if (storage == -1) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
				errMsg = activity.getString(R.string.preparing_sd);
			} else {
				errMsg = activity.getString(R.string.no_storage);
			}
		} else if (storage < 1) {
			errMsg = activity.getString(R.string.not_enough_space);
		}

		if (errMsg != null) {
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One task instance is shared, and rotateImage reruns it after each rotation.
	 */
	Runnable faceDetectTask = new FaceDetectTask(this);

	/**
	 * Created while the activity is built on the main thread, so everything posted to it runs on
	 * the UI thread.
	 */
	final Handler handler = new Handler();
	TalkRoom roomInfo;

	/**
	 * Rotates the current image, shows it, then on a background job waits for a UI-thread step
	 * that recentres the view before running face detection, which rebuilds the crop highlight for
	 * the new orientation.
	 */
	private void rotateImage(int rotation) {
		if (isFinishing()) return;

		sourceBitmap = ImageUtils.rotate(sourceBitmap, rotation);
		cropView.setImageBitmapResetBase(sourceBitmap, true);

		ImageUtils.startBackgroundJob(this, null, getResources().getString(R.string.image_processing),
				new Runnable() {
					public void run() {
						// The latch makes the background job block until the posted UI work has
						// finished, so detection reads the updated image matrix.
						CountDownLatch latch = new CountDownLatch(1);
						final Bitmap b = sourceBitmap;

						handler.post(new Runnable() {

							public void run() {
								if (b != sourceBitmap && b != null) {
									Logger.debug(TAG, "Bitmap is NOT NULL");
									cropView.setImageBitmapResetBase(b, true);
									sourceBitmap.recycle();
									sourceBitmap = b;
								}

								if (cropView.getScale() == 1F) {
									Logger.debug(TAG, "mImageView.getScale() is 1F");
									cropView.center(true, true);
								}

								latch.countDown();
							}
						});

						try {
							latch.await();
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
						// Runs on the background thread; the task itself posts its UI update to
						// handler.
						faceDetectTask.run();
					}
				}, handler);
	}

	@Override
	public void onServerEvent(int eventType, final int channelSn,
							int result, final Object data1, final Object data2) {

		// Only events for the room this screen was opened for are acted on.
		if (roomInfo != null && (roomInfo.roomId == channelSn)) {
			// room events that close this screen
			if (eventType == 1049873
					|| eventType == 1049888) {
				// finish is routed through the UI thread whatever thread delivers the event.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
						finish();
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		resolver = getContentResolver();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.crop_image_activity);

		cropView = (CropImageView) findViewById(R.id.image);
		checkStorage(this);

		Intent intent = getIntent();
		String titleName = intent.getStringExtra("CROP_ACTIVITY_TITLE");
		String okIcon = intent.getStringExtra("CROP_ACTIVITY_BUTTON");
		boolean fromAlbum = intent.getBooleanExtra("CROP_ACTIVITY_FROM_ALBUM", true);
		roomInfo = (TalkRoom) intent.getParcelableExtra("ROOM_INFO");

		((TextView) findViewById(R.id.title_name)).setText(titleName);
		((Button) findViewById(R.id.ok_icon)).setText(okIcon);

		int sdk = Build.VERSION.SDK_INT;
		// READ_EXTERNAL_STORAGE is checked on Android 11 and later, WRITE_EXTERNAL_STORAGE before
		// it; without it the screen closes at once.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int check = ContextCompat.checkSelfPermission(this, permission);

		if (check != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (sourceBitmap == null) {
			Uri inputdata = intent.getData();
			imageDecoder = ImageLoader.makeImageList(resolver, inputdata, 1);
			imageSource = imageDecoder.getImageForUri(inputdata);

			if (imageSource != null) {
				// fullSizeBitmap is given the limits 1440 and 16777216.
				sourceBitmap = imageSource.fullSizeBitmap(1440, 16777216);

				// When an "ImgPath" extra is given, that file's EXIF tag rotates the bitmap
				// regardless of the app's EXIF setting; flips and other tags leave it as is.
				if (sdk >= Build.VERSION_CODES.KITKAT) {
					String imgPath = getIntent().getStringExtra("ImgPath");

					if (!TextUtils.isEmpty(imgPath)){
						try {
							ExifInterface exif = new ExifInterface(imgPath);
							int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

							switch (orientation) {
								case ExifInterface.ORIENTATION_ROTATE_90:
									sourceBitmap = rotateBitmap(sourceBitmap, 90);
									break;
								case ExifInterface.ORIENTATION_ROTATE_180:
									sourceBitmap = rotateBitmap(sourceBitmap, 180);
									break;
								case ExifInterface.ORIENTATION_ROTATE_270:
									sourceBitmap = rotateBitmap(sourceBitmap, 270);
									break;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Covers both a Uri that yielded no image and a failed decode.
		if (sourceBitmap == null) {
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.ok_icon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Any exception while cropping closes the screen without setting a result.
					cropAndSave();
				} catch (Exception e) {
					finish();
				}
			}
		});

		findViewById(R.id.imagerotate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.debug(TAG, "(int)mImageView.getRotation() ==> " + (int)cropView.getRotation());
				rotateImage(90);
			}
		});

		findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Album images and images already rotated via "ImgPath" start unrotated; others use their
		// EXIF rotation. Even rotateImage(0) runs face detection, which creates the crop highlight.
		boolean rotatedByImgPath = sdk >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(intent.getStringExtra("ImgPath"));
		rotateImage((fromAlbum || rotatedByImgPath) ? 0 : readExifRotation(imageSource.getDataPath()));
		// Registration happens only after every early return above; onDestroy unregisters.
		EventBus.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		if (imageDecoder != null) {
			imageDecoder.close();
		}

		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Queries the DATA column for the Uri and returns null when the query has no rows.
	 */
	public String getDataPathFromUri(Context context, Uri uri) {

		String[] filePathColumns = {MediaStore.Images.Media.DATA};

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, filePathColumns, null, null, null);
		String imagePath = null;

		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
			imagePath = cursor.getString(columnIndex);
		}

		cursor.close();
		return imagePath;
	}

	@TargetApi(19)
	public String getDataPathFromDocument(Context context, Uri uri) {

		// A document id such as "image:42" is split on ':' and the part after it, "42", is looked
		// up by _ID in MediaStore images; returns "" when no row matches.
		String id = DocumentsContract.getDocumentId(uri);
		String[] id_Array = id.split(":");
		id = id_Array[1];

		String[] projection = { MediaStore.Images.Media.DATA };
		String selection = MediaStore.Images.Media._ID + "=?";

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{id}, null);

		int columnIndex = cursor.getColumnIndex(projection[0]);
		String imagePath = "";

		if (cursor.moveToFirst()) {
			imagePath = cursor.getString(columnIndex);
		}

		cursor.close();
		return imagePath;
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public String getPathFromDocumentUri(Uri pUri) {
		String filePath = null;

		// A path already under /storage is returned directly without a query.
		if (pUri.getPath().startsWith("/storage")) {
			return pUri.getPath();
		}

		// Like getDataPathFromDocument, but looks the id up in the external Files table and
		// returns null when no row matches.
		String docId = DocumentsContract.getDocumentId(pUri);
		String[] split = docId.split(":");
		String id = split[1];

		String[] columns = {MediaStore.Files.FileColumns.DATA};
		String selection = null;
		String[] selectionArgs = null;
		Uri contentUri = null;
		selection = MediaStore.Files.FileColumns._ID + " = ?";
		selectionArgs = new String[]{id};
		contentUri = MediaStore.Files.getContentUri("external");

		Cursor cursor = getContentResolver().query(contentUri, columns, selection, selectionArgs, null);
		try {
			int columnIndex = cursor.getColumnIndex(columns[0]);

			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
		} finally {
			cursor.close();
		}

		return filePath;
	}

	public String getImagePath(Context context, Uri imgUri) {
		// API 19 and later treats the Uri as a document Uri; older versions query it directly.
		return Build.VERSION.SDK_INT >= 19 ? getDataPathFromDocument(context, imgUri) : getDataPathFromUri(context, imgUri);
	}
}
